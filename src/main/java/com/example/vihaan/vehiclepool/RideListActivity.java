/*
 * Shows rides fetched from a JSON web service in one of two modes, chosen by
 * NavigationDrawerActivity.actCondition: a ride history when the value is 1, and a filterable ride
 * list for any other value. In list mode, a date picker, two time pickers and two hour-step
 * buttons fill fromDate, toDate, fromT and toT. The filter button and the status spinner send
 * these through getRideListFilterService. Every fetch runs through HttpPostGetUsersAsyncTask,
 * which posts with PostAddUpdateWebService off the UI thread and then swaps the parsed rides into
 * CustomAdapter, while row buttons post ride requests through HttpPostAddUpdateAsyncTask. Each
 * request calls startProgress before its task starts, and the task's onPostExecute calls dismiss,
 * so the two share the progressBar field.
 */
package com.example.vihaan.vehiclepool;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.database.UserOperations;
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own SearchView query listener, and its query methods filter through lview's text
 * filter. In list mode a separate listener is installed that filters the adapter directly instead.
 */
public class RideListActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private static String LOG_TAG = "RideListActivity";
    /**
     * Holds the dialog from the latest startProgress call. dismiss acts on this field, so it must
     * be set before any task reaches onPostExecute.
     */
    private ProgressDialog progressBar;
    Context ctx;
    long myId;
    /**
     * Shared by the fetch task, both search paths and getView. The fetch task replaces its
     * rideList in place rather than building a new adapter.
     */
    public CustomAdapter customAdapter;
    ListView lview;
    /**
     * Set to the initial empty list in onCreate. Fetched rides go into the adapter's rideList
     * instead of this field.
     */
    List<Ride> masterUserList = new ArrayList<Ride>();
    Spinner spinner;
    FloatingActionButton filterbtn;
    String[] items = {"By date","by time"};
    private UserOperations pointDbOperations;
    boolean editMode = false;
    /**
     * myCalendar1 holds the chosen filter day, myCalendar2 the from-time and myCalendar3 the
     * to-time. Each picker dialog opens at its calendar's current value, and the step buttons
     * write hours back into the last two.
     */
    Calendar myCalendar1 = Calendar.getInstance();
    Calendar myCalendar2 = Calendar.getInstance();
    Calendar myCalendar3 = Calendar.getInstance();

    /**
     * Both formats are 24-hour with two-digit hours, and the hour-step code depends on that. It
     * reads the hour as substring(0,2) and the minute part as substring(2,5), so "09:45" gives
     * hour 9 and ":45".
     */
    DateFormat fromTime = new SimpleDateFormat("HH:mm");
    DateFormat toTime = new SimpleDateFormat("HH:mm");

    /**
     * Overwritten with the spinner's selected label before each filtered request.
     */
    String rstatus = "Not Started";
    /**
     * Day format for fromDate and toDate in filtered requests.
     */
    DateFormat rdate = new SimpleDateFormat("dd-MM-yyyy");
    SimpleDateFormat frmt = new SimpleDateFormat("HH:mm");
    Calendar cal = Calendar.getInstance();
    Date dates = cal.getTime();
    /**
     * formattedDate is computed once, when the activity object is built, so it holds the
     * construction time to whole seconds.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String formattedDate = dateFormat.format(dates);
    /**
     * fromDate and toDate always hold the same dd-MM-yyyy day, because updateLabel sets them
     * together.
     */
    String fromDate, toDate;
    // m: selected from-hour, n: derived to-hour, p: parsed to-hour
    public int m = 0, n = 0, p = 0;
    Date date = new Date();
    /**
     * Full yyyy-MM-dd HH:mm:ss stamp of myCalendar1, set by updateLabel and parsed in onCreate.
     */
    String presentDateAndTime;
    long presentDateToLong ;
    /**
     * Construction time in epoch milliseconds, truncated to whole seconds by the format-and-parse
     * round trip in onCreate. Rows measure each ride's start against this fixed value, not against
     * the live clock.
     */
    long milliseconds;

    SearchView searchView;
    TextView dateCalndr;
    TextView tv_fromtime;
    TextView tv_totime;
    /**
     * Route id read from StoreUtil in onCreate and sent as routeId with every filtered request.
     */
    long Joined_Route_Id;
    /**
     * fromT and toT are the "HH:mm" texts shown in the two time labels. The step buttons rebuild
     * them from their own substrings, so updateLabel1 and updateLabel2 must set them first.
     */
    String fromT;
    String toT;

    // web service to pass the search filter option
    public void getRideListFilterService(String status,String fdate,String tdate){

        // Opens the progress dialog before the task starts. HttpPostGetUsersAsyncTask closes it
        // when the reply has been handled.
        startProgress(ctx);
        try{

            // The body carries status, start, stop and routeId. The spinner passes empty start and
            // stop strings for a status-only query, and the filter button passes full timestamps.
            JSONObject rideInfo = new JSONObject();
            rideInfo.put("status",status);
            rideInfo.put("start",fdate);
            rideInfo.put("stop",tdate);
            rideInfo.put("routeId",Joined_Route_Id);
            String message =  rideInfo.toString();
            Log.i(LOG_TAG,"getRideListFilterService message----------"+message);
            new HttpPostGetUsersAsyncTask().execute(Constants.serverHost + Constants.GET_RIDE_LIST, message);
        }catch(Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "Error occurred ");
        }

    }


    /**
     * Date picker callback: stores the chosen day in myCalendar1, then updateLabel refreshes the
     * label and both filter dates.
     */
    public DatePickerDialog.OnDateSetListener d =new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar1.set(Calendar.YEAR, year);
            myCalendar1.set(Calendar.MONTH, monthOfYear);
            myCalendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };
    /**
     * From-time picker callback: stores the hour and minute in myCalendar2, then updateLabel1
     * derives fromT and m from them.
     */
    TimePickerDialog.OnTimeSetListener fromTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            myCalendar2.set(Calendar.HOUR_OF_DAY, hourOfDay);
            myCalendar2.set(Calendar.MINUTE, minute);
            System.out.println("time in t1::" + 12);
            updateLabel1();
        }

    };
    /**
     * To-time picker callback. updateLabel2 then moves the picked time one hour later before
     * showing it.
     */
    TimePickerDialog.OnTimeSetListener toTimeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            myCalendar3.set(Calendar.HOUR_OF_DAY, hourOfDay);
            myCalendar3.set(Calendar.MINUTE, minute);
            updateLabel2();
        }

    };

    /**
     * Sets fromDate and toDate to the same day, so a filtered search always spans one day. It also
     * keeps myCalendar1's full timestamp in presentDateAndTime for the parse in onCreate.
     */
    private void updateLabel() {
        Log.i(LOG_TAG,"on update label called");
        dateCalndr.setText(rdate.format(myCalendar1.getTime()));
        fromDate = rdate.format(myCalendar1.getTime());
        presentDateAndTime = dateFormat.format(myCalendar1.getTime());
        toDate  = rdate.format(myCalendar1.getTime());
    }

    /**
     * Shows the from-time and sets m to its hour, the value both step buttons start from. A pick
     * of 07:20 gives fromT "07:20", and its first two characters parse to m = 7.
     */
    private void updateLabel1() {
        Log.i(LOG_TAG,"on updateLabel1 called");
        tv_fromtime.setText(fromTime.format(myCalendar2.getTime()));
        fromT = fromTime.format(myCalendar2.getTime());
        m = Integer.parseInt(fromT.substring(0,2));
    }

    /**
     * The hour is added to myCalendar3 itself, not to a copy. Two calls in a row before 22:00
     * therefore move the stored to-time two hours ahead.
     */
    private void updateLabel2() {
        Log.i(LOG_TAG,"on updateLabel2 called");
        // The to-time is always shown one hour after the time picked. Picking 14:30 shows 15:30
        // and sets p to 15. A pick in the 23:00 hour is capped at 23:59, as the step buttons do,
        // so the range stays within the selected day.
        if (myCalendar3.get(Calendar.HOUR_OF_DAY) < 23) myCalendar3.add(Calendar.HOUR_OF_DAY,1);
        else myCalendar3.set(Calendar.MINUTE, 59);
        tv_totime.setText(toTime.format(myCalendar3.getTime()));
        toT = toTime.format(myCalendar3.getTime());
        p = Integer.parseInt(toT.substring(0,2));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ctx is the context that every later dialog, store read and request uses, so it is set
        // before anything else.
        ctx = this;
        // Both ids are read from StoreUtil. myId is read again in history mode below.
        Joined_Route_Id = StoreUtil.getLongInStore(ctx,"Joined_Route_Id");
        myId =  StoreUtil.getLongInStore(ctx,"userId");
        System.out.println("spalsh navaj route_id:"+Joined_Route_Id);
        System.out.println("present time and date::"+formattedDate);


        Date oldDate = null;
        try {
            // Parsing formattedDate back with the same pattern drops the milliseconds, so
            // milliseconds below holds whole-second construction time.
            oldDate = dateFormat.parse(formattedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        milliseconds = oldDate.getTime();
        System.out.println("time navaj: "+milliseconds);
        // actCondition picks the screen. A value of 1 builds the ride history with its own list
        // and search view. Any other value builds the filterable ride list with pickers and
        // hour-step buttons. getView makes its own separate check of the same field against 0.
        if(NavigationDrawerActivity.actCondition==1){
            setContentView(R.layout.activity_my_ride_history);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar2);

            toolbar.setTitle("My ride history");
            setSupportActionBar(toolbar);

            // enabling action bar app icon and behaving it as toggle button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

             myId =  StoreUtil.getLongInStore(ctx,"userId");
            // In history mode the floating button only shows a confirmation dialog, and its OK
            // button just dismisses it.
            filterbtn = (FloatingActionButton)findViewById(R.id.ridefilter);
            filterbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(
                            RideListActivity.this).create();

                    // Setting Dialog Title
                    alertDialog.setTitle("Reset...");

                    // Setting Dialog Message
                    alertDialog.setMessage("R u sure?");

                    // Setting OK Button
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });

                    // Showing Alert Message
                    alertDialog.show();
                }
            });
            // Local spinner. In this mode the spinner field stays unassigned and no selection
            // listener is attached, so changing the status sends no request here.
            Spinner spinner = (Spinner) findViewById(R.id.ridelist_spinner3);
            searchView = (SearchView)findViewById(R.id.ridelist_searchView);
            String[] items = {
                    "All",
                    "Not Started",
                    "Started",
                    "Stopped"};
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.support_simple_spinner_dropdown_item,
                    items);
            try {
                spinner.setAdapter(adapter);
            }catch(Exception e){

            }
            // The list starts empty, and the adapter shares this same list object. Rides appear
            // only after the reply to getRideListService replaces the adapter's list.
            List<Ride> tempRideList = getTestRideList();
            masterUserList = tempRideList;
           lview= (ListView) findViewById(R.id.listViewMyRide);
            customAdapter = new CustomAdapter(this, tempRideList);
            lview.setAdapter(customAdapter);
            // Text filtering on lview lets the activity's onQueryTextChange reach the adapter's
            // Filter through setFilterText.
            lview.setTextFilterEnabled(true);
            customAdapter.notifyDataSetChanged();
            setupSearchView();
            System.out.println("executing this");
            // Fetches with an empty JSON object as body, so no status, date or route is sent.
            getRideListService();
            System.out.println("executed");
        }else {
            setContentView(R.layout.activity_ride_list);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // enabling action bar app icon and behaving it as toggle button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // In list mode the floating button shows a dialog built from the
            // popupfornetworkconnectivity layout. No buttons are wired in the code here.
            filterbtn = (FloatingActionButton) findViewById(R.id.ridefilter);
            filterbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    android.support.v7.app.AlertDialog.Builder mbuilder = new android.support.v7.app.AlertDialog.Builder(RideListActivity.this.ctx);
                    View mview = getLayoutInflater().inflate(R.layout.popupfornetworkconnectivity, null);

                    mbuilder.setView(mview);
                    android.support.v7.app.AlertDialog dialog = mbuilder.create();
                    dialog.show();

                }
            });
            dateCalndr = (TextView) findViewById(R.id.tv_date);
            tv_fromtime = (TextView) findViewById(R.id.tv_fromtime);
            tv_totime = (TextView) findViewById(R.id.tv_totime);

            // Each label opens a picker seeded from its own calendar. The time pickers use 24-hour
            // mode (true), so picked hours fall in 0 to 23, matching the HH:mm labels.
            dateCalndr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DatePickerDialog(RideListActivity.this, d, myCalendar1
                            .get(Calendar.YEAR), myCalendar1.get(Calendar.MONTH),
                            myCalendar1.get(Calendar.DAY_OF_MONTH)).show();

                }
            });
            tv_fromtime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new TimePickerDialog(RideListActivity.this, fromTimeListener, myCalendar2
                            .get(Calendar.HOUR_OF_DAY), myCalendar2.get(Calendar.MINUTE),
                            true).show();

                }
            });
            tv_totime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new TimePickerDialog(RideListActivity.this, toTimeListener, myCalendar3
                            .get(Calendar.HOUR_OF_DAY), myCalendar3.get(Calendar.MINUTE),
                            true).show();
                }
            });
            // Steps the range one hour earlier. m drops by one unless it is already 0, and the
            // to-label is always rebuilt as m+1 using toT's minutes. For example, from "10:45" to
            // "11:45" becomes "09:45" to "10:45". Reaching hour 0 resets both minute parts, giving
            // "00:00" to "01:00", and stepping down to 22 gives a to-time of "23:00".
            ImageButton btnFromTime = (ImageButton) findViewById(R.id.imgtimeFrom);
         btnFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i(LOG_TAG,"btnFromTime m-------"+m);

                // At m = 0 no label text changes, but the calendars below are still set from m and
                // n.
                if (m != 0 ) {
                    m = m - 1;

                    // Hours below 10 need an explicit leading zero, because concatenating the int
                    // 9 gives "9", not "09".
                    if (m < 10) {
                        if (m == 0) {
                            tv_fromtime.setText("0" + m + fromT.substring(2, 3) + "00");
                            fromT = "0" + m + fromT.substring(2, 3) + "00";
                        } else {
                            tv_fromtime.setText("0" + m + fromT.substring(2, 5));
                            fromT = "0" + m + fromT.substring(2, 5);
                        }
                        n = m;
                        // When n is 9, z is 10, which already has two digits, so no zero is added.
                        if (n == 9) {
                            int z = n + 1;
                            tv_totime.setText(z + toT.substring(2, 5));
                            toT = z + toT.substring(2, 5);
                        } else if (n == 0) {
                            int z = n + 1;
                            tv_totime.setText("0" + z + toT.substring(2, 3) + "00");
                            toT = "0" + z + toT.substring(2, 3) + "00";
                        } else {
                            int z = n + 1;
                            tv_totime.setText("0" + z + toT.substring(2, 5));
                            toT = "0" + z + toT.substring(2, 5);
                        }
                    } else {
                        tv_fromtime.setText(m + fromT.substring(2, 5));
                        fromT = m + fromT.substring(2, 5);
                        n = m;
                        if (n == 22) {
                            int z = n + 1;
                            tv_totime.setText(z + toT.substring(2, 3) + "00");
                            toT = z + toT.substring(2, 3) + "00";
                        } else {
                            int z = n + 1;
                            tv_totime.setText(z + toT.substring(2, 5));
                            toT = z + toT.substring(2, 5);
                        }
                    }
                }
                // Writes the stepped hours back into the picker calendars, so the next picker
                // dialog opens at m and n.
                myCalendar2.set( Calendar.HOUR_OF_DAY, m );
                myCalendar3.set( Calendar.HOUR_OF_DAY, n );

                Log.i(LOG_TAG,"btnFromTime m-------"+m);
                Log.i(LOG_TAG,"btnFromTime fromT-------"+fromT);

                Log.i(LOG_TAG,"btnToTime n-------"+n);
                Log.i(LOG_TAG,"btnToTime totime-------"+toT);

            }
        });
            // Steps the range one hour later until m reaches 23; for hours from 0 up, the
            // condition reduces to m < 23. For example, "08:15" to "09:15" becomes "09:15" to
            // "10:15". From "22:30", the range becomes "23:00" to "23:59", which keeps it inside
            // the day, and further presses change no text.
            ImageButton btnToTime = (ImageButton) findViewById(R.id.imgtimeTo);
        btnToTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(LOG_TAG,"btnToTime p-------"+p);
                if(m==0 || m!=0 && m<23 ) {
                    m = m + 1;

                    if (m < 10) {
                        tv_fromtime.setText("0" + m + fromT.substring(2, 5));
                        fromT = "0" + m + fromT.substring(2, 5);
                        n = m;
                        // Here n itself becomes the to-hour 10, which already has two digits, so
                        // no zero is added.
                        if (n == 9) {
                            n = n + 1;
                            tv_totime.setText(n + toT.substring(2, 5));
                            toT = n + toT.substring(2, 5);
                        } else {
                            int x = n + 1;
                            tv_totime.setText("0" + x + toT.substring(2, 5));
                            toT = "0" + x + toT.substring(2, 5);
                        }
                    }
                    else{
                        // At 23 the from-minutes are reset to 00 and the to-time is pinned to
                        // 23:59.
                        if(m==23) {
                            tv_fromtime.setText(m + fromT.substring(2, 3) + "00");
                            fromT = m + fromT.substring(2, 3) + "00";

                        }
                      else {
                            tv_fromtime.setText(m + fromT.substring(2, 5));
                            fromT = m + fromT.substring(2, 5);
                        }
                        n = m;
                        if (n == 23) {
                            int x = n;
                            tv_totime.setText(x + toT.substring(2, 3) + "59");
                            toT = x + toT.substring(2, 3) + "59";
                        } else {
                            int x = n + 1;
                            tv_totime.setText(x + toT.substring(2, 5));
                            toT = x + toT.substring(2, 5);
                        }
                    } }
                myCalendar2.set( Calendar.HOUR_OF_DAY, m );
                myCalendar3.set( Calendar.HOUR_OF_DAY, n );

                Log.i(LOG_TAG,"btnFromTime m-------"+m);
                Log.i(LOG_TAG,"btnFromTime fromT-------"+fromT);

                Log.i(LOG_TAG,"btnToTime plus n-------"+n);
                Log.i(LOG_TAG,"btnToTime totime plus-------"+toT);

            }
        });
            // Called in this order to fill the three labels from the current time. They also set
            // fromDate, toDate, fromT, toT and m before any step or filter button reads them.
            // Because updateLabel2 moves myCalendar3 an hour ahead, before 23:00 the initial range
            // runs from now to one hour later.
            updateLabel();
            updateLabel1();
            updateLabel2();

            System.out.println("presentDateToLong fromDate:" + presentDateAndTime);
            try {
                // Must follow updateLabel, which sets presentDateAndTime. The result is the chosen
                // day's timestamp in epoch milliseconds, to whole seconds.
                presentDateToLong = dateFormat.parse(presentDateAndTime).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            System.out.println("presentDateToLong:" + presentDateToLong);
            // Assigns the spinner field, which the filter and selection listeners below read when
            // they fire.
            spinner = (Spinner) findViewById(R.id.ridelist_spinner3);
            String[] items = {
                    "All",
                    "Not Started",
                    "Started",
                    "Stopped"};
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.support_simple_spinner_dropdown_item,
                    items);
            try {
                spinner.setAdapter(adapter);
            } catch (Exception e) {

            }

            // This local ImageButton is a different view from the floating filterbtn field. Its
            // click sends the selected status plus start and stop stamps shaped "dd-MM-yyyy
            // HH:mm:00", so a fromT of "14:30" gives a start ending in " 14:30:00".
            ImageButton filterbtn = (ImageButton) findViewById(R.id.filterbtn);
            filterbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String fdate = fromDate + " " + fromT + ":00";
                    String tdate = toDate + " " + toT + ":00";
                    rstatus = spinner.getSelectedItem().toString();

                    getRideListFilterService(rstatus, fdate, tdate);
                }

            });
            // Any selection re-queries by status alone, with empty start and stop strings. Only
            // the filter button sends the picked date and times.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                    parent.getSelectedItemPosition();

                    rstatus = spinner.getSelectedItem().toString();
                    getRideListFilterService(rstatus, "", "");
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    Toast.makeText(getBaseContext(), "You have not selected item : ", Toast.LENGTH_SHORT).show();
                }
            });
            // The adapter shares this empty list until a fetch reply replaces it.
            List<Ride> tempRideList = getTestRideList();
            masterUserList = tempRideList;
            ListView lview = (ListView) findViewById(R.id.ride_list);
            customAdapter = new CustomAdapter(this, tempRideList);
            lview.setAdapter(customAdapter);
            customAdapter.notifyDataSetChanged();
            searchView = (SearchView) findViewById(R.id.ridelist_searchView);
            // In list mode, typing filters the adapter directly. An empty query matches every
            // ride, since String.contains is true for an empty argument, so clearing the box
            // restores the snapshot the filter took.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    customAdapter.getFilter().filter(s);
                    return false;
                }
            });
        }}
    /**
     * Only logs; it sets up no listener.
     */
    private void setupSearchView() {
              Log.i(LOG_TAG,"settupsearch");
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * Empty text clears lview's text filter. Other text goes to setFilterText, which hands it to
     * the adapter's Filter because text filtering is enabled on lview. Returning true marks the
     * change as handled.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText)) {
            lview.clearTextFilter();
        } else {
            lview.setFilterText(newText.toString());
        }
        return true;
    }



    /**
     * Returns a new empty list on each call, and both modes start their adapter with it.
     */
    public ArrayList<Ride> getTestRideList(){
        ArrayList<Ride> rideList = new ArrayList<Ride>();
        return rideList;
    }
    /**
     * Posts an empty JSON object to the ride-list endpoint after opening the progress dialog.
     * HttpPostGetUsersAsyncTask closes the dialog once the reply is handled.
     */
    public void getRideListService(){

        try{

            JSONObject userInfo = new JSONObject();
            String message =  userInfo.toString();
            startProgress(ctx);
            new HttpPostGetUsersAsyncTask().execute(Constants.serverHost + Constants.GET_RIDE_LIST, message);
        }catch(Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "Error occurred ");
        }

    }
    /**
     * Posts an empty body to serviceUrl with 45-second connect and read timeouts. It returns the
     * response text, or null if any exception is thrown, and the connection is closed in finally
     * on both paths.
     */
    public String PostGetUsersWebService(String serviceUrl) {

        ServiceUtil.disableConnectionReuseIfNecessary();
        HttpURLConnection urlConnection = null;
        Log.d(LOG_TAG, "PostGetUsersWebService  is called : serviceUrl:  "+serviceUrl );
        try {
            JSONObject jsonObject = new JSONObject();
            Log.d (LOG_TAG,"inside try block PosttWebService  is called ");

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

            //clean up
            os.flush();
            // The status code is only logged. For error statuses getInputStream throws an
            // IOException, which the catches below turn into a null return.
            int statusCode = urlConnection.getResponseCode();
            Log.d(LOG_TAG, statusCode + " Status code ");
            InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
            String response = ServiceUtil.convertInputStreamToString(inputStream);
            Log.d(LOG_TAG, response +" result");
            return response;

        } catch (MalformedURLException e) {

            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(urlConnection !=null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * Handles the reply to a ride request. urls[0] is the endpoint and urls[1] the JSON body; the
     * post runs off the UI thread, and onPostExecute runs on the UI thread.
     */
    public class HttpPostAddUpdateAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            return PostAddUpdateWebService(urls[0], urls[1]);
        }
        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            // Closes the dialog opened by invokerequestrideservice before the result is examined,
            // so it closes on both success and failure.
            dismiss();
            Log.i(LOG_TAG,"onPostExecute");

            try {
                if (result != null) {
                    Log.i(LOG_TAG, "result is " + result);

                    if (result != null) {
                        // UPDATED and isRides are saved before requestId is read. A reply without
                        // requestId therefore still stores those two values, then getLong throws
                        // before the toast, and the catch only prints the trace.
                        JSONObject obj = new JSONObject(result);

                        StoreUtil.saveStringInStore(ctx,"UPDATED","null");
                        StoreUtil.saveBooleanInStore(ctx,"isRides",true);
                        StoreUtil.saveLongInStore(ctx,"seekertbId", obj.getLong("requestId"));
                        Toast.makeText(getBaseContext(), " Request sent Successfully", Toast.LENGTH_SHORT).show();

                        // In edit mode, a successful request also closes the activity.
                        if (editMode) {
                            finish();
                        }
                    }else {
                        Toast.makeText(getBaseContext(), " Failed to Update User ", Toast.LENGTH_SHORT).show();
                    }
                }
                else {

                    // A null result means PostAddUpdateWebService hit an exception or an error
                    // status.
                    Log.i(LOG_TAG, "Unable to connect to the server at the Momeent");
                    Toast.makeText(getBaseContext(), "Unable to connect to the server at the Momeent", Toast.LENGTH_SHORT).show();
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches rides: posts urls[1] to urls[0] in the background, then on the UI thread parses the
     * reply and replaces the adapter's list.
     */
    private class HttpPostGetUsersAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            return PostAddUpdateWebService(urls[0],urls[1]);
        }
        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            // Closes the dialog the caller opened. Each fetch path calls startProgress before
            // execute, so progressBar is set by the time this runs.
            dismiss();
            JSONObject json = null;
            try {
                if (result != null) {
                    Log.d(LOG_TAG, "result is " + result);

                    json = new JSONObject(result);
                    Log.d(LOG_TAG, json.toString());

                    String logText = "";

                    // errorCode must be present; if it is missing, getString throws and the catch
                    // leaves the adapter's list as it was. Only "0" counts as success. Any other
                    // code shows "No rides", and the empty tempRideList then replaces the current
                    // list.
                    String errorcode = json.getString("errorCode");
                    List<Ride> tempRideList = new ArrayList<Ride>();

                    if (errorcode != null && "0".equalsIgnoreCase(errorcode)) {
                        JSONArray ridesArray = json.getJSONArray("rides");
                        // Each listed key must be present in every ride, except endTime, which may
                        // be null. One missing key throws a JSONException that abandons the whole
                        // reply and leaves the adapter unchanged.
                        for (int i = 0; i < ridesArray.length(); i++) {

                            JSONObject rideObj = ridesArray.getJSONObject(i);
                            long id = rideObj.getLong("id");
                            long userId = rideObj.getLong("userId");
                            long routeId = rideObj.getLong("routeId");
                            long startTime = rideObj.getLong("startTime");
                            if(!rideObj.isNull("endTime")){
                                long endTime = rideObj.getLong("endTime");
                            }
                            String start = rideObj.getString("start");
                            String via = rideObj.getString("via");
                            String repeatDaily = rideObj.getString("repeatDaily");
                            String riderName = rideObj.getString("username");
                            String status = rideObj.getString("status");
                            String stop = rideObj.getString("stop");
                            long seats = rideObj.getLong("seats");

                            double price = rideObj.getDouble("price");
                            String cname = rideObj.getString("companyNmae");
                            String mailId = rideObj.getString("mailId");
                            System.out.println("mailid::::"+mailId);
                            String vacancies = (rideObj.getString("vacancies"));
                            // vacancies is kept as a string and shown beside seats in list rows,
                            // so seats 4 and vacancies "2" display as "Seats : 4/2".
                            Ride ride =  new Ride(id,riderName,startTime,start,stop,via,status,seats,price,userId,cname);
                            ride.setMailId(mailId);
                            ride.setVacancies(vacancies);
                            tempRideList.add(ride);
                        }
                    } else {
                        Toast.makeText(getBaseContext(), "No rides", Toast.LENGTH_LONG).show();
                    }
                    // The new list replaces the adapter's list directly, so no copy is made; the
                    // next search filters this list, not the one a search snapshotted before.
                    customAdapter.orig = null;
                    customAdapter.rideList = tempRideList;
                    customAdapter.notifyDataSetChanged();

                    Log.d(LOG_TAG, logText);
                }
                else {

                    // A null result means the post failed, so the current list is left as it was.
                    Log.d(LOG_TAG, "Unable to connect to the server at the Momeent");
                    Toast.makeText(getBaseContext(), "Unable to connect to the server at the Moment", Toast.LENGTH_LONG).show();
                }
            }
            catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts rider_id and seeker_userId to the request endpoint after opening the progress dialog.
     * HttpPostAddUpdateAsyncTask handles the reply and closes the dialog.
     */
    public void invokerequestrideservice(long rider_id,long user_id){
        JSONObject requestinfo = new JSONObject();
        try{
            requestinfo.put("rider_id",rider_id);
            requestinfo.put("seeker_userId",user_id);
            String message = requestinfo.toString();
            startProgress(ctx);

            Log.i(LOG_TAG,"request message::::"+message);
            new HttpPostAddUpdateAsyncTask().execute(Constants.serverHost + Constants.REQUEST_BUTTON_RIDELIST, message);


        }catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Posts message to serviceUrl and returns the response text; any exception is caught silently,
     * and null is returned. Fixed-length streaming declares the body's byte count before sending,
     * so the same getBytes result sizes and fills it. On Android the default charset is UTF-8,
     * which matches the header.
     */
    public String PostAddUpdateWebService(String serviceUrl, String message) {

        ServiceUtil.disableConnectionReuseIfNecessary();
        HttpURLConnection urlConnection = null;
        Log.i(LOG_TAG, "PosttWebService  is called ");
        try {
            JSONObject jsonObject = new JSONObject();
            Log.i (LOG_TAG,"PosttWebService  is called ");

            Log.i(LOG_TAG, message + " message ");
            Log.i(LOG_TAG,serviceUrl +" serviceUrl");
            URL urlToRequest = new URL(serviceUrl);
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection.setConnectTimeout(45000);
            urlConnection.setReadTimeout(45000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setFixedLengthStreamingMode(message.getBytes().length);
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
            os.write(message.getBytes());

            //clean up
            os.flush();
            // The status is only logged. Error statuses make getInputStream throw an IOException,
            // which ends in a null return.
            int statusCode = urlConnection.getResponseCode();
            Log.i(LOG_TAG, statusCode + " Status code ");
            InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
            String response = ServiceUtil.convertInputStreamToString(inputStream);
            Log.i(LOG_TAG, response +" result");

            return response;

        } catch (MalformedURLException e) {
        } catch (SocketTimeoutException e) {
        } catch (IOException e) {
        }
        catch(Exception e) {
        }
        finally {
            if(urlConnection !=null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }
    /**
     * Opens a new cancelable spinner dialog and stores it in progressBar, replacing any earlier
     * reference. dismiss closes only the dialog stored here last.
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
     * Must come after startProgress, since it acts on progressBar. Both task classes call it first
     * in their onPostExecute.
     */
    public void dismiss() {
        progressBar.setProgress(100);
        progressBar.dismiss();
    }
    /**
     * Shows Ride objects in one of two row layouts and filters them by source or destination.
     * rideList is what the list currently shows, and orig is the snapshot a search filters from.
     * HttpPostGetUsersAsyncTask clears orig when new rides arrive.
     */
    public class CustomAdapter extends BaseAdapter implements Filterable {
        Context context;
        List<Ride> rideList;
        List<Ride> orig;
        LayoutInflater inflater = null;

        /**
         * Keeps the passed list itself rather than a copy, so onCreate's masterUserList and
         * rideList start as the same object.
         */
        public CustomAdapter(RideListActivity tripListActivity, List<Ride> tripList) {
            context = tripListActivity;
            rideList = tripList;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return rideList.size();
        }

        @Override
        public Ride getItem(int itemIndex) {
            return rideList.get(itemIndex);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change when filtering drops rows.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            parent.getContext();
            // Captured as final so the click listeners below act on this row's ride.
            final Ride ride = rideList.get(position);
            if(inflater==null) {
                inflater = (LayoutInflater) RideListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            // A row view is inflated only when none is recycled. The layout follows actCondition:
            // 0 gives the ride-list row, and any other value gives the history row.
            if (convertView == null) {
                if(NavigationDrawerActivity.actCondition == 0 ) {
                    convertView = inflater.inflate(R.layout.ridelistcontent, null);
                    convertView.setTag(customAdapter);
                }else{
                    convertView = inflater.inflate(R.layout.content_my_ride_history, null);
                }

                customAdapter = (CustomAdapter) convertView.getTag();

            }
            if(NavigationDrawerActivity.actCondition == 0) {
                TextView riderName = (TextView) convertView.findViewById(R.id.txtFrom);
                riderName.setText("From : " + ride.getSource());

                TextView toadd = (TextView) convertView.findViewById(R.id.txt_to_rideList);
                toadd.setText("To : " + ride.getDestination());

                TextView date = (TextView) convertView.findViewById(R.id.textView10);
                date.setText(DateUtil.getDateFormattedForTrips(ride.getStartTime()));

                TextView viaadd = (TextView) convertView.findViewById(R.id.textView21_viaAdd);
                viaadd.setText("Via : " + ride.getVai());

                Button requestride = (Button) convertView.findViewById(R.id.btn_reques_ride);

                TextView dateandtime = (TextView) convertView.findViewById(R.id.textView22);

                TextView seatsbooked = (TextView) convertView.findViewById(R.id.textView24);
                seatsbooked.setText("Seats : " + ride.getSeats() + "/" + ride.getVacancies());

                TextView costperseat = (TextView) convertView.findViewById(R.id.textView25);
                costperseat.setText("Price : "+ Constants.Symbol_Rupee + ride.getCost());

                TextView ridername = (TextView) convertView.findViewById(R.id.textView2);
                ridername.setText(ride.getRiderName());

                TextView companyName = (TextView) convertView.findViewById(R.id.textView3);
                companyName.setText(ride.getCompany());

                // Status is matched case-insensitively. "new" shows "Not Started" in blue, while
                // "Start" and "Stop" get "ed" appended to the value as received, so "start" shows
                // "started" and "STOP" shows "STOPed". Any other value leaves the label's text and
                // color untouched.
                TextView status = (TextView) convertView.findViewById(R.id.status);
                if (ride.getStatus().equalsIgnoreCase("new")) {
                    int blueColorValue = Color.parseColor("#00BCD4");
                    status.setTextColor(blueColorValue);
                    status.setText("Not Started");
                }
                if (ride.getStatus().equalsIgnoreCase("Start")) {
                    int greenColorValue = Color.parseColor("#12990d");
                    status.setText(ride.getStatus() + "ed");
                    status.setTextColor(greenColorValue);
                }
                if (ride.getStatus().equalsIgnoreCase("Stop")) {
                    int redColorValue = Color.RED;
                    status.setText(ride.getStatus() + "ed");
                    status.setTextColor(redColorValue);
                }

                // Tapping the profile image opens ProfileActivity with this ride's userId.
                ImageView profile = (ImageView) convertView.findViewById(R.id.imageView);
                profile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RideListActivity.this, ProfileActivity.class);
                        intent.putExtra("userId", ride.getUserId());
                        RideListActivity.this.startActivity(intent);
                    }
                });
                // Compares the fixed milliseconds snapshot with the ride's start time. A
                // non-negative DateUtil.getDiffMins result is shown after "Starts in: ", and a
                // negative one is shown as the getDiffTimeWord text followed by "  back".
                long time = DateUtil.getDiffMins(milliseconds, ride.getStartTime());
                if (time >= 0) {
                    dateandtime.setText("Starts in: " + DateUtil.getDiffTimeWord(milliseconds, ride.getStartTime()));
                    System.out.println("time::" + time);
                } else {
                    String time2 = DateUtil.getDiffTimeWord(milliseconds, ride.getStartTime());
                    System.out.println("time 2 in minus::" + time2);
                    dateandtime.setText(time2 + "  back");
                }
                try {
                    long dd = Long.parseLong(ride.getStartTime() + "");
                    Date curdate = new Date(dd);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(curdate);
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH) + 1;
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int minute = cal.get(Calendar.MINUTE);
                    // case 1 has no body and falls through to default, so every month reaches the
                    // request-button setup inside default.
                    switch (month) {
                        case 1:

                        default:
                            if (hour == 12) {
                                if ((hour / 10) == 1) {

                                    String time1 = hour + ":" + minute + "PM";
                                } else {

                                    String time1 = "0" + hour + ":" + minute + "PM";
                                }
                            } else if (hour > 12) {
                                if ((hour / 10) == 1) {
                                    hour = hour - 12;
                                    String time1 = hour + ":" + minute + "PM";
                                } else {
                                    hour = hour - 12;

                                    String time1 = "0" + hour + ":" + minute + "PM";
                                }
                            } else {
                                if ((hour / 10) == 1) {
                                    String time1 = hour + ":" + minute + "AM";
                                } else {
                                    String time1 = "0" + hour + ":" + minute + "AM";
                                }
                            }
                            requestride.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A ride with zero or fewer seats only shows a toast.
                                    // Otherwise the ride id is stored under rideIdforrqst, and a
                                    // request is posted with the stored user id. getItem(position)
                                    // reads the list as it stands at click time.
                                    if (Long.parseLong("" + ride.getSeats()) <= 0) {
                                        Toast.makeText(getApplicationContext(), "No Seats Available", Toast.LENGTH_SHORT).show();
                                    } else {
                                        long id = getItem(position).getId();
                                        StoreUtil.saveLongInStore(ctx, "rideIdforrqst", id);
                                        long userId = StoreUtil.getLongInStore(ctx, "userId");
                                        invokerequestrideservice(id, userId);
                                    }
                                }
                            });
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else{
                // History rows show source, destination and via after a ": " prefix, and the
                // status label always shows the literal text "status".
                TextView riderName = (TextView) convertView.findViewById(R.id.txtFrom1);
                riderName.setText(": "+ride.getSource());

                TextView toadd  = (TextView) convertView.findViewById(R.id.txt_to_rideList1);
                toadd.setText(": "+ride.getDestination());

                TextView viaadd = (TextView) convertView.findViewById(R.id.textView21_viaAdd1);
                viaadd.setText(": "+ ride.getVai());
                TextView TOtime = (TextView) convertView.findViewById(R.id.textView221);

                TextView seatsbooked = (TextView)convertView.findViewById(R.id.textView241);
                Log.i(LOG_TAG,"ridelist time test");
                seatsbooked.setText("available : "+ride.getSeats()+" Seats");

                TextView costperseat = (TextView) convertView.findViewById(R.id.textView25);
                costperseat.setText(""+ride.getCost()+"Rs/Seat");

                TextView myridestatus = (TextView) convertView.findViewById(R.id.textView8status);
                myridestatus.setText("status");
                Log.i(LOG_TAG,"ridelist time test::::::::"+ride.getCompany());
            }
            return convertView;
        }
        /**
         * Same as getItem: reads the currently shown, possibly filtered, list.
         */
        public Ride getRowData(int position){
            return rideList.get(position);
        }
        @Override
        public Filter getFilter() {
            Log.i(LOG_TAG,"filter");
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    final FilterResults oReturn = new FilterResults();
                    final ArrayList<Ride> result = new ArrayList<Ride>();
                    // The first search after a list arrives keeps the list as it stands. Later
                    // searches filter that snapshot, so clearing the query restores it.
                    if (orig == null)
                        orig = rideList;
                    if (charSequence != null) {
                        if (orig != null & orig.size() > 0) {
                            // Matching is a case-insensitive substring test on source or
                            // destination. The query "air" keeps a ride starting at "Airport",
                            // since both sides are upper-cased before comparing.
                            for (final Ride r : orig) {
                                if (r.getSource().toUpperCase()
                                        .contains(charSequence.toString().toUpperCase()) || r.getDestination().toUpperCase()
                                        .contains(charSequence.toString().toUpperCase()))
                                    result.add(r);
                            }
                        }
                        oReturn.values = result;
                    }
                    return oReturn;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence charSequence,
                                              FilterResults filterResults) {
                    // Only rideList is replaced and orig keeps the full snapshot, so both
                    // narrowing and widening a query start again from all rides.
                    rideList = (ArrayList<Ride>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }
    }

}
