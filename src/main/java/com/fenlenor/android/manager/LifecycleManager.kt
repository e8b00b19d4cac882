/*
 * Keeps a tree of the app's live Activities and Fragments and notifies listeners as their
 * lifecycle events arrive. Activities are grouped under "Task" nodes and Fragments under "Layer"
 * nodes. Android lifecycle callbacks create a pooled record per owner and push events into it. The
 * record's onChanged hook then reorders the tree, prunes destroyed nodes and empty groups, calls
 * the registered listeners and schedules a debounced text dump of the tree. The public queries and
 * finish helpers walk the same tree, so they only see owners created after init registered the
 * callbacks.
 */
package com.fenlenor.android.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.fenlenor.android.Disposable
import com.fenlenor.android.fragment.BaseFragment
import com.fenlenor.android.fragment.OnFragmentVisibilityChangedListener
import com.fenlenor.dataStructure.Tree
import com.fenlenor.functional.partially2
import com.fenlenor.log.Logger
import com.fenlenor.util.AppUtil
import com.fenlenor.util.Pools

/**
 * Implements Runnable so that the object itself can be posted to mHandler as the tree-dump task.
 */
object LifecycleManager : Runnable {

    private const val baseIndent = "  "
    private const val doubleIndent = baseIndent + baseIndent

    private val mTree = Tree()
    /**
     * Lazily starts a dedicated HandlerThread, so the dump in run() happens off the main thread
     * and only once something is first scheduled.
     */
    private val mHandler by lazy { Handler(HandlerThread("lifecycleManager").apply { this.start() }.looper) }
    private var isPrintDumpWhenLifecycleChanged = AppUtil.debugMode //when debug mode,we should print it
    private val mActivityLifecycleListeners = arrayListOf<(Activity, Lifecycle.Event) -> Unit>()
    private val mFragmentLifecycleListeners = arrayListOf<(Fragment, Lifecycle.Event) -> Unit>()

    /**
     * Must be called before any Activity is created, because an Activity only gets a record in
     * onActivityCreated and later events for it are ignored otherwise.
     */
    fun init(app: Application) = apply {
        app.registerActivityLifecycleCallbacks(ActivityLifecycleCallback)
    }

    fun isPrintDumpWhenLifecycleChanged(print: Boolean) = apply {
        isPrintDumpWhenLifecycleChanged = print
    }

    /**
     * Adding the same lambda instance twice keeps one entry. Every returned Disposable removes
     * that single shared entry.
     */
    fun addActivityLifecycleListener(listener: (Activity, Lifecycle.Event) -> Unit): Disposable {
        synchronized(mActivityLifecycleListeners) {
            if (listener !in mActivityLifecycleListeners) {
                mActivityLifecycleListeners.add(listener)
            }
        }
        return LifecycleListenerDisposable(mActivityLifecycleListeners, listener)
    }

    fun addFragmentLifecycleListener(listener: (Fragment, Lifecycle.Event) -> Unit): Disposable {
        synchronized(mFragmentLifecycleListeners) {
            if (listener !in mFragmentLifecycleListeners) {
                mFragmentLifecycleListeners.add(listener)
            }
        }
        return LifecycleListenerDisposable(mFragmentLifecycleListeners, listener)
    }

    val activitySize: Int
        get() {
            var size = 0
            // Visits the whole tree and counts only LifecycleRecord nodes owning an Activity,
            // skipping group nodes.
            mTree.bfs {
                if ((it.content as? LifecycleRecord<*>)?.getOwner() is Activity) size++
                return@bfs true
            }
            return size
        }

    val fragmentSize: Int
        get() {
            var size = 0
            mTree.bfs {
                if ((it.content as? LifecycleRecord<*>)?.getOwner() is Fragment) size++
                return@bfs true
            }
            return size
        }

    /**
     * Takes the first visible Activity record in depth-first order. Because onTreeChanged moves
     * visible, rising nodes to the front, this is normally the most recently started one. If none
     * is visible, reading the unassigned lateinit throws UninitializedPropertyAccessException.
     */
    val topActivity: Activity
        get() {
            lateinit var activity: Activity
            mTree.dfs {
                val record = it.content as? LifecycleRecord<*>
                if (record?.isVisible() == true && record.getOwner() is Activity) {
                    activity = record.getOwner() as Activity
                    return@dfs false
                }
                return@dfs true
            }
            return activity
        }


    /**
     * Breadth-first search returns the first Activity record reached. Like topActivity, it throws
     * if the tree holds no Activity.
     */
    val baseActivity: Activity
        get() {
            lateinit var activity: Activity
            mTree.bfs {
                val record = it.content as? LifecycleRecord<*>
                if (record?.getOwner() is Activity) {
                    activity = record.getOwner() as Activity
                    return@bfs false
                }
                return@bfs true
            }
            return activity
        }

    /**
     * Finishes each matching Activity and detaches its node right away, so it disappears from the
     * queries before its destroy callback arrives.
     */
    fun finishActivity(isFinish: (Activity) -> Boolean) {
        mTree.dfs {
            val item = it.content as? LifecycleRecord<*>
            if (item?.getOwner() is Activity) {
                val activity = item.getOwner() as Activity
                if (isFinish(activity)) {
                    activity.finish()
                    it.remove()
                }
            }
            return@dfs true
        }
    }

    fun finishAllActivity() = finishActivity { true }

    fun finishActivityExcept(exceptActivity: Activity) = finishActivity { it != exceptActivity }

    /**按遍历顺序结束Activity，直到遇到指定的Activity为止*/
    fun finishActivityUntil(activity: Activity) {
        // Once the target is reached the flag stays false. For a visiting order A, B, target, C,
        // only A and B are finished.
        var isFinish = true
        finishActivity {
            if (it == activity) isFinish = false
            return@finishActivity isFinish
        }
    }

    /**结束指定Activity节点右侧所有兄弟节点中的Activity，并移除这些节点*/
    fun finishActivityWhen(activity: Activity) {
        // Only siblings to the right of the target node are finished and removed. The target
        // itself and its children are untouched.
        val node = findLifecycleNode(activity)
        if (node != null) {
            var sibling = node.rightSiblingNode
            while (sibling != null) {
                val item = sibling.content as? LifecycleRecord<*>
                (item?.getOwner() as? Activity)?.finish()
                sibling.remove()
                sibling = sibling.rightSiblingNode
            }
        }
    }

    private fun getTopFragmentFromTarget(target: Any): List<Fragment> {
        val list = arrayListOf<Fragment>()
        val node = findLifecycleNode(target)
        if (node != null) {
            node.dfs {
                val item = it.content as? LifecycleRecord<*>
                if (item?.isVisible() == true && item.getOwner() is Fragment) {
                    // Inserting at index 0 reverses the depth-first visiting order, so the last
                    // visible Fragment visited ends up first in the list.
                    list.add(0, item.getOwner() as Fragment)
                }
                return@dfs true
            }
        }
        return list
    }

    fun getTopFragments(activity: Activity) = getTopFragmentFromTarget(activity)

    fun getTopFragments(fragment: Fragment) = getTopFragmentFromTarget(fragment)
    /**
     * @return 获取栈顶可见的Fragment
     */
    val topFragments get() = getTopFragments(topActivity)


    /**
     * Iterates a copy, so a listener that disposes itself does not modify the list being looped
     * over. The monitor is reentrant, so that removal does not block.
     */
    private fun <T> callLifecycleListener(listeners: List<(T, Lifecycle.Event) -> Unit>, owner: T, event: Lifecycle.Event) {
        synchronized(listeners) {
            listeners.toList().forEach {
                it(owner, event)
            }
        }
    }

    internal fun findLifecycleNode(owner: Any): Tree.TreeNode? {
        var node: Tree.TreeNode? = null
        mTree.bfs {
            val item = it.content as? LifecycleRecord<*>
            // Compares owners with ==, so a match needs the very owner instance that was recorded.
            if (item?.getOwner() == owner) {
                node = it
                return@bfs false
            }
            return@bfs true
        }
        return node
    }

    private fun findLifecycleRecord(owner: Any): LifecycleRecord<*>? = findLifecycleNode(owner)?.content as? LifecycleRecord<*>

    /**
     * Searches the whole subtree below parentNode, not only its direct children, for a group with
     * the same name and id. A new group is inserted as the first child.
     */
    private fun findOrCreateGroupNodeIfNeed(parentNode: Tree.TreeNode, name: String, id: Int): Tree.TreeNode {
        var groupNode: Tree.TreeNode? = null
        parentNode.bfs {
            val item = it.content as? GroupRecord
            if (item?.name == name && item.id == id) {
                groupNode = it
                return@bfs false
            }
            return@bfs true
        }
        if (groupNode != null) {
            return groupNode!!
        }
        return parentNode.addFirstChildNode(GroupRecord(name, id))
    }

    /**
     * Fixes the name argument, leaving a function of (parentNode, id). Layer groups are keyed by
     * the Fragment's id.
     */
    private val findOrCreateLayerNodeIfNeed = ::findOrCreateGroupNodeIfNeed.partially2("Layer")

    /**
     * Task groups are keyed by Activity.taskId.
     */
    private val findOrCreateTaskNodeIfNeed = ::findOrCreateGroupNodeIfNeed.partially2("Task")

    private fun setLifecycleRecordEvent(owner: Any, event: Lifecycle.Event) {
        findLifecycleRecord(owner)?.setLifecycleEvent(event)
    }

    // 更新的时候自动将生命周期可见的Activity所在树提升至最高
    private fun onTreeChanged(tree: Tree.TreeNode) {
        (tree.content as? LifecycleRecord<*>)?.run {
            // Only a record whose state rose and is at least STARTED pulls itself and every
            // ancestor to the front of its siblings. That keeps the foreground branch first for
            // dfs-based queries such as topActivity.
            if (isStateUp() && isVisible()) {
                var node: Tree.TreeNode? = tree
                while (node != null) {
                    node.moveToFirst()
                    node = node.parentNode
                }
            }
            when (val owner = getOwner()) {
                is Fragment -> callLifecycleListener(mFragmentLifecycleListeners, owner, getEvent())
                is Activity -> callLifecycleListener(mActivityLifecycleListeners, owner, getEvent())
            }
        }
        // Dropping any pending dump before reposting collapses bursts of changes within 250 ms
        // into a single dump. When printing is off, this also cancels a dump already queued.
        mHandler.removeCallbacks(LifecycleManager)
        //限制更新时机，防止在同一时刻重复因为dump（）方法多次触发
        if (isPrintDumpWhenLifecycleChanged) {
            mHandler.postDelayed(LifecycleManager, 250)
        }
    }

    //region 打印树形结构图
    private interface IRecord {
        /**渲染为树形结构的字符串内容*/
        fun dumpString(): String
    }

    /**持有对象的记录*/
    private open class ItemRecord<T : Any> : IRecord {
        /**
         * Cleared by clean() when the record goes back to its pool. getOwner() then throws
         * NullPointerException until setOwner is called again.
         */
        private var _owner: T? = null
        open fun setOwner(owner: T) {
            _owner = owner
        }

        open fun clean() {
            _owner = null
        }

        fun getOwner(): T = _owner!!

        override fun dumpString(): String {
            val o = getOwner()
            val name = o::class.simpleName
            // Renders the owner's simple class name, or an empty string for an anonymous class.
            return "${name ?: ""}"
        }
    }

    /**生命周期记录*/
    private open class LifecycleRecord<T : Any> : ItemRecord<T>() {

        private var mStateUp: Boolean = false
        private var onChangedBody: ((Boolean) -> Unit)? = null
        private var event: Lifecycle.Event = Lifecycle.Event.ON_ANY
        private var state: Lifecycle.State = Lifecycle.State.INITIALIZED

        fun setLifecycleEvent(event: Lifecycle.Event) {
            // Repeating the current event is a no-op, so neither listeners nor a dump fire for it.
            if (this.event != event) {
                this.event = event
                val oldState = state
                state = when (event) {//同步更新状态
                    Lifecycle.Event.ON_CREATE -> Lifecycle.State.CREATED
                    Lifecycle.Event.ON_START -> Lifecycle.State.STARTED
                    Lifecycle.Event.ON_RESUME -> Lifecycle.State.RESUMED
                    Lifecycle.Event.ON_DESTROY -> Lifecycle.State.DESTROYED
                    Lifecycle.Event.ON_PAUSE -> Lifecycle.State.STARTED
                    Lifecycle.Event.ON_STOP -> Lifecycle.State.CREATED
                    Lifecycle.Event.ON_ANY -> throw IllegalArgumentException("Unexpected event value $event")
                }
                // For example, ON_RESUME after STARTED gives RESUMED.isAtLeast(STARTED), which is
                // true. ON_PAUSE after RESUMED gives STARTED.isAtLeast(RESUMED), which is false.
                // ON_START after ON_PAUSE keeps STARTED and still counts as up.
                mStateUp = state.isAtLeast(oldState)
                callOnChanged()
            }
        }

        /**
         * Only one body is kept, and a later call replaces the earlier one.
         */
        fun onChanged(body: (isDestroyed: Boolean) -> Unit) {
            this.onChangedBody = body
        }

        protected fun callOnChanged() {
            onChangedBody?.invoke(isDestroyed())
        }

        fun isDestroyed() = state == Lifecycle.State.DESTROYED

        fun isStateUp() = mStateUp

        fun getEvent() = event

        fun getState() = state

        open fun isVisible() = state.isAtLeast(Lifecycle.State.STARTED)

        /**
         * For example, "MainActivity [ON_RESUME] *", where the star marks a visible record.
         */
        override fun dumpString(): String = "${super.dumpString()} [${getEvent().name}]${if (isVisible()) " *" else ""}"
    }

    private class ActivityRecord private constructor() : LifecycleRecord<Activity>() {
        companion object {
            /**
             * Records are reused. The second lambda cleans a record, dropping its owner, when the
             * pool takes it back.
             */
            private val mPool = Pools.SynchronizedPool(10, { ActivityRecord() }, { it.clean() })
            fun obtain(activity: Activity) = mPool.acquire().apply {
                setOwner(activity)
            }

            fun release(record: ActivityRecord) = mPool.release(record)
        }
    }

    private class FragmentRecord private constructor() : LifecycleRecord<Fragment>(), OnFragmentVisibilityChangedListener {

        companion object {
            private val mPools = Pools.SynchronizedPool(10, { FragmentRecord() }, { it.clean() })
            fun obtain(fragment: Fragment) = mPools.acquire().apply {
                setOwner(fragment)
            }

            fun release(fragmentRecord: FragmentRecord) = mPools.release(fragmentRecord)
        }

        /**
         * A visibility change of a BaseFragment re-runs onChanged with isDestroyed false.
         * Listeners are then called again with the unchanged current event, and the tree may be
         * reordered.
         */
        override fun onFragmentVisibilityChanged(visible: Boolean) = callOnChanged()

        override fun setOwner(owner: Fragment) {
            super.setOwner(owner)
            (owner as? BaseFragment)?.addOnVisibilityChangedListener(this)
        }

        override fun clean() {
            // Unsubscribes before the owner is cleared, since getOwner() would throw afterwards.
            val f = getOwner()
            (f as? BaseFragment)?.removeOnVisibilityChangedListener(this)
            super.clean()
        }

        /**
         * Requires a created view, Fragment.isVisible and a state of STARTED or above, so a
         * started Fragment that is hidden does not count as visible.
         */
        override fun isVisible(): Boolean = getOwner().let { it.view != null && it.isVisible && super.isVisible() }
    }

    private class GroupRecord(val name: String, val id: Int) : IRecord {
        override fun dumpString(): String = "$name $id"
    }

    private class LifecycleListenerDisposable<T>(private val listenerList: ArrayList<T>, private val listener: T) : Disposable {
        override fun invoke() {
            synchronized(listenerList) {
                listenerList.remove(listener)
            }
        }

        /**
         * Reports true once the listener is no longer in the list, including when another
         * Disposable for the same lambda removed it.
         */
        override fun isDisposed() = synchronized(listenerList) { !listenerList.contains(listener) }
    }

    /**
     * Width is measured in UTF-8 bytes, so a CJK character counts as 3 and an ASCII letter as 1.
     */
    private fun String.utf8Length() = toByteArray(Charsets.UTF_8).size

    /**
     * Right-pads every line with spaces to the widest byte length. For example, ["ab", "abcd"]
     * becomes ["ab  ", "abcd"].
     */
    private fun List<String>.sameWidth(): List<String> {
        val maxWidth = map { it.utf8Length() }.max() ?: 0
        return map {
            var str = it
            repeat(maxWidth - it.utf8Length()) { str += baseIndent.first().toString() }
            str
        }
    }

    /**最小集合，元素个数不足minSize时以占位元素补齐*/
    private fun List<String>.minSizeList(minSize: Int): List<String> = if (size >= minSize) this else {
        // The placeholder is as wide as the first line. This assumes the lines were already made
        // the same width and the list is not empty, which merge ensures.
        val placeholder = baseIndent.first().toString().repeat(first().utf8Length())
        this + List(minSize - size) { placeholder }
    }

    /**
     * Places two blocks side by side, separated by baseIndent. For example, ["A", "B"] merged with
     * ["C"] pads the right block to ["C", " "] and yields ["A  C", "B   "].
     */
    private fun List<String>.merge(list: List<String>): List<String> = when {
        isEmpty() -> list
        list.isEmpty() -> this
        else -> Math.max(size, list.size).let { minSize ->
            minSizeList(minSize).zip(list.minSizeList(minSize)).map { "${it.first}$baseIndent${it.second}" }
        }
    }

    /**
     * Renders one node and its subtree as a block of lines of equal width. Non-Group nodes that
     * are not records produce nothing.
     */
    private fun dumpTreeNode(treeNode: Tree.TreeNode): List<String> {
        //是否是Group
        val isGroupNode = treeNode.content is GroupRecord
        //获取记录对象
        val item = treeNode.content as? IRecord
        if (item != null) {
            //打印自身的内容，如果是Group则添加基础缩进
            val list = arrayListOf(if (isGroupNode) "$baseIndent${item.dumpString()}" else item.dumpString())
            var current: List<String> = emptyList()//子节点集合
            var child: Tree.TreeNode? = treeNode.firstChildNode//获取最左侧的子节点
            while (child != null) {//遍历子节点,构建子节点集合
                // Recursion goes as deep as the tree.
                val childList = dumpTreeNode(child)//子节点内容
                // A Group child that follows earlier siblings is placed beside them. Any other
                // child is stacked above them, so the rightmost sibling ends up on top.
                current = when {
                    current.isNotEmpty() && child.content is GroupRecord -> current.merge(childList)//合并组节点
                    else -> childList + current
                }
                child = child.rightSiblingNode//右侧的兄弟节点
            }
            if (treeNode.content is GroupRecord) {
                /**如果是Group,则增加双份基本缩进*/
                current.forEach { list.add("$doubleIndent$it") }
            } else {
                list.addAll(current)
            }
            // Padding each block here lets merge and minSizeList assume that every line of a block
            // has the same width.
            return list.sameWidth()
        }
        return emptyList()
    }

    /**
     * 打印输出树形结构
     */
    override fun run() {
        var list: List<String> = emptyList()
        // Each node in turn is rendered and stacked above the previous blocks.
        mTree.getTreeNode(2).forEach {
            list = (dumpTreeNode(it) + list).sameWidth()
        }
        // Nothing is logged when no node produced output.
        if (list.isEmpty()) return
        // Strips the shared leading indent while the first line has it. removePrefix leaves lines
        // without it unchanged.
        while (list.first().startsWith(baseIndent)) {
            list = list.map { it.removePrefix(baseIndent) }
        }
        Logger.v(list.joinToString(System.lineSeparator()))
    }
    //endregion

    private object FragmentLifecycleCallbacks : FragmentManager.FragmentLifecycleCallbacks() {
        /**
         * Hangs the Fragment under its parent Fragment, or else its Activity, through a Layer
         * group for its container id. If that parent has no node, this returns null and the event
         * is dropped.
         */
        private fun findOrCreateParentNodeIfNeed(f: Fragment): Tree.TreeNode? = ((f.parentFragment ?: f.activity)?.let { findLifecycleNode(it) })?.let { parentNode ->
            findOrCreateLayerNodeIfNeed(parentNode, f.id)
        }

        /**
         * Reuses an existing record, or creates and attaches one on the first event seen for this
         * Fragment.
         */
        private fun findOrCreateFragmentNodeIfNeed(f: Fragment): FragmentRecord? = findLifecycleRecord(f) as? FragmentRecord ?: findOrCreateParentNodeIfNeed(f)?.let { parentNode ->
            val record = FragmentRecord.obtain(f)
            val tree = parentNode.addFirstChildNode(record)
            record.onChanged { isDestroyed ->
                if (isDestroyed) {
                    // The parent must be read before remove() detaches the node, since it is
                    // needed afterwards to prune an empty group.
                    val parent = tree.parentNode//ItemNode---释放之前记得获取父级
                    tree.remove()//释放要清除该节点
                    // 如果Fragment的父容器是一个分组节点,且下面不包含其他子节点,删除该分组节点
                    if (parent?.content is GroupRecord && parent.isLeaf) {
                        parent.remove()
                    }
                }
                // Runs before release, because onTreeChanged still reads the record's owner and
                // event, which clean() would wipe.
                onTreeChanged(tree)
                if (isDestroyed) FragmentRecord.release(record)
            }
            return@let record
        }

        private fun setFragmentEvent(f: Fragment, event: Lifecycle.Event) {
            findOrCreateFragmentNodeIfNeed(f)?.setLifecycleEvent(event)
        }


        override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) = setFragmentEvent(f, Lifecycle.Event.ON_CREATE)

        override fun onFragmentStarted(fm: FragmentManager, f: Fragment) = setFragmentEvent(f, Lifecycle.Event.ON_START)

        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) = setFragmentEvent(f, Lifecycle.Event.ON_RESUME)

        override fun onFragmentPaused(fm: FragmentManager, f: Fragment) = setFragmentEvent(f, Lifecycle.Event.ON_PAUSE)

        override fun onFragmentStopped(fm: FragmentManager, f: Fragment) = setFragmentEvent(f, Lifecycle.Event.ON_STOP)

        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) = setFragmentEvent(f, Lifecycle.Event.ON_DESTROY)
    }

    private object ActivityLifecycleCallback : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Each Activity goes under the Task group for its taskId, which is created below the
            // root the first time.
            val node = findOrCreateTaskNodeIfNeed(mTree.rootNode, activity.taskId)
            val record = ActivityRecord.obtain(activity)
            val item = node.addFirstChildNode(record)
            // The hook is installed before ON_CREATE is set, so the create event already reaches
            // the listeners and the tree reordering.
            record.onChanged { isDestroyed ->
                if (isDestroyed) {
                    val parent = item.parentNode//ItemNode---释放之前记得获取父级
                    // Removing the node also hides this Activity from findLifecycleNode for any
                    // later event.
                    item.remove()
                    //如果Activity的父容器是一个分组节点,且下面不包含其他子节点,删除该分组节点
                    if (parent?.content is GroupRecord && parent.isLeaf) parent.remove()
                }
                onTreeChanged(item)
                // Release comes last, after onTreeChanged has used the owner.
                if (isDestroyed) ActivityRecord.release(record)
            }
            // Passing true also registers the callbacks for nested child FragmentManagers, whose
            // Fragments then attach under their parent Fragment's node.
            record.setLifecycleEvent(Lifecycle.Event.ON_CREATE)
            (activity as? FragmentActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks, true)
        }

        /**
         * Events for an Activity without a record, such as one created before init, are silently
         * ignored.
         */
        override fun onActivityStarted(activity: Activity) = setLifecycleRecordEvent(activity, Lifecycle.Event.ON_START)

        override fun onActivityResumed(activity: Activity) = setLifecycleRecordEvent(activity, Lifecycle.Event.ON_RESUME)

        override fun onActivityPaused(activity: Activity) = setLifecycleRecordEvent(activity, Lifecycle.Event.ON_PAUSE)

        override fun onActivityStopped(activity: Activity) = setLifecycleRecordEvent(activity, Lifecycle.Event.ON_STOP)

        /**
         * Saving state has no Lifecycle event here, so it does not change the record.
         */
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) = setLifecycleRecordEvent(activity, Lifecycle.Event.ON_DESTROY)
    }
}
