package com.eldetia.lib_uniapp.activity

import android.content.Context

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils

import java.io.File

/**
 * One cache folder per day, named yyyy-MM-dd, and the file name is the current millis. Two calls
 * in the same millisecond return the same file.
 */
fun getTmpFile(context: Context): File {
    val dir = File(context.cacheDir, "urop/" + TimeUtils.millis2String(
            TimeUtils.getNowMills(), TimeUtils.getSafeDateFormat("yyyy-MM-dd")))
    FileUtils.createOrExistsDir(dir)
    return File(dir, TimeUtils.getNowMills().toString() + ".jpg").absoluteFile
}
