/*
 * Hosts the Flutter UI and, whenever it is created, enqueues WidgetUpdateWorker as unique periodic
 * work "widget_update" at WorkManager's smallest allowed interval of 15 minutes; the KEEP policy
 * leaves an already enqueued request untouched, so relaunching the app adds no second one.
 */
package com.ellador.tally_tracker

import android.os.Bundle
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import io.flutter.embedding.android.FlutterActivity
import java.util.concurrent.TimeUnit

class MainActivity : FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the widgets' counts recomputed while the app is closed.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "widget_update",
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<WidgetUpdateWorker>(
                PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS, TimeUnit.MILLISECONDS
            ).build()
        )
    }
}
