/*
 * Provides a property delegate that stores a value in MMKV as a Gson JSON string, keyed by the
 * given key or, when that is null, by the property name.
 */
package com.eldetia.common.ext.mmkv

import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.eldetia.common.ext.logi

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 以 Gson 序列化的方式在 MMKV 中读写对象，key 为空时使用属性名
 * */
inline fun <reified T> MMKV.gson(key: String?, defaultValue: T): ReadWriteProperty<Any, T> =
    object : ReadWriteProperty<Any, T> {
        private val gson = Gson()

        override fun getValue(thisRef: Any, property: KProperty<*>): T {
            val s = decodeString(key ?: property.name, "")
            // A missing or blank entry yields defaultValue without writing it back, so the default
            // keeps being returned until setValue is called.
            return if (s.isBlank()) {
                defaultValue
            } else {
                gson.fromJson(s, T::class.java)
            }
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
            logi { "value = $value" }
            encode(key ?: property.name, gson.toJson(value))
        }
    }
