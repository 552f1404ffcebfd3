/*
 * Lets the user fill in a ride (from, to, via, date and time, seats, price) and sends it as JSON
 * to the server, either as a new ride or after loading an existing ride for editing. onCreate
 * restores the last entered values from StoreUtil, wires the pickers, seat counter and swap
 * buttons, and, when the EDITRIDE extra is "Y", fetches the ride by RIDEID through
 * HttpPostGetUsersAsyncTask1 to refill the form. The post button validates the form and calls
 * invokePostRideService, which runs HttpPostAddUpdateAsyncTask. Both tasks call
 * PostAddUpdateWebService off the UI thread. Their onPostExecute then closes the dialog that
 * startProgress opened before the task ran. The fields x (seats), td (start time in milliseconds),
 * prid (ride id) and editRide carry state between the form, the loader and the post request.
 */
package com.example.vihaan.vehiclepool;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.util.Constants;
import com.util.FieldValidation;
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostRideActivity extends AppCompatActivity {
    /**
     * Entries shown in the spinner that onCreate builds.
     */
    public static String[] items = {"time", "now", "15min", "30min", "45min"};
    public static String LOG_TAG = "PostRideActivity";
    private EditText From, To, Via;
    private TextView noofvac,price;
    /**
     * ctx is set to this activity in onCreate and is used for StoreUtil calls, toasts and the
     * progress dialog.
     */
    Context context, ctx;
    EditText prc;
    TextView dateCalndr, time;
    /**
     * Creation moment in epoch milliseconds with the milliseconds cut off, because onCreate
     * formats and reparses the time to whole seconds; it is sent as lastUpdated.
     */
    long dateInLong;
    /**
     * Selected start time in epoch milliseconds. updateLabel or the edit loader sets it, and the
     * post request sends it as both startTime and endTime.
     */
    public long td;
    /**
     * Current seat count shown in noofvac. It starts from the stored SEATS value, the edit loader
     * may replace it, and the decrement button never takes it below zero.
     */
    public int x = 0;
    /**
     * price1 is reparsed on every post click. prid is sent as the ride "id"; it stays 0 unless
     * edit mode loaded a ride id from the intent.
     */
    long price1 = 0,prid=0;
    private GoogleApiClient client;
    boolean editMode = false;
    public String editRide;
    DateFormat fmtTime = DateFormat.getTimeInstance();
    DateFormat fmtDate = DateFormat.getDateInstance();
    /**
     * Shared by both pickers. Each listener sets only its own fields, so a picked date and a
     * picked time combine in this one calendar.
     */
    Calendar myCalendar = Calendar.getInstance();
    private ProgressDialog progressBar;

    /**
     * Writes the picked date into myCalendar and leaves the hour and minute as they were, then
     * refreshes labels, store and td.
     */
    public DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };

    /**
     * Writes the picked hour and minute into myCalendar and leaves the date unchanged, then
     * refreshes through updateLabel.
     */
    TimePickerDialog.OnTimeSetListener t = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            myCalendar.set(Calendar.MINUTE, minute);
            updateLabel();
        }
    };

    /**
     * Renders myCalendar to the date and time labels, saves the same strings as DATE and TIME in
     * the store, and copies the calendar's epoch milliseconds into td, the value the post request
     * uses.
     */
    private void updateLabel() {
        Log.i(LOG_TAG, "on update label called");
        dateCalndr.setText(fmtDate.format(myCalendar.getTime()));

        StoreUtil.saveStringInStore(ctx, "DATE", fmtDate.format(myCalendar.getTime()));

        time.setText(fmtTime.format(myCalendar.getTime()));

        StoreUtil.saveStringInStore(ctx, "TIME", fmtTime.format(myCalendar.getTime()));
        Date dt = myCalendar.getTime();
        long t = dt.getTime();
        td = t;
        Log.i(LOG_TAG, "date is" + t);
        Log.i(LOG_TAG, "Int Date : " + new Date(t * 1000));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_ride);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ctx = this;
        Log.i(LOG_TAG, "on create called");

        Bundle b=getIntent().getExtras();

        dateCalndr = (TextView) findViewById(R.id.date_calder);
        time = (TextView) findViewById(R.id.textView_time);
        Calendar c = Calendar.getInstance();
        System.out.println("Current time =&gt; " + c.getTime());

        // Formatting and reparsing with a seconds-only pattern drops the milliseconds, so a time
        // of 10:15:30.789 becomes 10:15:30.000 in dateInLong.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        Date date = null;
        try {
            date = df.parse(formattedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dateInLong = date.getTime();
        System.out.println("date = " + date);
        System.out.println("dateInLong = " +dateInLong);

        ImageButton dateBtn = (ImageButton) findViewById(R.id.imageButton3_date);
        dateBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog opens on the date already held in myCalendar, so reopening it shows
                // the last pick.
                new DatePickerDialog(PostRideActivity.this, d, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        ImageButton btnTime = (ImageButton) findViewById(R.id.imageButton6_time);
        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final true shows the picker in 24-hour mode.
                new TimePickerDialog(PostRideActivity.this, t,
                        myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE), true).show();
            }
        });
        Log.i(LOG_TAG, "line 154 called");

        // Runs before the stored values are restored. It saves the current DATE and TIME, so the
        // reads further down get these same strings back and td starts at the current time.
        updateLabel();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        Spinner spinner = (Spinner) findViewById(R.id.spinner2);
        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, items);
        spinner.setAdapter(adapter);

        noofvac = (TextView) findViewById(R.id.No_Of_vac);
        final ImageButton btnvacinc = (ImageButton) findViewById(R.id.imageButtonInc);
        final ImageButton btnvacdec = (ImageButton) findViewById(R.id.imageButtonDec);
        final ImageButton fromViato = (ImageButton) findViewById(R.id.imageButton3);
        final ImageButton toViafrom = (ImageButton) findViewById(R.id.imageButton4);
        toViafrom.setVisibility(View.GONE);

        // Seat count restored from the last successful post click, default 0.
        int y = StoreUtil.getIntInStore(ctx, "SEATS",0);
        x = y;

        btnvacinc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                x++;
                noofvac.setText("" + x);

            }
        });
        btnvacdec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At zero the label is only refreshed, so the count cannot go negative.
                if (x == 0) {
                    noofvac.setText("" + x);
                } else {
                    x--;
                    noofvac.setText("" + x);
                }
            }
        });

            Button PostRideBtn = (Button) findViewById(R.id.btn_Post_ride);
            From = (EditText) findViewById(R.id.editText_From_Ride);
            To = (EditText) findViewById(R.id.editText3_To_Ride);
            Via = (EditText) findViewById(R.id.editText8_via);
            prc = (EditText)findViewById(R.id.editText30_price);
            // Restores the text the user last submitted; the post click saves FROM, TO and VIA,
            // and PRICE and SEATS too when the post is sent.
            From.setText(StoreUtil.getStringInStore(ctx, "FROM"));
            To.setText(StoreUtil.getStringInStore(ctx, "TO"));
            Via.setText(StoreUtil.getStringInStore(ctx, "VIA"));
            dateCalndr.setText(StoreUtil.getStringInStore(ctx, "DATE"));
            time.setText(StoreUtil.getStringInStore(ctx, "TIME"));
            prc.setText(StoreUtil.getStringInStore(ctx, "PRICE"));
            noofvac.setText(""+StoreUtil.getIntInStore(ctx, "SEATS", 0));
            // Swap the From and To fields
            fromViato.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String from1, to1;

                    from1 = From.getText().toString();
                    to1 = To.getText().toString();

                    if (from1 != null && to1 != null) {

                        // The two swap buttons alternate: each swaps the texts and hides itself
                        // while showing the other, so one is visible at a time.
                        From.getText().clear();
                        To.getText().clear();

                        toViafrom.setVisibility(View.VISIBLE);
                        fromViato.setVisibility(View.GONE);

                        From.setText(to1);
                        To.setText(from1);
                    }
                }
            });

        toViafrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String from1, to1;

                from1 = From.getText().toString();
                to1 = To.getText().toString();

                if (from1 != null && to1 != null) {

                    From.getText().clear();
                    To.getText().clear();

                    toViafrom.setVisibility(View.GONE);
                    fromViato.setVisibility(View.VISIBLE);

                    From.setText(to1);
                    To.setText(from1);
                }
            }
        });

            // Each change reruns FieldValidation. For From and To, the before and on callbacks
            // check Via, and the after callback checks the field itself.
            From.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    FieldValidation.hasText(Via);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    FieldValidation.hasText(Via);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    FieldValidation.hasText(From);
                }
            });
            To.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    FieldValidation.hasText(Via);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    FieldValidation.hasText(Via);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    FieldValidation.hasText(To);
                }
            });

            Via.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    FieldValidation.hasText(Via);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    FieldValidation.hasText(Via);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    FieldValidation.hasText(Via);
                }
            });

            // The price field is checked with FieldValidation.isPhoneNumber(prc, false) on every
            // change, the same check checkValidation applies.
            prc.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    FieldValidation.isPhoneNumber(prc,false);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    FieldValidation.isPhoneNumber(prc,false);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    FieldValidation.isPhoneNumber(prc,false);
                }
            });

        // EDITRIDE comes from the launching intent; "Y" loads the ride named by the RIDEID extra
        // into the form, and "N" leaves the form as restored.
        if(b.getString("EDITRIDE") != null)
        {
            Log.i(LOG_TAG, "EDITRIDE-----------::"+b.getString("EDITRIDE"));
            editRide = b.getString("EDITRIDE");
        }
        if(editRide != null && "Y".equals(editRide))
        {
            prid = b.getLong("RIDEID");
            invokerequeseteditrideservice(prid);
        }
        else if(editRide != null && "N".equals(editRide))
        {
        }

            PostRideBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(LOG_TAG, "postridebtn called");
                    String from1, to1;
                    String via1;
                    String pricestr;
                    from1 = From.getText().toString();
                    to1 = To.getText().toString();
                    via1 = Via.getText().toString();
                    pricestr = prc.getText().toString();
                    StoreUtil.saveStringInStore(ctx, "FROM", from1);
                    StoreUtil.saveStringInStore(ctx, "TO", to1);
                    StoreUtil.saveStringInStore(ctx, "VIA", via1);

                        // Input that is not a whole number, such as "12.5" or an empty field,
                        // becomes 0, which then fails the price1 > 0 test below and shows the
                        // toast.
                        try {
                            price1 = Long.parseLong(pricestr);

                        } catch (Exception e) {
                            price1 = 0;
                        }

                    final long seats1 = x;
                    final long date = td;
                    Log.i(LOG_TAG, "long date::::" + td);
                    Log.i(LOG_TAG, ":::::::::button click:::::::::");
                    // Posting needs at least one seat, a positive price and checkValidation
                    // passing; otherwise only the "check all fields" toast appears.
                    if (seats1 > 0 && price1 > 0 && checkValidation() == true) {
                        // The stored GROUPID is sent as the routeId.
                        final long groupid = StoreUtil.getLongInStore(ctx, "GROUPID");
                        final long routeid = groupid;
                        final long userId = StoreUtil.getLongInStore(ctx, "userId");
                        // The same td value goes in as start and end time, dateInLong as
                        // lastUpdated, and repeatDaily and status are fixed to "true" and "new".
                        invokePostRideService(userId, routeid, date, date, from1, to1, via1, seats1, price1, dateInLong, "true", "new");
                        // Price and seats are saved as soon as the request starts, before its
                        // result is known.
                        StoreUtil.saveStringInStore(ctx, "PRICE", "" + price1);
                        StoreUtil.saveIntInStore(ctx, "SEATS", (int) seats1);
                        System.out.println("seats::" + seats1);
                        System.out.println("price alex::" + price1);
                    } else {
                        Toast.makeText(ctx, "check all fields", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    /**
     * Sends {"id": id} to the edit-ride endpoint, with the progress dialog shown until the task's
     * onPostExecute dismisses it.
     */
    public void invokerequeseteditrideservice(long id) {

        try {
            JSONObject rideInfo = new JSONObject();

            rideInfo.put("id", id);

            String message = rideInfo.toString();
            startProgress(ctx);
            new HttpPostGetUsersAsyncTask1().execute(Constants.serverHost + Constants.GET_EDITRIDE_LIST, message);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "Error occurred ");
        }

    }
    /**
     * Loads one ride on a background thread and copies it into the form on the UI thread.
     */
    private class HttpPostGetUsersAsyncTask1 extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {

            return PostAddUpdateWebService(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            dismiss();

            try {
                if(result!=null) {
                    Log.d(LOG_TAG, "result is " + result);
                    JSONObject json = new JSONObject(result);
                    Log.d(LOG_TAG, json.toString());

                    // If "rides" is missing, getJSONArray throws JSONException, which the outer
                    // catch handles.
                    JSONArray ridesArray = json.getJSONArray("rides");

                    if (ridesArray != null) {

                        // Fill the form with the ride being edited
                        for (int i = 0; i < ridesArray.length(); i++) {
                            JSONObject rideObj = ridesArray.getJSONObject(i);

                            rideObj.getLong("id");

                            From.setText((rideObj.getString("start")) == null ? "": rideObj.getString("start"));
                            To.setText((rideObj.getString("stop")) == null ? "": rideObj.getString("stop"));
                            Via.setText((rideObj.getString("via")) == null ? "": rideObj.getString("via"));
                            String pvalue = ((rideObj.getString("price")) == null ? "0.0": rideObj.getString("price"));
                            // Keeps the digits before the first ".", so "150.0" becomes 150 in the
                            // price field.
                            int price= Integer.parseInt(pvalue.substring(0,pvalue.indexOf(".")));
                            prc.setText(""+price);
                            noofvac.setText((rideObj.getString("seats")) == null ? "": rideObj.getString("seats"));
                            // Keeps the counter in step with the shown seats so the +/- buttons
                            // continue from the loaded value.
                            x = Integer.parseInt((rideObj.getString("seats")) == null ? "": rideObj.getString("seats"));


                            try {
                                // startTime is read as epoch milliseconds; a parse failure skips
                                // the date and time fill through the catch below.
                                long dd=Long.parseLong((rideObj.getString("startTime")) == null ? "0": rideObj.getString("startTime"));
                                Date curdate = new Date(dd);
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(curdate);

                                int year = cal.get(Calendar.YEAR);
                                // Calendar months start at 0, so 1 is added to map January to case
                                // 1.
                                int month = cal.get(Calendar.MONTH)+1;
                                int day = cal.get(Calendar.DAY_OF_MONTH);
                                int hour = cal.get(Calendar.HOUR_OF_DAY);
                                int minute = cal.get(Calendar.MINUTE);
                                String monthtxt="",timetxt;

                                switch(month)
                                {
                                    case 1: monthtxt="Jan";
                                        break;
                                    case 2: monthtxt="Feb";
                                        break;
                                    case 3: monthtxt="Mar";
                                        break;
                                    case 4: monthtxt="Apr";
                                        break;
                                    case 5: monthtxt="May";
                                        break;
                                    case 6: monthtxt="Jun";
                                        break;
                                    case 7: monthtxt="Jul";
                                        break;
                                    case 8: monthtxt="Aug";
                                        break;
                                    case 9: monthtxt="Sep";
                                        break;
                                    case 10: monthtxt="Oct";
                                        break;
                                    case 11: monthtxt="Nov";
                                        break;
                                    case 12: monthtxt="Dec";
                                        break;


                                }
                                // Noon keeps 12 and is marked PM. Hours above 12 have 12
                                // subtracted and are marked PM. Hours below 12 are marked AM, with
                                // midnight shown as 12. Minutes always have two digits.
                                String min = minute < 10 ? "0" + minute : "" + minute;
                                // Traced cases: hour 12 gives "12:05PM"; 15 becomes 3 and gives
                                // "03:05PM"; 0 becomes 12 and gives "12:05AM"; 9 gives "09:05AM".
                                // The hour/10==1 test lets 10 to 12 skip the leading zero.
                                if(hour==12)
                                {
                                    if(hour/10==1)
                                    {
                                        timetxt=""+(hour)+":"+min+"PM";

                                    }
                                    else
                                    {
                                        timetxt="0"+(hour)+":"+min+"PM";
                                    }

                                }
                                else if(hour>12)
                                {
                                    hour=hour-12;
                                    if(hour/10==1)
                                    {
                                        timetxt=""+(hour)+":"+min+"PM";

                                    }
                                    else
                                    {
                                        timetxt="0"+(hour)+":"+min+"PM";
                                    }
                                }
                                else
                                {
                                    if(hour==0) hour=12;
                                    if(hour/10==1)
                                    {
                                        timetxt=""+(hour)+":"+min+"AM";

                                    }
                                    else
                                    {
                                        timetxt="0"+(hour)+":"+min+"AM";
                                    }
                                }
                                // Shows day, three-letter month and year, a different layout from
                                // the fmtDate string that updateLabel writes.
                                dateCalndr.setText(""+day+" "+monthtxt+" "+year);
                                Date dt = cal.getTime();
                                long t = dt.getTime();
                                time.setText(timetxt);
                                // td takes the loaded start time, so reposting keeps it.
                                // myCalendar is not changed, so a picker still opens at the
                                // current time, and picking replaces td.
                                td = t;
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    else {
                        Toast.makeText(getBaseContext(), "No ride", Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    // A null result means PostAddUpdateWebService hit an exception or an error
                    // status.
                    Log.d(LOG_TAG, "Unable to connect to the server at the Momeent");
                    Toast.makeText(getBaseContext(), "Unable to connect to the server at the Moment", Toast.LENGTH_LONG).show();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Only the From field and the price are checked here; both checks always run because the
     * result is combined in ret.
     */
    private boolean checkValidation()
    {
        boolean ret = true;

        if (!FieldValidation.hasText(From))
        {
            ret = false;
        }
        if (!FieldValidation.isPhoneNumber(prc, false)) ret = false;

        return ret;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_post_ride, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the App Indexing view action that onStart starts and onStop ends.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("PostRide Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        // The client is connected before the indexing action starts.
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        // The action is ended while the client is still connected, and only then disconnected.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    /**
     * Builds the ride JSON and posts it in the background. "id" is prid, so an edited ride carries
     * its loaded id while a new one sends 0. price1 is a double here, so 150 is sent as 150.0.
     */
    public void invokePostRideService(long userid, long rid, long stime, long etime, String from, String stop, String via, long seats1, double price1, long lastUpdated, String rDaily, String Status) {
            startProgress(ctx);
            try {
                Log.i(LOG_TAG, "on invokePostRideService called");
                JSONObject rideInfo = new JSONObject();

                rideInfo.put("id", prid);
                rideInfo.put("userId", userid);
                rideInfo.put("routeId", rid);
                rideInfo.put("startTime", stime);
                rideInfo.put("endTime", etime);
                rideInfo.put("seats", seats1);
                rideInfo.put("price", price1);
                rideInfo.put("lastUpdated", lastUpdated);
                rideInfo.put("repeatDaily", rDaily);
                rideInfo.put("status", Status);
                // org.json's put with a null value removes the key, so these coordinate keys are
                // absent from the message.
                rideInfo.put("startlat", null);
                rideInfo.put("startlon", null);
                rideInfo.put("stoplat", null);
                rideInfo.put("stoplon", null);
                rideInfo.put("currentlat", null);
                rideInfo.put("currentlon", null);
                rideInfo.put("via", via);
                rideInfo.put("start", from);
                rideInfo.put("stop", stop);

                String message = rideInfo.toString();
                new HttpPostAddUpdateAsyncTask().execute(Constants.serverHost + Constants.POST_RIDE, message);

            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Blocking POST of a JSON string, meant for doInBackground. It returns the response body, or
     * null on any exception, and the connection is closed in finally either way.
     */
    public String PostAddUpdateWebService(String serviceUrl, String message) {

        URL urlToRequest;
        ServiceUtil.disableConnectionReuseIfNecessary();
        HttpURLConnection urlConnection = null;
        Log.i(LOG_TAG, "PosttWebService  is called ");
        try {
            new JSONObject();

            Log.i(LOG_TAG, "PosttWebService  is called ");
            Log.i(LOG_TAG, message + " message ");
            Log.i(LOG_TAG, serviceUrl + " serviceUrl");
            urlToRequest = new URL(serviceUrl);

            urlConnection = (HttpURLConnection) urlToRequest.openConnection();

            // Connect and read each wait up to 45 seconds before a SocketTimeoutException leads to
            // null.
            urlConnection.setConnectTimeout(45000);
            urlConnection.setReadTimeout(45000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            // The fixed length must equal the bytes written, so both use message.getBytes().
            urlConnection.setFixedLengthStreamingMode(message.getBytes().length);
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");

            OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
            os.write(message.getBytes());
            os.flush();

            int statusCode = urlConnection.getResponseCode();
            Log.i(LOG_TAG, statusCode + " Status code ");


            // For an error status (400 and up) getInputStream throws IOException, so such
            // responses also come back as null.
            InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());

            String result = ServiceUtil.convertInputStreamToString(inputStream);
            Log.i(LOG_TAG, result + " result");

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
            if (urlConnection != null)
                urlConnection.disconnect();
        }
    }

    /**
     * Posts the ride and then routes the user according to edit mode.
     */
    public class HttpPostAddUpdateAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            return PostAddUpdateWebService(urls[0], urls[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // These store flags are set before the result is checked, so they are written on
            // failure too.
            StoreUtil.saveStringInStore(ctx, "UPDATED", "null");
            StoreUtil.saveBooleanInStore(ctx, "isRides", true);
            dismiss();
            Log.i(LOG_TAG, "onPostExecute");
            try {

                if(result!=null) {
                    Log.i(LOG_TAG, "result is " + result);
                    if (result != null) {
                        // After an edit, the user goes to MyPostedRidesActivity; after a new post,
                        // to NavigationDrawerActivity. This activity is finished in both cases.
                        if (editRide != null && "Y".equalsIgnoreCase(editRide))
                        {
                            Toast.makeText(getBaseContext(), "Ride Successfully Updated", Toast.LENGTH_SHORT).show();
                            finish();
                            Intent launchactivity = new Intent(PostRideActivity.this, MyPostedRidesActivity.class);
                            startActivity(launchactivity);
                        }
                        else {

                            Toast.makeText(getBaseContext(), "Ride Successfully Posted", Toast.LENGTH_SHORT).show();
                            finish();
                            Intent launchactivity = new Intent(PostRideActivity.this, NavigationDrawerActivity.class);
                            startActivity(launchactivity);
                        }
                        if (editMode)
                            finish();
                    } else {
                        Toast.makeText(context, " Failed to Update User ", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    Log.i(LOG_TAG, "Unable to connect to the server at the Momeent");
                    Toast.makeText(getBaseContext(), "Unable to connect to the server at the Momeent", Toast.LENGTH_LONG).show();
                    dismiss();
                }

            } catch (Exception e) {
                e.printStackTrace();
                dismiss();
            }
        }
    }

    /**
     * Creates a new dialog each call and stores it in progressBar for dismiss; the user can cancel
     * it with back.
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
     * Closes the dialog from the latest startProgress call; progressBar is null until
     * startProgress has run at least once.
     */
    public void dismiss() {
        progressBar.setProgress(100);
        progressBar.dismiss();
    }


}
