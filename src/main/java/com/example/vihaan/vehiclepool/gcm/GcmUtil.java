/*
 * Declares an empty public class with no fields or methods.
 */
package com.example.vihaan.vehiclepool.gcm;

public class GcmUtil {
}
