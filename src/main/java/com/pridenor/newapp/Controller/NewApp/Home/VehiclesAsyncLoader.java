/*
 * Runs the paged vehicle list request off the calling thread. load queues a task on this
 * instance's pool, and the task builds the query map and issues a GET on the vehicles endpoint
 * through NetworkUtils. Each of the three outcomes is passed unchanged to the caller's Callback.
 * Results come only through that callback, never through the return value. Callers cannot assume
 * the UI thread, because exceptions are reported from the pool thread.
 */
package com.pridenor.newapp.Controller.NewApp.Home;

import android.os.Handler;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VehiclesAsyncLoader {

    public Map<String, SoftReference<String>> cache = new HashMap<String, SoftReference<String>>();

    private ExecutorService executorService = newPool();

    /**
     * Five threads with an unbounded queue: a sixth concurrent task waits rather than being
     * rejected, and idle threads end after 60 seconds because core threads may time out, so an
     * idle loader holds no threads.
     */
    private static ExecutorService newPool() {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(5, 5, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
    /**
     * Created at construction, so the constructing thread must have a Looper.
     */
    private final Handler handler = new Handler();

    /**
     * pageSize is sent as "limit", the value passed as currPage as "offset", and
     * registrationNumber as "vehiidno"; the method returns null.
     */
    public String load(final String tag,
                       final String token, final Integer pageSize, final Integer currPage,
                       final Integer status, final String registrationNumber, final Callback callback) {

        executorService.submit(new Runnable() {
            public void run() {
                try {

                    Map<String, Object> parmas = new HashMap<String, Object>();
                    parmas.put("token", token);
                    parmas.put("limit", pageSize);
                    parmas.put("offset", currPage);
                    parmas.put("status", status);
                    parmas.put("vehiidno", registrationNumber);

                    NetworkUtils.getInstance().GET(CommonUtils.getInstance().URLString("/service-app/api/vehicles"),
                            parmas, new NetworkUtils.Callback() {
                                @Override
                                public void success(String token, String message, String data) {
                                    callback.success(token, message, data);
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

                } catch (Exception e) {

                    // Any exception thrown while building the request or calling GET is reported
                    // as error with its localized message, which can be null.
                    callback.error(e.getLocalizedMessage());

                }

            }
        });

        return null;

    }

    /**
     * Each method matches one outcome of NetworkUtils.Callback and is called with the same
     * arguments.
     */
    public interface Callback {
        void success(String token, String message, String data);

        void failure(String message);

        void error(String message);
    }

}
