/*
 * Keeps the fragments of one container in a list whose head is the most recently shown fragment,
 * with the rest hidden below it. The show overloads find or build a fragment by launch mode, move
 * it to the head and resume it, while every other fragment is capped at STARTED. replace puts one
 * new fragment in place of everything in the container. An observer on each added fragment drops
 * it from the list when it is destroyed, and in stack mode brings back the fragment below, so a
 * back press only has to remove the head.
 */
package com.fenlenor.android.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.fenlenor.router.Router
import java.util.LinkedList

class FragmentNavigation(private val fragmentManager: FragmentManager, private val containerID: Int) {

    /**
     * 显示Fragment的启动模式
     *
     * standard     每次显示Fragment都会创建一个Fragment实例都会add到容器中
     * singleTop    每次显示Fragment，容器中都会复用最顶部的Fragment实例，如不能复用，会添加新的Fragment实例
     * singleInstance 每次显示Fragment，如果容器中存在这个Fragment，都会复用，如果不存在，会添加新的Fragment实例
     */
    enum class LaunchMode {
        standard,
        singleTop,
        singleInstance,
    }

    /**
     * Index 0 is the visible fragment, and the entries after it run from newer to older.
     */
    private val childFragments = LinkedList<Fragment>()
    /**
     * When false, destroying the head fragment does not reveal the next one, and onBackPressed
     * pops nothing.
     */
    private var isStackMode = true

    fun isStackMode(stackMode: Boolean) {
        isStackMode = stackMode
    }

    private fun getOrCreateFragment(
        fragmentCreator: () -> Fragment,
        argCreator: () -> Bundle?,
        tag: String,
        launchMode: LaunchMode,
    ): Fragment {
        // With tags B then A in the list, showing A as singleTop builds a new A because the head
        // is B, while singleInstance reuses the existing A.
        val fagment = when (launchMode) {
            LaunchMode.standard -> fragmentCreator()
            // 如果栈顶Fragment和新的Fragment相同
            LaunchMode.singleTop -> childFragments.firstOrNull()?.takeIf { it.tag == tag } ?: fragmentCreator()
            LaunchMode.singleInstance -> childFragments.find { it.tag == tag } ?: fragmentCreator()
        }
        setArgument(fagment, argCreator)
        return fagment
    }

    private fun setArgument(fagment: Fragment, argCreator: () -> Bundle?) {
        // A null Bundle leaves the arguments untouched. Otherwise its keys are merged into any
        // existing arguments and overwrite equal keys, so a reused fragment keeps its earlier
        // extras.
        argCreator.invoke()?.let { bundle ->
            fagment.arguments = fagment.arguments?.also { it.putAll(bundle) } ?: bundle
        }
    }

    private fun fragmentDestroyMonitor(fragment: Fragment) {
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_DESTROY -> {
                    // Only the head's destruction with a fragment below it reveals
                    // childFragments[1], which is shown and resumed again after show capped it at
                    // STARTED. Any other destruction only drops the fragment from the list.
                    if (isStackMode && childFragments.first == fragment && childFragments.size > 1) {
                        childFragments[1].also { childFragment ->
                            fragmentManager.beginTransaction().show(childFragment)
                                .setMaxLifecycle(childFragment, Lifecycle.State.RESUMED).commitAllowingStateLoss()
                        }
                    }
                    childFragments.remove(fragment)
                }
                else -> {}
            }
        })
    }

    /**
     * 新的Fragment显示在容器最上，其余Fragment被Hide
     */
    fun show(
        clazz: Class<out Fragment>,
        fragmentCreator: () -> Fragment = { clazz.newInstance() },
        argCreator: () -> Bundle? = { null },
        tag: String = clazz.name,
        launchMode: LaunchMode = LaunchMode.singleInstance,
    ) {
        val fagment = getOrCreateFragment(fragmentCreator, argCreator, tag, launchMode)
        val transaction = fragmentManager.beginTransaction()
        // A reused fragment is already in the container and already observed, so it is only moved
        // to the head.
        if (childFragments.contains(fagment)) {
            childFragments.remove(fagment)
        } else {
            transaction.add(containerID, fagment, tag)
            if (fagment is BaseFragment) {
                fagment.setParentFragmentNavigation(this)
            }
            fragmentDestroyMonitor(fagment)
        }
        childFragments.addFirst(fagment)
        transaction.show(fagment)
        // Hiding the others and capping them at STARTED leaves only the head resumed.
        childFragments.forEach { childFragment ->
            if (childFragment == fagment) {
                transaction.show(childFragment).setMaxLifecycle(childFragment, Lifecycle.State.RESUMED)
            } else {
                transaction.hide(childFragment).setMaxLifecycle(childFragment, Lifecycle.State.STARTED)
            }
        }
        // This commit runs at once, so the fragment is attached before show returns.
        transaction.commitNowAllowingStateLoss()
    }

    inline fun <reified F : Fragment> show(
        noinline fragmentCreator: () -> F,
        noinline argCreator: () -> Bundle? = { null },
        tag: String = F::class.java.name,
        launchMode: LaunchMode = LaunchMode.singleInstance,
    ) {
        show(F::class.java, fragmentCreator, argCreator, tag, launchMode)
    }

    /**
     * 通过路由，显示Fragment
     * @param route     路由
     * @param tag       Fragment Tag
     */
    fun show(
        route: String,
        tag: String = route.substringBeforeLast('?'),
        launchMode: LaunchMode = LaunchMode.singleInstance,
    ): Boolean {
        // The default tag drops everything from the last '?', so "detail?id=1" and "detail?id=2"
        // share the tag "detail", and singleInstance reuses one fragment for both.
        return Router.on(route).let { nav ->
            val cls = nav.clazz
            // Returns false and shows nothing when the route's class is not a Fragment.
            // Fragment::class.java below only feeds defaults, and all of them are given here.
            if (Fragment::class.java.isAssignableFrom(cls)) {
                show(Fragment::class.java, { nav.fragment<Fragment>().get() }, { null }, tag, launchMode)
                return@let true
            }
            return@let false
        }
    }

    fun replace(
        clazz: Class<out Fragment>,
        fragmentCreator: () -> Fragment = { clazz.newInstance() },
        argCreator: () -> Bundle? = { null },
        tag: String = clazz.name,
    ) {
        val fagment = fragmentCreator()
        setArgument(fagment, argCreator)
        if (fagment is BaseFragment) {
            fagment.setParentFragmentNavigation(this)
        }
        fragmentDestroyMonitor(fagment)
        fragmentManager.beginTransaction().replace(containerID, fagment, tag)
            .show(fagment).setMaxLifecycle(fagment, Lifecycle.State.RESUMED).commitAllowingStateLoss()
        // The list is cleared before the queued commit runs. When the old fragments' ON_DESTROY
        // arrives, none of them is the head, so their observers reveal nothing.
        childFragments.clear()
        childFragments.addFirst(fagment)
    }

    inline fun <reified F : Fragment> replace(
        noinline fragmentCreator: () -> F,
        noinline argCreator: () -> Bundle? = { null },
        tag: String = F::class.java.name,
    ) {
        replace(F::class.java, fragmentCreator, argCreator, tag)
    }

    fun replace(route: String, tag: String = route.substringBeforeLast('?')): Boolean {
        return Router.on(route).let { nav ->
            val cls = nav.clazz
            if (Fragment::class.java.isAssignableFrom(cls)) {
                replace(Fragment::class.java, { nav.fragment<Fragment>().get() }, { null }, tag)
                return@let true
            }
            return@let false
        }
    }

    fun onBackPressed(): Boolean {
        if ((childFragments.firstOrNull() as? BaseFragment)?.onBackPressed() == true) {
            return true
        }
        if (isStackMode && childFragments.size > 1) {
            // Only the head is removed here. Its destroy observer then shows the next fragment and
            // drops the head from the list.
            fragmentManager.beginTransaction().remove(childFragments.first).commitAllowingStateLoss()
            return true
        }
        return false
    }
}
