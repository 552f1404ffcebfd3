/*
 * Checks the rider's posted-rides list. Two rides are posted and both are listed. On the second
 * ride's row, the update dialog sets a new status, and the edit button starts an edit screen for
 * that ride. The seekers button on the same row starts SeekersListActivity with the ride and rider
 * ids.
 */
package com.example.vihaan.vehiclepool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.util.StoreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyPostedRidesActivityTest extends PoolTestSupport {

    @Test
    public void updateEditAndSeekersOfAPostedRide() throws Exception {
        long rider = user("9000000001", "Ravi", "Rider");
        join(rider, 1);
        ride(rider, 1, "Whitefield", "MG Road", System.currentTimeMillis());
        long second = ride(rider, 1, "MG Road", "Whitefield", System.currentTimeMillis());
        signIn(rider, "Ravi", "Rider");

        final MyPostedRidesActivity activity = Robolectric.buildActivity(MyPostedRidesActivity.class).setup().get();
        // Both posted rides must load before rows are built.
        waitFor(() -> activity.customAdapter.getCount() == 2);
        ListView list = (ListView) activity.findViewById(R.id.mypostedride_list);
        // Row 1 is the ride posted second, from MG Road, so rows keep posting order here.
        View row = activity.customAdapter.getView(1, null, list);
        assertEquals("From : MG Road", ((TextView) row.findViewById(R.id.mptxtFrom)).getText().toString());
        assertEquals("Not Started", ((TextView) row.findViewById(R.id.mptextstatus)).getText().toString());

        row.findViewById(R.id.mpbtn_update_ride).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dialog.findViewById(R.id.ridestatus)).setSelection(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Updated successfully".equals(ShadowToast.getTextOfLatestToast())
                && "Stop".equals(activity.customAdapter.getItem(1).getStatus()));
        assertEquals("Stoped", ((TextView) activity.customAdapter.getView(1, null, list).findViewById(R.id.mptextstatus)).getText().toString());
        // Expected to be the literal text "null", not a Java null.
        assertEquals("null", StoreUtil.getStringInStore(ctx, "UPDATED"));

        // The same row view is still used after the update. Its buttons still act on the second
        // ride.
        row.findViewById(R.id.mpbtn_edit_ride).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        // Edit mode is marked with Y, unlike the N the drawer test sees for a new ride.
        assertEquals("Y", edit.getStringExtra("EDITRIDE"));
        assertEquals(second, edit.getLongExtra("RIDEID", 0));

        // Seekers for this ride are opened with its id and its rider's user id.
        row.findViewById(R.id.seekers).performClick();
        Intent seekers = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeekersListActivity.class.getName(), seekers.getComponent().getClassName());
        assertEquals(second, seekers.getLongExtra("rideId", 0));
        assertEquals(rider, seekers.getLongExtra("ride_userId", 0));
    }
}
