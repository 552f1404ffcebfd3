/*
 * Fills in and submits RegisterActivity. Valid input must make the server send an OTP by SMS and
 * open ValidateOtpActivity carrying the entered values, while invalid input must only show a
 * toast.
 */
package com.example.vihaan.vehiclepool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends PoolTestSupport {

    /**
     * A fresh activity is built for each call, so every attempt starts from empty fields. The
     * activity is returned so that next() can inspect what it starts.
     */
    private RegisterActivity register(String name, String mobile, String mail) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.regName)).setText(name);
        ((EditText) activity.findViewById(R.id.regMobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.regEmail)).setText(mail);
        activity.findViewById(R.id.buttonRegister).performClick();
        return activity;
    }

    @Test
    public void goodInputSendsOtpAndOpensOtpScreen() throws Exception {
        ValidateOtpActivity otp = next(register("Asha", "9876543210", "asha@pool.example"), ValidateOtpActivity.class);

        assertEquals("9876543210", otp.getIntent().getStringExtra("mobile"));
        assertEquals("asha@pool.example", otp.getIntent().getStringExtra("mail"));
        assertEquals("Asha", otp.getIntent().getStringExtra("username"));
        // The server's first sent message must be the OTP SMS to the entered number.
        assertTrue(server.sent.get(0).startsWith("SMS to 9876543210: your OTP is "));
    }

    @Test
    public void badInputIsToastedAndNothingSent() {
        // The four cases are: an empty mobile, a 5-digit mobile, a 10-character mobile containing
        // letters, and an email with no dot after the @. Each must show its own string resource.
        register("Asha", "", "asha@pool.example");
        assertEquals(ctx.getString(R.string.please_enter_username_and_mobile_email), ShadowToast.getTextOfLatestToast());
        register("Asha", "98765", "asha@pool.example");
        assertEquals(ctx.getString(R.string.invalid_mobile), ShadowToast.getTextOfLatestToast());
        register("Asha", "98765abcde", "asha@pool.example");
        assertEquals(ctx.getString(R.string.invalid_mobile), ShadowToast.getTextOfLatestToast());
        register("Asha", "9876543210", "asha@pool");
        assertEquals(ctx.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
        // Nothing reaches the server, so all of these checks run before any request is made.
        assertTrue(server.sent.isEmpty());
    }
}
