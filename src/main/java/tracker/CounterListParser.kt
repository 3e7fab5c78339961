package tracker

import org.json.JSONArray
import org.json.JSONException
import tally.widget.CounterEntry

/** Reads the counters that the app stores as a JSON array of objects. */
class CounterListParser(private val text: String) {
    /** The counters, or null when the text is no such array or a counter lacks a key. */
    fun parse(): List<CounterEntry>? = try {
        val array = JSONArray(text)
        List(array.length()) { i ->
            val c = array.getJSONObject(i)
            CounterEntry(
                c.getString("id"), c.getString("name"), c.getString("label"), c.getString("count"),
                c.getString("color"), c.getString("title"), c.getString("note"), c.getString("timestamp")
            )
        }
    } catch (e: JSONException) {
        null
    }
}
