// Stands in for the NPAW Youbora library's options (outside code no registry serves).
package com.npaw.youbora.lib6.plugin

/** The options the app sets; the custom dimensions are read and written by name. */
open class Options {
    @JvmField var accountCode: String? = null
    @JvmField var appName: String? = null
    @JvmField var contentCustomDimension1: String? = null
    @JvmField var contentCustomDimension2: String? = null
    @JvmField var contentCustomDimension3: String? = null
    @JvmField var contentCustomDimension4: String? = null
    @JvmField var contentCustomDimension5: String? = null
    @JvmField var contentCustomDimension6: String? = null
    @JvmField var contentCustomDimension7: String? = null
    @JvmField var contentCustomDimension8: String? = null
    @JvmField var contentCustomDimension9: String? = null
    @JvmField var contentCustomDimension10: String? = null
    @JvmField var contentCustomDimension11: String? = null
    @JvmField var contentCustomDimension12: String? = null
    @JvmField var contentCustomDimension13: String? = null
    @JvmField var contentCustomDimension14: String? = null
    @JvmField var contentCustomDimension15: String? = null
    @JvmField var contentCustomDimension16: String? = null
    @JvmField var contentCustomDimension17: String? = null
    @JvmField var contentCustomDimension18: String? = null
    @JvmField var contentCustomDimension19: String? = null
    @JvmField var contentCustomDimension20: String? = null
}
