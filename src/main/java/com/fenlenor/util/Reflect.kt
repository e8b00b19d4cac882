/*
 * Wraps a target object or class in a chain of reflective steps, each yielding a new Reflect that
 * holds the result value, its type, a success flag and an error message. field reads or writes
 * fields, while methodOf and constructorOf resolve a callable into a MethodHandle whose call
 * yields the next Reflect. Once a step has failed, later steps go through map and hand back that
 * failed instance unchanged. Field and method lookup walk up superclasses, and parameter matching
 * tries exact types before assignable ones, with primitives boxed. On first use the companion
 * object tries, on Android P and newer, to reach VMRuntime.setHiddenApiExemptions and calls it
 * with the prefix "L".
 */
package com.fenlenor.util

import android.os.Build
import com.fenlenor.log.Logger
import java.lang.reflect.Field
import java.lang.reflect.Method
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
class Reflect private constructor(val value: Any?, val clazz: Class<*>, val success: Boolean, val errorMsg: String) {
    /**
     * A failed step keeps the current class but drops the value, so its error message travels down
     * the rest of the chain.
     */
    private fun fail(msg: String) = Reflect(null, clazz, false, msg)

    /**
     * runs body only when the previous step succeeded, otherwise or on exception returns this
     */
    private fun map(body: () -> Reflect) = if (success) try {
        body()
    } catch (e: Exception) {
        this
    } else this

    /**
     * Each class whose lookup throws is replaced by its superclass. Once the hierarchy runs out
     * past Object, the result is null rather than an exception.
     */
    private fun <T> findProperty(find: (Class<*>) -> T?): T? = try {
        var clazz: Class<*>? = clazz
        var found: T? = null
        // walk up the class hierarchy until find succeeds
        while (clazz != null) {
            try {
                found = find(clazz)
                break
            } catch (e: Exception) {
                clazz = clazz.superclass
            }
        }
        found
    } catch (e: Exception) {
        Logger.printThrowable(e)
        null
    }

    /**
     * Setting isAccessible lets private and protected fields of any class in the hierarchy be read
     * and written.
     */
    private fun findField(name: String): Field? = findProperty {
        it.getDeclaredField(name).apply {
            isAccessible = true
        }
    }

    private fun fieldHandle(name: String, handle: Field.() -> Reflect): Reflect = map {
        findField(name)?.handle() ?: fail("field not find: $name")
    }

    fun field(name: String): Reflect = fieldHandle(name) {
        try {
            // The new step is typed by the field's declared type, not the runtime class of its
            // value. When value is null, only static fields can be read.
            Reflect(get(value), type, true, "")
        } catch (e: Exception) {
            Logger.printThrowable(e)
            fail("get field value fail: $name")
        }
    }

    /**
     * newValue receives the field's current value. On success the same Reflect is returned, so the
     * chain stays on the owning object, not on the field.
     */
    fun field(name: String, newValue: (Any?) -> Any?): Reflect = fieldHandle(name) {
        try {
            set(value, newValue(get(value)))
            this@Reflect
        } catch (e: Exception) {
            Logger.printThrowable(e)
            fail("set field value fail: $name")
        }
    }

    fun field(name: String, newValue: Any?): Reflect = field(name) {
        newValue
    }

    /**
     * Comparing javaObjectType boxes primitives on both sides, so a declared int matches an
     * Integer argument. Example: declared (Object) against actual (String) fails the strict pass
     * but passes the non-strict one through isAssignableFrom.
     */
    private fun match(declaredTypes: Array<out Class<*>>, actualTypes: Array<out Class<*>>, strict: Boolean) =
            (declaredTypes.isEmpty() && actualTypes.isEmpty()) || (declaredTypes.size == actualTypes.size &&
                    declaredTypes.map { it.kotlin.javaObjectType }.zip(actualTypes.map {
                        it.kotlin.javaObjectType
                    }).all { (declaredType, actualType) ->
                if (strict) declaredType == actualType else declaredType.isAssignableFrom(actualType)
            })

    /**
     * find method from declared methods, or constructor when name is <init>
     */
    private fun findMethod(name: String, vararg parameterTypes: Class<*>)
            : Pair<((Any?, Array<out Any?>) -> Any?)?, Class<*>?> {
        // When no candidate matches, the result is a null handle paired with the wrapped class,
        // which MethodHandle.call later reports as "no find".
        fun getMethod(methods: List<Triple<((Any?, Array<out Any?>) -> Any?)?, Array<out Class<*>>, Class<*>?>>): Pair<((Any?, Array<out Any?>) -> Any?)?, Class<*>?> = methods.run {
            firstOrNull { match(it.second, parameterTypes, true) }?.let { it.first to it.third }
                    ?: firstOrNull { match(it.second, parameterTypes, false) }?.let { it.first to it.third }
        } ?: (null to clazz)

        // Constructors are searched only on the wrapped class itself, and the wrapped class
        // becomes the result type of the new object.
        return if (name == "<init>") {
            val methods = clazz.declaredConstructors.map { declaredConstructor ->
                (fun(obj: Any?, args: Array<out Any?>): Any? = declaredConstructor.run {
                    isAccessible = true
                    if (args.isEmpty()) newInstance() else newInstance(*args)
                }).let { Triple(it, declaredConstructor.parameterTypes, clazz) }
            }
            getMethod(methods)
        } else {
            // Throwing when nothing matches makes findProperty carry on to the superclass. The
            // declared return type is kept so that call can recognise void methods.
            findProperty { mClass ->
                val methods = mClass.declaredMethods.filter {
                    it.name == name
                }.map { method ->
                    (fun(obj: Any?, args: Array<out Any?>): Any? = method.run {
                        isAccessible = true
                        if (args.isEmpty()) invoke(obj) else invoke(obj, *args)
                    }).let { m ->
                        Triple(m, method.parameterTypes, method.returnType)
                    }
                }
                // not found here: throw so that the superclass is searched next
                getMethod(methods).takeIf { it.first != null } ?: throw NullPointerException()
            } ?: (null to clazz)
        }
    }

    /**
     * describe labels errors, for example "Foo.bar(int, java.lang.String)" for simple name Foo,
     * method bar and types int and String.
     */
    fun methodOf(name: String, vararg parameterTypes: Class<*>) = "${clazz.simpleName}.$name${
        parameterTypes.joinToString(prefix = "(", postfix = ")") { it.name }
    }".let { describe ->
        try {
            if (success) {
                findMethod(name, *parameterTypes).run {
                    MethodHandle(this@Reflect, describe, first, second)
                }
            } else MethodHandle(this@Reflect, describe, null, clazz)
        } catch (e: Exception) {
            Logger.printThrowable(e)
            // An exception during lookup gives a handle with no target and no type, so call fails
            // with "no find".
            MethodHandle(this@Reflect, describe, null, null)
        }
    }

    fun constructorOf(vararg parameterTypes: Class<*>) =
            methodOf("<init>", *parameterTypes)

    /**
     * Uses each argument's runtime class, boxed. Null arguments cannot be passed through call or
     * new_.
     */
    private fun Array<out Any>.types() = map { it.javaClass.kotlin.javaObjectType }
            .let { it.toTypedArray() }

    fun call(name: String, vararg parameters: Any) = parameters.types().let {
        methodOf(name, *it).call(*parameters)
    }

    fun new_(vararg parameters: Any) = parameters.types().let {
        constructorOf(*it).call(*parameters)
    }

    /**
     * Binds a resolved target to the Reflect it came from. call runs it on that Reflect's value,
     * which is null for static methods and is ignored by constructors.
     */
    class MethodHandle(private val reflect: Reflect, private val describe: String,
                       private val handle: ((Any?, Array<out Any?>) -> Any?)?,
                       private val returnType: Class<*>?) {
        fun call(vararg parameters: Any?): Reflect = reflect.map {
            handle?.let {
                try {
                    it(reflect.value, parameters).let {
                        @Suppress("RemoveRedundantQualifierName")
                        if (it == kotlin.Unit || returnType == Void.TYPE) reflect else Reflect(it, returnType
                                ?: Any::class.java, true, "")
                    }
                } catch (e: Exception) {
                    Logger.printThrowable(e)
                    reflect.fail("$describe invoke fail")
                }
            } ?: (reflect.fail("$describe no find"))
        }
    }


    companion object {

        /**
         * getDeclaredMethod is itself invoked reflectively on VMRuntime to fetch
         * setHiddenApiExemptions and getRuntime. Any failure is logged and leaves both fields
         * null.
         */
        private fun initHiddenApiExemption() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    @Suppress("RedundantSamConstructor")
                    val getDeclaredMethod = Class::class.java
                            .getDeclaredMethod("getDeclaredMethod", String::class.java, arrayOf<Class<*>>()::class.java)
                    val vmRuntimeClass = Class.forName("dalvik.system.VMRuntime")
                    setHiddenApiExemptions = getDeclaredMethod.invoke(vmRuntimeClass, "setHiddenApiExemptions",
                            arrayOf<Class<*>>(Array<String>::class.java)) as Method
                    sVmRuntime = (getDeclaredMethod.invoke(vmRuntimeClass, "getRuntime", null) as Method)
                            .invoke(null)
                } catch (e: Exception) {
                    Logger.printThrowable(e)
                }
            }
        }

        /**
         * These initializers are placed before the init block because companion members initialise
         * in textual order. Placed after it, they would reset to null what init had just assigned.
         */
        private var sVmRuntime: Any? = null
        private var setHiddenApiExemptions: Method? = null

        init {
            initHiddenApiExemption()
            allHiddenApiExemptions()
        }

        /**
         * use for P to exempt hidden api
         */
        fun hiddenApiExemptions(vararg apiPrefix: String): Boolean = try {
            // Returns false below Android P, or when the lookup in initHiddenApiExemption failed.
            if (sVmRuntime == null || setHiddenApiExemptions == null) {
                false
            } else {
                setHiddenApiExemptions!!.invoke(sVmRuntime, apiPrefix)
                true
            }
        } catch (e: Exception) {
            Logger.printThrowable(e)
            false
        }

        /**
         * "L" is the prefix of every class-type descriptor, so this prefix covers every class
         * member signature.
         */
        fun allHiddenApiExemptions() = hiddenApiExemptions("L")

        /**
         * Uses the runtime class of value, so lookup starts from the most derived type.
         */
        fun on(value: Any): Reflect = Reflect(value, value.javaClass, true, "")

        fun on(clazz: Class<*>): Reflect = Reflect(null, clazz, true, "")

        fun on(clazz: KClass<*>): Reflect = on(clazz.java)

        fun forName(name: String) = try {
            on(Class.forName(name))
        } catch (e: Exception) {
            // The failed Reflect uses Void as a placeholder class, and every later step passes it
            // through unchanged.
            Reflect(null, Void::class.java, success = false, errorMsg = "$name no find")
        }
    }
}
