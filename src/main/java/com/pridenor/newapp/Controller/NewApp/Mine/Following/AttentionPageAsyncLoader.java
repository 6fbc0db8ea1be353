/*
 * Fetches one page of the user's followed vehicles. load queues a GET with the token, page size
 * and page number on a shared five-thread pool and returns at once. Success, failure or error from
 * NetworkUtils is relayed unchanged to the caller's Callback.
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

public class AttentionPageAsyncLoader {

    public Map<String, SoftReference<String>> cache = new HashMap<String, SoftReference<String>>();
    /**
     * Shared static pool: all instances together run at most five requests, and its threads
     * persist once created.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler();

    public interface Callback {
        public void success(String token,String message,String data);
        public void failure(String message);
        public void error(String message);
    }

    public String load(final String url,final String token,final Integer pageSize,final Integer currPage, final Callback callback) {

        executorService.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    Map queryString = new HashMap<>();
                    queryString.put("token", token);
                    queryString.put("pageSize", pageSize);
                    // The currPage argument is sent under the name pageNo; for pageSize 20 and
                    // currPage 2 the map carries pageSize=20 and pageNo=2.
                    queryString.put("pageNo", currPage);
                    NetworkUtils.getInstance().GET(CommonUtils.getInstance().URLString("/service-priv/attention/page"),queryString, new NetworkUtils.Callback() {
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
                    // Covers exceptions thrown on the pool thread before a NetworkUtils callback
                    // fires; the message may be null.
                    callback.error(e.getLocalizedMessage());
                }
            }
        });
        return null;
    }
}
