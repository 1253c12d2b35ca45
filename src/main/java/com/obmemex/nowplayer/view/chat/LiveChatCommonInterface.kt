/*
 * Host actions for live chat: relaunching it, showing a page by tag, and going back without a
 * prompt.
 */
package com.obmemex.nowplayer.view.chat

interface LiveChatCommonInterface {
    fun relaunchWithLiveChat()
    fun showFragment(pageTag: String?)
    fun backPressedWithoutPrompt()
}
