/* Stand-in parts of Matisse (see Matisse.kt). */
package com.zhihu.matisse.engine.impl

class GlideEngine
