package com.eldetia.common

import android.content.ClipboardManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import cn.sharesdk.framework.ShareSDK
import com.eldetia.common.ext.goWebActivity
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.prefs
import com.eldetia.common.user.User
import com.eldetia.common.utils.LoginManager
import com.eldetia.common.view.ShareCourseDialog
import com.eldetia.common.view.ShareDialog
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import com.ixtatro.xthk.R
import com.ixtatro.xthk.activity.SplashActivity
import com.ixtatro.xthk.activity.WebActivity
import com.ixtatro.xthk.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** C2: the share sheets and ShareExt on the share stand-in (no client here: each share fails); A14: WeChat's entry screen; C11: one-click login. */
@RunWith(RobolectricTestRunner::class)
class ShareTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val host = Host()

    @After
    fun tearDown() = host.close()

    /** The web page, its script's bridge "App" called with [json]. */
    private fun callApp(web: WebActivity, json: String) {
        val bridge = shadowOf(web.mWebView).getJavascriptInterface("App")
        bridge.javaClass.getMethod("callAPP", String::class.java).invoke(bridge, json)
        host.idle(500)
    }

    private fun page(): WebActivity {
        goWebActivity(Backend.server.baseUrl() + "h5/report")
        return (host.next() as WebActivity).also { host.idle(500) }
    }

    /** WeChat is on the phone, signed as its SDK expects (seen too by the utility library's application, which may be an earlier test's). */
    private fun installWeChat() {
        val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        listOf(app, com.blankj.utilcode.util.Utils.getApp()).forEach {
            shadowOf(it.packageManager).installPackage(PackageInfo().apply {
                packageName = "com.tencent.mm"; signatures = arrayOf(Signature(signature))
                applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
            })
        }
    }

    /** C2: the course's share button opens the course sheet; WeChat fails (no client): 分享失败, the sheet stays for another try; the link is copied. */
    @Test
    fun aCourseShareThatFailsLeavesTheSheetOpen() {
        Backend.use(app)
        Backend.signIn()
        "/module_course/course_detail".navigation(bundleOf("KEY_COURSE_ID" to "5002"))
        val course = host.next().also { host.idle() }
        course.findViewById<View>(R.id.tvShare).performClick()
        val sheet = ShadowDialog.getLatestDialog() as ShareCourseDialog
        assertEquals(app.getString(R.string.weixin_friend), (sheet.findViewById<android.widget.TextView>(R.id.weixinFriendView)!!).text.toString())
        sheet.findViewById<View>(R.id.weixinView)!!.performClick()
        host.idle(500)
        assertEquals(Backend.server.baseUrl() + "course/5002", ShareSDK.getPlatform("Wechat").lastShare!!.url)
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast())
        assertTrue(sheet.isShowing)
        sheet.findViewById<View>(R.id.copyUrlView)!!.performClick()
        assertEquals(Backend.server.baseUrl() + "course/5002", (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }

    /** The web page's shareContent sheet: a share that fails says 分享失败 and closes the sheet. */
    @Test
    fun aPageShareThatFailsClosesTheSheet() {
        Backend.use(app)
        Backend.signIn()
        val web = page()
        callApp(web, """{"name":"shareContent","param":{"title":"学习报告","url":"${Backend.server.baseUrl()}h5/report","content":"本周学习","imgUrl":""}}""")
        val sheet = ShadowDialog.getLatestDialog() as ShareDialog
        sheet.findViewById<View>(R.id.weibo)!!.performClick()
        host.idle(500)
        assertEquals(Backend.server.baseUrl() + "h5/report", ShareSDK.getPlatform("SinaWeibo").lastShare!!.url)
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast())
        assertFalse(sheet.isShowing)
    }

    /** ShareExt's mini-program share from the page: without WeChat it says so; with WeChat it goes to WeChat, which fails here. */
    @Test
    fun aMiniProgramShareNeedsWeChat() {
        Backend.use(app)
        Backend.signIn()
        val web = page()
        val share = """{"name":"shareWXMiniProgram","param":{"webpageUrl":"${Backend.server.baseUrl()}h5/report","userName":"gh_mini","path":"pages/index","miniprogramType":0,"title":"学习报告","description":"本周","imageUrl":""}}"""
        callApp(web, share)
        assertEquals("手机未安装“微信”，请先安装", ShadowToast.getTextOfLatestToast())
        installWeChat()
        callApp(web, share)
        assertEquals("pages/index", ShareSDK.getPlatform("Wechat").lastShare!!.wxPath)
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast())
    }

    /** WeChat starts its entry screen as its SDK does: a request in the extras, checked by the SDK. */
    private fun fromWeChat(req: BaseReq): WXEntryActivity {
        installWeChat()
        val bundle = Bundle().also { req.toBundle(it); it.putString("wx_token_key", "com.tencent.mm.openapi.token") }
        MMessageActV2.send(app, MMessageActV2.Args().apply { targetPkgName = app.packageName; targetClassName = "${app.packageName}.wxapi.WXEntryActivity"; this.bundle = bundle; content = "weixin://sendreq" })
        return (host.next() as WXEntryActivity).also { host.idle(200) }
    }

    /** A14: a message of the app shown in WeChat and tapped: the entry screen shows its info and closes. */
    @Test
    fun weChatShowsTheAppsMessage() {
        Backend.use(app)
        val entry = fromWeChat(ShowMessageFromWX.Req().apply { message = WXMediaMessage(WXAppExtendObject().apply { extInfo = "course=5002" }) })
        assertEquals("course=5002", ShadowToast.getTextOfLatestToast())
        assertTrue(entry.isFinishing)
    }

    /** WeChat asks the app for a message: the app opens from its launcher. */
    @Test
    fun weChatAskingForAMessageOpensTheApp() {
        Backend.use(app)
        val entry = fromWeChat(GetMessageFromWX.Req())
        assertEquals(SplashActivity::class.java.name, shadowOf(entry).nextStartedActivity.component!!.className)
        assertTrue(entry.isFinishing)
    }

    /** C11: with the terms agreed the app sets one-click login up; the operator's service is unavailable, so the sign-in screen keeps the SMS way, with no failure shown. */
    @Test
    fun oneClickLoginUnavailableKeepsTheSmsLogin() {
        Backend.use(app)
        User.exitLogin(false)
        prefs.isAgreePrivacy = true
        app.onCreate()
        host.idle(500)
        assertNotNull(LoginManager.instance.helper!!.uiConfig)
        "/module_user/login".navigation(Bundle().apply { putBoolean("KEY_BOOLEAN", true) })
        val login = host.next().also { host.idle() }
        assertNotEquals("一键登录失败", ShadowToast.getTextOfLatestToast())
        assertTrue(login.findViewById<View>(R.id.etPhone).isShown)
    }
}
