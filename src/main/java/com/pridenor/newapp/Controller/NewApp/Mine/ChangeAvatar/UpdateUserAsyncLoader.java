/*
 * Sends a user update request (token, user id and document id) to the updateUser endpoint on a
 * background pool and relays the network result to the caller's Callback. The work runs
 * asynchronously, so load returns before any callback fires.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.ChangeAvatar;

import android.os.Handler;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdateUserAsyncLoader {

    public Map<String, SoftReference<String>> cache = new HashMap<String, SoftReference<String>>();
    /**
     * Static, so every instance shares one pool, which runs at most five requests at once and
     * queues the rest.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    /**
     * The no-argument Handler constructor binds to the current thread's Looper, so instances must
     * be created on a thread that has one.
     */
    private final Handler handler = new Handler();

    public interface Callback{
        void success(String errcode, String msg, String data);
        void failure(String msg);
        void error(String err);
    }

    public String load(final String url,
                       final String token,
                       final Integer userId,
                       final String documentId,
                       final Callback callback){

        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The map keys are the request fields sent to the server, and userId may be
                    // boxed null.
                    Map<String,Object> map = new HashMap<String, Object>();
                    map.put("token",token);
                    map.put("id",userId);
                    map.put("documentId",documentId);

                    // The endpoint path is fixed and resolved through CommonUtils, and the url
                    // argument is not read.
                    NetworkUtils.getInstance().POST(CommonUtils.getInstance().URLString("/service-app/api/user/updateUser"), map, new NetworkUtils.Callback() {
                        @Override
                        public void success(String errcode, String msg, String data) {

                            callback.success(errcode,msg,data);
                        }

                        @Override
                        public void failure(String msg) {

                            callback.failure(msg);
                        }

                        @Override
                        public void error(String err) {

                            callback.error(err);

                        }
                    });

                }catch(Exception e){

                    // This path calls the callback on the pool thread, with the exception's
                    // localized message as the error text.
                    callback.error(e.getLocalizedMessage());
                }
            }
        });
        return null;
    }

}
