/*
 * Groups digest, checksum, Base64 and AES helpers over the JDK and Android APIs. Every AES call
 * derives its key through createSecretKey. It then picks CBC with PKCS5 padding when a non-empty
 * IV is given, or the provider's default "AES" transformation otherwise, so encrypt and decrypt
 * must get the same password and IV choice. String overloads convert text with the platform
 * default charset.
 */
package com.fenlenor.util

import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object Security {
    object SHA1 {
        fun encrypt(bytes: ByteArray): ByteArray {
            return MessageDigest.getInstance("SHA-1").apply {
                update(bytes)
            }.digest()
        }
    }

    object AES {
        private fun createSecretKey(password: ByteArray): SecretKeySpec {
            var key = password
            // Passwords longer than 32 bytes are replaced by their 32-byte SHA-256 digest.
            if (key.size > 32) return SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(password), "AES")
            if (key.size % 16 != 0) {//key长度必须为16的倍数
                // Rounds up to the next multiple of 16: a 20-byte password gives (20/16+1)*16 =
                // 32, so it becomes a 32-byte key with 12 trailing zero bytes. An empty password
                // skips this branch and stays empty.
                val newSize = (key.size/16+1)*16
                key = ByteArray(newSize) {0}//扩大 并添加填充的byte为0
                System.arraycopy(password,0,key,0,password.size)
            }
            return SecretKeySpec(key,"AES")
        }

        fun encrypt(bytes: ByteArray, password: ByteArray, iv: ByteArray? = null): ByteArray {
            val key = createSecretKey(password)
            val cipher: Cipher?
            if (iv != null && iv.isNotEmpty()){
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                cipher.init(Cipher.ENCRYPT_MODE,key,IvParameterSpec(iv))
            }else{
                cipher = Cipher.getInstance("AES")
                cipher.init(Cipher.ENCRYPT_MODE,key)
            }
            return cipher.doFinal(bytes)
        }

        fun encrypt(bytes: ByteArray, password: String,iv:String? = null) = encrypt(bytes,password.toByteArray(),iv?.toByteArray())

        fun encrypt(source: String,password: String,iv:String? = null) = encrypt(source.toByteArray(),password.toByteArray(),iv?.toByteArray())

        /**
         * Reverses encrypt only when given the same password bytes and the same IV, or the same
         * absence of one.
         */
        fun decrypt(bytes: ByteArray,password: ByteArray,iv:ByteArray? = null): ByteArray{
            val key = createSecretKey(password)
            val cipher: Cipher?
            if (iv != null && iv.isNotEmpty()){
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                cipher.init(Cipher.DECRYPT_MODE,key,IvParameterSpec(iv))
            }else{
                cipher = Cipher.getInstance("AES")
                cipher.init(Cipher.DECRYPT_MODE,key)
            }
            return cipher.doFinal(bytes)
        }
        fun decrypt(bytes: ByteArray,password: String,iv:String? = null) = decrypt(bytes,password.toByteArray(),iv?.toByteArray())
    }

    object MD5 {
        fun encrypt(bytes: ByteArray): ByteArray {
            val md = MessageDigest.getInstance("MD5")
            md.reset()
            md.update(bytes)
            return md.digest()
        }

        fun encrypt(source:String) = encrypt(source.toByteArray())
    }

    object Adler32 {
        /**
         * The checksum is an unsigned 32-bit value returned in a Long.
         */
        fun encrypt(bytes: ByteArray): Long {
            val hash = java.util.zip.Adler32()
            hash.update(bytes)
            return hash.value
        }
    }

    object Base64 {
        /**
         * Flag 0 is Base64.DEFAULT, which wraps long output with line breaks and ends it with a
         * newline.
         */
        fun encrypt(bytes: ByteArray): String = android.util.Base64.encodeToString(bytes,0)
        fun encrypt(source:String) = encrypt(source.toByteArray())
        fun decrypt(source:String): ByteArray = android.util.Base64.decode(source,0)
    }
}
