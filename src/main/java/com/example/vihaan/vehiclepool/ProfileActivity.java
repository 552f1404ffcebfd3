/*
 * Shows one user's profile. onCreate binds the text views, reads the userId extra and calls
 * invokeGetUserDetailsService, which opens a progress dialog and starts GetUserDetailsTask. The
 * task posts {"userid": id} through PostGetUserDetailsService on a background thread. Back on the
 * main thread it closes the dialog and fills the views from the reply's userProfile array, or
 * shows a toast on failure. The call button dials whatever the mobile view holds, so it has a
 * number only after the reply fills it in.
 */
package com.example.vihaan.vehiclepool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Filled only by GetUserDetailsTask.onPostExecute; until then they show the layout's own text.
     */
    TextView name,companyName,from,to,via,mobile,emailId,carType,carNumber,walletType,walletNumber;
    ImageButton call,contact;
    Context ctx;
    long userId;
    private ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ctx=this;
        System.out.println("inside profile activity");

        name=(TextView)findViewById(R.id.username);
         mobile=(TextView)findViewById(R.id.mobile);
         from=(TextView)findViewById(R.id.from);
         to=(TextView)findViewById(R.id.to);
         via=(TextView)findViewById(R.id.via);
        companyName=(TextView)findViewById(R.id.cpname);
        contact=(ImageButton)findViewById(R.id.whatsup);
       emailId=(TextView)findViewById(R.id.mail);
        walletNumber=(TextView)findViewById(R.id.wnum);
        walletType=(TextView)findViewById(R.id.wtype);
        carNumber=(TextView)findViewById(R.id.carnum);
        carType=(TextView)findViewById(R.id.carmake);
        call=(ImageButton) findViewById(R.id.call);

        // Without the extra the id is 0, and the request still goes out as {"userid":0}.
        userId=getIntent().getLongExtra("userId",0);
        System.out.println("userId::"+userId);

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneno=mobile.getText().toString();
                Log.d("phone:",phoneno);
                // ACTION_DIAL opens the dialer with the number filled in rather than placing a
                // call; an empty mobile view gives just "tel:".
                Intent intent=new Intent(Intent.ACTION_DIAL);
                String tel="tel:"+phoneno;
                intent.setData(Uri.parse(tel));
                startActivity(intent);
            }
        });
        // The button is hidden and its listener does nothing.
        contact.setVisibility(View.INVISIBLE);
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        invokeGetUserDetailsService(ctx,userId);
    }

    private void invokeGetUserDetailsService(Context ctx,long userID)
    {
        try {
            JSONObject userCredential = new JSONObject();
            // put stores the long, so the id is sent as a JSON number, not a string.
            userCredential.put("userid", userID);

            String message = userCredential.toString();
            String serviceUrl = Constants.serverHost + Constants.USERD_PROFILE;

            GetUserDetailsTask task = new GetUserDetailsTask();
            task.taskContext = ctx;
            // The dialog is shown before execute so that the dismiss in onPostExecute finds
            // progressBar set.
            startProgress(ctx);
            task.execute(serviceUrl, message);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the body text on success and null on any failure. Unlike PostGetUsersWebService1,
     * the body read has no catch of its own. When an error status makes getInputStream throw
     * IOException, null comes back and no empty string reaches the caller.
     */
    public String PostGetUserDetailsService(String serviceUrl, String msg) {
        String result = "";
        ServiceUtil.disableConnectionReuseIfNecessary();
        HttpURLConnection urlConnection = null;

        Log.d(PostRideActivity.LOG_TAG, "PostLoginWebService  is called :serviceUrl " + serviceUrl);

        try {
            Log.d("PostWebService", "message   " + msg);

            URL urlToRequest = new URL(serviceUrl);

            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            // Connect and read each wait up to 75 seconds.
            urlConnection.setConnectTimeout(75000);
            urlConnection.setReadTimeout(75000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            // Fixed-length mode needs the exact byte count; it comes from the same msg.getBytes()
            // that is written below, so the header and body agree.
            urlConnection.setFixedLengthStreamingMode(msg.getBytes().length);

            //Setting content type
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");

            //send the POST out
            OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
            os.write(msg.getBytes());
            os.flush();
            // Only logged; whether the body read below succeeds decides the result.
            int statusCode = urlConnection.getResponseCode();

            Log.d("PosttWebService", statusCode + " History code ");

            // Get Response
            InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
            String response = ServiceUtil.convertInputStreamToString(inputStream);
            result = response;
            Log.d("PosttWebService", result + " result");


        } catch (MalformedURLException e) {
            // Every failure path returns null, with nothing logged, which the caller shows as
            // unable to connect.
            return null;
        }catch (SocketTimeoutException e )
        {
            return null;
        }
        catch (IOException e) {

            return null;

        }catch (Exception e) {

            return null;

        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return result;
    }

    public void startProgress(Context ctx)
    {
        // Does not dismiss an earlier dialog; invokeGetUserDetailsService calls it once per
        // onCreate.
        progressBar=new ProgressDialog(ctx);
        progressBar.setCancelable(true);
        progressBar.setMessage("Please wait  ...");
        progressBar.setProgressStyle   (ProgressDialog.STYLE_SPINNER);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.show();
    }

    /**
     * Called from both onPostExecute and onDestroy, so the same dialog can be dismissed twice;
     * both calls need startProgress to have set progressBar.
     */
    public void dismiss()
    {
        progressBar.setProgress(100);
        progressBar.dismiss();
    }

    @Override
    protected void onDestroy() {
        // The dialog goes with its window; a reply that comes later finds it already dismissed.
        dismiss();
        super.onDestroy();
    }

    public class GetUserDetailsTask extends AsyncTask<String, Void, String> {
        Context taskContext;
        @Override
        protected String doInBackground(String... params) {
            String serviceUrl = params[0];
            String message = params[1];
            String result = null;

            result = PostGetUserDetailsService(serviceUrl, message);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs before any check so the dialog closes on every outcome.
            dismiss();
            if (result != null) {
                try {
                    JSONObject resp = new JSONObject(result);
                    long errorCode = resp.getLong("errorCode");
                    if (errorCode == 0)
                    {
                         JSONArray userProfile=resp.getJSONArray("userProfile");
                        // Each element overwrites all eleven views, so with several profiles the
                        // last one stays shown, and an empty array leaves the views unchanged.
                        for(int i = 0; i < userProfile.length(); i++){
                            JSONObject user = userProfile.getJSONObject(i);

                            // getString throws JSONException for any missing key, which reaches
                            // the catch below and its failure toast; views set by earlier elements
                            // keep their values.
                            String nameuser = user.getString("username");
                            String mobileuser= user.getString("mobile");
                            String fromuser = user.getString("fromadd");
                            String touser = user.getString("destination");
                            String viauser= user.getString("via");
                            String cpname = user.getString("companyname");
                            String email= user.getString("email");
                            String carnum= user.getString("vehicleno");
                            String cartype = user.getString("carmake");
                            String wallType = user.getString("walletType");
                            String wallnumber = user.getString("walletAccount");

                            name.setText(nameuser) ;
                            mobile.setText(mobileuser) ;
                            from.setText(fromuser);
                            to.setText(touser);
                            via.setText(viauser);
                            companyName.setText(cpname);
                            emailId.setText(email);
                            carType.setText(cartype);
                            carNumber.setText(carnum);
                            walletNumber.setText(wallnumber);
                            walletType.setText(wallType);
                        }
                    }
                    else{
                        // A non-zero errorCode gets the same toast as a parse failure.
                        Toast.makeText(getApplicationContext(), "failed to get userdetails", Toast.LENGTH_LONG).show();
                    }
                }catch (JSONException ex)
                {
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), "failed to get userdetails", Toast.LENGTH_LONG).show();
                }
            } else {
                // Reached when PostGetUserDetailsService returned null, after any URL or network
                // failure.
                Toast.makeText(getApplicationContext(), "Unable to connect to the server at the Momeent", Toast.LENGTH_LONG).show();
            }
        }
    }
}
