/*
 * Runs a chat screen for the stored ride. onCreate binds a ListView to a ChatAdapter, loads
 * messages once, and then posts a Runnable on the main-thread Handler that reloads them every 20
 * seconds until back or destroy removes it. Loading and sending both build a JSON body from stored
 * values (user id, ride id, user name) and pass it to PostAddUpdateWebService on an AsyncTask
 * worker thread. A sent message appears in the list at once. A poll result replaces the adapter's
 * list only when it holds at least one message.
 */
package com.example.vihaan.vehiclepool;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.util.CommonMethods;
import com.util.Constants;
import com.util.ServiceUtil;
import com.util.StoreUtil;
import com.minefen.pool.model.ChatMessage;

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
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatListActivity extends AppCompatActivity {
	/**
	 * Each onCreate starts it as a fresh empty list.
	 */
	public ArrayList<ChatMessage> chatlist;
	private EditText msg_edittext;
	/**
	 * Fixed sender and receiver names given to every locally sent message. Polled messages get
	 * other fixed names.
	 */
	private String user1 = "userone", user2 = "userone1";
	/**
	 * Supplies a value from 0 to 999 as the fourth ChatMessage argument, so two messages can get
	 * the same value.
	 */
	private Random random;
	ListView msgListView;
	/**
	 * The poll task swaps the list behind it; it is rebuilt on every onCreate.
	 */
	public ChatAdapter chatAdapter;
	public String LOG_TAG = "ChatListActivity";
	Context ctx;
	/**
	 * Read once in onCreate. Each polled message whose msgType equals it is flagged as the user's
	 * own.
	 */
	String userType = "";
	/**
	 * Assigned only by startProgress; dismiss dereferences it, so startProgress must run first.
	 */
	private ProgressDialog progressBar;

	/**
	 * Created together with the activity on the main thread, so the polling Runnable and the
	 * AsyncTasks it starts run from that thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_list);
		ctx = this;


		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbarc);
		toolbar.setTitle("Chat List");
		
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		random = new Random();
		msg_edittext = (EditText) findViewById(R.id.messageEditText);
		msgListView = (ListView) findViewById(R.id.msgListView);
		ImageButton sendButton = (ImageButton) findViewById(R.id.sendMessageButton);

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String message = msg_edittext.getEditableText().toString();
				sendTextMessage(message);
			}
		});
		
		userType = StoreUtil.getStringInStore(ctx,"USERTYPE");
		Log.i(LOG_TAG, "ChatListActivity---------- "+userType);

		// With transcript mode and stack-from-bottom together, the last item, the newest message,
		// stays in view as the list grows.
		msgListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		msgListView.setStackFromBottom(true);

		chatlist = new ArrayList<>();
		chatAdapter = new ChatAdapter(ChatListActivity.this, chatlist);
		msgListView.setAdapter(chatAdapter);
		chatAdapter.notifyDataSetChanged();

		// The first load runs immediately, while the Runnable waits 20000 ms before its first
		// round.
		getChartList();
		mHandler.postDelayed(m_Runnable, 20000);

	}

	// Polls the chat list every 20 seconds
	private final Runnable m_Runnable = new Runnable()
	{
		public void run()
		{
			getChartList();
			// The Runnable reposts itself after every load, so it keeps repeating until
			// removeCallbacks. Each round starts a new request even if the previous one has not
			// returned.
			ChatListActivity.this.mHandler.postDelayed(m_Runnable, 20000);
		}

	};


	@Override
	public void onBackPressed()
	{
		Log.i(LOG_TAG, "onBackPressed---------- ");
		// onDestroy removes the Runnable as well; removing it when nothing is pending has no
		// effect.
		mHandler.removeCallbacks(m_Runnable);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
		// However the screen is left, the repeating poll stops with it.
		mHandler.removeCallbacks(m_Runnable);
		super.onDestroy();
	}



	/**
	 * Sends {userid, rideid, username} to serverHost plus CHAT_LIST without waiting;
	 * HttpPostUpdateAsyncTask.onPostExecute handles the reply. An exception while building the
	 * body is printed and that load is skipped.
	 */
	public void getChartList(){

		try {
			
			Long rideid = StoreUtil.getLongInStore(ctx, "RIDE_ID");
			long userid = StoreUtil.getLongInStore(ctx, "userId");
			String username = StoreUtil.getStringInStore(ctx, "UserName");

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userid", userid);
			jsonObject.put("rideid",rideid);
			jsonObject.put("username",username);
			String req = jsonObject.toString();

			Log.i(LOG_TAG, "getChartList---------- "+req);

			new HttpPostUpdateAsyncTask().execute(new String[]{Constants.serverHost+Constants.CHAT_LIST, req});

		} catch (Exception e) {
			e.printStackTrace();

		}
	}


	public void sendTextMessage(String message){

		try {

			// Only the exact empty string is rejected, so text made of spaces alone is still
			// posted.
			if(!message.equalsIgnoreCase("")) {

				Long rideid = StoreUtil.getLongInStore(ctx, "RIDE_ID");
				long userid = StoreUtil.getLongInStore(ctx, "userId");
				String username = StoreUtil.getStringInStore(ctx, "UserName");

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userid", userid);
				jsonObject.put("rideid",rideid);
				jsonObject.put("msg", message);
				jsonObject.put("username",username);

				// The local echo is flagged true as the user's own and shown before the server
				// answers, so it stays visible even if the post fails.
				ChatMessage chatMessage = new ChatMessage(user1, user2, message, "" + random.nextInt(1000), true);
				chatMessage.setMsgID();
				chatMessage.body = message;
				chatMessage.Date = CommonMethods.getCurrentDate();
				chatMessage.Time = CommonMethods.getCurrentTime();

				msg_edittext.setText("");

				chatAdapter.add(chatMessage);
				chatAdapter.notifyDataSetChanged();
				msg_edittext.setText("");

				String req = jsonObject.toString();

				// On errorCode "0" the send task's onPostExecute clears the input again; it does
				// not add or refresh any messages.
				new HttpPostUpdateAsyncTasksend().execute(new String[]{Constants.serverHost+Constants.CHAT_REQUEST, req});

			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}


	/**
	 * Blocking POST, called only from doInBackground. The body is written as message.getBytes() in
	 * the platform default charset, and the response body is returned as a string. Any exception
	 * gives null, and the connection is disconnected in every case.
	 */
	public String PostAddUpdateWebService(String serviceUrl, String message) {

		ServiceUtil.disableConnectionReuseIfNecessary();

		URL urlToRequest = null;
		HttpURLConnection urlConnection = null;
		InputStream in = null;
		String result = null;
		JSONObject resultObj = null;

		try {
			resultObj = new JSONObject();
			Log.i(LOG_TAG, message + " message ");

			Log.i(LOG_TAG, serviceUrl + " serviceUrl");

			urlToRequest = new URL(serviceUrl);

			urlConnection = (HttpURLConnection) urlToRequest.openConnection();
			// Connect and read each allow up to 45 s, longer than the 20 s poll interval, so
			// requests can overlap.
			urlConnection.setConnectTimeout(45000);
			urlConnection.setReadTimeout(45000);

			urlConnection.setRequestMethod("POST");
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			// Must be set before getOutputStream, and must equal the bytes written. Both use
			// message.getBytes(), so a 2-character body "{}" declares and writes 2 bytes.
			urlConnection.setFixedLengthStreamingMode(message.getBytes().length);

			urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
			OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());

			os.write(message.getBytes());
			os.flush();

			// This call sends the request and reads the status. The status is only logged, but
			// getInputStream below throws for error statuses, which ends in null.
			int statusCode = urlConnection.getResponseCode();

			Log.i(LOG_TAG, statusCode + " Status code ");

			in = new BufferedInputStream(urlConnection.getInputStream());

			result = ServiceUtil.convertInputStreamToString(in);

			Log.i(LOG_TAG, result + " result");

		} catch (MalformedURLException e) {
			// Every failure becomes null, which both tasks treat as being unable to reach the
			// server.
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

		return result;
	}


	/**
	 * Each call makes and shows a new cancelable spinner and overwrites the progressBar reference.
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
	 * Closes whichever dialog startProgress created last.
	 */
	public void dismiss() {
		progressBar.setProgress(100);
		progressBar.dismiss();
	}


	/**
	 * Posts a chat message. doInBackground runs the blocking request off the main thread, and
	 * onPostExecute handles the reply on it: null shows a toast, and errorCode "0" clears the
	 * input. Any other code, or JSON without errorCode, is only logged or printed.
	 */
	public class HttpPostUpdateAsyncTasksend extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String response = ChatListActivity.this.PostAddUpdateWebService(urls[0], urls[1]);
			return response;
		}



		@Override
		protected void onPostExecute(String result) {



			Log.i(LOG_TAG, "onPostExecute");
			JSONObject json = null;
			try {
				if (result != null) {
					Log.i(LOG_TAG, "result is "+result);
					json = new JSONObject(result);


					String errcode = new JSONObject(result).getString("errorCode");


					// Codes are compared as strings, so a reply with errorCode "0" counts as
					// success and any other value is ignored.
					if (errcode != null && "0".equals(errcode)){

						System.out.println("success");

						msg_edittext.setText("");


					}

				}else {
					Log.i(LOG_TAG, "Unable to connect to the server at the Momeent");
					Toast.makeText(getBaseContext(), "Unable to connect to the server at the Momeent", Toast.LENGTH_SHORT).show();

				}


			}catch (Exception e){
				e.printStackTrace();


			}



		}

	}

	/**
	 * Fetches the ride's messages and rebuilds the visible list. Any missing key or parse error is
	 * printed, and the list stays as it was.
	 */
	public class HttpPostUpdateAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String response = ChatListActivity.this.PostAddUpdateWebService(urls[0], urls[1]);
			return response;
		}



		@Override
		protected void onPostExecute(String result) {



			Log.i(LOG_TAG, "onPostExecute");
			JSONObject json = null;
			try {
				if (result != null) {
					Log.i(LOG_TAG, "result is "+result);
					json = new JSONObject(result);


					String errcode = json.getString("errorCode");
					Log.d(LOG_TAG,"errcode----------"+errcode);

					ArrayList<ChatMessage> tempChartList = new ArrayList<ChatMessage>();



					if (errcode != null && "0".equals(errcode)){

						// getString throws if "Result" is absent, which skips the update through
						// the outer catch. A value that is present always passes this check.
						if(json.getString("Result") != null){


							JSONArray chatArray;
							try{
								// When "Result" is present but is not an array, the loop runs over
								// an empty array, and the existing list is kept.
								chatArray = json.getJSONArray("Result");
							}catch (Exception e){
								chatArray = new JSONArray();
							}

							for(int i=0;i<chatArray.length();i++) {


								JSONObject obj = chatArray.getJSONObject(i);
								String sender = "test1";
								String receiver = "test2";
								String message = obj.getString("msg");
								String msgtype = obj.getString("msgType");
								boolean flag = false;
								// Exact, case-sensitive match: with a stored userType "1", msgType
								// "1" sets the flag and "01" does not.
								if((msgtype != null ) && (userType.equals(msgtype))){

									flag = true;
								}

								ChatMessage chatMessage = new ChatMessage(sender,receiver,message,"" + random.nextInt(1000),flag);
								tempChartList.add(chatMessage);

							}

						}

						// An empty result keeps the previous list, so local echoes stay visible
						// until the server returns messages.
						if(tempChartList.size() > 0){

							// Swaps the list wholesale, so chatlist no longer matches what the
							// adapter shows.
							chatAdapter.chatMessageList = tempChartList;
							chatAdapter.notifyDataSetChanged();

						}


					}

				}else {
					Log.i(LOG_TAG, "Unable to connect to the server at the Momeent");

				}


			}catch (Exception e){
				e.printStackTrace();


			}



		}

	}


}
