/*
 * Gives all three ViewPager page-change callbacks empty default bodies, so implementers override
 * only those they need.
 */
package com.talmedor.anetu.activity

import androidx.viewpager.widget.ViewPager

interface IOnPageChangeListener: ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
    override fun onPageScrollStateChanged(state: Int) { }
    override fun onPageSelected(position: Int) { }
}
