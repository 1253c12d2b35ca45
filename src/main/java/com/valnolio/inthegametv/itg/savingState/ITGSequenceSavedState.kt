/*
 * Holds a snapshot of sequence playback state (mode, current and pending items, scheduling time,
 * last activity details and target devices) so it can be carried in an Android Parcel. invalidate
 * replaces the snapshot with an empty default unless it was saved for the given device.
 * writeToParcel and the CREATOR's createFromParcel are a pair that must write and read fields in
 * exactly the same order. Nullable values are preceded by an int flag (1 present, 0 absent), and
 * lists are preceded by their size. Enums travel as their names and are restored with valueOf.
 */
package com.valnolio.inthegametv.itg.savingState

import android.os.Parcel
import android.os.Parcelable
import com.valnolio.inthegametv.SequenceManager
import com.valnolio.inthegametv.data.OverlayKind
import com.valnolio.inthegametv.domain.model.ActivityType
import com.valnolio.inthegametv.domain.model.AnimationOptions
import com.valnolio.inthegametv.domain.model.Device
import com.valnolio.inthegametv.domain.model.InteractionMetadata
import com.valnolio.inthegametv.domain.model.Sequence
import com.valnolio.inthegametv.domain.model.SequenceItem

data class ITGSequenceSavedState(
		val mode : SequenceManager.Mode,
		val currentSequence : Sequence?,
		val currentSequenceItem : SequenceItem?,
		val validSequenceItems : List<SequenceItem>,
		val activeSequenceIndex : Int,
		val nextAcceptableItem : SequenceItem?,
		val nextSequenceItemScheduleTime : Long?,
		val lastActivityId : String,
		val lastActivityOverlayKind: OverlayKind?,
		val lastActivityType : ActivityType?,
		val template : String?,
		val disregardBlockUnblock: Boolean,
		val animationOptions: AnimationOptions,
		val displayedItemsCount : Int,
		val interactionMetadata: InteractionMetadata?,
		val devices: List<Device>?,
		val initiatedByClock : Boolean

) : Parcelable {

	// The saved state is kept only for a device it was saved for; otherwise an empty state is returned
	fun invalidate(device: Device) : ITGSequenceSavedState {
		// With devices = [A], device A gives contains true and not() false, so this state is kept;
		// device B gives not() true and a reset. A null list yields null, which also differs from
		// false and resets.
		if (devices?.contains(device)?.not() != false) {
			// The reset values are Mode.ALL, no items, index and count 0, an empty activity id,
			// default animation options and no devices, so invalidating the result again would
			// reset it again.
			return ITGSequenceSavedState(
					SequenceManager.Mode.ALL,
					null,
					null,
					listOf(),
					0,
					null,
					null,
					"",
					null,
					null,
					null,
					false,
					AnimationOptions.default,
					0,
					null,
					null,
					false
			)
		}

		return this
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(mode.name)
		if (currentSequence == null)
			dest.writeInt(0)
		else {
			dest.writeInt(1)
			currentSequence.writeToParcel(dest, flags)
		}

		if (currentSequenceItem == null)
			dest.writeInt(0)
		else {
			dest.writeInt(1)
			currentSequenceItem.writeToParcel(dest, flags)
		}

		dest.writeInt(validSequenceItems.size)
		validSequenceItems.forEach {
			it.writeToParcel(dest, flags)
		}
		dest.writeInt(activeSequenceIndex)

		if (nextAcceptableItem == null)
			dest.writeInt(0)
		else {
			dest.writeInt(1)
			nextAcceptableItem.writeToParcel(dest, flags)
		}

		if (nextSequenceItemScheduleTime == null)
			dest.writeInt(0)
		else {
			dest.writeInt(1)
			dest.writeLong(nextSequenceItemScheduleTime)
		}
		dest.writeString(lastActivityId)
		if (lastActivityOverlayKind == null)
			dest.writeInt(0)
		else {
			dest.writeInt(1)
			dest.writeString(lastActivityOverlayKind.name)
		}
		if (lastActivityType == null)
			dest.writeInt(0)
		else {
			dest.writeInt(1)
			dest.writeString(lastActivityType.name)
		}
		// writeString accepts null and readString returns it, so template needs no presence flag
		// and is read back without !!.
		dest.writeString(template)
		dest.writeInt(if (disregardBlockUnblock) 1 else 0)

		// animationOptions is non-null and written without a flag, which matches the unconditional
		// read in createFromParcel.
		animationOptions.writeToParcel(dest, flags)
		dest.writeInt(displayedItemsCount)
		if (interactionMetadata == null)
			dest.writeInt(0)
		else {
			dest.writeInt(1)
			interactionMetadata.writeToParcel(dest, flags)
		}
		if (devices == null)
			dest.writeInt(0)
		else {
			dest.writeInt(1)
			// Devices are stored by name only, and reading them back uses Device.valueOf, so a
			// name that matches no constant throws on restore.
			dest.writeInt(devices.size)
			devices.forEach {
				dest.writeString(it.name)
			}
		}
		dest.writeInt(if (initiatedByClock) 1 else 0)
	}

	companion object CREATOR : Parcelable.Creator<ITGSequenceSavedState> {
		override fun createFromParcel(parcel: Parcel): ITGSequenceSavedState {
			// The !! assumes mode was written non-null; valueOf throws if the stored name matches
			// no Mode constant.
			val mode = SequenceManager.Mode.valueOf(parcel.readString()!!)
			val currentSequence = if (parcel.readInt() != 0) Sequence.CREATOR.createFromParcel(parcel) else null
			val currentSequenceItem = if (parcel.readInt() != 0) SequenceItem.CREATOR.createFromParcel(parcel) else null
			val validSequenceItemsSize = parcel.readInt()
			val validSequenceItems = arrayListOf<SequenceItem>()
			var i = 0
			// Reads exactly the count written before the items, which keeps the parcel position
			// aligned for the fields after them.
			while (i < validSequenceItemsSize) {
				validSequenceItems.add(SequenceItem.CREATOR.createFromParcel(parcel))
				i ++
			}
			val activeSequenceIndex = parcel.readInt()
			val nextAcceptableItem = if (parcel.readInt() != 0) SequenceItem.CREATOR.createFromParcel(parcel) else null
			val nextSequenceItemScheduleTime = if (parcel.readInt() != 0) parcel.readLong() else null
			val lastActivityId = parcel.readString()!!
			val lastActivityOverlayKind = if (parcel.readInt() != 0) OverlayKind.valueOf(parcel.readString()!!) else null
			val lastActivityType = if (parcel.readInt() != 0) ActivityType.valueOf(parcel.readString()!!) else null
			val template = parcel.readString()
			val disregardBlockUnblock = parcel.readInt() != 0
			val animationOptions = AnimationOptions.CREATOR.createFromParcel(parcel)
			val displayedItemsCount = parcel.readInt()
			val interactionMetadata = if (parcel.readInt() != 0) InteractionMetadata.CREATOR.createFromParcel(parcel) else null
			// The device list is rebuilt only when its flag is set; otherwise null is restored,
			// which invalidate treats as saved for no device.
			val devices = if (parcel.readInt() != 0) arrayListOf<Device>().apply {
				val size = parcel.readInt()
				var deviceIndex = 0
				while (deviceIndex < size) {
					this.add(Device.valueOf(parcel.readString()!!))
					deviceIndex ++
				}
			} else null
			val initiatedByClock = parcel.readInt() != 0

			return ITGSequenceSavedState(
					mode,
					currentSequence,
					currentSequenceItem,
					validSequenceItems,
					activeSequenceIndex,
					nextAcceptableItem,
					nextSequenceItemScheduleTime,
					lastActivityId,
					lastActivityOverlayKind,
					lastActivityType,
					template,
					disregardBlockUnblock,
					animationOptions,
					displayedItemsCount,
					interactionMetadata,
					devices,
					initiatedByClock
			)
		}

		/**
		 * Required by Parcelable.Creator; returns an array of the requested size filled with
		 * nulls.
		 */
		override fun newArray(size: Int): Array<ITGSequenceSavedState?> {
			return arrayOfNulls(size)
		}


	}
}
