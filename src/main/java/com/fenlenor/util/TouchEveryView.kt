/*
 * Installs one shared touch callback on a root view and every descendant, and sends each touch to
 * all registered lambdas while keeping any listener a view already had. Each ViewGroup also gets
 * this object as its hierarchy listener, so views added later are hooked the same way. An existing
 * listener is wrapped: the lambdas run first, then the original decides whether the touch is
 * consumed. One lambda list serves every root that has been registered.
 */
package com.fenlenor.util

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.view.ViewGroup.OnHierarchyChangeListener

/**
 * 对每个View进行OnTouchListener监听
 * */
object TouchEveryView : OnTouchListener, OnHierarchyChangeListener {
    /**
     * Each += or -= assigns a new list, so onTouch loops over a snapshot even if a lambda is added
     * or removed during dispatch.
     */
    private var mTouchListeners = listOf<(View, MotionEvent) -> Unit>()

    /** 标记已包装的监听 */
    private interface Hooked

    /**
     * 对View里面点击事件进行OnTouchListener监听
     * */
    internal fun setOnTouchListener(view: View) {
        val field = Reflect.on(view).call("getListenerInfo")//反射方法
            .field("mOnTouchListener")//反射参数
        // When the reflective lookup fails, the view is left untouched rather than risking
        // replacing an unseen listener.
        if (!field.success) return
        val listener = field.value as? OnTouchListener
        // Skipping views that already hold this object or a wrapper stops repeated registration
        // from nesting wrappers and calling the lambdas twice per touch.
        if (listener === this || listener is Hooked) return
        if (listener == null) {
            view.setOnTouchListener(this)
        } else {
            view.setOnTouchListener(object : OnTouchListener, Hooked {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    this@TouchEveryView.onTouch(v, event)
                    return listener.onTouch(v, event)
                }
            })
        }
    }

    /**
     * 对View布局中每个点击事件进行OnTouchListener监听
     * @param view 根布局view
     * @param body 点击事件
     * */
    fun setOnTouchListener(view: View, body: (View, MotionEvent) -> Unit) {
        // Passing the same lambda twice makes it run twice per touch, because
        // removeOnTouchListener's -= drops only one occurrence.
        mTouchListeners += body
        forEveryView(view) { v ->
            this.setOnTouchListener(v)
            if (v is ViewGroup) v.setOnHierarchyChangeListener(this)
        }
    }

    fun setOnTouchListener(activity: Activity, body: (View, MotionEvent) -> Unit) {
        setOnTouchListener(activity.findViewById<View>(android.R.id.content),body)
    }

    /**
     * 移除点击事件监听
     * @param body 点击事件
     * */
    fun removeOnTouchListener(body: (View, MotionEvent) -> Unit) {
        mTouchListeners -= body
    }

    /**
     * 对view及其所有子view执行body
     * */
    private fun forEveryView(view: View, body: (View) -> Unit) {
        body(view)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) forEveryView(view.getChildAt(i), body)
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        mTouchListeners.forEach { body -> body(v, event) }
        // Returning false leaves the touch unconsumed, so views without an earlier listener still
        // handle it normally.
        return false
    }

    /**
     * 当子view添加到父view的回调方法
     * */
    override fun onChildViewAdded(parent: View, child: View) {
        forEveryView(child) { view ->
            this.setOnTouchListener(view)
            if (view is ViewGroup) view.setOnHierarchyChangeListener(this)
        }
    }

    /**
     * 当移除子view的回调方法
     * */
    override fun onChildViewRemoved(parent: View, child: View) {
    }
}
