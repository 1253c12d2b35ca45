/*
 * The element kinds a column can hold, each with the key it is looked up by.
 */
package com.valnolio.inthegametv.flexi.domain.model

enum class FlexiColumnKind(val key: String) {
    VIDEO("video"), IMAGE("image"), BUTTON("button"), LABEL("label"), TIMER("timer"),
    QRCODE("qrcode"), PROGRESS_BAR("progressBar"), NONE("none");

    /**
     * Only buttons take focus.
     */
    fun isFocusable(): Boolean = this == BUTTON

    companion object {
        /**
         * Keys match ignoring case, e.g. "ProgressBar" gives PROGRESS_BAR, while an unknown key
         * gives null.
         */
        fun asColumnType(key: String): FlexiColumnKind? =
            values().firstOrNull { it.key.equals(key, true) }
    }
}
