package com.obmemex.nowplayer.helper.util

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.obmemex.nowplayer.controller.APIManager
import com.obmemex.nowplayer.helper.DialogHelper
import com.obmemex.nowplayer.helper.account.NowIDClient
import com.obmemex.nowplayer.model.M_APICallback
import com.obmemex.nowplayer.player.MediaPlayerHelper
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule
import com.obmemex.nowtv.nmaf.core.NMAFFramework
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking
import com.obmemex.nowtv.nmaf.stbCompanion.NMAFSTBCompanion
import com.obmemex.nowtv.nmaf.utilities.Log

/**
 * Utility class to manage remote control of STB
 */
class STBRemoteUtil {

    /**
     * Indicate if [STBRemoteUtil] is updating device list or retrying previous device
     */
    var isUpdating = false
        private set

    /**
     * Device currently connected to
     */
    var currentDevice: NMAFSTBCompanion.Device? = null
        private set

    /**
     * Indicate if TV casting is enabled; disabled when the current device is an Android STB
     */
    val isTVCastingEnabled: Boolean
        get() = !(NowIDClient.getInstance().isLoggedIn && NowIDClient.getInstance().isFSABound) || currentDevice == null || !currentDevice!!.isAndroidStb

    /**
     * Fetch STB devices linked with current login ID and bind to one of them
     *
     * @param callback called when binding process completed
     * @note should NOT bind if user is not FSA-ed
     */
    @JvmOverloads
    fun updateRemoteConnection(callback: M_APICallback<NMAFSTBCompanion.Device>? = null) {
        // This check comes before the isUpdating guard, so OTT or non-FSA users never set the
        // flag.
        if (NowIDClient.getInstance().isOTTUser || !NowIDClient.getInstance().isFSABound) {
            currentDevice = null
            callback?.completion(false, false, null)
            return
        }

        // A call made while an update is running returns without invoking its callback.
        if (isUpdating) return
        isUpdating = true

        // List existing STB devices
        getDeviceList { isLoading, isError, deviceList ->
            if (isError) {
                currentDevice = null
                isUpdating = false
                callback?.completion(false, true, null)
                return@getDeviceList
            }

            val c: Context = NMAFFramework.getSharedInstance().baseContext
            val pref = Pref(c)

            // Update name list key first
            updateNames(deviceList)

            // Find STB that user have selected last time
            val lastUsedDeviceId = pref.getString("stb_current_device")
            val lastUsedDevice = deviceList?.firstOrNull { lastUsedDeviceId == it.deviceId }
            if (lastUsedDevice != null) {
                Log.i(LOGTAG, "Preference STB Device ${lastUsedDevice.deviceId} status=${lastUsedDevice.returnCode} U3=${lastUsedDevice.isU3Stb}")
                // The full list is passed, preferred device included, so when binding fails
                // tryBind removes it and retries from the first remaining device.
                tryBind(lastUsedDevice, deviceList!!.toMutableList(), callback)
                return@getDeviceList
            }

            // Otherwise, prefer a U3 STB or fall back to the first device
            if (currentDevice == null && !deviceList.isNullOrEmpty()) {
                // E.g. [A (not U3), B (U3)] picks B; with no U3 device, A is picked.
                val defaultDevice = deviceList.firstOrNull { device -> device.isU3Stb } ?: deviceList[0]
                Log.i(LOGTAG, "Default STB Device ${defaultDevice.deviceId} status = ${defaultDevice.returnCode} U3=${defaultDevice.isU3Stb}")
                tryBind(defaultDevice, deviceList.toMutableList(), callback)
                return@getDeviceList
            }

            // Reached when the list is null or empty, or a device is already current.
            // currentDevice is left as it is.
            isUpdating = false
            callback?.completion(false, false, null)
        }
    }

    /**
     * Show the cast confirmation dialog matching the current device when user clicked cast button
     *
     * @param context              context to show the dialog in
     * @param willShowWatchlistBtn whether the watchlist button is shown (Android STB only)
     * @param isAddedToWatchlist   whether the content is already in the watchlist (Android STB only)
     * @param callback             called with the result of the dialog
     */
    fun showCastDialog(
        context: Context,
        willShowWatchlistBtn: Boolean,
        isAddedToWatchlist: Boolean,
        callback: M_APICallback<Boolean>?
    ) {
        if (currentDevice != null && currentDevice!!.isAndroidStb) {
            // ATV cast mode
            DialogHelper.showPlayerCastConfirmDialogATV(context, willShowWatchlistBtn, isAddedToWatchlist, callback)
        } else if (MediaPlayerHelper.getInstance().isShowCastConfirmDialog) {
            // STB cast mode
            DialogHelper.showPlayerCastConfirmDialog(context, callback)
        } else {
            // With no confirmation dialog configured, the cast proceeds at once with a true
            // result.
            callback?.completion(false, false, true)
        }
    }

    /**
     * Restore stored STB names, drop names of devices no longer listed and assign default names to unnamed devices
     */
    private fun updateNames(
        deviceList: Array<NMAFSTBCompanion.Device>?,
    ) {
        if (deviceList == null) return
        val c: Context = NMAFFramework.getSharedInstance().baseContext
        val pref = Pref(c)
        val nameMapString = pref.getString("stb_name_list", "{}")
        val gson = NMAFNetworking.getSharedInstance().gson
        // An empty stored value defaults to "{}", which parses to an empty map.
        val nameMap = gson.fromJson(nameMapString, object : TypeToken<HashMap<String, String>>() {}.type) as HashMap<String, String>
        val removeDevice = ArrayList<String>()
        var hasChanged = false
        // Stored names override the names in the fetched list. Missing ids are collected first and
        // removed after the loop, because removing while iterating the HashMap would throw
        // ConcurrentModificationException.
        nameMap.forEach { (deviceId, name) ->
            deviceList.firstOrNull { deviceId == it.deviceId }?.let {
                it.name = name
            } ?: run {
                Log.i(LOGTAG, "Remove name for STB $deviceId")
                removeDevice.add(deviceId)
                hasChanged = true
            }
        }

        if (removeDevice.count() > 0) {
            for (deviceId in removeDevice) {
                nameMap.remove(deviceId)
            }
        }
        // Assign name to devices
        var id = 1
        deviceList.forEach { device ->
            if (device.name.isNullOrBlank()) {
                val prefix = if (device.isAndroidStb) DEFAULT_ATV_PREFIX else DEFAULT_STB_PREFIX
                var autoName = String.format(prefix, id)
                while (nameMap.containsValue(autoName)) {
                    autoName = String.format(prefix, ++id)
                }
                nameMap[device.deviceId] = autoName
                device.name = autoName
                Log.i(LOGTAG, "Add default name $autoName for STB ${device.deviceId}")
                hasChanged = true
            }
            // hasChanged stays true once set, so after any change a matching device object
            // replaces currentDevice and carries the updated name.
            if (hasChanged && currentDevice?.deviceId == device.deviceId) {
                currentDevice = device
            }
        }
        // Preferences are only written when a name was dropped or added. Restoring stored names
        // alone writes nothing.
        if (hasChanged) {
            pref.putString("stb_name_list", gson.toJson(nameMap))
        }
    }

    /**
     * Try binding to a device
     *
     * @param device         [NMAFSTBCompanion.Device] to bind
     * @param deviceList     [List] for retry
     * @param callback       called when binding process completed
     * @note should NOT try binding again if previous binding return error
     */
    private fun tryBind(device: NMAFSTBCompanion.Device, deviceList: MutableList<NMAFSTBCompanion.Device>, callback: M_APICallback<NMAFSTBCompanion.Device>?) {
        // RETURN_SUCCESS skips the bind call. getDeviceList also sets it on the lone Android STB
        // it keeps.
        if (device.returnCode == NMAFSTBCompanion.RETURN_SUCCESS) {
            // Device is already bound
            setCurrentDevice(device)
            callback?.completion(false, false, device)
        } else {
            NMAFSTBCompanion.getSharedInstance().bind(device) { error: Throwable? ->
                if (error == null) {
                    Log.i(LOGTAG, "Binding successful to STB ${device.deviceId}")
                    setCurrentDevice(device)
                    callback?.completion(false, false, device)
                } else {
                    Log.w(LOGTAG, "Unable to bind STB ${device.deviceId}, try next device", error)
                    // deviceList is a copy made with toMutableList, so removing from it leaves the
                    // fetched array untouched. Each failure shrinks the list, so the retries end.
                    deviceList.remove(device)
                    if (deviceList.size > 0) {
                        // Retry next device
                        tryBind(deviceList[0], deviceList, callback)
                    } else {
                        // No more device
                        Log.w(LOGTAG, "No device list, giving up")
                        // A failed update clears isUpdating only here. A successful one clears it
                        // in setCurrentDevice.
                        currentDevice = null
                        isUpdating = false
                        callback?.completion(false, false, null)
                    }
                }
            }
        }
    }

    /**
     * Bind to a specific device
     *
     * @param device         [NMAFSTBCompanion.Device] to bind
     * @param callback       called when binding process completed
     */
    fun bindDevice(device: NMAFSTBCompanion.Device, callback: M_APICallback<Boolean>) {
        if (device.returnCode == NMAFSTBCompanion.RETURN_SUCCESS) {
            // Device is already bound
            setCurrentDevice(device)
            callback?.completion(false, false, true)
        } else {
            NMAFSTBCompanion.getSharedInstance().bind(device) { error: Throwable? ->
                if (error == null) {
                    Log.i(LOGTAG, "Binding successful to STB ${device.deviceId}")
                    setCurrentDevice(device)
                    callback?.completion(false, false, true)
                } else {
                    Log.w(LOGTAG, "Unable to bind STB ${device.deviceId}")
                    callback?.completion(false, true, false)
                }
            }
        }
    }

    /**
     * Rename a device
     *
     * @param device         [NMAFSTBCompanion.Device] to rename
     * @param name           New name
     */
    fun renameDevice(device: NMAFSTBCompanion.Device, name: String) {
        device.name = name
        val c: Context = NMAFFramework.getSharedInstance().baseContext
        val pref = Pref(c)
        val nameMapString = pref.getString("stb_name_list", "{}")
        val gson = NMAFNetworking.getSharedInstance().gson
        val nameMap = gson.fromJson(nameMapString, object : TypeToken<HashMap<String, String>>() {}.type) as HashMap<String, String>
        nameMap[device.deviceId] = name
        pref.putString("stb_name_list", gson.toJson(nameMap))
    }

    /**
     * Keep track of current device
     */
    private fun setCurrentDevice(device: NMAFSTBCompanion.Device) {
        // The stored id is what updateRemoteConnection prefers next time. This also ends any
        // update in progress.
        Log.w(LOGTAG, "Current device change to ${device.deviceId}")
        currentDevice = device
        val c: Context = NMAFFramework.getSharedInstance().baseContext
        val pref = Pref(c)
        pref.putString("stb_current_device", device.deviceId)
        isUpdating = false
    }

    /**
     * Push a channel to the device
     *
     * @param channelId      Channel id
     * @param errorCallback  Callback invoked when any error occurred
     */
    @JvmOverloads
    fun screencastChannelToSTB(channelId: String, errorCallback: NMAFBaseModule.ErrorCallback? = this.errorCallback) {
        if (currentDevice != null) {
            NMAFSTBCompanion.getSharedInstance().switchToChannel(currentDevice, channelId, errorCallback)
        }
    }

    /**
     * Push a VOD to the device
     *
     * @param productId      Product id
     * @param isNPVR         True if product is N-PVR
     * @param timestamp      Resume position of VOD
     * @param errorCallback  Callback invoked when any error occurred
     */
    @JvmOverloads
    fun screencastVodToSTB(productId: String, isNPVR: Boolean, timestamp: Long, errorCallback: NMAFBaseModule.ErrorCallback? = this.errorCallback) {
        if (currentDevice != null) {
            // U3 STBs get a browser message carrying the type and resume timestamp. Other STBs
            // switch product, and timestamp and isNPVR are not used.
            if (currentDevice!!.isU3Stb) {
                NMAFSTBCompanion.getSharedInstance().browserMsgPlayVod(currentDevice, productId, if (isNPVR) "NPVR" else "VOD", timestamp, errorCallback)
            } else {
                NMAFSTBCompanion.getSharedInstance().switchToVodProduct(currentDevice, productId, false, errorCallback)
            }
        }
    }

    /**
     * Send a keycode to the device
     *
     * @param keycode        Keycode
     * @param callback      optional call back to be executed when completed (null if not required)
     */
    fun sendKey(keycode: Int, callback: M_APICallback<Any>?) {
        // With no current device, nothing is sent and the callback is never invoked.
        if (currentDevice != null) {
            NMAFSTBCompanion.getSharedInstance().sendKeyCode(currentDevice, keycode) { throwable ->
                callback?.completion(false, throwable != null, null)
            }
        }
    }

    /**
     * Used as the default error handler of the screencast methods. It reports only when an error
     * object is given.
     */
    private val errorCallback: NMAFBaseModule.ErrorCallback =
        NMAFBaseModule.ErrorCallback { nmafError ->
            nmafError?.let {
                APIManager.onAPIFail("STBRemoteUtil errorCallback", 3)
            }
        }

    /**
     * Fetch list of STBs linked with current login ID.
     * Android STBs are left out unless no other device is listed.
     *
     * @param callback       called when fetching list of device completed
     */
    fun getDeviceList(callback: M_APICallback<Array<NMAFSTBCompanion.Device>>) {
        NMAFSTBCompanion.getSharedInstance().getBoundDevices(object : NMAFSTBCompanion.BoundDevicesCallback {
            override fun boundDevicesResult(devices: Array<NMAFSTBCompanion.Device>) {
                // Android STBs are dropped from the list. If every listed device is an Android
                // STB, only the first is kept and marked RETURN_SUCCESS, so tryBind takes it as
                // bound without calling bind. E.g. [ATV1, ATV2] gives [ATV1]; [ATV1, STB1] gives
                // [STB1].
                var filteredDeviceList = devices.filter { !it.isAndroidStb }
                if (filteredDeviceList.isEmpty() && devices.isNotEmpty()) {
                    devices[0].returnCode = NMAFSTBCompanion.RETURN_SUCCESS
                    filteredDeviceList = listOf(devices[0])
                }
                // Only the filtered list is passed, so stored names of Android STBs left out here
                // are removed from "stb_name_list".
                updateNames(filteredDeviceList.toTypedArray())
                callback.completion(false, false, filteredDeviceList.toTypedArray())
            }

            override fun boundDevicesError(t: Throwable) {
                callback.completion(false, true, null)
            }
        })
    }

    companion object {
        const val DEFAULT_STB_PREFIX = "STB %d"
        const val DEFAULT_ATV_PREFIX = "Android (STB %d)"

        /**
         * The constructor stays public. Other instances keep their own currentDevice and
         * isUpdating but share the same preferences.
         */
        @JvmStatic
        val sharedInstance = STBRemoteUtil()

        private val LOGTAG: String = STBRemoteUtil::class.java.simpleName
    }
}
