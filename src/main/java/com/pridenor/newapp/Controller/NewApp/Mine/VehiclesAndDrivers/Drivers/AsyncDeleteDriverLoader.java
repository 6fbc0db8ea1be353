package com.pridenor.newapp.Controller.NewApp.Mine.VehiclesAndDrivers.Drivers;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Deletion runs on a pool of at most five threads. The Handler is bound to the Looper of the
 * thread that builds this loader, which is the main thread when it is created as an activity
 * field.
 */
public class AsyncDeleteDriverLoader {

    private ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler();

    public void deleteDriver(final String vehicleId, final String xJwt, final int relationId, final Callback callback) {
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
