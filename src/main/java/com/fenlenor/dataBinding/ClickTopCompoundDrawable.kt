/*
 * Turns a TextView into an observable that passes on only compound-drawable clicks whose type is
 * COMPOUND_DRAWABLE_TOP.
 */
package com.fenlenor.dataBinding

import android.widget.TextView

import com.fenlenor.extensions.clickWithCompoundDrawable

import io.reactivex.Observable

internal object ClickTopCompoundDrawable : (TextView) -> Observable<*> {

    override fun invoke(view: TextView): Observable<*> = view
        .clickWithCompoundDrawable()
        .filter(ClickTopTypeFilter)
}
