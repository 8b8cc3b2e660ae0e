/*
 * Stand-in for Tencent MMKV, whose native library loads only on a device: each store is a plain
 * SharedPreferences file of the same id, with the calls the app makes.
 */
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val sp: SharedPreferences) {
    companion object {
        const val MULTI_PROCESS_MODE = 2
        private lateinit var context: Context

        fun initialize(context: Context): String {
            this.context = context.applicationContext
            return context.filesDir.path + "/mmkv"
        }

        /**
         * The mode is ignored: unlike an MMKV store opened in MULTI_PROCESS_MODE, this file is not
         * kept in step across processes.
         */
        fun mmkvWithID(mmapID: String, mode: Int): MMKV =
            MMKV(context.getSharedPreferences(mmapID, Context.MODE_PRIVATE))
    }

    fun decodeString(key: String, defaultValue: String): String = sp.getString(key, defaultValue) ?: defaultValue

    fun decodeBool(key: String, defaultValue: Boolean): Boolean = sp.getBoolean(key, defaultValue)

    fun decodeLong(key: String, defaultValue: Long): Long = sp.getLong(key, defaultValue)

    fun encode(key: String, value: String?): Boolean = sp.edit().putString(key, value).commit()

    fun encode(key: String, value: Boolean): Boolean = sp.edit().putBoolean(key, value).commit()

    fun encode(key: String, value: Long): Boolean = sp.edit().putLong(key, value).commit()

    fun removeValueForKey(key: String) {
        sp.edit().remove(key).commit()
    }

    fun importFromSharedPreferences(preferences: SharedPreferences): Int {
        val all = preferences.all
        val editor = sp.edit()
        all.forEach { (k, v) ->
            when (v) {
                is String -> editor.putString(k, v)
                is Boolean -> editor.putBoolean(k, v)
                is Int -> editor.putInt(k, v)
                is Long -> editor.putLong(k, v)
                is Float -> editor.putFloat(k, v)
                is Set<*> -> editor.putStringSet(k, v.filterIsInstance<String>().toSet())
            }
        }
        editor.commit()
        return all.size
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean = sp.getBoolean(key, defValue)

    fun getString(key: String, defValue: String?): String? = sp.getString(key, defValue)

    /**
     * Unlike MMKV, which writes every put at once, puts chained on the editor returned here are
     * kept only after commit or apply.
     */
    fun putString(key: String, value: String?): SharedPreferences.Editor =
        sp.edit().putString(key, value).also { it.commit() }

    fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor =
        sp.edit().putBoolean(key, value).also { it.commit() }
}
