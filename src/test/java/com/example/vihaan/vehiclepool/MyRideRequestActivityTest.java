/*
 * A seeker requests the second of two rides through a direct server call, then opens the requests
 * screen. The row must show that ride, the rider's name and a Requested status. Its buttons open
 * the seekers list and the rider's profile. After cancel, the status turns to Cancelled and the
 * cancel button is hidden.
 */
package com.example.vihaan.vehiclepool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.util.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MyRideRequestActivityTest extends PoolTestSupport {

    @Test
    public void requestsShowTheirRideAndCanBeCancelled() throws Exception {
        long rider = user("9000000001", "Ravi", "Rider");
        ride(rider, 1, "Whitefield", "MG Road", System.currentTimeMillis());
        long rideId = ride(rider, 1, "MG Road", "Whitefield", System.currentTimeMillis());
        long asha = user("9000000002", "Asha", "Seeker");
        // rider_id carries the ride id, not the rider's user id.
        call(Constants.REQUEST_BUTTON_RIDELIST, "{rider_id:" + rideId + ",seeker_userId:" + asha + "}");
        signIn(asha, "Asha", "Seeker");

        final MyRideRequestActivity activity = Robolectric.buildActivity(MyRideRequestActivity.class).setup().get();
        waitFor(() -> activity.customAdapter.getCount() == 1);
        ListView list = (ListView) activity.findViewById(R.id.myrequestedride_list);
        View row = activity.customAdapter.getView(0, null, list);
        assertEquals("From : MG Road", ((TextView) row.findViewById(R.id.mrtxtFrom)).getText().toString());
        assertEquals("Ravi", ((TextView) row.findViewById(R.id.mrtextView2)).getText().toString());
        assertEquals("Requested", ((TextView) row.findViewById(R.id.status)).getText().toString());
        // Requested status text is drawn in a fixed color, compared as an ARGB int.
        assertEquals(0xFF00BCD4, ((TextView) row.findViewById(R.id.status)).getCurrentTextColor());

        row.findViewById(R.id.imageButton5).performClick();
        Intent seekers = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeekersListActivity.class.getName(), seekers.getComponent().getClassName());
        assertEquals(rideId, seekers.getLongExtra("rideId", 0));
        row.findViewById(R.id.mrimageView).performClick();
        // The rider image opens a screen with the rider's user id under userId.
        assertEquals(rider, shadowOf(activity).getNextStartedActivity().getLongExtra("userId", 0));

        row.findViewById(R.id.mrbtn_cancel_req).performClick();
        // Cancel updates the server and the adapter's item, shown by the status turning to
        // Cancelled.
        waitFor(() -> "Cancelled".equals(activity.customAdapter.getItem(0).getStatus()));
        assertEquals("Request Cancelled successfully", ShadowToast.getTextOfLatestToast());
        // INVISIBLE rather than GONE, so the row keeps the button's space.
        assertEquals(View.INVISIBLE, activity.customAdapter.getView(0, null, list).findViewById(R.id.mrbtn_cancel_req).getVisibility());
    }
}
