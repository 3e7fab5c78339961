/*
 * Glance widget click handler that increments a counter by sending a broadcast through the
 * home_widget plugin's background intent. The broadcast carries an increment URI with the counter
 * id in its query. The callback returns as soon as the send call completes.
 */
package com.ellador.tally_tracker;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import androidx.glance.GlanceId;
import androidx.glance.action.ActionParameters;
import androidx.glance.appwidget.action.ActionCallback;

import es.antonborri.home_widget.HomeWidgetBackgroundIntent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import widget.WidgetParameters;

public final class IncrementAction
  implements ActionCallback
{
  @Override
  public Object onAction(Context context, GlanceId glanceId, ActionParameters parameters, Continuation<? super Unit> continuation)
  {
    Uri uri = Uri.parse("homeWidgetExample://increment?id=" + parameters.get(WidgetParameters.counterIdKey()));
    try {
      HomeWidgetBackgroundIntent.INSTANCE.getBroadcast(context, uri).send();
    } catch (PendingIntent.CanceledException e) {
      // rethrow never returns normally, so this throw only tells the compiler that the block ends
      // here.
      throw rethrow(e);
    }
    return Unit.INSTANCE;
  }

  // The callback declares no checked exceptions; pass this one on unchanged
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T
  {
    // The cast to T is erased at runtime, so the checked exception escapes without being wrapped.
    throw (T) throwable;
  }
}
