/*
 * Collects a child's profile (name, gender, grade, city, study preference) and submits it through
 * AddBabyViewModel.addBaby. Gender, grade and preference come from DialogUtil dialogs; name and
 * city come from other screens opened with navigation, whose results return as LiveEventBus
 * events. Each result darkens its hint text, stores the value in a field and calls updateCommitUI,
 * which decides whether the add button works. The isAddDefaultBaby flag switches the screen to a
 * mode where leaving means logging out and the hardware back key is ignored.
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
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getStudyPreStr
import com.eldetia.common.ext.logI
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.navigation
import com.eldetia.common.ext.prefs
import com.eldetia.common.user.User
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.shence.ScXthkUtil
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityAddBabyBinding
import com.eldetia.user.viewmodel.AddBabyViewModel

class AddBabyActivity: BaseActivity<AddBabyViewModel, ActivityAddBabyBinding>(){

    /**
     * Filled in one at a time by the dialog callbacks and event observers, and read together by
     * updateCommitUI and the add button.
     */
    var gradeId: String? = null
    var gender: String? = null
    var preference: String? = null
    override val viewModel: AddBabyViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    /**
     * Written only by updateCommitUI, and the add button does nothing while it is false.
     */
    private var isInputCompleted = false
    var cityId: String? = null
    var provinceId: String? = null
    var areaCode: String? = null
    /**
     * Read from the intent's "KEY_BOOLEAN" extra in initData; true selects the close icon, logout
     * on close, the visible tips text, a blocked back key and no prefilled preference.
     */
    var isAddDefaultBaby = false

    var realName: String? = null

    override fun layoutId(): Int  = R.layout.activity_add_baby



    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.viewModel = viewModel
        mBinding.tvAdd.bindRadiusDrawable(R.dimen.dp_24,R.color.color_ffd700)
        mBinding.tvName.clicks {
            val bundle = Bundle()
            // The current realName goes along as "KEY_DATA"; the edited value returns through the
            // "EVENT_INPUT_STRING" observer in startObserver.
            bundle.putInt("KEY_INT",0)
            bundle.putString("KEY_DATA", realName)
            navigation("/module_user/input_string",bundle)
        }

        // Because the observer is sticky, it also receives a name that was posted before this
        // activity subscribed.
        LiveEventBus.get("KEY_APP_NAME").observeSticky(this) {
            logi { "LiveEventBus.get(KEY_APP_NAME).observeSticky:"  + it }
            viewModel.appName = it as String
        }
        mBinding.tvGender.clicks {
            DialogUtil.showGenderDialog(this,gender) { result ->
                mBinding.tvHintGender.setTextColor(getColor(R.color.color_2b2f36))
                mBinding.tvHintGender.text =  if ("1" == result) getString(R.string.btn_man) else getString(R.string.btn_women)
                gender = result
                updateCommitUI()
            }
        }
        mBinding.tvGrade.clicks {
            viewModel.gradeList.value?.let {
                if (it.isNotEmpty()){
                    // Sets isSelected to false on each entry's b before the list reaches the
                    // dialog, and the current hint text is passed as selectedGradeStr. A null
                    // grade from the dialog leaves the fields unchanged, but the readiness check
                    // still runs.
                    DialogUtil.showGradeDialog(this,it.map { t2 -> t2.b?.isSelected = false
                            t2} ,selectedGradeStr = mBinding.tvHintGrade.text.toString()) { grade ->
                        grade?.let {
                            mBinding.tvHintGrade.setTextColor(getColor(R.color.color_2b2f36))
                            mBinding.tvHintGrade.text = grade.label
                            gradeId = grade.id
                        }
                        updateCommitUI()
                    }


                }
            }
        }

        mBinding.tvCity.clicks {
            val bundle = Bundle()
            bundle.putBoolean("KEY_BOOLEAN",true)
            // The chosen city id goes along only when there is one, and the city screen answers
            // through "EVENT_SELECT_CITY".
            if(!cityId.isNullOrEmpty()){
                bundle.putString("KEY_ID",cityId)
            }
            navigation("/module_course/select_city",bundle)

        }

        mBinding.tvPreference.clicks {
            DialogUtil.showOnlinePreferenceDialog(this, preference) { id, name ->
                mBinding.tvHintPreference.setTextColor(getColor(R.color.color_2b2f36))
                mBinding.tvHintPreference.text = name
                preference  = id
                // Saves the choice to prefs, so initData can prefill it next time if the intent
                // has no "KEY_STRING".
                prefs.lastStudyPre = id
                updateCommitUI()

            }

        }
        mBinding.tvAdd.clicksWithThrottle {
            if (isInputCompleted){
                // The non-null assertions depend on isInputCompleted, which is true only when all
                // seven strings are non-empty.
                viewModel.addBaby(cityId!!,provinceId!!,gender!!,gradeId!!, realName!!,areaCode!!,preference!!,isAddDefaultBaby)
            }
        }
    }

    override fun initData() {
        super.initData()
        isAddDefaultBaby = intent?.extras?.getBoolean("KEY_BOOLEAN") ?: false
        // Example: with KEY_BOOLEAN true, preference is null and the hint keeps its default.
        // Otherwise the "KEY_STRING" extra is used, falling back to prefs.lastStudyPre.
        preference = if (isAddDefaultBaby) null else intent?.extras?.getString("KEY_STRING")?: prefs.lastStudyPre
        if(!preference.isNullOrEmpty()){
            mBinding.tvHintPreference.setTextColor(getColor(R.color.color_2b2f36))
            mBinding.tvHintPreference.text = preference.getStudyPreStr()
        }

        if (isAddDefaultBaby){
            mBinding.ivBack.setImageResource(R.drawable.icon_close_webp)
        }else{
            mBinding.ivBack.setImageResource(R.drawable.icon_back)
        }
        mBinding.ivBack.clicksWithThrottle {
            if (isAddDefaultBaby){
                // Clears the local user before calling the view model's loginOut and closing, so
                // leaving the first-child screen signs the user out.
                User.exitLogin()
                viewModel.loginOut()
                finish()
            }else{
                finish()
            }
        }
        mBinding.tvTips.visibility = if (isAddDefaultBaby) View.VISIBLE else View.GONE






        viewModel.getGradeList()

        ScXthkUtil.viewPerfectBabyInformationPage("未预填")

    }

    override fun startObserver() {
        super.startObserver()
        LiveEventBus.get("EVENT_INPUT_STRING").observe(this) {
            // The Tuple2's b holds the edited name, and a carries the Int sent as "KEY_INT".
            val result = it as Tuple2<Int, String>
            mBinding.tvHintName.setTextColor(getColor(R.color.color_2b2f36))
            mBinding.tvHintName.text = result.b
            realName = result.b
            updateCommitUI()
        }
        LiveEventBus.get("EVENT_SELECT_CITY").observe(this) {
            val result = it as CityPreResponse
            logi {
                "city result:" + result
            }
            mBinding.tvHintCity.setTextColor(getColor(R.color.color_2b2f36))
            mBinding.tvHintCity.text = result.label
            mBinding.ivCitySelected.visibility = View.VISIBLE
            // The city id, province id and area code come from the same response and are stored
            // together, and the readiness check needs all three.
            cityId =  result.id
            provinceId = result.provinceId
            areaCode = result.areaCode
            updateCommitUI()

        }
        LiveEventBus.get("EVENT_UPDATE_BABY_MANAGE").observe(this) {
            logI("kklv","EVENT_UPDATE_BABY_MANAGE")
            finish()
        }
        viewModel.sameNameBaby.observe(this) {
            val dialogTile = viewModel.switchDialogTitle
            // Confirming calls sameNameBabyAction on the emitted value, passing this activity.
            DialogUtil.showCustomDialog(this,dialogTile,
                confirmListener = { it.sameNameBabyAction(this) },
                confirmStr = "切换"
            )


        }
    }

    override fun finish() {
        // Every path out of the screen goes through here, so the close-page tracking call always
        // pairs with the open-page call in initData.
        ScXthkUtil.closePerfectBabyInformationPage("未预填")
        super.finish()
    }

    fun updateCommitUI() {
        // Example: if every field except areaCode is set, the result is false, the button stays at
        // 0.5 alpha and clicks are ignored.
        isInputCompleted = !realName.isNullOrEmpty() && !gender.isNullOrEmpty() && !gradeId.isNullOrEmpty() && !cityId.isNullOrEmpty()
                && !provinceId.isNullOrEmpty() && !areaCode.isNullOrEmpty() && !preference.isNullOrEmpty()

        mBinding.tvAdd.alpha = if (isInputCompleted) 1f else 0.5f

    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // In default-baby mode the only way out is ivBack, which logs the user out.
        if (keyCode == KeyEvent.KEYCODE_BACK && isAddDefaultBaby) {
            // 禁用返回键, 直接消耗
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
