// Stands in for Anko (org.jetbrains.anko), which no registry serves: only the members the project calls.
package org.jetbrains.anko.recyclerview.v7

import android.app.Activity
import android.content.Context
import android.view.ViewManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.custom.ankoView

open class _RecyclerView(ctx: Context) : RecyclerView(ctx)

inline fun ViewManager.recyclerView(init: _RecyclerView.() -> Unit): RecyclerView = ankoView({ _RecyclerView(it) }, 0, init)

inline fun Context.recyclerView(init: _RecyclerView.() -> Unit): RecyclerView = ankoView({ _RecyclerView(it) }, 0, init)

inline fun Activity.recyclerView(init: _RecyclerView.() -> Unit): RecyclerView = ankoView({ _RecyclerView(it) }, 0, init)
