package com.valnolio.inthegametv.flexi.domain.model

import com.valnolio.inthegametv.domain.model.IActivity
import com.valnolio.inthegametv.flexi.utils.VarsUtils

/**
 * A channel's flexi activity is its flexi document, so both names stand for one type.
 */
typealias Flexi = FlexiModel

/**
 * A flexi document: the objects (rows of columns of elements) it shows, how it opens, and the
 * data mapping that fills it from an XML or VAST document.
 */
data class FlexiModel(
    val id: String,
    val name: String?,
    val data: FlexiData?,
    val launch: FlexiLaunch?,
    val objects: List<FlexiObject>?,
    val objectsGallery: List<FlexiElement>?
) : IActivity {

    private val elements: List<FlexiElement>
        get() = objects.orEmpty().flatMap { it.rows }.flatMap { it.columns }.mapNotNull { it.element } +
                objectsGallery.orEmpty()

    /**
     * Fills the {variables} of every element, the data source and the launch analytics.
     */
    fun initializeModel(vars: Map<String, Any>): FlexiModel =
        copy(
            data = data?.copy(sourceUrl = VarsUtils.processVars(data.sourceUrl, vars)!!),
            launch = launch?.copy(analytics = launch.analytics?.initializeModel(vars)),
            objects = objects?.map { flexiObject ->
                flexiObject.copy(rows = flexiObject.rows.map { row ->
                    row.copy(columns = row.columns.map { it.copy(element = it.element?.initializeModel(vars)) })
                })
            },
            objectsGallery = objectsGallery?.mapNotNull { it.initializeModel(vars) }
        )

    fun findNodesByClassId(classId: String): List<IFlexiP> =
        elements.flatMap { it.findNodesByClassId(classId) }

    fun applyMapping(destination: FlexiMappingDestination, value: String, node: IFlexiP) {
        (node as? BaseFlexiP)?.applyMappingInternal(destination, value, node)
    }

    fun applyMappingList(destination: FlexiMappingDestination, values: List<String>, node: IFlexiP) {
        if (node is IFlexi<*>) node.applyMappingList(destination, values, node)
        else (node as? BaseFlexiP)?.applyMappingInternal(destination, values, node)
    }
}
