package com.eldetia.common.view

/**
 * The actions of the picture viewer's bar, which its layout binds.
 */
interface LookImage {
    fun downloadImg()

    fun back()
}
