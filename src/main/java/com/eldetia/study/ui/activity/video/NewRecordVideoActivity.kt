package com.eldetia.study.ui.activity.video

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.eldetia.common.ext.toast
import com.eldetia.study.R
import com.eldetia.study.extension.navigationActivity
import com.eldetia.study.ui.activity.RecordVideoCompleteActivity
import io.fotoapparat.Fotoapparat
import io.fotoapparat.view.CameraView
import java.io.File

/**
 * Records an answer video (a study page's pickVideo) with the camera and hands the file to
 * RecordVideoCompleteActivity ("video_uri") to upload. Without an opened camera nothing is
 * recorded: the record button then says so.
 */
class NewRecordVideoActivity : AppCompatActivity() {
    private lateinit var camera: Fotoapparat
    private var cameraOpen = false
    private var recording: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_record_video)
        val hint = findViewById<TextView>(R.id.tvHint)
        camera = Fotoapparat(this, findViewById<CameraView>(R.id.cameraView), cameraErrorCallback = {
            cameraOpen = false
            hint.text = getString(R.string.hint_no_camera)
        })
        findViewById<TextView>(R.id.tvRecord).setOnClickListener {
            val file = recording
            if (!cameraOpen || file == null || !file.exists()) {
                toast { getString(R.string.hint_no_video_recorded) }
            } else {
                finish()
                navigationActivity(RecordVideoCompleteActivity::class.java, Bundle().apply { putString("video_uri", file.path) })
            }
        }
        findViewById<TextView>(R.id.tvBack).setOnClickListener { finish() }
    }

    override fun onStart() {
        super.onStart()
        cameraOpen = true
        camera.start()
    }

    override fun onStop() {
        super.onStop()
        camera.stop()
    }
}
