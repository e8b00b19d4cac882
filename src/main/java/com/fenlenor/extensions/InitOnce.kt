/*
 * Holds one non-null value for a delegated property, using null in the backing field to mean
 * unset, which both getValue and setValue test.
 */
package com.fenlenor.extensions

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 只允许赋值一次的属性委托，赋值前读取或重复赋值都会抛出异常
 */
internal class InitOnce<T: Any> : ReadWriteProperty<Any?, T> {
    private var value: T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T
            = value ?: throw IllegalStateException("Property ${property.name} should be initialized before get.")


    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // Because T is non-null, no assignment can put null back, so every second assignment
        // throws.
        if (this.value == null)
            this.value = value
        else
            throw IllegalStateException("Property ${property.name} is initialzed.")
    }

}
