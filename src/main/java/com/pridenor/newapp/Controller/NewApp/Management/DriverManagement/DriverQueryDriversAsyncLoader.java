/*
 * Looks up drivers by vehicle registration number and driver name on a background pool and passes
 * the server reply to a caller's callback. load returns null at once; the queued task builds the
 * query map, sends a GET to the query-drivers endpoint through the shared network helper, and
 * forwards its success, failure or error call unchanged. Exceptions on the pool thread arrive
 * through error on that thread, so view updates must be moved to the main thread.
 */
package com.pridenor.newapp.Controller.NewApp.Management.DriverManagement;

import android.os.Handler;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DriverQueryDriversAsyncLoader {

    public interface Callback {
        void success(String status, String description, String object);
        void failure(String error);
        void error(String error);
    }

    public Map<String, SoftReference<String>> cache = new HashMap<String, SoftReference<String>>();
    /**
     * A separate static pool from the page loader's, with five threads shared by every instance of
     * this class.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler();

    // 在线程池中按车牌号和司机名查询司机, 结果通过callback返回
    public String load(final String path, final String token, final String registrationNumber, final String driverName, final Callback callback)
    {
        executorService.submit(new Runnable() {
            public void run() {
                try {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("token", token);
                    // The registration number is sent under the key vehiidno.
                    params.put("vehiidno", registrationNumber);
                    params.put("driverName", driverName);
                    NetworkUtils.getInstance().GET(CommonUtils.getInstance().URLString("/service-app/api/driver/queryDrivers"), params, new NetworkUtils.Callback() {
                        @Override
                        public void success(String status, String description, String object) {
                            callback.success(status, description, object);
                        }

                        @Override
                        public void failure(String error) {
                            callback.failure(error);
                        }

                        @Override
                        public void error(String error) {
                            callback.error(error);
                        }
                    });
                }
                catch (Exception e)
                {
                    // Covers failures while building or sending the request; the localized message
                    // may be null.
                    callback.error(e.getLocalizedMessage());
                }
            }
        });
        return null;
    }
}
