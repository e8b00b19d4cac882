/*
 * Entry point for navigation: maps Rule objects to target classes, hands firewalls and instance
 * creators to their managers, and turns a URI, class, intent or package name into a Nav.
 * Registration methods return Router so calls can be chained. The getRoutePath extensions read
 * back the path that on(uri) stores.
 */
package com.fenlenor.router

import android.content.Intent
import android.os.Bundle
import com.fenlenor.util.ContextHolder
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import android.app.Activity
import androidx.fragment.app.Fragment

object Router {

    internal const val EXTRAS_KEY_PATH: String = "__PATH__"

    private val INTENT_EMPTY: Intent = Intent()

    private val ruleTable: ConcurrentHashMap<Rule, Class<*>> = ConcurrentHashMap()

    // 添加路由表
    fun addRuleTable(rule: Rule, clazz: KClass<*>): Router {
        ruleTable[rule] = clazz.java
        return this
    }

    // 添加路由表
    fun addRuleTable(rule: Rule, clazz: Class<*>): Router {
        ruleTable[rule] = clazz
        return this
    }

    // 防火墙
    fun addFirewall(firewall: Firewall): Router {
        FirewallManager.addFirewall(firewall)
        return this
    }

    // 添加实例创建器
    fun addInstanceCreate(predicate: (Class<*>) -> Boolean, create: InstanceCreate): Router {
        InstanceCreateManager.addCreate(predicate, create)
        return this
    }

    // 打开界面:
    fun on(uri: String): Nav {
        // Keys are scanned in ConcurrentHashMap order, so when several rules match a uri, which
        // one wins is not fixed.
        val rule = ruleTable.keys.firstOrNull {
            it.isMatch(uri)
        }
        val bundle = Bundle()
        return if (rule != null) {
            rule.putParameterToBundle(uri, bundle)
            // The matched rule's path, not the raw uri, is stored under EXTRAS_KEY_PATH;
            // FirewallManager.isBlock passes it to the firewalls.
            bundle.putString(EXTRAS_KEY_PATH, rule.path)

            val c = ruleTable[rule]!!
            Nav(
                c,
                Intent(ContextHolder.get(), c),
                bundle
            )
        } else {
            // With no matching rule, the Nav targets Unit with the shared empty intent and a
            // bundle that has no path.
            Nav(Unit::class.java, INTENT_EMPTY, bundle)
        }
    }

    // 打开界面:
    fun on(clazz: KClass<*>): Nav {
        return Nav(
            clazz.java,
            Intent(ContextHolder.get(), clazz.java),
            Bundle()
        )
    }

    // 打开界面:
    fun on(clazz: Class<*>): Nav {
        return Nav(
            clazz,
            Intent(ContextHolder.get(), clazz),
            Bundle()
        )
    }

    // 打开界面:
    fun on(intent: Intent): Nav {
        return Nav(Unit::class.java, intent, Bundle())
    }

    // 打开界面:
    fun onPackageName(packageName: String): Nav {
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // entry.
        val launchIntentForPackage = ContextHolder.get().packageManager.getLaunchIntentForPackage(packageName)
        if (launchIntentForPackage != null) {
            return Nav(Unit::class.java, launchIntentForPackage, Bundle())
        }
        return Nav(Unit::class.java, INTENT_EMPTY, Bundle())
    }

    // 全局转场动画
    fun setGlobalActivityAnimation(enterAnim: Int, exitAnim: Int): Router {
        Nav.defaultEnterAnim = enterAnim

        Nav.defaultExitAnim = exitAnim

        return this
    }
}

/**
 * Each returns "" when no EXTRAS_KEY_PATH value is stored.
 */
fun Bundle.getRoutePath() = getString(Router.EXTRAS_KEY_PATH, "")
fun Intent.getRoutePath() = getStringExtra(Router.EXTRAS_KEY_PATH) ?: ""
fun Activity.getRoutePath() = intent.getRoutePath()
/**
 * A Fragment with null arguments also yields "".
 */
fun Fragment.getRoutePath() = arguments?.getRoutePath() ?: ""
