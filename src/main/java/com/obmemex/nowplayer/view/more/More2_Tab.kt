/*
 * Open subclass of More2 that adds no members or overrides.
 */
package com.obmemex.nowplayer.view.more

open class More2_Tab : More2()
