/*
 * Creates BindObservable delegates and turns a property reference back into its delegate's
 * Observable, for both bound references and references that take a receiver.
 */
package com.fenlenor.dataBinding

import io.reactivex.Observable

import kotlin.properties.Delegates
import kotlin.reflect.KProperty0
import kotlin.reflect.KProperty1
import kotlin.reflect.jvm.isAccessible

fun <T> Delegates.bindObservable(initialValue: T) = BindObservable<T>(initialValue)

@Suppress("UNCHECKED_CAST")
fun <R> KProperty0<R>.observe(): Observable<R> {
    // Makes private delegated properties readable. A property without a BindObservable delegate
    // throws IllegalArgumentException.
    isAccessible = true
    return (getDelegate() as? BindObservable<R>)?.observe()
        ?: throw IllegalArgumentException("$name 字段未使用 BindObservable 委托属性")
}

@Suppress("UNCHECKED_CAST")
fun <T, R> KProperty1<T, R>.observe(obj: T): Observable<R> {
    isAccessible = true
    return (getDelegate(obj) as? BindObservable<R>)?.observe()
        ?: throw IllegalArgumentException("$name 字段未使用 BindObservable 委托属性")
}
