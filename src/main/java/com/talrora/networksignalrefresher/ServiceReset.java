package com.talrora.networksignalrefresher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.net.URL;
import java.util.Calendar;
import java.util.Date;

/**
 * One-shot refresh. It calls toggleN with true, drops Wi-Fi if it is in use, and after 9000 ms
 * calls toggleN with false. It then restores Wi-Fi, notifies, records the refresh and stops.
 */
public class ServiceReset extends Service
{ 
	public static int NOTIFICATION_ID_RESET = 29;
	
	/**
	 * Set in onCreate and on every start. It is read by the delayed runnable and never cleared
	 * here, so isInstanceCreated stays true once the service has started.
	 */
	static Context instance = null;
	private final IBinder binder = new MyBinder();
	SharedPreferences prefs;
	
	public class MyBinder extends Binder 
	{
		ServiceReset getService() 
		{
			return ServiceReset.this;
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
		
		prefs=instance.getSharedPreferences("MyPref",Context.MODE_PRIVATE);
		
		try
		{
			// A null intent, as on a START_STICKY restart, throws here and is swallowed, and
			// fromWidget keeps its previous value.
			if(i.hasExtra(FROM_WIDGET))
			{
				fromWidget = i.getBooleanExtra(FROM_WIDGET, false);
			}
		}
		catch(Exception e){}
		
		{		
			try
			{
				// The work runs off the main thread. mHandler was created on the main thread when
				// the service was constructed, so the restore runnable runs there.
				new DoBackgroundTask().execute();
			}
			catch(Exception e){}
		}
		return START_STICKY;	//try to keep alive
	}
	Handler mHandler = new Handler();
	private boolean wifiIsDisabled = false;
	public static final String FROM_WIDGET = "from_widget";
	private boolean fromWidget = false;
	/**
	 * Undoes the refresh in order. It calls toggleN with false, re-enables Wi-Fi only if this
	 * service switched it off, then notifies and stops.
	 */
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
			
			NotificationReset(instance, fromWidget);
			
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
		if(!NetworkSigRefNoughat.getAirplaneMode(instance))
		{
			 // On API above 23 with this preference set, the refresh is handed to the main
			 // activity instead of being done here.
			 if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M && prefs.getBoolean("prfv7y87bu", false))
			{
				Intent intent = new Intent();
				intent.setClass(this,NetworkSigRefMain.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				stopSelf();
			}			
			 else
			 {
				toggleAero(1);
				
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				
				// Wi-Fi is switched off only when it is connected or connecting. wifiIsDisabled
				// records this so the restore step re-enables only what was turned off here.
				if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED
						|| conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING)
				{
					WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
					
					wifiManager.setWifiEnabled(false);
					
					wifiIsDisabled = true;
				}
				
				// The restore runs 9000 ms after the toggle.
				mHandler.postDelayed(mTogOff, 9000);
			 }
		}
		else
		{
			// With flight mode already on, nothing is toggled. The user is told and the service
			// stops.
			NotificationCannotReset(instance,fromWidget);
			
			stopSelf();
		}
	}
	
	private void toggleAero(int tog)
	{
		NetworkSigRefMain.toggleN(instance , tog==1);
	}
	
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Formats epoch milliseconds with Date.toString in the default time zone. It returns an empty
	 * string if formatting fails, for example when a null argument is unboxed.
	 */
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
	
	public static void NotificationReset(Context cont, boolean fromWidget)
	{
		CharSequence NotificationTicket = ""; 
		CharSequence NotificationTitle = "";
		CharSequence NotificationContent = "";

		SharedPreferences prefs=cont.getSharedPreferences("MyPref",Context.MODE_PRIVATE);
		
		long currentTime = System.currentTimeMillis();
		
		CharSequence time = getDateTime(currentTime);
		
		NotificationContent = cont.getResources().getString(R.string.notif_sum_head) + " " + time;

		// Shown when notifications are enabled (they default to on) or when the request came from
		// the widget. The refresh is recorded in either case.
		if (prefs.getBoolean("wantnotif", true) || fromWidget)
		{
	
			NotificationTicket = cont.getResources().getString(R.string.app_name);
			NotificationTitle = cont.getResources().getString(R.string.app_name);
	
			Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
	
			notificationIntent.setClass(cont.getApplicationContext(), NetworkSigRefMain.class);
	
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	
			PendingIntent contentIntent = PendingIntent.getActivity(cont.getApplicationContext(), 0, notificationIntent, 0);
	
			Notification notification = null;	
	
			NotificationManager myNotificationManager = (NotificationManager) cont.getSystemService(Context.NOTIFICATION_SERVICE);
			
			try
			{
				NotificationCompat.Builder mBuilder =
				        new NotificationCompat.Builder(cont)
				        .setSmallIcon(R.drawable.ic_notif)
				        .setContentText(NotificationContent)
				        .setContentTitle(NotificationTicket);
				
				Bitmap largeIcon = BitmapFactory.decodeResource(cont.getResources(),  
                        R.drawable.ic_launcher);
				
				mBuilder.setLargeIcon(largeIcon);
												
				NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
				 
				bigTextStyle.bigText(NotificationContent);
												
				mBuilder.setStyle( bigTextStyle );
				
				mBuilder.setAutoCancel(true);
				
				mBuilder.setContentIntent(contentIntent);
				
				notification = mBuilder.build();
			}
			catch(Exception e){}
			myNotificationManager.notify(NOTIFICATION_ID_RESET, notification);
		}
		
		// record refresh data
		
		int refCount = prefs.getInt("REFRESH_COUNT", 0);
		
		String refHistory = prefs.getString("REFRESH_HIST", "");
		
		String hist = time + "\n\n" + refHistory;
		
		// commit writes synchronously, and the two keys are saved in separate commits.
		prefs.edit().putInt("REFRESH_COUNT", refCount + 1).commit();
		
		prefs.edit().putString("REFRESH_HIST", hist).commit();
	}
/**
 * Same notification as NotificationReset but with a fixed flight-mode message. It uses the same
 * ID, so it replaces an earlier refresh notice. Nothing is recorded.
 */
public static void NotificationCannotReset(Context cont, boolean fromWidget)
{
	CharSequence NotificationTicket = ""; 

	CharSequence NotificationTitle = "";

	CharSequence NotificationContent = "";

	SharedPreferences prefs=cont.getSharedPreferences("MyPref",Context.MODE_PRIVATE);

	NotificationContent = "Flight Mode ON! Cannot refresh signal!";

	if (prefs.getBoolean("wantnotif", true) || fromWidget)
	{
		NotificationTicket = cont.getResources().getString(R.string.app_name);

		NotificationTitle = cont.getResources().getString(R.string.app_name);

		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);

		notificationIntent.setClass(cont.getApplicationContext(), NetworkSigRefMain.class);

		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		PendingIntent contentIntent = PendingIntent.getActivity(cont.getApplicationContext(), 0, notificationIntent, 0);

		Notification notification = null;	

		NotificationManager myNotificationManager = (NotificationManager) cont.getSystemService(Context.NOTIFICATION_SERVICE);
		
		try
		{
			NotificationCompat.Builder mBuilder =
			        new NotificationCompat.Builder(cont)
			        .setSmallIcon(R.drawable.ic_notif)
			        .setContentText(NotificationContent)
			        .setContentTitle(NotificationTicket);
			
			Bitmap largeIcon = BitmapFactory.decodeResource(cont.getResources(),  
                    R.drawable.ic_launcher);
			
			mBuilder.setLargeIcon(largeIcon);
											
			NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
			 
			bigTextStyle.bigText(NotificationContent);
											
			mBuilder.setStyle( bigTextStyle );
			
			mBuilder.setAutoCancel(true);
			
			mBuilder.setContentIntent(contentIntent);
			
			notification = mBuilder.build();
		}
		catch(Exception e){}
		myNotificationManager.notify(NOTIFICATION_ID_RESET, notification);
	}
}
}
