@file:JvmName("WidgetParameters")

package widget

import androidx.glance.action.ActionParameters

/** The counter that a tile's action is for. */
@get:JvmName("counterIdKey")
val counterIdKey = ActionParameters.Key<String>("counterId")
