/*
 * Renders a home-screen Glance widget that lists counters stored in the widget's shared state.
 * provideGlance reads the current HomeWidgetGlanceState inside provideContent and passes it to
 * GlanceContent. GlanceContent parses the stored "counters" string with CounterListParser, then
 * shows either a plain black box or a scrolling column of Counter cards. Each card is tinted with
 * its counter's colour, and tapping it runs IncrementAction with that counter's id attached under
 * counterIdKey.
 */
package tally.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.glance.GlanceId
import androidx.glance.LocalSize
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.lazy.items
import androidx.glance.background
import androidx.glance.currentState
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.wrapContentWidth
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.unit.ColorProvider
import androidx.glance.GlanceModifier
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ellador.tally_tracker.IncrementAction
import es.antonborri.home_widget.HomeWidgetGlanceState
import es.antonborri.home_widget.HomeWidgetGlanceStateDefinition
import tracker.CounterListParser
import widget.counterIdKey

class HomeWidget : GlanceAppWidget() {
    /**
     * Binds the widget to HomeWidgetGlanceStateDefinition, so the currentState call below must ask
     * for HomeWidgetGlanceState to match this definition.
     */
    override val stateDefinition =
        HomeWidgetGlanceStateDefinition()

    override suspend fun provideGlance(
        context: Context,
        id: GlanceId
    ) {
        provideContent {
            // The state is read inside the composable content block, so the UI is built from the
            // state's values at composition time rather than values captured before
            // provideContent.
            val state = currentState<HomeWidgetGlanceState>()

            GlanceContent(context,state)
        }
    }

    @Composable
    private fun Counter(counter: CounterEntry, size: DpSize){
        Box (
            modifier= GlanceModifier
                .padding(4.dp)
        ){
            Box (
                modifier= GlanceModifier
                    .background(Color(counter.color.toLong()))
                    .clickable(actionRunCallback<IncrementAction>(actionParametersOf(counterIdKey to counter.id)))
                    .padding(10.dp)
                    .cornerRadius(16.dp)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ){
                Column (
                    horizontalAlignment = Alignment.Horizontal.CenterHorizontally
                ){
                    // The small label row is drawn only when the label is non-empty. A blank label
                    // adds no row, so the name sits at the top of the card.
                    if(counter.label!="") {
                        Row (
                            modifier = GlanceModifier
                                .fillMaxWidth(),
                            horizontalAlignment = Alignment.Horizontal.Start
                        ){
                            Text(
                                text = counter.label,
                                style = TextStyle(
                                    color = ColorProvider(Color.White),
                                    fontSize = 8.sp,
                                    textAlign = TextAlign.Start
                                )
                            )
                        }
                    }

                    // The name is clipped to one line, so a long name cannot push the divider and
                    // count further down the card.
                    Text(
                     text = counter.name,
                        style = TextStyle(
                            color = ColorProvider(Color.White),
                            textAlign = TextAlign.Center
                        ),
                        maxLines = 1
                    )

                    // thin divider line between the name and the count
                    Column(
                        modifier = GlanceModifier
                            .height(1.dp)
                            .background(Color.White)
                            .padding(2.dp, 10.dp)
                            .fillMaxWidth(),
                    ){}

                    // counter.count goes straight into Text, so it is shown exactly as stored,
                    // with no number formatting.
                    Text(
                        text=counter.count,
                        style = TextStyle(
                            color = ColorProvider(Color.White),
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
        }
    }

    @Composable
    private fun GlanceContent(context: Context, state: HomeWidgetGlanceState){
        val size = LocalSize.current
        // A missing "counters" preference becomes an empty string before parsing, and a null
        // result from parse() becomes an empty list. A null result never reaches the rendering
        // code below.
        val counters = CounterListParser(state.preferences.getString("counters", null) ?: "").parse() ?: emptyList() // no counters

        // This branch and the next test opposite conditions, so exactly one of the two layouts is
        // emitted for each composition.
        if(counters.isEmpty()){ // if empty
            Box (
                modifier= GlanceModifier
                    .background(Color.Black)
                    .fillMaxSize()
                    .padding(10.dp)
                    .cornerRadius(16.dp)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ){
                Text(
                    text=""
                )
            }
        }

        if(counters.isNotEmpty()) { // if there is counter
            Box (
                modifier = GlanceModifier
                    .background(Color.Transparent)
                    .fillMaxSize()
            ){
                // The LazyColumn lets the list scroll when there are more counters than the
                // widget's height can show. Its width wraps the widest card instead of filling the
                // box.
                LazyColumn( // display them
                    modifier = GlanceModifier
                        .fillMaxHeight()
                        .wrapContentWidth(),
                    horizontalAlignment = Alignment.Horizontal.CenterHorizontally
                ){
                    // Emits one Counter card per parsed entry, in the order the parser returned
                    // them.
                    items(counters){ counter ->
                        Counter(counter, size)
                    }
                }
            }
        }

    }
}
