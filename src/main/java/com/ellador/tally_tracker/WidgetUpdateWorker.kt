/*
 * A WorkManager job that broadcasts a "recompute" URI through HomeWidgetBackgroundIntent so the
 * widget's background handler recomputes its data.
 */
package com.ellador.tally_tracker

import android.content.Context
import android.net.Uri

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import es.antonborri.home_widget.HomeWidgetBackgroundIntent

class WidgetUpdateWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        HomeWidgetBackgroundIntent.getBroadcast(
            applicationContext,
            Uri.parse("homeWidgetExample://recompute")
        ).send()
        // Success is reported once the broadcast is sent, whatever the outcome of handling it.
        return Result.success()
    }
}
