package com.example.vihaan.vehiclepool.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.iid.InstanceID;
import com.util.Constants;
import com.util.ServiceUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches a registration token, caches it in preferences and posts it to the server until the
 * server has it. It always broadcasts REGISTRATION_COMPLETE, whether or not the fetch succeeded.
 */
public class RegistrationIntentService extends IntentService {

    private static final String[] TOPICS = {"global"};
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Holds the last fetched token; the JSON body built in PosttWebService reads this field.
     */
    public String token = "";
    /**
     * Set in onHandleIntent; PosttWebService uses it for the device id, so it must be assigned
     * before any post runs.
     */
    Context ctx;
    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        ctx = this;
        try {
            boolean sentToken = sharedPreferences
                    .getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false);
            // The flag is marked true only once the server has taken the token, in the post's
            // onPostExecute, so a failed post is tried again on the next run.
            if (!sentToken) {
                // Blocking network call, which is allowed because onHandleIntent runs on a worker
                // thread.
                token = InstanceID.getInstance(this).getToken(SENDER_ID,
                        "GCM", null);
                Log.i(TAG, "GCM Registration Token1 received");
                sharedPreferences.edit().putString(QuickstartPreferences.TOEKN, token).apply();
                sendRegistrationToServer(token);
            } else {
                Log.d(TAG, "Device already registered with GCM");
            }
            // Notify UI that registration has completed, so the progress indicator can be hidden.


        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            // Clearing the flag means the next run of the service fetches a token again instead of
            // trusting a stale success.
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();

            // If an exception happens while fetching the new token, this ensures that we'll
            // attempt the registration again at a later time.

        }
        // Sent after both the success path and the failure path, so listeners must read
        // SENT_TOKEN_TO_SERVER to learn the outcome.
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }


    /**
     * Posts the device registration to the server unless it has already been sent.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        Log.i(TAG, "GCM sendRegistrationToServer : ");
        boolean sentToken = sharedPreferences
                .getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false);
        // The post starts only while the flag is false, so a stored true suppresses repeat
        // registrations.
        if (!sentToken) {
            // Only the URL is passed in; the body is built from the token field and the device
            // info.
            new HttpPostAsyncTask().execute(new String[]{Constants.serverHost+Constants.ADD_DEVICE_TOKEN});
        } else {
            Log.i(TAG, "GCM Registration already donbe : ");
        }
    }

    private void subscribeTopics(String token) throws IOException {
    }

/**
 * Runs the POST off the calling thread. onPostExecute then stores the server reply as the
 * subscriber id.
 */
private class HttpPostAsyncTask extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        // params comes from the execute each will be POSTed
        return PosttWebService(params[0]);
    }

    // onPostExecute gives you the result from doInBackground
    @Override
    protected void onPostExecute(String result) {
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(RegistrationIntentService.this);

        // A null result means the post failed. In that case nothing is stored, so the flag keeps
        // its previous value.
        if (result != null) {
            try {
                Log.d("result is ", result);

                Toast.makeText(getBaseContext(),
                        "Successfully Subscribed to server " + result,
                        Toast.LENGTH_LONG).show();
                sharedPreferences.edit()
                        .putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
                sharedPreferences.edit()
                        .putString(QuickstartPreferences.SUBSCRIBER_ID, result)
                        .apply();
                // Re-saves the token field as it is when the reply arrives, which may differ from
                // the token that was sent if the field changed in between.
                sharedPreferences.edit().putString(QuickstartPreferences.TOEKN, token).apply();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

    /**
     * Posts device details as JSON and returns the response body. It returns null on any
     * exception, including a non-2xx status, where getInputStream throws.
     */
    public String PosttWebService(String Url) {

        int statusCode = 0 ;
        InputStream is = null;
        String result = "";
        HttpURLConnection urlConnection = null;
        // Called before opening the connection so the connection-reuse setting applies to this
        // request.
        ServiceUtil.disableConnectionReuseIfNecessary();
        Log.d("PosttWebService", "PosttWebService  is called ");
        try {
            String deviceId = ServiceUtil.getDeviceID(ctx);
            // Example value: "Samsung - SM-G900F".
            String deviceModel = Build.MANUFACTURER + " - " + Build.MODEL;

            // Create json object for parameter which need to send to server
            JSONObject devicenfo = new JSONObject();
            devicenfo.put("token", token);
            devicenfo.put("osType", "Android");
            devicenfo.put("model", deviceModel);
            devicenfo.put("deviceId", deviceId);
            devicenfo.put("appId", "2");
            devicenfo.put("user_id", "1");

            String message = devicenfo.toString();

            // Create URL from string
            URL urlToRequest = new URL(Url);
             // The connection is disconnected in the finally block on every path, including the
             // early returns of null.
             urlConnection = (HttpURLConnection)
                    urlToRequest.openConnection();

            // Set time out factors
            urlConnection.setConnectTimeout(5000);
            // Connect and read each time out after 5 s; a timeout yields null.
            urlConnection.setReadTimeout(5000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // message => JSONString
            urlConnection.setFixedLengthStreamingMode(message.getBytes().length);
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");

            //setup send
            OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
            os.write(message.getBytes());
            //clean up
            os.flush();

            //do something with response

            statusCode = urlConnection.getResponseCode();
            Log.d("PosttWebService", statusCode + " Status code ");
            is = new BufferedInputStream(urlConnection.getInputStream());
            result = ServiceUtil.convertInputStreamToString(is);
            Log.d("PosttWebService", result + " result");

        } catch (MalformedURLException e) {
            return null;
        } catch (SocketTimeoutException e) {
            return null;
        } catch (IOException e) {
            return null;
        } catch (Exception e) {

            return null;
        }
        finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return result;
    }


}
