/*
 * Wraps Gson's normal adapter for each type so that a value which fails to parse becomes null
 * instead of failing the whole document. create asks Gson for the next adapter after this factory,
 * and writes go straight to it. Reads catch any error, skip the rest of the bad value with
 * consumeAll, and return null.
 */
package com.telvono.jy.http

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * 类型自适应工厂
 */
class GsonTypeAdapterFactory : TypeAdapterFactory {
    override fun <T : Any?> create(gson: Gson?, type: TypeToken<T>): TypeAdapter<T> {
        // getDelegateAdapter skips this factory, so the wrapper never ends up wrapping itself.
        val adapter = gson?.getDelegateAdapter(this, type)
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter?, value: T?) {
                adapter?.write(out, value)
            }

            override fun read(jr: JsonReader): T? {
                var model: T? = null
                try {
                    model = adapter?.read(jr)
                } catch (ex: Throwable) {
                    // Skipping the leftover tokens leaves the reader at the next value so the
                    // enclosing adapter can go on; for example, a string where an object was
                    // expected is read and dropped, leaving that field null.
                    consumeAll(jr)
                }
                return model
            }

            // Recursively reads and discards one value, including everything nested inside it.
            private fun consumeAll(jr: JsonReader) {
                if (!jr.hasNext()) {
                    return
                }

                val token = jr.peek()
                if (token == JsonToken.STRING) {
                    jr.nextString()
                } else if (token == JsonToken.BEGIN_ARRAY) {
                    jr.beginArray()
                    // For objects, each pass sees a NAME token, and that branch consumes both the
                    // name and its value.
                    while (jr.hasNext()) consumeAll(jr)
                    jr.endArray()
                } else if (token == JsonToken.BEGIN_OBJECT) {
                    jr.beginObject()
                    while (jr.hasNext()) consumeAll(jr)
                    jr.endObject()
                } else if (token == JsonToken.END_ARRAY) {
                    jr.endArray()
                } else if (token == JsonToken.END_OBJECT) {
                    jr.endObject()
                } else if (token == JsonToken.NUMBER) {
                    jr.nextString()
                } else if (token == JsonToken.BOOLEAN) {
                    jr.nextBoolean()
                } else if (token == JsonToken.NAME) {
                    // A name is always followed by its value, so the value is consumed as well.
                    jr.nextName()
                    consumeAll(jr)
                } else if (token == JsonToken.NULL) {
                    jr.nextNull()
                }
            }

        }
    }


}
