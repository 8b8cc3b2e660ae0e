package com.ixtatro.xthk

import android.content.Context
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.thread.DefaultPoolExecutor
import com.eldetia.common.BaseApp
import com.eldetia.common.ext.prefs
import com.eldetia.common.user.User
import com.eldetia.common.user.UserInfo
import com.google.gson.JsonParser
import com.ixtatro.stubserver.StubServer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.LiveEventBusCore
import com.jeremyliao.liveeventbus.utils.AppUtils
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.net.URL

/**
 * The backend replacement, one for the whole run, and the app pointed at it.
 */
object Backend {
    val server: StubServer by lazy { StubServer.start(0) }

    /**
     * Points the app at the replacement through its own host switch (DebugToolActivity's "host"
     * prefs). A device has one Application a process; Robolectric makes one a test, while
     * LiveEventBus keeps the first it saw: it is handed the current one, as on a device.
     */
    fun use(context: Context) {
        context.getSharedPreferences("host", Context.MODE_PRIVATE).edit().putString("spHost", server.baseUrl()).commit()
        AppUtils::class.java.getDeclaredField("sApplication").apply { isAccessible = true }.set(null, null)
        // its cross-process receiver once on this Application: the one the Application's own start put here is taken off first (twice, each post came twice)
        runCatching { context.unregisterReceiver(LiveEventBusCore::class.java.getDeclaredField("receiver").apply { isAccessible = true }.get(LiveEventBusCore.get()) as android.content.BroadcastReceiver) }
        LiveEventBusCore::class.java.getDeclaredField("isRegisterReceiver").apply { isAccessible = true }.set(LiveEventBusCore.get(), false)
        LiveEventBus.config().setContext(context)
        routes(context)
        device(context)
        services(context)
    }

    /** The system's part of binding the app's own bound service (the classroom's effects): it is made and its binder handed over. */
    private fun services(context: Context) {
        val intent = android.content.Intent(context, com.eldetia.libvideo.service.LiveDramasService::class.java)
        val service = org.robolectric.Robolectric.setupService(com.eldetia.libvideo.service.LiveDramasService::class.java)
        org.robolectric.Shadows.shadowOf(context as android.app.Application)
            .setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, service.onBind(intent))
    }

    /**
     * The device's part that Robolectric lacks: a MediaPlayer's file is decoded (here every source
     * plays for a minute, as the host has no decoder), and the device reaches only this machine: a
     * request to any other host (a picture the app names by its own address) is refused before its
     * name is looked up, as with no network. A map app is installed: a place's geo: address opens in it.
     */
    private fun device(context: Context) {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val maps = android.content.ComponentName("com.example.maps", "com.example.maps.MapActivity")
        org.robolectric.Shadows.shadowOf(context.packageManager).run {
            addActivityIfNotPresent(maps)
            addIntentFilterForActivity(maps, android.content.IntentFilter(android.content.Intent.ACTION_VIEW).apply { addCategory(android.content.Intent.CATEGORY_DEFAULT); addDataScheme("geo") })
        }
        ProxySelector.setDefault(object : ProxySelector() {
            override fun select(uri: URI): List<Proxy> =
                if (uri.host == null || uri.host == "localhost" || uri.host.startsWith("127.")) listOf(Proxy.NO_PROXY)
                else listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress(InetAddress.getLoopbackAddress(), 9)))

            override fun connectFailed(uri: URI, sa: SocketAddress, ioe: IOException) {}
        })
    }

    /** A later start, signed in and the terms agreed: the application sets the SDKs up as it starts. */
    fun open(app: android.app.Application) {
        use(app)
        prefs.isAgreePrivacy = true
        prefs.isFirst = false
        signIn()
        app.onCreate()
    }

    /** Signs in as a seed user, kept where the app keeps it, as after a login. */
    fun signIn(token: String = "seed-token-1001") {
        val answer = (URL(server.baseUrl() + "api/user/info").openConnection()).run {
            setRequestProperty("Authorization", token)
            getInputStream().reader().readText()
        }
        User.saveUserInfo(BaseApp.GSON.fromJson(JsonParser.parseString(answer).asJsonObject["data"], UserInfo::class.java))
    }

    /**
     * The route tables as an installed app's ARouter cache holds them: on a device ARouter finds the
     * generated classes (the app's and ARouter's own) by scanning the package's dex files, which
     * Robolectric has not got, and keeps their names for the same version; here the cache is written,
     * the tables loaded and ARouter's own services started, as its init does after a scan.
     */
    fun routes(context: Context) {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        val tables = listOf("Root\$\$app", "Group\$\$app", "Group\$\$module_course", "Group\$\$module_user", "Group\$\$module_study", "Group\$\$study", "Group\$\$video", "Root\$\$arouterapi", "Providers\$\$arouterapi", "Group\$\$arouter")
        context.getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
            .putStringSet("ROUTER_MAP", tables.map { "com.alibaba.android.arouter.routes.ARouter\$\$$it" }.toSet())
            .putString("LAST_VERSION_NAME", info.versionName).putInt("LAST_VERSION_CODE", info.versionCode).commit()
        LogisticsCenter.init(context, DefaultPoolExecutor.getInstance())
        // ARouter, like LiveEventBus, keeps the first Application it saw; it is handed the current one.
        val router = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
        router.getDeclaredField("mContext").apply { isAccessible = true }.set(null, context)
        router.getDeclaredMethod("afterInit").apply { isAccessible = true }.invoke(null)
    }
}
