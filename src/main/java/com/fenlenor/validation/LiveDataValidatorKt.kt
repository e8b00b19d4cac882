/*
 * Wraps a LiveData so that each value it emits passes through a Validator built by the block
 * before it reaches observers.
 */
@file:JvmName("LiveDataValidatorKt")

package com.fenlenor.validation

import androidx.lifecycle.LiveData

/**
 * LiveData 返回带 ValidatorLiveData
 */
fun <T> LiveData<T>.validator(block: Validator<T>.() -> Unit): ValidateLiveData<T> {
    val validator = Validator<T>().apply(block)
    val validateLiveData = ValidateLiveData<T>(validator)
    validateLiveData.addSource(this) {
        validateLiveData.setValue(it)
    }
    return validateLiveData
}
