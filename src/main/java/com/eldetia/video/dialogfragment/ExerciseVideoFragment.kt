package com.eldetia.video.dialogfragment

import androidx.fragment.app.DialogFragment

/**
 * 练习中的视频弹窗，随H5互动页关闭
 */
class ExerciseVideoFragment : DialogFragment()
