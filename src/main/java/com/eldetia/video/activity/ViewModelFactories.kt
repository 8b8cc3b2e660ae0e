package com.eldetia.video.activity

import androidx.lifecycle.ViewModelProvider

/**
 * The factories of the video activities' view models, which all have a no-argument constructor.
 */
internal val vodViewModelFactory: ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()

internal val throwScreenViewModelFactory: ViewModelProvider.Factory = ViewModelProvider.NewInstanceFactory()
