package com.valnolio.inthegametv.flexi.domain

import com.valnolio.inthegametv.domain.model.logs.AutoVastErrorLog
import com.valnolio.inthegametv.flexi.data.NetworkCallExecutorImpl
import com.valnolio.inthegametv.flexi.domain.model.AutomaticVast
import com.valnolio.inthegametv.flexi.domain.model.BaseFlexiMappingSource
import com.valnolio.inthegametv.flexi.domain.model.FlexiMappingSource
import com.valnolio.inthegametv.flexi.domain.model.FlexiMappingSources
import com.valnolio.inthegametv.flexi.domain.model.FlexiPath
import org.w3c.dom.Document
import org.w3c.dom.NodeList
import org.xml.sax.InputSource
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.xpath.XPathConstants
import javax.xml.xpath.XPathFactory

/**
 * Loads the XML document of a flexi's data source. A VAST wrapper is followed through its
 * VASTAdTagURI to the next document, so one source may load a chain; sources lists every URL
 * loaded, sourcesDocument the ones that parsed as XML. Paths ("VAST/Ad/InLine/AdTitle") are read
 * from the innermost document outwards.
 */
class FlexiXMLDataRetriever(
    private val networkCallExecutor: INetworkCallExecutor = NetworkCallExecutorImpl()
) {
    private val loadedSources = mutableListOf<String>()
    private val loadedDocuments = LinkedHashMap<String, Document>()

    val sources: List<String>
        get() = loadedSources

    val sourcesDocument: Map<String, Document>
        get() = loadedDocuments

    /**
     * True when at least the first document loaded and parsed.
     */
    suspend fun init(sourceUrl: String): Boolean {
        release()
        var url: String? = sourceUrl
        while (url != null && loadedSources.size < MAX_CHAIN) {
            loadedSources.add(url)
            val body = networkCallExecutor.executeGet(url) ?: break
            val document = parse(body) ?: break
            loadedDocuments[url] = document
            url = values(document, WRAPPER_TAG_PATH).firstOrNull()
        }
        return loadedDocuments.isNotEmpty()
    }

    fun release() {
        loadedSources.clear()
        loadedDocuments.clear()
    }

    fun isNonLinearDocument(document: Document): Boolean =
        document.getElementsByTagName("NonLinear").length > 0

    /**
     * The value of the first path that has one; throws when none has.
     */
    suspend fun retrive(source: BaseFlexiMappingSource): String =
        find(source) ?: throw IllegalStateException("No value for $source")

    /**
     * One value per source that has one; sources without a value are left out.
     */
    suspend fun retriveList(sources: List<BaseFlexiMappingSource>): List<String> =
        sources.mapNotNull { find(it) }

    /**
     * All values of the first path found in any document, innermost document first.
     */
    suspend fun retriveTillFound(path: BaseFlexiMappingSource): List<String>? =
        paths(path).firstNotNullOfOrNull { flexiPath ->
            innermostFirst().firstNotNullOfOrNull { values(it, flexiPath.path).takeIf { v -> v.isNotEmpty() } }
        }

    /**
     * Reads a VAST value without a path. Tracking URLs are gathered from every document of the
     * chain, from the non-linear (overlay) ads for a VAST flexi and from the linear ad otherwise.
     * Values that stand at ignorePath are left out.
     */
    suspend fun processAutomaticVast(item: AutomaticVast, isVastFlexi: Boolean, ignorePath: String?): List<String> {
        val adKind = if (isVastFlexi) "NonLinearAds" else "Linear"
        val ignored = ignorePath?.let { path -> loadedDocuments.values.flatMap { values(it, path) } }.orEmpty()
        val result = when (item) {
            AutomaticVast.VALUE -> innermostFirst().firstNotNullOfOrNull {
                values(it, "//Linear//MediaFile").firstOrNull()
            }?.let { listOf(it) } ?: throw AutoVastErrorLog("No media file in ${sources.lastOrNull()}")
            AutomaticVast.DURATION -> innermostFirst().firstNotNullOfOrNull {
                values(it, "//Linear/Duration").firstOrNull()
            }?.let { listOf(it) } ?: throw AutoVastErrorLog("No duration in ${sources.lastOrNull()}")
            AutomaticVast.CLICK_THROUGH -> collect("//VideoClicks/ClickThrough")
            AutomaticVast.ANALYTICS_IMPRESSION -> collect("//Ad/*/Impression")
            AutomaticVast.ANALYTICS_START -> collect(tracking(adKind, "start"))
            AutomaticVast.ANALYTICS_START_VAST_FLEXI -> collect(tracking(adKind, "creativeView"))
            AutomaticVast.ANALYTICS_FIRST_QUARTILE -> collect(tracking(adKind, "firstQuartile"))
            AutomaticVast.ANALYTICS_MIDPOINT -> collect(tracking(adKind, "midpoint"))
            AutomaticVast.ANALYTICS_THIRD_QUARTILE -> collect(tracking(adKind, "thirdQuartile"))
            AutomaticVast.ANALYTICS_COMPLETE -> collect(tracking(adKind, "complete"))
        }
        return result.filter { it !in ignored }
    }

    private fun tracking(adKind: String, event: String) = "//$adKind//Tracking[@event='$event']"

    private fun collect(path: String): List<String> =
        loadedDocuments.values.flatMap { values(it, path) }

    private fun find(source: BaseFlexiMappingSource): String? =
        paths(source).firstNotNullOfOrNull { flexiPath ->
            innermostFirst().firstNotNullOfOrNull { values(it, flexiPath.path).firstOrNull() }
        }

    private fun paths(source: BaseFlexiMappingSource): List<FlexiPath> =
        when (source) {
            is FlexiMappingSource -> listOf(source.paths)
            is FlexiMappingSources -> source.paths
        }

    private fun innermostFirst(): List<Document> = loadedDocuments.values.reversed()

    /**
     * A path without a leading slash starts at the document root. Empty texts are skipped.
     */
    private fun values(document: Document, path: String): List<String> {
        val expression = if (path.startsWith("/")) path else "/$path"
        val nodes = try {
            XPathFactory.newInstance().newXPath().evaluate(expression, document, XPathConstants.NODESET) as NodeList
        } catch (e: Exception) {
            return emptyList()
        }
        return (0 until nodes.length).mapNotNull { nodes.item(it).textContent?.trim()?.takeIf { text -> text.isNotEmpty() } }
    }

    private fun parse(body: String): Document? =
        try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().apply {
                setEntityResolver { _, _ -> InputSource(StringReader("")) }
            }.parse(body.trim().byteInputStream())
        } catch (e: Exception) {
            null
        }

    companion object {
        private const val WRAPPER_TAG_PATH = "VAST/Ad/Wrapper/VASTAdTagURI"
        private const val MAX_CHAIN = 5
    }
}
