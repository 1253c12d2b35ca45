/*
 * Subclass that reuses all of A_AIAssistant's behaviour unchanged.
 */
package com.obmemex.nowplayer.view.aiassistant

class A_AIAssistant_Tab: A_AIAssistant()
