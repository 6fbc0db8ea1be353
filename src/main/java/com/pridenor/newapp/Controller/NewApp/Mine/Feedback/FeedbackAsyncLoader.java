/*
 * Sends feedback text to the server without blocking the caller. load hands the work to a shared
 * pool thread. That thread puts the token and text into a parameter map and POSTs it through
 * NetworkUtils, passing each result straight to the caller's callback. Results come only through
 * the callback, and an exception thrown while sending becomes an error call.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.Feedback;

import android.os.Handler;

import com.pridenor.newapp.Controller.NewApp.Mine.HttpUrlByDocumnentIdAsyncLoader;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FeedbackAsyncLoader {

    public interface Callback {
        void success(String x_jwt, String message, String data);

        void failure(String description);

        void error(String description);
    }

    /**
     * Static, so all loader instances share these five threads, and requests beyond five wait in
     * the pool's queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    /**
     * new Handler() binds to the looper of the constructing thread and throws if that thread has
     * none, so loaders must be built on a looper thread such as the UI thread.
     */
    private final Handler handler = new Handler();
    public Map<String, SoftReference<String>> cache = new HashMap<String, SoftReference<String>>();

    public String load(String username, final String token, final String description, final HttpUrlByDocumnentIdAsyncLoader.Callback callback)
    {
        executorService.submit(new Runnable() {
            public void run() {
                try {
                    Map<String, Object> paramMap = new HashMap<>();
                    paramMap.put("token", token);
                    paramMap.put("message", description);

                    NetworkUtils.getInstance().POST(CommonUtils.getInstance().URLString("/service-app/api/user/feedback"), paramMap,
                            new NetworkUtils.Callback() {
                                @Override
                                public void success(String x_jwt, String message, String data) {
                                    callback.success(x_jwt, message, data);
                                }

                                @Override
                                public void failure(String message) {
                                    callback.failure(message);
                                }

                                @Override
                                public void error(String message) {
                                    callback.error(message);
                                }
                            });
                } catch (final Exception e) {
                    // This error call runs on the pool thread, not the UI thread.
                    callback.error(e.getLocalizedMessage());
                }
            }
        });

        return null;
    }
}
