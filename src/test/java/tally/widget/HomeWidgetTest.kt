/*
 * Robolectric tests that place the Glance widget through the Host helpers and read the views
 * AppWidgetManager holds: one tile per stored counter, a blank panel for text that is no counter
 * list, and a background increment on a tile tap.
 */
package tally.widget

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import tracker.CounterListParser

@RunWith(RobolectricTestRunner::class)
class HomeWidgetTest {
    @Test
    fun showsOneTilePerCounterAndTheBlankPanelForBadCounters() {
        storeCounters()
        // Rendering is asynchronous, so placing waits until the Push-ups tile is shown.
        val tiles = placeWidget(101) { tile(it, "Push-ups") != null }
        assertEquals(listOf("Today", "Coffee", "3", "Push-ups", "40"), texts(tiles))

        storeCounters("{}")
        // "{}" is a JSON object, not an array, so the widget shows one empty text.
        assertEquals(listOf(""), texts(placeWidget(102) { texts(it) == listOf("") }))
    }

    @Test
    fun tapOnTileIncrementsThatCounterInTheBackground() {
        storeCounters()
        val widget = placeWidget(103) { tile(it, "Push-ups") != null }
        tile(widget, "Push-ups")!!.performClick()

        // Glance's trampoline activity hands the click to its ActionCallbackBroadcastReceiver.
        val click = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildActivity(Class.forName(click.component!!.className) as Class<Activity>, click).setup()
        val sent = waitFor { ShadowLog.getLogsForTag("HomeWidget").firstOrNull() }
        assertEquals("homeWidgetExample://increment?id=2", sent.msg)
    }

    @Test
    fun parserRefusesTextThatIsNoCounterArray() {
        assertNull(CounterListParser("").parse())
        // A counter that lacks any of the eight keys makes the whole parse null.
        assertNull(CounterListParser("""[{"id": "1", "name": "Coffee"}]""").parse())
    }
}
