package com.ellador.tally_tracker

import android.content.Context
import android.net.Uri

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import k4.a_2

class WidgetUpdateWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // Asks for a recompute through the widget URI and always reports success, whatever the
        // handling does.
        a_2.a(
            applicationContext,
            Uri.parse("homeWidgetExample://recompute")
        ).send()
        return Result.success()
    }
}
