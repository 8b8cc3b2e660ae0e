package com.eldetia.study.extension

import com.google.gson.annotations.SerializedName

/** A local file for a study page to upload; a voice answer has its length in seconds. */
data class UpLoadFile(
    @SerializedName("voice_url") val localPath: String,
    @SerializedName("voice_time") val voice_time: String = ""
) {
    /** The path the upload reads. */
    val files: String get() = localPath
}

/** An uploaded file: its local path and the address it is served at. */
data class MapFile(val localPath: String, val networkAddress: String)

/** An upload's progress in percent, of the file at path. */
data class ProgressBean(val progress: Int, val path: String)

/** A batch's end: the files uploaded and the local paths that failed. */
data class FileResponse(val picUrls: List<MapFile>, val errorUrls: List<String>) {
    operator fun get(index: Int): MapFile = picUrls[index]
}
