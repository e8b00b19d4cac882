/*
 * Streams a view's long clicks, with LongClickTrue as the handled callback, so each long click is
 * consumed.
 */
package com.fenlenor.dataBinding

import android.view.View


import com.jakewharton.rxbinding3.view.longClicks
import io.reactivex.Observable

internal object LongClickObservable : (View) -> Observable<Unit> {
    override fun invoke(view: View) = LongClickTrue.let { view.longClicks(it) }
}
