package com.pridenor.newapp.Controller.NewApp.Alarm;

import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs its tasks on a fixed pool of five threads. loadList always returns null.
 */
public class AsyncFindAllAlarmTypeListLoader {
    public Map<String, SoftReference<String>> cache = new HashMap<String, SoftReference<String>>();
    private ExecutorService executorService = Executors.newFixedThreadPool(5);//固定五个线程来执行任务
    /**
     * Bound to the Looper of the thread that constructs this loader, so that thread must have one.
     */
    private final Handler handler = new Handler();


    public String loadList(final String x_jwt,final String roleId,final Callback callback) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {


            }
        });
        return null;
    }

    //对外界开放的回调接口
    public interface Callback {
        public void load(String data);
    }


}
