/*
 * Copies a teacher's WeChat id to the clipboard, toasts, then opens WeChat after one second;
 * without WeChat installed it only shows a not-installed toast.
 */
package com.eldetia.course.adapter

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ThreadUtils
import com.eldetia.common.entity.course.TeacherWeChatBean
import com.eldetia.common.ext.toast
import com.eldetia.common.ext.wXIsInstall

internal class CopyWeChatIdAction(private val item: TeacherWeChatBean) : () -> Unit {
  override fun invoke() {
    // A null or empty id ends here with no toast and no clipboard change.
    if (item.wechat_id.isNullOrEmpty()) return
    if (wXIsInstall()) {
      ClipboardUtils.copyText(item.wechat_id)
      toast(CopySuccessToastAction)
      // Give the toast a moment before switching to WeChat
      ThreadUtils.runOnUiThreadDelayed({ AppUtils.launchApp("com.tencent.mm") }, 1 * 1000)
    } else {
      toast(WeChatNotInstalledToastAction)
    }
  }
}
