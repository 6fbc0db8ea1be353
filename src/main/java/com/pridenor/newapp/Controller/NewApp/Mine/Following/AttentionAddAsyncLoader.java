/*
 * Queues a request that adds a vehicle to the user's followed list. load hands the work to a
 * shared five-thread pool and returns at once. The worker posts the token, user id and
 * registration number to the attention add endpoint through NetworkUtils, and the outcome is
 * relayed unchanged to the caller's Callback.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.Following;

import android.os.Handler;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AttentionAddAsyncLoader {

    public Map<String, SoftReference<String>> cache = new HashMap<String, SoftReference<String>>();
    /**
     * Static, so every instance shares the same five threads; extra requests wait in the pool's
     * unbounded queue, and the threads stay alive once started.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler();

    /**
     * Same three outcomes as NetworkUtils.Callback, each forwarded with its arguments untouched.
     */
    public interface Callback {
        public void success(String token,String message,String data);
        public void failure(String message);
        public void error(String message);
    }

    public String load(final String url,final String token,final Integer userId,final String registrationNumber, final Callback callback) {

        executorService.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    Map queryString = new HashMap<>();
                    queryString.put("token", token);
                    queryString.put("userId", userId);
                    queryString.put("vehiidno", registrationNumber);
                    NetworkUtils.getInstance().POST(CommonUtils.getInstance().URLString("/service-priv/attention/add"),queryString, new NetworkUtils.Callback() {
                        @Override
                        public void success(String token,String message,String data) {
                            callback.success(token,message,data);
                        }

                        @Override
                        public void failure(String message) {
                            callback.failure(message);
                        }

                        @Override
                        public void error(String message) {
                            callback.error(message);
                        }
                    });
                } catch (Exception e) {
                    // Anything thrown while building or sending the request reaches error on the
                    // worker thread; getLocalizedMessage may return null.
                    callback.error(e.getLocalizedMessage());
                }
            }
        });
        return null;
    }
}
