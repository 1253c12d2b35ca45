/*
 * Declares Help2_Tab as a subclass of Help2 with no members.
 */
package com.obmemex.nowplayer.view.help

class Help2_Tab : Help2()
