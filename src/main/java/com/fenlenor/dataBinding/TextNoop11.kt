/*
 * Singleton accepting any ViewToViewModelComponent; its delegated empty lambda leaves the argument
 * untouched.
 */
package com.fenlenor.dataBinding

object TextNoop11 : (DataBindingComponent.ViewToViewModelComponent<*, *>) -> Unit by { }
