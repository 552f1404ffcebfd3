/*
 * Groups two custom permission name strings as constants under a nested permission class.
 */
package com.example.vihaan.vehiclepool;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.minefen.pool.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.example.vihaan.vehiclepool.permission.MAPS_RECEIVE";
    }
}
