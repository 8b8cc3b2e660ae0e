/*
 * Stand-in for ShareSDK's WeChat handler screen and message classes (cn.sharesdk.wechat.utils, see
 * ShareSDK.kt): WeChat starts the app's wxapi.WXEntryActivity with a request; it is read through the
 * served WeChat OpenSDK, and a get-message or show-message request is handed to the screen's
 * callbacks with the message in ShareSDK's form (an app-extend object keeps its info and file); the
 * screen then closes.
 */
package cn.sharesdk.wechat.utils

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXMediaMessage @JvmOverloads constructor(@JvmField var mediaObject: IMediaObject? = null) {
    @JvmField var title: String? = null
    @JvmField var description: String? = null

    interface IMediaObject
}

class WXAppExtendObject : WXMediaMessage.IMediaObject {
    @JvmField var extInfo: String? = null
    @JvmField var filePath: String? = null
    @JvmField var fileData: ByteArray? = null
}

open class WechatHandlerActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {
        when (req?.type) {
            ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX -> onGetMessageFromWXReq(null)
            ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX -> onShowMessageFromWXReq((req as ShowMessageFromWX.Req).message?.let { m ->
                WXMediaMessage((m.mediaObject as? com.tencent.mm.opensdk.modelmsg.WXAppExtendObject)?.let {
                    WXAppExtendObject().apply { extInfo = it.extInfo; filePath = it.filePath; fileData = it.fileData }
                }).apply { title = m.title; description = m.description }
            })
        }
    }

    override fun onResp(resp: BaseResp?) {}

    open fun onGetMessageFromWXReq(msg: WXMediaMessage?) {}

    open fun onShowMessageFromWXReq(msg: WXMediaMessage?) {}
}
