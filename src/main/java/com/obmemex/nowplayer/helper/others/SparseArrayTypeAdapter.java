/*
 * Converts SparseArray<T> to and from a JSON object whose member names are the int keys written as
 * decimal strings. Each value is passed with classOfT to a separate plain Gson instance, so values
 * use Gson's default mapping for that class, not adapters registered on the Gson that uses this
 * one. For example, keys 3 and 7 become the members "3" and "7".
 */
package com.obmemex.nowplayer.helper.others;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson adapter for SparseArray&lt;T&gt;: a JSON object keyed by the int keys, each value written as T.
 */
public class SparseArrayTypeAdapter<T> extends TypeAdapter<SparseArray<T>> {
    private final Gson gson = new Gson();
    private final Class<T> classOfT;

    public SparseArrayTypeAdapter(Class<T> classOfT) {
        this.classOfT = classOfT;
    }

    @Override
    public void write(JsonWriter out, SparseArray<T> sparseArray) throws IOException {
        if (sparseArray == null) {
            out.nullValue();
            return;
        }
        out.beginObject();
        // keyAt walks the SparseArray in ascending key order, so members are written sorted by
        // key.
        for (int i = 0; i < sparseArray.size(); i++) {
            out.name(String.valueOf(sparseArray.keyAt(i)));
            gson.toJson(sparseArray.valueAt(i), classOfT, out);
        }
        out.endObject();
    }

    @Override
    public SparseArray<T> read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        SparseArray<T> result = new SparseArray<>();
        in.beginObject();
        while (in.hasNext()) {
            // A member name that is not an int makes parseInt throw NumberFormatException; a
            // repeated key keeps the last value, because put replaces.
            int key = Integer.parseInt(in.nextName());
            result.put(key, gson.<T>fromJson(in, classOfT));
        }
        in.endObject();
        return result;
    }
}
