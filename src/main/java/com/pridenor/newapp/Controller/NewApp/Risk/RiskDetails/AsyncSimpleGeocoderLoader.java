package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails;

import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncSimpleGeocoderLoader {


    private ExecutorService executorService ;
    private final Handler handler;
    public interface Callback {
        void load(String returnValue);
    }
    /**
     * Values are held through soft references, so the garbage collector may clear them under
     * memory pressure.
     */
    public Map<String, SoftReference<String>> cache;
    public AsyncSimpleGeocoderLoader() {
        cache = new HashMap<String, SoftReference<String>>();
        executorService = Executors.newFixedThreadPool(5);
        handler = new Handler();
    }

    public String loadSimpleLocation(final String token, final String deviceNo, final double latitude, final double longitude, final Callback callback) {
        // The cache key is the token alone, so latitude, longitude and deviceNo play no part in a
        // hit.
        if(cache.containsKey(token)){
            SoftReference<String> softReference = cache.get(token);
            // A cleared soft reference counts as a miss and falls through to a new task.
            if(softReference.get() != null){
                return softReference.get();
            }
        }
        executorService.submit(new Runnable(){
            @Override
            public void run() {
            }
        });

        // On a miss the caller gets null at once, so null means no cached value yet.
        return null;
    }

}
