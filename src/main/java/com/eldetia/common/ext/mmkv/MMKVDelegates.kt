/*
 * Builds property delegates that keep each value in this MMKV instance under one fixed key. A read
 * decodes the key with the given default, and a write encodes the new value at once. The delegate
 * caches nothing, so two properties that share a key always see the same stored value. listGson
 * stores a list as Gson JSON text.
 */
package com.eldetia.common.ext.mmkv

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Properties stored in MMKV under the given key: each read and write goes to the store.
 */
fun MMKV.boolean_(key: String, defaultValue: Boolean): ReadWriteProperty<Any, Boolean> =
    object : ReadWriteProperty<Any, Boolean> {
        override fun getValue(thisRef: Any, property: KProperty<*>) = decodeBool(key, defaultValue)
        override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
            encode(key, value)
        }
    }

fun MMKV.string(key: String, defaultValue: String): ReadWriteProperty<Any, String> =
    object : ReadWriteProperty<Any, String> {
        override fun getValue(thisRef: Any, property: KProperty<*>) = decodeString(key, defaultValue)
        override fun setValue(thisRef: Any, property: KProperty<*>, value: String) {
            encode(key, value)
        }
    }

fun MMKV.long_(key: String, defaultValue: Long): ReadWriteProperty<Any, Long> =
    object : ReadWriteProperty<Any, Long> {
        override fun getValue(thisRef: Any, property: KProperty<*>) = decodeLong(key, defaultValue)
        override fun setValue(thisRef: Any, property: KProperty<*>, value: Long) {
            encode(key, value)
        }
    }

/**
 * A list kept as JSON text; a missing or blank value reads back as defaultValue.
 */
inline fun <reified T> MMKV.listGson(key: String, defaultValue: List<T>?): ReadWriteProperty<Any, List<T>?> =
    object : ReadWriteProperty<Any, List<T>?> {
        override fun getValue(thisRef: Any, property: KProperty<*>): List<T>? {
            val s = decodeString(key, "")
            // A missing key decodes to "", so it returns defaultValue. A stored null was written
            // as the text "null", which is not blank and parses back to null, not to defaultValue.
            // Because listGson is inline with reified T, the TypeToken carries the caller's
            // element type.
            return if (s.isBlank()) defaultValue else Gson().fromJson(s, object : TypeToken<List<T>>() {}.type)
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: List<T>?) {
            // Each read parses the text again, so a change made in place to a returned list is not
            // stored until the property is assigned again.
            encode(key, Gson().toJson(value))
        }
    }
