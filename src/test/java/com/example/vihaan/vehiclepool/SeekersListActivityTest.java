/*
 * Builds two rides for one rider, with seat requests from two seekers, and drives
 * SeekersListActivity. The owner accepts and rejects requests, and the activity restarts itself
 * after each change. Repeating a decision only toasts. Opening the list from home or as another
 * user checks when the accept and reject buttons show. Extras choose the ride and the entry point,
 * and stored prefs supply the signed-in user and the home ride.
 */
package com.example.vihaan.vehiclepool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.util.Constants;
import com.util.StoreUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SeekersListActivityTest extends PoolTestSupport {
    /**
     * Two rides of the same rider: otherRide gets both seekers' requests and homeRide gets only
     * Bala's.
     */
    private long rider, homeRide, otherRide;

    @Before
    public void requests() throws Exception {
        rider = user("9000000001", "Ravi", "Rider");
        join(rider, 1);
        otherRide = ride(rider, 1, "Whitefield", "MG Road", System.currentTimeMillis());
        homeRide = ride(rider, 1, "MG Road", "Whitefield", System.currentTimeMillis());
        long asha = user("9000000002", "Asha", "Seeker");
        long bala = user("9000000003", "Bala", "Seeker");
        // The rider_id key carries the ride id, not the rider's user id.
        call(Constants.REQUEST_BUTTON_RIDELIST, "{rider_id:" + otherRide + ",seeker_userId:" + asha + "}");
        call(Constants.REQUEST_BUTTON_RIDELIST, "{rider_id:" + otherRide + ",seeker_userId:" + bala + "}");
        call(Constants.REQUEST_BUTTON_RIDELIST, "{rider_id:" + homeRide + ",seeker_userId:" + bala + "}");
        signIn(rider, "Ravi", "Rider");
        StoreUtil.saveStringInStore(ctx, "UserStatus", "accepted");
        // The stored home ride and its owner match homeRide and the signed-in rider.
        StoreUtil.saveLongInStore(ctx, "RIDE_ID", homeRide);
        StoreUtil.saveLongInStore(ctx, "RIDE_USER_ID_FROM_HOME", rider);
    }

    /**
     * Waits until the adapter holds the expected number of request rows, since they load from the
     * server.
     */
    private SeekersListActivity open(long rideId, String from, long rideUserId, int rows) throws Exception {
        Intent intent = new Intent(ctx, SeekersListActivity.class).putExtra("rideId", rideId)
                .putExtra("FROM_SEEKERS", from).putExtra("ride_userId", rideUserId);
        final SeekersListActivity activity = Robolectric.buildActivity(SeekersListActivity.class, intent).setup().get();
        waitFor(() -> activity.customAdapter.getCount() == rows);
        return activity;
    }

    private static View row(SeekersListActivity activity, int position) {
        return activity.customAdapter.getView(position, null, (ListView) activity.findViewById(R.id.seeker_list));
    }

    @Test
    public void ownerAcceptsAndRejectsTheSeekersOfThePassedRide() throws Exception {
        // The owner opens otherRide's list as "posted", with Asha's request in row 0 and Bala's in
        // row 1.
        SeekersListActivity activity = open(otherRide, "posted", rider, 2);
        View asha = row(activity, 0);
        assertEquals("Asha", ((TextView) asha.findViewById(R.id.seeker_name)).getText().toString());
        assertEquals("9000000002", ((TextView) asha.findViewById(R.id.seeker_mobile)).getText().toString());
        assertEquals("Asha@pool.example", ((TextView) asha.findViewById(R.id.mailid_seeker)).getText().toString());
        assertEquals("Acme", ((TextView) asha.findViewById(R.id.company_name)).getText().toString());
        assertEquals("Requested", ((TextView) asha.findViewById(R.id.seeker_status)).getText().toString());
        assertEquals(View.VISIBLE, asha.findViewById(R.id.button6).getVisibility());

        // Accepting restarts SeekersListActivity, and the new list must show Asha as accepted.
        asha.findViewById(R.id.button6).performClick();
        SeekersListActivity reopened = next(activity, SeekersListActivity.class);
        assertEquals("accepted Successfully", ShadowToast.getTextOfLatestToast());
        waitFor(() -> reopened.customAdapter.getCount() == 2 && "accepted".equals(reopened.customAdapter.getItem(0).getStatus()));

        // Accepting an already accepted request only shows a toast and starts nothing.
        row(reopened, 0).findViewById(R.id.button6).performClick();
        assertEquals(ctx.getString(R.string.rider_already_accepted), ShadowToast.getTextOfLatestToast());
        // Rejecting Bala restarts the list again, with row 1 now rejected.
        row(reopened, 1).findViewById(R.id.button7).performClick();
        SeekersListActivity again = next(reopened, SeekersListActivity.class);
        waitFor(() -> again.customAdapter.getCount() == 2 && "rejected".equals(again.customAdapter.getItem(1).getStatus()));
        row(again, 1).findViewById(R.id.button7).performClick();
        assertEquals(ctx.getString(R.string.rider_already_rejected), ShadowToast.getTextOfLatestToast());

        // Tapping the number must start ACTION_DIAL with Bala's mobile, 9000000003.
        row(again, 1).findViewById(R.id.seeker_mobile_no).performClick();
        Intent dial = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000003", dial.getDataString());
    }

    @Test
    public void othersSeeTheListWithoutButtons() throws Exception {
        // Opened from home, the list holds homeRide's single request, and the signed-in rider
        // still sees the accept button.
        SeekersListActivity fromHome = open(homeRide, "home", 0, 1);
        assertEquals(View.VISIBLE, row(fromHome, 0).findViewById(R.id.button6).getVisibility());

        // With another user id stored and the type set to Seeker, the list opened as "ridereq"
        // must hide both the accept and the reject button.
        StoreUtil.saveLongInStore(ctx, "userId", 2);
        StoreUtil.saveStringInStore(ctx, "USERTYPE", "Seeker");
        SeekersListActivity seeker = open(otherRide, "ridereq", rider, 2);
        assertEquals(View.GONE, row(seeker, 0).findViewById(R.id.button6).getVisibility());
        assertEquals(View.GONE, row(seeker, 0).findViewById(R.id.button7).getVisibility());
    }
}
