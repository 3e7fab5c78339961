// Stand-in for the home_widget plugin's HomeWidgetBackgroundReceiver: the Flutter background
// callback that would handle the URI is not here, so it logs the URI under the tag "HomeWidget".
package es.antonborri.home_widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class HomeWidgetBackgroundReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Log.i("HomeWidget", intent.data.toString())
    }
}
