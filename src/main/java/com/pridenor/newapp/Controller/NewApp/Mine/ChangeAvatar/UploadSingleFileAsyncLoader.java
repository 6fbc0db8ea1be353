/*
 * Uploads one resource (token, document type, resource type, data and name) to the
 * uploadSingleFile endpoint on a background pool. The network layer's success, failure and error
 * results are relayed unchanged to the caller's Callback. The work runs asynchronously, so load
 * returns before any callback arrives.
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

public class UploadSingleFileAsyncLoader {

    public Map<String, SoftReference<String>> cache = new HashMap<String, SoftReference<String>>();
    /**
     * Static, so every instance shares one pool of five threads and any further uploads wait in
     * its queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    /**
     * Created at construction with the current thread's Looper, so instances need a Looper thread
     * such as the main thread.
     */
    private final Handler handler = new Handler();

    public interface Callback{
        void success(String errcode, String msg, String data);
        void failure(String msg);
        void error(String err);
    }

    public String load(final String url, final String token, final Integer docType, final Integer resourceType, final String resourceData, final String resourceName, final Callback callback){

        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // All five fields go into the map unchanged, and the resource data is passed
                    // on as the given String.
                    Map<String,Object> map = new HashMap<String, Object>();
                    map.put("token",token);
                    map.put("docType",docType);
                    map.put("resourceType",resourceType);
                    map.put("resourceData",resourceData);
                    map.put("resourceName",resourceName);


                    // UPLOAD is used here rather than POST, and the target path comes from
                    // CommonUtils rather than the url argument.
                    NetworkUtils.getInstance().UPLOAD(CommonUtils.getInstance().URLString("/service-file/file/uploadSingleFile"), map, new NetworkUtils.Callback() {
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

                    // Exceptions thrown while building or starting the request are reported
                    // through error on the pool thread.
                    callback.error(e.getLocalizedMessage());
                }
            }
        });
        return null;
    }

}
