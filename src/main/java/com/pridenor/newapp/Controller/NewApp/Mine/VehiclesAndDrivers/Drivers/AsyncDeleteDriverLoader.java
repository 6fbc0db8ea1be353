/*
 * Sends a request to delete one driver-vehicle relation on a background pool and reports the
 * outcome through Callback on the thread that built the loader's Handler. The request carries the
 * session token and relationId. Success maps to RETURN_RESULT_SUCCESS. Failure, error or any
 * exception thrown while sending maps to RETURN_RESULT_FAILURE.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.VehiclesAndDrivers.Drivers;

import android.os.Handler;

import com.pridenor.newapp.Controller.NewApp.Mine.VehiclesAndDrivers.ReturnResult;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncDeleteDriverLoader {

    /**
     * Static, so every instance of this loader shares these five threads, and any further requests
     * wait in the pool's queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    /**
     * Binds to the Looper of whichever thread constructs this loader, so that thread must have
     * one, and every reply runs there.
     */
    private final Handler handler = new Handler();

    /**
     * Returns as soon as the work is queued; relationId picks the relation to remove.
     */
    public void deleteDriver(final String vehicleId, final String xJwt, final int relationId, final Callback callback) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> params = new HashMap<>();
                    params.put("token", xJwt);
                    params.put("relationId", relationId);
                    NetworkUtils.getInstance().POST(CommonUtils.getInstance().URLString("/service-app/api/drivers/vehicles/delete"), params, new NetworkUtils.Callback() {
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
                    // Catches anything thrown while building or sending the request, so the caller
                    // still gets a failure state rather than no reply.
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

    public interface Callback{
        void load(int state);
    }
}
