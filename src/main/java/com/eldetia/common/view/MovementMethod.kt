package com.eldetia.common.view

import android.text.method.LinkMovementMethod

/** The link movement method that makes the agreement spans in a text tappable. */
object MovementMethod : LinkMovementMethod() {
    fun getInstance(): MovementMethod = this
}
