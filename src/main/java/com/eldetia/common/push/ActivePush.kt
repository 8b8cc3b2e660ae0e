/*
 * Handles push messages of type "url" by opening the message's url in the in-app web screen; the
 * context is unused.
 */
package com.eldetia.common.push

import android.content.Context
import com.eldetia.common.entity.base.PushResponse
import com.eldetia.common.ext.goWebActivity

class ActivePush : IMsgOpen {
    override fun getType(): List<String> {
        return listOf("url")
    }

    override fun onOpen(context: Context, content: PushResponse) {
        goWebActivity(content.url)
    }
}
