package com.obmemex.nowplayer.view.chat

import com.obmemex.nowplayer.view.share.F_BackWebPage

/**
 * The technical-support chatbot: a web page with a back bar, loaded by POST with the arguments
 * A_LiveChat.showChatBot gives it.
 */
class F_ChatBot : F_BackWebPage()
