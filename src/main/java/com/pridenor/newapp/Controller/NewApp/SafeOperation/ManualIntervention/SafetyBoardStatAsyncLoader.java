/*
 * Requests safety board statistics for a token on a background pool and relays the result through
 * its Callback. load queues a single GET whose only parameter is the token. It passes success,
 * failure and error straight to the caller, stores nothing in the cache map and always returns
 * null.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.ManualIntervention;

import android.os.Handler;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SafetyBoardStatAsyncLoader
{
    public Map<String, SoftReference<String>> cache = new HashMap<>();
    /**
     * Shared by all instances: at most five statistics requests run at once, and the rest wait in
     * the queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler();
    
    /**
     * 获取安全统计
     *
     * @param key
     * @param token
     * @param callback
     * @return
     */
    public String load(final String key, final String token, final Callback callback)
    {
        executorService.submit(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    final Map<String, Object> params = new HashMap<>();
                    // The token is the only query parameter sent with this request.
                    params.put("token", token);
                    
                    String payloadURLString = CommonUtils.getInstance().URLString("/service-safe/saftyBoard/stat");
                    NetworkUtils.getInstance().GET(payloadURLString, params, new NetworkUtils.Callback()
                    {
                        @Override
                        public void success(String token, String message, String data)
                        {
                            // Results pass through unmodified and are invoked without a Handler,
                            // so a caller that updates views must move to the UI thread itself.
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
                    // Any exception while building the URL or issuing the GET is reported as error
                    // with its localized message, which may be null.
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
