/*
 * Writes mapped values into model objects by reflection. applyMappingInternal acts only when it is
 * handed this very object. setPath then walks the destination segments field by field and sets the
 * last field to the value convert derives for that field's type. findField also searches
 * superclasses, so properties declared in a parent class are found.
 */
package com.valnolio.inthegametv.flexi.domain.model

import java.lang.reflect.Field

/**
 * A mapping destination is a class id and a path of property names below the node, e.g.
 * "title.value" or "video.videoAnalytics.impression". The value is written into that property.
 */
abstract class BaseFlexiP : IFlexiP {

    open fun findNodesByClassId(classId: String): List<IFlexiP> =
        if (this.classId == classId) listOf(this) else emptyList()

    /**
     * Identity check: passing any other node makes this a no-op.
     */
    fun applyMappingInternal(destination: FlexiMappingDestination, value: String?, node: IFlexiP?) {
        if (node === this) setPath(this, destination.segments, value)
    }

    fun applyMappingInternal(destination: FlexiMappingDestination, values: List<String>, node: IFlexiP?) {
        if (node === this) setPath(this, destination.segments, values)
    }

    fun concatenate(vararg lists: List<IFlexiP>?): List<IFlexiP> =
        lists.filterNotNull().flatten()

    private fun setPath(target: Any, segments: List<String>, value: Any?) {
        val name = segments.firstOrNull() ?: return
        // An unknown property name throws instead of being skipped.
        val field = findField(target.javaClass, name)
            ?: throw IllegalStateException("No property $name in ${target.javaClass.simpleName}")
        field.isAccessible = true
        if (segments.size == 1) {
            field.set(target, convert(value, field.type))
        } else {
            // Intermediate objects are never created: for "video.videoAnalytics.impression", both
            // video and videoAnalytics must already be set.
            val child = field.get(target) ?: throw IllegalStateException("Property $name is not set")
            setPath(child, segments.drop(1), value)
        }
    }

    private fun findField(type: Class<*>, name: String): Field? {
        var current: Class<*>? = type
        while (current != null) {
            current.declaredFields.firstOrNull { it.name == name }?.let { return it }
            current = current.superclass
        }
        return null
    }

    private fun convert(value: Any?, type: Class<*>): Any? {
        if (value is List<*>) {
            // A list written into a non-list field keeps only its last item: ["a","b"] writes "b",
            // and an empty list writes null.
            return if (List::class.java.isAssignableFrom(type)) value else convert(value.lastOrNull(), type)
        }
        val text = value as String?
        return when (type) {
            String::class.java -> text
            // The text is parsed as a Double first, so "12.7" becomes 12; non-numeric text throws
            // NumberFormatException.
            java.lang.Long::class.java, java.lang.Long.TYPE -> text?.toDouble()?.toLong()
            java.lang.Integer::class.java, java.lang.Integer.TYPE -> text?.toDouble()?.toInt()
            java.lang.Double::class.java, java.lang.Double.TYPE -> text?.toDouble()
            java.lang.Float::class.java, java.lang.Float.TYPE -> text?.toFloat()
            // Only "true", in any letter case, gives true.
            java.lang.Boolean::class.java, java.lang.Boolean.TYPE -> text?.toBoolean()
            else -> if (List::class.java.isAssignableFrom(type)) text?.let { listOf(it) } else text
        }
    }
}
