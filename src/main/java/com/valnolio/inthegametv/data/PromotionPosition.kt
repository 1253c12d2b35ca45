/*
 * Maps the three position keys to enum constants.
 */
package com.valnolio.inthegametv.data

enum class PromotionPosition(val key: String) {
    LEFT("left"), CENTER("center"), RIGHT("right");

    companion object {
        /**
         * Unknown or differently cased keys give null.
         */
        fun valueOfKey(key: String): PromotionPosition? {
            return values().firstOrNull { it.key == key }
        }
    }
}
