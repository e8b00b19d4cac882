/*
 * Keeps a registry of DialogFragments shown through it and builds configurable dialogs whose
 * content comes from layout ids or ready-made views. Every show overload ends in the synchronized
 * show(dialogFragment, transaction, onlyOne). That method prunes dead entries, then either
 * dismisses all tracked dialogs or hides them in the same transaction, records the new one last in
 * dialogStack and shows it under its tag. close, isShow and closeAll work on that same stack and
 * match fragments by tag. CommonDialogFragment gathers its settings through chained setters and
 * applies them when the framework runs onCreateView (view tree, key handling) and onStart (window
 * attributes, size limits, start listener).
 */
package com.fenlenor.ui

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.fenlenor.android.manager.LifecycleManager
import com.fenlenor.extensions.bindLifecycle
import com.fenlenor.extensions.safeSubscribe
import com.fenlenor.extensions.layoutHeight
import com.fenlenor.extensions.layoutWidth
import com.fenlenor.util.PhoneUtil
import com.fenlenor.util.RandomUtil
import com.jakewharton.rxbinding3.view.preDraws
import java.lang.ref.SoftReference
import java.lang.ref.WeakReference
import java.util.LinkedList
import kotlin.math.roundToInt

/**
 * 注意 dialog 每次显示都会重新找到相应的视图，然后调用其 [com.fenlenor.ui.DialogManager.CommonDialogFragment] 的 [com.fenlenor.ui.DialogManager.CommonDialogFragment.setupDialog] 函数初始化其中的视图
 *
 * 多少影响效率
 */
@Deprecated("请使用 StatelessDialog 或 StatefulDialog")
object DialogManager {
    /**
     * Weak references in show order, newest last, so the registry never keeps a dialog alive;
     * clearDialogStack drops the entries whose fragment is gone.
     */
    private val dialogStack = LinkedList<WeakReference<DialogFragment>>()

    /**
     * 创建一窗口
     */
    fun newDialog() = CommonDialogFragment()

    /**
     * An entry is dropped when its referent was collected (get() is null, so the elvis yields
     * true) or when its fragment is detached or being removed.
     */
    private fun clearDialogStack() {
        // Matches are collected first and removed afterwards, because removing from the LinkedList
        // inside its own forEach would throw ConcurrentModificationException.
        val deleteSet = mutableListOf<WeakReference<DialogFragment>>()
        dialogStack.forEach {
            val r = it.get()?.let { r -> r.isDetached || r.isRemoving } ?: true
            if (r) {
                deleteSet.add(it)
            }
        }
        deleteSet.forEach {
            // WeakReference does not override equals, so remove matches this exact reference
            // object.
            dialogStack.remove(it)
        }
    }


    /**
     * Locks on the DialogManager object, so concurrent show, close, closeAll and isShow calls
     * cannot interleave their edits to dialogStack.
     */
    @Synchronized
    fun show(dialogFragment: DialogFragment, transaction: FragmentTransaction, onlyOne: Boolean) {
        // 每次show的时候做一下清理 dialogFragment
        clearDialogStack()
        // Single mode: every tracked dialog is dismissed and forgotten before the new one is
        // added, so afterwards only the new dialog is tracked.
        if (onlyOne) {
            dialogStack.forEach {
                dismissSafe(it)
            }
            dialogStack.clear()
        } else {
            // Stacked mode: earlier dialogs are hidden in the transaction that shows the new one,
            // not dismissed, so they stay in dialogStack.
            if (dialogStack.isNotEmpty()) {
                // 隐藏栈中所有对话框
                dialogStack.forEach {
                    it.get()?.let { t ->
                        transaction.hide(t)
                    }
                }
                // The back-stack entry lets a pop of this transaction undo the hides together with
                // the add; with an empty stack nothing is hidden and no entry is recorded.
                transaction.addToBackStack(null)
            }
        }
        // 将新的 dialog 放到栈顶
        dialogStack.addLast(WeakReference(dialogFragment))
        // 优先使用 CommonDialogFragment 的 dialogTag，否则随机生成
        val tag = (dialogFragment as? CommonDialogFragment)?.getDialogTag()
            ?: RandomUtil.getRandomString(32)
        // This value becomes the fragment's tag, which close and isShow compare against; for a
        // plain DialogFragment the random tag is not handed back to the caller.
        dialogFragment.show(transaction, tag)
    }

    /**
     * Defaults to single mode, so every tracked dialog is dismissed first.
     */
    fun show(dialogFragment: DialogFragment, transaction: FragmentTransaction) {
        show(dialogFragment, transaction, true)
    }

    fun show(dialogFragment: DialogFragment, fragmentManager: FragmentManager) {
        val transaction = fragmentManager.beginTransaction()
        show(dialogFragment, transaction, true)
    }

    /**
     * Relies on the activity reported by LifecycleManager; if it is not a FragmentActivity,
     * nothing is shown or tracked.
     */
    fun show(dialogFragment: DialogFragment) {
        val topActivity = LifecycleManager.topActivity
        if (topActivity is FragmentActivity) {
            topActivity.supportFragmentManager?.apply {
                show(dialogFragment, this)
            }
        }
    }


    /**
     * 多种 dialog 在屏幕上
     */
    fun showMultiple(dialogFragment: DialogFragment, transaction: FragmentTransaction) {
        // Passes false so existing dialogs are hidden rather than dismissed.
        show(dialogFragment, transaction, false)
    }

    fun showMultiple(dialogFragment: DialogFragment, fragmentManager: FragmentManager) {
        val transaction = fragmentManager.beginTransaction()
        show(dialogFragment, transaction, false)
    }

    /**
     * 多种 dialog 在屏幕上
     */
    fun showMultiple(dialogFragment: DialogFragment) {
        val topActivity = LifecycleManager.topActivity
        if (topActivity is FragmentActivity) {
            topActivity.supportFragmentManager?.apply {
                showMultiple(dialogFragment, this)
            }
        }
    }

    /**
     * Skips pruning because dismissSafe already ignores cleared references and the list is emptied
     * anyway.
     */
    @Synchronized
    fun closeAll() {
        dialogStack.forEach {
            dismissSafe(it)
        }
        dialogStack.clear()
    }

    /**
     * 只关掉指定的 [tag] 的 DialogFragment
     */
    @Synchronized
    fun close(tag: String) {
        // Pruning first keeps stale entries from matching; several tracked dialogs can share a
        // tag, and every one of them is removed and dismissed.
        clearDialogStack()
        val deleteSet = mutableListOf<WeakReference<DialogFragment>>()
        dialogStack.forEach {
            val frag = it.get()
            if (frag?.tag == tag) {
                deleteSet.add(it)
            }
        }
        deleteSet.forEach {
            dialogStack.remove(it)
            dismissSafe(it)
        }
    }

    /**
     * 判断是否显示弹出窗
     *
     * @return true 代表显示
     */
    @Synchronized
    fun isShow(tag: String): Boolean {
        // True only for a dialog shown through this registry that is still attached and not being
        // removed; a fragment added directly through a FragmentManager is never seen here.
        clearDialogStack()
        return dialogStack.any {
            val frag = it.get()
            frag?.tag == tag
        }
    }

    /**
     * dismissAllowingStateLoss also dismisses after the host's state is saved, and any exception
     * is swallowed so one failure does not stop the loops in close and closeAll.
     */
    private fun dismissSafe(reference: WeakReference<DialogFragment>) {
        try {
            reference.get()?.dismissAllowingStateLoss()
        } catch (e: Exception) {
        }
    }

    /**
     * Builder-style DialogFragment: each setter stores a value and returns this for chaining, and
     * nothing takes effect until onCreateView and onStart run. For each layout slot a
     * soft-referenced view, while still reachable, is preferred over a resource id.
     */
    open class CommonDialogFragment : DialogFragment() {

        // #region 布局相关
        /**
         * 背景视图
         */
        private var baseViewRef: SoftReference<ViewGroup>? = null

        /**
         * 背景布局
         */
        private var baseViewId = -1

        /**
         * [baseContentViewId] 嵌套 [dialogViewId]
         */
        private var baseContentViewRef: SoftReference<ViewGroup>? = null

        /**
         * 背景中嵌套布局的内容布局
         */
        private var baseContentViewId = -1

        /**
         * [baseContentViewId] 嵌套 [dialogViewId]
         * 对话框内容视图
         */
        private var dialogViewRef: SoftReference<View>? = null

        /**
         * 对话框内容布局
         */
        private var dialogViewId = -1


        // #endregion

        /**
         * 是否可以通过返回键关闭
         */
        private var backKeyCancelable: Boolean = true

        /**
         * 是否可以通过点击外面关闭
         */
        private var outsideCancelable: Boolean = true

        /**
         * 对话框高度，可以时正整数，也可以时 LayoutParams.WRAP_CONTENT 和 LayoutParams.MATCH_PARENT
         */
        private var dialogHeight: Int = ViewGroup.LayoutParams.WRAP_CONTENT

        /**
         * 对话框宽度
         */
        private var dialogWidth: Int = ViewGroup.LayoutParams.WRAP_CONTENT

        /**
         * 对话框最大高度
         */
        private var dialogMaxHeight: Int = -1

        /**
         * 对话框最大宽度
         */
        private var dialogMaxWidth: Int = -1


        /**
         * 决定对话框在父布局中的位置
         */
        private var gravity: Int = Gravity.CENTER

        /**
         * 决定对话框在父布局中的位置，需要同 [gravity] 配合使用
         */
        private var x: Int = Int.MAX_VALUE

        /**
         * 决定对话框在父布局中的位置，需要同 [gravity] 配合使用
         */
        private var y: Int = Int.MAX_VALUE


        /**
         * 对话框透明度
         */
        private var alpha = 1.0f

        /**
         * 控制用于显示对话框的窗口周围的暗度
         */
        private var dimAmount = 0.8f


        /**
         * A no-op by default, so a dialog without setup shows its layout unchanged; bindView runs
         * it each time the view is created.
         */
        private var setupDialog: (viewHolder: ViewHolder) -> Unit = {}

        /**
         * Generated once per instance, so two dialogs without setTag get different tags and close
         * and isShow can tell them apart.
         */
        private var dialogTag: String = RandomUtil.getRandomString(32)

        /**
         * 获取设置的 dialogTag
         */
        fun getDialogTag(): String {
            return dialogTag
        }

        private var onCancelListener: (dialog: DialogInterface) -> Unit = {}
        private var onDismissListener: (dialog: DialogInterface) -> Unit = {}


        /**
         * -1 means unset, and onStart then leaves the window's animation style alone.
         */
        private var windowAnimationResId = -1
        private var onStartListener: (dialogFragment: DialogFragment) -> Unit = {}

        /**
         * 设置父布局资源
         *
         * @param resId 背景布局 id
         * @param contentViewId 背景中内容ViewGroup id
         */
        fun setBaseViewID(resId: Int, contentViewId: Int): CommonDialogFragment {
            // Only ids are stored here; inflation happens in onCreateView, where a still-reachable
            // baseViewRef takes precedence over baseViewId.
            this.baseViewId = resId
            this.baseContentViewId = contentViewId
            return this
        }

        /**
         * 设置父布局
         *
         * @param baseView 背景布局
         * @param contentViewId 背景中内容 ViewGroup id
         */
        fun setBaseView(baseView: ViewGroup, contentViewId: Int): CommonDialogFragment {
            // The content group is found later inside baseView with findViewById.
            this.baseViewRef = SoftReference(baseView)
            this.baseContentViewId = contentViewId
            return this
        }

        /**
         * 设置父布局
         *
         * @param baseView 背景布局
         * @param contentView 背景中内容 ViewGroup
         */
        fun setBaseView(baseView: ViewGroup, contentView: ViewGroup): CommonDialogFragment {
            this.baseViewRef = SoftReference(baseView)
            this.baseContentViewRef = SoftReference(contentView)
            return this
        }

        /**
         * 设置父布局
         *
         * @param baseView 背景布局，将整个布局当作内容布局
         */
        fun setBaseView(baseView: ViewGroup): CommonDialogFragment {
            // Because one view fills both slots, the dialog content is added straight into
            // baseView.
            this.baseViewRef = SoftReference(baseView)
            this.baseContentViewRef = SoftReference(baseView)
            return this
        }

        /**
         * 设置内容div布局
         *
         * @param viewId 内容布局id
         */
        fun setDialogViewLayout(@LayoutRes viewId: Int): CommonDialogFragment {
            this.dialogViewId = viewId
            return this
        }

        /**
         * 设置内容视图
         *
         * @param view 内容
         */
        fun setDialogView(view: View): CommonDialogFragment {
            // Held softly: if the view is collected before onCreateView, the dialog falls back to
            // inflating dialogViewId.
            this.dialogViewRef = SoftReference(view)
            return this
        }

        /**
         * 设置是否可以返回键关闭
         */
        fun isBackKeyCancelable(cancelable: Boolean): CommonDialogFragment {
            this.backKeyCancelable = cancelable
            return this
        }

        /**
         * 设置是否可以通过点击外面关闭
         */
        fun isOutsideCancelable(cancelable: Boolean): CommonDialogFragment {
            this.outsideCancelable = cancelable
            return this
        }

        /**
         * 与[ViewHolder]绑定
         *
         * @param setup [bindView]
         */
        fun setupDialog(setup: ViewHolder.() -> Unit): CommonDialogFragment {
            // Replaces any earlier block; only the last one runs.
            this.setupDialog = setup
            return this
        }


        fun setOnCancelListener(body: DialogInterface.() -> Unit): CommonDialogFragment {
            this.onCancelListener = body
            return this
        }

        fun setOnDismissListener(body: DialogInterface.() -> Unit): CommonDialogFragment {
            this.onDismissListener = body
            return this
        }

        /**
         * 设置对话框宽度
         *
         * @param width ViewGroup.LayoutParams.WRAP_CONTENT,
         * ViewGroup.LayoutParams.MATCH_PARENT or
         * 大于0的数，单位px
         */
        fun setWidth(width: Int): CommonDialogFragment {
            // A negative value other than MATCH_PARENT or WRAP_CONTENT becomes WRAP_CONTENT in
            // onStart.
            this.dialogWidth = width
            return this
        }

        /**
         * 设置对话框高度
         *
         * @param height ViewGroup.LayoutParams.WRAP_CONTENT,
         * ViewGroup.LayoutParams.MATCH_PARENT or
         * 大于0的数，单位px
         */
        fun setHeight(height: Int): CommonDialogFragment {
            this.dialogHeight = height
            return this
        }

        /**
         * 设置对话框宽度
         *
         * @param p 占屏幕宽度的比例
         */
        fun setWidthPercentage(p: Float): CommonDialogFragment {
            // The pixel size is fixed now from the current screen width and truncated: 1080 × 0.85
            // = 918.0 gives 918.
            this.dialogWidth = (PhoneUtil.screenWidth() * p).toInt()
            return this
        }

        /**
         * 设置对话框高度
         *
         * @param p 占屏幕高度的比例
         */
        fun setHeightPercentage(p: Float): CommonDialogFragment {
            this.dialogHeight = (PhoneUtil.screenHeight() * p).toInt()
            return this
        }

        /**
         * 设置对话框最大高度，像素
         * 如果对话框高度比设置的高度大，就和设置的高度一样
         *
         * @param height 像素, 如果小于等于0，不设置。
         */
        fun setMaxHeight(height: Int): CommonDialogFragment {
            // Only a positive value limits anything in onStart; 0 or a negative leaves the height
            // unbounded.
            dialogMaxHeight = height
            return this
        }

        /**
         * 设置对话框最大宽度
         * 如果对话框宽度比设置的宽度大，就和设置的宽度一样
         *
         * @param width 像素 如果小于等于0，不设置。
         */
        fun setMaxWidth(width: Int): CommonDialogFragment {
            dialogMaxWidth = width
            return this
        }

        /**
         * 设置对话框最大高度,占整个屏幕的高度百分比
         *
         * @param p 如果小于等于0，不设置.
         */
        fun setMaxHeightPercentage(p: Float): CommonDialogFragment {
            // Rounds rather than truncates: 2340 × 0.333 = 779.22 gives 779; a p ≤ 0 gives a value
            // ≤ 0, which disables the limit.
            dialogMaxHeight = (PhoneUtil.screenHeight() * p).roundToInt()
            return this
        }

        /**
         * 设置对话框最大宽度,占整个屏幕的宽度百分比
         *
         * @param p 如果小于等于0，则不设置.
         */
        fun setMaxWidthPercentage(p: Float): CommonDialogFragment {
            dialogMaxWidth = (PhoneUtil.screenWidth() * p).roundToInt()
            return this
        }

        /**
         * 设置对话框在父容器的x坐标,需要同 [gravity] 配合使用
         */
        fun setX(x: Int): CommonDialogFragment {
            // Int.MAX_VALUE marks "unset", so passing exactly that leaves the window's x
            // untouched.
            this.x = x
            return this
        }

        /**
         * 设置对话框在父容器的y坐标,需要同 [gravity] 配合使用
         */
        fun setY(y: Int): CommonDialogFragment {
            this.y = y
            return this
        }

        /**
         * 设置对话框在父容器的位置
         */
        fun setGravity(gravity: Int): CommonDialogFragment {
            this.gravity = gravity
            return this
        }

        /**
         * 设置对话框透明度
         *
         * @param alpha 0.0（完全透明） -1.0（完全不透明）之间
         */
        fun setAlpha(alpha: Float): CommonDialogFragment {
            // Out-of-range values throw instead of being clamped; 0.0 and 1.0 themselves are
            // accepted.
            if (alpha < 0.0f || alpha > 1.0f) {
                throw IllegalArgumentException("alpha must in [0.0, 1.0], alpha = $alpha")
            } else {
                this.alpha = alpha
            }
            return this
        }

        /**
         * 设置对话框背景暗度
         *
         * @param dimAmount 0.0（完全透明） -1.0（完全不透明）之间
         */
        fun setDimAmount(dimAmount: Float): CommonDialogFragment {
            if (dimAmount < 0.0f || dimAmount > 1.0f) {
                throw IllegalArgumentException("dimAmount must in [0.0, 1.0], dimAmount= $dimAmount")
            } else {
                this.dimAmount = dimAmount
            }
            return this
        }

        /**
         * 设置动画
         *
         * @param animationId 动画资源的 xml id
         */
        fun setAnimation(animationId: Int): CommonDialogFragment {
            this.windowAnimationResId = animationId
            return this
        }

        /**
         * Invoked at the end of every onStart, after the window attributes are applied.
         */
        fun setOnStartListener(body: DialogFragment.() -> Unit): CommonDialogFragment {
            this.onStartListener = body
            return this
        }

        /**
         * 设置 dialog tag，通过 [show] 显示由 [getDialogTag] 获取
         */
        fun setTag(tag: String): CommonDialogFragment {
            // Takes effect only when called before show, since the tag is handed to
            // FragmentManager when the fragment is added.
            this.dialogTag = tag
            return this
        }

        /**
         * Runs on each view creation, so the setup block is applied again every time the dialog is
         * shown.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))//更改背景
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)//去除标题，必须先于 setLayout 之前

            dialog?.setCanceledOnTouchOutside(outsideCancelable)
            // Returning true consumes the key, so BACK is swallowed only when back-key cancelling
            // is off; every other key falls through to the dialog's default handling.
            dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
                override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                    // 禁止返回键关闭时拦截返回键
                    return keyCode == KeyEvent.KEYCODE_BACK && !backKeyCancelable
                }
            })

            // 找到自身布局或者，dialog 自身布局
            val resultView = if (baseViewId == -1 && baseViewRef?.get() == null) {
                // With no base layout, the content is the whole view: the soft-referenced view if
                // it survives, otherwise dialogViewId inflated.
                dialogViewRef?.get()
                        ?: inflater.inflate(dialogViewId, container)
            } else {
                // rootView ends up null only if the base view was collected and no baseViewId was
                // set; then the dialog view alone is returned below.
                val rootView = baseViewRef?.get() ?: if (baseViewId != -1) {
                    inflater.inflate(baseViewId, container)
                } else null

                // 当未手动设置 baseViewContent 时，尝试直接在 baseView 中找到 baseViewContentId 对应视图
                val baseContentView = this.baseContentViewRef?.get()
                        ?: rootView?.findViewById<View>(baseContentViewId) as? ViewGroup

                // 拿到 dialog 视图
                val dialogView = dialogViewRef?.get() ?: inflater.inflate(dialogViewId, baseContentView, true)

                // 嵌套布局
                if (baseContentView != dialogView && baseContentView != null) {
                    (dialogView.parent as? ViewGroup)?.removeView(dialogView)
                    // Skipped when dialogViewId was inflated with attachToRoot true, because
                    // inflate then returns baseContentView itself and the content is already
                    // nested; the removal just before is needed since addView throws for a view
                    // that still has a parent.
                    baseContentView.addView(dialogView)
                }

                // With a base layout, its root is the dialog's view and the content sits inside
                // it.
                rootView ?: dialogView
            }

            // The holder wraps the returned root, so lookups in setupDialog reach both the base
            // layout and the content.
            bindView(ViewHolder(resultView))
            return resultView
        }


        /**
         * 初始化内容 view，当 [ViewHolder] 里面的 View 是动态变化时需要覆盖此函数，
         * 否则在布局里直接指定
         */
        open fun bindView(viewHolder: ViewHolder) {
            // An override replaces the setupDialog block unless it calls super.
            setupDialog.invoke(viewHolder)
        }

        override fun onStart() {
            super.onStart()
            // With no dialog window, only the size watch and the start listener run.
            val window = dialog?.window
            if (window != null) {
                val p = window.attributes
                // Non-negative widths are pixels; MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass
                // through; any other negative, such as -5, becomes WRAP_CONTENT.
                when (dialogWidth) {
                    in 0..Int.MAX_VALUE -> p.width = dialogWidth
                    ViewGroup.LayoutParams.MATCH_PARENT -> p.width = dialogWidth
                    ViewGroup.LayoutParams.WRAP_CONTENT -> p.width = dialogWidth
                    else -> p.width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                // Same rule for height: 500 stays 500, -1 and -2 pass through, -7 becomes
                // WRAP_CONTENT.
                when (dialogHeight) {
                    in 0..Int.MAX_VALUE -> {
                        p.height = dialogHeight
                    }

                    ViewGroup.LayoutParams.MATCH_PARENT -> {
                        p.height = dialogHeight
                    }

                    ViewGroup.LayoutParams.WRAP_CONTENT -> {
                        p.height = dialogHeight
                    }

                    else -> {
                        p.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
                p.alpha = alpha
                p.dimAmount = dimAmount

                // The offsets are set only when given, and the window reads them relative to the
                // gravity assigned below.
                if (x != Int.MAX_VALUE) {
                    p.x = x
                }
                if (y != Int.MAX_VALUE) {
                    p.y = y
                }
                p.gravity = gravity
                if (windowAnimationResId != -1) {
                    p.windowAnimations = windowAnimationResId
                }
                // Writing the attributes back is what makes the window apply them.
                window.attributes = p
            }
            // 控制 dialog 最大大小
            view?.also { view ->
                if (dialogMaxWidth > 0 || dialogMaxHeight > 0) {
                    // Each pre-draw emits the root's size; zero sizes from before layout are
                    // dropped, and only sizes over a positive limit reach the subscriber. Example:
                    // a max width of 600 and a measured 800 shrink layoutWidth to 600, and the
                    // next pre-draw, at 600, passes no further.
                    view.preDraws { true }
                        .map { view.let { t -> t.width to t.height } }
                        .filter { it.first > 0 && it.second > 0 }
                        .filter {
                            (dialogMaxWidth > 0 && dialogMaxWidth < it.first) ||
                            (dialogMaxHeight > 0 && dialogMaxHeight < it.second)
                        }
                        // 绑定生命周期
                        .bindLifecycle(this)
                        // 安全订阅
                        .safeSubscribe { (width, height) ->
                            if (dialogMaxWidth in 1 until width) {
                                // "in 1 until width" requires 1 ≤ limit < width, so a dimension
                                // within its limit is left as it is.
                                view.layoutWidth = dialogMaxWidth
                            }
                            if (dialogMaxHeight in 1 until height) {
                                view.layoutHeight = dialogMaxHeight
                            }
                        }
                }
            }

            // 调用 start 监听器
            onStartListener.invoke(this)
        }

        /**
         * The framework handler runs first, then the user's listener with the same dialog.
         */
        override fun onCancel(dialog: DialogInterface) {
            super.onCancel(dialog)
            onCancelListener.invoke(dialog)
        }

        /**
         * The user's listener runs after the framework's own dismiss handling.
         */
        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            onDismissListener.invoke(dialog)
        }

        fun show(transaction: FragmentTransaction) {
            // Goes through the registry in single mode, so other tracked dialogs are dismissed
            // first.
            DialogManager.show(this, transaction, true)
        }

        fun show(manager: FragmentManager) {
            val transaction = manager.beginTransaction()
            show(transaction)
        }

        /**
         * Without a FragmentActivity on top, nothing is shown.
         */
        fun show() {
            val topActivity = LifecycleManager.topActivity
            if (topActivity is FragmentActivity) {
                topActivity.supportFragmentManager?.apply {
                    show(this)
                }
            }
        }

        /**
         * 多种 dialog 在屏幕上
         */
        fun showMultiple(transaction: FragmentTransaction) {
            // Stacked mode: tracked dialogs are hidden, not dismissed.
            DialogManager.show(this, transaction, false)
        }

        fun showMultiple(fragmentManager: FragmentManager) {
            val transaction = fragmentManager.beginTransaction()
            showMultiple(transaction)
        }

        /**
         * 多种 dialog 在屏幕上
         */
        fun showMultiple() {
            val topActivity = LifecycleManager.topActivity
            if (topActivity is FragmentActivity) {
                topActivity.supportFragmentManager?.apply {
                    showMultiple(this)
                }
            }
        }
    }
}
