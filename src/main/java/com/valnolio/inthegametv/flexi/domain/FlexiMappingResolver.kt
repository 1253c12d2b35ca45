/*
 * Resolves a flexi model's data mappings by reading values from an XML or VAST source and writing
 * them into the model's nodes. The single entry point, resolveMapping, picks one of two paths. The
 * first maps the model's own items against its source. The second, for a VAST source with a path,
 * fetches a flexi carried inside the VAST document, merges tracking URLs into it and maps that
 * flexi instead. Every path reads through one shared retriever, which processVastMapping or
 * processVastFlexi initializes first and resolveMapping releases at the end. Any exception thrown
 * during mapping is logged and turns the result into null.
 */
package com.valnolio.inthegametv.flexi.domain

import com.valnolio.inthegametv.di.UseCaseModule
import com.valnolio.inthegametv.domain.model.logs.AutoVastErrorLog
import com.valnolio.inthegametv.domain.model.logs.SystemErrorLog
import com.valnolio.inthegametv.domain.useCase.variable.ProcessVariables
import com.valnolio.inthegametv.flexi.data.NetworkCallExecutorImpl
import com.valnolio.inthegametv.flexi.domain.IFlexiMappingResolver.FlexiResolved
import com.valnolio.inthegametv.flexi.domain.model.AutomaticVast
import com.valnolio.inthegametv.flexi.domain.model.AutomaticVastItem
import com.valnolio.inthegametv.flexi.domain.model.AutomaticVastMappingItem
import com.valnolio.inthegametv.flexi.domain.model.FlexiAnalytics
import com.valnolio.inthegametv.flexi.domain.model.FlexiColumnKind
import com.valnolio.inthegametv.flexi.domain.model.FlexiData
import com.valnolio.inthegametv.flexi.domain.model.FlexiElement
import com.valnolio.inthegametv.flexi.domain.model.FlexiLaunch
import com.valnolio.inthegametv.flexi.domain.model.FlexiMappingItem
import com.valnolio.inthegametv.flexi.domain.model.FlexiMappingSource
import com.valnolio.inthegametv.flexi.domain.model.FlexiMappingSources
import com.valnolio.inthegametv.flexi.domain.model.FlexiModel
import com.valnolio.inthegametv.flexi.domain.model.FlexiPath
import com.valnolio.inthegametv.flexi.domain.model.FlexiSourceType
import com.valnolio.inthegametv.flexi.domain.model.FlexiVideoAnalytics
import com.valnolio.inthegametv.flexi.domain.model.IFlexiP
import com.valnolio.inthegametv.flexi.utils.DurationUtils
import com.valnolio.inthegametv.utils.FlexiUtils
import com.valnolio.inthegametv.utils.Logger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FlexiMappingResolver : IFlexiMappingResolver {

    /**
     * Created on first use and shared by every call on this instance; init must succeed before the
     * retrieve methods are used, and resolveMapping releases it after each call.
     */
    private val flexiXMLDataRetriever by lazy { FlexiXMLDataRetriever() }

    override suspend fun resolveMapping(
        flexiModel: FlexiModel,
        vars: Map<String, Any>
    ): FlexiResolved? {
        Logger.d(javaClass.simpleName, "resolveMapping $flexiModel")
        // Returns null instead of throwing: unsupported source types, failed fetches and any
        // exception from the mapping steps all end as a null result.
        return try {
            withContext(Dispatchers.Default) {
                // A model without data needs no mapping and is returned as given, with its launch
                // duration in seconds.
                if (flexiModel.data == null) {
                    FlexiResolved(flexiModel, flexiModel.launch?.durationAsSeconds)
                } else {
                    val initializedModel = flexiModel.initializeModel(vars)
                    // XML sources, and VAST sources without a path, map the model's own items; a
                    // VAST source with a path first tries to extract an embedded flexi.
                    if ((initializedModel.data!!.sourceTypeAsEnum == FlexiSourceType.XML || initializedModel.data.sourceTypeAsEnum == FlexiSourceType.VAST) && initializedModel.data.path == null) {
                        processVastMapping(
                            initializedModel.data,
                            initializedModel,
                            flexiModel,
                        )
                    } else if (initializedModel.data.sourceTypeAsEnum == FlexiSourceType.VAST && initializedModel.data.path != null) {
                        // If no embedded flexi can be fetched or initialized, the same model is
                        // mapped as a plain VAST mapping.
                        processVastFlexi(initializedModel) ?: processVastMapping(
                            initializedModel.data,
                            initializedModel,
                            flexiModel
                        )
                    } else {
                        null
                    }
                }
            }

        } catch (e: Exception) {
            // AutoVastErrorLog instances are logged as they are; any other exception is wrapped in
            // a SystemErrorLog holding its stack trace.
            if (e is AutoVastErrorLog) {
                Logger.quickLog(e)
            } else {
                Logger.quickLog(SystemErrorLog(SystemErrorLog.ErrorData(e.stackTraceToString())))
            }
            null
        } finally {
            // Runs after success, failure and early return alike, so the retriever's state does
            // not carry over into the next call.
            flexiXMLDataRetriever.release()
        }
    }

    private suspend fun processVastMapping(
        data: FlexiData,
        initializedModel: FlexiModel,
        flexiModel: FlexiModel
    ): FlexiResolved? {
        // flexi in a VAST; init doc with source
        val sourceUrl = UseCaseModule.processVariables.invoke(
            ProcessVariables.Param(
                data.sourceUrl,
                false,
            )
        )
        // An unreachable source is tolerated only when there is nothing to map: the untouched
        // input model is returned, not the initialized one.
        if (!flexiXMLDataRetriever.init(sourceUrl)) {
            return if (data.mapping.isEmpty()) {
                FlexiResolved(flexiModel, flexiModel.launch?.durationAsSeconds)
            } else {
                null
            }
        } else {
            Logger.d(javaClass.simpleName, "initialized")
            initializedModel.data!!.mapping.forEach {
                // Each item must match the source mode: VAST sources need an autoVastItem on every
                // item and XML sources must have none. The first mismatch throws and aborts the
                // whole resolution.
                if ((data.sourceTypeAsEnum == FlexiSourceType.VAST && it.autoVastItem == null) ||
                    (data.sourceTypeAsEnum == FlexiSourceType.XML && it.autoVastItem != null)
                ) {
                    throw IllegalStateException("Not supported mapping item for mode ${data.sourceType}")
                } else {
                    processMappingItem(initializedModel, it)
                }
            }
            return FlexiResolved(initializedModel, initializedModel.launch?.durationAsSeconds)
        }
    }

    private suspend fun processVastFlexi(
        initializedModel: FlexiModel
    ): FlexiResolved? {
        // When the data path lists this wrapper tag URI, it is passed as the ignore path to both
        // analytics lookups; otherwise null is passed.
        val nonLinearPath = "VAST/Ad/Wrapper/VASTAdTagURI"
        val sourceUrl = UseCaseModule.processVariables.invoke(
            ProcessVariables.Param(
                initializedModel.data?.sourceUrl,
                false,
            )
        )
        if (flexiXMLDataRetriever.init(sourceUrl)) {
            val path = initializedModel.data?.path
            // path source can be single or list
            val pathSources = when (path) {
                is FlexiMappingSource -> listOf(path.paths).map(FlexiPath::path)
                is FlexiMappingSources -> path.paths.map(FlexiPath::path)
                null -> emptyList()
            }
            // Impression and start URLs collected here from the outer VAST are appended later to
            // the fetched flexi's impression analytics.
            val impressionUrls = flexiXMLDataRetriever.processAutomaticVast(
                AutomaticVast.ANALYTICS_IMPRESSION,
                true,
                nonLinearPath.takeIf { pathSources.contains(it) })
            val startUrls = flexiXMLDataRetriever.processAutomaticVast(
                AutomaticVast.ANALYTICS_START_VAST_FLEXI,
                true,
                nonLinearPath.takeIf { pathSources.contains(it) })
            val allAnalytics = impressionUrls + startUrls
            // if multiple wrapper flexies, current may be not parsed and we have to take last one
            val flexiDocs = if (flexiXMLDataRetriever.sources.size > flexiXMLDataRetriever.sourcesDocument.size) {
                listOf(flexiXMLDataRetriever.sources.last())
            } else {
                val lastDocument = flexiXMLDataRetriever.sourcesDocument.values.lastOrNull() ?: return null
                if (!flexiXMLDataRetriever.isNonLinearDocument(lastDocument)) {
                    null
                } else {
                    // if flexi in a wrapper; find another flexi path in wrapper and create new flexi
                    flexiXMLDataRetriever.retriveTillFound(
                        initializedModel.data?.path ?: return null
                    )
                }
            }
            // Each candidate is first parsed as flexi content; if that fails, it is fetched with
            // GET and the response is parsed. The first candidate that yields a model wins, and if
            // none does the method returns null.
            val fetchedFlexi = flexiDocs?.firstNotNullOfOrNull {
                with(FlexiUtils) { it.parseFlexi() } ?: NetworkCallExecutorImpl().executeGet(it)
                    ?.let { json -> with(FlexiUtils) { json.parseFlexi() } }
            } ?: return null
            // Name from the initialized model takes precedence. Outer impressions go after any
            // impressions the fetched flexi already has; for example, existing [a] and collected
            // [b, c] give [a, b, c]. A missing launch starts from FlexiLaunch.DEFAULT and missing
            // analytics become a new FlexiAnalytics holding only the collected URLs.
            val fetchedFlexiInitData = fetchedFlexi.launch ?: FlexiLaunch.DEFAULT
            val updatedModel = fetchedFlexi.copy(
                name = initializedModel.name ?: fetchedFlexi.name,
                launch = fetchedFlexiInitData.copy(
                    analytics = fetchedFlexiInitData.analytics?.copy(
                        impression = (fetchedFlexiInitData.analytics.impression
                            ?: emptyList()) + allAnalytics
                    ) ?: FlexiAnalytics(null, impression = allAnalytics)
                )
            )
            // init flexi
            if (updatedModel.data == null) return FlexiResolved(
                updatedModel,
                updatedModel.launch?.durationAsSeconds
            )
            // The retriever is initialized again with the fetched flexi's own source, so its
            // mapping items read from that document.
            return if (flexiXMLDataRetriever.init(
                    UseCaseModule.processVariables.invoke(
                        ProcessVariables.Param(
                            updatedModel.data.sourceUrl,
                            false,
                        )
                    )
                )
            ) {
                // Same mode check as in processVastMapping, applied to the fetched flexi's data.
                updatedModel.data.mapping.forEach {
                    if ((updatedModel.data.sourceTypeAsEnum == FlexiSourceType.VAST && it.autoVastItem == null) ||
                        (updatedModel.data.sourceTypeAsEnum == FlexiSourceType.XML && it.autoVastItem != null)
                    ) {
                        throw IllegalStateException("Not supported mapping item for mode ${updatedModel.data.sourceType}")
                    } else {
                        processMappingItem(updatedModel, it)
                    }
                }
                FlexiResolved(updatedModel, updatedModel.launch?.durationAsSeconds)
            } else {
                null
            }
        } else {
            return null
        }
    }

    /**
     * Applies one mapping item to every node whose class id matches its destination. An item that
     * matches no node throws.
     */
    private suspend fun processMappingItem(
        flexiModel: FlexiModel,
        mappingItem: FlexiMappingItem,
        childVastData: ChildVastData? = null,
        isVastFlexi: Boolean = false,
        ignorePath: String? = null,
    ) {
        val nodes =
            flexiModel.findNodesByClassId(mappingItem.destination.classId)
        Logger.d(
            javaClass.simpleName, "mapping item $mappingItem nodes $nodes"
        )
        if (nodes.isEmpty()) {
            throw IllegalStateException()
        }
        // Only an item with exactly one source of the single-path kind can be an automatic VAST
        // mapping; its path is converted with asAutomaticVastMappingItem.
        val automaticVastMapping = mappingItem.source.takeIf { it.size == 1 }?.firstOrNull()
            ?.let { it as? FlexiMappingSource }?.paths?.path?.let(
            AutomaticVastMappingItem::asAutomaticVastMappingItem
        )
        // Automatic VAST mapping takes precedence. Otherwise analytics destinations, meaning
        // FlexiVideoAnalytics nodes or a destination path containing an analytics segment, receive
        // lists and all other destinations receive one value.
        nodes.forEach { node ->
            val isDuration =
                node is FlexiElement && node.type == FlexiColumnKind.VIDEO
            val isAnalytics =
                node is FlexiVideoAnalytics || mappingItem.destination.segments.contains("analytics")
            // Duration validation applies only to a duration segment on a video element.
            val isDurationItem =
                isDuration && mappingItem.destination.segments.contains("duration")
            if (automaticVastMapping != null) {
                processAutoVastMapping(
                    flexiModel,
                    automaticVastMapping,
                    mappingItem,
                    node,
                    isDurationItem,
                    childVastData,
                    isVastFlexi,
                    ignorePath
                )
            } else if (!isAnalytics) {
                processValueMapping(flexiModel, mappingItem, node, isDurationItem)
            } else {
                processListMapping(flexiModel, mappingItem, node)
            }
        }

    }

    /**
     * Handles each automatic VAST item of the mapping in turn, writing under the destination
     * extended by that item's source suffix.
     */
    private suspend fun processAutoVastMapping(
        flexiModel: FlexiModel,
        automaticVastMappingItem: AutomaticVastMappingItem,
        mappingItem: FlexiMappingItem,
        node: IFlexiP,
        isDuration: Boolean = false,
        childVastData: ChildVastData?,
        isVastFlexi: Boolean = false,
        ignorePath: String? = null,
    ) {
        automaticVastMappingItem.automaticVastItems.forEach {
            val autoVastSources = flexiXMLDataRetriever.processAutomaticVast(
                it.automaticVast,
                isVastFlexi,
                ignorePath
            )
            // List-producing items get every match, followed by the matching child data when
            // present; other items get only the first match.
            if (it.automaticVast.providesList) {
                val newDestinationPath =
                    mappingItem.destination.addSegment(it.sourceSuffix)
                val childData = childVastData?.getDataByVastItem(it) ?: emptyList()
                flexiModel.applyMappingList(
                    newDestinationPath, autoVastSources + childData, node
                )
            } else {
                // Throws when the lookup found nothing; resolveMapping then catches the exception
                // and returns null.
                val source = autoVastSources.first()
                // duration values are applied only when they parse as a duration
                val isDurationInCheckFormat = isDuration.not() || DurationUtils.parseDuration(source) != null
                if (isDurationInCheckFormat) {
                    flexiModel.applyMapping(
                        mappingItem.destination.addSegment(it.sourceSuffix), source, node
                    )
                }
            }
            it.sourceSuffix
        }

    }

    /**
     * Every source path must produce a value: with three sources and two values the item throws
     * instead of applying a partial list.
     */
    private suspend fun processListMapping(
        flexiModel: FlexiModel,
        mappingItem: FlexiMappingItem,
        node: IFlexiP
    ) {
        val source = mappingItem.source
        val values = flexiXMLDataRetriever.retriveList(
            source
        )
        if (source.size > values.size) {
            // some value missing, we cant apply it
            throw IllegalStateException()
        }
        flexiModel.applyMappingList(
            mappingItem.destination, values, node
        )
        Logger.d(
            javaClass.simpleName, "source ${mappingItem.source} values: $values"
        )
    }

    private suspend fun processValueMapping(
        flexiModel: FlexiModel,
        mappingItem: FlexiMappingItem,
        node: IFlexiP,
        isDuration: Boolean = false,
    ) {
        // Sources are retrieved in order, but only the last one's value is applied. For example,
        // with sources [a, b, c] the retriever reads a, then b, and c supplies the value; a single
        // source is read once. An empty source list makes last() throw.
        val sources = mappingItem.source.takeIf { it.size > 1 }?.dropLast(1)
        sources?.forEach {
            flexiXMLDataRetriever.retrive(
                it
            )
        }
        val source = flexiXMLDataRetriever.retrive(
            mappingItem.source.last()
        )
        // A duration value that does not parse is skipped silently: nothing is applied and nothing
        // is logged.
        val isDurationInCheckFormat = isDuration.not() || DurationUtils.parseDuration(source) != null
        if (isDurationInCheckFormat) {
            flexiModel.applyMapping(mappingItem.destination, source, node)
            Logger.d(
                javaClass.simpleName, "source ${mappingItem.source} value: $source"
            )
        }
    }

    /**
     * Child tracking URLs grouped by VAST event, appended to list mappings in
     * processAutoVastMapping.
     */
    private data class ChildVastData(
        val clickThrough: List<String>,
        val impression: List<String>,
        val complete: List<String>,
        val start: List<String>,
        val midpoint: List<String>,
        val firstQuartile: List<String>,
        val thirdQuartile: List<String>,
    ) {
        /**
         * DURATION, VALUE and any other kind not listed have no child list; the caller then uses
         * an empty list.
         */
        fun getDataByVastItem(automaticVast: AutomaticVastItem): List<String>? =
            when (automaticVast.automaticVast) {
                AutomaticVast.DURATION -> null
                AutomaticVast.VALUE -> null
                AutomaticVast.CLICK_THROUGH -> clickThrough
                AutomaticVast.ANALYTICS_IMPRESSION -> impression
                AutomaticVast.ANALYTICS_START -> start
                AutomaticVast.ANALYTICS_MIDPOINT -> midpoint
                AutomaticVast.ANALYTICS_COMPLETE -> complete
                AutomaticVast.ANALYTICS_THIRD_QUARTILE -> thirdQuartile
                AutomaticVast.ANALYTICS_FIRST_QUARTILE -> firstQuartile
                else -> null
            }
    }
}
