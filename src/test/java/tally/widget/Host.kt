package tally.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.impl.WorkManagerImpl
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Stores counters (the sample counters.json by default) in HomeWidgetPreferences, as the Flutter app does. */
fun storeCounters(json: String = File("counters.json").readText()) {
    RuntimeEnvironment.getApplication().getSharedPreferences("HomeWidgetPreferences", 0)
        .edit().putString("counters", json).commit()
}

/** Lets the background threads and the main looper run until [done] holds, for 10 s at most. */
fun <T : Any> waitFor(done: () -> T?): T {
    repeat(400) {
        Thread.sleep(25)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done()?.let { return it }
    }
    throw AssertionError("timed out")
}

/**
 * Places widget [widgetId] of HomeWidgetReceiver as a launcher does, and returns the laid out
 * views that AppWidgetManager holds once they are [shown]. WorkManager and androidx.startup are
 * started anew for this test's application, as the manifest's InitializationProvider does.
 */
fun placeWidget(widgetId: Int, shown: (View) -> Boolean): View {
    for (field in listOf("sDelegatedInstance", "sDefaultInstance")) {
        WorkManagerImpl::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }
    AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    Robolectric.setupContentProvider(InitializationProvider::class.java, "com.ellador.tally_tracker.androidx-startup")
    val app = RuntimeEnvironment.getApplication()
    val manager = shadowOf(AppWidgetManager.getInstance(app))
    val provider = ComponentName(app, HomeWidgetReceiver::class.java)
    manager.addBoundWidget(widgetId, AppWidgetProviderInfo().apply {
        this.provider = provider
        initialLayout = tracker.R.layout.glance_default_loading_layout
    })
    manager.setAlwaysRecreateViewsDuringUpdate(true)
    app.sendBroadcast(
        Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId))
    )
    return waitFor {
        manager.getViewFor(widgetId)?.takeIf { view ->
            view.measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1200, MeasureSpec.EXACTLY))
            view.layout(0, 0, 600, 1200)
            shown(view)
        }
    }
}

/** [view] and all the views below it, in order. */
fun views(view: View): List<View> =
    listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

/** The texts that a view tree shows, in order. */
fun texts(view: View) = views(view).filterIsInstance<TextView>().map { it.text.toString() }

/** The clickable tile of a widget's views that shows [name], if there is one. */
fun tile(widget: View, name: String) = views(widget).lastOrNull { it.hasOnClickListeners() && name in texts(it) }
