/*
 * Sends a POST to the closeLive command endpoint on a background pool thread, carrying the token,
 * device number and channel id, and relays the outcome to the caller's Callback. load returns at
 * once, and success, failure or error arrive later, each forwarded unchanged from
 * NetworkUtils.Callback.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.RTV;

import android.os.Handler;

import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.NetworkUtils.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Note: This class can only be used in the application main thread.

public class CloseRTVAsyncLoader {
   public Map<String, SoftReference<String>> cache = new HashMap<>();
   /**
    * Static, so every instance of this class shares one pool of five threads; a sixth concurrent
    * load waits in the pool's queue until a thread is free.
    */
   private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
   private final Handler handler = new Handler();
  
          
   public interface Callback {
       void success(String responseData, String responseMessage, String responseCode);
       void failure(String responseMessage);
       void error(String responseMessage);
   }

   public String load(final String key,final String token,final String deviceNumber,final Integer channelId,final Callback callback) {
    executorService.submit(new Runnable() {
        @Override
        public void run() {
            try {
              Map<String, Object> subParams = new HashMap<>();
              subParams.put("token",token);
              subParams.put("devidno",deviceNumber);
              subParams.put("channelId",channelId);

              NetworkUtils.getInstance().POST(CommonUtils.getInstance().URLString("/service-command/1078command/closeLive"), subParams, new NetworkUtils.Callback() {
                     @Override
                     public void success(String responseData,String responseMessage,String responseCode) {
                         callback.success(responseData, responseMessage, responseCode);
                     }

                     @Override
                     public void failure(String responseMessage) {
                         callback.failure(responseMessage);
                     }

                     @Override
                     public void error(String responseMessage) {
                         callback.error(responseMessage);
                     }
                 });


          } catch (Exception e) {
              // Exceptions from building the parameters or starting the POST are reported as error
              // on the pool thread; getLocalizedMessage may be null here.
              callback.error(e.getLocalizedMessage());
          }
        }         
    });
    // Always null, so the response reaches the caller only through the callback.
    return null;
}
}
