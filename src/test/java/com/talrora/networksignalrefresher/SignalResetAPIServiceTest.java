package com.talrora.networksignalrefresher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SignalResetAPIServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    /**
     * Other apps start this service by component name, so it must be exported.
     */
    private final ComponentName api = new ComponentName(BuildConfig.APPLICATION_ID,
            "com.talrora.networksignalrefresher.SignalResetAPIService");

    @Before
    public void wifiConnected() throws Exception {
        assertTrue(app.getPackageManager().getServiceInfo(api, 0).exported);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private SignalResetAPIService start(Intent intent) {
        return Robolectric.buildService(SignalResetAPIService.class, intent).create().startCommand(0, 1).get();
    }

    private void idleSeconds(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void keepsWifiWhenAskedAndRestoresAfterTheGivenDelay() {
        // Setting resest_wifi to false leaves Wi-Fi on. delay_reset is in milliseconds, so 3000
        // stops the service at 3 seconds, not at 2.
        SignalResetAPIService service = start(new Intent().setComponent(api)
                .putExtra("resest_wifi", false).putExtra("delay_reset", 3000L));
        assertTrue(wifi.isWifiEnabled());

        idleSeconds(2);
        assertFalse(shadowOf(service).isStoppedBySelf());
        idleSeconds(1);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void byDefaultDropsWifiUntilTheRestore() {
        // With no extras, Wi-Fi goes off and comes back between 8 and 9 seconds.
        SignalResetAPIService service = start(new Intent().setComponent(api));
        assertFalse(wifi.isWifiEnabled());

        idleSeconds(8);
        assertFalse(wifi.isWifiEnabled());
        idleSeconds(1);
        assertTrue(wifi.isWifiEnabled());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
