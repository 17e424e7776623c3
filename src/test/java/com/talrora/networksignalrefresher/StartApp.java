package com.talrora.networksignalrefresher;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host here: opens the launcher activity as the launcher
 * does and prints what its screen shows. Not part of the plain test run; the README's start
 * command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // The decor view is the window's root, so views around the layout are walked too.
        View screen = Robolectric.buildActivity(NetworkSigRefMain.class, launch).setup().get()
                .getWindow().getDecorView();
        System.out.println("Started " + launch.getComponent().getShortClassName() + ":");
        print(screen);
    }

    private static void print(View view) {
        // A hidden view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only TextViews with text are printed, and checkable ones get [x] or [ ]. An empty
        // TextView prints nothing. Groups are walked in child order.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            TextView text = (TextView) view;
            String state = text instanceof android.widget.CompoundButton
                    ? (((android.widget.CompoundButton) text).isChecked() ? "[x] " : "[ ] ") : "";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + state + text.getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
