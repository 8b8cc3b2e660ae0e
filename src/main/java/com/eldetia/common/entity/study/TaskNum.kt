package com.eldetia.common.entity.study

import java.io.Serializable

/**
 * 待完成的任务数：线下与线上，及大舞台地址
 */
data class TaskNum(
    val offline: String?,
    val online: String?,
    val bigStageUrl: String?
) : Serializable
