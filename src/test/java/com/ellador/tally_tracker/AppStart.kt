package com.ellador.tally_tracker

import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import tally.widget.placeWidget
import tally.widget.storeCounters
import tally.widget.texts
import tally.widget.views
import java.io.File

/**
 * Starts the app as its hosts would, outside the test run (see README): the counters of a JSON
 * file (-Dcounters=FILE, or COUNTERS, else counters.json) go into HomeWidgetPreferences as the
 * Flutter app writes them, the launcher places one widget and starts MainActivity, and what both
 * show is printed.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        storeCounters(File(System.getProperty("counters") ?: System.getenv("COUNTERS") ?: "counters.json").readText())
        val tiles = views(placeWidget(1) { texts(it).isNotEmpty() }).filter { it.hasOnClickListeners() }
        println("Widget: " + if (tiles.isEmpty()) "the blank panel" else "${tiles.size} tiles")
        tiles.forEach { println("  tile: " + texts(it).joinToString(" | ")) }
        val screen = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        println("MainActivity shows: " + texts(screen.findViewById(android.R.id.content)).joinToString())
    }
}
