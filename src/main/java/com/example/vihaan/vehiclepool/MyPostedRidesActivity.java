/*
 * Shows the signed-in user's posted rides in a list and lets them change a ride's status, edit it,
 * or open its seekers. onCreate binds CustomAdapter to an empty list, then getRideListService
 * posts the stored user id as JSON on a background AsyncTask. That task's onPostExecute parses the
 * "rides" array into Ride objects and swaps them into the adapter. Picking a status in a row's
 * dialog calls invokerequesetupdaterideservice, whose task posts the id and status and then
 * reloads the list. Both requests share the one progressBar field: each startProgress call
 * replaces it, and dismiss closes whichever dialog was created last.
 */
package com.example.vihaan.vehiclepool;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.util.Constants;
import com.util.DateUtil;
import com.util.ServiceUtil;
import com.util.StoreUtil;
import com.minefen.pool.model.Ride;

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

public class MyPostedRidesActivity extends AppCompatActivity {
    private static String LOG_TAG = "MyPostedRidesActivity";
    /**
     * Set in onCreate to the same list object the adapter starts with; the server response later
     * replaces only the adapter's rideList, not this field.
     */
    List<Ride> masterRideList = new ArrayList<Ride>();
    ListView lview;
    Context ctx;
    public CustomAdapter customAdapter;
    private ProgressDialog progressBar;
    String[] items = {"By date", "by time"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.ctx = this;
        setContentView(R.layout.activity_mypostedride_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        List<Ride> tempRideList = getTestRideList();
        masterRideList = tempRideList;
        ListView lview=(ListView) findViewById(R.id.mypostedride_list);
        // The adapter gets a non-null empty list, so getCount returns 0 and the list shows no rows
        // until the server answers.
        customAdapter= new CustomAdapter(this,tempRideList);
        lview.setAdapter(customAdapter);
        customAdapter.notifyDataSetChanged();
        // Runs last, so customAdapter already exists when the task's onPostExecute assigns
        // customAdapter.rideList.
        getRideListService();
    }
    /**
     * Returns a new empty list each call; it only gives the adapter a starting list to hold.
     */
    public ArrayList<Ride> getTestRideList() {
        ArrayList<Ride> rideList = new ArrayList<>();

        return rideList;
    }

    /**
     * Builds a body such as {"userid":12} and passes the URL and body as two strings, which
     * doInBackground reads back as urls[0] and urls[1]. The progress dialog opened here is closed
     * in onPostExecute.
     */
    public void getRideListService(){
        startProgress(ctx);
        try {
            JSONObject rideInfo = new JSONObject();
            rideInfo.put("userid", StoreUtil.getLongInStore(ctx, "userId"));

            String message = rideInfo.toString();
            HttpPostGetUsersAsyncTask userSubscribedAsyncTask = new HttpPostGetUsersAsyncTask();
            userSubscribedAsyncTask.execute(new String[]{(Constants.serverHost + Constants.GET_POSTEDRIDE_LIST), message});
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "Error occurred ");
        }
    }
    /**
     * Same pattern as getRideListService, with a body of {"id":<id>,"status":<status>}, where
     * status is the text chosen in the row's spinner.
     */
    public void invokerequesetupdaterideservice(long id , String status){
        startProgress(ctx);
        try {
            JSONObject rideInfo = new JSONObject();
            rideInfo.put("id",id );
            rideInfo.put("status",status);

            String message = rideInfo.toString();
            HttpPostGetUsersAsyncTask1 userSubscribedAsyncTask = new HttpPostGetUsersAsyncTask1();
            userSubscribedAsyncTask.execute(new String[]{(Constants.serverHost + Constants.RIDEUPDATESTATUS), message});
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "Error occurred ");
        }

    }
    private class HttpPostGetUsersAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            return PostGetUsersWebService(urls[0], urls[1]);
        }

        /**
         * Runs on the UI thread, so it may touch the adapter; a null result means
         * PostGetUsersWebService hit an exception.
         */
        @Override
        protected void onPostExecute(String result) {
            String str ="";
            dismiss();
            try {
                if (result != null) {
                    Log.d(LOG_TAG, "result is " + result);
                    JSONObject json = new JSONObject(result);
                    Log.d(LOG_TAG, json.toString());
                    // getJSONArray throws JSONException if "rides" is absent; the catch below then
                    // leaves the current list as it was.
                    JSONArray ridesArray = json.getJSONArray("rides");
                    List<Ride> tempRideList = new ArrayList<Ride>();

                    // Every key is read with a throwing getter, so one ride missing any key aborts
                    // the whole loop and no partial list is published.
                    for (int i=0; i< ridesArray.length(); ++i) {
                        JSONObject rideObj = ridesArray.getJSONObject(i);
                        long id = rideObj.getLong("id");
                        long userId = rideObj.getLong("userId");
                        // required fields, read but not used
                        rideObj.getLong("routeId");
                        long startTime = rideObj.getLong("startTime");
                        rideObj.getLong("endTime");
                        String start = rideObj.getString("start");
                        String via = rideObj.getString("via");

                        rideObj.getString("repeatDaily");
                        String riderName  = rideObj.getString("username");
                        String status  = rideObj.getString("status");
                        String stop    =   rideObj.getString("stop");
                        long seats     =   rideObj.getLong("seats");
                        double price     =   rideObj.getDouble("price");
                        String companyName = rideObj.getString("companyNmae");
                        // Kept as a string; getView later passes it to Long.parseLong, so the
                        // server must send it as a decimal integer.
                        String lastUpdated = rideObj.getString("lastUpdated");
                        System.out.println("last updated time::"+lastUpdated);
                        Ride ride = new Ride(id, riderName, startTime, start, stop, via, status, seats, price, userId,
                                companyName);
                        ride.setLastUpdatedAt(lastUpdated);
                        tempRideList.add(ride);
                    }
                    // Swapping the reference and calling notifyDataSetChanged makes the ListView
                    // query getCount and getView again against the new rides.
                    customAdapter.rideList = tempRideList;
                    customAdapter.notifyDataSetChanged();
                    Log.d(LOG_TAG, str);

                } else {
                    Log.d(LOG_TAG, "Unable to connect to the server at the Momeent");
                    Toast.makeText(getBaseContext(), "Unable to connect to the server at the Moment", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException jse) {
                jse.printStackTrace();
            }
        }
    }

    /**
     * Blocking HTTP POST that runs inside doInBackground. It returns the response body as a
     * string, or null on any exception, including timeouts after 45 seconds for either connecting
     * or reading.
     */
    public String PostGetUsersWebService(String url, String message) {
        ServiceUtil.disableConnectionReuseIfNecessary();
        HttpURLConnection urlConnection = null;
        String result = null;
        Log.i(LOG_TAG, "PosttWebService  is called ");
        try {
            Log.i(LOG_TAG, "PosttWebService  is called ");
            Log.i(LOG_TAG, message+" message " );
            Log.i(LOG_TAG, url +" serviceUrl");
            URL urlToRequest = new URL(url);
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection.setConnectTimeout(45000);
            urlConnection.setReadTimeout(45000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            // The declared length must equal the bytes written below; both use the same getBytes()
            // call, so {"userid":12} declares and sends 13 bytes.
            urlConnection.setFixedLengthStreamingMode(message.getBytes().length);

            //make some HTTP header nicety
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");

            //setup send
            OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
            os.write(message.getBytes());
            //clean up
            os.flush();
            //do something with response
            int statusCode = urlConnection.getResponseCode();

            Log.i(LOG_TAG, statusCode + " Status code ");
            InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
            result = ServiceUtil.convertInputStreamToString(inputStream);
            Log.i(LOG_TAG, result + " result");
        } catch (MalformedURLException e) {
            result = null;
        } catch (SocketTimeoutException ste) {
            result = null;
        } catch (IOException e) {
            result = null;
        } catch (Exception ex) {
            result = null;
        } finally {
            // Disconnect runs on both success and failure paths, releasing the connection either
            // way.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    /**
     * Builds a fresh spinner dialog each time and stores it in the shared field. Being cancelable,
     * Back closes the dialog, but the request keeps running.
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
     * Acts on the dialog from the most recent startProgress call.
     */
    public void dismiss(){
        progressBar.setProgress(100);
        progressBar.dismiss();
    }
    /**
     * Binds rideList to rows. orig keeps the unfiltered list once filtering starts, so later
     * queries search every ride rather than the last filtered subset.
     */
    public class CustomAdapter extends BaseAdapter implements Filterable {
        LayoutInflater inflater =null;
        List<Ride> rideList;
        Context context;
        List<Ride> orig;

        /**
         * The context argument is stored, but the inflater is taken from the enclosing activity.
         */
        public CustomAdapter(MyPostedRidesActivity tripListActivity, List<Ride> tripList) {
            context   = tripListActivity;
            rideList  = tripList;
            inflater  = (LayoutInflater) MyPostedRidesActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return rideList.size();
        }

        public Ride getItem(int itemIndex) {
            return rideList.get(itemIndex);
        }

        /**
         * The row position doubles as the id; ride ids are read through getItem(position).getId()
         * instead.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled, so every text, color and visibility is set on each call; otherwise a
         * reused view would keep the previous ride's values.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            final Ride ride = rideList.get(position);
            if(inflater==null){
                inflater=(LayoutInflater) MyPostedRidesActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mypostedridelistcontent, null);
                convertView.setTag(customAdapter);
                customAdapter =  (CustomAdapter)convertView.getTag();

            }
            TextView riderName=(TextView)convertView.findViewById(R.id.mptxtFrom);
            riderName.setText("From : "+ride.getSource());

            TextView toadd=(TextView)convertView.findViewById(R.id.mptxt_to_rideList);
            toadd.setText("To : "+ride.getDestination());

            TextView viaadd=(TextView)convertView.findViewById(R.id.mptextView21_viaAdd);
            viaadd.setText("Via : "+ride.getVai());
            final Button requesteditride = (Button)convertView.findViewById(R.id.mpbtn_edit_ride);
            final Button requestupdateride = (Button)convertView.findViewById(R.id.mpbtn_update_ride);

            TextView dateandtime=(TextView)convertView.findViewById(R.id.mptextView22);


            TextView seatsbooked=(TextView)convertView.findViewById(R.id.mptextView24);
            seatsbooked.setText("Seats : "+ride.getSeats());
            TextView costperseat=(TextView)convertView.findViewById(R.id.mptextView25);
            costperseat.setText("Price : "+ride.getCost());
            TextView ridername=(TextView)convertView.findViewById(R.id.mptextView2);
            ridername.setText(ride.getRiderName());
            TextView ridestatus = (TextView) convertView.findViewById(R.id.mptextstatus);
            // equalsIgnoreCase matches regardless of case. "new" becomes "Not Started" in dark
            // gray, and "Start" or "Stop" get "ed" appended to the server's own text ("START"
            // shows "STARTed"). "Restart" shows "Started". Any other status sets neither text nor
            // color here.
            if("new".equalsIgnoreCase(ride.getStatus())){
                int grayColorValue = Color.DKGRAY;
                ridestatus.setTextColor(grayColorValue);
                ridestatus.setText("Not Started");
            }else if("Start".equalsIgnoreCase(ride.getStatus())){
                int greenColorValue = Color.parseColor("#12990d");
                ridestatus.setText(ride.getStatus()+"ed");
                ridestatus.setTextColor(greenColorValue);
            }else if("Stop".equalsIgnoreCase(ride.getStatus())){
                int redColorValue = Color.RED;
                ridestatus.setText(ride.getStatus()+"ed");
                ridestatus.setTextColor(redColorValue);
            }else if("Restart".equalsIgnoreCase(ride.getStatus())){
                int greenColorValue =  Color.parseColor("#12990d");
                ridestatus.setText("Started");
                ridestatus.setTextColor(greenColorValue);
            }
            // A stopped ride can no longer be edited or updated, so its buttons are hidden.
            if(ride.getStatus()!=null && "Stop".equalsIgnoreCase(ride.getStatus())){
                requesteditride.setVisibility(View.INVISIBLE);
                requestupdateride.setVisibility(View.INVISIBLE);
            }else {
                requesteditride.setVisibility(View.VISIBLE);
                requestupdateride.setVisibility(View.VISIBLE);
            }



            System.out.println("date::"+ride.getLastUpdatedAt());
            // Long.parseLong accepts only a decimal integer string; DateUtil then turns that
            // number into the shown date.
            long date = Long.parseLong(ride.getLastUpdatedAt());

            dateandtime.setText("Date:"+ DateUtil.getDateFormattedForTrips(date));

            // Opens a dialog whose spinner lists the entries of R.array.ridestatus_array. Because
            // setCancelable(false) is set, only OK or Cancel closes it. OK sends the selected
            // entry's text as the new status.
            requestupdateride.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater li = LayoutInflater.from(ctx);
                    View promptsView = li.inflate(R.layout.custom_dialog, null);
                    android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ctx);
                    alertDialogBuilder.setTitle("Ride Update");

                    alertDialogBuilder.setView(promptsView);
                    final Spinner ridestatus = (Spinner) promptsView.findViewById(R.id.ridestatus);
                    ArrayAdapter<CharSequence> categoryAdapter = ArrayAdapter.createFromResource(ctx,
                            R.array.ridestatus_array, android.R.layout.simple_spinner_item);
                    categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ridestatus.setAdapter(categoryAdapter);

                    alertDialogBuilder.setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // position is captured when the row is bound, and getItem
                                    // reads rideList at click time, so the id comes from whatever
                                    // list the adapter holds then.
                                    long rid = getItem(position).getId();
                                    Log.i(LOG_TAG,"rid---------------"+rid);
                                    String status = ridestatus.getSelectedItem().toString();
                                    invokerequesetupdaterideservice(rid,status);
                                }
                            })
                            .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });
            // Opens PostRideActivity in edit mode: EDITRIDE is "Y" and RIDEID carries the ride's
            // id.
            requesteditride.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long id = getItem(position).getId();
                    Intent launchactivity = new Intent(MyPostedRidesActivity.this,PostRideActivity.class);
                    launchactivity.putExtra("EDITRIDE","Y");
                    launchactivity.putExtra("RIDEID",id);
                    startActivity(launchactivity);
                }
            });


            ImageButton seekers = (ImageButton) convertView.findViewById(R.id.seekers);
            // Reads from the captured ride object rather than getItem, passing its id, its owner's
            // user id, and "posted" as the FROM_SEEKERS origin.
            seekers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent launchactivity = new Intent(MyPostedRidesActivity.this,SeekersListActivity.class);
                    launchactivity.putExtra("rideId",ride.getId());
                    launchactivity.putExtra("FROM_SEEKERS","posted");
                    launchactivity.putExtra("ride_userId",ride.getUserId());
                    startActivity(launchactivity);
                }
            });
            return convertView;
        }
        public Ride getRowData(int position){
            return rideList.get(position);
        }

        @Override
        public Filter getFilter() {
            Log.i(LOG_TAG, "filter");
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    // Holds the results of a filtering operation in values
                    FilterResults oReturn = new FilterResults();
                    final ArrayList<Ride> result = new ArrayList<Ride>();


                    // The first filtering pass snapshots the current rideList as orig; later
                    // passes always search that snapshot.
                    if (orig == null)
                        orig = rideList;

                    if (charSequence != null) {
                        if (orig != null & orig.size() > 0) {
                            for (final Ride r : orig) {
                                // String.contains is case-sensitive and checks source or
                                // destination. For example, "Pune" matches a source of "Pune
                                // Station", but "pune" does not.
                                if (r.getSource().contains(charSequence.toString())||r.getDestination().contains(charSequence.toString()))
                                    result.add(r);
                            }
                        }
                        oReturn.values = result;
                    }
                    return oReturn;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Replaces the adapter's list with the matches and redraws, so getCount and
                    // getItem now refer to the filtered rides.
                    rideList = (ArrayList<Ride>) filterResults.values;
                    notifyDataSetChanged();
                }
            };

        }
    }

    /**
     * Runs the status-update POST built by invokerequesetupdaterideservice.
     */
    private class HttpPostGetUsersAsyncTask1 extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            return PostGetUsersWebService(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            dismiss();
            // The list is fetched again whatever the update outcome, so the rows show the server's
            // state afterwards; this opens a new progress dialog right after the old one closes.
            getRideListService();
            try {
                if (result != null) {
                    Log.d(LOG_TAG, "result is " + result);
                    JSONObject json = new JSONObject(result);
                    Log.d(LOG_TAG, json.toString());
                    // Both "Result" and "errorCode" are required. If either is missing,
                    // JSONException skips the toasts below.
                    String status = json.getString("Result");
                    String errorCode = json.getString("errorCode");
                    // An errorCode of "0" counts as success; any other value shows the failure
                    // toast.
                    if(errorCode!=null && "0".equalsIgnoreCase(errorCode)){
                        Toast.makeText(getBaseContext(),"Updated successfully",Toast.LENGTH_LONG).show();
                        // Stores the literal four-character string "null" under the key UPDATED.
                        StoreUtil.saveStringInStore(ctx, "UPDATED", "null");
                    }else{
                        Toast.makeText(getBaseContext(),"Failed to update",Toast.LENGTH_LONG).show();
                    }
                    Log.d(LOG_TAG, status);

                } else {
                    Log.d(LOG_TAG, "Unable to connect to the server at the Momeent");
                    Toast.makeText(getBaseContext(), "Unable to connect to the server at the Moment", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException jse) {
                jse.printStackTrace();
            }
        }
    }
}
