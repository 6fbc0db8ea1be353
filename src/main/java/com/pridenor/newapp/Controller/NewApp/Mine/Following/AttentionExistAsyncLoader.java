/*
 * Asks the server whether the given vehicle is already followed. load queues a GET carrying the
 * token and vehiidno on this instance's pool and returns at once, and NetworkUtils' three outcomes
 * pass straight through to the caller's Callback. Each loader owns its own threads, which are
 * released after a minute without work.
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
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AttentionExistAsyncLoader {

    public Map<String, SoftReference<String>> cache = new HashMap<String, SoftReference<String>>();
    /**
     * Per instance, so two loaders never compete for the same threads.
     */
    private ExecutorService executorService = newIdleTimeoutPool();

    private static ExecutorService newIdleTimeoutPool() {
        // Core and maximum are both five and the queue is unbounded, so the pool never grows past
        // five threads and excess tasks wait instead of being rejected.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(5, 5, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Lets even the core threads end after 60 idle seconds; without it the five threads would
        // live as long as the loader.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
    private final Handler handler = new Handler();

    public interface Callback {
        public void success(String token,String message,String data);
        public void failure(String message);
        public void error(String message);
    }

    public String load(final String url,final String token,final String registrationNumber, final Callback callback) {

        executorService.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    Map queryString = new HashMap<>();
                    queryString.put("token", token);
                    queryString.put("vehiidno", registrationNumber);
                    NetworkUtils.getInstance().GET(CommonUtils.getInstance().URLString("/service-priv/attention/exist"),queryString, new NetworkUtils.Callback() {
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
                    // Exceptions raised before NetworkUtils reports are turned into an error
                    // callback on the worker thread, with a message that may be null.
                    callback.error(e.getLocalizedMessage());
                }
            }
        });
        return null;
    }
}
