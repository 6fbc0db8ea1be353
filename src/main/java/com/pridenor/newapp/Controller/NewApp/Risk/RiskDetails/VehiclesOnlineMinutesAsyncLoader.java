/*
 * Asks the server for a vehicle's online minutes by device number. Work runs on a static
 * five-thread pool that is separate from the other loaders' pools. load submits a GET to
 * "/service-app/api/vehicles/onlineMinutes", returns null at once, and reports the outcome through
 * the three-way Callback.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails;

import android.os.Handler;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VehiclesOnlineMinutesAsyncLoader {
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler();
    public Map<String, SoftReference<String>> cache = new HashMap();

    /**
     * Always returns null; the key argument is not used in the request.
     */
    public String load(String key, final String token, final String deviceNumber,final Callback callback) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Map params = new HashMap();
                    params.put("token",token);
                    // The device number is added to the URL as the "devidno" query string, while
                    // the token goes in the params map.
                    NetworkUtils.getInstance().GET(CommonUtils.getInstance().URLString("/service-app/api/vehicles/onlineMinutes")+"?devidno="+ deviceNumber, params, new NetworkUtils.Callback() {
                        @Override
                        public void success(String result,String State,String Message) {
                            // Passed on as is from NetworkUtils's thread, without going through
                            // handler.
                            callback.success(result,State,Message);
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

                }catch (Exception e){
                    // Exceptions while sending the request end up in error with their localized
                    // message.
                    callback.error(e.getLocalizedMessage());
                }
            }
        });
        return null;
    }

    public interface Callback {
        void success(String result,String State,String Message);
        void failure(String message);
        void error(String message);
    }
}
