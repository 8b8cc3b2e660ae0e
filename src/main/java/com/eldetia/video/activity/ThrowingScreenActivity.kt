/*
 * Discovers cast receivers through LelinkHelper, lists them, and returns to the caller once
 * playback starts on one. initView reads the URL extra and starts browsing. startObserver maps
 * helper events onto the loading, refresh and empty flags and onto the device list that drives the
 * adapter. isStart records whether a STARTPLAY event arrived; onBackPressed and finish check it
 * together with the connected device. EVENT_ENABLE_PLAY is posted false on resume and true on
 * finish unless casting is active.
 */
package com.eldetia.video.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import androidx.lifecycle.lifecycleScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.base.viewmodel.EmptyViewModel
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.toast
import com.eldetia.common.livedata.MutableLiveData
import com.eldetia.common.utils.LogUploadManager
import com.eldetia.libvideo.adapter.BaseAdapter
import com.eldetia.libvideo.utils.throwingscreen.LelinkEvent
import com.eldetia.libvideo.utils.throwingscreen.LelinkHelper
import com.eldetia.video.R
import com.eldetia.video.databinding.ActivityThrowingScreenBinding
import com.eldetia.video.databinding.ItemThrowingScreenBinding
import kotlinx.coroutines.Job
import org.cybergarage.upnp.Device

class ThrowingScreenActivity : BaseActivity<EmptyViewModel, ActivityThrowingScreenBinding>() {

    var url: String? = null

    private val viewModelDelegate = lazy(ThrowingScreenViewModelInit)

    override fun layoutId(): Int {
        return R.layout.activity_throwing_screen
    }

    override val viewModel: EmptyViewModel get() {
        return viewModelDelegate.value
    }

    val datas = com.eldetia.common.livedata.MutableLiveData<List<Device>>()

    /**
     * A row is marked connected only when its udn matches the connected device's ignoring case and
     * its friendlyName matches exactly. A null connected device never matches.
     */
    val mAdapter =
        BaseAdapter(R.layout.item_throwing_screen, { datas.value ?: emptyList() }, DeviceKeySelector, { data: Device, binding: ItemThrowingScreenBinding, _ ->
            binding.isConnect =
                (data.udn.equals(LelinkHelper.getInstance().connectedDevice?.udn, true) && (data.friendlyName == LelinkHelper.getInstance().connectedDevice?.friendlyName))
            binding.name = data.friendlyName

            binding.root clicksWithThrottle DeviceClickAction(binding, data, this)
        })

    /**
     * Timer job started by refreshInfos and cancelled when a browse returns a non-empty device
     * list.
     */
    private var job: Job? = null


    override fun initView(savedInstanceState: Bundle?) {
        mBinding.activity = this
        intent.extras?.apply {
            url = getString("KEY_URL")
        }
        // The helper is initialised before the first browse. Setting isLoading to true shows the
        // loading spinner until a browse result arrives.
        LelinkHelper.getInstance().init()
        LelinkHelper.getInstance().startBrowse(lifecycleScope)
        isLoading.postValue(true)
        LogUploadManager.getInstance().writeEvent("CLICK_THROWING_SCREEN")
    }


    override fun startObserver() {
        super.startObserver()

        LelinkHelper.getInstance().registerEvent {
            // Events are handled on the UI thread, where the direct flag writes and adapter
            // refreshes happen.
            runOnUiThread {
                if (it is LelinkEvent.BrowseFaild) {
                    isEmpty.postValue(true)
                    isLoading.postValue(false)
                    isRefresh.value = false
                } else if (it is LelinkEvent.BrowseSuccess) {
                    logi { "LelinkEvent.BrowseSuccess:${it.infos}" }
                    isLoading.postValue(false)
                    isRefresh.value = false
                    isEmpty.postValue(it.infos.isEmpty())
                    // An empty result stops here, so the timer job stays alive and the previous
                    // device list is kept.
                    if (it.infos.isEmpty()) return@runOnUiThread
                    job?.cancel()
                    job = null
                    datas.postValue(it.infos)
                } else if (it is LelinkEvent.ConnectFaild) {
                    toast(ConnectFailMessage)
                } else if (it is LelinkEvent.STARTPLAY) {
                    runOnUiThread { mAdapter.forceUpdate() }
                    // isStart is set before onBackPressed so that the result carries the device
                    // name and finish leaves playback disabled.
                    isStart = true
                    onBackPressed()
                } else if (it is LelinkEvent.STOPPLAY) {
                    isStart = false
                }
            }
        }
        datas.observe(this) { mAdapter.forceUpdate() }
        isLoading.observe(this) {
            if (it) startAnimation(mBinding.mIvLoading) else mBinding.mIvLoading.clearAnimation()
        }
        isRefresh.observe(this) {
            if (it) startAnimation(mBinding.mIvRefreshing) else mBinding.mIvRefreshing.clearAnimation()
        }
    }

    /**
     * True from a STARTPLAY event until a STOPPLAY event.
     */
    private var isStart = false
    override fun onResume() {
        super.onResume()
        // Playback is disabled while this screen is in front. finish re-enables it unless casting
        // has started.
        LiveEventBus.get<Boolean>("EVENT_ENABLE_PLAY").post(false)
    }

    val isEmpty = MutableLiveData<Boolean>()

    val isLoading = MutableLiveData<Boolean>()

    val isRefresh = MutableLiveData<Boolean>()

    private fun startAnimation(v: View) {
        RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 1000
            repeatMode = Animation.RESTART
            repeatCount = Animation.INFINITE
        }.let(v::startAnimation)
    }

    fun refreshInfos() {
        // Ignores the request while an initial load or a refresh is still running, so browses
        // started here never overlap.
        if (isLoading.value == true || isRefresh.value == true) return
        isRefresh.value = true
        LelinkHelper.getInstance().startBrowse(lifecycleScope)
        // If no non-empty device list arrives before the timer fires, the refresh spinner stops
        // and the empty state is shown.
        job = startTimer(60000) {
            isRefresh.value = false
            isEmpty.postValue(true)
        }
    }


    override fun onBackPressed() {
        val device = LelinkHelper.getInstance().connectedDevice
        // RESULT_OK with KEY_TITLE is returned only when a device is connected and playback has
        // started. Otherwise the activity finishes with no result set.
        if (device != null && isStart) {
            intent.putExtra("KEY_TITLE", device.friendlyName)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    override fun finish() {
        // Re-enables playback in the caller unless a device is connected and casting has started.
        if (LelinkHelper.getInstance().connectedDevice == null || !isStart) LiveEventBus.get<Boolean>("EVENT_ENABLE_PLAY").post(true)
        super.finish()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the helper singleton after the base teardown.
        LelinkHelper.getInstance().destroy()
    }
}
