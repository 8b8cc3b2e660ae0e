/*
 * IUser model for the chat list; the name and avatar path may be null, the id may not.
 */
package com.eldetia.common.view.servicemessagelist

import cn.jiguang.imui.commons.models.IUser

/**
 * Who sent a chat message.
 */
class DefaultUser(private val id: String, private val displayName: String?, private val avatar: String?) : IUser {
    override fun getId(): String = id

    override fun getDisplayName(): String? = displayName

    override fun getAvatarFilePath(): String? = avatar
}
