package com.eldetia.common.ext

/** Whether the text is an 11-digit mainland mobile number (starting with 1). */
fun isPhone(phone: String?): Boolean = phone != null && Regex("1\\d{10}").matches(phone)

/** The text without any blanks, tabs or line breaks. */
fun replaceBlank(str: String?): String = str?.replace(Regex("\\s"), "") ?: ""

/** An 11-digit number split 3-4-4 by blanks, e.g. "138 1234 5678"; other text unchanged. */
fun phoneNumFormatSplitWithblank(phone: String): String =
    if (phone.length == 11) "${phone.substring(0, 3)} ${phone.substring(3, 7)} ${phone.substring(7)}" else phone

/** Opens the dialer with the number (the call itself is the user's, in the phone app). */
fun android.content.Context.callPhone(phone: String) =
    startActivity(android.content.Intent(android.content.Intent.ACTION_DIAL, android.net.Uri.parse("tel:$phone")).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK))
