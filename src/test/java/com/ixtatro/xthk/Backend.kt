package com.ixtatro.xthk

import android.content.Context
import com.eldetia.common.BaseApp
import com.eldetia.common.user.User
import com.eldetia.common.user.UserInfo
import com.google.gson.JsonParser
import com.ixtatro.stubserver.StubServer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.LiveEventBusCore
import com.jeremyliao.liveeventbus.utils.AppUtils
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
        LiveEventBusCore::class.java.getDeclaredField("isRegisterReceiver").apply { isAccessible = true }.set(LiveEventBusCore.get(), false)
        LiveEventBus.config().setContext(context)
    }

    /** Signs in as a seed user, kept where the app keeps it, as after a login. */
    fun signIn(token: String = "seed-token-1001") {
        val answer = (URL(server.baseUrl() + "api/user/info").openConnection()).run {
            setRequestProperty("Authorization", token)
            getInputStream().reader().readText()
        }
        User.saveUserInfo(BaseApp.GSON.fromJson(JsonParser.parseString(answer).asJsonObject["data"], UserInfo::class.java))
    }
}
