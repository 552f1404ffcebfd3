/*
 * Shows the members of the route the user has joined, loaded from the server, and lets some users
 * dial or reject a member. onCreate reads the stored route id and sets up a swipe refresh and a
 * search button. When the id is nonzero, getuserListService posts the status, mobile filter and
 * route id through HttpPostGetUsersAsyncTask, whose onPostExecute parses "resultusers" into user
 * objects and swaps them into CustomAdapter. A row's reject button runs invokeGetRejectUserService
 * and REJECTTASK, which reloads the accepted list after a JSON reply. The listeners and tasks
 * share the status, mobile and routeId fields, and startProgress and dismiss share progressBar, so
 * each startProgress replaces the dialog that dismiss will close.
 */
package com.example.vihaan.vehiclepool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.database.UserOperations;
import com.util.Constants;
import com.util.ServiceUtil;
import com.util.StoreUtil;
import com.minefen.pool.model.user;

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

public class userlistActivity extends AppCompatActivity {
    private static String LOG_TAG = "UserListActivity";
    /**
     * In onCreate this is the same list object given to the adapter, but later fetches give the
     * adapter a new list and leave this field holding the original one.
     */
    public List<user> masterUserList = new ArrayList<user>();
    public CustomAdapter customAdapter;
    Context ctx;
    /**
     * Reset to "ACCEPTED" before each list request and sent as the "status" key of the request
     * body.
     */
    String status = "ACCEPTED";
    /**
     * Stays null unless the search button fills it from the input. Android's JSONObject.put drops
     * a key whose value is null, so a null mobile leaves "mobileNumber" out of the request
     * entirely.
     */
    String mobile = null;
    private UserOperations pointDbOperations;
    private ProgressDialog progressBar;
    /**
     * Zero is read as "no route joined yet": onCreate, the refresh listener and the search button
     * all check it and show a toast instead of calling the server.
     */
    long routeId= 0;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read again from the store each time a row is bound in getView, and used to decide whether
     * reject is shown.
     */
    String usetTypeStart;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        ctx = this;
        // The dialog appears before the route check. It is closed either in the no-route branch
        // below or in the fetch task's onPostExecute.
        startProgress(ctx);
        routeId= StoreUtil.getLongInStore(ctx, "Joined_Route_Id");
        // The list starts empty, so the adapter shows zero rows until the first fetch returns.
        List<user> tempuserList = getTestuserList();
        masterUserList=tempuserList;

        final ListView lview = (ListView) findViewById(R.id.user_list);
        final EditText userInput=(EditText)findViewById(R.id.userinput);

        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipeuserlist);
        // A pull always clears the mobile filter. Without a route nothing else would stop the
        // spinner, so setRefreshing(false) is called here; otherwise the fetch task stops it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                status="ACCEPTED";
                mobile=null;
                if(routeId ==0){

                    Toast.makeText(getApplicationContext(), "New User Please Join Group..." , Toast.LENGTH_LONG).show();
                    swipeRefreshLayout.setRefreshing(false);

                }else {

                    getuserListService(status, mobile, routeId);
                }
            }
        });
        Button get=(Button) findViewById(R.id.get);

        get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the typed text as the mobile filter. Empty text is sent as "", not
                // dropped, because only null removes the key. This path does not open a new
                // progress dialog.
                mobile=userInput.getText().toString();
                status="ACCEPTED";
                if(routeId ==0){

                    Toast.makeText(getApplicationContext(), "New User Please Join Group..." , Toast.LENGTH_LONG).show();

                }else {

                    getuserListService(status, mobile, routeId);
                }

            }
        });
        // The adapter keeps a reference to tempuserList, the same object held in masterUserList at
        // this point.
        customAdapter = new CustomAdapter(this, tempuserList);


        lview.setAdapter(customAdapter);
        customAdapter.notifyDataSetChanged();
       // Initial load. With no route the dialog opened above is dismissed at once, because no task
       // will close it.
       if(routeId ==0){

           Toast.makeText(getApplicationContext(), "New User Please Join Group..." , Toast.LENGTH_LONG).show();
           dismiss();

       }else {

           getuserListService(status, mobile, routeId);
       }


    }

    /**
     * For userId 42 and routeId 7 the body has status "rejected", userid 42 and routeId 7. It is
     * posted to Constants.serverHost + REJECT_SERVICE on a background task while a new progress
     * dialog is shown.
     */
    public void invokeGetRejectUserService(long userId,long routeId,String statususer) {

        try {

            JSONObject object = new JSONObject();
            object.put("status",statususer);
            object.put("userid",userId);
            object.put("routeId",routeId);
            String message = object.toString();
            REJECTTASK task = new REJECTTASK();
            task.taskContext=ctx;
            startProgress(ctx);
            task.execute(new String[]{Constants.serverHost+Constants.REJECT_SERVICE, message});

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns a new empty list on every call, used only to seed the adapter.
     */
    public  ArrayList<user> getTestuserList(){



        ArrayList<user> userList = new ArrayList<user>();


        return  userList;
    }
    /**
     * With the defaults from refresh and route 7, the body has status "ACCEPTED" and routeId 7 and
     * no mobileNumber key. It goes to GET_USER_LIST through the fetch task, and any JSON error is
     * only logged.
     */
    public void getuserListService(String status,String mobile,long routeId){


        try{

            JSONObject userInfo = new JSONObject();
            userInfo.put("status",status);
            userInfo.put("mobileNumber",mobile);
            userInfo.put("routeId",routeId);

            String message = userInfo.toString();
            new HttpPostGetUsersAsyncTask().execute(new String[]{Constants.serverHost+Constants.GET_USER_LIST, message});

        }catch(Exception e) {

            e.printStackTrace();
            Log.d(LOG_TAG, "Error occurred ");
        }

    }
    /**
     * Blocking POST that must run off the UI thread; both tasks call it from doInBackground. It
     * returns null when connecting, writing or any earlier step throws. If only reading the body
     * fails, the inner catch keeps result as "", which the callers then fail to parse as JSON.
     */
    public String PostGetUsersWebService1(String serviceUrl, String message) {
        ServiceUtil.disableConnectionReuseIfNecessary();
        String result="";

        HttpURLConnection urlConnection = null;
        Log.d(LOG_TAG,"userlist accept/reject  serviceUrl:  "+serviceUrl);
        try {
            JSONObject userInfo = new JSONObject();
            userInfo.toString();
            Log.d(LOG_TAG, " message "+message);

            URL urlToRequest = new URL(serviceUrl);
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            // Both timeouts are 45 seconds. A timeout shows up as SocketTimeoutException and makes
            // the method return null.
            urlConnection.setConnectTimeout(45000);
            urlConnection.setReadTimeout(45000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            Log.i(LOG_TAG, "service url at 382:::" + serviceUrl);

            urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
            // getBytes() uses the platform default charset, which on Android is UTF-8, matching
            // the charset in the Content-Type header.
            os.write(message.getBytes());
            os.flush();
            // getResponseCode completes the request and blocks until the status line arrives. The
            // code is only logged, never checked.
            int statusCode = urlConnection.getResponseCode();
            Log.d(LOG_TAG,statusCode+" Status code ");
            try {
                // HttpURLConnection.getInputStream throws for 4xx and 5xx responses. That lands in
                // the catch below, so an error status yields "" rather than null.
                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                result = ServiceUtil.convertInputStreamToString(inputStream);
            } catch(Exception e){
                e.printStackTrace();
            }
            Log.d(LOG_TAG," result::" + result);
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
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }
    /**
     * Posts an empty body to the given URL. Unlike PostGetUsersWebService1, a failure while
     * reading the response returns null here instead of "".
     */
    public String PostGetUsersWebService(String serviceUrl) {
        ServiceUtil.disableConnectionReuseIfNecessary();
        final String METHOD_NAME = "PosttWebService";
        String result="";
        HttpURLConnection urlConnection = null;
        Log.d(LOG_TAG,"PostGetUsersWebService  is called : serviceUrl:  "+serviceUrl);
        try {
            JSONObject userInfo = new JSONObject();

            Log.d("inside try block", "PosttWebService  is called ");

            String message = "";

            URL urlToRequest = new URL(serviceUrl);
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection.setConnectTimeout(45000);
            urlConnection.setReadTimeout(45000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
            os.write(message.getBytes());
            os.flush();
            int statusCode = urlConnection.getResponseCode();
            Log.d(LOG_TAG,statusCode+" Status code ");
            InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
            result = ServiceUtil.convertInputStreamToString(inputStream);
            Log.d(METHOD_NAME, result + " result");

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
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }

    /**
     * Each call builds and shows a new cancelable dialog, so the back button can close it before
     * the request ends. The 0–100 progress values have no visible effect in spinner style.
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
     * Needs startProgress to have run at least once, otherwise progressBar is null. onCreate
     * guarantees this by calling startProgress first.
     */
    public void dismiss(){

        progressBar.setProgress(100);
        progressBar.dismiss();

    }

    /**
     * Takes the URL and the JSON body as its two string parameters and posts them with
     * PostGetUsersWebService1.
     */
    private class HttpPostGetUsersAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            return PostGetUsersWebService1(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog and the refresh spinner are cleared before parsing, so they go away even
            // when the response is null or invalid.
            dismiss();
            swipeRefreshLayout.setRefreshing(false);
            try {
            // Null means the request failed. It is only logged, and the rows already shown stay as
            // they are.
            if (result != null) {
                Log.d("UserActivity", "result is " + result);
                JSONObject json = new JSONObject(result);
                Log.d("json  ", json.toString());
                String resultString = "";

                // getJSONArray, getLong and getString throw JSONException when a key is missing.
                // One bad entry therefore discards the whole response and leads to the toast in
                // the catch block.
                JSONArray usersArray = json.getJSONArray("resultusers");
                List<user> tempuserList = new ArrayList<user>();

                for (int i = 0; i < usersArray.length(); i++) {
                        JSONObject userObj = usersArray.getJSONObject(i);

                    long userId =userObj.getLong("userid");
                    long routeId =userObj.getLong("route_id");
                    String name =userObj.getString("username");
                    String company =userObj.getString("companyname");
                    String type =userObj.getString("user_type");
                    String last_travelled =userObj.getString("destination");
                    String mobile =userObj.getString("mobile");
                    String status =userObj.getString("status");
                    String adminType =userObj.getString("adminType");

                    user newUser = new user(userId, routeId, name, company,type, last_travelled);
                    newUser.setMobile(mobile);
                    newUser.setStatus(status);
                    newUser.setAdminType(adminType);



                    tempuserList.add(newUser);
                }
                // Both branches replace the adapter's list, so old rows are always cleared. An
                // empty array also gives a "No users..." toast.
                if(tempuserList.size()>0) {
                    customAdapter.userList = tempuserList;
                    customAdapter.notifyDataSetChanged();
                }
                else{
                    List<user> tempuserLists = new ArrayList<user>();
                     customAdapter.userList = tempuserLists;
                    customAdapter.notifyDataSetChanged();
                    Toast.makeText(getApplicationContext(), "No users..." , Toast.LENGTH_LONG).show();
                }

                Log.d("result string", resultString);
            } else {
                Log.d(LOG_TAG, "Unable to connect to the server at the Momeent");

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to connect to the server at the Momeent" , Toast.LENGTH_LONG).show();

        }
    }
    }


    /**
     * Posts the reject request in the background and, on the UI thread, reports the outcome and
     * reloads the list.
     */
    public class REJECTTASK extends AsyncTask<String, Void, String> {


        Context taskContext;

        @Override
        protected String doInBackground(String... strings) {


            return PostGetUsersWebService1(strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            dismiss();
            // With a null result there is no toast and no reload; the dialog is just closed.
            if (s != null) {
                try {
                    JSONObject newObj = new JSONObject(s);
                    // An errorCode of 0 counts as success. Any other value shows the same generic
                    // message as a parse failure.
                    long errorCode = newObj.getLong("errorCode");

                    if (errorCode == 0) {

                        Toast.makeText(getApplicationContext(), "User rejected successfully" , Toast.LENGTH_LONG).show();
                    }else{

                        Toast.makeText(getApplicationContext(), "Unable to connect" , Toast.LENGTH_LONG).show();

                    }
                    // Reloads the accepted list with no mobile filter, using the activity's
                    // routeId rather than the route of the rejected row.
                    status="ACCEPTED";
                    mobile=null;
                    getuserListService(status, mobile, routeId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Unable to connect" , Toast.LENGTH_LONG).show();
                    // This reload keeps the current status and mobile, so a previous search text
                    // is sent again.
                    getuserListService(status, mobile, routeId);
                }
            }
        }
    }

    /**
     * Binds rows from userList, which the fetch task swaps out as a whole. Item ids are simply row
     * positions.
     */
    public class CustomAdapter extends BaseAdapter {
        List<user> userList = null;
        Context context;
        LayoutInflater inflater = null;

        public CustomAdapter(userlistActivity activity, List<user> userList) {

            this.context=activity;
            this.userList  =  userList;
            // getSystemService is the enclosing activity's method, reachable because this is an
            // inner class.
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public user getItem(int i) {
            return userList.get(i);
        }

        public user getRowData(int position) {
            return userList.get(position);
        }


        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final Context pointDrawerContext = parent.getContext();

            final user rowUser = userList.get(position);
            if(inflater==null)
                inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            // Recycled row views are reused as they are. That is why every text, listener and
            // visibility below is set again on each bind, so no values carry over from the user
            // the view last showed.
            if(view==null){

                view =inflater.inflate(R.layout.list_user_list, null);
            }

            TextView Name=(TextView)view.findViewById(R.id.textView30);
            Name.setText(rowUser.getName());

            TextView Company=(TextView)view.findViewById(R.id.textView34);
            Company.setText(rowUser.getCompany());

            TextView Type=(TextView)view.findViewById(R.id.textView42);

            // An empty adminType shows the type alone. Type "Rider" with adminType "Admin" shows
            // "Rider/Admin". A null adminType fails equalsIgnoreCase and goes to the second
            // branch.
            if("".equalsIgnoreCase(rowUser.getAdminType())){

                Type.setText(rowUser.getType());
            }else {

                Type.setText(rowUser.getType() + "/" + rowUser.getAdminType());
            }

            TextView LastTravelled=(TextView)view.findViewById(R.id.textView44);
            LastTravelled.setText(rowUser.getLast_travelled());

            final TextView more =(TextView)view.findViewById(R.id.textView56);
            final TextView viewpic =(TextView)view.findViewById(R.id.textView59);

            TextView status =(TextView)view.findViewById(R.id.statuuser);
            status.setText(rowUser.getStatus());

            TextView mobile =(TextView)view.findViewById(R.id.mobile);
            mobile.setText(rowUser.getMobile());

            Button reject=(Button)view.findViewById(R.id.reject);

            // The listener captures this row's user, so the reject request carries that user's own
            // userId and routeId.
            reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String statususer="rejected";

                    invokeGetRejectUserService(rowUser.getUserId(),rowUser.getRouteId(),statususer);
                }
            });

            ImageButton call=(ImageButton)view.findViewById(R.id.imageButton7);
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Mobile "12345" becomes "tel:+9112345". ACTION_DIAL only opens the dialer
                    // with the number filled in and does not place the call.
                    String pho = "+" + "91"+rowUser.getMobile();
                    Log.d("phone:", pho);
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + pho));
                    startActivity(intent);
                }
            });
            usetTypeStart=StoreUtil.getStringInStore(ctx, "USERTYPE");
            System.out.println("starting usertype::tester::"+usetTypeStart);

            // Only users other than riders and seekers may reject members
            if(usetTypeStart==null || "Rider".equalsIgnoreCase(usetTypeStart) || "Seeker".equalsIgnoreCase(usetTypeStart)){

                // A missing stored user type also hides the reject button.
                more.setVisibility(view.GONE);
                viewpic.setVisibility(view.GONE);
                reject.setVisibility(view.GONE);
            }else {

                // The more and viewpic links are hidden in both branches; only the reject button
                // depends on the user type.
                more.setVisibility(view.GONE);
                viewpic.setVisibility(view.GONE);
                reject.setVisibility(view.VISIBLE);

            }

            // Saves the row's user id under "viewuserid" before starting UpdateProfileActivity
            // with EDITPROFILE set to "V".
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    user p = getItem(position);
                    long userId = p.getUserId();
                    Log.i(LOG_TAG, "View Profile---------------" + userId);
                    Intent launchactivity = new Intent(userlistActivity.this, UpdateProfileActivity.class);
                    StoreUtil.saveLongInStore(ctx, "viewuserid",userId);

                    launchactivity.putExtra("EDITPROFILE","V");

                    startActivity(launchactivity);
                }

            });

            // Works like the more link, but starts UpdateScansActivity with EDITPIC set to "V".
            viewpic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    user p = getItem(position);
                    long userId = p.getUserId();
                    Log.i(LOG_TAG, "View Profile---------------" + userId);
                    Intent launchactivity = new Intent(userlistActivity.this, UpdateScansActivity.class);
                    StoreUtil.saveLongInStore(ctx, "viewuserid",userId);

                    launchactivity.putExtra("EDITPIC","V");

                    startActivity(launchactivity);
                }
            });


            return view;
        }


    }



}
