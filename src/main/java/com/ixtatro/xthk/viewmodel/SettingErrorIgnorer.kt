/*
 * Drops a failed setting request's ResponseThrowable without handling it.
 */
package com.ixtatro.xthk.viewmodel

import com.eldetia.mvvmarch.network.ResponseThrowable

// 设置请求失败时忽略
object SettingErrorIgnorer : Function1<ResponseThrowable, Unit> {
    override fun invoke(it: ResponseThrowable) {}
}
