package com.talmedor.anetu.customer.util

import android.annotation.SuppressLint
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * The banner pager shows parts of its neighbour pages outside its own bounds; touches there land on
 * the parent, which hands them to the pager.
 */
@SuppressLint("ClickableViewAccessibility")
fun ViewPager.fixExtraPageTouch() {
    (parent as View).setOnTouchListener { _, event -> dispatchTouchEvent(event) }
}
