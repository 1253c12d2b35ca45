package com.valnolio.inthegametv.domain.model

enum class ActivityType(val key: String) {
    SEQUENCE("sequence"), FLEXI("flexi"), UNKNOWN("");

    companion object {
        /**
         * Matches the module name ignoring case; any other module is UNKNOWN.
         */
        fun asActivityType(module: String): ActivityType =
            values().firstOrNull { it != UNKNOWN && it.key.equals(module, true) } ?: UNKNOWN
    }
}
