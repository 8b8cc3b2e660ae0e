package com.eldetia.common.utils

import com.eldetia.common.ext.toast
import java.io.File

object UiTools {
    /** Copies the picture at [path] into the phone's album and says whether that worked. */
    fun savePictures(path: String) {
        val saved = ImageUtil.saveImage2Gallery(File(path))
        toast { if (saved) "已保存到相册" else "保存失败" }
    }
}
