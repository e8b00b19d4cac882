/*
 * Base fragment that registers itself with a shared IEventBus from onCreate until onDestroy, and
 * adds view lookup and readiness helpers.
 */
package com.talmedor.anetu.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.garrolia.xintent.IEventBus

open class IBaseFragment : Fragment(), IEventBus {
    /**
     * Uses requireView, so calling this before the view exists or after it is destroyed throws;
     * check isReady first.
     */
    fun <V : View> findViewById(id:Int):V{
        return requireView().findViewById(id)
    }

    companion object {
        /**
         * One instance is shared by every subclass and relies entirely on IEventBus's default
         * members.
         */
        private val eventBus: IEventBus = object : IEventBus {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        eventBus.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        eventBus.unregister(this)
    }

    fun isReady(): Boolean {
        return view != null
    }
}
