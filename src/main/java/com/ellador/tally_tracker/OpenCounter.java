/*
 * Glance widget click handler that opens MainActivity on the detail route of the tapped counter.
 * The route is passed as a string extra.
 */
package com.ellador.tally_tracker;

import android.content.Context;
import android.content.Intent;

import androidx.glance.GlanceId;
import androidx.glance.action.ActionParameters;
import androidx.glance.appwidget.action.ActionCallback;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import widget.WidgetParameters;

public final class OpenCounter
  implements ActionCallback
{
  @Override
  public Object onAction(Context context, GlanceId glanceId, ActionParameters parameters, Continuation<? super Unit> continuation)
  {
    Intent intent = new Intent(context, MainActivity.class);
    // CLEAR_TOP reuses an existing MainActivity in the task and finishes the activities above it.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // Id 7 gives the route /counter-view/7, and a missing id gives /counter-view/null.
    intent.putExtra("route", "/counter-view/" + parameters.get(WidgetParameters.counterIdKey()));
    context.startActivity(intent);
    return Unit.INSTANCE;
  }
}
