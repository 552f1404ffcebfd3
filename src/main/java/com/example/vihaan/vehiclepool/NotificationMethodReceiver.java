/*
 * Sends ride accept or reject requests to the server when a broadcast arrives, then reports the
 * answer in a toast. onReceive picks the path from the "type" extra: with it, one request goes out
 * through getacceptrejectService; without it, both an accepted and a rejected request go out. Each
 * path builds a JSON body, shows a dialog through startProgress, and hands the URL and body to an
 * AsyncTask. Its doInBackground calls PostGetUsersWebService1, and its onPostExecute closes the
 * dialog and shows a toast. savedContext and progressBar are shared by every request, so
 * startProgress must run before a task's dismiss.
 */
package com.example.vihaan.vehiclepool;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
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

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationMethodReceiver extends BroadcastReceiver {
    /**
     * Set on each onReceive and read later on the main thread by every onPostExecute for its
     * toasts; a second broadcast before a reply arrives replaces it.
     */
    Context savedContext;
    /**
     * Holds at most one dialog; startProgress sets it and dismiss reads it, so dismiss needs an
     * earlier startProgress.
     */
    private ProgressDialog progressBar;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Only whether this extra exists matters; its value is not used otherwise.
        String message = intent.getStringExtra("type");
        savedContext = context;
        if (message != null) {
            getacceptrejectService(context);
        } else {
            // Each of these calls startProgress, which closes the dialog it replaces, so one
            // dialog shows until the first reply.
            getacceptService(context);
            getrejectService(context);
        }
    }
    public void getacceptrejectService(Context ctx){
        // Posts to ACCEPT_USER with userid, routeId and status as empty strings;
        // HttpPostGetUsersAsyncTask1 handles the reply by reading errorCode and result from JSON.
        startProgress(ctx);
        try {
            JSONObject newuserInfo  = new JSONObject();
            newuserInfo.put("userid","");
            newuserInfo.put("routeId", "");
            newuserInfo.put("status", "");

            Log.i(PostRideActivity.LOG_TAG,"getacceptrejectService message:::"+newuserInfo.toString());

            String message=newuserInfo.toString();
            String serviceUrl= Constants.serverHost+Constants.ACCEPT_USER;
            HttpPostGetUsersAsyncTask1 task2=new HttpPostGetUsersAsyncTask1();
            // execute runs the request off the main thread. The catch here covers only building
            // the JSON and starting the task; a failed request comes back later as a null result.
            task2.execute(serviceUrl,message);
        }catch (Exception ex)
        {
            ex.printStackTrace();
            Log.d(PostRideActivity.LOG_TAG,"Error occurred ");
        }
    }

    public void getacceptService(Context ctx) {
        // Posts the empty ids with status "accepted"; HttpPostGetUsersAsyncTask1accept handles the
        // reply by checking only whether any text came back.
        startProgress(ctx);
        System.out.print("getacceptService");
        try {
            JSONObject seekerInfoForAccept  = new JSONObject();
            seekerInfoForAccept.put("id","");
            seekerInfoForAccept.put("userId","");
            seekerInfoForAccept.put("rideId","");
            seekerInfoForAccept.put("routeId","");
            seekerInfoForAccept.put("status","accepted");

            String message=seekerInfoForAccept.toString();
            // Accept and reject both post to ACCEPT_SEEKER; the status in the body tells them
            // apart.
            String serviceUrl = Constants.serverHost+Constants.ACCEPT_SEEKER;
            HttpPostGetUsersAsyncTask1accept task2 = new HttpPostGetUsersAsyncTask1accept();
            task2.execute(serviceUrl,message);

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }
    public void getrejectService(Context ctx) {
        // Same body as getacceptService except for status "rejected";
        // HttpPostGetUsersAsyncTask2reject handles the reply.
        startProgress(ctx);
        try {
            JSONObject seekerInfoForAccept= new JSONObject();
            seekerInfoForAccept.put("id","");
            seekerInfoForAccept.put("userId","");
            seekerInfoForAccept.put("rideId","");
            seekerInfoForAccept.put("routeId","");
            seekerInfoForAccept.put("status","rejected");

            String message=seekerInfoForAccept.toString();
            String serviceUrl = Constants.serverHost+Constants.ACCEPT_SEEKER;
            HttpPostGetUsersAsyncTask2reject task2 = new HttpPostGetUsersAsyncTask2reject();
            task2.execute(serviceUrl,message);

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }
    /**
     * Runs on a background thread and has three outcomes. It returns null when the URL is bad or
     * connecting, writing or reading the status fails. It returns "" when a status arrives but the
     * body can't be read. Otherwise it returns the body text, and the onPostExecute methods tell
     * these apart.
     */
    public String PostGetUsersWebService1(String serviceUrl,String msg) {
        ServiceUtil.disableConnectionReuseIfNecessary();
        HttpURLConnection urlConnection=null;
        String result="";
        Log.d(PostRideActivity.LOG_TAG,"Newuserlist accept/reject  serviceUrl:  "+serviceUrl);

        try {
            JSONObject userCredential=new JSONObject();
            String message =userCredential.toString();
            Log.d(PostRideActivity.LOG_TAG," message "+msg);

            URL urlToRequest = new URL(serviceUrl);
            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            // Connect and read each wait up to 45 seconds before the request fails and null comes
            // back.
            urlConnection.setConnectTimeout(45000);
            urlConnection.setReadTimeout(45000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
                Log.i(PostRideActivity.LOG_TAG,"service url at 382:::"+serviceUrl);

            urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");

            OutputStream os=new BufferedOutputStream(urlConnection.getOutputStream());
            os.write(msg.getBytes());
            os.flush();
            // getResponseCode sends the request and waits for the status; it is only logged, so
            // error statuses also go on to the body read.
            int statusCode = urlConnection.getResponseCode();

            Log.d(PostRideActivity.LOG_TAG,statusCode+" Status code ");
            try {
                // HttpURLConnection.getInputStream throws for an error status such as 404 or 500;
                // the inner catch then leaves result as "", keeping that case apart from a null
                // connection failure.
                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                String response = ServiceUtil.convertInputStreamToString(inputStream);
                result=response;
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }

            Log.d(PostRideActivity.LOG_TAG," result::"+result);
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
        }
        finally {
            // Runs on every path, including the null returns, so the connection is released either
            // way.
            if(urlConnection!=null) {
                urlConnection.disconnect();
            }
        }
        return result;
    }
    private class HttpPostGetUsersAsyncTask1 extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... params) {
            Log.i(PostRideActivity.LOG_TAG,"doInBackground: at 488 ");
            String serviceURL=params[0];
            String message=params[1];
            String result=null;

            result = PostGetUsersWebService1(serviceURL,message);
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            Log.i(PostRideActivity.LOG_TAG,"onpostexecute result at 499:: "+result);
            // Called first so the dialog closes on every outcome below.
            dismiss();
            String status="";
            try {
                // A null result, a non-zero errorCode and an unparsable reply all end in "Unable
                // to connect"; for example an empty result makes new JSONObject("") throw
                // JSONException.
                if (result != null) {

                    JSONObject resp= new JSONObject(result);
                    long errorCode=resp.getLong("errorCode");

                    if(errorCode==0)
                    {

                        status=resp.getString("result");
                        // "Accepted" in any letter case counts as accepted; any other value,
                        // "pending" for example, shows the rejected toast.
                        if("accepted".equalsIgnoreCase(status))
                        {
                            Toast.makeText(savedContext,"user accepted successfully ",Toast.LENGTH_LONG).show();
                            // Both branches store the text "null" under UPDATED, not a null value.
                            StoreUtil.saveStringInStore(savedContext,"UPDATED","null");
                        }else
                        {
                            Toast.makeText(savedContext,"user rejected successfully ",Toast.LENGTH_LONG).show();
                            StoreUtil.saveStringInStore(savedContext,"UPDATED","null");
                        }
                    }
                    else
                    {
                        Toast.makeText(savedContext,"Unable to connect",Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(savedContext,"Unable to connect",Toast.LENGTH_LONG).show();
                }
            }catch (JSONException ex)
            {
                ex.printStackTrace();
                Toast.makeText(savedContext,"Unable to connect",Toast.LENGTH_LONG).show();
            }

        }
    }


    private class HttpPostGetUsersAsyncTask1accept extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... params) {
            System.out.println("doInBackground: at 488 ");
            String serviceURL=params[0];
            String message=params[1];
            String result=null;

            result = PostGetUsersWebService1(serviceURL,message);
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            System.out.print("onpostexecute result at 499::"+result);
            // When both accept and reject run, whichever reply arrives first closes the shared
            // dialog and the second dismisses it again.
            dismiss();
            try {
                if(result!=null){
                    // An empty result is an error status, whose body could not be read.
                    if(result.length()!=0)
                    {

                        // The body is not parsed, so any non-empty reply shows success, including
                        // one that carries an error code.
                        Toast.makeText(savedContext,"accepted Successfully",Toast.LENGTH_SHORT).show();
                    }else
                    {
                        Toast.makeText(savedContext," Failed to accept  ",Toast.LENGTH_SHORT).show();
                    }
                }else
                {
                    Toast.makeText(savedContext," unavailble to connect  ",Toast.LENGTH_SHORT).show();
                    //unable to connect

                }

            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }


    private class HttpPostGetUsersAsyncTask2reject extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... params) {
            String serviceURL=params[0];
            String message=params[1];
            String result=null;

            result = PostGetUsersWebService1(serviceURL,message);
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            System.out.println("onpostexecute result at 499"+result);
            dismiss();
            try {
                if(result!=null)
                {
                    // An empty result is an error status, as for accept.
                    if (result.length() != 0) {

                        Toast.makeText(savedContext,"rejected Successfully",Toast.LENGTH_SHORT).show();
                    }else
                    {
                        Toast.makeText(savedContext," Failed to reject  ",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    System.out.println("Unable to connect to the server at the Momeent");
                    Toast.makeText(savedContext," unavailble to connect  ",Toast.LENGTH_SHORT).show();
                }
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Dismisses any earlier dialog in progressBar before replacing it. A BroadcastReceiver
     * context is not an Activity, so showing a dialog on it may throw.
     */
    public void startProgress(Context ctx)
    {
        if(progressBar!=null) {
            progressBar.dismiss();
        }
        progressBar=new ProgressDialog(ctx);
        progressBar.setCancelable(true);
        progressBar.setMessage("Please wait  ...");
        progressBar.setProgressStyle   (ProgressDialog.STYLE_SPINNER);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.show();
    }

    /**
     * Relies on progressBar already being set; each service method calls startProgress before
     * execute, so it is set by the time any onPostExecute calls this.
     */
    public void dismiss()
    {
        progressBar.setProgress(100);
        progressBar.dismiss();
    }
}
