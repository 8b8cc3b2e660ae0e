package com.eldetia.common.entity.user

/**
 * One customer-service chat message, from the history or pushed on the socket.
 * @property type 1 text, 2 a picture (message is its URL)
 * @property sendType 1 the user's own, 3 an event, else the agent's
 * @property uuid the session; on the socket's end message, the session that follows
 * @property commentId the ended session to rate
 */
data class WsReceiveData(
    val type: Int = 1,
    var message: String = "",
    val messageTime: String? = null,
    val messageTimestamp: Long = 0,
    val sendType: Int = 0,
    val userAvatar: String? = null,
    val userId: String = "",
    val userNickname: String? = null,
    val uuid: String = "",
    val commentId: String = ""
)
