/*
 * Stand-in for AppIndexApi of Google's App Indexing library (play-services-appindexing, which no
 * registry serves): reports the start and end of a user action.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The library's methods return a PendingResult, not void.
 */
public interface AppIndexApi {
    void start(GoogleApiClient client, Action action);

    void end(GoogleApiClient client, Action action);
}
