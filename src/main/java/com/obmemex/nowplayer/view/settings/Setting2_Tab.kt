/*
 * Reuses the Setting2 settings host unchanged under a separate activity class.
 */
package com.obmemex.nowplayer.view.settings

class Setting2_Tab: Setting2()
