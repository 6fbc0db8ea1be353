/*
 * Posts an alarm-record query to the server on a shared background pool and passes the server's
 * reply to a caller's Callback. loadAlarmInfo only queues the work and returns; the pooled task
 * builds the request body, resolves the endpoint through CommonUtils and forwards whichever of
 * success, failure or error NetworkUtils reports, with no switch to the main thread.
 */
package com.pridenor.newapp.Controller.NewApp.Alarm.AlarmList;

import android.os.Handler;
import android.os.Looper;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncAlarmInfoLoader {
    /**
     * 线程池
     */
    // At most 5 requests run at once. Further submissions wait in the pool's queue.
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);

    /**
     * 缓存数据
     */
    public Map<String, SoftReference<String>> cache;

    public AsyncAlarmInfoLoader(){
        this.cache = new HashMap<>();
    }

    /**
     * Always returns null; the result is delivered only through callback, on whichever thread
     * NetworkUtils invokes it.
     */
    public String loadAlarmInfo(final String url, final String token,
                                final int limit, final int offset,
                                final String startDate, final String endDate,
                                final List<String> vehiidnos, final List<String> alarmTypes,
                                final List<Integer> platformLevels, final Callback callback) {
       executorService.submit(new Runnable() {
           @Override
           public void run() {
               try{
                   // Each argument becomes one request parameter under its own key; the three
                   // lists go in as lists, not joined into strings, and null values are put in
                   // unchanged.
                   Map<String, Object> param = new HashMap<>();
                   param.put("token", token);
                   param.put("limit", limit);
                   param.put("offset", offset);
                   param.put("startDate", startDate);
                   param.put("endDate", endDate);
                   param.put("vehiidnos", vehiidnos);  //车辆集合
                   param.put("alarmTypes", alarmTypes);  //报警类型集合
                   param.put("platformLevels", platformLevels);

                   // The endpoint path is turned into a full URL by CommonUtils when the task
                   // runs, not when loadAlarmInfo is called.
                   String apiurl = CommonUtils.getInstance().URLString("/service-safe/alarmInfo");

                   NetworkUtils.getInstance().POST(apiurl, param, new NetworkUtils.Callback() {
                       @Override
                       public void success(String token, String message, String data) {
                           callback.success(token, message, data);
                       }

                       @Override
                       public void failure(String message) {
                           callback.failure(message);
                       }

                       @Override
                       public void error(String error) {
                           callback.error(error);
                       }
                   });
               }catch (Exception e){
                   // Any exception while building or sending the request is reported as error with
                   // its localized message, which may be null.
                   callback.error(e.getLocalizedMessage());
               }
           }
       });

       return null;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Receives the outcome of loadAlarmInfo; success passes on the token, message and raw data
     * string from NetworkUtils unchanged.
     */
    public interface Callback{
        void success(String token, String message, String data);
        void failure(String message);
        void error(String error);
    }
}
