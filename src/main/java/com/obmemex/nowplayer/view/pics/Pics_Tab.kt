/*
 * Pics_Tab inherits all of Pics's behaviour and adds nothing.
 */
package com.obmemex.nowplayer.view.pics

open class Pics_Tab : Pics()
