package com.talmedor.anetu.customer.util

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

/**
 * Turns the banner pager to its next page every delayMillis while the activity is resumed.
 */
class ViewPagerBannerTimer(activity: AppCompatActivity, viewPager: ViewPager, delayMillis: Long) {
    init {
        ActivityTimer(activity, delayMillis) { viewPager.currentItem = viewPager.currentItem + 1 }
    }
}
