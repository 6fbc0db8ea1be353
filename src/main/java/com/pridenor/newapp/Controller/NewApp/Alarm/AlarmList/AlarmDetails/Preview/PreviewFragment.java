/*
 * Shows one preview item, either a zoomable image (type 0) loaded with Glide or a looping video
 * (type 1) played by MediaPlayer onto a SurfaceView. The constructor stores url, type and devType
 * as arguments, onCreate reads them back, and the views are wired once, on the first onResume. For
 * video, a player is created when the surface is created and released when it is destroyed. Once
 * prepared, the player starts, the surface height is fitted to the video, and a background loop
 * posts a tick every 80 ms. A main-thread handler turns each tick into a progress percentage.
 * onDestroy stops the loop and frees the player.
 */
package com.pridenor.newapp.Controller.NewApp.Alarm.AlarmList.AlarmDetails.Preview;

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
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.io.IOException;

public class PreviewFragment extends Fragment {

  //iSerializable
  private ISerializable iSerializable__;

  //iApplication
  private IApplication iApplication;

  //BSAccessHandler
  private BSAccessHandler iBSAccessHandler;

  //iDBUtils
  private DBUtils iDBUtils;

  //m_pDialog
  private CustomProgressDialog m_pDialog;

  //baseView
  private View baseView;

  //progressbar
  private ProgressBar progressBar;

  //imageView
  private PhotoView imageView;

  //videoView
  private LinearLayout videoView;
  private SurfaceView surfaceView;
  private SurfaceHolder surfaceHolder;
  /**
   * Null whenever no surface exists; SeekBarThread reads it from another thread as its loop
   * condition.
   */
  private MediaPlayer mediaPlayer;

  private int devType;

  //loop
  private boolean isStop = false;

  /**
   * Guards the one-time view setup in onResume, so coming back to the page does not register
   * another surface callback or reload the image.
   */
  private boolean isFirstLoad = true;

  private String proofUrl = "";
  private int type = 0;
  /**
   * Both positions are in milliseconds; totalPostion stays 0 until onPrepared sets it.
   */
  private double currentPostion;
  private double totalPostion;

  // The fragment manager rebuilds a restored page with this constructor; onCreate reads the
  // arguments back.
  public PreviewFragment() {
  }

  /**
   * Values go into arguments rather than fields, because the fragment manager recreates the page
   * through the empty constructor.
   */
  public PreviewFragment(String proofUrl, int type, int devType) {
    Bundle arguments = new Bundle();
    arguments.putString("proofUrl", proofUrl);
    arguments.putInt("type", type);
    arguments.putInt("devType", devType);
    setArguments(arguments);
  }

  // 接收目前播放进度
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // 66666 is the code SeekBarThread sends.
      if (msg.what == 66666) {

        // No percentage is computed before the duration is known, or while the player is paused.
        if(totalPostion == 0) return;
        if (mediaPlayer!=null && !mediaPlayer.isPlaying()) {
          return;
        }

        if (mediaPlayer == null) {
          Log.i("清研管车", "mediaPlayer 为 null");
          return;
        } else {
          String currentPosition = String.valueOf(mediaPlayer.getCurrentPosition());

          if (currentPosition == null || currentPosition.equals("") || currentPosition.equals("null")) {
            Log.i("清研管车", "currentPosition 为 null");
            return;
          }

          // Example: 1500 ms played of 6000 ms gives 1500 / 6000 * 100 = 25.0, so the bar is set
          // to 25; intValue truncates, so 25.9 also gives 25.
          double temp = (double) Double.parseDouble(String.valueOf(mediaPlayer.getCurrentPosition()));
          currentPostion = temp;

          if(currentPostion == 0) progressBar.setProgress(0);
          else {
            Double percent = currentPostion / totalPostion * 100;

            Double temp1 = currentPostion / totalPostion * 100;

            int old = temp1.intValue();
            progressBar.setProgress(old);
          }
        }
      }
    }
  };

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
  }


  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments is null unless arguments were set, which the three-argument constructor does.
    proofUrl = getArguments().getString("proofUrl");
    type = getArguments().getInt("type");
    devType = getArguments().getInt("devType");
    //接受传过来的数据
    gConfiguration();
  }


  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // attachToRoot is false because the pager adds the returned view itself.
    baseView = inflater.inflate(R.layout.preview_fragment, container, false);
    return baseView;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();
    // onResume runs every time the page resumes, but baseView already exists here, so the views
    // are found only once.
    if(isFirstLoad) {
      Log.i("清研管车", toString()+" onResume, 第一次进入");
      isFirstLoad = false;
      setNav("");
      initAllViews();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    Log.i("清研管车", toString()+" onPause");
  }

  @Override
  public void onStop() {
    super.onStop();

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    iBSAccessHandler.removeCallbacksAndMessages(null);

    // The player is stopped only while playing, but always released, and it is set to null so
    // SeekBarThread's loop ends.
    if (mediaPlayer != null) {
      if (mediaPlayer.isPlaying()) {
        mediaPlayer.stop();
      }
      mediaPlayer.release();
      mediaPlayer = null;
    }

    // A tick posted after this point still does nothing: with mediaPlayer null the handler logs
    // and returns.
    handler.removeCallbacksAndMessages(null);
    isStop = true;
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
  }

  private void gConfiguration() {
    // onCreate runs after onAttach, so getActivity is non-null here.
    iApplication = (IApplication) getActivity().getApplication();

    iBSAccessHandler = new BSAccessHandler(getActivity(), Looper.getMainLooper());

    iDBUtils = DBUtils.getSharedInstance();

    iSerializable__ = (ISerializable) getActivity().getIntent().getSerializableExtra("iSerializable");

    m_pDialog = CustomProgressDialog.createDialog(getActivity());
  }

  private void setNav(String title) {

  }


  private void initAllViews() {
    imageView = (PhotoView) baseView.findViewById(R.id.imageView);
    imageView.enable();
    videoView = (LinearLayout) baseView.findViewById(R.id.videoView);

    {
      surfaceView = (SurfaceView) baseView.findViewById(R.id.surfaceView);
      surfaceHolder = surfaceView.getHolder();
      // surfaceCreated runs whenever the surface is (re)created; only type 1 gets a new player,
      // bound to that surface before it is prepared.
      surfaceHolder.addCallback(new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
          Log.i("清研管车", "surfaceCreated");
          switch (type) {
            case 0:
              break;
            case 1:
              Log.i("清研管车","视频");

              initMediaPalyer();
              mediaPlayer.setDisplay(holder);
              Log.i("清研管车","播放路径 "+proofUrl);
              setPlayVideo(proofUrl);

              break;
          }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
          Log.i("清研管车", "surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
          Log.i("清研管车", "surfaceDestroyed");
          // The player is bound to this surface; surfaceCreated makes a new one for the next.
          if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
          }
        }
      });
    }

    progressBar = (ProgressBar) baseView.findViewById(R.id.progressBar);
    progressBar.setProgress(0);
    // The bar stays hidden for images; for video, onPrepared shows it.
    progressBar.setVisibility(View.INVISIBLE);

    switch (type)
    {
      case 0: // image

        imageView.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.INVISIBLE);

        Glide.with(getActivity()).load(proofUrl).into(imageView);

        break;
      case 1: // video

        imageView.setVisibility(View.INVISIBLE);
        videoView.setVisibility(View.VISIBLE);

        break;
    }
  }

  private void loadData() {

  }

  private void refreshData() {
    loadData();
  }

  private void initMediaPalyer() {
    mediaPlayer = new MediaPlayer();
  }

  private void setPlayVideo(String playUrl) {

    try {
      // Only IOException is caught; on that failure the page shows no video and the bar stays
      // hidden.
      mediaPlayer.setDataSource(playUrl);
      mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
      mediaPlayer.setLooping(true);
      // prepareAsync returns at once; playback begins in the prepared listener.
      mediaPlayer.prepareAsync();

      // devType 0 plays at 0.3 times normal speed, but only on API 23 and up; older devices play
      // at normal speed.
      if(devType == 0) {
        // PlaybackParams 需要 API 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          Log.i("清研管车", "需放慢且版本高于 M");
          PlaybackParams playbackParams = mediaPlayer.getPlaybackParams();
          playbackParams.setSpeed(Float.parseFloat("0.3"));
          mediaPlayer.setPlaybackParams(playbackParams);
        } else {
          Log.i("清研管车", "需放慢但版本低于 M");
        }
      } else {
        Log.i("清研管车", "无需放慢");
      }

      mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
          // The progress loop runs until the player is nulled or isStop is set.
          new Thread(new SeekBarThread()).start();

          // The resize is queued on the surface view, so it runs on the UI thread after onPrepared
          // returns.
          surfaceView.post(new Runnable() {
            @Override
            public void run() {
              Log.i("清研管车","mp "+String.valueOf(mp));
              int videoHeight = mp.getVideoHeight();
              int videoWidth = mp.getVideoWidth();
              ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
              // The height keeps the video's aspect ratio at full screen width: a 1280x720 video
              // on a 1080 px screen gets 1080 * 720 / 1280 = 607 px. This uses integer division.
              // With no video size (yet) the surface keeps its layout height.
              if (videoWidth > 0) {
                lp.height =  getScreenWidth(getActivity()) * videoHeight /videoWidth;
              }
              surfaceView.setLayoutParams(lp);

              progressBar.setVisibility(View.VISIBLE);
            }
          });

          mp.start();
          // The duration is set after start; until then totalPostion is 0 and the handler skips
          // its ticks.
          totalPostion = (double) Double.parseDouble(String.valueOf(mediaPlayer.getDuration()));
        }
      });

    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void set_x_jwt(String x_jwt) {
    iApplication.x_jwt = x_jwt;
  }

  private void showHud(String tips) {
    m_pDialog.setTips(tips);
    m_pDialog.show();
  }

  private void hideHud() {
    m_pDialog.dismiss();
  }

  private void showToast(String msgStr) {
    Toast.makeText(getActivity(), msgStr,  Toast.LENGTH_SHORT).show();
  }

  public static int getStatusBarHeight(Context context) {
    Resources resources = context.getResources();
    int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
    return resources.getDimensionPixelSize(resourceId);
  }

  private void gotoNext(Class clazz, ISerializable iSerializable) {
    Intent intent = new Intent(getActivity(), clazz);
    intent.putExtra("iSerializable", iSerializable);
    startActivity(intent);
  }

  private int getScreenWidth(Context context) {
    WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics outMetrics = new DisplayMetrics();
    manager.getDefaultDisplay().getMetrics(outMetrics);
    // Physical width of the default display in pixels, used as the surface width when its height
    // is fitted to the video.
    return outMetrics.widthPixels;
  }

  private int dip2px(Context context, float dpValue) {
    float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5f);
  }

  private int px2dip(Context context, float pxValue) {
    float scale = context.getResources().getDisplayMetrics().density;
    return (int) (pxValue / scale + 0.5f);
  }

  class SeekBarThread implements Runnable {
    @Override
    public void run() {
      // An 80 ms sleep means about 12 ticks per second (1000 / 80 = 12.5).
      while (mediaPlayer != null && !isStop) {
        // 通知 handler 更新进度条
        handler.sendEmptyMessage(66666);
        try {
          // 每80毫秒更新一次位置
          Thread.sleep(80);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
