/*
 * Runs the fixedLoss GET request on a shared pool of five threads and reports the outcome through
 * a three-method Callback. load packs the token, limit, offset and days into a parameter map and
 * passes it to NetworkUtils with the path resolved by CommonUtils. NetworkUtils' success, failure
 * and error results are forwarded unchanged. Any exception thrown while doing so becomes an error
 * call on the pool thread. load always returns null, so results reach callers only through the
 * callback.
 */
package com.pridenor.newapp.Controller.NewApp.Home.Fixed;

import android.os.Handler;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VehiclesFixedLossAsyncLoader {
    public Map<String, SoftReference<String>> cache;
    /**
     * Static, so every loader instance queues onto the same five threads; requests beyond five
     * wait for a free thread.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final android.os.Handler handler;

    public VehiclesFixedLossAsyncLoader()
    {
        cache = new HashMap<>();
        // The no-argument Handler binds to the looper of the constructing thread, so the loader
        // must be created on a thread that has one, such as the main thread.
        handler = new Handler();
    }


    public String load(final String imageUrl, final String tokenName, final Integer limit, final Integer offset, final Integer days, final Callback callback)
    {
        this.executorService.submit(new Runnable(){
            @Override
            public void run() {
                try {
                    final String token = tokenName;

                    Map<String, Object> parameters = new HashMap<>();
                    parameters.put("token", token);
                    parameters.put("limit", limit);
                    parameters.put("offset", offset);
                    parameters.put("days", days);

                    NetworkUtils.getInstance().GET(CommonUtils.getInstance().URLString("/service-app/api/vehicles/fixedLoss"), parameters, new NetworkUtils.Callback() {
                        @Override
                        public void success(final String token, final String message,final String data) {
                            //在主类中实现接口的方法
                            callback.success(token, message,data);
                        }

                        @Override
                        public void failure(final String message) {
                            callback.failure(message);
                        }

                        @Override
                        public void error(final String message) {
                            callback.error(message);
                        }
                    });
                }
                catch (final Exception exception)
                {
                    // getLocalizedMessage can return null, so error may receive a null message.
                    callback.error(exception.getLocalizedMessage());
                }
            }

        });

        return null;
    }

    //定义回调接口
    public interface Callback {
        /**
         * success carries a possibly refreshed token along with the message and the raw data
         * string; FixedActivity handles failure and error the same way.
         */
        void success(String token, String message,String data);
        void failure(String message);
        void error(String message);
    }

}
