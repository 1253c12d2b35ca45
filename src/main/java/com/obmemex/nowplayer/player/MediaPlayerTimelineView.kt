package com.obmemex.nowplayer.player

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.constraintlayout.widget.ConstraintLayout
import com.obmemex.nowplayer.databinding.VMediaplayerTimelineBinding
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking
import com.obmemex.nowtv.nmaf.utilities.Log
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils
import java.lang.ref.WeakReference
import java.util.regex.Pattern

public class MediaPlayerTimelineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {
    lateinit var binding: VMediaplayerTimelineBinding
    /**
     * Held weakly so this view does not keep the callback's owner alive. Once it has been
     * collected, jump and close taps do nothing.
     */
    lateinit var callback: WeakReference<MediaPlayerChannelListView.MediaPlayerChannelListViewCallback>

    public fun setup(
        url: String,
        binding: VMediaplayerTimelineBinding,
        callback: MediaPlayerChannelListView.MediaPlayerChannelListViewCallback,
    ) {
        Log.i(javaClass.simpleName, "Setup")
        this.binding = binding
        this.callback = WeakReference<MediaPlayerChannelListView.MediaPlayerChannelListViewCallback>(callback)
        val webView = binding.wvMediaplayerTimeline
        webView.webViewClient =
            object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    url: String?,
                ): Boolean {
                    if (url == null || !url.startsWith("jump://")) {
                        return super.shouldOverrideUrlLoading(view, url)
                    }
                    // Timeline rows link to jump://<seconds>
                    this@MediaPlayerTimelineView.callback.get()?.mediaPlayerTimelineJumpToTime(url.substringAfter("//").toInt())
                    return true
                }
            }
        // Needed because each row navigates through an inline onclick handler.
        webView.settings.javaScriptEnabled = true
        // Transparent so the surrounding layout shows behind the white text set on the page body.
        webView.setBackgroundColor(Color.TRANSPARENT)
        // The request goes through the shared networking instance, and the page is built in the
        // completion callback. A null response leaves the WebView unchanged.
        NMAFNetworking.getSharedInstance().getRest(null, url, BasicCheckoutModels.NMAFTVPlusOutputModel::class.java, object : NMAFNetworking.NetworkCallback<BasicCheckoutModels.NMAFTVPlusOutputModel>() {
            override fun restOperationCompleted(responseObject: BasicCheckoutModels.NMAFTVPlusOutputModel?) {
                responseObject?.let {
                    val html = StringBuilder()
                    html.append("<html><head>")
                    html.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />")
                    html.append("</head>")
                    html.append("<body style=\"color: white\"><table width=\"100%\">")
                    for (event: BasicCheckoutModels.NMAFTVPlusEventModel in it.data.events) {
                        var title = event.titleLine1.trim()
                        var description = event.subTitleLine1.trim()
                        // Title and subtitle each get a leading comma only when they are non-empty
                        // after trimming. For example, type Goal with title " Smith " and an empty
                        // subtitle gives "Goal, Smith".
                        title = if (title.isNotEmpty()) ", $title" else ""
                        description = if (description.isNotEmpty()) ", $description" else ""
                        // The minute and the label text are HTML-escaped before they are placed in
                        // cells.
                        val minute = TextUtils.htmlEncode(event.eventMinute.toString())
                        val text = TextUtils.htmlEncode("${event.eventTypeName}${title}${description}")

                        html.append("<tr onclick=\"location.href='jump://${event.progRelSeconds}'; return false\"><td width=\"100px\" style=\"text-align: center\" height=\"50px\">${minute}</td><td>${text}</td></tr>")
                    }
                    html.append("</body></html>")

                    // Loads the built page from memory as UTF-8 text with a local base URL instead
                    // of fetching a page.
                    webView.loadDataWithBaseURL("http://127.0.0.1", html.toString(), "text/html", "utf-8", null)
                }
            }
        })

        binding.ivMediaplayerTimelineTopBarClose.setOnClickListener {
            this.callback.get()?.mediaPlayerChannelListCloseButtonClick()
        }
    }

    public companion object {

        public fun getTimelineFile(
            isLive: Boolean,
            pid: String,
            streamingUrl: String,
        ): String {
            // Ids shorter than six characters yield an empty string, because the first six
            // characters form a directory segment below.
            if (pid.length < 6) {
                return ""
            }
            // Any language starting with zh maps to zh; every other language falls back to en.
            val languageCode = if (NMAFLanguageUtils.getSharedInstance().language.startsWith("zh")) {
                "zh"
            } else {
                "en"
            }
            val contentType = if (isLive) {
                "npvr"
            } else {
                "vod"
            }
            var assetVersion = ""
            var timeShiftBufferDepth = ""
            // Only the first match in the streaming URL, if there is one, supplies the version
            // number.
            val pattern = "_MBTS_[0-9]{1,3}_[0-9]{1,3}"
            val compile = Pattern.compile(pattern)
            val matcher = compile.matcher(streamingUrl)
            if (matcher.find()) {
                timeShiftBufferDepth = streamingUrl.substring(matcher.start(), matcher.end())
            }
            if (!TextUtils.isEmpty(timeShiftBufferDepth)) {
                // Splitting on underscores gives a leading empty element, so the first number sits
                // at index 2. For example, _MBTS_12_3 splits into "", MBTS, 12, 3 and yields _12,
                // while _MBTS_0_5 leaves the version empty.
                val tsbds = timeShiftBufferDepth.split("_".toRegex()).toTypedArray()
                if (tsbds.size > 2) {
                    val tsv = tsbds[2]
                    if (TextUtils.isDigitsOnly(tsv) && tsv.toInt() > 0) {
                        assetVersion = "_$tsv"
                    }
                }
            }
            Log.i(NMAFBasicCheckout.LOGTAG, "assetVersion:$assetVersion")
            val urlId = pid.substring(0, 6)
            // For example, live pid ABCDEF123 with English and version _12 ends in
            // npvr/ABCDEF/ABCDEF123_en_12.json.
            return "https://images.streaming.example/shares/chapters/$contentType/$urlId/${pid}_$languageCode$assetVersion.json"
        }
    }
}
