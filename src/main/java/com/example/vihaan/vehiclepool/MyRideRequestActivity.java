/*
 * Shows the stored user's ride requests in a list and lets the user cancel one of them. onCreate
 * binds CustomAdapter to an empty list, then posts the stored user id to the server;
 * HttpPostGetUsersAsyncTask turns the reply's "rides" array into Seeker rows and swaps them into
 * the adapter. A row's cancel button posts that request's id with status "Cancelled" through
 * HttpPostGetUsersAsyncTask1, which reloads the list when the server answers errorCode "0". Both
 * tasks send their JSON through PostGetUsersWebService and share the progressBar field:
 * startProgress runs before each request and dismiss runs in onPostExecute.
 */
package com.example.vihaan.vehiclepool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRideRequestActivity extends AppCompatActivity {
    private static String LOG_TAG = "MyRideRequestActivity";
    /**
     * Set in onCreate and passed to StoreUtil and the progress dialog, so the request methods only
     * work once onCreate has run.
     */
    Context ctx;
    List<Seeker> masterSeekerList = new ArrayList<Seeker>();
    String[] items = new String[]{"By date","by time"};
    public CustomAdapter customAdapter;
    /**
     * Holds only the dialog from the latest startProgress call; dismiss acts on that one.
     */
    private ProgressDialog progressBar;
    ListView lview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx  = this;
        setContentView(R.layout.activity_my_ride_request);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getTestRideList returns an empty list, so the screen starts with no rows until the
        // server reply arrives.
        List<Seeker> tempRideList = getTestRideList();
        masterSeekerList  = tempRideList;
        ListView lview = (ListView)findViewById(R.id.myrequestedride_list);
        customAdapter = new CustomAdapter(this,tempRideList);
        lview.setAdapter(customAdapter);
        customAdapter.notifyDataSetChanged();
        // Runs after the adapter is attached, because the reply handler writes into
        // customAdapter.rideList.
        getRideRequestListService();
    }

    public ArrayList<Seeker> getTestRideList(){
        ArrayList<Seeker> rideList = new ArrayList<Seeker>();

        return rideList;
    }

    /**
     * Builds {"seeker_userId": <stored userId>}, shows the progress dialog and starts the fetch
     * task; the task's onPostExecute fills the list.
     */
    public void getRideRequestListService(){

        try{
            JSONObject rideInfo = new JSONObject();
            Log.d(LOG_TAG,"getRideRequestListService ---------------"+StoreUtil.getLongInStore(ctx,"userId"));
            rideInfo.put("seeker_userId",StoreUtil.getLongInStore(ctx,"userId"));

            String message = rideInfo.toString();

            startProgress(ctx);

            new HttpPostGetUsersAsyncTask().execute(Constants.serverHost + Constants.GET_REQUESTEDRIDE_LIST,message);
        }catch(Exception e){
            e.printStackTrace();
            Log.d(LOG_TAG,"Error occurred ");
        }

    }

    /**
     * Sends {"id": id, "status": "Cancelled"} to the cancel endpoint; the id comes from the tapped
     * row's Seeker.getId().
     */
    public void invokerequesetupdaterideservice(long id){

        try{
            JSONObject rideInfo = new JSONObject();

            rideInfo.put("id",id);
            rideInfo.put("status","Cancelled");


            String message = rideInfo.toString();

            startProgress(ctx);

            new HttpPostGetUsersAsyncTask1().execute(Constants.serverHost + Constants.CANCEL_REQUEST,message);
        }catch(Exception e){
            e.printStackTrace();
            Log.d(LOG_TAG,"Error occurred ");
        }

    }

    /**
     * Posts message as the request body to serviceUrl and returns the response body as a string,
     * or null on any exception; both callers treat null as "server unreachable". Runs on the
     * AsyncTask worker thread, never on the UI thread.
     */
    public String PostGetUsersWebService(String serviceUrl,String message) {
        ServiceUtil.disableConnectionReuseIfNecessary();
        // Create URL
        HttpURLConnection urlConnection = null;
        int status = 0;
        Log.i(LOG_TAG ,"PosttWebService  is called ");
        try{
            JSONObject userJson = new JSONObject();

            Log.i(LOG_TAG ,"PosttWebService  is called ");
            Log.i(LOG_TAG ,message+" message ");
            Log.i(LOG_TAG ,serviceUrl+" serviceUrl");

            URL urlToRequest = new URL(serviceUrl);

            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            // Connect and read timeouts of 45000 ms each, so a silent server takes up to 45 s per
            // phase before SocketTimeoutException turns into a null result.
            urlConnection.setConnectTimeout(45000);
            urlConnection.setReadTimeout(45000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            //Make stream
            urlConnection.setFixedLengthStreamingMode(message.getBytes().length);

            //Sent it as JSON
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");

            OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());

            //Write bytes to output out
            out.write(message.getBytes());

            //Flush to urlConnection the remaining
            out.flush();
            // For an error status such as 404 or 500, HttpURLConnection throws IOException from
            // getInputStream, so such replies also end as null.
            status = urlConnection.getResponseCode();
            Log.i(LOG_TAG ,status+" Status code ");
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());

            String result = ServiceUtil.convertInputStreamToString(in);
            Log.i(LOG_TAG ,result+" result");
            return  result;

        }catch(MalformedURLException ex){
            return null;

        }catch(SocketTimeoutException ex1){
            return null;

        }catch (IOException ex2){
            return null;

        }catch(Exception e){
            return null;

        }
        finally {
            if (urlConnection != null )
                urlConnection.disconnect();
        }

    }

    /**
     * Fetches the request list: doInBackground expects urls[0] as the URL and urls[1] as the JSON
     * body, and onPostExecute runs on the UI thread to update the adapter.
     */
    private class HttpPostGetUsersAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            return  PostGetUsersWebService(urls[0],urls[1]);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            // Dismissed first so the spinner closes whether the reply parses or not.
            dismiss();
            JSONObject json = null;
            try{
                if(result!=null){
                    Log.d(LOG_TAG,"result is "+result);
                    json = new JSONObject(result);

                    Log.d(LOG_TAG,json.toString());

                    String summary = "";

                    // A missing "rides" key, or any row below lacking one of the read keys, throws
                    // JSONException; the catch only prints it, so the adapter keeps its previous
                    // rows.
                    JSONArray rides = json.getJSONArray("rides");

                    List<Seeker> tempRideList = new ArrayList<Seeker>();
                    // Each JSON object becomes one Seeker; company name and mail id are set after
                    // construction because the constructor does not take them.
                    for (int i = 0; i < rides.length(); i++) {
                        JSONObject after = rides.getJSONObject(i);
                            long id = after.getLong("id");
                            long userId = after.getLong("userId");
                            long routeId = after.getLong("routeId");
                            long rideId = after.getLong("rideId");
                            long startTime = after.getLong("startTime");
                            String source = after.getString("source");
                            String via = after.getString("via");
                            String name = after.getString("name");
                            String status = after.getString("status");
                            String to = after.getString("destination");
                            long seats = after.getLong("seats");
                            double price = after.getDouble("price");
                        String company = after.getString("companyName");
                        String mailId = after.getString("mailId");
                        System.out.println("comanayname::"+company);
                        System.out.println("mailId::"+mailId);
                            Seeker ride = new Seeker(id,userId,routeId,rideId,startTime,source,via,name,status,to,seats,price);
                        ride.setCompany(company);
                        ride.setMialId(mailId);
                            tempRideList.add(ride);
                    }

                    // A non-empty result replaces the adapter's list outright rather than merging,
                    // so a reload after cancelling shows the server's current state.
                    if(tempRideList.size()>0){
                        customAdapter.rideList = tempRideList;
                        customAdapter.notifyDataSetChanged();
                    }


                    else{
                        // An empty "rides" array clears the rows as well, so a cancelled last
                        // request does not stay on screen, and the user gets a "No requests..."
                        // toast.
                        List<Seeker> tempRideLists=new ArrayList<>();
                        customAdapter.rideList=tempRideLists;
                        customAdapter.notifyDataSetChanged();
                        Toast.makeText(getApplicationContext(),"No requests...",Toast.LENGTH_LONG).show();
                    }
                    Log.d(LOG_TAG,summary);
                }
                else{
                    Log.d(LOG_TAG,"Unable to connect to the server at the Momeent");
                    Toast toast = Toast.makeText(getBaseContext(),
                            "Unable to connect to the server at the Moment", Toast.LENGTH_LONG);
                    toast.show();
                }

            }catch (org.json.JSONException e){
                e.printStackTrace();

            }
        }


    }

    /**
     * Handles the cancel reply with the same worker-thread POST as the list fetch; only
     * onPostExecute differs.
     */
    private class HttpPostGetUsersAsyncTask1 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            return  PostGetUsersWebService(urls[0],urls[1]);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            dismiss();
            JSONObject json = null;
            try{
                if(result!=null){
                    Log.d(LOG_TAG,"result is "+result);
                    json = new JSONObject(result);
                    Log.d(LOG_TAG,json.toString());

                    String summary = "";

                    // Both "Result" and "errorCode" must be present; getString throws
                    // JSONException otherwise and no toast is shown.
                    summary = json.getString("Result");

                    String errorCode = json.getString("errorCode");

                   // errorCode "0" counts as success; any other value, for example "1", shows
                   // "Failed to update" and leaves the list unchanged.
                   if(errorCode!=null && "0".equalsIgnoreCase(errorCode)){
                        Toast.makeText(getBaseContext(),
                                "Request Cancelled successfully", Toast.LENGTH_LONG).show();
                       // Reloading opens a new progress dialog through startProgress, after this
                       // task's dialog was already dismissed above.
                       getRideRequestListService();
                   }
                    else{
                        Toast.makeText(getBaseContext(),
                                "Failed to update", Toast.LENGTH_LONG).show();
                   }
                    Log.d(LOG_TAG,summary);
                }
                else{
                    Log.d(LOG_TAG,"Unable to connect to the server at the Momeent");
                    Toast toast = Toast.makeText(getBaseContext(),
                            "Unable to connect to the server at the Moment", Toast.LENGTH_LONG);
                    toast.show();
                }

            }catch (org.json.JSONException e){
                e.printStackTrace();

            }
        }


    }

    /**
     * Binds rideList to rows of myrequstedridelistcontent; the two async tasks replace rideList
     * and call notifyDataSetChanged, and getCount and getView always read the current list.
     */
    public class CustomAdapter extends BaseAdapter{
        Context context;
        List<Seeker> orig;
        List<Seeker> rideList;
        LayoutInflater inflater = null;

        /**
         * The inflater comes from the outer activity's getSystemService, not from the passed
         * tripListActivity.
         */
        public CustomAdapter(MyRideRequestActivity tripListActivity, List<Seeker> tripList) {

            context = tripListActivity;
            rideList = tripList;
            inflater = ( LayoutInflater )getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return rideList.size();
        }

        @Override
        public Seeker getItem(int itemIndex) {
            return rideList.get(itemIndex);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids; the position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            final Seeker ride = rideList.get(position);

            if (inflater == null)
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Rows are inflated only when the ListView has no recycled view; a recycled view keeps
            // every listener, colour and visibility it was given before, which is why each one is
            // set again below.
            if(convertView == null)
            {
                convertView = inflater.inflate(R.layout.myrequstedridelistcontent,null);
                convertView.setTag(customAdapter);
                customAdapter= (CustomAdapter) convertView.getTag();
            }

            ImageView mr =(ImageView)convertView.findViewById(R.id.mrimageView);


            // Tapping the picture opens ProfileActivity for the user id stored on this Seeker.
            mr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyRideRequestActivity.this, ProfileActivity.class);
                    intent.putExtra("userId", ride.getUserId());
                    startActivity(intent);
                }
            });
            TextView from = (TextView) convertView.findViewById(R.id.mrtxtFrom);
            from.setText("From : "+ride.getFrom());
            TextView to = (TextView) convertView.findViewById(R.id.mrtxt_to_rideList);
            to.setText("To : "+ride.getTo());
            TextView via= (TextView) convertView.findViewById(R.id.mrtextView21_viaAdd);
            via.setText("Via : "+ride.getVia());
            Button cancel =(Button) convertView.findViewById(R.id.mrbtn_cancel_req);

            TextView time = (TextView) convertView.findViewById(R.id.mrtextView22);

            TextView seats =  (TextView) convertView.findViewById(R.id.mrtextView24);
            // Shows seats and price separated by a slash, e.g. 2 seats at 50.0 gives "Seats :
            // 2/50.0".
            seats.setText("Seats : "+ ride.getSeats() + "/" + ride.getPrice());
            TextView pname= (TextView) convertView.findViewById(R.id.mptextView25);

            ImageButton ib=(ImageButton)convertView.findViewById(R.id.imageButton5);

            // Opens SeekersListActivity for this ride, also saving the ride's user id under
            // RIDE_USER_ID in the store before starting it.
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    Intent launchactivity =new Intent(MyRideRequestActivity.this,SeekersListActivity.class);
                    launchactivity.putExtra("rideId", ride.getRideId());
                    launchactivity.putExtra("FROM_SEEKERS", "ridereq");
                    launchactivity.putExtra("ride_userId", ride.getUserId());
                    StoreUtil.saveLongInStore(ctx,"RIDE_USER_ID",ride.getUserId());
                    startActivity(launchactivity);
                }
            });

            TextView name = (TextView)convertView.findViewById(R.id.mrtextView2);

            name.setText(ride.getName());
            TextView status = (TextView)convertView.findViewById(R.id.status);
            status.setText(ride.getStatus());
            // "Requested" and "new" both show as "Requested" in blue; any status not matched by
            // these checks keeps the text colour the TextView already had.
            if(ride.getStatus().equalsIgnoreCase("Requested")||(ride.getStatus().equalsIgnoreCase("new"))) {
                int bluecolorvalue = Color.parseColor("#00BCD4");
                status.setTextColor(bluecolorvalue);
                status.setText("Requested");
            }
            if(ride.getStatus().equalsIgnoreCase("accepted")){
                int greencolorvalue = Color.parseColor("#12990d");
                status.setTextColor(greencolorvalue);
                status.setText(ride.getStatus());}
            if(ride.getStatus().equalsIgnoreCase("rejected")) {int redcolorvalue=Color.RED;status.setTextColor(redcolorvalue);status.setText(ride.getStatus());}
            // Only a "Cancelled" row hides the cancel button; every other status makes it visible
            // again, which matters for recycled rows.
            if(ride.getStatus().equalsIgnoreCase("Cancelled")) {int graycolorvalue=Color.GRAY;status.setTextColor(graycolorvalue);status.setText(ride.getStatus());cancel.setVisibility(View.INVISIBLE);}
            else{
                cancel.setVisibility(View.VISIBLE);
            }
            try{
                // startTime is read as epoch milliseconds and split by Calendar in the device's
                // default time zone.
                long dd = Long.parseLong(ride.getStartTime()+"");

                Date curdate = new Date(dd);
                Calendar cal = Calendar.getInstance();
                cal.setTime(curdate);

                int year = cal.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so adding 1 makes January 1 and December 12 to
                // match the switch below.
                int month = cal.get(Calendar.MONTH)+1;
                int day = cal.get(Calendar.DAY_OF_MONTH);
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int m = cal.get(Calendar.MINUTE);
                String monstr = "";

                switch(month){
                    case 1:
                        monstr = "Jan";break;
                    case 2:
                        monstr = "Feb";break;
                    case 3:
                        monstr = "Mar";break;
                    case 4:
                        monstr = "Apr";break;
                    case 5:
                        monstr = "May";break;
                    case 6:
                        monstr = "Jun";break;
                    case 7:
                        monstr = "Jul";break;
                    case 8:
                        monstr = "Aug";break;
                    case 9:
                        monstr = "Sep";break;
                    case 10:
                        monstr = "Oct";break;
                    case 11:
                        monstr = "Nov";break;
                    case 12:
                        monstr = "Dec";break;


                }
                String strTime = "";
                // For hour 12, hour/10 is 1, so it prints without a leading zero and with PM.
                if(hour == 12){
                    if(hour/10 ==1)
                        strTime = hour+""+":"+m+""+"PM";
                    else
                        strTime = "0"+hour+""+":"+m+""+"PM";
                }
                else if(hour > 12 ){
                    // Afternoon hours move to 12-hour form: 21 becomes 9, 9/10 is 0, so it prints
                    // "09:" then the minute then "PM", e.g. "09:30PM".
                    hour = hour -12;
                    if(hour/10 ==1)
                        strTime = hour+""+":"+m+""+"PM";
                    else
                        strTime = "0"+hour+""+":"+m+""+"PM";}
                else{
                    // Hours 0 to 11 keep their value with AM; 10 and 11 skip the leading zero, and
                    // hour 0 prints "00".
                    if(hour/10 ==1)
                        strTime = hour+""+":"+m+""+"AM";
                    else
                        strTime = "0"+hour+""+":"+m+""+"AM";}
                time.setText("Time : "+monstr+" "+ day+"@"+strTime);
                // The listener is set inside the try, after the time is formatted, and looks up
                // the Seeker by the position captured when this row was bound.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        long sid = CustomAdapter.this.getItem(position).getId();
                        invokerequesetupdaterideservice(sid);
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
            }
            return convertView;
        }

        public Seeker getRowData(int position) {
            return rideList.get(position);

        }

    }

    /**
     * Builds and shows a new cancelable spinner and stores it in progressBar, replacing any
     * earlier reference; must run before dismiss, which would otherwise find progressBar null.
     */
    public void startProgress(Context ctx){
        progressBar = new ProgressDialog(ctx);
        progressBar.setCancelable(true);
        progressBar.setMessage("Please wait  ...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.show();

    }

    /**
     * Closes only the dialog from the most recent startProgress call; each request's onPostExecute
     * calls it once.
     */
    public void dismiss(){
        progressBar.setProgress(100);
        progressBar.dismiss();
    }
}
