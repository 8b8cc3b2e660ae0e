/*
 * Takes a MultiState and ignores it, doing nothing when invoked.
 */
package com.eldetia.user.activity

import com.eldetia.multistate.MultiState

/**
 * 忽略state: MultiState
 */
object MultiStateIgnorerSecond : (MultiState) -> Unit {
    override fun invoke(state: MultiState) {

    }
}
