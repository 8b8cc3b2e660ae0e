package com.eldetia.common.webjs

import com.eldetia.common.user.User

/**
 * A call from the app to a page's callH5: the method the page runs and what it is given.
 */
data class H5Data(val method: String, val data: Any? = null)

/**
 * Files handed to a page: one url (audio as "url#duration"), several urls, or a video with its
 * cover.
 */
data class H5Request(
    val url: String? = null,
    val urls: List<String>? = null,
    val vid: String? = null,
    val coverUrl: String? = null,
)

/**
 * A call from a page to the app's callAPP: the action's name and its parameters.
 */
data class H5Gson(val name: String = "", val param: Map<String, Any> = mapOf())

/**
 * A value a page asks for by name; by default the signed-in user's token.
 */
data class H5TokenData(val method: String = "getToken", val data: String = User.tokenSuplier())
