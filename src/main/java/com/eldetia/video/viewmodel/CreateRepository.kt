package com.eldetia.video.viewmodel

import com.eldetia.common.base.repository.BaseRepository
import com.eldetia.libvideo.base.BaseStudingViewModel

/**
 * Makes the view model's repository of type T through its no-argument constructor.
 */
inline fun <reified T : BaseRepository> BaseStudingViewModel.createRepository(): T =
    T::class.java.getDeclaredConstructor().newInstance()
