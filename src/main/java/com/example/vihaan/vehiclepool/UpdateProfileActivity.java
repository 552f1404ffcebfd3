/*
 * Shows and submits a user's carpool profile: route, company, wallet, vehicle details and a rider
 * or seeker type. onCreate reads the NEW_USER store flag to choose between an editable sign-up
 * form and a read-only view. The update switch (onUpdate) and the password switch
 * (onSwitchClicked) toggle that read-only view into an edit form. An EDITPROFILE intent extra of
 * "Y" or "V" fetches a profile through invokeUpdateUserService. The next button validates the form
 * and sends it through invokeSaveUserService. Both requests run on HttpPostAddUpdateAsyncTask. Its
 * onPostExecute decides by the reply's "result" field: "updated" fills the form, and "success"
 * finishes registration. startProgress must run before any dismiss, because dismiss uses the
 * progressBar field that startProgress creates.
 */
package com.example.vihaan.vehiclepool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.util.Constants;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateProfileActivity extends AppCompatActivity {

    /**
     * Tag passed to every Log.i call in this class.
     */
    String LOG = "UpdateProfileActivity";

    private RadioGroup radio_g;
    private RadioButton radio_b;
    /**
     * Static, so the last checked radio id is kept at class level rather than per activity; only
     * the radio listener writes it.
     */
    private static int rbposition;
    Button next;
    /**
     * Form fields. Shown values come from the store or from a profile reply, and the next handler
     * reads them back as the request body.
     */
    EditText acType, accNumber, mobile, password, cpassword, companyname, to_add, via_add, from_add, vehicleNo, cartype, name, mailId;
    Switch aSwitch,upadate;
    TextView typeUser,typText,setpass;
    TextInputLayout cpassview,passview;

    private ProgressDialog progressBar;

    /**
     * userType is null until a radio button is first checked. The listener then sets it to
     * "Seeker", "Rider" or "" (when the label matches neither), and the next handler branches on
     * it. editFlag holds the EDITPROFILE extra, which is read both when sending and when handling
     * replies.
     */
    public String userType,editFlag;
    /**
     * userregisterType keeps the type sent in the last save so the success branch can store it
     * again. confirmpass holds the password value that was sent.
     */
    String userregisterType,confirmpass;
    Context ctx;
    /**
     * Wrapper around the read-only user type display: visible in view mode and hidden whenever the
     * form is editable.
     */
    LinearLayout visibleOrNot;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ctx = this;

        // NEW_USER "Y" means registration has not finished yet. The success reply sets it to "N",
        // so later launches take the read-only branch.
        String NewUser = StoreUtil.getStringInStore(ctx, "NEW_USER");


        upadate = (Switch) findViewById(R.id.update);
        typText = (TextView) findViewById(R.id.typetext);
        from_add = (EditText) findViewById(R.id.from_updatepro);
        to_add = (EditText) findViewById(R.id.to_updateprof);
        via_add = (EditText) findViewById(R.id.via_updateprof);
        radio_g = (RadioGroup) findViewById(R.id.radioGrp_profile);
        vehicleNo = (EditText) findViewById(R.id.vehiclenum_update);
        cartype = (EditText) findViewById(R.id.make_updateprof);
        mailId= (EditText) findViewById(R.id.mailid);
        acType = (EditText) findViewById(R.id.type);
        accNumber = (EditText) findViewById(R.id. typenumber);
        cpassview=(TextInputLayout) findViewById(R.id.inputLayouts);
        passview=(TextInputLayout) findViewById(R.id.inputLayout);
        radio_g = (RadioGroup) findViewById(R.id.radioGrp_profile);
        name = (EditText) findViewById(R.id.usname);
        mobile = (EditText) findViewById(R.id.mnumber);
        companyname = (EditText) findViewById(R.id.cname);
        password = (EditText) findViewById(R.id.password);
        cpassword = (EditText) findViewById(R.id.cpass);
        aSwitch = (Switch) findViewById(R.id.pass);
        typeUser = (TextView) findViewById(R.id.usertype);
        setpass=(TextView) findViewById(R.id.setpass);
        next = (Button) findViewById(R.id.buttonUpdate);
        visibleOrNot=(LinearLayout) findViewById(R.id.typeuser);
        // Hidden in both modes; the next handler always sends via as "".
        via_add.setVisibility(View.GONE);

        // Sign-up mode. Name, mobile and mail are hidden but filled from the store, so the hidden
        // name still passes the empty-name check whenever USER__NAME holds text. Both password
        // fields are hidden and set to "", so the later pass.equals(cpass) test compares "" with
        // "" and succeeds, and "" is sent as the password.
        if ("Y".equals(NewUser)) {
            System.out.println("new user condition only");
            String uname = StoreUtil.getStringInStore(ctx, "USER__NAME");
            String unumber = StoreUtil.getStringInStore(ctx, "USER__MOBILE");
            String umail = StoreUtil.getStringInStore(ctx, "USER__EMAIL");
            from_add.setEnabled(true);
            to_add.setEnabled(true);
            via_add.setEnabled(true);
            name.setEnabled(true);
            name.setText(uname);
            name.setVisibility(View.GONE);
            mobile.setVisibility(View.GONE);
            mobile.setEnabled(false);
            mailId.setEnabled(false);
            mailId.setVisibility(View.GONE);
            mobile.setText(unumber);
            mailId.setText(umail);
            companyname.setEnabled(true);
            aSwitch.setVisibility(View.GONE);
            setpass.setVisibility(View.GONE);
            password.setVisibility(View.GONE);
            cpassword.setVisibility(View.GONE);
            password.setText("");
            cpassword.setText("");
            cpassview.setVisibility(View.GONE);
            passview.setVisibility(View.GONE);
            typText.setVisibility(View.VISIBLE);
            accNumber.setEnabled(true);
            acType.setEnabled(true);
            radio_g.setVisibility(View.VISIBLE);
            vehicleNo.setEnabled(true);
            password.setEnabled(true);
            cartype.setEnabled(true);
            typeUser.setVisibility(View.GONE);
            upadate.setVisibility(View.GONE);
            next.setVisibility(View.VISIBLE);
            visibleOrNot.setVisibility(View.GONE);
        } else {
            from_add.setEnabled(false);
            to_add.setEnabled(false);
            via_add.setEnabled(false);
            name.setEnabled(false);
            mobile.setEnabled(false);
            mailId.setEnabled(false);
            companyname.setEnabled(false);
            aSwitch.setVisibility(View.GONE);
            password.setVisibility(View.VISIBLE);
            cpassword.setVisibility(View.GONE);
            typText.setVisibility(View.VISIBLE);
            typeUser.setVisibility(View.VISIBLE);
            upadate.setVisibility(View.VISIBLE);
            accNumber.setEnabled(false);
            acType.setEnabled(false);
            radio_g.setVisibility(View.GONE);
            vehicleNo.setEnabled(false);
            password.setEnabled(false);
            cartype.setEnabled(false);
            cpassview.setVisibility(View.GONE);
            next.setVisibility(View.GONE);
            upadate.setVisibility(View.VISIBLE);
            setpass.setVisibility(View.GONE);

            visibleOrNot.setVisibility(View.VISIBLE);


        }

        // The activity expects extras in its launch intent. EDITPROFILE "Y" fetches the stored
        // userId's profile, and "V" fetches the viewuserid profile.
        Bundle b = getIntent().getExtras();
        if (b.getString("EDITPROFILE") != null) {
            Log.i(LOG,"EDITPROFILE-----------::"+b.getString("EDITPROFILE"));
            editFlag = b.getString("EDITPROFILE");


        }
        if(editFlag != null && "Y".equals(editFlag))
        {
            invokeUpdateUserService(editFlag);
        }else if(editFlag != null && "V".equals(editFlag))
        {
            // With "V" the next button is made INVISIBLE, which keeps its layout space, so the
            // fetched profile can only be viewed until onUpdate makes the button visible again.
            next.setVisibility(View.INVISIBLE);
            invokeUpdateUserService(editFlag);
        }

        radio_g.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Runs on user taps and also when onPostExecute calls setChecked on a radio
                // button, so loading a profile also sets userType and field visibility.
                rbposition = checkedId;
                userType = "";
                // Looks the button up by the group's checked id, which is the same id passed in as
                // checkedId.
                int selectedId = radio_g.getCheckedRadioButtonId();
                radio_b = (RadioButton) findViewById(selectedId);

                // The choice is made from the button's label text. For a seeker the rider-only
                // fields are hidden and cleared, so switching back to Rider shows them empty.
                if("Seeker".equals(radio_b.getText().toString()))
                {
                    userType = "Seeker";
                    vehicleNo.setVisibility(View.GONE);
                    cartype.setVisibility(View.GONE);
                    accNumber.setVisibility(View.GONE);
                    acType.setVisibility(View.GONE);
                    typText.setVisibility(View.GONE);
                    vehicleNo.setText("");
                    cartype.setText("");
                    accNumber.setText("");
                    acType.setText("");


                }
                else if("Rider".equals(radio_b.getText().toString()))
                {
                    // Rider shows the vehicle and wallet fields again. The text in them is
                    // whatever was there before, such as store values put there by onUpdate.
                    userType = "Rider";
                    vehicleNo.setVisibility(View.VISIBLE);
                    cartype.setVisibility(View.VISIBLE);
                    accNumber.setVisibility(View.VISIBLE);
                    acType.setVisibility(View.VISIBLE);
                    typText.setVisibility(View.VISIBLE);
                    String accountnumber=StoreUtil.getStringInStore(ctx, "ACC_NBR");
                    String accounttype=StoreUtil.getStringInStore(ctx, "ACC_TYPE");
                    String carbrand=StoreUtil.getStringInStore(ctx, "CAR_BRAND");
                    String carnumber=StoreUtil.getStringInStore(ctx, "CAR_NUM");

                }
                Log.i(LOG,"radio radio_b::"+radio_b.getText());
                Log.i(LOG, "radio userType::" + userType);
            }

        });

        // Validates in a fixed order and, if every check passes, posts the save request. A rider
        // needs name, from, to, vehicle number, car make, company, wallet type and wallet number;
        // a seeker needs only name, from, to and company.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName= name.getText().toString();
                String from=from_add.getText().toString();
                String to=to_add.getText().toString();
                via_add.getText().toString();
                String vhno=vehicleNo.getText().toString();
                String carMake=cartype.getText().toString();
                String type=userType;
                String cname=companyname.getText().toString();
                String pass=password.getText().toString();
                String cpass=cpassword.getText().toString();
                String mail=mailId.getText().toString();
                String acc=acType.getText().toString();
                String accNbr=accNumber.getText().toString();

                // A null type means no radio button has ever been checked. A type of "" is not
                // caught here and falls to the else branch, so it is validated and sent like a
                // seeker.
                if (type == null || "null".equalsIgnoreCase(type)) {
                    Toast.makeText(getApplicationContext(), "Please select User type Rider or Seeker...", Toast.LENGTH_LONG).show();
                } else if ("Rider".equalsIgnoreCase(userType)) {
                    System.out.println("userType is ::" + userType);
                    // only the first invalid field gets an error
                    if ("null".equalsIgnoreCase(userName) || userName.trim().equals("")) {
                        name.setError("Please enter Valid Name");
                    } else if ("null".equalsIgnoreCase(from) || from.trim().equals("")) {
                        from_add.setError("Please enter valid from address");
                    } else if ("null".equalsIgnoreCase(to) || to.trim().equals("")) {
                        to_add.setError("Please enter valid to address");
                    } else if("null".equalsIgnoreCase(vhno) || vhno.trim().equals(""))
                    {
                        vehicleNo.setError("Please enter valid vechile no");
                    } else if ("null".equalsIgnoreCase(carMake) || carMake.equals("")){
                        cartype.setError("Please enter valid cartype");
                    } else if ("null".equalsIgnoreCase(cname) || cname.trim().equals("")) {
                        companyname.setError("Please enter valid  companyname");
                    } else if("null".equalsIgnoreCase(acc) || acc.trim().equals(""))
                    {
                        acType.setError("Please enter valid wallet type");
                    } else if(  "null".equalsIgnoreCase(accNbr) || accNbr.trim().equals(""))
                    {
                        accNumber.setError("Please enter valid wallet number");
                    }
                    else if (pass.equals(cpass)) {
                        confirmpass=cpass;
                        // Arguments are positional: via, licence, seats and aadhar are sent as ""
                        // for a rider.
                        invokeSaveUserService(from, to, "", type, vhno, carMake, "", "", "", cname, confirmpass,mail,acc,accNbr);
                    }
                    else {
                        Toast.makeText(getApplicationContext(), "Passwords do not matched...", Toast.LENGTH_LONG).show();
                    }
                } else {
                    System.out.println("userType in else is ::" + userType);
                    if ("null".equalsIgnoreCase(userName) || userName.trim().equals("")) {
                        name.setError("Please enter Valid Name");
                    } else if ("null".equalsIgnoreCase(from) || from.trim().equals("")) {
                        from_add.setError("Please enter valid from address");
                    } else if ("null".equalsIgnoreCase(to) || to.trim().equals("")) {
                        to_add.setError("Please enter valid to address");
                    } else if ("null".equalsIgnoreCase(cname) || cname.trim().equals("")) {
                        companyname.setError("Please enter valid  companyname");
                    }
                    else if (pass.equals(cpass)) {
                        confirmpass=cpass;
                        // A seeker is sent with empty vehicle, car make and wallet values.
                        invokeSaveUserService(from, to, "", type, "","", "", "", "", cname,confirmpass,mail,"","");
                    }
                    else {
                        Toast.makeText(getApplicationContext(), "Password do not match...", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Handles taps on the password switch; the view must be a Switch or the cast throws. Turning
     * it on shows and enables both password fields for a new entry. Turning it off only hides the
     * confirm field, which keeps its text for the match check in the next handler.
     */
    public void onSwitchClicked(View view) {
        // Is the toggle on?
        boolean on = ((Switch) view).isChecked();
        if (on) {
            cpassword.setVisibility(View.VISIBLE);
            password.setVisibility(View.VISIBLE);
            cpassview.setVisibility(View.VISIBLE);
            password.setEnabled(true);
            cpassword.setEnabled(true);


        } else {

            cpassword.setVisibility(View.GONE);
            password.setVisibility(View.VISIBLE);
            cpassview.setVisibility(View.GONE);
        }
    }
    /**
     * Handles the update switch, moving between edit and view mode; the view must be a Switch.
     * Edit mode enables the profile fields, shows the password switch and the next button, but
     * leaves the password disabled until onSwitchClicked turns it on.
     */
    public void onUpdate(View view) {
        // Is the toggle on?
        boolean on = ((Switch) view).isChecked();
        if (on) {
            from_add.setEnabled(true);
            to_add.setEnabled(true);
            via_add.setEnabled(true);
            name.setEnabled(true);
            mobile.setEnabled(false);
            mailId.setEnabled(false);
            companyname.setEnabled(true);
            aSwitch.setVisibility(View.VISIBLE);
            password.setVisibility(View.VISIBLE);
            accNumber.setEnabled(true);
            acType.setEnabled(true);
            radio_g.setVisibility(View.VISIBLE);
            typeUser.setVisibility(View.GONE);
            vehicleNo.setEnabled(true);
            password.setEnabled(false);
            cartype.setEnabled(true);
            next.setVisibility(View.VISIBLE);
            visibleOrNot.setVisibility(View.GONE);
            // The wallet heading is hidden only for a seeker; a null or "" userType shows it.
            if ("Seeker".equalsIgnoreCase(userType)) {
                typText.setVisibility(View.GONE);
            }
            else
            {
                typText.setVisibility(View.VISIBLE);
            }
            // Refills the vehicle and wallet fields from the store keys that the last profile load
            // wrote.
            String accountnumber=StoreUtil.getStringInStore(ctx, "ACC_NBR");
            String accounttype=StoreUtil.getStringInStore(ctx, "ACC_TYPE");
            String carbrand=StoreUtil.getStringInStore(ctx, "CAR_BRAND");
            String carnumber=StoreUtil.getStringInStore(ctx, "CAR_NUM");
              vehicleNo.setText(carnumber);
              cartype.setText(carbrand);
              accNumber.setText(accountnumber);
              acType.setText(accounttype);
        }else {

            // Turning the switch off also reloads those four store values, so unsaved edits to the
            // vehicle and wallet fields are discarded before the form is locked again.
            String accountnumber=StoreUtil.getStringInStore(ctx, "ACC_NBR");
            String accounttype=StoreUtil.getStringInStore(ctx, "ACC_TYPE");
            String carbrand=StoreUtil.getStringInStore(ctx, "CAR_BRAND");
            String carnumber=StoreUtil.getStringInStore(ctx, "CAR_NUM");
            vehicleNo.setText(carnumber);
            cartype.setText(carbrand);
            accNumber.setText(accountnumber);
            acType.setText(accounttype);
            from_add.setEnabled(false);
            to_add.setEnabled(false);
            via_add.setEnabled(false);
            name.setEnabled(false);
            mobile.setEnabled(false);
            mailId.setEnabled(false);
            companyname.setEnabled(false);
            aSwitch.setVisibility(View.GONE);
            password.setVisibility(View.VISIBLE);
            radio_g.setVisibility(View.GONE);
            typeUser.setVisibility(View.VISIBLE);
            accNumber.setEnabled(false);
            acType.setEnabled(false);

            vehicleNo.setEnabled(false);

            cartype.setEnabled(false);
            next.setVisibility(View.GONE);
            visibleOrNot.setVisibility(View.VISIBLE);
            cpassview.setVisibility(View.GONE);
            cpassword.setVisibility(View.GONE);
            if ("Seeker".equalsIgnoreCase(userType)) {
                typText.setVisibility(View.GONE);
            }
            else
            {
                typText.setVisibility(View.VISIBLE);
            }
        }
    }

    //service call save and update
    public void invokeSaveUserService(String from,String to,String via,String usertype,String vhno,String carmake,String licence,String tseats,String aadhar,String cname,String confirmpass,String mail,String acctype,String accno) {
        // Builds the JSON body of the save request. Username, mobile and userId come from the
        // store, and all other fields come from the arguments.
        try {

            startProgress(ctx);
            JSONObject saveUserInfo = new JSONObject();

            saveUserInfo.put("username", StoreUtil.getStringInStore(ctx, "UserName"));
            saveUserInfo.put("address", "");
            // Route id, address and all coordinates except tolat are sent as fixed zero or empty
            // values.
            saveUserInfo.put("route_id", 0);
            saveUserInfo.put("destination", to);
            saveUserInfo.put("via", via);
            saveUserInfo.put("fromadd", from);
            saveUserInfo.put("toadd", to);
            saveUserInfo.put("vehicleno", vhno);
            saveUserInfo.put("license", licence);
            saveUserInfo.put("tolat", licence);
            saveUserInfo.put("tolon", "");
            saveUserInfo.put("currentlat", "");
            saveUserInfo.put("currentlon", "");
            saveUserInfo.put("mobile", StoreUtil.getStringInStore(ctx, "mobileno"));
            saveUserInfo.put("aadhar", aadhar);
            saveUserInfo.put("carmake", carmake);
            saveUserInfo.put("seats", tseats);
            // A second put of "email" below replaces this value, because JSONObject.put overwrites
            // an existing key. The request therefore carries the mail argument.
            saveUserInfo.put("email", StoreUtil.getStringInStore(ctx, "MAILID_FOR_STORE"));
            saveUserInfo.put("companyname", cname);
            saveUserInfo.put("password", confirmpass);
            saveUserInfo.put("id", StoreUtil.getLongInStore(ctx, "userId"));
            saveUserInfo.put("user_type", usertype);
            // The type is stored before the request is sent. The success branch stores it again
            // from userregisterType.
            StoreUtil.saveStringInStore(ctx, "USERTYPE", usertype);
            userregisterType = usertype;
            saveUserInfo.put("email", mail);
            saveUserInfo.put("walletType", acctype);
            saveUserInfo.put("walletAccount", accno);
            // userstatus is "N" when the user is editing their own fetched profile ("Y" flag) and
            // "Y" in every other case, including sign-up.
            if(editFlag != null && "Y".equals(editFlag))
            {
                saveUserInfo.put("userstatus", "N");
            }else
            {
                saveUserInfo.put("userstatus", "Y");
            }
            String message = saveUserInfo.toString();

            // Passes the URL and body as params[0] and params[1] for doInBackground. The reply
            // comes back through onPostExecute, which checks for "success".
            new UpdateProfileActivity.HttpPostAddUpdateAsyncTask().execute(Constants.serverHost + Constants.SAVE_USER, message);
        } catch (Exception e) {
            // A JSON error while building the body is only printed, and no request is sent.
            e.printStackTrace();
        }
    }
    /**
     * Fetches one profile. "V" sends the viewuserid store value and "Y" sends the userId value;
     * any other flag sends an empty {} body. The reply is expected to have result "updated" with a
     * userProfile array.
     */
    public void invokeUpdateUserService(String flag) {
        try {

            startProgress(ctx);
            JSONObject saveUserInfo = new JSONObject();
            if(flag != null && "V".equals(flag))
            {
                saveUserInfo.put("userid", StoreUtil.getLongInStore(ctx, "viewuserid"));
            }else if(flag != null && "Y".equals(flag))
            {
                saveUserInfo.put("userid", StoreUtil.getLongInStore(ctx, "userId"));
            }

            String message = saveUserInfo.toString();

            new UpdateProfileActivity.HttpPostAddUpdateAsyncTask().execute(Constants.serverHost + Constants.EDIT_USER, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Blocking HTTP POST of a JSON body that returns the response body as a string, or null on any
     * exception. It must run off the main thread, which is why only doInBackground calls it.
     */
    public String PostAddUpdateWebService(String serviceUrl, String message) {

        ServiceUtil.disableConnectionReuseIfNecessary();

        HttpURLConnection urlConnection = null;
        Log.i(LOG, "PosttWebService  is called ");
        try {

            Log.i(LOG, "PosttWebService  is called ");
            Log.i(LOG, serviceUrl + " serviceUrl");

            URL urlToRequest = new URL(serviceUrl);
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            // Each of the connect and read phases may take up to 45 seconds before a
            // SocketTimeoutException turns into a null result.
            urlConnection.setConnectTimeout(45000);
            urlConnection.setReadTimeout(45000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            // The declared length and the bytes written both come from message.getBytes(), so the
            // counts match and the fixed-length stream accepts the write.
            urlConnection.setFixedLengthStreamingMode(
          message.getBytes().length);
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");

            OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());
            os.write(message.getBytes());
            os.flush();

            // The status code is only logged. For error codes HttpURLConnection.getInputStream
            // throws an IOException, and that path returns null.
            int statusCode = urlConnection.getResponseCode();
            Log.i(LOG, statusCode + " Status code ");

            InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
            String result = ServiceUtil.convertInputStreamToString(inputStream);
            return result;
        } catch (MalformedURLException me) {
            return null;
        } catch (SocketTimeoutException e) {
            return null;
        } catch (IOException e) {
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            // The finally block runs after the return value has already been read into a String,
            // so disconnecting here does not cut off the response.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }


    /**
     * A non-static inner class, so onPostExecute can update this activity's views and fields
     * directly. One class serves both the save and the fetch requests.
     */
    public class HttpPostAddUpdateAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            // The URL and body are passed in that order by both invoke methods.
            return PostAddUpdateWebService(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is closed before parsing, so it also closes when the reply is null or
            // cannot be parsed.
            dismiss();
            Log.i(LOG, "onPostExecute----------------");

            try {
                if (result != null) {

                    JSONObject json = new JSONObject(result);
                    // getString throws if "result" is missing. The catch below then only prints
                    // the error and closes the dialog again.
                    String status = json.getString("result");

                    if("updated".equals(status))
                    {
                        // Profile data is applied only when the activity was opened with "Y" or
                        // "V"; otherwise an "updated" reply changes nothing.
                        if (editFlag != null && ("Y".equals(editFlag) || "V".equals(editFlag))) {
                            JSONArray usersArray = json.getJSONArray("userProfile");
                            if (usersArray != null && usersArray.length() > 0) {
                                // Each entry overwrites the same fields, so with several profiles
                                // the last one is what remains shown and stored.
                                for (int index = 0; index < usersArray.length(); index++) {
                                    JSONObject userObj = usersArray.getJSONObject(index);
                                    // This local variable hides the userType field. The field is
                                    // set only through the radio listener when setChecked runs
                                    // below.
                                    String userType = null;
                                    if (userObj.isNull("user_type")) {
                                        userType = "";
                                    } else {
                                        userType = userObj.getString("user_type");
                                    }
                                    from_add.setText(userObj.isNull("fromadd") ? "" : userObj.getString("fromadd"));
                                    to_add.setText(userObj.isNull("toadd") ? "" : userObj.getString("toadd"));
                                    via_add.setText(userObj.isNull("via") ? "" : userObj.getString("via"));
                                    vehicleNo.setText(userObj.isNull("vehicleno") ? "" : userObj.getString("vehicleno"));
                                    cartype.setText(userObj.isNull("carmake") ? "" : userObj.getString("carmake"));
                                    // Unlike the isNull-guarded fields above, these reads throw if
                                    // the key is missing. A JSON null comes back as the text
                                    // "null", which the checks below replace with "".
                                    String usname = userObj.getString("username");
                                    StoreUtil.saveStringInStore(UpdateProfileActivity.this.ctx, "UserName", usname);
                                    String mobilenum = userObj.getString("mobile");
                                    String CompanyName = userObj.getString("companyname");
                                    String mail = userObj.getString("email");
                                    String walltype = userObj.getString("walletType");
                                    String walltNo = userObj.getString("walletAccount");
                                    String typusr = userObj.getString("user_type");
                                    String passw = userObj.getString("password");
                                    // The vehicle values are copied from the fields just filled
                                    // above, and the wallet values straight from the reply.
                                    // onUpdate later reads all four back from the store.
                                    StoreUtil.saveStringInStore(UpdateProfileActivity.this.ctx, "CAR_BRAND", cartype.getText().toString());
                                    StoreUtil.saveStringInStore(UpdateProfileActivity.this.ctx, "CAR_NUM", vehicleNo.getText().toString());
                                    StoreUtil.saveStringInStore(UpdateProfileActivity.this.ctx, "ACC_TYPE", userObj.getString("walletType"));
                                    StoreUtil.saveStringInStore(UpdateProfileActivity.this.ctx, "ACC_NBR", userObj.getString("walletAccount"));
                                    name.setText(usname);
                                    mobile.setText(mobilenum);
                                    companyname.setText(CompanyName);
                                    mailId.setText(mail);
                                    if ("null".equalsIgnoreCase(walltype)) {
                                        acType.setText("");
                                    } else {
                                        acType.setText(walltype);
                                    }
                                    if ("null".equalsIgnoreCase(walltNo)) {
                                        accNumber.setText("");
                                    } else {
                                        accNumber.setText(walltNo);
                                    }
                                    typeUser.setText(typusr);
                                    if ("null".equalsIgnoreCase(passw)) {
                                        password.setText("");
                                        cpassword.setText("");
                                    } else {
                                        password.setText(passw);
                                        cpassword.setText(passw);
                                    }
                                    // Child 0 is expected to be the Rider button and child 1 the
                                    // Seeker button. Checking one fires the radio listener, which
                                    // sets the userType field and the fields' visibility.
                                    if (userType != null && "Rider".equals(userType)) {
                                        ((RadioButton) radio_g.getChildAt(0)).setChecked(true);
                                        typText.setVisibility(View.VISIBLE);

                                    } else if (userType != null && "Seeker".equals(userType)) {
                                        ((RadioButton) radio_g.getChildAt(1)).setChecked(true);
                                        typText.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }else if ("success".equals(status))
                    {
                        // Registration or update succeeded. The toast reads " User success
                        // Successfully".
                        System.out.println("success jordan after register::"+status);
                        String msg =status;
                        Toast.makeText(UpdateProfileActivity.this.getBaseContext(), " User "+msg+ " Successfully", Toast.LENGTH_SHORT).show();
                        // Marks registration as done so the next launch opens the read-only view,
                        // and records the type that was just saved.
                        StoreUtil.saveStringInStore(ctx, "NEW_USER", "N");
                        StoreUtil.saveBooleanInStore(ctx, "PROFILE_UPDATED_USER", true);
                        StoreUtil.saveStringInStore(ctx, "USERTYPE", userregisterType);
                        StoreUtil.saveStringInStore(ctx, "UPDATED", "null");
                        Intent myintent1 = new Intent(UpdateProfileActivity.this
                                ,
                                NavigationDrawerActivity.class);

                        UpdateProfileActivity.this.startActivity(myintent1);
                        // Finishing after starting the drawer activity keeps this form out of the
                        // back stack.
                        finish();

                    }else
                    {
                        // Any other result value counts as a failure, and PROFILE_UPDATED_USER is
                        // set to false.
                        Toast.makeText(getApplicationContext(), " Failed to Update User ", Toast.LENGTH_SHORT).show();
                        StoreUtil.saveBooleanInStore(ctx, "PROFILE_UPDATED_USER", false);
                    }

                }
                else {
                    // A null result stands for every kind of failure in PostAddUpdateWebService:
                    // bad URL, timeout, I/O error or an error status.
                    Log.i(LOG,"Unable to connect to the server at the Momeent");
                    Toast.makeText(
                            UpdateProfileActivity.this.getBaseContext(),
                      "Unable to connect to the server at the Momeent",
                            Toast.LENGTH_LONG).show();
                    dismiss();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                dismiss();
            }

        }

    }
    public void startProgress(Context ctx) {
        // A new dialog is created on each call, replacing the reference that dismiss will close.
        // It is cancelable, so the user can close it before the reply arrives.
        progressBar = new ProgressDialog(ctx);
        progressBar.setCancelable(true);
        progressBar.setMessage("Please wait  ...");
        // In spinner style the progress and max values are not shown.
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.show();
    }

    public void dismiss() {
        // Uses the progressBar set by startProgress, so it must not run before the first request
        // starts. With the spinner style the progress value has no visible effect.
        progressBar.setProgress(50);
        progressBar.dismiss();
    }

}
