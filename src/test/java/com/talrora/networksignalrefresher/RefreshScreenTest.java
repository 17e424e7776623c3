package com.talrora.networksignalrefresher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

@RunWith(RobolectricTestRunner.class)
public class RefreshScreenTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private TelephonyManager telephony;
    private NetworkSigRefNoughat screen;

    @Before
    public void openFromMainScreen() {
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name appears in the later status texts.
        shadowOf(telephony).setNetworkOperatorName("TestNet");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkSigRefMain main = MainScreenTest.launch();
        main.findViewById(R.id.refbutn).performClick();
        screen = Robolectric.buildActivity(NetworkSigRefNoughat.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
    }

    private String statusAfter(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return ((TextView) screen.findViewById(R.id.progtext)).getText().toString();
    }

    @Test
    public void statusesRunToSuccessOnASignalReading() {
        assertTrue(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        // A notification with id 8 is posted as soon as the screen opens.
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(8));
        // Waits add up: the statuses are checked at 1, 6, 13 and 29 seconds after opening.
        assertEquals(app.getString(R.string.status_stopping), statusAfter(1));
        assertEquals(app.getString(R.string.status_getting), statusAfter(5));
        assertEquals(app.getString(R.string.status_finding), statusAfter(7));
        assertEquals("Setting up TestNet network…", statusAfter(16));

        // A GSM reading at RSSI -73 counts as signal. Success shows within 8 seconds and stays 60
        // seconds later.
        shadowOf(telephony).getListener().onSignalStrengthsChanged(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Collections.singletonList(
                        CellSignalStrengthGsmBuilder.newBuilder().setRssi(-73).setBer(0).build()))
                .build());

        assertEquals("Signal refreshed: TestNet network is ready.", statusAfter(8));
        assertEquals("Signal refreshed: TestNet network is ready.", statusAfter(60));
    }

    @Test
    public void noReadingFailsAtSeventySeconds() {
        // With no reading, setup is still shown at 65 seconds. By 71 seconds it has failed.
        assertEquals("Setting up TestNet network…", statusAfter(65));
        assertEquals(app.getString(R.string.status_fail2), statusAfter(6));
    }
}
