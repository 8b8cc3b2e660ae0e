package com.eldetia.common.utils.pay.base

/**
 * What a payment reports: success, failure (with why), cancel, and the end of either.
 */
interface BasePayObserver {
    fun onSuccess()
    fun onFailed(message: String)
    fun onCancel()
    fun onComplete()
}
