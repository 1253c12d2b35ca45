package com.valnolio.inthegametv.flexi.domain.model

interface IFlexi<T> {
    fun applyMappingList(destination: FlexiMappingDestination, values: List<String>, node: IFlexiP?)

    /**
     * Gives focus indexes from lastIndex on and returns the next free index.
     */
    fun indexElements(lastIndex: Int): Int

    fun initializeModel(vars: Map<String, Any>): T?

    fun invalidateModel(defaultModel: T?): T?

    fun invalidateActualSizes(
        containerWidth: Double,
        containerHeight: Double,
        screenWidth: Double,
        screenHeight: Double,
        portraitContainerWidth: Double?,
        portraitContainerHeight: Double?
    )
}
