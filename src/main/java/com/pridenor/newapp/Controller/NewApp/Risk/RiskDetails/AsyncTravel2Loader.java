/*
 * Fetches the lastTravel2 data for one device. On the five-thread pool shared by all instances, it
 * sends the token and device number as a GET. On success it passes NetworkUtils' third string
 * straight to the caller's callback. Nothing is returned or cached. The callback runs on a pool
 * thread, and only success reaches it, so a caller waiting for data hears nothing on failure or
 * error.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails;

import android.os.Handler;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncTravel2Loader {
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler;
    public interface Callback {
        void load(String returnValue);
    }
    public Map<String, SoftReference<String>> cache;
    public AsyncTravel2Loader() {
        cache = new HashMap<String, SoftReference<String>>();
        // The no-argument Handler requires a Looper on the constructing thread, so build this
        // loader on the main thread or another looper thread.
        handler = new Handler();
    }

    /**
     * Returns before the request is sent, so the caller must wait for the callback to see any
     * result.
     */
    public void loadTravel2(final String tag, final String token, final String devidno, final Callback callback) {
        executorService.submit(new Runnable(){
            @Override
            public void run() {
                Map<String, Object> parameters = new HashMap<String, Object>();
                parameters.put("token", token);
                parameters.put("devidno", devidno);

                NetworkUtils.getInstance().GET(CommonUtils.getInstance().URLString("/service-app/gps/app/lastTravel2"),
                        parameters, new NetworkUtils.Callback() {
                            @Override
                            public void success(String token, String message, String data) {
                                // data is the JSON array the caller parses, on this pool thread.
                                callback.load(data);
                            }

                            @Override
                            public void failure(String message) {
                            }

                            @Override
                            public void error(String message) {
                            }
                        });
            }
        });
    }
}
