/*
 * Checks GpsService from start to location updates. The home screen must ask for fine location and
 * start the service. Without the permission the service stops itself on connect. With it, the
 * service registers its connection callbacks and sends one local broadcast per fix on the
 * "com.minefen.parent.gpslocation" action, with position and time as extras.
 */
package com.example.vihaan.vehiclepool.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.example.vihaan.vehiclepool.NavigationDrawerActivity;
import com.example.vihaan.vehiclepool.PoolTestSupport;
import com.util.PermissionManager;
import com.util.StoreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

public class GpsServiceTest extends PoolTestSupport {

    @Test
    public void homeAsksForLocationAndStartsTheService() {
        NavigationDrawerActivity home = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        // The last permission request must carry PermissionManager's location request code with
        // fine location first.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(PermissionManager.MY_PERMISSION_LOCATION, asked.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        assertEquals(GpsService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void withoutPermissionTheServiceStopsItself() {
        // startCommand(0, 1) passes flags 0 and start id 1. No permission is granted, so
        // onConnected stops the service.
        GpsService service = Robolectric.buildService(GpsService.class).create().startCommand(0, 1).get();
        service.onConnected(null);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void withPermissionItConnectsAndBroadcastsEachFix() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GpsService service = Robolectric.buildService(GpsService.class).create().startCommand(0, 1).get();
        // Once the permission is granted, the service is marked started and registers itself with
        // mGoogleApiClient for connection callbacks.
        assertTrue(GpsService.serviceHasStarted && service.mGoogleApiClient.isConnectionCallbacksRegistered(service));
        assertFalse(shadowOf(service).isStoppedBySelf());

        final List<Intent> fixes = new ArrayList<Intent>();
        LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                fixes.add(intent);
            }
        }, new IntentFilter("com.minefen.parent.gpslocation"));
        service.onLocationChanged(fix(12.97, 77.59, 10f, 1000000L));
        service.onLocationChanged(fix(12.98, 77.60, 20f, 1060000L));
        // LocalBroadcastManager delivers sendBroadcast through the main looper, so idling is
        // needed before the fixes can be counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, fixes.size());
        // Extras are compared with delta 0, so the second fix's coordinates must come through
        // exactly.
        assertEquals(12.98, fixes.get(1).getDoubleExtra("STATUS_LAN", 0), 0);
        assertEquals(77.60, fixes.get(1).getDoubleExtra("STATUS_LON", 0), 0);
        assertEquals(1060000L, fixes.get(1).getLongExtra("STATUS_TIME", 0));
        // The store keeps the first fix's time and a speed of 36 (10 m/s × 3.6) even after the
        // second fix has been broadcast.
        assertEquals(1000000L, StoreUtil.getLongInStore(ctx, "last_updated_time"));
        assertEquals(String.format("%.2f", 36f), StoreUtil.getStringInStore(ctx, "last_updated_speed"));
    }

    private static Location fix(double lat, double lon, float speed, long time) {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setSpeed(speed);
        location.setTime(time);
        return location;
    }
}
