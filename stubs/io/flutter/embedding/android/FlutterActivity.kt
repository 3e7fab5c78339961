// Stand-in for Flutter's FlutterActivity: the Flutter engine and the app's Dart code are not here,
// so it shows the route that it was started with ("/" without one) as text.
package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

open class FlutterActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = intent.getStringExtra("route") ?: "/" })
    }
}
