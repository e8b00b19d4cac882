/*
 * URL marker that switches a request to ConditionStyleInterceptor's JSON condition body.
 */
package com.talmedor.anetu.share.net

const val CONDITION_STYLE = "CONDITION_STYLE"
