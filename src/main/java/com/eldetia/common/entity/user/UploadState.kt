package com.eldetia.common.entity.user

/**
 * Where a picture's upload stands.
 */
enum class UploadState { DEFAULT, UPLOADING, SUCCESS, FAIL }
