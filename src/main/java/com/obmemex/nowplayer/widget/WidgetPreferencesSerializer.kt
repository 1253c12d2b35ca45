/*
 * Lets DataStore persist WidgetPreferences protobuf messages. Reads parse the stream, and writes
 * emit the message's binary form. DataStore falls back to defaultValue when no data exists yet.
 */
package com.obmemex.nowplayer.widget

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.google.protobuf.InvalidProtocolBufferException
import java.io.InputStream
import java.io.OutputStream

object WidgetPreferencesSerializer : Serializer<WidgetPreferences> {
    override val defaultValue: WidgetPreferences = WidgetPreferences.getDefaultInstance()

    override suspend fun readFrom(input: InputStream): WidgetPreferences {
        try {
            return WidgetPreferences.parseFrom(input)
        } catch (exception: InvalidProtocolBufferException) {
            // Turns unparsable bytes into a CorruptionException, so DataStore reports the data as
            // corrupted.
            throw CorruptionException("Cannot read proto.", exception)
        }
    }

    override suspend fun writeTo(t: WidgetPreferences, output: OutputStream) {
        t.writeTo(output)
    }
}
