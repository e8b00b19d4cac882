/*
 * Holds empty, error, loading and content views as children and shows one of them at a time. The
 * set methods record a view and add it as a child. The block methods only record the view their
 * block returns. The show methods make the chosen view visible and every other child invisible.
 * The is methods report whether a given view is set and currently visible.
 */
package com.fenlenor.ui

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.fenlenor.util.children

class StateView(ctx: Context) : FrameLayout(ctx) {
    private var emptyView: View? = null
    private var errorView: View? = null
    private var loadingView: View? = null
    private var contentView: View? = null

    fun setEmptyView(view: View): StateView {
        this.emptyView = view
        // Calling a setter again adds the new view as another child; the earlier one stays
        // attached but is no longer referenced.
        this.addView(view)
        return this
    }

    fun setErrorView(view: View): StateView {
        this.errorView = view
        this.addView(view)
        return this
    }

    fun setLoadingView(view: View): StateView {
        this.loadingView = view
        this.addView(view)
        return this
    }

    fun setContentView(view: View): StateView {
        this.contentView = view
        this.addView(view)
        return this
    }

    fun emptyView(body: FrameLayout.() -> View): View {
        // The block runs with this layout as its receiver, and this method never calls addView
        // itself.
        emptyView = body()
        return emptyView!!
    }

    fun errorView(body: FrameLayout.() -> View): View {
        errorView = body()
        return errorView!!
    }

    fun loadingView(body: FrameLayout.() -> View): View {
        loadingView = body()
        return loadingView!!
    }

    fun contentView(body: FrameLayout.() -> View): View {
        contentView = body()
        return contentView!!
    }

    /**
     * A slot that was never set leaves every child as it was. INVISIBLE keeps the hidden views'
     * layout space.
     */
    private fun showView(v: View?) {
        if (v != null) {
            this.children().forEach {
                // Any other child, including ones not held in a slot, is hidden as well.
                it.visibility = if (it == v) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    fun showEmptyView() {
        showView(emptyView)
    }

    fun showErrorView() {
        showView(errorView)
    }

    fun showLoadingView() {
        showView(loadingView)
    }

    fun showContentView() {
        showView(contentView)
    }

    fun isEmpty(): Boolean {
        // Before any show call, children keep their default visibility, so several of these checks
        // can return true at once.
        return emptyView != null && emptyView!!.visibility == View.VISIBLE
    }

    fun isError(): Boolean {
        return errorView != null && errorView!!.visibility == View.VISIBLE
    }

    fun isLoading(): Boolean {
        return loadingView != null && loadingView!!.visibility == View.VISIBLE
    }

    fun isNormal(): Boolean {
        return contentView != null && contentView!!.visibility == View.VISIBLE
    }
}
