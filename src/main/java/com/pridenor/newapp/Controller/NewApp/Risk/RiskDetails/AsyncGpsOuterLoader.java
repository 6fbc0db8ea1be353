/*
 * Accepts a GPS request for one device over a start and end time, submits a task to a five-thread
 * pool shared by all instances, and returns null at once. The handler ties each instance to the
 * thread that built it.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails;

import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncGpsOuterLoader {
private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
private final Handler handler;
public interface Callback {
    void load(String returnValue);
}
public Map<String, SoftReference<String>> cache;
public AsyncGpsOuterLoader() {
    cache = new HashMap<String, SoftReference<String>>();
    // The no-argument Handler needs a Looper on the constructing thread, or construction throws.
    handler = new Handler();
}

/**
 * Returns before the submitted task runs, so the caller cannot read a value from the return.
 */
public String loadGps(final String token, final String key, final String devNo, final String startTime, final String endTime, final Callback callback) {
    executorService.submit(new Runnable() {
        @Override
        public void run() {
        }
    });

    return null;
}
}
