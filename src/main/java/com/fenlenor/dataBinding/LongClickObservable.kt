package com.fenlenor.dataBinding

import android.view.View

import com.jakewharton.rxbinding3.view.RxView

import io.reactivex.Observable

internal object LongClickObservable : (View) -> Observable<Unit> {
    /**
     * Each long press counts as handled, so fallbacks such as context menus don't run.
     */
    override fun invoke(view: View) = LongClickTrue.let { RxView.longClicks(view, it) }
}
