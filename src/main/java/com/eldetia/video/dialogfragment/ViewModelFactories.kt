package com.eldetia.video.dialogfragment

import androidx.lifecycle.ViewModelProvider

/**
 * The factories of the dialogs' view models, which all have a no-argument constructor.
 */
internal val viewModelFactory: ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()

internal val smallClassPkResultViewModelFactory: ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()

internal val redPacketViewModelFactory: ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()
