/*
 * Shows a city picker with a located-city chip, a grid of hot cities, an index of tags and a
 * scrollable full city list, all fed by SelectCityViewModel LiveData. initData reads the intent
 * extras and calls viewModel.getData. The observers in startObserver then refresh the adapters and
 * record where the full list starts inside the scroll view. Scrolling maps the scroll offset to a
 * city row to highlight its tag, and tapping a tag uses the same row height to scroll back. Every
 * selection path ends in onCitySelected, which posts the city on LiveEventBus and finishes, and
 * location flows from the GPS check through the permission check and LocationUtil to
 * viewModel.getCityByLocation.
 */
package com.eldetia.course.activity

import android.Manifest
import android.content.Intent
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.View

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.eldetia.common.BaseApp.Companion.LOCAL_CITY
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.binding.bindRadiusDrawable
import com.eldetia.common.binding.bindRoundStrokeDrawable
import com.eldetia.common.binding.isFakeBoldText
import com.eldetia.common.databinding.ItemGradeBinding
import com.eldetia.common.entity.common.CityPreResponse
import com.eldetia.common.entity.common.FilterBean
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getColorFromRes
import com.eldetia.common.ext.getDimensFromRes
import com.eldetia.common.ext.getDrawableFromRes
import com.eldetia.common.ext.locationPermissionHint
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.isHaveLocationPermission
import com.eldetia.common.ext.logi
import com.eldetia.common.recyclerview.BaseAdapter
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.LocationUtil
import com.eldetia.common.utils.PermissionPageUtils
import com.eldetia.common.utils.shence.ScXthkUtil
import com.eldetia.course.R
import com.eldetia.course.adapter.CityAdapter
import com.eldetia.course.databinding.ActivitySelectCityBinding
import com.eldetia.course.databinding.ItemAlphabetTagBinding
import com.eldetia.course.viewmodel.SelectCityViewModel

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.PermissionUtils
import permissions.dispatcher.RuntimePermissions

import top.defaults.drawabletoolbox.DrawableBuilder

@RuntimePermissions
class SelectCityActivity : BaseActivity<SelectCityViewModel, ActivitySelectCityBinding>() {

    override val viewModel: SelectCityViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    override fun layoutId(): Int {
        return R.layout.activity_select_city
    }


    /**
     * Pixel offset of rvCity inside svCity's content, measured after hot cities render; while it
     * is 0 the range 0 until 0 is empty, so every scrollY is treated as inside the city list.
     */
    var mRvCityY = 0
    /**
     * Fixed height of one city row, used both to turn scrollY into a row index and to turn a tag's
     * row index back into a scroll offset, so it must equal the real row height or the two drift
     * apart.
     */
    private val mItemHeight = getDimensFromRes(R.dimen.dp_40)
    /**
     * Currently highlighted tag; starts on the hot-section tag, and tagAdapter compares each tag
     * to it when binding.
     */
    var mTagStr = "热门"
    /**
     * Taken from the KEY_BOOLEAN extra; when true, onCitySelected asks for confirmation before
     * returning the city.
     */
    var mIsNeedConfirm = false

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.vm = viewModel
        mBinding.tvLocation.clicks { // 定位
            ScXthkUtil.clickLocCity(LOCAL_CITY?.name ?: "")
            val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager // GPS_PROVIDER
            // A disabled GPS provider is checked first, so the permission branch is reached only
            // when GPS is on.
            val gpsIsOpen = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
            if (gpsIsOpen) {
                if (isHaveLocationPermission()) {
                    startLocation()
                } else {
                    // Without permission, the dialog's confirm button calls
                    // locationPermissionNeverAsked, which opens the system permission page instead
                    // of making a runtime request.
                    DialogUtil.showCustomDialog(
                        this@SelectCityActivity, getStringFromRes(R.string.data_open_permission), locationPermissionHint,
                        { locationPermissionNeverAsked() }, null, getStringFromRes(R.string.btn_permission_open), getStringFromRes(R.string.btn_cancel),
                        gravity = Gravity.START
                    )
                }
            } else {
                // GPS is off, so the confirm button sends the user to the system location
                // settings.
                DialogUtil.showCustomDialog(
                    this@SelectCityActivity, getString(R.string.data_location_service_title), getString(R.string.data_location_service_desc),
                    { startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) }, null, getString(R.string.btn_know), null
                )
            }
        }
        // Reads the shared LOCAL_CITY; a null or empty name shows the unknown placeholder in place
        // of the city chip.
        if (LOCAL_CITY?.name.isNullOrEmpty()) {
            mBinding.tvUnknown.visibility = View.VISIBLE
            mBinding.tvCity.visibility = View.INVISIBLE
        } else {
            mBinding.tvUnknown.visibility = View.INVISIBLE
            mBinding.tvCity.visibility = View.VISIBLE
            mBinding.tvCity.text = LOCAL_CITY?.name
        }

        mBinding.tvCity.background = DrawableBuilder()
            .rectangle()
            .cornerRadius(getDimensFromRes(R.dimen.dp_16))
            .solidColor(getColorFromRes(R.color.color_f8f9fb))
            .build()
        mBinding.tvCity.clicksWithThrottle {
            // Converts LOCAL_CITY to a CityPreResponse; nothing happens when no city has been
            // stored.
            if (LOCAL_CITY != null) {// 同步定位到的数据
                onCitySelected(CityPreResponse(LOCAL_CITY!!.id, LOCAL_CITY!!.name, null, LOCAL_CITY!!.areaCode, LOCAL_CITY!!.provinceId))
            }
        }

        mBinding.rvHot.layoutManager = GridLayoutManager(this, 3)
        mBinding.rvHot.adapter = hotAdapter
        mBinding.rvTag.layoutManager = LinearLayoutManager(this)
        mBinding.rvTag.adapter = tagAdapter
        // Nested scrolling is off so that svCity does all the scrolling and its scrollY alone
        // drives tag tracking.
        mBinding.rvCity.isNestedScrollingEnabled = false
        mBinding.rvCity.layoutManager = LinearLayoutManager(this)
        mBinding.svCity.setOnScrollChangeListener { _: View?, _: Int, scrollY: Int, _: Int, _: Int ->
            logi { "scrollY:$scrollY" }
            if (scrollY in 0 until mRvCityY) {
                mTagStr = "热门"
                tagAdapter.notifyDataSetChanged()
            } else {
                // Example: mRvCityY 600, mItemHeight 120 px and scrollY 900 give index (900 - 600)
                // / 120 = 2, so the tag of cityList[2] is checked.
                val index = (scrollY - mRvCityY) / mItemHeight
                logi { "index:$index" }
                if (viewModel.cityList.value.isNullOrEmpty()) {
                    return@setOnScrollChangeListener
                }
                // Updates only while the list has more than index + 1 rows; a null, empty or
                // unchanged tag in field a skips the redraw.
                if (viewModel.cityList.value!!.size > index + 1) {
                    val tag = viewModel.cityList.value!![index].a
                    if (tag.isNullOrEmpty() || tag == mTagStr) {
                        return@setOnScrollChangeListener
                    }
                    if (tag.isNotEmpty() && tag != mTagStr) {
                        mTagStr = tag
                        tagAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        // A missing extra or intent defaults to no confirmation.
        mIsNeedConfirm = intent?.extras?.getBoolean("KEY_BOOLEAN")?:false
        viewModel.selectedId = intent?.extras?.getString("KEY_ID")
        // The loading dialog stays up until hideLoading emits.
        showLoading(getStringFromRes(R.string.data_loading))
        viewModel.getData()
    }

    override fun startObserver() {
        super.startObserver()
        viewModel.hideLoading.observe(this) {
            dismissLoading()
        }
        viewModel.hotCity.observe(this) {
            hotAdapter.forceUpdate()
            // post waits for layout, so rvCity.y reflects the hot grid's new height; this runs
            // again on every hotCity change, including the reassignment after a hot-city click.
            mBinding.rvCity.post {
                mRvCityY = mBinding.rvCity.y.toInt()
                logi { "mRvCityY:$mRvCityY" }
            }
        }
        viewModel.cityList.observe(this) {
            // The adapter is built and given the list only on the first emission; later emissions
            // only call notifyDataSetChanged and do not reassign data.
            if (cityAdapter == null) {
                cityAdapter = CityAdapter({ cityBean ->
                    onCitySelected(CityPreResponse(cityBean.id, cityBean.label, null, cityBean.areaCode, cityBean.provinceId))
                })
                mBinding.rvCity.adapter = cityAdapter
                if (cityAdapter != null) {
                    cityAdapter!!.data = it
                }
            }
            cityAdapter?.notifyDataSetChanged()
        }
        viewModel.tagList.observe(this) {
            tagAdapter.forceUpdate()
        }
        // Shows the located city's name and switches the button label to relocate.
        viewModel.locationCity.observe(this) {
            mBinding.tvCity.text = it.name
            mBinding.tvUnknown.visibility = View.INVISIBLE
            mBinding.tvCity.visibility = View.VISIBLE
            mBinding.tvLocation.text = "重新定位"
        }
    }

    /**
     * Stays null until the first cityList emission creates it.
     */
    var cityAdapter: CityAdapter? = null
    /**
     * Index tags: the data lambda reads viewModel.tagList on demand, and the binder highlights the
     * tag equal to mTagStr.
     */
    private val tagAdapter: BaseAdapter<String, ItemAlphabetTagBinding> =
        BaseAdapter(R.layout.item_alphabet_tag, { viewModel.tagList.value }, { it }, { data: String, listItemBinding: ItemAlphabetTagBinding, _: Int ->
            listItemBinding.tvAlphabetWord.text = data
            listItemBinding.viewBg.visibility = if (data == mTagStr) View.VISIBLE else View.GONE
            val params = listItemBinding.viewBg.layoutParams as ConstraintLayout.LayoutParams
            // The hot-section tag gets a wider background (dp_32) than other tags (dp_18).
            params.width = if (data == "热门") getDimensFromRes(R.dimen.dp_32) else getDimensFromRes(R.dimen.dp_18)
            listItemBinding.viewBg.layoutParams = params
            listItemBinding.viewBg.background = DrawableBuilder()
                .rectangle()
                .cornerRadius(getDimensFromRes(R.dimen.dp_9))
                .solidColor(getColorFromRes(R.color.color_ffd700))
                .build()
            listItemBinding.tvAlphabetWord.setTextColor(getColorFromRes(if (data == mTagStr) R.color.color_2b2f36 else R.color.color_adb1b9))
            listItemBinding.tvAlphabetWord.clicks {// 点击了某一个标签
                mTagStr = data
                tagAdapter.notifyDataSetChanged()
                // Example: the tag first appears at row 3, with mRvCityY 600 and mItemHeight 120,
                // so the view scrolls to 600 + 360 = 960; a tag with no city row, such as the hot
                // tag, scrolls to the top.
                val index = viewModel.cityList.value?.indexOfFirst { it.a == data } ?: -1
                mBinding.svCity.scrollTo(0, if (index >= 0) mRvCityY + mItemHeight * index else 0)
            }
        }
    )

    /**
     * Hot-city grid; each cell's style follows FilterBean.isSelected: bold orange with a stroke
     * when selected, plain grey fill otherwise.
     */
    private val hotAdapter: BaseAdapter<FilterBean, ItemGradeBinding> =
        BaseAdapter(R.layout.item_grade, { viewModel.hotCity.value }, { it.title }, { data: FilterBean, listItemBinding: ItemGradeBinding, index: Int ->
            listItemBinding.tvGrade.layoutParams = (listItemBinding.tvGrade.layoutParams as RecyclerView.LayoutParams).apply {
                marginEnd = getDimensFromRes(R.dimen.dp_6)
                marginStart = getDimensFromRes(R.dimen.dp_6)
            }
            listItemBinding.tvGrade.text = data.title
            if (data.isSelected) {
                listItemBinding.tvGrade.isFakeBoldText(true)
                listItemBinding.tvGrade.setTextColor(getColorFromRes(com.eldetia.common.R.color.color_ff8600))
                listItemBinding.tvGrade.bindRoundStrokeDrawable(R.dimen.dp_16, R.color.color_fff9f2, R.color.color_ff8600, getDimensFromRes(com.eldetia.common.R.dimen.dp_0_5))
            } else {
                listItemBinding.tvGrade.isFakeBoldText(false)
                listItemBinding.tvGrade.setTextColor(getColorFromRes(R.color.color_2b2f36))
                listItemBinding.tvGrade.bindRadiusDrawable(R.dimen.dp_16, R.color.color_f8f9fb)
            }
            listItemBinding.tvGrade.clicksWithThrottle {
                // Leaves only the tapped position selected, so duplicate titles still highlight a
                // single cell.
                viewModel.hotCity.value!!.forEachIndexed { index1, filterBean -> filterBean.isSelected = index1 == index }
                // Reassigning the same value makes LiveData notify observers, which rebinds the
                // grid through hotAdapter.forceUpdate.
                viewModel.hotCity.value = viewModel.hotCity.value // 刷新
                // The 150 ms delay lets the new selection redraw before onCitySelected may finish
                // the activity.
                listItemBinding.tvGrade.postDelayed({
                    onCitySelected(CityPreResponse(data.id ?: "", data.title, null, data.area_code, data.province_id))
                }, 150)

            }
        }
    )

    /**
     * Single exit for every selection path; the result is posted on the EVENT_SELECT_CITY channel,
     * and the activity finishes right after.
     */
    fun onCitySelected(data: CityPreResponse) {
        if (mIsNeedConfirm) {
            // With confirmation on, posting and finishing happen only in the dialog's confirm
            // callback; dismissing the dialog keeps the activity open.
            DialogUtil.showCustomDialog(
                this@SelectCityActivity, null, getString(R.string.data_add_city, data.label),
                {
                    LiveEventBus.get<CityPreResponse>("EVENT_SELECT_CITY").post(data)
                    finish()
                }
            )
        } else {
            LiveEventBus.get<CityPreResponse>("EVENT_SELECT_CITY").post(data)
            finish()
        }
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    fun startLocation() {
        // Passes longitude before latitude, both as strings, to the city lookup whose result
        // arrives through locationCity.
        LocationUtil.startLocation { location: Location ->
            viewModel.getCityByLocation(location.longitude.toString(), location.latitude.toString())
        }
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    fun locationPermissionNeverAsked() {
        // Used both as the never-ask-again callback and as the confirm action of the permission
        // dialog in initView.
        PermissionPageUtils.jumpPermissionPage()
    }

    /**
     * Runs on every resume, so the button reflects permission granted or revoked in system
     * settings while the activity was hidden.
     */
    override fun onResume() {
        super.onResume()
        if (PermissionUtils.hasSelfPermissions(
                this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
            )
        ) {
            mBinding.tvLocation.text = "重新定位"
            mBinding.tvLocation.setTextColor(getColorFromRes(R.color.color_2b2f36))
            val locationDrawable: Drawable? = getDrawableFromRes(R.drawable.ic_relocate)
            // setCompoundDrawables uses the drawable's own bounds, so they must be set first or
            // the icon draws with zero size.
            locationDrawable?.setBounds(0, 0, locationDrawable.minimumWidth, locationDrawable.minimumHeight)
            mBinding.tvLocation.setCompoundDrawables(locationDrawable, null, null, null)
            mBinding.tvLocation.background = DrawableBuilder().rectangle().cornerRadius(getDimensFromRes(R.dimen.dp_16)).solidColor(getColorFromRes(R.color.color_f8f9fb)).build()
        } else {
            mBinding.tvLocation.text = "开启定位"
            mBinding.tvLocation.setTextColor(getColorFromRes(R.color.color_ff8600))
            val nextDrawable: Drawable? = getDrawableFromRes(R.drawable.icon_go_location_light)
            nextDrawable?.setBounds(0, 0, nextDrawable.minimumWidth, nextDrawable.minimumHeight)
            val locationDrawable: Drawable? = getDrawableFromRes(R.drawable.icon_open_location)
            // The leading icon is forced to 14 dp square, while the trailing arrow keeps its
            // minimum size.
            locationDrawable?.setBounds(0, 0, getDimensFromRes(R.dimen.dp_14), getDimensFromRes(R.dimen.dp_14))
            mBinding.tvLocation.setCompoundDrawables(locationDrawable, null, nextDrawable, null)
            mBinding.tvLocation.background = DrawableBuilder().rectangle().cornerRadius(getDimensFromRes(R.dimen.dp_16)).solidColor(getColorFromRes(R.color.color_fff9f2)).build()
        }
    }

    override fun onDestroy() {
        // Reports the stored city name, or an empty string when none, before the activity is torn
        // down.
        ScXthkUtil.locatingCity(LOCAL_CITY?.name ?: "")
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Hands the result to the PermissionsDispatcher handler, which runs startLocation on grant
        // or locationPermissionNeverAsked on a permanent denial.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // NOTE: delegate the permission handling to generated function
        onRequestPermissionsResult(requestCode, grantResults)
    }

}
