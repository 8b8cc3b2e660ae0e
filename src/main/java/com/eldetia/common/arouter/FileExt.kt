package com.eldetia.common.arouter

import com.eldetia.common.BaseApp
import java.io.File

/** The folder downloaded course files are kept in (made when missing). */
fun getFile(): String = File(BaseApp.CONTEXT.getExternalFilesDir(null) ?: BaseApp.CONTEXT.filesDir, "materials").apply { mkdirs() }.path

/** The same folder, read as a property. */
val file: String
    @JvmName("file") get() = getFile()
