/*
 * URL marker that makes JsonInFormInterceptor resend form fields as JSON.
 */
package com.talmedor.anetu.share.net

const val JSON_IN_FORM = "JsonInForm"
