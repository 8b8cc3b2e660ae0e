/*
 * Exposes a view's start padding as a getter and setter; setting it keeps the other paddings and
 * redraws.
 */
package com.eldetia.common.view

import android.view.View

class AnimWrapper(private val mView: View) {
	fun getPaddingStart() = mView.paddingStart

	fun setPaddingStart(paddingStart: Int) {
		mView.setPaddingRelative(paddingStart, mView.paddingTop, mView.paddingEnd, mView.paddingBottom)
		mView.invalidate()
	}
}
