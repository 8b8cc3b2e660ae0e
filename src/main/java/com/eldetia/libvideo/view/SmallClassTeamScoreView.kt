package com.eldetia.libvideo.view

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.TextDelegate
import com.eldetia.libvideo.constants.LessonConstant

/**
 * The team PK page of the small-class answer card: an animation whose text layers "teamName" and
 * "teamScore" show the user's team and its score after answering.
 */
class SmallClassTeamScoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LottieAnimationView(context, attrs) {

    /** 战队答题后的总积分 */
    var teamScore: String? = null

    /**
     * Puts the team's name (from the lesson's group) and score into the animation's text
     * layers; call it before playAnimation.
     */
    fun converterTeamScore() {
        setTextDelegate(TextDelegate(this).apply {
            setText("teamName", LessonConstant.smallClassGroup?.myTeam?.teamName ?: "")
            setText("teamScore", teamScore ?: "0")
        })
    }
}
