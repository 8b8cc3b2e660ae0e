/*
 * Screen for viewing and editing one student's profile: avatar, name, gender, grade, birthday,
 * city, current school, target school and study preference. initData reads the student id from the
 * launching intent and asks PersonalInfoViewModel for the profile and the grade list. The
 * observers then copy each non-empty field into its hint TextView. Edits go to a text-input route,
 * a DialogUtil dialog, or a date picker that calls editBaby, and mTempTextView marks which hint
 * row the next editResult fills. Avatar changes chain a permission check, the Matisse album or
 * MediaStoreCompat camera, a square UCrop and uploadAvatar, linked by request codes in
 * onActivityResult.
 */
package com.eldetia.user.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider

import arrow.core.extensions.list.applicative.map

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.BaseApp
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.binding.loadHeadImage
import com.eldetia.common.constants.FILE_PROVIDER_VALUE
import com.eldetia.common.entity.user.EditBabyRequest
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getCameraPermissionHint
import com.eldetia.common.ext.getSdCardPermissionHint
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.getGenderStr
import com.eldetia.common.ext.getStudyPreStr
import com.eldetia.common.ext.isHaveCameraPermission
import com.eldetia.common.ext.isHaveReadPermission
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.toast
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.PermissionPageUtils
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityPersonalInfoBinding
import com.eldetia.user.viewmodel.PersonalInfoViewModel
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.utils.MediaStoreCompat

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.RuntimePermissions

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * description 个人中心
 */
@RuntimePermissions
class PersonalInfoActivity : BaseActivity<PersonalInfoViewModel, ActivityPersonalInfoBinding>() {
    /**
     * NewInstanceFactory builds the view model through its no-argument constructor, so it gets no
     * constructor dependencies.
     */
    override val viewModel: PersonalInfoViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    /**
     * Target row for the next editResult; the birthday picker sets it before calling editBaby so
     * the returned text lands in the right hint view.
     */
    var mTempTextView: TextView? = null

    /**
     * Kept as a field because the camera result arrives later in onActivityResult, which reads
     * currentPhotoUri from this same instance.
     */
    var mediaStoreCompat: MediaStoreCompat? = null
    internal var timePicker: TimePickerView? = null

    private var isAllowCamera = false

    /**
     * Request codes that tell album results from camera results in onActivityResult; cropping uses
     * UCrop.REQUEST_CROP instead.
     */
    companion object {
        const val REQUEST_CODE_CHOOSE = 10001
        const val REQUEST_CODE_CAMERA = 10002
    }

    override fun layoutId(): Int {
        return R.layout.activity_personal_info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fixBug()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.viewModel = viewModel
        // The camera dialog's Boolean is true for the album and false for the camera; the matching
        // picker opens at once only if its permission is already held.
        mBinding.tvHeader.clicks {
            DialogUtil.showCameraDialog(this@PersonalInfoActivity) {
                if (it && isHaveReadPermission()) {
                    callCamera(true)
                } else if (isHaveCameraPermission() && !it) {
                    callCamera(false)
                } else {
                    // Without the needed permission an explanation dialog is shown first, and its
                    // confirm action starts the real runtime request.
                    DialogUtil.showCustomDialog(
                        this@PersonalInfoActivity,
                        getStringFromRes(R.string.data_open_permission),
                        if (it) getSdCardPermissionHint() else getCameraPermissionHint(),
                        {
                            if (it) {
                                // From API 33 image access is requested as READ_MEDIA_IMAGES;
                                // older versions ask for READ_EXTERNAL_STORAGE.
                                if (Build.VERSION.SDK_INT >= 33) {
                                    openAlbumOnlyFor33WithPermissionCheck()
                                } else {
                                    openAlbumOnlyWithPermissionCheck()
                                }
                            } else {
                                openCameraOnlyWithPermissionCheck()
                            }
                        },
                        confirmStr = getStringFromRes(R.string.btn_permission_open),
                        gravity = Gravity.START
                    )
                }
            }
        }
        mBinding.tvName.clicks {
            // The shared input route is told which field to edit through KEY_INT: this screen
            // sends 1 for name, 2 for current school and 3 for target school, with the current
            // value in KEY_DATA.
            val bundle = Bundle().apply {
                putInt("KEY_INT", 1)
                putString("KEY_ID", mStudentId)
                putString("KEY_DATA", viewModel.babyInfo.value?.real_name)
            }
            navigation("/module_user/input_string", bundle)
        }
        mBinding.tvGender.clicks {
            DialogUtil.showGenderDialog(
                this@PersonalInfoActivity,
                viewModel.babyInfo.value?.gender,
                GenderCallback(this)
            )
        }
        mBinding.tvGrade.clicks {
            // A null flag counts as not allowed, so the grade can only change when the profile
            // explicitly sets isCanChangeGrade to true.
            if (viewModel.babyInfo.value?.isCanChangeGrade != true) {
                toast(NotChangeGradeToast(this))
            } else {
                // A null or empty grade list makes the tap do nothing, which also keeps the !!
                // below from failing.
                if (viewModel.gradeList.value.isNullOrEmpty()) {
                    return@clicks
                }
                // The current hint text is passed so the dialog can mark the grade now shown.
                DialogUtil.showGradeDialog(
                    this@PersonalInfoActivity,
                    viewModel.gradeList.value!!.map(GradeMapper),
                    true,
                    mBinding.tvHintGrade.text.toString(),
                    GradeCallback(this)
                )
            }
        }
        mBinding.tvBirthday.clicks {
            val selectedDate = Calendar.getInstance()
            // While the hint still shows the placeholder, the picker starts at today; otherwise it
            // parses the displayed yyyy-MM-dd date.
            if (mBinding.tvHintBirthday.text.toString() != getString(R.string.data_birthday_hint)) {
                val s = mBinding.tvHintBirthday.text.toString().split("-")
                if (s.size == 3) {
                    // Calendar months are zero-based, so "2015-03-08" becomes set(2015, 2, 8).
                    selectedDate.set(s[0].toInt(), s[1].toInt() - 1, s[2].toInt())
                }
            }
            showTimePicker(selectedDate)
        }
        mBinding.viewCity.clicks {
            toast(CityToast(this))
        }
        mBinding.tvNowSchool.clicks {
            val bundle = Bundle().apply {
                putInt("KEY_INT", 2)
                putString("KEY_ID", mStudentId)
                putString("KEY_DATA", viewModel.babyInfo.value?.school)
            }
            navigation("/module_user/input_string", bundle)
        }
        mBinding.tvTargetSchool.clicks {
            val bundle = Bundle().apply {
                putInt("KEY_INT", 3)
                putString("KEY_ID", mStudentId)
                putString("KEY_DATA", viewModel.babyInfo.value?.target_school)
            }
            navigation("/module_user/input_string", bundle)
        }
        mBinding.tvPreference.clicks {
            DialogUtil.showOnlinePreferenceDialog(
                this@PersonalInfoActivity,
                viewModel.babyInfo.value?.preference,
                PreferenceCallback(this)
            )
        }
    }

    /**
     * Id sent as KEY_ID to the input screen and as studentId in edit requests; empty when the
     * intent has no KEY_DATA extra.
     */
    var mStudentId: String = ""

    override fun finish() {
        // Posting before super.finish lets observers of EVENT_UPDATE_USER_INFO refresh their user
        // data once this screen closes.
        LiveEventBus.get<Boolean>("EVENT_UPDATE_USER_INFO").post(true)
        super.finish()
    }

    override fun initData() {
        super.initData()
        // A missing extras bundle or key leaves the id as an empty string, and that string is
        // still used for both requests.
        mStudentId = intent?.extras?.getString("KEY_DATA") ?: ""
        viewModel.getInfo(mStudentId)
        viewModel.getGradeList_2()
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.editResult.observe(this) {
            // A grade edit refetches the whole profile instead of only updating the one row.
            if (mTempTextView == mBinding.tvHintGrade) {
                viewModel.getInfo(mStudentId)
            }
            // Switching to the dark color marks the row as filled rather than showing its
            // placeholder.
            mTempTextView?.setTextColor(getColor(R.color.color_2b2f36))
            mTempTextView?.text = it
        }
        viewModel.avatarResult.observe(this) {
            mBinding.ivHead.loadHeadImage(it)
        }
        viewModel.babyInfo.observe(this) {
            it.apply {
                mBinding.info = it
                // Empty or null fields leave the placeholder text and its color unchanged.
                if (!real_name.isNullOrEmpty()) {
                    mBinding.tvHintName.setTextColor(getColor(R.color.color_2b2f36))
                    mBinding.tvHintName.text = real_name
                }
                if (!gender.isNullOrEmpty()) {
                    mBinding.tvHintGender.setTextColor(getColor(R.color.color_2b2f36))
                    mBinding.tvHintGender.text = gender.getGenderStr()
                }
                if (!grade_name.isNullOrEmpty()) {
                    mBinding.tvHintGrade.setTextColor(getColor(R.color.color_2b2f36))
                    mBinding.tvHintGrade.text = grade_name
                }
                if (!birthday.isNullOrEmpty()) {
                    mBinding.tvHintBirthday.setTextColor(getColor(R.color.color_2b2f36))
                    // The row shows birthdayStr, not the raw birthday value that the check above
                    // tests.
                    mBinding.tvHintBirthday.text = birthdayStr
                }
                if (!city_name.isNullOrEmpty()) {
                    mBinding.tvHintCity.setTextColor(getColor(R.color.color_2b2f36))
                    mBinding.tvHintCity.text = city_name
                }
                if (!school.isNullOrEmpty()) {
                    mBinding.tvHintNowSchool.setTextColor(getColor(R.color.color_2b2f36))
                    mBinding.tvHintNowSchool.text = school
                }
                if (!target_school.isNullOrEmpty()) {
                    mBinding.tvHintTargetSchool.setTextColor(getColor(R.color.color_2b2f36))
                    mBinding.tvHintTargetSchool.text = target_school
                }
                if (!preference.isNullOrEmpty()) {
                    mBinding.tvHintPreference.setTextColor(getColor(R.color.color_2b2f36))
                    mBinding.tvHintPreference.text = preference.getStudyPreStr()
                }
            }
        }
        // Any post of this event, including the one sent from finish, reloads the profile for the
        // current student id.
        LiveEventBus.get<Any>("EVENT_UPDATE_USER_INFO").observe(this) {
            viewModel.getInfo(mStudentId)
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun showTimePicker(calendar: Calendar) {
        // The chosen date is sent twice: as "yyyy-MM-dd 00:00:00" in the request and as the plain
        // date string that editResult later shows.
        timePicker = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            mTempTextView = mBinding.tvHintBirthday
            viewModel.editBaby(
                EditBabyRequest(
                    studentId = mStudentId,
                    birthday = "${getTime(date)} 00:00:00"
                ),
                getTime(date)
            )
        }).run {
            // Selectable dates run from 1970-01-01 up to the moment the picker is built.
            setRangDate(Calendar.getInstance().apply {
                set(1970, 0, 1)
            }, Calendar.getInstance())
            setDate(calendar)
            setLayoutRes(R.layout.layout_pickerview_custom_time) {
                it.findViewById<View>(R.id.tv_finish).clicks(FinishClick(this@PersonalInfoActivity))
                it.findViewById<View>(R.id.iv_cancel)
                    .clicks(CancelClick(this@PersonalInfoActivity))
            }
            setContentTextSize(18)
            // Only year, month and day wheels are shown; the hour, minute and second labels are
            // set but stay hidden.
            setType(booleanArrayOf(true, true, true, false, false, false))
            setLabel("年", "月", "日", "时", "分", "秒")
            setLineSpacingMultiplier(1.8f)
            isCenterLabel(false)
                .setDividerColor(Color.TRANSPARENT)
                .setOutSideCancelable(false)
                .setItemVisibleCount(6)
                .setTextColorOut(getColor(R.color.color_adb1b9))
                .setTextColorCenter(getColor(R.color.color_2b2f36))
        }.build()
        timePicker?.show()
    }

    @SuppressLint("SimpleDateFormat")
    private fun getTime(date: Date): String {
        //可根据需要自行截取数据显示
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // Uses the default locale, so for 8 March 2015 it returns "2015-03-08".
        return format.format(date)
    }

    /**
     * Runs only after READ_EXTERNAL_STORAGE is granted, through the WithPermissionCheck wrapper
     * called before API 33.
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun openAlbumOnly() {
        callCamera(true)
    }

    /**
     * Once the user has blocked the prompt for good, the system settings page is the only way left
     * to grant it.
     */
    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun onAlbumNeverAskAgain() {
        PermissionPageUtils.jumpPermissionPage()
    }

    /**
     * API 33+ counterpart of openAlbumOnly, gated on READ_MEDIA_IMAGES.
     */
    @NeedsPermission(Manifest.permission.READ_MEDIA_IMAGES)
    fun openAlbumOnlyFor33() {
        callCamera(true)
    }

    @OnNeverAskAgain(Manifest.permission.READ_MEDIA_IMAGES)
    fun onAlbumNeverAskAgainFor33() {
        PermissionPageUtils.jumpPermissionPage()
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    fun openCameraOnly() {
        callCamera()
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    fun showNeverAskAgainForCamera() {
        PermissionPageUtils.jumpPermissionPage()
    }

    fun showNeverAskAgainForCamerafor33() {
        PermissionPageUtils.jumpPermissionPage()
    }

    /**
     * The isAlbum flag picks the source: true opens the Matisse gallery, and the default false
     * launches the camera.
     */
    private fun callCamera(isAlbum: Boolean = false) {
        isAllowCamera = true
        if (isAlbum) {
            // Single image selection in portrait, with in-picker capture off; the chosen URI comes
            // back under REQUEST_CODE_CHOOSE.
            Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .theme(R.style.Matisse_My)
                .countable(true)
                .capture(false)
                .captureStrategy(CaptureStrategy(true, FILE_PROVIDER_VALUE, "exampleapp"))
                .maxSelectable(1)
                .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.dp_120))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(GlideEngine())
                .showSingleMediaType(true)
                .originalEnable(true)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .forResult(REQUEST_CODE_CHOOSE)
        } else {
            // A new MediaStoreCompat is made for each capture, replacing any earlier one, so
            // currentPhotoUri always belongs to the latest shot.
            mediaStoreCompat = MediaStoreCompat(this)
            mediaStoreCompat!!.apply {
                setCaptureStrategy(
                    CaptureStrategy(
                        true,
                        FILE_PROVIDER_VALUE,
                        "exampleapp"
                    )
                )
            }
            // The capture strategy's FileProvider authority gives the camera app a content URI to
            // write the photo to.
            mediaStoreCompat?.dispatchCaptureIntent(
                this,
                REQUEST_CODE_CAMERA
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored in every branch.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_CHOOSE -> {
                    logi {
                        "Album uri was:${Matisse.obtainResult(data)}\n" +
                                "Album result(Path):${Matisse.obtainPathResult(data)}"
                    }
                    var path: Uri?
                    val result = Matisse.obtainResult(data)
                    // Only the first selected URI is cropped, which matches the picker's limit of
                    // one image.
                    if (result.isNotEmpty()) {
                        path = Matisse.obtainResult(data)[0]
                        startCrop(path)
                    }
                }
                REQUEST_CODE_CAMERA -> {
                    logi { mediaStoreCompat?.currentPhotoPath ?: "null path" }
                    // A null photo URI is passed on, and startCrop simply returns for it.
                    startCrop((mediaStoreCompat)?.currentPhotoUri)
                }
                UCrop.REQUEST_CROP -> {
                    // A crop with no output URI shows the generic error toast instead of
                    // uploading.
                    val resultUri: Uri? = UCrop.getOutput(data!!)
                    if (resultUri != null) {
                        logi { "Crop result(Uri):${resultUri}" }
                        viewModel.uploadAvatar(resultUri)
                    } else {
                        toast { getString(R.string.data_error_un) }
                    }
                }
                UCrop.RESULT_ERROR -> {
                    toast { getString(R.string.data_error_un) }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the PermissionsDispatcher helper, which calls the matching
        // @NeedsPermission or @OnNeverAskAgain method.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    // Installs an empty VM policy so file:// URIs can be handed to other apps
    private fun fixBug() {
        // The policy is built from a fresh builder, so no VM checks are active in it.
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
    }

    /**
     * Each read empties the portrait cache folder and returns a new file name, so at most one
     * earlier crop output stays on disk.
     */
    private val portraitTmpFile: File
        private get() {
            val path = File(cacheDirFile, "portrait")
            path.mkdirs()
            val files = path.listFiles()
            if (files != null && files.isNotEmpty()) {
                for (f in files) {
                    f.delete()
                }
            }
            // The name comes from uptime in milliseconds, e.g. 123456789 gives "123456789.jpg".
            return File(path, SystemClock.uptimeMillis().toString() + ".jpg").absoluteFile
        }

    private val cacheDirFile: File
        private get() = BaseApp.CONTEXT.cacheDir
    //处理裁剪图片
    private fun startCrop(path: Uri?) {
        // Nothing to crop without a source, so no crop screen opens and no upload follows.
        if (path == null) {
            return
        }
        val options = UCrop.Options()
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG) // 设置压缩后的图片格式
        options.setCompressionQuality(96) // 设置压缩后的图片精度
        options.setCircleDimmedLayer(true) // 设置是否为圆形裁剪框
        options.setHideBottomControls(true) // 是否显示底部工具
        options.setToolbarWidgetColor(Color.WHITE) // 控件颜色
        options.setToolbarColor(getColorFromRes(R.color.color_000000)) // 顶部颜色
        options.setStatusBarColor(getColorFromRes(R.color.color_000000)) // 设置状态栏颜色
        // The crop is square and capped at 520×520 pixels, written as JPEG to a fresh cache file,
        // and returns under UCrop.REQUEST_CROP.
        UCrop.of(path, Uri.fromFile(portraitTmpFile)) //第一个参数为原图来源, 第二个参数为返回的图片的路径
            .withAspectRatio(1f, 1f) //设置裁剪框的比例
            .withMaxResultSize(520, 520) //设置返回的图片大小
            .withOptions(options)
            .start(this, UCrop.REQUEST_CROP) //在activity或fragmentActivity中调用
    }

}
