// Stand-in for the Flutter engine's FlutterActivity: the engine is a host that is not rebuilt here.
// It runs no engine; it shows a plain view in place of the engine's Flutter surface.
package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import android.view.View

open class FlutterActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(View(this))
    }
}
