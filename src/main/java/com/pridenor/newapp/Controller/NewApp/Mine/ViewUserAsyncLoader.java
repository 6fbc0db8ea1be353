/*
 * Fetches a user's profile on a background thread and reports the outcome through Callback. load
 * submits a task to a static pool of five threads shared by every instance, so at most five of
 * these tasks run at once across all loaders. The task builds the viewUser URL with the user id
 * appended and performs a GET through NetworkUtils with an empty header map. NetworkUtils'
 * success, failure and error results go straight to the caller's callback. Any exception thrown
 * while starting the request is reported as error, with its localized message.
 */
package com.pridenor.newapp.Controller.NewApp.Mine;

import android.os.Handler;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ViewUserAsyncLoader {
    public Map<String, SoftReference<String>> cache = new HashMap<String, SoftReference<String>>();

    /**
     * Static, so the five threads are shared by every loader, and extra tasks wait in the pool's
     * queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);

    private final Handler handler = new Handler();

    public String load(String method, String url, final Integer userId, final Callback callback) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {

                try {
                    HashMap header = new HashMap<>();
                    // userId is appended as text, so 42 gives a path ending in /viewUser/42, and a
                    // null userId becomes "null" through String.valueOf.
                    NetworkUtils.getInstance().GET(CommonUtils.getInstance().URLString("/service-app/api/user/viewUser") + "/"+String.valueOf(userId), header, new NetworkUtils.Callback() {
                        @Override
                        public void success(String result, String state,String data) {
                            // Callbacks run on whatever thread NetworkUtils calls them from, not
                            // necessarily the main thread, so callers that touch views must switch
                            // threads themselves.
                            callback.success(result,state,data);
                        }

                        @Override
                        public void failure(String result) {
                            callback.failure(result);
                        }

                        @Override
                        public void error(String result) {
                            callback.error(result);
                        }
                    });
                } catch (Exception e) {
                    // An exception from building or starting the request becomes an error callback
                    // with its localized message, which may be null.
                    callback.error(e.getLocalizedMessage());
                }
            }
        });
        return null;
    }

    /**
     * Has the same three methods as NetworkUtils.Callback, so load forwards each result unchanged.
     */
    public interface Callback{
        void success(String result, String state, String data);
        void failure(String result);
        void error(String result);
    }
}
