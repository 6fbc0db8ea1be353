/*
 * Resolves a stored file key to an HTTP URL through the file service, keeping a per-instance cache
 * of soft references. load first checks the cache and returns a hit directly. On a miss it queues
 * a GET on a shared worker pool, fills the cache on success and forwards every outcome to the
 * caller's Callback. A miss returns null, so the return value is only a cache probe and the
 * callback carries the real result.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.ManualIntervention.InterventionEvidence;

import android.os.Handler;
import android.util.Log;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetHttpUrlByKeyAsyncLoader
{
    /**
     * Maps each key to the last successful data for it; once the collector clears a SoftReference,
     * that entry counts as a miss.
     */
    public Map<String, SoftReference<String>> cache = new HashMap<>();
    /**
     * Static, so all loaders of this class share five threads; further requests wait in the
     * executor's queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler();
    
    /**
     * 获取证据定位
     *
     * @param key
     * @param token
     * @param proofPath
     * @param callback
     * @return
     */
    public String load(final String key, final String token, final String proofPath, final Callback callback)
    {
        if (cache.containsKey(key))
        {
            SoftReference<String> ref = cache.get(key);
            // A reference cleared by the collector falls through to a fresh request, and a success
            // then replaces the stale entry.
            if (ref.get() != null)
            {
                String cacheResult = ref.get();
                Log.i("DemoFleet", " \n" + "key " + key + "\nvalue " + cacheResult);
                return cacheResult;
            }
        }
        
        executorService.submit(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    final Map<String, Object> params = new HashMap<>();
                    params.put("token", token);
                    // The server receives proofPath as key while the cache uses the key argument;
                    // the adapter passes the same string for both.
                    params.put("key", proofPath);
    
                    String payloadURLString = CommonUtils.getInstance().URLString("/service-file/file/getHttpUrlByKey");
                    NetworkUtils.getInstance().GET(payloadURLString, params, new NetworkUtils.Callback()
                    {
                        @Override
                        public void success(String token, String message, String data)
                        {
                            // Only successes are cached; failures and errors leave the cache
                            // unchanged, so the next load for that key sends a new request.
                            cache.put(key, new SoftReference<String>(data));
                            callback.success(token, message, data);
                        }
                        
                        @Override
                        public void failure(String message)
                        {
                            callback.failure(message);
                        }
                        
                        @Override
                        public void error(String message)
                        {
                            callback.error(message);
                        }
                    });
                } catch (Exception e)
                {
                    // Exceptions thrown while building or sending the request are reported as
                    // error with the exception's localized message, which can be null.
                    callback.error(e.getLocalizedMessage());
                    
                }
            }
        });
        
        return null;
    }
    
    public interface Callback
    {
        void success(String token, String message, String data);
        
        void failure(String message);
        
        void error(String message);
    }
}
