package com.talmedor.anetu.customer.activity

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow

import com.talmedor.anetu.common.data.customer.DeviceItem

fun loadDevicesOrder(list: MutableList<DeviceItem>, sortedProdNums: List<String>) {
    list.forEach {
        // A prodNum missing from sortedProdNums gets order -1, which sorts ahead of every listed
        // item.
        it.order = sortedProdNums.indexOf(it.prodNum)
    }
    if (list.size <= 1) return
    // sortBy is stable, so items with equal order keep their current relative order.
    list.sortBy { it.order }
}

fun Context.createPopupWindow(layoutId: Int, width: Int = MATCH_PARENT) =
    LayoutInflater.from(this).inflate(layoutId, null).let { v ->
        PopupWindow(v, width, WRAP_CONTENT).apply {
            isFocusable = true
            isTouchable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            v.setOnClickListener { dismiss() }
        }
    }
