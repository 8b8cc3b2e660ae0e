/*
 * A predicate that returns true only for a non-empty list of voice users.
 */
package com.eldetia.video.activity

import com.eldetia.libvideo.entity.JoinVoiceUser

internal val NONEMPTY_VOICE_USER: ((List<JoinVoiceUser>) -> Boolean) = { it.isNotEmpty() }
