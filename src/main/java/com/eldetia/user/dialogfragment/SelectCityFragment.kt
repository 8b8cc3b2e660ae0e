/*
 * Shows a bottom-sheet dialog for picking a province, then a city, then a district, in three lists
 * of which only one is visible at a time. The view model stores each province or city choice as a
 * Tuple3 of (item, chosen flag, adapter position). A tap stores the choice, clears the lists below
 * it and calls getAddressList with the item's levels and id. The observers in startObserve then
 * refresh the adapters and switch the visible list. Picking a district, or tapping an already
 * located address, sends an AddressSelectResult to addressListener and dismisses. Locating goes
 * through the permission dispatcher functions.
 */
package com.eldetia.user.dialogfragment

import android.Manifest
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.WindowManager
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import arrow.core.Tuple3
import com.eldetia.common.base.ui.BaseDialogFragment
import com.eldetia.common.entity.user.AddressData
import com.eldetia.common.entity.user.AddressSelectResult
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.isHaveLocationPermission
import com.eldetia.common.ext.locationPermissionHint
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.LocationUtil
import com.eldetia.common.utils.PermissionPageUtils
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.user.R
import com.eldetia.user.databinding.FragmentSelectCityBinding
import com.eldetia.user.databinding.ItemSelectAddressBinding
import com.eldetia.user.viewmodel.SelectCityViewModel
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain

/**
 * Description 选择行政区域
 */
class SelectCityFragment : BaseDialogFragment<SelectCityViewModel, FragmentSelectCityBinding>() {
    companion object {
        /**
         * The callback is kept in a field rather than in the arguments bundle.
         */
        fun getInstance(listener: (AddressSelectResult) -> Unit): SelectCityFragment =
                SelectCityFragment().apply { addressListener = listener }
    }

    override fun layoutId(): Int = R.layout.fragment_select_city

    override val viewModel: SelectCityViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }
    /**
     * Cleared in onDestroyView, so any invoke after that is skipped by the safe call.
     */
    var addressListener: ((AddressSelectResult) -> Unit)? = null

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.viewModel = viewModel
        with(mBinding) {
            rvProvince.adapter = provinceAdapter
            rvCity.adapter = cityAdapter
            rvDiscrict.adapter = districtAdapter
            showRecyclerView(0)
            /*是否显示定位地址*/
            this@SelectCityFragment.viewModel.isNeedShowLocationAddress.value = arguments?.getBoolean("KEY_IS_SELECT_CITY") ?: false
            // Header taps only switch the visible list and post a tab index to selectPosition.
            // They never clear choices, so going back to provinces keeps the city until a
            // different province is tapped.
            tvProvince.clicksWithThrottle {
                showRecyclerView(0)
                this@SelectCityFragment.viewModel.selectPosition.postValue(1)
            }

            tvCity.clicksWithThrottle {
                showRecyclerView(1)
                this@SelectCityFragment.viewModel.selectPosition.postValue(2)
            }
            // Shows the deepest list whose parent is chosen. For example, if a province is chosen
            // (b true) but the city was reset by a province change (b false), list 1, the city
            // list, is shown.
            tvSelect.clicksWithThrottle {
                showRecyclerView(
                        if (this@SelectCityFragment.viewModel.city.value?.b == true) 2
                        else if (this@SelectCityFragment.viewModel.province.value?.b == true) 1
                        else 0
                )
                this@SelectCityFragment.viewModel.selectPosition.postValue(0)
            }
            tvLocation.clicksWithThrottle {
                // When isLocation is true, the !! reads require locationAddress to be set. The
                // district id is null because only the province and city come from location.
                if (this@SelectCityFragment.viewModel.isLocation.value == true) {
                    addressListener?.invoke(
                            AddressSelectResult(
                                    false,
                                    this@SelectCityFragment.viewModel.locationAddress.value!!.province.id,
                                    this@SelectCityFragment.viewModel.locationAddress.value!!.city.id,
                                    null,
                                    this@SelectCityFragment.viewModel.locationAddress.value!!.city.name,
                                    this@SelectCityFragment.viewModel.locationAddress.value!!.city.areaCode
                            )
                    )
                    dismiss()
                } else {
                    // Without permission, an explanation dialog is shown first, and the request is
                    // made only from its positive button through the dispatcher.
                    if (isHaveLocationPermission()) {
                        startLoaction()
                    } else {
                        DialogUtil.showCustomDialog(
                                context = requireContext(),
                                titleStr = getStringFromRes(R.string.data_open_permission),
                                contentStr = locationPermissionHint,
                                confirmListener = { startLoactionWithPermissionCheck() },
                                confirmStr = getStringFromRes(R.string.btn_permission_open),
                                cancelStr = getStringFromRes(R.string.btn_cancel),
                                gravity = Gravity.START,
                        )
                    }
                }

            }
        }
    }

    /**
     * Each observer first rebuilds its adapter, then decides which list to show.
     */
    override fun startObserve() {
        super.startObserve()
        viewModel.provinceList.observe(this) {
            provinceAdapter.forceUpdate()
            showRecyclerView(0)
        }
        viewModel.cityList.observe(this) {
            cityAdapter.forceUpdate()
            when {
                // A one-item city list is chosen automatically at position 0, so the user moves
                // straight on to districts. An empty list, as posted on a province change, shows
                // the empty city list.
                it.size == 1 -> selectCity(it[0], 0)
                else -> showRecyclerView(1)
            }
        }
        // Also fires for the empty list that selectCity sets, so the district list appears at
        // once and fills when loading finishes.
        viewModel.districtList.observe(this) {
            districtAdapter.forceUpdate()
            showRecyclerView(2)
        }
    }

    /**
     * Shared by the city row tap and the one-city shortcut. It clears districts so that stale
     * districts from the previous city never stay visible.
     */
    private fun selectCity(data: AddressData, position: Int) {
        // Must run before city.value is replaced, because c still holds the previously chosen row
        // that needs its highlight redrawn.
        refreshCity(position, viewModel.city.value?.c)
        viewModel.selectPosition.postValue(0)
        viewModel.city.value = Tuple3(
            data,
            true,
            position
        )
        viewModel.districtList.value = emptyList()
        viewModel.getAddressList(data.levels, data.id)
    }

    /**
     * Rows are keyed by id. A row is highlighted when its id matches the stored province.
     */
    private val provinceAdapter =
        BaseAdapter<AddressData, ItemSelectAddressBinding>(
                R.layout.item_select_address,
                { viewModel.provinceList.value ?: emptyList() },
                { it.id },
                { data, binding, position ->
                    with(binding) {
                        this.data = data
                        isSelected = data.id == viewModel.province.value?.a?.id
                        root.clicksWithThrottle {
                            // Re-tapping the chosen province only shows the city list and does not
                            // reload it.
                            if (data.id != viewModel.province.value?.a?.id) {
                                refreshProvince(position, viewModel.province.value?.c)
                                viewModel.selectPosition.postValue(1)
                                viewModel.province.value = Tuple3(
                                        data,
                                        true,
                                        position
                                )
                                viewModel.districtList.value = arrayListOf()
                                viewModel.cityList.value = arrayListOf()
                                // Resets the city to an empty AddressData with b false and c -1.
                                // The city highlight and the tvSelect logic then treat no city as
                                // chosen.
                                viewModel.city.value = Tuple3(AddressData(), false, -1)
                                viewModel.getAddressList(data.levels, data.id)
                            } else {
                                showRecyclerView(1)
                            }
                        }

                    }
                })

    /**
     * Same pattern as the province list; a new choice goes through selectCity.
     */
    private val cityAdapter =
        BaseAdapter<AddressData, ItemSelectAddressBinding>(
                R.layout.item_select_address,
                { viewModel.cityList.value ?: emptyList() },
                { it.id },
                { data, binding, position ->
                    with(binding) {
                        this.data = data
                        isSelected = data.id == viewModel.city.value?.a?.id
                        root.clicksWithThrottle {
                            // Re-tapping the chosen city only shows the district list.
                            if (data.id != viewModel.city.value?.a?.id) {
                                selectCity(data, position)
                            } else {
                                showRecyclerView(2)
                            }
                        }
                    }
                })

    private val districtAdapter =
        BaseAdapter<AddressData, ItemSelectAddressBinding>(
                R.layout.item_select_address,
                { viewModel.districtList.value ?: emptyList() },
                { it.id },
                { data, binding, _ ->
                    with(binding) {
                        this.data = data
                        // Never highlighted, because picking a district ends the dialog.
                        isSelected = false
                        root.clicksWithThrottle {
                            // The !! reads require both a province and a city to be stored, which
                            // the tap order guarantees before any district list is filled. The
                            // name joins the city and district names, and a null area code becomes
                            // an empty string.
                            addressListener?.invoke(
                                    AddressSelectResult(
                                            false,
                                            viewModel.province.value!!.a.id,
                                            viewModel.city.value!!.a.id,
                                            data.id,
                                            viewModel.city.value!!.a.name + data.name, viewModel.city.value!!.a.areaCode ?: ""
                                    )
                            )
                            dismiss()
                        }
                    }

                })

    /**
     * Sizes the window in onStart because the dialog's window exists by then.
     */
    override fun onStart() {
        super.onStart()
        dialog?.run {
            /*设置窗口话*/
            window?.apply {
                setBackgroundDrawableResource(R.color.color_00000000)
                setWindowAnimations(R.style.DialogAnimatorBottomStyle)
                setCanceledOnTouchOutside(true)
                val displayMetrics = DisplayMetrics()
                val windowManager = requireActivity().windowManager
                windowManager?.defaultDisplay?.getMetrics(displayMetrics)
                val layoutParams = attributes
                // Full width and pinned to the bottom. The height is the screen height minus
                // dp_120: if dp_120 resolves to 360 px on a 2000 px screen, the sheet is 1640 px
                // tall.
                layoutParams.gravity = Gravity.BOTTOM
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams.height =
                    ScreenUtils.getScreenHeight() - getDimensFromRes(R.dimen.dp_120)
                attributes = layoutParams
            }
        }
    }

    /**
     * Notifies the new row and the previous one so both redraw their highlight. A null
     * lastPosition means nothing was chosen before.
     */
    private fun refreshProvince(position: Int, lastPosition: Int?) {
        provinceAdapter.notifyItemChanged(position)
        lastPosition?.let { provinceAdapter.notifyItemChanged(it) }
    }

    private fun refreshCity(position: Int, lastPosition: Int?) {
        cityAdapter.notifyItemChanged(position)
        lastPosition?.let { cityAdapter.notifyItemChanged(it) }
    }

    /**
     * Index 0, 1 and 2 select the province, city and district lists. Any other value hides all
     * three.
     */
    private fun showRecyclerView(position: Int) {
        with(mBinding) {
            rvProvince.isVisible = position == 0
            rvCity.isVisible = position == 1
            rvDiscrict.isVisible = position == 2
        }
    }

    override fun onDestroyView() {
        // Dropped before the view goes away, so later callbacks do not reach the caller.
        addressListener = null
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to the dispatcher's two-argument overload, which matches the request
        // code.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    // 申请定位权限
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    fun startLoaction() {
        LocationUtil.startLocation {
            // The coordinates are sent as "longitude,latitude", with longitude first.
            viewModel.getLocation("${it.longitude},${it.latitude}")
        }
    }

    // 权限被永久拒绝会调用
    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    fun locationPermisionNeverAsked() {
        // Reached when the request is denied and no rationale may be shown, so the user can only
        // grant the permission in the system settings.
        PermissionPageUtils.jumpPermissionPage()
    }
}
