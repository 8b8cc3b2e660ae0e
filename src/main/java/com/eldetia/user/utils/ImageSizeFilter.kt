package com.eldetia.user.utils

import com.zhihu.matisse.filter.Filter

/**
 * The picker's filter of pictures larger than maxSize bytes.
 */
class ImageSizeFilter(private val maxSize: Long) : Filter()
