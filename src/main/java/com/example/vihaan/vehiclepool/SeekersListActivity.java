/*
 * Shows the seekers attached to one ride in a list and lets the ride's owner, when the user is a
 * rider, accept or reject each one. onCreate reads the user's type and ids from StoreUtil and the
 * intent extras. It installs a CustomAdapter over an empty list and posts the ride id to the
 * seeker-list endpoint on a background task, whose onPostExecute parses the "seekers" JSON array
 * into Seeker objects and swaps them into the adapter. The accept and reject buttons write the
 * chosen seeker's ids into StoreUtil under shared keys. getacceptService or getrejectService then
 * read those keys back, post a status to the accept endpoint and, on a non-null JSON reply,
 * restart the activity so the list reloads. One ProgressDialog field is shown before each request
 * is started and dismissed in each onPostExecute.
 */
package com.example.vihaan.vehiclepool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.database.UserOperations;
import com.util.Constants;
import com.util.ServiceUtil;
import com.util.StoreUtil;
import com.minefen.pool.model.Seeker;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeekersListActivity extends AppCompatActivity {
    /**
     * Tag for the Log calls here, apart from the lines logged under "result string" or "phone:".
     */
    private static String LOG = "RouteListActivity";

    /**
     * Shared by all three requests: startProgress replaces it and dismiss closes the one created
     * last, so dismiss needs startProgress to have run first, otherwise this field is still null.
     */
    private ProgressDialog progressBar;

    /**
     * Set in onCreate to the initial list; later updates assign customAdapter.SeekerList directly
     * and leave this field as it was.
     */
    List<Seeker> SeekerListAct = new ArrayList<Seeker>();
    public Seeker seeker;

    public CustomAdapter customAdapter;
    private UserOperations pointDbOperations;
    /**
     * These three TextViews are reassigned on every getView call, so after a redraw they refer to
     * whichever row was bound last.
     */
    public TextView FromAddress;
    public TextView ToAddress;
    public TextView Vianame;
    /**
     * userId, rideUserId, usetTypeStart, userIdfromrides and cameFrom are read once in onCreate
     * and decide in getView whether a row shows its accept and reject buttons.
     */
    long userId;
    Context ctx;
    long rideUserId;
    String usetTypeStart;
    long userIdfromrides;
    /**
     * Reassigned per row in getView just like the address views, so they hold the last bound row's
     * buttons.
     */
    Button accept;
    Button reject;
    String cameFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seekers_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ctx = this;
        // Compared case-insensitively against "Rider" in getView; any other value hides the accept
        // and reject buttons.
        usetTypeStart = StoreUtil.getStringInStore(ctx, "USERTYPE");
        rideUserId = StoreUtil.getLongInStore(ctx, "RIDE_USER_ID_FROM_HOME");
        userId = StoreUtil.getLongInStore(ctx, "userId");
        System.out.println("user type in seekers:"+usetTypeStart);
        Intent intent = getIntent();
       // "home", "posted" or anything else, null included, picks which owner id getView compares
       // with the stored userId.
       cameFrom= intent.getStringExtra("FROM_SEEKERS");
        // Defaults to 0 when the extra is absent, which then matches only a stored userId of 0.
        userIdfromrides = intent.getLongExtra("ride_userId",0);
        System.out.println("userIdfromrides::"+userIdfromrides);
        System.out.println("cameFrom:"+cameFrom);
        // With no "rideId" extra this is 0, and the request body becomes {"rideId":0}.
        long rideId = intent.getLongExtra("rideId", 0);
        System.out.println("rideid::"+rideId);
        // Starts the adapter on an empty list, so getCount returns 0 instead of failing on null
        // while the server reply is still pending.
        List<Seeker> tempSeekerList = getTestSeekerList();
        SeekerListAct= tempSeekerList;
        ListView lview = (ListView) findViewById(R.id.seeker_list);
        customAdapter = new CustomAdapter(SeekersListActivity.this, tempSeekerList);
        lview.setAdapter(customAdapter);
        customAdapter.notifyDataSetChanged();
        // Issued after the adapter exists because the task's onPostExecute writes into
        // customAdapter.
        getSeekerListService(rideId);
    }

    /**
     * Builds and returns a new empty list on each call; between the two log lines nothing is
     * added.
     */
    public ArrayList<Seeker> getTestSeekerList() {
        ArrayList<Seeker> seekerList = new ArrayList<Seeker>();
        Log.i(LOG, "getTestSeekerList");

        Log.i(LOG, "getTestRouteList after adding");
        return seekerList;
    }

    /**
     * Gates the request on the stored "UserStatus". A value such as "pending" shows a toast and
     * sends nothing, with no dialog opened, while "accepted" or null sends the request.
     */
    public void getSeekerListService(long rideId) {
        Log.i(LOG, "getSeekerListService");
        try{
            //check user status
            String userStatus = StoreUtil.getStringInStore(ctx, "UserStatus");
            Log.i(LOG, "on getSeekerListService called---"+userStatus);
            if(userStatus!=null&&!"accepted".equals(userStatus)){
                Toast.makeText(getApplicationContext(), getString(R.string.user_not_active), Toast.LENGTH_SHORT).show();
            }
            else {
                // For rideId 42 the body becomes {"rideId":42}.
                JSONObject seekerInfo = new JSONObject();
                seekerInfo.put("rideId", rideId);
                String message = seekerInfo.toString();
                // Shown before execute so it is up while the worker thread runs;
                // HttpPostGetUsersAsyncTask.onPostExecute dismisses it.
                startProgress(ctx);

                HttpPostGetUsersAsyncTask postGetUsersAsyncTask = new HttpPostGetUsersAsyncTask();
                // The array is read in doInBackground as urls[0] for the address and urls[1] for
                // the JSON body.
                postGetUsersAsyncTask.execute(new String[]{Constants.serverHost + Constants.GET_SEEKER_LIST, message});
            }
        }
        catch(Exception e){
            // Reached if building the JSON body throws; since put runs before startProgress, that
            // failure leaves no dialog open.
            e.printStackTrace();
            Log.d(LOG,"Error occurred ");
        }
    }

    /**
     * Called from doInBackground, so it runs off the UI thread. Connection, timeout or other
     * failures in the outer block return null. Errors while reading the body are caught by the
     * inner try, so result keeps its initial "". onPostExecute then logs for null, while "" fails
     * in new JSONObject with a JSONException that is caught there.
     */
    public String PostGetUsersWebService(String serviceUrl, String message) {
        ServiceUtil.disableConnectionReuseIfNecessary();
        HttpURLConnection urlConnection = null;
        String result="";
        Log.d(LOG, "seekerlist  serviceUrl:  " + serviceUrl);
        try {
            JSONObject userInfo = new JSONObject();
            String payload = userInfo.toString();
            Log.d(LOG," message "+message);
            URL urlToRequest = new URL(serviceUrl);
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            // 45000 ms, that is 45 seconds, each for connecting and reading; going over throws
            // SocketTimeoutException and the method returns null.
            urlConnection.setConnectTimeout(45000);
            urlConnection.setReadTimeout(45000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            Log.i(LOG,"service url at 382:::"+serviceUrl);
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
            // getBytes() uses the platform default charset, which on Android is UTF-8, matching
            // the declared content type.
            os.write(message.getBytes());
            os.flush();
            // getResponseCode sends the request and waits for the status line; the code is only
            // logged, never checked.
            int statusCode = urlConnection.getResponseCode();
            Log.d(LOG,statusCode + " Status code ");
            // HttpURLConnection.getInputStream throws IOException for 4xx and 5xx statuses;
            // catching it here turns such replies into "" rather than null.
            try {
                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                result = ServiceUtil.convertInputStreamToString(inputStream);

            }catch(Exception e){
                e.printStackTrace();
            }
            Log.d(LOG, " result::" + result);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return result;
    }
    /**
     * Opens the dialog before the try, then reads the four ids that the accept click listener
     * saved in StoreUtil just before calling this. Calling it without those saves would send
     * whatever values were stored by an earlier click. Example: seekertbId 5, seekerUserid 9,
     * rideIdforrqst 42, seekerRouteid 3 gives
     * {"id":5,"userId":9,"rideId":42,"routeId":3,"status":"accepted"}.
     */
    public void getacceptService() {
        startProgress(ctx);
        Log.i(LOG,"getacceptService");
        try {
            JSONObject seekerInfoForAccept = new JSONObject();
            seekerInfoForAccept.put("id",StoreUtil.getLongInStore(ctx,"seekertbId"));
            seekerInfoForAccept.put("userId",StoreUtil.getLongInStore(ctx,"seekerUserid"));
            seekerInfoForAccept.put("rideId",StoreUtil.getLongInStore(ctx,"rideIdforrqst"));
            seekerInfoForAccept.put("routeId",StoreUtil.getLongInStore(ctx,"seekerRouteid"));
            seekerInfoForAccept.put("status","accepted");
            Log.i(LOG,"id:::"+StoreUtil.getLongInStore(ctx,"seekertbId"));
            Log.i(LOG,"seekerUserid:::"+StoreUtil.getLongInStore(ctx,"seekerUserid"));
            Log.i(LOG,"riseid:::"+StoreUtil.getLongInStore(ctx,"rideIdforrqst"));
            String message = seekerInfoForAccept.toString();
            HttpPostGetUsersAsyncTask1 postGetUsersAsyncTask = new HttpPostGetUsersAsyncTask1();
            // The reply is handled by HttpPostGetUsersAsyncTask1, which dismisses the dialog
            // opened above.
            postGetUsersAsyncTask.execute(new String[]{Constants.serverHost + Constants.ACCEPT_SEEKER, message});
        }
        catch(Exception e){
            e.printStackTrace();
            Log.d(LOG,"Error occurred ");
        }
    }

    /**
     * Same request as getacceptService with status "rejected"; both go to Constants.ACCEPT_SEEKER,
     * and only the status field tells them apart.
     */
    public void getrejectService() {
        startProgress(ctx);
        Log.i(LOG, "getacceptService");
        try {
            JSONObject seekerInfoForAccept = new JSONObject();
            seekerInfoForAccept.put("id", StoreUtil.getLongInStore(ctx, "seekertbId"));
            seekerInfoForAccept.put("userId", StoreUtil.getLongInStore(ctx, "seekerUserid"));
            seekerInfoForAccept.put("rideId", StoreUtil.getLongInStore(ctx, "rideIdforrqst"));
            seekerInfoForAccept.put("routeId", StoreUtil.getLongInStore(ctx, "seekerRouteid"));
            seekerInfoForAccept.put("status", "rejected");
            Log.i(LOG, "id:::" + StoreUtil.getLongInStore(ctx, "seekertbId"));
            Log.i(LOG, "seekerUserid:::" + StoreUtil.getLongInStore(ctx, "seekerUserid"));
            Log.i(LOG, "riseid:::" + StoreUtil.getLongInStore(ctx, "rideIdforrqst"));
            String message = seekerInfoForAccept.toString();
            // The reply is handled by HttpPostGetUsersAsyncTask2, which shows the reject toast and
            // restarts the screen.
            HttpPostGetUsersAsyncTask2 postGetUsersAsyncTask = new HttpPostGetUsersAsyncTask2();
            postGetUsersAsyncTask.execute(new String[]{Constants.serverHost + Constants.ACCEPT_SEEKER, message});
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG, "Error occurred ");
        }
    }


    /**
     * Unlike PostGetUsersWebService, the body read is not wrapped in its own try, so an error
     * status makes getInputStream throw IOException and the method return null. The accept and
     * reject tasks rely on this: null only logs, while non-null JSON shows a success toast and
     * restarts.
     */
    public String PostGetUsersWebService1(String serviceUrl, String message) {
        ServiceUtil.disableConnectionReuseIfNecessary();
        HttpURLConnection urlConnection = null;
        // Left unassigned on purpose of the flow: every catch returns, so it is definitely
        // assigned when control reaches the final return.
        String result;
        Log.d(LOG, "PostGetUsersWebService1  is called : serviceUrl:  " + serviceUrl);
        try {
            JSONObject userInfo = new JSONObject();
            String payload = userInfo.toString();
            Log.d(LOG," message From Accept:::::"+ message);
            URL urlToRequest = new URL(serviceUrl);
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection.setConnectTimeout(45000);
            urlConnection.setReadTimeout(45000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            Log.i(LOG," serviceUrl"+serviceUrl);
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
            os.write(message.getBytes());
            os.flush();
            int statusCode = urlConnection.getResponseCode();
            Log.d(LOG,statusCode + " Status code ");

            // Reached only after getResponseCode; for an error status this throws and the
            // IOException catch returns null.
            InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
            result = ServiceUtil.convertInputStreamToString(inputStream);
            Log.d(LOG, " result:::" + result);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return result;
    }


    /**
     * Creates a fresh cancelable spinner on each call, so the user can close it with back while
     * the task still runs. That task's onPostExecute still calls dismiss on whatever dialog the
     * field then holds.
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
     * Called from each onPostExecute on the UI thread; setting progress to 100 has no visible
     * effect with the spinner style used in startProgress.
     */
    public void dismiss() {
        progressBar.setProgress(100);
        progressBar.dismiss();
    }

    /**
     * Fetches the seeker list: doInBackground runs the POST on a worker thread and onPostExecute
     * parses the reply on the UI thread.
     */
    private class HttpPostGetUsersAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            Log.i(LOG,"doInBackground: at line 266 ");
            return PostGetUsersWebService(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(LOG,"onpostexecute result:: "+ result);
            // Dismissed before parsing, so the dialog closes even when the reply is null or is not
            // valid JSON.
            dismiss();
            Log.i(LOG, "onPostExecute: ");
            try {
                if (result != null) {
                    Log.d(LOG, "SeekerActivity result is " + result);
                    // Expects an object like {"seekers":[{"id":5,"userId":9,...}]}; a missing
                    // "seekers" key or any missing field below throws JSONException, and the
                    // adapter keeps its previous list.
                    JSONObject json = new JSONObject(result);
                    Log.d(LOG, "json  " + json.toString());

                    String str = "";
                    JSONArray seekersArray = json.getJSONArray("seekers");
                    List<Seeker> tempSeekerList = new ArrayList<>();
                    for (int i = 0; i < seekersArray.length(); i++) {
                        JSONObject seekerObj = seekersArray.getJSONObject(i);
                        int id = seekerObj.getInt("id");
                        // org.json's getString returns the text "null" for a JSON null, which is
                        // why getView checks the status for "null".
                        String mobileNum = seekerObj.getString("mobileno");
                        int userId = seekerObj.getInt("userId");
                        String start = seekerObj.getString("source");
                        String stop = seekerObj.getString("destination");
                        String via = seekerObj.getString("via");
                        int seats = seekerObj.getInt("seats");
                        String Status = seekerObj.getString("status");
                        double price = seekerObj.getDouble("price");
                        String name = seekerObj.getString("name");
                        int rideId = seekerObj.getInt("rideId");
                        int routeId = seekerObj.getInt("routeId");
                        String companyName = seekerObj.getString("companyName");
                        String mailId = seekerObj.getString("mailId");

                        // The mail id is not a constructor argument, so it is set through
                        // setMialId afterwards.
                        Seeker skr = new Seeker(id, userId, mobileNum, start, stop, via, seats, Status, price, name, rideId, routeId,companyName);
                        skr.setMialId(mailId);
                        tempSeekerList.add(skr);
                    }

                    // Replaces the whole list rather than appending, then notifyDataSetChanged
                    // makes the ListView redraw every row from the new list.
                    customAdapter.SeekerList = tempSeekerList;
                    customAdapter.notifyDataSetChanged();


                    Log.d("result string", str);
                } else {
                    Log.d(LOG, "Unable to connect to the server at the Momeent");
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the accept reply; it needs the reply to parse as a JSON object, otherwise the
     * exception is caught, no toast appears and the screen is not restarted.
     */
    private class HttpPostGetUsersAsyncTask1 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            Log.i(LOG,"doInBackground: at 488 ");
            return PostGetUsersWebService1(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(LOG,"onpostexecute result at 499:: "+ result);
            dismiss();
            try {
                if (result != null) {
                    Log.d(LOG, "SeekerActivity result is ::" + result);
                    JSONObject json = new JSONObject(result);
                    Log.d(LOG, "json  " + json.toString());
                    String str = "";
                    List<Seeker> tempSeekerList = new ArrayList<>();
                    // Empties the list before the restart, so old rows are not shown while the
                    // activity is recreated.
                    customAdapter.SeekerList = tempSeekerList;
                    customAdapter.notifyDataSetChanged();

                    Log.d("result string", str);
                    if (result != null) {
                        Toast.makeText(SeekersListActivity.this.getBaseContext(), "accepted Successfully", Toast.LENGTH_SHORT).show();
                        // finish() then startActivity(getIntent()) reopens the screen with the
                        // same extras, so cameFrom, ride_userId and rideId survive and the same
                        // ride's list is fetched again.
                        finish();
                        startActivity(getIntent());
                    } else {

                        Toast.makeText(SeekersListActivity.this.getBaseContext(), " Failed to accept  ", Toast.LENGTH_SHORT).show();;
                    }
                } else {
                    Log.d(LOG, "Unable to connect to the server at the Momeent");
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the reject reply with the same flow as the accept task, reusing
     * PostGetUsersWebService1, so an error status or non-JSON body gives no toast and no restart.
     */
    private class HttpPostGetUsersAsyncTask2 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            Log.i(LOG,"doInBackground: at 488 ");
            return PostGetUsersWebService1(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(LOG,"onpostexecute result at 499:: "+ result);
            dismiss();
            try {
                if (result != null) {
                    Log.d(LOG, "SeekerActivity result is ::" + result);
                    JSONObject json = new JSONObject(result);
                    Log.d(LOG, "json  " + json.toString());

                    String str = "";
                    List<Seeker> tempSeekerList = new ArrayList<>();
                    customAdapter.SeekerList = tempSeekerList;
                    customAdapter.notifyDataSetChanged();

                    Log.d("result string", str);
                    if (result != null) {
                        Toast.makeText(SeekersListActivity.this.getBaseContext(), "rejected Successfully", Toast.LENGTH_SHORT).show();
                        // Same restart with the original intent as after an accept, so the same
                        // ride's seekers are fetched again.
                        finish();
                        startActivity(getIntent());
                    } else {

                        Toast.makeText(SeekersListActivity.this.getBaseContext(), " Failed to reject  ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.d(LOG, "Unable to connect to the server at the Momeent");
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Inner, non-static class, so getView reads the activity's fields and calls its methods
     * directly, such as startActivity and getacceptService.
     */
    public class CustomAdapter extends BaseAdapter {

        Context context;
        List<Seeker> SeekerList;
        /**
         * Set in the constructor from the given context; getView only refetches it from the
         * activity if it is null.
         */
        LayoutInflater inflater = null;


        public CustomAdapter(SeekersListActivity tripListActivity, List<Seeker> tripList) {
            context = tripListActivity;
            SeekerList = tripList;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Requires SeekerList to be non-null, which onCreate ensures by passing an empty list.
            return SeekerList.size();
        }

        @Override
        public Seeker getItem(int itemIndex) {
            return SeekerList.get(itemIndex);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as its id, so ids are not stable across list replacements.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            Seeker seeker = SeekerList.get(position);
            if (inflater == null)
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null)
                convertView = inflater.inflate(R.layout.list_seekers, null);

            FromAddress = (TextView) convertView.findViewById(R.id.seeker_from_ads);
            FromAddress.setText("From: " + seeker.getFrom());

            ToAddress = (TextView) convertView.findViewById(R.id.seeker_to_ads);
            ToAddress.setText("To: " + seeker.getTo());

            Vianame = (TextView) convertView.findViewById(R.id.seeker_via_ads);
            Vianame.setText("Via:" + seeker.getVia());

            TextView name = (TextView) convertView.findViewById(R.id.seeker_name);
            name.setText(seeker.getName());

            TextView mailId = (TextView) convertView.findViewById(R.id.mailid_seeker);
            mailId.setText(seeker.getMialId());

            TextView status = (TextView) convertView.findViewById(R.id.seeker_status);
            // Maps the raw status: "new" shows "Not Started" in dark gray, "null" shows empty
            // text, "accepted" shows green #12990d and "rejected" shows red. Any other value is
            // shown as received with the colour left as it is.
            status.setText(seeker.getStatus());
            if ("new".equalsIgnoreCase((status.getText().toString()))) {
                int grayColorValue =Color.DKGRAY;
                status.setText("Not Started");
                status.setTextColor(grayColorValue);
            } else if ("null".equalsIgnoreCase((status.getText().toString()))) {
                status.setText("");
            }
            else  if ("accepted".equalsIgnoreCase((status.getText().toString()))) {
                int greenColorValue =Color.parseColor("#12990d");
                status.setText(seeker.getStatus());
                status.setTextColor(greenColorValue);
            }
            else  if ("rejected".equalsIgnoreCase((status.getText().toString()))) {
                int redColorValue = Color.RED;
                status.setText(seeker.getStatus());
                status.setTextColor(redColorValue);
            }

            TextView mobileNum = (TextView) convertView.findViewById(R.id.seeker_mobile);
            mobileNum.setText(seeker.getMobileno());

            ImageButton mobile = (ImageButton) convertView.findViewById(R.id.seeker_mobile_no);
            mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the number from the row's TextView at click time, for example "tel:"
                    // followed by its digits.
                    String pho = mobileNum.getText().toString();
                    Log.d("phone:", pho);

                    // ACTION_DIAL opens the dialer with the number filled in and leaves placing
                    // the call to the user.
                    Intent call = new Intent(Intent.ACTION_DIAL);
                    call.setData(Uri.parse("tel:" + pho));
                    startActivity(call);

                }
            });

            TextView comapany = (TextView) convertView.findViewById(R.id.company_name);
            comapany.setText(seeker.getCompany());

            // button6 and button7 are the row's accept and reject buttons, wired to the listeners
            // below.
            accept = (Button) convertView.findViewById(R.id.button6);
            reject = (Button) convertView.findViewById(R.id.button7);

            System.out.println("userId in store list and ride userid::"+userId+"="+rideUserId);

            // Buttons show only for a user of type "Rider" who owns the ride. For "home" the owner
            // id comes from the stored RIDE_USER_ID_FROM_HOME; otherwise it comes from the
            // ride_userId extra. Example: cameFrom "home", userId 7, rideUserId 7 and type "rider"
            // shows both buttons.
            if("home".equalsIgnoreCase(cameFrom)){
                if(userId==rideUserId&&"Rider".equalsIgnoreCase(usetTypeStart))  {
                    accept.setVisibility(View.VISIBLE);
                    reject.setVisibility(View.VISIBLE);
                }
                else{
                    accept.setVisibility(View.GONE);
                    reject.setVisibility(View.GONE);
                }

            }
            else if("posted".equalsIgnoreCase(cameFrom)){
                if(userId==userIdfromrides&&"Rider".equalsIgnoreCase(usetTypeStart))  {
                    accept.setVisibility(View.VISIBLE);
                    reject.setVisibility(View.VISIBLE);
                 }
                else{
                    accept.setVisibility(View.GONE);
                    reject.setVisibility(View.GONE);
                }
            }
            else{
                if(userId==userIdfromrides&&"Rider".equalsIgnoreCase(usetTypeStart))  {
                    accept.setVisibility(View.VISIBLE);
                    reject.setVisibility(View.VISIBLE);
                    }
                else{
                    accept.setVisibility(View.GONE);
                    reject.setVisibility(View.GONE);
                }
            }

            // Each bind installs a new listener that captures this position, replacing the
            // listener on a recycled view, so the click acts on the row currently shown.
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long id = getItem(position).getId();
                    long userId = getItem(position).getUserId();
                    long rideId = getItem(position).getRideId();
                    long routeId = getItem(position).getRouteId();
                    String status = getItem(position).getStatus();
                    Log.i(LOG,"accept after adding id---------------"+id);
                    Log.i(LOG,"accept after adding userId---------------"+userId);
                    Log.i(LOG,"accept after adding rideId---------------"+rideId);
                    Log.i(LOG,"accept after adding status---------------"+status);
                    // Exact, case-sensitive match, unlike the equalsIgnoreCase checks used for
                    // display, so "Accepted" would still send a request.
                    if(status!=null&& "accepted".equals(status)){

                        Toast.makeText(ctx, getString(R.string.rider_already_accepted), Toast.LENGTH_SHORT).show();
                    }else {
                        // Must be saved before getacceptService runs, because that method reads
                        // these four keys back from StoreUtil to build its request.
                        StoreUtil.saveLongInStore(ctx,"seekertbId",id);
                        StoreUtil.saveLongInStore(ctx,"seekerUserid",userId);
                        StoreUtil.saveLongInStore(ctx,"rideIdforrqst",rideId);
                        StoreUtil.saveLongInStore(ctx,"seekerRouteid",routeId);

                        getacceptService();
                    }
                }
            });
            reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long id = getItem(position).getId();
                    long userId = getItem(position).getUserId();
                    long rideId = getItem(position).getRideId();
                    long routeId = getItem(position).getRouteId();
                    String status = getItem(position).getStatus();
                    // Exact match on "rejected"; any other status, null included, saves the ids
                    // and sends the reject request.
                    if(status!=null&& "rejected".equals(status)){
                        Toast.makeText(ctx, getString(R.string.rider_already_rejected), Toast.LENGTH_SHORT).show();

                    }else {
                        Log.i(LOG, "accept after adding id---------------" + id);
                        Log.i(LOG, "accept after adding userId---------------" + userId);
                        Log.i(LOG, "accept after adding rideId---------------" + rideId);
                        // Same four keys as the accept path, saved before getrejectService reads
                        // them back.
                        StoreUtil.saveLongInStore(ctx, "seekertbId", id);
                        StoreUtil.saveLongInStore(ctx, "seekerUserid", userId);
                        StoreUtil.saveLongInStore(ctx, "rideIdforrqst", rideId);
                        StoreUtil.saveLongInStore(ctx, "seekerRouteid", routeId);
                        getrejectService();
                    }
                }
            });

            return convertView;

        }


        /**
         * Same lookup as getItem, returning the Seeker at the given position.
         */
        public Seeker getRowData(int position) {

            return SeekerList.get(position);
        }
    }
}
