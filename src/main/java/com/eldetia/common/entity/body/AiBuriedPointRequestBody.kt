package com.eldetia.common.entity.body

/**
 * 埋点数据上报实体 (AI项目)
 */
data class AiBuriedPointRequestBody (
     val event:String,
     val event_tracking:EventTracking
)
