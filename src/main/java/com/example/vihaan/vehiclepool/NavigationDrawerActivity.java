/*
 * Home screen of the pool app: it shows the user's latest ride, their group and controls that
 * depend on their role, behind a navigation drawer that launches the other screens. On creation it
 * either draws the ride from values cached through StoreUtil or, when the "UPDATED" key holds the
 * text "null", posts the user id to the server through HttpPostUpdateAsyncTask. That task's
 * onPostExecute parses the reply, rewrites the cached keys and refreshes the views. The status
 * button posts a new ride status through onPostUpdateAsyncTask; on success that task sets
 * "UPDATED" to "null" and calls getMyRideService, so the ride is fetched again. Each request opens
 * a ProgressDialog in startProgress that the matching onPostExecute closes with dismiss, and
 * onRestart relaunches the activity so that returning from another screen runs onCreate again
 * against the current store.
 */
package com.example.vihaan.vehiclepool;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.example.vihaan.vehiclepool.gps.GpsService;
import com.util.Constants;
import com.util.DateUtil;
import com.util.PermissionManager;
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
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own drawer item listener, registered in onCreate, so
 * onNavigationItemSelected receives the drawer taps.
 */
public class NavigationDrawerActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private static ImageButton NotificatioBtn;
    /**
     * Static, so it is shared across instances; it is set to 0 just before RideListActivity is
     * launched from the ride-list button.
     */
    public static int actCondition = 0;
    NavigationView navigationView;
    Context ctx;
    /**
     * Time in milliseconds of the last back press. It starts at 0, so the first press can only
     * show the exit toast.
     */
    long back_pressed = 0;
    static public String status = "select";
    Spinner spinner;
    int SpinnerItemPosition = 0;
    public String LOG_TAG="home";
    public static String[] items = { "Select", "Start", "Stop"};
    /**
     * Role read once in onCreate; the empty-ride message in HttpPostUpdateAsyncTask still uses
     * this value even after a reply stores a newer USERTYPE.
     */
    String usetTypeStart;
    public static String msource = "";
    public static String mdestination = "";
    public static long mvacancies = 0;
    public static String mtime = "5Nov/08:00PM";
    Button newRide;
    /**
     * Copy of the stored RIDE_ID taken in onCreate; the click handlers read RIDE_ID from the store
     * again rather than using this field.
     */
    long ride_id;
    LinearLayout rideDetails,emptyDetails;
    TextView tvsource,tvdestination,tvvacancies,tvrideTime,textviewstatus,viaAddress,messageType,rideHistory,rideHead;
    Button buttonStatus;
    ImageButton updateRide;
    ViewFlipper vf;
    public TextView changeGroup;
    TextView changeGrp;
    /**
     * Group id of the joined route; 0 selects the "Join Group" labels, both in onCreate and after
     * each fetch.
     */
    long Joined_Route_Id;
    /**
     * Dialog for the request in flight. startProgress replaces it and dismiss closes whichever
     * dialog it currently holds.
     */
    private ProgressDialog progressBar;
    ProgressBar pb;
    /**
     * Builds the screen in this order: header labels from the stored group, ride panel visibility
     * from IS_RIDES, ride details from either the cache or a server fetch, then the click
     * handlers, the drawer items, the GPS service and the drawer header. The views are looked up
     * first because both branches and the later async reply write to them through these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);
        ctx = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        changeGroup = (TextView) findViewById(R.id.tv_group);
        System.out.println("navaj checking");
        rideDetails=(LinearLayout) findViewById(R.id.ridedetails);
        emptyDetails=(LinearLayout) findViewById(R.id.emptydetatils);
        messageType = (TextView) findViewById(R.id.msgtype);
        // IS_RIDES decides whether the ride panel or the empty message is shown. It is the value
        // saved by the last fetch, not by the fetch that may start below.
        boolean isRide = StoreUtil.getBooleanInStore(ctx,"IS_RIDES");
        System.out.println("isRide:"+isRide);
        usetTypeStart = StoreUtil.getStringInStore(ctx, "USERTYPE");
        changeGrp = (TextView) findViewById(R.id.changeGrp);
        buttonStatus = (Button) findViewById(R.id.home_spinner);
        updateRide = (ImageButton) findViewById(R.id.imageButton4);
        rideHistory=(TextView)findViewById(R.id.tv_ride_History_navg);
        rideHead=(TextView)findViewById(R.id.txt_to_rideList);
        newRide=(Button)findViewById(R.id.btn_newRide_navg);
        Button rideList = (Button) findViewById(R.id.btn_ride_list_navg);
        tvsource = (TextView) findViewById(R.id.textView16);
        tvdestination = (TextView) findViewById(R.id.textView21_viaAdd);
        tvvacancies = (TextView) findViewById(R.id.textView26);
        tvrideTime = (TextView) findViewById(R.id.textView19);
        textviewstatus = (TextView) findViewById(R.id.textView23);
        viaAddress = (TextView) findViewById(R.id.textView17);
        TextView seekersQueue = (TextView) findViewById(R.id.tv_seekers_navg);

        // A stored group id of 0 means no group has been joined, so the header prompts the user to
        // join; otherwise the stored GroupName is shown.
        Joined_Route_Id = StoreUtil.getLongInStore(ctx, "Joined_Route_Id");
        System.out.println("route_id_joined:"+Joined_Route_Id);
        if (Joined_Route_Id == 0) {
            changeGroup.setText("   Join in Group to Start ride");
            changeGrp.setText("Join Group");
        } else {
            String groupName = StoreUtil.getStringInStore(ctx, "GroupName");
            System.out.println("groupnme in else condition:"+groupName);
            changeGroup.setText("Group: " + groupName);
            changeGrp.setText("Change Group");
        }

        if(!isRide)
        {
            System.out.println("executing !isRides");
            rideDetails.setVisibility(View.GONE);
            emptyDetails.setVisibility(View.VISIBLE);
            // Any role other than Rider, including a null USERTYPE, gets the join prompt, because
            // equalsIgnoreCase returns false for null.
            if("Rider".equalsIgnoreCase(usetTypeStart)) {
                messageType.setText("No Rides found. Please Post Ride...");
            }
            else
            {
                messageType.setText("No Rides found. Please Join Ride...");
            }
        }
        else
        {
            System.out.println("executing isRides");
            rideDetails.setVisibility(View.VISIBLE);
            emptyDetails.setVisibility(View.GONE);
        }

        long userid = StoreUtil.getLongInStore(ctx, "userId");
        String updated = StoreUtil.getStringInStore(ctx, "UPDATED");
        System.out.println("updated::"+updated);
        System.out.println("checking for second time group changed condition updated::" +updated);
        // The text "null" in UPDATED, written by onPostUpdateAsyncTask after a status change,
        // forces a fetch; otherwise the ride is drawn from the keys the last successful fetch
        // cached.
        if ("null".equalsIgnoreCase(updated))
        {
            System.out.println("in if condition is true");
            System.out.println("checking for second time group changed condition updated excuted if::");
            // The request runs asynchronously, so the ride panel keeps its layout text until
            // HttpPostUpdateAsyncTask fills it in.
            getMyRideService(userid);

            // This is read before the reply arrives, so it holds the RIDE_ID stored by an earlier
            // fetch.
            ride_id=StoreUtil.getLongInStore(ctx,"RIDE_ID");
        }
        else {

            // Riders see the post and status controls; every other role gets the requester labels,
            // a hidden status button and an emptied status text.
            if (usetTypeStart!= null&& "Rider".equalsIgnoreCase(usetTypeStart)) {
                rideHistory.setText("My Posted Rides");
                rideHead.setText("My Ride");
                buttonStatus.setVisibility(View.VISIBLE);
                updateRide.setVisibility(View.VISIBLE);
                newRide.setVisibility(View.VISIBLE);
            } else {
                rideHistory.setText("My Requsted Rides");
                rideHead.setText("My Requested Ride");
                buttonStatus.setVisibility(View.INVISIBLE);
                updateRide.setVisibility(View.VISIBLE);
                rideHistory.setText("My Requsted Rides");
                textviewstatus.setText("");
                newRide.setVisibility(View.INVISIBLE);

            }

            System.out.println("in if condition is not true");
            System.out.println("checking for second time group changed condition updated excuted else::");
            ride_id=StoreUtil.getLongInStore(ctx,"RIDE_ID");
            String startPlace= StoreUtil.getStringInStore(ctx,"START_PLACE");
            String endPlace=StoreUtil.getStringInStore(ctx,"END_PLACE");

            String viaPlace=StoreUtil.getStringInStore(ctx,"VIA_PLACE");
            String group=StoreUtil.getStringInStore(ctx,"GroupName");
            long seatsride=StoreUtil.getLongInStore(ctx,"RIDE_SEATS");
            long time=StoreUtil.getLongInStore(ctx,"RIDE_TIME");
            String ridestatus=StoreUtil.getStringInStore(ctx,"RIDE_STATUS");
            System.out.println("startPlace::"+startPlace);
            System.out.println("endPlace::"+endPlace);
            System.out.println("viaPlace::"+viaPlace);
            System.out.println("group::"+group);
            System.out.println("seatsride::"+seatsride);
            System.out.println("time::"+time);
            System.out.println("ridestatus::"+ridestatus);
            tvsource.setText(startPlace);
            tvdestination.setText(endPlace);
            // DateUtil formats the stored start time; prefixing the empty string turns its result
            // into text.
            tvrideTime.setText(""+DateUtil.getDateFormattedForTrips(time));
            tvvacancies.setText(""+seatsride);


            // Maps the stored server status to a label and color: "New" becomes "Not Started",
            // "Start" becomes "Started", "Stop" becomes "Stoped", and "Restart" also shows
            // "Started". The text "null" clears the label, and any other value leaves the label as
            // it was.
            if("null".equalsIgnoreCase(ridestatus))
              {
                  textviewstatus.setText("");
              }
            else if("New".equalsIgnoreCase(ridestatus)) {
                int grayColorValue=Color.DKGRAY;
                textviewstatus.setTextColor(grayColorValue);
                textviewstatus.setText("Not Started");
            }
            else if("Start".equalsIgnoreCase(ridestatus)) {
                int greenColorValue=Color.parseColor("#12990d");
                textviewstatus.setTextColor(greenColorValue);
                textviewstatus.setText(ridestatus+"ed");
            }
            else if("Stop".equalsIgnoreCase(ridestatus)) {
                int redColorValue=Color.RED;
                textviewstatus.setTextColor(redColorValue);
                textviewstatus.setText(ridestatus+"ed");
            }
            else if("Restart".equalsIgnoreCase(ridestatus)) {
                int greenColorValue=Color.parseColor("#12990d");
                textviewstatus.setTextColor(greenColorValue);
                textviewstatus.setTextColor(greenColorValue);
                textviewstatus.setText("Started");
            }
            viaAddress.setText(viaPlace);
            // A via value stored as the text "null" is shown as blank; the check reads the text
            // back from the view after setting it.
            if("null".equalsIgnoreCase(viaAddress.getText().toString()))
            {
                viaAddress.setText("");
            }
            else {
                viaAddress.setText(viaPlace);
            }

            if (Joined_Route_Id == 0) {
                changeGroup.setText("   Join in Group to Start ride");
                changeGrp.setText("Join Group");
            } else {
                changeGroup.setText("Group: " + group);
                changeGrp.setText("Change Group");
            }
            // The label chosen above decides the next action on the status button: "Not Started"
            // offers Start, "Started" offers Stop and "Stoped" offers Restart. For example, a
            // stored status of "Stop" gives the label "Stoped" and the button text "Restart".
            String statusOfText = textviewstatus.getText().toString();
            if ("Not Started".equalsIgnoreCase(statusOfText)) {
                buttonStatus.setText("Start");
            } else if ("Started".equalsIgnoreCase(statusOfText)) {
                buttonStatus.setText("Stop");
            } else if ("Stoped".equalsIgnoreCase(statusOfText)) {
                buttonStatus.setText("Restart");
            } else if ("Restart".equalsIgnoreCase(statusOfText)) {
                buttonStatus.setText("Stop");
            }

        }

        // This only warns; the rest of onCreate, including any fetch started above, still runs
        // without a connection.
        if (!isConnectedToInternet()) {
            Toast.makeText(getApplicationContext(),"no connection",Toast.LENGTH_SHORT).show();
        }

        // Auto-flipping banner; tapping it opens the store listing
        vf = (ViewFlipper) findViewById(R.id.viewflipper);
        // Slides views in from the left every 3000 ms. A tap opens the store listing through the
        // market scheme and falls back to the web page when no app handles that scheme.
        Animation in = AnimationUtils.loadAnimation(ctx, android.R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation(ctx, android.R.anim.slide_out_right);
        vf.setInAnimation(in);
        vf.setOutAnimation(out);
        vf.setAutoStart(true);
        vf.setFlipInterval(3000);
        vf.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.example.poolapp&hl=en")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.example.poolapp&hl=en")));
                }

            }
        });

        System.out.println("ride details 10:28::"+StoreUtil.getLongInStore(ctx,"RIDE_ID"));
        rideList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String userStatus = StoreUtil.getStringInStore(ctx, "UserStatus");
                Log.i(LOG_TAG, "on rideList called---" + userStatus);

                // Only a UserStatus of exactly "accepted" (case-sensitive) opens the ride list;
                // any other value, including null, shows the not-active toast.
                if (userStatus != null && "accepted".equals(userStatus)) {
                    actCondition = 0;
                    Intent launchactivity = new Intent(NavigationDrawerActivity.this, RideListActivity.class);
                    startActivity(launchactivity);
                } else
                    Toast.makeText(getApplicationContext(), getString(R.string.user_not_active), Toast.LENGTH_SHORT).show();
            }
        });
        // Runs after both branches of the UPDATED check. On the fetch branch the status view still
        // holds its layout text, so the button keeps its own text unless that text matches one of
        // the labels.
        String statusOfText = textviewstatus.getText().toString();
        if ("Not Started".equalsIgnoreCase(statusOfText))
        {
            buttonStatus.setText("Start");
        }
        else if("Started".equalsIgnoreCase(statusOfText))
        {
            buttonStatus.setText("Stop");
        }
        else if("Stoped".equalsIgnoreCase(statusOfText))
        {
            buttonStatus.setText("Restart");
        }

        buttonStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // IS_RIDES is read at click time because the fetch reply may have changed it after
                // onCreate.
                boolean isRide = StoreUtil.getBooleanInStore(ctx,"IS_RIDES");
                if(!isRide)
                {
                    Toast.makeText(getApplicationContext(),"No Rides",Toast.LENGTH_LONG).show();
                }else
                {
                    // The button's current text is sent as the new status, so the statuses cycle
                    // through Start, Stop, Restart, Stop. For example, a button reading "Restart"
                    // posts status "Restart", and the refetched status then shows "Started" and
                    // sets the button back to "Stop".
                    String status = buttonStatus.getText().toString();
                    long ride_id = StoreUtil.getLongInStore(ctx,"RIDE_ID");
                    getRideStatusService(ride_id, status);
                }
            }
        });

        updateRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The refresh button fetches the latest ride again for the stored user id and
                // redraws the panel when the reply arrives.
                long id=StoreUtil.getLongInStore(ctx, "userId");
                getMyRideService(id);
            }
        });

        System.out.println("starting usertype::navaj::"+usetTypeStart);
        // Applies the role layout from the USERTYPE read at start. On the fetch path the reply
        // applies it again later with the role the server returned.
        if (usetTypeStart != null && "Rider".equalsIgnoreCase(usetTypeStart)) {

            rideHistory.setText("My Posted Rides");
            rideHead.setText("My Ride");
            buttonStatus.setVisibility(View.VISIBLE);
            updateRide.setVisibility(View.VISIBLE);
            newRide.setVisibility(View.VISIBLE);
        } else {
            rideHistory.setText("My Requsted Rides");
            rideHead.setText("My Requested Ride");
            buttonStatus.setVisibility(View.INVISIBLE);
            updateRide.setVisibility(View.VISIBLE);
            rideHistory.setText("My Requsted Rides");
            // The status text is cleared after the button label was chosen above, so a non-Rider
            // keeps that label on a hidden button.
            textviewstatus.setText("");
            newRide.setVisibility(View.INVISIBLE);

        }

        rideHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String userStatus = StoreUtil.getStringInStore(ctx, "UserStatus");
                Log.i(LOG_TAG, "on rideHistory called---" + userStatus);

                if (userStatus != null && "accepted".equals(userStatus)) {
                    String usetType = StoreUtil.getStringInStore(ctx, "USERTYPE");

                    Log.i(LOG_TAG, "on rideHistory usetType---" + usetType);

                    // Riders open their posted rides and Seekers open their requests; a null or
                    // any other role gets a "No Rides" toast.
                    if (usetType != null && "Rider".equalsIgnoreCase(usetType)) {
                        Intent launchactivity = new Intent(NavigationDrawerActivity.this, MyPostedRidesActivity.class);
                        startActivity(launchactivity);
                    } else if (usetType != null && "Seeker".equalsIgnoreCase(usetType)) {
                        Intent launchactivity = new Intent(NavigationDrawerActivity.this, MyRideRequestActivity.class);
                        startActivity(launchactivity);
                    } else
                        Toast.makeText(getApplicationContext(), "No Rides", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getApplicationContext(), getString(R.string.user_not_active), Toast.LENGTH_SHORT).show();

            }
        });

        newRide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userStatus = StoreUtil.getStringInStore(ctx, "UserStatus");
                Log.i(LOG_TAG, "on newRide called---" + userStatus);
                // Only an accepted user may post a new ride; anyone else is told to contact the
                // admin.
                if (userStatus != null && "accepted".equals(userStatus)) {
                    Intent launchactivity = new Intent(NavigationDrawerActivity.this, PostRideActivity.class);
                    launchactivity.putExtra("EDITRIDE", "N");
                    startActivity(launchactivity);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.contact_admin, Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Opens the chat list with no role or status check.
        ImageButton NotificatioBtn = (ImageButton) findViewById(R.id.notifybtn);
        NotificatioBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent launchactivity = new Intent(NavigationDrawerActivity.this, ChatListActivity.class);
                startActivity(launchactivity);
            }
        });


        seekersQueue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The seekers list needs both a stored ride and an accepted user. The ride id it
                // sends is the RIDE_ID stored by the last fetch, and FROM_SEEKERS carries "home"
                // to mark where the list was opened from.
                boolean isRide = StoreUtil.getBooleanInStore(ctx,"IS_RIDES");

                if(!isRide)
                {
                    Toast.makeText(getApplicationContext(),"No Rides...",Toast.LENGTH_LONG).show();
                }
                else {
                    String userStatus = StoreUtil.getStringInStore(ctx, "UserStatus");
                    long rideId = StoreUtil.getLongInStore(ctx, "RIDE_ID");
                    System.out.println("rideid in seekers button::" + rideId);
                    Log.i(LOG_TAG, "on seekersQueue called---" + userStatus);
                    if (userStatus != null && "accepted".equals(userStatus)) {
                        Intent launchactivity = new Intent(NavigationDrawerActivity.this, SeekersListActivity.class);
                        launchactivity.putExtra("rideId", rideId);
                        launchactivity.putExtra("FROM_SEEKERS", "home");
                        startActivity(launchactivity);
                    } else
                        Toast.makeText(getApplicationContext(), getString(R.string.user_not_active), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // hideItem looks up the navigation view itself, because the navigationView field is
        // assigned only further below.
        hideItem();
        // startService runs unconditionally after the check call; the result of the check is not
        // consulted here.
        PermissionManager.check(this, android.Manifest.permission.ACCESS_FINE_LOCATION, PermissionManager.MY_PERMISSION_LOCATION);
        startService(new Intent(this, GpsService.class));

        changeGrp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the route list to join or change a group. Unlike the ride buttons it has
                // no UserStatus check, and the status read here is only logged.
                String userStatus = StoreUtil.getStringInStore(ctx, "UserStatus");
                Log.i(LOG_TAG, "on changeGrp called---" + userStatus);
                Intent launchactivity = new Intent(NavigationDrawerActivity.this, RouteListActivity.class);
                startActivity(launchactivity);
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer, and syncState aligns the icon
        // with the drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);

        // Header view 0 holds the user name and user id taken from the store.
        View hView =navigationView.getHeaderView(0);
        TextView nav_userId = (TextView)hView.findViewById(R.id.userid);
        TextView nav_user = (TextView)hView.findViewById(R.id.textView16);
        String name = StoreUtil.getStringInStore(ctx,"UserName");
        long userId = StoreUtil.getLongInStore(ctx, "userId");

        nav_user.setText(name);
        nav_userId.setText(""+userId);
        int size = navigationView.getMenu().size();
        // Making every item non-checkable keeps the drawer from highlighting the last item tapped.
        for (int i = 0; i < size; i++) {
            navigationView.getMenu().getItem(i).setCheckable(false);
        }

        navigationView.setNavigationItemSelectedListener(this);

        navigationView.getMenu().getItem(0).setChecked(false);


    }


    /**
     * Sets drawer item visibility from the stored USERTYPE and ADMINTYPE. The admin check runs
     * last and sets the new-user list in both of its branches, so that item ends up visible only
     * when ADMINTYPE equals "Admin" ignoring case; the user list is visible in every branch. The
     * request-ride item is shown for Rider or Seeker and otherwise keeps whatever visibility it
     * already had. Runs in onCreate and again after each fetch.
     */
    private void hideItem()
    {
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView.getMenu();

        String usetType = StoreUtil.getStringInStore(ctx,"USERTYPE");
        String adminType = StoreUtil.getStringInStore(ctx,"ADMINTYPE");
        System.out.println("admintype::"+adminType);
        Log.i(LOG_TAG,"admintype-----------"+adminType);

        if("Seeker".equalsIgnoreCase(usetType) || "Rider".equalsIgnoreCase(usetType)) {

            nav_Menu.findItem(R.id.nav_new_user_list).setVisible(false);
            nav_Menu.findItem(R.id.nav_user_list).setVisible(true);
        }else{
            nav_Menu.findItem(R.id.nav_new_user_list).setVisible(true);
            nav_Menu.findItem(R.id.nav_user_list).setVisible(true);
        }
        if(adminType!=null && "Admin".equalsIgnoreCase(adminType))
        {
            nav_Menu.findItem(R.id.nav_new_user_list).setVisible(true);
            nav_Menu.findItem(R.id.nav_user_list).setVisible(true);
        }else {
            nav_Menu.findItem(R.id.nav_new_user_list).setVisible(false);
            nav_Menu.findItem(R.id.nav_user_list).setVisible(true);
        }

        if(usetType!=null && "Rider".equalsIgnoreCase(usetType))
        {
            nav_Menu.findItem(R.id.nav_reqride).setVisible(true);
        }else if(usetType!=null && "Seeker".equalsIgnoreCase(usetType))
        {
            nav_Menu.findItem(R.id.nav_reqride).setVisible(true);
        }

    }



    /**
     * Shows the progress dialog, then posts {"userid": id} to the latest-ride endpoint on a
     * background task; HttpPostUpdateAsyncTask closes the dialog and applies the reply. Returns at
     * once, before any reply arrives.
     */
    public void getMyRideService(long userid)
    {
        startProgress(ctx);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userid);
            String message = jsonObject.toString();
            new HttpPostUpdateAsyncTask().execute(new String[]{Constants.serverHost + Constants.USER_LATEST_RIDE, message});
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }

    /**
     * Runs on the background thread. Posts the JSON text with 45-second connect and read limits
     * and returns the response body as a string, or null on any exception. A status that makes
     * getInputStream throw, such as a 4xx or 5xx reply, therefore also yields null, and the
     * finally block disconnects in every case.
     */
    public String PostAddUpdateWebService(String serviceUrl, String message)
    {
        ServiceUtil.disableConnectionReuseIfNecessary();
        HttpURLConnection urlConnection = null;
        try {
            JSONObject jsonObject = new JSONObject();
            Log.i(LOG_TAG, message + " message ");
            Log.i(LOG_TAG, serviceUrl + " serviceUrl");
            URL urlToRequest = new URL(serviceUrl);
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection.setConnectTimeout(45000);
            urlConnection.setReadTimeout(45000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            // Fixed-length mode streams the body without buffering it. The length comes from the
            // same getBytes() call pattern used to write the body, so the declared and written
            // byte counts match.
            urlConnection.setFixedLengthStreamingMode(message.getBytes().length);
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
            os.write(message.getBytes());
            os.flush();
            // Reading the status code completes the request; the code is only logged before the
            // body is read.
            int statusCode = urlConnection.getResponseCode();
            Log.i(LOG_TAG, statusCode + " Status code ");
            InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());

            String result = ServiceUtil.convertInputStreamToString(inputStream);
            Log.i(LOG_TAG, result + " result");
            return result;
        } catch (MalformedURLException e) {
            return null;
        } catch (SocketTimeoutException ste) {
            return null;
        } catch (IOException io) {
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }


    /**
     * Inflates the action-bar menu; returning true lets it be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.navigation_drawer, menu);
        return true;
    }

    /**
     * The settings item is consumed without doing anything; other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * Starts the screen for the tapped drawer item, passing "Y" flags to the profile and picture
     * edit screens, then closes the drawer. Share and feedback open system choosers, and a failure
     * while sharing is silently ignored. An id that matches nothing only closes the drawer, and
     * returning true marks the tap as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();


        if (id == R.id.nav_updateprof) {
            Intent launchactivity = new Intent(NavigationDrawerActivity.this, UpdateProfileActivity.class);
            launchactivity.putExtra("EDITPROFILE", "Y");
            startActivity(launchactivity);

        } else if (id == R.id.nav_register) {
            Intent launchactivity = new Intent(NavigationDrawerActivity.this, RegisterActivity.class);
            startActivity(launchactivity);

        } else if (id == R.id.nav_updatePic) {
            Intent launchactivity = new Intent(NavigationDrawerActivity.this, UpdateScansActivity.class);
            launchactivity.putExtra("EDITPIC", "Y");
            startActivity(launchactivity);

        } else if (id == R.id.nav_group_route) {

            Intent launchactivity = new Intent(NavigationDrawerActivity.this, RouteListActivity.class);
            startActivity(launchactivity);

        } else if (id == R.id.nav_reqride) {
            Intent launchactivity = new Intent(NavigationDrawerActivity.this, MyRideRequestActivity.class);
            startActivity(launchactivity);
        } else if (id == R.id.nav_share) {
            try {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                String sAux = "\nHey! I'm loving going smart with 'carpool' instant and safe carpoolong with verified users \n";
                sAux += "https://play.google.com/store/apps/details?id=com.example.poolshare&hl=en\n\n";
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(i, "share via"));
            } catch (Exception e) {
            }
        } else if (id == R.id.nav_send) {
            // Feedback opens a chooser for a send intent with a fixed recipient and subject and an
            // empty body.
            Intent Email = new Intent(Intent.ACTION_SEND);
            Email.setType("text/email");
            Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@carpool.example"});
            Email.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
            Email.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(Email, "Send Feedback:"));

        } else if (id == R.id.nav_new_user_list) {
            Intent launchactivity = new Intent(NavigationDrawerActivity.this, NewuserlistActivity.class);
            startActivity(launchactivity);
        } else if (id == R.id.nav_user_list) {
            Intent launchact = new Intent(NavigationDrawerActivity.this, userlistActivity.class);
            startActivity(launchact);
        }
        else if (id == R.id.nav_grpchat) {
            Intent launchactivity = new Intent(NavigationDrawerActivity.this, GroupChatListActivity.class);
            startActivity(launchactivity);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Formats a millisecond time in the device's default time zone as month, day and a 12-hour
     * time. Minutes are not zero-padded and hours below 10 get a leading zero, so 14:05 on 5 March
     * gives "Mar 5@02:5PM", and 00:30 gives an hour of "00" with AM.
     */
    public String gettime(long timeinlong) {

        Date curdate;

        curdate = new Date(timeinlong);
        Calendar cal = Calendar.getInstance();
        cal.setTime(curdate);

        int year = cal.get(Calendar.YEAR);

        // Calendar counts months from 0, so 1 is added to match the switch cases 1 through 12.
        int month = cal.get(Calendar.MONTH) + 1;
        String monthtxt="";
        int day = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        switch (month) {
            case 1:
                monthtxt="Jan";
                break;
            case 2:
                monthtxt="Feb";
                break;
            case 3:
                monthtxt="Mar";
                break;
            case 4:
                monthtxt="Apr";
                break;
            case 5:
                monthtxt="May";
                break;
            case 6:
                monthtxt="Jun";
                break;
            case 7:
                monthtxt="Jul";
                break;
            case 8:
                monthtxt="Aug";
                break;
            case 9:
                monthtxt="Sep";
                break;
            case 10:
                monthtxt="Oct";
                break;
            case 11:
                monthtxt="Nov";
                break;
            case 12:
                monthtxt="Dec";
                break;
        }

        String timetxt;
        // Noon stays 12 with PM; hours 13 to 23 drop by 12 with PM, so 22 becomes 10; hours 0 to
        // 11 stay as they are with AM. The division by 10 detects two-digit hours, and smaller
        // hours get a "0" prefix.
        if (hour == 12) {
            if (hour / 10 == 1) {
                timetxt = hour + ":" + minute + "PM";
            } else {
                timetxt = "0" + hour + ":" + minute + "PM";
            }
        } else if (hour > 12) {
            hour = hour - 12;
            if (hour / 10 == 1) {
                timetxt = hour + ":" + minute + "PM";
            } else {
                timetxt = "0" + hour + ":" + minute + "PM";
            }

        } else {
            if (hour / 10 == 1) {
                timetxt = hour + ":" + minute + "AM";
            } else {
                timetxt = "0" + hour + ":" + minute + "AM";
            }

        }
        String fineTime = monthtxt + " " + day + "@"+ timetxt;
        return fineTime;
    }


    /**
     * Shows the progress dialog and posts {"id": rideId, "status": newStatus} to the ride-status
     * endpoint in the background; onPostUpdateAsyncTask handles the reply. If building the JSON
     * fails, the error is printed and whatever fields were added are still sent.
     */
    public void getRideStatusService(long id,String spinnerstatus)
    {
        JSONObject obj=new JSONObject();
        startProgress(ctx);
        try{
            obj.put("id",id);
            obj.put("status",spinnerstatus);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        String message=obj.toString();
        new onPostUpdateAsyncTask().execute(new String[]{Constants.serverHost+Constants.RIDEUPDATESTATUS, message});
    }

    /**
     * Like PostAddUpdateWebService, this returns null when an IOException occurs, so the caller
     * shows "something went wrong" instead of refreshing.
     */
    public String OnPostWebService(String service,String message)
    {
        // Unlike PostAddUpdateWebService, this catches only URL and I/O errors, so other
        // exceptions propagate out of the method, and it sets no fixed length on the body.
        String result=null;
        HttpURLConnection urlConnection=null;
        Log.i(LOG_TAG, "srviceurl:::" + service);
        Log.i(LOG_TAG,"message:::"+message);
        try{
            URL url=new URL(service);

            urlConnection=(HttpURLConnection)url.openConnection();
            urlConnection.setConnectTimeout(45000);
            urlConnection.setReadTimeout(45000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type","application/json;charset=utf-8");
            OutputStream os=new BufferedOutputStream(urlConnection.getOutputStream());
            os.write(message.getBytes());
            os.flush();
            // getResponseCode sends the request. The code is not checked; an error status reaches
            // the IOException handler when getInputStream throws.
            int responseStatusCode = urlConnection.getResponseCode();
            InputStream is =new BufferedInputStream(urlConnection.getInputStream());
            result=ServiceUtil.convertInputStreamToString(is);
        }catch(MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }



    /**
     * Returns true as soon as any network reports CONNECTED. A missing connectivity service, a
     * null list or no connected network gives false.
     */
    public boolean isConnectedToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }



    /**
     * Exits only on a second press within 2000 ms of the previous one. A press at time t shows the
     * toast and records t, a press at t+1500 exits, and a press at t+2500 shows the toast again.
     * The time is recorded after every press.
     */
    @Override
    public void onBackPressed() {
        if (back_pressed + 2000 > System.currentTimeMillis()) super.onBackPressed();
        else Toast.makeText(getBaseContext(), "Press once again to exit!", Toast.LENGTH_SHORT).show();
        back_pressed = System.currentTimeMillis();
    }



    /**
     * Returning to this activity from another screen finishes it and starts it again with its
     * original intent, so onCreate reads the store afresh.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        finish();
        startActivity(getIntent());
    }


    /**
     * Creates and shows a new cancelable spinner dialog and stores it in progressBar, replacing
     * any earlier one.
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

    //Dismiss method
    public void dismiss() {
        // Closes the dialog most recently created by startProgress; progressBar is null until
        // startProgress has run once.
        progressBar.setProgress(100);
        progressBar.dismiss();
    }
    /**
     * Background task for status updates: doInBackground posts through OnPostWebService, and
     * onPostExecute receives the body or null on the UI thread.
     */
    class onPostUpdateAsyncTask extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... strings) {

            String result=OnPostWebService(strings[0],strings[1]);
            return result;
        }

    /**
     * Closes the dialog first, because getMyRideService opens a new one. Any non-null body counts
     * as success without being parsed: UPDATED is set to "null" so that a relaunch also refetches,
     * and the latest ride is fetched again now. A null body shows an error toast.
     */
    @Override
    protected void onPostExecute(String s) {
        dismiss();
        Log.i(LOG_TAG,"result::::::"+s);

        if (s != null) {
           long userId=StoreUtil.getLongInStore(ctx,"userId");
            StoreUtil.saveStringInStore(ctx,"UPDATED","null");
            getMyRideService(userId);
        } else
            Toast.makeText(ctx, "something went wrong", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Background task for the latest-ride fetch; urls[0] is the endpoint and urls[1] is the JSON
     * body.
     */
    public class HttpPostUpdateAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            return PostAddUpdateWebService(urls[0], urls[1]);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            // Applies the reply in this order: IS_RIDES from the rides array, then admin type,
            // group id, group name and UserStatus, all before errorCode is checked. A missing key
            // or a body that is not JSON throws into the final catch, which skips the remaining
            // steps and leaves the earlier writes in the store.
            dismiss();
            Log.i(LOG_TAG, "onPostExecute");
            try {
                System.out.println("navigation result:;"+result);
                if (result != null) {
                    JSONObject object = new JSONObject(result);
                    JSONArray ridearrays = object.getJSONArray("rides");
                    if (ridearrays.length() == 0) {
                        boolean isRides=false;
                        StoreUtil.saveBooleanInStore(ctx,"IS_RIDES",isRides);
                        System.out.println("spalsh navaj true ridearrays size:"+ridearrays.length());
                    } else {
                        boolean isRides=true;
                        StoreUtil.saveBooleanInStore(ctx,"IS_RIDES",isRides);
                        System.out.println("spalsh navaj false ridearrays size:"+ridearrays.length());
                    }
                    String groupName = object.getString("GroupName");
                    String userType = object.getString("USERTYPE");
                    String admintype=object.getString("ADMINTYPE");
                    StoreUtil.saveStringInStore(ctx,"ADMINTYPE",admintype);
                    // A GROUPID of 0 in the reply is stored as it is and brings back the "Join
                    // Group" labels below.
                    long groupId = object.getLong("GROUPID");
                    StoreUtil.saveLongInStore(ctx,"Joined_Route_Id",groupId );
                    long id = StoreUtil.getLongInStore(ctx, "Joined_Route_Id");
                    System.out.println("navigation drawer navaj route_id:"+id);
                    StoreUtil.saveStringInStore(ctx, "GroupName", groupName);
                    StoreUtil.saveStringInStore(ctx, "UserStatus", object.getString("UserStatus"));
                    Joined_Route_Id = StoreUtil.getLongInStore(ctx, "Joined_Route_Id");
                    System.out.println("route_id_joined:"+Joined_Route_Id);
                    if (Joined_Route_Id == 0) {
                        changeGroup.setText("   Join in Group to Start ride");
                        changeGrp.setText("Join Group");
                    } else {
                        String groupNames = StoreUtil.getStringInStore(ctx, "GroupName");
                        System.out.println("groupnme in else condition:"+groupNames);
                        changeGroup.setText("Group: " + groupName);
                        changeGrp.setText("Change Group");
                    }

                    // Only errorCode 0 updates the ride panel and sets UPDATED to "notnull"; any
                    // other code leaves the cached ride and UPDATED unchanged but still saves
                    // USERTYPE and GROUPID below.
                    long errorCode = object.getLong("errorCode");

                    if (errorCode == 0) {
                        JSONArray ridearray = object.getJSONArray("rides");
                        if (ridearray.length() == 0) {
                            boolean isRides=false;
                            StoreUtil.saveBooleanInStore(ctx,"IS_RIDES",isRides);
                            System.out.println("spalsh navaj true ridearrays size:"+ridearray.length());
                        } else {
                            boolean isRides=true;
                            StoreUtil.saveBooleanInStore(ctx,"IS_RIDES",isRides);
                            System.out.println("spalsh navaj false ridearrays size:"+ridearray.length());
                        }
                        boolean isRide = StoreUtil.getBooleanInStore(ctx,"IS_RIDES");
                        System.out.println("isRide in service method:"+isRide);

                        if(!isRide)
                        {
                            System.out.println("executing !isRides");
                            rideDetails.setVisibility(View.GONE);
                            emptyDetails.setVisibility(View.VISIBLE);
                            // This message uses the role read in onCreate, not the userType just
                            // returned.
                            if("Rider".equalsIgnoreCase(usetTypeStart)) {
                                messageType.setText("No Rides found. Please Post Ride...");
                            }
                            else
                            {
                                messageType.setText("No Rides found. Please Join Ride...");
                            }
                        }
                        else
                        {
                            System.out.println("executing isRides");
                            rideDetails.setVisibility(View.VISIBLE);
                            emptyDetails.setVisibility(View.GONE);
                        }

                        // Each ride overwrites the same store keys and views, so with several
                        // rides the last element of the array is the one displayed and kept as
                        // RIDE_ID. For example, rides with ids 7 and then 9 leave RIDE_ID at 9.
                        if(ridearray.length()!=0) {
                            for (int i = 0; i < ridearray.length(); i++) {
                                JSONObject rideObj = ridearray.getJSONObject(i);
                                long rideId = rideObj.getLong("id");

                                String start = rideObj.getString("start");
                                String stop = rideObj.getString("stop");
                                String via = rideObj.getString("via");
                                long seats = rideObj.getLong("seats");
                                long time = rideObj.getLong("startTime");
                                String statusride = rideObj.getString("status");
                                long rideuserId=rideObj.getLong("userId");
                                StoreUtil.saveLongInStore(ctx,"RIDE_USER_ID_FROM_HOME",rideuserId);
                                StoreUtil.saveStringInStore(ctx, "START_PLACE", start);
                                StoreUtil.saveStringInStore(ctx, "END_PLACE", stop);
                                StoreUtil.saveStringInStore(ctx, "VIA_PLACE", via);
                                StoreUtil.saveStringInStore(ctx,"RIDE_STATUS",statusride);
                                StoreUtil.saveLongInStore(ctx, "RIDE_SEATS",seats);
                                StoreUtil.saveLongInStore(ctx,"RIDE_TIME",time);
                                StoreUtil.saveLongInStore(ctx, "RIDE_ID",rideId);
                                tvsource.setText(start);
                                tvdestination.setText(stop);

                                tvrideTime.setText(""+ DateUtil.getDateFormattedForTrips(time));
                                tvvacancies.setText(seats + "");

                                // Same status mapping as in onCreate, except that no case handles
                                // "null"; an unmatched status keeps the previous label and color.
                                if("New".equalsIgnoreCase(statusride)) {
                                    int grayColorValue=Color.DKGRAY;
                                    textviewstatus.setTextColor(grayColorValue);
                                    textviewstatus.setText("Not Started");
                                }
                                else if("Start".equalsIgnoreCase(statusride)) {
                                    int greenColorValue=Color.parseColor("#12990d");
                                    textviewstatus.setTextColor(greenColorValue);
                                    textviewstatus.setText(statusride+"ed");
                                }
                                else if("Stop".equalsIgnoreCase(statusride)) {
                                    int redColorValue=Color.RED;
                                    textviewstatus.setTextColor(redColorValue);
                                    textviewstatus.setText(statusride+"ed");
                                }
                                else if("Restart".equalsIgnoreCase(statusride)) {
                                    int greenColorValue=Color.parseColor("#12990d");
                                    textviewstatus.setTextColor(greenColorValue);
                                    textviewstatus.setTextColor(greenColorValue);
                                    textviewstatus.setText("Started");
                                }
                                else if("Restart".equalsIgnoreCase(statusride)) {
                                    int greenColorValue=Color.parseColor("#12990d");
                                    textviewstatus.setTextColor(greenColorValue);
                                    textviewstatus.setTextColor(greenColorValue);
                                    textviewstatus.setText("Started");
                                }

                                viaAddress.setText(via);
                                if("null".equalsIgnoreCase(viaAddress.getText().toString()))
                                {
                                    viaAddress.setText("");
                                }
                                else {
                                    viaAddress.setText(via);
                                }
                                String statusOfText = textviewstatus.getText().toString();
                                if ("Not Started".equalsIgnoreCase(statusOfText)) {
                                    buttonStatus.setText("Start");
                                } else if ("Started".equalsIgnoreCase(statusOfText)) {
                                    buttonStatus.setText("Stop");
                                } else if ("Stoped".equalsIgnoreCase(statusOfText)) {
                                    buttonStatus.setText("Restart");
                                } else if ("Restart".equalsIgnoreCase(statusOfText)) {
                                    buttonStatus.setText("Stop");
                                }

                                System.out.println("rideId:::"+rideId);
                                StoreUtil.saveLongInStore(ctx, "RIDE_ID", rideId);
                            }
                        }
                        // Marking UPDATED as "notnull" lets the next onCreate draw from the cache
                        // instead of fetching.
                        StoreUtil.saveStringInStore(ctx,"UPDATED","notnull");
                    }
                    // USERTYPE and GROUPID are saved even when errorCode is non-zero, and before
                    // hideItem reads USERTYPE again.
                    StoreUtil.saveStringInStore(ctx, "USERTYPE", userType);
                    StoreUtil.saveLongInStore(ctx, "GROUPID", groupId);

                    if (Joined_Route_Id == 0) {
                        changeGroup.setText("   Join in Group to Start ride");
                        changeGrp.setText("Join Group");
                    } else {
                        changeGroup.setText("Group: " + groupName);
                        changeGrp.setText("Change Group");
                    }

                    System.out.println("starting usertype::navaj::"+userType);
                    // The role layout follows the returned userType; a non-Rider again has its
                    // status text cleared after the loop set the button label.
                    if ("Rider".equalsIgnoreCase(userType)) {
                        rideHistory.setText("My Posted Rides");
                        rideHead.setText("My Ride");
                        buttonStatus.setVisibility(View.VISIBLE);
                        updateRide.setVisibility(View.VISIBLE);
                        newRide.setVisibility(View.VISIBLE);
                    } else {
                        rideHistory.setText("My Requsted Rides");
                        rideHead.setText("My Requested Ride");
                        buttonStatus.setVisibility(View.INVISIBLE);
                        updateRide.setVisibility(View.VISIBLE);
                        rideHistory.setText("My Requsted Rides");
                        textviewstatus.setText("");
                        newRide.setVisibility(View.INVISIBLE);
                    }

                    // Recomputes drawer visibility from the ADMINTYPE and USERTYPE saved from this
                    // reply.
                    hideItem();

                }
                else {
                    // A null body means PostAddUpdateWebService hit an exception, such as a
                    // timeout or an error status; nothing in the store changes.
                    Log.i(LOG_TAG,"Unable to connect to the server at the Momeent");
                    Toast.makeText(getBaseContext(), "Unable to connect to the server at the Momeent", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
