/*
 * Works without blocking the caller: load puts a task on a shared pool, the task builds a token
 * and phone map and posts it through NetworkUtils, and each outcome of that post is passed
 * unchanged to the caller's Callback. Anything thrown while building or starting the request goes
 * to error instead. Callers must be ready for the callback on a thread other than the one that
 * called load.
 */
package com.pridenor.newapp.Controller.Login;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asks the server to send a login verification code by SMS to a phone number. The result comes
 * through the callback, on whatever thread NetworkUtils reports on.
 */
public class CaptchSendAsyncLoader {

    /**
     * Static, so every loader instance shares these five threads; further requests wait in the
     * pool's queue until a thread is free.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5); // 固定长度为 5 - 创建线程池

    /**
     * Mirrors NetworkUtils.Callback one to one, so success hands on the token, message and data
     * strings exactly as the network layer gives them.
     */
    public interface Callback {
        void success(String token, String message, String data);
        void failure(String message);
        void error(String message);
    }

    /**
     * Posts token (x_jwt) and phone to /service-priv/captcha/send. Returns null at once.
     */
    public String load(final String tag, final String x_jwt, final String phone, final Callback callback) {

        // The request is built and started on a pool thread, so load comes back without waiting
        // for the task to run.
        executorService.submit(
                new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Map<String, Object> parameters = new HashMap<String, Object>();
                            parameters.put("token", x_jwt);
                            parameters.put("phone", phone);

                            NetworkUtils.getInstance().POST(
                                    CommonUtils.getInstance().URLString("/service-priv/captcha/send"),
                                    parameters,
                                    new NetworkUtils.Callback() {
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
                                    }
                            );
                        } catch (final Exception ex) {
                            // Covers failures while building the map or starting the POST;
                            // getLocalizedMessage may return null, so the error message can be
                            // null.
                            callback.error(ex.getLocalizedMessage());
                        }
                    }
                }
        );
        return null;
    }
}
