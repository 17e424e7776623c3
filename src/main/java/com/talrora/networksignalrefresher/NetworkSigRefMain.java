package com.talrora.networksignalrefresher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Main screen: the Refresh button, the auto, notification and Android 7+ options, and the
 * accessibility settings button. It also holds the radio toggle that the refresh paths share.
 */
public class NetworkSigRefMain extends Activity {

	private SharedPreferences prefs;

	/**
	 * Hands on to Utils.setRadioGingerplus: true begins a refresh, false restores. A failure,
	 * such as a missing telephony service, is swallowed so the caller goes on.
	 */
	public static void toggleN(Context context, boolean on)
	{
		try{
			Utils.setRadioGingerplus(context, on);
		}catch(Exception e){}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_sig_ref_main_pro);
		// "MyPref" is the file the services, the receivers and the tests read, so the name must
		// match everywhere.
		prefs = getSharedPreferences("MyPref", MODE_PRIVATE);

		findViewById(R.id.refbutn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NetworkSigRefMain.this, NetworkSigRefNoughat.class));
			}
		});

		findViewById(R.id.butsett).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starting an activity for this action can throw ActivityNotFoundException. It is
				// swallowed, so the click does nothing.
				try{
					startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
				}catch(Exception e){}
			}
		});

		// Keys and defaults: the notification option defaults to on, and the other two default to
		// off.
		bindOption(R.id.checkBox1, "autoonoff_", false);
		bindOption(R.id.checkBox2, "wantnotif", true);
		bindOption(R.id.checkBox3, "prfv7y87bu", false);

		// Set by Widget_Receiver for a user who isn't pro; shown once, then cleared.
		if(prefs.getBoolean("show_pro", false))
		{
			// The flag is committed as cleared before the dialog is built, so the popup appears on
			// one launch only.
			prefs.edit().putBoolean("show_pro", false).commit();
			new AlertDialog.Builder(this)
					.setTitle(R.string.pro_title)
					.setMessage(R.string.pro_message)
					.setPositiveButton(android.R.string.ok, null)
					.show();
		}
	}

	/**
	 * Shows the saved option on its checkbox and saves each change. The auto option also starts or
	 * stops the auto refresh.
	 */
	private void bindOption(int id, final String key, boolean defValue)
	{
		CheckBox box = (CheckBox) findViewById(id);
		// The saved value is shown before the listener is attached, so restoring it neither saves
		// again nor starts or stops auto refresh.
		box.setChecked(prefs.getBoolean(key, defValue));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// The choice is committed before auto refresh is started or stopped.
				prefs.edit().putBoolean(key, checked).commit();
				if(key.equals("autoonoff_"))
				{
					if(checked)
						Utils.MasterStartAuto(getApplicationContext());
					else
						Utils.MasterStopAutoService(getApplicationContext());
				}
			}
		});
	}
}
