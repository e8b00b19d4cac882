/*
 * Delegate mirroring each accepted assignment into a BehaviorSubject, so observe() subscribers get
 * the current value first, then each change.
 */
package com.fenlenor.dataBinding

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlin.reflect.KProperty
import kotlin.properties.ObservableProperty

/** Наблюдаемый элемент */
class BindObservable<T> internal constructor(initialValue: T) : ObservableProperty<T>(initialValue) {

    private val subject: BehaviorSubject<T> =
        BehaviorSubject.create()

    init {
        // Seeds the subject so subscribers first receive the initial value.
        subject.onNext(initialValue!!)
    }

    override fun beforeChange(property: KProperty<*>, oldValue: T, newValue: T): Boolean {
        // Equal assignments are rejected and emit nothing.
        return (oldValue != newValue)
    }

    override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) {
        subject.onNext(newValue!!)
    }

    fun observe(): Observable<T> {
        return subject
            .distinctUntilChanged()
    }
}
