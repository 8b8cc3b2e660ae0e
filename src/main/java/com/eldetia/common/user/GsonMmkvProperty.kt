/*
 * Stores one VersionBean as a JSON string in MMKV through Kotlin property delegation, converting
 * with Gson on every read and write.
 */
package com.eldetia.common.user

import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.eldetia.common.entity.common.VersionBean
import com.eldetia.common.ext.logi
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class GsonMmkvProperty(private val mmkv: MMKV, private val key: String?, private val defaultValue: VersionBean?): ReadWriteProperty<Any, VersionBean?> {
    private val gson = Gson()

    override fun getValue(thisRef: Any, property: KProperty<*>): VersionBean? {
        // A null key falls back to the delegated property's name, and the empty default makes a
        // missing entry read as blank, which returns defaultValue.
        val json = mmkv.decodeString(key ?: property.name, "")
        return if (json.isBlank()) defaultValue else gson.fromJson(json, VersionBean::class.java)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: VersionBean?) {
        logi { "setValue:$value" }
        // Writing null stores Gson's "null" text, which is not blank, so it reads back as null
        // rather than defaultValue.
        mmkv.encode(key ?: property.name, gson.toJson(value))
    }

}
