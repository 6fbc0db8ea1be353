/*
 * Shows one accident report attachment at full size above a horizontal strip of thumbnails for
 * every attachment in the application's shared assetsSrc list, starting from
 * iApplication.selectedIdx. Type 0 items are loaded by Glide into a zoomable PhotoView, and type 1
 * items play in a looping MediaPlayer drawn on a SurfaceView. A player is created in
 * surfaceCreated for the initial item, or on a thumbnail tap once the surface exists (isOk). After
 * preparation, SeekBarThread posts message 66666 every 80 ms to the main-thread handler, which
 * turns position over duration into a progress percentage. onDestroy releases the player and
 * clears the pending messages of both handlers.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.AccidentReport.AccidentReportDetail;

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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.AssetsItem;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AccidentReportDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private IApplication iApplication;
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;
    private ISerializable iSerializable__;
    private CustomProgressDialog m_pDialog;

    //gui
    private View top;
    private LinearLayout left;
    private LinearLayout right;
    private RelativeLayout backRel;
    private TextView titletv;
    private ImageView backiv;
    private GridView gridView;
    private AccidentReportDetailGridViewAdapter adapter;
    /**
     * Copies of the assetsSrc entries; the same list object is handed to the adapter, so clearing
     * and refilling it followed by notifyDataSetChanged updates the strip.
     */
    private List<AssetsItem> items=new ArrayList<>();
    private PhotoView imageView;
    private LinearLayout videoView;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    /**
     * Setting this to true ends the SeekBarThread loop; it is set false again only when a video
     * thumbnail is tapped.
     */
    private boolean isStop=false;
    /**
     * Becomes true once surfaceCreated has run; until then a video tap only shows a toast, because
     * setDisplay needs a created surface.
     */
    private boolean isOk=false;
    private ProgressBar progressBar;
    /**
     * Duration and position in milliseconds; while totalPostion is 0 (not yet prepared) the
     * handler skips updating the progress bar.
     */
    private double totalPostion;
    private double currentPostion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accident_report_detail_layout);
        gConfiguration();
        setNav("");
        initAllViews();
        refreshData();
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

        // Drops any pending messages on the access handler so none are delivered to this destroyed
        // activity.
        iBSAccessHandler.removeCallbacksAndMessages(null);
        if(mediaPlayer!=null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Clears queued progress messages; isStop and the now-null mediaPlayer also make any
        // running SeekBarThread leave its loop.
        handler.removeCallbacksAndMessages(null);
        isStop=true;
    }

    private void gConfiguration(){
        iApplication=(IApplication)getApplication();
        iApplication.addActivity(this);
        iBSAccessHandler=new BSAccessHandler(this, Looper.getMainLooper());
        iDBUtils=DBUtils.getSharedInstance();
        commonUtils=CommonUtils.getInstance();
        iSerializable__=(ISerializable)getIntent().getSerializableExtra("iSerializable");
        m_pDialog=CustomProgressDialog.createDialog(this);
    }

    private void setNav(String title){
        top=findViewById(R.id.top);
        ViewGroup.LayoutParams params=top.getLayoutParams();
        // The spacer view takes the system status bar height, so the navigation content starts
        // below the status bar.
        params.height=getStatusBarHeight(this);
        top.setLayoutParams(params);

        titletv=findViewById(R.id.titletv);
        titletv.setText(title);

        left=findViewById(R.id.left);
        backRel=left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv=left.findViewById(R.id.backiv);
        right=findViewById(R.id.right);
    }

    private void initAllViews(){
        gridView=findViewById(R.id.gridView);
        adapter=new AccidentReportDetailGridViewAdapter(AccidentReportDetailActivity.this,items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        // Uses assetsSrc.size(), which equals items.size() after loadData copies every entry.
        int itemCount=iApplication.assetsSrc.size();
        setHorizontalGridView(itemCount,gridView);
    }

    /**
     * Puts every item in one row with fixed-width columns. For example, with 3 items and density
     * 2.0, itemWidthPX is (int)(95*2+0.5)=190 and the width is 190*3+2*8=586; the 8-pixel spacing
     * is raw pixels, not dp.
     */
    private void setHorizontalGridView(int itemCount,GridView gridView) {
        int itemWidth=95;
        int itemWidthPX=dip2px(this,itemWidth);
        int horizontalSpacing=8;
        int gridViewWidth = itemWidthPX * itemCount + ( itemCount- 1) * horizontalSpacing;
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(gridViewWidth,ViewGroup.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(itemWidthPX);
        gridView.setHorizontalSpacing(horizontalSpacing);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(itemCount);
    }

    private void refreshData(){
        // 加载数据
        loadData();
    }

    private void loadData() {
        // Only proofUrl and type are copied into the new AssetsItem objects.
        items.clear();
        for(AssetsItem dataSrcItem:iApplication.assetsSrc){
            AssetsItem item=new AssetsItem();
            item.proofUrl=dataSrcItem.proofUrl;
            item.type=dataSrcItem.type;
            items.add(item);
        }
        adapter.notifyDataSetChanged();

        imageView=findViewById(R.id.imageView);
        imageView.enable();
        videoView=findViewById(R.id.videoView);
        surfaceView=findViewById(R.id.surfaceView);
        surfaceHolder=surfaceView.getHolder();
        // The surface is created asynchronously after loadData returns, so video playback for the
        // initial item is started here, where the holder is valid.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                AssetsItem selectedItem=items.get(iApplication.selectedIdx);
                int type=selectedItem.type;
                if(type==1){
                    // Releases any earlier player, for example when the surface is created again
                    // while one already exists.
                    if(mediaPlayer!=null) {
                        mediaPlayer.release();
                        mediaPlayer=null;
                    }
                    initMediaPalyer();
                    mediaPlayer.setDisplay(holder);
                    setPlayVideo(selectedItem.proofUrl);
                }
                // Set for either type, so video thumbnails become playable even when the first
                // item shown is an image.
                isOk=true;
            }
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });

        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.INVISIBLE);

        // For a type 1 item only the video container is shown here; playback itself begins in
        // surfaceCreated.
        AssetsItem selectedItem=items.get(iApplication.selectedIdx);
        int type=selectedItem.type;
        if(type==0){
            imageView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.INVISIBLE);
            Glide.with(this).load(selectedItem.proofUrl).into(imageView);
        }else if(type==1){
            imageView.setVisibility(View.INVISIBLE);
            videoView.setVisibility(View.VISIBLE);
        }
    }

    private void initMediaPalyer(){
        mediaPlayer=new MediaPlayer();
    }

    /**
     * prepareAsync returns at once and onPrepared runs later. If setDataSource throws IOException,
     * the stack trace is printed and the loading dialog is dismissed.
     */
    private void setPlayVideo(String playURL){
        try {
            mediaPlayer.setDataSource(playURL);
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepareAsync();
            // PlaybackParams exist only on API 23 and later. When devType is 0 the speed is set to
            // 0.3; otherwise the current params are applied again unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PlaybackParams playbackParams=mediaPlayer.getPlaybackParams();
                if(iApplication.devType==0){
                    Log.i("FleetDemo","需要慢速播放");
                    playbackParams.setSpeed(Float.parseFloat("0.3"));
                }
                mediaPlayer.setPlaybackParams(playbackParams);
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Dismisses the loading dialog that onItemClick shows before switching to a
                    // video.
                    hideHud();
                    progressBar.setVisibility(View.VISIBLE);
                    // Started only after preparation, so the thread captures the prepared player
                    // as its own.
                    new Thread(new SeekBarThread()).start();
                    // Resizing is posted to the view's queue. It is skipped when the video width
                    // is 0, which also avoids dividing by zero.
                    surfaceView.post(new Runnable() {
                        @Override
                        public void run() {

                            Log.i("FleetDemo","mp "+String.valueOf(mp));
                            if(mp.getVideoWidth()==0){
                                return;
                            }
                            ViewGroup.LayoutParams params=surfaceView.getLayoutParams();
                            // keep the video's aspect ratio at full screen width
                            params.height=getScreenWidth(AccidentReportDetailActivity.this)*mp.getVideoHeight()/mp.getVideoWidth();
                            surfaceView.setLayoutParams(params);
                        }
                    });
                    mp.start();
                    // The duration is stored only after start; until then the handler returns
                    // early because totalPostion is 0.
                    totalPostion=Double.parseDouble(String.valueOf(mediaPlayer.getDuration()));
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            hideHud();
        }
    }

    @Override
    public void onClick(View view) {
        int id=view.getId();
        switch (id){
            case R.id.backRel:
                goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // i is the grid position, which indexes items directly because the adapter reports
        // position as the id.
        AssetsItem selectedItem=items.get(i);
        int selectedItemType=selectedItem.type;
        switch (selectedItemType){
            case 0:
                // Ends the progress thread and releases the player, because an image replaces the
                // video view.
                isStop=true;
                imageView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.INVISIBLE);
                if(mediaPlayer!=null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer=null;
                }
                Glide.with(this).load(selectedItem.proofUrl).into(imageView);
                break;
            case 1:
                if(!isOk){
                    showToast("播放器未准备就绪...");
                    break;
                }
                showHud("加载中...");
                isStop=false;
                imageView.setVisibility(View.INVISIBLE);
                videoView.setVisibility(View.VISIBLE);
                // Any current player is stopped and released before a new one is built, so only
                // one player holds the surface and the old progress thread exits because its
                // captured player no longer equals mediaPlayer.
                if(mediaPlayer!=null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                initMediaPalyer();
                mediaPlayer.setDisplay(surfaceHolder);
                setPlayVideo(selectedItem.proofUrl);
                break;
            default:
                break;
        }
    }

    /**
     * Created on the UI thread, so handleMessage runs on the main looper and may touch
     * progressBar.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 66666:
                    if (totalPostion == 0) {
                        return;
                    }
                    // Returns without updating when playback is paused or stopped, and also when
                    // no player exists.
                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        Log.i("FleetDemo", "不在播放了");
                        return;
                    } else if (null == mediaPlayer) {
                        Log.i("FleetDemo", "mediaPlayer 为null");
                        return;
                    }
                    String cPostion = String.valueOf(mediaPlayer.getCurrentPosition());
                    if (null==cPostion||cPostion.equals("")||cPostion.equals("null")) {
                        Log.i("FleetDemo", "currentPosition 为null");
                        return;
                    }
                    currentPostion = Double.parseDouble(String.valueOf(mediaPlayer.getCurrentPosition()));
                    if (currentPostion == 0) {
                        progressBar.setProgress(0);
                        return;
                    }
                    // Converts the position to a percentage, for example 3000 ms of 12000 ms gives
                    // 25.
                    int position = new Double((currentPostion / totalPostion) * 100).intValue();
                    progressBar.setProgress(position);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Captures the player it was started for; the loop ends when isStop is set or when mediaPlayer
     * is replaced or cleared, so an older thread does not keep posting after a switch.
     */
    class SeekBarThread implements Runnable {
        @Override
        public void run() {
            MediaPlayer player=mediaPlayer;
            while (player != null && player == mediaPlayer && !isStop) {
                handler.sendEmptyMessage(66666);
                try {
                    Thread.sleep(80);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes this activity from the application's activity list and finishes with
     * RESULT_CANCELED.
     */
    private void goBack(){
        iApplication.removeSingleActivity(this);
        setResult(RESULT_CANCELED);
        finish();
    }


    private void showHud(String text){
        m_pDialog.setTips(text);
        m_pDialog.show();
    }

    private void hideHud(){
        m_pDialog.dismiss();
    }

    private void showToast(String content){
        Context context=this;
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    private void gotoNext(Class c, ISerializable s){
        Intent i=new Intent(this,c);
        i.putExtra("iSerializable",s);
        startActivity(i);
    }

    /**
     * Returns the default display's width in pixels, used to scale the video surface height.
     */
    private int getScreenWidth(Context context)
    {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel; for example, 95 dp at density 2.75
     * gives (int)(261.25+0.5) = 261.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px, with the same rounding.
     */
    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Reads the platform dimension resource status_bar_height from the android package.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }
}
