package com.garrolia.xintent.interfaces

/** The same marker as [com.garrolia.xintent.IEventBus], so one check finds both. */
typealias IEventBus = com.garrolia.xintent.IEventBus
