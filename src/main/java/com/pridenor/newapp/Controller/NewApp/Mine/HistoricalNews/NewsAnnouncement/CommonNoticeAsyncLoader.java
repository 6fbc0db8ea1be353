/*
 * Runs a paged request for common notices on a shared pool thread and passes the outcome to a
 * caller-supplied Callback. load submits a task that builds the service URL, puts the JWT, page
 * size and page number into the query parameters, and forwards NetworkUtils' success, failure and
 * error to the matching Callback method. Any exception thrown while building or sending the
 * request is reported through error, so results reach the caller only through the callback.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.HistoricalNews.NewsAnnouncement;

import android.os.Handler;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommonNoticeAsyncLoader {
    public Map<String, SoftReference<String>> cache = new HashMap();
    /**
     * Static, so every loader instance shares one pool of five threads: at most five requests run
     * at once and any further ones queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler();

    public CommonNoticeAsyncLoader() {
    }

    /**
     * Returns null at once, before the request is sent, so the caller must wait for the callback.
     * The JWT goes into the query under the key token and currPage under pageNo.
     */
    public String load(final String token, final String x_jwt, final Integer pageSize, final Integer currPage, final Callback callback) {
        this.executorService.submit(new Runnable() {
            public void run() {
                try {
                    String urlserv = CommonUtils.getInstance().URLString("/service-app/notice/commonNotice");
                    Map<String, Object> params = new HashMap();
                    params.put("token", x_jwt);
                    params.put("pageSize", pageSize);
                    params.put("pageNo", currPage);
                    NetworkUtils.getInstance().GET(urlserv, params, new NetworkUtils.Callback() {
                        public void success(String token, String message, String data) {
                            callback.success(token, message, data);
                        }

                        public void failure(String message) {
                            callback.failure(message);
                        }

                        public void error(String message) {
                            callback.error(message);
                        }
                    });
                } catch (Exception e) {
                    callback.error(e.getLocalizedMessage());
                }

            }
        });
        return null;
    }

    public interface Callback {
        void success(String token, String message, String data);

        void failure(String message);

        void error(String message);
    }
}
