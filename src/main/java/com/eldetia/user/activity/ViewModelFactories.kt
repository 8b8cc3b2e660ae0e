package com.eldetia.user.activity

import androidx.lifecycle.ViewModelProvider

/**
 * The producer of the activities' view-model factory (their view models have a no-argument constructor).
 */
internal val viewModelFactory: () -> ViewModelProvider.Factory = { ViewModelProvider.NewInstanceFactory() }
