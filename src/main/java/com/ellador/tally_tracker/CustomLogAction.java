/*
 * Glance widget click handler that opens CustomLogActivity for the tapped counter. The counter id
 * is read as a string and passed on as an Integer extra named counterId.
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

public final class CustomLogAction
  implements ActionCallback
{
  @Override
  public Object onAction(Context context, GlanceId glanceId, ActionParameters parameters, Continuation<? super Unit> continuation)
  {
    Intent intent = new Intent(context, CustomLogActivity.class);
    // NEW_TASK lets the start come from a non-activity context. CLEAR_TASK replaces any task
    // already holding the activity, and EXCLUDE_FROM_RECENTS keeps it off the recents screen.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    String id = parameters.get(WidgetParameters.counterIdKey());
    // A missing id stores a null extra; a non-numeric id makes Integer.valueOf throw before the
    // activity starts.
    intent.putExtra("counterId", id != null ? Integer.valueOf(id) : null);
    context.startActivity(intent);
    return Unit.INSTANCE;
  }
}
