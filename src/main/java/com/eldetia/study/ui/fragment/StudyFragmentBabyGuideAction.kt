/*
 * Wraps a StudyFragment as a no-argument callback that calls its showBabyGuide.
 */
package com.eldetia.study.ui.fragment

class StudyFragmentBabyGuideAction(private val fragment: StudyFragment) : () -> Unit {
    override fun invoke() {
        fragment.showBabyGuide()
    }
}
