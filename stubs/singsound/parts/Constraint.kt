/* Stand-in types of the SingSound SDK (see SingEngine.kt). */
package com.constraint

enum class CoreProvideTypeEnum { CLOUD, NATIVE, AUTO }

enum class OffLineSourceEnum { SOURCE_CH, SOURCE_EN, SOURCE_BOTH }

data class ResultBody(val code: Int, val message: String?)
