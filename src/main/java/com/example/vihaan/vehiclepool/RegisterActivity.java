/*
 * Runs the sign-up screen: a click reads name, mobile and email, checks them, may start the GCM
 * registration service, stores the values and posts them as JSON to the server on a background
 * task. The fields rname, rmobile and remail are set on each click and read again in onPostExecute
 * to fill the OTP screen's intent. startProgress must run before the request so that dismiss,
 * called when it returns, has a dialog to close. A "success" result opens ValidateOtpActivity and
 * finishes this screen; any other outcome shows a toast and leaves the form as it was.
 */
package com.example.vihaan.vehiclepool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.vihaan.vehiclepool.gcm.QuickstartPreferences;
import com.example.vihaan.vehiclepool.gcm.RegistrationIntentService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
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
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

	String LOG ="registerActivity";
	Context ctx;
	private ProgressDialog progressBar;

	/**
	 * Captured on each click and read later by onPostExecute, so a second click before a reply
	 * arrives overwrites what the OTP screen receives.
	 */
	String rname;
	String rmobile;
	String remail;

	private static final String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rigister);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		// Kept as the context for the service intent, the store writes and the progress dialog.
		ctx=this;

		//Create objects for text box
		final Button next=(Button)findViewById(R.id.buttonRegister);
		final EditText registerName=(EditText)findViewById(R.id.regName);
		final EditText registerMobile=(EditText)findViewById(R.id.regMobile);
		final EditText registerEmail=(EditText)findViewById(R.id.regEmail);


		//onclick on the register button
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Stored untrimmed; trimming is used only for the blank test below.
				rname=registerName.getText().toString();
				rmobile=registerMobile.getText().toString();
				remail=registerEmail.getText().toString();

				// All three fields must be non-blank after trimming; otherwise a long toast asks
				// for them and nothing is sent.
				if(!registerName.getText().toString().trim().equals("") && !registerMobile.getText().toString().trim().equals("") && !registerEmail.getText().toString().trim().equals("")) {
					// The first check already rules out an empty mobile, so this enforces ten
					// digits. The untrimmed text is used, so a space fails it.
					if (!"".equals(rmobile) && (rmobile.length() != 10 || !StoreUtil.isNumeric(rmobile)))
					{
						Toast.makeText(getApplicationContext(), getString(R.string.invalid_mobile), Toast.LENGTH_SHORT).show();
					}
					else if(!Pattern.matches(EMAIL_REGEX, remail))
					{
						Toast.makeText(getApplicationContext(), getString(R.string.invalid_email), Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Returns false without starting the service when Play Services is missing
						// or outdated.
						if (checkPlayServices()) {
							Intent intent = new Intent(ctx, RegistrationIntentService.class);
							startService(intent);
						}
						// Registration runs whether or not Play Services is available, unless
						// checkPlayServices failed with a non-recoverable error and finished the
						// activity.
						if (!isFinishing()) {
							invokeValidateMobileService(rname, rmobile, remail);
						}

						Log.i(LOG,"name::"+rname);
						Log.i(LOG,"name::"+rmobile);
					}
				}
				else {
					Toast.makeText(getApplicationContext(), getString(R.string.please_enter_username_and_mobile_email), Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	public void invokeValidateMobileService(String name,String mobile,String remail)
	{

		// The request body carries the keys "mobile", "username" and "email".
		JSONObject jsonobject =  new JSONObject();
		try {
			jsonobject.put("mobile",mobile);
			jsonobject.put("username", name);
			jsonobject.put("email", remail);

			// Saved before the request is sent, so the values stay stored even when the server
			// rejects them.
			StoreUtil.saveStringInStore(ctx, "USER__NAME", name);
			StoreUtil.saveStringInStore(ctx, "USER__MOBILE", mobile);
			StoreUtil.saveStringInStore(ctx, "USER__EMAIL", remail);
			// Opens the dialog that onPostExecute closes through dismiss.
			startProgress(ctx);



		}catch(Exception e) {
			e.printStackTrace();
		}
		String message = jsonobject.toString();
		Log.i(LOG,"message RegisterActivity:::"+message);
		// The URL and the body reach doInBackground as strings[0] and strings[1].
		new HttpPostAddUpdateAsyncTask().execute(Constants.serverHost+Constants.VALIDATE_MOBILE, message);

	}

	/**
	 * Performs the POST off the main thread; its string or null is handled in onPostExecute on the
	 * UI thread.
	 */
	public class HttpPostAddUpdateAsyncTask extends AsyncTask<String, Void, String>
	{
		protected String doInBackground(String...strings) {
			return AddUpdateWebService(strings[0],strings[1]);
		}

		@Override
		protected void onPostExecute(String result) {


			Log.i(LOG,"RegisterActivity OnpostExecute::");
			Log.i(LOG,"RegisterActivity result:::"+result);

			// Closes the dialog first, so it goes away on every outcome below.
			dismiss();
			if(result!=null)
			{
				try {
					JSONObject json= new JSONObject(result);
					Log.d(LOG,json.toString());
					// getString throws when "result" is missing, and the catch below then shows the
					// "Please try again" toast. A missing "message" in the else branch does the same.
					String status=json.getString("result");

					// Only the exact, case-sensitive value "success" moves on to OTP entry.
					if (status!=null && "success".equals(status)) {

						Intent myIntent = new Intent(RegisterActivity.this, ValidateOtpActivity.class);
						myIntent.putExtra("mobile", rmobile);
						myIntent.putExtra("mail",remail);
						myIntent.putExtra("username", rname);
						// Saved under "UserName", a different key from the "USER__NAME" written
						// before the request.
						StoreUtil.saveStringInStore(ctx,"UserName",rname);
						startActivity(myIntent);
						// Removes this screen so Back from the OTP screen does not return here.
						finish();

					}
					else
					{
						String msg= json.getString("message");
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Returns the response body, or null when any exception occurs; a null makes onPostExecute
		 * show "Please try again".
		 */
		public String AddUpdateWebService(String ServiceUrl, String message)
		{
			ServiceUtil.disableConnectionReuseIfNecessary();
			// 45,000 ms, applied separately to connecting and to reading.
			final int TIME_OUT_RQ = 45 * 1000;
			HttpURLConnection urlconnection = null;
			Log.i(LOG,"serviceUrl::"+ServiceUrl);
			Log.i(LOG,"serviceUrl::"+message);
			try {
				URL urltoRequest = new URL(ServiceUrl);
				urlconnection = (HttpURLConnection) urltoRequest
						.openConnection();
				//setting the timeout
				urlconnection.setConnectTimeout(TIME_OUT_RQ);
				urlconnection.setReadTimeout(TIME_OUT_RQ);

				urlconnection.setRequestMethod("POST");
				urlconnection.setDoInput(true);
				urlconnection.setDoOutput(true);

				//fixed length of the message body
				urlconnection.setFixedLengthStreamingMode(message.getBytes().length);
				//setting the headers
				urlconnection.setRequestProperty("content-type","application/json;charset=utf-8");
				//sending the requestMessage
				OutputStream os = new BufferedOutputStream(urlconnection.getOutputStream());
				os.write(message.getBytes());

				os.flush();
				//checking the status code
				int statuscode = urlconnection.getResponseCode();
				Log.i(LOG,"statusCode::"+statuscode);
				InputStream inputStream = new BufferedInputStream(urlconnection.getInputStream());
				String result = ServiceUtil.convertInputStreamToString(inputStream);
				return result;
			} catch (MalformedURLException e) {
			} catch (SocketTimeoutException e) {
			} catch (IOException e) {
				//connection not established or an error occurred while receiveing data.

			} catch (Exception e) {
			} finally{
				// Runs on every path, including success, since the body has already been read into
				// a string.
				if(urlconnection!=null){
					urlconnection.disconnect();
				}
			}
			return null;
		}
	}


	/**
	 * Creates a new dialog on each call; it is cancelable, so Back hides it while the request
	 * keeps running.
	 */
	public void startProgress(Context ctx)
	{
		progressBar= new ProgressDialog(ctx);
		progressBar.setCancelable(true);

		progressBar.setMessage("Please wait  ...");
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setProgress(0);
		progressBar.setMax(100);
		progressBar.show();

	}

	/**
	 * Relies on startProgress having set progressBar.
	 */
	public void dismiss()
	{
		progressBar.setProgress(100);
		progressBar.dismiss();
	}

	/**
	 * Returns true only when Play Services reports SUCCESS. A recoverable error shows the Play
	 * Services dialog; any other error shows a toast and finishes the activity. Both cases return
	 * false.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						QuickstartPreferences.PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Toast.makeText(getApplicationContext(),"This device is not supported.",Toast.LENGTH_SHORT).show();
				Log.d(LOG, "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}
}
