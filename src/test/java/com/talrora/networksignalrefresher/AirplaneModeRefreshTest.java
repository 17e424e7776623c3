package com.talrora.networksignalrefresher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AirplaneModeRefreshTest {

    private static final String SETTINGS = "com.android.settings";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

    /**
     * checkBox3 is off by default, so one click turns the Android 7+ option on. The refresh screen
     * is then built from the intent that the Refresh button started.
     */
    private NetworkSigRefNoughat refreshWithAirplaneOption() {
        NetworkSigRefMain main = MainScreenTest.launch();
        main.findViewById(R.id.checkBox3).performClick();
        main.findViewById(R.id.refbutn).performClick();
        return Robolectric.buildActivity(NetworkSigRefNoughat.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void refreshOpensAirplaneSettingsThenGoesHome() {
        // This enables the service in secure settings. The list puts another service first, so
        // this app's entry must be found inside a colon-separated list.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other/.Service:" + BuildConfig.APPLICATION_ID + "/" + HibernatorAccessibilityService.class.getName());
        NetworkSigRefNoughat screen = refreshWithAirplaneOption();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(prefs.getBoolean("ACCESS_ACTIVE", false));
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // After 5 seconds the refresh screen sends the user home and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refreshWithoutTheServiceGoesBackToTheMainScreen() {
        // With the service not enabled, the refresh goes back to the main screen and never sets
        // ACCESS_ACTIVE.
        NetworkSigRefNoughat screen = refreshWithAirplaneOption();

        assertEquals(NetworkSigRefMain.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse(prefs.getBoolean("ACCESS_ACTIVE", false));
    }

    @Test
    public void serviceSwitchesAirplaneModeOnAndOffOnlyWhenActive() {
        PackageInfo settingsApp = new PackageInfo();
        settingsApp.packageName = SETTINGS;
        shadowOf(app.getPackageManager()).installPackage(settingsApp);
        Resources base = app.getResources();
        // Only "airplane_mode" of type string in the Settings package resolves, to a nonzero id,
        // since 0 means not found. Every id reads as the label.
        ShadowPackageManager.resources.put(SETTINGS, new Resources(base.getAssets(), base.getDisplayMetrics(),
                base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                return Arrays.asList("airplane_mode", "string", SETTINGS).equals(Arrays.asList(name, type, pkg)) ? 7 : 0;
            }

            @Override
            public String getString(int id) {
                return "Airplane mode";
            }
        });
        // A clickable row holds a non-clickable title, so the service must climb from the matched
        // title to the row.
        AccessibilityNodeInfo row = AccessibilityNodeInfo.obtain();
        row.setClickable(true);
        AccessibilityNodeInfo title = AccessibilityNodeInfo.obtain();
        title.setText("Airplane mode");
        shadowOf(row).addChild(title);
        row.setSealed(true);
        HibernatorAccessibilityService service =
                Robolectric.buildService(HibernatorAccessibilityService.class).create().get();
        shadowOf(service).setRootInActiveWindow(row);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(SETTINGS);

        service.onAccessibilityEvent(event);
        // ACCESS_ACTIVE is unset, so no click happens.
        assertTrue(shadowOf(row).getPerformedActions().isEmpty());

        prefs.edit().putBoolean("ACCESS_ACTIVE", true).putBoolean("USING_WIRELESS_SETTINGS", true).commit();
        // One click is made, and both flags are cleared at once.
        service.onAccessibilityEvent(event);
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(row).getPerformedActions());
        assertFalse(prefs.getBoolean("ACCESS_ACTIVE", true));
        assertFalse(prefs.getBoolean("USING_WIRELESS_SETTINGS", true));

        // The flags are now cleared, so this event adds no click. Only the click delayed by 3
        // seconds follows, giving exactly two.
        service.onAccessibilityEvent(event);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK, AccessibilityNodeInfo.ACTION_CLICK),
                shadowOf(row).getPerformedActions());
    }
}
