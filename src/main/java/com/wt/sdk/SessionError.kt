/*
 * Carries a nullable code, name and message; toString labels the name as data.
 */
package com.wt.sdk

class SessionError(var code: Int?, var name: String?, var message: String?) {

    override fun toString(): String {
        return "Error: code=$code; data=$name; message=$message"
    }
}
