/*
 * Sends an add-driver request on a background pool and reports the outcome as a ReturnResult code.
 * addDriver packs the driver fields into a map and posts it through NetworkUtils. Success maps to
 * RETURN_RESULT_SUCCESS. Failure, error or any thrown exception maps to RETURN_RESULT_FAILURE.
 * Every outcome goes through reply, which delivers Callback.load on the handler's thread.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.VehiclesAndDrivers;

import android.os.Handler;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncAddDriverLoader {

    public interface Callback {
        void load(int success);
    }

    /**
     * Static, so all loader instances share these five worker threads; a sixth concurrent request
     * waits in the pool's queue until a thread frees up.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    /**
     * Built with no Looper argument, so it binds to the looper of the thread that constructs the
     * loader; that thread must have a looper, and load runs there.
     */
    private final Handler handler = new Handler();

    public void addDriver(final String userinfoId, final String phoneNumber, final String vehicle, final String driverName,final String driverUserId, final Callback callback) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> params = new HashMap<>();
                    // DriversActivity passes ("", x_jwt, plate, name, phone) into these parameters.
                    params.put("token", phoneNumber);
                    params.put("vehiidno", vehicle);
                    params.put("driverName", driverName);
                    params.put("contact", driverUserId);
                    NetworkUtils.getInstance().POST(CommonUtils.getInstance().URLString("/service-app/api/drivers/vehicles/add"), params, new NetworkUtils.Callback() {
                        @Override
                        public void success(String token, String message, String data) {
                            reply(callback, ReturnResult.RETURN_RESULT_SUCCESS);
                        }

                        @Override
                        public void failure(String message) {
                            reply(callback, ReturnResult.RETURN_RESULT_FAILURE);
                        }

                        @Override
                        public void error(String message) {
                            reply(callback, ReturnResult.RETURN_RESULT_FAILURE);
                        }
                    });
                } catch (Exception e) {
                    // Covers exceptions thrown while building or sending the request, so the
                    // callback still gets a failure code instead of no answer.
                    reply(callback, ReturnResult.RETURN_RESULT_FAILURE);
                }
            }
        });
    }

    /**
     * The caller touches its views in load, so the state is handed over on the handler's thread.
     */
    private void reply(final Callback callback, final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.load(state);
            }
        });
    }
}
