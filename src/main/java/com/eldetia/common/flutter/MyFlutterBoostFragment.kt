package com.eldetia.common.flutter

import com.idlefish.flutterboost.containers.FlutterBoostFragment

/**
 * The app's Flutter page as a tab, on the shared engine.
 */
class MyFlutterBoostFragment : FlutterBoostFragment() {
    class MyCachedEngineFragmentBuilder : CachedEngineFragmentBuilder(MyFlutterBoostFragment::class.java)
}
