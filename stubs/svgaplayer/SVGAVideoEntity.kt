/*
 * Stand-in for SVGAPlayer's parsed animation (com.opensource.svgaplayer), not served: it keeps the
 * file's bytes.
 */
package com.opensource.svgaplayer

class SVGAVideoEntity(val bytes: ByteArray)
