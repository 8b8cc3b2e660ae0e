/*
 * Predicate that is true when the string has at least one character.
 */
package com.eldetia.video.viewmodel

internal object NonEmptyStringCheck : (String) -> Boolean {

    override fun invoke(it: String): Boolean {
        return it.isNotEmpty()
    }
}
