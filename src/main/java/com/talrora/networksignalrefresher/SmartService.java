package com.talrora.networksignalrefresher;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/**
 * Long-running monitor. It starts the periodic reset trigger when the signal level falls to 0 and
 * stops it at any higher level.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SmartService extends Service
{
	public static int NOTIFICATION_ID_SMART = 30;
	private static Context instance;
	private final IBinder binder = new MyBinder();
	PhoneStateListener mSignalListener;
	private TelephonyManager mTelManager;
	
	public class MyBinder extends Binder 
	{
		SmartService getService() 
		{
			return SmartService.this;
		}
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
	public void onDestroy() 
	{
		try
		{
			// The catch covers a destroy before any start, when mTelManager is still null.
			mTelManager.listen(mSignalListener, PhoneStateListener.LISTEN_NONE);
		}
		catch(Exception e){}
		super.onDestroy();
	}
	/**
	 * Because onStartCommand is overridden, the system does not route starts through this method
	 * on API 5 and above.
	 */
	@Override
	public void onStart(Intent intent, int startId)
	{
		try
		{
			instance=this;
			mSignalListener = new AndroidPhoneStateListener();
			mTelManager = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1)
				mTelManager.listen(mSignalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}
		catch(Exception ex)
		{
			
		}
	}
	
	public Notification createDefaultNotification()
	{
		
		Notification note = null;
		
		try{
			
			NotificationCompat.Builder mBuilder =
			        new NotificationCompat.Builder(this)
			        .setSmallIcon(R.drawable.ic_launcher)
			        .setContentText(instance.getResources().getString(R.string.app_name) + " service")
			        .setContentTitle(instance.getResources().getString(R.string.app_name) + " running");
			
			Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),  
	                R.drawable.ic_launcher);
			
			mBuilder.setLargeIcon(largeIcon);
											
			NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
			bigTextStyle.bigText("Disable this notification?\nPress here, and uncheck \"Show notifications\" in " + instance.getResources().getString(R.string.app_name) + " App info page");                                                                        
			mBuilder.setStyle( bigTextStyle );
			
			Intent i = ApplicationInfoIntent(instance.getPackageName());
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			PendingIntent pi = PendingIntent.getActivity(this, 0,  i, 0);
			
			mBuilder.setContentIntent(pi);
			
			// Minimum priority keeps the ongoing notice low in the shade. FLAG_NO_CLEAR below
			// keeps clear-all from removing it.
			mBuilder.setPriority(Notification.PRIORITY_MIN);
			
			note = mBuilder.build();
		}
		catch(Exception e){}

		note.flags |= Notification.FLAG_NO_CLEAR;
		
		return note;

	}
	
	 /**
	  * Builds an intent for this app's details page in system settings. Below API 9 it uses the
	  * older Settings activity, and it gives an empty Intent if building fails.
	  */
	 public static Intent ApplicationInfoIntent(String myPackage)
	    { 
	        Intent i;
	        try
	        {
				i = new Intent();
				int apiLevel = android.os.Build.VERSION.SDK_INT;
				if(apiLevel >= Build.VERSION_CODES.GINGERBREAD)
				{ // 2.3 and above
				    i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				    Uri uri = Uri.fromParts("package", myPackage, null);
				    i.setData(uri);
				
				} 
				else 
				{ // below 2.3
				      // On API 8 the Settings activity reads the package name from "pkg". Earlier
				      // versions read it from the longer key.
				      String APP_PKG_NAME= (apiLevel == Build.VERSION_CODES.FROYO) ? "pkg" : "com.android.settings.ApplicationPkgName";
				
				      i.setAction(Intent.ACTION_VIEW);    
				      i.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
				      i.putExtra(APP_PKG_NAME, myPackage);
				} 
	        }
	        catch(Exception e)
	        {
	        	i = new Intent();
	        }
			return i;
	 }  
	 
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		try
		{
			instance=this;
			// A later start re-registers the same listener, which onDestroy unregisters.
			if (mSignalListener == null)
				mSignalListener = new AndroidPhoneStateListener();
			mTelManager = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1)
				mTelManager.listen(mSignalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
			startForeground(NOTIFICATION_ID_SMART, createDefaultNotification());
		}
		catch(Exception ex)
		{
			
		}
		
		return START_STICKY;	// try to keep alive
	}
	
	public class AndroidPhoneStateListener extends PhoneStateListener
	{
		@SuppressLint("NewApi")
		public void onSignalStrengthsChanged(SignalStrength signalStrength)
		{
			super.onSignalStrengthsChanged(signalStrength);
			
			// With a threshold of 0, only the lowest level starts the trigger. trigInterval is
			// passed unchanged to StartTrigSmart.
			int trigInterval = 1;
			int trigThreshold = 0;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				int iconLevel = signalStrength.getLevel();
				if (iconLevel <= trigThreshold)
				{
					Utils.StartTrigSmart(instance.getApplicationContext(), trigInterval);
				}
				else
				{
					Utils.StopTrigSmart(instance.getApplicationContext());
				}
			}
			else
			{
				// Before API 16 the level is worked out here. For GSM: ASU 0-2 or 99 (unknown)
				// gives 0, 3-4 gives 1, 5-7 gives 2, 8-11 gives 3, and 12 or more gives 4. For
				// example, ASU 6 gives 2.
				if (signalStrength.isGsm())
				{
					int asu = signalStrength.getGsmSignalStrength();
					int iconLevel = 0;
					
					if (asu <= 2 || asu == 99)
						iconLevel = 0;
					else if (asu >= 12)
						iconLevel = 4;
					else if (asu >= 8)
						iconLevel = 3;
					else if (asu >= 5)
						iconLevel = 2;
					else
						iconLevel = 1;
					
					if (iconLevel <= trigThreshold)
					{
						Utils.StartTrigSmart(instance.getApplicationContext(), trigInterval);
					}
					else
					{
						Utils.StopTrigSmart(instance.getApplicationContext());
					}
				}
				else
				{
					// For CDMA, dBm and Ec/Io are each mapped to a level and the lower one counts.
					// For example, -90 dBm gives 2 and Ec/Io of -100 gives 3, so the level is 2.
					int cdmaDbm = signalStrength.getCdmaDbm();
					int cdmaEcio = signalStrength.getCdmaEcio();
					int levelDbm;
					int levelEcio;
					
					if (cdmaDbm >= -75)
						levelDbm = 4;
					else if (cdmaDbm >= -85)
						levelDbm = 3;
					else if (cdmaDbm >= -95)
						levelDbm = 2;
					else if (cdmaDbm >= -100)
						levelDbm = 1;
					else
						levelDbm = 0;
					
					// Ec/Io are in dB*10
					if (cdmaEcio >= -90)
						levelEcio = 4;
					else if (cdmaEcio >= -110)
						levelEcio = 3;
					else if (cdmaEcio >= -130)
						levelEcio = 2;
					else if (cdmaEcio >= -150)
						levelEcio = 1;
					else
						levelEcio = 0;
					
					int finaldb = (levelDbm < levelEcio) ? levelDbm : levelEcio;
				
					if (finaldb <= trigThreshold)
					{
						Utils.StartTrigSmart(instance.getApplicationContext(), trigInterval);
					}
					else
					{
						Utils.StopTrigSmart(instance.getApplicationContext());
					}
				}
			}  // else legacy
			
		}
	} ;
	
}
