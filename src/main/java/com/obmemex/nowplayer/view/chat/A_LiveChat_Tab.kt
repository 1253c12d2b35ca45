/*
 * Same chat host, detected by type in showLiveChat to show a progress indicator.
 */
package com.obmemex.nowplayer.view.chat

class A_LiveChat_Tab : A_LiveChat()
