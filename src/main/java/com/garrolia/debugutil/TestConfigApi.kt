package com.garrolia.debugutil

/** The same test config server as dynamicserver's. */
typealias TestConfigApi = com.garrolia.dynamicserver.TestConfigApi
