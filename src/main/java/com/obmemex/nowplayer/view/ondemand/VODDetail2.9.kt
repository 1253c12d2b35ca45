package com.obmemex.nowplayer.view.ondemand

import android.text.TextUtils
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obmemex.nowplayer.NPXApplication
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.BroadcastReceiver.ActivityTaskChangeCallback
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.helper.util.NPXUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtil
import com.obmemex.nowplayer.helper.util.OnDemandUtilExtension
import com.obmemex.nowplayer.model.M_VODSeries
import com.obmemex.nowplayer.model.viewModel.VODViewModel
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels
import dagger.hilt.android.AndroidEntryPoint
import java.text.DecimalFormat
import java.util.Observer

@AndroidEntryPoint
class VODDetail2 : VODFragment(), Observer,
    ActivityTaskChangeCallback {

    private companion object

    /********** UI **********/
    // Initiate CTA button
    @Composable
    private fun initCTAButton(
        isGeo: Boolean = false,
        state: VODViewModel.DataLoadState,
        geoInfo: WebTVAPIModels.GetProductDetailOutputModel.ProductDetailModel? = null
    ) {

        // vodData must be non-null here, otherwise this throws.
        val series: DataModels.NPXGetVodMoreOptionVodModel = state.vodData!!
        val isSeries = !TextUtils.isEmpty(series.seriesId)
        // This is true only for non-geo titles whose subscription check reports not subscribed. It
        // limits episodes to free ones and adds the subscribe button.
        var isSubscribe = remember { !isGeo && OnDemandUtil.isNotSubscribed(series.isSubscribed) }
        var isVE = remember { isGeo && !OnDemandUtil.isVERented(geoInfo) }
        val serModel = remember { series as? M_VODSeries }

        var vod: DataModels.NPXGetVodMoreOptionVodModel? = null
        var subModel: BasicCheckoutModels.NMAFGetBookmarkDataModel? = null

        // Modifier for CTA buttons
        var frameModifier: Modifier = if (AppUtil.isTablet()) {
            Modifier
                .wrapContentSize()
                .defaultMinSize(minWidth = 120.dp)
        } else {
            Modifier.fillMaxWidth(1f)
        }

        // Episode
        if (isSeries) {
            if (serModel != null) {
                var filterList: List<DataModels.NPXGetVodProductDetailU3DataModel> = remember {
                    if (isVE) {
                        serModel.episode.filter { OnDemandUtil.isAppPlayable(it) }
                    } else {
                        serModel.episode.filter {
                            // Each episode entry must be non-null here; a null entry throws.
                            OnDemandUtilExtension.isVODAvailable(it!!, geoInfo, parentNodeId) && OnDemandUtil.isAssetReady(it)
                        }
                    }
                }
                // Users without the subscription only get the free episodes
                if (isSubscribe) {
                    // Once filtered, an empty list means no free episode qualifies, and the
                    // fallback below applies.
                    filterList = filterList.filter { OnDemandUtil.isFree(it) }
                }
                val watchable = filterList.firstOrNull { OnDemandUtil.isAppPlayable(it) }
                if (watchable != null) {
                    // Most recently updated bookmark with progress
                    state.bookmarks?.response?.filter { bookmark -> bookmark.time > 0 }?.maxByOrNull { it.UPDATEDATE }
                        ?.let { subModel = it }
                    if (filterList.isNotEmpty()) {
                        val firstEp = remember {
                            // A playable asset is preferred, but any listed episode is better than
                            // none.
                            filterList.firstOrNull { OnDemandUtilExtension.isVodAssetPlayable(it) } ?: filterList.firstOrNull()
                        }
                        // These remember blocks have no keys, so the episode choice is made once,
                        // from the bookmarks and list seen on first composition. Later changes to
                        // state do not move it.
                        val resumeEp = remember {
                            var ep = firstEp
                            if (subModel != null) {
                                val bookmarkedEp = filterList.firstOrNull {
                                    OnDemandUtilExtension.isVodAssetPlayable(it) && !TextUtils.isEmpty(it.episodeId) &&
                                        TextUtils.equals(it.episodeId, subModel?.pid)
                                }
                                if (bookmarkedEp != null) {
                                    // A bookmark time of 32767 marks the episode as finished. If
                                    // the finished episode has episodeNum 3 and is not the last
                                    // one, the next playable episode with episodeNum 4 is chosen.
                                    // If that episode is missing or not playable, ep stays at
                                    // firstEp rather than the finished episode.
                                    if (subModel?.time == 32767L) {
                                        // Bookmarked episode was finished: continue with the next one
                                        if (bookmarkedEp.episodeNum > 0 && !NPXUtil.isTrueStr(bookmarkedEp.isLastEpisode)) {
                                            filterList.firstOrNull {
                                                it.episodeNum == bookmarkedEp.episodeNum + 1 &&
                                                    OnDemandUtilExtension.isVodAssetPlayable(it)
                                            }?.let { ep = it }
                                        }
                                    } else {
                                        ep = bookmarkedEp
                                    }
                                }
                            }
                            ep
                        }
                        vod = resumeEp
                        if (vod == null) {
                            subModel = null
                        } else {
                            // The bookmark is looked up again for the chosen episode, this time
                            // without the time > 0 filter. After a finished-episode advance it is
                            // usually null, so the button shows no progress.
                            subModel = state.bookmarks?.response?.firstOrNull { it.pid == vod?.episodeId }
                        }
                    } else if (isGeo) {
                        serModel.episode?.let { episodes ->
                            if (episodes.isNotEmpty()) {
                                vod = episodes.firstOrNull {
                                    OnDemandUtilExtension.isVODAvailable(it!!, geoInfo, parentNodeId)
                                }
                            }
                        }
                    }
                } else {
                    // With no playable episode, geo or non-OTT users still get the first available
                    // episode, even if it is not app-playable.
                    if (isGeo || !NowIDClient.getInstance().isOTTUser) {
                        serModel.episode?.let { episodes ->
                            if (episodes.isNotEmpty()) {
                                vod = episodes.firstOrNull {
                                    OnDemandUtilExtension.isVODAvailable(it!!, geoInfo, parentNodeId)
                                }
                            }
                        }
                    }
                }
            }
        } else {
            val available = remember { OnDemandUtilExtension.isVODAvailable(series, geoInfo, parentNodeId) }
            if (available) {
                vod = series
                // A single title resumes from the first bookmark with progress for its own
                // episodeId.
                state.bookmarks?.response?.let { response ->
                    val bookmarks = response.filter { bookmark ->
                        bookmark.time > 0 && TextUtils.equals(bookmark.pid, series.episodeId)
                    }
                    if (bookmarks.isNotEmpty()) {
                        subModel = bookmarks[0]
                    }
                }
            } else {
                // An unavailable single title clears both flags, so neither the play, subscribe
                // nor rent button appears.
                vod = null
                subModel = null
                isSubscribe = false
                isVE = false
            }
        }

        // Whether a play button was shown
        var playShown = false

        // Play button
        val playVod = vod
        // A VE-unrented geo title gets the rent/alternatives buttons instead of a play button.
        if (!isVE && playVod != null) {
            val playAction: () -> Unit = {
                pixelLogVOD("ProductDetailPlayButtonClick")
                castVOD(vod, serModel)
            }
            // Type 1 casts to TV and type 0 plays in app. Any other value shows no play button.
            when (remember {
                getPlayBtnType(playVod, series, geoInfo)
            }) {
                // Watch on TV
                1 -> {
                    val castLabelId = if (!isSeries) {
                        stringResource(R.string.vod2_watch_on_tv)
                    } else if (OnDemandUtil.isSpecialCat(series, playVod)) {
                        stringResource(R.string.vod2_watch_on_latest)
                    } else {
                        stringResource(R.string.vod2_watch_on_earliest)
                    }
                    HeaderOrangeButton(
                        modifier = frameModifier.clearAndSetSemantics { },
                        text = castLabelId,
                        iconId = R.drawable.ic_play_2,
                        onClick = playAction
                    )
                    // On tablets this separates the cast button from the subscribe button that
                    // follows.
                    if (isSubscribe && AppUtil.isTablet()) {
                        Spacer(Modifier.height(LayoutDimensions.smallPadding))
                    }
                    playShown = true
                }

                // Play / resume episode
                0 -> {
                    val watchLabelFree =
                        if (!isSeries) stringResource(R.string.vod2_watch_free_single) else getEpPlayBtnString(
                            R.string.vod2_watch_free_ep,
                            R.string.vod2_watch_free_series,
                            playVod.episodeNum
                        )
                    val geoPlayable = isGeo && OnDemandUtilExtension.isVODAvailable(playVod, geoInfo, parentNodeId)
                    val canPlay = OnDemandUtil.isFree(playVod) || !OnDemandUtil.isNotSubscribed(series.isSubscribed)
                    val resumeTime = subModel?.time?.toInt()
                    // Only a real position resumes. A time of 0 or 32767 (finished) shows a watch
                    // label instead, so a finished episode never offers resume.
                    val hasResume = resumeTime != null && resumeTime != 32767 && resumeTime != 0
                    val watchLabel = if (!isSeries) {
                        stringResource(R.string.vod2_watch)
                    } else if (OnDemandUtil.isSpecialCat(series, playVod)) {
                        getEpPlayBtnString(
                            R.string.vod2_watch_ep,
                            R.string.vod2_watch_latest,
                            playVod.episodeNum
                        )
                    } else {
                        getEpPlayBtnString(
                            R.string.vod2_watch_ep,
                            R.string.vod2_watch_earliest,
                            playVod.episodeNum
                        )
                    }
                    val stringId = if (!isSeries) {
                        stringResource(R.string.vod2_resume)
                    } else {
                        getEpPlayBtnString(
                            R.string.vod2_resume_ep,
                            R.string.vod2_resume,
                            playVod.episodeNum
                        )
                    }
                    // An empty label suppresses the button when the user can neither play for free
                    // or by subscription nor watch in this geo.
                    val playLabel = if (!canPlay && !geoPlayable) {
                        ""
                    } else if (!hasResume) {
                        // Users without the subscription see the free-watch wording.
                        if (!isSubscribe) watchLabel else watchLabelFree
                    } else {
                        stringId
                    }
                    if (playLabel.isNotEmpty()) {
                        // With no bookmark the progress is computed from 0, so the bar starts
                        // empty.
                        val progress = OnDemandUtil.getBookmarkProgress(subModel?.time ?: 0L, playVod.duration)
                        val title = OnDemandUtilExtension.getVODTitle(LocalContext.current, series)
                        // This reassignment carries into every button composed below. The
                        // subscribe and rent buttons clear semantics again.
                        frameModifier = frameModifier.semantics {
                            contentDescription = title
                        }
                        ButtonWithProgress(
                            modifier = if (AppUtil.isTablet()) Modifier else Modifier.fillMaxWidth(),
                            progress = progress
                        ) {
                            HeaderOrangeButton(
                                modifier = frameModifier,
                                text = playLabel,
                                iconId = R.drawable.ic_play_2,
                                onClick = playAction
                            )
                        }
                        playShown = true
                    }
                }
                else -> {

                }
            }
        }

        if (isGeo) {
            if (geoInfo != null) {
                if (isVE) {
                    val alternatives = state.alternatives
                    if (alternatives != null && alternatives.size > 0) {
                        val header =
                            frameModifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = LayoutDimensions.smallPadding)
                        HeaderOrangeButton(
                            modifier = header,
                            text = stringResource(R.string.vod2_watch_now),
                            iconId = R.drawable.ic_play_2,
                            onClick = {
                                gotoAlts(alternatives, series)
                            }
                        )
                    }
                    val rentVod = vod
                    if (rentVod != null) {
                        var vePrice = OnDemandUtil.getVEPrice(
                            geoInfo.cashPointPriceHD, geoInfo.cashPointPriceSD
                        )
                        // The cash-point price is shown only if the balance covers it. For
                        // example, a balance of 10 against a price of 15 falls back to
                        // priceHD/priceSD.
                        if (NowIDClient.getInstance().nowDollarBalance <= 0 ||
                            NowIDClient.getInstance().nowDollarBalance < vePrice
                        ) {
                            vePrice = OnDemandUtil.getVEPrice(geoInfo.priceHD, geoInfo.priceSD)
                        }
                        // When isAllowDCB is false and isInstallFromSamsung is false, a guest
                        // prompt replaces the price.
                        val text = if (!isAllowDCB.value && !NPXApplication.getInstance().isInstallFromSamsung) {
                            buildAnnotatedString {
                                append(stringResource(R.string.ott_guest_cta_ve))
                            }
                        } else {
                            val priceString = buildString {
                                append(stringResource(R.string.vod2_rent))
                                // Format "##.#" keeps at most one decimal, so 12.0 shows as "$12"
                                // and 12.5 as "$12.5". A price of 0 or less shows the free label.
                                append(
                                    if (vePrice > 0) "\$${DecimalFormat("##.#").format(vePrice)}"
                                    else "(${stringResource(R.string.free)})"
                                )
                            }
                            buildAnnotatedString {
                                append(AnnotatedString(priceString, SpanStyle(fontWeight = FontWeight.SemiBold)))
                                append(" ")
                                append(OnDemandUtil.getRentalPeriod(LocalContext.current, rentVod.viewingPeriod))
                            }
                        }

                        val outlinedBtn = frameModifier.clearAndSetSemantics { }
                        // Renting is the primary orange action only when no "watch now"
                        // alternative button sits above it.
                        if (state.alternatives.isNullOrEmpty()) {
                            HeaderOrangeButton(
                                modifier = outlinedBtn,
                                text = text,
                                onClick = { initCTAButton212211206205(rentVod, serModel, geoInfo) }
                            )
                        } else {
                            HeaderOutlinedButton(
                                modifier = outlinedBtn,
                                text = text,
                                onClick = { initCTAButton212211210209(rentVod, serModel, geoInfo) }
                            )
                        }
                    }
                }
            }
        } else {
            if (isSubscribe) {
                val buttonTitle = if (NPXUtil.shouldDirectPay()) {
                    R.string.subscribe
                } else {
                    R.string.ott_guest_cta
                }
                // If a play button is already shown, subscribe becomes the secondary outlined
                // button. Otherwise it is the primary orange one.
                if (playShown) {
                    HeaderOutlinedButton(
                        modifier = frameModifier.clearAndSetSemantics { },
                        text = stringResource(buttonTitle),
                        onClick = { subscribeClick() }
                    )
                } else {
                    HeaderOrangeButton(
                        modifier = frameModifier.clearAndSetSemantics { },
                        text = stringResource(buttonTitle),
                        onClick = { subscribeClick() }
                    )
                }
            }
        }
    }
}
