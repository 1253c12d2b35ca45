/*
 * Switches call audio into communication mode for a session and puts the device's earlier state
 * back afterwards. start() saves the mode, speakerphone and microphone mute. It then picks
 * Bluetooth SCO, else a wired or USB headset, else the speaker, and posts that choice with the
 * available devices to the listener on handler. stop() undoes what start() changed, using the
 * saved fields. Each call does nothing when the manager is already in the state it asks for.
 */
package audio

import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Handler

/**
 * Routes call audio while a session runs: communication mode, speaker unless a headset or
 * Bluetooth device is present; stop() puts the device's previous settings back.
 */
class AudioManager2(private val context: Context, private val handler: Handler) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var listener: AudioManagerListener? = null
    private var running = false
    private var savedMode = AudioManager.MODE_INVALID
    private var savedSpeakerphone = false
    private var savedMicrophoneMute = false
    /**
     * True only when start() turned SCO on, so stop() turns SCO off only in that case.
     */
    private var scoStarted = false

    fun start(listener: AudioManagerListener) {
        if (running) return
        running = true
        this.listener = listener
        savedMode = audioManager.mode
        savedSpeakerphone = audioManager.isSpeakerphoneOn
        savedMicrophoneMute = audioManager.isMicrophoneMute
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isMicrophoneMute = false

        val available = availableDevices()
        // The earpiece is listed as available on telephony devices but is never chosen here.
        val selected = when {
            AudioDevice.BLUETOOTH in available -> AudioDevice.BLUETOOTH
            AudioDevice.WIRED_HEADSET in available -> AudioDevice.WIRED_HEADSET
            else -> AudioDevice.SPEAKER_PHONE
        }
        audioManager.isSpeakerphoneOn = selected == AudioDevice.SPEAKER_PHONE
        if (selected == AudioDevice.BLUETOOTH) {
            audioManager.startBluetoothSco()
            audioManager.isBluetoothScoOn = true
            scoStarted = true
        }
        // listener is read when the posted task runs, so a stop() before then drops the
        // notification.
        handler.post { this.listener?.onAudioDeviceChanged(selected, available) }
    }

    fun stop() {
        if (!running) return
        running = false
        if (scoStarted) {
            audioManager.isBluetoothScoOn = false
            audioManager.stopBluetoothSco()
            scoStarted = false
        }
        audioManager.isSpeakerphoneOn = savedSpeakerphone
        audioManager.isMicrophoneMute = savedMicrophoneMute
        audioManager.mode = savedMode
        listener = null
    }

    private fun availableDevices(): Set<AudioDevice> {
        // The speaker always counts as available, so the set is never empty.
        val devices = mutableSetOf(AudioDevice.SPEAKER_PHONE)
        if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            devices.add(AudioDevice.EARPIECE)
        }
        for (info in audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            when (info.type) {
                AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
                AudioDeviceInfo.TYPE_USB_HEADSET -> devices.add(AudioDevice.WIRED_HEADSET)
                AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> devices.add(AudioDevice.BLUETOOTH)
            }
        }
        return devices
    }
}
