/*
 * Stands in for the platform key store on the JVM. One provider object registers a KeyStore
 * service and an AES KeyGenerator service, and each hands out inner classes that share the
 * provider's map of keys. A generator set up with a KeyGenParameterSpec makes random key bytes and
 * files the key under the spec's alias, where the store then finds it by that alias. Nothing is
 * written out, so keys last only as long as the provider object.
 */
package com.obmemex.nowplayer.run

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * The phone's key store, for the host: the security provider "AndroidKeyStore" (Robolectric has none), which makes AES keys
 * from a KeyGenParameterSpec under its alias and keeps them in memory, as the app's encrypted preferences (the saved PIN) need.
 */
class PhoneKeyStore : Provider(NAME, "1", "the phone's key store, in memory") {
    /**
     * Shared by every Generator and Store this provider hands out; a key made or set under an
     * alias replaces any earlier key with that alias.
     */
    private val made = mutableMapOf<String, SecretKey>()    // its keys, by alias

    init {
        // newInstance is overridden so that each request builds the inner class directly, bound to
        // this provider and so to its map, rather than building it by reflection from the class
        // name.
        putService(object : Service(this, "KeyStore", NAME, Store::class.java.name, null, null) {
            override fun newInstance(parameter: Any?): Any = Store()
        })
        putService(object : Service(this, "KeyGenerator", "AES", Generator::class.java.name, null, null) {
            override fun newInstance(parameter: Any?): Any = Generator()
        })
    }

    inner class Generator : KeyGeneratorSpi() {
        private lateinit var spec: KeyGenParameterSpec
        /**
         * Any other parameter spec fails the cast, and engineGenerateKey before this init fails on
         * the unset lateinit spec.
         */
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) { spec = params as KeyGenParameterSpec }
        override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException("a KeyGenParameterSpec names the key")
        /**
         * Only a spec names the alias, so a bare key size is refused as well.
         */
        override fun engineInit(keysize: Int, random: SecureRandom?) = engineInit(random)
        /**
         * The spec's size is in bits: a size of 256 gives 32 random bytes.
         */
        override fun engineGenerateKey(): SecretKey = SecretKeySpec(ByteArray(spec.keySize / 8).also { SecureRandom().nextBytes(it) }, "AES")
            .also { made[spec.keystoreAlias] = it }
    }

    inner class Store : KeyStoreSpi() {
        /**
         * There is nothing to load, so the store starts with whatever keys the provider already
         * holds.
         */
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineGetKey(alias: String, password: CharArray?): Key? = made[alias]
        override fun engineContainsAlias(alias: String) = alias in made
        override fun engineDeleteEntry(alias: String) { made.remove(alias) }
        /**
         * The aliases are copied, so the enumeration stays valid if keys are added or removed
         * while it is read.
         */
        override fun engineAliases(): java.util.Enumeration<String> = Collections.enumeration(made.keys.toList())
        override fun engineSize() = made.size
        override fun engineIsKeyEntry(alias: String) = alias in made
        /**
         * The store holds keys only, so no entry has a certificate, a chain or a creation date.
         */
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        /**
         * Only secret keys are kept, and any other key type fails the cast.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) { made[alias] = key as SecretKey }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineStore(stream: OutputStream?, password: CharArray?) = throw UnsupportedOperationException()
    }

    companion object {
        /**
         * This is the provider's name and also the key store type that a caller asks for.
         */
        const val NAME = "AndroidKeyStore"
    }
}
