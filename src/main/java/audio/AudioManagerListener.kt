/*
 * Receives the chosen audio route and the routes found.
 */
package audio

interface AudioManagerListener {
    fun onAudioDeviceChanged(selectedAudioDevice: AudioDevice?, availableAudioDevices: Set<AudioDevice>)
}
