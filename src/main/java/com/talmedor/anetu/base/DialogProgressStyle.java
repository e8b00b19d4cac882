package com.talmedor.anetu.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.garrolia.retrofitrxutil.StyledProgress;
import com.garrolia.xintent.IHelper;

/**
 * Progress style shown as a dialog through the shared App helper, tied to the given context.
 */
public class DialogProgressStyle implements StyledProgress {

    private final IHelper helper;
    private Context context;
    private DialogInterface.OnCancelListener cancelListener;

    public DialogProgressStyle(Context context, DialogInterface.OnCancelListener cancelListener){
        this.context=context;
        this.cancelListener=cancelListener;
        this.helper = App.helper;
    }


    @Override
    public void showProgress() {
        // The listener is attached on every show, so cancelling the dialog reaches the listener
        // passed in. A context that shows no progress dialog (not a FragmentActivity) gets none.
        Dialog dialog = helper.showProgressDialog(context);
        if (dialog != null) dialog.setOnCancelListener(cancelListener);
    }

    @Override
    public void dismissProgress() {
        helper.dismissProgressDialog(context);
    }
}
