package com.talrora.networksignalrefresher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class AlarmSmartTrigger extends BroadcastReceiver {
	SharedPreferences pref;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		pref = context.getSharedPreferences("MyPref",Context.MODE_PRIVATE);
		
		// A reset starts only while the auto option is on. The flag is off when it has never been
		// saved.
		if(pref.getBoolean("autoonoff_", false))
		{
			Intent serviceIntent = new Intent(context.getApplicationContext(), ServiceReset.class);
			serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startService(serviceIntent);
		}
	}
}
