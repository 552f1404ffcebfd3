/*
 * Runs a group chat screen for the stored joined route. onCreate binds a ListView to a
 * GroupChatAdapter, loads messages once, and schedules a main-thread Runnable that reloads them
 * every 20 seconds until back or destroy removes it. Loads and sends build JSON bodies from stored
 * values (user id, route id, user name) and post them through PostAddUpdateWebService on AsyncTask
 * worker threads. A sent message shows at once and sets messageSending, which makes the next poll
 * round skip its fetch. A poll result replaces the adapter's list only when it holds at least one
 * message.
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

public class GroupChatListActivity extends AppCompatActivity {
	public ArrayList<ChatMessage> chatlist;
	private EditText msg_edittext;
	/**
	 * Fixed sender and receiver names given to each locally sent message.
	 */
	private String user1 = "userone", user2 = "userone1";
	private Random random;
	ListView msgListView;
	public GroupChatAdapter chatAdapter;
	public String LOG_TAG = "GroupChatListActivity";
	Context ctx;
	String userType = "";
	private ProgressDialog progressBar;

	private Handler mHandler = new Handler();
	boolean msgGetter = false;

	/**
	 * Set to 1 by sendTextMessage, and reset to 0 by the send task's reply or by the next poll
	 * round. For example, a send at 5 s still pending at the 20 s round skips that fetch, so the
	 * next fetch comes at 40 s.
	 */
	int messageSending = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_list);
		ctx = this;


		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbarc);
		toolbar.setTitle("Group Chat");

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

		// USERTYPE is read and logged here only. Ownership of polled messages is decided by user
		// name instead.
		userType = StoreUtil.getStringInStore(ctx,"USERTYPE");
		Log.i(LOG_TAG, "GroupChatListActivity---------- "+userType);

		msgListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		msgListView.setStackFromBottom(true);

		chatlist = new ArrayList<>();
		chatAdapter = new GroupChatAdapter(GroupChatListActivity .this, chatlist);
		msgListView.setAdapter(chatAdapter);
		chatAdapter.notifyDataSetChanged();
		getChartList();
		// The first load runs at once, and the repeating poll starts 20000 ms later.
		mHandler.postDelayed(m_Runnable, 20000);

	}

	// Polls the chat list every 20 seconds, skipping one round while a message is being sent
	private final Runnable m_Runnable = new Runnable()
	{
		public void run()
		{

			// While a send is pending, fetching is skipped so a reply that may not yet contain the
			// new message does not replace the list and hide its local echo.
			if (messageSending <= 0){
				getChartList();
			}else {
				// Resets the flag after one skipped round, so a send reply that never arrives
				// blocks at most one fetch.
				messageSending = 0;
			}

			GroupChatListActivity.this.mHandler.postDelayed(m_Runnable, 20000);
		}

	};


	@Override
	public void onBackPressed()
	{
		Log.i(LOG_TAG, "onBackPressed---------- ");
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
	 * Posts {userid, routeId, username} to serverHost plus GRP_CHAT_LIST without waiting;
	 * HttpPostUpdateAsyncTask handles the reply. An exception while building the body is printed
	 * and that load is skipped.
	 */
	public void getChartList(){

		try {

			// The stored Joined_Route_Id identifies the group and is sent as routeId.
			Long grpid = StoreUtil.getLongInStore(ctx, "Joined_Route_Id");
			long userid = StoreUtil.getLongInStore(ctx, "userId");
			String username = StoreUtil.getStringInStore(ctx, "UserName");

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userid", userid);
			jsonObject.put("routeId",grpid);
			jsonObject.put("username",username);
			String req = jsonObject.toString();

			Log.i(LOG_TAG, "getChartList---------- "+req);

			new HttpPostUpdateAsyncTask().execute(new String[]{Constants.serverHost+Constants.GRP_CHAT_LIST, req});

		} catch (Exception e) {
			e.printStackTrace();

		}
	}


	public void sendTextMessage(String message){

		try {

			// Only the exact empty string is rejected, so text made of spaces alone is posted.
			if(!message.equalsIgnoreCase("")) {

				Long grpid = StoreUtil.getLongInStore(ctx, "Joined_Route_Id");
				long userid = StoreUtil.getLongInStore(ctx, "userId");
				String username = StoreUtil.getStringInStore(ctx, "UserName");

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userid", userid);
				jsonObject.put("routeId",grpid);
				jsonObject.put("msg", message);
				jsonObject.put("username",username);

				// Shown immediately and flagged as the user's own, before the server confirms it.
				ChatMessage chatMessage = new ChatMessage(user1, user2, message, "" + random.nextInt(1000), true);
				chatMessage.setMsgID();
				chatMessage.body = message;
				chatMessage.Date = CommonMethods.getCurrentDate();
				chatMessage.Time = CommonMethods.getCurrentTime();


				chatAdapter.add(chatMessage);
				chatAdapter.notifyDataSetChanged();

				msg_edittext.setText("");

				String req = jsonObject.toString();
				// Set before the request starts, so the next poll round sees a send in progress.
				messageSending = 1;

				new HttpPostUpdateAsyncTasksend().execute(new String[]{Constants.serverHost+Constants.GRP_CHAT_REQUEST, req});

			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}


	/**
	 * Blocking POST run from doInBackground. It writes message.getBytes() in the default charset
	 * with a matching fixed length and returns the response body. It returns null on any
	 * exception, including error statuses for which getInputStream throws, and always disconnects.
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
			urlConnection.setConnectTimeout(45000);
			urlConnection.setReadTimeout(45000);

			urlConnection.setRequestMethod("POST");
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			// The declared length must match the bytes written; both come from message.getBytes(),
			// so they agree.
			urlConnection.setFixedLengthStreamingMode(message.getBytes().length);

			urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
			OutputStream os = new BufferedOutputStream(urlConnection.getOutputStream());

			os.write(message.getBytes());
			os.flush();

			int statusCode = urlConnection.getResponseCode();

			Log.i(LOG_TAG, statusCode + " Status code ");

			in = new BufferedInputStream(urlConnection.getInputStream());

			result = ServiceUtil.convertInputStreamToString(in);

			Log.i(LOG_TAG, result + " result");

		} catch (MalformedURLException e) {
			return null;
		} catch (SocketTimeoutException e) {
			return null;
		} catch (IOException e) {
			return null;
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on success and on every failure path, releasing the connection before the
			// method returns.
			if (urlConnection != null)
				urlConnection.disconnect();
		}

		return result;
	}


	/**
	 * Creates and shows a new cancelable spinner; dismiss needs this to have run first.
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

	public void dismiss() {
		progressBar.setProgress(100);
		progressBar.dismiss();
	}


	/**
	 * Posts a group message and, on the main thread, handles the reply: null shows a toast, and
	 * errorCode "0" only logs success.
	 */
	public class HttpPostUpdateAsyncTasksend extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String response = GroupChatListActivity.this.PostAddUpdateWebService(urls[0], urls[1]);
			return response;
		}



		@Override
		protected void onPostExecute(String result) {



			// Cleared before any parsing, so a null or unparseable reply still lets the next round
			// poll.
			messageSending = 0;

			Log.i(LOG_TAG, "onPostExecute");
			JSONObject json = null;
			try {
				if (result != null) {
					Log.i(LOG_TAG, "result is "+result);
					json = new JSONObject(result);


					String errcode = new JSONObject(result).getString("errorCode");


					if (errcode != null && "0".equals(errcode)){

						System.out.println("success");


					}

				}else {
					Log.i(LOG_TAG, "Unable to connect to the server at the Momeent");
					// getBaseContext is used for the toast, because inside the task "this" is the
					// AsyncTask and not a Context.
					Toast.makeText(getBaseContext(), "Unable to connect to the server at the Momeent", Toast.LENGTH_SHORT).show();

				}


			}catch (Exception e){
				e.printStackTrace();


			}



		}

	}

	/**
	 * Fetches the group's messages and rebuilds the visible list. A missing "errorCode", "Result",
	 * "msg" or "username" ends in the catch and leaves the list unchanged.
	 */
	public class HttpPostUpdateAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String response = GroupChatListActivity.this.PostAddUpdateWebService(urls[0], urls[1]);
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
					// Read once per reply and compared with each message's username to mark the
					// user's own messages.
					String susername = StoreUtil.getStringInStore(ctx,"UserName");


					if (errcode != null && "0".equals(errcode)){

						if(json.getString("Result") != null){


							JSONArray chatArray;
							// A "Result" that is present but not an array falls back to an empty
							// array, and the existing list is kept.
							try{
								chatArray = json.getJSONArray("Result");
							}catch (Exception e){
								chatArray = new JSONArray();
							}

							for(int i=0;i<chatArray.length();i++) {


								JSONObject obj = chatArray.getJSONObject(i);
								String sender = "test1";
								String receiver = "test2";
								String message = obj.getString("msg");
								String username = obj.getString("username");
								boolean flag = false;
								// Case-sensitive equality: a stored "Driver1" matches "Driver1"
								// but not "driver1".
								if((username != null ) && (username.equals(susername))){

									flag = true;
								}

								ChatMessage chatMessage = new ChatMessage(sender,receiver,message,"" + random.nextInt(1000),flag);
								tempChartList.add(chatMessage);

							}

						}

						// The adapter's list reference is swapped only for a non-empty result, so
						// an empty group reply leaves local echoes in place.
						if(tempChartList.size() > 0){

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
