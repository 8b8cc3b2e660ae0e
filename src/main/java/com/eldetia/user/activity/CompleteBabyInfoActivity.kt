/*
 * Collects a child's name, gender, grade, school city and study preference, then submits them as
 * an EditBabyRequest through the view model. Values arrive from a text-input page, selection
 * dialogs and a city picker. The picker and the input page answer through LiveEventBus events.
 * Each path writes the shared fields and calls updateCommitUI, which decides whether submitting is
 * allowed. initData reads intent extras, prefills the fields from a passed BabyInfo, locks grade
 * and city once both are known, and reports page views. In default-baby mode the back key is
 * swallowed and closing the page logs the user out.
 */
package com.eldetia.user.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import arrow.core.Tuple2
import arrow.core.extensions.list.applicative.map
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.binding.bindRadiusDrawable
import com.eldetia.common.entity.common.CityPreResponse
import com.eldetia.common.entity.common.Grade
import com.eldetia.common.entity.user.EditBabyRequest
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getStudyPreStr
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.prefs
import com.eldetia.common.ext.toast
import com.eldetia.common.user.BabyInfo
import com.eldetia.common.user.User
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.shence.ScXthkUtil
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityAddBabyBinding
import com.eldetia.user.viewmodel.CompleteBabyInfoViewModel

/**
 * 完善宝贝信息页面
 */
class CompleteBabyInfoActivity : BaseActivity<CompleteBabyInfoViewModel, ActivityAddBabyBinding>() {

    /**
     * NewInstanceFactory builds the view model through a no-argument constructor, so
     * CompleteBabyInfoViewModel must have one.
     */
    override val viewModel: CompleteBabyInfoViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId(): Int {
        return R.layout.activity_add_baby
    }

    /**
     * These fields are the single source of the form state: selection handlers write them, and
     * updateCommitUI and the submit click read them.
     */
    var cityId: String? = null       //选择的城市id
    var provinceId: String? = null   //选择的省份id
    var areaCode: String? = null   //选择的城市编码
    var gradeId: String? = null      //选择的年级
    var preference: String? = null   //学习偏好

    var gender: String? = null    //性别，"1" 为男
    var realName: String? = null    //姓名

    var isAddDefaultBaby = false        //是否需要添加默认默认宝贝, true 是
    var userInfo: BabyInfo? = null   //编辑宝贝资料页面用到，需要显示默认信息

    /**
     * Both flags start true and are cleared in initData only when a passed BabyInfo carries both
     * an id and a display name for grade or city.
     */
    var isNeedChangeGrade = true  //是否允许切换年级
    var isNeedChangeCity = true //是否允许切换城市

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.viewModel = viewModel
        mBinding.tvAdd.bindRadiusDrawable(
            R.dimen.dp_24,
            R.color.color_ffd700
        )


        //姓名
        mBinding.tvName.clicks {
            // KEY_INT 0 and the current name go to the input page; its answer returns through
            // EVENT_INPUT_STRING in startObserver, not through an activity result.
            val bundle = Bundle()
            bundle.putInt("KEY_INT", 0)
            bundle.putString("KEY_DATA", realName)
            navigation("/module_user/input_string", bundle)
        }
        //性别
        mBinding.tvGender.clicks {
            DialogUtil.showGenderDialog(this, gender) { selected: String ->
                gender = selected
                mBinding.tvHintGender.setTextColor(getColor(R.color.color_2b2f36))
                // Only the value "1" shows the male label; any other non-empty value shows the
                // female one.
                mBinding.tvHintGender.text = getString(if (selected == "1") R.string.btn_man else R.string.btn_women)
                updateCommitUI()
            }
        }

        //年级
        mBinding.tvGrade.clicks {
            // A locked grade shows a toast instead of the dialog, and the submit click then sends
            // a null gradeId.
            if (!isNeedChangeGrade) {
                toast { "当前年级不可修改" }
                return@clicks
            }
            // The grade list is filled asynchronously after getGradeList_2 in initData, so taps
            // before it arrives are ignored. The dialog receives the second element of each list
            // entry.
            if (viewModel.gradeList.value.isNullOrEmpty()) return@clicks
            DialogUtil.showGradeDialog(
                this,
                viewModel.gradeList.value!!.map { it },
                false,
                mBinding.tvHintGrade.text.toString(),
                { grade: Grade ->
                    gradeId = grade.id
                    mBinding.tvHintGrade.setTextColor(getColor(R.color.color_2b2f36))
                    mBinding.tvHintGrade.text = grade.label
                    updateCommitUI()
                }
            )
        }

        //学校位置
        mBinding.tvCity.clicks {
            if (!isNeedChangeCity) {
                toast { "当前城市不可修改" }
                return@clicks
            }
            // KEY_BOOLEAN true is always passed, and KEY_ID only when a city is already chosen.
            // The picker replies through EVENT_SELECT_CITY.
            val bundle = Bundle()
            bundle.putBoolean("KEY_BOOLEAN", true)
            if (!cityId.isNullOrEmpty()) {
                bundle.putString("KEY_ID", cityId)   //选择城市id
            }
            navigation("/module_course/select_city", bundle)
        }

        mBinding.tvPreference.clicks {
            DialogUtil.showOnlinePreferenceDialog(
                this,
                preference
            ) { value: String?, name: String? ->
                preference = value
                mBinding.tvHintPreference.setTextColor(getColor(R.color.color_2b2f36))
                mBinding.tvHintPreference.text = name
                updateCommitUI()
            }
        }

        //确认添加
        mBinding.tvAdd.clicks {
            // Submission happens only when a BabyInfo was passed in and updateCommitUI has marked
            // every field filled; otherwise the click does nothing. Locked city or grade are sent
            // as null, and tab is "complete" in default-baby mode, else "edit".
            userInfo?.let { info ->
                if (isInputCompleted) {
                    viewModel.editBaby(
                        EditBabyRequest(
                            id = info.id,
                            cityId = if (isNeedChangeCity) cityId else null,
                            gender = gender,
                            gradeId = if (isNeedChangeGrade) gradeId else null,
                            realName = realName,
                            tab = if (isAddDefaultBaby) "complete" else "edit",
                            preference = preference
                        ),

                    )
                }
            }
        }
    }

    override fun initData() {
        super.initData()

        // Missing extras fall back to false and null. The statement below keeps preference null in
        // default-baby mode. Otherwise it takes KEY_STRING, or the last saved study preference
        // when that is null.
        isAddDefaultBaby = intent?.extras?.getBoolean("KEY_BOOLEAN") ?: false
        userInfo = intent?.extras?.getSerializable("KEY_DATA") as BabyInfo?
        preference = if (isAddDefaultBaby) null else intent?.extras?.getString("KEY_STRING")
            ?: prefs.lastStudyPre
        // isSwitch defaults to false when absent.
        viewModel.setSwitch(intent?.extras?.getBoolean("isSwitch") ?: false)
        if (!preference.isNullOrEmpty()) {
            mBinding.tvHintPreference.setTextColor(getColor(R.color.color_2b2f36))
            mBinding.tvHintPreference.text =
                preference.getStudyPreStr()
        }
        if (isAddDefaultBaby) {
            mBinding.ivBack.setImageResource(R.drawable.icon_close_webp)
        } else {
            mBinding.ivBack.setImageResource(R.drawable.icon_back)
        }
        // In default-baby mode the close icon is the only way out. It logs out on the server
        // through the view model and locally through User before finishing.
        mBinding.ivBack.clicksWithThrottle() {
            if (isAddDefaultBaby) {
                viewModel.loginOut()
                User.exitLogin()
                finish()
            } else {
                //正常页面返回
                finish()
            }
        }
        viewModel.getGradeList()
        mBinding.tvTitle.text = getString(R.string.label_complete_user_info)

        mBinding.tvAdd.text = getString(R.string.label_commit_definitely)



        //		旧的用户信息，存在此字段，甚至user对象或界面都存在此字段，需要回显此字段的值
        userInfo?.let { info ->
            cityId = info.city_id
            provinceId = info.province_id
            gender = info.gender
            gradeId = info.grade_id
            realName = info.real_name
            // Only a non-empty stored preference replaces the one read from the intent or prefs.
            info.preference?.takeIf { it.isNotEmpty() }?.let {
                preference = it
            }
            if (realName.isNullOrEmpty().not()) {
                mBinding.tvHintName.setTextColor(getColor(R.color.color_2b2f36))
                mBinding.tvHintName.text = realName
            }
            //性别展示
            if (gender.isNullOrEmpty().not()) {
                mBinding.tvHintGender.setTextColor(getColor(R.color.color_2b2f36))
                mBinding.tvHintGender.text = getString(if (gender == "1") R.string.btn_man else R.string.btn_women)
            }
            //年级展示
            if (gradeId.isNullOrEmpty().not() && info.grade_name.isNullOrEmpty().not()) {
                mBinding.tvHintGrade.setTextColor(getColor(R.color.color_2b2f36))
                mBinding.tvHintGrade.text = info.grade_name
                isNeedChangeGrade = false
            }
            //城市展示
            if (cityId.isNullOrEmpty().not() && info.city_name.isNullOrEmpty().not()) {
                mBinding.tvHintCity.setTextColor(getColor(R.color.color_2b2f36))
                mBinding.tvHintCity.text = info.city_name
                mBinding.ivCitySelected.visibility = View.VISIBLE
                isNeedChangeCity = false
            }

            if (!preference.isNullOrEmpty()) {
                mBinding.tvHintPreference.setTextColor(getColor(R.color.color_2b2f36))
                mBinding.tvHintPreference.text =
                    preference.getStudyPreStr()
                // The shown preference is saved, so the prefs fallback in initData picks it up
                // next time.
                prefs.lastStudyPre = preference!!
            }
            // Recomputes the submit state so a fully prefilled profile can be submitted without
            // further input.
            updateCommitUI()
        }
        //停留l是否预填 对应修改信息类型
        viewModel.scType = if ((cityId.isNullOrEmpty() && provinceId.isNullOrEmpty() && gender.isNullOrEmpty()
                    && gradeId.isNullOrEmpty() && realName.isNullOrEmpty() && preference.isNullOrEmpty())
        ) "未预填" else "已预填"
        //完善宝贝信息页面浏览事件
        ScXthkUtil.viewPerfectBabyInformationPage(viewModel.scType)
    }

    //完善宝贝信息页面关闭事件
    override fun finish() {
        // Every exit path ends here, including the logout branch, so the close event is always
        // reported with the same scType as the view event.
        ScXthkUtil.closePerfectBabyInformationPage(viewModel.scType)
        super.finish()
    }

    override fun startObserver() {
        super.startObserver()

        // Any value posted on this key is taken as the name; only the second tuple element is
        // used.
        LiveEventBus.get<Tuple2<Int, String>>("EVENT_INPUT_STRING").observe(this) {
            mBinding.tvHintName.setTextColor(getColor(R.color.color_2b2f36))
            mBinding.tvHintName.text = it.b
            realName = it.b
            updateCommitUI()
        }

        // Besides the label, the city event supplies the city id, province id and area code.
        LiveEventBus.get<CityPreResponse>("EVENT_SELECT_CITY").observe(this) {
            logi { "city result:$it" }
            mBinding.tvHintCity.setTextColor(getColor(R.color.color_2b2f36))
            mBinding.tvHintCity.text = it.label
            mBinding.ivCitySelected.visibility = View.VISIBLE
            cityId = it.id
            provinceId = it.provinceId
            areaCode = it.areaCode
            updateCommitUI()
        }

        // When the view model reports a baby with the same name, the user may confirm switching to
        // that baby instead.
        viewModel.sameNameBaby.observe(this) { info ->
            DialogUtil.showCustomDialog(
                context = this,
                contentStr = viewModel.switchDialogTitle,
                confirmListener = { viewModel.switchBaby(info) },
                confirmStr = "切换"
            )
        }
    }

    /**
     * Only updateCommitUI recomputes this flag, which is why every selection handler calls it
     * after changing a field.
     */
    private var isInputCompleted = false
    //检查输入框是否已经填写完整
    fun updateCommitUI() {
        // All five values must be non-empty to enable submitting. For example, with the name,
        // gender, grade and city set but preference null, the flag is false and the button alpha
        // is 0.5.
        mBinding.run {
            //是否输入完成
            isInputCompleted =
                realName.isNullOrEmpty().not()
                        && this@CompleteBabyInfoActivity.gender.isNullOrEmpty().not()
                        && gradeId.isNullOrEmpty().not()
                        && cityId.isNullOrEmpty().not() && preference.isNullOrEmpty().not()

            //更新确认按钮透明度
            mBinding.tvAdd.alpha = if (isInputCompleted) 1.0f else 0.5f

        }
    }

    override fun showLoading(msg: String?) {
        // An existing loading dialog is dismissed first, so loadingDialog always refers to the one
        // on screen.
        takeIf { loadingDialog != null }?.run { loadingDialog?.dismiss() }

        loadingDialog = DialogUtil.showLoadingDialog(this, msg, false) {}
    }

    //添加默认宝贝时禁用返回事件
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key in default-baby mode. Other keys, and back in edit
        // mode, keep the default handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK && isAddDefaultBaby) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

}
