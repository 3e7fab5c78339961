/*
 * Robolectric tests of the configuration screen as the launcher opens it for widget 5, with the
 * sample counters stored first. With "premium" set, it lists the counters as check boxes whose
 * choice is saved under "widget_5", and Done returns RESULT_OK for the widget and broadcasts an
 * update for it; without it there is no list and Done cancels.
 */
package com.ellador.tally_tracker

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.widget.CheckBox
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tally.widget.storeCounters
import tracker.R

@RunWith(RobolectricTestRunner::class)
class ConfigurationActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("HomeWidgetPreferences", 0)

    /** Opens the screen as the launcher does for widget 5. */
    private fun open() = Robolectric.buildActivity(
        ConfigurationActivity::class.java,
        Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5)
    ).setup().get()

    /**
     * The RecyclerView's children are the CheckBox rows that CounterAdapter creates, in list
     * order.
     */
    private fun rows(screen: Activity) = screen.findViewById<RecyclerView>(R.id.counter_list).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) as CheckBox }
    }

    @Test
    fun premiumPicksCountersForTheWidget() {
        storeCounters()
        prefs.edit().putBoolean("premium", true).commit()
        val screen = open()
        assertEquals(listOf("Coffee", "Push-ups"), rows(screen).map { it.text.toString() })
        // Checking the second row, Push-ups with id "2", saves just that id; the fresh screen
        // opened next reads the same state back from prefs.
        rows(screen)[1].performClick()
        assertEquals(setOf("2"), prefs.getStringSet("widget_5", null))
        assertEquals(listOf(false, true), rows(open()).map { it.isChecked })

        screen.findViewById<Button>(R.id.done_button).performClick()
        val result = shadowOf(screen).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(5, result.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        // single fails when no update broadcast, or more than one, was sent.
        val update = shadowOf(app).broadcastIntents.single { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE }
        assertEquals(5, update.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun withoutPremiumTheScreenOnlyCloses() {
        storeCounters()
        val screen = open()
        assertNull(screen.findViewById(R.id.counter_list))
        screen.findViewById<Button>(R.id.done_button).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
        assertTrue(screen.isFinishing)
    }
}
