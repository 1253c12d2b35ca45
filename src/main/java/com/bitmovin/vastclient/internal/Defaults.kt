package com.bitmovin.vastclient.internal

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/** How long fetching a document and all its wrappers may take by default. */
val DEFAULT_TIMEOUT: Duration = 10.seconds
