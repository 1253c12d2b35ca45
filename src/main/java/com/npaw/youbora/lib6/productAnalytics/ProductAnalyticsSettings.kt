package com.npaw.youbora.lib6.productAnalytics

/**
 * Product Analytics settings: how long a content must stay focused to count as highlighted, how
 * long without interaction turns the user passive, and which custom dimension (1..20) carries
 * that state. ProductAnalytics.initialize replaces out-of-range values with these defaults.
 */
class ProductAnalyticsSettings {
    var highlightContentAfter: Long = 1000
    var activeStateTimeout: Long = 30000
    var activeStateDimension: Int = 1
    var enableStateTracking: Boolean = false
}
