/* Stand-in types of the SingSound SDK (see SingEngine.kt). */
package com.xs.utils

import android.content.Context
import java.io.File

object AiUtil {
    @JvmStatic
    fun getFilesDir(context: Context): File = context.filesDir
}
