/*
 * Groups MD5 hashing, hex formatting and AES encryption helpers built on JDK MessageDigest,
 * BigInteger and Cipher; each method stands alone and keeps no state.
 */
package com.obmemex.nowplayer.helper

import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object EncryptionUtil {

    fun getMd5Hash(input: String): String? {
        try {
            val md: MessageDigest = MessageDigest.getInstance("MD5")
            val messageDigest: ByteArray = md.digest(input.toByteArray())
            var no = BigInteger(1, messageDigest)
            var hashtext = no.toString(16)
            // BigInteger drops leading zero digits, so the text is padded back to the 32 hex
            // characters of a 128-bit digest.
            while (hashtext.length < 32) {
                hashtext = "0$hashtext"
            }
            return hashtext.uppercase(Locale.ROOT)
        } catch (e: NoSuchAlgorithmException) {
            return null
        }
    }

    fun toHexString(input: ByteArray): String {
        // Left-pads to two characters per byte: bytes 00 0A format as "A", which pads to "000A".
        return java.lang.String.format("%x", BigInteger(1, input)).uppercase(Locale.ROOT).padStart(input.size * 2, '0')
    }

    fun encryptStringToByteArray(transformation: String, key: ByteArray, value: String): ByteArray {
        val cipher = Cipher.getInstance(transformation)
        val skeySpec = SecretKeySpec(key, "AES")
        // The IV is sized to the cipher's block size, and the key must be a valid AES length or
        // init throws.
        cipher?.init(Cipher.ENCRYPT_MODE, skeySpec, IvParameterSpec(ByteArray(cipher.blockSize)))
        return cipher.doFinal(value.toByteArray())
    }
}
