package com.talrora.networksignalrefresher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.net.URL;
import java.util.Calendar;
import java.util.Date;

/**
 * Refresh driven by intent extras. It has no flight-mode check, shows no notification and records
 * no history.
 */
public class SignalResetAPIService extends Service
{ 
	static Context instance = null;
	private final IBinder binder = new MyBinder();
	
	public class MyBinder extends Binder 
	{
		SignalResetAPIService getService() 
		{
			return SignalResetAPIService.this;
		}
	}
	 
	public static boolean isInstanceCreated() 
	{
		return instance!=null;
	}
	@Override
	public IBinder onBind(Intent arg0) 
	{
		return binder;
	}
	@Override
	public void onCreate() 
	{
		instance=this;
	}
	@Override
	public int onStartCommand(Intent i,int flags, int startId) 
	{
		instance=this;
		
		// A null intent keeps the current values. "delay_reset" is the wait in milliseconds before
		// restoring, 9000 by default.
		if(i != null)
		{
		try{
			resetWifi = i.getBooleanExtra("resest_wifi", true);
			delay = i.getLongExtra("delay_reset", 9000);
		}
		catch(Exception e){}
		}
		
		{		
			try
			{
				new DoBackgroundTask().execute();
			}
			catch(Exception e){}
		}
		return START_STICKY;	//try to keep alive
	}
	Handler mHandler = new Handler();
	private boolean wifiIsDisabled = false;
	long delay = 9000;
	boolean resetWifi = true;
	
	private Runnable mTogOff = new Runnable()
	{ public void run() 
		{
			toggleAero(0);
			
			if(wifiIsDisabled)
			{
				wifiIsDisabled = false;
				
				WifiManager wifiManager = (WifiManager) instance.getSystemService(Context.WIFI_SERVICE);
				
				wifiManager.setWifiEnabled(true);
			}
			
			mHandler.removeCallbacks(mTogOff);
			stopSelf();
		}
	};
	public class DoBackgroundTask extends AsyncTask<URL, Integer, Long>
	{
		protected Long doInBackground(URL... urls) 
		{
			startRefresh();
			return 0l;
		}
		protected void onPostExecute(Long result) 
	     {
	      		
	     }
	}
	private void startRefresh() 
	{
	
			toggleAero(1);
			
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			
			// Wi-Fi is switched off only when resetWifi allows it and it is connected or connecting,
			// and only then is it re-enabled on restore.
			if (resetWifi && (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED
					|| conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING))
			{
				WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				
				wifiManager.setWifiEnabled(false);
				
				wifiIsDisabled = true;
			}
			
			// The restore runs delay milliseconds later on the main-thread handler.
			mHandler.postDelayed(mTogOff, delay);
	
	}
	
	private void toggleAero(int tog)
	{
		NetworkSigRefMain.toggleN(instance , tog==1);
	}
	
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	public static String getDateTime(Long dateTime)
	{
		String reg="";
		try
		{
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(dateTime);		
			Date regDate = cal.getTime();
			reg = regDate.toString();	
		}
		catch(Exception e)
		{
			
		}
		return reg;
	}
}
