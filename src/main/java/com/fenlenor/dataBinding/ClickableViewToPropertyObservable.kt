package com.fenlenor.dataBinding

import android.view.View
import com.jakewharton.rxbinding3.view.preDraws
import io.reactivex.Observable

/**
 * Maps a view to a stream of its isClickable state.
 */
object ClickableViewToPropertyObservable : (View) -> Observable<Boolean> {
    // Emits the current state, then re-reads it before every draw, skipping repeated values.
    override fun invoke(view: View): Observable<Boolean> {
        // The starting value is read when invoke runs, not when the stream is subscribed.
        return view.preDraws(ClickableTruePredicate).map(ClickableIsClickableMapper(view)).startWith(view.isClickable).distinctUntilChanged()
    }
}
