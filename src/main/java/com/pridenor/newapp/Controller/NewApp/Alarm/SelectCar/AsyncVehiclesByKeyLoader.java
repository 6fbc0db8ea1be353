package com.pridenor.newapp.Controller.NewApp.Alarm.SelectCar;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs vehicle lookups on a fixed pool of five threads and reports through Callback.
 */
public class AsyncVehiclesByKeyLoader {
    public interface Callback {
        void load(String result);
    }

    public Map<String, SoftReference<String>> cache = new HashMap<>();

    private ExecutorService executorService = Executors.newFixedThreadPool(5);

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Always returns null, so callers must not rely on the return value.
     */
    public String loadVehicleByKey(final String type, final String x_jwt, final int size, final int index, final int online, final String key, final Callback callback) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
            }
        });
        return null;
    }

}
