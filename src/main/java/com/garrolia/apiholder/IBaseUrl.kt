package com.garrolia.apiholder

/**
 * A base URL given at run time: host [value] and the path [append] that follows it.
 */
interface IBaseUrl {
    val value: String
    val append: String
}
