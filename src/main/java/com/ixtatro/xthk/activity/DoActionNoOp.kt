/*
 * A callback that does nothing, for places that need a Unit action.
 */
package com.ixtatro.xthk.activity

internal object DoActionNoOp : Function0<Unit> {
    override fun invoke() {}
}
