/*
 * Default dp gaps used by SpaceItemDecoration for vertical and horizontal item spacing.
 */
package com.eldetia.common.recyclerview

const val DISMENS_COMMON_VERTICAL = 10
const val DISMENS_COMMON_HORIZONTAL = 10
