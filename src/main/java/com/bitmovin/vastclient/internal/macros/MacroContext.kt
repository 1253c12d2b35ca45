package com.bitmovin.vastclient.internal.macros

/**
 * Where a URL is used; a macro applies only to the contexts it names.
 */
enum class MacroContext {
    AD_REQUEST,
    IMPRESSION,
    TRACKING,
    CLICK,
    ERROR,
}
