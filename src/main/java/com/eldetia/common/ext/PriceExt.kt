package com.eldetia.common.ext

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Prices come from the backend as strings such as "99.00". An empty, null or non-numeric price
 * counts as 0.
 */
private fun String?.toPriceDecimal(): BigDecimal = this?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO

fun String?.toDoublePrice(): Double = toPriceDecimal().toDouble()

fun String?.isZeroPrice(): Boolean = toPriceDecimal().signum() == 0

/** The price with the yuan sign, e.g. "¥99.00". */
fun String?.getPriceWithRMB(): String = "¥" + toPriceDecimal().setScale(2, RoundingMode.HALF_UP).toPlainString()

/** The sum of two prices, exact in decimals. */
fun String?.add(other: String?): String = toPriceDecimal().add(other.toPriceDecimal()).toPlainString()

/** This price less the other, exact in decimals. */
fun String?.sub(other: String?): String = toPriceDecimal().subtract(other.toPriceDecimal()).toPlainString()
