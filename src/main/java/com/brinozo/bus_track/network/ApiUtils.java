/*
 * getClient builds the client on its first call and returns that same instance afterwards. Callers
 * build their service interfaces from it with create, as BusServiceTest does.
 */
package com.brinozo.bus_track.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit instance of the app. Its base URL is the system property
 * "bus_track.api_url", by default the API on this machine; callbacks run on the main thread.
 */
public class ApiUtils {
    private static Retrofit retrofit;

    /**
     * synchronized keeps two threads from each building a client on the first call, which would
     * leave them holding different instances.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            // The system property is read only when the client is first built, so setting it later
            // in the same process has no effect on the base URL.
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("bus_track.api_url", "http://localhost:8080/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
