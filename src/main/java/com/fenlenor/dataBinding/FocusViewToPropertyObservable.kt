/*
 * Emits the view's focus state: the current one first, then, once focus changes settle for 200 ms,
 * the state reread from the view, with repeats dropped.
 */
package com.fenlenor.dataBinding

import android.view.View

import com.jakewharton.rxbinding3.view.focusChanges

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

object FocusViewToPropertyObservable : (View) -> Observable<Boolean> {
    override fun invoke(view: View) = view
            .focusChanges()
            .debounce(200L, TimeUnit.MILLISECONDS)
            .map(FocusViewToPropertyMapper(view))
            .startWith(view.isFocused)
            .distinctUntilChanged()
}
