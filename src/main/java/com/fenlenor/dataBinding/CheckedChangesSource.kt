/*
 * Turns a CompoundButton's checked state into an observable that emits the current state first,
 * then each distinct change.
 */
package com.fenlenor.dataBinding

import android.widget.CompoundButton
import com.jakewharton.rxbinding3.widget.checkedChanges
import io.reactivex.Observable

object CheckedChangesSource : (CompoundButton) -> Observable<Boolean> {
    override fun invoke(view: CompoundButton): Observable<Boolean> =
        view.checkedChanges().startWith(view.isChecked)
            .distinctUntilChanged()
}
