package com.eldetia.common.entity.course

/**
 * One row of the cart list. type: 0 group header, 1 course, 2 the invalid courses' header.
 */
data class ShoppingCartTypeData(
    val type: Int,
    val groupName: String? = null,
    val isGroupChecked: String? = null,
    val groupId: String? = null,
    val itemData: ShoppingCartCourse? = null,
    val ui: ShoppingCartItemUIData? = null
) {
    var isDelChecked: Boolean = false

    val course: ShoppingCartCourse? get() = itemData

    @JvmName("groupChecked")
    fun isGroupChecked(): String? = isGroupChecked
}
