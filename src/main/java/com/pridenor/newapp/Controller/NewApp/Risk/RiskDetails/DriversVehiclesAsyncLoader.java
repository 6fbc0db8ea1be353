/*
 * Looks up the vehicles for one driver. On the five-thread pool shared by all instances, it sends
 * the token as a GET to the drivers/vehicles endpoint with the driver ID as a trailing path
 * segment. It relays NetworkUtils' success, failure and error outcomes unchanged to the caller's
 * callback, and all three run on the pool thread. load returns null at once, so results arrive
 * only through the callback.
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

public class DriversVehiclesAsyncLoader {
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler;

    public interface Callback {
        void success(String data, String status, String message);

        void failure(String message);

        void error(String message);
    }


    public Map<String, SoftReference<String>> cache;

    public DriversVehiclesAsyncLoader() {
        cache = new HashMap<String, SoftReference<String>>();
        // The no-argument Handler requires a Looper on the constructing thread.
        handler = new Handler();
    }

    public String load(final String URLString, final String token, final String driverID, final Callback callback) {


        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {

                    Map<String, Object> parameters = new HashMap<>();
                    parameters.put("token", token);

                    // The ID is appended raw: for driver 17 the path ends in /drivers/vehicles/17,
                    // and a null ID becomes /null.
                    NetworkUtils.getInstance().GET(CommonUtils.getInstance().URLString("/service-app/api/drivers/vehicles") + "/" + driverID, parameters, new NetworkUtils.Callback() {
                        @Override
                        public void success(String data, String status, String message) {
                            // The three strings keep NetworkUtils' order, so the caller sees
                            // whatever NetworkUtils passes first as data.
                            callback.success(data, status, message);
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
                    // An exception thrown while the request is built or sent becomes an error
                    // callback carrying its localized message, which may be null.
                    callback.error(e.getLocalizedMessage());
                }


            }
        });

        return null;
    }

}
