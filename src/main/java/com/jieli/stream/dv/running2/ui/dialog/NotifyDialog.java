/*
 * Builds an AlertDialog from texts and listeners held in plain fields set by the static factories,
 * none of them saved in arguments; this is why BaseDialogFragment closes a recreated instance. The
 * int factories call the String ones with null texts and then set resource ids, and onCreateDialog
 * prefers a non-zero id over the string. Whether one or two buttons appear depends only on whether
 * a confirm listener is set, not on which factory was used.
 */
package com.jieli.stream.dv.running2.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.jieli.stream.dv.running2.ui.base.BaseDialogFragment;

/**
 * A message with one (confirm) or two (negative, positive) buttons. Texts are given as strings
 * or string resources.
 */
public class NotifyDialog extends BaseDialogFragment {
    private CharSequence title, content;
    /**
     * Button labels are string resource ids. With a confirm listener, only positiveRes is used, as
     * the confirm button's label.
     */
    private int titleRes, contentRes, negativeRes, positiveRes;
    private OnNegativeClickListener negativeListener;
    private OnPositiveClickListener positiveListener;
    private OnConfirmClickListener confirmListener;

    public static NotifyDialog newInstance(String title, String content, int negative, int positive,
                                           OnNegativeClickListener onNegative, OnPositiveClickListener onPositive) {
        NotifyDialog dialog = new NotifyDialog();
        dialog.title = title;
        dialog.content = content;
        dialog.negativeRes = negative;
        dialog.positiveRes = positive;
        dialog.negativeListener = onNegative;
        dialog.positiveListener = onPositive;
        return dialog;
    }

    public static NotifyDialog newInstance(int title, int content, int negative, int positive,
                                           OnNegativeClickListener onNegative, OnPositiveClickListener onPositive) {
        // Passing 0 for title or content leaves the null text in place, so the dialog shows no
        // title or no message.
        NotifyDialog dialog = newInstance(null, null, negative, positive, onNegative, onPositive);
        dialog.titleRes = title;
        dialog.contentRes = content;
        return dialog;
    }

    public static NotifyDialog newInstance(String title, String content, int confirm, OnConfirmClickListener onConfirm) {
        NotifyDialog dialog = new NotifyDialog();
        dialog.title = title;
        dialog.content = content;
        dialog.positiveRes = confirm;
        dialog.confirmListener = onConfirm;
        return dialog;
    }

    public static NotifyDialog newInstance(int title, int content, int confirm, OnConfirmClickListener onConfirm) {
        NotifyDialog dialog = newInstance(null, null, confirm, onConfirm);
        dialog.titleRes = title;
        dialog.contentRes = content;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(titleRes != 0 ? getString(titleRes) : title)
                .setMessage(contentRes != 0 ? getString(contentRes) : content);
        // A confirm factory given a null listener falls through to the two-button branch.
        if (confirmListener != null) {
            builder.setPositiveButton(positiveRes, (d, which) -> confirmListener.onClick());
        } else {
            // Negative and positive listeners may be null; the click then only closes the dialog,
            // as AlertDialog buttons dismiss it after the callback.
            builder.setNegativeButton(negativeRes, (d, which) -> {
                if (negativeListener != null) negativeListener.onClick();
            });
            builder.setPositiveButton(positiveRes, (d, which) -> {
                if (positiveListener != null) positiveListener.onClick();
            });
        }
        return builder.create();
    }

    public interface OnNegativeClickListener {
        void onClick();
    }

    public interface OnPositiveClickListener {
        void onClick();
    }

    public interface OnConfirmClickListener {
        void onClick();
    }
}
