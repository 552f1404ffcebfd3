/*
 * Sets up route 1 with a rider's rides and an accepted seeker, then drives RideListActivity as
 * that seeker. One test checks row contents, requesting a seat and opening the rider's profile.
 * The other narrows the list by status spinner, date and time window, and search text. The list
 * loads from the server asynchronously, so each change is followed by waitFor on the adapter's
 * count.
 */
package com.example.vihaan.vehiclepool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.util.Constants;
import com.util.StoreUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class RideListActivityTest extends PoolTestSupport {
    /**
     * The ride ids today and tomorrow are compared with the ids of the rows shown.
     */
    private long rider, seeker, today, tomorrow;
    private Calendar tomorrowAt1015;

    @Before
    public void rides() throws Exception {
        rider = user("9000000001", "Ravi", "Rider");
        join(rider, 1);
        seeker = user("9000000002", "Asha", "Seeker");
        join(seeker, 1);
        // The seeker is accepted into route 1's group before the list is opened.
        call(Constants.ACCEPT_USER, "{userid:" + seeker + ",routeId:1,status:'accepted'}");
        tomorrowAt1015 = Calendar.getInstance();
        tomorrowAt1015.add(Calendar.DAY_OF_MONTH, 1);
        tomorrowAt1015.set(Calendar.HOUR_OF_DAY, 10);
        tomorrowAt1015.set(Calendar.MINUTE, 15);
        // Route 1 gets three rides: one starting in an hour, one tomorrow at 10:15 that is then
        // set to Start, and one two hours past with 0 seats posted directly. The ride on route 2
        // must never appear, which is why the list holds 3 rows.
        today = ride(rider, 1, "Whitefield", "MG Road", System.currentTimeMillis() + 3600000);
        tomorrow = ride(rider, 1, "Marathahalli", "Koramangala", tomorrowAt1015.getTimeInMillis());
        call(Constants.RIDEUPDATESTATUS, "{id:" + tomorrow + ",status:'Start'}");
        call(Constants.POST_RIDE, "{id:0,userId:" + rider + ",routeId:1,startTime:" + (System.currentTimeMillis() - 7200000)
                + ",seats:0,price:100,status:'new',start:'Hebbal',stop:'MG Road',via:''}");
        ride(rider, 2, "Electronic City", "Koramangala", System.currentTimeMillis());
        signIn(seeker, "Asha", "Seeker");
        // The stored joined route picks which route's rides the list loads.
        StoreUtil.saveLongInStore(ctx, "Joined_Route_Id", 1);
    }

    private RideListActivity open() throws Exception {
        final RideListActivity activity = Robolectric.buildActivity(RideListActivity.class).setup().get();
        waitFor(() -> activity.customAdapter.getCount() == 3);
        return activity;
    }

    private static View row(RideListActivity activity, int position) {
        // A null convertView makes the adapter inflate a new row from its current data.
        return activity.customAdapter.getView(position, null, (ListView) activity.findViewById(R.id.ride_list));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTheGroupsRidesAndASeatCanBeRequested() throws Exception {
        RideListActivity activity = open();
        View first = row(activity, 0);
        assertEquals("From : Whitefield", text(first, R.id.txtFrom));
        assertEquals("To : MG Road", text(first, R.id.txt_to_rideList));
        assertEquals("Via : Marathahalli", text(first, R.id.textView21_viaAdd));
        // Shows 3/3 for the helper's 3 seats.
        assertEquals("Seats : 3/3", text(first, R.id.textView24));
        assertEquals("Price : " + Constants.Symbol_Rupee + "250.0", text(first, R.id.textView25));
        assertEquals("Ravi", text(first, R.id.textView2));
        assertEquals("Acme", text(first, R.id.textView3));
        assertEquals("Not Started", text(first, R.id.status));
        assertTrue(text(first, R.id.textView22).startsWith("Starts in: "));
        assertEquals("Started", text(row(activity, 1), R.id.status));
        View past = row(activity, 2);
        // A ride whose start has passed shows its time ending in "  back" instead of "Starts in".
        assertTrue(text(past, R.id.textView22).endsWith("  back"));

        // The past ride was posted with 0 seats, so requesting it must be refused without any
        // server call.
        past.findViewById(R.id.btn_reques_ride).performClick();
        assertEquals("No Seats Available", ShadowToast.getTextOfLatestToast());

        first.findViewById(R.id.btn_reques_ride).performClick();
        waitFor(() -> " Request sent Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The first seat request creates request row 1, and the activity stores that id.
        assertEquals(1, StoreUtil.getLongInStore(ctx, "seekertbId"));
        assertEquals("Requested", call(Constants.GET_SEEKER_LIST, "{rideId:" + today + "}")
                .getJSONArray("seekers").getJSONObject(0).getString("status"));

        // Tapping the rider's picture opens ProfileActivity for the ride owner's id.
        first.findViewById(R.id.imageView).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(rider, profile.getLongExtra("userId", 0));
    }

    @Test
    public void statusDateTimeAndSearchNarrowTheList() throws Exception {
        final RideListActivity activity = open();
        ((Spinner) activity.findViewById(R.id.ridelist_spinner3)).setSelection(2);
        waitFor(() -> activity.customAdapter.getCount() == 1);
        assertEquals(tomorrow, activity.customAdapter.getItem(0).getId());

        ((Spinner) activity.findViewById(R.id.ridelist_spinner3)).setSelection(0);
        waitFor(() -> activity.customAdapter.getCount() == 3);
        // The date is set to tomorrow, with From at 09:00. A To of 08:00 is replaced by 09:00, so
        // the end cannot fall before the start. The window 09:00 to 09:00 excludes the 10:15 ride,
        // which leaves 0 rows.
        activity.findViewById(R.id.tv_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(tomorrowAt1015.get(Calendar.YEAR), tomorrowAt1015.get(Calendar.MONTH), tomorrowAt1015.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        activity.findViewById(R.id.tv_fromtime).performClick();
        pickTime(9, 0);
        activity.findViewById(R.id.tv_totime).performClick();
        pickTime(8, 0);
        assertEquals("09:00", ((TextView) activity.findViewById(R.id.tv_totime)).getText().toString());
        activity.findViewById(R.id.filterbtn).performClick();
        waitFor(() -> activity.customAdapter.getCount() == 0);

        // imgtimeTo moves both ends forward an hour, to 10:00 and 11:00. The 10:15 ride now fits,
        // and imgtimeFrom moves From back to 09:00.
        activity.findViewById(R.id.imgtimeTo).performClick();
        assertEquals("10:00", ((TextView) activity.findViewById(R.id.tv_fromtime)).getText().toString());
        assertEquals("11:00", ((TextView) activity.findViewById(R.id.tv_totime)).getText().toString());
        activity.findViewById(R.id.filterbtn).performClick();
        waitFor(() -> activity.customAdapter.getCount() == 1);
        activity.findViewById(R.id.imgtimeFrom).performClick();
        assertEquals("09:00", ((TextView) activity.findViewById(R.id.tv_fromtime)).getText().toString());

        ((Spinner) activity.findViewById(R.id.ridelist_spinner3)).setSelection(1);
        // Spinner position 1 shows 2 rows. The lowercase query "hebbal" must still match the ride
        // whose source is Hebbal.
        waitFor(() -> activity.customAdapter.getCount() == 2);
        ((SearchView) activity.findViewById(R.id.ridelist_searchView)).setQuery("hebbal", false);
        waitFor(() -> activity.customAdapter.getCount() == 1 && "Hebbal".equals(activity.customAdapter.getItem(0).getSource()));

        ((Spinner) activity.findViewById(R.id.ridelist_spinner3)).setSelection(2);
        waitFor(() -> activity.customAdapter.getCount() == 1 && activity.customAdapter.getItem(0).getId() == tomorrow);
        ((SearchView) activity.findViewById(R.id.ridelist_searchView)).setQuery("koramangala", false);
        waitFor(() -> activity.customAdapter.getCount() == 1 && "Marathahalli".equals(activity.customAdapter.getItem(0).getSource()));
    }

    /**
     * Sets the newest time picker and confirms it, then idles the main looper so the chosen time
     * reaches the screen.
     */
    private static void pickTime(int hour, int minute) {
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
