/*
 * A card view that inflates LayoutClassViewBinding into itself and fills it from a ClassModel.
 * setClassInfo does the main work: it sets the binding variable and the title, optionally adds
 * main and assistant TeacherView stubs, wires campus map navigation and the card click through
 * ARouter routes, and then flushes bindings. The other public methods adjust the card afterwards:
 * a bottom button stub, a difficulty label, and alpha or enabled state on the content views.
 * setChooseBtnText and setFollowStatus both target the same classBottomVs stub.
 */
package com.eldetia.user.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.forEach
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.eldetia.common.binding.gone
import com.eldetia.common.binding.safeInflate
import com.eldetia.common.entity.user.ClassModel
import com.eldetia.common.entity.user.LevelInfo
import com.eldetia.common.ext.clicks
import com.eldetia.common.view.IShowMapNavigation
import com.eldetia.user.databinding.LayoutClassViewBinding
import extension.visibleOrGone

class ClassCardView @JvmOverloads constructor(context: Context, attr: AttributeSet) :
    FrameLayout(context, attr) {
    /**
     * attachToRoot is true, so the layout becomes this FrameLayout's child as soon as the view is
     * constructed.
     */
    private val binding = LayoutClassViewBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    /**
     * By default, a card click opens the course plan with the model's courseId and its id as
     * classId. Teachers are shown and clickable, and the campus name opens map navigation.
     */
    fun setClassInfo(
        data: ClassModel,
        showTeacher: Boolean = true,
        courseDetailClick: (ClassModel) -> Unit = {
            ARouter.getInstance()
                .build("/module_study/couse_plan")
                .withString("courseId", it.courseId)
                .withString("classId", it.id)
                .navigation()
        },
        needNav:Boolean = true,
        teacherCanClick:Boolean = true
    ) {
        binding.apply {
            classModel = data
            tvCourseTitle.setTitle(data.title, *data.titleIcons)
            // When showTeacher is false, neither teacher stub is touched and each keeps its layout
            // state. Otherwise, a null majorTeacher hides majorVs.
            when {
                !showTeacher -> {
                }
                data.majorTeacher != null -> {
                    majorVs.safeInflate {
                        // majorTeacher is read again inside the block; if it is null at that
                        // point, the block yields null instead of a view.
                        data.majorTeacher?.let { teacherInfo ->
                            TeacherView(it.context, ConvertUtils.dp2px(16f)).also { v ->
                                v.setTeacherInfo(data.type, teacherInfo, canClick = teacherCanClick) { itemInfo ->
                                    ARouter.getInstance().build("/module_course/teacher_detail")
                                            .withString("KEY_ID", itemInfo.id)
                                            .navigation()
                                }
                            }
                        }
                    }
                }
                else -> {
                    majorVs.gone()
                }
            }

            // Same pattern for the assistant teacher, except 38dp is passed to TeacherView instead
            // of 16dp.
            if (showTeacher)
                when {
                    data.assistantTeacher != null -> {
                        assistantVs.safeInflate {
                            data.assistantTeacher?.let { teacherInfo ->
                                TeacherView(it.context, ConvertUtils.dp2px(38f)).also { v ->
                                    v.setTeacherInfo(data.type, teacherInfo ,canClick = teacherCanClick) { itemInfo ->
                                        ARouter.getInstance().build("/module_course/teacher_detail")
                                            .withString("KEY_ID", itemInfo.id)

                                            .navigation()
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                        assistantVs.gone()
                    }
                }
            // The route must resolve to an IShowMapNavigation or the cast throws. Missing campus
            // location or address values fall back to empty strings.
            if (needNav)
                tvSchool.clicks {
                    (ARouter.getInstance()
                        .build("/module_study/show_navigation")
                        .navigation() as IShowMapNavigation)
                        .showMapNavigation(
                            context, latitude = data.campus?.location?.lat ?: "",
                            longitude = data.campus?.location?.lon ?: "",
                            address = data.campus?.address ?: "",
                            view = this@ClassCardView
                        )
                }
            // The click hands courseDetailClick the same data object passed to this call.
            binding.container.setOnClickListener { courseDetailClick(data) }
            // Sets the top padding to 16dp. setLevel sets it to 20dp, so whichever of the two runs
            // last decides the final padding.
            container.setPadding(0, ConvertUtils.dp2px(16f), 0, 0)
            // Applies the classModel binding now instead of on the next frame, so bound views show
            // the data before this returns.
            executePendingBindings()
        }
    }

    fun setChooseBtnText(btnTxt: String, classModel: ClassModel?, click: OnClickListener) {
        binding.classBottomVs.safeInflate {
            BottomVs(it.context).apply {
                // Passes 2 and the button text, with the model's isFollow as the third argument;
                // that argument is 0 when the model or its flag is null.
                setValue(2, btnTxt,classModel?.isFollow ?: 0).setOnClickListener(click)
            }
        }
    }

    fun setFollowStatus(isFollow: Boolean,classModel: ClassModel, click: OnClickListener) {
        binding.classBottomVs.safeInflate {
            BottomVs(it.context).apply {
                // Sends an empty text, then the isFollow argument as 1 or 0, then the model's
                // stored isFollow defaulting to 0.
                setValue(2, "", if (isFollow) 1 else 0,classModel.isFollow ?: 0).setOnClickListener(click)
            }
        }
    }

    /**
     * Hides the label when level is null. The padding is set to 20dp in either case.
     */
    fun setLevel(level: LevelInfo?) {
        binding.tvLevel.visibleOrGone(level != null)
        binding.tvLevel.text = "难度：${level?.label}"
        binding.container.setPadding(0, ConvertUtils.dp2px(20f), 0, 0)
    }

    /**
     * Only contentRoot's direct children get the alpha; contentRoot's own alpha and deeper
     * descendants' own alpha values are left unchanged.
     */
    fun setContentAlpha(a: Float) {
        binding.contentRoot.forEach {
            it.alpha = a
        }
    }

    fun setEnable(enable: Boolean) {
        binding.contentRoot.vgEnable(enable)
    }

    /**
     * Recurses through nested groups and sets isEnabled only on leaf views; ViewGroups,
     * contentRoot included, keep their own enabled flag.
     */
    private fun ViewGroup.vgEnable(enable: Boolean) {
        forEach {
            if (it is ViewGroup) it.vgEnable(enable) else it.isEnabled = enable
        }
    }
}
