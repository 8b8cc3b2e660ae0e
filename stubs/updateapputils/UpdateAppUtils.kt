/*
 * Stand-in for UpdateAppUtils 2.x (packages update, model, listener, extension), which no registry
 * here serves: update() shows the app's custom layout (views tvTitle, tvContent, tvUpdate, tvCancel)
 * over the top screen; the update button, unless its listener takes the tap, downloads the package
 * into apkSavePath and hands it to the installer.
 */
package update

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import listener.OnBtnClickListener
import model.UiConfig
import model.UpdateConfig
import java.io.File
import java.net.URL
import kotlin.concurrent.thread

class UpdateAppUtils private constructor() {
    private var ui = UiConfig()
    private var config = UpdateConfig()
    private var apkUrl = ""
    private var title: CharSequence? = null
    private var content: CharSequence? = null
    private var onCancel: OnBtnClickListener? = null
    private var onUpdate: OnBtnClickListener? = null

    fun uiConfig(ui: UiConfig) = apply { this.ui = ui }
    fun apkUrl(url: String) = apply { apkUrl = url }
    fun updateTitle(title: CharSequence?) = apply { this.title = title }
    fun updateContent(content: CharSequence?) = apply { this.content = content }
    fun updateConfig(config: UpdateConfig) = apply { this.config = config }
    fun setCancelBtnClickListener(listener: OnBtnClickListener) = apply { onCancel = listener }
    fun setUpdateBtnClickListener(listener: OnBtnClickListener) = apply { onUpdate = listener }

    fun update() {
        val activity = ActivityUtils.getTopActivity() ?: return
        val dialog = Dialog(activity)
        // Without a custom layout nothing is shown, unlike the library, which falls back to the
        // built-in dialog chosen by uiType.
        val view = View.inflate(activity, ui.customLayoutId ?: return, null)
        fun text(name: String) = view.findViewById<TextView>(activity.resources.getIdentifier(name, "id", activity.packageName))
        text("tvTitle")?.text = title
        text("tvContent")?.text = content
        text("tvUpdate")?.apply {
            ui.updateBtnText?.let { text = it }
            setOnClickListener {
                if (onUpdate?.onClick() == true) return@setOnClickListener
                text = ui.downloadingBtnText ?: text
                download()
                if (!config.isForce) dialog.dismiss()
            }
        }
        text("tvCancel")?.apply {
            visibility = if (config.isForce) View.GONE else View.VISIBLE
            setOnClickListener {
                if (onCancel?.onClick() != true) dialog.dismiss()
            }
        }
        dialog.setContentView(view)
        dialog.setCancelable(!config.isForce)
        dialog.show()
    }

    /**
     * No notification or progress is shown and downloadBy is ignored, unlike the library, which
     * reports download progress.
     */
    private fun download() = thread {
        runCatching {
            val file = File(config.apkSavePath, "${config.apkSaveName}.apk")
            file.parentFile?.mkdirs()
            URL(apkUrl).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            AppUtils.installApp(file)
        }
    }

    companion object {
        @JvmStatic
        fun getInstance() = UpdateAppUtils()
    }
}
