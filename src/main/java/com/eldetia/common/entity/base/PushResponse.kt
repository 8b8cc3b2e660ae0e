package com.eldetia.common.entity.base

/**
 * A push message's payload, as the push SDK hands it over when its notification is tapped: the
 * redirect type that picks its handler, the web page of a "url" message and the parameters of a
 * study message (any JSON, read again as [StudyParam]).
 */
data class PushResponse(val redirectType: String?, val url: String?, val param: Any?)
