package com.eldetia.common.base.repository

/**
 * Base of the repositories; each calls the backend through the Api accessors.
 */
open class BaseRepository
