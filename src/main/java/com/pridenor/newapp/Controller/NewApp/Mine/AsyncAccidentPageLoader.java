/*
 * Asks the accident page endpoint whether the given status has any records on the requested page,
 * and reports a yes/no result back through the Handler's thread. loadAccidentPage submits the work
 * to a shared five-thread pool, builds the query parameters and reads the JSON reply. A non-empty
 * records array gives HAS_ACCIDENTS; a parse error, failure, error or exception while sending
 * gives NO_ACCIDENTS. Every outcome goes through reply, so the callback runs on the Handler's
 * thread, never on a pool thread.
 */
package com.pridenor.newapp.Controller.NewApp.Mine;

import android.os.Handler;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import org.json.JSONObject;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//获得本次事故所有的情况
public class AsyncAccidentPageLoader {
    /**
     * Static, so every instance shares the same five worker threads.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so create this object on
     * a thread that has one, such as the main thread.
     */
    private final Handler handler = new Handler();
    public Map<String,SoftReference<String>> cache = new HashMap<>();

    public void loadAccidentPage(final String token,final String accipentPageStatus,final int page,final int size,final Callback callback){
       executorService.submit(new Runnable() {
           @Override
           public void run() {
               try {
                   Map<String, Object> params = new HashMap<>();
                   params.put("x_jwt", token);
                   params.put("status", accipentPageStatus);
                   params.put("currPage", page);
                   params.put("pageSize", size);
                   NetworkUtils.getInstance().GET(CommonUtils.getInstance().URLString("/service-app/api/accident/page"), params, new NetworkUtils.Callback() {
                       @Override
                       public void success(String token, String message, String data) {
                           try {
                               // For example, {"records":[{}]} gives HAS_ACCIDENTS, while
                               // {"records":[]} gives NO_ACCIDENTS; a missing records key throws
                               // and also ends as NO_ACCIDENTS.
                               boolean has = new JSONObject(data).getJSONArray("records").length() > 0;
                               reply(callback, has ? AccidentPageResult.HAS_ACCIDENTS : AccidentPageResult.NO_ACCIDENTS);
                           } catch (Exception e) {
                               reply(callback, AccidentPageResult.NO_ACCIDENTS);
                           }
                       }

                       @Override
                       public void failure(String message) {
                           reply(callback, AccidentPageResult.NO_ACCIDENTS);
                       }

                       @Override
                       public void error(String message) {
                           reply(callback, AccidentPageResult.NO_ACCIDENTS);
                       }
                   });
               } catch (Exception e) {
                   reply(callback, AccidentPageResult.NO_ACCIDENTS);
               }
           }
       });
    }

    /**
     * Posting rather than calling directly moves the callback off the network or pool thread.
     */
    private void reply(final Callback callback, final int accidentPageResult) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.load(accidentPageResult);
            }
        });
    }

    public interface Callback{
      void load(int accidentPageResult);
    }
}
