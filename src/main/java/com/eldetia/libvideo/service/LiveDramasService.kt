/*
 * Plays short audio clips for a live lesson through one MediaPlayer owned by a bound service, and
 * fetches the lesson's audio and SVGA resources for later playback. The service creates the
 * player, makes it start as soon as preparation finishes, and releases it when destroyed. The
 * binder it hands to clients holds only weak references to the service and the player. Clients
 * call playVideo with an id: known ids map to bundled asset files, and other ids are resolved to a
 * downloaded file's URI. Each play resets the player and closes any open asset descriptor first,
 * so a new clip replaces the current one.
 */
package com.eldetia.libvideo.service

import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import android.os.Binder
import android.os.IBinder
import com.eldetia.common.BaseApp
import com.eldetia.common.ext.logi
import com.eldetia.common.utils.download.DownloadUtil
import com.eldetia.libvideo.base.BaseService
import com.eldetia.libvideo.ext.closeWithCatchException
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * ##Live课程单课-服务
 */
class LiveDramasService : BaseService() {
    /**
     * Created with the service and released in onDestroy; every play request from the binder
     * reuses this one instance.
     */
    private val mMediaPlayer = MediaPlayer()
    private val mBinder = LiveDramaBinder(this, mMediaPlayer)

    override fun onBind(intent: Intent?): IBinder = mBinder

    override fun onCreate() {
        super.onCreate()
        //准备完成监听
        mMediaPlayer.setOnPreparedListener {
            mMediaPlayer.start() //自动播放
        }
        //错误监听
        mMediaPlayer.setOnErrorListener { mp, what, extra ->
            logi { "setOnErrorListener: === $what === $extra" }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call a
            // completion listener.
            true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mMediaPlayer.reset()
        mMediaPlayer.release()
    }

    /**
     * ##内部类，提供给外部的接口
     * @param service 服务
     * @param player 播放器
     */
    class LiveDramaBinder(service: LiveDramasService, player: MediaPlayer) : Binder() {
        /**
         * Weak references keep the binder, which clients may hold after the service is gone, from
         * keeping the service and player alive; methods that need either return without effect
         * once it is cleared.
         */
        private val weakService = WeakReference(service)
        private val weakPlayer = WeakReference(player)

        /**开始下载任务时赋值*/
        var size = 0

        /**
         * Incremented once per audio or SVGA download started in downloadTask and never reset
         * here, so repeated calls keep adding to it.
         */
        var times = 0
        /**
         * Id of the last requested clip; stopVideo reads it and does not stop playback when it is
         * get_award.
         */
        private var playIngDramaId = ""
        /**
         * Descriptor of the asset currently loaded, kept so the next play can close it before
         * switching sources.
         */
        private var assetFd: AssetFileDescriptor? = null
        /**
         * Copied from the loaded data's newTime in downloadTask; stays empty until a load succeeds
         * with at least one info entry.
         */
        var newTimes = ""

        /**
         * 下载多媒体资源
         */
        fun downloadTask() {
            weakService.get()?.apply {
                launch {
                    // loadResources runs on the IO dispatcher, and its result is handled back in
                    // the launching coroutine's context.
                    val response = withContext(Dispatchers.IO) { loadResources() }
                    response.apply data@{
                        if (isSuccess()) {
                            data?.apply resources@{
                                // return@data leaves the whole response block, so newTimes keeps
                                // its old value when there is nothing to download.
                                if (info.isNullOrEmpty()) return@data//没有音视频资源
                                newTimes = this.newTime
                                // Each entry can start up to two downloads into the same parent
                                // folder; for example, an entry with both URLs adds 2 to size,
                                // while null or empty URLs are skipped.
                                info.forEach {
                                    if (!it.audioUrl.isNullOrEmpty()) {
                                        size++
                                        DownloadUtil.downloadFile(
                                            it.audioUrl,
                                            LiveDramasIoTransformer.parentPath,
                                            audioCallback(it, this@LiveDramaBinder)
                                        )
                                    }
                                    if (!it.svgaUrl.isNullOrEmpty()) {
                                        size++
                                        DownloadUtil.downloadFile(
                                            it.svgaUrl,
                                            LiveDramasIoTransformer.parentPath,
                                            svgaCallback(it, this@LiveDramaBinder)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * 播放指定id的音频
         */
        fun playVideo(dramaId: String) {
            val service = weakService.get() ?: return
            val player = weakPlayer.get() ?: return
            getAssetsMedia(dramaId).also {
                // Mapped ids such as sign play a bundled asset; any unmapped id, including
                // class_bell, takes the downloaded-file branch.
                when (it.isNotEmpty()) {
                    true -> {
                        playIngDramaId = dramaId
                        playAssetsMedia(it)
                    }
                    false -> try {
                        playIngDramaId = dramaId
                        // With no stored URI for this id nothing plays, although playIngDramaId
                        // has already been set.
                        val uri = LiveDramasIoTransformer.getAudioUri(dramaId) ?: return
                        logi(playVideoLog(uri))
                        // setDataSource is only allowed on an idle player, so the player is reset
                        // first, and the previous asset descriptor is closed before the new source
                        // is set.
                        player.reset()
                        assetFd?.closeWithCatchException()
                        player.setDataSource(service, uri)
                        player.isLooping = false //设置单次播放
                        // Preparation is asynchronous; playback begins in the service's prepared
                        // listener.
                        player.prepareAsync()
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
            }
        }

        /**
         * 播放上下课铃声
         */
        fun playClassBell() {
            try {
                // A downloaded class_bell file is played if one exists; otherwise the bundled
                // class_bell.mp3 is played.
                LiveDramasIoTransformer.getAudioUri("class_bell")?.also {
                    playVideo("class_bell")
                    return
                }
                playAssetsMedia("class_bell.mp3")
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }

        /**
         * 获取assets文件
         */
        private fun getAssetsMedia(type: String) = when (type) {
            "swtich_to_bg_hint" -> "media_switch_to_bg_hint.mp3"
            "contrast_result" -> "media_contrast_result.mp3"
            "get_integral" -> "media_smallclass_integral.mp3"
            "snatch" -> "media_snatch.mp3"
            "sign" -> "media_sign_success.mp3"
            "vote_result" -> "media_vote_result.mp3"
            "redpacket" -> "media_red_packet.mp3"
            "send_flower_by_me" -> "media_send_flower.mp3"
            else -> ""
        }

        /**
         * 播放assets文件
         */
        private fun playAssetsMedia(assets: String) {
            logi(playAssetsMediaLog(assets))
            val player = weakPlayer.get() ?: return
            try {
                player.reset()
                assetFd?.closeWithCatchException()
                // An asset opened with openFd is a region inside the packaged file, so the source
                // is given as the descriptor plus its start offset and length rather than as a
                // path.
                val fd = BaseApp.CONTEXT.assets.openFd(assets)
                assetFd = fd
                player.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
                player.isLooping = false
                //监听器
                player.setOnCompletionListener { fd.closeWithCatchException() }
                player.setOnErrorListener { _, what, extra ->
                    logi { "setOnErrorListener:$extra === $what" }
                    false
                }
                player.prepareAsync()
            } catch (t: Throwable) {
                // Closes the descriptor opened in this attempt if openFd got that far; otherwise
                // it is the previous descriptor, already closed above.
                assetFd?.closeWithCatchException()
                t.printStackTrace()
            }
        }

        /**
         * 停止播放音频
         */
        fun stopVideo() {
            // A clip requested as get_award is not stopped here; for any other id, or before
            // anything has played, the player is stopped.
            if (playIngDramaId == "get_award") return
            val player = weakPlayer.get() ?: return
            player.stop()
        }
    }
}
