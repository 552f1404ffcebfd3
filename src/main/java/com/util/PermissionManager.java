/*
 * Static helpers for Android runtime permissions: check asks for a permission only when it is not
 * yet granted, and checkPermission just reports whether it is granted. The request codes let an
 * Activity's onRequestPermissionsResult tell which request an answer belongs to.
 */
package com.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionManager {



    public static int MY_PERMISSION_LOCATION = 123;

    public static final int REQUEST_CODE_FOR_SMS = 124;
    public static final int REQUEST_CODE_FOR_PHONE_STATE = 125;

    public static final int REQUEST_CODE_FOR_READ_CONTACT = 127;


    public static void check(Activity context, String permissionName, int MY_PERMISSION){
        if (ActivityCompat.checkSelfPermission(context,
                permissionName) != PackageManager.PERMISSION_GRANTED) {
            // Asynchronous: the call returns at once, and the user's choice arrives later through
            // the Activity callback with this code.
            ActivityCompat.requestPermissions(context,
                    new String[]{permissionName},
                    MY_PERMISSION);

        }
    }
    public static boolean checkPermission(Activity context, String permissionName, int REQUEST_CODE_FOR_READ_CONTACT) {
        if (ActivityCompat.checkSelfPermission(context,permissionName ) == PackageManager.PERMISSION_GRANTED) {
            return true;

        }
        else {
            return false;
        }

    }

}
