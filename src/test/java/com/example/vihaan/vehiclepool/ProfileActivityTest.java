/*
 * Creates a user on the server, opens ProfileActivity for that user id and checks that each shown
 * field equals what user() saved. It then checks that the call button starts an intent that dials
 * the user's mobile.
 */
package com.example.vihaan.vehiclepool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProfileActivityTest extends PoolTestSupport {

    private static String text(ProfileActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUsersProfileAndDials() throws Exception {
        long ravi = user("9000000001", "Ravi", "Rider");
        Intent intent = new Intent(ctx, ProfileActivity.class).putExtra("userId", ravi);
        final ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();

        // The profile arrives asynchronously, so the test waits for the name and only then
        // compares the remaining fields.
        waitFor(() -> "Ravi".equals(text(activity, R.id.username)));
        assertEquals("9000000001", text(activity, R.id.mobile));
        assertEquals("Whitefield", text(activity, R.id.from));
        assertEquals("MG Road", text(activity, R.id.to));
        assertEquals("Acme", text(activity, R.id.cpname));
        assertEquals("Ravi@pool.example", text(activity, R.id.mail));
        assertEquals("Swift", text(activity, R.id.carmake));
        assertEquals("KA01", text(activity, R.id.carnum));
        assertEquals("UPI", text(activity, R.id.wtype));
        assertEquals("Ravi@upi", text(activity, R.id.wnum));

        // The call button's started intent must carry a tel: URI built from the profile's mobile
        // number.
        activity.findViewById(R.id.call).performClick();
        assertEquals("tel:9000000001", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
