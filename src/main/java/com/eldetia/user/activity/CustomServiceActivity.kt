/*
 * Runs a customer-service chat screen that combines a paged message history, a live WebSocket feed
 * and image sending. initView reads the page source from the intent, restores the saved uuid and
 * posts page 1, and the page observer then calls getWsInfo. The wsInfo result either shows an
 * event bubble and disables sending when no socket is returned, or starts the socket, stores the
 * uuid and fetches history, which result appends to the adapter. Live socket messages are added at
 * the start of the list, and any other socket action opens the comment dialog. Image picking goes
 * through a photo dialog, PermissionsDispatcher checks and LQRPhotoSelectUtils, ending in
 * viewModel.uploadFile.
 */
package com.eldetia.user.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.viewModels
import cn.jiguang.imui.commons.models.IMessage.MessageType
import cn.jiguang.imui.messages.MsgListAdapter
import cn.jiguang.imui.messages.ptr.PtrDefaultHeader
import com.eldetia.common.base.ui.BaseActivity
import com.eldetia.common.entity.user.WsReceiveData
import com.eldetia.common.ext.cameraPermissionHint
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.common.ext.getStringFromRes
import com.eldetia.common.ext.isHaveCameraPermission
import com.eldetia.common.ext.isHaveSdcardPermission
import com.eldetia.common.ext.logi
import com.eldetia.common.ext.prefs
import com.eldetia.common.ext.sdCardPermissionHint
import com.eldetia.common.ext.toast
import com.eldetia.common.utils.DialogUtil
import com.eldetia.common.utils.LQRPhotoSelectUtils
import com.eldetia.common.utils.PermissionPageUtils
import com.eldetia.common.utils.ScreenUtils
import com.eldetia.common.view.servicemessagelist.DefaultUser
import com.eldetia.common.view.servicemessagelist.EventViewHolder
import com.eldetia.common.view.servicemessagelist.MessageData
import com.eldetia.common.view.servicemessagelist.MyMessageListAdapter
import com.eldetia.common.view.servicemessagelist.PhotoViewHolder
import com.eldetia.common.view.servicemessagelist.TextViewHolder
import com.eldetia.user.R
import com.eldetia.user.databinding.ActivityCustomServiceBinding
import com.eldetia.user.dialogfragment.ServiceCommentFragment
import com.eldetia.user.viewmodel.CustomServiceViewModel
import com.eldetia.user.viewmodel.ServiceWsViewModel
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions
import java.io.File

/**
 * PermissionsDispatcher generates the *WithPermissionCheck methods and the two-argument
 * onRequestPermissionsResult called below from the annotated methods in this class.
 */
@RuntimePermissions
class CustomServiceActivity : BaseActivity<CustomServiceViewModel, ActivityCustomServiceBinding>() {

    override val viewModel: CustomServiceViewModel by viewModels(factoryProducer = viewModelFactory)

    /**
     * Created in initView, and used by onActivityResult and the camera and gallery actions.
     */
    lateinit var mLqrPhotoSelectUtils: LQRPhotoSelectUtils

    private var isEnd = false

    /**
     * Provides receiveData, the stream of live socket frames observed in startObserver.
     */
    val wsViewModel: ServiceWsViewModel by viewModels()

    //聊天气泡控制
    var mAdapter: MyMessageListAdapter<MessageData>? = null

    override fun layoutId(): Int {
        return R.layout.activity_custom_service
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        mBinding.viewModel = viewModel

        mBinding.etWords.setOnEditorActionListener(onEditorActionListener)

        viewModel.apply {
            //页面来源
            pageType = intent.getIntExtra("KEY_SERVICE_PAGE_TYPE", 2)
            pageInfo = intent.getStringExtra("KEY_SERVICE_PAGE_INFO")
            //赋值默认uuid
            uuid.value = prefs.uuid
            //uid
            uid = prefs.uid ?: ""
            //开始刷新第一页
            page.postValue(1)
        }

        mLqrPhotoSelectUtils =
                LQRPhotoSelectUtils(this, false) { outputFile: File?, outputUri: Uri? ->
                    outputFile ?: return@LQRPhotoSelectUtils
                    // The limit is 1024 * 1024 * 20 = 20,971,520 bytes; a larger picture only
                    // shows a toast and is never uploaded.
                    if (outputFile.length() > 1024 * 1024 * 20) { // 文件大于20M
                        toast { getStringFromRes(R.string.file_too_large_hint) }
                        return@LQRPhotoSelectUtils
                    }
                    // The uploadFile observer forwards the file to sendImageMessage.
                    viewModel.uploadFile.postValue(outputFile)
                }

        // Maps each MessageType (sent or received text, sent or received photo, event) to a view
        // holder and item layout, matching the type ordinals chosen in receiveDataToMessageData.
        val holderConfig = MsgListAdapter.HoldersConfig().apply {
            setSenderTxtMsg(TextViewHolder::class.java, R.layout.item_custom_service_text_send)
            setReceiverTxtMsg(TextViewHolder::class.java, R.layout.item_custom_service_text_receive)
            setSendPhotoMsg(PhotoViewHolder::class.java, R.layout.item_custom_service_photo_send)
            setReceivePhotoMsg(
                PhotoViewHolder::class.java,
                R.layout.item_custom_service_photo_receive
            )
            setEventMessage(EventViewHolder::class.java, R.layout.item_custom_service_event)
        }

        mAdapter = MyMessageListAdapter("0", holderConfig, null)

        mBinding.rvHistory.run {
            setAdapter(mAdapter)
        }

        initPtr()

        mBinding.send.clicksWithThrottle {
            clickSendBtn()
        }
    }


    override fun startObserver() {
        super.startObserver()

        viewModel.wsInfo.observe(this) {
            // With no socket the screen is marked busy, and the server message is shown as an
            // event bubble instead of a chat line.
            viewModel.isBuzy.postValue(it.websocket == null)
            if (it.websocket == null) {
                viewModel.canSend.postValue(false)
                mAdapter?.addToStart(
                    MessageData(it.message, MessageType.EVENT.ordinal),
                    true
                )
            } else {
                // The !! holds because this branch is reached only when websocket is non-null.
                wsViewModel.initWebSocket(it.websocket!!)

                // Saved so that the next launch sends the same uuid, as read in initView.
                prefs.uuid = it.uuid

                //连接ws成功后获取历史记录
                viewModel.fetchList()
            }
        }

        viewModel.result.observe(this) { response ->
            val list = ArrayList<MessageData>()
            response.forEach {
                list.add(receiveDataToMessageData(it))
            }
            // History pages go to the end of the list, while live messages elsewhere use
            // addToStart.
            mAdapter?.addToEnd(list)

            // Only the first page scrolls to the bottom; the 500 ms delay leaves time for the list
            // to lay out the new items.
            if (viewModel.page.value == 1) {
                //第一页500毫秒后滚动到bottom
                startTimer(500) {
                    mAdapter?.scrollToBottom()
                }
            }
        }

        viewModel.isRefreshComplete.observe(this) {
            mBinding.ptrLv.refreshComplete()
        }

        //接收到新消息
        viewModel.newMessage.observe(this) {
            mAdapter?.addToStart(receiveDataToMessageData(it), true)
        }

        viewModel.sendErrorMessage.observe(this) {
            toast {
                it
            }
        }

        viewModel.words.observe(this) {
            // Typing enables sending as soon as the text is non-empty, which also overrides the
            // false set when no socket was returned.
            viewModel.canSend.postValue(it.isNotEmpty())
        }

        //页数变化时重新获取ws信息
        viewModel.page.observe(this) {
            // Each page change, including a pull-to-refresh, requests socket info again before
            // history is fetched.
            viewModel.getWsInfo()
        }

        viewModel.uploadFile.observe(this) {
            viewModel.sendImageMessage(it)
        }

        wsViewModel.receiveData.observe(this) {
            logi {
                "接收到消息：${it.action}--${it.data}"
            }
            if (it.action == "message") {
                // Strips div wrappers from live text, so "<div>hi</div>" is shown as "hi".
                it.data.message = it.data.message.replace("<div>", "")
                it.data.message = it.data.message.replace("</div>", "")
                mAdapter?.addToStart(receiveDataToMessageData(it.data), true)
            } else {
                // Any action other than "message" is handled as the end of the session: the uuid
                // is taken from the frame and the rating dialog is shown.
                viewModel.uuid.value = it.data.uuid
                isEnd = true
                showCommentDialog(it.data)
            }
        }
    }

    //拍照或选择图片后的回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A camera capture can return a null Intent because the photo is written to a preset
        // output, so null data is ignored only for other requests.
        if (requestCode != LQRPhotoSelectUtils.REQ_TAKE_PHOTO && data == null) {
            return
        }
        mLqrPhotoSelectUtils.attachToActivityForResult(requestCode, resultCode, data)
    }

    //权限授权后回调相关方法(permission)
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result on to the generated PermissionsDispatcher handler, which runs the
        // matching @NeedsPermission or denial method.
        onRequestPermissionsResult(
            requestCode,
            grantResults
        )
    }

    //键盘确定时触发的回调
    private val onEditorActionListener = TextView.OnEditorActionListener { _, action, _ ->
        if (action == EditorInfo.IME_ACTION_SEND) {
            viewModel.sendMessage()
        }
        // Returns true for every action, so the keyboard action is consumed even when it is not
        // IME_ACTION_SEND.
        return@OnEditorActionListener true
    }

    //发送和上传图片按钮
    fun clickSendBtn() {
        // The same button does two jobs: with empty input it opens the image picker, otherwise it
        // sends the text.
        if (viewModel.words.value.isNullOrEmpty()) {
            selectAvatarFromPhoto()
        } else {
            viewModel.sendMessage()
        }

    }

    //接收到结束消息的回调
    private fun showCommentDialog(data: WsReceiveData) {
        val dialogFragment = ServiceCommentFragment()

        val bundle = Bundle().apply {
            // The dialog receives the comment id from the end frame plus the current uid and uuid.
            putString("KEY_ID", data.commentId)
            putString("KEY_UID", viewModel.uid)
            putString("KEY_UUID", viewModel.uuid.value)
        }

        dialogFragment.arguments = bundle
        dialogFragment.show(supportFragmentManager, "")
    }

    //接收到消息转为MessageData
    private fun receiveDataToMessageData(receiveData: WsReceiveData): MessageData {
        val type: Int

        // sendType 1 marks outgoing bubbles, 3 marks system events, and any other value is
        // incoming; type 1 means text and anything else an image. For example, sendType 2 with
        // type 2 gives RECEIVE_IMAGE.
        when (receiveData.sendType) {
            1 ->
                type = if (receiveData.type == 1) {
                    MessageType.SEND_TEXT.ordinal
                } else {
                    MessageType.SEND_IMAGE.ordinal
                }

            3 -> {
                type = MessageType.EVENT.ordinal
            }

            else ->
                type = if (receiveData.type == 1) {
                    MessageType.RECEIVE_TEXT.ordinal
                } else {
                    MessageType.RECEIVE_IMAGE.ordinal
                }
        }

        return MessageData(receiveData.message, type).apply {
            duration = receiveData.messageTimestamp
            timeString = receiveData.messageTime
            // For image messages (type 2) the message text is the picture location, so it is
            // copied into mediaFilePath as well.
            if (receiveData.type == 2) {
                mediaFilePath = receiveData.message
            }
            userInfo =
                DefaultUser(
                    receiveData.userId.toString(),
                    receiveData.userNickname,
                    receiveData.userAvatar
                )
        }
    }

    //初始化下拉刷新的方法
    private fun initPtr() {
        mBinding.rvHistory.forbidScrollToRefresh(true)
        val ptrHeader = PtrDefaultHeader(this)
        val colorStrArray = this.resources.getIntArray(R.array.google_colors)
        ptrHeader.setColorSchemeColors(colorStrArray)
        val lp = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        ptrHeader.layoutParams = lp
        ptrHeader.setPadding(0, ScreenUtils.dip2px(15f), 0, ScreenUtils.dip2px(10f))
        ptrHeader.setPtrFrameLayout(mBinding.ptrLv)

        // The header stays at least 1000 ms while loading and takes 1500 ms to close after
        // refreshComplete.
        mBinding.ptrLv.setLoadingMinTime(1000)
        mBinding.ptrLv.setDurationToCloseHeader(1500)
        mBinding.ptrLv.headerView = ptrHeader
        mBinding.ptrLv.addPtrUIHandler(ptrHeader)
        mBinding.ptrLv.isPinContent = true
        //下拉时加载下一页
        mBinding.ptrLv.setPtrHandler {
            // Pulling down asks for the next older page, treating a missing page as 1, so the
            // first pull posts 2; isRefreshComplete later closes the header.
            viewModel.page.postValue((viewModel.page.value ?: 1) + 1)
        }
    }

    //选择图片的方法
    private fun selectAvatarFromPhoto() {

        DialogUtil.showSelectPhotoDialog(this) {

            when (it) {

                //拍照或者申请拍照权限
                0 -> {
                    // Option 0 is the camera; without the permission an explanation dialog is
                    // shown first, and its confirm button starts the runtime request.
                    if (isHaveCameraPermission()) {
                        takePhoto()
                    } else {
                        DialogUtil.showCustomDialog(this,
                            getStringFromRes(R.string.data_open_permission),
                            cameraPermissionHint,
                            { takePhotoWithPermissionCheck() },
                            null,
                            getStringFromRes(R.string.btn_permission_open),
                            getStringFromRes(R.string.btn_cancel),
                            gravity = Gravity.START
                        )
                    }
                }

                //选择或者申请文件权限
                1 -> {
                    if (isHaveSdcardPermission()) {
                        selectPhoto()
                    } else {
                        DialogUtil.showCustomDialog(this,
                            getStringFromRes(R.string.data_open_permission),
                            sdCardPermissionHint,
                            { if (Build.VERSION.SDK_INT >= 33) selectPhotoFor33WithPermissionCheck() else selectPhotoWithPermissionCheck() },
                            null,
                            getStringFromRes(R.string.btn_permission_open),
                            getStringFromRes(R.string.btn_cancel),
                            gravity = Gravity.START
                        )
                    }

                }

                else -> {

                }
            }
        }
    }

    /**
     * Runs only after CAMERA is granted, through takePhotoWithPermissionCheck.
     */
    @NeedsPermission(android.Manifest.permission.CAMERA)
    fun takePhoto() {
        mLqrPhotoSelectUtils.takePhoto()
    }

    /**
     * Both denial and "never ask again" send the user to the system permission page.
     */
    @OnPermissionDenied(android.Manifest.permission.CAMERA)
    @OnNeverAskAgain(android.Manifest.permission.CAMERA)
    fun toSettingsWithCamera() {
        PermissionPageUtils.jumpPermissionPage()
    }

    /**
     * Gallery access for devices below API 33, which require both storage permissions.
     */
    @NeedsPermission(value = [android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE])
    fun selectPhoto() {
        mLqrPhotoSelectUtils.selectPhoto()
    }

    @OnPermissionDenied(
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.READ_EXTERNAL_STORAGE
    )
    @OnNeverAskAgain(
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.READ_EXTERNAL_STORAGE
    )
    fun toSettingsWithSelect() {
        PermissionPageUtils.jumpPermissionPage()
    }

    /**
     * Same gallery action as selectPhoto, gated by the API 33 media permission.
     */
    @NeedsPermission(value = [android.Manifest.permission.READ_MEDIA_IMAGES])
    fun selectPhotoFor33() {
        mLqrPhotoSelectUtils.selectPhoto()
    }

    @OnPermissionDenied(
        android.Manifest.permission.READ_MEDIA_IMAGES
    )
    @OnNeverAskAgain(
        android.Manifest.permission.READ_MEDIA_IMAGES
    )
    /**
     * Denial of the media permission also opens the permission page.
     */
    fun toSettingsWithSelectFor33() {
        PermissionPageUtils.jumpPermissionPage()
    }
}
