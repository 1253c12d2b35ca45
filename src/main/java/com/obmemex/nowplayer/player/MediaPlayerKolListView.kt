/*
 * A FrameLayout that lists a channel's KOL rooms in a RecyclerView and reports room taps and
 * dismissal through a KolListViewCallback. Companion functions use the shared NMAFBasicCheckout
 * instance to fetch rooms and run a KOL checkout, then pass the results to an M_APICallback. setup
 * must run before update, because update reads the lateinit binding and callback. update reuses or
 * creates the KOLRoomAdapter, and treats an empty room list as a request to close.
 */
package com.obmemex.nowplayer.player

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout

import com.obmemex.nowplayer.databinding.VPlayerKolListBinding
import com.obmemex.nowplayer.helper.rv_adapter.KOLRoomAdapter
import com.obmemex.nowplayer.model.M_APICallback
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.CheckoutKOLInputModels
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NPXGetKOLRoomDetailModel
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NPXGetKOLRoomDetailOutputModel
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout.NMAFCheckoutData
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking

class MediaPlayerKolListView: FrameLayout {

    interface KolListViewCallback {
        fun closeButtonClick()
        fun roomButtonClick(room: NPXGetKOLRoomDetailModel)
    }

    companion object {
        const val KOL_DISABLE = -1
        const val KOL_OPT_ENTER = 0
        const val KOL_FORCE_ENTER = 1
        const val KOL_AUTO_CLICK = 2

        /**
         * If getSharedInstance returns null, nothing is requested and the callback never fires.
         * The second completion argument is true only on failure, and then the data is null.
         */
        fun getRoomList(channelId: String, callback: M_APICallback<NPXGetKOLRoomDetailOutputModel>) {
            NMAFBasicCheckout.getSharedInstance()?.getKOLRoomList(channelId, object : NMAFNetworking.NetworkCallback<NPXGetKOLRoomDetailOutputModel>() {
                override fun restOperationCompleted(responseObject: NPXGetKOLRoomDetailOutputModel?) {
                    callback.completion(false, false, responseObject)
                }

                override fun operationFailed(error: Throwable) {
                    callback.completion(false, true, null)
                }
            })
        }

        fun kolCheckout(
                channelId: String,
                audioCode: String?,
                pin: String?,
                mupName: String,
                callback: M_APICallback<Any>) {

            val inputModel = CheckoutKOLInputModels(
                    channelId,
                    audioCode,
                    pin,
                    mupName
            )
            // On failure the Throwable itself is passed as the data, so callers must check the
            // error flag before casting the result.
            NMAFBasicCheckout.getSharedInstance()?.checkout(inputModel, NMAFBasicCheckout.ItemType.KOL, pin, object: NMAFBasicCheckout.CheckoutCallback {
                override fun onCheckoutComplete(result: NMAFCheckoutData) {
                    callback.completion(false, false, result)
                }

                override fun onCheckoutFailed(result: Throwable) {
                    callback.completion(false, true, result)
                }
            })
        }
    }

    lateinit var channelId: String
    lateinit var binding: VPlayerKolListBinding
    lateinit var callback: KolListViewCallback
    var rooms: Array<NPXGetKOLRoomDetailModel>? = null
    /**
     * Only the dismiss button sets this, and nothing in this class reads it or resets it.
     */
    var hiddenByUser = false

    fun setup(channelId: String, rooms: Array<NPXGetKOLRoomDetailModel>?, binding: VPlayerKolListBinding, callback: KolListViewCallback) {

        Log.i(javaClass.simpleName, "Setup")

        this.channelId = channelId
        this.rooms = rooms
        this.binding = binding
        this.callback = callback

        // A null or empty list leaves the adapter unset, and a later update call creates it.
        if (rooms != null && rooms.isNotEmpty()) {
            binding.rvKol.adapter = KOLRoomAdapter(rooms = rooms, showCellBorder = false, callback = this.callback)
        }


        binding.btnKolDismiss.setOnClickListener {
            hiddenByUser = true
            this.callback.closeButtonClick()
        }
    }

    fun update(rooms: Array<NPXGetKOLRoomDetailModel>?) {

        if (rooms == null || rooms.isEmpty()) {
            // An empty refresh closes the list through the same callback as the dismiss button,
            // but hiddenByUser stays false.
            this.callback.closeButtonClick()
        } else {
            val existingAdapter = binding.rvKol.adapter as KOLRoomAdapter?

            if (existingAdapter == null) {
                binding.rvKol.adapter = KOLRoomAdapter(rooms = rooms, showCellBorder = false, callback = this.callback)
            } else {
                // Swapping the array and notifying refreshes the existing list without building a
                // new adapter.
                existingAdapter.rooms = rooms
                existingAdapter.notifyDataSetChanged()
            }
        }
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)
}
