package com.fenlenor.android.popup

import androidx.fragment.app.DialogFragment

/**
 * A dialog that keeps no state of its own; StatefulDialog adds a store to it.
 */
abstract class StatelessDialog : DialogFragment()
