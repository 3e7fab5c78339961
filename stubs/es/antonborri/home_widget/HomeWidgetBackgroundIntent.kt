// Stand-in for the home_widget plugin's HomeWidgetBackgroundIntent, which cannot be had here:
// a broadcast to HomeWidgetBackgroundReceiver that carries the URI as its data.
package es.antonborri.home_widget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

object HomeWidgetBackgroundIntent {
    fun getBroadcast(context: Context, uri: Uri?): PendingIntent {
        val intent = Intent(context, HomeWidgetBackgroundReceiver::class.java).setData(uri)
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
}
