package com.jieli.stream.dv.running2.ui.dialog;

import com.jieli.stream.dv.running2.ui.base.BaseDialogFragment;

/**
 * Asks for the password of a device hotspot.
 */
public class InputPasswordDialog extends BaseDialogFragment {
}
