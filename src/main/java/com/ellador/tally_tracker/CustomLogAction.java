package com.ellador.tally_tracker;

import android.content.Context;
import android.content.Intent;

import androidx.glance.GlanceId;
import androidx.glance.action.ActionParameters;
import androidx.glance.appwidget.action.ActionCallback;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.Boxing;

import widget.WidgetParameters;

/**
 * Opens CustomLogActivity for the tapped counter in a new task that is kept out of the recents
 * list.
 */
public final class CustomLogAction
  implements ActionCallback
{
  @Override
  public Object onAction(Context context, GlanceId glanceId, ActionParameters parameters, Continuation<? super Unit> continuation)
  {
    Intent intent = new Intent(context, CustomLogActivity.class);
    // NEW_TASK | CLEAR_TASK | EXCLUDE_FROM_RECENTS
    intent.setFlags(276856832);
    String id = (String) parameters.get(WidgetParameters.counterIdKey());
    // A missing id stores a null extra; a non-numeric id makes parseInt throw before the activity
    // starts.
    intent.putExtra("counterId", id != null ? Boxing.boxInt(Integer.parseInt(id)) : null);
    context.startActivity(intent);
    return Unit.INSTANCE;
  }
}
