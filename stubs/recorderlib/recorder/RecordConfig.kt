/* Stand-in for ZlwAudioRecorder's recorder settings and states (see ../RecordManager.kt). */
package com.zlw.main.recorderlib.recorder

class RecordConfig {
    enum class RecordFormat { MP3, WAV, PCM }

    var format = RecordFormat.WAV
    var sampleRate = 16000
        private set
    var encodingConfig = 2
        private set

    fun setSampleRate(rate: Int): RecordConfig = apply { sampleRate = rate }
    fun setEncodingConfig(encoding: Int): RecordConfig = apply { encodingConfig = encoding }
}

class RecordHelper {
    enum class RecordState { IDLE, RECORDING, PAUSE, STOP, FINISH }
}
