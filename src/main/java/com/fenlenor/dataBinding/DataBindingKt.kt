package com.fenlenor.dataBinding

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenlenor.dataBinding.DataBindingComponent.ViewModelToViewComponent
import com.fenlenor.dataBinding.DataBindingComponent.ViewToViewModelComponent
import kotlin.reflect.KFunction
import kotlin.reflect.KProperty

/**
 * Nothing names the bound attribute to connect; the overloads in this file differ only in name and
 * in the view type they accept. An empty moreLiveData binds a single source.
 */
fun<V: View, VM> ViewModelToViewComponentBuilder<V, VM>.focus(
    liveData: LiveData<*>,
    vararg moreLiveData: LiveData<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(liveData, moreLiveData = *moreLiveData, handlerWrapper = { init() })

/**
 * The extra references are spread on unchanged, so their order and any duplicates reach connect as
 * given.
 */
fun<V: View, VM> ViewModelToViewComponentBuilder<V, VM>.focus(
    propertyRef: KProperty<*>,
    vararg morePropertyRef: KProperty<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(propertyRef, moreKProperties = *morePropertyRef, handlerWrapper = { init() })

/**
 * Binds to the ViewModel itself instead of one of its properties.
 */
fun<V: View, VM> ViewModelToViewComponentBuilder<V, VM>.focus(
   init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = { init() })


/**
 * Only one writable target is accepted, a MutableLiveData, so the view-to-ViewModel direction has
 * no vararg of extra sources.
 */
fun<V: View, VM, Property> ViewToViewModelComponentBuilder<V, VM>.focus(
    liveData: MutableLiveData<Property>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect(liveData, handlerWrapper = { init() })

/**
 * Property appears in no parameter type, so it cannot be inferred; callers must give it
 * explicitly, as focus<V, VM, String>(ref). The same holds for the selected, enabled and clickable
 * overloads taking KProperty<*>.
 */
fun<V: View, VM, Property> ViewToViewModelComponentBuilder<V, VM>.focus(
    propertyRef: KProperty<*>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect(propertyRef, handlerWrapper = { init() })

fun<V: View, VM> ViewToViewModelComponentBuilder<V, VM>.focus(
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = { init() })





/**
 * The init lambda is not run here; the wrapper runs it with the component as receiver, only when
 * connect invokes it. Leaving init out passes an empty block.
 */
fun<V: View, VM> ViewModelToViewComponentBuilder<V, VM>.selected(
    liveData: LiveData<*>,
    vararg moreLiveData: LiveData<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(liveData, moreLiveData = *moreLiveData, handlerWrapper = { init() })



fun<V: View, VM> ViewModelToViewComponentBuilder<V, VM>.selected(
    propertyRef: KProperty<*>,
    vararg morePropertyRef: KProperty<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(propertyRef, moreKProperties = *morePropertyRef, handlerWrapper = { init() })

fun<V: View, VM> ViewModelToViewComponentBuilder<V, VM>.selected(
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = { init() })




fun<V: View, VM, Property> ViewToViewModelComponentBuilder<V, VM>.selected(
    liveData: MutableLiveData<Property>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect(liveData, handlerWrapper = { init() })


fun<V: View, VM, Property> ViewToViewModelComponentBuilder<V, VM>.selected(
    propertyRef: KProperty<*>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect(propertyRef, handlerWrapper = { init() })


fun<V: View, VM> ViewToViewModelComponentBuilder<V, VM>.selected(
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = { init() })


//enabled
fun<V: View, VM> ViewModelToViewComponentBuilder<V, VM>.enabled(
    liveData: LiveData<*>,
    vararg moreLiveData: LiveData<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(liveData, moreLiveData = *moreLiveData, handlerWrapper = { init() })


fun<V: View, VM> ViewModelToViewComponentBuilder<V, VM>.enabled(
    propertyRef: KProperty<*>,
    vararg morePropertyRef: KProperty<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(propertyRef, moreKProperties = *morePropertyRef, handlerWrapper = { init() })


fun<V: View, VM> ViewModelToViewComponentBuilder<V, VM>.enabled(
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = { init() })

fun<V: View, VM, Property> ViewToViewModelComponentBuilder<V, VM>.enabled(
    liveData: MutableLiveData<Property>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect(liveData, handlerWrapper = { init() })


fun<V: View, VM, Property> ViewToViewModelComponentBuilder<V, VM>.enabled(
    propertyRef: KProperty<*>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect(propertyRef, handlerWrapper = { init() })


fun<V: View, VM> ViewToViewModelComponentBuilder<V, VM>.enabled(
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = { init() })


//clickable
fun<V: View, VM> ViewModelToViewComponentBuilder<V, VM>.clickable(
    liveData: LiveData<*>,
    vararg moreLiveData: LiveData<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(liveData, moreLiveData = *moreLiveData, handlerWrapper = { init() })

fun<V: View, VM> ViewModelToViewComponentBuilder<V, VM>.clickable(
    propertyRef: KProperty<*>,
    vararg morePropertyRef: KProperty<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(propertyRef, moreKProperties = *morePropertyRef, handlerWrapper = { init() })


fun<V: View, VM> ViewModelToViewComponentBuilder<V, VM>.clickable(
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = { init() })

fun<V: View, VM, Property> ViewToViewModelComponentBuilder<V, VM>.clickable(
    liveData: MutableLiveData<Property>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect(liveData, handlerWrapper = { init() })


fun<V: View, VM, Property> ViewToViewModelComponentBuilder<V, VM>.clickable(
    propertyRef: KProperty<*>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect(propertyRef, handlerWrapper = { init() })


fun<V: View, VM> ViewToViewModelComponentBuilder<V, VM>.clickable(
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = { init() })


//visibility
fun<V: View, VM> ViewModelToViewComponentBuilder<V, VM>.visibility(
    liveData: LiveData<*>,
    vararg moreLiveData: LiveData<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(liveData, moreLiveData = *moreLiveData, handlerWrapper = { init() })


fun<V: View, VM> ViewModelToViewComponentBuilder<V, VM>.visibility(
    propertyRef: KProperty<*>,
    vararg morePropertyRef: KProperty<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) =
    connect(
        propertyRef,
        moreKProperties = *morePropertyRef,
        handlerWrapper = { init() }
    )

fun<V: View, VM> ViewModelToViewComponentBuilder<V, VM>.visibility(
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = { init() })


fun<V: View, VM, Property> ViewToViewModelComponentBuilder<V, VM>.visibility(
    liveData: MutableLiveData<Property>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect(liveData, handlerWrapper = { init() })



/**
 * Unlike the focus, selected, enabled and clickable overloads, this one takes KProperty<Property>,
 * so Property is inferred from the reference.
 */
fun<V: View, VM, Property> ViewToViewModelComponentBuilder<V, VM>.visibility(
    propertyRef: KProperty<Property>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect(propertyRef, handlerWrapper = { init() })


fun<V: View, VM> ViewToViewModelComponentBuilder<V, VM>.visibility(
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = { init() })

//checked
fun<V: CompoundButton, VM> ViewModelToViewComponentBuilder<V, VM>.checked(
    liveData: LiveData<*>,
    vararg moreLiveData: LiveData<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(liveData, moreLiveData = *moreLiveData, handlerWrapper = { init() })


/**
 * Bounded to CompoundButton, so checked cannot be bound on a plain View.
 */
fun<V: CompoundButton, VM> ViewModelToViewComponentBuilder<V, VM>.checked(
    propertyRef: KProperty<*>,
    vararg morePropertyRef: KProperty<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) =
    connect(
        propertyRef,
        moreKProperties = *morePropertyRef,
        handlerWrapper = { init() }
    )

fun<V: CompoundButton, VM> ViewModelToViewComponentBuilder<V, VM>.checked(
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = { init() })


/**
 * As with the other view-to-ViewModel overloads, the change is written into this MutableLiveData,
 * so a read-only LiveData does not compile here.
 */
fun<V: CompoundButton, VM, Property> ViewToViewModelComponentBuilder<V, VM>.checked(
    liveData: MutableLiveData<Property>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect(liveData, handlerWrapper = { init() })



fun<V: CompoundButton, VM, Property> ViewToViewModelComponentBuilder<V, VM>.checked(
    propertyRef: KProperty<Property>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect(propertyRef, handlerWrapper = { init() })


fun<V: CompoundButton, VM> ViewToViewModelComponentBuilder<V, VM>.checked(
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = { init() })


//text
fun<V: TextView, VM> ViewModelToViewComponentBuilder<V, VM>.text(
    liveData: LiveData<*>,
    vararg moreLiveData: LiveData<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(liveData, moreLiveData = *moreLiveData, handlerWrapper = { init() })


/**
 * Bounded to TextView, like textColor and textColorStateList.
 */
fun<V: TextView, VM> ViewModelToViewComponentBuilder<V, VM>.text(
    propertyRef: KProperty<*>,
    vararg morePropertyRef: KProperty<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(propertyRef, moreKProperties = *morePropertyRef, handlerWrapper = { init() })

fun<V: TextView, VM> ViewModelToViewComponentBuilder<V, VM>.text(
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = { init() })


fun<V: TextView, VM, Property> ViewToViewModelComponentBuilder<V, VM>.text(
    liveData: MutableLiveData<Property>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect(liveData, handlerWrapper = { init() })



fun<V: TextView, VM, Property> ViewToViewModelComponentBuilder<V, VM>.text(
    propertyRef: KProperty<Property>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect(propertyRef, handlerWrapper = { init() })


fun<V: TextView, VM> ViewToViewModelComponentBuilder<V, VM>.text(
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = { init() })

//textColor
fun<V: TextView, VM> ViewModelToViewComponentBuilder<V, VM>.textColor(
    liveData: LiveData<*>,
    vararg moreLiveData: LiveData<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(liveData, moreLiveData = *moreLiveData, handlerWrapper = { init() })


/**
 * textColor has ViewModel-to-view overloads only; no view-to-ViewModel textColor exists in this
 * file.
 */
fun<V: TextView, VM> ViewModelToViewComponentBuilder<V, VM>.textColor(
    propertyRef: KProperty<*>,
    vararg morePropertyRef: KProperty<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(propertyRef, moreKProperties = *morePropertyRef, handlerWrapper = { init() })

fun<V: TextView, VM> ViewModelToViewComponentBuilder<V, VM>.textColor(
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = { init() })

//textColorStateList
fun<V: TextView, VM> ViewModelToViewComponentBuilder<V, VM>.textColorStateList(
    liveData: LiveData<*>,
    vararg moreLiveData: LiveData<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(liveData, moreLiveData = *moreLiveData, handlerWrapper = { init() })


/**
 * As with textColor, only the ViewModel-to-view direction is declared.
 */
fun<V: TextView, VM> ViewModelToViewComponentBuilder<V, VM>.textColorStateList(
    propertyRef: KProperty<*>,
    vararg morePropertyRef: KProperty<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(propertyRef, moreKProperties = *morePropertyRef, handlerWrapper = { init() })

fun<V: TextView, VM> ViewModelToViewComponentBuilder<V, VM>.textColorStateList(
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = { init() })

//onClick



fun<V: View, VM> DataBindingBuilder<V,VM>.onClick(method: KFunction<Unit>) =
    toCommand {
        // The stream is built from the bound view passed as the lambda argument.
        commandObservable { it.clicks() }
        // method must return Unit; how its parameters are matched is left to commandHandler.
        commandHandler(method)
    }


/**
 * Same as onClick, but fed by long clicks on the view.
 */
fun<V: View, VM> DataBindingBuilder<V,VM>.onLongClick(method: KFunction<Unit>) =
    toCommand {
        commandObservable { it.longClicks() }
        commandHandler(method)
    }


/**
 * Takes clicks on any compound drawable of the TextView; the four variants below each take one
 * side.
 */
fun<V: TextView, VM> DataBindingBuilder<V,VM>.onClickWithCompoundDrawable(method: KFunction<Unit>) =
    toCommand {
        commandObservable { it.compoundDrawableClicks() }
        commandHandler(method)
    }


/**
 * Start follows the layout direction, so in right-to-left text it is the right side.
 */
fun<V: TextView, VM> DataBindingBuilder<V,VM>.onClickCompoundDrawableStart(method: KFunction<Unit>) =
    toCommand {
        commandObservable { it.compoundDrawableStartClicks() }
        commandHandler(method)
    }

/**
 * Only clicks on the top drawable reach method.
 */
fun<V: TextView, VM> DataBindingBuilder<V,VM>.onClickCompoundDrawableTop(method: KFunction<Unit>) =
    toCommand {
        commandObservable { it.compoundDrawableTopClicks() }
        commandHandler(method)
    }


/**
 * End follows the layout direction, so in right-to-left text it is the left side.
 */
fun<V: TextView, VM> DataBindingBuilder<V,VM>.onClickCompoundDrawableEnd(method: KFunction<Unit>) =
    toCommand {
        commandObservable { it.compoundDrawableEndClicks() }
        commandHandler(method)
    }


/**
 * Only clicks on the bottom drawable reach method.
 */
fun<V: TextView, VM> DataBindingBuilder<V,VM>.onClickCompoundDrawableBottom(method: KFunction<Unit>) =
    toCommand {
        commandObservable { it.compoundDrawableBottomClicks() }
        commandHandler(method)
    }
