package com.eldetia.common.livedata

/**
 * The app's MutableLiveData, created without a value.
 */
class MutableLiveData<T> : androidx.lifecycle.MutableLiveData<T>()
