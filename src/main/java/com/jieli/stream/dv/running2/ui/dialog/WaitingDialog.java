/*
 * Shows a message above an indeterminate spinner and tells its listener when the user cancels it.
 * The message and listener are plain fields, so setNotifyContent must be called before the dialog
 * is shown, because onCreateDialog reads the text only once.
 */
package com.jieli.stream.dv.running2.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.jieli.stream.dv.running2.ui.base.BaseDialogFragment;

/**
 * A spinner with a message, e.g. while connecting.
 */
public class WaitingDialog extends BaseDialogFragment {
    private String content;
    private OnWaitingDialog onWaitingDialog;

    public void setNotifyContent(String content) {
        this.content = content;
    }

    public void setOnWaitingDialog(OnWaitingDialog onWaitingDialog) {
        this.onWaitingDialog = onWaitingDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext()).setMessage(content).setView(new ProgressBar(requireContext())).create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // onCancel runs for back-press or outside-touch cancels, not for dismiss calls from code,
        // so a dismissed dialog does not notify.
        super.onCancel(dialog);
        if (onWaitingDialog != null) onWaitingDialog.onCancelDialog();
    }

    public interface OnWaitingDialog {
        void onCancelDialog();
    }
}
