package com.example.vihaan.vehiclepool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.util.Constants;
import com.util.StoreUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.PoolServer;

/**
 * Starts the stand-in pool server on a free loopback port and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PoolTestSupport {
    protected PoolServer server;
    protected Context ctx;

    @Before
    public void startServer() throws Exception {
        // Port 0 is passed, so the real address is only known from url() after construction.
        server = new PoolServer(0, "stubs/server/routes.json");
        // Set before any activity is built, so every request the app makes in the test reaches
        // this server. The field is static and is set again before each test.
        Constants.serverHost = server.url();
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: the app's replies come on real threads. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        // Ten-second limit for the whole wait, not for each poll.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs work the app's background threads posted to the main thread, such as
            // onPostExecute and listeners, so the condition can change.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, which is the only way out of the loop other than the condition
                // holding.
                fail("timed out");
            }
            // Short pause so background threads get time to finish between polls.
            Thread.sleep(10);
        }
    }

    /** Waits until every AsyncTask started before it has run, its onPostExecute included. */
    protected static void afterTasks() throws Exception {
        // A one-element array, because the anonymous task can only change a final local through
        // its contents.
        final boolean[] done = new boolean[1];
        // execute() uses AsyncTask's serial executor, so this empty task runs only after earlier
        // tasks. Its onPostExecute is queued behind theirs on the main looper.
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... none) {
                return null;
            }

            protected void onPostExecute(Void none) {
                done[0] = true;
            }
        }.execute();
        waitFor(() -> done[0]);
    }

    /** Pulls the list down as a user does: the spinner shows and the layout's listener runs. */
    protected static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // setRefreshing(true) only shows the spinner and never calls the listener, so the private
        // field is read and its listener called directly. Renaming the field makes this throw
        // NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Waits for the activity to start the next screen, checks its class and builds it. */
    protected static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so a later call will not
                // see it again.
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        // Fails if the first activity started is a different screen, even if the expected one
        // follows.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Calls the stand-in as the app does, for what a test needs set up beforehand. */
    protected JSONObject call(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        // A request body is written, so the call goes out as a POST.
        connection.setDoOutput(true);
        OutputStream os = connection.getOutputStream();
        os.write(json.getBytes("UTF-8"));
        os.close();
        InputStream in = connection.getInputStream();
        // "\A" makes the whole body one token. An empty body throws NoSuchElementException.
        return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
    }

    /** The last OTP that the stand-in sent by SMS. */
    protected String smsOtp() {
        // Stays "" when no SMS has been sent.
        String last = "";
        for (String message : server.sent) {
            if (message.startsWith("SMS")) {
                // The OTP is the word after the last space, as in "SMS to 9876543210: your OTP is
                // " followed by the code.
                last = message.substring(message.lastIndexOf(' ') + 1);
            }
        }
        return last;
    }

    /** A user with a saved profile of the given type; returns the user id. */
    protected long user(String mobile, String name, String type) throws Exception {
        // Unquoted keys and single-quoted values are accepted by org.json. Values are not escaped,
        // so a name containing a quote breaks the body.
        call(Constants.VALIDATE_MOBILE, "{mobile:'" + mobile + "',username:'" + name + "',email:'" + name + "@pool.example'}");
        // smsOtp() must be read right after this user's VALIDATE_MOBILE, because it returns the
        // latest SMS of any user.
        long id = call(Constants.VALIDATE_OTP, "{phoneNo:'" + mobile + "',tokenmbl:'" + smsOtp() + "'}").getLong("UserId");
        call(Constants.SAVE_USER, "{id:" + id + ",user_type:'" + type + "',fromadd:'Whitefield',toadd:'MG Road',destination:'MG Road',"
                + "companyname:'Acme',vehicleno:'KA01',carmake:'Swift',walletType:'UPI',walletAccount:'" + name + "@upi'}");
        return id;
    }

    /** The user joins the route group; the first member becomes its admin. */
    protected void join(long userId, long routeId) throws Exception {
        call(Constants.JOIN_ROUTE, "{userid:" + userId + ",routeId:" + routeId + "}");
    }

    /** A ride posted by the rider on the route; returns the ride id. */
    protected long ride(long riderId, long routeId, String start, String stop, long startTime) throws Exception {
        // Every ride gets 3 seats, price 250 and via Marathahalli. Tests assert these values, so
        // changing them breaks those assertions.
        return call(Constants.POST_RIDE, "{id:0,userId:" + riderId + ",routeId:" + routeId + ",startTime:" + startTime
                + ",endTime:" + startTime + ",seats:3,price:250,lastUpdated:" + startTime + ",repeatDaily:'true',status:'new',start:'"
                + start + "',stop:'" + stop + "',via:'Marathahalli'}").getLong("id");
    }

    /** Stores the user as the app does once the OTP and the profile are done. */
    protected void signIn(long userId, String name, String type) {
        StoreUtil.saveLongInStore(ctx, "userId", userId);
        StoreUtil.saveStringInStore(ctx, "UserName", name);
        StoreUtil.saveStringInStore(ctx, "USERTYPE", type);
        StoreUtil.saveBooleanInStore(ctx, "PROFILE_UPDATED_USER", true);
    }
}
