/*
 * Mutable data class pairing a client id with a name; equality compares both.
 */
package com.norvofen.sdk.data

data class SyncClient(var id: String = "", var name: String = "")
