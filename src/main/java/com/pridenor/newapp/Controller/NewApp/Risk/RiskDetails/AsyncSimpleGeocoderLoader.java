/*
 * Turns a latitude and longitude into a formatted address. A still-live cached address for the
 * caller's key is returned at once. Otherwise a pool thread asks the geocoder endpoint, and the
 * address arrives later through the callback on the handler's thread. Callers must handle both
 * paths: on a hit they get a string back and no callback, and on a miss they get null now and
 * maybe a callback later.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails;

import android.os.Handler;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncSimpleGeocoderLoader {


    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler;
    public interface Callback {
        void load(String returnValue);
    }
    public Map<String, SoftReference<String>> cache;
    public AsyncSimpleGeocoderLoader() {
        // Synchronized because pool threads write entries while the constructing thread reads
        // them.
        cache = Collections.synchronizedMap(new HashMap<String, SoftReference<String>>());
        handler = new Handler();
    }

    public String loadSimpleLocation(final String key, final String token, final double latitude, final double longitude, final Callback callback) {
        // The cache key is the caller's key alone, so latitude and longitude play no part in a
        // hit.
        if(cache.containsKey(key)){
            SoftReference<String> softReference = cache.get(key);
            // The garbage collector may clear a soft referent at any time, so a key that is
            // present but has been cleared falls through to a new request.
            if(softReference.get() != null){
                return softReference.get();
            }
        }
        // Misses for the same key that overlap each send their own request, and whichever reply
        // lands last is the address left in the cache.
        executorService.submit(new Runnable(){
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("token", token);
                // The doubles are boxed into the parameter map, so NetworkUtils decides how they
                // are written into the query.
                params.put("lat", latitude);
                params.put("lng", longitude);

                NetworkUtils.getInstance().GET(CommonUtils.getInstance().URLString("/service-app/api/trail/geocoder"), params, new NetworkUtils.Callback() {
                    @Override
                    public void success(String status, String msg, String body) {
                        try {
                            // The third string of a success reply must be a JSON object with a
                            // formatted_address string. If the key is missing or the body is
                            // malformed, a JSONException skips both the cache write and the
                            // callback.
                            final String address = new JSONObject(body).getString("formatted_address");
                            cache.put(key, new SoftReference<String>(address));
                            // The caller sets a view's text, so the address goes to the
                            // constructing (main) thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.load(address);
                                }
                            });
                        } catch (JSONException e) {
                        }
                    }

                    // Failure and error replies cache nothing, so a later call with the same key
                    // simply sends a new request.
                    @Override
                    public void failure(String msg) {
                    }

                    @Override
                    public void error(String err) {
                    }
                });
            }
        });

        // Null here means the lookup is in flight, not that no address exists.
        return null;
    }

}
