/* Stand-in parts of Matisse (see Matisse.kt): the base of the selection filters, with its size unit. */
package com.zhihu.matisse.filter

abstract class Filter {
    companion object {
        const val K = 1024
    }
}
