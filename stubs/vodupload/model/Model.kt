/* Stand-in for Aliyun's VOD upload SDK's models (see ../VODUpload.kt). */
package com.alibaba.sdk.android.vod.upload.model

class VodInfo {
    private var title: String? = null
    private var desc: String? = null
    private var cateId: Int? = null
    fun setTitle(title: String) { this.title = title }
    fun setDesc(desc: String) { this.desc = desc }
    fun setCateId(cateId: Int) { this.cateId = cateId }
}

class UploadFileInfo(val filePath: String, val vodInfo: VodInfo) {
    internal var auth: String? = null
    internal var address: String? = null
    override fun toString() = "UploadFileInfo(filePath=$filePath)"
}
