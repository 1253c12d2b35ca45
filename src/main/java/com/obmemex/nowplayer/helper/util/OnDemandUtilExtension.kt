/*
 * Companion helpers decide how a video-on-demand item is offered and labelled: whether it plays in
 * the app, can be cast, is rented, free, subscribed, downloadable, inside its schedule window or
 * coming soon, plus display strings for titles, dates, languages and rental periods. Most checks
 * read a NPXGetVodMoreOptionVodModel and, for VE items, a ProductDetailModel whose rental state
 * overrides the plain subscription flag. Schedule strings are split on underscores into an id, a
 * start millisecond and an end millisecond. The network helpers go through APIManager and report
 * to an M_APICallback, completing as aborted with a null result when they cannot proceed. Account
 * checks read the NowIDClient singleton at call time.
 */
package com.obmemex.nowplayer.helper.util

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.ViewTreeObserver
import android.widget.TextView
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.APIManager
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.helper.DialogHelper
import com.obmemex.nowplayer.helper.LoggingHelper
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.model.M_APICallback
import com.obmemex.nowplayer.model.M_VODSeries
import com.obmemex.nowplayer.model.npx_extend.VodLandingListProductModelExtend
import com.obmemex.nowplayer.view.share.BaseActivity
import com.obmemex.nowplayer.view.share.BaseFragment
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels.GetProductDetailOutputModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetLandingDataCat
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodCategoryNodeOutputModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodLandingListCategoryModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodLandingListListModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodLandingListProductModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodMoreOptionVodModel
import com.obmemex.nowtv.nmaf.npx.catalog.DataModels.NPXGetVodProductDetailU3DataModel
import com.obmemex.nowtv.nmaf.utilities.Log
import java.util.Date
import kotlin.text.Regex

/**
 * Every member sits in the companion object. Calls qualified with OnDemandUtil reach the parent's
 * versions, while unqualified calls reach the same-named versions in this companion.
 */
class OnDemandUtilExtension: OnDemandUtil() {
    companion object{

        /* Trailer format string to sort */
        val TRAILER_SORT_ORDER = listOf(
            "trailer",
            "movieclips",
            "makingof",
            "interview",
            "sneakpeek",
            "promo",
            "preview"
        )

        /**
         * A VOD with schedules is valid when its schedule for the parent node is ongoing,
         * when the parent node is not a category, or when the VE is rented.
         * A VOD without schedules is only valid when the VE is rented.
         */
        fun isValidVodMoreOptionsItem(
            item: NPXGetVodMoreOptionVodModel,
            parentNodeId: String? = null,
            isRentedVE: Boolean = false
        ): Boolean {
            // Having any schedule entries switches the rule: without them only a VE rental makes
            // the item valid, whatever the parent node is.
            val isValidSchedulePresent = !item.scheduleStartEndDate.isNullOrEmpty()
            // A null parent node id counts as not a category, which on its own makes an item with
            // schedules valid.
            val isParentCategory = parentNodeId?.startsWith("C") ?: false
            // Entries look like "parentId_start_end". The first entry whose id equals parentNodeId
            // is kept as its parts, and a null parentNodeId matches no entry.
            val scheduleItem = item.scheduleStartEndDate?.firstNotNullOfOrNull { schedule ->
                schedule.split("_").takeIf { it.first() == parentNodeId }
            }
            // Example: with entry "C12_1000_2000" and parentNodeId "C12", the item is valid from
            // 1000 through 1999 ms but not at 2000, because until excludes the end.
            val isMatchingScheduleValid = scheduleItem?.let {
                val start = it[1].toLong()
                val end = it[2].toLong()
                System.currentTimeMillis() in start until end
            } ?: false
            // With schedules, the item fails only when the parent is a category, no matching entry
            // is ongoing and the VE is not rented.
            val result = if (isValidSchedulePresent) {
                isMatchingScheduleValid || !isParentCategory || isRentedVE
            } else {
                isRentedVE
            }
            Log.i("isValidVodMoreOptionsItem",
                "ASSERT isValidVodMoreOptionsItem: pid=${item.episodeId} parentNodeId=${parentNodeId ?: "null"} isRentedVE=$isRentedVE isValidSchedulePresent=$isValidSchedulePresent isParentCategory=$isParentCategory isMatchingScheduleValid=$isMatchingScheduleValid scheduleItem=${TextUtils.join("_", scheduleItem ?: listOf("null"))} result=$result")
            return result
        }

        /**
         * A null product counts as not subscribed before the account check.
         */
        fun isNotSubscribed(product: NPXGetVodMoreOptionVodModel?): Boolean {
            return isNotSubscribed(product != null && product.isSubscribed)
        }

        fun isNotSubscribed(isSubscribed: Boolean): Boolean {
            // True only for a logged-in, FSA-bound account without the subscription. A logged-out
            // or unbound account gives false, and a missing client instance gives true.
            return NowIDClient.getInstance()?.run {
                isLoggedIn && isFSABound && !isSubscribed
            }?:true
        }

        fun isMasterVideo(product: NPXGetVodMoreOptionVodModel?): Boolean =
            "master" == product?.productType

        /**
         * @param subscribed True if user has bought main vod, overridden by the VE rental state when a VE is given
         * @return 0 to play in app, 1 to cast to TV, 2 to buy
         */
        fun getPlayButtonType(
            subscribed: Boolean,
            item: NPXGetVodMoreOptionVodModel?,
            ve: GetProductDetailOutputModel.ProductDetailModel?,
            parentNodeId: String?): Int {
            // When a VE detail is given, its rental state replaces subscribed entirely, so a
            // subscribed user with an unrented VE still gets 2.
            val realSub = ve?.run {
                isVERented(ve)
            } ?: subscribed
            Log.i("getPlayButtonType", "ASSERT isValidVodMoreOptionsItem:pid=${item?.episodeTitle}, isSub =${realSub}")
            // In-app play needs the item to be app playable and valid for this parent node's
            // schedule, checked through this companion's own isAppPlayable and three-argument
            // isVodValidInPeriod.
            return if (realSub && (isAppPlayable(item) && isVodValidInPeriod(item, ve, parentNodeId)))
                0
            else if (realSub && (isCastAvailable(item) && isVodValidInPeriod(item, ve, parentNodeId)) && !NowIDClient.getInstance().isOTTUser)
                // Casting needs the same period check, a TV-only asset and a user who is not an
                // OTT user; OTT users fall through to 2.
                1
            else
                2 /* default case */
        }

        /** @return 0 to play in app, 1 to cast to TV, 2 to buy */
        fun getPlayButtonType(
            subscribed: Boolean,
            item: NPXGetVodMoreOptionVodModel,
            ve: GetProductDetailOutputModel.ProductDetailModel?): Int {
            // This overload ignores parent-node schedules: without a VE, validity comes from the
            // on-air and off-air dates. It uses the OnDemandUtil versions of the play, cast and
            // period checks and does not exclude OTT users from casting.
            val realSub = ve?.run {
                isVERented(ve)
            } ?: subscribed
            return if (realSub && OnDemandUtil.isAppPlayable(item) && OnDemandUtil.isVodValidInPeriod(item, ve))
                0
            else if (realSub && OnDemandUtil.isCastAvailable(item) && OnDemandUtil.isVodValidInPeriod(item, ve))
                1
            else
                2
        }

        /**
         * Guests are judged by the OnDemandUtil app-playable check, and every other user by
         * OnDemandUtil.isAssetReady.
         */
        fun isVodAssetPlayable(vod: NPXGetVodMoreOptionVodModel?): Boolean {
            return if (vod == null){
                false
            }else if (NowIDClient.getInstance().isGuestUser){
                OnDemandUtil.isAppPlayable(vod)
            }else {
                OnDemandUtil.isAssetReady(vod)
            }
        }

        fun createDisplayDataFromLanding(cat_data: NPXGetLandingDataCat?): List<NPXGetVodLandingListProductModel>? {
            // Each landing entry is wrapped in VodLandingListProductModelExtend. A null category
            // or null data gives null rather than an empty list.
            return cat_data?.data?.map { VodLandingListProductModelExtend(it) }
        }

        /** Prefers the web classifications of web platform episodes, else the plain classifications */
        fun getEpisodeClassification(episodes: Array<NPXGetVodProductDetailU3DataModel?>): String {
            // An empty episode array returns an empty string without reaching OnDemandUtil.
            if (AppUtil.isEmptyArray(episodes)) {
                return ""
            }
            // Web classifications count only for non-null episodes flagged as web platform with a
            // non-empty value. One such episode is enough to ignore every plain classification.
            var classifications = episodes.mapNotNull {
                if (it != null && NPXUtil.isTrueStr(it.isWebPlatform) && !TextUtils.isEmpty(it.webClassification)) {
                    it.webClassification
                } else {
                    null
                }
            }
            if (classifications.isEmpty()) {
                classifications = episodes.mapNotNull {
                    if (it != null && !TextUtils.isEmpty(it.classification)) it.classification else null
                }
            }
            // The collected strings are combined by OnDemandUtil.getEpisodeClassification, so that
            // call never receives an empty list.
            return if (classifications.isEmpty()) {
                ""
            } else {
                OnDemandUtil.getEpisodeClassification(classifications)
            }
        }

        fun getVEDetail(
            activity: BaseActivity?,
            episodeId: String,
            vodSeries: NPXGetVodMoreOptionVodModel?,
            callback: M_APICallback<GetProductDetailOutputModel>
        ) {
            // A null activity yields a null APIManager, which the overload below completes as
            // aborted.
            getVEDetail(activity?.apiManager, episodeId, vodSeries, callback)
        }

        fun getVEDetail(
            apiManager: APIManager?,
            episodeId: String,
            vodSeries: NPXGetVodMoreOptionVodModel?,
            callback: M_APICallback<GetProductDetailOutputModel>?
        ) {
            // Completes as not successful and aborted with no model, without sending a request.
            if (apiManager == null) {
                callback?.completion(false, true, null)
                return
            }
            val seriesId = vodSeries?.seriesId ?: ""
            // An item with a null or empty seriesId is fetched by episode id alone.
            if (seriesId.isEmpty()) {
                apiManager.getVEProductDetail(episodeId) { success, abort, model ->
                    callback?.completion(success, abort, model)
                }
                return
            }
            if (vodSeries != null) {
                val episodes = vodSeries.episode
                // A series with a null or empty episode list completes as aborted with no model.
                if (episodes != null && episodes.isNotEmpty()) {
                    // An explicit episode id wins; only an empty one triggers the search below.
                    var id: String? = episodeId
                    if (TextUtils.isEmpty(id)) {
                        // Prefer the first app playable PPV episode, else the first episode
                        id = episodes.firstOrNull {
                            "PPV" == it.paymentType && OnDemandUtil.isAppPlayable(it)
                        }?.episodeId ?: ""
                        // When no PPV episode is app playable, the first episode is used even if
                        // it is not PPV.
                        if (TextUtils.isEmpty(id)) {
                            id = episodes[0].episodeId
                        }
                    }
                    // Series requests send both the series id and the chosen episode id.
                    apiManager.getVEProductDetail(vodSeries.seriesId, id) { success, abort, model ->
                        callback?.completion(success, abort, model)
                    }
                } else {
                    callback?.completion(false, true, null)
                }
            }
        }

        /**
         * The context is not read; a null item or null synopsis gives an empty string.
         */
        fun getVODSynopsis(context: Context, vod: NPXGetVodMoreOptionVodModel?): String = vod?.synopsis ?: ""

        fun isFree(product: NPXGetVodMoreOptionVodModel?): Boolean {
            // True only for a logged-in, FSA-bound account and a payment type that NPXUtil.isFree
            // accepts. A null product or a null client instance gives false.
            return product?.let {
                NowIDClient.getInstance()?.run {
                    isLoggedIn && isFSABound && NPXUtil.isFree(it.paymentType)
                }
            }?:false
        }

        fun isVodValidInPeriod(
            product: NPXGetVodMoreOptionVodModel?,
            ve: GetProductDetailOutputModel.ProductDetailModel?,
            parentNodeId: String?
        ): Boolean {
            // A null product is never valid. Otherwise the parent-node schedule rule runs with the
            // VE rental state as its rented flag, so a null VE counts as not rented.
            return product?.run {
                isValidVodMoreOptionsItem(product, parentNodeId, isVERented(ve))
            }?:false
        }

        fun isVE(vod: NPXGetVodMoreOptionVodModel?): Boolean {
            // A series with an episode list is a VE when any episode is PPV, whatever its own
            // payment type. A series with a null list falls through to its own payment type.
            if (vod != null && vod.seriesId != null) {
                vod.episode?.run {
                    return any { "PPV" == it.paymentType }
                }
            }
            return "PPV" == vod?.paymentType
        }

        fun isVERented(ve: GetProductDetailOutputModel.ProductDetailModel?): Boolean {
            return ve?.run {
                // Rented means free, or playable and paid in the same quality, HD or SD. Paid HD
                // with only SD playable does not count.
                isFree || (isPlayableHD && isPaidHD) || (isPlayableSD && isPaidSD)
            }?:false
        }

        /**
         * Uses the cash point price, or the normal price when no cash point price is set
         * or the Now Dollar balance is lower than the cash point price.
         */
        fun isFreeVE(ve: GetProductDetailOutputModel.ProductDetailModel?): Boolean {
            return ve?.run {
                // cashPoint is the HD cash point price, else the SD one, else -1 when both are
                // negative.
                val cashPoint = getVEPrice(cashPointPriceHD, cashPointPriceSD)
                var hasBalance = false
                // Example: with a cash point of 10 and a balance of 5, hasBalance is set and the
                // normal price decides. With a balance of 20, the cash point price of 10 is used.
                if (NowIDClient.getInstance().nowDollarBalance < cashPoint) {
                    hasBalance = true
                }
                val price = if (cashPoint < 0 || hasBalance) {
                    getVEPrice(priceHD, priceSD)
                } else {
                    cashPoint
                }
                // Free means the chosen price is zero or negative, including -1 when no price of
                // either quality is set.
                price <= 0
            }?:false
        }

        fun isAppPlayable(product: NPXGetVodMoreOptionVodModel?): Boolean {
            return product?.run {
                // NPVR items encoded as UHD also need HEVC support on the device; other items only
                // need an app asset.
                return if (NPXUtil.isTrueStr(isNPVR)) {
                    hasAppAsset() && (!NPXUtil.isTrueStr(productEncodingUHD) || NMAFMediaPlayerControllerBaseClass.isHEVCSupported())
                } else {
                    hasAppAsset()
                }
            }?:false
        }

        fun isVodValidInPeriod(product: NPXGetVodMoreOptionVodModel?, ve: GetProductDetailOutputModel.ProductDetailModel?): Boolean {
            // A given VE decides by rental alone, and the air dates are then ignored.
            return product?.run {
                ve?.run {
                    isVERented(this)
                }?:let {
                    val now = DateUtil.getNow()
                    // Both bounds are strict. An unparsed on-air date counts as 0 and passes,
                    // while an unparsed off-air date counts as 0 and fails, so the item needs a
                    // readable off-air date in the future.
                    getOnOffAirDate(onAirDate) < now && getOnOffAirDate(offAirDate) > now
                }
            }?:false
        }

        fun isCastAvailable(product: NPXGetVodMoreOptionVodModel?): Boolean {
            return product?.run {
                // Requires a TV asset and no app asset, so an item with an app asset is never
                // castable here.
                NPXUtil.isTrueStr(tvAssetStatus) && !hasAppAsset()
            }?:false
        }
        fun isVODSubscribed(vodNode: NPXGetVodCategoryNodeOutputModel?): Boolean {
            // Category lists take priority; the product list is checked only when categoryList is
            // null.
            return vodNode?.let {
                it.categoryList?.run {
                    isVODSubscribed(this)
                }?:let {
                    isVODSubscribed(vodNode.productList)
                }
            }?:false
        }

        fun isVODSubscribed(categoryList: Array<NPXGetVodLandingListListModel>?): Boolean {
            if (categoryList != null) {
                // Only the first entry that has a category list or a product list decides the
                // result; later entries are not looked at.
                for (model in categoryList) {
                    if (model.categoryList != null) {
                        return isVODSubscribed(model.categoryList)
                    } else if (model.productList != null) {
                        return isVODSubscribed(model.productList)
                    }
                }
            }
            return false
        }

        fun isVODSubscribed(categoryModels: Array<NPXGetVodLandingListCategoryModel>?): Boolean {
            if (categoryModels != null) {
                for (model in categoryModels) {
                    // Any one subscribed category makes the whole list subscribed; a null or empty
                    // list gives false.
                    if (model.isSubscribed) {
                        return true
                    }
                }
            }
            return false
        }

        fun isVODSubscribed(productList: Array<NPXGetVodLandingListProductModel>?): Boolean {
            if (productList != null) {
                for (model in productList) {
                    // Any one subscribed product is enough; a null or empty list gives false.
                    if (model.isSubscribed) {
                        return true
                    }
                }
            }
            return false
        }

        fun isTrue(value:String?):Boolean{
            return value?.run {
                // Accepts only "Y" or "true", in any case; null and every other value give false.
                equals("Y", ignoreCase = true) || equals("true", ignoreCase = true)
            }?:false
        }

        fun isDownloadable(item: NPXGetVodMoreOptionVodModel?, isSubscribed: Boolean):Boolean{
            // Needs an account that isNotSubscribed does not reject, the downloadable flag, a
            // non-PPV payment type, app playability and a current air-date window. The null VE
            // sends the period check to the air dates.
            return (!isNotSubscribed(isSubscribed) && isTrue(item?.downloadable) &&
                    "PPV" != item?.paymentType &&
                    isAppPlayable(item) &&
                    isVodValidInPeriod(item, null))
        }

        fun getPriorityString(vararg strings: String?): String {
            // Picks the first non-null argument even if it is empty or blank, and returns an empty
            // string when all are null.
            return strings.firstOrNull { it != null } ?: ""
        }

        fun getRentalPeriod(context: Context, days: Int): String {
            val rental = context.resources
            // Under three days, the period is shown in hours: 2 days becomes 48 hours and 0
            // becomes 0 hours.
            return if (days < 3) {
                val totalHrs = days * 24
                rental.getQuantityString(R.plurals.hour_count, totalHrs, totalHrs)
            } else {
                rental.getQuantityString(R.plurals.day_count, days, days)
            }
        }

        fun verifyMachineName(input: String?): Boolean {
            // Needs 3 to 10 ASCII letters or digits: "abc123" passes, while "ab" and "abc-1" fail.
            return !input.isNullOrBlank() && input.length >= 3 && input.length <= 10 &&
                    Regex("^[a-zA-Z0-9]*$").matches(input)
        }

        fun getMachineName(
            apiManager: APIManager?, context: Context, callback: M_APICallback<String?>?) {
            // Ask the user for a machine name when none is returned
            val retry = {
                OnDemandUtil.handleInputError(context, NMAFBaseModule.NMAFException(20021, "")) { _, _, name ->
                    if(verifyMachineName(name)){
                        // A valid typed name is passed on with success false and abort false, the
                        // same flags used for a name from the server.
                        callback?.completion(false, false, name)
                    }else{
                        //Stop the flow
                        callback?.completion(false, true, null)
                    }
                }
            }
            // The server's name arrives in the third callback argument. An abort, a non-string or
            // an empty string opens the input prompt instead.
            apiManager?.run {
                getMachineName { _: Boolean, abort: Boolean, error: Any? ->
                    if (abort || error !is String || TextUtils.isEmpty(error)) {
                        retry()
                    } else {
                        callback?.completion(false, false, error as String)
                    }
                }
            }?:run{
                // Without an APIManager, the flow stops as aborted with no name.
                callback?.completion(false, true, null)
            }
        }

        fun setSpannableString(tv: TextView, more: String, alwaysMore:Boolean = true) {
            // Line layout is known only just before drawing, so the work runs once in a pre-draw
            // listener that removes itself on every path.
            tv.viewTreeObserver.addOnPreDrawListener(
                object: ViewTreeObserver.OnPreDrawListener{
                    override fun onPreDraw(): Boolean {
                        // With no layout yet, the listener is removed without changing the text.
                        tv.layout?.let { layout ->
                            var str = tv.text.toString()

                            if (layout.lineCount > tv.maxLines) {
                                // Keeps the text up to the end of the last allowed line, minus
                                // room for the marker and "... ", then appends the marker after
                                // the ellipsis.
                                val lastCharShown = layout.getLineEnd(tv.maxLines-1)
                                str = "${str.subSequence(0, lastCharShown - more.length - 4)}... $more"
                            } else if(alwaysMore) {
                                // Text that fits still gets the marker when alwaysMore is set;
                                // otherwise it is left unchanged.
                                str = "$str $more"
                            } else {
                                tv.text = str
                                tv.viewTreeObserver.removeOnPreDrawListener(this)
                                return false
                            }

                            // Only the trailing marker, measured back from the end by its length,
                            // is coloured gray.
                            val spannableString = SpannableStringBuilder().apply{
                                append(str)
                                setSpan(
                                    ForegroundColorSpan(Color.GRAY),
                                    this.length - more.length,
                                    this.length,
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                            tv.setText(spannableString, TextView.BufferType.SPANNABLE)
                        }
                        tv.viewTreeObserver.removeOnPreDrawListener(this)
                        // Returning false cancels this drawing pass, so the next pass shows the
                        // new text.
                        return false
                    }

                }
            )
        }

        fun getEventDate(context: Context, productId: String?,
                         datesData: Array<String>?): String {
            // A blank id or an empty date list gives an empty string.
            if (!productId.isNullOrBlank() && !datesData.isNullOrEmpty()) {
                for (date in datesData) {
                    // Entries are "productId_start_end". Entries with fewer than three parts are
                    // skipped, and the first matching entry's start millisecond is formatted with
                    // the date_format resource.
                    val dateStrs: List<String> = date.split("_")
                    var dateStr: String? = null
                    if (dateStrs.size > 2) {
                        dateStr = if (productId == dateStrs.first()) {
                            DateUtil.dateToString(
                                Date(dateStrs[1].toLong()),
                                context.getString(R.string.date_format)
                            )
                        } else {
                            continue
                        }
                    }
                    if (dateStr != null) {
                        return dateStr
                    }
                }
                return ""
            } else {
                return ""
            }
        }

        fun getLanguageDisplayString(languages: String): String {
            val langText = StringBuilder()
            Log.d(langText.javaClass.simpleName, "ASSERT: kt getLanguageDisplayString")
            // The separator follows the app language: a comma for English, the other string
            // otherwise.
            val separator = if (LanguageUtil.isEnglish()) ", " else "、"
            OnDemandUtil.languageMetadata?.run{
                language?.run{
                    // Input such as "ENG/CAN" is lowercased and split on slashes. Each part maps
                    // to the first metadata language whose alias contains it, and parts with no
                    // match are dropped.
                    val cltLang: List<OnDemandUtil.LanguageMetadata.Language?> = languages.lowercase().split("/").mapNotNull {
                        this.filter { l ->
                            l.alias.contains(it)
                        }.firstOrNull()
                    }

                    for (lang in cltLang){
                        if (langText.isNotEmpty()){
                            langText.append(separator)
                        }
                        // Each match is written by its English or Chinese short name, in input
                        // order. Without language metadata, the result is empty.
                        langText.append(if (LanguageUtil.isEnglish()) lang?.en_short_name else lang?.zh_short_name)
                    }

                }
            }
            return langText.toString()
        }

        fun isSpecialCat(series: NPXGetVodMoreOptionVodModel?, vod: NPXGetVodMoreOptionVodModel?): Boolean{
            return if (series != null && vod != null) {
                // Needs both items; the series sports or Moov flag, or the item's news library
                // flag, qualifies.
                NPXUtil.isTrueStr(series.isInSportsCat) || NPXUtil.isTrueStr(series.isInMoovCat) ||
                        NPXUtil.isTrueStr(vod.isInNewsLibrary)
            } else {
                false
            }
        }

        /**
         * Show CID
         * Series with episodes -> Series CID, else the last episode's CID
         * Otherwise -> own CID
         */
        fun getCid(vodData: NPXGetVodMoreOptionVodModel?, isSingleProduct: Boolean): String =
            vodData?.run {
                // For a series listing, the series CID is used when non-null, otherwise the last
                // episode's CID.
                if (!isSingleProduct && (episode?.size?:0 > 0)) {
                    getPriorityString(cid, episode.last().cid)
                } else {
                    OnDemandUtil.getPriorityString(cid)
                }
            }?:""

        /**
         * Show SID
         * Series with episodes -> Series SID, else the last episode's SID
         * Otherwise -> own SID
         */
        fun getSid(vodData: NPXGetVodMoreOptionVodModel?, isSingleProduct: Boolean): String =
            vodData?.run {
                // Same choice as getCid, but for the SID: the series value first, then the last
                // episode's.
                if (!isSingleProduct && (episode?.size?:0 > 0)) {
                    getPriorityString(sid, episode.last().sid)
                } else {
                    OnDemandUtil.getPriorityString(sid)
                }
            }?:""

        fun logVODItem(eventName: String, itemId: String, itemName: String) {
            // Sends a GTM event carrying item_id and item_name through LoggingHelper.
            LoggingHelper.gtmLogEvent(eventName, Bundle().apply {
                putString("item_id", itemId)
                putString("item_name", itemName)
            })
        }

        fun toggleWatchlist(willAdd: Boolean,
                            fragment: BaseFragment?,
                            selectedVOD: NPXGetVodMoreOptionVodModel?,
                            vodSeries: NPXGetVodMoreOptionVodModel?,
                            callback: M_APICallback<Any>?) {
            fragment?.apply {
                if (selectedVOD != null) {
                    selectedVOD.run {
                        // OTT users may change the watchlist only for app content, judged on the
                        // series when given, else on the selected item. Other users pass this
                        // check whatever the content.
                        if (!NowIDClient.getInstance().isOTTUser || isAppContent(vodSeries?:selectedVOD)) {
                            // A series is stored by its series id, taken from vodSeries or the
                            // item's parentSeriesId. With no series id, the episode is stored as a
                            // product.
                            val entryId = vodSeries?.seriesId?: parentSeriesId
                            val id = if (entryId.isNullOrBlank()) episodeId else entryId
                            val entryType = if (entryId.isNullOrBlank().not()) "series" else "product"
                            if(willAdd) {
                                apiManager.addToWatchlist(true, id, entryType)
                                { success, abort, reason ->
                                    callback?.completion(
                                        success,
                                        abort,
                                        reason
                                    )
                                }
                            } else {
                                apiManager.removeFromWatchlist(true, id, entryType)
                                { success, abort, reason ->
                                    callback?.completion(
                                        success,
                                        abort,
                                        reason
                                    )
                                }
                            }
                        }else{
                            // Completes as aborted without any request.
                            callback?.completion(false, true, null)
                        }
                    }
                } else {
                    // A missing selection shows the system-busy alert before completing as
                    // aborted.
                    DialogHelper.showAlert(activity,
                        tryGetString(R.string.alert_sys_busy_c))
                    callback?.completion(false, true, null)
                }
            }?:run {
                // A null fragment completes as aborted without an alert.
                callback?.completion(false, true, null)
            }
        }

        fun getStartEndTime(datePairStr: String?): Pair<Long, Long>? {
            // Compares against the HK current time from DateUtil.
            val current = DateUtil.getHKCurrentTime().timeInMillis
            datePairStr?.takeIf {
                it.isNotBlank()
            }?.run {
                datePairStr.split("_").run {
                    // Example: "P1_1000_2000" gives null once the current time passes 2000, else
                    // (1000, 2000), so a future window is still returned. Fewer than three parts
                    // or a blank string gives null.
                    return if (size > 2){
                        val start = get(1).toLong()
                        val end = get(2).toLong()
                        if(current > end) {
                            null
                        } else {
                            Pair(start, end)
                        }
                    }else {
                        null
                    }
                }
            }
            return null
        }

        fun is4KContent(vod: NPXGetVodMoreOptionVodModel?):Boolean{
            return vod?.run {
                // A single product reads the UHD flag for NPVR items and the OTT UHD flag
                // otherwise.
                if(TextUtils.isEmpty(seriesId)) {
                    if (NPXUtil.isTrueStr(isNPVR))
                        NPXUtil.isTrueStr(productEncodingUHD)
                    else
                        NPXUtil.isTrueStr(productEncodingOTTUHD)
                }else {
                    episode?.takeIf { it.isNotEmpty() }?.run {
                        // A series defers to one episode: the first in a special category, else
                        // the last. A series with no episodes is not 4K.
                        val episodeToCheck: NPXGetVodMoreOptionVodModel? = if (isSpecialCat(vod, first())) {
                            episode[0]
                        } else {
                            episode[episode.size-1]
                        }
                        is4KContent(episodeToCheck)
                    }
                }
            }?:false
        }

        fun getOnOffAirDate(dateString: String?): Long {
            // Parses "yyyy-MM-dd HH:mm:ss" into milliseconds; null, blank or unparsed input gives
            // 0.
            return dateString?.takeIf { it.isNotBlank() }?.run {
                DateUtil.stringToDate(dateString, "yyyy-MM-dd HH:mm:ss")?.time
            }?:0L
        }

        fun dateCompareWithPeriod(scheduleString: String? ): Int{
            return scheduleString?.run {
                val scheduleStrs: List<String> = split("_")
                // Fewer than three parts returns 0, the same value as inside the window.
                if (scheduleStrs.size < 3) {
                    return 0
                }
                val sdate = scheduleStrs[1].toLong()
                val edate = scheduleStrs[2].toLong()
                val now = System.currentTimeMillis()
                // Returns -1 before the window, 0 inside it with the end excluded, and 1 after it;
                // a null string gives -1.
                when{
                    now < sdate -> -1
                    now in sdate until edate -> 0
                    now > edate -> 1
                    else -> -1
                }
            }?:-1
        }
        fun getScheduleStartDate(scheduleString: String?): Long? {
            // Reads only the second underscore part, the start millisecond.
            return scheduleString?.split("_")?.get(1)?.toLong()
        }
        fun getScheduleStartDate(context: Context?, scheduleString: String? ): String{
            // A null context or an unreadable start gives an empty string; otherwise the start is
            // formatted with epg_othertimes_date.
            return context?.run {
                getScheduleStartDate(scheduleString)?.run {
                    DateUtil.dateToString(Date(this), getString(R.string.epg_othertimes_date))
                }?:let{
                    ""
                }
            }?:let{""}
        }

        fun isWithinComingSoon(vod: NPXGetVodMoreOptionVodModel?):Boolean {
            return vod?.run {
                // A coming-soon item stays coming soon unless it is inside its first schedule
                // window and is app playable or castable. Items without the flag never are.
                if (NPXUtil.isTrueStr(isComingSoon)){
                    var available = 0
                    if(OnDemandUtil.isAppPlayable(this) ||
                            OnDemandUtil.isCastAvailable(this)){
                        available = 1
                    }
                    return (dateCompareWithPeriod(firstScheduleStartEndDate) != 0 ||
                            available == 0)
                }else{
                    false
                }
            }?:false
        }

        fun isValidComingSoon(vod: NPXGetVodMoreOptionVodModel?):Boolean {
            return vod?.run {
                // Like isWithinComingSoon, but it uses asset readiness instead of playability.
                if (NPXUtil.isTrueStr(isComingSoon)) {
                    val assetReady = OnDemandUtil.isAssetReady(this)
                    (dateCompareWithPeriod(firstScheduleStartEndDate) != 0 || !assetReady)
                }else{
                    false
                }
            }?:false
        }

        fun isAppContent(vod: NPXGetVodMoreOptionVodModel?):Boolean {
            return if (vod is M_VODSeries) {
                vod.isAppContent
            } else {
                vod?.hasAppAsset() == true || NPXUtil.isTrueStr(vod?.isWebPlatform)
            }
        }

        fun isVODAvailable(
            vod: NPXGetVodMoreOptionVodModel,
            ve: GetProductDetailOutputModel.ProductDetailModel?,
            parentNodeId: String?):Boolean {
            // Inside its valid period, availability is asset readiness. Outside it, a coming-soon
            // item inside its first schedule window with a ready asset is still available.
            return if(isVodValidInPeriod(vod, ve, parentNodeId)){
                OnDemandUtil.isAssetReady(vod)
            }else{
                NPXUtil.isTrueStr(vod.isComingSoon) &&
                        dateCompareWithPeriod(vod.firstScheduleStartEndDate) == 0 &&
                        OnDemandUtil.isAssetReady(vod)
            }
        }

        fun getVODTitle(context: Context?, vod: NPXGetVodMoreOptionVodModel?): String {
            var title = ""
            context?.apply {
                vod?.apply {
                    // The brand name wins; otherwise the episode title is used for single products
                    // and the series title for series.
                    title = OnDemandUtil.getPriorityString(
                        brandName,
                        if (TextUtils.isEmpty(seriesId)) episodeTitle else seriesTitle)
                    var progTitle = ""
                    // Season and episode labels are added only for positive numbers, through the
                    // program_title_s_num and program_title_e_num format strings.
                    if (seasonNum > 0) {
                        progTitle +=
                            (String.format(getString(R.string.program_title_s_num), seasonNum))
                    }
                    if (episodeNum > 0) {
                        progTitle +=
                            (String.format(getString(R.string.program_title_e_num), episodeNum))
                    }
                    title = "$title $progTitle"
                }
            }
            return title
        }

        fun initComingSoonTag(context: Context = NavigationHelper.getRootActivity(),
                              vod: NPXGetVodMoreOptionVodModel): String? {
            // Inside the window with a ready asset, no tag is shown, even without the coming-soon
            // flag.
            val flag = dateCompareWithPeriod(vod.firstScheduleStartEndDate)
            if (flag == 0 && OnDemandUtil.isAssetReady(vod)) {
                return null
            }
            return if (NPXUtil.isTrueStr(vod.isComingSoon)) {
                when (flag) {
                    -1   // Before
                    -> {
                        // Before the window, the tag names the start date, or falls back to the
                        // plain coming_soon text when the date cannot be read.
                        var comingSoonDate = getScheduleStartDate(context, vod.firstScheduleStartEndDate)
                        if (comingSoonDate.isEmpty()) {
                            comingSoonDate = context.getString(R.string.coming_soon)
                        } else {
                            comingSoonDate = String.format(
                                context.getString(R.string.coming_soon_date),
                                comingSoonDate
                            )
                        }
                        comingSoonDate
                    }
                    1    // After
                    -> {
                        // After the window, no tag is shown.
                        null
                    }
                    0    // Between
                    -> {
                        // Inside the window, reaching here means the asset is not ready, so the
                        // plain coming_soon text is shown.
                        context.getString(R.string.coming_soon)
                    }
                    else -> {
                        null
                    }
                }
            } else {
                null
            }
        }

        fun isPandaVOD(vod:NPXGetVodMoreOptionVodModel, vodSeries: NPXGetVodMoreOptionVodModel?):Boolean{
            // The series library id decides whenever a series is given; the item's own id is used
            // only when the series is null.
            return vodSeries?.run{
                isPandaVOD(libId)
            }?:let{
                isPandaVOD(vod.libId)
            }
        }

        fun isPandaVOD(libraryId:String? = null):Boolean{
            // Compares with a fixed library id; null gives false.
            return "L00438" == libraryId
        }

        /**
         * @param bookmarkInSec: Bookmark in seconds
         * @param durationInMin: Duration in minutes
         * @return value range is between 0.00~0.99, return -1 if bookmark or duration is not greater than 0
         * */
        fun getBookmarkProgress(bookmarkInSec: Long, durationInMin: Int): Float {
            if (bookmarkInSec <= 0 || durationInMin <= 0) return -1F

            // Example: 1800 s over 60 min is 30/60 = 0.5, while 3600 s over 60 min reaches 1 and
            // is capped to 0.99.
            val perc = (bookmarkInSec.toFloat() / 60) / durationInMin
            return if (perc >= 1) 0.99F else perc
        }

        fun getVEPrice(a: Float, b: Float): Float {
            // Returns the first non-negative of the two, so a zero HD price wins over a positive
            // SD one; when both are negative, it returns -1.
            return if (a >= 0) {
                a
            } else if (b >= 0) b else -1f
        }

    }
}
