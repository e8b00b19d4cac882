/*
 * Emits a CompoundButton's current checked state, then each distinct change;
 * CheckedConnectViewToViewModel installs it as its view observable.
 */
package com.fenlenor.dataBinding

import android.widget.CompoundButton
import com.jakewharton.rxbinding3.widget.checkedChanges
import io.reactivex.Observable

object CheckedChangesSourceConnect : (CompoundButton) -> Observable<Boolean> {
    override fun invoke(view: CompoundButton): Observable<Boolean> = view.checkedChanges().startWith(view.isChecked).distinctUntilChanged()
}
