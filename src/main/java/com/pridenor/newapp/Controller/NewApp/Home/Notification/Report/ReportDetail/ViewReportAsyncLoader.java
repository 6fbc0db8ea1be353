/*
 * Fetches one report from the viewReport endpoint on a shared background pool and passes the
 * result to a caller-supplied Callback. load() puts the token and report id into the request
 * parameters and hands the request to NetworkUtils. It forwards that helper's success, failure and
 * error outcomes unchanged. An exception thrown while building or sending the request is also
 * reported through error.
 */
package com.pridenor.newapp.Controller.NewApp.Home.Notification.Report.ReportDetail;

import android.os.Handler;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*查看报告。。。异步加载*/
public class ViewReportAsyncLoader {

    public Map<String, SoftReference<String>> cache = new HashMap<String, SoftReference<String>>();

    /**
     * Static, so every loader instance shares at most five worker threads, and requests beyond
     * that wait in the pool's queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);

    /**
     * Handler() binds to the Looper of the thread that constructs the loader, so the loader must
     * be created on a thread that has one.
     */
    private final Handler handler = new Handler();

    public static interface Callback {
        void success(String token, String message, String data);
        void failure(String message);
        void error(String message);
    }

    /**
     * Returns at once after queuing the work. The caller learns the outcome only through callback,
     * which this code does not move onto any particular thread.
     */
    public String load(final String reportName, final String token, final String reportId, final Callback callback) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("token",token);
                    params.put("id",reportId);
                    NetworkUtils.getInstance().GET(CommonUtils.getInstance().URLString("/service-app/api/report/viewReport"), params, new NetworkUtils.Callback() {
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
                }
                catch(Exception e) {
                    // An exception raised before or during the GET call goes to error with its
                    // localized message, which can be null.
                    callback.error(e.getLocalizedMessage());
                }
            }
        });

        // Always null; the report body arrives only through callback.success.
        return null;
    }
}
