package com.obmemex.nowplayer.run

import android.content.Intent
import android.speech.RecognitionService

/**
 * The phone's speech recognition service, for the host: AppHost declares it to the package manager, where
 * SpeechRecognizer.isRecognitionAvailable finds it (Robolectric's lists none). Robolectric's ShadowSpeechRecognizer
 * stands in for the recognizer's binding to it, so what the user says comes from AppHost's `voice:` action.
 */
class PhoneRecognitionService : RecognitionService() {
    override fun onStartListening(recognizerIntent: Intent, listener: Callback) {}
    override fun onCancel(listener: Callback) {}
    override fun onStopListening(listener: Callback) {}
}
