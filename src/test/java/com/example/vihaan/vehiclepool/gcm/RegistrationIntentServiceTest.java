/*
 * Checks that the push registration token is stored, announced and sent with OTP validation. The
 * test runs RegistrationIntentService directly and waits for its REGISTRATION_COMPLETE local
 * broadcast. It then waits for the stored token and subscription. Last, it validates an OTP and
 * waits until the stored DEV_CODE equals that token.
 */
package com.example.vihaan.vehiclepool.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.example.vihaan.vehiclepool.PoolTestSupport;
import com.example.vihaan.vehiclepool.R;
import com.example.vihaan.vehiclepool.ValidateOtpActivity;
import com.util.Constants;
import com.util.StoreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegistrationIntentServiceTest extends PoolTestSupport {

    @Test
    public void tokenIsStoredBroadcastAndSentWithTheOtp() throws Exception {
        // A one-element array lets the anonymous receiver set a flag the test reads afterwards.
        final boolean[] completed = new boolean[1];
        LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed[0] = true;
            }
        }, new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));

        // Calling onHandleIntent directly runs registration now on the test thread, not on the
        // service's worker thread.
        Robolectric.buildIntentService(RegistrationIntentService.class).create().get().onHandleIntent(new Intent());
        waitFor(() -> completed[0]);
        String token = QuickstartPreferences.getGCMToken(ctx);
        assertFalse(token.isEmpty());
        // Subscription finishes separately from the broadcast, so it gets its own wait.
        waitFor(() -> QuickstartPreferences.isGCMSubScribed(ctx) && StoreUtil.getStringInStore(ctx, QuickstartPreferences.SUBSCRIBER_ID) != null);

        call(Constants.VALIDATE_MOBILE, "{mobile:'9876543210',username:'Asha',email:'asha@pool.example'}");
        Intent intent = new Intent(ctx, ValidateOtpActivity.class)
                .putExtra("mobile", "9876543210").putExtra("mail", "asha@pool.example").putExtra("username", "Asha");
        ValidateOtpActivity otp = Robolectric.buildActivity(ValidateOtpActivity.class, intent).setup().get();
        ((EditText) otp.findViewById(R.id.EditOtpmobile)).setText(smsOtp());
        ((EditText) otp.findViewById(R.id.EditOtpMail)).setText("000000");
        otp.findViewById(R.id.buttonValidate).performClick();

        // DEV_CODE matching the token ties the OTP step to the registration above.
        waitFor(() -> token.equals(StoreUtil.getStringInStore(ctx, "DEV_CODE")));
    }
}
