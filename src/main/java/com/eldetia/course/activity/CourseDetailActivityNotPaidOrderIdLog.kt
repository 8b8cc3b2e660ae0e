/*
 * Builds a "notPaidOrderId:" log message from a non-null order id.
 */
package com.eldetia.course.activity

class CourseDetailActivityNotPaidOrderIdLog (private val orderId: String) : Function0<String> {
final override fun invoke(): String = "notPaidOrderId:${orderId}"
}
