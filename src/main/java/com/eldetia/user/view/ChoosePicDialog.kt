/*
 * Shows a full-width dialog at the bottom of the screen with camera, album and cancel choices.
 */
package com.eldetia.user.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.eldetia.common.ext.clicksWithThrottle
import com.eldetia.user.R
import com.eldetia.user.databinding.DialogChoosePicBinding

/**
 * Asks where a picture comes from: onChoose gets 0 for the camera, 1 for the album.
 */
class ChoosePicDialog(context: Context, private val onChoose: (Int) -> Unit) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogChoosePicBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The window is sized and placed after setContentView, so it spans the screen width at the
        // bottom.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        binding.tvCamera.clicksWithThrottle {
            // The dialog is dismissed before the callback runs, so it is already closed when the
            // callback opens a camera or album screen.
            dismiss()
            onChoose(0)
        }
        binding.tvAlbum.clicksWithThrottle {
            dismiss()
            onChoose(1)
        }
        // Cancel only closes the dialog; onChoose is not called.
        binding.tvCancel.clicksWithThrottle { dismiss() }
    }
}
