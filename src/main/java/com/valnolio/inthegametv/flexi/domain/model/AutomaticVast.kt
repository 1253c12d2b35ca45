package com.valnolio.inthegametv.flexi.domain.model

/**
 * The values read from a VAST document without a path. providesList: the value is a list of
 * URLs gathered through the whole wrapper chain.
 */
enum class AutomaticVast(val providesList: Boolean) {
    VALUE(false),
    DURATION(false),
    CLICK_THROUGH(true),
    ANALYTICS_IMPRESSION(true),
    ANALYTICS_START(true),
    ANALYTICS_START_VAST_FLEXI(true),
    ANALYTICS_FIRST_QUARTILE(true),
    ANALYTICS_MIDPOINT(true),
    ANALYTICS_THIRD_QUARTILE(true),
    ANALYTICS_COMPLETE(true),
}
