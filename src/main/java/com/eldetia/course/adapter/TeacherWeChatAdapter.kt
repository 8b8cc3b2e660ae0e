/*
 * Lists teachers with avatar, name and WeChat id, each with a copy button; the two toast objects
 * hold the texts for a successful copy and for WeChat not being installed.
 */
package com.eldetia.course.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.eldetia.common.binding.loadHeadImage
import com.eldetia.common.entity.course.TeacherWeChatBean
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.course.R

/**
 * The order's teachers on the pay success page; a tap on 复制 copies the WeChat id.
 */
class TeacherWeChatAdapter : BaseQuickAdapter<TeacherWeChatBean, BaseViewHolder>(R.layout.item_teacher_wechat) {

    override fun convert(holder: BaseViewHolder, item: TeacherWeChatBean) {
        holder.getView<ImageView>(R.id.ivAvatar).loadHeadImage(item.avatar)
        holder.setText(R.id.tvName, item.name)
        holder.setText(R.id.tvWeChatId, item.wechat_id)
        // The copy tap is throttled and handled by CopyWeChatIdAction for this row's teacher.
        holder.getView<android.view.View>(R.id.tvCopy).clicksWithThrottle(CopyWeChatIdAction(item))
    }
}

internal object CopySuccessToastAction : () -> String {
    override fun invoke() = "复制成功"
}

internal object WeChatNotInstalledToastAction : () -> String {
    override fun invoke() = "请先安装微信"
}
