package com.tealium.autotracking

/**
 * Allow developers to inject data onto the auto-tracked event from Activities annotated with [Autotracked].
 *
 * To use this interface, your Activity should implement this interface, and return any data you would like
 * collected for inclusion upon the autotracking event.
 */
interface ActivityDataCollector {

    /**
     * Collect data from the annotated Activity.
     *
     * Keys should use the data source key definitions to help ensure you do not lose the values on the mapped attributes.
     *
     * @param activityName The name of the Activity which is annotated.
     *
     * @return key/value map of data to be included on the view event.
     */
    fun onCollectActivityData(activityName: String): Map<String, Any?>
}
