package com.eldetia.common.view.servicemessagelist

import cn.jiguang.imui.commons.models.IMessage
import cn.jiguang.imui.messages.MsgListAdapter

/**
 * The customer-service chat's list, newest message first.
 */
class MyMessageListAdapter<MESSAGE : IMessage>(
    senderId: String,
    holders: HoldersConfig,
    imageLoader: ImageLoader?
) : MsgListAdapter<MESSAGE>(senderId, holders, imageLoader)
