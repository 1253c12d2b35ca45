/*
 * Hosts the chat screens in one container. Intent extras pick a page tag, and showFragment routes
 * it to a landing screen, or to a terms screen first and then to the live chat or chatbot web
 * page. The fields pageTag, module and isTNCShown are shared state. module names the chat service
 * for the URL request and is reused as the chat fragment's tag, while isTNCShown makes the first
 * request for either chat go through the terms screen. Back presses check which fragment is
 * visible, then confirm before leaving a chat, reset the terms flag, or pop normally.
 */
package com.obmemex.nowplayer.view.chat

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.controller.NavigationHelper
import com.obmemex.nowplayer.helper.DialogHelper
import com.obmemex.nowplayer.helper.LoggingHelper
import com.obmemex.nowplayer.view.share.BaseOnlineActivity
import com.obmemex.nowplayer.view.share.F_BackWebPage
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils

@SuppressLint("Registered")
open class A_LiveChat : BaseOnlineActivity(),
    LiveChatCommonInterface {
    /**
     * While false, a LiveChat or Chatbot request shows the terms screen instead of the chat. One
     * flag serves both chats, and it is cleared again on back from the terms screen.
     */
    private var isTNCShown = false
    private var pageTag: String? = null
    /**
     * Taken from the intent extra. showLiveChat asserts it is non-null, and both chat pages use it
     * as their fragment tag.
     */
    private var module: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_container)
        findViewById<View>(R.id.container)
            .setBackgroundColor(resources.getColor(R.color.bg_gray))
        if (intent != null) {
            pageTag = intent.getStringExtra("page_tag")
            module = intent.getStringExtra("key_chat_module")
            showFragment(pageTag)
        }
    }

    /**
     * Example: the first showFragment("LiveChat") sets isTNCShown and shows the terms screen, and
     * the next call with that tag opens the live chat. Null or unknown tags do nothing.
     */
    override fun showFragment(pageTag: String?) {
        when (pageTag) {
            "LiveChat" -> {
                this.pageTag = pageTag
                if (!isTNCShown) {
                    isTNCShown = true
                    showTNC(pageTag)
                } else showLiveChat()
            }

            "Chatbot" -> {
                this.pageTag = pageTag
                if (!isTNCShown) {
                    isTNCShown = true
                    showTNC(pageTag)
                } else showChatBot()
            }

            "ChatLanding" -> {
                val fm = supportFragmentManager
                var fChatLanding =
                    fm.findFragmentByTag("F_ChatLanding")
                // Reuses a landing fragment already registered under the tag and adds it only when
                // not attached, so repeated calls don't stack copies.
                if (fChatLanding == null) fChatLanding = F_ChatLanding()
                if (!fChatLanding.isAdded) fm.beginTransaction()
                    .add(R.id.container, fChatLanding, "F_ChatLanding")
                    .commit()
            }
        }
    }

    private fun showTNC(pageTag: String?) {
        val fm = supportFragmentManager
        var fChatTNC =
            fm.findFragmentByTag("F_ChatTNC")
        if (fChatTNC == null) fChatTNC = F_ChatTNC.newInstance()
        val bundle = Bundle()
        // Passes the requested page tag along to the terms screen.
        bundle.putString("page_tag", pageTag)
        fChatTNC!!.setArguments(bundle)
        val transaction = fm.beginTransaction()
        // Only a module containing "menu" keeps the replaced screen on the back stack. Otherwise
        // the replace drops it.
        if (module != null && module!!.contains("menu")) transaction.addToBackStack(null)
        transaction.replace(R.id.container, fChatTNC, "F_ChatTNC")
        transaction.commit()
    }

    @SuppressLint("CommitTransaction")
    private fun showLiveChat() {
        // Returns before any progress indicator or URL request when this check returns true.
        if (NavigationHelper.chkAndShowOfflinePopup()) return
        // The tab subclass gets a progress indicator and other instances a spinner. Both callbacks
        // call hideProgress before doing anything else.
        if (this is A_LiveChat_Tab) {
            NavigationHelper.showProgress(null)
        } else {
            NavigationHelper.showSpinner(null)
        }
        NMAFnowID.getSharedInstance()
            .getLiveChatUrl(module!!, object : NMAFnowID.GetLiveChatUrlCallback() {
                override fun onGetLiveChatUrlSuccess(url: String) {
                    hideProgress()
                    // An empty URL is handled like a failure: a retry alert whose first button
                    // calls showLiveChat again.
                    if (url.isEmpty()) {
                        DialogHelper.showRetryAlert(this@A_LiveChat) { _, which ->
                            if (which == R.id.btn_1) showLiveChat()
                        }
                        return
                    }
                    val bundle = Bundle()
                    bundle.putString("page_tag", module)
                    bundle.putString("page_title", getString(R.string.live_chat))
                    bundle.putString("key_url", url)
                    bundle.putBoolean("key_is_livechat", true)
                    val fm = supportFragmentManager
                    // The lookup by module tag reuses a chat fragment already present, giving it
                    // the fresh arguments.
                    var fLiveChat =
                        fm.findFragmentByTag(module)
                    if (fLiveChat == null) fLiveChat = F_LiveChat()
                    fLiveChat!!.setArguments(bundle)
                    fm.beginTransaction()
                        .replace(R.id.container, fLiveChat, module)
                        .commit()
                }

                override fun onGetLiveChatUrlFailed(e: Throwable) {
                    hideProgress()
                    DialogHelper.showRetryAlert(this@A_LiveChat) { _, which ->
                        if (which == R.id.btn_1) showLiveChat()
                    }
                }
            })
    }

    private fun showChatBot() {
        if (NavigationHelper.chkAndShowOfflinePopup()) return
        val nowId: String =
            NMAFnowID.getSharedInstance().nowId
        // A null fsa falls back to an empty string, which the post body below then reports as
        // guest.
        val fsa =
            NMAFnowID.getSharedInstance().fsa ?: ""
        val bundle = Bundle()
        bundle.putString("page_tag", module)
        bundle.putString(
            "page_title",
            getString(R.string.live_chat_technical_support)
        )
        bundle.putString("key_url", "https://chatbot.service.example/web/chat")
        // The chat page is opened by a form-encoded POST to a fixed URL instead of a URL obtained
        // from the service.
        bundle.putBoolean("key_is_post", true)
        bundle.putString(
            "key_post_content_type",
            "application/x-www-form-urlencoded"
        )
        // Users without an id or FSA are posted as guests
        bundle.putString(
            "key_post",
            "lang=" + NMAFLanguageUtils.getSharedInstance().language +
                    "&platform=NPX-app" +
                    "&nowid=" + (if (TextUtils.isEmpty(nowId)) "guest" else nowId) +
                    "&fsa=" + (if (TextUtils.isEmpty(fsa)) "guest" else fsa)
        )
        bundle.putBoolean("key_is_livechat", true)
        val fm = supportFragmentManager
        var fChatBot =
            fm.findFragmentByTag(module)
        if (fChatBot == null) fChatBot = F_ChatBot()
        fChatBot!!.setArguments(bundle)
        fm.beginTransaction()
            .replace(R.id.container, fChatBot, module)
            .commit()
    }

    /**
     * Each fragment is checked in turn. A visible web page asks before finishing, the terms screen
     * clears isTNCShown so the next chat request shows terms again, and the landing screen pops
     * normally. If none of these is visible, the press does nothing.
     */
    override fun onBackPressed() {
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is F_BackWebPage &&
                fragment.isVisible()
            ) {
                // A chatbot page switches the alert wording to technical support and changes the
                // exit event that is logged.
                val isChatBot = fragment is F_ChatBot
                DialogHelper.showAlert(
                    this,
                    String.format(
                        getString(R.string.live_chat_leave_alert_title),
                        getString(
                            if (isChatBot) R.string.live_chat_technical_support else R.string.live_chat
                        )
                    ),
                    String.format(
                        getString(R.string.live_chat_leave_alert),
                        getString(
                            if (isChatBot) R.string.live_chat_technical_support else R.string.live_chat
                        )
                    ),
                    arrayOf(getString(R.string.confirm), getString(R.string.cancel))
                ) { _, which ->
                    if (which == R.id.btn_1) {
                        LoggingHelper.pixelLog(if (isChatBot) "TechnicalSupportExit" else "LiveChatLinkExit")
                        finish()
                    }
                }
            } else if (fragment is F_ChatTNC &&
                fragment.isVisible()
            ) {
                isTNCShown = false
                super.onBackPressed()
            } else if (fragment is F_ChatLanding &&
                fragment.isVisible()
            ) {
                super.onBackPressed()
            }
        }
    }

    /**
     * Gives callers the default back behaviour without the leave prompt.
     */
    override fun backPressedWithoutPrompt() {
        super.onBackPressed()
    }

    /**
     * Switches to the chatbot module but routes through "LiveChat", so the URL request uses the
     * new module. Terms are skipped if isTNCShown is already set.
     */
    override fun relaunchWithLiveChat() {
        module = "Nowtv_nowplayer_app_chatbot"
        showFragment("LiveChat")
    }
}
