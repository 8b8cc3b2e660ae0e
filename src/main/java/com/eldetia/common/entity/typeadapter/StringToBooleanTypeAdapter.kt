/*
 * Maps Kotlin Booleans to JSON flags, always writing "1" or "0" and reading leniently.
 */
package com.eldetia.common.entity.typeadapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads a flag sent as "1"/"0", 1/0 or true/false; anything else, or null, reads as false.
 */
class StringToBooleanTypeAdapter : TypeAdapter<Boolean>() {
    override fun write(out: JsonWriter, value: Boolean?) {
        // A null value is written as "0", never as JSON null.
        out.value(if (value == true) "1" else "0")
    }

    /**
     * A number token also goes through nextString, so 1 reads as true, while 2 or "yes" read as
     * false.
     */
    override fun read(reader: JsonReader): Boolean = when (reader.peek()) {
        JsonToken.NULL -> {
            // The null has to be consumed, or the reader stays on it.
            reader.nextNull()
            false
        }
        JsonToken.BOOLEAN -> reader.nextBoolean()
        else -> reader.nextString().trim().let { it == "1" || it.equals("true", true) }
    }
}
