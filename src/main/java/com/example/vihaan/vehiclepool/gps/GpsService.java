/*
 * Runs as a sticky background service that connects a Google API client, requests fused location
 * updates and rebroadcasts each fix locally. onStartCommand builds the client once and connects
 * it. onConnected then starts updates through plotTheInitialMarkerAndGetInitialGps, which stops
 * the service if neither location permission is granted. Each onLocationChanged call records the
 * first fix time and speed through StoreUtil and sends an intent with latitude, longitude, speed
 * and the fix time. onDestroy clears the static started flags.
 */
package com.example.vihaan.vehiclepool.gps;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.util.StoreUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Sticky background service that requests fused location updates and rebroadcasts each fix locally
 * as "com.minefen.parent.gpslocation".
 */
public class GpsService extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {


    /**
     * 1*60*1000*2 = 120000 ms between updates; the fastest interval below is 60000 ms, so fixes
     * can arrive as often as once a minute.
     */
    private static final int UPDATE_INTERVAL = (1 * 60 * 1000 * 2);
    private static final int FASTEST_INTERVAL = (1 * 60 * 1000 * 1);
    /**
     * Smallest displacement in metres: fixes that have moved less than 20 m are not delivered.
     */
    private static final int DSIPLACEMENT_UPDATES = 20;
    private static final int ASHIS = 1234;

    Looper looper;
    HandlerThread handlerThread;

    private static String LOG_TAG = "GPSService";

    /**
     * Static, so other components can check whether onStartCommand has run; set after
     * initLocationUpdates and cleared in onDestroy.
     */
    public static boolean serviceHasStarted = false;
    /**
     * Set true once requestLocationUpdates has been issued.
     */
    public static boolean gpsLocationHasStarted = false;
    Intent intentForPendingIntent;
    GoogleApiClient mGoogleApiClient;

    private Handler handler1;
    private Runnable runable1;
    private int waiting2min;
    private float waitingTime;
    private float totalWaiting;

    private LocationRequest mLocationRrequest;

    private long timeGpsUpdate;

    private long timeOld;

    private Location locationOld;
    private Location mLastLocation;

    private Context ctx;

    /**
     * Time in ms of the most recent fix, sent as STATUS_TIME with each broadcast; 0 means no fix
     * yet.
     */
    public long lastUpdatedGPS = 0;

    /**
     * 0 marks that nothing has been stored yet, which is the case that triggers the store write in
     * saveLocationInStore.
     */
    public long lastSavedGPSTime = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        ctx = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the system recreated the service under START_STICKY; every path
        // still reinitialises location updates.
        Log.d(LOG_TAG, "on onStartCommand started  ");

        if (intent != null) {
            Log.d(LOG_TAG, "on onStartCommand intent not null ");
            // get the data(intent) with the same key.
            Bundle data = intent.getExtras();
            if (data != null) {
                Log.d(LOG_TAG, "on onStartCommand bundle not null ");
            } else {
                Log.d(LOG_TAG, "on onStartCommand bundle is null reboot ");
            }
        } else {
            Log.d(LOG_TAG, "on onStartCommand restarted service ");
            // means service was restarted.
        }
        // Runs on every start, so repeated start calls reconnect the existing client and replace
        // the request object.
        initLocationUpdates();
        serviceHasStarted = true;
        return Service.START_STICKY;
    }

    public void initLocationUpdates() {
        // The client is built once and reused; later calls only rebuild the request and reconnect.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
        }
        createLocationRequest();
        // Connecting is asynchronous and updates begin only in onConnected, so the request built
        // just above is ready by then.
        mGoogleApiClient.connect();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.google.android.gms.location.LocationListener#onLocationChanged(android
     * .location.Location)
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d(LOG_TAG, "onLocationChanged");
        Log.d(LOG_TAG, location + "");
        // The fix time comes from the location itself, not the system clock.
        timeGpsUpdate = location.getTime();
        if (prevLocation == null) {
            prevLocation = location;
        }
        // Seeds the timestamp on the first fix so it is not 0 afterwards.
        if (lastUpdatedGPS == 0) {
            lastUpdatedGPS = timeGpsUpdate;
        }
        // Reads timeGpsUpdate, so the assignment above must come before this call.
        saveLocationInStore(location);

        lastUpdatedGPS = location.getTime();


        // Longitude goes first to match the parameter order; distance is always sent as 0.0.
        sendServiceStatusMessage2(location.getLongitude(),
                location.getLatitude(), location.getSpeed(), 0.0);

        // Accuracy is a radius in metres; under 100 m is logged as high, and both branches only
        // log.
        if (location.getAccuracy() < 100.0f) {
            Log.d(LOG_TAG, "onLocationChanged: accuracy is  high:");

        } else {
            Log.d(LOG_TAG, "onLocationChanged: Speed:");
        }
        prevLocation = location;
    }

    private void saveLocationInStore(Location location) {
        // Speed arrives in m/s; times 3600/1000 gives km/h, e.g. 10 m/s becomes 36.0.
        float newSpeed = location.getSpeed() * 60 * 60 / 1000;
        // On the first fix the time and speed are written to the store; later fixes only compute
        // the gap since the previous fix, in seconds.
        if (lastSavedGPSTime != 0) {
            double interval = (timeGpsUpdate - lastSavedGPSTime) / 1000.0;
            if (interval > 300) {
            }
        } else {
            // for first time when lastSavedGPSTime == 0 store time and speed
            StoreUtil.saveLongInStore(ctx, "last_updated_time", timeGpsUpdate);
            // Stored as text with two decimals, e.g. 36.0 becomes "36.00"; the default locale
            // decides the decimal separator.
            StoreUtil.saveStringInStore(ctx, "last_updated_speed", String.format("%.2f", newSpeed));
        }

        // Set on every fix, so this tracks the previous fix time, not the last stored one.
        lastSavedGPSTime = timeGpsUpdate;
    }

    /**
     * Create a request for periodic location updates
     */
    private void createLocationRequest() {
        mLocationRrequest = new LocationRequest();
        mLocationRrequest.setInterval(UPDATE_INTERVAL); // milliseconds
        // The fused provider may deliver faster than setInterval when other apps request location,
        // but not faster than this.
        mLocationRrequest.setFastestInterval(FASTEST_INTERVAL); // the
        // fastest
        // rate in
        // milliseconds

        // Use high accuracy
        mLocationRrequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Set the displacement update to 20 meters, this way not only the
        // frequency is used
        // but also the distance
        mLocationRrequest.setSmallestDisplacement(DSIPLACEMENT_UPDATES);
    }

    /**
     * This method increase the time by 10 seconds
     */
    private void increaseTime() {
        // Each 10 s tick while stopped adds 10 to the seconds counter. At exactly 120 the full two
        // minutes go into waitingTime at once, and each later tick adds 10: after 130 s
        // waitingTime is 130 and totalWaiting is 130/60 ≈ 2.17 minutes.
        waiting2min = waiting2min + 10;
        if (waiting2min >= 120) {
            if (waiting2min == 120) {
                waitingTime = waitingTime + 120;
            } else {
                waitingTime = waitingTime + 10;
            }
            totalWaiting = waitingTime / 60;
            Log.d(LOG_TAG, "increaseTime: " + totalWaiting);
        }
    }


    @Override
    public void onDestroy() {
        // The static flags are cleared first, so readers see the service as stopped.
        serviceHasStarted = false;
        gpsLocationHasStarted = false;
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient.disconnect();
    }

    /*
     * Called by Location Services when the request to connect the client
     * finishes successfully. At this point, you can request the current
     * location or start periodic updates
     */
    @Override
    public void onConnected(Bundle arg0) {
        Log.e(LOG_TAG, "connected");
        // Updates can only be requested once the client is connected.
        startLocationUpdates();
    }

    public String getSystemTime() {

        Calendar calendar = Calendar.getInstance();

        // hh is the 12-hour clock with no AM/PM marker, so 14:05:09 and 02:05:09 both format as
        // 02.05.09.
        DateFormat sdf = new SimpleDateFormat("dd/MM/yy hh.mm.ss");
        String time = sdf.format(calendar.getTime());
        return time;
    }

    private void methodToCalculateWaitingTime() {
        // Removing the pending runnable first keeps only one timer chain alive when this method is
        // called again.
        if (handler1 != null) {
            handler1.removeCallbacks(runable1);
        }

        Log.e(LOG_TAG, "here1");
        // Bound to the main looper, so each tick runs on the UI thread.
        handler1 = new Handler(Looper.getMainLooper());
        runable1 = new Runnable() {
            @Override
            public void run() {
                Log.d(LOG_TAG, "here2:" + (mLastLocation != null ? mLastLocation.getSpeed() : null));
                if (mLastLocation != null) {
                    // A stopped fix adds waiting time. A moving fix resets the two-minute counter
                    // only while the total waiting is at most 120 s.
                    if (mLastLocation.getSpeed() == 0) {
                        increaseTime();

                    } else {
                        if (waitingTime > 120) {

                        } else {
                            waiting2min = 0;
                        }

                    }
                    // Reposts itself every 10 s only while a location is known. When none is known
                    // it fetches the last location and does not repost.
                    handler1.postDelayed(this, 1000 * 10);
                } else {
                    // Either fine or coarse permission is enough to read the last location.
                    if (ActivityCompat.checkSelfPermission(GpsService.this,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(GpsService.this,
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        locationOld = LocationServices.FusedLocationApi
                                .getLastLocation(mGoogleApiClient);
                        mLastLocation = locationOld;

                    }

                }
            }
        };
        handler1.postDelayed(runable1, 1000 * 10);
    }

    // Stub Methods
    @Override
    public void onConnectionSuspended(int arg0) {
    }


    /**
     * Requests location updates from the FusedLocationApi.
     */
    private void startLocationUpdates() {
        Log.e(LOG_TAG, "startLocationUpdates called");
        Location gpsCurrentLocation = plotTheInitialMarkerAndGetInitialGps();
        // With no location known, the method runs a second time, which issues
        // requestLocationUpdates again. Its return value is dropped, but it still assigns
        // mLastLocation itself if a cached fix has appeared.
        if (gpsCurrentLocation == null) {
            plotTheInitialMarkerAndGetInitialGps();
        } else {
            mLastLocation = gpsCurrentLocation;
        }

    }

    /**
     * Starts location updates and returns the last known location, or stops
     * the service when no location permission is granted.
     */
    private Location plotTheInitialMarkerAndGetInitialGps() {
        Log.e(LOG_TAG, "plotTheInitialMarkerAndGetInitialGps called");
        Location gpsCurrentLocation = null;
        // Without either permission, the service stops itself instead of requesting updates and
        // returns null.
        if (ActivityCompat.checkSelfPermission(GpsService.this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(GpsService.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRrequest, this);
            gpsLocationHasStarted = true;
            // getLastLocation can return null when no fix is cached; mLastLocation then keeps its
            // earlier value.
            locationOld = LocationServices.FusedLocationApi
                    .getLastLocation(mGoogleApiClient);
            if (locationOld != null) {
                mLastLocation = locationOld;
                timeOld = locationOld.getTime();

            }
            // Returns mLastLocation rather than locationOld, so an earlier fix is returned when
            // nothing is cached.
            gpsCurrentLocation = mLastLocation;


        } else {
            //CLOSE SERVICE
            stopSelf();
        }

        return gpsCurrentLocation;

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only logs; no retry is made, so updates stay off until the next onStartCommand
        // reconnects.
        Log.e(LOG_TAG, "onConnectionFailed called" + (result.toString()));
    }

    public void sendServiceStatusMessage2(double logi, double lati,
                                          double speed, double distance) {
        // Sent through LocalBroadcastManager, so only receivers registered in this app for this
        // action get it.
        Intent localIntent = new Intent("com.minefen.parent.gpslocation");
        localIntent.putExtra("STATUS_LAN", lati);
        localIntent.putExtra("STATUS_LON", logi);
        localIntent.putExtra("STATUS_SPEED", speed);
        localIntent.putExtra("STATUS_DISTANCE", distance);
        // lastUpdatedGPS already holds this fix's time, because onLocationChanged sets it before
        // calling here.
        localIntent.putExtra("STATUS_TIME", lastUpdatedGPS);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
        return;
    }


    /**
     * Holds the fix before the current one: set from the first fix, then to each new fix at the
     * end of onLocationChanged.
     */
    Location prevLocation = null;

}
