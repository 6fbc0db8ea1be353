/*
 * Resolves a document id to an HTTP URL, returning a cached value at once when it can and
 * otherwise fetching it in the background. load first looks up the caller-chosen key in cache; a
 * hit whose SoftReference is still live is returned and no callback fires. On a miss or a cleared
 * reference, it submits a request to a shared five-thread pool and returns null. The result
 * arrives later through callback, and a success is stored in cache first. Callbacks are called
 * directly from the network callback or the pool thread, so callers must not assume they run on
 * the main thread.
 */
package com.pridenor.newapp.Controller.NewApp.Mine;

import android.os.Handler;
import android.util.Log;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//从documentId获得httpurl
public class HttpUrlByDocumnentIdAsyncLoader {
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler();
    public Map<String,SoftReference<String>> cache = new HashMap<>();

    public String load(final String key,final String token,final String documentId,final Callback callback){
        // The key need not equal documentId. A reference the GC has cleared falls through to a new
        // fetch, and a later success overwrites its entry.
        if (cache.containsKey(key)){
            SoftReference<String> reference = cache.get(key);
            String httpUrl = reference.get();
            if (httpUrl!=null){
                Log.i("清研管车"," \n" +
                        "key "+key+"\n" +
                        "value "+reference.get());
                return httpUrl;
            }
        }


        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try{
                    Map<String,Object> params = new HashMap<>();
                    params.put("token",token);
                    params.put("id",documentId);
                    NetworkUtils.getInstance().GET(CommonUtils.getInstance().URLString
                            ("/service-file/file/getHttpUrlByDocumentId"), params, new NetworkUtils.Callback() {
                        @Override
                        public void success(String code,String msg, String data) {
                            // Only successes are cached, so a failure or error is requested again
                            // on the next call with the same key.
                            cache.put(key,new SoftReference<String>(data));
                            callback.success(code,msg,data);
                        }

                        @Override
                        public void failure(String msg) {
                               callback.failure(msg);
                        }

                        @Override
                        public void error(String error) {
                            callback.error(error);
                        }
                    });
                }
                catch (Exception ex){
                    // Exceptions thrown while sending the request reach the caller as error, on
                    // the pool thread.
                    callback.error(ex.getLocalizedMessage());
                }
            }
        });
        return null;//缓存未命中，结果通过callback返回
    }

    public interface Callback{
        void success(String code,String msg,String data);
        void failure(String msg);
        void error(String exception);
    }
}
