package com.eldetia.user.viewmodel

/**
 * One entry of the "me" page's services: its icon (a local one unless imageUrl is given), its
 * text, and the key that says what a tap opens.
 */
data class MeServiceData(
    val imgRes: Int,
    val text: String,
    val key: String,
    val imageUrl: String? = null
)
