/*
 * Shows a list of campuses near a chosen city, with a header row for the device location and a
 * drop-down filter for narrowing the list to selected campuses. Data loads in initData: it first
 * applies the city saved in the current preferences, then starts a GPS fix if location permission
 * is held, and fetches the filter options. Everything the screen shows comes from the view model's
 * LiveData (selectCity, items, haveCampus), which startObserver turns into UI changes. The
 * isAllowLocation flag is shared by the location, header-styling and click paths, and it decides
 * whether a header tap retries location or asks for GPS or permission.
 */
package com.eldetia.course.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.blankj.utilcode.util.ThreadUtils
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.binding.gone
import com.eldetia.common.binding.safeInflate
import com.eldetia.common.databinding.LayoutEmptyBinding
import com.eldetia.common.entity.common.CitySelectBean
import com.eldetia.common.ext.clearDrawable
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getCurrentPre
import com.eldetia.common.ext.getDrawableFromRes
import com.eldetia.common.ext.locationPermissionHint
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.initSatusBar
import com.eldetia.common.ext.isHaveLocationPermission
import com.eldetia.common.ext.logd
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.setDrawableEnd
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.LocationUtil
import com.eldetia.common.utils.PermissionPageUtils
import com.eldetia.common.view.dropdownmenu.listener.OnMenuClickListener
import com.eldetia.course.R
import com.eldetia.course.adapter.MenuNearCampusAdapter
import com.eldetia.course.adapter.MenuNearCityAdapter
import com.eldetia.course.adapter.NearByCampusAdapter
import com.eldetia.course.databinding.ActivityNearbyCampusBinding
import com.eldetia.course.databinding.IncludeOrtherCityBinding
import com.eldetia.course.databinding.ItemHeaderNearbyAddressBinding
import com.eldetia.course.databinding.MenuNearbyCampusBinding
import com.eldetia.course.viewmodel.NearbyCampusViewModel
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.PermissionUtils
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class NearbyCampusActivity :
    BaseActivity<NearbyCampusViewModel, ActivityNearbyCampusBinding>(),
    MenuNearCampusAdapter.SelectedChangedListener {
    /**
     * NewInstanceFactory creates the view model by reflection, so NearbyCampusViewModel must keep
     * a public no-argument constructor.
     */
    override val viewModel: NearbyCampusViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    companion object {
        /**
         * Request code for the system location-settings screen, matched in onActivityResult.
         */
        private const val RESULT_LOCATION = 2
    }

    override fun layoutId(): Int = R.layout.activity_nearby_campus

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the status bar is set up before the base class does its
        // own creation work.
        initSatusBar(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * Only the GPS provider is checked, so location counts as off when GPS is disabled even if
     * network location is available. The coordinates are passed to the view model as strings in
     * longitude-then-latitude order, and nothing is returned here. When GPS is off, the header is
     * reset to its unknown-address style.
     */
    private fun getLocationInfo(showLoading: Boolean) {
        val service = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            isAllowLocation = true
            LocationUtil.startLocation {
                viewModel.getCityByLocation(
                    it.longitude.toString(),
                    it.latitude.toString()
                )
            }
        } else {
            isAllowLocation = false
            updateAddress(null)
        }
    }

    private lateinit var mAdapter: NearByCampusAdapter

    /**
     * Inflated without a parent because the adapter attaches it as a header view.
     */
    private val mHeaderAddressView: ItemHeaderNearbyAddressBinding by lazy {
        DataBindingUtil.inflate(
            LayoutInflater.from(this),
            R.layout.item_header_nearby_address,
            null,
            false
        )
    }

    /**
     * Shown as a second header in place of list rows when the campus list is empty.
     */
    private val mHeaderEmptyView: LayoutEmptyBinding by lazy {
        DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.layout_empty, null, false)
    }

    private val leftAdapter: MenuNearCityAdapter by lazy {
        // A tap on a city in the left column scrolls the right column to the same position index,
        // so both lists must share one ordering.
        MenuNearCityAdapter { position -> mMenuBinding?.mDropRlvRight?.scrollToPosition(position) }
    }
    private val rightAdapter: MenuNearCampusAdapter by lazy { MenuNearCampusAdapter(this) }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mAdapter = NearByCampusAdapter()
        // The position indexes mAdapter.data directly.
        mAdapter.setOnItemClickListener { _, _, position ->
            logi { "open campus detail, city: ${viewModel.mCityId}" }
            CampusDetailActivity.start(
                context = this@NearbyCampusActivity,
                school = mAdapter.data[position],
                cityId = viewModel.mCityId
            )
        }
        mBinding.vm = viewModel
        val mRv = mBinding.rvCampus
        mRv.adapter = mAdapter
        // The address header sits at header index 0, so the empty-state header added later at
        // index 1 always appears below it.
        mAdapter.addHeaderView(mHeaderAddressView.root, 0)
        mHeaderAddressView.root.clicksWithThrottle {
            // With location already usable, a tap just retries the fix. Otherwise the checks run
            // in this order: GPS switch, then runtime permission, and the user is sent to
            // whichever one is missing.
            if (isAllowLocation) {
                getLocationInfo(true)
            } else {
                val isOpen =
                    (getSystemService(LOCATION_SERVICE) as LocationManager).isProviderEnabled(
                        LocationManager.GPS_PROVIDER
                    )
                if (isOpen) {
                    if (isHaveLocationPermission()) startLocation() else {
                        DialogUtil.showCustomDialog(
                            this,
                            getStringFromRes(R.string.data_open_permission),
                            locationPermissionHint,
                            { startLocationWithPermissionCheck() },
                            confirmStr = getStringFromRes(R.string.btn_permission_open),
                            cancelStr = getStringFromRes(R.string.btn_cancel), //取消文字
                            gravity = Gravity.START
                        )
                    }
                } else {
                    // Opens the system location settings; onActivityResult checks GPS again when
                    // the user comes back, whatever result code is returned.
                    startActivityForResult(
                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                        RESULT_LOCATION
                    )
                }
            }
        }

        val headerView = mBinding.mDropDownMenu
        // A single menu title, so the menu index used elsewhere is always 0.
        headerView.initMenu(arrayOf("地点筛选"), false)
        headerView.setOnMenuClickListener(object : OnMenuClickListener {
            override fun onMenuClickListener(context: Context, posClicked: Int) {
                // Taps are ignored until the view model has left-column data, so an empty panel is
                // never opened.
                if (viewModel.leftData.isNullOrEmpty()) return
                setDropList(context, posClicked)
            }
        })
        headerView.setOnDismiss {
            // After the panel closes, the label is highlighted only while a campus filter is
            // active; passing null restores the default color.
            headerView.setLabelColor(
                0,
                if (!viewModel.campusIds.isNullOrEmpty()) getColorFromRes(R.color.color_B86701) else null
            )
        }
    }

    override fun initData() {
        super.initData()
        // May be null when no city is stored, in which case updateItemsFromAddress does nothing.
        updateItemsFromAddress(getCurrentPre()?.completeCity?.buildSelectedCity())
        if (PermissionUtils.hasSelfPermissions(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            isAllowLocation = true
            getLocationInfo(false)
        } else {
            isAllowLocation = false
            updateAddress(null)
        }
        // Runs after updateItemsFromAddress, which may already have fetched the conditions if the
        // stored city differed from mCityId.
        viewModel.getCampusCondition()
    }


    override fun startObserver() {
        super.startObserver()
        viewModel.selectCity.observe(this) { bean ->
            updateAddress(bean)
            // If the located city matches the listed one, the list is refreshed in place.
            // Otherwise a prompt offers to switch cities; only its switch button changes the
            // listed city.
            if (viewModel.mCityId == bean.id) {
                updateItemsFromAddress(bean)
            } else {
                mBinding.otherCityLayout.safeInflate<IncludeOrtherCityBinding> { binding ->
                    binding?.let {
                        it.city = bean
                        it.changeCityClick = View.OnClickListener {
                            mBinding.otherCityLayout.gone()
                            updateItemsFromAddress(bean)
                        }
                        it.closeClick = View.OnClickListener { mBinding.otherCityLayout.gone() }
                        it.executePendingBindings()
                    }
                }
                // The prompt hides itself after 3000 ms, whether or not the user acted on it.
                ThreadUtils.runOnUiThreadDelayed({ mBinding.otherCityLayout.gone() }, 3000)
            }
        }
        viewModel.items.observe(this) {
            if (it.isNullOrEmpty()) {
                mAdapter.setNewInstance(null)
                with(mHeaderEmptyView) {
                    message.text = "暂无地点"
                    emptyImage.setImageResource(R.mipmap.icon_empty)
                    // Removing before adding keeps the empty view from being attached twice when
                    // empty results arrive several times in a row.
                    mAdapter.removeHeaderView(mHeaderEmptyView.root)
                    mAdapter.addHeaderView(mHeaderEmptyView.root, 1)
                }
            } else {
                mAdapter.removeHeaderView(mHeaderEmptyView.root)
                mAdapter.setNewInstance(it.toMutableList())
            }
        }
        viewModel.haveCampus.observe(this) {
            mBinding.mDropDownMenu.setMenuClickable(it, 0)
        }
    }

    /**
     * Built on the first menu open and reused afterwards, so the click handlers inside it are
     * attached only once.
     */
    var mMenuBinding: MenuNearbyCampusBinding? = null
    /**
     * The last confirmed selection. It stays null until the first confirm and survives reopening
     * the panel.
     */
    private var cacheSelectedMap: HashMap<String, String>? = null

    /**
     * 设置上方菜单
     */
    private fun setDropList(context: Context, posClicked: Int) {
        mMenuBinding ?: run {
            mMenuBinding = MenuNearbyCampusBinding.inflate(LayoutInflater.from(this), null, false)
            mMenuBinding?.apply {
                mDropRlvLeft.adapter = leftAdapter
                mDropRlvRight.adapter = rightAdapter
                resetBtn.clicksWithThrottle {
                    leftAdapter.reset()
                    rightAdapter.reset()
                    mDropRlvLeft.scrollToPosition(0)
                    mDropRlvRight.scrollToPosition(0)
                }
                confirmButton.clicksWithThrottle {
                    // The map is copied rather than shared, so later taps in the adapter do not
                    // change the confirmed selection until confirm is pressed again.
                    cacheSelectedMap ?: run {
                        cacheSelectedMap = hashMapOf()
                    }
                    cacheSelectedMap?.clear()
                    cacheSelectedMap?.putAll(rightAdapter.selectedMap)
                    viewModel.campusIds = rightAdapter.getSelectedCampusIds()
                    mBinding.mDropDownMenu.dismiss()
                    refreshList()
                }
            }
        }
        // Each time the panel opens, the last confirmed selection is restored, which discards
        // choices left unconfirmed when the panel was last dismissed.
        rightAdapter.apply { setSelectedMap(cacheSelectedMap) }
        leftAdapter.setNewInstance(viewModel.leftData)
        rightAdapter.setData(viewModel.rightData)
        // Syncs the left column's city highlights with the restored campus selection.
        selectedChanged()
        mMenuBinding?.apply {
            mDropRlvLeft.scrollToPosition(0)
            mDropRlvRight.scrollToPosition(0)
        }
        mBinding.mDropDownMenu.setDropWindow(mMenuBinding?.root!!)
    }

    /**
     * Called back by the right adapter whenever its selection changes, and also directly when the
     * panel opens.
     */
    override fun selectedChanged() {
        logd { "selectedChanged" }
        rightAdapter.notifyDataSetChanged()
        leftAdapter.selectedCityIds = rightAdapter.getSelectedCityIds()
    }

    /**
     * The city id is compared before it is overwritten. On a real city change, the old campus
     * filter is cleared and the conditions are reloaded for the new city. The list is refreshed
     * every time, even when the city is unchanged.
     */
    internal fun updateItemsFromAddress(it: CitySelectBean?) {
        if (it == null) return
        mBinding.tvCity.text = it.name
        if (viewModel.mCityId != it.id) {
            viewModel.campusIds = null
            viewModel.getCampusCondition()
        }
        viewModel.mCityId = it.id
        viewModel.longitude = it.lng
        viewModel.latitude = it.lat
        refreshList()
    }

    private fun updateAddress(it: CitySelectBean?) {
        mHeaderAddressView.apply {
            // A null bean shows a fixed placeholder instead of an address.
            locationTv.text = if (it == null) "未知" else it.address
            // There are two header styles: a neutral retry action when location is usable, and a
            // highlighted start-location action with a trailing arrow when it is not.
            if (isAllowLocation) {
                locationActionIv.setImageDrawable(getDrawableFromRes(R.drawable.ic_relocate))
                locationActionTv.setText(R.string.btn_location_retry)
                locationActionIv.setColorFilter(getColorFromRes(R.color.color_606266))
                locationActionTv.setTextColor(getColorFromRes(R.color.color_606266))
                locationActionTv.clearDrawable()
            } else {
                locationActionIv.setImageDrawable(getDrawableFromRes(R.mipmap.icon_location_action))
                locationActionIv.clearColorFilter()
                locationActionTv.setText(R.string.btn_start_location)
                locationActionTv.setTextColor(getColorFromRes(R.color.color_ff8600))
                locationActionTv.setDrawableEnd(getDrawableFromRes(R.drawable.icon_more_course))
            }
            executePendingBindings()
        }
    }

    /**
     * Uses the city, coordinates and campusIds currently held by the view model, so callers set
     * those before calling it.
     */
    private fun refreshList() {
        viewModel.getNearCampus()
    }

    /**
     * Set to true only once a fix is attempted with GPS on. Any code that sets it to false also
     * resets the header.
     */
    private var isAllowLocation = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RESULT_LOCATION) getLocationInfo(true)
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result on to the PermissionsDispatcher-generated handler, which calls
        // startLocation or locationPermissionNeverAsked as appropriate.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    @NeedsPermission(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    /**
     * Also called directly from the header click when permission is already held, bypassing the
     * generated check.
     */
    fun startLocation() {
        isAllowLocation = true
        getLocationInfo(true)
    }

    @OnNeverAskAgain(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    /**
     * Called when the user has permanently denied location, since the system will no longer show
     * the permission dialog.
     */
    fun locationPermissionNeverAsked() {
        PermissionPageUtils.jumpPermissionPage()
    }

}
