/*
 * Shows the routes offered to the stored user and lets them ask to join one. onCreate shows a
 * spinner and an empty list, then posts the stored user id to the route-list service.
 * HttpPostGetUsersAsyncTask fills the static userRoutesMap with the user's per-route status and
 * swaps the adapter's RouteList. Each row's label and button come from that map and the stored
 * Joined_Route_Id. A row's button writes the user and route ids to StoreUtil, and joinGroupService
 * reads them back and posts them to the join service; both requests go through
 * PostGetUsersWebService1, and every reply dismisses the spinner held in progressBar.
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
import com.minefen.pool.model.Route;
import com.minefen.pool.model.User_Routes;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteListActivity extends AppCompatActivity {
    /**
     * Points at the list handed to the adapter in onCreate; later replies replace the adapter's
     * RouteList, not this field.
     */
    List<Route> routeList1 = new ArrayList<Route>();
      long groupId;
    /**
     * The only link between the network replies and the ListView: onPostExecute assigns its
     * RouteList and calls notifyDataSetChanged.
     */
    public CustomAdapter customAdapter;
    /**
     * Holds the spinner most recently created by startProgress; dismiss() acts on whichever one
     * this field holds at the time.
     */
    private ProgressDialog progressBar;
    private UserOperations pointDbOperations;
    private static String LOG_TAG = "RouteListActivity";
    Context ctx;

    /**
     * Route id to the user's status on that route, filled from the "userroutes" array. Entries are
     * added or overwritten, and nothing in this class removes them, so they outlive earlier
     * replies and activity instances.
     */
    public static Map<Long, User_Routes> userRoutesMap = new HashMap<Long, User_Routes>();
    /**
     * Reassigned in every getView call, so it refers to the button of the row bound most recently.
     */
    Button join;

    String group_name;
    long latestgrpid=0;
    /**
     * Set by joinGroupService to the access type of the route whose button was pressed.
     */
    public String accessType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ctx=this;
        // The spinner stays up until the route-list reply arrives;
        // HttpPostGetUsersAsyncTask.onPostExecute dismisses it.
        startProgress(ctx);

        groupId=StoreUtil.getLongInStore(ctx, "GROUPID");
        group_name=StoreUtil.getStringInStore(ctx, "GROUP_NAME");
        Log.i(LOG_TAG, "onCreate: ");
        // Starts empty, so getCount returns 0 and no rows show until the server replies.
        List<Route> tempRouteList = getTestRouteList();
        routeList1 = tempRouteList;
        Log.i(LOG_TAG, "onCreate: 73 ");
        ListView lview = (ListView) findViewById(R.id.route_list);
        customAdapter = new CustomAdapter(this, tempRouteList);
        Log.i(LOG_TAG, "onCreate: 76 ");
        lview.setAdapter(customAdapter);
        Log.i(LOG_TAG, "onCreate: 78 ");
        Log.i(LOG_TAG, "onCreate: 80 ");

        latestgrpid=StoreUtil.getLongInStore(ctx,"latestgrpid");
        // The request runs on a worker thread, and its result reaches onPostExecute on the main
        // thread after onCreate has returned, by which time customAdapter exists.
        getRouteListService();
    }

    /**
     * Opened from a row's information button; fills the route_inflrmation layout with the route's
     * source, destination and via text.
     */
    public void getPopup(String source,String destination,String vai){

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        View mView = getLayoutInflater().inflate(R.layout.route_inflrmation, null);

        TextView FromAddress=(TextView)mView.findViewById(R.id.From_address);
        FromAddress.setText(source);
        TextView ToAddress=(TextView)mView.findViewById(R.id.To_address);
        ToAddress.setText(destination);
        TextView Vianame=(TextView)mView.findViewById(R.id.Via_address);
        Vianame.setText(vai);




        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The dialog closes itself when its positive button is pressed. The dismiss() call
                // here acts on the progress spinner, not on this dialog.
                dismiss();
            }
        });
        builder.setView(mView);
        AlertDialog dialog = builder.create();
        dialog.show();

    }


    /**
     * Expects the row click handler to have stored joinuserid and joinrouteid just before this
     * call. startProgress replaces progressBar with a new spinner, which the join reply dismisses.
     */
    public void joinGroupService(String access,String buttonText) {
        startProgress(ctx);
        accessType=access;
        Log.i(LOG_TAG, "joinGroupService");
        try {
            JSONObject joingrpInfo = new JSONObject();
            // With 42 and 7 stored, the message is {"userid":42,"routeId":7}.
            joingrpInfo.put("userid", StoreUtil.getLongInStore(ctx, "joinuserid"));
            joingrpInfo.put("routeId", StoreUtil.getLongInStore(ctx, "joinrouteid"));

            System.out.println("tester routeidid::"+StoreUtil.getLongInStore(ctx,"Joined_Route_Id"));
            Log.i(LOG_TAG, "joinGroupService message:::" + joingrpInfo.toString());
            String message = joingrpInfo.toString();
            // HttpPostGetUsersAsyncTask1 posts this off the main thread and handles the reply.
            new HttpPostGetUsersAsyncTask1().execute(Constants.serverHost + Constants.JOIN_ROUTE, message);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "Error occurred ");
        }
    }
    /**
     * Called from both tasks' doInBackground, so it runs on a worker thread. Returns the response
     * body, or null if the request, the connection or reading the body fails.
     */
    public String PostGetUsersWebService1(String serviceUrl, String message) {
        ServiceUtil.disableConnectionReuseIfNecessary();

        String result = "";
        HttpURLConnection urlConnection = null;

        Log.d(LOG_TAG, "RouteListActivity Join serviceUrl:  " + serviceUrl);
        try {

            JSONObject userInfo = new JSONObject();
            userInfo.toString();
            Log.d(LOG_TAG, " message " + message);
            URL urlToRequest = new URL(serviceUrl);
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            // Each phase gets 45 seconds; running out throws SocketTimeoutException, which makes
            // the method return null.
            urlConnection.setConnectTimeout(45000);
            urlConnection.setReadTimeout(45000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            Log.i(LOG_TAG, "service url at 382:::" + serviceUrl);

            urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
            // getBytes() uses the platform default charset, which on Android is UTF-8 and so
            // matches the header.
            os.write(message.getBytes());
            os.flush();

            // getResponseCode sends the request and waits for the status line. The code is only
            // logged; whether a body is returned depends on getInputStream succeeding.
            int statusCode = urlConnection.getResponseCode();
            Log.d(LOG_TAG, statusCode + " Status code ");

            // Reading the body is guarded separately: an error status whose input stream throws
            // returns null, which callers show as a failure.
            try {
                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                result = ServiceUtil.convertInputStreamToString(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            Log.d(LOG_TAG, " result::" + result);
        } catch (MalformedURLException error) {
            error.printStackTrace();
            return null;
        } catch (SocketTimeoutException error) {
            error.printStackTrace();
            return null;
        } catch (IOException error) {
            error.printStackTrace();
            return null;
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early null returns, so the connection is always
            // released.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }



    /**
     * Returns a new empty list on every call, used only to seed the adapter before the server
     * replies.
     */
    public ArrayList<Route> getTestRouteList() {
        ArrayList<Route> routeList = new ArrayList<Route>();
        Log.i(LOG_TAG, "getTestRouteList");
        return routeList;
    }

    /**
     * Posts {"userid": <stored userId>} to the route-list endpoint, e.g. {"userid":42}. A
     * JSONException while building it is only logged, and then no request is sent.
     */
    public void getRouteListService() {
        Log.i(LOG_TAG, "getRouteListService");
        try {
            JSONObject routeInfo = new JSONObject();
            long userId = StoreUtil.getLongInStore(ctx, "userId");
            routeInfo.put("userid", userId);
            System.out.println("userid in routelist:"+userId);
            String message = routeInfo.toString();
            // Despite its name, this task handles the route-list reply.
            new HttpPostGetUsersAsyncTask().execute(Constants.serverHost + Constants.GET_ROUTE_LIST, message);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "Error occurred ");
        }
    }

    /**
     * Posts an empty body to serviceUrl and returns the response text, or null on any failure,
     * as the method above does.
     */
    public String PostGetUsersWebService(String serviceUrl) {
        ServiceUtil.disableConnectionReuseIfNecessary();
        HttpURLConnection urlConnection = null;
        Log.d(LOG_TAG, "PostGetUsersWebService  is called : serviceUrl:  " + serviceUrl);
        String result;
        try {
            JSONObject userInfo = new JSONObject();
            Log.d("inside try block", "PosttWebService  is called ");
            // The body is empty, so zero bytes are written and the request carries only the POST
            // and its headers.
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
            Log.d(LOG_TAG, statusCode + " Status code ");

            // Unlike PostGetUsersWebService1, this read is not guarded on its own. An error status
            // makes getInputStream throw IOException, so the method returns null.
            InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
            result = ServiceUtil.convertInputStreamToString(inputStream);
            Log.d("PosttWebService", result + " result");
        } catch (MalformedURLException error) {
            error.printStackTrace();
            return null;
        } catch (SocketTimeoutException error) {
            error.printStackTrace();
            return null;
        } catch (IOException error) {
            error.printStackTrace();
            return null;
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }



   /**
    * Creates a new dialog on each call and overwrites progressBar without dismissing the one it
    * held. Cancelable means the back key can close it before the reply arrives.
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
     * Used by both replies and by several OK buttons, always on whatever spinner progressBar holds
     * at that moment.
     */
    public void dismiss() {
        progressBar.setProgress(100);
        progressBar.dismiss();
    }

    /**
     * Fetches the route list: doInBackground runs PostGetUsersWebService1 on a worker thread, and
     * onPostExecute parses the reply on the main thread.
     */
    private class HttpPostGetUsersAsyncTask extends AsyncTask<String,
            Void, String> {


        protected String doInBackground(String... urls) {
            Log.i(LOG_TAG, "doInBackground: ");
            return PostGetUsersWebService1(urls[0], urls[1]);
        }

        protected void onPostExecute(String result) {
            // Dismissed before anything else, so the spinner goes away on the null path and on
            // JSON errors alike.
            dismiss();
            Log.i(LOG_TAG, "onPostExecute: ");
            try {
                if (result != null) {
                    Log.d("RoutesActivity", "result is " + result);

                    JSONObject json = new JSONObject(result);
                    Log.d("json  ", json.toString());
                    String str = "";
                    // Both arrays are required; if either key is missing, getJSONArray throws
                    // JSONException, the list keeps its previous contents and a toast says so.
                    JSONArray routesArray = json.getJSONArray("resultroutes");
                    JSONArray user_routess=json.getJSONArray("userroutes");

                    // For each entry, e.g. {"routeId":7,"status":"accepted"}, the map gets 7
                    // mapped to User_Routes(7, "accepted"). A repeated routeId keeps the last
                    // entry.
                    for (int j =0; j < user_routess.length(); j++) {
                        JSONObject userRout = user_routess.getJSONObject(j);
                        long routeId=userRout.getLong("routeId");
                        String status=userRout.getString("status");
                        User_Routes routes=new User_Routes(routeId,status);
                        userRoutesMap.put(routes.getRouteId(),routes);
                    }

                    // Built apart from the adapter so the visible list changes only after every
                    // route has parsed. If one route throws, the old rows stay, but map entries
                    // added above remain.
                    List<Route> tempRouteList = new ArrayList<Route>();
                    for (int i1 = 0; i1 < routesArray.length(); i1++) {
                        JSONObject routeObj = routesArray.getJSONObject(i1);
                        long id = routeObj.getLong("id");
                        String routename=routeObj.getString("name");
                        String start = routeObj.getString("source");
                        String stop = routeObj.getString("destination");
                        String via = routeObj.getString("via");
                        // These keys must be present, since each getX throws JSONException when
                        // its key is absent. They are not passed into the Route. getLong drops any
                        // fraction, so 12.97 becomes 12.
                        long startlat = routeObj.getLong("startlat");
                        long stoplat = routeObj.getLong("stoplat");
                        String repeatDaily = routeObj.getString("area");
                        String city = routeObj.getString("city");
                        String country = routeObj.getString("country");
                        long costperseat = routeObj.getLong("costperseat");
                        long traveltime = routeObj.getLong("traveltime");
                        String status = routeObj.getString("comments");
                        Long lastupdated = routeObj.getLong("lastupdated");
                        String access=  routeObj.getString("accesstype");
                        long userCount=routeObj.getLong("userCount");

                        // "comments" goes into the status slot and "area" into the repeatDaily
                        // slot, with the fixed "1" and "" filling two other slots.
                        Route route = new Route(id, start, stop, via, status, "1", "", repeatDaily,routename,access);
                        route.setUserCount(userCount);
                        tempRouteList.add(route);
                    }
                    // Both branches replace the list and notify, so an empty reply clears rows
                    // left from an earlier reply. Only the empty case adds the toast.
                    if (tempRouteList.size() > 0) {
                        customAdapter.RouteList = tempRouteList;
                        customAdapter.notifyDataSetChanged();
                    }else{
                        customAdapter.RouteList = tempRouteList;
                        customAdapter.notifyDataSetChanged();

                        Toast.makeText(getApplicationContext(), "No Routes found...", Toast.LENGTH_LONG).show();
                    }

                    Log.d("result string", str);
                } else {
                    Log.d(LOG_TAG, "Unable to connect to the server at the Momeent");
                    Toast.makeText(getApplicationContext(), "Unable to connect to the server at the Momeent", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing key or a malformed body shows the same message as a failed connection.
                Toast.makeText(getApplicationContext(), "Unable to connect to the server at the Momeent", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Handles the join reply. It resets two stored flags, dismisses the spinner, and then shows
     * the server's message or a fixed failure text.
     */
    private class HttpPostGetUsersAsyncTask1 extends AsyncTask<String,
            Void, String> {

        protected String doInBackground(String... urls) {
            Log.i(LOG_TAG, "doInBackground: at 488 ");
            System.out.println("updated was null at routelist");
            // Reads the stored UPDATED value on the worker thread for logging only.
            System.out.println("updated was null at routelist checking updated status:: "+ StoreUtil.getStringInStore(ctx,"UPDATED"));
            return PostGetUsersWebService1(urls[0], urls[1]);
        }

        protected void onPostExecute(String result) {
            Log.i(LOG_TAG, "onpostexecute result at 499:: "+result);
            // These are written before the result is checked, so they are reset on every outcome,
            // including a failed request.
            StoreUtil.saveStringInStore(ctx,"UPDATED","null");
            StoreUtil.saveBooleanInStore(ctx,"isRides",false);
            dismiss();
            try {
                if (result != null) {
                    Log.d(LOG_TAG, "RouteListActivity result is ::" + result);

                    JSONObject json = new JSONObject(result);
                    Log.d(LOG_TAG, "json  " + json.toString());


                    // If errorCode is missing, the JSONException reaches the catch at the bottom
                    // and is only printed. No dialog appears, though the spinner is already gone.
                    long errCode=Long.valueOf(json.getLong("errorCode"));
                    if(errCode==0){
                        // The route is recorded as joined only once the server has joined it.
                        StoreUtil.saveLongInStore(ctx,"Joined_Route_Id",StoreUtil.getLongInStore(ctx,"joinrouteid"));

                    // A reply with errorCode 0 and no "message" throws here after Joined_Route_Id
                    // has already been saved.
                    String response=json.getString("message");



                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        View mView = getLayoutInflater().inflate(R.layout.joined_information, null);

                        TextView message = (TextView)mView.findViewById(R.id.message);

                        message.setText(response);


                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // finish() only schedules this activity to close, so startActivity
                                // still runs and opens NavigationDrawerActivity in its place.
                                dismiss();
                               finish();
                                Intent intent = new Intent(RouteListActivity.this, NavigationDrawerActivity.class);
                                startActivity(intent);
                            }
                        });

                        builder.setView(mView);
                        AlertDialog dialog = builder.create();
                        dialog.show();


                    }else {
                        // A non-zero errorCode leaves Joined_Route_Id unchanged and keeps the user
                        // on this list after OK.
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        View mView = getLayoutInflater().inflate(R.layout.joined_information, null);

                        TextView message = (TextView)mView.findViewById(R.id.message);
                        String response=json.getString("message");
                        message.setText(response);

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dismiss();
                                }
                        });
                        builder.setView(mView);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }



                } else {
                    // A null result (connection or read failure) shows fixed text, and OK leaves
                    // the list the same way a successful join does.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    View mView = getLayoutInflater().inflate(R.layout.joined_information, null);

                    TextView message = (TextView)mView.findViewById(R.id.message);
                    message.setText("Unavailable to join group, please try after some time...");


                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dismiss();

                            finish();
                            Intent intent = new Intent(RouteListActivity.this, NavigationDrawerActivity.class);
                            startActivity(intent);
                        }
                    });

                    builder.setView(mView);
                    AlertDialog dialog = builder.create();
                    dialog.show();

                }
            }
            catch(Exception e) {
                // Any exception from parsing or from building the dialogs is only printed.
                e.printStackTrace();
            }
        }
    }



    /**
     * Binds RouteList to list_route rows. A row's label and button depend on userRoutesMap and the
     * stored Joined_Route_Id, and its button starts a join request.
     */
    public  class CustomAdapter extends BaseAdapter {

        LayoutInflater inflater = null;
        Context context;
        /**
         * Replaced directly by onPostExecute; getCount and getItem read whatever list it holds at
         * call time.
         */
        List<Route> RouteList;

        public CustomAdapter(RouteListActivity tripListActivity, List<Route> tripList) {

            Log.i(LOG_TAG, "onCreate: 115 ");

            context = tripListActivity;
            RouteList = tripList;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return RouteList.size();
        }

        @Override
        public Route getItem(int itemIndex) {
            return RouteList.get(itemIndex);
        }

        @Override
        public long getItemId(int position) {
            // Returns the row position, not the route id; the click handler gets the route id
            // through getItem(position).
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Context mContext = parent.getContext();
            final Route route=getItem(position);
            long localRouteID=route.getId();
            final String groupname=route.getRoutename();

            // Null when the server listed no status for this route, i.e. the user has no request
            // or membership on it.
            User_Routes user_route=userRoutesMap.get(route.getId());

            if (inflater == null) {
                // Fallback to the activity's own inflater service if the constructor's lookup gave
                // none.
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_route, null);
            }

            TextView group_info = (TextView) convertView.findViewById(R.id.group_info);

            TextView Routename= (TextView) convertView.findViewById(R.id.Route_address);
          Routename.setText(route.getRoutename());


            TextView countUsers= (TextView) convertView.findViewById(R.id.count);
            countUsers.setText("Members: "+route.getUserCount());

            TextView access= (TextView) convertView.findViewById(R.id.access);
            TextView from= (TextView) convertView.findViewById(R.id.from);
            TextView to= (TextView) convertView.findViewById(R.id.to);
            from.setText("From: "+route.getSource());
            to.setText("To: "+route.getDestination());


            ImageButton information=(ImageButton) convertView.findViewById(R.id.information);
            information.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getPopup(route.getSource(),route.getDestination(),route.getVai());
                }

            });

            // A value equal to the text "null", in any letter case, shows as an empty label.
            if("null".equalsIgnoreCase(route.getAccess())){
                access.setText("");
            }else {
                access.setText(route.getAccess());
            }

              join = (Button) convertView.findViewById(R.id.button12);

          String join_group_name=StoreUtil.getStringInStore(ctx,"Joined_Routes");
            long joinRouteId=StoreUtil.getLongInStore(ctx,"Joined_Route_Id");

            // Take route 7 with map entry (7, "accepted"): if the stored Joined_Route_Id is 7 the
            // row shows "Current Group " and hides the button, and if it is 9 the row offers
            // "Change". With no entry the row offers "Join".
            if(user_route==null){
                group_info.setText("");
                join.setText("Join");
                join.setVisibility(View.VISIBLE);
            //the user is not the memeber of the group
            }
            else if(user_route.getRouteId()==localRouteID){

                if("accepted".equalsIgnoreCase(user_route.getRoute_status())){

                    if(joinRouteId==localRouteID){
                        System.out.println("tester1");
                        int greenColorValue = Color.parseColor ("#12990d");
                        group_info.setTextColor(greenColorValue);
                        group_info.setText("Current Group ");
                        join.setVisibility(View.GONE);
                    }else {
                        //the user is already a member of this group but not the joined one...
                        System.out.println("tester2");
                        group_info.setText("Your Member of this Group");
                        int greenColorValue = Color.parseColor ("#12990d");
                        group_info.setTextColor(greenColorValue);
                        join.setText("Change");
                        join.setVisibility(View.VISIBLE);
                    }

                }else{
                    // Any status other than "accepted" in any case, such as "pending", is shown as
                    // awaiting approval.
                    System.out.println("tester status::"+user_route.getRoute_status());
                    System.out.println("tester3");
                    group_info.setText("Requested. Waiting for Approval...");
                    int greenColorValue = Color.parseColor ("#12990d");
                    group_info.setTextColor(greenColorValue);
                    join.setText("Join");
                    join.setVisibility(View.VISIBLE);
                }
            }



            // The ids are saved to the store before joinGroupService runs, because that method
            // builds its request from the stored values rather than from parameters.
            join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    long userId = StoreUtil.getLongInStore(ctx, "userId");
                    // Looked up when the button is clicked, from whatever RouteList holds at that
                    // moment.
                    long routeId = getItem(position).getId();
                    String access =getItem(position).getAccess();
                    Log.i(LOG_TAG,"join userId---------------"+userId);
                    Log.i(LOG_TAG,"join routeId---------------"+routeId);
                    StoreUtil.saveLongInStore(ctx, "joinuserid", userId);
                    StoreUtil.saveLongInStore(ctx, "joinrouteid", routeId);
                    StoreUtil.saveStringInStore(ctx, "joinstatus","Requested");

                    String buttonText=join.getText().toString();

                    joinGroupService(access,buttonText);

                }
            });


            return convertView;
        }

        /**
         * Same lookup as getItem; List.get throws IndexOutOfBoundsException for a position outside
         * the list.
         */
        public Route getRowData(int position) {
            return RouteList.get(position);
        }

    }

}
