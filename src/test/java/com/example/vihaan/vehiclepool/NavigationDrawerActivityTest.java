/*
 * Exercises the home screen in four tests: a rider with an upcoming ride, a seeker whose request
 * is pending, a rider in a group with no ride, and the drawer menu. Each test seeds users, group
 * membership and rides through PoolTestSupport helpers. It then calls home, which signs in,
 * presets UPDATED and builds the activity. The screen fills its cards asynchronously, so text is
 * awaited with waitFor. started clicks a view and returns the intent it launched, or null.
 */
package com.example.vihaan.vehiclepool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.util.Constants;
import com.util.DateUtil;
import com.util.StoreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class NavigationDrawerActivityTest extends PoolTestSupport {

    private NavigationDrawerActivity home(long userId, String name, String type) {
        signIn(userId, name, type);
        // Stored as the text "null", the same value the posted-rides test expects after a ride
        // update.
        StoreUtil.saveStringInStore(ctx, "UPDATED", "null");
        NavigationDrawerActivity home = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        // Discards the intent launched during setup so later started calls only see what a click
        // launched.
        shadowOf(home).getNextStartedActivity();
        return home;
    }

    private static String text(NavigationDrawerActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static Intent started(NavigationDrawerActivity home, int id) {
        home.findViewById(id).performClick();
        // Returns null when the click launched nothing; the seeker test uses this to show a screen
        // was blocked.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void riderCardSendsTheButtonLabelAsStatusAndRefreshes() throws Exception {
        long rider = user("9000000001", "Ravi", "Rider");
        join(rider, 1);
        // One hour ahead. The date text is compared with DateUtil's own trip formatter, so the
        // check does not depend on the current date or locale.
        long time = System.currentTimeMillis() + 3600000;
        long rideId = ride(rider, 1, "Whitefield", "MG Road", time);

        final NavigationDrawerActivity home = home(rider, "Ravi", "Rider");
        waitFor(() -> "Whitefield".equals(text(home, R.id.textView16)));
        assertEquals("My Ride", text(home, R.id.txt_to_rideList));
        assertEquals("MG Road", text(home, R.id.textView21_viaAdd));
        assertEquals("Marathahalli", text(home, R.id.textView17));
        assertEquals(DateUtil.getDateFormattedForTrips(time), text(home, R.id.textView19));
        assertEquals("3", text(home, R.id.textView26));
        assertEquals("Not Started", text(home, R.id.textView23));
        // The status button is labelled with the next action: Start while the ride is Not Started.
        assertEquals("Start", text(home, R.id.home_spinner));

        // A click sends the button's label as the new status. The button then reads Stop and the
        // status text Started.
        home.findViewById(R.id.home_spinner).performClick();
        waitFor(() -> "Stop".equals(text(home, R.id.home_spinner)));
        assertEquals("Started", text(home, R.id.textView23));

        // The status is changed on the server only. The refresh button makes the card show it:
        // Restart on the button and Stoped as the status.
        call(Constants.RIDEUPDATESTATUS, "{id:" + rideId + ",status:'Stop'}");
        home.findViewById(R.id.imageButton4).performClick();
        waitFor(() -> "Restart".equals(text(home, R.id.home_spinner)));
        assertEquals("Stoped", text(home, R.id.textView23));

        assertEquals(RideListActivity.class.getName(), started(home, R.id.btn_ride_list_navg).getComponent().getClassName());
        assertEquals(MyPostedRidesActivity.class.getName(), started(home, R.id.tv_ride_History_navg).getComponent().getClassName());
        // A new ride from the drawer is opened with EDITRIDE N.
        assertEquals("N", started(home, R.id.btn_newRide_navg).getStringExtra("EDITRIDE"));
        Intent seekers = started(home, R.id.tv_seekers_navg);
        assertEquals(rideId, seekers.getLongExtra("rideId", 0));
        // The seekers screen gets the current ride id and a FROM_SEEKERS value of home.
        assertEquals("home", seekers.getStringExtra("FROM_SEEKERS"));
    }

    @Test
    public void seekerNotYetAcceptedSeesRequestedRideButNoRideScreens() throws Exception {
        long rider = user("9000000001", "Ravi", "Rider");
        join(rider, 1);
        long rideId = ride(rider, 1, "Whitefield", "MG Road", System.currentTimeMillis());
        long seeker = user("9000000002", "Asha", "Seeker");
        join(seeker, 1);
        call(Constants.REQUEST_BUTTON_RIDELIST, "{rider_id:" + rideId + ",seeker_userId:" + seeker + "}");

        final NavigationDrawerActivity home = home(seeker, "Asha", "Seeker");
        waitFor(() -> "Whitefield".equals(text(home, R.id.textView16)));
        assertEquals("My Requested Ride", text(home, R.id.txt_to_rideList));
        // A seeker gets no status button.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.home_spinner).getVisibility());

        // For a member not yet accepted, ride list and ride history launch nothing and show the
        // user_not_active toast instead.
        assertEquals(null, started(home, R.id.btn_ride_list_navg));
        assertEquals(ctx.getString(R.string.user_not_active), ShadowToast.getTextOfLatestToast());
        // Cleared so the second check cannot pass on the first toast.
        ShadowToast.reset();
        assertEquals(null, started(home, R.id.tv_ride_History_navg));
        assertEquals(ctx.getString(R.string.user_not_active), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noRideAsksToPostOne() throws Exception {
        long rider = user("9000000001", "Ravi", "Rider");
        join(rider, 1);
        final NavigationDrawerActivity home = home(rider, "Ravi", "Rider");
        // The group label joins the route's two ends. With no ride, a message is shown and the
        // details panel is GONE.
        waitFor(() -> "Group: Whitefield - MG Road".equals(text(home, R.id.tv_group)));
        assertEquals("No Rides found. Please Post Ride...", text(home, R.id.msgtype));
        assertEquals(View.GONE, home.findViewById(R.id.ridedetails).getVisibility());
    }

    @Test
    public void drawerShowsAdminItemsAndOpensItsScreens() throws Exception {
        long rider = user("9000000001", "Ravi", "Rider");
        final NavigationDrawerActivity home = home(rider, "Ravi", "Rider");
        // The menu is taken once and checked again after refresh, so the same menu's item
        // visibility must change.
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        // Before joining, the group button reads Join Group and the new-user list item is hidden.
        waitFor(() -> "Join Group".equals(text(home, R.id.changeGrp)));
        assertFalse(menu.findItem(R.id.nav_new_user_list).isVisible());
        assertTrue(menu.findItem(R.id.nav_user_list).isVisible());
        assertTrue(menu.findItem(R.id.nav_reqride).isVisible());

        // Joining on the server, then pressing refresh, turns the button into Change Group and
        // shows the new-user list item.
        join(rider, 1);
        home.findViewById(R.id.imageButton4).performClick();
        waitFor(() -> "Change Group".equals(text(home, R.id.changeGrp)));
        assertTrue(menu.findItem(R.id.nav_new_user_list).isVisible());

        // Calls the drawer's handler directly with RoboMenuItem, so no drawer needs to open.
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_updateprof));
        assertEquals("Y", shadowOf(home).getNextStartedActivity().getStringExtra("EDITPROFILE"));
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_send));
        Intent feedback = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, feedback.getAction());
        // The feedback chooser wraps the real send intent in EXTRA_INTENT, whose subject is
        // Feedback.
        assertEquals("Feedback", ((Intent) feedback.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_SUBJECT));
        home.findViewById(R.id.viewflipper).performClick();
        // The flipper tap opens a market details URI.
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("market://details?id="));
    }
}
