package com.eldetia.common.ext

/** The text with only its Chinese characters, Latin letters and digits kept. */
fun stringFilterChineseAndEnglishAndNumber(s: CharSequence?): String = s?.replace(Regex("[^a-zA-Z0-9\\u4e00-\\u9fa5]"), "").orEmpty()
