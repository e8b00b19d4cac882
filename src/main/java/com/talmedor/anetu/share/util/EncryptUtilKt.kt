/*
 * Extension shortcuts that build a new EncryptUtil for each encryption or decryption.
 */
@file:JvmName("EncryptUtilKt")

package com.talmedor.anetu.share.util

fun String.encryptAES(): String = EncryptUtil().encrypt(this)
fun String.decryptAES(): String = EncryptUtil().decrypt(this)
