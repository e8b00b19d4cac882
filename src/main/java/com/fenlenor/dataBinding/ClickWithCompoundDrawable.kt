/*
 * Exposes a TextView's compound-drawable click stream with no filter, so clicks of every type pass
 * through, unlike the single-side variants.
 */
package com.fenlenor.dataBinding

import android.widget.TextView

import com.fenlenor.extensions.clickWithCompoundDrawable

import io.reactivex.Observable

internal object ClickWithCompoundDrawable : (TextView) -> Observable<*> {

    override fun invoke(view: TextView): Observable<*> = view.clickWithCompoundDrawable()
}
