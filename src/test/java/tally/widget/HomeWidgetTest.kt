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
        val tiles = placeWidget(101) { it.hasTile("Push-ups") }
        assertEquals(listOf("Today", "Coffee", "3", "Push-ups", "40"), texts(tiles))

        storeCounters("{}")
        assertEquals(listOf(""), texts(placeWidget(102) { texts(it) == listOf("") }))
    }

    @Test
    fun tapOnTileIncrementsThatCounterInTheBackground() {
        storeCounters()
        val widget = placeWidget(103) { it.hasTile("Push-ups") }
        views(widget).last { it.hasOnClickListeners() && "Push-ups" in texts(it) }.performClick()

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
        assertNull(CounterListParser("""[{"id": "1", "name": "Coffee"}]""").parse())
    }

    private fun android.view.View.hasTile(name: String) = views(this).any { it.hasOnClickListeners() && name in texts(it) }
}
