/*
 * Holds three pieces of state that drive the flow: the camera, the MediaRecorder and the file
 * being written. onStart opens the camera and onStop releases it. The preview surface callback
 * shows the camera's picture once the surface exists. Each tap of the record button looks at
 * camera and recording. If there is no camera, it shows a hint. If nothing is recording, it starts
 * a recording. If a recording is running, it stops it and either discards the result or passes the
 * file on. stopRecording is the single way back to the idle state, and both the button and onStop
 * use it.
 */
package com.eldetia.study.ui.activity.video

import android.hardware.Camera
import android.media.MediaRecorder
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.eldetia.common.ext.getVideoCachePath
import com.eldetia.common.ext.toast
import com.eldetia.study.R
import com.eldetia.study.extension.navigationActivity
import com.eldetia.study.ui.activity.RecordVideoCompleteActivity
import java.io.File

/**
 * Records an answer video (a study page's pickVideo) with the back camera and the microphone:
 * 开始录制 starts, a second tap stops and hands the file to RecordVideoCompleteActivity
 * ("video_uri") to upload. Without a camera nothing is recorded: the hint and the button say so.
 */
@Suppress("DEPRECATION")
class NewRecordVideoActivity : AppCompatActivity() {
    /**
     * Set in onStart and cleared in onStop. It stays null when the camera could not be opened.
     */
    private var camera: Camera? = null
    private var recorder: MediaRecorder? = null
    /**
     * Non-null only while a recording is running. record sets it after start() succeeds, and
     * stopRecording clears it.
     */
    private var recording: File? = null
    private lateinit var preview: SurfaceView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_record_video)
        preview = findViewById(R.id.cameraView)
        preview.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                // If the camera is still null when the surface appears, this callback starts no
                // preview.
                camera?.run { setPreviewDisplay(holder); startPreview() }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
            override fun surfaceDestroyed(holder: SurfaceHolder) {}
        })
        val button = findViewById<TextView>(R.id.tvRecord)
        button.setOnClickListener {
            // Reads the fields into locals so the branches below can use them as non-null.
            val camera = camera
            val file = recording
            if (camera == null) {
                toast { getString(R.string.hint_no_video_recorded) }
            } else if (file == null) {
                record(camera)
                // record sets recording only when start succeeded, so after a failure the label
                // stays on "start".
                if (recording != null) button.setText(R.string.label_stop_record_video)
            } else {
                stopRecording()
                button.setText(R.string.label_start_record_video)
                // file was read before stopRecording cleared the field. If stop() failed, the file
                // is deleted, and File.length() then returns 0, which leads to the toast.
                if (file.length() == 0L) {
                    toast { getString(R.string.hint_no_video_recorded) }
                } else {
                    finish()
                    // The path is handed over as the "video_uri" extra.
                    navigationActivity(RecordVideoCompleteActivity::class.java, Bundle().apply { putString("video_uri", file.path) })
                }
            }
        }
        findViewById<TextView>(R.id.tvBack).setOnClickListener { finish() }
    }

    private fun record(camera: Camera) {
        val file = File(getVideoCachePath(), "record_${System.currentTimeMillis()}.mp4")
        // A Camera must be unlocked before MediaRecorder.setCamera can use it. stopRecording locks
        // it again.
        camera.unlock()
        recorder = MediaRecorder()
        try {
            recorder?.apply {
                // MediaRecorder needs this order: sources, then output format, then encoders and
                // output settings, then prepare() before start(). Reordering these calls throws
                // IllegalStateException.
                setCamera(camera)
                setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
                setVideoSource(MediaRecorder.VideoSource.CAMERA)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setVideoSize(1280, 720)
                // A 90 degree hint matches the setDisplayOrientation(90) given to the preview in
                // onStart.
                setOrientationHint(90)
                setOutputFile(file.path)
                setPreviewDisplay(preview.holder.surface)
                prepare()
                start()
            }
        } catch (e: Exception) {
            // recording is still null at this point, so stopRecording releases the recorder and
            // relocks the camera but deletes nothing. The partial file is removed on the next
            // line.
            stopRecording()
            file.delete()
            toast { getString(R.string.hint_no_video_recorded) }
            return
        }
        recording = file
    }

    /** A recording stopped too soon holds no video: its file goes. */
    private fun stopRecording() {
        recorder?.run {
            // stop() throws when the recorder has received no data. runCatching keeps that from
            // escaping, and the empty file is deleted.
            if (runCatching { stop() }.isFailure) recording?.delete()
            release()
        }
        recorder = null
        recording = null
        // lock() takes the camera back from the recorder, so the preview can keep using it.
        camera?.lock()
    }

    override fun onStart() {
        super.onStart()
        // Camera.open() opens the first back-facing camera and returns null when there is none.
        // runCatching also turns a failure to open into null.
        camera = runCatching { Camera.open() }.getOrNull()?.apply { setDisplayOrientation(90) }
        // the preview starts once its surface is there
        if (camera == null) findViewById<TextView>(R.id.tvHint).setText(R.string.hint_no_camera)
    }

    override fun onStop() {
        super.onStop()
        // A recording still running when the screen leaves is discarded, and the button shows
        // "start" again.
        if (recording != null) {
            findViewById<TextView>(R.id.tvRecord).setText(R.string.label_start_record_video)
            toast { getString(R.string.hint_no_video_recorded) }
        }
        stopRecording()
        // Releasing the camera in onStop lets other apps open it. onStart opens it again when the
        // screen returns.
        camera?.release()
        camera = null
    }
}
