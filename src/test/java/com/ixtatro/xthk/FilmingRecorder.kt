package com.ixtatro.xthk

import android.media.MediaRecorder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder
import java.io.File

/**
 * The device's camera and microphone as the host plays them: a recording the app makes with
 * MediaRecorder holds, once stopped, [clip], a file the run provides (the start command's
 * `film:FILE`, a test's clip); with none it stays empty, as Robolectric's recorder leaves it.
 */
@Implements(MediaRecorder::class)
class FilmingRecorder : ShadowMediaRecorder() {
    @Implementation
    override fun stop() {
        super.stop()
        clip?.copyTo(File(outputPath), overwrite = true)
    }

    companion object {
        var clip: File? = null
    }
}
