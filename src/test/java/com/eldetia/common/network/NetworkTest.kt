/*
 * Runs the app's repositories against the backend that Backend.use prepares and checks what
 * reaches the caller. Successful answers arrive as typed entities, and business or HTTP failures
 * arrive as the codes ExceptionHandle maps them to. An expired token comes back as a 401 and
 * raises the EVENT_LOGIN_INVALID event, and the server records the headers each request carried.
 * setUp signs in before every test, so requests carry the seed user's token unless a test replaces
 * it.
 */
package com.eldetia.common.network

import android.os.Looper
import com.eldetia.common.user.User
import com.eldetia.mvvmarch.network.ERROR
import com.eldetia.mvvmarch.network.ExceptionHandle
import com.eldetia.mvvmarch.network.ResponseThrowable
import com.eldetia.user.repository.SettingRepository
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.repository.MainRepository
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.http.GET

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    /**
     * A path the test expects to fail at the HTTP level, so ExceptionHandle maps it to
     * ERROR.HTTP_ERROR rather than to a server business code.
     */
    interface Missing {
        @GET("api/no/such/path")
        suspend fun call(): Any
    }

    @Before
    fun setUp() {
        Backend.use(RuntimeEnvironment.getApplication())
        // Signing in after Backend.use gives the requests below a user's token, which
        // theHeadersOfHeaderInterceptorArriveAtTheServer reads back as seed-token-1001.
        Backend.signIn()
    }

    @Test
    fun successAnswersReachTheCallerAsTheirEntities() = runBlocking {
        val repo = MainRepository()
        // The boolean picks which ad comes back: true gives the new-user greeting, false the
        // spring-course ad, for the same second argument "1".
        assertEquals("新用户欢迎", repo.getAd(true, "1").data!!.name)
        assertEquals("春季课程", repo.getAd(false, "1").data!!.name)
        assertEquals("room-501", repo.getLiveNotice().data!!.data[0].roomId)
        assertEquals("XT2030", repo.getPasswordClassroom("XT2030").data!!.keyWord)
        assertEquals(1, repo.getAISettingInfo().data!!.showEntrance)
        assertEquals("gh_stub_lite", repo.getSetting().data!!.wx_lite!!.origin_id)
        assertEquals("家长", SettingRepository().getRoleTypeOptions().data!![0].roleName)
    }

    @Test
    fun failuresReachTheCallerAsExceptionHandleMapsThem() = runBlocking {
        // The server rejects this password with a business failure: the answer arrives, but
        // isSuccess is false.
        val wrong = MainRepository().getPasswordClassroom("NOPE")
        assertFalse(wrong.isSuccess())
        // Wrapped in ResponseThrowable, the answer keeps the server's own code, 501003, through
        // ExceptionHandle.
        assertEquals(501003, ExceptionHandle.handleException(ResponseThrowable(wrong)).code)
        // runCatching turns the thrown HTTP failure into a value, and !! makes the test fail if
        // the call somehow succeeded.
        val http = runCatching { retrofit.create(Missing::class.java).call() }.exceptionOrNull()!!
        assertEquals(ERROR.HTTP_ERROR.key, ExceptionHandle.handleException(http).code)
    }

    @Test
    fun anExpiredTokenBecomesTheLoginInvalidEvent() {
        var invalid = false
        LiveEventBus.get("EVENT_LOGIN_INVALID").observeForever { invalid = true }
        User.updateToken("expired")
        val answer = runBlocking { MainRepository().getAIInfo() }
        // The event is delivered through the main looper, so it is run here before invalid is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(401, answer.code)
        assertTrue(invalid)
    }

    @Test
    fun theHeadersOfHeaderInterceptorArriveAtTheServer() {
        // The answer is ignored; only the request headers that the server stored for this path
        // matter.
        runBlocking { MainRepository().getHomePop() }
        val headers = Backend.server.lastHeaders("api/study/home-pop")
        assertEquals("xthk-learning-api-pub", headers["target-service-name"])
        assertEquals("seed-token-1001", headers["authorization"])
        assertEquals(User.studentId, headers["xt-student-id"])
        assertEquals("93006", headers["app-version-num"])
        assertEquals("com.ixtatro.xthk", headers["user-agent"])
    }
}
