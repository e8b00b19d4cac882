package com.fenlenor.dataBinding

import android.view.View

import com.jakewharton.rxbinding3.view.RxView

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

// Emits the view's current focus state after focus changes have settled
internal object FocusChangesObservable : (View) -> Observable<Boolean> {

    /**
     * Focus lost and regained within 200 ms gives one re-read equal to before, which
     * distinctUntilChanged drops.
     */
    override fun invoke(view: View): Observable<Boolean> =
        RxView.focusChanges(view)
            .debounce(200L, TimeUnit.MILLISECONDS)
            .map(FocusFlagMapper(view))
            .startWith(view.isFocused)
            .distinctUntilChanged()
}
