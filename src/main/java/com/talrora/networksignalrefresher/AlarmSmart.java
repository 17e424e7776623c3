package com.talrora.networksignalrefresher;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Started by an alarm; it only restarts the smart monitor and does no signal work itself.
 */
@SuppressLint("NewApi")
public class AlarmSmart extends BroadcastReceiver
{	
	private Context cont; 

	@Override
	public void onReceive(Context context, Intent intent) 
	{ 
        cont=context;
        
        try
        {
        	cont=context.getApplicationContext();
        }
        catch(Exception e){cont=context;}
        
        SharedPreferences pref=cont.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        boolean autoOn = pref.getBoolean("autoonoff_", false);
        
        if(autoOn)
        {
        	try
        	{
        		if(!Utils.isMyServiceRunning(context, SmartService.class.getName()))
        		{
        			Utils.StartAuto(context);
        		}
           	}
        	catch(Exception ex)
        	{
        		
        	}
        }
	}
}
