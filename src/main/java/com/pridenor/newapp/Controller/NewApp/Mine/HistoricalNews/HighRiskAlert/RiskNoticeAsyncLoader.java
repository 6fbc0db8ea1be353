/*
 * Runs one GET against the risk notice endpoint on a shared pool of threads and relays the outcome
 * to a Callback. The request carries the token, pageSize and pageNo. This class does not post the
 * callbacks to the main thread, so callers must move any UI work there themselves.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.HistoricalNews.HighRiskAlert;

import android.os.Handler;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载任务
 *
 */
public class RiskNoticeAsyncLoader {


    //软引用
    public Map<String, SoftReference<String>> cache = new HashMap();

    /**
     * Static, so every loader shares these five threads; further requests wait in the pool's
     * queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the loader, and creating one on a thread without a looper throws.
     */
    private final Handler handler = new Handler();


    /**
     * Always returns null; the result arrives only through the callback.
     */
    public String load(final String registrationNumber, final String token, final Integer pageSize, final Integer currPage, final Callback callback) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> params = new HashMap();
                    params.put("token", token);
                    params.put("pageSize", pageSize);
                    params.put("pageNo", currPage);
                    NetworkUtils.getInstance().GET(CommonUtils.getInstance().URLString("/service-app/notice/riskNotice"), params, new NetworkUtils.Callback() {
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
                    // Any exception while building or sending the request is reported as error
                    // with its localized message, which may be null.
                    callback.error(e.getLocalizedMessage());
                }
            }
        });
        return null;
    }


    /**
     * success receives a possibly refreshed token, a message and the raw response data; failure
     * and error each receive only a message.
     */
    public interface Callback {
        public void success(String token, String message, String data);

        public void failure(String message);

        public void error(String message);
    }
}
