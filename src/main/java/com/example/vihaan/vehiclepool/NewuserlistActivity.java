/*
 * Shows the users who have asked to join the route saved under "Joined_Route_Id", fetched from a
 * server as JSON, and lets the viewer accept or reject each one. onCreate binds an adapter to an
 * empty list and posts a list request right away. Swipe-to-refresh and the Get button post it
 * again, the button adding the typed mobile number as a filter. Both request kinds run
 * PostGetUsersWebService1 on a background thread: a list reply replaces the adapter's rows, and an
 * accept or reject reply shows a toast and posts a new list request. Row buttons pass the chosen
 * user and decision to getacceptrejectService through StoreUtil keys, not parameters, so they save
 * before they call.
 */
package com.example.vihaan.vehiclepool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.database.UserOperations;
import com.util.Constants;
import com.util.ServiceUtil;
import com.util.StoreUtil;
import com.minefen.pool.model.Newuser;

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

/**
 * Holds one ProgressDialog in a field; startProgress opens it and each task's onPostExecute closes
 * it with dismiss.
 */
public class NewuserlistActivity extends AppCompatActivity {
    private static String LOG_TAG = "New UserListActivity";
    /**
     * onCreate sets this to the same empty list the adapter starts with, but list replies replace
     * the adapter's own field, so this one keeps that first list.
     */
    public List<Newuser> masterNewUserList = new ArrayList<Newuser>();
    public CustomAdapter customAdapter;
    private ProgressDialog progressBar;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read once in onCreate; the swipe handler treats 0 as no joined route and sends nothing.
     */
    long routeId;
    private UserOperations pointDbOperations;
    /**
     * status and mobile are the filters for the next list request, reset to "requested" and null
     * before each refresh.
     */
    String status="requested";
    /**
     * getView reassigns these to each row it binds, so they hold the buttons of whichever row was
     * bound last.
     */
    Button allow,ignore;
    /**
     * Set to this in onCreate and used for StoreUtil calls and the progress dialog.
     */
    Context ctx;
    String mobile=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_list);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("New Users");
        setSupportActionBar(toolbar);
        // getSupportActionBar returns this toolbar here because setSupportActionBar ran on the
        // line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ArrayList<Newuser> tempNewuserList=getTestNewuserList();
        masterNewUserList = tempNewuserList;
        ctx=this;
        // The dialog opened here is closed by the onPostExecute of the request posted at the end
        // of onCreate.
        startProgress(ctx);
        routeId = StoreUtil.getLongInStore(ctx, "Joined_Route_Id");
        ListView lview=(ListView)findViewById(R.id.new_user_list);
        // The adapter starts with the same list instance, so it shows no rows until the first
        // reply arrives.
        customAdapter=new CustomAdapter(NewuserlistActivity.this, tempNewuserList);
        lview.setAdapter(customAdapter);
        customAdapter.notifyDataSetChanged();
        final EditText userInput=(EditText)findViewById(R.id.userinput);
        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeuserlist);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                status = "requested";
                mobile=null;
                // With no route there is no task, so no onPostExecute will stop the spinner, and
                // it is stopped here instead.
                if(routeId==0) {
                    Toast.makeText(getApplicationContext(), "New User Please Join Group...", Toast.LENGTH_LONG).show();
                    swipeRefreshLayout.setRefreshing(false);
                }else{
                    // No progress dialog is opened on this path; the swipe spinner shows the wait,
                    // and onPostExecute stops it.
                    getNewuserListService(status,mobile ,routeId);
                }

            }
        });
        Button get = (Button)findViewById(R.id.get);
        get.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field gives "" rather than null, so the request carries an empty
                // mobileNumber instead of leaving the key out. This path does not check for a zero
                // routeId.
                mobile = userInput.getText().toString();
                status = "requested";
                getNewuserListService(status, mobile, routeId);
            }
        });
        // Initial load: mobile is still null here, so the request body has no mobileNumber key.
        getNewuserListService(status, mobile, routeId);
    }
    /**
     * Returns a new empty list on each call.
     */
    public ArrayList<Newuser> getTestNewuserList(){
        ArrayList<Newuser> NewuserList=new ArrayList();
        return NewuserList;
    }
    /**
     * Reads the user id and decision that a row button saved to the store just before calling. It
     * sends the activity's routeId, not the row's route id.
     */
    public void getacceptrejectService() {
        startProgress(ctx);
        Log.i(LOG_TAG, "getacceptrejectService");
        try {
            JSONObject newuserInfo = new JSONObject();
            newuserInfo.put("userid", StoreUtil.getLongInStore(ctx, "newuserid"));
            newuserInfo.put("routeId",routeId);
            newuserInfo.put("status", StoreUtil.getStringInStore(ctx, "newstatus"));
            Log.i(LOG_TAG, "getacceptrejectService message:::" + newuserInfo.toString());
            String message = newuserInfo.toString();
            // The reply goes to HttpPostGetUsersAsyncTask1.onPostExecute on the UI thread.
            new HttpPostGetUsersAsyncTask1().execute(Constants.serverHost + Constants.ACCEPT_USER, message);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "Error occurred ");
        }
    }

    /**
     * Builds the request body from the parameters. Android's JSONObject.put drops a key whose
     * value is null, so status "requested", mobile null and routeId 12 give
     * {"status":"requested","routeId":12}, while mobile "123" adds "mobileNumber":"123".
     */
    public void getNewuserListService(String status,String mobile,long routeId) {

         try {

            JSONObject userInfo = new JSONObject();

             userInfo.put("status",status);
             userInfo.put("mobileNumber", mobile);
             userInfo.put("routeId",routeId);

            String message = userInfo.toString();
            // urls[0] becomes the endpoint and urls[1] the body inside doInBackground.
            new HttpPostGetUsersAsyncTask().execute(Constants.serverHost + Constants.GET_USER_LIST, message);
         } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "Error occurred ");
         }
    }

    /**
     * Shared by both tasks, so it runs on a background thread. It returns null on a bad URL, a
     * timeout or any other exception, which tells onPostExecute to skip parsing. If only reading
     * the body fails, for example when getInputStream throws on an error status, it returns ""
     * instead of null, and onPostExecute then fails to parse it and says so.
     */
    public String PostGetUsersWebService1(String serviceUrl, String message) {
        ServiceUtil.disableConnectionReuseIfNecessary();
        String result = "";
        HttpURLConnection urlConnection = null;
        Log.d(LOG_TAG, "Newuserlist accept/reject  serviceUrl:  " + serviceUrl);
        try {
            JSONObject userInfo = new JSONObject();
            String json = userInfo.toString();

            Log.d(LOG_TAG, " message " + message);
            URL urlToRequest = new URL(serviceUrl);
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            // 45000 ms caps both connecting and each read at 45 seconds; going past either throws
            // SocketTimeoutException, and the method returns null.
            urlConnection.setConnectTimeout(45000);
            urlConnection.setReadTimeout(45000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            Log.i(LOG_TAG, "service url at 382:::" + serviceUrl);
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");


            OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
            // getBytes uses the platform charset, which on Android is UTF-8, matching the charset
            // in the header.
            os.write(message.getBytes());
            os.flush();

            // getResponseCode completes the request and reads the status line; the code is only
            // logged, and the body is read whatever its value.
            int statusCode = urlConnection.getResponseCode();
            Log.d(LOG_TAG, statusCode + " Status code ");
            try {

                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                result = ServiceUtil.convertInputStreamToString(inputStream);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(LOG_TAG, " result::" + result);

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every exit path, including the early null returns.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }
    /**
     * Fetches the user list and replaces the adapter's rows with the reply.
     */
    private class HttpPostGetUsersAsyncTask extends AsyncTask<String, Void,String>{

        protected String doInBackground(String... urls) {
            // Runs off the UI thread; onPostExecute gets its return value.
            return PostGetUsersWebService1(urls[0], urls[1]);
        }

        protected void onPostExecute(String result) {
            // The refresh spinner stops once the reply is in, on the UI thread.
            swipeRefreshLayout.setRefreshing(false);
            // Closes the dialog last opened by startProgress, so the dialog and the swipe spinner
            // both end here.
            dismiss();
            try {
                // A null result is only logged: no toast, and the adapter keeps its old rows.
                if (result != null) {
                    Log.d("NewUserActivity", "result is " + result);
                    // An empty result string throws here and reaches the toast in the catch.
                    JSONObject json = new JSONObject(result);
                    Log.d("json  ", json.toString());
                    String result_string = "";
                    // A missing "resultusers" key, or any missing field in a user, throws
                    // JSONException. The adapter is then left unchanged and a toast says so.
                    JSONArray usersArray = json.getJSONArray("resultusers");
                    List<Newuser> tempNewuserList = new ArrayList<Newuser>();
                    for (int i = 0; i < usersArray.length(); i++) {

                        JSONObject userObj = usersArray.getJSONObject(i);
                        long userId = userObj.getLong("userid");
                        // This local shadows the routeId field and holds the row's own route id.
                        long routeId = userObj.getLong("route_id");
                        String name = userObj.getString("username");
                        String stop = userObj.getString("destination");
                        // "via" is passed as the start argument and "destination" as the stop
                        // argument, after the name and company.
                        String start = userObj.getString("via");
                        String company = userObj.getString("companyname");
                        String type = userObj.getString("user_type");
                        // Also a local that shadows the status field.
                        String status = userObj.getString("status");
                        String mobile = userObj.getString("mobile");
                         Newuser  newUser= new Newuser(userId,routeId,name, company, start, stop, type);
                        newUser.setStatus(status);
                        newUser.setMobile(mobile);
                        tempNewuserList.add(newUser);

                    }
                    // Both branches replace the adapter's list; an empty reply clears the shown
                    // rows and adds a toast.
                    if (tempNewuserList.size() != 0) {
                        customAdapter.NewuserList = tempNewuserList;
                        customAdapter.notifyDataSetChanged();
                    } else {
                        List<Newuser> tempNewuserLists = new ArrayList<Newuser>();
                        customAdapter.NewuserList = tempNewuserLists;
                        customAdapter.notifyDataSetChanged();
                        Toast.makeText(getApplicationContext(), "No users...", Toast.LENGTH_LONG).show();

                    }
                    Log.d("result string", result_string);
                } else {
                    Log.d(LOG_TAG, "Unable to connect to the server at the Momeent");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Unable to connect to the server at the Momeent", Toast.LENGTH_LONG).show();
            }
           }
       }

        /**
         * Sends one accept or reject decision and, when the server reports success, reloads the
         * list.
         */
        private class HttpPostGetUsersAsyncTask1 extends AsyncTask<String, Void,String>{

        protected String doInBackground(String... urls) {
            Log.i(LOG_TAG, "doInBackground: at 488 ");
            return PostGetUsersWebService1(urls[0], urls[1]);
        }

        protected void onPostExecute(String result) {
            Log.i(LOG_TAG, "onpostexecute result at 499:: " + result);
            // Closes the dialog opened by getacceptrejectService.
            dismiss();
            // A null result shows nothing more.
            if (result != null) {
                try {
                    JSONObject resp = new JSONObject(result);
                    // Only errorCode 0 counts as success; a missing errorCode or result key throws
                    // JSONException and gives the same toast as a failure.
                    if (resp.getLong("errorCode") == 0L) {
                        // Any result other than "accepted", ignoring case, is reported as a
                        // rejection.
                        if ("accepted".equalsIgnoreCase(resp.getString("result"))){
                            Toast.makeText(getApplicationContext(), "user accepted successfully ", Toast.LENGTH_LONG).show();
                            // Stores the four-letter text "null", not a null value.
                            StoreUtil.saveStringInStore(ctx, "UPDATED", "null");

                        }else {
                            Toast.makeText(getApplicationContext(), "user rejected successfully ", Toast.LENGTH_LONG).show();
                            StoreUtil.saveStringInStore(ctx, "UPDATED", "null");
                        }
                        status="requested";
                        mobile=null;
                        // Reloads the full requested list without a filter or a progress dialog,
                        // so the changed status shows.
                        getNewuserListService(status,mobile,routeId);
                    } else {
                        Toast.makeText(getApplicationContext(), "Unable to connect", Toast.LENGTH_LONG).show();

                    }
                } catch(JSONException e){
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Unable to connect", Toast.LENGTH_LONG).show();
                }
            }

        }
    }
    /**
     * Binds each Newuser row to list_new_user_list and wires its four controls.
     */
    public class CustomAdapter extends BaseAdapter{
        LayoutInflater inflater = null;
        Context context;
        /**
         * HttpPostGetUsersAsyncTask replaces this whole list and then calls notifyDataSetChanged.
         */
        List<Newuser> NewuserList;


        public CustomAdapter(NewuserlistActivity  context, List<Newuser> NewuserList) {
            this.context=context;
            this.NewuserList=NewuserList;
            // Calls the activity's getSystemService, not the context parameter's.
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        }
        public Newuser getRowData(int position){
            // Same result as getItem.
            return NewuserList.get(position);
        }
        public int getCount() {
            return NewuserList.size();
        }
        public Newuser getItem(int itemIndex){
            return NewuserList.get(itemIndex);
        }
        public long getItemId(int position) {
            // The position serves as the id, so ids are not kept when a reply replaces the list.
            return position;
        }
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Find the new user at the given position in the list of new user
            final  Newuser newUser = NewuserList.get(position);
            // Check if an existing view is being reused, otherwise inflate the view
            if (inflater == null) {
                inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            }
            if (convertView == null) {
                // If the View is not recycled, this method inflates the new layout
                convertView = inflater.inflate(R.layout.list_new_user_list, null);
            }
            // Find the all TextView in the list_new_user_list.xml layout with the ID
            final TextView nameView = (TextView) convertView.findViewById(R.id.textView27);
            // Every text view is set on each bind, so a recycled view shows only the current row's
            // values.
            nameView.setText(newUser.getName());

            TextView companyView = (TextView) convertView.findViewById(R.id.textView29);
            companyView.setText(newUser.getCompany());

            TextView from = (TextView) convertView.findViewById(R.id.textView50);
            from.setText(newUser.getfrom());

            TextView to = (TextView) convertView.findViewById(R.id.textView51);
            to.setText(newUser.getto());

            TextView typeView = (TextView) convertView.findViewById(R.id.textView52);
            typeView.setText(newUser.gettype());

            // Tapping this opens the user's profile; viewpic below opens the user's scans.
            TextView more = (TextView) convertView.findViewById(R.id.textView53);

            TextView viewpic = (TextView) convertView.findViewById(R.id.textView60);

            TextView status = (TextView) convertView.findViewById(R.id.statuuser);

            TextView mobile =(TextView)convertView.findViewById(R.id.newusermobile);
            mobile.setText(newUser.getMobile());

            // The match ignores case, and the label is replaced with "New User". Any other status
            // is shown as it is, so a recycled view keeps nothing of its last row.
            if("Requested".equalsIgnoreCase(newUser.getStatus())){
                // The text set on the next line is replaced by "New User" two lines down.
                int statusColor= Color.DKGRAY;
                status.setText(newUser.getStatus());
                status.setTextColor(statusColor);
                status.setText("New User");

            }else if("rejected".equalsIgnoreCase(newUser.getStatus())){
                int statusColor= Color.RED;
                status. setText(newUser.getStatus());
                status. setTextColor(statusColor);
                status.setText(newUser.getStatus());
            }else{
                status.setText(newUser.getStatus());
                // Every other status, for example "accepted", gets this fixed color.
                status.setTextColor(Color.parseColor("#12990d"));
            }

            more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Retrieve the user id from the list item at click position
                    long userId=getItem(position).getUserId();
                    // getItem reads the list at click time with the position captured at bind
                    // time, so after a list replace it reads the new list's row at that position.
                    Log.i(LOG_TAG, "New View Profile---------------" + userId);
                    Intent launchactivity = new Intent(NewuserlistActivity.this, UpdateProfileActivity.class);
                    // The target activity gets the id through the store key, not through the
                    // Intent, so it is saved before startActivity.
                    StoreUtil.saveLongInStore(ctx, "viewuserid", userId);
                    // Only the extra "EDITPROFILE" set to "V" travels in the Intent.
                    launchactivity.putExtra("EDITPROFILE", "V");
                    startActivity(launchactivity);


                }

            });
            viewpic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Retrieve the user id from the list item at click position
                    long userId=getItem(position).getUserId();
                    Log.i(LOG_TAG, "New View Profile---------------" + userId);
                    Intent launchactivity = new Intent(NewuserlistActivity.this, UpdateScansActivity.class);
                    StoreUtil.saveLongInStore(ctx, "viewuserid", userId);
                    // Same pattern as the profile link, but with the extra "EDITPIC".
                    launchactivity.putExtra("EDITPIC", "V");
                    startActivity(launchactivity);


                }

            });

            // Looked up on each bind, so recycled views get fresh listeners for their current
            // position.
            allow=(Button) convertView.findViewById(R.id.button16);
            ignore=(Button)convertView.findViewById(R.id.button17);

            allow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long newuserId = getItem(position).getUserId();
                    long newrouteID = getItem(position).getRouteId();
                    Log.i(LOG_TAG, "allow after adding userId---------------" + newuserId);
                    Log.i(LOG_TAG, "allow after adding routeId---------------" + newrouteID);
                    // The three values are saved before the status check, so they stay in the
                    // store even when a toast ends the click.
                    StoreUtil.saveLongInStore(ctx,"newuserid", newuserId);
                    StoreUtil.saveLongInStore(ctx,"newrouteid", newrouteID);
                    StoreUtil.saveStringInStore(ctx, "newstatus", "accepted");
                    // newUser is the object captured when the row was bound; its status decides
                    // whether a request is sent. Here "requested" leads to getacceptrejectService.
                    if ("accepted".equalsIgnoreCase(newUser.getStatus())){

                        Toast.makeText(getApplicationContext(), "All ready accepted this user", Toast.LENGTH_LONG).show();

                    }else if ("rejected".equalsIgnoreCase(newUser.getStatus())){

                        Toast.makeText(getApplicationContext(), "All ready rejected this user", Toast.LENGTH_LONG).show();

                    }else
                    getacceptrejectService();

                }
            });
            ignore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    long newuserId=getItem(position).getUserId();
                    long newrouteID=getItem(position).getRouteId();
                    Log.i(LOG_TAG, "ignore after adding userId---------------" + newuserId);
                    Log.i(LOG_TAG, "ignore after adding routeId---------------" + newrouteID);
                    StoreUtil.saveLongInStore(ctx,"newuserid",newuserId);
                    StoreUtil.saveLongInStore(ctx,"newrouteid",newrouteID);
                    // Same flow as allow, with "rejected" as the decision.
                    StoreUtil.saveStringInStore(ctx, "newstatus", "rejected");
                    if ("accepted".equalsIgnoreCase(newUser.getStatus())){

                        Toast.makeText(getApplicationContext(), "All ready accepted this user", Toast.LENGTH_LONG).show();

                    }else if ("rejected".equalsIgnoreCase(newUser.getStatus())){

                        Toast.makeText(getApplicationContext(), "All ready rejected this user", Toast.LENGTH_LONG).show();

                    }else

                    getacceptrejectService();
                }
            });

            return convertView;
        }
    }
    /**
     * Each call makes a new dialog and overwrites the field, so dismiss can only reach the latest
     * one.
     */
    public void startProgress(Context ctx) {
        progressBar = new ProgressDialog(ctx);
        // Back can close the dialog, but the running task goes on and its onPostExecute still
        // calls dismiss.
        progressBar.setCancelable(true);
        progressBar.setMessage("Please wait...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.show();
    }
    public void dismiss(){
        // Acts on whatever dialog the field holds at that moment.
        progressBar.setProgress(100);
        progressBar.dismiss();
    }

}
