/*
 * Queues a request that removes a vehicle from the followed list. load returns at once while a
 * thread from a shared five-thread pool posts the token to the attention delete endpoint, with the
 * registration number as the final path segment. The result is forwarded to the Callback.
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

public class AttentionDeleteAsyncLoader {

    public Map<String, SoftReference<String>> cache = new HashMap<String, SoftReference<String>>();
    /**
     * Shared by all instances, so at most five requests run together and the rest queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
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
                    // The registration number is concatenated as-is after a slash, so for "ABC123"
                    // the path ends in /attention/delete/ABC123; only the token travels in the
                    // form map.
                    NetworkUtils.getInstance().POST(CommonUtils.getInstance().URLString("/service-priv/attention/delete")+"/"+registrationNumber,queryString, new NetworkUtils.Callback() {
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
                    // Failures raised before or during the POST call are reported through error
                    // from the pool thread.
                    callback.error(e.getLocalizedMessage());
                }
            }
        });
        return null;
    }
}
