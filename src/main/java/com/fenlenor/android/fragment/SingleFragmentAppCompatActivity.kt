/*
 * Uses the same hosting scheme as SingleFragmentActivity, built on AppCompatActivity, with the
 * container id saved under a companion-object key.
 */
package com.fenlenor.android.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * 只展示Fragment的Activity基类
 */
abstract class SingleFragmentAppCompatActivity : AppCompatActivity() {

    /**
     * A new id is made for each instance, and onCreate replaces it with the saved one so that
     * restored fragments find their container.
     */
    private var containerId = View.generateViewId()
    val fragmentNavigation: FragmentNavigation by lazy { FragmentNavigation(supportFragmentManager, containerId) }

    /**
     * 展示第一个Fragment，或者准备业务数据，是否展示第一个Fragment。
     * 返回true,展示第一fragment
     * 返回false,则会关闭窗体
     */
    protected abstract fun showInitialFragment(): Boolean

    protected open fun getContainerViewId(): Int = containerId

    /**
     * 根据业务需求，自定义根节点的布局
     */
    protected open fun createView(): View {
        return createFragmentContainerView(this, containerId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // This runs before super.onCreate and before fragmentNavigation is used, since the
            // lazy navigation keeps the containerId it sees first.
            containerId = savedInstanceState.getInt(KEY_CONTAINER_ID, containerId)
        }
        super.onCreate(savedInstanceState)
        setContentView(createView())
        if (!showInitialFragment()) {
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CONTAINER_ID, containerId)
    }

    private companion object {
        const val KEY_CONTAINER_ID = "single_fragment_container_id"
    }

    override fun onBackPressed() {
        // The activity handles back itself only when the head fragment did not consume the press
        // and no stacked fragment was removed.
        if (!fragmentNavigation.onBackPressed()) {
            super.onBackPressed()
        }
    }
}
