/*
 * Looks up the vehicles for a registration number with a GET to the app service's drivers/vehicles
 * path, sending the token as a parameter. load queues the request on a static five-thread pool
 * shared by every instance and returns null right away. The outcome arrives only through Callback,
 * with success, failure and error from NetworkUtils passed through unchanged.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.EquipmentRepair;

import android.os.Handler;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DriversVehiclesAsyncLoader {
    public Map<String, SoftReference<String>> cache = new HashMap<>();

    /**
     * All loader instances share one pool of five threads.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);

    /**
     * Built with the no-argument constructor, so an instance must be created on a thread that has
     * a Looper, such as the main thread, or construction throws.
     */
    private final Handler handler = new Handler();
    public interface Callback {
        void success(String code, String message, String body);
        void failure(String message);
        void error(String message);
    }
    public String load(final String url, final String token, final String registrationNumber, final Callback callback) {
        executorService.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Map<String, Object> map = new HashMap<>();
                            map.put("token", token);
                            String url = CommonUtils.getInstance().URLString("/service-app/api/drivers/vehicles");
                            // The registration number is appended as a path segment after a slash;
                            // for example, "ABC123" gives .../drivers/vehicles/ABC123, and a null
                            // value becomes the text "null".
                            NetworkUtils.getInstance().GET(url + "/" + registrationNumber, map, new NetworkUtils.Callback() {
                                @Override
                                public void success(String code, String message, String body) {
                                    callback.success(code, message, body);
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
                            // An exception thrown while building or starting the request becomes
                            // an error callback with its localized message, which can be null.
                            callback.error(e.getLocalizedMessage());
                        }
                    }
                }
        );
        return null;
    }
}
