/*
 * Fetches a safe sheet's time axis in the background. load submits one task to a five-thread pool.
 * The task issues a GET to the fixed /service-safesheet/manage/timeAxis path with token and
 * safeSheetId arguments, and hands the three NetworkUtils outcomes straight to the caller's
 * Callback. load returns before the request completes, so results arrive only through the
 * callback, on whichever thread NetworkUtils calls back on.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.ManualIntervention.InterventionEvidence;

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

/**
 * 安全单 时间轴加载器
 */
public class ManageTimeAAxisAsyncLoader {
    public Map<String, SoftReference<String>> cache = new HashMap<String, SoftReference<String>>();
    /**
     * At most five requests run at once; further submissions wait in the queue.
     * Idle threads end after sixty seconds, so the pool holds no threads once unused.
     */
    private ExecutorService executorService = newExecutor();

    private static ExecutorService newExecutor() {
        // Core and maximum size are both five and the queue has no bound, so extra tasks wait in
        // the queue instead of adding threads. allowCoreThreadTimeOut is what lets the five core
        // threads end when idle.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 5, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
    /**
     * new Handler() binds to the looper of the thread that builds this object and throws on a
     * thread without one; the evidence screen builds the loader as a field, on the main thread.
     */
    private final Handler handler = new Handler();

    /**
     * 加载
     *
     * @param url      String
     * @param token    String
     * @param _id      String
     * @param callback Callback
     * @return String
     */
    public String load(final String url, final String token, final String _id, final Callback callback) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String tag_url = "/service-safesheet/manage/timeAxis";
                    /**
                     <p>参数：token，safeSheetId</p>
                     */
                    Map<String, Object> args = new HashMap<String, Object>();
                    // args holds exactly two entries, token and safeSheetId, which are sent with
                    // the GET.
                    args.put("token", token);
                    args.put("safeSheetId", _id);
                    NetworkUtils.getInstance().GET(CommonUtils.getInstance().URLString(tag_url), args, new NetworkUtils.Callback() {
                        @Override
                        public void success(String token, String message, String data) {
                            callback.success(token, message, data);
                        }

                        @Override
                        public void failure(String error) {
                            callback.failure(error);
                        }

                        @Override
                        public void error(String message) {
                            callback.error(message);
                        }
                    });
                } catch (Exception exception) {
                    // Anything thrown while building or starting the request is reported through
                    // error with the exception's localized message, which may be null.
                    callback.error(exception.getLocalizedMessage());
                }
            }
        });

        // The return value carries no result; the outcome reaches the caller only through
        // callback.
        return null;
    }

    //--------------------------------------------------------------------

    public interface Callback {
        /**
         * error receives both thrown exceptions and NetworkUtils errors, failure receives a
         * NetworkUtils failure, and success passes the response token, message and data string.
         */
        void error(String message);

        void failure(String error);

        void success(String token, String message, String data);
    }
}
