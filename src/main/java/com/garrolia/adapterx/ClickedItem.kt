/*
 * Click event payload: the clicked view, its adapter position and its item.
 */
package com.garrolia.adapterx

import android.view.View

data class ClickedItem<DATA>(val v :View,val postion:Int,val data:DATA)
