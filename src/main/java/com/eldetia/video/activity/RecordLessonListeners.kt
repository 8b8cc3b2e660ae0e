package com.eldetia.video.activity

import com.eldetia.libvideo.entity.NormalLesson

/** The recorded lesson's lessons, for the list at the end of a lesson. */
internal fun RecordActivity.lessonAdapterItemListener(): () -> List<NormalLesson> = { viewModel.lessons.value.orEmpty() }

/** A lesson chosen from that list plays. */
internal fun RecordActivity.lessonAdapterSelectListener(): (NormalLesson) -> Unit = { playNewLesson(it.roomId) }
