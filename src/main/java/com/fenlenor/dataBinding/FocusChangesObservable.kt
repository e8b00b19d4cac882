package com.fenlenor.dataBinding

import android.view.View

import com.jakewharton.rxbinding3.view.focusChanges

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

/**
 * startWith emits the current focus at once, and distinctUntilChanged drops a later value equal to
 * it. Example: unfocused, focus in then out within 200 ms gives no further emission.
 */
object FocusChangesObservable : (View) -> Observable<Boolean> {
    // Debounced so that quick focus hand-overs settle before the current state is read.
    override fun invoke(view: View) = view
            .focusChanges()
            .debounce(200L, TimeUnit.MILLISECONDS)
            .map(FocusedMapper(view))
            .startWith(view.isFocused)
            .distinctUntilChanged()
}
