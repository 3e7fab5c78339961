// Stand-in for the home_widget plugin's HomeWidgetGlanceState: the widget's state, the
// "HomeWidgetPreferences" that the Flutter app writes.
package es.antonborri.home_widget

import android.content.SharedPreferences

class HomeWidgetGlanceState(val preferences: SharedPreferences)
