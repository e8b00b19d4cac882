package com.garrolia.qigsawbundle.apkmd5

import java.security.MessageDigest

/** The md5 of the string's UTF-8 bytes, as 32 lower-case hex digits. */
fun String.md5(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray()).joinToString("") { "%02x".format(it) }
