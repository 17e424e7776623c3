package com.talrora.networksignalrefresher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.SignalStrengthBuilder;

@RunWith(RobolectricTestRunner.class)
public class BackgroundRefreshTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void wifiConnected() {
        // AsyncTasks run inline, so their work completes inside the call that starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Wi-Fi is reported as connected, so the refresh has Wi-Fi to switch off and on again.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent targets the receiver, or null if there
     * is none.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return alarm;
            }
        }
        return null;
    }

    /** Runs ServiceReset as the system would for a start with this intent, through its restore. */
    private ServiceReset runReset(Intent start) {
        ServiceReset service = Robolectric.buildService(ServiceReset.class, start).create().startCommand(0, 1).get();
        // 10 seconds passes the restore, which the tests show is done by 9 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return service;
    }

    private Notification refreshNotice() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(ServiceReset.NOTIFICATION_ID_RESET);
    }

    @Test
    public void autoModeMonitorStaysInForegroundAndRefreshesOnLostSignal() {
        // Ticking the auto option starts SmartService. The test builds it from the intent that was
        // started.
        MainScreenTest.launch().findViewById(R.id.checkBox1).performClick();
        SmartService monitor = Robolectric.buildService(SmartService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        assertEquals(SmartService.NOTIFICATION_ID_SMART, shadowOf(monitor).getLastForegroundNotificationId());
        Notification notice = shadowOf(monitor).getLastForegroundNotification();
        assertEquals("Network Signal Refresher running", shadowOf(notice).getContentTitle().toString());
        // FLAG_NO_CLEAR keeps the running notice from being cleared by the user.
        assertTrue((notice.flags & Notification.FLAG_NO_CLEAR) != 0);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        // An empty reading counts as level 0 and schedules AlarmSmartTrigger about 60000 ms ahead,
        // within 1000 ms.
        shadowOf(telephony).getListener().onSignalStrengthsChanged(SignalStrengthBuilder.newBuilder().build());
        long due = alarmFor(AlarmSmartTrigger.class).triggerAtTime;
        assertEquals(60000, due - android.os.SystemClock.elapsedRealtime(), 1000);

        // A later reading at level 0 keeps the pending trigger rather than postponing it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        shadowOf(telephony).getListener().onSignalStrengthsChanged(SignalStrengthBuilder.newBuilder().build());
        ShadowAlarmManager.ScheduledAlarm trigger = alarmFor(AlarmSmartTrigger.class);
        assertEquals(due, trigger.triggerAtTime);
        alarms.fireAlarm(trigger);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ServiceReset.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A GSM reading at RSSI -60 cancels the pending trigger but leaves the AlarmSmart alarm in
        // place.
        shadowOf(telephony).getListener().onSignalStrengthsChanged(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Collections.singletonList(
                        CellSignalStrengthGsmBuilder.newBuilder().setRssi(-60).setBer(0).build()))
                .build());
        assertNull(alarmFor(AlarmSmartTrigger.class));
        assertTrue(alarmFor(AlarmSmart.class) != null);
    }

    @Test
    public void refreshTogglesWifiThenNotifiesAndRecords() {
        // The count goes from 2 to 3. The new history entry goes in front of "earlier", separated
        // by a blank line.
        prefs.edit().putInt("REFRESH_COUNT", 2).putString("REFRESH_HIST", "earlier").commit();
        ServiceReset service = Robolectric.buildService(ServiceReset.class).create().startCommand(0, 1).get();
        assertFalse(wifi.isWifiEnabled());

        // By 9 seconds, Wi-Fi is back on and the notice is posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));

        assertTrue(wifi.isWifiEnabled());
        assertTrue(shadowOf(refreshNotice()).getContentText().toString().startsWith("Last Refresh: "));
        assertEquals(3, prefs.getInt("REFRESH_COUNT", 0));
        assertTrue(prefs.getString("REFRESH_HIST", "").endsWith("\n\nearlier"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void notificationOptionSilencesAllButTheWidget() {
        // With notifications off, the refresh still runs and is counted but posts no notice. A
        // start from the widget posts it anyway.
        prefs.edit().putBoolean("wantnotif", false).commit();
        runReset(new Intent(app, ServiceReset.class));
        assertNull(refreshNotice());
        assertEquals(1, prefs.getInt("REFRESH_COUNT", 0));

        runReset(new Intent(app, ServiceReset.class).putExtra(ServiceReset.FROM_WIDGET, true));
        assertTrue(refreshNotice() != null);
    }

    @Test
    public void flightModeGivesTheNoticeAndRecordsNothing() {
        // In flight mode there is no refresh: Wi-Fi is left on, the count stays 0, and only the
        // notice is given.
        ShadowSettings.setAirplaneMode(true);
        ServiceReset service = runReset(new Intent(app, ServiceReset.class));

        assertEquals("Flight Mode ON! Cannot refresh signal!", shadowOf(refreshNotice()).getContentText().toString());
        assertEquals(0, prefs.getInt("REFRESH_COUNT", 0));
        assertTrue(wifi.isWifiEnabled());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void android7ModeHandsOverToTheMainScreen() {
        // With the Android 7+ option on, ServiceReset opens the main screen instead of refreshing,
        // and records nothing.
        prefs.edit().putBoolean("prfv7y87bu", true).commit();
        runReset(new Intent(app, ServiceReset.class));

        assertEquals(NetworkSigRefMain.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, prefs.getInt("REFRESH_COUNT", 0));
    }

    @Test
    public void widgetBoostAsksForProOrRefreshes() throws Exception {
        shadowOf(android.appwidget.AppWidgetManager.getInstance(app))
                .createWidget(Widget_Impl.class, R.layout.allwidget_layout);
        // FLAG_NO_CREATE only returns the PendingIntent the widget already registered. It is null
        // if the widget registered none.
        android.app.PendingIntent boost = android.app.PendingIntent.getBroadcast(app, 0,
                new Intent("com.talrora.networksignalrefresher.intent.action.BOOST"),
                android.app.PendingIntent.FLAG_NO_CREATE);

        // If pro isn't activated, the boost opens the main screen and sets show_pro. Once pro is
        // activated, it starts ServiceReset marked FROM_WIDGET.
        boost.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetworkSigRefMain.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs.getBoolean("show_pro", false));

        prefs.edit().putBoolean("proactivated", true).commit();
        boost.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent reset = shadowOf(app).getNextStartedService();
        assertEquals(ServiceReset.class.getName(), reset.getComponent().getClassName());
        assertTrue(reset.getBooleanExtra(ServiceReset.FROM_WIDGET, false));
    }
}
