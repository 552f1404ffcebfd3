/*
 * Checks ValidateOtpActivity, where a user enters the mobile and mail codes after registering a
 * number. otpScreen registers the number on the server, which creates the SMS code, and opens the
 * screen with the mobile, mail and username extras. enter fills both code fields and presses
 * validate. New users go to profile setup in mode "N", known users go home, and codes that are
 * empty or wrong leave no userId stored.
 */
package com.example.vihaan.vehiclepool;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.util.Constants;
import com.util.StoreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ValidateOtpActivityTest extends PoolTestSupport {

    private ValidateOtpActivity otpScreen() throws Exception {
        // Registration comes first, so the server holds an SMS code that smsOtp() can read.
        call(Constants.VALIDATE_MOBILE, "{mobile:'9876543210',username:'Asha',email:'asha@pool.example'}");
        Intent intent = new Intent(ctx, ValidateOtpActivity.class)
                .putExtra("mobile", "9876543210").putExtra("mail", "asha@pool.example").putExtra("username", "Asha");
        return Robolectric.buildActivity(ValidateOtpActivity.class, intent).setup().get();
    }

    private static void enter(ValidateOtpActivity activity, String mobileOtp, String mailOtp) {
        ((EditText) activity.findViewById(R.id.EditOtpmobile)).setText(mobileOtp);
        ((EditText) activity.findViewById(R.id.EditOtpMail)).setText(mailOtp);
        activity.findViewById(R.id.buttonValidate).performClick();
    }

    @Test
    public void rightOtpOfNewUserStoresUserAndOpensProfile() throws Exception {
        ValidateOtpActivity activity = otpScreen();
        enter(activity, smsOtp(), "000000");

        UpdateProfileActivity profile = next(activity, UpdateProfileActivity.class);

        assertEquals("N", profile.getIntent().getStringExtra("EDITPROFILE"));
        // On a fresh server the first user created gets id 1.
        assertEquals(1, StoreUtil.getLongInStore(ctx, "userId"));
        assertEquals("9876543210", StoreUtil.getStringInStore(ctx, "mobileno"));
        assertEquals("Asha", StoreUtil.getStringInStore(ctx, "UserName"));
        assertEquals("Y", StoreUtil.getStringInStore(ctx, "NEW_USER"));
    }

    @Test
    public void knownUserGoesHome() throws Exception {
        // Creating the user beforehand makes the number known, so the screen goes home and stores
        // NEW_USER as "N".
        user("9876543210", "Asha", "Seeker");
        ValidateOtpActivity activity = otpScreen();
        enter(activity, smsOtp(), "000000");

        next(activity, NavigationDrawerActivity.class);
        assertEquals("N", StoreUtil.getStringInStore(ctx, "NEW_USER"));
    }

    @Test
    public void emptyOrWrongOtpIsRefused() throws Exception {
        ValidateOtpActivity activity = otpScreen();
        enter(activity, "", "");
        // Empty codes are refused at once with a toast. Wrong codes need the server's reply, so
        // the test waits for the "invalid Otp" toast.
        assertEquals(ctx.getString(R.string.please_enter_mobile_and_mail_otp), ShadowToast.getTextOfLatestToast());
        enter(activity, "111", "222");
        waitFor(() -> "invalid Otp".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, StoreUtil.getLongInStore(ctx, "userId"));
    }
}
