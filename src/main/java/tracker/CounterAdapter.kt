/*
 * Backs a RecyclerView of check boxes, one per CounterEntry, whose checked state lives only in
 * SharedPreferences: each bind reads the saved set, and each toggle rereads it, changes one id and
 * writes it back, so rows keep no state.
 */
package tracker

import android.content.SharedPreferences
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import tally.widget.CounterEntry

/**
 * Lists the counters as check boxes for one widget; the ids that are checked are saved at once as
 * a string set under "widget_<widgetId>".
 */
class CounterAdapter(
    private val counters: List<CounterEntry>,
    private val prefs: SharedPreferences,
    widgetId: String
) : RecyclerView.Adapter<CounterAdapter.Row>() {
    private val key = "widget_$widgetId"

    class Row(val checkBox: CheckBox) : RecyclerView.ViewHolder(checkBox)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Row(CheckBox(parent.context))

    override fun getItemCount() = counters.size

    override fun onBindViewHolder(holder: Row, position: Int) {
        val counter = counters[position]
        // Detach the old listener first, or setting isChecked on a recycled row would run the
        // previous counter's listener and add or remove that counter's id.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.text = counter.title
        holder.checkBox.isChecked = counter.id in picked()
        holder.checkBox.setOnCheckedChangeListener { _, checked ->
            val ids = picked().toMutableSet()
            if (checked) ids.add(counter.id) else ids.remove(counter.id)
            // A new set is written because the one getStringSet returns must not be changed in
            // place.
            prefs.edit().putStringSet(key, ids).apply()
        }
    }

    /**
     * No saved set yet counts as nothing checked.
     */
    private fun picked(): Set<String> = prefs.getStringSet(key, null) ?: emptySet()
}
