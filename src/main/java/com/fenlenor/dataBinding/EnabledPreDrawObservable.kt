/*
 * Emits the view's enabled flag, starting with its current value, re-read before each draw;
 * repeats are dropped, so enabled values true, true, false emit only true, false.
 */
package com.fenlenor.dataBinding

import android.view.View

import com.jakewharton.rxbinding3.view.preDraws

import io.reactivex.Observable

object EnabledPreDrawObservable : (View) -> Observable<Boolean> {
    override fun invoke(view: View) = view
            .preDraws(EnabledPreDrawValue)
            .map(EnabledMapper(view))
            .startWith(view.isEnabled)
            .distinctUntilChanged()
}
