package com.talrora.networksignalrefresher;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Home screen widget with a single boost button whose tap sends the BOOST broadcast.
 */
public class Widget_Impl extends AppWidgetProvider{

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.allwidget_layout);

        remoteViews.setOnClickPendingIntent(R.id.widget_button_boost, buildButtonPendingIntent(R.id.widget_button_boost,context));

        pushWidgetUpdate(context, remoteViews);
    }

    /**
     * Only widget_button_boost gets an action. For any other id the intent carries no action.
     */
    public static PendingIntent buildButtonPendingIntent(int id, Context context) {
        Intent intent = new Intent();
        switch(id) {
            case R.id.widget_button_boost:
                intent.setAction("com.talrora.networksignalrefresher.intent.action.BOOST");
                break;
        }
        // FLAG_UPDATE_CURRENT with request code 0 reuses a single PendingIntent slot and replaces
        // its extras.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
        // Updates every instance of this widget at once, whatever appWidgetIds was passed.
        ComponentName myWidget = new ComponentName(context, Widget_Impl.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(myWidget, remoteViews);
    }

}
