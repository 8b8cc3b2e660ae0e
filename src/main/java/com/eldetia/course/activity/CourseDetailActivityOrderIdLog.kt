/*
 * Builds a "notPaidOrderId:" message from any value; null prints as null.
 */
package com.eldetia.course.activity

class CourseDetailActivityOrderIdLog (private val orderId: Any?) : Function0<String> {
    override fun invoke(): String {
        return "notPaidOrderId:${orderId}"
    }
}
