/*
 * An optional template id with raw Gson JSON overrides, both nullable.
 */
package com.valnolio.inthegametv.data

import com.google.gson.JsonObject

data class Template(
    val id: String?,
    val overrides: JsonObject?
)
