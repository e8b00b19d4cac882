/*
 * Declares a binding DSL of extension functions, each attaching one view attribute or one click
 * command to a view. Attribute functions on ViewModelToViewComponentBuilder take one or more
 * LiveData, one or more property references, or no source, and pass them to connect or
 * connectViewModelSelf with an attribute-specific connector built around the caller's init block.
 * Functions on ViewToViewModelComponentBuilder follow the same three shapes but accept at most one
 * source. Command functions hand toCommand a block that sets a fixed click observable and then a
 * KFunction handler.
 */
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
 * Each overload connects through its attribute's connector, which installs the view setter or
 * observable before init runs. An empty moreLiveData binds a single source.
 */
fun<V: View, VM: Any> ViewModelToViewComponentBuilder<V, VM>.focus(
    liveData: LiveData<*>,
    vararg moreLiveData: LiveData<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(liveData, moreLiveData = *moreLiveData, handlerWrapper = FocusConnector(init))

/**
 * Property-reference form of focus: the first reference is required, and the rest are spread with
 * * into moreKProperties. So focus(VM::a, VM::b) passes VM::a plus a one-element array. The init
 * block goes to FocusPropertyConnector, not to connect itself.
 */
fun<V: View, VM: Any> ViewModelToViewComponentBuilder<V, VM>.focus(
    propertyRef: KProperty<*>,
    vararg morePropertyRef: KProperty<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(propertyRef, moreKProperties = *morePropertyRef, handlerWrapper = FocusPropertyConnector(init))

/**
 * Form with no source: connectViewModelSelf gets only the connector, so no LiveData or property
 * reference is supplied. Because init defaults to an empty block, a bare focus() call compiles.
 */
fun<V: View, VM: Any> ViewModelToViewComponentBuilder<V, VM>.focus(
   init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = FocusViewModelToViewBlock(init))


/**
 * Overloads on ViewToViewModelComponentBuilder have no vararg, so exactly one MutableLiveData is
 * bound. Property is inferred from that LiveData's type argument.
 */
fun<V: View, VM: Any, Property> ViewToViewModelComponentBuilder<V, VM>.focus(
    liveData: MutableLiveData<Property>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect(liveData, handlerWrapper = FocusViewToViewModelConnector(init))

/**
 * propertyRef is KProperty<*>, so Property appears in no parameter and cannot be inferred from the
 * arguments. It is passed explicitly to connect<Property>, and a call must supply every type
 * argument.
 */
fun<V: View, VM: Any, Property> ViewToViewModelComponentBuilder<V, VM>.focus(
    propertyRef: KProperty<*>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect<Property>(propertyRef, handlerWrapper = FocusViewToPropertyConnector(init))

/**
 * Same no-source form as above, but for ViewToViewModelComponentBuilder; FocusViewToViewModelBlock
 * wraps init.
 */
fun<V: View, VM: Any> ViewToViewModelComponentBuilder<V, VM>.focus(
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = FocusViewToViewModelBlock(init))





/**
 * selected mirrors the six focus overloads one for one; only the connector classes differ. This
 * one wraps init in SelectedLiveDataConnector and forwards the extra LiveData via the spread
 * operator.
 */
fun<V: View, VM: Any> ViewModelToViewComponentBuilder<V, VM>.selected(
    liveData: LiveData<*>,
    vararg moreLiveData: LiveData<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(liveData, moreLiveData = *moreLiveData, handlerWrapper = SelectedLiveDataConnector(init))



/**
 * Several references can be given. For example, selected(VM::a, VM::b, VM::c) yields one required
 * reference and a two-element moreKProperties array.
 */
fun<V: View, VM: Any> ViewModelToViewComponentBuilder<V, VM>.selected(
    propertyRef: KProperty<*>,
    vararg morePropertyRef: KProperty<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(propertyRef, moreKProperties = *morePropertyRef, handlerWrapper = SelectedPropertyConnector(init))

/**
 * No-source form of selected; uses SelectedSelfConnector.
 */
fun<V: View, VM: Any> ViewModelToViewComponentBuilder<V, VM>.selected(
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = SelectedSelfConnector(init))




/**
 * Single MutableLiveData only; Property is inferred from it.
 */
fun<V: View, VM: Any, Property> ViewToViewModelComponentBuilder<V, VM>.selected(
    liveData: MutableLiveData<Property>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect(liveData, handlerWrapper = SelectedViewToLiveDataConnector(init))


/**
 * As with focus, KProperty<*> leaves Property uninferable from the arguments, so callers must
 * state the type arguments explicitly.
 */
fun<V: View, VM: Any, Property> ViewToViewModelComponentBuilder<V, VM>.selected(
    propertyRef: KProperty<*>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect<Property>(propertyRef, handlerWrapper = SelectedViewToViewModelBlock(init))


/**
 * No-source ViewToViewModel form of selected.
 */
fun<V: View, VM: Any> ViewToViewModelComponentBuilder<V, VM>.selected(
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = SelectedViewToViewModelSelfConnector(init))


//enabled
fun<V: View, VM: Any> ViewModelToViewComponentBuilder<V, VM>.enabled(
    liveData: LiveData<*>,
    vararg moreLiveData: LiveData<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(liveData, moreLiveData = *moreLiveData, handlerWrapper = EnabledConnector(init))


/**
 * enabled follows the same pattern; the property-reference form routes through
 * EnabledPropertyConnector.
 */
fun<V: View, VM: Any> ViewModelToViewComponentBuilder<V, VM>.enabled(
    propertyRef: KProperty<*>,
    vararg morePropertyRef: KProperty<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(propertyRef, moreKProperties = *morePropertyRef, handlerWrapper = EnabledPropertyConnector(init))


/**
 * No-source form: connectViewModelSelf with EnabledSelfConnector.
 */
fun<V: View, VM: Any> ViewModelToViewComponentBuilder<V, VM>.enabled(
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = EnabledSelfConnector(init))

/**
 * One MutableLiveData; the connector here is EnabledObservableConnector.
 */
fun<V: View, VM: Any, Property> ViewToViewModelComponentBuilder<V, VM>.enabled(
    liveData: MutableLiveData<Property>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect(liveData, handlerWrapper = EnabledObservableConnector(init))


/**
 * Property must be given explicitly because propertyRef is KProperty<*>.
 */
fun<V: View, VM: Any, Property> ViewToViewModelComponentBuilder<V, VM>.enabled(
    propertyRef: KProperty<*>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect<Property>(propertyRef, handlerWrapper = EnabledObservablePropertyConnector(init))


/**
 * No-source ViewToViewModel form of enabled.
 */
fun<V: View, VM: Any> ViewToViewModelComponentBuilder<V, VM>.enabled(
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = EnabledViewToViewModelConnector(init))


//clickable
fun<V: View, VM: Any> ViewModelToViewComponentBuilder<V, VM>.clickable(
    liveData: LiveData<*>,
    vararg moreLiveData: LiveData<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(liveData, moreLiveData = *moreLiveData, handlerWrapper = ClickableSetterConnector(init))

/**
 * clickable property-reference form; extra references are spread into moreKProperties as in the
 * other attributes.
 */
fun<V: View, VM: Any> ViewModelToViewComponentBuilder<V, VM>.clickable(
    propertyRef: KProperty<*>,
    vararg morePropertyRef: KProperty<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(propertyRef, moreKProperties = *morePropertyRef, handlerWrapper = ClickableSetterPropertyConnector(init))


/**
 * No-source form of clickable.
 */
fun<V: View, VM: Any> ViewModelToViewComponentBuilder<V, VM>.clickable(
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = ClickableSetterSelfConnector(init))

/**
 * Single MutableLiveData source for clickable.
 */
fun<V: View, VM: Any, Property> ViewToViewModelComponentBuilder<V, VM>.clickable(
    liveData: MutableLiveData<Property>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect(liveData, handlerWrapper = ClickableObservableConnector(init))


/**
 * Property again cannot come from KProperty<*>, so connect<Property> relies on the caller's
 * explicit type argument.
 */
fun<V: View, VM: Any, Property> ViewToViewModelComponentBuilder<V, VM>.clickable(
    propertyRef: KProperty<*>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect<Property>(propertyRef, handlerWrapper = ClickableObservablePropertyConnector(init))


/**
 * No-source ViewToViewModel form; ClickableConnectViewToViewModel wraps init.
 */
fun<V: View, VM: Any> ViewToViewModelComponentBuilder<V, VM>.clickable(
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = ClickableConnectViewToViewModel(init))


//visibility
fun<V: View, VM: Any> ViewModelToViewComponentBuilder<V, VM>.visibility(
    liveData: LiveData<*>,
    vararg moreLiveData: LiveData<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(liveData, moreLiveData = *moreLiveData, handlerWrapper = VisibilityConnector(init))


/**
 * visibility property-reference form; it only differs from the others in layout, with the connect
 * call split across lines, and uses VisibilityBinder.
 */
fun<V: View, VM: Any> ViewModelToViewComponentBuilder<V, VM>.visibility(
    propertyRef: KProperty<*>,
    vararg morePropertyRef: KProperty<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) =
    connect(
        propertyRef,
        moreKProperties = *morePropertyRef,
        handlerWrapper = VisibilityBinder(init)
    )

/**
 * No-source form of visibility.
 */
fun<V: View, VM: Any> ViewModelToViewComponentBuilder<V, VM>.visibility(
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = VisibilitySelfConnector(init))


/**
 * Single MutableLiveData source for visibility.
 */
fun<V: View, VM: Any, Property> ViewToViewModelComponentBuilder<V, VM>.visibility(
    liveData: MutableLiveData<Property>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect(liveData, handlerWrapper = VisibilityViewConnector(init))



/**
 * Unlike the focus, selected, enabled and clickable counterparts, this reference is typed
 * KProperty<Property>. So Property is inferred from the reference itself, and the explicit
 * argument on connect just restates it.
 */
fun<V: View, VM: Any, Property> ViewToViewModelComponentBuilder<V, VM>.visibility(
    propertyRef: KProperty<Property>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect<Property>(propertyRef, handlerWrapper = VisibilityObservableConnector(init))


/**
 * No-source ViewToViewModel form of visibility.
 */
fun<V: View, VM: Any> ViewToViewModelComponentBuilder<V, VM>.visibility(
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = VisibilitySelfObservableConnector(init))

//checked
fun<V: CompoundButton, VM: Any> ViewModelToViewComponentBuilder<V, VM>.checked(
    liveData: LiveData<*>,
    vararg moreLiveData: LiveData<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(liveData, moreLiveData = *moreLiveData, handlerWrapper = CheckedConnectModelToView(init))


/**
 * All checked overloads bound V to CompoundButton, the Android base of CheckBox, Switch and
 * RadioButton, so they are unavailable on plain views.
 */
fun<V: CompoundButton, VM: Any> ViewModelToViewComponentBuilder<V, VM>.checked(
    propertyRef: KProperty<*>,
    vararg morePropertyRef: KProperty<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) =
    connect(
        propertyRef,
        moreKProperties = *morePropertyRef,
        handlerWrapper = CheckedConnectPropertyToView(init)
    )

/**
 * No-source form of checked.
 */
fun<V: CompoundButton, VM: Any> ViewModelToViewComponentBuilder<V, VM>.checked(
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = CheckedConnectViewModelSelfToView(init))


/**
 * Single MutableLiveData source; CompoundButton bound still applies.
 */
fun<V: CompoundButton, VM: Any, Property> ViewToViewModelComponentBuilder<V, VM>.checked(
    liveData: MutableLiveData<Property>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect(liveData, handlerWrapper = CheckedConnectViewToViewModel(init))



/**
 * Typed KProperty<Property>, so Property is inferred from the reference, as in the visibility
 * counterpart.
 */
fun<V: CompoundButton, VM: Any, Property> ViewToViewModelComponentBuilder<V, VM>.checked(
    propertyRef: KProperty<Property>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect<Property>(propertyRef, handlerWrapper = CheckedConnectViewToProperty(init))


/**
 * No-source ViewToViewModel form of checked.
 */
fun<V: CompoundButton, VM: Any> ViewToViewModelComponentBuilder<V, VM>.checked(
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = CheckedConnectViewModelSelf(init))


//text
fun<V: TextView, VM: Any> ViewModelToViewComponentBuilder<V, VM>.text(
    liveData: LiveData<*>,
    vararg moreLiveData: LiveData<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(liveData, moreLiveData = *moreLiveData, handlerWrapper = TextConnector(init))


/**
 * text overloads bound V to TextView, which also covers EditText and Button subclasses.
 */
fun<V: TextView, VM: Any> ViewModelToViewComponentBuilder<V, VM>.text(
    propertyRef: KProperty<*>,
    vararg morePropertyRef: KProperty<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(propertyRef, moreKProperties = *morePropertyRef, handlerWrapper = TextPropertyConnector(init))

/**
 * No-source form of text.
 */
fun<V: TextView, VM: Any> ViewModelToViewComponentBuilder<V, VM>.text(
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = TextSelfConnector(init))


/**
 * Single MutableLiveData source; init is wrapped in ViewToViewModelConnector.
 */
fun<V: TextView, VM: Any, Property> ViewToViewModelComponentBuilder<V, VM>.text(
    liveData: MutableLiveData<Property>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect(liveData, handlerWrapper = ViewToViewModelConnector(init))



/**
 * Typed KProperty<Property>, so Property is inferred from the reference.
 */
fun<V: TextView, VM: Any, Property> ViewToViewModelComponentBuilder<V, VM>.text(
    propertyRef: KProperty<Property>,
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connect<Property>(propertyRef, handlerWrapper = TextViewToPropertyConnector(init))


/**
 * No-source ViewToViewModel form of text.
 */
fun<V: TextView, VM: Any> ViewToViewModelComponentBuilder<V, VM>.text(
    init: ViewToViewModelComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = TextViewToViewModelSelfConnector(init))

//textColor
fun<V: TextView, VM: Any> ViewModelToViewComponentBuilder<V, VM>.textColor(
    liveData: LiveData<*>,
    vararg moreLiveData: LiveData<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(liveData, moreLiveData = *moreLiveData, handlerWrapper = TextColorConnector(init))


/**
 * This file declares textColor only on ViewModelToViewComponentBuilder: three overloads, none on
 * ViewToViewModelComponentBuilder.
 */
fun<V: TextView, VM: Any> ViewModelToViewComponentBuilder<V, VM>.textColor(
    propertyRef: KProperty<*>,
    vararg morePropertyRef: KProperty<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(propertyRef, moreKProperties = *morePropertyRef, handlerWrapper = TextColorPropertyConnector(init))

/**
 * No-source form of textColor.
 */
fun<V: TextView, VM: Any> ViewModelToViewComponentBuilder<V, VM>.textColor(
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = TextColorSelfConnector(init))

//textColorStateList
fun<V: TextView, VM: Any> ViewModelToViewComponentBuilder<V, VM>.textColorStateList(
    liveData: LiveData<*>,
    vararg moreLiveData: LiveData<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(liveData, moreLiveData = *moreLiveData, handlerWrapper = TextColorStateListConnector(init))


/**
 * textColorStateList likewise has only the three ViewModelToView overloads; this one uses
 * TextColorStateListBinder.
 */
fun<V: TextView, VM: Any> ViewModelToViewComponentBuilder<V, VM>.textColorStateList(
    propertyRef: KProperty<*>,
    vararg morePropertyRef: KProperty<*>,
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connect(propertyRef, moreKProperties = *morePropertyRef, handlerWrapper = TextColorStateListBinder(init))

/**
 * No-source form of textColorStateList.
 */
fun<V: TextView, VM: Any> ViewModelToViewComponentBuilder<V, VM>.textColorStateList(
    init: ViewModelToViewComponent<V,VM>.() -> Unit = {}
) = connectViewModelSelf(handlerWrapper = TextColorStateListSelfConnector(init))

//onClick



fun<V: View, VM: Any> DataBindingBuilder<V,VM>.onClick(method: KFunction<Unit>) =
    toCommand {
        // ClickObservable is referenced without a constructor call, so every onClick binding
        // passes the same value. Inside toCommand the observable is set before the handler.
        commandObservable(ClickObservable)
        // method is typed KFunction<Unit>, so a reference such as VM::save compiles only if save
        // returns Unit. Its parameter list is not constrained here.
        commandHandler(method)
    }


/**
 * Same shape as onClick; only the observable differs.
 */
fun<V: View, VM: Any> DataBindingBuilder<V,VM>.onLongClick(method: KFunction<Unit>) =
    toCommand {
        // LongClickObservable replaces ClickObservable; the handler step is identical.
        commandObservable(LongClickObservable)
        // Same Unit-returning requirement on method as in onClick.
        commandHandler(method)
    }


/**
 * Compound drawables are a TextView feature, hence the V: TextView bound on this and the four
 * positional variants below.
 */
fun<V: TextView, VM: Any> DataBindingBuilder<V,VM>.onClickWithCompoundDrawable(method: KFunction<Unit>) =
    toCommand {
        // ClickWithCompoundDrawable is the one observable here that names no side; the variants
        // below each name one of start, top, end or bottom.
        commandObservable(ClickWithCompoundDrawable)
        // The handler is registered after the observable, as in every command function in this
        // file.
        commandHandler(method)
    }


/**
 * Start variant: only the observable passed to commandObservable differs.
 */
fun<V: TextView, VM: Any> DataBindingBuilder<V,VM>.onClickCompoundDrawableStart(method: KFunction<Unit>) =
    toCommand {
        // ClickStartCompoundDrawable names the start side, which follows layout direction in
        // TextView's relative compound drawables.
        commandObservable(ClickStartCompoundDrawable)
        // Same Unit-returning handler requirement.
        commandHandler(method)
    }

/**
 * Top variant of the compound-drawable commands.
 */
fun<V: TextView, VM: Any> DataBindingBuilder<V,VM>.onClickCompoundDrawableTop(method: KFunction<Unit>) =
    toCommand {
        // ClickTopCompoundDrawable selects the top position.
        commandObservable(ClickTopCompoundDrawable)
        // Handler step unchanged.
        commandHandler(method)
    }


/**
 * End variant of the compound-drawable commands.
 */
fun<V: TextView, VM: Any> DataBindingBuilder<V,VM>.onClickCompoundDrawableEnd(method: KFunction<Unit>) =
    toCommand {
        // ClickEndCompoundDrawable selects the end position.
        commandObservable(ClickEndCompoundDrawable)
        // Handler step unchanged.
        commandHandler(method)
    }


/**
 * Bottom variant, the last of the four positional commands.
 */
fun<V: TextView, VM: Any> DataBindingBuilder<V,VM>.onClickCompoundDrawableBottom(method: KFunction<Unit>) =
    toCommand {
        // ClickBottomCompoundDrawable selects the bottom position.
        commandObservable(ClickBottomCompoundDrawable)
        // Handler step unchanged; method must still return Unit.
        commandHandler(method)
    }
