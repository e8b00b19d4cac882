/*
 * Status values for loading, error, empty and successful content states.
 */
package com.fenlenor.android.mvi

enum class Lce {LOADING, ERROR, EMPTY, SUCCESS}
