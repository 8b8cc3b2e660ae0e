/*
 * Builds a log text with the together message's id and the Boolean paired with it.
 */
package com.eldetia.video.activity

import arrow.core.Tuple2
import com.eldetia.libvideo.view.messagelist.GroupChatMessageData

internal class TogetherMessageText(private val pair: Tuple2<GroupChatMessageData, Boolean>) :
    () -> String {
    override fun invoke(): String {
        return "viewModel.togetherMessage:${pair.a.messageId} === ${pair.b}"
    }
}
