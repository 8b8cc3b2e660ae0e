/*
 * Shows a debug screen that reads the stored API host from the "host" preferences and labels it,
 * and lets the user open a floating logcat, fold or unfold the host list, pick a host, or wipe
 * internal files. Picking a host and clearing both change stored state first and then call
 * relaunch, which restarts the app after a delay. The fold animation sets a view's height through
 * AnimWrapper, whose setter ObjectAnimator finds by the property name "Height".
 */
package com.evdadex.logviewer

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CleanUtils
import com.blankj.utilcode.util.ConvertUtils

class DebugToolActivity : AppCompatActivity() {
    private val hostDev1 = "https://api-dev-1.gateway.example/"
    private val hostTest3 = "https://api-test-3.gateway.example/"
    private val hostPublic = "https://api-gateway.example/"
    private val hostPre = "https://pre-api-gateway.example/"
    var isShowSwitchHost = false

    var sp: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_tool)
        sp = getSharedPreferences("host", Context.MODE_PRIVATE)

        // 环境显示
        val spHost = sp?.getString("spHost", hostTest3)
        // A missing or empty stored value falls back to the test-3 host, so blank data never
        // reaches the unknown label; only an unmatched non-empty string does.
        val host = if (spHost.isNullOrEmpty()) hostTest3 else spHost
        val hostText = when (host) {
            hostDev1 -> "开发1环境"
            hostTest3 -> "测试3环境"
            hostPublic -> "正式环境"
            hostPre -> "预发布环境"
            else -> "未知"
        }
        findViewById<TextView>(R.id.tvEve).text = "当前环境：$hostText"

        // 打包时间
        val buildTime = ""
        // While buildTime is empty, a fixed fallback text is shown in its place.
        findViewById<TextView>(R.id.tvBuildTime).text = "打包时间：${if (buildTime.isEmpty()) "2026-06-26 17:18" else buildTime}\n更新内容："

        // logcat 按钮
        findViewById<TextView>(R.id.tvLogCat).setOnClickListener {
            FloatingLogcatService.show(this)
        }

        // 切换域名折叠动画
        val startDp = ConvertUtils.dp2px(163f)
        // The open height is 163dp converted to pixels. Each tap animates between that height and
        // zero, and the flag flips right after start, so a tap during a running animation starts a
        // new one from the full endpoint.
        findViewById<TextView>(R.id.tvSwitchHost).setOnClickListener {
            val llSwitchHost = findViewById<View>(R.id.llSwitchHost)
            val wrapper = AnimWrapper(llSwitchHost)
            val anim = if (isShowSwitchHost)
                // With the name "Height", the animator calls setHeight on the wrapper on every
                // frame.
                ObjectAnimator.ofInt(wrapper, "Height", startDp, 0)
            else
                ObjectAnimator.ofInt(wrapper, "Height", 0, startDp)
            anim.duration = 300
            anim.interpolator = DecelerateInterpolator()
            anim.start()
            isShowSwitchHost = !isShowSwitchHost
        }

        // 域名切换
        findViewById<TextView>(R.id.tvHost1).setOnClickListener { setSpHost(hostDev1) }
        findViewById<TextView>(R.id.tvHost2).setOnClickListener { setSpHost(hostPre) }
        findViewById<TextView>(R.id.tvHost3).setOnClickListener { setSpHost(hostTest3) }
        findViewById<TextView>(R.id.tvHost4).setOnClickListener { setSpHost(hostPublic) }

        // 清理
        findViewById<TextView>(R.id.tvClear).setOnClickListener {
            CleanUtils.cleanInternalFiles()
            Toast.makeText(this, "清除成功,正在重启", Toast.LENGTH_SHORT).show()
            relaunch()
        }
    }

    private fun setSpHost(url: String) {
        // commit writes synchronously, so the new host is stored before the delayed restart runs.
        sp?.edit()?.apply {
            putString("spHost", url)
            commit()
        }
        Toast.makeText(this, "切换成功,正在重启", Toast.LENGTH_SHORT).show()
        relaunch()
    }

    private fun relaunch() {
        // The two-second delay leaves time for the toast to show; the runnable is posted on a view
        // of this activity.
        findViewById<TextView>(R.id.tvSwitchHost).postDelayed({
            AppUtils.relaunchApp()
            AppUtils.exitApp()
        }, 2000)
    }

    // 折叠动画辅助类
    inner class AnimWrapper(private val mView: View) {
        fun getPaddingStart(): Int = mView.paddingStart

        fun setPaddingStart(value: Int) {
            mView.setPadding(value, mView.paddingTop, mView.paddingEnd, mView.paddingBottom)
            mView.invalidate()
        }

        fun getHeight(): Int = mView.height

        fun setHeight(height: Int) {
            // Assigning layoutParams back to itself makes the view request a new layout, so the
            // changed height takes effect.
            mView.layoutParams.height = height
            mView.layoutParams = mView.layoutParams
        }
    }

    companion object {
        /**
         * Opens this screen with an explicit intent that carries no extras.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, DebugToolActivity::class.java))
        }
    }
}
