package com.eldetia.lib_uniapp.activity

/**
 * size is File.length() in bytes, 0 if the file does not exist.
 */
class TempFiles(val path:String,
                val size:Long)
