package com.eldetia.common.utils

import android.widget.EditText

/**
 * 字符串工具
 */
object StringUtil {

    /**
     * A null or non-numeric string gives 0.
     */
    fun stringToInt(str: String?): Int = str?.trim()?.toIntOrNull() ?: 0

    /**
     * Re-spaces the phone field 3-4-4 ("138 1234 5678") while typing, keeping the cursor after the
     * character just typed (or at the deletion point).
     */
    fun setPhone344(editText: EditText, s: CharSequence?, start: Int, before: Int) {
        if (s == null) return
        val digits = s.filter { it != ' ' }.take(11)
        val formatted = StringBuilder()
        digits.forEachIndexed { i, c ->
            if (i == 3 || i == 7) formatted.append(' ')
            formatted.append(c)
        }
        if (formatted.toString() == s.toString()) return
        // Digits before the cursor are kept before it after the re-spacing.
        val cursorDigits = s.subSequence(0, (if (before == 0) start + 1 else start).coerceIn(0, s.length)).count { it != ' ' }
        var index = 0
        var seen = 0
        while (index < formatted.length && seen < cursorDigits) {
            if (formatted[index] != ' ') seen++
            index++
        }
        editText.setText(formatted)
        editText.setSelection(index.coerceAtMost(editText.text.length))
    }
}
