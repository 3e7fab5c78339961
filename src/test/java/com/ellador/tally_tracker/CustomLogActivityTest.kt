/*
 * Robolectric tests of CustomLogActivity, opened with an Int counterId extra after the sample
 * counters are stored. For a known counter it shows the counter's texts, color and count, takes a
 * date then a time through two dialogs, and Done sends an increment URI with value, time in
 * milliseconds and note; for an unknown id it shows nothing and Done does nothing.
 */
package com.ellador.tally_tracker

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import tally.widget.storeCounters
import tracker.R
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CustomLogActivityTest {
    private fun open(counterId: Int): CustomLogActivity {
        storeCounters()
        val intent = Intent(RuntimeEnvironment.getApplication(), CustomLogActivity::class.java).putExtra("counterId", counterId)
        return Robolectric.buildActivity(CustomLogActivity::class.java, intent).setup().get()
    }

    @Test
    fun logsTheEnteredValueAtThePickedTime() {
        val screen = open(1)
        assertEquals("Coffee", screen.findViewById<TextView>(R.id.title_text).text.toString())
        assertEquals("Cups since the morning", screen.findViewById<TextView>(R.id.details_text).text.toString())
        // The color is stored as a decimal ARGB string; 4283215696 exceeds Int.MAX_VALUE, so toInt
        // wraps it to the negative Int that ColorDrawable reports.
        assertEquals(4283215696L.toInt(), (screen.findViewById<android.view.View>(R.id.header_layout).background as ColorDrawable).color)
        val value = screen.findViewById<EditText>(R.id.value_input)
        assertEquals("3", value.text.toString())

        value.setText("+2")
        screen.findViewById<EditText>(R.id.note_input).setText("Milk & honey?")
        val dateButton = screen.findViewById<TextView>(R.id.date_button)
        dateButton.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            // The month is zero-based, so 0 is January: 5 January 2026, shown as 5.1.2026.
            updateDate(2026, 0, 5)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming the date opens the time dialog at once, and until a time is picked only the
        // date part of the text is known.
        assertTrue(dateButton.text.startsWith("Mon, 5.1.2026 "))
        (ShadowDialog.getLatestDialog() as TimePickerDialog).run {
            updateTime(9, 7)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Mon, 5.1.2026 09:07", dateButton.text.toString())

        screen.findViewById<TextView>(R.id.done_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sent = ShadowLog.getLogsForTag("HomeWidget").single().msg
        val dt = Uri.parse(sent).getQueryParameter("dt")!!.toLong()
        // Value and note are percent-encoded ("+2" becomes %2B2, a space %20, & %26, ? %3F); dt is
        // read from the URI itself because only its minute is checked below.
        assertEquals("homeWidgetExample://increment?id=1&value=%2B2&dt=$dt&note=Milk%20%26%20honey%3F", sent)
        // Dividing both sides by 60000 keeps whole minutes, so seconds and the milliseconds that
        // set() leaves from now do not matter.
        val picked = Calendar.getInstance().apply { set(2026, 0, 5, 9, 7, 0) }.timeInMillis / 60000
        assertEquals(picked, dt / 60000)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun unknownCounterLeavesTheScreenEmpty() {
        val screen = open(99)
        assertEquals("", screen.findViewById<TextView>(R.id.title_text).text.toString())
        assertEquals("", screen.findViewById<EditText>(R.id.value_input).text.toString())
        screen.findViewById<TextView>(R.id.done_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Any>(), ShadowLog.getLogsForTag("HomeWidget"))
        // With no counter, Done leaves the screen open.
        assertFalse(screen.isFinishing)
    }
}
