/*
 * Landing screen with back, subscribe and chatbot buttons. Creating the view logs an open event,
 * and each chat button logs its own events before opening a WhatsApp chat with a fixed number.
 * openWhatsAppChat opens the chat in the installed app when one is found, and otherwise opens a
 * wa.me short link.
 */
package com.obmemex.nowplayer.view.chat

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.Nullable

import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.databinding.FChatbotLandingBinding
import com.obmemex.nowplayer.helper.LoggingHelper
import com.obmemex.nowplayer.view.share.BaseFragment

class F_ChatLanding : BaseFragment(), View.OnClickListener {
    /**
     * Assigned in onCreateView before initView reads its buttons.
     */
    private lateinit var binding: FChatbotLandingBinding

    @SuppressLint("UseRequireInsteadOfGet")
    @Nullable
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        @Nullable savedInstanceState: Bundle?
    ): View? {
        LoggingHelper.pixelLog("LetsChat")
        val fChatbotLandingBinding = FChatbotLandingBinding.inflate(inflater, container, false)
        binding = fChatbotLandingBinding
        val view = fChatbotLandingBinding.root

        initView(view)

        return binding.getRoot()
    }

    private fun initView(v: View) {
        // The back button is found by id on the root, and the other two through the generated
        // binding. Each one gets this fragment as its click listener.
        val views = arrayOf<View?>(
            binding.getRoot().findViewById(R.id.btn_back),
            binding.btnSubscribe,
            binding.btnChatbot
        )
        for (view in views) {
            view!!.setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.btn_back, R.id.btn_done -> requireActivity().onBackPressed()
            R.id.btn_chatbot -> {
                LoggingHelper.pixelLog("TechnicalSupport")
                LoggingHelper.gtmLogEvent("live_chat_open")
                openWhatsAppChat(v, "+852 50000001", "https://wa.me/85250000001")
            }

            R.id.btn_subscribe -> {
                LoggingHelper.pixelLog("Subscription")
                LoggingHelper.gtmLogEvent("live_chat_subscribe")
                openWhatsAppChat(v, "+852 50000002", "https://wa.me/85250000002")
            }
        }
    }

    private fun openWhatsAppChat(v: View, number: String?, shortLink: String?) {
        val url = "https://api.whatsapp.com/send?phone=$number"
        try {
            val pm = v.getContext().getPackageManager()
            // Used only as a presence check. A missing WhatsApp package throws
            // NameNotFoundException, which jumps to the short-link fallback.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES)
            val i = Intent(Intent.ACTION_VIEW)
            i.setData(Uri.parse(url))
            v.getContext().startActivity(i)
        } catch (e: PackageManager.NameNotFoundException) {
            // The fallback opens the short link with ACTION_VIEW, leaving the choice of handler to
            // the system.
            v.getContext()
                .startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(shortLink)))
        }
    }

    companion object {
        /**
         * Returns a plain instance with no arguments set.
         */
        fun newInstance(): F_ChatLanding {
            val fragment = F_ChatLanding()
            return fragment
        }
    }
}
