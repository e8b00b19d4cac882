/*
 * Connects a View to view-model objects through Component objects, each of which turns a source
 * Observable into a side effect. Components registered by class are bound only when bind is called
 * with matching objects. Components registered with a specific object are bound on every attach of
 * the view, and at once if the view is already attached. All binding Disposables share one
 * CompositeDisposable, which unbind disposes and which is replaced before the next additions. The
 * three kinds push view-model values into a view setter, push view events into a view-model
 * setter, or route view events to a view-model method by name.
 */
package com.fenlenor.dataBinding

import android.os.Looper
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenlenor.extensions.bindLifecycle
import com.fenlenor.extensions.plusAssign
import com.fenlenor.extensions.rx
import com.fenlenor.extensions.safeDispose
import com.fenlenor.extensions.safeSubscribe
import com.fenlenor.extensions.takeOnce
import com.fenlenor.functional.collapse
import com.fenlenor.functional.identity
import com.fenlenor.util.Reflect
import com.jakewharton.rxbinding3.view.attaches
import com.jakewharton.rxbinding3.view.detaches
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty0
import kotlin.reflect.KProperty1
import kotlin.reflect.jvm.isAccessible

/**
 * 数据绑定组件，用于通过函数、属性绑定的方式，实现 ViewModel 与 View 之间的单向、双向的数据绑定
 *
 * 不管是 ViewModel、View 的更新，都可以更新到另一端，并且更新逻辑由注册绑定的逻辑决定。
 *
 * 该绑定采取命令式的响应式编程，即通过命令的方式，注册将哪些数据绑定转换为哪些数据绑定。
 *
 * 该绑定的响应式编程基于扩展 LiveData、Observable 的读取数据、监听变化功能，实现一套注册函数。底层的实现由框架内部负责
 *
 * 绑定关系的生命周期与 View 关联：View attach 时完成按对象注册的绑定，detach 时停止绑定。
 *
 * ViewModel -> View 的属性设置由框架切换到主线程执行，用户只需考虑将 getter、setter 填写完成
 */
class DataBindingComponent<V : View>(internal val view: V) {

    /**
     * 根据类型存储多个不同类型的 ViewModel 与 View 的数据绑定逻辑
     */
    private val classComponents = ArrayList<Component<V, Any>>()

    /**
     * 根据 ViewModel 对象存储多个 ViewModel 与 View 的数据绑定逻辑
     */
    internal val valueComponents = HashMap<Any, ArrayList<Component<V, Any>>>()

    /**
     * Holds every live binding. RxJava disposes anything added to an already disposed
     * CompositeDisposable straight away, so each place that adds to it first swaps in a new
     * instance if this one is disposed.
     */
    private var disposable = CompositeDisposable()

    init {

        // Registers this component with DataBindingRegistry under its view as soon as it is
        // constructed.
        DataBindingRegistry.register(view, this)

        // On each attach only the per-object components are bound again. Components added by class
        // are not, so they need another bind call after a re-attach.
        view.attaches().safeSubscribe {
            if (disposable.isDisposed) { disposable = CompositeDisposable() }
            valueComponents.forEach { (viewModel, components) ->
                components.forEach {
                    disposable += it.safeBind(view, viewModel)
                }
            }

            // A new one-shot detach listener is set up on every attach, so each attach/detach
            // cycle ends with one unbind.
            view.detaches().takeOnce().safeSubscribe {
                unbind()
            }
        }
    }

    /**
     * 注册根据类型，绑定的 ViewModel 数据，该类型的 ViewModel 对象将通过该逻辑完成数据绑定
     */
    fun <VM: Any> addComponent(component: Component<V, VM>) {
        // The unchecked cast erases VM; isMatch later keeps the component away from objects of the
        // wrong class.
        this.classComponents.add(component as Component<V, Any>)
    }

    fun <VM: Any> addComponent(viewModel: VM, component: Component<V, VM>) {
        // Keys use the view-model's equals and hashCode. Adding the same object twice appends a
        // second component to its list rather than replacing the first.
        val components = valueComponents.getOrPut(viewModel) { ArrayList() }
        components.add(component as Component<V, Any>)

        // An attached view has already sent its attach event, so the new component is bound here
        // instead of waiting for the next attach.
        if (view.isAttachedToWindow) {
            if (disposable.isDisposed) { disposable = CompositeDisposable() }
            disposable += component.safeBind(view, viewModel)
        }
    }

    /**
     * 根据注册的组件、ViewModel，完成数据绑定
     */
    fun bind(viewModel: Any, vararg moreViewModels: Any) {

        if (disposable.isDisposed) { disposable = CompositeDisposable() }

        // Each class component is tried against the first view-model and then against each extra
        // one. A component matching two of them binds twice, and because Component.safeBind
        // disposes its previous binding, only the later binding stays live.
        classComponents.forEach {
            if (it.isMatch(viewModel)) {
                disposable += it.safeBind(view, viewModel)
            }

            moreViewModels.forEach { vm ->
                if (it.isMatch(vm)) {
                    disposable += it.safeBind(view, vm)
                }
            }
        }
    }

    /**
     * 手动停止通过 [bind]、[addComponent] 建立的绑定逻辑
     */
    fun unbind() {
        // Disposes every binding added so far, but the components stay registered: the next attach
        // rebuilds per-object ones, and bind rebuilds class ones.
        disposable.safeDispose()
    }


    /**
     * Base for one binding rule. vmClass decides which objects the rule applies to, and each
     * instance keeps only the Disposable of its most recent bind.
     */
    abstract class Component<V: View, VM: Any>(private val vmClass: Class<VM>) {

        /**
         * isInstance also accepts subclasses of vmClass and returns false for any other object.
         */
        @Suppress("UNCHECKED_CAST")
        internal fun isMatch(viewModel: Any): Boolean = vmClass.isInstance(viewModel)

        /**
         * Starts as an already disposed Disposable so the first safeBind has something to dispose.
         */
        private var disposable: Disposable = Disposables.disposed()

        /**
         * Disposes this instance's previous binding before creating the next one, then returns the
         * new Disposable so the owner can also add it to its composite.
         */
        fun safeBind(view: V, viewModel: VM): Disposable {
            disposable.safeDispose()
            disposable = bind(view, viewModel)
            return disposable
        }

        internal abstract fun bind(view: V, viewModel: VM): Disposable
    }

    /**
     * ViewModel -> View
     */
    class ViewModelToViewComponent<V: View, VM: Any>(vmClass: Class<VM>) : Component<V, VM>(vmClass) {

        /**
         * Defaults are a never-emitting source, a pass-through converter and a setter that throws
         * IllegalArgumentException. A component without a source binds but never fires, while one
         * with a source but no viewSetter throws on its first value.
         */
        private var viewModelObservable: (VM) -> Observable<*> = { Observable.never<Any?>() }
        private var viewModelConverter: (Any?) -> Any? = identity()
        private var viewSetter: (view: V, attr: Any?) -> Unit = { _, _ ->
            throw IllegalArgumentException("未设置 View 属性的设置方法，无法完成 ViewModel -> View 的绑定")
        }

        /**
         * 创建返回 ViewModel 数据观察源 Observable
         *
         * @see connect(LiveData)
         * @see connect(KProperty)
         */
        fun <Property> viewModelObservable(observableCreate: (VM) -> Observable<Property>): ViewModelToViewComponent<V, VM> {
            viewModelObservable = observableCreate
            return this
        }

        /**
         * 根据 ViewModel 数据类型，进行设置属性的转换
         *
         * 可以根据 Property、Attr 的类型选用最大数量为 5 的属性设置逻辑
         */
        fun <Property, Attr> converter(converter: (property: Property) -> Attr): ViewModelToViewComponent<V, VM> {
            // Stored with erased types. The converter receives whatever the source emits, for
            // example the Array built by combineLatest when several sources are connected.
            viewModelConverter = converter as (Any?) -> Any
            return this
        }

        /**
         * The two- to five-argument forms are adapted by collapse into the one-argument form
         * stored in viewModelConverter.
         */
        fun <P1, P2, Attr> converter(converter: (P1, P2) -> Attr): ViewModelToViewComponent<V, VM> = converter(collapse(converter))
        fun <P1, P2, P3, Attr> converter(converter: (P1, P2, P3) -> Attr): ViewModelToViewComponent<V, VM> = converter(collapse(converter))
        fun <P1, P2, P3, P4, Attr> converter(converter: (P1, P2, P3, P4) -> Attr): ViewModelToViewComponent<V, VM> = converter(collapse(converter))
        fun <P1, P2, P3, P4, P5, Attr> converter(converter: (P1, P2, P3, P4, P5) -> Attr): ViewModelToViewComponent<V, VM> = converter(collapse(converter))

        /**
         * 设置通过 Observe 的具体类型属性值，设置 View 属性
         */
        fun <Attr> viewSetter(setter: (view: V, attr: Attr) -> Unit): ViewModelToViewComponent<V, VM> {
            // Erased cast, so a value of the wrong type fails only when the setter uses it.
            this.viewSetter = setter as (V, Any?) -> Unit
            return this
        }

        /**
         * 将 ViewModel 属性完成转换为 Combine 的 LiveData 的方式，获取 Observable。这些 LiveData 下任意一个变动都可直接推动 View 属性改变
         */
        fun connect(liveData: LiveData<*>, vararg moreLiveData: LiveData<*>): ViewModelToViewComponent<V, VM> {
            // The lambda ignores the view-model, so the same LiveData are observed whatever object
            // this component is bound to.
            viewModelObservable = {
                if (moreLiveData.isEmpty()) { liveData.rx() } else {

                    val beforeObservables = moreLiveData.map { it.rx() }
                    // combineLatest emits nothing until every LiveData has emitted once. After
                    // that, a change in any one emits an array of the latest values in argument
                    // order, e.g. [liveData, more[0], more[1]].
                    Observable.combineLatest(listOf(liveData.rx()) + beforeObservables, identity<Array<Any>>())
                }
            }
            return this
        }

        /**
         * Turns one property reference into a source. A MutableLiveData value is observed, a
         * BindObservable delegate is observed, and anything else emits its current value once.
         */
        private fun propertyObservable(property: KProperty<*>, vm: Any?): Observable<*> {

            /**
             * @ KProperty1、KProperty0 没有直接继承关系，两种类型属性要获得具体数据只能一种一种处理
             */
            property.isAccessible = true

            val data: Any?
            val delegation: Any?
            when (property) {
                is KProperty1<*, *> -> {
                    @Suppress("UNCHECKED_CAST")
                    property as KProperty1<Any?, *>

                    // A KProperty1 is read with vm as its receiver; getDelegate gives null when
                    // the property is not delegated.
                    data = property.get(vm)
                    delegation = property.getDelegate(vm)
                }
                is KProperty0<*> -> {
                    // A KProperty0 is already bound to its receiver, so vm plays no part here.
                    data = property.get()
                    delegation = property.getDelegate()
                }
                else -> throw IllegalArgumentException("数据绑定当前仅支持 KProperty0 及 KProperty1 两种属性引用，当前为：$property")
            }

            // This runs while bind builds the stream, so a property that is null at bind time
            // makes bind throw.
            if (data == null) { throw NullPointerException("数据绑定当前不支持 null") }

            // The check is on the value, not the declared type. A LiveData value that is not a
            // MutableLiveData matches neither branch, so the LiveData object itself is emitted
            // once.
            val observable: Observable<*> =
                /**
                 * 如果使用的是 MutableLiveData 的属性，则直接获取其 rx 属性，订阅其改变
                 *
                 * 如果是其它属性，则使用判断该属性的委托是否为支持监听属性改变的 BindObservable。
                 * 通过 by delegate 的方式，创建一个变化监听逻辑，当某个属性改变时，都可以通过 Observable 推动，监听其值
                 *
                 * 如果不是使用复杂处理的属性，则仅获取属性初始值即可，此值一般不会改变
                 */
                when (data) {
                    /**
                     * 当 delegation 不为监听 observable 类型时，直接使用 just 返回原始值的订阅者，否则使用 observable 的订阅者
                     */
                    is MutableLiveData<*> -> data.rx()
                    else -> (delegation as? BindObservable<*>)?.observe() ?: Observable.just(data)
                }

            return observable
        }

        /**
         * 将 ViewModel 属性完成转换为 Combine 的 KProperty 的方式，获取 Observable。这些 KProperty 下任意一个变动都可直接推动 View 属性改变
         */
        fun connect(property: KProperty<*>, vararg moreProperty: KProperty<*>): ViewModelToViewComponent<V, VM> {
            // Properties are read each time bind runs, with the bound view-model as receiver for
            // KProperty1 references. With extra properties the output is a combineLatest array in
            // argument order.
            viewModelObservable = { vm ->
                val beforeObservable = propertyObservable(property, vm)
                val observables = moreProperty.map { propertyObservable(it, vm) }

                if (observables.isEmpty()) { beforeObservable } else { Observable.combineLatest(listOf(beforeObservable) + observables, identity<Array<Any>>()) }
            }
            return this
        }

        /**
         * 以 ViewModel 自身作为数据源，LiveData 订阅其改变，其它对象仅发射其本身
         */
        fun connectViewModelSelf(): ViewModelToViewComponent<V, VM> {
            // A LiveData view-model is observed; any other view-model is emitted once as itself.
            viewModelObservable = { if (it is LiveData<*>) { it.rx() } else { Observable.just(it) } }
            return this
        }

        override fun bind(view: V, viewModel: VM): Disposable {
            // A converter result of null throws through the !!. distinctUntilChanged compares by
            // equals, so a value equal to the previous one does not call the setter again.
            return viewModelObservable(viewModel)
                .map { viewModelConverter(it)!! }
                .distinctUntilChanged()
                .bindLifecycle(view)
                .safeSubscribe { attr ->
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        // On the main thread the setter runs synchronously. From any other thread
                        // it is scheduled on the Android main thread, so the setter always runs on
                        // the main thread.
                        viewSetter(view, attr)
                    } else {
                        AndroidSchedulers.mainThread().createWorker().schedule {
                            viewSetter(view, attr)
                        }
                    }
                }

        }
    }

    /**
     * Reverse direction: values from a view Observable are converted and written into the
     * view-model.
     */
    class ViewToViewModelComponent<V: View, VM: Any>(vmClass: Class<VM>) : Component<V, VM>(vmClass) {

        private var viewConverter: (Any?) -> Any? = identity()
        /**
         * Defaults mirror the other component: a never-emitting source, an identity converter and
         * a setter that throws on the first value.
         */
        private var viewObservableCreate: (V) -> Observable<*> = { Observable.never<Any?>() }
        private var viewModelSetter: (viewModel: VM, property: Any?) -> Unit = { _, _ ->
            throw IllegalArgumentException("未设置 ViewModel 属性的设置方法，无法完成 View -> ViewModel 的绑定")
        }

        /**
         * 单独设置 View Property 到 ViewModel Property 之间的转换函数。
         */
        fun <Attr, Property> converter(converter: (property: Attr) -> Property): ViewToViewModelComponent<V, VM> {
            // Erased cast; the converter receives whatever the view Observable emits.
            viewConverter = converter as (Any?) -> Any?
            return this
        }

        /**
         * 创建 View 属性的 Observable
         */
        fun <Attr> viewObservable(create: (view: V) -> Observable<Attr>): ViewToViewModelComponent<V, VM> {
            viewObservableCreate = create
            return this
        }

        /**
         * 设置 View 的数据 Observable 数据，应用到 ViewModel 对象
         */
        fun <Property> viewModelSetter(setter: (viewModel: VM, property: Property) -> Unit): ViewToViewModelComponent<V, VM> {
            viewModelSetter = setter as (VM, Any?) -> Unit
            return this
        }

        /**
         * 设置给指定 MutableLiveData 中设置数据
         */
        fun <Property> connect(liveData: MutableLiveData<Property>): ViewToViewModelComponent<V, VM> {

            /**
             * 根据当前线程状态，决定使用什么方式设置属性。如果是在主线程，则直接在该线程下修改。
             * 如果是在子线程内，则通过 [postValue] 方式完成修改，在主线程内更新属性值，驱动数据更新
             */
            viewModelSetter = { _, property ->
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // bind moves emissions to the computation scheduler, so this normally takes
                    // the postValue branch. setValue is used only when the setter runs on the main
                    // thread.
                    liveData.value = property as Property
                } else {
                    liveData.postValue(property as Property)
                }
            }

            return this
        }

        fun <Property> connect(propertyRef: KProperty<*>): ViewToViewModelComponent<V, VM> {

            // Order matters here. KMutableProperty1 and KMutableProperty0 are also KProperty1 and
            // KProperty0, so the writable cases must be checked first. A read-only reference is
            // then assumed to hold a MutableLiveData, and the value is set inside it.
            viewModelSetter = { vm, property ->

                when (propertyRef) {
                    is KMutableProperty1<*, *> -> {
                        @Suppress("UNCHECKED_CAST")
                        propertyRef as KMutableProperty1<VM, Any?>
                        propertyRef.set(vm, property)
                    }
                    is KMutableProperty0<*> -> {
                        @Suppress("UNCHECKED_CAST")
                        propertyRef as KMutableProperty0<Any?>
                        propertyRef.set(property)
                    }
                    is KProperty1<*, *> -> {

                        @Suppress("UNCHECKED_CAST")
                        propertyRef as KProperty1<VM, MutableLiveData<Any?>>
                        val data = propertyRef.get(vm)
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            data.value = property
                        } else {
                            data.postValue(property)
                        }
                    }
                    is KProperty0<*> -> {
                        // A bound read-only reference ignores vm and updates the MutableLiveData
                        // it points to.
                        @Suppress("UNCHECKED_CAST")
                        val data = propertyRef.get() as MutableLiveData<Any?>

                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            data.value = property
                        } else {
                            data.postValue(property)
                        }
                    }
                    else -> throw IllegalArgumentException("使用的属性引用，MutableLiveData 必须只读，其他类型必须可写，字段 ${propertyRef.name} 的类型为 ${propertyRef.javaClass}")
                }
            }
            return this
        }

        /**
         * 将 View 属性值直接设置到 ViewModel 自身，此时 ViewModel 必须为 MutableLiveData
         */
        fun connectViewModelSelf(): ViewToViewModelComponent<V, VM> {
            // The type is checked only when a value arrives. Binding to a view-model that is not a
            // MutableLiveData succeeds, and the first view event then throws.
            viewModelSetter = { vm, property ->
                if (vm is MutableLiveData<*>) {

                    @Suppress("UNCHECKED_CAST")
                    vm as MutableLiveData<Any?>

                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        vm.value = property
                    } else {
                        vm.postValue(property)
                    }
                } else {
                    throw IllegalArgumentException("ViewModel 必须是 MutableLiveData 类型，否则无法修改值。当前 ViewModel 的类型为 ${vm.javaClass.name}")
                }
            }

            return this
        }

        override fun bind(view: V, viewModel: VM): Disposable {
            // observeOn(computation) moves the converter and setter off the thread the view emits
            // on, which is why the setters above check the looper. A converter result of null
            // throws through the !!.
            return viewObservableCreate(view)
                .observeOn(Schedulers.computation())
                .map { viewConverter(it)!! }
                .safeSubscribe { viewModelSetter(viewModel, it) }
        }
    }

    /**
     * Routes each event from a view Observable to a view-model method, looked up by name each time
     * an event arrives.
     */
    class CommandComponent<V: View, VM: Any>(vmClass: Class<VM>) : Component<V, VM>(vmClass) {


        /**
         * Records whether commandObservable was called, so bind can reject a component that would
         * otherwise silently use the never-emitting default.
         */
        private var isCommandObservableRegister: Boolean = false

        // command Handler 部分
        private var commandObservableCreate: (V) -> Observable<*> = { Observable.never<Any?>() }
        /**
         * The default handler does nothing, so events are swallowed until commandHandler is set.
         */
        private var commandHandlerCreate: (VM) -> ((V, Any) -> Unit) = { { _, _ -> } }

        fun commandObservable(create: (V) -> Observable<*>): CommandComponent<V, VM> {
            commandObservableCreate = create
            isCommandObservableRegister = true
            return this
        }

        /**
         * Only method.name is used: the call is made through Reflect on the bound view-model, not
         * through the KFunction itself.
         */
        fun commandHandler(method: KFunction<Unit>): CommandComponent<V, VM> {
            commandHandlerCreate = { vm ->

                { view, event ->
                    val methodName = method.name
                    val reflect = Reflect.on(vm)

                    // Tries (view, event), then (event), then (view), stopping at the first call
                    // whose result reports success. successCall is true only when all three report
                    // failure, and then the no-argument form is called; a handler taking only the
                    // event stops the chain at the second try.
                    val successCall = !reflect.call(methodName, view, event).success &&
                            !reflect.call(methodName, event).success &&
                            !reflect.call(methodName, view).success

                    if (successCall) {
                        reflect.call(methodName)
                    }
                }
            }
            return this
        }

        override fun bind(view: V, viewModel: VM): Disposable {
            if (!isCommandObservableRegister) {
                throw IllegalArgumentException("尚未设置控件的事件监听源，无法绑定事件")
            }

            // The handler is created once per bind and captures this view-model for every later
            // event.
            val handler = commandHandlerCreate(viewModel)
            return this.commandObservableCreate(view)
                .safeSubscribe { handler(view, it) }
        }
    }


}
