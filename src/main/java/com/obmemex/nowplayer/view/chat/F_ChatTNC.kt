/*
 * Shows a terms screen before chat starts. onCreateView inflates the tablet or phone layout and
 * binds it. initView then fills the section texts according to the "page_tag" argument, underlines
 * the link text in btn_tnc, and renders the live_chat_tnc string as styled HTML in a WebView.
 * Clicks go to onClick, which reads the pageTag that initView stored, so binding and pageTag must
 * be set before any click arrives. The agree button logs a pixel and hands pageTag to the host
 * activity.
 */
package com.obmemex.nowplayer.view.chat

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.constraintlayout.widget.ConstraintSet

import com.obmemex.nowplayer.R
import com.obmemex.nowplayer.databinding.FLiveLandingBinding
import com.obmemex.nowplayer.helper.LoggingHelper
import com.obmemex.nowplayer.helper.util.AppUtil
import com.obmemex.nowplayer.view.share.BaseFragment

import kotlin.jvm.JvmStatic

/**
 * A fragment for TnC
 */
class F_ChatTNC : BaseFragment(), View.OnClickListener {
    private lateinit var binding: FLiveLandingBinding
    /**
     * Evaluated once when the fragment is constructed, and only used to pick between the two
     * layouts.
     */
    private val isTablet = AppUtil.isTablet()
    /**
     * Stays null when there are no arguments or no "page_tag" key. A null tag fails the "LiveChat"
     * check, so it takes the chatbot branch everywhere.
     */
    private var pageTag: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout
        val view = inflater.inflate(if (isTablet) R.layout.f_live_landing_tab else R.layout.f_live_landing, container, false)

        // Both layouts are bound through FLiveLandingBinding, so each must contain the views the
        // binding expects.
        binding = FLiveLandingBinding.bind(view)

        // Must run after bind, because initView reads binding.
        initView(view)

        return view
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_tnc -> {
                view.visibility = View.GONE
                val constraintLayout = binding.constraintContainer
                // clone copies the layout's current constraints, so the only change applied is the
                // single connect below.
                val constraintSet = ConstraintSet()
                constraintSet.clone(constraintLayout)
                // With btn_tnc gone, the agree button's bottom is pinned to the container's bottom
                // with no margin.
                constraintSet.connect(R.id.btn_agree, ConstraintSet.BOTTOM, constraintLayout.id, ConstraintSet.BOTTOM, 0)
                constraintSet.applyTo(constraintLayout)
            }
            R.id.btn_back, R.id.btn_done -> requireActivity().onBackPressed()
            R.id.btn_agree -> {
                // The comparison ignores case, so "livechat" also matches. A null pageTag goes to
                // the else branch.
                if ("LiveChat".equals(pageTag, true)) {
                    LoggingHelper.pixelLog("LiveChatLink")
                } else {
                    LoggingHelper.pixelLog("Chatbot")
                }
                (activity as LiveChatCommonInterface).showFragment(pageTag)
            }
            else -> {
            }
        }
    }

    private fun initView(v: View) {
        var tvStr: String

        // setup listener
        val clickableViews = arrayOf<View>(v.findViewById(R.id.btn_back), binding.btnTnc, binding.btnAgree)
        for (view in clickableViews) {
            view.setOnClickListener(this)
        }

        // get arguments bundle params
        arguments?.let {
            pageTag = it.getString("page_tag")

            // construct links
            val linkStringList = arrayListOf(tryGetString(R.string.chatbot_tnc))
            // The link text is passed as the first format argument. For example, if the format is
            // "Read %s" and the link is "T&C", fullStr is "Read T&C".
            val fullStr = String.format(tryGetString(R.string.live_chat_tnc_btn), *linkStringList.toTypedArray())
            // The span start is the first occurrence of the whole link text.
            val startIdx = fullStr.indexOf(linkStringList[0], 0)
            // In that example, startIdx is 5 and endIdx is 8.
            val endIdx = startIdx + linkStringList[0].length

            // A local copy of the binding is used inside the arguments block.
            val binding = binding

            if ("LiveChat".equals(pageTag, true)) {
                binding.ivSectionIcon.setImageResource(R.drawable.live_chat_orange)
                binding.tvSectionTitle.text = tryGetString(R.string.live_chat_subscriptions)
                binding.tvHelpTitle.text = tryGetString(R.string.live_chat_help_title)
                binding.tvHelpMsg.text = tryGetString(R.string.live_chat_subscriptions_msg)
            } else {
                binding.ivSectionIcon.setImageResource(R.drawable.chatbot_orange)
                binding.tvSectionTitle.text = tryGetString(R.string.live_chat_technical_support)
                tvStr = tryGetString(R.string.live_chat_technical_support_title)

                val hotline = "1833 888"
                // The span starts where the hotline appears in the title and covers hotline.length,
                // which is 8 characters. If the title has no hotline, no span is set.
                val spanStartIdx = tvStr.indexOf(hotline, 0)

                // Without LinkMovementMethod, the ClickableSpan below would not receive touches.
                binding.tvHelpTitle.movementMethod = LinkMovementMethod.getInstance()
                binding.tvHelpTitle.setText(SpannableString(tvStr).apply {
                    if (spanStartIdx >= 0) setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // The span dials the hotline with its spaces stripped, so "1833 888"
                            // becomes "1833888".
                            AppUtil.makePhoneCall(activity, hotline.replace(" ", ""))
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.isUnderlineText = true
                            // The span draws the hotline underlined and white instead of using the
                            // default link colour.
                            ds.color = resources.getColor(R.color.text_white)
                        }
                    }, spanStartIdx, spanStartIdx + hotline.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                })

                binding.tvHelpMsg.text = tryGetString(R.string.live_chat_technical_support_msg)
            }

            // setup links
            binding.btnTnc.movementMethod = LinkMovementMethod.getInstance()
            binding.btnTnc.setText(SpannableString(fullStr).apply {
                // This is only an UnderlineSpan with no click handler, so a tap reaches the
                // fragment's onClick as R.id.btn_tnc.
                setSpan(UnderlineSpan(), startIdx, endIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            })
        }

        // setup webview
        binding.tvTnc.apply {
            this.isVerticalScrollBarEnabled = false
            this.isHorizontalScrollBarEnabled = false
            this.isVerticalFadingEdgeEnabled = true
            this.setBackgroundColor(Color.TRANSPARENT)
            this.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
            this.settings.defaultTextEncodingName = "utf-8"
        }

        // tvStr is reused here to hold the full HTML page loaded into the WebView.
        tvStr = StringBuilder()
                .append("<html>")
                .append("<head>")
                .append("<style type=\"text/css\">")
                .append("body{margin: 0; padding: 0;color:#979797;text-align:justify;background-color:transparent; font-size:13px}")
                .append("a{color:#f38e26; text-decoration:underline;}")
                .append("</style>")
                .append("</head>")
                .append("<body>")
                .append(SpannableString(tryGetString(R.string.live_chat_tnc)).run {
                    // Linkify attaches URL spans to detected web, email, phone and map text.
                    // Html.toHtml then turns those spans into anchor tags, which the "a" CSS rule
                    // colours and underlines.
                    Linkify.addLinks(this, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES or Linkify.PHONE_NUMBERS or Linkify.MAP_ADDRESSES)
                    Html.toHtml(this)
                })
                .append("</body>")
                .append("</html>")
                .toString()

        // Each literal two-character backslash-n sequence becomes <br>, because raw newlines in
        // the string would not break lines in HTML. With a null base URL, relative links have no
        // origin.
        binding.tvTnc.loadDataWithBaseURL(null, tvStr.replace("\\n", "<br>"), "text/html; charset=utf-8", "utf-8", null)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment F_ChatTNC.
         */
        @JvmStatic
        fun newInstance(): F_ChatTNC {
            // No arguments bundle is attached, so initView skips the whole arguments block and
            // leaves pageTag null.
            return F_ChatTNC()
        }
    }
}
