package com.eldetia.common.utils

import android.graphics.BitmapFactory
import android.graphics.Bitmap
import com.blankj.utilcode.util.ImageUtils
import com.eldetia.common.ext.toast

object UiTools {
    /** Copies the picture at [path] into the phone's album and says whether that worked. */
    fun savePictures(path: String) {
        val bitmap = BitmapFactory.decodeFile(path)
        val saved = bitmap != null && ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.PNG) != null
        toast { if (saved) "已保存到相册" else "保存失败" }
    }
}
