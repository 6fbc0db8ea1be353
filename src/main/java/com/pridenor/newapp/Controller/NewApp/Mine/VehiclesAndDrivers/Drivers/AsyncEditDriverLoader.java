package com.pridenor.newapp.Controller.NewApp.Mine.VehiclesAndDrivers.Drivers;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Edits run on a pool of at most five threads. The Handler is bound to the Looper of the
 * constructing thread, so it must be created on a thread that has a Looper.
 */
public class AsyncEditDriverLoader {
    private ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler();

    public void editDriver(final String vehicleId, final String xJwt, final String vehicleRegistrationNumber, final String driverName, final String phoneNumber, final int relationId, final Callback callback) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * The activity treats state 0 as success and 1 as failure.
     */
    public interface Callback{
        void load(int state);
    }
}
