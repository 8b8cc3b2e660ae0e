package com.eldetia.course.dialogfragment

import com.eldetia.common.user.BabyInfo

/** A tap on a child that is not the current one makes it the current one. */
internal class ChangeBabyExchangeAction(private val baby: BabyInfo, private val fragment: ChangeBabyFragment) : () -> Unit {
    override fun invoke() {
        if (!baby.isChosenBaby()) fragment.viewModel.changeBaby(baby)
    }
}
