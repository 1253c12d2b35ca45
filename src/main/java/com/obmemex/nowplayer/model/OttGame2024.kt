/*
 * Derives a token from the input string: AES/CBC encrypts "2024" plus the input under a fixed key
 * and hex-encodes the result. It then prepends the first four characters of the MD5 of "NowTV"
 * plus that hex.
 */
package com.obmemex.nowplayer.model

import com.obmemex.nowplayer.helper.EncryptionUtil

object OttGame2024 {
    private const val PREFIX_1 = "2024"
    private const val PREFIX_2 = "NowTV"
    private const val SECRET_KEY = "YOUR_32_BYTE_AES_SECRET_KEY_HERE"
    private const val CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding"

    /**
     * Returns null for null input, or when the hash is null.
     */
    fun getToken(fsa: String?): String? = fsa?.let {
        val key = SECRET_KEY.toByteArray()
        val cipherHex = EncryptionUtil.toHexString(EncryptionUtil.encryptStringToByteArray(
            transformation = CIPHER_ALGORITHM,
            key = key,
            value = PREFIX_1 + fsa))

        val md5Input = PREFIX_2 + cipherHex

        EncryptionUtil.getMd5Hash(md5Input)?.let {
            it.substring(0, 4) + cipherHex
        }
    }


}
