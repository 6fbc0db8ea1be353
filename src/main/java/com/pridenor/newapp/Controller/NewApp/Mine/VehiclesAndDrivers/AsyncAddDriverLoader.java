package com.pridenor.newapp.Controller.NewApp.Mine.VehiclesAndDrivers;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Up to five add requests run at once on the pool; further submissions wait in its queue.
 */
public class AsyncAddDriverLoader {

    public interface Callback {
        void load(int success);
    }

    private ExecutorService executorService = Executors.newFixedThreadPool(5);
    /**
     * Binds to the looper of the thread that constructs this loader, so create it on the main
     * thread.
     */
    private final Handler handler = new Handler();

    public void addDriver(final String userinfoId, final String phoneNumber, final String vehicle, final String driverName,final String driverUserId, final Callback callback) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {


            }
        });
    }
}
