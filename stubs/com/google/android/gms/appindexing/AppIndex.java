/*
 * Stand-in for AppIndex of Google's App Indexing library (play-services-appindexing, which no
 * registry serves). API is a real Play services Api, so GoogleApiClient.Builder takes it; its
 * client asks Play services for an indexing service like any other. AppIndexApi only logs the
 * actions, as there is no search index to report them to.
 */
package com.google.android.gms.appindexing;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class AppIndex {
    private static final String LOG_TAG = "AppIndex";
    private static final Api.ClientKey<IndexClient> CLIENT_KEY = new Api.ClientKey<IndexClient>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("AppIndex.API",
            new Api.AbstractClientBuilder<IndexClient, Api.ApiOptions.NoOptions>() {
                @Override
                public IndexClient buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                               GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new IndexClient(context, looper, settings, callbacks, failedListener);
                }
            }, CLIENT_KEY);

    /**
     * Only logs; the library's start and end report the action to Google.
     */
    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public void start(GoogleApiClient client, Action action) {
            Log.i(LOG_TAG, "start " + action);
        }

        @Override
        public void end(GoogleApiClient client, Action action) {
            Log.i(LOG_TAG, "end " + action);
        }
    };

    static class IndexClient extends GmsClient<IInterface> {
        IndexClient(Context context, Looper looper, ClientSettings settings,
                    GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
            super(context, looper, 0, settings, callbacks, failedListener);
        }

        @Override
        protected String getStartServiceAction() {
            return "com.google.android.gms.appindexing.START";
        }

        @Override
        protected String getServiceDescriptor() {
            return "com.google.android.gms.appindexing.IAppIndexService";
        }

        @Override
        protected IInterface createServiceInterface(final IBinder binder) {
            return new IInterface() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
