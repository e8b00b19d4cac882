/*
 * Three sign platform constants: QQ, WECHAT and MINE.
 */
package com.talmedor.anetu.util

enum class SignPlatform{QQ, WECHAT, MINE}
