/*
 * Lets the user add a new address, or edit one passed in under the "KEY_DATA" extra; whether that
 * extra is present decides the title, the delete button and the name prefill. Edits flow into
 * LiveData fields on EditAddressViewModel: the name through a filtering watcher, the default flag
 * through the checkbox, and region ids through the city picker. startObserver reruns
 * judgeEnableSave whenever any of those fields changes. Back presses finish at once only when
 * enableFinish allows it; otherwise a give-up confirmation is shown.
 */
package com.eldetia.user.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.ext.checkChanged
import com.eldetia.common.ext.clicks
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.stringFilterChineseAndEnglishAndNumber
import com.eldetia.common.ext.textChanges
import com.eldetia.common.utils.DialogUtil
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityEditAddressBinding
import com.eldetia.user.dialogfragment.SelectCityFragment
import com.eldetia.user.viewmodel.EditAddressViewModel

class EditAddressActivity : BaseActivity<EditAddressViewModel, ActivityEditAddressBinding>() {

    /**
     * NewInstanceFactory builds the view model reflectively, so EditAddressViewModel must keep a
     * public no-argument constructor.
     */
    override val viewModel: EditAddressViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    /**
     * Holds the last result of filtering the name field; only the name watcher below writes it.
     */
    var fitStr: String = ""

    override fun layoutId(): Int {
        return R.layout.activity_edit_address
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        mBinding.viewModel = viewModel
        //回显
        viewModel.addressDetail = intent.getParcelableExtra("KEY_DATA")
        // Runs only in edit mode. A missing extra leaves addressDetail null, which also picks the
        // add title and hides the delete button below.
        if (null != viewModel.addressDetail) {
            viewModel.initAddress()
            viewModel.getAddressInfo()
            mBinding.etName.setText(viewModel.addressDetail?.name)
        }
        mBinding.tvTitle.text =
            if (null == viewModel.addressDetail) R.string.label_add_address.getStringFromRes() else R.string.label_edit_address.getStringFromRes()
        mBinding.ivBack.clicks {
            //返回按钮
            onBackPressed()
        }
        //删除按钮
        mBinding.btnDelete.visibility = if (null == viewModel.addressDetail) View.GONE else View.VISIBLE
        mBinding.btnDelete.clicksWithThrottle {
            showDeleteAddressDialog()
        }
        //设为默认
        mBinding.cb.checkChanged {
            // Posts only on a real change, so observers of isDefault are not notified again with a
            // value they already hold.
            if (it != viewModel.isDefault.value) {
                viewModel.isDefault.postValue(it)
            }
        }
        //选择地址
        mBinding.tvAddressContent.clicksWithThrottle {
            showSelectAddressDialog()
        }
        // 过滤中文英文数字
        mBinding.etName.textChanges { text ->
            val s = mBinding.etName.text.toString()
            fitStr = stringFilterChineseAndEnglishAndNumber(s)
            // When the filter has removed characters, the filtered text is written back. That
            // setText runs this watcher again, which then finds nothing to strip and stops. The
            // cursor is moved to the end because setText resets it.
            if (fitStr != s) {
                mBinding.etName.setText(fitStr)
                mBinding.etName.setSelection(fitStr.length)
            }

            // Reads the field again rather than using s, so the stored name is the filtered text.
            viewModel.name.postValue(mBinding.etName.text.toString())
            // The clear button shows only while the field has focus and holds text.
            viewModel.isShowClearNameBtn.value = mBinding.etName.hasFocus() && text.isNotEmpty()
        }
        mBinding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                viewModel.isShowClearPhoneBtn.value = mBinding.etPhone.hasFocus() && s?.isNotEmpty() ?: false
            }

        })
        // On a focus change the phone value comes from the view model rather than the field, so
        // the button follows the stored phone.
        mBinding.etPhone.setOnFocusChangeListener { view, hasFocus ->
            viewModel.isShowClearPhoneBtn.postValue(hasFocus && !viewModel.phone.value.isNullOrEmpty())
        }
        mBinding.etName.setOnFocusChangeListener { view, hasFocus ->
            viewModel.isShowClearNameBtn.postValue(hasFocus && !viewModel.name.value.isNullOrEmpty())
        }
        //清空姓名
        mBinding.ivClearName.clicksWithThrottle {
            // Clears the view model first. The setText that follows also fires the name watcher,
            // which posts the empty name again.
            viewModel.clearName()
            mBinding.etName.setText("")
        }
    }

    override fun startObserver() {
        super.startObserver()
        // Each field that affects saving has its own observer that reruns judgeEnableSave, so a
        // new required field needs one here too.
        viewModel.phone.observe(this) {
            viewModel.judgeEnableSave()
        }
        viewModel.provinceId.observe(this) {
            viewModel.judgeEnableSave()
        }
        viewModel.cityId.observe(this) {
            viewModel.judgeEnableSave()
        }
        viewModel.districtId.observe(this) {
            viewModel.judgeEnableSave()
        }
        viewModel.addressMoreInfo.observe(this) {
            viewModel.judgeEnableSave()
        }
        viewModel.name.observe(this) {
            viewModel.judgeEnableSave()
        }

    }

    override fun onBackPressed() {
        if (viewModel.enableFinish()) {
            finish()
        } else {
            // No confirm listener is passed, so this dialog finishes the screen only through the
            // give-up button.
            DialogUtil.showCustomDialog(
                this,
                contentStr = R.string.data_hint_edit_address_give_up.getStringFromRes(),
                cancelListener = {
                    finish()
                },
                confirmStr = R.string.btn_continue_edit.getStringFromRes(),
                cancelStr = R.string.btn_give_up_edit.getStringFromRes(),
                isCanceledOnTouchOutside = false
            )
        }
    }

    /**
     * 展示删除地址dialog
     */
    private fun showDeleteAddressDialog() {
        DialogUtil.showCustomDialog(
            this,
            contentStr = R.string.data_hint_edit_address_delete.getStringFromRes(),
            confirmListener = {
                viewModel.deleteAddress()
            },
            confirmStr = R.string.btn_delete.getStringFromRes(),
            cancelStr = R.string.btn_no_now.getStringFromRes(),
            isCanceledOnTouchOutside = false
        )
    }

    private fun showSelectAddressDialog() {
        // Posting each region id triggers its observer in startObserver, so save enablement is
        // recomputed after a pick.
        SelectCityFragment.getInstance(listener = { address ->
            address.apply {
                viewModel.provinceId.postValue(address.provinceId)
                viewModel.cityId.postValue(address.cityId)
                viewModel.districtId.postValue(address.districtId)
                viewModel.addressOfProvinceAndCityAndDisrict.postValue(address.addressText)   //获取返回的数据、
            }
        }
        ).apply {
            arguments = Bundle().apply {
                putBoolean("KEY_IS_SELECT_CITY", false)
            }
        }.show(supportFragmentManager)
    }
}
