/*
 * Stores the last account and data language and reports whether a new value differs, until update
 * replaces both.
 */
package com.obmemex.nowplayer.model

class AccountUpdatedChecker {
    var account: String = ""
    var dataLang: String = ""
    fun isAccountChanged(newAccount: String): Boolean = account != newAccount

    fun isDataLangChanged(newDataLang: String): Boolean = dataLang != newDataLang

    fun update(acc: String, lang: String) {
        account = acc
        dataLang = lang
    }
}
