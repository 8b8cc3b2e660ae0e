/*
 * Drives the personal info screen of seed user 1002 under Robolectric. setUp points Backend at the
 * application and signs in with that user's token. open() navigates by route and takes the started
 * activity from host. tap() clicks a labelled button in whichever dialog opened last, so each
 * picker or prompt must be on screen before tap is called. The camera test feeds back the capture
 * and UCrop results itself and expects an uploaded avatar URL on the user.
 */
package com.eldetia.user.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.prefs
import com.eldetia.common.user.User
import com.eldetia.user.R
import com.ixtatro.xthk.Backend
import com.ixtatro.xthk.Host
import com.yalantis.ucrop.UCrop
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Calendar

/** U15: the default child's profile, opened as the Me tab's header opens it (no child id). */
@RunWith(RobolectricTestRunner::class)
class PersonalInfoActivityTest {
    /**
     * A getter, so each use asks Robolectric for the current test application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val host = Host()

    @Before
    fun setUp() {
        // Backend gets the application before signIn runs with seed user 1002's token, and the
        // expected name and birthday below are that seed's.
        Backend.use(app)
        prefs.isAgreePrivacy = true
        Backend.signIn("seed-token-1002")
    }

    @After
    fun tearDown() = host.close()

    private fun open(): PersonalInfoActivity {
        "/module_user/personal_info".navigation()
        return (host.next() as PersonalInfoActivity).also { host.idle() }
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun tap(text: String) {
        // The `!!` fails the test at once if the latest dialog has no view with that text.
        host.withText(ShadowDialog.getLatestDialog().window!!.decorView, text)!!.performClick()
        host.idle()
    }

    @Test
    fun theBirthdayAndTheGenderAreSavedThroughThePickers() {
        val page = open()
        assertEquals("李乐乐", page.text(R.id.tvHintName))
        assertEquals("2012-03-20", page.text(R.id.tvHintBirthday))
        page.findViewById<View>(R.id.tvBirthday).performClick()
        // Calendar months count from zero, so set(2012, 5, 1) is 1 June and the label should then
        // read 2012-06-01.
        page.timePicker!!.setDate(Calendar.getInstance().apply { set(2012, 5, 1) })
        tap("完成")
        assertEquals("2012-06-01", page.text(R.id.tvHintBirthday))
        page.findViewById<View>(R.id.tvGender).performClick()
        tap("女孩")
        assertEquals("女孩", page.text(R.id.tvHintGender))
        // Recreating the activity and reading the label again shows the birthday was stored, not
        // only displayed.
        page.recreate()
        host.idle()
        assertEquals("2012-06-01", page.text(R.id.tvHintBirthday))
        assertEquals("2", User.getGender())
    }

    /** The camera asks for its permission first; the photo, cropped, is uploaded and becomes the avatar. */
    @Test
    fun aPhotoTakenAfterThePermissionBecomesTheAvatar() {
        val page = open()
        page.findViewById<View>(R.id.tvHeader).performClick()
        tap("拍照")
        tap("去开启")
        assertEquals(Manifest.permission.CAMERA, shadowOf(page).lastRequestedPermission.requestedPermissions[0])
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED, returned under the request
        // code the activity itself used.
        page.onRequestPermissionsResult(shadowOf(page).lastRequestedPermission.requestCode, arrayOf(Manifest.permission.CAMERA), intArrayOf(0))
        val camera = shadowOf(page).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // No camera runs, so the test writes bytes to the path the activity prepared before
        // returning RESULT_OK.
        File(page.mediaStoreCompat!!.currentPhotoPath!!).writeBytes(byteArrayOf(1, 2, 3))
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, Intent())
        val crop = shadowOf(page).nextStartedActivityForResult
        val output = UCrop.getOutput(crop.intent)!!
        File(output.path!!).writeBytes(byteArrayOf(4, 5, 6))
        // The crop's output URI goes back under the extra key that UCrop.getOutput reads.
        shadowOf(page).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra("com.yalantis.ucrop.OutputUri", output))
        host.idle(3000)
        assertTrue(User.getUserAvatar(), User.getUserAvatar().startsWith(Backend.server.baseUrl() + "xthk-stub/app/1002/"))
    }
}
