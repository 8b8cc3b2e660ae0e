package com.eldetia.lib_uniapp.activity

/**
 * Sent as JSON; tempFilePaths holds one path, not a list.
 */
class ResultModel(
    val tempFilePaths:String,
    val tempFiles:TempFiles
)
