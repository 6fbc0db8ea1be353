/*
 * Fetches the proof URL list for one alarm off the main thread. loadProofList submits a task to a
 * shared pool of five threads. That task sends a GET to the getProofListByAlarm endpoint with the
 * token, company id and alarm id. It passes the network callback's success, failure or error
 * straight to the caller's Callback. Results only arrive through the Callback, and the returned
 * value is always null.
 */
package com.pridenor.newapp.Controller.NewApp.Alarm.AlarmList.AlarmDetails;

import android.os.Handler;
import android.os.Looper;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncGetProofListByAlarmLoader {
    // 软引用缓存
    public Map<String, SoftReference<String>> cache = new HashMap<String, SoftReference<String>>();
    
    public interface Callback{
        /**
         * The third argument carries the response data, which the activity parses as a JSON array.
         */
        void success(String x_jwt, String message, String msg);
        
        void failure(String message);
        
        void error(String message);
    }
    
    /**
     * Static, so every loader instance shares the same five threads and any further requests wait
     * in the pool's queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    
    // 主线程Handler
    private final Handler handler = new Handler(Looper.getMainLooper());
    
    public String loadProofList(String cacheKey, String x_jwt, int companyId, String alarmId, Callback callback){
        executorService.submit(new Runnable(){
            @Override
            public void run(){
                // 在后台执行的耗时操作
                // 下载操作
                try {
                    Map<String, Object> httpParams = new HashMap<>();
                    httpParams.put("token", x_jwt);
                    httpParams.put("companyId", companyId);
                    httpParams.put("alarmId", alarmId);
                    // The callbacks are relayed without being posted to the main thread, so
                    // callers move their UI work there themselves.
                    NetworkUtils.getInstance().GET(CommonUtils.getInstance().URLString("/service-file/file/getProofListByAlarm"),
                            httpParams, new NetworkUtils.Callback() {
                                @Override
                                public void success(String x_jwt, String message, String data) {
                                    callback.success(x_jwt, message, data);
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
                    callback.error(e.getLocalizedMessage());
                }
            }
        });
        return null;// 在后台线程中执行耗时操作时，不能直接将结果返回给UI线程
    }
}
