/*
 * Splits one stream in two. Values that pass the validator are set as usual. A failing value
 * leaves the current value as it was and publishes the rule's message on a separate LiveData,
 * which callers reach through the invalid* methods.
 */
package com.fenlenor.validation

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class ValidateLiveData<T>(private val validator: Validator<T>) : MediatorLiveData<T>() {
    /**
     * Holds only error messages, and its observers get one each time a value fails.
     */
    private val mInvalidLiveData: MutableLiveData<String> = MutableLiveData()

    /**
     * With an empty rule set, every value is accepted.
     */
    override fun setValue(value: T) {
        val (isOk, errorMsg) = validator.validate(value)
        if (isOk) {
            super.setValue(value)
        } else {
            mInvalidLiveData.value = errorMsg
        }
    }

    fun invalidObserve(lifecycleOwner: LifecycleOwner, observer: Observer<String>) {
        mInvalidLiveData.observe(lifecycleOwner, observer)
    }

    fun invalidObserveForever(observer: Observer<String>) {
        mInvalidLiveData.observeForever(observer)
    }

    fun invalidRemoveObserver(observer: Observer<String>) {
        mInvalidLiveData.removeObserver(observer)
    }
}
