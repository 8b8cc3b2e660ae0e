/*
 * Asks the user to confirm moving from an origin class to a target class and sends the change
 * request. Both classes arrive as serializable intent extras from launch, and the screen closes at
 * once if either is missing. The request body is built once in initView from fields of both
 * classes. The changeError live data then reports the outcome: an empty message opens the result
 * screen and closes this one, and any other message is shown in a dialog with a consultation
 * option.
 */
package com.eldetia.user.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.entity.body.ChangeClassBody
import com.eldetia.common.entity.user.ClassModel
import com.eldetia.common.ext.clicks
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.shence.ScSdkStudyUtils
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityChangeClassesConfirmBinding
import com.eldetia.user.viewmodel.ChangeClassViewModel

class ChangeClassesConfirmActivity :
    BaseActivity<ChangeClassViewModel, ActivityChangeClassesConfirmBinding>() {

    companion object {
        private const val TARGET_CLASS = "target_class"
        private const val ORIGIN_CLASS = "origin_class"

        /**
         * Returns the same context it was given, after starting the screen.
         */
        fun launch(
            context: Context, targetClass: ClassModel,
            originClass: ClassModel
        ): Context {
            val intent = Intent(context, ChangeClassesConfirmActivity::class.java)
            intent.putExtra(TARGET_CLASS, targetClass)
            intent.putExtra(ORIGIN_CLASS, originClass)
            context.startActivity(intent)
            return context
        }
    }

    /**
     * The "as?" cast gives null if the extra is missing or is not a ClassModel, and initView
     * checks for that.
     */
    private val targetClass by lazy {
        intent.getSerializableExtra(TARGET_CLASS) as? ClassModel
    }
    private val originClass by lazy {
        intent.getSerializableExtra(ORIGIN_CLASS) as? ClassModel
    }

    override fun layoutId(): Int {
        return R.layout.activity_change_classes_confirm
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // After this check the "!!" uses below cannot fail, because each lazy value is read once
        // and then cached.
        if (targetClass == null || originClass == null) {
            finish()
            return
        }
        val config = originClass!!.teachType.configId
        val studentCourseId = originClass!!.studentCourseId
        val studentClassId = originClass!!.studentClassId
        val updateClassId = targetClass!!.id
        val originClassId = originClass!!.id
        val assistantClassId = targetClass!!.assistantClassId
        // Configuration, course and student-class ids come from the origin class, while the new
        // class id and assistant class id come from the target.
        val body = ChangeClassBody(
            configId = config,
            originClassId = originClassId,
            studentCourseId = studentCourseId,
            studentClassId = studentClassId,
            updateClassId = updateClassId,
            assistantClassId = assistantClassId
        )
        mBinding.ivBack.clicks { finish() }
        mBinding.targetClass.setClassInfo(targetClass!!)
        mBinding.originClass.setClassInfo(originClass!!)
        mBinding.confirmClass.clicks {
            viewModel.changeClass(body)
        }
        // Half alpha dims the origin class card next to the target card.
        mBinding.originClass.setContentAlpha(0.5f)
    }

    override val viewModel: ChangeClassViewModel by viewModels()
    override fun startObserver() {
        super.startObserver()
        // A null or empty message means the change succeeded, and any other text is the error to
        // show.
        viewModel.changeError.observe(this) {
            // Set before the result is checked, so it becomes true on failure as well as on
            // success.
            ChooseTargetClassActivity.changeResult = true
            if (it.isNullOrEmpty()) {
                ScSdkStudyUtils.updateTurnClass(originClass, targetClass)
                // Copies the origin's detailCourseId onto the cached target object itself before
                // passing it to the result screen.
                ChangeClassResultActivity.launch(this, targetClass!!.apply {
                    detailCourseId = originClass!!.detailCourseId
                })
                finish()
            } else {
                // Confirm closes this screen, while cancel opens consultation and leaves this
                // screen open.
                DialogUtil.showCustomDialog(this, it,
                    confirmStr = getString(R.string.button_ok),
                    cancelStr = getString(R.string.btn_go_consult),
                    confirmListener = {
                        finish()
                    },
                    cancelListener = {
                        KeFuActivity.launchConsultation(
                            this,
                            scSourceId = 7
                        )
                    })
            }
        }
    }

}
