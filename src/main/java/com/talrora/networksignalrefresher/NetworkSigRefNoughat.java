package com.talrora.networksignalrefresher;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

@TargetApi(Build.VERSION_CODES.ECLAIR_MR1) public class NetworkSigRefNoughat extends Activity {

	private SharedPreferences prefs;
	Context cont = null;
	static Activity act;
	private TextView progt;
	private TelephonyManager mTelManager;
	PhoneStateListener mSignalListener;
	Animation.AnimationListener listener;
	Handler mHandler = new Handler();
	AnimationDrawable frameAnimation;
	AlertDialog aDialog;
    ImageView animView;
	private static NotificationManager myNotificationManager;
	private int NOTIFICATION_ID = 8;
    Toast toast;
	private Runnable mToggleRef= new Runnable() {

		@Override
		public void run()
		{
		    toggleAero(0);
		    mHandler.removeCallbacks(mToggleRef);
		}

	};

	@Override
	public void onResume() {
		// Reattaches the animation drawable on each resume. Failures are ignored so that resuming
		// never throws.
		try{
			animView.setBackgroundResource(R.drawable.network_animation_list);
			frameAnimation = (AnimationDrawable) animView.getBackground();
		}catch(Exception e){}
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	   
	    // Keeps the screen on and shows this activity over the lock screen for the whole refresh.
	    getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
		setContentView(R.layout.network_sig_ref_main_pro);
	    cont = this;
	    act = this;
	    progt = (TextView) findViewById(R.id.progtext);
	    mSignalListener = new AndroidPhoneStateListener();
	    mTelManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);	
	    
		
		Button btns = (Button) findViewById(R.id.butsett);
	    
	    // Must run after prefs is set, because it reads the preference. It may finish this
	    // activity before Refresh is called below.
	    checkAccessibility();
	    
	    try{
	    btns.setVisibility(View.GONE);
	    }catch(Exception e){}
	   
	    animView = (ImageView)findViewById(R.id.imageView1);
	    animView.setBackgroundResource(R.drawable.network_animation_list);
	    frameAnimation = (AnimationDrawable) animView.getBackground();
	    
	    listener = new Animation.AnimationListener() {
		    @Override public void onAnimationEnd(Animation animation) {

		    }
		    @Override public void onAnimationRepeat(Animation animation) {
		    }
		    @Override public void onAnimationStart(Animation animation) {
		    }
		};
		
		try{
		Button refbtn = (Button)findViewById(R.id.refbutn);
	    refbtn.setEnabled(false);
	    }catch(Exception e){}
	    
	    Refresh();
	  }
	    
	    
	  @Override    
	    public boolean onKeyDown(int keyCode, KeyEvent event)  
	    {  

	        boolean result = true;  
	        
	        switch(keyCode)  
	        {   
	            // Back finishes the activity directly and reports the key as handled.
	            case KeyEvent.KEYCODE_BACK:  
	            	finish();
	                break;  
	            default:  
	                result = super.onKeyDown(keyCode, event);  
	                break;  
	        }  

	        return result;  
	    }  
	  

	  @Override public void onStart() {
		    super.onStart();    
	    }
	  
	  
	  @Override public void onRestart() {
		    super.onRestart();
		}
	  
	  @Override public void onPause() {
		    super.onPause();
	  }
	  
		@Override public void onDestroy() {
			super.onDestroy();
			if (act == this)
				act = null;
			
			}
		public static NotificationManager getMyNotificationManager() {
			return myNotificationManager;
			}

		public void setMyNotificationManager(
				NotificationManager MyNotificationManager) {
			NetworkSigRefNoughat.myNotificationManager = MyNotificationManager;
			}
		
		
		
		
		
		
		/**
		 * Posts or replaces the single notification with id 8, showing the time of this refresh.
		 * Any failure is swallowed.
		 */
		void makeNotif()
		{
			try{
				 long when = System.currentTimeMillis();
				 CharSequence NotificationTitle = "Network Signal Refresher";
				 CharSequence NotificationContent = "Last Refresh: " + 
				 getDateTime(when);
				 myNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				 
				
				 PendingIntent contentIntent = PendingIntent
							.getActivity(NetworkSigRefNoughat.this, 0,
									new Intent(NetworkSigRefNoughat.this,NetworkSigRefNoughat.class), 0);
				
				NotificationCompat.Builder mBuilder =
				        new NotificationCompat.Builder(this)
				        
				        .setSmallIcon(R.drawable.ic_launcher)
				        .setAutoCancel(true)
				        .setContentTitle(getString(R.string.app_name))
				        .setStyle(new NotificationCompat.BigTextStyle()
					    .bigText(NotificationContent))
				        .setContentText(NotificationTitle);
				        
				  
				    mBuilder.setContentIntent(contentIntent);
				    
				    myNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
				     
				
			} catch(Exception e){}
			
		}
		
		/**
		 * Formats with Date.toString, so the text uses the default time zone and an English fixed
		 * pattern.
		 */
		private String getDateTime(Long l) {
	        Calendar cal = Calendar.getInstance();
	        cal.setTimeInMillis(l);
	        Date date =  cal.getTime();
	        
	        return date.toString();
	    }
		
		public void Refresh()
		{
			load_animations();
			toggleAero(1);
			
			//turn off wifi if it is connected or connecting
    		boolean wifion = false;
    		ConnectivityManager conMgr = (ConnectivityManager) cont.getSystemService (Context.CONNECTIVITY_SERVICE);
    		if ((conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED || conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()== NetworkInfo.State.CONNECTING)) {
    			WifiManager wifiManager = (WifiManager) 
    					cont.getSystemService(Context.WIFI_SERVICE);
    					wifiManager.setWifiEnabled(false);
    					wifion=true;
    		}
    		
    		// Restores through toggleAero(0) after 9 seconds. This is posted before Wi-Fi is
    		// re-enabled below, so Wi-Fi is switched off and back on immediately, not after the
    		// restore.
    		mHandler.postDelayed(mToggleRef, 9000);
    		
    		//turn on wifi again
    		if(wifion==true)
    		{
    			WifiManager wifiManager = (WifiManager) 
    					cont.getSystemService(Context.WIFI_SERVICE);
    					wifiManager.setWifiEnabled(true);
    		}
    		
			
			toggleData();
			
			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			
    		// Signal-strength callbacks need API 7 or later. Older devices instead get the fixed
    		// 41-second success task below.
    		if (currentapiVersion >= Build.VERSION_CODES.ECLAIR_MR1) {
			mTelManager.listen(mSignalListener,
					PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    		}
			// Posts the four status texts in order: stopping at 0.2 s, getting at 5 s, finding at
			// 12 s, setting at 27 s. Each is removed first, so calling Refresh again
			// does not double-post.
			for (int i = 0; i < 4; i++) {
				if (i == 0) {
					mHandler.removeCallbacks(mUpdatestopTask);
					mHandler.postDelayed(mUpdatestopTask, 200);
				} else if (i == 1) {
					mHandler.removeCallbacks(mUpdategettingTask);
					mHandler.postDelayed(mUpdategettingTask, 5000);
				} else if (i == 2) {
					mHandler.removeCallbacks(mUpdatefindingTask);
					mHandler.postDelayed(mUpdatefindingTask, 12000);
				} else if (i == 3) {
					mHandler.removeCallbacks(mUpdatesettingTask);
					mHandler.postDelayed(mUpdatesettingTask, 27000);
				}
			}
			
			// Only one terminal task is scheduled. Below API 7 it is an unconditional success at
			// 41 s. Otherwise it is the failure check at 70 s, which a signal reading can make
			// moot by posting the success task earlier.
			if (currentapiVersion < Build.VERSION_CODES.ECLAIR_MR1) {
				mHandler.postDelayed(mUpdatelastTask, 41000);
			}
			else {
				mHandler.postDelayed(mUpdatelastfailedTask, 70000 );
			}		
			
			CheckBox chkb = (CheckBox)findViewById(R.id.checkBox2);
		    
			// The notification is posted only when the checkBox2 option is ticked.
			if(chkb.isChecked())
			{
	            makeNotif();
			}
	}
	    
	    String getNetworkName() {
	    	TelephonyManager manager = (TelephonyManager) cont
					.getSystemService(Context.TELEPHONY_SERVICE);
			String carrierName = manager.getNetworkOperatorName();
	        return carrierName;
	    }
	    	    
		    
		void removeallcallbacks() {
		 	try{
		 		mHandler.removeCallbacks(mUpdatestopTask);}catch(Exception e){}
			try{		
		 		mHandler.removeCallbacks(mUpdategettingTask);}catch(Exception e){}	
			try{		
		 		mHandler.removeCallbacks(mUpdatefindingTask);}catch(Exception e){}	
			try{		
		 		mHandler.removeCallbacks(mUpdatesettingTask);}catch(Exception e){}	
			try{		
		 		mHandler.removeCallbacks(mUpdatelastfailedTask);}catch(Exception e){}
			try{		
		 		mHandler.removeCallbacks(mUpdatesignalTask);}catch(Exception e){}	
			try{
				mHandler.removeCallbacks(mUpdatelastTask);}catch(Exception e){}
		    }
		
		/**
		 * Disables the refresh button and starts both the rotation and the frame animation. Only a
		 * missing resource is caught here.
		 */
		void load_animations() {
			try{
				Button refbtn = (Button)findViewById(R.id.refbutn);
			    refbtn.setEnabled(false);
			    }catch(Exception e){}
			try{
				ImageView my_image = (ImageView) findViewById(R.id.imageView2);
				Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotation);
			    rotation.setAnimationListener(listener);
				my_image.startAnimation(rotation);
			    StartAnimation();	
			}catch(Resources.NotFoundException e){}
		}
		
		/**
		 * Re-enables the refresh button and clears the rotation before the delayed frame-animation
		 * stop.
		 */
		void stopanim() {
			try{
			Button refbtn = (Button)findViewById(R.id.refbutn);
		    refbtn.setEnabled(true);
		    }catch(Exception e){}
			try{
			ImageView my_image = (ImageView) findViewById(R.id.imageView2);
			my_image.clearAnimation();
			}catch(Exception e){}
		    StopAnimation();	
		}
	
	public class AndroidPhoneStateListener extends PhoneStateListener {
		/*
		 * 99 indicates an unknown GSM signal strength
		 */
		public int signalStrengthValue;

		@SuppressLint("NewApi")
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			try{
			super.onSignalStrengthsChanged(signalStrength);

			int step = 0;
			boolean gsm = signalStrength.isGsm();
			if (gsm) {
				signalStrengthValue = signalStrength.getGsmSignalStrength();
				// GSM readings below 5 are ignored, so the refresh keeps waiting for a stronger
				// signal before the success path is scheduled.
				if (signalStrengthValue < 5) {
					return;
				}
			}

			else {
				int cdmaDbm = signalStrength.getCdmaDbm();
				int cdmaEcio = signalStrength.getCdmaEcio();
				// The CDMA reading is ignored only when both dBm and Ecio are below their limits.
				// One adequate value is enough to count as a signal.
				if ((cdmaDbm < -95)
						&& (cdmaEcio < -130)) {
					return;
				}
			}

			// CDMA readings skip the unknown-value check and use shorter status delays
			if (!gsm || signalStrengthValue != 99) {
				
				// Clears every pending status and result task, including the 70-second failure
				// task, before the new schedule is posted.
				removeallcallbacks();
				
				progt = (TextView) findViewById(R.id.progtext);
				String settingText = cont.getResources()
						.getString(R.string.status_setting_part1)
						+ " "
						+ getNetworkName()
						+ " "
						+ cont.getResources().getString(
								R.string.status_setting_part2);

				if (progt.getText().toString().equals(settingText)) {
					step = 4;
				} else if (progt.getText().toString()
						.equals(cont.getResources().getString(R.string.status_finding))) {
					step = 3;
				} else if (progt.getText().toString()
						.equals(cont.getResources().getString(R.string.status_getting))) {
					step = 2;
				}

				// Resumes the status schedule from the step after the text already shown. For
				// example, if the text is the "finding" status, step is 3, so only the setting step
				// is rescheduled. If nothing matches, step stays 0 and all four steps are reposted.
				for (int i = step; i < 4; i++) {
					if (i == 0) {
						mHandler.removeCallbacks(mUpdatestopTask);
						mHandler.postDelayed(mUpdatestopTask, 100);
					} else if (i == 1) {
						mHandler.removeCallbacks(mUpdategettingTask);
						mHandler.postDelayed(mUpdategettingTask, gsm ? 6500 : 2500);
					} else if (i == 2) {
						mHandler.removeCallbacks(mUpdatefindingTask);
						mHandler.postDelayed(mUpdatefindingTask, gsm ? 12500 : 7500);
					} else if (i == 3) {
						mHandler.removeCallbacks(mUpdatesettingTask);
						mHandler.postDelayed(mUpdatesettingTask, gsm ? 17500 : 12500);
					}
				}
				// A full restart from step 0 waits 25 seconds before reporting success. A resumed
				// schedule waits only 7 seconds, because the earlier steps have already run.
				if (step == 0) {
					mHandler.removeCallbacks(mUpdatesignalTask);
					mHandler.postDelayed(mUpdatesignalTask, 25000);
				}else{
					mHandler.removeCallbacks(mUpdatesignalTask);
					mHandler.postDelayed(mUpdatesignalTask, 7000);}

				// Stops listening after the first accepted reading, so later strength changes
				// cannot reschedule the status steps again.
				mTelManager.listen(mSignalListener, PhoneStateListener.LISTEN_NONE);

			}
			}catch(Exception e) {
				
			}
		}
	};
	
	//STARTS ANIMATION
	private void StartAnimation()
	{
	animView.setBackgroundResource(R.drawable.network_animation_list);
	frameAnimation = (AnimationDrawable) animView.getBackground();
	frameAnimation.start();
	    
	}
	
	private void StopAnimation()
	{
		// The stop runs 100 ms later through the handler, not directly.
		mHandler.postDelayed(mstop, 100);   
	} 
	
	Runnable mstop = new Runnable() {
		@Override
		public void run()
		{	      
		    // Stops the frame animation, shows the final tower image, and closes the screen only
		    // if it still has window focus.
		    frameAnimation.stop();
			animView.setBackgroundResource(R.drawable.tower_anim4);
			try{
			if(act.hasWindowFocus())
			{
				finish();	
			}
			}catch(Exception e){}
		    mHandler.removeCallbacks(mstop);
		}

	};

	private Runnable mUpdatestopTask = new Runnable() {

		@Override
		public void run() {

			progt = (TextView) findViewById(R.id.progtext);
			progt.setText(R.string.status_stopping);

			mHandler.removeCallbacks(mUpdatestopTask);

		}

	};

	private Runnable mUpdatefindingTask = new Runnable() {

		@Override
		public void run() {

			progt = (TextView) findViewById(R.id.progtext);
			progt.setText(R.string.status_finding);

			mHandler.removeCallbacks(mUpdatefindingTask);

		}

	};

	private Runnable mUpdategettingTask = new Runnable() {

		@Override
		public void run() {

			progt = (TextView) findViewById(R.id.progtext);
			progt.setText(R.string.status_getting);

			mHandler.removeCallbacks(mUpdategettingTask);

		}

	};

	private Runnable mUpdatesettingTask = new Runnable() {

		@Override
		public void run() {

			progt = (TextView) findViewById(R.id.progtext);
			// This text is also compared in onSignalStrengthsChanged, so both must be built the
			// same way to detect the setting step.
			progt.setText(cont.getResources().getString(
					R.string.status_setting_part1)
					+ " "
					+ getNetworkName()
					+ " "
					+ cont.getResources().getString(
							R.string.status_setting_part2));

			mHandler.removeCallbacks(mUpdatesettingTask);

		}

	};

	private Runnable mUpdatesignalTask = new Runnable() {

		@Override
		public void run() {

			stopanim();

			progt = (TextView) findViewById(R.id.progtext);
			progt.setText(cont.getResources().getString(
					R.string.status_success_part1)
					+ " "
					+ getNetworkName()
					+ " "
					+ cont.getResources().getString(
							R.string.status_success_part2));

			mHandler.removeCallbacks(mUpdatesignalTask);
			// Clears the status steps still pending, so none overwrites the success text.
			removeallcallbacks();
		}

	};

	private Runnable mUpdatelastTask = new Runnable() {

		@Override
		public void run() {

			stopanim();

			progt = (TextView) findViewById(R.id.progtext);
			progt.setText(cont.getResources().getString(
					R.string.status_success_part1)
					+ " "
					+ getNetworkName()
					+ " "
					+ cont.getResources().getString(
							R.string.status_success_part2));
			mHandler.removeCallbacks(mUpdatelastTask);
			// Clears every remaining status task and stops listening, so nothing changes the final
			// text.
			removeallcallbacks();

			mTelManager.listen(mSignalListener, PhoneStateListener.LISTEN_NONE);
		}

	};

	private Runnable mUpdatelastfailedTask = new Runnable() {

		@Override
		public void run() {

			stopanim();

			progt = (TextView) findViewById(R.id.progtext);
			// Must match the text built in mUpdatesignalTask and mUpdatelastTask, or a success would
			// be overwritten with a failure.
			String successText = cont.getResources().getString(
					R.string.status_success_part1)
					+ " "
					+ getNetworkName()
					+ " "
					+ cont.getResources().getString(
							R.string.status_success_part2);
			// Reports failure only if the success text was never shown. This task always runs 70
			// seconds after Refresh on API 7 and above, even after a success.
			if (!progt.getText().equals(successText)) {
	 			mHandler.removeCallbacks(mUpdatesignalTask);
				mTelManager.listen(mSignalListener,
						PhoneStateListener.LISTEN_NONE);
				// Picks a different failure message on API 17 and above.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
					progt.setText(R.string.status_fail1);
				} else {
					progt.setText(R.string.status_fail2);
				}
			}
			mHandler.removeCallbacks(mUpdatelastfailedTask);
			removeallcallbacks();
		}

	};	
		
	boolean canRefresh=false;
	private void toggleAero(int tog){
		// With the preference set on API 24 and above, the refresh goes through the airplane-mode
		// settings screen, and only tog == 1 does anything. Otherwise both directions go to
		// NetworkSigRefMain.toggleN.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M && prefs.getBoolean("prfv7y87bu", false)) {
			if (tog == 1) {
				RefreshNetwork(cont, mHandler);
			}
		}else {
			try{
				NetworkSigRefMain.toggleN(cont, tog==1);
			}catch(Exception e){}
		}
	}
	
	 public boolean isAccessibilityEnabled()
	  {
	    int accessibilityEnabled = 0;
	    // Stays false, so the method returns true only on an exact service match.
	    final boolean accessibilityFound = false;
	    try {
	      accessibilityEnabled = Settings.Secure.getInt(this.getContentResolver(),
	          Settings.Secure.ACCESSIBILITY_ENABLED);
	    } catch (Settings.SettingNotFoundException e) {
	    
	    }

	    TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

	    // Reads the enabled services only when accessibility is switched on. A missing setting
	    // leaves the value 0, so the method returns false.
	    if (accessibilityEnabled == 1) {
	      String settingValue = Settings.Secure.getString(this.getContentResolver(),
	          Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
	      if (settingValue != null) {
	        final TextUtils.SimpleStringSplitter splitter = mStringColonSplitter;
	        splitter.setString(settingValue);
	        while (splitter.hasNext()) {
	          String accessibilityService = splitter.next();
	          // Matches the colon-separated list against this app's own accessibility service,
	          // ignoring case.
	          if (accessibilityService
	              .equalsIgnoreCase("com.talrora.networksignalrefresher/com.talrora.networksignalrefresher.HibernatorAccessibilityService"))
	            return true;
	        }
	      }
	    }

	    return accessibilityFound;
	  }
	 
	@SuppressLint("RtlHardcoded")
	 private void checkAccessibility()
	 {
		 // The accessibility check applies only on API 24 and above with the same preference set,
		 // matching the path in toggleAero.
		 if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M && prefs.getBoolean("prfv7y87bu", false)) {
	    try{
	    	AlertDialog.Builder builder = new AlertDialog.Builder(cont);
	    	
	    	 if((aDialog==null) || !aDialog.isShowing()) {
	    		 
		    	// Without the accessibility service, this screen hands off to NetworkSigRefMain
		    	// and finishes. canRefresh stays false, so RefreshNetwork does nothing.
		    	if (!isAccessibilityEnabled())
		    	  {
		    		 canRefresh=false;
		    		 
		    		 try{
			      
				        Intent i = new Intent();
				        i.setClass(this, NetworkSigRefMain.class);
				        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        startActivity(i);
				        finish();
				        
	    	  }catch(Throwable e){}
	    	  }else {
	    		  canRefresh=true;
	    		  if(aDialog!=null){
				        aDialog.dismiss();
				        }
	    	  }
	    	
	    	 }
	    	
	    }catch(Exception e){}
	  }
}

	public void RefreshNetwork(Context cont, Handler h){
		// Does nothing unless checkAccessibility found the service enabled. The ACCESS_ACTIVE flag
		// is written synchronously with commit before the settings screen opens.
		if(canRefresh) {
			SharedPreferences prefs = cont.getApplicationContext().getSharedPreferences(
		            "MyPref", Context.MODE_PRIVATE);
		    prefs.edit().putBoolean("ACCESS_ACTIVE", true).commit();
		    LaunchSettings(h);
		}
	}
	
	
	//Opens the airplane mode settings behind a blank overlay
	@SuppressLint("InflateParams")
	private void LaunchSettings(Handler h) 
	{
		try {	
			final Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
		    		| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		    // The overlay is fully dimmed (dimAmount 1.0), cannot take focus or touches, and is
		    // laid out past the screen limits.
		    WindowManager.LayoutParams params = new WindowManager.LayoutParams(
			        WindowManager.LayoutParams.TYPE_TOAST, // Type
			        WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
			        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
			        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN,
			        PixelFormat.TRANSLUCENT); // Transparency
			    params.dimAmount = 1.0f;
			    
			    wm = (WindowManager) cont.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			    getWindow().getDecorView().getRootView();
			    //blank overlay
			    mTopView=(ViewGroup) act.getLayoutInflater().inflate(
						R.layout.network_sig_ref_main_mod, null);
				
				try{
				Button refbtn = (Button)mTopView.findViewById(R.id.refbutn);
			    refbtn.setEnabled(false);
			    }catch(Exception e){}
				
			    int newVis = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN;
				
				    newVis |=  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
				
				
				
				mTopView.setSystemUiVisibility(newVis);
				
				// The settings activity is started and the overlay added in one posted task, so
				// the blank overlay goes up right after the settings screen is launched.
				h.post(new Runnable() {
			          
					@Override
			            public void run() {
				    		try{
							
				    			cont.startActivity(intent);
				    			}catch (ActivityNotFoundException e) {
				    				try{
				                        prefs.edit().putBoolean("USING_WIRELESS_SETTINGS", true).commit();
				    				final Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				    				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
				    						| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				    				
									cont.startActivity(intent);
				    			}catch(Exception e1){}
				    		
							}
	    					wm.addView(mTopView, params);
			            }       
			        });
			    
				// After 5 seconds the overlay is removed, this activity finishes and the home
				// screen is opened. A second removeView is wrapped separately, so its Throwable is
				// also swallowed.
				h.postDelayed(new Runnable() { public void run() { 
					
					try{
				    	   
					wm.removeView(mTopView);
				    }catch(Exception e){}
					try{
					wm.removeView(mTopView);
					}catch(Throwable e1){}
					try{
						finish();
						}catch(Throwable e1){}
					try{
						Intent startMain = new Intent(Intent.ACTION_MAIN);
			            startMain.addCategory(Intent.CATEGORY_HOME);
			            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			            startActivity(startMain);		
						}catch(Exception e2){}
					
				    	
				    	 }
				    }, 5000);   //5 seconds
				    
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	WindowManager wm;
	ViewGroup mTopView;
	   
    private void toggleData() {

    }
	
	/**
	 * Reads the global airplane-mode setting. It returns false if the setting is missing.
	 */
	public static boolean getAirplaneMode(Context context) {
		 
		   boolean isEnabled = false;
		 
		   try {
		    isEnabled = android.provider.Settings.System.getInt(
		      context.getContentResolver(),
		      android.provider.Settings.System.AIRPLANE_MODE_ON) == 1;
		   } catch (Settings.SettingNotFoundException e) {
		   }
		 
		   return (isEnabled);
		  }
	
	Runnable toastRun = new Runnable() {
		@Override
        public void run() {
	        toast.show();
         }
      };
    Runnable runner=new Runnable(){

		@Override
		public void run() {
		    	   // Removes the overlay only if one was created.
		    	   if((wm!=null)&&(mTopView!=null))
		    	   wm.removeView(mTopView);
		}
	
	
  };		}
