/*
 * Supplies a white full-screen splash for the uni mini-program SDK. getSplashView wraps the
 * inflated view_splash_uni layout in a new FrameLayout and keeps it in splashView. onCloseSplash
 * later removes that same frame from the root view the SDK passes in.
 */
package com.eldetia.lib_uniapp

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.blankj.utilcode.util.LogUtils

import io.dcloud.feature.sdk.Interface.IDCUniMPAppSplashView

class UniSplashView : IDCUniMPAppSplashView {

    var splashView: FrameLayout? = null

    override fun getSplashView(
        context: Context,
        appid: String,
        extra2: String,
        extra3: String
    ): View {
        LogUtils.d("$appid,$extra2,$extra3")
        // Each call replaces splashView, so onCloseSplash removes only the frame from the latest
        // call.
        splashView = FrameLayout(context)
        splashView!!.setBackgroundColor(Color.WHITE)

        val view: View = LayoutInflater.from(context).inflate(R.layout.view_splash_uni, null, false)
        splashView!!.addView(view,FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT))
        return splashView!!
    }

    override fun onCloseSplash(rootView: ViewGroup?) {
        rootView?.removeView(splashView)
    }
}
