/*
 * Chooses how each network request shows its progress. Activity contexts get a dialog style, and
 * any other context gets the shared no-op style.
 */
package com.talmedor.anetu.base;

import android.app.Activity;
import android.content.DialogInterface;

import com.garrolia.retrofitrxutil.IObserverX;
import com.garrolia.retrofitrxutil.StyledProgress;
import com.garrolia.retrofitrxutil.StyledProgressGenerator;

public class MyStyledProgressGenerator implements StyledProgressGenerator {
    /** 生成网络请求进度显示风格对象，该对象负责管理网络请求过程UI风格  */
    @Override
    public StyledProgress generate(IObserverX observer) {
        if(observer.getContext() instanceof Activity) {
            return new DialogProgressStyle(observer.getContext(),new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the progress dialog cancels the observed request through this
                    // observer.
                    observer.cancel();
                }
            });
        }else{
            // The shared instance is returned, so no object is created per request.
            return NoneProgressStyle.getInstance();
        }
    }
}
