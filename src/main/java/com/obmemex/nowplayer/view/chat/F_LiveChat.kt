/*
 * Hosts a live-chat web page and decides what happens to each navigation: outcome URLs finish the
 * activity with a result, URLs outside an allowed host list go to an external browser, and
 * support-desk download URLs are fetched separately with OkHttp. A download replays the WebView's
 * cookies, and its form fields come from a chat state cookie. Its response is handed to
 * CreateDocumentActivityResultCallback through setResponse before the create-document picker is
 * launched. The picker's result then copies the body to the chosen file on a background thread.
 * File-chooser requests from the page are stored in CustomWebChromeClient and answered by the
 * showFilePickerLauncher result.
 */
package com.obmemex.nowplayer.view.chat

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.MimeTypeMap
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.google.common.reflect.TypeToken
import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.helper.DialogHelper
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.helper.util.FileUtil
import com.obmemex.nowplayer.view.share.F_BackWebPage
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking
import java.io.IOException
import java.net.HttpCookie
import java.net.URLDecoder
import java.util.regex.Pattern
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class F_LiveChat : F_BackWebPage(), View.OnClickListener {
    private var webChromeClient = CustomWebChromeClient()
    /**
     * Both launchers are registered in property initialisers, so registration happens while the
     * fragment is being constructed, before it is started, as the Activity Result API requires.
     */
    private val showFilePickerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                // The pending callback is answered here only while webView is non-null.
                if (webView != null) {
                    webChromeClient.getFilePathCallback21()?.let { filePathCallback ->
                        filePathCallback.onReceiveValue(if (result.data?.data != null && result.data?.dataString != null) arrayOf(
                            Uri.parse(result.data?.dataString)) else result.data?.clipData?.let { clipData ->
                            val uriList = ArrayList<Uri>()
                            for(i in 0 until clipData.itemCount){
                                val uri = clipData.getItemAt(i).uri
                                uriList.add(uri!!)
                            }
                            Array(uriList.size) {
                                uriList[it]
                            }
                        } ?: arrayOf<Uri>())
                    }

                }
            } else {
                // A cancelled or empty result is still answered with an empty array, telling the
                // page that nothing was chosen.
                webChromeClient.getFilePathCallback21()?.onReceiveValue(arrayOf<Uri>())
            }
        }
    /**
     * Kept as a field so the OkHttp onResponse in filterRequest can hand it the response before
     * launching createDocumentLauncher.
     */
    val createDocumentActivityResultCallback = CreateDocumentActivityResultCallback()
    val createDocumentLauncher : ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            createDocumentActivityResultCallback
        )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout follows isLiveChat as it is on entry, but the flag is then forced to true, so
        // initView always sees true whichever layout was inflated.
        val layoutId: Int = if (isLiveChat) {
            R.layout.f_webview_back_simple
        } else {
            R.layout.f_webview_coordinary
        }
        val view = inflater.inflate(
            layoutId, container,
            false
        )
        isLiveChat = true
        initView(view)
        return view
    }

    override fun setCustomWebViewClient() {
        webView.setWebViewClient(object : WebViewClient() {
            override fun onPageStarted(
                view: WebView,
                url: String,
                favicon: Bitmap?
            ) {
                super.onPageStarted(view, url, favicon)

                // With alwaysOpenLinkInBrowser set, any page other than the starting _url is
                // stopped and handed to the browser instead.
                if (alwaysOpenLinkInBrowser && !TextUtils.equals(
                        _url,
                        url
                    )
                ) {
                    view.stopLoading()
                    openLinkInBrowser(url)
                    return
                }

                if (url.endsWith("#open")) {
                    view.stopLoading()
                    openLinkInBrowser(url.substring(0, url.length - 5))
                    return
                }

                if (url.endsWith("/nowIdv2CancelTag") || url.endsWith(
                        "/cancel.html"
                    )
                ) {
                    // Cancel markers end the host activity with RESULT_CANCELED and load nothing
                    // further.
                    view.stopLoading()
                    val activity: Activity = requireActivity()
                    activity.setResult(Activity.RESULT_CANCELED)
                    activity.finish()
                    return
                } else if (url.endsWith("/nowIdv2SuccessTag") || url.endsWith(
                        "/success.html"
                    )
                ) {
                    // The session refresh is started with its result ignored, and the activity
                    // finishes with RESULT_OK without waiting for it.
                    view.stopLoading()
                    NowIDClient.getInstance().updateSession { completeWork, throwable, response ->
                    }
                    if (getView() != null) {
                        showProgress()
                    }
                    val activity: Activity = requireActivity()
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                    return
                } else if (_url == NowIDClient.getInstance().forgetPwUrl && url.contains(
                        "login"
                    )
                ) {
                    // On the forgot-password page, navigating to any URL containing "login" is
                    // treated as a back press instead.
                    view.stopLoading()
                    requireActivity().onBackPressed()
                    return
                }

                // The view check covers a fragment whose view has already been destroyed;
                // onPageFinished hides the spinner again.
                if (getView() != null) {
                    showProgress()
                }
            }

            override fun onPageFinished(
                view: WebView,
                url: String
            ) {
                super.onPageFinished(view, url)
                hideProgress()
            }

            override fun shouldInterceptRequest(
                view: WebView,
                request: WebResourceRequest
            ): WebResourceResponse? {
                // Runs for every resource request, off the main thread. Null is returned after
                // filterRequest starts a download, otherwise the default handling applies.
                val url = request.url.toString()
                return if (filterRequest(
                        view,
                        url
                    )
                ) {
                    null
                } else {
                    super.shouldInterceptRequest(view, request)
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                // Check for offline status
                if (!NavigationHelper.chkAndShowOfflinePopup()) {
                    // When chkAndShowOfflinePopup returns true, the navigation is blocked by
                    // returning true; otherwise filterLoadUrl decides whether the WebView keeps
                    // it.
                    val url = request.url.toString()
                    return filterLoadUrl(
                        view,
                        url
                    )
                }
                return true
            }

            private fun filterRequest(
                view: WebView,
                url: String
            ): Boolean {
                // Anchored at both ends, so only support-desk URLs whose path ends exactly in
                // "/download" match.
                val pattern =
                    "^http[s|]:\\/\\/supportdesk\\.provider\\.example.*\\/download$"
                val regex = Pattern.compile(pattern)
                val matcher = regex.matcher(url)
                return if (matcher.matches()) {
                    val client = OkHttpClient()
                    val builder = Request.Builder().url(url)
                    // The WebView's cookies are replayed on the OkHttp request so the server sees
                    // the same chat session. With none stored for the URL there is no session to
                    // replay, and the WebView loads it itself.
                    val cookie = CookieManager.getInstance().getCookie(url) ?: return false
                    // The header carries the URL-decoded form of the whole cookie string.
                    builder.addHeader(
                        "cookie",
                        URLDecoder.decode(cookie, "UTF-8")
                    )
                    val multipartBody = MultipartBody.Builder().setType(
                        MultipartBody.FORM
                    )
                    // Items are split on "; ". The first state-keys cookie whose JSON value parses
                    // to a non-null map supplies the form fields, so {"a":"1","b":"2"} adds parts
                    // a=1 and b=2. The labelled break stops the search after that map.
                    cookieLoop@ for (item in URLDecoder.decode(cookie, "UTF-8")
                        .split("; ")
                        .toTypedArray()) {
                        if (item.contains("_genesys.widgets.webchat.state.keys")) {
                            for (httpCookie in HttpCookie.parse(item)) {
                                if ("_genesys.widgets.webchat.state.keys" == httpCookie.name) {
                                    val map: Map<String, String>? = NMAFNetworking.getSharedInstance().gson
                                        .fromJson(
                                            httpCookie.value,
                                            object :
                                                TypeToken<Map<String?, String?>?>() {}.getType()
                                        )
                                    if (map != null) {
                                        for ((key, value) in map) {
                                            multipartBody.addFormDataPart(key, value)
                                        }
                                        break@cookieLoop
                                    }
                                }
                            }
                        }
                    }
                    // enqueue returns at once and runs the call on OkHttp's own threads, so
                    // filterRequest reports the download as handled before it completes.
                    client.newCall(
                        builder.post(multipartBody.build()).build()
                    ).enqueue(object : Callback {
                        override fun onFailure(
                            call: Call,
                            e: IOException
                        ) {
                            Log.e(
                                "F_LiveChat",
                                "Download failed",
                                e
                            )
                        }

                        @Throws(IOException::class)
                        override fun onResponse(
                            call: Call,
                            response: Response
                        ) {
                            var contentDisposition = response.header(
                                "Content-Disposition",
                                null
                            )
                            var mediaType = response.body?.contentType()
                            // Without a body or content type, the Content-Disposition value is
                            // appended to a dummy URL so getFileExtensionFromUrl can pull out an
                            // extension. A value of report.pdf gives "pdf" and then
                            // "application/pdf". If no type is found, "binary/octet-stream" is
                            // used.
                            if (response.body == null || mediaType == null) {
                                val mimeType: String? =
                                    MimeTypeMap.getFileExtensionFromUrl("http://sample.com/$contentDisposition")
                                        ?.takeIf {
                                            it.isNotEmpty()
                                        }?.let { extension ->
                                            MimeTypeMap.getSingleton()
                                                .getMimeTypeFromExtension(
                                                extension
                                            )
                                        } ?: "binary/octet-stream"
                                mediaType = mimeType!!.toMediaType()
                            }
                            // A missing or blank name is replaced with a random file name derived
                            // from the media type.
                            if (contentDisposition == null || contentDisposition.isBlank()) {
                                contentDisposition =
                                    FileUtil.getSharedInstance().randomFileName(mediaType.toString())
                            }
                            // The response must be stored before launching, because the picker
                            // result reads these fields. The response body stays unread until
                            // then.
                            createDocumentActivityResultCallback.setResponse(response, contentDisposition, mediaType.toString())
                            createDocumentLauncher.launch(Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                                addCategory(Intent.CATEGORY_OPENABLE)
                                type = mediaType.toString()
                                putExtra(
                                    Intent.EXTRA_TITLE,
                                    contentDisposition
                                )
                            })
                        }
                    })
                    // Posted to the view because this method runs on the WebView's background
                    // thread, not the main thread.
                    view.post { hideProgress() }
                    true
                } else {
                    false
                }
            }

            private fun filterLoadUrl(
                view: WebView,
                url: String
            ): Boolean {
                // Hosts allowed to stay in the WebView. Any URL matching neither this nor the
                // download pattern is opened externally.
                val pattern =
                    "http[s|]:\\/\\/helpdesk\\d\\.provider\\.example.*|" +
                            "http[s|]:\\/\\/supportdesk\\.provider\\.example.*|" +
                            "http[s|]:\\/\\/supportdeskuat\\.provider\\.example.*|" +
                            "http[s|]:\\/\\/feedback(.)\\.provider\\.example.*|" +
                            "http[s|]:\\/\\/\\w{3}\\.mobileclub\\.example.*action=300.*"

                val regex = Pattern.compile(pattern)
                val matcher = regex.matcher(url)
                val downloadRegex =
                    Pattern.compile("^http[s|]:\\/\\/supportdesk\\.provider\\.example.*\\/download$")
                val downloadMatcher = downloadRegex.matcher(url)
                // Returning true stops the WebView from loading an unlisted URL after it has been
                // sent to the browser; false lets the WebView load it.
                return if (!matcher.matches() && !downloadMatcher.matches()) {
                    openLinkInBrowser(url)
                    true
                } else {
                    false
                }
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                super.onReceivedSslError(view, handler, error)
            }
        })

        // Set WebChromeClient
        webView.setWebChromeClient(webChromeClient)
    }

    /**
     * Holds the page's file-chooser callback from onShowFileChooser until showFilePickerLauncher
     * delivers the result.
     */
    private inner class CustomWebChromeClient : WebChromeClient() {
        private var mCameraPhotoPath: String? = null
        private var mUploadMessage: ValueCallback<Uri>? = null

        private var filePathCallback21: ValueCallback<Array<Uri>>? = null

        fun getFilePathCallback21(): ValueCallback<Array<Uri>>? = filePathCallback21

        override fun onShowFileChooser(
            webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            // A newer chooser request replaces any earlier stored callback. Returning true tells
            // the WebView the app will invoke it.
            filePathCallback21 = filePathCallback

            showFilePickerLauncher.launch(fileChooserParams.createIntent())
            return true
        }

        /**
         * Drops both stored callbacks, so a later picker result has nothing left to answer.
         */
        fun clearFilePathCallback() {
            filePathCallback21 = null
            mUploadMessage = null
        }
    }

    /**
     * Receives the create-document picker result and writes the response stored by setResponse
     * into the chosen document.
     */
    inner class CreateDocumentActivityResultCallback: ActivityResultCallback<ActivityResult> {
        private var response: Response? = null
        private var fileName: String? = null
        private var mimeType: String? = null
        override fun onActivityResult(result: ActivityResult) {
            if(result.resultCode == Activity.RESULT_OK) {
                // The body stream is read on a new thread because reading it is blocking network
                // I/O.
                object : Thread() {
                    override fun run() {
                        try {
                            // If the fragment has no context, nothing is written and the progress
                            // calls are skipped.
                            context?.let { context ->
                                webView.post { showProgress() }
                                FileUtil.getSharedInstance().writeFromInputStream(
                                    context.contentResolver.openOutputStream(
                                        result.data!!.data!!
                                    ),
                                    response!!.body!!.byteStream()
                                )
                                // The name is copied to a local first, because the fields are
                                // cleared at the end of run, possibly before the posted lambda
                                // runs.
                                val fileNameShadow = fileName

                                webView.post {
                                    hideProgress()
                                    DialogHelper.showAlert(context, tryGetString(R.string.live_chat_downloaded)+"\n\n$fileNameShadow")
                                }
                            }
                        } catch(e: IOException) {
                            // A write failure is logged, and a failure alert is shown on the main
                            // thread when a context is available.
                            Log.e(
                                javaClass.simpleName,
                                tryGetString(R.string.live_chat_download_fail),
                                e
                            )
                            context?.let {
                                webView.post { hideProgress()
                                    DialogHelper.showAlert(it, tryGetString(R.string.live_chat_download_fail))
                                }
                            }
                        }

                        // Reached after success or an IOException: the response is closed and all
                        // stored fields are reset for the next download.
                        response!!.close()
                        response = null
                        fileName = null
                        mimeType = null
                    }
                }.start()
            }
        }
        /**
         * Called from OkHttp's callback thread just before the picker is launched; it replaces any
         * previously stored response.
         */
        fun setResponse(response: Response?, fileName: String?, mimeType: String?) {
            this.response = response
            this.fileName = fileName
            this.mimeType = mimeType
        }
    }
}
