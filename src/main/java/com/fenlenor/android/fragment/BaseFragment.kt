/*
 * Works out whether a Fragment is really shown to the user and reports each change to a hook and
 * to registered listeners; it also reuses its content view across onCreateView calls and hands
 * back presses to child navigations. Four delegated flags each rerun checkFragmentVisibility
 * whenever their value actually flips. The lifecycle observer added in onCreate,
 * setUserVisibleHint, the view attach callbacks and the pre-draw callback are what write those
 * flags. Subclasses supply their view through createView and react through onVisibilityChanged.
 */
package com.fenlenor.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * @desc：Fragment基类
 */
open class BaseFragment : Fragment(), View.OnAttachStateChangeListener,
    ViewTreeObserver.OnPreDrawListener {
    /**
     * Every access is guarded by synchronizing on the list itself, and the list is emptied when
     * the view detaches, so listeners must be added again after a reattach.
     */
    private val mVisibilityChangeListeners = ArrayList<OnFragmentVisibilityChangedListener>()
    /**
     * Held weakly so a recreated view hierarchy can reuse the old view while it is still alive,
     * without keeping it alive.
     */
    private var mViewRef: WeakReference<View>? = null
    private var parentFragmentNavigation: FragmentNavigation? = null

    fun setParentFragmentNavigation(fragmentNavigation: FragmentNavigation) {
        parentFragmentNavigation = fragmentNavigation
    }

    fun getParentFragmentNavigation(): FragmentNavigation? {
        return parentFragmentNavigation
    }

    fun addOnVisibilityChangedListener(onListener: OnFragmentVisibilityChangedListener) {
        synchronized(mVisibilityChangeListeners) {
            mVisibilityChangeListeners.add(onListener)
        }
    }

    fun removeOnVisibilityChangedListener(onListener: OnFragmentVisibilityChangedListener) {
        synchronized(mVisibilityChangeListeners) {
            mVisibilityChangeListeners.remove(onListener)
        }
    }

    /**
     * Fragment是否加载到Activity中
     */
    private var mFragmentVisible: Boolean by VisibilityPropertyObservable(false) {
        checkFragmentVisibility()
    }

    /**
     * Fragment ViewPagerTab是否可见
     * Note: 对于Fragment Parent为ViewPager时，才生效，此时此字段为True
     */
    private var mViewPagerTabVisible by VisibilityPropertyObservable(true) {
        checkFragmentVisibility()
    }

    /**
     * Fragment View是否可见
     */
    private var mViewVisible by VisibilityPropertyObservable(false) {
        checkFragmentVisibility()
    }

    /**
     * Fragment View是否加载到ContentView中
     */
    private var mViewAttach by VisibilityPropertyObservable(false) {
        checkFragmentVisibility()
    }
    /**
     * These three flags track whether any check has run yet, the last reported visibility, and
     * whether a visible state has been reported yet.
     */
    private val isFirstVisibleCheck = AtomicBoolean(true)
    private val mVisibility = AtomicBoolean(false)
    private val mIsFirstVisible = AtomicBoolean(true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // Runs on every lifecycle event, so ON_STOP drops below STARTED and sets this to
                // false, while ON_START and ON_RESUME set it to true.
                mFragmentVisible = source.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
            }
        })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mViewPagerTabVisible = isVisibleToUser
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.addOnAttachStateChangeListener(this)
        view.viewTreeObserver.addOnPreDrawListener(this)
        // The attach listener only fires on later transitions, so a view that is already attached
        // has to be recorded here.
        mViewAttach = view.isAttachedToWindow
    }

    override fun onViewAttachedToWindow(v: View) {
        mViewAttach = true
    }

    override fun onViewDetachedFromWindow(v: View) {
        mViewAttach = false
        // Both listeners are removed here and added again in onViewCreated, so a cached view that
        // gets reused is not registered twice.
        v.removeOnAttachStateChangeListener(this)
        v.viewTreeObserver.removeOnPreDrawListener(this)
        synchronized(mVisibilityChangeListeners) {
            mVisibilityChangeListeners.clear()
        }
    }

    override fun onPreDraw(): Boolean {
        // Called before every frame, but the delegate only triggers a recheck when the value
        // actually flips.
        mViewVisible = view?.visibility == View.VISIBLE
        return true
    }


    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        onNewArguments(args)
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //如果复用之前保存的view,首先它的parent应该为空，其次它的parent应该是我们当前container
        return mViewRef?.get()?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it
        } ?: createView(inflater, container)?.also {
            mViewRef = WeakReference(it)
        }
    }

    open fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return null
    }

    protected open fun getFragmentNavigation() = emptyArray<FragmentNavigation>()
    open fun onNewArguments(args: Bundle?) {}
    open fun onVisibilityChanged(visible: Boolean, isFirstVisible: Boolean) {}
    fun requireParentFragmentNavigation(): FragmentNavigation {
        return getParentFragmentNavigation()!!
    }

    /**
     * 返回按钮点击事件
     *
     * @return Boolean
     */
    open fun onBackPressed(): Boolean {
        // Every navigation is asked, even after one has already handled the press, because the
        // call comes before the OR; the result is true if any of them handled it.
        var back = false
        getFragmentNavigation().forEach {
            val onBackPressed = it.onBackPressed()
            back = back || onBackPressed
        }
        return back
    }
    private fun checkFragmentVisibility() {
        if (this.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return
        }

        // For example, a resumed fragment whose ViewPager hint is false stays invisible, whatever
        // isVisible returns.
        val visible = mViewPagerTabVisible && mFragmentVisible && isVisible
        // the very first check always reports, later checks only on a real change
        var changed = isFirstVisibleCheck.compareAndSet(true, false).let {
            if (it) {
                mVisibility.compareAndSet(!visible, visible)
                true
            } else mVisibility.compareAndSet(!visible, visible)
        }
        if (changed) {
            // This is true only for the first report whose state is visible; later visible reports
            // pass false.
            val isFirstVisible = visible && mIsFirstVisible.compareAndSet(true, false)
            onVisibilityChanged(visible, isFirstVisible)
            synchronized(mVisibilityChangeListeners) {
                for (listener in mVisibilityChangeListeners) {
                    listener.onFragmentVisibilityChanged(visible)
                }
            }
        }
    }

    private class VisibilityPropertyObservable(
        initialValue: Boolean,
        private val body: () -> Unit
    ) : ObservableProperty<Boolean>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            // Because beforeChange already rejects equal writes, this runs only after a real flip.
            if (oldValue != newValue) body()
        }

        override fun beforeChange(
            property: KProperty<*>,
            oldValue: Boolean,
            newValue: Boolean
        ): Boolean {
            // Returning false vetoes the write, so assigning the same value is ignored.
            return oldValue != newValue
        }
    }
}
