/*
 * Gives the signed-in rider four routes in four different states (current group, member, pending
 * request, not joined) and checks how RouteListActivity shows each row. It then joins the fourth
 * route and follows the flow through the server's reply dialog to the home screen, which names the
 * new group.
 */
package com.example.vihaan.vehiclepool;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.util.StoreUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class RouteListActivityTest extends PoolTestSupport {
    private long me;

    @Before
    public void groups() throws Exception {
        // The map is static, so it is emptied before each test to keep entries from an earlier
        // test out of the rows.
        RouteListActivity.userRoutesMap.clear();
        // Anil joins route 3 first and becomes its admin, so Ravi's later join to route 3 stays a
        // pending request.
        join(user("9000000009", "Anil", "Rider"), 3);
        me = user("9000000001", "Ravi", "Rider");
        // Ravi ends up a member of routes 1 and 2, pending on 3 and absent from 4. Route 1 is
        // stored as his current group below.
        join(me, 2);
        join(me, 3);
        join(me, 1);
        signIn(me, "Ravi", "Rider");
        StoreUtil.saveLongInStore(ctx, "Joined_Route_Id", 1);
    }

    private RouteListActivity routes() throws Exception {
        final RouteListActivity activity = Robolectric.buildActivity(RouteListActivity.class).setup().get();
        // Rows must appear in route order 1 to 4, and the tests index them by that order.
        waitFor(() -> activity.customAdapter.getCount() == 4);
        return activity;
    }

    private static View row(RouteListActivity activity, int position) {
        return activity.customAdapter.getView(position, null, (ListView) activity.findViewById(R.id.route_list));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowEachMembershipState() throws Exception {
        RouteListActivity activity = routes();

        View current = row(activity, 0);
        assertEquals("Whitefield - MG Road", text(current, R.id.Route_address));
        assertEquals("Members: 1", text(current, R.id.count));
        assertEquals("From: Whitefield", text(current, R.id.from));
        assertEquals("To: MG Road", text(current, R.id.to));
        assertEquals("Open", text(current, R.id.access));
        assertEquals("Current Group ", text(current, R.id.group_info));
        // The current group's row has no action button.
        assertEquals(View.GONE, current.findViewById(R.id.button12).getVisibility());

        View other = row(activity, 1);
        assertEquals("Your Member of this Group", text(other, R.id.group_info));
        assertEquals("Change", text(other, R.id.button12));

        View requested = row(activity, 2);
        assertEquals("Requested. Waiting for Approval...", text(requested, R.id.group_info));
        // Route 3 still counts only Anil, so a pending request does not add a member.
        assertEquals("Members: 1", text(requested, R.id.count));

        View none = row(activity, 3);
        assertEquals("", text(none, R.id.group_info));
        assertEquals("Join", text(none, R.id.button12));
        assertEquals(View.VISIBLE, none.findViewById(R.id.button12).getVisibility());

        // The info button opens a dialog with route 4's From, To and Via addresses.
        none.findViewById(R.id.information).performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Jayanagar", ((TextView) info.findViewById(R.id.From_address)).getText().toString());
        assertEquals("Airport", ((TextView) info.findViewById(R.id.To_address)).getText().toString());
        assertEquals("Hebbal", ((TextView) info.findViewById(R.id.Via_address)).getText().toString());
    }

    @Test
    public void joinShowsServerMessageThenHomeShowsTheGroup() throws Exception {
        final RouteListActivity activity = routes();
        // Ravi is route 4's first member, so the server's reply names him admin.
        row(activity, 3).findViewById(R.id.button12).performClick();

        // The reply comes from the server asynchronously, so the test waits until a dialog with a
        // message view exists before reading it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.message) != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You are the admin of Jayanagar - Airport",
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        final NavigationDrawerActivity home = next(activity, NavigationDrawerActivity.class);
        waitFor(() -> "Group: Jayanagar - Airport".equals(((TextView) home.findViewById(R.id.tv_group)).getText().toString()));
        // Confirming the dialog stores route 4 as the joined route and opens the home screen.
        assertEquals(4, StoreUtil.getLongInStore(ctx, "Joined_Route_Id"));
    }
}
