/*
 * Adapts the shared network error handler to this app. Messages are shown through App.helper
 * dialogs, error code 9001 counts as an authorization failure outside the login screen, logout
 * goes through the App instance, and debug mode is always off.
 */
package com.talmedor.anetu.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.garrolia.retrofitrxutil.BaseErrorHandler;
import com.talmedor.anetu.activity.LoginActivity;

public class MyNetErrorHandler extends BaseErrorHandler {
    private static final String TAG = "MyNetErrorHandler";

    @Override
    public Dialog showDialog(@NonNull Context context, @NonNull String message) {
        return App.helper.showDialog(context,message,false);
    }

    @Override
    public boolean isAuthorizeFailed(@NonNull Activity activity, int code) {
        // A 9001 raised while the login screen itself is open is not treated as an authorization
        // failure.
        return code==9001 && !(activity instanceof LoginActivity);
    }

    @Override
    public void onLogout(@NonNull Context context) {
        App.getInstance(context).onLogout(context);
    }

    @Override
    public boolean isDebug() {
        return false;
    }
}
