/*
 * Plays the video at the proofUrl of the ISerializable passed under the extra "iSerializable" on a
 * SurfaceView, looping and, on API 23 and up, at 0.3 speed, with a progress bar that follows the
 * playback position. The surface callback drives the player's lifetime: a new MediaPlayer is
 * created and fed the URL when the surface is created, and it is released when the surface is
 * destroyed. Once the player is prepared, a background SeekBarThread sends message 66666 every 80
 * ms to the main-thread handler. The handler turns the current position over the total duration
 * into a percentage. onDestroy ends that loop through isStop, clears both handlers' queues and
 * releases the player.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.PreviewVideo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.io.IOException;

public class PreviewVideoActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout left,right;
    private View top;
    private TextView titletv;
    private ImageView backiv;
    private RelativeLayout backRel;

    private IApplication iApplication;
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;
    private ISerializable serializableData;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    /**
     * Set to true only in onDestroy; SeekBarThread checks it together with mediaPlayer != null to
     * decide when to leave its loop.
     */
    private boolean isStop = false;
    private ProgressBar progressBar;
    /**
     * Duration in milliseconds, held as a double and set in onPrepared. It stays 0 until then, and
     * the handler treats 0 as "not ready yet".
     */
    private double totalPostion;
    private double currentPostion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_video_layout);
        gConfiguration();
        setNav("历史视频回调");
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
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued work on both handlers before the player is released, so no pending message
        // reaches a released player or destroyed views.
        iBSAccessHandler.removeCallbacksAndMessages(null);
        if(mediaPlayer != null){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        handler.removeCallbacksAndMessages(null);
        // Stops SeekBarThread's loop; it would also stop on its own once mediaPlayer is null.
        isStop = true;
    }
    //公共配置
    private void gConfiguration() {


        iApplication = (IApplication) getApplication();
        iApplication.addActivity(this);

        // Bound to the main looper, so whatever it handles runs on the UI thread.
        iBSAccessHandler = new BSAccessHandler(PreviewVideoActivity.this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();

        commonUtils = CommonUtils.getInstance();

        // Must be read before the surface exists, because surfaceCreated uses
        // serializableData.proofUrl; onCreate calls this before initAllViews for that reason.
        serializableData = (ISerializable) getIntent().getSerializableExtra("iSerializable");
    }
    private void setNav(String _titleStr){
        top = findViewById(R.id.top);
        ViewGroup.LayoutParams layoutParams = top.getLayoutParams();
        // Sizes the placeholder view to the system status bar height, so the title bar sits below
        // the status bar.
        layoutParams.height = getStatusBarHeight(PreviewVideoActivity.this);
        top.setLayoutParams(layoutParams);
        titletv = (TextView) findViewById(R.id.titletv);
        titletv.setText(_titleStr);
        left = (LinearLayout) findViewById(R.id.left);
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView) left.findViewById(R.id.backiv);
        right = (LinearLayout) findViewById(R.id.right);
    }
    //初始化所有控件
    private void initAllViews() {
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // A fresh player is built on every surface creation, because surfaceDestroyed
                // releases and nulls the previous one.
                initMediaPalyer();
                mediaPlayer.setDisplay(holder);
                setPlayVideo(serializableData.proofUrl);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if(mediaPlayer != null){
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        // Stays hidden until onPrepared shows it, so no empty bar appears while the video loads.
        progressBar.setVisibility(View.INVISIBLE);
    }
    //初始化媒体播放器
    private void initMediaPalyer() {
        mediaPlayer = new MediaPlayer();
    }
    //设置播放视频
    private void setPlayVideo(String _url) {
        try {
            mediaPlayer.setDataSource(_url);
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);//视频缩放至全屏
            mediaPlayer.setLooping(true);
            // Returns at once; playback starts only when the OnPreparedListener set below fires.
            mediaPlayer.prepareAsync();
            // PlaybackParams exists only from API 23, so older devices play at normal speed.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {//设置播放速度
                PlaybackParams playbackParams = mediaPlayer.getPlaybackParams();
                playbackParams.setSpeed(Float.parseFloat("0.3"));
                mediaPlayer.setPlaybackParams(playbackParams);
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Starts the polling thread that feeds the progress handler; it runs until
                    // isStop is set or the player is nulled.
                    new Thread(new SeekBarThread()).start();
                    //设置视频宽高
                    surfaceView.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
                            // Keeps the video's aspect ratio at full screen width using integer
                            // math. For example, a 1280x720 video on a 1080-px-wide screen gives
                            // 1080*720/1280 = 607 px of height.
                            layoutParams.height = getScreenWidth(PreviewVideoActivity.this) * mp.getVideoHeight() / mp.getVideoWidth();
                            surfaceView.setLayoutParams(layoutParams);
                        }
                    });
                    mp.start();
                    // Sets the denominator for the progress percentage; until this runs, the
                    // handler returns early.
                    totalPostion = Double.parseDouble(String.valueOf(mediaPlayer.getDuration()));//得到视频总时长
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //线程
    class SeekBarThread implements Runnable{
        @Override
        public void run() {
            while (mediaPlayer!=null && !isStop){
                //将进度条位置设置到当前播放位置
                handler.sendEmptyMessage(66666);
                try {
                    //每80毫秒更新一次位置
                    Thread.sleep(80);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is routed here; any other view id is ignored.
        switch (v.getId()){
            case R.id.backRel:
                goBack();
                break;
            default:
                break;
        }
    }
    //返回
    private void goBack() {

        // Unregisters this activity from the application's list before finishing, and reports
        // RESULT_CANCELED to any caller.
        iApplication.removeSingleActivity(this);
        setResult(RESULT_CANCELED);
        finish();
    }
    //跳转下一页面，不带返回
    private void gotoNext(Class<?> _class,ISerializable _iSerializable) {
        Intent mIntent = new Intent(this, _class);
        mIntent.putExtra("iSerializable", _iSerializable);
        startActivity(mIntent);
    }
    /**
     * The no-argument Handler binds to the looper of the thread that builds this field, which is
     * the main thread, because the activity is created there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 66666){
                // Skips updates until onPrepared has stored the duration, so it never divides by
                // zero.
                if(totalPostion == 0){
                    return;
                }
                // Guards against the player being released or paused between the thread's post and
                // this handling.
                if(mediaPlayer == null || !mediaPlayer.isPlaying()){
                    Log.i("DemoApp","不在播放了");
                    return;
                }
                currentPostion = Double.parseDouble(String.valueOf(mediaPlayer.getCurrentPosition()));
                //计算当前播放位置
                if(currentPostion == 0){
                    progressBar.setProgress(0);
                    return;
                }
                // Percentage is truncated by intValue: 5000 ms of 20000 ms gives 0.25 * 100 = 25.
                double _nCPostion = currentPostion/totalPostion;
                _nCPostion = _nCPostion * 100;
                int _nCurrProgress = new Double(_nCPostion).intValue();
                progressBar.setProgress(_nCurrProgress);
            }
        }
    };

    //获取屏幕属性
    private int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

	/*
		从这里开始的加载数据部分
	*/

    //加载所有数据
    private void loadData() {

    }
	
	/*
		从这里开始的工具和类部分
	*/

    //dp转px
    private int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 15 dp at density 1.5 gives
        // 22.5 + 0.5 = 23.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    //px转dp
    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 23 px at density 1.5 gives 15.33 + 0.5, which truncates to 15.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getStatusBarHeight(Context _context) {
        Resources resources = _context.getResources();
        // Looks up the platform's own dimension resource by name in the "android" package, so the
        // value follows the device's status bar.
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }
}
