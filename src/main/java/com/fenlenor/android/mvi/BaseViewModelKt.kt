/*
 * Reified extension helpers that fetch a ViewModel of type VM scoped to a Fragment or
 * FragmentActivity through ViewModelProviders. A null factory lets ViewModelProviders use its
 * default one. The keyed variants store instances under the key, so one owner can hold several
 * ViewModels of the same class.
 */
@file:JvmName("BaseViewModelKt")

package com.fenlenor.android.mvi

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

/**
 * you can retrieve a ViewModel in a Fragment or Activity like below
 *
 * ```
 * Fragment.viewModelProvider<VM>()
 * FragmentActivity.viewModelProvider<VM>()
 *
 * Fragment.viewModelProvider<VM>(factory)
 * FragmentActivity.viewModelProvider<VM>(factory)
 *
 * Fragment.viewModelProvider<VM>(key)
 * FragmentActivity.viewModelProvider<VM>(key)
 * ```
 */
inline fun <reified VM : ViewModel> Fragment.viewModelProvider(factory: ViewModelProvider.Factory? = null): VM {
  // Because the function is inline and reified, VM::class.java resolves to the caller's concrete
  // type at each call site.
  return ViewModelProviders.of(this, factory).get(VM::class.java)
}

inline fun <reified VM : ViewModel> Fragment.viewModelProvider(key: String, factory: ViewModelProvider.Factory? = null):
  VM {
  return ViewModelProviders.of(this, factory).get(key, VM::class.java)
}

inline fun <reified VM : ViewModel> FragmentActivity.viewModelProvider(factory: ViewModelProvider.Factory? = null): VM {
  return ViewModelProviders.of(this, factory).get(VM::class.java)
}

inline fun <reified VM : ViewModel> FragmentActivity.viewModelProvider(key: String,
                                                                       factory: ViewModelProvider.Factory? = null): VM {
  return ViewModelProviders.of(this, factory).get(key, VM::class.java)
}
