/* Stand-in for the Flutter engine (see Flutter.kt). */
package io.flutter.embedding.android

class FlutterActivityLaunchConfigs {
    enum class BackgroundMode { opaque, transparent }
}
