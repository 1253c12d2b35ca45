package com.valnolio.inthegametv.domain.model

enum class Device {
    MOBILE, TABLET, TV;

    companion object {
        /**
         * Names are matched ignoring case and unknown names are dropped; null stays null.
         */
        fun toDevices(names: List<String>?): List<Device>? =
            names?.mapNotNull { name -> values().firstOrNull { it.name.equals(name, true) } }
    }
}
