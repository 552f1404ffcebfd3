/*
 * Checks UpdateProfileActivity in its three modes against the pool server. open passes the mode in
 * EDITPROFILE, and the tests fill fields with type and press buttons. profile then reads the saved
 * record back from the server, so a test compares what was stored and not only what the screen
 * showed. Each test signs a user in or writes the store keys the OTP screen would leave before
 * opening the screen.
 */
package com.example.vihaan.vehiclepool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.util.Constants;
import com.util.StoreUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateProfileActivityTest extends PoolTestSupport {

    /**
     * "N" opens an empty new profile and "Y" edits the signed-in user's saved profile. "V" shows
     * the member whose id is stored as viewuserid.
     */
    private UpdateProfileActivity open(String flag) {
        Intent intent = new Intent(ctx, UpdateProfileActivity.class).putExtra("EDITPROFILE", flag);
        return Robolectric.buildActivity(UpdateProfileActivity.class, intent).setup().get();
    }

    private static void type(UpdateProfileActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(UpdateProfileActivity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private JSONObject profile(long userId) throws Exception {
        // Takes the first entry of the userProfile array in the EDIT_USER reply for that user id.
        return call(Constants.EDIT_USER, "{userid:" + userId + "}").getJSONArray("userProfile").getJSONObject(0);
    }

    @Test
    public void newUserSavesSeekerProfileAndGoesHome() throws Exception {
        // Registering the number and confirming it with the SMS code gives a real server user id.
        // The store keys below are the ones the OTP screen would have written for a new user.
        call(Constants.VALIDATE_MOBILE, "{mobile:'9876543210',username:'Asha',email:'asha@pool.example'}");
        long id = call(Constants.VALIDATE_OTP, "{phoneNo:'9876543210',tokenmbl:'" + smsOtp() + "'}").getLong("UserId");
        StoreUtil.saveLongInStore(ctx, "userId", id);
        StoreUtil.saveStringInStore(ctx, "NEW_USER", "Y");
        StoreUtil.saveStringInStore(ctx, "UserName", "Asha");
        StoreUtil.saveStringInStore(ctx, "USER__NAME", "Asha");
        StoreUtil.saveStringInStore(ctx, "mobileno", "9876543210");
        StoreUtil.saveStringInStore(ctx, "USER__EMAIL", "asha@pool.example");

        // Radio child 1 is the Seeker option, as USERTYPE and the saved user_type below show. The
        // profile is saved without any vehicle fields.
        UpdateProfileActivity activity = open("N");
        ((RadioGroup) activity.findViewById(R.id.radioGrp_profile)).getChildAt(1).performClick();
        type(activity, R.id.from_updatepro, "Whitefield");
        type(activity, R.id.to_updateprof, "MG Road");
        type(activity, R.id.cname, "Acme");
        activity.findViewById(R.id.buttonUpdate).performClick();

        next(activity, NavigationDrawerActivity.class);
        // A successful save shows this toast, marks the profile as updated and opens home.
        assertEquals(" User success Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(StoreUtil.getBooleanInStore(ctx, "PROFILE_UPDATED_USER"));
        assertEquals("Seeker", StoreUtil.getStringInStore(ctx, "USERTYPE"));
        JSONObject saved = profile(id);
        assertEquals("Seeker", saved.getString("user_type"));
        assertEquals("Whitefield", saved.getString("fromadd"));
        assertEquals("Acme", saved.getString("companyname"));
    }

    @Test
    public void aFieldErrorStopsTheSave() throws Exception {
        // A signed-in user with PROFILE_UPDATED_USER false and NEW_USER "Y" gets the new-profile
        // form.
        signIn(user("9876543210", "Ravi", "Seeker"), "Ravi", "Seeker");
        StoreUtil.saveBooleanInStore(ctx, "PROFILE_UPDATED_USER", false);
        StoreUtil.saveStringInStore(ctx, "NEW_USER", "Y");
        StoreUtil.saveStringInStore(ctx, "USER__NAME", "Ravi");

        UpdateProfileActivity activity = open("N");
        type(activity, R.id.from_updatepro, "Whitefield");
        type(activity, R.id.to_updateprof, "MG Road");
        type(activity, R.id.cname, "Acme");
        activity.findViewById(R.id.buttonUpdate).performClick();
        // With no user type chosen, the save stops with a toast before any progress dialog opens.
        assertEquals("Please select User type Rider or Seeker...", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ((RadioGroup) activity.findViewById(R.id.radioGrp_profile)).getChildAt(0).performClick();
        // With the first radio option the form also takes vehicle and payment details. All of them
        // are filled, so the cleared company name is the only failing field.
        type(activity, R.id.vehiclenum_update, "KA01");
        type(activity, R.id.make_updateprof, "Swift");
        type(activity, R.id.type, "UPI");
        type(activity, R.id.typenumber, "ravi@upi");
        type(activity, R.id.cname, "");
        activity.findViewById(R.id.buttonUpdate).performClick();
        // Idling runs anything the click posted. The later checks then show that no dialog, no new
        // screen and no updated flag came of it.
        shadowOf(activity.getMainLooper()).idle();

        assertEquals("Please enter valid  companyname", ((EditText) activity.findViewById(R.id.cname)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(StoreUtil.getBooleanInStore(ctx, "PROFILE_UPDATED_USER"));
    }

    @Test
    public void savedProfileLoadsAndAnEditIsSaved() throws Exception {
        long id = user("9876543210", "Ravi", "Rider");
        signIn(id, "Ravi", "Rider");
        StoreUtil.saveStringInStore(ctx, "NEW_USER", "N");

        final UpdateProfileActivity activity = open("Y");
        // The saved profile arrives from the server after setup, so the test waits until the
        // company name is filled.
        waitFor(() -> "Acme".equals(text(activity, R.id.cname)));
        assertEquals("Whitefield", text(activity, R.id.from_updatepro));
        assertEquals("KA01", text(activity, R.id.vehiclenum_update));
        // In "Y" mode the fields stay disabled until the update control is pressed.
        assertFalse(activity.findViewById(R.id.cname).isEnabled());
        assertEquals("Rider", StoreUtil.getStringInStore(ctx, "USERTYPE"));

        activity.findViewById(R.id.update).performClick();
        assertTrue(activity.findViewById(R.id.cname).isEnabled());
        type(activity, R.id.cname, "Globex");
        activity.findViewById(R.id.buttonUpdate).performClick();

        next(activity, NavigationDrawerActivity.class);
        assertEquals("Globex", profile(id).getString("companyname"));
        // user_type is still Rider, so saving an edit of the company alone keeps the type chosen
        // earlier.
        assertEquals("Rider", profile(id).getString("user_type"));
    }

    @Test
    public void adminViewsMemberProfileReadOnly() throws Exception {
        long admin = user("9000000001", "Ravi", "Rider");
        long member = user("9000000002", "Asha", "Seeker");
        signIn(admin, "Ravi", "Rider");
        StoreUtil.saveStringInStore(ctx, "NEW_USER", "N");
        StoreUtil.saveLongInStore(ctx, "viewuserid", member);

        // In "V" mode the screen loads the member stored as viewuserid, not the signed-in admin.
        final UpdateProfileActivity activity = open("V");
        waitFor(() -> "Asha".equals(text(activity, R.id.usname)));
        assertEquals("9000000002", text(activity, R.id.mnumber));
        assertFalse(activity.findViewById(R.id.usname).isEnabled());
        assertFalse(activity.findViewById(R.id.from_updatepro).isEnabled());
        // In this mode the fields are disabled and the save button is hidden, so nothing can be
        // changed or sent.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.buttonUpdate).getVisibility());
    }
}
