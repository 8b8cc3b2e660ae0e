/*
 * Does nothing when invoked; it fills any slot expecting a (MultiState) -> Unit callback.
 */
package com.eldetia.user.fragment

import com.eldetia.multistate.MultiState

object MyOrderItemStateCallback : (MultiState) -> Unit {
    override fun invoke(it: MultiState) {
    }
}
