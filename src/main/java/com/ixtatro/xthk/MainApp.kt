package com.ixtatro.xthk

import com.tencent.tinker.loader.app.TinkerApplication

/**
 * Tinker 热修复入口，应用逻辑由 BaseApp 实现
 */
class MainApp : TinkerApplication(
    15,
    "com.eldetia.common.BaseApp",
    "com.tencent.tinker.loader.TinkerLoader",
    false
)
{

}
