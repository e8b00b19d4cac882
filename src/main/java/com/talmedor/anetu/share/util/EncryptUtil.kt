/*
 * Encrypts strings with AES/CBC/PKCS5 into Base64 text and decrypts that text back, building a new
 * Cipher from the fixed key and IV on every call.
 */
package com.talmedor.anetu.share.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class EncryptUtil {

    private val key: String = "REPLACE_WITH_KEY"
    private val iv = "REPLACE_WITH_IV_"

    /**
     * The key bytes must be 16, 24 or 32 long and the IV bytes exactly 16, or c.init throws.
     */
    private fun init(opmode: Int): Cipher {
        val c = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val k = SecretKeySpec(key.toByteArray(), "AES")
        val v = IvParameterSpec(iv.toByteArray())
        c.init(opmode, k, v)
        return c
    }

    fun encrypt(text: String): String {
        val b = init(Cipher.ENCRYPT_MODE).doFinal(text.toByteArray())
        return Base64.encodeToString(b, Base64.NO_WRAP)
    }

    fun decrypt(text: String): String {
        // Malformed Base64 or bad padding makes decode or doFinal throw rather than return.
        val b = init(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.DEFAULT))
        return String(b)
    }


}
