/*
 * Gives all three ViewPager page-change callbacks empty defaults, so implementers override only
 * the ones they need.
 */
package com.talmedor.anetu.activity

import androidx.viewpager.widget.ViewPager

interface OnPageChangeListener2 : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, percent: Float, distance: Int) {}
    override fun onPageSelected(position: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}
}
