package com.npaw.youbora.lib6.productAnalytics

import com.npaw.youbora.lib6.YouboraLog
import com.npaw.youbora.lib6.adapter.PlayerAdapter
import com.npaw.youbora.lib6.infinity.Infinity
import com.npaw.youbora.lib6.plugin.Options
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicReference

class ProductAnalytics internal constructor(private val options: Options, private val infinity: Infinity) {

    /**
     * Replaced by the caller's object in initialize. Until then, the defaults are used.
     */
    private var productAnalyticsSettings = ProductAnalyticsSettings()
    /**
     * Empty until initialize. Sent as the "page" dimension of every event.
     */
    private var screenName = ""
    /**
     * Last query from trackSearchQuery. Empty until one is tracked.
     */
    private var searchQuery = ""
    private var userState: ProductAnalyticsUserState? = null
    private var adapter: PlayerAdapter<Any>? = null
    /**
     * Pending highlight task. It is not cleared after it runs, only by contentFocusOut.
     */
    private var contentHighlightTimeout: TimerTask? = null
    /**
     * Timer running the pending highlight task. Cancelled by contentFocusOut.
     */
    private var contentHighlightTimer: Timer? = null
    /**
     * Set only by initialize. Every public tracking method returns early while it is false.
     */
    private var initialized = false

    /**
     * Initialize Product Analytics module.
     *
     * @param screenName The name of the starting screen.
     * @param productAnalyticsSettings The settings object.
     */
    fun initialize(
        screenName: String,
        productAnalyticsSettings: ProductAnalyticsSettings
    ) {
        val defaultProductAnalyticsSettings = ProductAnalyticsSettings()
        this.screenName = screenName
        // The caller's settings object is stored by reference, and the corrections below are
        // written into that same object, so the caller sees the replaced values.
        this.productAnalyticsSettings = productAnalyticsSettings

        // Check for invalid settings.
        if (this.productAnalyticsSettings.highlightContentAfter < 1000) {
            YouboraLog.warn("Invalid highlightContentAfter value. Using default value instead.")
            this.productAnalyticsSettings.highlightContentAfter = defaultProductAnalyticsSettings.highlightContentAfter
        }
        if (this.productAnalyticsSettings.activeStateTimeout < 1000) {
            YouboraLog.warn("Invalid activeStateTimeout value. Using default value instead.")
            this.productAnalyticsSettings.activeStateTimeout = defaultProductAnalyticsSettings.activeStateTimeout
        }
        if (this.productAnalyticsSettings.activeStateDimension !in 1..20) {
            YouboraLog.warn("Invalid activeStateDimension value. Using default value instead.")
            this.productAnalyticsSettings.activeStateDimension =
                defaultProductAnalyticsSettings.activeStateDimension
        }

        initialized = true
    }

    /**
     * Sends "[PLAYER] start" through the adapter and marks the user state with playerStarted =
     * true.
     */
    fun adapterTrackStart() {
        if (initialized) {
            trackPlayerInteraction("start", playerStarted = true)
        }
    }

    /**
     * Ignored entirely before initialize, so an adapter attached earlier is neither stored nor
     * given state tracking. In that case player events go through fireEventAdapter's warning path.
     */
    fun adapterAfterSet(adapter: PlayerAdapter<Any>) {
        if (initialized) {
            this.adapter = adapter

            // Initialize user activity tracking.
            userState = if (productAnalyticsSettings.enableStateTracking) {
                // A second attach replaces the existing userState with a new one built from the
                // current settings. This branch only logs that the replacement happened.
                if (userState != null) {
                    YouboraLog.warn("userState is already initialized.")
                }

                // The state tracker reports through fireEventAdapter, so its events go to the
                // player adapter rather than to infinity.
                ProductAnalyticsUserState(
                    productAnalyticsSettings.activeStateDimension,
                    productAnalyticsSettings.activeStateTimeout,
                    this::fireEventAdapter,
                    AtomicReference(options)
                )
            } else {
                null
            }
        }
    }

    /**
     * Runs whether or not the module is initialized, and always leaves both the adapter and
     * userState cleared.
     */
    fun adapterBeforeRemove() {
        // Stop user activity tracking.
        userState?.dispose()
        userState = null
        adapter = null
    }

    /**
     * Creates new session on Youbora.
     *
     * @return True if session has been created, false if creation fails.
     */
    fun newSession(): Boolean {
        // Ends any current session before beginning a new one on the current screenName. Returns
        // true whenever the module is initialized.
        return if (initialized) {
            infinity.end()
            infinity.begin(screenName)
            true
        } else {
            YouboraLog.warn("Cannot start a new session since Product Analytics is uninitialized.")
            false
        }
    }

    /**
     * Ends session on Youbora.
     *
     * @return True if session has been ended, false if ending fails.
     */
    fun endSession(): Boolean {
        return if (initialized) {
            infinity.end()
            true
        } else {
            YouboraLog.warn("Cannot end session since Product Analytics is uninitialized.")
            false
        }
    }

    /**
     * Sets the user profile.
     *
     * @param profileId ID of the newly selected user profile (mandatory).
     * @param profileType Type of the newly selected user profile (optional).
     * @param dimensions Custom extra event custom dimensions (optional).
     * @param metrics Custom extra event custom metrics (optional).
     */
    @JvmOverloads
    fun setUserProfile(
        profileId: String,
        profileType: String? = null,
        dimensions: Map<String, String>? = null,
        metrics: Map<String, Double> = hashMapOf()
    ) {
        if (!initialized) {
            YouboraLog.warn("Cannot set user profile since Product Analytics is uninitialized.")
            return
        }
        // isBlank also rejects whitespace-only IDs. Most other methods only reject the exact empty
        // string.
        if (profileId.isBlank()) {
            YouboraLog.warn("Cannot set user profile since profileId is unset.")
            return
        }

        // The session is restarted before the selection event is fired, so the event is sent
        // within the new session, which begins on the current screenName.
        endSession()
        newSession()

        val eventDimensions = mutableMapOf<String, String>()
        eventDimensions["eventType"] = "UserSwitch"
        eventDimensions["profileId"] = profileId
        if (profileType != null) {
            eventDimensions["profileType"] = profileType
        }

        fireEventInternal("USER PROFILE SELECTION", eventDimensions, dimensions, metrics)
    }

    /**
     * Tracks navigation.
     *
     * @param screenName Name of the current screen (mandatory).
     * @param dimensions Custom extra event custom dimensions (optional).
     * @param metrics Custom extra event custom metrics (optional).
     */
    @JvmOverloads
    fun trackNavigation(
        screenName: String,
        dimensions: Map<String, String>? = null,
        metrics: Map<String, Double> = hashMapOf()
    ) {
        if (!initialized) {
            YouboraLog.warn("Cannot track navigation since Product Analytics is uninitialized.")
            return
        }
        if (screenName.isBlank()) {
            YouboraLog.warn("Cannot track navigation since page has not been supplied.")
            return
        }

        // screenName is updated before begin and before firing, so this event and every later
        // event carry the new screen as "page".
        this.screenName = screenName

        infinity.begin(screenName, mutableMapOf("route" to "", "page" to this.screenName))

        val eventName = "[NAV] $screenName"
        val eventDimensions = mutableMapOf<String, String>()
        eventDimensions["eventType"] = "Navigation"
        eventDimensions["route"] = ""
        eventDimensions["routeDomain"] = ""
        eventDimensions["fullRoute"] = ""

        YouboraLog.notice(eventName)
        fireEventInternal(eventName, eventDimensions, dimensions, metrics)
    }

    /**
     * Tracks attribution.
     *
     * @param utmSource UTM Source attribute.
     * @param utmMedium UTM Medium attribute (optional).
     * @param utmCampaign UTM Campaign attribute (optional).
     * @param utmTerm UTM Term attribute (optional).
     * @param utmContent UTM Content attribute (optional).
     * @param dimensions Custom extra event custom dimensions (optional).
     * @param metrics Custom extra event custom metrics (optional).
     */
    @JvmOverloads
    fun trackAttribution(
        utmSource: String,
        utmMedium: String? = null,
        utmCampaign: String? = null,
        utmTerm: String? = null,
        utmContent: String? = null,
        dimensions: Map<String, String>? = null,
        metrics: Map<String, Double> = hashMapOf()
    ) {
        // The UTM map is built before the initialized check. Empty strings and nulls are skipped.
        // If every value is empty, the method returns silently without a warning.
        val attributeDimensions = mutableMapOf<String, String>()
        if (utmSource != "") {
            attributeDimensions["utmSource"] = utmSource
        }
        if (utmMedium != null && utmMedium != "") {
            attributeDimensions["utmMedium"] = utmMedium
        }
        if (utmCampaign != null && utmCampaign != "") {
            attributeDimensions["utmCampaign"] = utmCampaign
        }
        if (utmTerm != null && utmTerm != "") {
            attributeDimensions["utmTerm"] = utmTerm
        }
        if (utmContent != null && utmContent != "") {
            attributeDimensions["utmContent"] = utmContent
        }

        if (!initialized) {
            YouboraLog.warn("Cannot track attribution since Product Analytics is uninitialized.")
            return
        }
        if (attributeDimensions.isEmpty()) {
            return
        }

        val eventName = "ATTRIBUTION"
        val eventDimensions = mutableMapOf<String, String>()
        eventDimensions["eventType"] = "Attribution"
        eventDimensions["url"] = ""
        // The UTM keys are copied into the internal dimensions, so buildDimensions also lifts them
        // into the top-level map.
        eventDimensions.putAll(attributeDimensions)

        YouboraLog.notice(eventName)
        fireEventInternal(eventName, eventDimensions, dimensions, metrics)
    }

    /**
     * Tracks section in visibility.
     *
     * @param section Visible section name.
     * @param sectionOrder Visible section order.
     * @param dimensions Custom extra event custom dimensions (optional).
     * @param metrics Custom extra event custom metrics (optional).
     */
    @JvmOverloads
    fun trackSectionIn(
        section: String,
        sectionOrder: Int,
        dimensions: Map<String, String>? = null,
        metrics: Map<String, Double> = hashMapOf()
    ) {
        if (!initialized) {
            YouboraLog.warn("Cannot track section-in since Product Analytics is uninitialized.")
            return
        }
        if (section == "") {
            YouboraLog.warn("Cannot track section-in since no section has been supplied.")
            return
        }
        if (sectionOrder < 1) {
            YouboraLog.warn("Cannot track section-in since sectionOrder is invalid.")
            return
        }

        // The logged name differs from the fired name "SECTION IN".
        val eventName = "[SECTION] In"
        val eventDimensions = mutableMapOf<String, String>()
        eventDimensions["eventType"] = "SectionVisibility"
        eventDimensions["section"] = section
        eventDimensions["sectionOrder"] = sectionOrder.toString()

        YouboraLog.notice(eventName)
        fireEventInternal("SECTION IN", eventDimensions, dimensions, metrics)
    }

    /**
     * Tracks section out visibility.
     *
     * @param section Not visible section name.
     * @param sectionOrder Not visible section order.
     * @param dimensions Custom extra event custom dimensions (optional).
     * @param metrics Custom extra event custom metrics (optional).
     */
    @JvmOverloads
    fun trackSectionOut(
        section: String,
        sectionOrder: Int,
        dimensions: Map<String, String>? = null,
        metrics: Map<String, Double> = hashMapOf()
    ) {
        if (!initialized) {
            YouboraLog.warn("Cannot track section-out since Product Analytics is uninitialized.")
            return
        }
        if (section == "") {
            YouboraLog.warn("Cannot track section-out since no section has been supplied.")
            return
        }
        if (sectionOrder < 1) {
            YouboraLog.warn("Cannot track section-out since sectionOrder is invalid.")
            return
        }

        // The logged name differs from the fired name "SECTION OUT".
        val eventName = "[SECTION] Out"
        val eventDimensions = mutableMapOf<String, String>()
        eventDimensions["eventType"] = "SectionVisibility"
        eventDimensions["section"] = section
        eventDimensions["sectionOrder"] = sectionOrder.toString()

        YouboraLog.notice(eventName)
        fireEventInternal("SECTION OUT", eventDimensions, dimensions, metrics)
    }

    /**
     * Tracks content focus in using a timer to confirm focus.
     *
     * @param section Focused section name.
     * @param sectionOrder Focused section order.
     * @param column Focused content column on the section.
     * @param row Focused content row on the section.
     * @param contentID ID of the focused content.
     * @param dimensions Custom extra event custom dimensions (optional).
     * @param metrics Custom extra event custom metrics (optional).
     */
    @JvmOverloads
    fun contentFocusIn(
        section: String,
        sectionOrder: Int,
        column: Int,
        row: Int,
        contentID: String,
        dimensions: Map<String, String>? = null,
        metrics: Map<String, Double> = hashMapOf()
    ) {
        // Cancel the previous timer if any.
        contentFocusOut()

        if (!initialized) {
            YouboraLog.warn("Cannot track content highlight since Product Analytics is uninitialized.")
            return
        }
        if (section == "") {
            YouboraLog.warn("Cannot track content highlight since no section has been supplied.")
            return
        }
        if (sectionOrder < 1) {
            YouboraLog.warn("Cannot track content highlight since sectionOrder is invalid.")
            return
        }
        if (column < 1) {
            YouboraLog.warn("Cannot track content highlight since column is invalid.")
            return
        }
        if (row < 1) {
            YouboraLog.warn("Cannot track content highlight since row is invalid.")
            return
        }
        if (contentID == "") {
            YouboraLog.warn("Cannot track content highlight since no contentID has been supplied.")
            return
        }

        // The task captures the validated arguments of this call. When it runs, it calls
        // trackContentHighlight directly on the timer's thread, and trackContentHighlight does no
        // checks of its own.
        contentHighlightTimeout = object : TimerTask() {
            override fun run() {
                trackContentHighlight(
                    section,
                    sectionOrder,
                    column,
                    row,
                    contentID,
                    dimensions,
                    metrics
                )
            }
        }

        // Each call creates a new Timer and runs the task once after highlightContentAfter
        // milliseconds. For example, with 1000 the highlight fires one second later unless
        // contentFocusOut or another contentFocusIn cancels it first. Because contentFocusIn
        // returns early when uninitialized, the delay here is always a value initialize has
        // validated to be at least 1000.
        contentHighlightTimer = Timer().also {
            it.schedule(contentHighlightTimeout, productAnalyticsSettings.highlightContentAfter)
        }
    }

    /**
     * Cancels the timeout/timer of the content focus in method.
     */
    fun contentFocusOut() {
        // Cancelling a task that has already run or was already cancelled has no effect, so this
        // is safe to call repeatedly or without a prior focus-in.
        contentHighlightTimeout?.cancel()
        contentHighlightTimeout = null
        contentHighlightTimer?.cancel()
        contentHighlightTimer = null
    }

    private fun trackContentHighlight(
        section: String,
        sectionOrder: Int,
        column: Int,
        row: Int,
        contentID: String,
        dimensions: Map<String, String>?,
        metrics: Map<String, Double>
    ) {
        val eventName = "CONTENT HIGHLIGHT"
        val eventDimensions = mutableMapOf<String, String>()
        eventDimensions["eventType"] = "ContentHighlight"
        eventDimensions["section"] = section
        eventDimensions["sectionOrder"] = sectionOrder.toString()
        eventDimensions["column"] = column.toString()
        eventDimensions["row"] = row.toString()
        eventDimensions["contentId"] = contentID

        YouboraLog.notice(eventName)
        fireEventInternal(eventName, eventDimensions, dimensions, metrics)
    }

    /**
     * Tracks content click.
     *
     * @param section Clicked section name.
     * @param sectionOrder Clicked section order.
     * @param column Clicked content column on the section.
     * @param row Clicked content row on the section.
     * @param contentID ID of the clicked content.
     * @param dimensions Custom extra event custom dimensions (optional).
     * @param metrics Custom extra event custom metrics (optional).
     */
    @JvmOverloads
    fun trackContentClick(
        section: String,
        sectionOrder: Int,
        column: Int,
        row: Int,
        contentID: String,
        dimensions: Map<String, String>? = null,
        metrics: Map<String, Double> = mutableMapOf()
    ) {
        if (!initialized) {
            YouboraLog.warn("Cannot track content click since Product Analytics is uninitialized.")
            return
        }
        if (section == "") {
            YouboraLog.warn("Cannot track content click since no section has been supplied.")
            return
        }
        if (sectionOrder < 1) {
            YouboraLog.warn("Cannot track content click since sectionOrder is invalid.")
            return
        }
        if (column < 1) {
            YouboraLog.warn("Cannot track content click since column is invalid.")
            return
        }
        if (row < 1) {
            YouboraLog.warn("Cannot track content click since row is invalid.")
            return
        }
        if (contentID == "") {
            YouboraLog.warn("Cannot track content click since no contentID has been supplied.")
            return
        }

        val eventName = "CONTENT CLICK"
        val eventDimensions = hashMapOf<String, String>()
        eventDimensions["eventType"] = "ContentClick"
        eventDimensions["section"] = section
        eventDimensions["sectionOrder"] = sectionOrder.toString()
        eventDimensions["column"] = column.toString()
        eventDimensions["row"] = row.toString()
        eventDimensions["contentId"] = contentID

        YouboraLog.notice(eventName)
        fireEventInternal(eventName, eventDimensions, dimensions, metrics)
    }

    /**
     * Tracks content play.
     *
     * @param contentID ID of the played content.
     * @param dimensions Custom extra event custom dimensions (optional).
     * @param metrics Custom extra event custom metrics (optional).
     */
    @JvmOverloads
    fun trackPlay(contentID: String, dimensions: Map<String, String>? = null, metrics: Map<String, Double> = mutableMapOf()) {
        if (!initialized) {
            YouboraLog.warn("Cannot track play since Product Analytics is uninitialized.")
            return
        }
        if (contentID == "") {
            YouboraLog.warn("Cannot track play since no contentID has been supplied.")
            return
        }

        val eventName = "[PLAYER] Play"
        val eventDimensions = hashMapOf<String, String>()
        eventDimensions["eventType"] = "ContentPlayback"
        eventDimensions["contentId"] = contentID

        YouboraLog.notice(eventName)
        fireEventAdapter(eventName, eventDimensions, dimensions, metrics)
        // Runs after the event is fired, and is skipped when state tracking is disabled or no
        // adapter has been attached.
        userState?.setActive("Play")
    }

    /**
     * Tracks player interactions.
     *
     * @param eventName Player interaction name.
     * @param dimensions Custom extra event custom dimensions (optional).
     * @param metrics Custom extra event custom metrics (optional).
     */
    @JvmOverloads
    fun trackPlayerInteraction(
        eventName: String,
        dimensions: Map<String, String>? = null,
        metrics: Map<String, Double> = mutableMapOf(),
        playerStarted: Boolean = false
    ) {
        if (!initialized) {
            YouboraLog.warn("Cannot track player interaction since Product Analytics is uninitialized.")
            return
        }
        if (eventName == "") {
            YouboraLog.warn("Cannot track player interaction since no interaction name has been supplied.")
            return
        }

        val internalEventName = "[PLAYER] $eventName"
        val eventDimensions = hashMapOf<String, String>()
        eventDimensions["eventType"] = "ContentPlayback"

        YouboraLog.notice(internalEventName)
        // The user's eventName gets the "[PLAYER] " prefix. For example, "pause" is sent as
        // "[PLAYER] pause". The unprefixed name goes to userState.
        fireEventAdapter(internalEventName, eventDimensions, dimensions, metrics)
        // playerStarted is true only when the call comes from adapterTrackStart.
        userState?.setActive(eventName, playerStarted)
    }

    /**
     * Tracks search query (Search Bar return).
     *
     * @param searchQuery Search bar entry that gets used for the search.
     * @param dimensions Custom extra event custom dimensions (optional).
     * @param metrics Custom extra event custom metrics (optional).
     */
    @JvmOverloads
    fun trackSearchQuery(
        searchQuery: String,
        dimensions: Map<String, String>? = null,
        metrics: Map<String, Double> = mutableMapOf()
    ) {
        if (!initialized) {
            YouboraLog.warn("Cannot track search query since Product Analytics is uninitialized.")
            return
        }
        if (searchQuery == "") {
            YouboraLog.warn("Cannot track search query since no searchQuery has been supplied.")
            return
        }

        val eventName = "[SEARCH] Query $searchQuery"
        val eventDimensions = hashMapOf<String, String>()
        eventDimensions["eventType"] = "ContentSearch"
        eventDimensions["query"] = searchQuery

        // Stored so trackSearchResult and trackSearchClick can fall back to this query when they
        // are called without one.
        this.searchQuery = searchQuery

        YouboraLog.notice(eventName)
        // The logged name includes the query text, but the fired event name is fixed. The query
        // travels only in the "query" dimension.
        fireEventInternal("[SEARCH] Query", eventDimensions, dimensions, metrics)
    }

    /**
     * Tracks search results (received search results of the query).
     *
     * @param resultCount Number of results returned by the search query.
     * @param searchQuery Search bar entry that gets used for the search (optional). Entry from trackSearchQuery will be used if unset.
     * @param dimensions Custom extra event custom dimensions (optional).
     * @param metrics Custom extra event custom metrics (optional).
     */
    @JvmOverloads
    fun trackSearchResult(
        resultCount: Int,
        searchQuery: String? = null,
        dimensions: Map<String, String>? = null,
        metrics: Map<String, Double> = mutableMapOf()
    ) {
        if (!initialized) {
            YouboraLog.warn("Cannot track search result since Product Analytics is uninitialized.")
            return
        }
        // Zero is accepted, so an empty result set is still tracked. Only negative counts are
        // rejected.
        if (resultCount < 0) {
            YouboraLog.warn("Cannot track search result since resultCount is invalid.")
            return
        }

        // A null or empty argument falls back to the last trackSearchQuery value. If no query has
        // been tracked yet, that value is the empty string.
        val query = if (searchQuery.isNullOrEmpty()) {
            this.searchQuery
        } else {
            searchQuery
        }

        val eventName = "[SEARCH] Results $resultCount"
        val eventDimensions = mutableMapOf<String, String>()
        eventDimensions["eventType"] = "ContentSearch"
        eventDimensions["query"] = query
        eventDimensions["resultCount"] = resultCount.toString()

        YouboraLog.notice(eventName)
        // The count appears only in the log name and the "resultCount" dimension. The fired event
        // name stays fixed.
        fireEventInternal("[SEARCH] Results", eventDimensions, dimensions, metrics)
    }

    /**
     * Tracks search result click.
     *
     * @param column Clicked search result column.
     * @param row Clicked search result row.
     * @param contentID ID of the clicked content.
     * @param searchQuery Search bar entry that gets used for the search (optional). Entry from trackSearchQuery will be used if unset.
     * @param dimensions Custom extra event custom dimensions (optional).
     * @param metrics Custom extra event custom metrics (optional).
     */
    @JvmOverloads
    fun trackSearchClick(
        column: Int,
        row: Int,
        contentID: String,
        searchQuery: String? = null,
        dimensions: Map<String, String>? = null,
        metrics: Map<String, Double> = mutableMapOf()
    ) {
        if (!initialized) {
            YouboraLog.warn("Cannot track section-in since Product Analytics is uninitialized.")
            return
        }
        if (column < 1) {
            YouboraLog.warn("Cannot track search click since column is invalid.")
            return
        }
        if (row < 1) {
            YouboraLog.warn("Cannot track search click since row is invalid.")
            return
        }
        if (contentID == "") {
            YouboraLog.warn("Cannot track search click since no contentID has been supplied.")
            return
        }

        // Uses the same fallback as trackSearchResult: the last tracked query, or the empty string
        // if there is none.
        val query = if (searchQuery.isNullOrEmpty()) {
            this.searchQuery
        } else {
            searchQuery
        }

        val eventName = "[SEARCH] Result Click"
        val eventDimensions = mutableMapOf<String, String>()
        eventDimensions["eventType"] = "ContentSearch"
        eventDimensions["query"] = query
        eventDimensions["column"] = column.toString()
        eventDimensions["row"] = row.toString()
        eventDimensions["contentId"] = contentID

        YouboraLog.notice(eventName)
        fireEventInternal(eventName, eventDimensions, dimensions, metrics)
    }

    /**
     * Tracks external application launch.
     *
     * @param appName Third party application name.
     * @param dimensions Custom extra event custom dimensions (optional).
     * @param metrics Custom extra event custom metrics (optional).
     */
    @JvmOverloads
    fun trackExternalAppLaunch(
        appName: String,
        dimensions: Map<String, String>? = null,
        metrics: Map<String, Double> = mutableMapOf()
    ) {
        if (!initialized) {
            YouboraLog.warn("Cannot track external application launch since Product Analytics is uninitialized.")
            return
        }
        if (appName == "") {
            YouboraLog.warn("Cannot track external application launch since no appName has been supplied.")
            return
        }

        // The app name appears in the log only. The fired event is "APP LAUNCH", with the name
        // carried in "appName".
        val eventName = "APP LAUNCH $appName"
        val eventDimensions = hashMapOf<String, String>()
        eventDimensions["eventType"] = "ExternalApplications"
        eventDimensions["appName"] = appName

        YouboraLog.notice(eventName)
        fireEventInternal("APP LAUNCH", eventDimensions, dimensions, metrics)
    }

    /**
     * Tracks external application exit.
     *
     * @param appName Third Party application name.
     * @param dimensions Custom extra event custom dimensions (optional).
     * @param metrics Custom extra event custom metrics (optional).
     */
    @JvmOverloads
    fun trackExternalAppExit(
        appName: String,
        dimensions: Map<String, String>? = null,
        metrics: Map<String, Double> = mutableMapOf()
    ) {
        if (!initialized) {
            YouboraLog.warn("Cannot track external application exit since Product Analytics is uninitialized.")
            return
        }
        if (appName == "") {
            YouboraLog.warn("Cannot track external application exit since no appName has been supplied.")
            return
        }

        // The app name appears in the log only. The fired event is "APP EXIT", with the name
        // carried in "appName".
        val eventName = "APP EXIT $appName"
        val eventDimensions = hashMapOf<String, String>()
        eventDimensions["eventType"] = "ExternalApplications"
        eventDimensions["appName"] = appName

        YouboraLog.notice(eventName)
        fireEventInternal("APP EXIT", eventDimensions, dimensions, metrics)
    }

    /**
     * Tracks engagement event.
     *
     * @param eventName Engagement event name.
     * @param contentID ID of the currently played content.
     * @param dimensions Custom extra event custom dimensions (optional).
     * @param metrics Custom extra event custom metrics (optional).
     */
    @JvmOverloads
    fun trackEngagementEvent(
        eventName: String,
        contentID: String,
        dimensions: Map<String, String>? = null,
        metrics: Map<String, Double> = mutableMapOf()
    ) {
        if (!initialized) {
            YouboraLog.warn("Cannot track engagement event since Product Analytics is uninitialized.")
            return
        }
        if (eventName == "") {
            YouboraLog.warn("Cannot track engagement event since no eventName has been supplied.")
            return
        }
        if (contentID == "") {
            YouboraLog.warn("Cannot track engagement event since no contentID has been supplied.")
            return
        }

        val eventDimensions = hashMapOf<String, String>()
        eventDimensions["eventType"] = "Engagement"
        eventDimensions["contentId"] = contentID

        // The caller's eventName is fired as given, without any prefix.
        YouboraLog.notice(eventName)
        fireEventInternal(eventName, eventDimensions, dimensions, metrics)
    }

    /**
     * Tracks custom event.
     *
     * @param eventName Custom event name.
     * @param dimensions Custom event custom dimensions and event internal dimensions (optional).
     * @param metrics Custom extra event custom metrics (optional).
     */
    @JvmOverloads
    fun trackEvent(
        eventName: String,
        dimensions: Map<String, String>? = null,
        metrics: Map<String, Double> = mutableMapOf()
    ) {
        if (!initialized) {
            YouboraLog.warn("Event cannot be tracked since Product Analytics is uninitialized.")
            return
        }
        if (eventName == "") {
            YouboraLog.warn("Event cannot be tracked since no eventName has been supplied.")
            return
        }

        // User dimensions passed here can override "eventType", because they are merged after the
        // internal ones.
        val eventDimensions = hashMapOf<String, String>()
        eventDimensions["eventType"] = "CustomEvent"

        YouboraLog.notice(eventName)
        fireEventInternal(eventName, eventDimensions, dimensions, metrics)
    }

    // region Send events
    private fun fireEventInternal(
        eventName: String,
        dimensionsInternal: Map<String, String>? = null,
        dimensionsUser: Map<String, String>? = null,
        metrics: Map<String, Double> = hashMapOf()
    ) {
        val eventDimensions = buildDimensions(dimensionsInternal, dimensionsUser)
        var customDim = mapOf<String, String>()
        var topDim = mapOf<String, String>()
        // Both maps default to empty, but buildDimensions always supplies both keys.
        if ("custom" in eventDimensions) { customDim = eventDimensions["custom"]!! }
        if ("top" in eventDimensions) { topDim = eventDimensions["top"]!! }

        infinity.fireEvent(eventName, customDim, metrics, topDim)
    }

    /**
     * Used for player-related events, such as play, player interactions and user state, which are
     * sent through the attached adapter instead of infinity.
     */
    private fun fireEventAdapter(
        eventName: String,
        dimensionsInternal: Map<String, String>?,
        dimensionsUser: Map<String, String>?,
        metrics: Map<String, Double> = hashMapOf()
    ) {
        val eventDimensions = buildDimensions(dimensionsInternal, dimensionsUser)
        val customDim = if ("custom" in eventDimensions) { eventDimensions["custom"]!! } else { mapOf<String, String>() }
        val topDim = if ("top" in eventDimensions) { eventDimensions["top"]!! } else { mapOf<String, String>() }

        // When no adapter is attached, the event is dropped and only a warning is logged.
        adapter?.fireEvent(eventName, customDim, metrics, topDim)
            ?: YouboraLog.warn("Adapter event cannot be fired since adapter is unavailable.")
    }

    /**
     * Splits one flat dimension map into "custom" and "top". Merge order sets precedence: the
     * default "page" comes first, internal dimensions overwrite it, user dimensions overwrite
     * both, and "eventSource" is written last so callers can never replace it. For example, with
     * screenName "Home", internal {eventType=ContentClick, section=s, contentId=c1} and user
     * {section=x}, the result is custom {page=Home, eventType=ContentClick, section=x,
     * eventSource=Product Analytics} and top {contentId=c1}.
     */
    private fun buildDimensions(
        dimensionsInternal: Map<String, String>?,
        dimensionsUser: Map<String, String>?
    ): Map<String, Map<String, String>> {
        val eventDimensions = mutableMapOf<String, String>()

        // Default dimensions
        eventDimensions["page"] = screenName

        // Provided dimensions
        dimensionsInternal?.let { eventDimensions.putAll(it) }
        // User dimensions go in after the internal ones, so a caller can override keys such as
        // "eventType", "page" or "section" that the tracking method set.
        dimensionsUser?.let { eventDimensions.putAll(it) }

        // Needed dimensions
        eventDimensions.putAll(
            mutableMapOf(
                "eventSource" to "Product Analytics"
            )
        )

        // Create top-level dimensions list
        val topLevelDimensionsKeys = arrayOf(
            "contentid", "contentId", "contentID", "utmSource", "utmMedium", "utmCampaign", "utmTerm",
            "utmContent", "profileId", "profile_id"
        )
        // Only content and profile IDs are removed from the custom map. UTM keys are listed as
        // top-level but not here, so they are sent both in "top" and in "custom".
        val removableDimensionsKeys = arrayOf(
            "contentid", "contentId", "contentID", "profileId", "profile_id"
        )

        val topLevelDimensions = mutableMapOf<String, String>()
        for (key in topLevelDimensionsKeys) {
            if (key in eventDimensions) {
                topLevelDimensions[key] = eventDimensions[key]!!
            }
        }

        // Delete non-custom dimensions
        for (key in removableDimensionsKeys) {
            eventDimensions.remove(key)
        }

        // Both keys are always present, so the empty-map fallbacks in fireEventInternal and
        // fireEventAdapter are never used for results of this method.
        return mutableMapOf("custom" to eventDimensions, "top" to topLevelDimensions)
    }
    // endregion
}
