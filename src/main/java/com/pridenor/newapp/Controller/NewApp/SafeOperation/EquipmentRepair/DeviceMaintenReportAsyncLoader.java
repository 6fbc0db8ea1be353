/*
 * Posts a device maintenance report for a vehicle to a fixed app-service path, sending token,
 * vehiidno, contactName, contactPhone and description as the request parameters. load runs this on
 * a static pool of five threads shared by every instance and returns null at once. The outcome
 * reaches the caller only through Callback, whose three methods receive success, failure and error
 * from NetworkUtils unchanged.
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

public class DeviceMaintenReportAsyncLoader {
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
    public String load(final String url, final String token, final String vehiidno, final String contactName, final String contactPhone, final String description, final Callback callback) {
        executorService.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Map<String, Object> map = new HashMap<>();
                            map.put("token", token);
                            map.put("vehiidno", vehiidno);
                            map.put("contactName", contactName);
                            map.put("contactPhone", contactPhone);
                            map.put("description", description);

                            String url = CommonUtils.getInstance().URLString("/service-app/api/deviceMainten/report");
                            // This loader sends a POST, unlike the two lookup loaders, which use
                            // GET; the map's keys are the parameter names that are sent.
                            NetworkUtils.getInstance().POST(url, map, new NetworkUtils.Callback() {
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
