package com.eldetia.user.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import arrow.core.Tuple2
import com.eldetia.common.ext.navigation
import com.eldetia.common.user.User
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import com.ixtatro.xthk.R
import com.jeremyliao.liveeventbus.LiveEventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val host = Host()

    @Before
    fun setUp() {
        Backend.use(RuntimeEnvironment.getApplication())
        User.exitLogin(false)
    }

    @After
    fun tearDown() = host.close()

    private fun type(screen: android.app.Activity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    private fun tap(screen: android.app.Activity, id: Int) {
        screen.findViewById<View>(id).performClick()
        host.idle(1000)
    }

    /** U3: a short password is refused on the screen, a wrong one by the server; the right one signs in. */
    @Test
    fun aPasswordSignsInOnlyWhenItIsTheStoredOne() {
        "/module_user/login_pw".navigation(Bundle().apply { putString("KEY_DATA", "13800000001") })
        val screen = host.next()
        assertTrue(screen is LoginPwActivity)
        tap(screen, R.id.vBtnCheck)
        type(screen, R.id.etPw, "12345")
        tap(screen, R.id.tvGetVerCode)
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        type(screen, R.id.etPw, "654321")
        tap(screen, R.id.tvGetVerCode)
        assertFalse(User.isLogin())
        type(screen, R.id.etPw, "123456")
        tap(screen, R.id.tvGetVerCode)
        assertTrue(User.isLogin())
        assertEquals("13800000001", User.userInfo!!.mobile)
    }

    /** U16: a name with a refused word is not taken; a plain one goes back to the screen that asked. */
    @Test
    fun theInputScreenHandsBackAnAcceptedName() {
        Backend.signIn()
        var answer: Any? = null
        LiveEventBus.get("EVENT_INPUT_STRING").observeForever { answer = it }
        "/module_user/input_string".navigation(Bundle().apply { putInt("KEY_INT", InputStringActivity.TYPE_USER_NAME_SAVE) })
        val screen = host.next()
        type(screen, R.id.etInput, "笨蛋")
        tap(screen, R.id.tvSave)
        assertEquals(null, answer)
        type(screen, R.id.etInput, "王小乐")
        tap(screen, R.id.tvSave)
        assertEquals("王小乐", (answer as Tuple2<*, *>).b)
        assertTrue(screen.isFinishing)
    }
}
