/*
 * Builds a label from the EVENT_HAVE_LIVING_CLASS prefix and the value, where a null value prints
 * as null.
 */
package com.eldetia.study.ui.fragment

class StudyFragmentLivingClassEvent(private val value: Any?) : () -> String {
    override fun invoke(): String {
        return "EVENT_HAVE_LIVING_CLASS:$value"
    }
}
