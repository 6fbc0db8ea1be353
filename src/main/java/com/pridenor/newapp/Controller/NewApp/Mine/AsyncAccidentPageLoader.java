package com.pridenor.newapp.Controller.NewApp.Mine;

import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//获得本次事故所有的情况
public class AsyncAccidentPageLoader {
    /**
     * At most five loads run at once; further submissions wait in the pool's queue.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(5);
    /**
     * Created with no Looper argument, so it binds to the constructing thread's Looper and needs
     * one there.
     */
    private final Handler handler = new Handler();
    public Map<String,SoftReference<String>> cache = new HashMap<>();

    public void loadAccidentPage(final String token,final String accipentPageStatus,final int page,final int size,final Callback callback){
       executorService.submit(new Runnable() {
           @Override
           public void run() {

           }
       });
    }

    public interface Callback{
      void load(int accidentPageResult);
    }
}
