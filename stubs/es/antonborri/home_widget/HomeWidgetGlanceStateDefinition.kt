// Stand-in for the home_widget plugin's HomeWidgetGlanceStateDefinition: a DataStore over the
// "HomeWidgetPreferences" file, read anew each time Glance asks for the state.
package es.antonborri.home_widget

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.glance.state.GlanceStateDefinition
import java.io.File
import kotlinx.coroutines.flow.flow

class HomeWidgetGlanceStateDefinition : GlanceStateDefinition<HomeWidgetGlanceState> {
    override suspend fun getDataStore(context: Context, fileKey: String): DataStore<HomeWidgetGlanceState> {
        val preferences = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)
        return object : DataStore<HomeWidgetGlanceState> {
            override val data = flow { emit(HomeWidgetGlanceState(preferences)) }

            override suspend fun updateData(
                transform: suspend (t: HomeWidgetGlanceState) -> HomeWidgetGlanceState
            ) = transform(HomeWidgetGlanceState(preferences))
        }
    }

    override fun getLocation(context: Context, fileKey: String) =
        File(context.applicationInfo.dataDir, "shared_prefs/HomeWidgetPreferences.xml")
}
