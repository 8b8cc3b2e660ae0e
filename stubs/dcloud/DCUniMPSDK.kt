/*
 * Stand-in for the DCloud uni-app runtime (io.dcloud uniMPSDK and its weex engine), which is a whole
 * host program and is not rebuilt: a released .wgt is unpacked into the app's files folder and its
 * manifest's version read; opening a mini program shows a plain page that names it and its path,
 * and events sent to it are kept on that page, each shown as a line of it. Modules registered with WXSDKEngine are remembered.
 */
package io.dcloud.feature.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView
import io.dcloud.feature.sdk.Interface.IUniMP
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration
import org.json.JSONObject
import java.io.File
import java.util.zip.ZipFile

class DCSDKInitConfig private constructor() {
    class Builder {
        fun setCapsule(capsule: Boolean) = this
        fun setEnableBackground(enable: Boolean) = this
        fun setUniMPFromRecents(fromRecents: Boolean) = this
        fun build() = DCSDKInitConfig()
    }
}

/** The page a mini program runs in: its appid, path and the events it has received, a line each. */
open class DCUniMPActivity : Activity() {
    private lateinit var root: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mp = DCUniMPSDK.getInstance().running
        root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        root.addView(TextView(this).apply { text = "uni-app ${mp?.appid}: ${mp?.config?.path ?: ""}" })
        setContentView(root)
        mp?.activity = this
        val splash = mp?.config?.splashClass?.getDeclaredConstructor()?.newInstance()
        splash?.getSplashView(this, mp!!.appid, "", "")?.let { root.addView(it); splash.onCloseSplash(root) }
    }

    internal fun received(event: String, data: Any?) = runOnUiThread { root.addView(TextView(this).apply { text = "$event: $data" }) }

    override fun onDestroy() {
        super.onDestroy()
        DCUniMPSDK.getInstance().closed(this)
    }
}

class DCUniMPSDK private constructor() {
    private var context: Context? = null
    private var onClose: ((String) -> Unit)? = null
    internal var running: UniMP? = null

    internal inner class UniMP(override val appid: String, val config: UniMPOpenConfiguration) : IUniMP {
        var activity: Activity? = null
        val events = mutableListOf<Pair<String, Any?>>()
        override val isRunning get() = running === this
        override fun sendUniMPEvent(event: String, data: Any?): Boolean =
            events.add(event to data).also { (activity as? DCUniMPActivity)?.received(event, data) }
        override fun showUniMP(): Boolean {
            context!!.startActivity(Intent(context, DCUniMPActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            return true
        }
        override fun closeUniMP(): Boolean {
            activity?.finish() ?: closed(null)
            return true
        }
    }

    fun initialize(context: Context, config: DCSDKInitConfig) {
        this.context = context.applicationContext
    }

    fun setUniMPOnCloseCallBack(callback: (String) -> Unit) {
        onClose = callback
    }

    private fun runPath(appid: String) = File(context!!.filesDir, "unimp/$appid")

    fun isExistsApp(appid: String) = File(runPath(appid), "manifest.json").exists()

    /** The manifest's version, {"name", "code"}; empty when the mini program is not released. */
    fun getAppVersionInfo(appid: String): JSONObject =
        File(runPath(appid), "manifest.json").takeIf { it.exists() }
            ?.let { JSONObject(it.readText()).optJSONObject("version") } ?: JSONObject()

    fun releaseWgtToRunPath(appid: String, config: UniMPReleaseConfiguration, callback: (Int, Any?) -> Unit) {
        try {
            val dir = runPath(appid)
            dir.deleteRecursively()
            ZipFile(config.wgtPath).use { zip ->
                zip.entries().asSequence().filter { !it.isDirectory }.forEach { entry ->
                    val out = File(dir, entry.name).canonicalFile
                    require(out.path.startsWith(dir.canonicalPath)) { "bad entry ${entry.name}" }
                    out.parentFile?.mkdirs()
                    zip.getInputStream(entry).use { input -> out.outputStream().use { input.copyTo(it) } }
                }
            }
            callback(1, "ok")
        } catch (e: Exception) {
            callback(-1, e.message)
        }
    }

    fun openUniMP(context: Context, appid: String, config: UniMPOpenConfiguration): IUniMP {
        check(isExistsApp(appid)) { "$appid is not released" }
        running = UniMP(appid, config)
        running!!.showUniMP()
        return running!!
    }

    internal fun closed(activity: Activity?) {
        val mp = running ?: return
        if (activity != null && mp.activity !== activity) return
        running = null
        onClose?.invoke(mp.appid)
    }

    companion object {
        private val instance = DCUniMPSDK()

        @JvmStatic
        fun getInstance() = instance
    }
}
