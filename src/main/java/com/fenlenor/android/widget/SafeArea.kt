/*
 * Pads a FrameLayout by the caller's own padding plus the system window insets on each edge still
 * marked safe. setPadding stores the caller's values and asks for a new inset pass.
 * onApplyWindowInsets adds the insets through the superclass setter, so the stored values stay
 * unchanged. The padding getters report only the caller's part.
 */
package com.fenlenor.android.widget

import android.content.Context
import android.graphics.Rect
import android.view.WindowInsets
import android.widget.FrameLayout

import androidx.core.view.ViewCompat

class SafeArea(ctx: Context) : FrameLayout(ctx) {

    private var mUserSetPadding: Rect? = null

    private var mTopSafe: Boolean = true
    private var mBottomSafe: Boolean = true
    private var mLeftSafe: Boolean = true
    private var mRightSafe: Boolean = true

    // Padding requested by the user, captured from the view on first access
    private val userSetPadding: Rect
        get() {
            if (mUserSetPadding == null) {
                // The getters are called on super because the overridden ones read this property
                // and would recurse forever.
                mUserSetPadding = Rect(super.getPaddingLeft(), super.getPaddingTop(), super.getPaddingRight(), super.getPaddingBottom())
            }
            return mUserSetPadding!!
        }

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        val userPadding = userSetPadding
        val childInsets = super.onApplyWindowInsets(insets)
        // Example: a user top of 8 with a 24 px status bar inset gives a top padding of 32, or 8
        // when mTopSafe is false.
        super.setPadding(
                userPadding.left + if (mLeftSafe) childInsets.systemWindowInsetLeft else 0,
                userPadding.top + if (mTopSafe) childInsets.systemWindowInsetTop else 0,
                userPadding.right + if (mRightSafe) childInsets.systemWindowInsetRight else 0,
                userPadding.bottom + if (mBottomSafe) childInsets.systemWindowInsetBottom else 0)
        return childInsets
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        mUserSetPadding = Rect(left, top, right, bottom)
        ViewCompat.requestApplyInsets(this)
    }

    override fun getPaddingLeft(): Int {
        return userSetPadding.left
    }

    override fun getPaddingTop(): Int {
        return userSetPadding.top
    }

    override fun getPaddingRight(): Int {
        return userSetPadding.right
    }

    override fun getPaddingBottom(): Int {
        return userSetPadding.bottom
    }

    /**
     * Every edge defaults to true, so setSafeArea(top = false) drops only the top inset.
     */
    fun setSafeArea(left: Boolean = true, top: Boolean = true, right: Boolean = true, bottom: Boolean = true) {
        this.mLeftSafe = left
        this.mTopSafe = top
        this.mRightSafe = right
        this.mBottomSafe = bottom
        ViewCompat.requestApplyInsets(this)
    }
}
