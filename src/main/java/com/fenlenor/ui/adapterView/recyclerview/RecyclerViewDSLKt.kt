/*
 * Extension functions here build RecyclerViews in the Anko layout DSL and configure them through
 * their adapter. The linearRecyclerView and gridRecyclerView builders make the view, install a
 * layout manager and a DSLRecyclerViewAdapter, run the caller's init block, and then bind a data
 * source so that each new collection value is passed to the adapter's setData. The configuration
 * helpers (divider, headView, dataView, bindView and the rest) act on whatever adapter is already
 * set. Most of them quietly do nothing unless it is a RecyclerViewAdapter or
 * DSLRecyclerViewAdapter, so they only take effect inside init or later.
 */
package com.fenlenor.ui.adapterView.recyclerview

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewManager
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenlenor.dataBinding.DataBindingBuilder
import com.fenlenor.dataBinding.DataBindingComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.recyclerview.v7._RecyclerView
import org.jetbrains.anko.recyclerview.v7.recyclerView
import kotlin.reflect.KProperty

/**
 * RecyclerView DSL 扩展
 */


/**
 * 设置分割线
 */
public fun RecyclerView.divider(init: DividerBuilder.() -> Unit){
    // A fresh builder on every call, so repeated divider blocks do not share settings; build
    // receives the RecyclerView and applies the result to it.
    val builder = DividerBuilder()
    builder.init()
    builder.build(this)
}



/**
 * 设置头部
 * 头部只支持View
 * 注意：
 *          只有 adapter 是 RecyclerViewAdapter 时才会生效
 */
public fun RecyclerView.headView(init: AnkoContext<Context>.() -> View){
    (adapter as? RecyclerViewAdapter<Any>)?.addHeadView(0, AnkoContext.create(this.context).init())
}
/**
 * 设置尾部
 * 尾部只支持View
 * 注意：
 *          只有 adapter 是 RecyclerViewAdapter 时才会生效
 */
public fun RecyclerView.footView(init: AnkoContext<Context>.()-> View){
    (adapter as? RecyclerViewAdapter<Any>)?.addFootView(0, AnkoContext.create(this.context).init())
}



/**
 * 创建itemView
 *  注意：
 *          只有 adapter 是 DSLRecyclerViewAdapter 时才会生效
 */
public fun RecyclerView.dataView(init: AnkoContext<Context>.(Class<*>) -> View){
    val adapter = this.adapter
    // A smart cast on a local copy, because the adapter property could change between the check
    // and the assignment; any other adapter type leaves the call with no effect.
    if (adapter is DSLRecyclerViewAdapter<*>)
        // The factory gets the item's Class, so one adapter can create a different view for each
        // item type.
        adapter.viewFactory = init
}


/**
 * 设置数据加载监听
 *
 * @receiver [RecyclerView]
 */
public fun RecyclerView.onDataLoadListener(body: (all: Int, index: Int) -> Unit){
    (adapter as? RecyclerViewAdapter<Any>)?.setOnDataLoadListener(body)
}


/**
 * 加载占位符监听
 *
 * @receiver [RecyclerView]
 */
public fun RecyclerView.onPlaceholderLoadListener(body: (type: Boolean, position: Int) -> Unit){
    (adapter as? RecyclerViewAdapter<Any>)?.setOnPlaceholderLoadListener(body)
}



/**
 * 对数据进行判断
 */
@Suppress("UNCHECKED_CAST")
public fun <T : Any> RecyclerView.areItemsTheSame(body: (T, T) -> Boolean){
    (adapter as? RecyclerViewAdapter<Any>)?.areItemsTheSame = body as (Any?, Any?) -> Boolean
}

/**
 * Like areItemsTheSame, the cast is unchecked: nothing tests at assignment that T matches the
 * adapter's items.
 */
@Suppress("UNCHECKED_CAST")
public fun <T : Any> RecyclerView.areContentsTheSame(body: (T, T) -> Boolean){
    (adapter as? RecyclerViewAdapter<Any>)?.areContentsTheSame = body as (Any?, Any?) -> Boolean
}



/**
 * 设置当数据为空时显示占位符
 */
public fun RecyclerView.showPlaceholderWhenDataIsEmpty(isShow: Boolean){
    (adapter as? RecyclerViewAdapter<Any>)?.also {
        // The flag is stored on the adapter.
        it.showPlaceholderWhenDataIsEmpty = isShow
        // A full refresh follows so the placeholder appears or disappears at once instead of
        // waiting for the next data change.
        it.notifyDataSetChanged()
    }
}




public fun RecyclerView.group(init: GroupBuilder.() -> Unit){
    // The builder keeps the RecyclerView, so build can act on it after init has filled in the
    // builder.
    val builder = GroupBuilder(this)
    builder.init()
    builder.build()
}

/**
 * The cast to DSLRecyclerViewAdapter<T> is not checked against the adapter's real item type, so T
 * must match the type used when the adapter was created.
 */
@Suppress("UNCHECKED_CAST")
public fun <T : Any> RecyclerView.bindView(body: View.(T, Int) -> Unit) {
    (this.adapter as? DSLRecyclerViewAdapter<T>)?.bindView = body
}

public fun RecyclerView.noItemAnimator(){
    // With a null animator, item inserts, removals and changes are drawn without animation.
    itemAnimator = null
}



/**
 * 设置线性布局管理器和 DSLRecyclerViewAdapter，然后依次执行 init 和 bind
 */
public inline fun <T : Any> RecyclerView.linearInitAdapter(vertical: Boolean, init : RecyclerView.() -> Unit, bind: () -> Unit){
    // When the view is detached from its window, the manager recycles its children into the pool
    // instead of keeping them attached.
    layoutManager = object : LinearLayoutManager(context, if (vertical) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL, false) {}.apply { this.setRecycleChildrenOnDetach(true) }
    // The default factory makes an empty View, so items render blank until dataView replaces
    // viewFactory.
    adapter = DSLRecyclerViewAdapter<T>(viewFactory = { View(ctx) })
    // init runs after the layout manager and adapter are set, because the helpers above cast the
    // current adapter and would be ignored before this point.
    this.init()
    // bind runs last, so the data is connected only after init has set the view factory and
    // bindView.
    bind()
}

@Suppress("UNCHECKED_CAST")
public fun <T : Any, VM : Any> DataBindingComponent.ViewModelToViewComponent<_RecyclerView, VM>.recyclerViewData(){
    // The bound value must be a non-null collection, since the cast to Collection<T> does not
    // accept null; if the view's adapter is not a DSLRecyclerViewAdapter, the value is dropped.
    viewSetter { view: _RecyclerView, data: Any? -> (view.adapter as? DSLRecyclerViewAdapter<T>)?.setData(data as Collection<T>) }
}




/////////////////////////////     ↓LinearLayout
public inline fun <T : Any> ViewManager.linearRecyclerView(vertical: Boolean, data: LiveData<out Collection<T>>, crossinline init: RecyclerView.() -> Unit): RecyclerView =
    recyclerView {
        // Inside recyclerView the receiver is the new _RecyclerView, so this refers to the view
        // being built, not the ViewManager.
        linearInitAdapter<T>(vertical, init) {
            // Here the LiveData object itself is the bound source, and its runtime class is passed
            // alongside it.
            DataBindingBuilder(this, data.javaClass, data).toView {
                // The LiveData is also the connected key, so its own values are sent to setData.
                connect(data) { recyclerViewData<T, LiveData<out Collection<T>>>() }
            }
        }
    }

/**
 * This variant binds a given view model instance and watches one of its properties, given as a
 * KProperty.
 */
public inline fun <T : Any, VM: Any> ViewManager.linearRecyclerView(vertical: Boolean, viewModel: VM, data: KProperty<*>, init: RecyclerView.() -> Unit = {}): RecyclerView =
    recyclerView {
        linearInitAdapter<T>(vertical, init) {
            // The instance's runtime class and the instance itself describe the source whose
            // property is connected.
            DataBindingBuilder(this, viewModel.javaClass, viewModel).toView {
                connect(data) { recyclerViewData<T, VM>() }
            }
        }
    }

/**
 * VM is reified so its class can be read here; no instance is passed.
 */
public inline fun <T : Any, reified VM: Any> ViewManager.linearRecyclerView(vertical: Boolean, data: KProperty<*>, init: RecyclerView.() -> Unit = {}): RecyclerView =
    recyclerView {
        linearInitAdapter<T>(vertical, init) {
            // The source instance is null, and only VM's class is given to the builder.
            DataBindingBuilder(this, VM::class.java, null).toView {
                connect(data) { recyclerViewData<T, VM>() }
            }
        }
    }


////////////////////////            ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓ Activity ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓
public inline fun <T : Any> Activity.linearRecyclerView(vertical: Boolean, data: LiveData<out Collection<T>>, crossinline init: RecyclerView.() -> Unit): RecyclerView =
    recyclerView {
        // The Activity overloads match the ViewManager ones line for line; only the receiver that
        // recyclerView attaches to is different.
        linearInitAdapter<T>(vertical, init) {
            DataBindingBuilder(this, data.javaClass, data).toView {
                connect(data) { recyclerViewData<T, LiveData<out Collection<T>>>() }
            }
        }
    }

public inline fun <T : Any, VM: Any> Activity.linearRecyclerView(vertical: Boolean, viewModel: VM, data: KProperty<*>, init: RecyclerView.() -> Unit = { }): RecyclerView =
    recyclerView {
        linearInitAdapter<T>(vertical, init) {
            DataBindingBuilder(this, viewModel.javaClass, viewModel).toView {
                connect(data) { recyclerViewData<T, VM>() }
            }
        }
    }

public inline fun <T : Any, reified VM: Any> Activity.linearRecyclerView(vertical: Boolean, data: KProperty<*>, init: RecyclerView.() -> Unit = { }): RecyclerView =
    recyclerView {
        linearInitAdapter<T>(vertical, init) {
            DataBindingBuilder(this, VM::class.java, null).toView {
                connect(data) { recyclerViewData<T, VM>() }
            }
        }
    }

//=======================Context==============================
public inline fun <T : Any> Context.linearRecyclerView(vertical: Boolean, data: LiveData<out Collection<T>>, crossinline init: RecyclerView.() -> Unit): RecyclerView =
    recyclerView {
        // The Context overloads follow the same three forms: a LiveData source, a view model
        // instance with a property, or a view model class with a property.
        linearInitAdapter<T>(vertical, init) {
            DataBindingBuilder(this, data.javaClass, data).toView {
                connect(data) { recyclerViewData<T, LiveData<out Collection<T>>>() }
            }
        }
    }

public inline fun <T : Any, VM: Any> Context.linearRecyclerView(vertical: Boolean, viewModel: VM, data: KProperty<*>, init: RecyclerView.() -> Unit = { }): RecyclerView =
    recyclerView {
        linearInitAdapter<T>(vertical, init) {
            DataBindingBuilder(this, viewModel.javaClass, viewModel).toView {
                connect(data) { recyclerViewData<T, VM>() }
            }
        }
    }

public inline fun <T : Any, reified VM: Any> Context.linearRecyclerView(vertical: Boolean, data: KProperty<*>, init: RecyclerView.() -> Unit = { }): RecyclerView =
    recyclerView {
        linearInitAdapter<T>(vertical, init) {
            DataBindingBuilder(this, VM::class.java, null).toView {
                connect(data) { recyclerViewData<T, VM>() }
            }
        }
    }


/////////////////////////////     ↓GridLayout     ↓↓↓↓↓↓↓↓
/**
 * 设置网格布局管理器和 DSLRecyclerViewAdapter，然后依次执行 init 和 bind
 */
public inline fun <T : Any> RecyclerView.gridInitAdapter(spanCount: Int, vertical: Boolean, init : RecyclerView.() -> Unit, bind: () -> Unit){
    // spanCount counts columns when vertical and rows when horizontal; GridLayoutManager rejects a
    // value below 1. For example, spanCount 3 with vertical true lays items out three per row.
    layoutManager = object : GridLayoutManager(context, spanCount, if (vertical) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL, false) {}.apply { this.setRecycleChildrenOnDetach(true) }
    // The same placeholder factory as the linear case; dataView must replace it.
    adapter = DSLRecyclerViewAdapter<T>(viewFactory = { View(ctx) })
    // The same order applies as in linearInitAdapter: configure, then bind.
    this.init()
    // Binding last means the first collection reaches an adapter that is already configured.
    bind()
}


/**
 * These grid builders copy the linear ones, with spanCount passed through to gridInitAdapter.
 */
public inline fun <T : Any> ViewManager.gridRecyclerView(spanCount: Int, vertical: Boolean, data: LiveData<out Collection<T>>, crossinline init: RecyclerView.() -> Unit): RecyclerView =
    recyclerView {
        gridInitAdapter<T>(spanCount, vertical, init) {
            DataBindingBuilder(this, data.javaClass, data).toView {
                connect(data) { recyclerViewData<T, LiveData<out Collection<T>>>() }
            }
        }
    }

/**
 * The reified VM variant passes a class but no instance, like its linear counterpart.
 */
public inline fun <T : Any, reified VM: Any> ViewManager.gridRecyclerView(spanCount: Int, vertical: Boolean, data: KProperty<*>, init: RecyclerView.() -> Unit): RecyclerView =
    recyclerView {
        gridInitAdapter<T>(spanCount, vertical, init) {
            DataBindingBuilder(this, VM::class.java, null).toView {
                connect(data) { recyclerViewData<T, VM>() }
            }
        }
    }

public inline fun <T : Any, VM: Any> ViewManager.gridRecyclerView(spanCount: Int, vertical: Boolean, viewModel: VM, data: KProperty<*>, init: RecyclerView.() -> Unit): RecyclerView =
    recyclerView {
        gridInitAdapter<T>(spanCount, vertical, init) {
            DataBindingBuilder(this, viewModel.javaClass, viewModel).toView {
                connect(data) { recyclerViewData<T, VM>() }
            }
        }
    }

/**
 * The Context grid overloads repeat the ViewManager set for a Context receiver.
 */
public inline fun <T : Any> Context.gridRecyclerView(spanCount: Int, vertical: Boolean, data: LiveData<out Collection<T>>, crossinline init: RecyclerView.() -> Unit): RecyclerView =
    recyclerView {
        gridInitAdapter<T>(spanCount, vertical, init) {
            DataBindingBuilder(this, data.javaClass, data).toView {
                connect(data) { recyclerViewData<T, LiveData<out Collection<T>>>() }
            }
        }
    }

public inline fun <T : Any, reified VM: Any> Context.gridRecyclerView(spanCount: Int, vertical: Boolean, data: KProperty<*>, init: RecyclerView.() -> Unit): RecyclerView =
    recyclerView {
        gridInitAdapter<T>(spanCount, vertical, init) {
            DataBindingBuilder(this, VM::class.java, null).toView {
                connect(data) { recyclerViewData<T, VM>() }
            }
        }
    }

public inline fun <T : Any, VM: Any> Context.gridRecyclerView(spanCount: Int, vertical: Boolean, viewModel: VM, data: KProperty<*>, init: RecyclerView.() -> Unit): RecyclerView =
    recyclerView {
        gridInitAdapter<T>(spanCount, vertical, init) {
            DataBindingBuilder(this, viewModel.javaClass, viewModel).toView {
                connect(data) { recyclerViewData<T, VM>() }
            }
        }
    }


//========================== Activity ================================
public inline fun <T : Any> Activity.gridRecyclerView(spanCount: Int, vertical: Boolean, data: LiveData<out Collection<T>>, crossinline init: RecyclerView.() -> Unit): RecyclerView =
    recyclerView {
        gridInitAdapter<T>(spanCount, vertical, init) {
            DataBindingBuilder(this, data.javaClass, data).toView {
                connect(data) { recyclerViewData<T, LiveData<out Collection<T>>>() }
            }
        }
    }

public inline fun <T : Any, VM: Any> Activity.gridRecyclerView(spanCount: Int, vertical: Boolean, viewModel: VM, data: KProperty<*>, init: RecyclerView.() -> Unit): RecyclerView =
    recyclerView {
        gridInitAdapter<T>(spanCount, vertical, init) {
            DataBindingBuilder(this, viewModel.javaClass, viewModel).toView {
                connect(data) { recyclerViewData<T, VM>() }
            }
        }
    }

/**
 * As in the other reified variants, only VM's class and the property describe the data source.
 */
public inline fun <T : Any, reified VM: Any> Activity.gridRecyclerView(spanCount: Int, vertical: Boolean, data: KProperty<*>, init: RecyclerView.() -> Unit): RecyclerView =
    recyclerView {
        gridInitAdapter<T>(spanCount, vertical, init) {
            DataBindingBuilder(this, VM::class.java, null).toView {
                connect(data) { recyclerViewData<T, VM>() }
            }
        }
    }
