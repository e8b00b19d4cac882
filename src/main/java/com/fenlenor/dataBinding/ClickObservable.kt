/*
 * Maps any View to its RxBinding click stream, which emits one Unit per click.
 */
package com.fenlenor.dataBinding

import android.view.View


import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Observable

internal object ClickObservable : (View) -> Observable<Unit> {
    override fun invoke(view: View) = view.clicks()
}
