/*
 * Screen for editing one text value: a student name, a current school or a target school, chosen
 * by the int extra "KEY_INT". initView reads the type, lets createInputData build an InputData
 * with the labels, length limit and save action, then applies the limit and wires the clear and
 * save buttons. initData fills in an optional preset value. Saving first passes the trimmed text
 * to viewModel.wordScan, then either posts it back over LiveEventBus (type 0) or sends it through
 * editBaby, whose result observer broadcasts a user-info update and closes the page.
 */
package com.eldetia.user.activity

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.widget.EditText
import androidx.activity.viewModels
import arrow.core.Tuple2
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.entity.user.EditBabyRequest
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.showInput
import com.eldetia.common.ext.subStringMaxLengthWithoutEllipsis
import com.eldetia.common.ext.toast
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityInputStringBinding
import com.eldetia.user.viewmodel.InputStringViewModel
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * 通用文本输入页：学员名称、现在学校、目标学校
 * */
class InputStringActivity : BaseActivity<InputStringViewModel, ActivityInputStringBinding>() {

    /**
     * Type 0 returns the text to the calling page without editBaby; types 1 to 3 save through
     * editBaby using the student id from "KEY_ID".
     */
    companion object {
        const val TYPE_USER_NAME = 1//输入学员名称
        const val TYPE_USER_NAME_SAVE = 0//输入学员名称 带保存上个页面效果
        const val TYPE_NOW_SCHOOL = 2//现在学校
        const val TYPE_TARGET_SCHOOL = 3//未来学校

    }

    override val viewModel: InputStringViewModel by viewModels()
    private  var initString:String?= null //初始数据
    /**
     * Set only in createInputData; reading it earlier throws UninitializedPropertyAccessException,
     * so createInputData must run before setEtFilter and the title setup.
     */
    lateinit var data: InputData;
    var type = 0;//输入类型
    override fun layoutId(): Int = R.layout.activity_input_string

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.viewModel = viewModel
        // A missing "KEY_INT" falls back to 0, which opens the page as TYPE_USER_NAME_SAVE.
        type = intent?.extras?.getInt("KEY_INT", 0)?:0
        //初始类初始化
        createInputData()
        //初始化长度
        setEtFilter(mBinding.etInput)
        // Title, hint and tips come from the InputData chosen for the current type.
        mBinding.tvTitle.text = data.title
        mBinding.etInput.hint = data.hint
        mBinding.tvTips.text = data.tips

        mBinding.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // isShowClear also acts as the non-empty flag that gates the save button.
                viewModel.isShowClear.value = (s?.length ?: 0) > 0
            }

        })

        // 拦截回车键
        mBinding.etInput.setOnEditorActionListener { _, _, event ->
            event != null && event.keyCode == KeyEvent.KEYCODE_ENTER
        }

        mBinding.ivClear.clicks {
            mBinding.etInput.text.clear()
        }
        // Empty input ignores the tap, but whitespace-only input passes, because this check uses
        // the untrimmed length.
        mBinding.tvSave.clicks {
            if (viewModel.isShowClear.value == true) {
                data.saveListener()
            }
        }
        // The keyboard request is queued on the view 200 ms later instead of running during
        // initView.
        mBinding.etInput.postDelayed({
            mBinding.etInput.showInput()
        }, 200)
    }

    override fun initData() {
        super.initData()
        // With no "KEY_ID" the id becomes an empty string, and that is what the edit requests
        // send.
        studentId = intent?.extras?.getString("KEY_ID")?:""
        initString = intent?.extras?.getString("KEY_DATA")

        // Only a non-empty preset is written to the field, so a missing or empty "KEY_DATA" leaves
        // the hint showing.
        if (!initString.isNullOrEmpty()) {
            setContet(initString as String)
        }
    }

    internal fun postString() {
        // Subscribers receive the page type with the trimmed text, so they can tell which field
        // was edited.
        LiveEventBus.get("EVENT_INPUT_STRING").post(Tuple2(type, mBinding.etInput.text.toString().trim()))
        finish()
    }

    private var studentId: String = ""

    /**
     * Each save method passes only id and one field to EditBabyRequest; the success path is
     * handled by editResult in startObserver.
     */
    internal fun saveName() {
        viewModel.editBaby(
            EditBabyRequest(
                id = studentId,
                fullName = mBinding.etInput.text.toString().trim()
            )
        )
    }

    internal fun saveNowSchool() {

        viewModel.editBaby(
            EditBabyRequest(
                id = studentId,
                stuSchool = mBinding.etInput.text.toString().trim()
            )
        )
    }

    internal fun saveTargetSchool() {
        viewModel.editBaby(
            EditBabyRequest(
                id = studentId,
                nextTargetSchool = mBinding.etInput.text.toString().trim()
            )
        )
    }

    override fun startObserver() {
        super.startObserver()

        // Success shows a toast, tells other screens to reload user info and closes this page.
        viewModel.editResult.observe(this) {
            toast { getString(R.string.edit_success) }
            LiveEventBus.get("EVENT_UPDATE_USER_INFO").post(true)
            finish()

        }
        // A wordScan rejection shows the message and empties the field, which also hides the clear
        // button through the watcher.
        viewModel.wordError.observe(this) {
            logi { it }
            toast { it }
            mBinding.etInput.text.clear()
        }
    }

    // 含表情或特殊字符时提示错误，否则执行保存
    internal fun formatString(saveListener: () -> Unit) {
        val value = mBinding.etInput.text.toString()
        // The first two ranges are surrogate pairs covering most emoji; the third spans
        // U+2600–U+27FF symbols and dingbats.
        val regEx =
            "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]"
        val pattern2 = Pattern.compile(regEx, Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE)
        val matcher2: Matcher = pattern2.matcher(value)

        // ASCII and full-width punctuation; the class also contains a space, so any text with a
        // space is rejected.
        val pattern: Pattern =
            Pattern.compile("[`~!@#\$%^&*()+= |{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？_-]")
        val matcher: Matcher = pattern.matcher(value)
        if (!matcher2.find() && !matcher.find()) {
            saveListener()
        } else {
            // The tips line is replaced with the error text in an alert colour; nothing in this
            // screen restores it.
            mBinding.tvTips.text = (data.errorMsg)
            mBinding.tvTips.setTextColor(getColorFromRes(R.color.color_ff4d07))
        }
    }

    private fun createInputData() {

        // Any type value other than 0, 1 or 2 falls to the else branch and edits the target
        // school.
        when (type) {
            TYPE_USER_NAME -> {
                // Names are limited to 10 characters and schools to 30; the lambda is the
                // saveListener run from the save button.
                data = InputData(getString(R.string.label_input_name),
                    getString(R.string.please) + getString(R.string.label_input_name),
                    getString(R.string.data_input_name_tips),
                    getString(R.string.data_input_name_error),
                    10) {

                    viewModel.wordScan(
                        mBinding.etInput.text.toString().trim()
                    ) { saveName() }
                }
            }
            TYPE_USER_NAME_SAVE-> {
                data = InputData(getString(R.string.label_input_name),
                    getString(R.string.please) + getString(R.string.label_input_name),
                    getString(R.string.data_input_name_tips),
                    getString(R.string.data_input_name_error),
                    10) {

                    viewModel.wordScan(
                        mBinding.etInput.text.toString().trim()
                    ) { postString() }
                }
            }
            TYPE_NOW_SCHOOL -> {
                data = InputData(getString(R.string.label_input_now_school),
                    getString(R.string.please) + getString(R.string.label_input_now_school),
                    getString(R.string.data_input_school_tips),
                    getString(R.string.data_input_school_error),
                    30) {

                    viewModel.wordScan(
                        mBinding.etInput.text.toString().trim()
                    ) { saveNowSchool() }
                }
            }

            else -> {
                data = InputData(getString(R.string.label_input_target_school),
                    getString(R.string.please) + getString(R.string.label_input_target_school),
                    getString(R.string.data_input_school_tips),
                    getString(R.string.data_input_school_error),
                    30) {

                    viewModel.wordScan(
                        mBinding.etInput.text.toString().trim()
                    ) { saveTargetSchool() }
                }
            }
        }
    }

    /**
     * Per-type settings read by initView, setEtFilter and formatString.
     */
    data class InputData(
        val title: String,
        val hint: String,
        val tips: String,
        val errorMsg:String,
        val maxLength: Int,
        val saveListener: () -> Unit
    )

    /**
     * Replaces any filters already on the field with one LengthFilter, so with maxLength 10 an
     * eleventh typed character is dropped.
     */
    private fun setEtFilter(et: EditText?) {
        if (et == null) return
        val inputFilterArray = mutableListOf<InputFilter>()

        inputFilterArray.add(InputFilter.LengthFilter(data.maxLength))

        et.filters = inputFilterArray.toTypedArray()
    }

    fun setContet(content: String) {
        // Repeats the limits from createInputData. For a 35-character school name it passes 30 to
        // subStringMaxLengthWithoutEllipsis, then places the cursor at the end of the result.
        val maxLength = if(type==TYPE_USER_NAME||type==TYPE_USER_NAME_SAVE) 10 else 30
        mBinding.etInput.setText(content.subStringMaxLengthWithoutEllipsis(maxLength))
        mBinding.etInput.setSelection(content.subStringMaxLengthWithoutEllipsis(maxLength).length)
    }
}
