package tally.widget

/** One counter of the "counters" preference; color is an ARGB value in decimal. */
class CounterEntry(
    val id: String,
    val name: String,
    val label: String,
    val count: String,
    val color: String,
    val title: String,
    val note: String,
    val timestamp: String
)
