/*
 * Turns a latitude and longitude into a formatted address by calling a geocoder endpoint, and
 * caches each answer under a key the caller chooses. load checks this instance's cache first and
 * returns a hit directly. On a miss it submits the request to a pool shared by all instances,
 * returns null, and reports the address or the problem later through the Callback. Cached strings
 * are held by SoftReference, so the garbage collector may drop them and a later load with that key
 * fetches again.
 */
package com.pridenor.newapp.Controller.NewApp.Home;

import android.os.Handler;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class GeocoderAsyncLoader {
    public interface Callback {
        void success(String status, String message, String address);
        void failure(String message);
        void error(String message);
    }

    /**
     * Entries are keyed only by the key argument, not by the coordinates. Two loads with the same
     * key but different coordinates share one entry.
     */
    public Map<String, SoftReference<String>> cache = new HashMap<String, SoftReference<String>>();
    // 创建线程池，用于并发执行多个地址解析请求
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler();

    /**
     * A non-null return means a cache hit, and the callback is not called. Null means a request
     * was submitted, and the callback will report its outcome.
     */
    public String load(final String key, final String token, final double lat, final double lng, final Callback callback) {
        if (cache.containsKey(key)) {
            SoftReference<String> reference = cache.get(key);
            // A cleared SoftReference yields null here, which falls through to a fresh request.
            String cached = reference.get();
            if (cached != null) {
                return cached;
            }
        }

        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> params = new HashMap<>();
                    params.put("token", token);
                    params.put("lat", lat);
                    params.put("lng", lng);

                    NetworkUtils.getInstance().GET(CommonUtils.getInstance().URLString("/service-app/api/trail/geocoder"), params, new NetworkUtils.Callback() {
                        @Override
                        public void success(String status, String msg, String body) {
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                // If formatted_address is missing, getString throws JSONException.
                                // The error callback then fires and nothing is cached.
                                String address = jsonObject.getString("formatted_address");
                                // 缓存返回结果
                                cache.put(key, new SoftReference<String>(address));
                                callback.success(status, msg, address);
                            } catch (JSONException e) {
                                callback.error(e.getLocalizedMessage());
                            }
                        }

                        @Override
                        public void failure(String msg) {
                            callback.failure(msg);
                        }

                        @Override
                        public void error(String err) {
                            callback.error(err);
                        }
                    });
                } catch (final Exception e) {
                    callback.error(e.getLocalizedMessage());
                }
            }
        });
        return null;
    }
}
