/*
 * Fetches safety work-order detail from the app service on a background pool and reports the
 * outcome through its Callback. Each load call queues one GET carrying the token, a limit, and
 * preTime sent as createTime. It forwards success, failure and error unchanged. Nothing is cached
 * and the method always returns null, so the callback is the only way results come back.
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

public class SafeSheetDetailAsyncLoader
{
    public Map<String, SoftReference<String>> cache = new HashMap<>();
    /**
     * Static pool of five threads shared by every instance of this loader; requests beyond five
     * wait in the queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler();
    
    /**
     * 获取安全工单详情
     *
     * @param key
     * @param token
     * @param limit
     * @param preTime
     * @param callback
     * @return
     */
    public String load(final String key, final String token, final Integer limit, final String preTime, final Callback callback)
    {
        executorService.submit(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    final Map<String, Object> params = new HashMap<>();
                    params.put("token", token);
                    params.put("limit", limit);
                    // preTime is sent under the parameter name createTime; a null limit or preTime
                    // is still put into the HashMap, which accepts null values.
                    params.put("createTime", preTime);
                    
                    String payloadURLString = CommonUtils.getInstance().URLString("/service-app/api/safeSheet/detail");
                    NetworkUtils.getInstance().GET(payloadURLString, params, new NetworkUtils.Callback()
                    {
                        @Override
                        public void success(String token, String message, String data)
                        {
                            // Callbacks are invoked directly, not posted through a Handler, so a
                            // caller that touches views must switch to the UI thread itself.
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
                    // Exceptions from building or sending the request become error calls with the
                    // localized message, which may be null.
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
