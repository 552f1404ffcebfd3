/*
 * Drives PostRideActivity under Robolectric against the local test server for three cases: posting
 * a new ride, refusing an incomplete form, and editing an existing ride. Each test starts with a
 * rider who has joined route 1, is signed in and has group 1 stored. Results are checked in the UI
 * (toasts, the next screen started, the home list) and also by reading the server's state back
 * through call().
 */
package com.example.vihaan.vehiclepool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.util.Constants;
import com.util.StoreUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class PostRideActivityTest extends PoolTestSupport {
    /**
     * Id of the rider created in setup; tests use it to query that rider's posted rides.
     */
    private long rider;

    @Before
    public void rider() throws Exception {
        // The user must exist before join() because join needs the returned id, and signIn stores
        // that same id as the app's current user.
        rider = user("9000000001", "Ravi", "Rider");
        join(rider, 1);
        signIn(rider, "Ravi", "Rider");
        // Group 1 matches the route the rider joined on the line before.
        StoreUtil.saveLongInStore(ctx, "GROUPID", 1);
    }

    /**
     * Flag "N" opens an empty form for a new ride and "Y" loads ride RIDEID for editing; setup()
     * carries the activity through create, start and resume, so its views can be used at once.
     */
    private PostRideActivity open(String flag, long rideId) {
        Intent intent = new Intent(ctx, PostRideActivity.class).putExtra("EDITRIDE", flag).putExtra("RIDEID", rideId);
        return Robolectric.buildActivity(PostRideActivity.class, intent).setup().get();
    }

    private static void type(PostRideActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Picks the ride at index id - 1 among all of route 1's rides, so it expects ride ids to start
     * at 1 and to be listed in id order. For example, id 1 maps to index 0.
     */
    private JSONObject serverRide(long id) throws Exception {
        return call(Constants.GET_RIDE_LIST, "{status:'All',start:'',stop:'',routeId:1}").getJSONArray("rides").getJSONObject((int) id - 1);
    }

    @Test
    public void postedRideShowsOnHome() throws Exception {
        PostRideActivity activity = open("N", 0);
        // MG Road is typed as From and Whitefield as To, yet the server later reports start
        // Whitefield and stop MG Road. That can only come from the imageButton3 click, which
        // reverses the two.
        type(activity, R.id.editText_From_Ride, "MG Road");
        type(activity, R.id.editText3_To_Ride, "Whitefield");
        activity.findViewById(R.id.imageButton3).performClick();
        type(activity, R.id.editText8_via, "Indiranagar");
        type(activity, R.id.editText30_price, "250");
        // Three increments and one decrement must leave 2 on screen, and 2 is also the seat count
        // checked on the server below.
        activity.findViewById(R.id.imageButtonInc).performClick();
        activity.findViewById(R.id.imageButtonInc).performClick();
        activity.findViewById(R.id.imageButtonInc).performClick();
        activity.findViewById(R.id.imageButtonDec).performClick();
        assertEquals("2", ((TextView) activity.findViewById(R.id.No_Of_vac)).getText().toString());

        // Two days from now; only the day of year is compared later, because the time of day is
        // set separately to 08:30.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 2);
        activity.findViewById(R.id.imageButton3_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the dialog's button click posted before the time
        // picker is opened.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.imageButton6_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btn_Post_ride).performClick();
        // The test waits for the home screen to be started before it checks the toast, so the
        // toast is the one shown when posting succeeds.
        final NavigationDrawerActivity home = next(activity, NavigationDrawerActivity.class);
        assertEquals("Ride Successfully Posted", ShadowToast.getTextOfLatestToast());

        // This test posts only one ride, so it is the route's first ride, with id 1.
        JSONObject ride = serverRide(1);
        assertEquals("Whitefield", ride.getString("start"));
        assertEquals("MG Road", ride.getString("stop"));
        assertEquals(2, ride.getLong("seats"));
        assertEquals(250.0, ride.getDouble("price"), 0);
        Calendar posted = Calendar.getInstance();
        posted.setTimeInMillis(ride.getLong("startTime"));
        assertEquals(when.get(Calendar.DAY_OF_YEAR), posted.get(Calendar.DAY_OF_YEAR));
        assertEquals(8, posted.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, posted.get(Calendar.MINUTE));
        // The home list loads from the server on its own thread, so the test waits until its first
        // row's start shows Whitefield.
        waitFor(() -> "Whitefield".equals(((TextView) home.findViewById(R.id.textView16)).getText().toString()));
    }

    @Test
    public void incompleteFormIsNotSent() throws Exception {
        // Only From and price are filled, so posting must stop at the "check all fields" toast.
        PostRideActivity activity = open("N", 0);
        type(activity, R.id.editText_From_Ride, "MG Road");
        type(activity, R.id.editText30_price, "250");
        activity.findViewById(R.id.btn_Post_ride).performClick();
        assertEquals("check all fields", ShadowToast.getTextOfLatestToast());

        // Two more attempts follow, each with one required field left empty: first the price, then
        // From. That gives three toasts in all, and the rider's posted list on the server must
        // still be empty.
        activity.findViewById(R.id.imageButtonInc).performClick();
        type(activity, R.id.editText30_price, "");
        activity.findViewById(R.id.btn_Post_ride).performClick();
        type(activity, R.id.editText30_price, "250");
        type(activity, R.id.editText_From_Ride, "");
        activity.findViewById(R.id.btn_Post_ride).performClick();
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(0, call(Constants.GET_POSTEDRIDE_LIST, "{userid:" + rider + "}").getJSONArray("rides").length());
    }

    @Test
    public void editFillsTheFormAndUpdatesTheSameRide() throws Exception {
        // The ride is created straight on the server with the helper's fixed values of 3 seats and
        // price 250, which the edit form must then show.
        long id = ride(rider, 1, "Whitefield", "MG Road", System.currentTimeMillis());
        final PostRideActivity activity = open("Y", id);
        // The edit form fills in after its fetch returns, so the test waits on the price field
        // before checking the others.
        waitFor(() -> "250".equals(((EditText) activity.findViewById(R.id.editText30_price)).getText().toString()));
        assertEquals("Whitefield", ((EditText) activity.findViewById(R.id.editText_From_Ride)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.No_Of_vac)).getText().toString());

        type(activity, R.id.editText30_price, "300");
        activity.findViewById(R.id.btn_Post_ride).performClick();

        // An update leads to MyPostedRidesActivity rather than the home screen.
        next(activity, MyPostedRidesActivity.class);
        assertEquals("Ride Successfully Updated", ShadowToast.getTextOfLatestToast());
        // A count of 1 shows that the edit changed the existing ride and did not add a second one.
        assertEquals(1, call(Constants.GET_POSTEDRIDE_LIST, "{userid:" + rider + "}").getJSONArray("rides").length());
        assertEquals(300.0, serverRide(id).getDouble("price"), 0);
    }
}
