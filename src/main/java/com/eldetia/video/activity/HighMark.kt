package com.eldetia.video.activity

/** 新小班课回放的高光时刻：非填空、判断题的事件（9）结束时开始一段，记在页面的 VodViewModel 里 */
class HighMark
