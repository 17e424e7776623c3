package com.talrora.networksignalrefresher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

public class Widget_Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Calling equals on getAction throws if a broadcast arrives with no action.
        if(intent.getAction().equals("com.talrora.networksignalrefresher.intent.action.BOOST")) {

            SharedPreferences sets = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            boolean proactivated = sets.getBoolean("proactivated", false);

            // If is pro user, reset network
            if(proactivated) {
                // Pro users get ServiceReset started, with from_widget=true so it can tell where
                // the request came from. NEW_TASK only matters for activities, so it has no effect
                // on this service start.
                Intent myIntent = new Intent(context, ServiceReset.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myIntent.putExtra(ServiceReset.FROM_WIDGET, true);
                context.startService(myIntent);
            }
            // If user is not pro show pro popup
            else {
                // commit() writes the flag synchronously before the activity starts, so
                // NetworkSigRefMain reads show_pro=true.
                sets.edit().putBoolean("show_pro", true).commit();
                Intent activate = new Intent(context, NetworkSigRefMain.class);
                activate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(activate);
            }

            // Re-attaches the click PendingIntent after each tap so the button keeps responding.
            updateWidgetButtonListener(context);
        }
        // Any other action opens the app
        else {
            Intent activate = new Intent(context, NetworkSigRefMain.class);
            activate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(activate);

            updateWidgetButtonListener(context);
        }
    }

    /**
     * Rebuilds the layout and re-binds the boost button in the same way as Widget_Impl.onUpdate.
     */
    private void updateWidgetButtonListener(Context context)
    {


        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.allwidget_layout);

        remoteViews.setOnClickPendingIntent(R.id.widget_button_boost, Widget_Impl.buildButtonPendingIntent(R.id.widget_button_boost,context));

        Widget_Impl.pushWidgetUpdate(context.getApplicationContext(), remoteViews);
    }
}
