package com.talrora.networksignalrefresher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

    /**
     * The other tests share this helper. It starts the activity with the package's launch intent,
     * the intent the launcher would give.
     */
    static NetworkSigRefMain launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        return Robolectric.buildActivity(NetworkSigRefMain.class, launch).setup().get();
    }

    @Test
    public void refreshOpensTheRefreshScreen() {
        NetworkSigRefMain main = launch();
        assertEquals("Refresh", ((TextView) main.findViewById(R.id.refbutn)).getText().toString());

        main.findViewById(R.id.refbutn).performClick();

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(NetworkSigRefNoughat.class.getName(), started.getComponent().getClassName());

        main.findViewById(R.id.butsett).performClick();
        assertEquals(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS,
                shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void autoRefreshOptionStartsAndStopsTheMonitor() {
        NetworkSigRefMain main = launch();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        main.findViewById(R.id.checkBox1).performClick();

        assertTrue(prefs.getBoolean("autoonoff_", false));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Auto refresh repeats every 600000 ms, that is every 10 minutes, through AlarmSmart.
        assertEquals(600000, alarm.interval);
        assertEquals(AlarmSmart.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(SmartService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Each time the alarm fires, SmartService is started again.
        alarms.fireAlarm(alarm);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(SmartService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        main.findViewById(R.id.checkBox1).performClick();

        assertFalse(prefs.getBoolean("autoonoff_", true));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // Other services may be stopped too. Skip them until SmartService is found, and stop at
        // null.
        Intent stopped;
        do {
            stopped = shadowOf(app).getNextStoppedService();
        } while (stopped != null && !stopped.getComponent().getClassName().equals(SmartService.class.getName()));
        assertTrue(stopped != null);
    }

    @Test
    public void optionsAreSavedAndShownAgain() {
        NetworkSigRefMain main = launch();
        // checkBox2 defaults to on and checkBox3 to off, so one click moves each away from its
        // default.
        main.findViewById(R.id.checkBox2).performClick();
        main.findViewById(R.id.checkBox3).performClick();

        assertFalse(prefs.getBoolean("wantnotif", true));
        assertTrue(prefs.getBoolean("prfv7y87bu", false));
        // A fresh instance must show the saved values, not the defaults.
        NetworkSigRefMain again = launch();
        assertFalse(((android.widget.CheckBox) again.findViewById(R.id.checkBox2)).isChecked());
        assertTrue(((android.widget.CheckBox) again.findViewById(R.id.checkBox3)).isChecked());
    }

    @Test
    public void proPopupShowsOnceWhenAsked() {
        // Without the flag, the first launch shows no dialog.
        launch();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);

        prefs.edit().putBoolean("show_pro", true).commit();
        launch();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.pro_message), shadowOf(dialog).getMessage().toString());
        // Once the dialog is shown, the flag is cleared.
        assertFalse(prefs.getBoolean("show_pro", true));
    }
}
