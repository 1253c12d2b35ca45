package com.valnolio.inthegametv.flexi.domain

/**
 * Sends a flexi's tracking URLs (see sendAnalytics).
 */
class FlexiAnalyticsImpl(val iNetworkCallExecutor: INetworkCallExecutor)
