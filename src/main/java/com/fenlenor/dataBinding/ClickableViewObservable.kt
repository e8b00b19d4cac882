/*
 * Emits a view's clickable flag: the current value on subscription, then the value sampled before
 * each draw, with consecutive repeats dropped.
 */
package com.fenlenor.dataBinding

import android.view.View
import com.jakewharton.rxbinding3.view.preDraws
import io.reactivex.Observable

object ClickableViewObservable : (View) -> Observable<Boolean> {
    override fun invoke(view: View): Observable<Boolean> = view.preDraws(ClickablePreDrawTrue)
        .map(ClickablePreDrawMapper(view)).startWith(view.isClickable)
        .distinctUntilChanged()
}
