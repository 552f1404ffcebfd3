/*
 * Checks which screen SplashActivity opens for each stored state and server answer. Each test
 * seeds the store, either directly or through users, groups and rides made on the pool server. It
 * then calls startSplash and uses next(...) to get the screen the splash started. Finally it
 * checks that screen's views or stored values.
 */
package com.example.vihaan.vehiclepool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.util.Constants;
import com.util.StoreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SplashActivityTest extends PoolTestSupport {

    /**
     * setup() runs create, start and resume. Idling the main looper for 2000 ms lets the splash's
     * delayed hand-over run before a test looks for the started screen.
     */
    private SplashActivity startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return splash;
    }

    @Test
    public void emptyStoreOpensRegisterAfterDelay() throws Exception {
        next(startSplash(), RegisterActivity.class);
    }

    @Test
    public void userWithoutProfileOpensProfileSetup() throws Exception {
        // A userId with PROFILE_UPDATED_USER false stands for a user who signed up but never saved
        // a profile, so profile setup opens in new-profile mode "N".
        StoreUtil.saveLongInStore(ctx, "userId", 1);
        StoreUtil.saveBooleanInStore(ctx, "PROFILE_UPDATED_USER", false);

        UpdateProfileActivity profile = next(startSplash(), UpdateProfileActivity.class);
        assertEquals("N", profile.editFlag);
    }

    @Test
    public void registeredUserLandsHomeWithGroupAndRideOfServer() throws Exception {
        long rider = user("9000000001", "Ravi", "Rider");
        join(rider, 1);
        // The ride starts one hour (3600000 ms) from now, so its status reads Not Started.
        ride(rider, 1, "Whitefield", "MG Road", System.currentTimeMillis() + 3600000);
        signIn(rider, "Ravi", "Rider");

        NavigationDrawerActivity home = next(startSplash(), NavigationDrawerActivity.class);

        assertEquals("Group: Whitefield - MG Road", ((TextView) home.findViewById(R.id.tv_group)).getText().toString());
        assertEquals("Whitefield", ((TextView) home.findViewById(R.id.textView16)).getText().toString());
        assertEquals("Not Started", ((TextView) home.findViewById(R.id.textView23)).getText().toString());
        // The rider is the only member of route 1, and after the splash the store holds them as
        // accepted and Admin.
        assertEquals("accepted", StoreUtil.getStringInStore(ctx, "UserStatus"));
        assertEquals("Admin", StoreUtil.getStringInStore(ctx, "ADMINTYPE"));
    }

    @Test
    public void noServerStillLandsHomeWithToast() throws Exception {
        signIn(user("9000000001", "Ravi", "Rider"), "Ravi", "Rider");
        // The server stops after signIn, so every request from the splash fails and home must open
        // with no ride data.
        server.stop();

        next(startSplash(), NavigationDrawerActivity.class);

        assertEquals("Unable to connect to the server at the Momeent", ShadowToast.getTextOfLatestToast());
        // No ride may be flagged, since IS_RIDES together with a nonzero RIDE_ID could only come
        // from a reply that never arrived.
        assertFalse(StoreUtil.getBooleanInStore(ctx, "IS_RIDES") && StoreUtil.getLongInStore(ctx, "RIDE_ID") != 0);
    }

    @Test
    public void replyWithoutItsKeysStillLandsHome() throws Exception {
        signIn(user("9000000001", "Ravi", "Rider"), "Ravi", "Rider");
        String latestRide = Constants.USER_LATEST_RIDE;
        // USER_LATEST_RIDE is a static field shared by all tests. Pointing it at GET_PIC_DATA
        // makes the splash get a reply without the ride keys it reads. The finally block puts it
        // back even when next fails.
        Constants.USER_LATEST_RIDE = Constants.GET_PIC_DATA;
        try {
            next(startSplash(), NavigationDrawerActivity.class);
        } finally {
            Constants.USER_LATEST_RIDE = latestRide;
        }
        assertTrue(ShadowToast.showedToast("Unable to connect to the server at the Momeent"));
    }
}
