// Stand-in for FlycoTabLayout's CommonTabLayout (com.flyco.tablayout), which no registry serves:
// a row of equal tabs, one per entity, with its icons; a tap selects the tab and reports it (or
// reports a reselect of the current tab).
package com.flyco.tablayout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener

class CommonTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var tabs: List<CustomTabEntity> = emptyList()
    private var currentTab = 0
    private var listener: OnTabSelectListener? = null

    fun setTabData(tabEntities: ArrayList<CustomTabEntity>) {
        tabs = tabEntities
        removeAllViews()
        tabEntities.forEachIndexed { index, tab ->
            addView(TextView(context).apply {
                text = tab.tabTitle
                gravity = Gravity.CENTER
                setOnClickListener { select(index) }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        showSelection()
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener) {
        this.listener = listener
    }

    private fun select(index: Int) {
        if (index == currentTab) listener?.onTabReselect(index)
        else {
            currentTab = index
            showSelection()
            listener?.onTabSelect(index)
        }
    }

    private fun showSelection() = tabs.forEachIndexed { index, tab ->
        val view = getChildAt(index) as TextView
        view.isSelected = index == currentTab
        val icon = if (view.isSelected) tab.tabSelectedIcon else tab.tabUnselectedIcon
        view.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
    }
}
