package com.tealium.autotracking

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * Annotation which indicates to the AutoTrackingIntegration whether the Activity should be tracked or not.
 *
 * Include this annotation on your Activities for which you'd like automated registration and tracking of
 * events on view lifecycle events (CreateActivity/DestroyActivity).
 *
 * @param name Custom name which can be reported in-place of the class name if desired.
 * @param track Determine whether lifecycle events should be collected for this Activity.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Autotracked(val name: String = "", val track: Boolean = true)
