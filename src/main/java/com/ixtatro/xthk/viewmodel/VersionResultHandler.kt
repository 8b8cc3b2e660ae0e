/*
 * Logs a version-check result, publishes a non-null bean, then posts canOpenUniApp unless a forced
 * update is pending.
 */
package com.ixtatro.xthk.viewmodel

import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.entity.common.VersionBean
import com.eldetia.common.ext.logi

// 接收版本检查结果并决定后续流程（有新版强制更新/可直接进入）
class VersionResultHandler(
    private val isMain: Boolean,
    private val viewModel: MainViewModel
) : Function1<VersionBean?, Unit> {
    override fun invoke(it: VersionBean?) {
        logi(VersionLogMessage(it))
        if (it != null) {
            // Main mode posts only to the EVENT_BACK_TO_FOREGROUND_DATA bus; otherwise versionData
            // is set directly, which LiveData allows only on the main thread.
            if (isMain) {
                LiveEventBus.get("EVENT_BACK_TO_FOREGROUND_DATA").post(it)
            } else {
                viewModel.versionData.value = it
            }
            // Only a new version with is_force "1" withholds the signal; a new version with
            // is_force "0" still posts it.
            if (it.isHaveNew()) {
                if (it.is_force != "1") {
                    viewModel.canOpenUniApp.postValue(Unit)
                }
            } else {
                viewModel.canOpenUniApp.postValue(Unit)
            }
        } else {
            // A null result skips publishing but still posts canOpenUniApp.
            viewModel.canOpenUniApp.postValue(Unit)
        }
    }
}
