package com.eldetia.common.entity.user

/**
 * The customer-service session: its socket and uuid, or no socket and the reason (the agents are busy).
 */
data class ServiceWsInfo(
    val websocket: String? = null,
    val uuid: String = "",
    val message: String = ""
)
