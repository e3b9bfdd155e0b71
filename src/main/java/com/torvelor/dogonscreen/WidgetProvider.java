package com.torvelor.dogonscreen;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class WidgetProvider extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// An empty id array updates nothing.
		final int N = appWidgetIds.length;

		// Perform this loop procedure for each App Widget that belongs to this
		// provider
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			// Create an Intent to launch LoadingActivity
			Intent intent = new Intent(context, LoadingActivity.class);
			// Request code 0 with an identical Intent gives every widget the same PendingIntent,
			// so all instances open LoadingActivity the same way.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

			// Get the layout for the App Widget and attach an on-click listener
			// to the widget image
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);
			views.setOnClickPendingIntent(R.id.iv_widget, pendingIntent);

			// Tell the AppWidgetManager to perform an update on the current app
			// widget
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}
	
}
