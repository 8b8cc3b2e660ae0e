package com.eldetia.common.entity.common

/**
 * A tool of the app's common tools (see CommonTools); present means offered.
 */
class Tool
