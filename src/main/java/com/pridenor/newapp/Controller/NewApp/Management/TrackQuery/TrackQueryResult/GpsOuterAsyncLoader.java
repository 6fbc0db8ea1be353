/*
 * Fetches a vehicle's trajectory detail for a time range away from the calling thread. load builds
 * a GET parameter map from the token, registration number and start and end times, then submits
 * the request to a shared pool. The network helper's success, failure and error results are
 * forwarded unchanged to the caller's Callback. Results reach the caller only through that
 * callback, which may run on a worker thread, so the receiver must post any UI update itself.
 */
package com.pridenor.newapp.Controller.NewApp.Management.TrackQuery.TrackQueryResult;

import android.os.Handler;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GpsOuterAsyncLoader {
    public Map<String, SoftReference<String>> cache =
            new HashMap<>();
    /**
     * Static, so every loader instance shares the same five threads, and further requests wait in
     * the pool's queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler();

    public interface Callback {
        void success(String token,String message,String data);
        void failure(String result);
        void error(String result);
    }

    /**
     * Always returns null, so the caller must wait for the trajectory data to arrive through
     * callback.
     */
    public String load(String cacheKey,
                        final String token,final String registrationNumber,final String preStartTime,final String finishTime,
                        final double latitude , final Callback callback) {

        //开启线程进行网络请求
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try{
                    // The keys are the server's query parameter names, for example vehiidno
                    // carries registrationNumber and startDate carries preStartTime.
                    Map<String,Object> map = new HashMap<>();
                    map.put("token",token);
                    map.put("vehiidno",registrationNumber);
                    map.put("startDate",preStartTime);
                    map.put("endDate",finishTime);

                    String urlStr = CommonUtils.getInstance().URLString("/service-onlinegps/trajectory/detail");

                    NetworkUtils.getInstance().GET(urlStr,map, new NetworkUtils.Callback() {
                        @Override
                        public void success(String token,String message,String data) {
                            //获取成功
                            callback.success(token,message,data);
                        }

                        @Override
                        public void failure(String result) {
                            callback.failure(result);
                        }

                        @Override
                        public void error(String result) {
                            callback.error(result);
                        }
                    });

                }catch (Exception e){
                    // An exception thrown while building or sending the request becomes
                    // callback.error with its message, called on the pool thread.
                    callback.error(e.getLocalizedMessage());
                }

            }
        });

        return null;
    }
}
