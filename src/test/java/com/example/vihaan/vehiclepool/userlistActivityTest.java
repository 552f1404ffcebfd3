/*
 * Checks userlistActivity, which lists the accepted members of the joined route. members builds
 * route 1 with an admin, one accepted member and one still pending. It signs the admin in, stores
 * the route as joined and waits until the adapter holds the expected number of rows. row renders
 * an adapter row so a test can read and click its views.
 */
package com.example.vihaan.vehiclepool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.util.Constants;
import com.util.StoreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class userlistActivityTest extends PoolTestSupport {

    private userlistActivity members(int rows) throws Exception {
        long admin = user("9000000001", "Ravi", "Rider");
        join(admin, 1);
        join(user("9000000002", "Asha", "Seeker"), 1);
        // Asha is the second user, so her id is 2. Only she is accepted, and Bala stays pending
        // and is left out of the list.
        call(Constants.ACCEPT_USER, "{userid:2,routeId:1,status:'accepted'}");
        join(user("9000000003", "Bala", "Seeker"), 1);
        signIn(admin, "Ravi", "Rider");
        StoreUtil.saveLongInStore(ctx, "Joined_Route_Id", 1);
        final userlistActivity activity = Robolectric.buildActivity(userlistActivity.class).setup().get();
        waitFor(() -> activity.customAdapter.getCount() == rows);
        return activity;
    }

    private static View row(userlistActivity activity, int position) {
        // A null convertView makes getView build a fresh row that reads the store as it is now.
        return activity.customAdapter.getView(position, null, (ListView) activity.findViewById(R.id.user_list));
    }

    @Test
    public void acceptedMembersWithTypesFilterAndCall() throws Exception {
        final userlistActivity activity = members(2);
        View admin = row(activity, 0);
        assertEquals("Ravi", ((TextView) admin.findViewById(R.id.textView30)).getText().toString());
        assertEquals("Rider/Admin", ((TextView) admin.findViewById(R.id.textView42)).getText().toString());
        assertEquals("MG Road", ((TextView) admin.findViewById(R.id.textView44)).getText().toString());
        assertEquals("Seeker", ((TextView) row(activity, 1).findViewById(R.id.textView42)).getText().toString());
        // The reject control is GONE for the signed-in Rider.
        assertEquals(View.GONE, admin.findViewById(R.id.reject).getVisibility());

        admin.findViewById(R.id.imageButton7).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call button dials the member's number with +91 in front.
        assertEquals("tel:+919000000001", dial.getDataString());

        ((EditText) activity.findViewById(R.id.userinput)).setText("9000000002");
        activity.findViewById(R.id.get).performClick();
        // Searching by a mobile number narrows the list to that one member.
        waitFor(() -> activity.customAdapter.getCount() == 1);

        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipeuserlist);
        // Pulling to refresh reloads the full list of two and then ends the refresh.
        pullToRefresh(swipe);
        waitFor(() -> activity.customAdapter.getCount() == 2 && !swipe.isRefreshing());
    }

    @Test
    public void rejectShownToOtherTypesRemovesTheMember() throws Exception {
        final userlistActivity activity = members(2);
        // Changing USERTYPE after loading still counts, because the row below is rendered afresh,
        // and another type sees reject.
        StoreUtil.saveStringInStore(ctx, "USERTYPE", "Owner");
        View asha = row(activity, 1);
        assertEquals(View.VISIBLE, asha.findViewById(R.id.reject).getVisibility());

        asha.findViewById(R.id.reject).performClick();
        waitFor(() -> activity.customAdapter.getCount() == 1);
        assertEquals("User rejected successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noGroupAsksToJoin() {
        // With no Joined_Route_Id stored, the screen shows a toast instead of loading members.
        Robolectric.buildActivity(userlistActivity.class).setup();
        assertEquals("New User Please Join Group...", ShadowToast.getTextOfLatestToast());
        // The screen's dialog was dismissed and is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
