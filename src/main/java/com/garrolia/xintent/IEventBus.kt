package com.garrolia.xintent

import org.greenrobot.eventbus.EventBus

/** Marks a subscriber of the default EventBus; register and unregister act on that bus. */
interface IEventBus {
    fun register(subscriber: Any) = EventBus.getDefault().register(subscriber)

    fun unregister(subscriber: Any) = EventBus.getDefault().unregister(subscriber)
}
