package com.eldetia.libvideo.adapter

/**
 * The video module's list adapter is the common one.
 */
typealias BaseAdapter<T, B> = com.eldetia.common.recyclerview.BaseAdapter<T, B>
