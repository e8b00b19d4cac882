package com.fenlenor.android.fragment

/**
 * Fragment可视状态变化监听器
 */
interface OnFragmentVisibilityChangedListener {

    /**
     * Fragment可视状态变化
     * @param visible   当前Fragment是否可视
     */
    fun onFragmentVisibilityChanged(visible: Boolean)
}
