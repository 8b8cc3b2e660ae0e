package com.eldetia.common.config

/**
 * Router paths.
 */
object ARouterConfig {
    /** The refund application of an integral (points) goods order. */
    const val WOOD_REFUND_APPLY = "/module_user/wood_refund_apply"
}

/** Extra keys of the integral refund application: the order, the chosen goods, the refund type. */
const val WOOD_REFUND_APPLY = "WOOD_REFUND_APPLY"
const val WOOD_REFUND_APPLY_ITEM = "WOOD_REFUND_APPLY_ITEM"
const val WOOD_REFUND_TYPE = "WOOD_REFUND_TYPE"
