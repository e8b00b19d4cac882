/*
 * Swaps the activity manager instance stored in ActivityManagerNative's gDefault singleton for a
 * dynamic proxy, so calls through that interface in this process pass through per-method
 * interceptors. hook() does the swap, and hookStartActivity uses putHookMethodMethod to register
 * interceptors in hookMethodMap. On every call the proxy looks up hookMethodMap by method name, so
 * interceptors can be added before or after hook(). Methods with no entry go straight to the
 * original instance.
 */
package com.fenlenor.hook

import android.content.Intent
import android.os.Bundle
import com.fenlenor.log.Logger
import com.fenlenor.util.Reflect
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicBoolean

object ActivityManagerNativeHook{

    /**
     * Set before the reflection runs and never reset, so hook() tries the swap at most once, even
     * when that attempt fails.
     */
    private val isHook= AtomicBoolean(false)

    fun hook():ActivityManagerNativeHook{
        if(isHook.compareAndSet(false,true)) {
            try {

                val mInstance = Reflect.forName("android.app.ActivityManagerNative")
                    .field("gDefault")
                    .call("get")
                    .value

                // A stored instance that is already a proxy class is left alone, so a second layer
                // is not wrapped around it.
                if(mInstance != null && !Proxy.isProxyClass(mInstance.javaClass)){
                    val iActivityManagerClass = Class.forName("android.app.IActivityManager")
                    val target = mInstance

                    val mInstanceProxy = Proxy.newProxyInstance(
                        iActivityManagerClass.classLoader,
                        arrayOf(iActivityManagerClass)
                    ) {_, method: Method, args ->

                        val hookProxy = hookMethodMap[method.name]

                        try {
                        if (hookProxy != null) {
                            // The interceptor gets the raw argument array and an exec callback
                            // that calls the original instance with whatever array it passes on.
                            hookProxy(args){ newArgs:Array<Any?> ->
                                method.invoke(target,* newArgs)
                            }
                        }else{
                            // args is null for interface methods without parameters, so an empty
                            // array is passed instead.
                            method.invoke(target,*(args ?: arrayOf<Any?>()))
                        }
                        } catch (e: InvocationTargetException) {
                            // Rethrows the original method's own exception so callers see it
                            // rather than the reflection wrapper.
                            throw e.targetException ?: e
                        }
                    }

                    val result = Reflect.forName("android.app.ActivityManagerNative")
                        .field("gDefault")
                        .field("mInstance",mInstanceProxy)

                    if(result.success){
                        Logger.d("Hook ActivityManagerNative Success")
                    }else{
                        Logger.d("Hook ActivityManagerNative Fail: ${result.errorMsg}")
                    }
                }

            }catch (e:Exception){
                Logger.printThrowable(e,"Hook ActivityManagerNative Fail")
            }
        }
        return this
    }

    // A new hook for an already hooked method runs first and gets the previous hook as its exec.
    private fun putHookMethodMethod(methodName:String, function:(Array<Any?>, (Array<Any?>) -> Any?) -> Any?){
        val hookMethodProxy= hookMethodMap[methodName]
        if(hookMethodProxy == null){
            hookMethodMap[methodName] = function
        }else{
            // With interceptor A registered first and B second, a call runs B, whose exec runs A,
            // whose exec calls the real method.
            hookMethodMap[methodName] = { args:Array<Any?>, exec:(Array<Any?>) -> Any? ->
                function(args){ newArgs:Array<Any?> ->
                    hookMethodProxy(newArgs,exec)
                }
            }
        }
    }

    fun hookStartActivity(hook:(Intent,Int,Bundle?,(Intent,Int,Bundle?) -> Int) -> Int ): ActivityManagerNativeHook {
        putHookMethodMethod("startActivity") { args: Array<Any?>, exec:(Array<Any?>) -> Any? ->
            if(args.size==10){
                val intent = args[2] as Intent
                val requestCode = args[6] as Int
                val bundle = args[9] as Bundle?
                hook(intent,requestCode,bundle){ newIntent:Intent, newRequestCode:Int, newBundle:Bundle? ->
                    args[2] = newIntent
                    args[6] = newRequestCode
                    args[9] = newBundle
                    exec(args) as Int
                }
            }else{
                exec(args)
            }
        }
        return this
    }

    private val hookMethodMap: MutableMap<String,(Array<Any?>, (Array<Any?>) -> Any?) -> Any?> = mutableMapOf()
}
