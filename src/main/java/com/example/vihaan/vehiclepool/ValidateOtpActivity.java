/*
 * Collects one-time codes sent to a mobile number and, optionally, to a mail address, posts them
 * with device details as JSON to a validation endpoint, and routes the user based on the reply.
 * onCreate reads the mobile, mail and username extras and the stored "STORE_MAILID" flag, which
 * decides whether the mail code is also required. The validate button checks the fields and calls
 * invokeValidateOtpService, which shows a spinner, builds the JSON and starts
 * HttpPostAddUpdateAsyncTask. That task's background step calls PostGetWebService, and its
 * onPostExecute dismisses the spinner, so startProgress must run before dismiss. On success, the
 * user fields in the reply are saved to the store and the newUser flag picks the next screen.
 */
package com.example.vihaan.vehiclepool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.example.vihaan.vehiclepool.gcm.QuickstartPreferences;
import com.util.Constants;
import com.util.ServiceUtil;
import com.util.StoreUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class ValidateOtpActivity extends AppCompatActivity {

    String LOG = "otp";
    Context ctx;
    /**
     * Set by startProgress and read by dismiss; dismiss throws NullPointerException if
     * startProgress has not run first.
     */
    private ProgressDialog progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_otp);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ctx = this;
        CheckBox validateMailIdCheckbox = (CheckBox) findViewById(R.id.checkBox_validatemailId);
        final EditText otpmobile = (EditText) findViewById(R.id.EditOtpmobile);
        final EditText otpmail = (EditText) findViewById(R.id.EditOtpMail);

        // The launching intent must carry extras, or the getString calls below fail on a null
        // bundle.
        Bundle b = getIntent().getExtras();
        final String mobileNumber = b.getString("mobile");
        final String mailid = b.getString("mail");
        final String uname = b.getString("username");

        Log.i(LOG, "mobile" + mobileNumber);

        // The checkbox starts from the stored preference, so the choice persists across launches;
        // the listener below writes each toggle back to the store.
        Boolean oldMailId = StoreUtil.getBooleanInStore(this, "STORE_MAILID");
        validateMailIdCheckbox.setChecked(oldMailId);

        validateMailIdCheckbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    StoreUtil.saveBooleanInStore(ValidateOtpActivity.this, "STORE_MAILID", true);
                } else {
                    StoreUtil.saveBooleanInStore(ValidateOtpActivity.this, "STORE_MAILID", false);
                }
            }
        });

        Button next = (Button) findViewById(R.id.buttonValidate);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobileotp = otpmobile.getText().toString();
                String mailotp = otpmail.getText().toString();
                // The preference is reread from the store rather than the checkbox; it holds the
                // same value because the listener saves on every click.
                Boolean validateMail = StoreUtil.getBooleanInStore(ValidateOtpActivity.this, "STORE_MAILID");
                if (validateMail) {
                    // With mail validation on, both codes must be non-empty; otherwise only the
                    // mobile code is needed. Only "" is rejected, so a field holding a single
                    // space passes, and an empty field shows a toast and returns before any
                    // network call.
                    if ("".equals(mobileotp) || "".equals(mailotp)) {
                        Toast.makeText(ctx,
                                getString(R.string.please_enter_mobile_and_mail_otp),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if ("".equals(mobileotp)) {
                        Toast.makeText(ctx,
                                getString(R.string.please_enter_mobile_otp),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                invokeValidateOtpService(mobileotp, mailotp, mobileNumber, mailid, uname);

            }

        });

    }

    public void invokeValidateOtpService(String mobileotp, String mailotp, String mobilenumber, String mailid, String uname) {
        // The spinner starts before the request because onPostExecute always calls dismiss.
        startProgress(ctx);
        JSONObject otpinfo = new JSONObject();
        try {
            StoreUtil.getBooleanInStore(this, "STORE_MAILID");
            String deviceId = ServiceUtil.getDeviceID(ctx);
            otpinfo.put("phoneNo", mobilenumber);
            otpinfo.put("mailId", mailid);
            otpinfo.put("token", QuickstartPreferences.getGCMToken(ctx));
            otpinfo.put("tokeneml", mailotp);
            otpinfo.put("tokenmbl", mobileotp);
            otpinfo.put("model", Build.MODEL);
            otpinfo.put("osType", Build.VERSION.RELEASE);
            otpinfo.put("deviceId", deviceId);
            otpinfo.put("appId", "com.example.pool");
            otpinfo.put("validateMail", "false");
            otpinfo.put("username", uname);
            // The mail id is stored before the request is sent, so it is kept even when validation
            // later fails.
            StoreUtil.saveStringInStore(ctx, "MAILID_FOR_STORE", mailid);
            String message = otpinfo.toString();
            // The two task arguments are read back by doInBackground as strings[0] (URL) and
            // strings[1] (body).
            new HttpPostAddUpdateAsyncTask().execute(Constants.serverHost + Constants.VALIDATE_OTP, message);
        } catch (Exception e) {
        }
    }

    /**
     * Performs a blocking POST, so it must run off the main thread; here it is reached only
     * through doInBackground. It returns the body text, or null on any exception, including HTTP
     * status 400 and above, where getInputStream throws.
     */
    public String PostGetWebService(String ServiceUrl, String message) {//post
        ServiceUtil.disableConnectionReuseIfNecessary();
        InputStream inputStream = null;
        String result = "";
        HttpURLConnection urlconnection = null;
        Log.i(LOG, "serviceurl:::" + ServiceUrl);
        try {
            URL urltorequest = new URL(ServiceUrl);
            urlconnection = (HttpURLConnection) urltorequest.openConnection();
            //set connection timeout and read timeout
            urlconnection.setConnectTimeout(45000);
            // Each limit is 45000 ms, so a stalled connect followed by a stalled read can take
            // about 90 seconds before null is returned.
            urlconnection.setReadTimeout(45000);

            // Fixed-length mode requires the exact body byte count; it uses the same getBytes()
            // form as the write below, so the declared length and the bytes written match.
            urlconnection.setFixedLengthStreamingMode(message.getBytes().length);
            urlconnection.setDoInput(true);
            urlconnection.setDoOutput(true);
            //set post request
            urlconnection.setRequestMethod("POST");
            urlconnection.setRequestProperty("content-type", "application/json;charset=utf-8");

            OutputStream os = new BufferedOutputStream(urlconnection.getOutputStream());
            os.write(message.getBytes());
            os.flush();
            // getResponseCode completes the request and reads the status line; the status is only
            // logged, and the body is read without branching on it.
            int statuscode = urlconnection.getResponseCode();
            Log.i(LOG, "status:::" + statuscode);
            inputStream = new BufferedInputStream(urlconnection.getInputStream());
            result = ServiceUtil.convertInputStreamToString(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            // Disconnecting in finally releases the connection on both the success and failure
            // paths.
            if (urlconnection != null) {
                urlconnection.disconnect();
            }
        }
        return result;
    }

    /**
     * Declared as an inner class so it can reach the activity's ctx, dismiss and
     * PostGetWebService; onPostExecute runs on the main thread, so toasts and startActivity are
     * allowed there.
     */
    public class HttpPostAddUpdateAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            return PostGetWebService(strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(LOG, "ValidateOtpActivity onpostexecute result::" + result);
            dismiss();
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Any missing key makes getString throw JSONException, which is caught below:
                    // the stack trace is printed, and no toast or navigation follows.
                    String status = json.getString("result");
                    if ("success".equals(status)) {
                        String userIdString = json.getString("UserId");
                        String flag = json.getString("newUser");
                        json.getString("DeviceId");
                        String mobileno=json.getString("mobileno");
                        String userName=json.getString("UserName");
                        String admintype=json.getString("admintype");
                        String devCode = json.getString("devcode");

                        StoreUtil.saveStringInStore(ctx,"DEV_CODE",devCode);
                        Log.i(LOG,"ValidateOtpActivity admintype::::"+admintype);
                        // parseLong turns "42" into 42L but throws on non-numeric text; that
                        // happens after DEV_CODE is already saved, so the store can be left partly
                        // updated.
                        long userId = Long.parseLong(userIdString);
                        StoreUtil.saveLongInStore(ctx, "userId", userId);
                        StoreUtil.saveStringInStore(ctx,"mobileno",mobileno);

                        StoreUtil.saveStringInStore(ctx, "UserFlag", flag);
                        StoreUtil.saveStringInStore(ctx, "UserName", userName);
                        StoreUtil.saveStringInStore(ctx,"admintype",admintype);

                        // The id is read back from the store only for logging.
                        String str = StoreUtil.getLongInStore(ctx, "userId") + "";
                        Log.i(LOG, "ValidateOtpActivity str::::" + str);

                        Log.i(LOG, "ValidateOtpActivity flag::::" + flag);
                        Toast.makeText(getApplicationContext(), "successfully verified", Toast.LENGTH_SHORT).show();
                        StoreUtil.saveStringInStore(ctx, "NEW_USER", json.getString("newUser"));
                        // "Y" opens UpdateProfileActivity with EDITPROFILE set to "N" and resets
                        // the group name and rides flag; "N" opens the navigation drawer. Any
                        // other value leaves the user on this screen after the success toast, and
                        // finish() removes this screen from the back stack once it navigates.
                        if (flag != null && "Y".equals(flag)) {
                            Intent myintent = new Intent(ValidateOtpActivity.this, UpdateProfileActivity.class);
                            StoreUtil.saveBooleanInStore(ctx,"IS_RIDES",false);
                            StoreUtil.saveStringInStore(ctx,"GroupName","");
                            StoreUtil.saveStringInStore(ctx, "NEW_USER_CHECKING", flag);
                            myintent.putExtra("EDITPROFILE", "N");
                            StoreUtil.saveStringInStore(ctx,"UPDATED","null");
                            startActivity(myintent);
                            finish();
                        } else if (flag != null && "N".equals(flag)) {
                            Intent myintent = new Intent(ValidateOtpActivity.this, NavigationDrawerActivity.class);
                            StoreUtil.saveStringInStore(ctx,"UPDATED","null");
                            StoreUtil.saveBooleanInStore(ctx,"IS_RIDES",false);
                            startActivity(myintent);
                            finish();
                        }
                    } else {
                        // Reached when the reply's result field is anything other than "success".
                        Toast.makeText(getApplicationContext(), "invalid Otp", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A null result means PostGetWebService failed on the transport or the server
                // returned an error status.
                Toast.makeText(getApplicationContext(), "verification failed..Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Each call creates a new dialog and replaces the field, so dismiss closes only the most
     * recent one. Because the dialog is cancelable, the back key can hide it while the request
     * keeps running, and onPostExecute still calls dismiss.
     */
    public void startProgress(Context ctx) {
        progressBar = new ProgressDialog(ctx);
        progressBar.setCancelable(true);
        progressBar.setMessage("Please wait  ...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.show();
    }

    /**
     * Sets progress to the configured maximum of 100, then closes the dialog created by
     * startProgress.
     */
    public void dismiss() {
        progressBar.setProgress(100);
        progressBar.dismiss();
    }
}
