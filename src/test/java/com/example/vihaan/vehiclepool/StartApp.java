/*
 * Runs the app once against a live pool server and prints what appears. start sets
 * Constants.serverHost from a system property, lets SplashActivity hand over, and then starts the
 * screen named in the hand-over intent. print walks that screen's view tree and writes its visible
 * text to standard output.
 */
package com.example.vihaan.vehiclepool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app in Robolectric, its host here: SplashActivity against the pool server named by
 * -Dpool.serverHost, then prints the screen it hands over to and what that screen shows.
 * Run: mvn -q test -Dtest=StartApp -Dpool.serverHost=http://127.0.0.1:8099/rapidpool
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String host = System.getProperty("pool.serverHost");
        // There is no default host here: without the property the run stops before any activity is
        // built.
        if (host == null) {
            throw new IllegalArgumentException("give the pool server with -Dpool.serverHost=http://127.0.0.1:PORT/rapidpool");
        }
        Constants.serverHost = host;
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = null;
        // Polling allows the splash's server round trip up to about ten seconds (1000 polls × 10
        // ms). Each idle() runs whatever the main looper has queued before the check for a started
        // activity.
        for (int i = 0; next == null && i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(10);
        }
        // The hand-over intent is passed on, so the next screen sees the extras the splash gave
        // it.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Returning here skips a view that is not VISIBLE together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested first because it is also a TextView. Its hint is printed in brackets
        // even when the field is empty, whereas a plain TextView prints only when it holds text.
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + "] " + ((EditText) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
