/*
 * Shows a splash screen for two seconds and then picks the next screen from stored state: no
 * stored user id opens registration, a profile not flagged as updated opens the profile editor,
 * and otherwise the user id is posted as JSON to a latest-ride endpoint on a background task.
 * onPostExecute parses the reply, writes group, role and ride details into the key-value store,
 * and opens the navigation drawer screen. A null or empty reply, or any parse failure, also opens
 * that screen but shows a toast. The activity context is kept in a field so the delayed runnable
 * and the task callback can both reach the store.
 */
package com.example.vihaan.vehiclepool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.util.Constants;
import com.util.ServiceUtil;
import com.util.StoreUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * Set only by startProgress; dismiss reads it, so dismiss must follow a startProgress call.
     */
    private ProgressDialog progressBar;
    /**
     * Assigned in onCreate before the runnable is posted, so both the delayed runnable and
     * onPostExecute see a non-null context.
     */
    Context ctx;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Delay in milliseconds: 2000 gives two seconds before any routing happens.
        int SPLASH_DISPLAY_LENGTH = 2000;
        ctx = this;
        // A Handler created on the main thread posts to the main looper, so the runnable runs on
        // the UI thread, where starting activities is allowed.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // A stored userId of 0 is taken to mean that no user has registered yet.
                if (StoreUtil.getLongInStore(ctx, "userId") != 0) {

                    boolean profileupdate = StoreUtil.getBooleanInStore(ctx, "PROFILE_UPDATED_USER");
                    System.out.println("profile not updated:" + profileupdate);

                    // The "N" extra tells the profile screen which mode to open in; the splash is
                    // then finished so Back does not return to it.
                    if (!profileupdate) {
                        Intent mainIntent = new Intent(SplashActivity.this, UpdateProfileActivity.class);
                        mainIntent.putExtra("EDITPROFILE", "N");
                        SplashActivity.this.startActivity(mainIntent);
                        SplashActivity.this.finish();

                    } else {
                        // No finish here: the splash stays open until onPostExecute starts the
                        // next screen and finishes it.
                        getMyRideService(StoreUtil.getLongInStore(ctx, "userId"));
                        System.out.println("userId:" + StoreUtil.getLongInStore(ctx, "userId"));

                    }

                } else {
                    Intent mainIntent = new Intent(SplashActivity.this, RegisterActivity.class);
                    SplashActivity.this.startActivity(mainIntent);
                    SplashActivity.this.finish();
                }
            }
        }, SPLASH_DISPLAY_LENGTH);

    }

    /**
     * Returns true only when an active network exists and reports itself connected; a null active
     * network gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Builds a body such as {"userid":42} and passes the endpoint URL and that body as a
     * two-element array. doInBackground depends on this order: URL first, body second.
     */
    public void getMyRideService(long userid) {

        JSONObject jsonObject = new JSONObject();


        try {
            jsonObject.put("userid", userid);
            String message = jsonObject.toString();
                HttpPostUpdateAsyncTask loginTask = new HttpPostUpdateAsyncTask();
                loginTask.execute(new String[]{Constants.serverHost + Constants.USER_LATEST_RIDE, message});

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the response body as a string, or null on any exception; the caller handles null the
     * same way as an empty body.
     */
    public String PostAddUpdateWebService(String serviceUrl, String message) {

        ServiceUtil.disableConnectionReuseIfNecessary();
        HttpURLConnection urlConnection = null;


        try {

            JSONObject jsonObjectResult = new JSONObject();
            System.out.println(message+" message ");
            System.out.println(serviceUrl+" serviceUrl");

            URL urlToRequest = new URL(serviceUrl);
            urlConnection = (HttpURLConnection)
                    urlToRequest.openConnection();
            // Connect and read each time out after 45000 ms, that is 45 seconds.
            urlConnection.setConnectTimeout(45000);
            urlConnection.setReadTimeout(45000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            // Both this length and the write below use getBytes with the platform default charset,
            // so the declared length matches the bytes actually sent.
            urlConnection.setFixedLengthStreamingMode(
                    message.getBytes().length);
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");


//send the POST out
            OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
            os.write(message.getBytes());
            os.flush();

            // The status code is not checked here. For error statuses,
            // HttpURLConnection.getInputStream throws IOException, which the catch turns into
            // null.
            int responsecode = urlConnection.getResponseCode();

            InputStream in = new BufferedInputStream(
                    urlConnection.getInputStream());
            //read the result from the server

            String result = ServiceUtil.convertInputStreamToString(in);

            return result;

        } catch (MalformedURLException e) {
            return null;

        } catch (SocketTimeoutException e) {

            return null;
        } catch (IOException e) {

            return null;
        } catch (Exception e) {

            return null;
        } finally {
            // Runs after the return value is computed, so the connection is released on both the
            // success and failure paths.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

    }


    /**
     * A non-static inner class, so it can use ctx and start activities on the enclosing splash
     * screen.
     */
    public class HttpPostUpdateAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            // Runs off the UI thread; the array comes from getMyRideService.
            return PostAddUpdateWebService(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            System.out.println("onPostExecute");
            System.out.println("onPostExecute splash screen");


            try {
                System.out.println("splash result:;" + result);
                // Any network failure, which yields null, and an empty body both take the else
                // branch to the home screen.
                if (result != null && result.length() != 0) {
                    // Every field below is read with a throwing getter, so one missing key ends
                    // the whole block in the catch, which opens the home screen as when the
                    // server cannot be reached.
                    JSONObject object = new JSONObject(result);
                    System.out.println("in splash latest ride before errorcode");
                    String groupName=object.getString("GroupName");
                    String userType=object.getString("USERTYPE");
                    String admintype = object.getString("ADMINTYPE");
                    StoreUtil.saveStringInStore(ctx, "ADMINTYPE", admintype);
                    long groupId=object.getLong("GROUPID");
                    // Read back straight away only for the log line below.
                    StoreUtil.saveLongInStore(ctx, "Joined_Route_Id",groupId);
                    long id=StoreUtil.getLongInStore(ctx, "Joined_Route_Id");
                    System.out.println("spalsh jdoe route_id:"+id);
                    System.out.println("spalsh jdoe groupName:"+groupName);
                    StoreUtil.saveStringInStore(ctx, "GroupName",groupName);
                    JSONArray ridearrays = object.getJSONArray("rides");
                    // IS_RIDES is set here before the errorCode check, so it is recorded even when
                    // errorCode is nonzero.
                    if (ridearrays.length() == 0) {
                        StoreUtil.saveBooleanInStore(ctx, "IS_RIDES", false);
                        System.out.println("spalsh jdoe true ridearrays size:" + ridearrays.length());
                    } else {
                        StoreUtil.saveBooleanInStore(ctx, "IS_RIDES", true);
                        System.out.println("spalsh jdoe flase ridearrays size:" + ridearrays.length());
                    }
                    StoreUtil.saveStringInStore(ctx, "UserStatus", object.getString("UserStatus"));
                    System.out.println("system.out.println user status:"+object.getString("UserStatus"));

                    long errorCode = object.getLong("errorCode");
                    // Ride details are stored only when errorCode is 0. With any other code, the
                    // block skips to saving USERTYPE and GROUPID and still opens the home screen.
                    if (errorCode == 0) {


                        System.out.println("in splash latest ride");
                        JSONArray ridearray = object.getJSONArray("rides");
                        if (ridearray.length() == 0) {
                            StoreUtil.saveBooleanInStore(ctx, "IS_RIDES", false);
                            System.out.println("spalsh jdoe true ridearrays size:"+ridearray.length());
                        } else {
                            StoreUtil.saveBooleanInStore(ctx, "IS_RIDES", true);
                            System.out.println("spalsh jdoe flase ridearrays size:"+ridearray.length());
                        }

                        if (ridearray.length() != 0) {
                            // Every ride writes to the same keys, so after a reply with rides [A,
                            // B] the stored values describe B.
                            for (int i = 0; i < ridearray.length(); i++) {
                                JSONObject rideObj = ridearray.getJSONObject(i);
                                long rideId = rideObj.getLong("id");
                                String start = rideObj.getString("start");
                                String stop = rideObj.getString("stop");
                                String via = rideObj.getString("via");
                                long seats = rideObj.getLong("seats");
                                long time = rideObj.getLong("startTime");
                                String status = rideObj.getString("status");
                                long rideuserId = rideObj.getLong("userId");
                                StoreUtil.saveLongInStore(ctx, "RIDE_USER_ID_FROM_HOME", rideuserId);
                                StoreUtil.saveStringInStore(ctx, "START_PLACE", start);
                                StoreUtil.saveStringInStore(ctx, "END_PLACE", stop);
                                StoreUtil.saveStringInStore(ctx, "VIA_PLACE", via);
                                StoreUtil.saveStringInStore(ctx, "RIDE_STATUS", status);
                                StoreUtil.saveLongInStore(ctx, "RIDE_SEATS", seats);
                                StoreUtil.saveLongInStore(ctx, "RIDE_TIME", time);
                                StoreUtil.saveLongInStore(ctx, "RIDE_ID", rideId);
                                System.out.println("rideId:::" + rideId);
                                StoreUtil.saveLongInStore(ctx,"RIDE_ID",rideId);


                            }

                            // Set only when at least one ride was stored.
                            StoreUtil.saveStringInStore(ctx, "UPDATED", "notnull");

                        }

                    }
                    // These saves come after the ride loop, so a throwing getter inside that loop
                    // skips them and jumps to the catch.
                    StoreUtil.saveStringInStore(ctx,"USERTYPE",userType);
                    StoreUtil.saveLongInStore(ctx,"GROUPID",groupId);

                    Intent mainIntent = new Intent(SplashActivity.this, NavigationDrawerActivity.class);
                    SplashActivity.this.startActivity(mainIntent);
                    SplashActivity.this.finish();
                }else{
                    Intent mainIntent = new Intent(SplashActivity.this, NavigationDrawerActivity.class);
                    SplashActivity.this.startActivity(mainIntent);
                    SplashActivity.this.finish();
                    System.out.println("Unable to connect to the server at the Momeent");
                    // The toast uses the application-level base context, so it can still show
                    // after the activity is finished.
                    Toast.makeText(getBaseContext(), "Unable to connect to the server at the Momeent", Toast.LENGTH_SHORT).show();
                }



            } catch (Exception e) {
                e.printStackTrace();
                // This runs for any exception, including JSON parse errors and a missing key, and
                // routes to the same home screen as a failed request.
                SplashActivity.this.startActivity(new Intent(SplashActivity.this, NavigationDrawerActivity.class));
                SplashActivity.this.finish();
                Toast.makeText(getBaseContext(), "Unable to connect to the server at the Momeent", Toast.LENGTH_SHORT).show();
            }
        }


    }


    /**
     * Each call creates a new dialog and replaces the previous reference, so dismiss only closes
     * the latest one.
     */
    public void startProgress(Context context) {
        progressBar = new ProgressDialog(context);
        progressBar.setCancelable(true);
        progressBar.setMessage("Please wait  ...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.show();
    }


    /**
     * Sets progress to its maximum of 100 and then closes the dialog created by startProgress.
     */
    public void dismiss() {
        progressBar.setProgress(100);
        progressBar.dismiss();
    }
}
