package com.garrolia.xintent

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable
import kotlin.reflect.KClass

/**
 * Carries extras by position: each one is stored under "XIntent_<index>" in the order put, and is
 * read back by its class (the first extra of that class, or the index-th one) or as a list.
 */
class XIntent(val intent: Intent) {

    /** Appends the extras after those the intent already holds; gives the intent back. */
    fun putSerializableExtra(vararg extras: Serializable?): Intent {
        var index = extras().size
        extras.forEach { intent.putExtra(KEY + index++, it) }
        return intent
    }

    fun extras(): List<Any?> {
        val list = mutableListOf<Any?>()
        while (intent.hasExtra(KEY + list.size)) list.add(intent.getSerializableExtra(KEY + list.size))
        return list
    }

    fun <T : Any> readExtra(cls: Class<T>): T? = readExtra(cls, null)

    fun <T : Any> readExtra(cls: Class<T>, default: T?): T? = readSerializableExtra(intent, cls, default)

    inline fun <reified T> readExtra(): T? = extras().firstOrNull { it != null && it is T } as T?

    inline fun <reified T> readExtra(default: T): T = readExtra<T>() ?: default

    inline fun <reified T> readExtraList(): List<T>? = readList(extras()) { it is T }

    companion object {
        const val KEY = "XIntent_"

        fun with(activity: Activity) = XIntent(activity.intent)

        fun with(intent: Intent) = XIntent(intent)

        fun with() = XIntent(Intent())

        fun startActivity(context: Context, cls: KClass<*>, vararg extras: Serializable?) =
            startActivity(context, cls.java, *extras)

        fun startActivity(context: Context, cls: Class<*>, vararg extras: Serializable?) {
            val intent = Intent(context, cls)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(putSerializableExtra(intent, *extras))
        }

        fun putSerializableExtra(intent: Intent, vararg extras: Serializable?) =
            XIntent(intent).putSerializableExtra(*extras)

        @JvmName("putSerializableExtraTo")
        fun Intent.putSerializableExtra(vararg extras: Serializable?) = XIntent(this).putSerializableExtra(*extras)

        fun <T : Any> readSerializableExtra(activity: Activity, cls: Class<T>, default: T? = null): T? =
            readSerializableExtra(activity.intent, cls, default)

        fun <T : Any> readSerializableExtra(intent: Intent, cls: Class<T>, default: T? = null): T? =
            readSerializableExtra(intent, cls, 0) ?: default

        /** The index-th extra that is an instance of cls (a primitive class matches its box). */
        fun <T : Any> readSerializableExtra(intent: Intent, cls: Class<T>, index: Int): T? {
            val type = cls.kotlin.javaObjectType
            return XIntent(intent).extras().filter { type.isInstance(it) }.getOrNull(index) as T?
        }

        fun <T> readSerializableExtraList(activity: Activity, cls: Class<T>): MutableList<T>? =
            readList(XIntent(activity.intent).extras()) { cls.isInstance(it) }

        /**
         * The first list (or array) extra whose items all pass test, preferring one with items, so
         * that an empty list does not stand for a filled one of another type.
         */
        fun <T> readList(extras: List<Any?>, test: (Any?) -> Boolean): MutableList<T>? {
            val lists = extras.mapNotNull { if (it is Array<*>) it.toMutableList() else it as? MutableList<*> ?: (it as? List<*>)?.toMutableList() }
                .filter { it.all(test) }
            return (lists.firstOrNull { it.isNotEmpty() } ?: lists.firstOrNull()) as MutableList<T>?
        }
    }
}

fun Intent.putSerializableExtra(vararg extras: Serializable?) = XIntent(this).putSerializableExtra(*extras)

inline fun <reified T> Intent.readExtra(): T = XIntent(this).readExtra<T>() as T

inline fun <reified T> Activity.readExtra(): T = intent.readExtra()

inline fun <reified T> Intent.readExtraList(): List<T> = XIntent(this).readExtraList<T>() as List<T>

/** The list extra whose items are all instances of cls. */
fun <T> Activity.readExtraList(cls: Class<*>): List<T> = XIntent.readList<T>(XIntent(intent).extras()) { cls.isInstance(it) }!!

fun Context.startActivity(cls: KClass<*>, vararg extras: Serializable?) = XIntent.startActivity(this, cls, *extras)

@JvmName("startActivityOf")
fun startActivity(context: Context, cls: KClass<*>, vararg extras: Serializable?) =
    XIntent.startActivity(context, cls, *extras)
