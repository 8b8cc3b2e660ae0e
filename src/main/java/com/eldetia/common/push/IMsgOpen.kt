/*
 * A handler of a tapped push notification: the redirect types of the messages it opens, and what it
 * opens for one.
 */
package com.eldetia.common.push

import android.content.Context
import com.eldetia.common.entity.base.PushResponse

interface IMsgOpen {
    fun getType(): List<String>

    fun onOpen(context: Context, content: PushResponse)
}
