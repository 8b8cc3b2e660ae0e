package com.eldetia.libvideo.ext

import com.eldetia.common.task.InitWebViewDirTask

/**
 * Each of the app's other processes keeps its web pages' data in a folder of its own.
 */
fun initWebViewDataDirectory() = InitWebViewDirTask().run()
