/*
 * Lets the user finish setting up a home-screen widget by choosing from the stored counters.
 * onCreate opens the shared preferences and marks the result as cancelled. It then either shows a
 * premium-required screen or reads the widget id and fills a list of counters parsed from the
 * stored "counters" string. The adapter receives the preferences and the widget id as a string.
 * The done button starts a Glance refresh, returns RESULT_OK with the widget id, broadcasts an
 * update intent and closes the activity.
 */
package com.ellador.tally_tracker

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Button

import androidx.glance.appwidget.updateAll
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import tally.widget.HomeWidget

import tracker.CounterAdapter
import tracker.CounterListParser
import tracker.R

import kotlin.properties.Delegates

import kotlinx.coroutines.launch

class ConfigurationActivity : Activity(), LifecycleOwner {
    override lateinit var lifecycle: Lifecycle
    lateinit var prefs: SharedPreferences
    /**
     * The notNull delegate throws if this is read before it is assigned, so loadIntentExtras must
     * set it before setupCounterList uses it.
     */
    var appWidgetId: Int by Delegates.notNull()
    private fun loadIntentExtras() {
        // Starting from the invalid id gives the field a value even when the intent carries no
        // extras at all.
        appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID
        if (intent.extras != null) {
            appWidgetId = intent.extras!!.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
            // If they gave us an intent without the widget ID, just bail.
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish()
            }
        }
    }
    private fun setupCounterList() {
        // A missing "counters" key becomes an empty string, and a null parse result becomes an
        // empty list, so the screen shows no rows instead of failing.
        val counterList = CounterListParser(prefs.getString("counters", null) ?: "").parse() ?: listOf()
        val adapter = CounterAdapter(counterList, prefs, appWidgetId.toString())
        val counterListView = findViewById<RecyclerView>(R.id.counter_list)
        val layoutManager = LinearLayoutManager(this@ConfigurationActivity, LinearLayoutManager.VERTICAL, false)
        counterListView.layoutManager = layoutManager
        counterListView.adapter = adapter

        findViewById<Button>(R.id.done_button).setOnClickListener {
            val resultValue: Intent = Intent()
            lifecycleScope.launch {
                refreshWidget()
            }
            // The widget host expects the widget id in the result intent alongside RESULT_OK.
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            resultValue.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            resultValue.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            setResult(RESULT_OK, resultValue)
            sendBroadcast(resultValue)
            finish()
        }
    }
    private suspend fun refreshWidget() {
        HomeWidget().updateAll(applicationContext)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle = LifecycleRegistry(this)
        prefs = getSharedPreferences("HomeWidgetPreferences", MODE_PRIVATE)
        // Setting RESULT_CANCELED first means that leaving by back, or through the premium screen,
        // reports the setup as cancelled.
        setResult(RESULT_CANCELED)
        actionBar?.title = "Widget settings"
        // The flag defaults to false, so a missing key also leads to the premium screen.
        if (!prefs.getBoolean("premium", false)) {
            setContentView(R.layout.premium_required)
            findViewById<Button>(R.id.done_button).setOnClickListener {
                finish()
            }
        } else {
            setContentView(R.layout.activity_configuration)
            // This has to run before setupCounterList, because the adapter is built from
            // appWidgetId.
            loadIntentExtras()
            setupCounterList()
        }
    }
}
