/*
 * Lets the user log a custom value for one counter, with a chosen date, time and note. onCreate
 * opens the preferences and reads the counter id from the intent. loadCounter then finds that
 * counter in the stored list and fills the header colour, value, title and details. A single
 * calendar field holds the chosen moment; the date picker writes to it and then opens the time
 * picker. On done, the value, timestamp and note are packed into an increment URI, sent as a
 * background broadcast, and the activity closes.
 */
package com.ellador.tally_tracker

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

import es.antonborri.home_widget.HomeWidgetBackgroundIntent

import tracker.CounterListParser
import tracker.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.properties.Delegates

class CustomLogActivity : Activity(), LifecycleOwner {
    override lateinit var lifecycle: Lifecycle
    lateinit var prefs: SharedPreferences
    var counterId: Int by Delegates.notNull()
    private lateinit var selectDateButton: Button
    /**
     * Starts at the current time in the default zone. The pickers overwrite only the fields they
     * set, so anything the user does not pick keeps its present value, and the done handler sends
     * timeInMillis.
     */
    private val calendar = Calendar.getInstance()
    
    private fun loadCounter() {
        val counterList = CounterListParser(prefs.getString("counters", null) ?: "").parse() ?: listOf()
        // Stored ids are compared as strings, so the int id is converted first. If nothing
        // matches, the method returns with the views unfilled and no listener on the done button.
        val counter = counterList.find { it.id == counterId.toString() } ?: return
        val countText = findViewById<EditText>(R.id.value_input)
        val titleText = findViewById<TextView>(R.id.title_text)
        val details = findViewById<TextView>(R.id.details_text)
        val dateText = findViewById<TextView>(R.id.date_button)
        val noteText = findViewById<EditText>(R.id.note_input)
        val headerLayout = findViewById<LinearLayout>(R.id.header_layout)
        // The stored colour is turned into a Long, wrapped as a Compose Color and converted to an
        // ARGB int, which the view background accepts.
        headerLayout.setBackgroundColor(Color(counter.color.toLong()).toArgb())
        countText.setText(counter.count)
        titleText.text = counter.title
        details.text = counter.note
        dateText.setOnClickListener {
            showDatePicker()
        }
        updateDateButton()
        val increaseButton = findViewById<Button>(R.id.done_button)
        increaseButton.setOnClickListener {
            // User-entered values are encoded so they cannot alter the query
            HomeWidgetBackgroundIntent.getBroadcast(
                applicationContext,
                Uri.parse("homeWidgetExample://increment?id=${counter.id}&value=${Uri.encode(countText.text.toString())}&dt=${calendar.timeInMillis}&note=${Uri.encode(noteText.text.toString())}")
            ).send()
            finish()
        }
    }

    private fun loadIntentExtras() {
        // -1 marks a missing counter id.
        counterId = -1
        if (intent.extras != null) {
            counterId = intent.extras!!.getInt(
                "counterId",
                -1
            )
            // If they gave us an intent without the counter ID, just bail.
            if (counterId == -1) {
                finish()
            }
        }
    }

    private fun showDatePicker() {
        val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            calendar.set(Calendar.YEAR, year)
            // DatePicker months are zero-based like Calendar.MONTH, so the value is stored without
            // adjustment.
            calendar.set(Calendar.MONTH, monthOfYear)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            // The button shows the new date at once; the date is then chained into the time picker.
            updateDateButton()
            showTimePicker()
        }

        DatePickerDialog(
            this, dateSetListener,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    private fun showTimePicker() {
        val timeSetListener = TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
            calendar.set(Calendar.MINUTE, minute)
            updateDateButton()
        }

        // The final true selects the 24-hour view, which matches the HH field in the displayed
        // format.
        TimePickerDialog(
            this, timeSetListener,
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE),
            true
        ).show()
    }

    private fun getFormattedDate(): String {
        // The pattern shows the abbreviated weekday, then day.month.year with no zero padding on
        // day or month, then 24-hour time, all in the device locale.
        val dateFormat = SimpleDateFormat("E, d.M.y HH:mm", Locale.getDefault())
        return dateFormat.format(calendar.time)
    }

    private fun updateDateButton() {
        selectDateButton.text = getFormattedDate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle = LifecycleRegistry(this)
        prefs = getSharedPreferences("HomeWidgetPreferences", MODE_PRIVATE)
        this.setResult(RESULT_CANCELED)
        actionBar?.title = "Add custom value"
        setContentView(R.layout.activity_custom_log)
        // The button must be assigned before loadCounter, because loadCounter calls
        // updateDateButton, and an unassigned lateinit would throw.
        selectDateButton = findViewById(R.id.date_button)
        loadIntentExtras()
        loadCounter()
    }
}
