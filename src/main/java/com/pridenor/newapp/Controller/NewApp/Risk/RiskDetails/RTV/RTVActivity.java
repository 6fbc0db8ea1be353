/*
 * Plays a live video stream for the device and channel carried in the launching intent. It asks a
 * server loader to open the stream, feeds the returned rtmpUrl to a LivePlayer, and asks the
 * server to close the stream when the screen is destroyed. Once the player reports ready, a
 * one-second Timer counts down about two minutes and hands each tick to iBSAccessHandler, while
 * two broadcast receivers, registered only between onResume and onPause, act according to
 * countDownType. When the two-minute phase finishes, a popup offers to keep watching and starts a
 * 15-second phase that leaves the screen if it runs out; popups after the first also offer a
 * watch-always choice that stops all later countdowns. Player errors and unparseable responses
 * switch to a loading-failed page whose refresh button prepares the player again.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.RTV;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.iotx.linkvisual.media.video.HardwareDecoderable;
import com.aliyun.iotx.linkvisual.media.video.PlayerException;
import com.aliyun.iotx.linkvisual.media.video.listener.OnErrorListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPlayerStateChangedListener;
import com.aliyun.iotx.linkvisual.media.video.listener.OnPreparedListener;
import com.aliyun.iotx.linkvisual.media.video.player.LivePlayer;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the back button, as the touch interceptor of the popup, and
 * as the popup's dismiss listener that undims the window again.
 */
public class RTVActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, PopupWindow.OnDismissListener {

    private IApplication iApplication;
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;
    /**
     * Carries selectedDevice, selectedChannelId and selectedChannelName; both the open and the
     * close requests are built from it.
     */
    private ISerializable iSerializable__;
    /**
     * Connecting dialog, shown by showHud before the open request and hidden by hideHud in each of
     * its three outcomes.
     */
    private CustomProgressDialog m_pDialog;
    private CommonUtils commonUtils;

    private LinearLayout left, right;
    private TextView titletv;
    private ImageView backiv;
    private View top;
    private RelativeLayout backRel;



    /**
     * A new pair is created and registered in every onResume and unregistered in the matching
     * onPause, so broadcasts are heard only while the screen is in the foreground.
     */
    private CountdownBR countdownBR;
    private CountdownFinishedBR countdownFinishedBR;

    /**
     * Filled from the "rtmpUrl" field of the open response and used as the player's data source.
     */
    private String rtmpUrl = "";

    private GLSurfaceView surfaceView;
    private ProgressBar progressBar;
    private LivePlayer player;

    private RelativeLayout noContentRel, loadingFailedRel;

    private LinearLayout noContent_refreshLin, loadingFailed_refreshLin;


    /**
     * Selects how the receivers treat a tick: 0 is the two-minute watching phase and 1 is the
     * 15-second popup phase. It is set to 1 only by showPW, after closetv has been assigned.
     */
    private Integer countDownType = 0;
    /**
     * Seconds left in the current phase, decremented on the Timer thread. A value of -1 means the
     * phase has finished, which onResume checks.
     */
    private int countDownNumber = 120;
    /**
     * Set only by the watch-always button. It keeps later READY states from starting a new
     * countdown.
     */
    private boolean isClickAlways = false;
    /**
     * The first popup uses a layout without the watch-always button, and every later popup uses
     * the layout that has it.
     */
    private boolean isFirstShow = true;
    /**
     * Rebuilt on every showPW. While it is showing, dispatchTouchEvent blocks touches on the
     * activity and a READY state does not restart the two-minute count.
     */
    private PopupWindow popupWindow;
    private TextView continuetv;
    private TextView closetv;
    private TextView alwaystv;


    /**
     * Both are null when no countdown is running. startTimer reuses a live pair, and onResume
     * relies on a null timer to tell that no countdown is active.
     */
    private Timer timer;
    private TimerTask timerTask;


    /**
     * One loader instance of each kind is kept for the whole life of the activity.
     */
    private OpenRTVAsyncLoader openRTVAsyncLoader = new OpenRTVAsyncLoader();
    private CloseRTVAsyncLoader closeRTVAsyncLoader = new CloseRTVAsyncLoader();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rtv_layout);
        // Runs first because openRTV later needs iApplication, iSerializable__ and m_pDialog.
        // initAllViews must run before loadData so the player exists when liveSuccess hands it the
        // stream URL.
        gConfiguration();
        setNav("实时视频");
        initAllViews();
        loadData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver instance each time, because the previous one was unregistered in
        // onPause.
        countdownBR = new CountdownBR();
        IntentFilter countdownBRFilter = new IntentFilter("service.countdown.broadcast");
        registerReceiver(countdownBR, countdownBRFilter);
        countdownFinishedBR = new CountdownFinishedBR();
        IntentFilter countdownFinishedBRFilter = new IntentFilter("service.countdown.finished.broadcast");
        registerReceiver(countdownFinishedBR, countdownFinishedBRFilter);
        // A GLSurfaceView must be told about activity pause and resume so its render thread stops
        // and restarts with the screen.
        surfaceView.onResume();
        // A countdown that ended while paused went unheard; run its last tick again now that the
        // receivers are registered.
        if (!isClickAlways && timer == null && countDownNumber == -1) {
            // Setting the count to 0 makes the next tick, one second later, decrement it to -1 and
            // take the finished branch again.
            countDownNumber = 0;
            startTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each unregister matches a registration in onResume; a pause without that prior resume
        // would throw.
        unregisterReceiver(countdownBR);
        unregisterReceiver(countdownFinishedBR);
        surfaceView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued tick messages so none are handled after the activity is gone.
        iBSAccessHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            if (surfaceView != null) {
                // Detaches the render view before the player is stopped, reset and released, in
                // that order.
                player.clearSurfaceView();
            }
            player.stop();
            player.reset();
            player.release();
        }
        // Tells the server to end the live transmission for the same device and channel that
        // openRTV opened.
        closeRTV();
        stopTimer();
        // A popup still showing here would otherwise stay attached to the finished activity's
        // window.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    //全局变量
    private void gConfiguration() {
        iApplication = (IApplication) this.getApplication();
        // Registers with the application's activity list; goBack removes it again before
        // finishing.
        iApplication.addActivity(this);
        // Bound to the main looper, so messages sent from the Timer's background thread are
        // handled on the UI thread.
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        // The extra key matches the one gotoNext writes. The extra must be present, because the
        // log line below dereferences it at once.
        iSerializable__ = (ISerializable) getIntent().getSerializableExtra("iSerializable");
        Log.i("FleetMonitor", "设备号 " + iSerializable__.selectedDevice + " 通道 " + iSerializable__.selectedChannelId + " " + iSerializable__.selectedChannelName);
        m_pDialog = CustomProgressDialog.createDialog(this);
    }

    private void setNav(String titleStr) {
        top = findViewById(R.id.top);
        ViewGroup.LayoutParams linearParams = top.getLayoutParams();
        linearParams.height = getStatusBarHeight(this);// 控件的高强制设成状态栏高度
        top.setLayoutParams(linearParams);
        titletv = (TextView) findViewById(R.id.titletv);
        titletv.setText(titleStr);
        left = (LinearLayout) findViewById(R.id.left);
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);

        backiv = (ImageView) left.findViewById(R.id.backiv);
        right = (LinearLayout) findViewById(R.id.right);
    }

    private void initAllViews() {
        player = new LivePlayer(getApplicationContext());
        surfaceView = (GLSurfaceView) findViewById(R.id.surfaceView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Hidden until the player reports buffering.
        progressBar.setVisibility(View.INVISIBLE);
        //如果是GlSurfaceview渲染模式，就可以使用这个方法来设置视频渲染的view控件
        player.setSurfaceView(surfaceView);
        player.setOnErrorListener(new OnErrorListener() {
            @Override
            public void onError(PlayerException error) {
                // Any player error shows its code and message, then switches to the loading-failed
                // page.
                showToast("errorcode: " + error.getCode() + "\n" + error.getMessage());
                layoutDefaultPageByType(1);
            }
        });
        player.setOnPlayerStateChangedListener(new OnPlayerStateChangedListener() {
            @Override
            public void onPlayerStateChange(int state) {
                switch (state) {
                    // The player reports states as ints; only these four values are handled, and
                    // any other is ignored.
                    case 1://STATE_IDLE
                        Log.i("FleetMonitor", "STATE_IDLE");
                        progressBar.setVisibility(View.INVISIBLE);
                        break;
                    case 2://STATE_BUFFERING
                        Log.i("FleetMonitor", "STATE_BUFFERING");
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                    case 3://STATE_READY
                        Log.i("FleetMonitor", "STATE_READY");
                        progressBar.setVisibility(View.INVISIBLE);
                        // Each READY, including one after rebuffering, restarts the two-minute
                        // count at 120 unless watch-always was chosen or the popup is showing. If
                        // a task is already running, startTimer keeps it and only the reset number
                        // takes effect, so the running 15-second popup phase is never overwritten.
                        if (isClickAlways) {
                            Log.i("FleetMonitor", "点击了一直播放，不再2min倒数~");
                        } else if (popupWindow == null || !popupWindow.isShowing()) {
                            Log.i("FleetMonitor", "未点击一直播放，开始2min倒数~");
                            countDownType = 0;
                            countDownNumber = 120;
                            startTimer();
                        }
                        break;
                    case 4://STATE_ENDED
                        Log.i("FleetMonitor", "STATE_ENDED");
                        progressBar.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });
        player.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Both liveSuccess and the refresh buttons only call prepare; playback begins
                // here, once the player reports it is prepared.
                player.start();
            }
        });
        //configure reconnect count
        player.setReconnectCount(1);
        // Playback is muted.
        player.setVolume(0);
        player.setVideoScalingMode(2);
        player.setDecoderStrategy(HardwareDecoderable.DecoderStrategy.HARDWARE_FIRST);

        // Binds the two default pages and their refresh buttons; both start hidden.
        initializationDefaultPage();
    }

    private void initializationDefaultPage() {
        noContentRel = (RelativeLayout) findViewById(R.id.noContentRel);
        noContentRel.setVisibility(View.INVISIBLE);
        noContent_refreshLin = (LinearLayout) findViewById(R.id.noContent_refreshLin);
        noContent_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("FleetMonitor", "暂无内容###刷新");
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                // Retries with the data source already set in liveSuccess, without asking the
                // server again.
                player.prepare();
            }
        });
        loadingFailedRel = (RelativeLayout) findViewById(R.id.loadingFailedRel);
        loadingFailedRel.setVisibility(View.INVISIBLE);
        loadingFailed_refreshLin = (LinearLayout) findViewById(R.id.loadingFailed_refreshLin);
        loadingFailed_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("FleetMonitor", "加载失败###刷新");
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                player.prepare();
            }
        });
    }

    /**
     * 0 shows the no-content page and 1 the loading-failed page, each hiding the other; any other
     * value changes nothing.
     */
    private void layoutDefaultPageByType(Integer type) {
        switch (type) {
            case 0://暂无内容
                noContentRel.setVisibility(View.VISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                break;
            case 1://加载失败
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    //加载数据
    private void loadData() {
        openRTV();
    }

    //开始实时传输
    private void openRTV() {
        // Shown on the UI thread; each of the three callbacks below hides it again.
        showHud("连接中...");
        String msgId = "";
        String x_jwt = iApplication.x_jwt;
        String product = iSerializable__.selectedDevice;
        Integer channel = iSerializable__.selectedChannelId;
        // Exactly one of success, failure or error is expected to route the result back into this
        // activity.
        openRTVAsyncLoader.load(msgId, x_jwt, product, channel, new OpenRTVAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                liveSuccess(token, message, data);
            }

            @Override
            public void failure(String message) {
                openRTVFailure(message);
            }

            @Override
            public void error(String _error) {
                openRTVError(_error);
            }
        });
    }

    //实时传输成功
    private void liveSuccess(String token, String message, String data) {
        Log.i("FleetMonitor", " \nmessage " + message + "\ndata " + data);
        hideHud();
        showToast("连接成功");
        try {
            // The data string must be a JSON object. If it cannot be parsed, the player is never
            // prepared and the loading-failed page is shown instead.
            JSONObject dataObject = new JSONObject(data);
            rtmpUrl = CommonUtils.getInstance().stringObject(dataObject, "rtmpUrl");
            Log.i("FleetMonitor", "rtmpUrl " + rtmpUrl);
            // hlsUrl is only logged; playback uses the RTMP address.
            Log.i("FleetMonitor", "hlsUrl " + CommonUtils.getInstance().stringObject(dataObject, "hlsUrl"));
            //设置播放源
            player.setDataSource(rtmpUrl);
            //播放视频
            player.prepare();
        } catch (JSONException e) {
            layoutDefaultPageByType(1);
        }
    }

    //实时传输失败
    private void openRTVFailure(String message) {
        // A failed or erroring open request only hides the dialog and shows a toast; no default
        // page is shown, so the screen stays blank.
        Log.i("FleetMonitor", "message " + message);
        hideHud();
        showToast("连接失败");
    }

    //实时传输错误
    private void openRTVError(String _error) {
        Log.i("FleetMonitor", "message " + _error);
        hideHud();
        showToast("连接失败");
    }

    //关闭视频直播
    private void closeRTV() {
        // Built from the same fields as openRTV so the matching stream is closed.
        String msgId = "";
        String x_jwt = iApplication.x_jwt;
        String product = iSerializable__.selectedDevice;
        Integer channel = iSerializable__.selectedChannelId;
        closeRTVAsyncLoader.load(msgId, x_jwt, product, channel, new CloseRTVAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                closeRTVSuccess(token, message, data);
            }

            @Override
            public void failure(String message) {
                closeRTVFailure(message);
            }

            @Override
            public void error(String _error) {
                closeRTVError(_error);
            }
        });
    }

    /**
     * The close request's outcomes are only logged, because the activity is already being
     * destroyed when it is sent.
     */
    private void closeRTVSuccess(String token, String message, String data) {
        Log.i("FleetMonitor", " \nmessage " + message + "\ndata " + data);
    }

    private void closeRTVFailure(String message) {
        Log.i("FleetMonitor", "message " + message);
    }

    private void closeRTVError(String _error) {
        Log.i("FleetMonitor", "message " + _error);
    }


    //Timer和TimerTask
    private void startTimer() {
        // Reuses an existing timer and task, so calling it while a countdown runs does not add a
        // second ticker; callers reset countDownNumber before calling.
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, so every UI effect goes through
                    // iBSAccessHandler rather than touching views here.
                    countDownNumber--;
                    // Starting from 120, the first tick after one second gives 119, tick 120 gives
                    // 0 and still sends the per-tick code, and tick 121 gives -1, so the phase
                    // ends after about 121 seconds.
                    if (countDownNumber == -1) {
                        Log.i("FleetMonitor", "倒数完了~");
                        // Cancels and nulls both objects from inside the task, so the next
                        // startTimer builds a fresh pair; a cancelled Timer cannot be scheduled
                        // again.
                        stopTimer();
                        Message message = new Message();
                        message.what = 1511;
                        iBSAccessHandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 1500;
                        iBSAccessHandler.sendMessage(message);
                    }
                }
            };
            if (timer != null && timerTask != null)
                timer.schedule(timerTask, 1000, 1000);
        }
    }

    /**
     * Safe to call when nothing is running; afterwards both fields are null, which startTimer and
     * onResume use as the idle state.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    //PopupWindow
    private void showPW(View view) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The first popup offers only continue and close; every later one also offers
        // watch-always.
        if (isFirstShow) {
            Log.i("FleetMonitor", "第一次弹框~");
            isFirstShow = false;
            View fifteenSecondsPWLayout = layoutInflater.inflate(R.layout.fifteen_seconds_pw_layout, null, false);
            popupWindow = new PopupWindow(fifteenSecondsPWLayout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            // The popup is built focusable and then made non-focusable, so the activity window
            // keeps key focus while the popup is up.
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchable(true);
            // onTouch returns false, so the interceptor passes every touch on to the popup's own
            // views.
            popupWindow.setTouchInterceptor(this);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_clear_style));

            continuetv = (TextView) fifteenSecondsPWLayout.findViewById(R.id.continuetv);
            continuetv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("FleetMonitor", "继续观看");
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    stopTimer();
                    // Continue stops the running 15-second task and starts a new two-minute phase
                    // from 120.
                    countDownType = 0;
                    countDownNumber = 120;
                    startTimer();
                }
            });

            closetv = (TextView) fifteenSecondsPWLayout.findViewById(R.id.closetv);
            closetv.setText("关闭(15s)");
            closetv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("FleetMonitor", "关闭");
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    // Close leaves the screen, and onDestroy then tears down the player and closes
                    // the stream.
                    goBack();
                }
            });

            // Dims the activity and registers onDismiss to undo the dimming when the popup closes
            // by any route.
            addBackground();

            popupWindow.setAnimationStyle(R.style.pwAnim);
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            // Starts the 15-second phase: ticks show 14 down to 0 on the close button, and the
            // sixteenth tick reaches -1 and ends it.
            countDownType = 1;
            countDownNumber = 15;
            startTimer();
        } else {
            Log.i("FleetMonitor", "非第一次弹框~");
            // Same setup as the first popup but with the layout that has the watch-always button.
            View fifteenSecondsPWLayout = layoutInflater.inflate(R.layout.fifteen_seconds_always_pw_layout, null, false);
            popupWindow = new PopupWindow(fifteenSecondsPWLayout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setTouchable(true);
            popupWindow.setTouchInterceptor(this);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_clear_style));

            continuetv = (TextView) fifteenSecondsPWLayout.findViewById(R.id.continuetv);
            continuetv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("FleetMonitor", "继续观看");
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    stopTimer();
                    countDownType = 0;
                    countDownNumber = 120;
                    startTimer();
                }
            });

            closetv = (TextView) fifteenSecondsPWLayout.findViewById(R.id.closetv);
            closetv.setText("关闭(15s)");
            closetv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("FleetMonitor", "关闭");
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    goBack();
                }
            });

            alwaystv = (TextView) fifteenSecondsPWLayout.findViewById(R.id.alwaystv);
            alwaystv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("FleetMonitor", "一直观看");
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    // Stops counting for the rest of the screen's life; later READY states check
                    // this flag and skip the countdown.
                    isClickAlways = true;
                    stopTimer();
                }
            });

            addBackground();

            popupWindow.setAnimationStyle(R.style.pwAnim);
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            countDownType = 1;
            countDownNumber = 15;
            startTimer();
        }
    }

    private void addBackground() {
        // Lowers the alpha of the whole activity window to 0.7 while the popup is up; onDismiss
        // restores it to 1.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 0.7f;
        getWindow().setAttributes(layoutParams);
        popupWindow.setOnDismissListener(this);
    }


    /************************************************************************************
     * onClick
     **********************************************************************************/

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backRel://返回
                goBack();
                break;

            default:
                break;
        }
    }


    @Override
    public void onDismiss() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 1f;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the popup is showing, every touch aimed at the activity window is dropped, so only
        // the popup's buttons respond.
        if (popupWindow != null && popupWindow.isShowing()) {
            Log.i("FleetMonitor", "呵呵哒~");
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }


    /************************************************************************************
     * Broadcast
     **********************************************************************************/

    private class CountdownBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a "data" Bundle extra are ignored.
            if (intent == null) {
                return;
            }
            Bundle bundle = (Bundle) intent.getExtras().get("data");
            if (bundle == null) {
                return;
            }
            // The tick itself carries no count; the label is built from the activity's own
            // countDownNumber field at the moment of delivery.
            switch (countDownType) {
                case 0:
                    Log.i("FleetMonitor", "2min~倒数中~");
                    break;
                case 1:
                    Log.i("FleetMonitor", "15s~倒数中~");
                    closetv.setText("关闭(" + countDownNumber + "s)");
                    break;
                default:
                    break;
            }
        }
    }

    private class CountdownFinishedBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            Bundle bundle = (Bundle) intent.getExtras().get("data");
            if (bundle == null) {
                return;
            }
            // What a finished countdown means depends on the phase: the end of the two-minute
            // phase opens the popup, and the end of the 15-second phase leaves the screen.
            switch (countDownType) {
                case 0:
                    Log.i("FleetMonitor", "2min~倒数完了~");
                    // The popup is anchored to the top spacer view and centred on screen.
                    showPW(top);
                    break;
                case 1:
                    Log.i("FleetMonitor", "15s~倒数完了~");
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    goBack();

                    break;
                default:
                    break;
            }
        }
    }


    /************************************************************************************
     * 跳转
     **********************************************************************************/

    private void gotoNext(Class clazz, ISerializable iSerializable_) {
        // Passes the shared ISerializable on under the same "iSerializable" key that
        // gConfiguration reads.
        Intent intent = new Intent(this, clazz);
        intent.putExtra("iSerializable", iSerializable_);
        RTVActivity.this.startActivity(intent);
    }

    private void goBack() {
        // Undoes the addActivity call from gConfiguration, returns result code 0 and finishes.
        iApplication.removeSingleActivity(this);//移除
        setResult(0);
        RTVActivity.this.finish();
    }


    /************************************************************************************
     * Toast
     **********************************************************************************/

    private void showHud(String message) {
        // Each of these helpers posts to the UI thread, so loader callbacks and the timer path can
        // call them from any thread.
        runOnUiThread(new Runnable() {
            public void run() {
                m_pDialog.setTips(message);
                m_pDialog.show();
            }
        });
    }

    private void hideHud() {
        runOnUiThread(new Runnable() {
            public void run() {
                m_pDialog.dismiss();
            }
        });
    }

    private void showToast(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(RTVActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /************************************************************************************
     * 工具
     **********************************************************************************/

    // 获取状态栏高度
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's status_bar_height dimension by name. If the lookup yields no
        // identifier, getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    // 根据手机的分辨率从 dp 的单位 转成为 px(像素)
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 1.5, 15 dp gives 22.5 + 0.5 = 23 px.
        return (int) (dpValue * scale + 0.5f);
    }

    // 根据手机的分辨率从 px(像素) 的单位 转成为 dp
    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest dp: at density 1.5, 45 px gives 30 + 0.5, which truncates to 30
        // dp.
        return (int) (pxValue / scale + 0.5f);
    }

    // 获取屏幕宽度(像素)
    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the width in pixels of the default display.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    //dp转px
    private int dp2px(int dp) {
        // Unlike dip2px this truncates: at density 1.5, 15 dp gives 22.5, which becomes 22 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
    }

    //隐藏软键盘
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null before the window's decor exists; in that case nothing is
        // hidden.
        View v = this.getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    //PopupWindow触摸拦截，不消费事件
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes nothing, so the popup handles its touches as usual.
        return false;
    }


}
