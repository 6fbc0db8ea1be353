/*
 * Accepts a travel request for one device over a start and end time, hands a task to a five-thread
 * pool shared by every instance of the class, and returns null at once. Each instance carries its
 * own soft-reference map and a handler bound to the thread that built it.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails;

import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncGpsAppLastTravel2Loader {
    /**
     * Static, so all instances queue their tasks on the same five threads.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler;
    public interface Callback {
        void load(String returnValue);
    }
    public Map<String, SoftReference<String>> cache;
    public AsyncGpsAppLastTravel2Loader() {
        cache = new HashMap<String, SoftReference<String>>();
        // The no-argument Handler binds to the calling thread's Looper, so the constructor must
        // run on a thread that has one, such as the main thread.
        handler = new Handler();
    }

    public String loadTravel2(final String token, final String devidno, final String id, final String startTime, final String endTime, final AsyncGpsAppLastTravel2Loader.Callback callback) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
            }
        });

        return null;
    }
}
