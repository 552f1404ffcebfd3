/*
 * Tests the admin's list of new members of route 1. @Before seeds an admin and two seekers in the
 * group, signs in as the admin and stores the route id. Allow and reject on a row update the
 * server and shrink the list. A mobile-number filter narrows the list and pull-to-refresh restores
 * it. A row whose status is already decided gives a toast instead of a change, and its links open
 * the profile and scans screens in view mode.
 */
package com.example.vihaan.vehiclepool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minefen.pool.model.Newuser;
import com.util.Constants;
import com.util.StoreUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class NewuserlistActivityTest extends PoolTestSupport {
    /**
     * Kept for the decided-row test, which builds a row for this member.
     */
    private long asha;

    @Before
    public void group() throws Exception {
        long admin = user("9000000001", "Ravi", "Rider");
        join(admin, 1);
        asha = user("9000000002", "Asha", "Seeker");
        join(asha, 1);
        join(user("9000000003", "Bala", "Seeker"), 1);
        signIn(admin, "Ravi", "Rider");
        // The screen loads its group from this key.
        StoreUtil.saveLongInStore(ctx, "Joined_Route_Id", 1);
    }

    private NewuserlistActivity open(int rows) throws Exception {
        final NewuserlistActivity activity = Robolectric.buildActivity(NewuserlistActivity.class).setup().get();
        // Waits for the given number of rows, since the list loads asynchronously.
        waitFor(() -> activity.customAdapter.getCount() == rows);
        return activity;
    }

    private static View row(NewuserlistActivity activity, int position) {
        // Builds a fresh row from the adapter's current data rather than using a row the ListView
        // laid out.
        return activity.customAdapter.getView(position, null, (ListView) activity.findViewById(R.id.new_user_list));
    }

    @Test
    public void allowAcceptsTheUserAndRefreshesTheList() throws Exception {
        // Only the two seekers are listed, not the signed-in admin.
        final NewuserlistActivity activity = open(2);
        View first = row(activity, 0);
        assertEquals("Asha", ((TextView) first.findViewById(R.id.textView27)).getText().toString());
        assertEquals("New User", ((TextView) first.findViewById(R.id.statuuser)).getText().toString());

        // button16 accepts the member. The list drops to one row and the server's accepted list
        // holds that member.
        first.findViewById(R.id.button16).performClick();

        waitFor(() -> activity.customAdapter.getCount() == 1);
        // The expected toast text ends with a space, matching the screen's message exactly.
        assertEquals("user accepted successfully ", ShadowToast.getTextOfLatestToast());
        assertEquals("accepted", call(Constants.GET_USER_LIST, "{status:'accepted',routeId:1,mobileNumber:'9000000002'}")
                .getJSONArray("resultusers").getJSONObject(0).getString("status"));

        // button17 rejects the remaining member. showedToast is used because the accept toast was
        // shown earlier.
        row(activity, 0).findViewById(R.id.button17).performClick();
        waitFor(() -> activity.customAdapter.getCount() == 0);
        assertTrue(ShadowToast.showedToast("user rejected successfully "));
    }

    @Test
    public void mobileFilterAndPullToRefresh() throws Exception {
        final NewuserlistActivity activity = open(2);
        ((EditText) activity.findViewById(R.id.userinput)).setText("9000000003");
        // Filtering by a full mobile number leaves only the matching member.
        activity.findViewById(R.id.get).performClick();
        waitFor(() -> activity.customAdapter.getCount() == 1);
        assertEquals("Bala", activity.customAdapter.getItem(0).getName());

        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipeuserlist);
        // After the pull-to-refresh, the list returns to both members and the swipe indicator
        // stops.
        pullToRefresh(swipe);
        waitFor(() -> activity.customAdapter.getCount() == 2 && !swipe.isRefreshing());
    }

    @Test
    public void decidedRowIsNotSentAgainAndLinksOpenTheMember() throws Exception {
        NewuserlistActivity activity = open(2);
        // A row already marked accepted is swapped in through the adapter's public list field, so
        // no server state is needed to reach a decided row.
        Newuser decided = new Newuser(asha, 1, "Asha", "Acme", "", "MG Road", "Seeker");
        decided.setStatus("accepted");
        List<Newuser> list = new ArrayList<Newuser>();
        list.add(decided);
        activity.customAdapter.NewuserList = list;
        View row = row(activity, 0);
        // Reject on an accepted row gives the already-accepted toast instead of a change.
        row.findViewById(R.id.button17).performClick();
        assertEquals("All ready accepted this user", ShadowToast.getTextOfLatestToast());

        // The name link opens the profile in view mode V and stores the member's id under
        // viewuserid.
        row.findViewById(R.id.textView53).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("V", profile.getStringExtra("EDITPROFILE"));
        assertEquals(asha, StoreUtil.getLongInStore(ctx, "viewuserid"));

        // The other link opens the scans screen in view mode V.
        row.findViewById(R.id.textView60).performClick();
        Intent pics = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateScansActivity.class.getName(), pics.getComponent().getClassName());
        assertEquals("V", pics.getStringExtra("EDITPIC"));
    }
}
