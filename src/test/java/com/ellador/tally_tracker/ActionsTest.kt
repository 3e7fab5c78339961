/*
 * Robolectric tests of the tile actions, MainActivity and WidgetUpdateWorker, each checked by its
 * traces: a background request appears as a URI that HomeWidgetBackgroundReceiver logs under
 * "HomeWidget", and a Flutter screen as a TextView holding its route. WorkManager's test setup
 * runs before every test so that MainActivity's enqueue and the worker can run.
 */
package com.ellador.tally_tracker

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.glance.GlanceId
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.action.ActionCallback
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import widget.counterIdKey

@RunWith(RobolectricTestRunner::class)
class ActionsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startWorkManager() = WorkManagerTestInitHelper.initializeTestWorkManager(app)

    /** Runs [action] as Glance runs a tile's ActionCallback, and returns the activity it started. */
    private fun run(action: ActionCallback): Intent? {
        // Every action gets counter id "7" through counterIdKey, and a blank GlanceId, since only
        // what the action sends or starts is checked.
        runBlocking { action.onAction(app, object : GlanceId {}, actionParametersOf(counterIdKey to "7")) }
        // Broadcasts are delivered on the main looper, so it is idled before the log or the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedActivity
    }

    private fun received() = ShadowLog.getLogsForTag("HomeWidget").map { it.msg }

    private fun shownText(intent: Intent) =
        (shadowOf(Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()).contentView as TextView).text

    @Test
    fun undoSendsUndoForTheCounter() {
        run(UndoAction())
        assertEquals(listOf("homeWidgetExample://undo?id=7"), received())
    }

    @Test
    fun openCounterShowsTheCounterRouteInTheApp() {
        val intent = run(OpenCounter())!!
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // Exact equality, so no other flag may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.flags)
        assertEquals("/counter-view/7", shownText(intent))
    }

    @Test
    fun customLogActionOpensTheLogScreenForTheCounter() {
        val intent = run(CustomLogAction())!!
        assertEquals(CustomLogActivity::class.java.name, intent.component!!.className)
        val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
        // Masked, so these two flags must be set but others may be too.
        assertEquals(flags, intent.flags and flags)
        // The extra must be the Int 7: the string "7" that the action received, or a Long, would
        // not equal the boxed 7.
        assertEquals(7, intent.extras!!.get("counterId"))
    }

    @Test
    fun mainActivityShowsTheStartRouteAndEnqueuesOneRecompute() {
        assertEquals("/", shownText(Intent(Intent.ACTION_MAIN)))
        // A second launch must add no work: KEEP keeps the first request, so there is still one
        // ENQUEUED entry.
        shownText(Intent(Intent.ACTION_MAIN))
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("widget_update").get()
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work.map { it.state })
    }

    @Test
    fun workerAsksForARecompute() {
        val worker = TestListenableWorkerBuilder<WidgetUpdateWorker>(app).build()
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("homeWidgetExample://recompute"), received())
    }
}
