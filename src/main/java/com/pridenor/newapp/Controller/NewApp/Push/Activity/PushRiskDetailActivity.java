/*
 * Shows one vehicle's risk details: a map track, a paged evidence list, online status and a follow
 * toggle, with actions to request a camera snapshot, send a recorded voice clip and list drivers
 * to call. Startup checks the token through loadVersionLatest, and VersionLatestBR then fills
 * vehiidno, devidno and companyId from an in-app extra or from push extras picked by getBrandType;
 * only then do the data requests go out. Requests are ISerializable objects sent to the access
 * service by intent. Inner receivers, registered in onResume and removed in onPause, parse the
 * results, keep iApplication.x_jwt current and start follow-up steps such as snapshot polling or
 * upload-then-command.
 */
package com.pridenor.newapp.Controller.NewApp.Push.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.callback.ILoadCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.Common.SwipeRefreshLayout.MFSwipeRefreshLayout;
import com.pridenor.newapp.Controller.NewApp.Home.GeocoderAsyncLoader;
import com.pridenor.newapp.Controller.NewApp.Mine.VehiclesAndDrivers.Drivers.DriversActivity;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.AssetsItem;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.AsyncTravel2Loader;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.AsyncTravelLoader;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.AudioPushPWItemData;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.AudioPushPWListViewAdapter;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.CallingPWItemData;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.CallingPWListViewAdapter;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.ChannelItem;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.CustomizeSimpleInfoWindowAdapter;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.RiskDetailsItemData;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.RiskDetailsListViewAdapter;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.Snap.SnapActivity;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.TravelItemData;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.TravelListViewAdapter;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushRiskDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, PopupWindow.OnDismissListener, AMap.OnInfoWindowClickListener{

    private static final int BASE = 1;

    /**
     * Single progress HUD shared by every action. showHud replaces its tips text and hideHud
     * dismisses it, so two overlapping actions show one dialog, and the first reply to call
     * hideHud closes it for both.
     */
    private CustomProgressDialog m_pDialog;

    private IApplication iApplication;
    private BSAccessHandler iBSAccessHandler;
    private CommonUtils commonUtils;
    private GeocoderAsyncLoader geocoderAsyncLoader = new GeocoderAsyncLoader();
    /**
     * Three independent timers: timer counts recording seconds, shakingTimer samples the
     * microphone level, and getSnapTimer polls for a snapshot. Each stop method cancels its Timer
     * and sets it to null, so the matching start method builds a fresh one; a cancelled
     * java.util.Timer cannot be scheduled again.
     */
    private Timer timer, shakingTimer, getSnapTimer;
    private TimerTask timerTask, shakingTimerTask, getSnapTimerTask;
    private DBUtils iDBUtils;
    /**
     * Row handed over by an in-app caller under the "iSerializable" extra. It is null when the
     * screen was opened from a push, and that null is what makes handleDataByType read the push
     * extras instead.
     */
    private ISerializable iSerializable__;

    private RelativeLayout backRel;
    private ImageView backiv, shakingiv;
    private TextView titletv, totalCounttv, fp_totalCounttv;
    private LinearLayout left, right;
    private View top, top_line;
    private LinearLayout relllll;
    private LinearLayout fixedPart;
    private MFSwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private RiskDetailsListViewAdapter adapter;
    private List<RiskDetailsItemData> items = new ArrayList<RiskDetailsItemData>();

    /**
     * Paging state for the evidence list. isLoadMore tells AlarmChainNewBR whether to append or
     * replace, timestamp is the cursor sent with the request (0 for the first page), and
     * totalCount is the server total, taken from the first page and used by loadMoreData to stop
     * paging.
     */
    private boolean isLoadMore;
    private long timestamp;
    private int totalCount;
    /**
     * Both stay null until handleDataByType fills them, so no request that sends them should run
     * before VersionLatestBR has answered.
     */
    private String vehiidno, devidno;
    private double speed, lng, lat;
    /**
     * Set by GetOnlineMinutesBR and sent with every evidence request. Before that reply they are
     * null and 0.
     */
    private String lastOnlineDate;
    private int online;

    private RelativeLayout snapRel, audioPushRel, callingRel, audioPushPW_xxRel, callingPW_xxRel;
    private Button audioPushPW_recordingb, addDriverb;

    private PopupWindow audioPushPW, callingPW;

    private MFSwipeRefreshLayout audioPushPW_swipeRefreshLayout, callingPW_swipeRefreshLayout;
    private ListView audioPushPW_listView, callingPW_listView;
    private AudioPushPWListViewAdapter audioPushPW_adapter;

    private LinearLayout recordingLin, recordingCancelLin;
    private TextView recordingTimetv, canceltv, configtv, followingtv, drivingMileagetv, drivingTimetv, onlineStatustv, destv;
    private TextView vehiidnotv;
    /**
     * Pinned copies of the header views, shown inside fixedPart. Every update to a header view is
     * written to its fp_ twin as well, so both always show the same text.
     */
    private TextView fp_vehiidnotv, fp_followingtv, fp_drivingMileagetv, fp_drivingTimetv, fp_onlineStatustv, fp_destv;

    /**
     * Device choices for the snapshot picker. handleDataByType clears it and adds only devidno, so
     * it holds one entry in every path shown here.
     */
    private List<String> deviceList = new ArrayList<>();
    private NumberPicker deviceNumberPicker;
    /**
     * Picker choices for the snapshot. showChannelPW resets them to -999 and empty strings; an
     * empty string still present at confirm time means the wheel was never moved, and the configtv
     * branch then falls back to the first entry.
     */
    private int tempSelectedChannelId;
    private String tempSelectedChannelName;
    private String tempSelectedDevice;
    private List<ChannelItem> channelList = new ArrayList<>();
    private CallingPWListViewAdapter callingPW_adapter;
    private NumberPicker channelNumberPicker;
    private int companyId;
    private PopupWindow channelPW;

    /**
     * Finger Y positions on the record button, in pixels. startPosition is taken on ACTION_DOWN;
     * position and endPosition are compared to it to detect the upward swipe that cancels the
     * recording.
     */
    private float startPosition;
    private float position;
    private float endPosition;

    /**
     * isRecording is true only while MediaRecorder is running. recordingTime counts whole seconds,
     * raised once per second by the timer task.
     */
    private boolean isRecording;
    private int recordingTime;

    private MediaRecorder mMediaRecorder;
    /**
     * filePath first points to the .m4a the recorder writes. After conversion it is switched to
     * the converted .mp3, which UploadSingleFileBR deletes once the upload succeeds.
     */
    private String fileName, filePath;

    /**
     * Every clip recorded and converted during this activity's life. It survives the audio popup
     * closing and is copied into audioPushPW_items each time the popup refreshes.
     */
    private List<AudioPushPWItemData> tempItems = new ArrayList<AudioPushPWItemData>();

    /**
     * Id returned by StartSnapBR and sent by each getSnap poll.
     */
    private String commandId;

    /**
     * isGetSnap turns true once GetSnapBR sees a finished snapshot. getSnapIsGoing is true while a
     * poll has no answer yet. countDownNumber is the number of polling ticks left, starting at 15.
     */
    private boolean isGetSnap, getSnapIsGoing;
    private int countDownNumber;

    private List<AudioPushPWItemData> audioPushPW_items = new ArrayList<AudioPushPWItemData>();

    /**
     * Both runtime permissions that checkPermission requires before recording can start.
     */
    String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    List<String> mPermissionList = new ArrayList<>();
    private final int mRequestCode = 100;//权限请求码
    AlertDialog mPermissionDialog;
    /**
     * Used to build the package: URI that opens this app's system settings page from the
     * permission dialog.
     */
    String mPackName = "com.pridenor.newapp";

    private LoadChannelBR loadChannelBR;
    private StartSnapBR startSnapBR;
    private GetSnapBR getSnapBR;
    private GetDriversBR getDriversBR;
    private AlarmChainNewBR alarmChainNewBR;
    private UploadSingleFileBR uploadSingleFileBR;
    private CommandStartFunBR commandStartFunBR;
    private GetFollowingBR getFollowingBR;
    private FollowingBR followingBR;
    private NotFollowingBR notFollowingBR;
    private GetFleetByIdBR getFleetByIdBR;
    private GetOnlineMinutesBR getOnlineMinutesBR;
    private TravelBR travelBR;

    private List<CallingPWItemData> callingPW_items = new ArrayList<CallingPWItemData>();

    /**
     * 1 means the vehicle is not followed, so a tap adds it; 0 means it is followed, so a tap
     * removes it. It starts at 1 until GetFollowingBR answers.
     */
    private int followingStatus = 1;

    /**
     * Stays -999 until GetOnlineMinutesBR sets it. Each evidence item copies the value current
     * when it is parsed.
     */
    private int devType = -999;

    private MapView mMapView = null;
    private AMap aMap = null;
    private float zoomLevel;

    private UiSettings mUiSettings;

    private TravelListViewAdapter travel_adapter;
    private MFSwipeRefreshLayout travel_swipeRefreshLayout;
    private ListView travel_listView;
    private List<TravelItemData> travel_items = new ArrayList<TravelItemData>();
    private CustomizeSimpleInfoWindowAdapter customizeSimpleInfoWindowAdapter;
    private AsyncTravelLoader asyncTravelLoader = new AsyncTravelLoader();
    private AsyncTravel2Loader asyncTravel2Loader = new AsyncTravel2Loader();
    /**
     * Points of the dotted track drawn by getTravel. The list is cleared before each fill.
     */
    private List<LatLng> latLngs = new ArrayList<>();
    /**
     * Index in travel_items of the row shown as selected, and of the row getTravel2 marks and
     * centres on. It starts at 0, the first track point.
     */
    private int selected = 0;
    /**
     * The map holds at most one marker at a time. Code that adds a marker first hides, removes and
     * destroys the old one, then stores the new one here.
     */
    private Marker marker = null;

    /**
     * Takes the token from the newest UserInfoNewNew row, the one with the highest sorted_key. An empty
     * table leaves x_jwt empty.
     */
    private void loadToken() {
        String x_jwt = "";

        // The shared database is opened here and closed at the end, so the cursor has to be closed
        // before closeSQLiteDatabase runs.
        iDBUtils.openSQLiteDatabase(this);

        String sql = "select * from UserInfoNewNew order by sorted_key desc";
        Cursor cursor = iDBUtils.rawQuery(sql, null);

        if (!cursor.moveToFirst()) {
            iApplication.x_jwt = "";
        }

        // The loop breaks after one pass, so it acts as an if: only the first row of the
        // descending sort is read.
        while (cursor.moveToFirst()) {
            x_jwt = cursor.getString(cursor.getColumnIndex("x_jwt"));
            iApplication.x_jwt = x_jwt;
            break;
        }

        cursor.close();

        iDBUtils.closeSQLiteDatabase();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The AMap MapView needs the activity lifecycle passed on. onCreate, onResume, onPause,
        // onSaveInstanceState and onDestroy each forward their call to mMapView.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.risk_details_new_layout);

        mMapView = findViewById(R.id.map);
        // mMapView.onCreate has to run before initAllViews calls getMap on it.
        mMapView.onCreate(savedInstanceState);


        // Must come before the other setup steps: it sets iApplication, iDBUtils, the handler and
        // iSerializable__, which initAllViews, loadToken and the token check below all read.
        gConfiguration();

        setNav("");

        // vehiidno is still null at this point, so the vehicle labels are written again once
        // handleDataByType has read the extras.
        initAllViews();

        Log.i("FleetApp", "x_jwt set: " + !"".equals(iApplication.x_jwt));

        // An empty token means the process has just started, for example from a push, so the
        // newest stored token is loaded from the database. If it is still empty, no request is
        // sent and the screen stays unfilled.
        if (iApplication.x_jwt.equals("")) {
            Log.i("FleetApp", "新拉起的");
            loadToken();

            Log.i("FleetApp", "x_jwt set: " + !"".equals(iApplication.x_jwt));

            if (iApplication.x_jwt.equals("")) {
                Log.i("FleetApp", "查询之后，token任为空，放弃");
            }

            if (!iApplication.x_jwt.equals("")) {
                Log.i("FleetApp", "查询之后，token不为空，查询token是否过期");
                // loadVersionLatest starts the whole chain. Every vehicle request waits for
                // VersionLatestBR, which refreshes the token and then calls handleDataByType.
                loadVersionLatest();
            }
        } else {
            Log.i("FleetApp", "在应用内的");
            Log.i("FleetApp", "查询token是否过期");
            loadVersionLatest();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    //初始化广播
    @Override
    protected void onResume() {
        super.onResume();

        // Each receiver is created anew on every resume and registered with RECEIVER_NOT_EXPORTED,
        // so only broadcasts from within this app reach it. Replies that arrive while the activity
        // is paused have no receiver here.
        loadChannelBR = new LoadChannelBR();
        IntentFilter filter__01 = new IntentFilter("service.vehicle.device.by.catch.broadcast");
        ContextCompat.registerReceiver(this, loadChannelBR, filter__01, ContextCompat.RECEIVER_NOT_EXPORTED);

        startSnapBR = new StartSnapBR();
        IntentFilter filter__02 = new IntentFilter("service.command.start.snap.broadcast");
        ContextCompat.registerReceiver(this, startSnapBR, filter__02, ContextCompat.RECEIVER_NOT_EXPORTED);

        getSnapBR = new GetSnapBR();
        IntentFilter filter__03 = new IntentFilter("service.command.get.snap.broadcast");
        ContextCompat.registerReceiver(this, getSnapBR, filter__03, ContextCompat.RECEIVER_NOT_EXPORTED);

        getDriversBR = new GetDriversBR();
        IntentFilter filter__04 = new IntentFilter("service.drivers.vehicles.broadcast");
        ContextCompat.registerReceiver(this, getDriversBR, filter__04, ContextCompat.RECEIVER_NOT_EXPORTED);

        alarmChainNewBR = new AlarmChainNewBR();
        IntentFilter filter__05 = new IntentFilter("service.safetyboard.evidence.chain.new.broadcast");
        ContextCompat.registerReceiver(this, alarmChainNewBR, filter__05, ContextCompat.RECEIVER_NOT_EXPORTED);

        uploadSingleFileBR = new UploadSingleFileBR();
        IntentFilter filter__06 = new IntentFilter("service.file.upload.file.new.broadcast");
        ContextCompat.registerReceiver(this, uploadSingleFileBR, filter__06, ContextCompat.RECEIVER_NOT_EXPORTED);

        commandStartFunBR = new CommandStartFunBR();
        IntentFilter filter__07 = new IntentFilter("service.command.start.fun.broadcast");
        ContextCompat.registerReceiver(this, commandStartFunBR, filter__07, ContextCompat.RECEIVER_NOT_EXPORTED);

        getFollowingBR = new GetFollowingBR();
        IntentFilter filter__08 = new IntentFilter("service.special.attention.exist.broadcast");
        ContextCompat.registerReceiver(this, getFollowingBR, filter__08, ContextCompat.RECEIVER_NOT_EXPORTED);

        followingBR = new FollowingBR();
        IntentFilter filter__09 = new IntentFilter("service.special.attention.add.broadcast");
        ContextCompat.registerReceiver(this, followingBR, filter__09, ContextCompat.RECEIVER_NOT_EXPORTED);

        notFollowingBR = new NotFollowingBR();
        IntentFilter filter__10 = new IntentFilter("service.special.attention.delete.by.vehiidno.broadcast");
        ContextCompat.registerReceiver(this, notFollowingBR, filter__10, ContextCompat.RECEIVER_NOT_EXPORTED);

        getFleetByIdBR = new GetFleetByIdBR();
        IntentFilter filter__11 = new IntentFilter("service.companys.by.id.broadcast");
        ContextCompat.registerReceiver(this, getFleetByIdBR, filter__11, ContextCompat.RECEIVER_NOT_EXPORTED);

        getOnlineMinutesBR = new GetOnlineMinutesBR();
        IntentFilter filter__12 = new IntentFilter("service.vehicles.online.minutes.broadcast");
        ContextCompat.registerReceiver(this, getOnlineMinutesBR, filter__12, ContextCompat.RECEIVER_NOT_EXPORTED);

        travelBR = new TravelBR();
        IntentFilter filter__13 = new IntentFilter("service.trail.list.last.travel.broadcast");
        ContextCompat.registerReceiver(this, travelBR, filter__13, ContextCompat.RECEIVER_NOT_EXPORTED);

        // versionLatestBR is registered here rather than in onCreate, so the reply to the request
        // sent in onCreate can be handled only once this registration has run.
        versionLatestBR = new VersionLatestBR();
        IntentFilter filter__14 = new IntentFilter("service.version.latest.broadcast");
        ContextCompat.registerReceiver(this, versionLatestBR, filter__14, ContextCompat.RECEIVER_NOT_EXPORTED);

        mMapView.onResume();
    }

    //注销广播
    @Override
    protected void onPause() {
        super.onPause();

        // Each receiver registered in onResume is unregistered here. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so the two lists must
        // stay paired when one is added or removed.
        unregisterReceiver(loadChannelBR);
        unregisterReceiver(startSnapBR);
        unregisterReceiver(getSnapBR);
        unregisterReceiver(getDriversBR);
        unregisterReceiver(alarmChainNewBR);
        unregisterReceiver(uploadSingleFileBR);
        unregisterReceiver(commandStartFunBR);
        unregisterReceiver(getFollowingBR);
        unregisterReceiver(followingBR);
        unregisterReceiver(notFollowingBR);
        unregisterReceiver(getFleetByIdBR);
        unregisterReceiver(getOnlineMinutesBR);
        unregisterReceiver(travelBR);
        unregisterReceiver(versionLatestBR);

        // Stops the timers so that no snapshot poll, recording tick or level sample runs while the
        // screen is paused. A snapshot poll stopped here is not restarted by onResume.
        stopGetSnapTimer();
        stopTimer();
        stopShakingTimer();

        mMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null drops every pending message and callback for iBSAccessHandler, so no reply
        // is delivered through it to the destroyed activity.
        iBSAccessHandler.removeCallbacksAndMessages(null);

        mMapView.onDestroy();
        // A non-null recorder means a recording was still open. stopRecord releases the microphone
        // and, if stop fails, deletes the partial file.
        if (mMediaRecorder != null) {
            isRecording = false;
            stopRecord();
        }
    }

    private void gConfiguration() {
        iApplication = (IApplication) getApplication();
        // Registers this activity with the application; goBack removes it again with
        // removeSingleActivity.
        iApplication.addActivity(this);

        // The handler runs on the main looper, so messages sent to the Messenger built around it
        // are handled on the UI thread.
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        iSerializable__ = (ISerializable)getIntent().getSerializableExtra("iSerializable");
        // Clears the clip list kept in memory so that each new instance starts with no recorded
        // clips.
        tempItems.clear();

        m_pDialog = CustomProgressDialog.createDialog(this);
    }

    private void setNav(String string) {
        top = (View) findViewById(R.id.top);
        ViewGroup.LayoutParams params = top.getLayoutParams();
        // Sizes the top spacer to the status bar height, so the title bar starts below the status
        // bar.
        params.height = getStatusBarHeight(this);
        top.setLayoutParams(params);

        titletv = (TextView) findViewById(R.id.titletv);
        titletv.setText(string);

        left = (LinearLayout) findViewById(R.id.left);
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView) left.findViewById(R.id.backiv);

        right = (LinearLayout) findViewById(R.id.right);
    }

    private void initAllViews() {
        vehiidnotv = findViewById(R.id.vehiidnotv);
        drivingMileagetv = findViewById(R.id.drivingMileagetv);
        drivingTimetv = findViewById(R.id.drivingTimetv);
        onlineStatustv = findViewById(R.id.onlineStatustv);
        vehiidnotv.setText(vehiidno);
        followingtv = findViewById(R.id.followingtv);
        // Both follow buttons start hidden and unclickable. layoutFollowingBy shows them and
        // attaches the click listener once GetFollowingBR knows the current follow state.
        followingtv.setVisibility(View.INVISIBLE);
        followingtv.setClickable(false);
        destv = findViewById(R.id.destv);
        totalCounttv = findViewById(R.id.totalCounttv);

        fp_vehiidnotv = findViewById(R.id.fp_vehiidnotv);
        fp_drivingMileagetv = findViewById(R.id.fp_drivingMileagetv);
        fp_drivingTimetv = findViewById(R.id.fp_drivingTimetv);
        fp_onlineStatustv = findViewById(R.id.fp_onlineStatustv);
        fp_vehiidnotv.setText(vehiidno);
        fp_followingtv = findViewById(R.id.fp_followingtv);
        fp_followingtv.setVisibility(View.INVISIBLE);
        fp_followingtv.setClickable(false);
        fp_destv = findViewById(R.id.fp_destv);
        fp_totalCounttv = findViewById(R.id.fp_totalCounttv);

        relllll = (LinearLayout) findViewById(R.id.relllll);
        fixedPart = (LinearLayout) findViewById(R.id.fixedPart);
        // The pinned header stays hidden until the scroll listener in initEvent sees the list
        // scrolled past its threshold.
        fixedPart.setVisibility(View.INVISIBLE);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);
        listView = findViewById(R.id.listView);

        adapter = new RiskDetailsListViewAdapter(this, items, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View headerView = layoutInflater.inflate(R.layout.risk_details_listview_header_layout, null);
        // The header view is row 0 of listView, so positions passed to onItemClick for this list
        // are one higher than the index in items.
        listView.addHeaderView(headerView);

        int item_height = 5;
        swipeRefreshLayout.setItemCount(item_height);
        // Measures the refresh layout once with unspecified size, so it has dimensions before the
        // first layout pass.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        swipeRefreshLayout.measure(w, h);

        initEvent();



        snapRel = (RelativeLayout) findViewById(R.id.snapRel);
        audioPushRel = (RelativeLayout) findViewById(R.id.audioPushRel);
        callingRel = (RelativeLayout) findViewById(R.id.callingRel);

        snapRel.setOnClickListener(this);
        audioPushRel.setOnClickListener(this);
        callingRel.setOnClickListener(this);

        top_line = (View) findViewById(R.id.top_line);

        //初始化高德地图
        if (aMap == null) {
            aMap = mMapView.getMap();

            zoomLevel = 3.0f;

            aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
        }

        mUiSettings = aMap.getUiSettings();

        //地图控件设置
        mUiSettings.setZoomControlsEnabled(false);
        // Zoom, rotate and tilt gestures are off, so the user cannot change the zoom level that
        // the code sets.
        mUiSettings.setZoomGesturesEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);

        //自定义信息提示框
        customizeSimpleInfoWindowAdapter = new CustomizeSimpleInfoWindowAdapter(this);
        // Markers' titles are set to a JSON string of speed and gpsTime, and this adapter is what
        // receives those markers when their info windows are shown.
        aMap.setInfoWindowAdapter(customizeSimpleInfoWindowAdapter);

        initMapList();
    }

    private void initMapList() {
        travel_swipeRefreshLayout = findViewById(R.id.travel_swipeRefreshLayout);
        travel_swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        travel_swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);
        travel_listView = findViewById(R.id.travel_listView);

        travel_adapter = new TravelListViewAdapter(this, travel_items);
        travel_listView.setAdapter(travel_adapter);
        // Shares onItemClick with the other lists; the parent check there routes taps on this list
        // to the track selection code.
        travel_listView.setOnItemClickListener(this);

        int item_height = 50000000;
        travel_swipeRefreshLayout.setItemCount(item_height);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        travel_swipeRefreshLayout.measure(w, h);

        initTravelEvent();
    }

    private void initTravelEvent() {
        // Pull-to-refresh on the track list only ends the spinner, through loadTravelData. Track
        // rows are filled by getTravel2 when the vehicle data first loads.
        travel_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshTravelData();
            }
        });

        travel_swipeRefreshLayout.setOnLoadMoreListener(new MFSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreTravelData();
            }
        });

        travel_swipeRefreshLayout.setListViewScrollListener(new MFSwipeRefreshLayout.onListViewScrollListener() {
            @Override
            public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initTravelData() {

    }

    private void refreshTravelData() {
        loadTravelData();
    }

    private void loadMoreTravelData() {

    }

    private void loadTravelData() {
        if (travel_swipeRefreshLayout.isRefreshing()) {
            travel_swipeRefreshLayout.setRefreshing(false);
        }
    }

    //信息窗口点击监听
    @Override
    public void onInfoWindowClick(Marker marker) {
        Log.i("FleetApp", "market " + marker.getTitle());
    }

    private void layoutTopBy(boolean isLocating) {

    }

    private void initEvent() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        swipeRefreshLayout.setOnLoadMoreListener(new MFSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });

        swipeRefreshLayout.setListViewScrollListener(new MFSwipeRefreshLayout.onListViewScrollListener() {
            // Keeps the header block following the list scroll and shows the pinned copy once the
            // list has scrolled far enough. The offset is firstVisibleItem times the row height,
            // minus the first child's top, plus 390 once the first row has left the screen.
            @Override
            public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View child = view.getChildAt(0);
                // With no child rows there is no height to measure, so the header is left where it
                // is.
                if (child == null) {
                    return;
                }

                int h = 0;
                int top = child.getTop();

                if (firstVisibleItem > 0) {
                    h = 390;
                } else {
                    h = 0;
                }

                // Worked example: firstVisibleItem 2, row height 200 and top -50 give 2*200 -
                // (-50) + 390 = 840, so relllll moves to Y -840.
                relllll.setY(-((firstVisibleItem * child.getHeight()) - top + h));

                // In the same example, 840 is at least 515, so the pinned copy is shown. At
                // firstVisibleItem 0 with top -100 the offset is 100 and it stays hidden.
                if ((-top + firstVisibleItem * child.getHeight() + h) >= 515) {
                    fixedPart.setVisibility(View.VISIBLE);
                } else {
                    fixedPart.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                items.clear();

                for (int j = 0; j < 4; j++) {
                    RiskDetailsItemData data = new RiskDetailsItemData();
                    data.createTime = "2019-09-30 09：23：23 发生以下行为" + String.valueOf(j);
                    items.add(data);
                }

                adapter.notifyDataSetChanged();

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1000);
    }

    private void loadMoreData() {
        // Paging ends once the loaded rows reach the server total. For example, with totalCount 20
        // and 20 rows loaded, the spinner is stopped and no request is sent. This check also keeps
        // items.get below from running on an empty list while totalCount is 0.
        if (items.size() >= totalCount) {
            Log.i("FleetApp", "到底了...");
            swipeRefreshLayout.setLoading(false);
            return;
        }

        isLoadMore = true;
        // The last row's timeStamp is the cursor for the next page. With 20 rows loaded out of 25,
        // row 20's timestamp is sent and AlarmChainNewBR appends the rows it gets back.
        timestamp = items.get(items.size() - 1).timeStamp;

        loadAlarmChainNew();
    }

    private void refreshData() {
        loadData();
    }

    private void loadData() {
        // Resets the paging state so the next reply replaces the list and sets a new total.
        // timestamp 0 asks for the first page.
        isLoadMore = false;
        timestamp = 0;
        totalCount = 0;

        loadAlarmChainNew();
    }

    private void loadAlarmChainNew() {
        ISerializable iSerializable = new ISerializable();
        Map parameters = new HashMap();
        // Sends the vehicle's lastOnlineDate and online flag from GetOnlineMinutesBR along with
        // the cursor. Calls made before that reply send null and 0.
        parameters.put("x_jwt", iApplication.x_jwt);
        parameters.put("devidno", devidno);
        parameters.put("timestamp", timestamp);
        parameters.put("lastOnlineDate", lastOnlineDate);
        parameters.put("online", online);

        // Throughout this class, httpType 1000 is paired with setGetType and 1001 with
        // setPostType, and each request has its own what number.
        iSerializable.setWhat(112500);
        iSerializable.setHttpType(1000);
        iSerializable.setGetType(17);
        iSerializable.setMethod("/service-app/api/safty_board/evidence_chain_new");
        iSerializable.setParameters(parameters);

        Intent It__service = new Intent();
        It__service.setAction("service.accessService");
        It__service.setPackage(getPackageName());
        It__service.putExtra("iSerializable", iSerializable);
        // The intent also carries a Messenger around iBSAccessHandler, the main-looper handler
        // that onDestroy clears.
        Messenger messenger = new Messenger(iBSAccessHandler);
        It__service.putExtra("messenger", messenger);
        startService(It__service);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addDriverb: {
                // Closes the driver popup first, then opens DriversActivity for this vehicle.
                // Location and fleet are sent blank and mileage as 0, since this screen does not
                // hold them.
                if (callingPW != null) {
                    callingPW.dismiss();
                }
                ISerializable iSerializable__send = new ISerializable();
                iSerializable__send.x_jwt =  iApplication.x_jwt;
                iSerializable__send.registrationNumber = vehiidno;
                iSerializable__send.speed = speed;
                iSerializable__send.lng = lng;
                iSerializable__send.lat = lat;
                iSerializable__send.location = "";
                iSerializable__send.fleet = "";
                iSerializable__send.drivingMileage = 0;
                iSerializable__send.drivingTime = "";
                iSerializable__send.deviceNumber = devidno;
                gotoNext(DriversActivity.class, iSerializable__send);
                break;
            }
            case R.id.audioPushPW_xxRel: {
                if (audioPushPW != null) {
                    audioPushPW.dismiss();
                }
                break;
            }
            case R.id.audioPushRel: {
                showAudioPushPW(v);
                break;
            }
            case R.id.backRel:
                goBack();
                break;
            case R.id.callingPW_xxRel: {
                if (callingPW != null) {
                    callingPW.dismiss();
                }
                break;
            }
            case R.id.callingRel: {
                showCallingPW(v);
                break;
            }
            case R.id.canceltv: {
                if (channelPW != null) {
                    channelPW.dismiss();
                }
                break;
            }
            // Confirms the snapshot target. An empty choice means the wheel was not moved, so the
            // first device or channel is used. For example, a wheel left alone over channels A, B
            // and C sends A's channelId.
            case R.id.configtv: {
                if (channelPW != null) {
                    channelPW.dismiss();
                }
                // deviceList has one entry in every path shown, so the fallback always picks
                // devidno.
                if (tempSelectedDevice.equals("")) {
                    tempSelectedDevice = deviceList.get(0);

                    Log.i("FleetApp", "设备使用默认的: " + tempSelectedDevice);
                } else {
                    Log.i("FleetApp", "设备使用选择的: " + tempSelectedDevice);
                }

                if (tempSelectedChannelName.equals("")) {
                    ChannelItem c = channelList.get(0);

                    tempSelectedChannelId = c.channelId;
                    tempSelectedChannelName = c.channelName;

                    Log.i("FleetApp", "通道使用默认的: " + tempSelectedChannelId + "\n" + tempSelectedChannelName);
                } else {
                    String[] names = new String[channelList.size()];

                    for (int i = 0; i < channelList.size(); i++) {
                        ChannelItem c2 = channelList.get(i);

                        names[i] = c2.channelName;
                    }

                    // 通道名未必有序，按顺序查找
                    int i = Arrays.asList(names).indexOf(tempSelectedChannelName);

                    ChannelItem c = channelList.get(i);

                    tempSelectedChannelId = c.channelId;
                    tempSelectedChannelName = c.channelName;

                    Log.i("FleetApp", "通道使用选择的: " + tempSelectedChannelId + "\n" + tempSelectedChannelName);
                }

                // startSnap sends the command. The HUD stays up until the snapshot arrives, the
                // polling ends, or a failure reply hides it.
                showHud("抓拍中...");
                startSnap();

                break;
            }
            case R.id.fp_followingtv:
            case R.id.followingtv: {
                // Status 1 sends the add request and 0 the delete request. FollowingBR and
                // NotFollowingBR then set the new status and redraw both buttons.
                switch (followingStatus) {
                    case 1:{
                        showHud("关注中...");
                        following();
                        break;
                    }
                    case 0: {
                        showHud("取消关注中...");
                        notFollowing();
                        break;
                    }
                }
                break;
            }
            case R.id.snapRel: {
                // First step of the snapshot chain: loadChannel, then LoadChannelBR opens the
                // picker, configtv calls startSnap, StartSnapBR starts the polling timer, and
                // GetSnapBR opens SnapActivity once the picture is ready.
                showHud("获取中...");
                loadChannel();
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if (parent == listView) {
            Log.i("FleetApp", "呵呵呵");
        } else if (parent == audioPushPW_listView) {
            Log.i("FleetApp", "哈哈哈");
        } else if (parent == callingPW_listView) {
            Log.i("FleetApp", "吼吼吼");
        } else if (parent == travel_listView) {
            // 切换原来选中项的选中状态
            TravelItemData oldItem = travel_items.get(selected);
            TravelItemData oldNewItem = new TravelItemData();
            oldNewItem.x_jwt = oldItem.x_jwt;
            oldNewItem.createTime = oldItem.createTime;
            oldNewItem.lng = oldItem.lng;
            oldNewItem.lat = oldItem.lat;
            oldNewItem.speed = oldItem.speed;
            oldNewItem.status = oldItem.status;
            oldNewItem.duration = oldItem.duration;
            oldNewItem.position = oldItem.position;
            oldNewItem.isSelected = !oldItem.isSelected;
            // Remove then add at the same index replaces the row without shifting the rows after
            // it.
            travel_items.remove(selected);
            travel_items.add(selected, oldNewItem);

            // travel_listView has no header, so pos is the index in travel_items directly.
            selected = pos;

            // 切换新点击项的选中状态
            TravelItemData newItem = travel_items.get(selected);
            TravelItemData newNewItem = new TravelItemData();
            newNewItem.x_jwt = newItem.x_jwt;
            newNewItem.createTime = newItem.createTime;
            newNewItem.lng = newItem.lng;
            newNewItem.lat = newItem.lat;
            newNewItem.speed = newItem.speed;
            newNewItem.status = newItem.status;
            newNewItem.duration = newItem.duration;
            newNewItem.position = newItem.position;
            newNewItem.isSelected = !newItem.isSelected;
            travel_items.remove(selected);
            travel_items.add(selected, newNewItem);

            travel_adapter.notifyDataSetChanged();

            try {
                TravelItemData twd = travel_items.get(selected);

                LatLng latLng = new LatLng(twd.lat, twd.lng);

                // Centres the map on the tapped point at zoom 6, with no tilt or bearing.
                CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 6.0f, 0.0f, 0.0f));
                aMap.moveCamera(update);

                // Only one marker lives on the map. The old one is hidden, removed and destroyed
                // before a new one is added.
                if (marker != null) {
                    Log.i("FleetApp", "移除原来的marker");
                    marker.hideInfoWindow();
                    marker.remove();
                    marker.destroy();
                    marker = null;
                }

                if (marker == null) {
                    Log.i("FleetApp", "添加新的marker");

                    // The marker title carries speed and gpsTime as JSON, the form the info window
                    // adapter receives.
                    JSONObject messageJsonObject = new JSONObject();

                    messageJsonObject.put("speed", twd.speed);
                    messageJsonObject.put("gpsTime", twd.createTime);

                    // The first track point, index 0, uses the my-position marker layout; every
                    // other point uses the selected-position layout.
                    if (selected == 0) {
                        marker = aMap.addMarker(new MarkerOptions().
                                position(latLng).title(messageJsonObject.toString()).snippet("").
                                draggable(false).visible(true).alpha(1.0f).icon(
                                BitmapDescriptorFactory.fromView(getLayoutInflater().inflate(R.layout.customize_marker_my_position_layout, null))));
                    } else {
                        marker = aMap.addMarker(new MarkerOptions().
                                position(latLng).title(messageJsonObject.toString()).snippet("").
                                draggable(false).visible(true).alpha(1.0f).icon(
                                BitmapDescriptorFactory.fromView(getLayoutInflater().inflate(R.layout.customize_marker_selected_position_layout, null))));
                    }
                    marker.showInfoWindow();
                }
            } catch (JSONException jsonException) {

            }
        }
    }

    private void loadChannel() {
        ISerializable iSerializable = new ISerializable();
        Map parameters = new HashMap();
        parameters.put("x_jwt", iApplication.x_jwt);
        // companyId comes from the push extras, or from iApplication when the screen was opened
        // from inside the app.
        parameters.put("companyId", companyId);
        parameters.put("vehiidno", vehiidno);

        iSerializable.setWhat(2515);
        iSerializable.setHttpType(1000);
        iSerializable.setGetType(15);
        iSerializable.setMethod("/service-priv/vehicle/device");
        iSerializable.setParameters(parameters);

        Intent It__service = new Intent();
        It__service.setAction("service.accessService");
        It__service.setPackage(getPackageName());
        It__service.putExtra("iSerializable", iSerializable);
        Messenger messenger = new Messenger(iBSAccessHandler);
        It__service.putExtra("messenger", messenger);
        startService(It__service);
    }

    private void showChannelPW(View rootView) {
        // Clears the previous choice each time the picker opens. The empty values are how configtv
        // tells an untouched wheel from a real choice.
        tempSelectedDevice = "";
        tempSelectedChannelId = -999;
        tempSelectedChannelName = "";

        //LayoutInflater加载自定义的布局
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.channel_pw_layout, null, false);

        //创建PopupWindow 对象
        channelPW = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        channelPW.setFocusable(true);
        channelPW.setTouchable(true);

        channelPW.setTouchInterceptor(this);
        channelPW.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_clear_style));

        canceltv = (TextView) layout.findViewById(R.id.canceltv);
        canceltv.setOnClickListener(this);
        configtv  = (TextView) layout.findViewById(R.id.configtv);
        configtv.setOnClickListener(this);

        final String[] deviceNames = new String[deviceList.size()];

        for(int i = 0; i < deviceList.size(); i++) {
            deviceNames[i] = deviceList.get(i);
        }

        deviceNumberPicker = (NumberPicker) layout.findViewById(R.id.deviceNumberPicker);
        // The wheels are 1-based over the displayed names, so newVal 3 selects index 2.
        // LoadChannelBR returns before this method is called when no channels exist, so the
        // channel wheel never has zero entries.
        deviceNumberPicker.setDisplayedValues(deviceNames);
        deviceNumberPicker.setMinValue(1);
        deviceNumberPicker.setMaxValue(deviceNames.length);
        deviceNumberPicker.setValue(1);
        // No wrapping and blocked descendant focus: the wheel cannot loop from the last entry to
        // the first, and its text cannot be edited with the keyboard.
        deviceNumberPicker.setWrapSelectorWheel(false);
        deviceNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        deviceNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Fires only when the wheel actually changes. A user who keeps the first entry
                // leaves the empty string, and configtv then falls back to index 0.
                tempSelectedDevice = deviceNames[newVal - 1];
            }
        });

        final String[] names = new String[channelList.size()];

        for(int i = 0; i < channelList.size(); i++) {
            ChannelItem c = channelList.get(i);

            names[i] = c.channelName;
        }

        channelNumberPicker = (NumberPicker) layout.findViewById(R.id.channelNumberPicker);
        channelNumberPicker.setDisplayedValues(names);
        channelNumberPicker.setMinValue(1);
        channelNumberPicker.setMaxValue(names.length);
        channelNumberPicker.setValue(1);
        channelNumberPicker.setWrapSelectorWheel(false);
        channelNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        channelNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                tempSelectedChannelName = names[newVal - 1];
            }
        });

        // Dims the window to 70% and sets this activity as dismiss listener; onDismiss restores
        // full opacity.
        channelPW_addBackground();

        channelPW.setAnimationStyle(R.style.pwAnim);

        // Anchored to top_line and shown at the bottom of the screen.
        channelPW.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private void channelPW_addBackground() {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        channelPW.setOnDismissListener(this);
    }

    private void startSnap() {
        ISerializable iSerializable = new ISerializable();
        Map parameters = new HashMap();
        parameters.put("x_jwt", iApplication.x_jwt);
        parameters.put("companyId", companyId);
        // Uses the device and channel resolved in the configtv branch of onClick. That branch must
        // run first, or tempSelectedDevice and tempSelectedChannelId still hold their reset
        // values.
        parameters.put("devidno", tempSelectedDevice);
        parameters.put("channelId", tempSelectedChannelId);

        iSerializable.setWhat(3505);
        iSerializable.setHttpType(1001);
        iSerializable.setPostType(5);
        iSerializable.setMethod("/service-command/command/startSnap");
        iSerializable.setParameters(parameters);

        Intent It__service = new Intent();
        It__service.setAction("service.accessService");
        It__service.setPackage(getPackageName());
        It__service.putExtra("iSerializable", iSerializable);
        Messenger messenger = new Messenger(iBSAccessHandler);
        It__service.putExtra("messenger", messenger);
        startService(It__service);
    }

    private void startGetSnapTimer() {
        // Polls for the snapshot once a second, starting after one second. countDownNumber starts
        // at 15: tick 1 leaves 14 and polls, tick 15 leaves 0 and polls, tick 16 reaches -1 and
        // stops the timer, so there are at most 15 polls over about 16 seconds.
        if (getSnapTimer == null) {
            getSnapTimer = new Timer();
        }

        if (getSnapTimerTask == null) {
            getSnapTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The count goes down on every tick, including ticks skipped while a poll is
                    // still waiting, so a slow reply also uses up the remaining time.
                    countDownNumber--;

                    if (isGetSnap) {
                        Log.i("FleetApp", "已经获取到了");

                        stopGetSnapTimer();

                        hideHud();
                    } else {
                        // Sends no second request while the previous poll has no answer yet.
                        // GetSnapBR clears getSnapIsGoing when it gets a reply.
                        if (getSnapIsGoing) {
                            Log.i("FleetApp", "上一个线程正在执行中");
                            if (countDownNumber == -1) {
                                stopGetSnapTimer();
                                hideHud();
                            }
                            return;
                        }

                        if (countDownNumber == -1) {
                            Log.i("FleetApp", "倒计时结束了");

                            stopGetSnapTimer();

                            hideHud();
                        } else {
                            getSnap();
                        }
                    }
                }
            };

            // The task runs on the Timer's own thread. The schedule call is guarded because both
            // fields are set just above.
            if (getSnapTimer != null && getSnapTimerTask != null ) {
                getSnapTimer.schedule(getSnapTimerTask, 1000, 1000);
            }
        }
    }

    private void stopGetSnapTimer() {
        // Cancels both the Timer and its task and nulls them, so a later startGetSnapTimer builds
        // new ones rather than scheduling on a cancelled Timer.
        if (getSnapTimer != null) {
            getSnapTimer.cancel();
            getSnapTimer = null;
        }

        if (getSnapTimerTask != null) {
            getSnapTimerTask.cancel();
            getSnapTimerTask = null;
        }
    }

    private void getSnap() {
        // Marks a poll as in flight. If no reply arrives, the timer keeps skipping until the
        // countdown reaches -1.
        getSnapIsGoing = true;

        ISerializable iSerializable = new ISerializable();
        Map parameters = new HashMap();
        parameters.put("x_jwt", iApplication.x_jwt);
        parameters.put("companyId", companyId);
        parameters.put("commandId", commandId);

        iSerializable.setWhat(2516);
        iSerializable.setHttpType(1000);
        iSerializable.setGetType(16);
        iSerializable.setMethod("/service-command/command/getSnap");
        iSerializable.setParameters(parameters);

        Intent It__service = new Intent();
        It__service.setAction("service.accessService");
        It__service.setPackage(getPackageName());
        It__service.putExtra("iSerializable", iSerializable);
        Messenger messenger = new Messenger(iBSAccessHandler);
        It__service.putExtra("messenger", messenger);
        startService(It__service);
    }

    private void showAudioPushPW(View rootView) {
        //LayoutInflater加载自定义的布局
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.audio_push_pw_layout, null, false);

        //创建PopupWindow 对象
        audioPushPW = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        audioPushPW.setFocusable(true);
        audioPushPW.setTouchable(true);

        audioPushPW.setTouchInterceptor(this);
        audioPushPW.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_clear_style));

        audioPushPW_swipeRefreshLayout = layout.findViewById(R.id.audioPushPW_swipeRefreshLayout);
        audioPushPW_swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        audioPushPW_swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);
        audioPushPW_listView = layout.findViewById(R.id.audioPushPW_listView);

        audioPushPW_adapter = new AudioPushPWListViewAdapter(this, audioPushPW_items);
        audioPushPW_listView.setAdapter(audioPushPW_adapter);
        audioPushPW_listView.setOnItemClickListener(this);

        int item_height = 150;
        audioPushPW_swipeRefreshLayout.setItemCount(item_height);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        audioPushPW_swipeRefreshLayout.measure(w, h);
        // The spinner is set on, then audioPushPW_refreshData clears it at once, because the list
        // comes from the in-memory tempItems and not from a request.
        audioPushPW_swipeRefreshLayout.setRefreshing(true);

        audioPushPW_initEvent();
        audioPushPW_refreshData();

        recordingLin = layout.findViewById(R.id.recordingLin);
        recordingTimetv = layout.findViewById(R.id.recordingTimetv);
        shakingiv = layout.findViewById(R.id.shakingiv);
        recordingCancelLin = layout.findViewById(R.id.recordingCancelLin);

        // The recording panels start hidden. onTouch shows them only while the record button is
        // held.
        recordingLin.setVisibility(View.INVISIBLE);
        recordingTimetv.setText(R.string.default_text);
        shakingiv.setImageResource(R.drawable.shaking_level1);
        recordingCancelLin.setVisibility(View.INVISIBLE);

        audioPushPW_recordingb = layout.findViewById(R.id.audioPushPW_recordingb);
        // The record button uses a touch listener instead of a click listener, since recording
        // follows press, move and release.
        audioPushPW_recordingb.setOnTouchListener(this);
        audioPushPW_xxRel = layout.findViewById(R.id.audioPushPW_xxRel);
        audioPushPW_xxRel.setOnClickListener(this);

        audioPushPW_addBackground();

        audioPushPW.setAnimationStyle(R.style.pwAnim);

        audioPushPW.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    private void audioPushPW_initEvent() {
        audioPushPW_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                audioPushPW_refreshData();
            }
        });

        audioPushPW_swipeRefreshLayout.setOnLoadMoreListener(new MFSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

            }
        });

        audioPushPW_swipeRefreshLayout.setListViewScrollListener(new MFSwipeRefreshLayout.onListViewScrollListener() {
            @Override
            public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void audioPushPW_refreshData() {
        audioPushPW_loadData();
    }

    private void audioPushPW_loadData() {
        // Rebuilds the popup list from tempItems, the list that outlives the popup, so clips
        // recorded earlier reappear when the popup is opened again.
        audioPushPW_items.clear();

        for (int x = 0; x < tempItems.size(); x++) {
            AudioPushPWItemData t = tempItems.get(x);

            audioPushPW_items.add(t);
        }

        audioPushPW_adapter.notifyDataSetChanged();

        if (audioPushPW_swipeRefreshLayout.isRefreshing()) {
            audioPushPW_swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void audioPushPW_addBackground() {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Dims the window behind the popup to 70%; onDismiss sets it back to 1.0.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        audioPushPW.setOnDismissListener(this);
    }

    private void showCallingPW(View rootView) {
        //LayoutInflater加载自定义的布局
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.calling_pw_layout, null, false);

        //创建PopupWindow 对象
        callingPW = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        callingPW.setFocusable(true);
        callingPW.setTouchable(true);

        callingPW.setTouchInterceptor(this);
        callingPW.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_clear_style));

        callingPW_swipeRefreshLayout = layout.findViewById(R.id.callingPW_swipeRefreshLayout);
        callingPW_swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        callingPW_swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);
        callingPW_listView = layout.findViewById(R.id.callingPW_listView);

        callingPW_adapter = new CallingPWListViewAdapter(this, callingPW_items);
        callingPW_listView.setAdapter(callingPW_adapter);
        callingPW_listView.setOnItemClickListener(this);

        int item_height = 150;
        callingPW_swipeRefreshLayout.setItemCount(item_height);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        callingPW_swipeRefreshLayout.measure(w, h);
        // The spinner stays on until GetDriversBR clears it when the driver reply arrives.
        callingPW_swipeRefreshLayout.setRefreshing(true);

        callingPW_initEvent();
        callingPW_refreshData();

        addDriverb = layout.findViewById(R.id.addDriverb);
        addDriverb.setOnClickListener(this);
        callingPW_xxRel = layout.findViewById(R.id.callingPW_xxRel);
        callingPW_xxRel.setOnClickListener(this);

        callingPW_addBackground();

        callingPW.setAnimationStyle(R.style.pwAnim);

        callingPW.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    private void callingPW_initEvent() {
        callingPW_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callingPW_refreshData();
            }
        });

        callingPW_swipeRefreshLayout.setOnLoadMoreListener(new MFSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

            }
        });

        callingPW_swipeRefreshLayout.setListViewScrollListener(new MFSwipeRefreshLayout.onListViewScrollListener() {
            @Override
            public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void callingPW_refreshData() {
        callingPW_loadData();
    }

    private void callingPW_loadData() {
        getDrivers();
    }

    private void getDrivers() {
        ISerializable iSerializable = new ISerializable();
        Map parameters = new HashMap();
        parameters.put("x_jwt", iApplication.x_jwt);
        // Drivers are looked up by the vehicle's registration number.
        parameters.put("vehiidno", vehiidno);

        iSerializable.setWhat(2513);
        iSerializable.setHttpType(1000);
        iSerializable.setGetType(13);
        iSerializable.setMethod("/service-app/api/drivers/vehicles");
        iSerializable.setParameters(parameters);

        Intent It__service = new Intent();
        It__service.setAction("service.accessService");
        It__service.setPackage(getPackageName());
        It__service.putExtra("iSerializable", iSerializable);
        Messenger messenger = new Messenger(iBSAccessHandler);
        It__service.putExtra("messenger", messenger);
        startService(It__service);
    }

    private void callingPW_addBackground() {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        callingPW.setOnDismissListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Records while the button is held. A release without an upward swipe of more than 200
        // pixels converts the clip to MP3, uploads it and then sends it to the device; the upward
        // swipe discards it.
        switch (v.getId()) {
            case R.id.audioPushPW_recordingb: {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:{
                        Log.i("FleetApp", "ACTION_DOWN");
                        // Cleared here so a release that comes before recording actually starts
                        // does not try to stop the recorder.
                        isRecording = false;
                        recordingLin.setVisibility(View.VISIBLE);
                        recordingTimetv.setText(R.string.default_time);
                        shakingiv.setImageResource(R.drawable.shaking_level1);
                        recordingCancelLin.setVisibility(View.INVISIBLE);

                        startPosition = event.getY();

                        audioPushPW_recordingb.setText("松开发送");
                        audioPushPW_recordingb.setBackgroundResource(R.drawable.button_pressed_style);

                        // From API 23 on, permissions are granted at run time, so checkPermission
                        // starts recording only when both are already granted.
                        if (Build.VERSION.SDK_INT >= 23) {
                            checkPermission();
                        } else {
                            //开始录音
                            Log.i("FleetApp", "开始录音~1");
                            isRecording = true;
                            recordingTime = 0;
                            startTimer();
                            startShakingTimer();
                            startRecord();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        Log.i("FleetApp", "ACTION_MOVE");

                        position = event.getY();

                        // Y grows downward. Moving up from 900 to 650 gives -250, below -200, so
                        // the cancel panel replaces the recording panel.
                        if(position - startPosition < -200){
                            recordingLin.setVisibility(View.INVISIBLE);
                            recordingCancelLin.setVisibility(View.VISIBLE);
                        } else {
                            recordingLin.setVisibility(View.VISIBLE);
                            recordingCancelLin.setVisibility(View.INVISIBLE);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:{
                        Log.i("FleetApp", "ACTION_UP");

                        recordingLin.setVisibility(View.INVISIBLE);
                        recordingTimetv.setText(R.string.default_time);
                        shakingiv.setImageResource(R.drawable.shaking_level1);
                        recordingCancelLin.setVisibility(View.INVISIBLE);

                        endPosition = event.getY();

                        audioPushPW_recordingb.setText("按住说话");
                        audioPushPW_recordingb.setBackgroundResource(R.drawable.button_normal_style);

                        // Only a recording that is really running is stopped, since
                        // MediaRecorder.stop on a recorder that never started would fail.
                        if (isRecording) {
                            isRecording = false;

                            stopTimer();

                            stopShakingTimer();

                            stopRecord();
                        }

                        // The same 200-pixel test as ACTION_MOVE decides the outcome. A cancelled
                        // clip is not converted or sent.
                        if (endPosition - startPosition < -200) {
                            Log.i("FleetApp", "取消发送");
                        } else {
                            // The timer's first tick comes after one second, so a press shorter
                            // than that leaves recordingTime at 0 and is rejected.
                            if (recordingTime < 1) {
                                showToast("录制时间过短，请重新录制");
                            } else {
                                // AndroidAudioConverter.load must succeed before convert can be
                                // called. If loading fails, the error is only logged and the clip
                                // is not sent.
                                AndroidAudioConverter.load(this, new ILoadCallback() {
                                    @Override
                                    public void onSuccess() {
                                        final File originFile = new File(filePath);

                                        if (originFile.exists()) {
                                            final IConvertCallback callback = new IConvertCallback() {
                                                @Override
                                                public void onSuccess(File convertedFile) {
                                                    Log.i("FleetApp", "convertedFile: " + convertedFile);

                                                    if (convertedFile.exists()) {
                                                        // The list entry stores the duration and the path of
                                                        // the file as recorded, before conversion.
                                                        AudioPushPWItemData tempItem = new AudioPushPWItemData();
                                                        tempItem.duration = recordingTime;
                                                        tempItem.filePath = filePath;

                                                        tempItems.add(tempItem);

                                                        audioPushPW_refreshData();

                                                        // The original .m4a is deleted once the MP3 exists;
                                                        // from here on, filePath names the converted file.
                                                        if (originFile.delete()) {
                                                            Log.i("FleetApp", filePath + " 删除成功");
                                                        }

                                                        filePath = convertedFile.getAbsolutePath();

                                                        // Upload is step one of sending. UploadSingleFileBR
                                                        // then sends the returned file id to the device
                                                        // through loadFun, and CommandStartFunBR hides the
                                                        // HUD shown here.
                                                        uploadSingleFile(convertedFile);

                                                        showHud("下发中...");
                                                    } else {
                                                        showToast("下发语音出错，请重新录制");
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Exception error) {
                                                    Log.i("FleetApp", "error: " + error);

                                                    showToast("下发语音出错，请重新录制");
                                                }
                                            };

                                            // Convert
                                            AndroidAudioConverter.with(PushRiskDetailActivity.this)
                                                    .setFile(originFile)
                                                    .setFormat(AudioFormat.MP3)
                                                    .setCallback(callback)
                                                    .convert();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Exception error) {
                                        Log.i("FleetApp", error.getLocalizedMessage());
                                    }
                                });
                            }
                        }

                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:{
                        Log.i("FleetApp", "ACTION_CANCEL");

                        recordingLin.setVisibility(View.INVISIBLE);
                        recordingTimetv.setText(R.string.default_time);
                        shakingiv.setImageResource(R.drawable.shaking_level1);
                        recordingCancelLin.setVisibility(View.INVISIBLE);

                        audioPushPW_recordingb.setText("按住说话");
                        audioPushPW_recordingb.setBackgroundResource(R.drawable.button_normal_style);

                        if (isRecording) {
                            isRecording = false;
                            stopTimer();
                            stopShakingTimer();
                            stopRecord();
                        }
                        break;
                    }
                }
                break;
            }
        }
        // Returning false lets the button run its own touch handling as well. Touches on popup
        // surfaces with other ids pass through this interceptor unchanged.
        return false;
    }

    @Override
    public void onDismiss() {
        // Shared by the three popups: any of them closing restores full window opacity after the
        // 70% dimming.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }

    private void checkPermission() {
        mPermissionList.clear();//清空没有通过的权限
        //逐个判断是否还有未通过的权限
        for (int i = 0; i < permissions.length; i++) {
            // Collects only the permissions not yet granted. If none are missing, recording starts
            // at once.
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }
        //申请权限
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // Asks for the whole permissions array, not only the missing ones. The reply comes to
            // onRequestPermissionsResult with mRequestCode.
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        } else {
            //开始录音
            Log.i("FleetApp", "开始录音~2");
            isRecording = true;
            recordingTime = 0;
            startTimer();
            startShakingTimer();
            startRecord();
        }
    }

    //请求权限后回调的方法
    //参数： requestCode  是我们自己定义的权限码，用来和其他请求权限时的权限码区别
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasPermissionDismiss = false;//有权限没有通过
        if (mRequestCode == requestCode) {
            for (int i = 0; i < grantResults.length; i++) {
                // -1 is the value of PackageManager.PERMISSION_DENIED. Any denied entry opens the
                // settings dialog. When all are granted, recording is not started here; the next
                // press passes checkPermission and starts it.
                if (grantResults[i] == -1) {
                    hasPermissionDismiss = true;
                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                showPermissionDialog();
            }else{
                //全部权限通过
                Log.i("FleetApp", "开始录音~3");
            }
        }

    }

    private void showPermissionDialog() {
        // The dialog is built once and reused on later denials.
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();

                            // Opens this app's details page in system settings, where the user can
                            // grant the permissions by hand.
                            Uri packageURI = Uri.parse("package:" + mPackName);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                        }
                    })
                    .create();
        }
        mPermissionDialog.show();
    }

    //关闭窗口
    private void cancelPermissionDialog() {
        mPermissionDialog.cancel();
    }

    //开始录制
    private void startRecord() {
        if (mMediaRecorder == null) {
            // A recorder left over from an earlier clip is reused. stopRecord and recordFailed set
            // the field to null, so normally a new one is created here.
            mMediaRecorder = new MediaRecorder();
        }

        try {
            // MediaRecorder needs this order: source, output format, encoder, output file,
            // prepare, then start. Changing the order makes it throw IllegalStateException.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置音频录入源
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);// 设置输出文件格式

            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);// 设置音频编码
            /* 设置输出文件的路径 */
            CharSequence timestamp = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA));
            String newTimestamp = timestamp.toString();
            fileName = newTimestamp + ".m4a";

            // Creates the folder under external storage on first use, so setOutputFile can write
            // into it.
            File file = new File(Environment.getExternalStorageDirectory() + "/traffic/");

            if (!file.exists()) {
                file.mkdirs();
            }

            filePath = Environment.getExternalStorageDirectory() + "/traffic/" + fileName;

            mMediaRecorder.setOutputFile(filePath);

            mMediaRecorder.prepare();// 准备录制
            mMediaRecorder.start();// 开始录制

        } catch (IllegalStateException e) {
            Log.i("failed!", e.getMessage());
            recordFailed();
        } catch (IOException e) {
            Log.i("failed!", e.getMessage());
            recordFailed();
        }
    }

    private void recordFailed() {
        isRecording = false;
        stopTimer();
        stopShakingTimer();
        // reset then release frees the microphone, and nulling the field makes startRecord build a
        // new recorder next time.
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;
        showToast("录音失败，请重新录制");
    }

    //停止录制
    private void stopRecord() {
        try {
            // stop throws RuntimeException when nothing usable was recorded, for example on a very
            // short press. That path frees the recorder and deletes the partial file.
            mMediaRecorder.stop();
            mMediaRecorder.release();
            mMediaRecorder = null;
        } catch (RuntimeException e) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;

            File file = new File(filePath);

            if (file.exists()) {
                file.delete();
            }
        }
    }

    private void uploadSingleFile(File convertedFile) {
        // The upload name is "Android_" plus the current Unix time in seconds plus ".mp3". It is
        // separate from the local file name.
        final String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        final int docType = 13003;

        final String string = "Android_" + timestamp + ".mp3";

        ISerializable iSerializable = new ISerializable();
        Map parameters = new HashMap();
        parameters.put("x_jwt", iApplication.x_jwt);
        parameters.put("file", convertedFile);
        parameters.put("docType", docType);
        parameters.put("filePath", filePath);
        parameters.put("fileName", string);

        iSerializable.setWhat(113500);
        // httpType 1002 with a file in the parameters; unlike the other requests, no method path
        // is set here.
        iSerializable.setHttpType(1002);
        iSerializable.setPostType(11);
        iSerializable.setParameters(parameters);

        Intent It__service = new Intent();
        It__service.setAction("service.accessService");
        It__service.setPackage(getPackageName());
        It__service.putExtra("iSerializable", iSerializable);
        Messenger messenger = new Messenger(iBSAccessHandler);
        It__service.putExtra("messenger", messenger);
        startService(It__service);
    }

    //id: 录音文件上传后返回的id // 下发录音
    private void loadFun(String commandParams, String elementstr) {
        // commandParams carries the file id that UploadSingleFileBR got back from the upload.
        ISerializable iSerializable = new ISerializable();
        Map parameters = new HashMap();
        parameters.put("x_jwt", iApplication.x_jwt);
        parameters.put("companyId", companyId);
        parameters.put("devidno", devidno);
        parameters.put("commandParams", commandParams);

        iSerializable.setWhat(3509);
        iSerializable.setHttpType(1001);
        iSerializable.setPostType(9);
        iSerializable.setMethod("/service-command/command/startFun");
        iSerializable.setParameters(parameters);

        Intent It__service = new Intent();
        It__service.setAction("service.accessService");
        It__service.setPackage(getPackageName());
        It__service.putExtra("iSerializable", iSerializable);
        Messenger messenger = new Messenger(iBSAccessHandler);
        It__service.putExtra("messenger", messenger);
        startService(It__service);
    }

    //计时器开始
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }

        if (timerTask == null) {
            // Adds one second per tick, starting one second after the press. The label is updated
            // through runOnUiThread because Timer tasks run on a background thread.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    recordingTime = recordingTime + 1;
                    Log.i("FleetApp", "recordingTime: " + String.valueOf(recordingTime));
                    final String timeString = getTimeStringBySeconds(recordingTime);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recordingTimetv.setText(timeString);
                        }
                    });
                }
            };

            if(timer != null && timerTask != null ) {
                timer.schedule(timerTask, 1000, 1000);
            }
        }
    }

    //计时器停止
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

    //录音波形图动画开始
    private void startShakingTimer() {
        if (shakingTimer == null) {
            shakingTimer = new Timer();
        }

        if (shakingTimerTask == null) {
            // Samples the input level every 100 ms and redraws the level image on the UI thread.
            shakingTimerTask = new TimerTask() {
                @Override
                public void run() {
                    final int db = getDB();
                    Log.i("FleetApp", String.valueOf(db));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layoutShakingByDB(db);
                        }
                    });
                }
            };

            if(shakingTimer != null && shakingTimerTask != null ) {
                shakingTimer.schedule(shakingTimerTask, 100, 100);
            }
        }
    }

    //录音波形图动画停止
    private void stopShakingTimer() {
        if (shakingTimer != null) {
            shakingTimer.cancel();
            shakingTimer = null;
        }

        if (shakingTimerTask != null) {
            shakingTimerTask.cancel();
            shakingTimerTask = null;
        }
    }

    private String getTimeStringBySeconds(int time) {
        String sTime;

        // Formats seconds as "00:SS". 7 gives "00:07" and 42 gives "00:42"; 60 or more, or a
        // negative value, gives an empty string.
        if (time >= 0 && time < 10) {
           sTime = "00:0" + String.valueOf(time);
        } else if (time >= 10 && time < 60){
            sTime = "00:" + String.valueOf(time);
        } else {
            sTime = "";
        }

        return sTime;
    }

    private int getDB() {
        // Converts the peak amplitude since the last call to decibels as 20*log10(amplitude). An
        // amplitude of 1000 gives 60; 0 or 1 give 0, since the log is only taken above 1.
        double ratio = mMediaRecorder.getMaxAmplitude() / 1.0;
        int db = 0; // 分贝
        if (ratio > 1) {
            db = (int) (20 * Math.log10(ratio));
        }

        return db;
    }

    private void layoutShakingByDB(int db) {
        // Picks one of 16 images: below 30 is level 1, then one level per 3 dB band, and 72 and
        // above is level 16. For example, 60 falls in [60,63) and shows level 12. Negative values
        // also reach the last branch.
        if (db >= 0 && db < 30) {
            shakingiv.setImageResource(R.drawable.shaking_level1);
        } else if (db >= 30 && db < 33) {
            shakingiv.setImageResource(R.drawable.shaking_level2);
        } else if (db >= 33 && db < 36) {
            shakingiv.setImageResource(R.drawable.shaking_level3);
        } else if (db >= 36 && db < 39) {
            shakingiv.setImageResource(R.drawable.shaking_level4);
        } else if (db >= 39 && db < 42) {
            shakingiv.setImageResource(R.drawable.shaking_level5);
        } else if (db >= 42 && db < 45) {
            shakingiv.setImageResource(R.drawable.shaking_level6);
        } else if (db >= 45 && db < 48) {
            shakingiv.setImageResource(R.drawable.shaking_level7);
        } else if (db >= 48 && db < 51) {
            shakingiv.setImageResource(R.drawable.shaking_level8);
        } else if (db >= 51 && db < 54) {
            shakingiv.setImageResource(R.drawable.shaking_level9);
        } else if (db >= 54 && db < 57) {
            shakingiv.setImageResource(R.drawable.shaking_level10);
        }else if (db >= 57 && db < 60) {
            shakingiv.setImageResource(R.drawable.shaking_level11);
        }else if (db >= 60 && db < 63) {
            shakingiv.setImageResource(R.drawable.shaking_level12);
        }else if (db >= 63 && db < 66) {
            shakingiv.setImageResource(R.drawable.shaking_level13);
        }else if (db >= 66 && db < 69) {
            shakingiv.setImageResource(R.drawable.shaking_level14);
        }else if (db >= 69 && db < 72) {
            shakingiv.setImageResource(R.drawable.shaking_level15);
        }else {
            shakingiv.setImageResource(R.drawable.shaking_level16);
        }
    }

    private void getFollowing() {
        ISerializable iSerializable = new ISerializable();
        Map parameters = new HashMap();
        parameters.put("x_jwt", iApplication.x_jwt);
        parameters.put("vehiidno", vehiidno);

        iSerializable.setWhat(112506);
        iSerializable.setHttpType(1000);
        iSerializable.setGetType(23);
        iSerializable.setMethod("/service-app/api/specialAttention/exist");
        iSerializable.setParameters(parameters);

        Intent It__service = new Intent();
        It__service.setAction("service.accessService");
        It__service.setPackage(getPackageName());
        It__service.putExtra("iSerializable", iSerializable);
        Messenger messenger = new Messenger(iBSAccessHandler);
        It__service.putExtra("messenger", messenger);
        startService(It__service);
    }

    /**
     * Shows and enables both follow buttons and draws them from followingStatus: 1 shows the
     * follow label with the not-following style, 0 the followed label with the following style.
     */
    private void layoutFollowingBy() {
        followingtv.setVisibility(View.VISIBLE);
        followingtv.setClickable(true);
        followingtv.setOnClickListener(this);

        fp_followingtv.setVisibility(View.VISIBLE);
        fp_followingtv.setClickable(true);
        fp_followingtv.setOnClickListener(this);

        switch (followingStatus) {
            case 1: {
                followingtv.setText("特别关注");
                followingtv.setBackgroundResource(R.drawable.textview_not_following_style);

                fp_followingtv.setText("特别关注");
                fp_followingtv.setBackgroundResource(R.drawable.textview_not_following_style);

                break;
            }
            case 0: {
                followingtv.setText("已关注");
                followingtv.setBackgroundResource(R.drawable.textview_following_style);

                fp_followingtv.setText("已关注");
                fp_followingtv.setBackgroundResource(R.drawable.textview_following_style);
                break;
            }
        }
    }

    /**
     * Adds the vehicle to the followed list. FollowingBR sets followingStatus to 0 on success and
     * back to 1 on failure.
     */
    private void following() {
        ISerializable iSerializable = new ISerializable();
        Map parameters = new HashMap();
        parameters.put("x_jwt", iApplication.x_jwt);
        parameters.put("vehiidno", vehiidno);

        iSerializable.setWhat(113504);
        iSerializable.setHttpType(1001);
        iSerializable.setPostType(15);
        iSerializable.setMethod("/service-app/api/specialAttention/add");
        iSerializable.setParameters(parameters);

        Intent It__service = new Intent();
        It__service.setAction("service.accessService");
        It__service.setPackage(getPackageName());
        It__service.putExtra("iSerializable", iSerializable);
        Messenger messenger = new Messenger(iBSAccessHandler);
        It__service.putExtra("messenger", messenger);
        startService(It__service);
    }

    /**
     * Removes the vehicle from the followed list. NotFollowingBR sets followingStatus to 1 on
     * success and back to 0 on failure.
     */
    private void notFollowing() {
        ISerializable iSerializable = new ISerializable();
        Map parameters = new HashMap();
        parameters.put("x_jwt", iApplication.x_jwt);
        parameters.put("vehiidno", vehiidno);

        iSerializable.setWhat(113506);
        iSerializable.setHttpType(1001);
        iSerializable.setPostType(17);
        iSerializable.setMethod("/service-app/api/specialAttention/deleteByVehiidno");
        iSerializable.setParameters(parameters);

        Intent It__service = new Intent();
        It__service.setAction("service.accessService");
        It__service.setPackage(getPackageName());
        It__service.putExtra("iSerializable", iSerializable);
        Messenger messenger = new Messenger(iBSAccessHandler);
        It__service.putExtra("messenger", messenger);
        startService(It__service);
    }

    private void getFleetById() {
        ISerializable iSerializable = new ISerializable();
        Map parameters = new HashMap();
        parameters.put("x_jwt", iApplication.x_jwt);
        parameters.put("companyId", companyId);

        iSerializable.setWhat(112513);
        iSerializable.setHttpType(1000);
        iSerializable.setGetType(30);
        iSerializable.setMethod("/service-app/api/companys");
        iSerializable.setParameters(parameters);

        Intent It__service = new Intent();
        It__service.setAction("service.accessService");
        It__service.setPackage(getPackageName());
        It__service.putExtra("iSerializable", iSerializable);
        Messenger messenger = new Messenger(iBSAccessHandler);
        It__service.putExtra("messenger", messenger);
        startService(It__service);
    }

    private void getOnlineMinutes() {
        ISerializable iSerializable = new ISerializable();
        Map parameters = new HashMap();
        parameters.put("x_jwt", iApplication.x_jwt);
        // GetOnlineMinutesBR reads the reply, sets lastOnlineDate, online and devType, and then
        // reloads the evidence list with them.
        parameters.put("devidno", devidno);

        iSerializable.setWhat(112512);
        iSerializable.setHttpType(1000);
        iSerializable.setGetType(29);
        iSerializable.setMethod("/service-app/api/vehicles/onlineMinutes");
        iSerializable.setParameters(parameters);

        Intent It__service = new Intent();
        It__service.setAction("service.accessService");
        It__service.setPackage(getPackageName());
        It__service.putExtra("iSerializable", iSerializable);
        Messenger messenger = new Messenger(iBSAccessHandler);
        It__service.putExtra("messenger", messenger);
        startService(It__service);
    }

    private void getTravel() {
        // Fetches track points for devidno and draws them as one dotted blue polyline. The start
        // time is kept only to log how long the call took.
        final long startTime = System.currentTimeMillis();

        asyncTravelLoader.loadTravel("",
                iApplication.x_jwt,
                devidno,
                new AsyncTravelLoader.Callback() {
                    @Override
                    public void load(String result) {
                        final long endTime = System.currentTimeMillis();
                        final long timeConsume = endTime - startTime;

                        Log.i("FleetApp", "api耗时 " + timeConsume);

                        try {
                            JSONArray jsonArray = new JSONArray(result);

                            Log.i("FleetApp", "轨迹 " + jsonArray.length());

                            latLngs.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // Each point is read as lat and lng strings parsed to double. A
                                // point that is not a number throws NumberFormatException, which
                                // the JSONException catch does not cover.
                                LatLng latLng= new LatLng(Double.parseDouble(jsonObject.get("lat").toString()), Double.parseDouble(jsonObject.get("lng").toString()));

                                latLngs.add(latLng);
                            }

                            aMap.addPolyline(new PolylineOptions().
                                    addAll(latLngs).width(7).color(Color.argb(255, 40, 114, 255)).setDottedLine(true));
                        } catch (JSONException jsonException) {

                        }
                    }
                });
    }

    private void getTravel2() {
        final long startTime = System.currentTimeMillis();

        // Fetches the track as rows and builds the list, the selection and the marker from them.
        // The marker and the camera move are done here, and the list swap is posted to
        // travel_listView.
        asyncTravel2Loader.loadTravel2("",
                iApplication.x_jwt,
                devidno,
                new AsyncTravel2Loader.Callback() {
                    @Override
                    public void load(String result) {
                        final long endTime = System.currentTimeMillis();
                        final long timeConsume = endTime - startTime;

                        Log.i("FleetApp", "api耗时 " + timeConsume);

                        try {
                            JSONArray jsonArray = new JSONArray(result);

                            Log.i("FleetApp", "轨迹 " + jsonArray.length());

                            final List<TravelItemData> newItems = new ArrayList<TravelItemData>();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                TravelItemData ritem = null;

                                ritem = new TravelItemData();
                                ritem.x_jwt = iApplication.x_jwt;
                                ritem.createTime = jsonObject.get("createTime").toString();
                                ritem.speed = Double.parseDouble(jsonObject.get("speed").toString());
                                ritem.lng = Double.parseDouble(jsonObject.get("lng").toString());
                                ritem.lat = Double.parseDouble(jsonObject.get("lat").toString());
                                ritem.status = Integer.parseInt(jsonObject.get("status").toString());
                                ritem.duration = Integer.parseInt(jsonObject.get("duration").toString());

                                // Tags each row's place in the track: 0 for the first, 2 for the
                                // last, 1 in between. With a single row, the first test wins and
                                // it gets 0.
                                if (i == 0) {
                                    ritem.position = 0;
                                } else if (i == jsonArray.length() - 1) {
                                    ritem.position = 2;
                                } else {
                                    ritem.position = 1;
                                }

                                // Only the row at the current selected index is marked, so the
                                // selection kept from earlier taps carries over to the new list.
                                if (i == selected) {
                                    ritem.isSelected = true;
                                } else {
                                    ritem.isSelected = false;
                                }

                                newItems.add(ritem);
                            }

                            // Centres on the selected row at zoom 6 and puts the single marker
                            // there, the same steps onItemClick takes on a tap.
                            TravelItemData twd = newItems.get(selected);

                            LatLng latLng= new LatLng(twd.lat, twd.lng);

                            CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 6.0f, 0.0f, 0.0f));
                            aMap.moveCamera(update);

                            if (marker != null) {
                                Log.i("FleetApp", "移除原来的marker");
                                marker.hideInfoWindow();
                                marker.remove();
                                marker.destroy();
                                marker = null;
                            }

                            if (marker == null) {
                                Log.i("FleetApp", "添加新的marker");

                                JSONObject messageJsonObject = new JSONObject();

                                messageJsonObject.put("speed", twd.speed);
                                messageJsonObject.put("gpsTime", twd.createTime);

                                marker = aMap.addMarker(new MarkerOptions().
                                        position(latLng).title(messageJsonObject.toString()).snippet("").
                                        draggable(false).visible(true).alpha(1.0f).icon(
                                        BitmapDescriptorFactory.fromView(getLayoutInflater().inflate(R.layout.customize_marker_my_position_layout, null))));
                                marker.showInfoWindow();
                            }

                            // Registers this activity for info window taps, which only log the
                            // marker title.
                            aMap.setOnInfoWindowClickListener(PushRiskDetailActivity.this);

                            // post runs the list and adapter update on the main thread, whichever
                            // thread this callback ran on.
                            travel_listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    travel_items.clear();
                                    travel_items.addAll(newItems);
                                    travel_adapter.notifyDataSetChanged();
                                }
                            });

                        } catch (JSONException jsonException) {

                        }
                    }
                });
    }

    private void loadVersionLatest() {
        ISerializable iSerializable = new ISerializable();
        Map parameters = new HashMap();
        // Only the token is sent. VersionLatestBR reads the returned x_jwt to decide whether the
        // stored token is replaced before the screen loads.
        parameters.put("x_jwt", iApplication.x_jwt);

        iSerializable.setWhat(112511);
        iSerializable.setHttpType(1000);
        iSerializable.setGetType(28);
        iSerializable.setMethod("/service-app/api/version/latest");
        iSerializable.setParameters(parameters);

        Intent It__service = new Intent();
        It__service.setAction("service.accessService");
        It__service.setPackage(getPackageName());
        It__service.putExtra("iSerializable", iSerializable);
        Messenger messenger = new Messenger(iBSAccessHandler);
        It__service.putExtra("messenger", messenger);
        startService(It__service);
    }

    //调用getBrandType之后走这里
    private void handleDataByType(final int type) {
        // Opened inside the app (a list row): the row comes as the "iSerializable" extra.
        if (iSerializable__ != null) {
            vehiidno = iSerializable__.registrationNumber;
            speed = iSerializable__.speed;
            lng = iSerializable__.lng;
            lat = iSerializable__.lat;
            devidno = iSerializable__.deviceNumber;
            // The row carries no company, so commands go out under the signed-in user's company,
            // as on the map overview.
            companyId = iApplication.companyId;

            // Every path here replaces deviceList with the single devidno and then fires the same
            // five requests. refreshData goes first, and GetOnlineMinutesBR later calls it again
            // with the online fields.
            deviceList.clear();
            deviceList.add(devidno);
            vehiidnotv.setText(vehiidno);

            refreshData();
            getFollowing();
            getOnlineMinutes();
            getTravel();
            getTravel2();
            return;
        }
        // 4 and 6 read plain intent extras; 3, 5 and 7 read one JSON string under "params".
        switch (type) {
            // OPPO、魅族：数据在intent的extras里
            case 4:
            case 6: {
                Intent intent_b = getIntent();
                Log.i("FleetApp", "intentt: " + intent_b);

                if (intent_b != null) {
                    Bundle bundle = intent_b.getExtras();
                    Log.i("FleetApp", "bundle: " + bundle);

                    // Every value is read through toString and parsed, so these extras may arrive
                    // as strings or numbers.
                    vehiidno = bundle.get("vehiidno").toString();
                    speed = Double.parseDouble(bundle.get("speed").toString());
                    lng = Double.parseDouble(bundle.get("lng").toString());
                    lat = Double.parseDouble(bundle.get("lat").toString());
                    devidno = bundle.get("devidno").toString();
                    companyId = Integer.parseInt(bundle.get("companyId").toString());

                    Log.i("FleetApp", "vehiidno :" + vehiidno + "\n"
                            + "speed: " + speed + "\n"
                            + "lng: " + lng + "\n"
                            + "lat: " + lat + "\n"
                            + "devidno: " + devidno + "\n"
                            + "companyId: " + companyId
                    );


                    deviceList.clear();

                    deviceList.add(devidno);

                    vehiidnotv.setText(vehiidno);

                    refreshData();

                    getFollowing();

                    getOnlineMinutes();

                    getTravel();

                    getTravel2();
                }
                break;
            }
            // 华为、VIVO、小米：数据在params字符串里
            case 3:
            case 5:
            case 7: {
                Intent intent = getIntent();

                if (intent != null) {
                    // A missing or malformed params string ends in the JSONException catch: the
                    // error is printed and nothing is loaded.
                    String params = intent.getStringExtra("params");

                    try {
                        JSONObject obj = new JSONObject(params);

                        Log.i("FleetApp", "vehiidno: " + vehiidno);
                        vehiidno = obj.get("vehiidno").toString();
                        speed = Double.parseDouble(obj.get("speed").toString());
                        lng = Double.parseDouble(obj.get("lng").toString());
                        lat = Double.parseDouble(obj.get("lat").toString());
                        devidno = obj.get("devidno").toString();
                        companyId = Integer.parseInt(obj.get("companyId").toString());

                        Log.i("FleetApp", "vehiidno :" + vehiidno + "\n"
                                + "speed: " + speed + "\n"
                                + "lng: " + lng + "\n"
                                + "lat: " + lat + "\n"
                                + "devidno: " + devidno + "\n"
                                + "companyId: " + companyId
                        );

                        deviceList.clear();

                        deviceList.add(devidno);

                        vehiidnotv.setText(vehiidno);

                        refreshData();

                        getFollowing();

                        getOnlineMinutes();

                        getTravel();

                        getTravel2();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    //确定手机品牌
    private int getBrandType() {
        // Maps the build's BRAND or MANUFACTURER, compared case-insensitively, to the codes that
        // handleDataByType switches on: 7, 3, 4, 5 or 6 for the five names checked, 0 otherwise.
        // The checks run in the order written, and the first match wins.
        int type;

        String brand = android.os.Build.BRAND;
        String manufacturer = android.os.Build.MANUFACTURER;

        Log.i("FleetApp", "Splash # BRAND: " + brand + " MANUFACTURER: " + manufacturer);

        if (brand.equalsIgnoreCase("xiaomi") || manufacturer.equalsIgnoreCase("xiaomi")) {
            type = 7;

            Log.i("FleetApp", "小米哟...");
        } else if (brand.equalsIgnoreCase("huawei") || manufacturer.equalsIgnoreCase("huawei")) {
            type = 3;

            Log.i("FleetApp", "华为哟...");
        } else if (brand.equalsIgnoreCase("oppo") || manufacturer.equalsIgnoreCase("oppo")) {
            type = 4;

            Log.i("FleetApp", "OPPO哟...");
        } else if (brand.equalsIgnoreCase("vivo") || manufacturer.equalsIgnoreCase("vivo")) {
            type = 5;

            Log.i("FleetApp", "VIVO哟...");
        } else if (brand.equalsIgnoreCase("meizu") || manufacturer.equalsIgnoreCase("meizu") ||
                brand.equalsIgnoreCase("22c4185e")){
            type = 6;

            Log.i("FleetApp", "魅族哟...");
        } else {
            type = 0;
        }

        return type;
    }

    private void goBack() {
        // Removes this activity from the application's list, the reverse of addActivity in
        // gConfiguration, before finishing with RESULT_CANCELED.
        iApplication.removeSingleActivity(this);

        setResult(Activity.RESULT_CANCELED);

        finish();
    }

    private void gotoNext(Class<?> cls, ISerializable iSerializable) {
        Intent intent = new Intent(this, cls);
        // Passes data to the next screen under the same "iSerializable" extra name that
        // gConfiguration reads on this screen.
        intent.putExtra("iSerializable", iSerializable);
        startActivity(intent);
    }

    private void showHud(String tips) {
        // Sets the text before showing, so a HUD that is already visible just changes its text.
        m_pDialog.setTips(tips);
        m_pDialog.show();
    }

    private void hideHud() {
        m_pDialog.dismiss();
    }

    private void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Reads the platform's status_bar_height dimension by name and returns it in pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private class AlarmChainNewBR extends BroadcastReceiver {
        /**
         * Parses one evidence page. On refresh it replaces items and the total labels; on
         * load-more it appends rows and leaves the total alone. Each item lists its proof files,
         * each tagged as picture or video by file extension.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // Every receiver here reads its reply as a Bundle under "data", with the JSON text
            // under "result".
            Bundle bundle = (Bundle) intent.getExtras().get("data");

            if (bundle == null) {
                return;
            }

            try {
                // Ends whichever spinner started this request: the refresh spinner for a first
                // page, the load-more footer for a later page.
                if (!isLoadMore) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

                if (isLoadMore) {
                    swipeRefreshLayout.setLoading(false);
                }

                String resultStr = bundle.getString("result");

                JSONObject resultJsonObject = new JSONObject(resultStr);

                if (resultJsonObject.getString("state").equals("success")) {
                    String x_jwt = resultJsonObject.getString("x_jwt");

                    // Token rule shared by every receiver: "no_x_jwt" means keep the current
                    // token; any other value replaces iApplication.x_jwt for all later requests.
                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }

                    String dataStr = resultJsonObject.getString("data");

                    JSONObject dataJsonObject = new JSONObject(dataStr);

                    // Cleared only on refresh, so a later page is appended after the rows already
                    // shown.
                    if (!isLoadMore) {
                        items.clear();
                    }

                    // A zero total still redraws the list, so a refresh that finds nothing shows
                    // an empty list and the label "0" followed by the count unit.
                    if (Integer.parseInt(dataJsonObject.get("totalCount").toString()) == 0) {
                        Log.i("FleetApp", "无证据链");

                        if (!isLoadMore) {
                            totalCount = 0;

                            totalCounttv.setText(String.valueOf(totalCount) + "条");
                            fp_totalCounttv.setText(String.valueOf(totalCount) + "条");
                        }

                        adapter.notifyDataSetChanged();

                        return;
                    }

                    if (Integer.parseInt(dataJsonObject.get("totalCount").toString()) > 0) {
                        Log.i("FleetApp", "有证据链");

                        // The total is taken only from the first page. loadMoreData compares
                        // items.size() with it to know when to stop.
                        if (!isLoadMore) {
                            totalCount = Integer.parseInt(dataJsonObject.get("totalCount").toString());

                            totalCounttv.setText(String.valueOf(totalCount) + "条");
                            fp_totalCounttv.setText(String.valueOf(totalCount) + "条");
                        }

                        String resultStr_a = dataJsonObject.get("result").toString();

                        JSONArray resultJsonArray_a = new JSONArray(resultStr_a);

                        if (resultJsonArray_a.length() == 0) {
                            return;
                        }

                        if (resultJsonArray_a.length() > 0) {
                            for (int m = 0; m < resultJsonArray_a.length(); m++) {
                                JSONObject proofListJsonObject = resultJsonArray_a.getJSONObject(m);

                                RiskDetailsItemData listItem = new RiskDetailsItemData();
                                listItem.createTime = proofListJsonObject.get("createTime").toString() + " 发生以下行为";

                                JSONArray proofListJsonArray_a = proofListJsonObject.getJSONArray("proofList");

                                List<AssetsItem> assetsItems = new ArrayList<AssetsItem>();

                                for (int n = 0; n < proofListJsonArray_a.length(); n++) {
                                    AssetsItem assetsItem = new AssetsItem();

                                    String src = proofListJsonArray_a.getJSONObject(n).get("proofUrl").toString();

                                    // A URL containing ".jpg" is type 0 and one containing ".h264"
                                    // is type 1; the second check wins if both appear. Other URLs
                                    // keep AssetsItem's default type.
                                    if (src.contains(".jpg")) {
                                        assetsItem.type = 0;
                                    }

                                    if (src.contains(".h264")) {
                                        assetsItem.type = 1;
                                    }

                                    assetsItem.proofUrl = src;

                                    assetsItems.add(assetsItem);

                                }

                                listItem.assetsSrc = assetsItems;

                                listItem.alarmName = proofListJsonObject.get("alarmName").toString();

                                // timeStamp becomes the paging cursor once this row is the last in
                                // items.
                                listItem.timeStamp = Long.parseLong(proofListJsonObject.get("timeStamp").toString());
                                listItem.devType = devType;

                                items.add(listItem);

                                // notifyDataSetChanged runs after each row is added, so the list
                                // redraws once per row in the page.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }

                // failure and error clear the list only on refresh. During load-more, the rows
                // already shown are kept.
                if (resultJsonObject.getString("state").equals("failure")) {
                    if (!isLoadMore) {
                        items.clear();

                        totalCount = 0;

                        totalCounttv.setText(String.valueOf(totalCount) + "条");
                        fp_totalCounttv.setText(String.valueOf(totalCount) + "条");
                    }

                    adapter.notifyDataSetChanged();
                }

                if (resultJsonObject.getString("state").equals("error")) {
                    if (!isLoadMore) {
                        items.clear();

                        totalCount = 0;

                        totalCounttv.setText(String.valueOf(totalCount) + "条");
                        fp_totalCounttv.setText(String.valueOf(totalCount) + "条");
                    }

                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }

    private class UploadSingleFileBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            Bundle bundle = (Bundle) intent.getExtras().get("data");

            if (bundle == null) {
                return;
            }

            try {
                String resultStr = bundle.getString("result");

                JSONObject resultJsonObject = new JSONObject(resultStr);

                if (resultJsonObject.getString("state").equals("success")) {
                    Log.i("FleetApp", "上传成功");

                    // filePath points to the converted MP3 at this point, so it is the uploaded
                    // file that is deleted after success.
                    File file = new File(filePath);

                    if (file.exists()) {
                        if (file.delete()) {
                            Log.i("FleetApp", filePath + " 删除成功");
                        }
                    }

                    String x_jwt = resultJsonObject.getString("x_jwt");

                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }

                    String dataStr = resultJsonObject.getString("data");

                    JSONObject dataJsonObject = new JSONObject(dataStr);

                    String id = dataJsonObject.get("id").toString();

                    Log.i("FleetApp", "id: " + id);
                    // The server's id for the uploaded file is sent to the device as the command
                    // parameter. The HUD stays up until CommandStartFunBR answers.
                    loadFun(id, "");
                }

                // On failure the HUD is hidden and the command is not sent.
                if (resultJsonObject.getString("state").equals("failure")) {
                    hideHud();

                    showToast("下发失败");
                }

                if (resultJsonObject.getString("state").equals("error")) {
                    hideHud();

                    showToast("下发失败");
                }
            } catch (JSONException jsonException) {

            }
        }
    }

    private class CommandStartFunBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            Bundle bundle = (Bundle) intent.getExtras().get("data");

            if (bundle == null) {
                return;
            }

            try {
                String resultStr = bundle.getString("result");

                JSONObject resultJsonObject = new JSONObject(resultStr);

                // Last step of sending a voice clip: every outcome, including unreadable JSON,
                // hides the HUD shown after conversion.
                if (resultJsonObject.getString("state").equals("success")) {
                    hideHud();

                    showToast("下发成功");

                    String x_jwt = resultJsonObject.getString("x_jwt");

                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }
                }

                if (resultJsonObject.getString("state").equals("failure")) {
                    hideHud();

                    showToast("下发失败");
                }

                if (resultJsonObject.getString("state").equals("error")) {
                    hideHud();

                    showToast("下发失败");
                }
            } catch (JSONException jsonException) {
                hideHud();

                showToast("下发失败");
            }
        }
    }

    private class GetFollowingBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            Bundle bundle = (Bundle) intent.getExtras().get("data");

            if (bundle == null) {
                return;
            }

            try {
                String resultStr = bundle.getString("result");

                JSONObject resultJsonObject = new JSONObject(resultStr);

                if (resultJsonObject.getString("state").equals("success")) {
                    String x_jwt = resultJsonObject.getString("x_jwt");

                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }

                    // data is true when the vehicle is already followed, which maps to status 0;
                    // false maps to 1. Both buttons are then shown with the matching label.
                    boolean result = resultJsonObject.getBoolean("data");

                    if (result) {
                        Log.i("FleetApp", "已关注");

                        followingStatus = 0;
                    }

                    if (!result) {
                        Log.i("FleetApp", "未关注");

                        followingStatus = 1;
                    }

                    layoutFollowingBy();
                }

                if (resultJsonObject.getString("state").equals("failure")) {

                }

                if (resultJsonObject.getString("state").equals("error")) {

                }
            } catch (JSONException jsonException) {

            }
        }
    }

    private class FollowingBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            Bundle bundle = (Bundle) intent.getExtras().get("data");

            if (bundle == null) {
                return;
            }

            try {
                String resultStr = bundle.getString("result");

                JSONObject resultJsonObject = new JSONObject(resultStr);

                if (resultJsonObject.getString("state").equals("success")) {
                    hideHud();

                    showToast("关注成功");

                    String x_jwt = resultJsonObject.getString("x_jwt");

                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }

                    // On success the vehicle is followed, so status 0 makes the next tap unfollow.
                    // failure and error put it back to 1.
                    followingStatus = 0;
                    layoutFollowingBy();
                }

                if (resultJsonObject.getString("state").equals("failure")) {
                    hideHud();

                    showToast("关注失败");

                    followingStatus = 1;
                    layoutFollowingBy();
                }

                if (resultJsonObject.getString("state").equals("error")) {
                    hideHud();

                    showToast("关注失败");

                    followingStatus = 1;
                    layoutFollowingBy();
                }
            } catch (JSONException jsonException) {

            }
        }
    }

    private class NotFollowingBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            Bundle bundle = (Bundle) intent.getExtras().get("data");

            if (bundle == null) {
                return;
            }

            try {
                String resultStr = bundle.getString("result");

                JSONObject resultJsonObject = new JSONObject(resultStr);

                if (resultJsonObject.getString("state").equals("success")) {
                    hideHud();

                    showToast("取消关注成功");

                    String x_jwt = resultJsonObject.getString("x_jwt");

                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }

                    // On success the vehicle is no longer followed, so status 1 makes the next tap
                    // follow again. failure and error keep it at 0.
                    followingStatus = 1;
                    layoutFollowingBy();
                }

                if (resultJsonObject.getString("state").equals("failure")) {
                    hideHud();

                    showToast("取消关注失败");

                    followingStatus = 0;
                    layoutFollowingBy();
                }

                if (resultJsonObject.getString("state").equals("error")) {
                    hideHud();

                    showToast("取消关注失败");

                    followingStatus = 0;
                    layoutFollowingBy();
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }

    private class GetFleetByIdBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            Bundle bundle = (Bundle) intent.getExtras().get("data");

            if (bundle == null) {
                return;
            }

            try {
                String resultStr = bundle.getString("result");

                JSONObject resultJsonObject = new JSONObject(resultStr);

                if (resultJsonObject.getString("state").equals("success")) {
                    String x_jwt = resultJsonObject.getString("x_jwt");

                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }

                    JSONObject dataJsonObject = resultJsonObject.getJSONObject("data");
                }

                if (resultJsonObject.getString("state").equals("failure")) {
                }

                if (resultJsonObject.getString("state").equals("error")) {
                }
            } catch (JSONException jsonException) {
            }
        }
    }

    private class GetOnlineMinutesBR extends BroadcastReceiver {
        /**
         * Fills the header from the vehicle's online state, then reloads the evidence list,
         * because that request needs lastOnlineDate and online, which only this reply provides.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            Bundle bundle = (Bundle) intent.getExtras().get("data");

            if (bundle == null) {
                return;
            }

            try {
                String resultStr = bundle.getString("result");

                JSONObject resultJsonObject = new JSONObject(resultStr);

                if (resultJsonObject.getString("state").equals("success")) {
                    String x_jwt = resultJsonObject.getString("x_jwt");

                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }

                    JSONObject dataJsonObject = resultJsonObject.getJSONObject("data");

                    // Mileage has no source in this reply, so both labels show the no-data text.
                    drivingMileagetv.setText("暂无数据");
                    fp_drivingMileagetv.setText("暂无数据");
                    drivingTimetv.setText(dataJsonObject.get("onlineMinutes").toString() + "分钟");
                    fp_drivingTimetv.setText(dataJsonObject.get("onlineMinutes").toString() + "分钟");

                    // Only 0 (offline) and 1 (online) are handled. Any other value leaves the
                    // status labels and online unchanged, but devType is still read and the list
                    // is still reloaded.
                    switch (Integer.parseInt(dataJsonObject.get("online").toString())) {
                        case 0: {
                            onlineStatustv.setText("离线");
                            onlineStatustv.setBackgroundResource(R.drawable.textview_offline_style);

                            fp_onlineStatustv.setText("离线");
                            fp_onlineStatustv.setBackgroundResource(R.drawable.textview_offline_style);

                            destv.setText("离线前半小时内发生的风险行为明细及证据");
                            fp_destv.setText("离线前半小时内发生的风险行为明细及证据");

                            lastOnlineDate = dataJsonObject.get("lastOnlineDate").toString();
                            online = 0;

                            break;
                        }
                        case 1: {
                            onlineStatustv.setText("在线");
                            onlineStatustv.setBackgroundResource(R.drawable.textview_online_style);

                            fp_onlineStatustv.setText("在线");
                            fp_onlineStatustv.setBackgroundResource(R.drawable.textview_online_style);

                            destv.setText("最近半小时内发生的风险行为明细及证据");
                            fp_destv.setText("最近半小时内发生的风险行为明细及证据");

                            lastOnlineDate = dataJsonObject.get("lastOnlineDate").toString();
                            online = 1;

                            break;
                        }
                    }

                    // Read before refreshData, so the rows of the reloaded page carry the real
                    // devType instead of -999.
                    devType = Integer.parseInt(dataJsonObject.get("devType").toString());

                    // Shows the refresh spinner by hand, since this reload is not started by a
                    // pull gesture; AlarmChainNewBR turns it off.
                    swipeRefreshLayout.setRefreshing(true);

                    refreshData();
                }

                if (resultJsonObject.getString("state").equals("failure")) {
                }

                if (resultJsonObject.getString("state").equals("error")) {
                }
            } catch (JSONException jsonException) {
            }
        }
    }

    private class TravelBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            Bundle bundle = (Bundle) intent.getExtras().get("data");

            if (bundle == null) {
                return;
            }

            try {
                String resultStr = bundle.getString("result");

                JSONObject resultJsonObject = new JSONObject(resultStr);
                Log.i("FleetApp", "resultObj: " + resultJsonObject);

                if (resultJsonObject.getString("state").equals("success")) {
                    String x_jwt = resultJsonObject.getString("x_jwt");

                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }

                    JSONObject dataJsonObject = resultJsonObject.getJSONObject("data");

                }

                if (resultJsonObject.getString("state").equals("failure")) {
                }

                if (resultJsonObject.getString("state").equals("error")) {
                }
            } catch (JSONException jsonException) {
            }
        }
    }

    private class GetDriversBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            Bundle bundle = (Bundle) intent.getExtras().get("data");

            if (bundle == null) {
                return;
            }

            try {
                // The spinner is cleared before parsing, so it stops even when the reply is not
                // success.
                if (callingPW_swipeRefreshLayout.isRefreshing()) {
                    callingPW_swipeRefreshLayout.setRefreshing(false);
                }

                String resultStr = bundle.getString("result");

                JSONObject resultJsonObject = new JSONObject(resultStr);

                if (resultJsonObject.getString("state").equals("success")) {
                    String x_jwt = resultJsonObject.getString("x_jwt");

                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }

                    JSONArray dataJsonArray = resultJsonObject.getJSONArray("data");

                    // An empty driver list clears the popup list, so drivers loaded earlier are
                    // not left on screen.
                    if (dataJsonArray == null || dataJsonArray.length() == 0) {
                        callingPW_items.clear();
                        callingPW_adapter.notifyDataSetChanged();

                        return;
                    }

                    callingPW_items.clear();

                    for (int i = 0; i < dataJsonArray.length(); i++) {
                        JSONObject jsonObject = dataJsonArray.getJSONObject(i);

                        CallingPWItemData item = new CallingPWItemData();
                        item.driverName = jsonObject.get("driverName").toString();
                        // The popup shows each driver's name with the contact field as phone
                        // number.
                        item.phoneNumber = jsonObject.get("contact").toString();

                        callingPW_items.add(item);
                    }

                    callingPW_adapter.notifyDataSetChanged();
                }

                if (resultJsonObject.getString("state").equals("failure")) {

                }

                if (resultJsonObject.getString("state").equals("error")) {

                }
            } catch (JSONException jsonException) {
            }
        }
    }

    private class GetSnapBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            Bundle bundle = (Bundle) intent.getExtras().get("data");

            if (bundle == null) {
                return;
            }

            try {
                String resultStr = bundle.getString("result");

                JSONObject resultJsonObject = new JSONObject(resultStr);

                if (resultJsonObject.getString("state").equals("success")) {
                    String x_jwt = resultJsonObject.getString("x_jwt");

                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }

                    JSONObject dataJsonObject = resultJsonObject.getJSONObject("data");

                    // Both flags are cleared so the next timer tick sends another poll. The timer
                    // stops itself on the following tick when isGetSnap is true.
                    if (!dataJsonObject.getBoolean("result")) {
                        Log.i("FleetApp", "截图还未生成");

                        isGetSnap = false;

                        getSnapIsGoing = false;
                    }

                    if (dataJsonObject.getBoolean("result")) {
                        Log.i("FleetApp", "截图已生成");

                        // The HUD is hidden here and the picture opens in SnapActivity.
                        // startGetSnapTimer sees isGetSnap on its next tick and stops polling.
                        hideHud();

                        isGetSnap = true;

                        getSnapIsGoing = false;

                        ISerializable iSerializable = new ISerializable();

                        iSerializable.snapUrl = dataJsonObject.get("url").toString();

                        gotoNext(SnapActivity.class, iSerializable);
                    }
                }

                // A failed poll hides the HUD but leaves getSnapIsGoing set. The timer then skips
                // every tick and stops when the countdown reaches -1.
                if (resultJsonObject.getString("state").equals("failure")) {
                    hideHud();

                    showToast("抓拍失败");
                }

                if (resultJsonObject.getString("state").equals("error")) {
                    hideHud();

                    showToast("抓拍失败");
                }
            } catch (JSONException jsonException) {
            }
        }
    }

    private class StartSnapBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            Bundle bundle = (Bundle) intent.getExtras().get("data");

            if (bundle == null) {
                return;
            }

            try {
                String resultStr = bundle.getString("result");

                JSONObject resultJsonObject = new JSONObject(resultStr);

                if (resultJsonObject.getString("state").equals("success")) {
                    Log.i("FleetApp", "抓拍成功 # 1");

                    String x_jwt = resultJsonObject.getString("x_jwt");

                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }

                    // data is the command id of the snapshot request, kept so each poll can ask
                    // about this command.
                    String commandId = resultJsonObject.get("data").toString();

                    // Arms a fresh polling round: 15 ticks, no picture yet, nothing in flight.
                    // startGetSnapTimer does nothing if a task is already scheduled.
                    countDownNumber = 15;

                    isGetSnap = false;

                    getSnapIsGoing = false;

                    PushRiskDetailActivity.this.commandId = commandId;

                    startGetSnapTimer();
                }

                if (resultJsonObject.getString("state").equals("failure")) {
                    hideHud();

                    showToast("抓拍失败");
                }

                if (resultJsonObject.getString("state").equals("error")) {
                    hideHud();

                    showToast("抓拍失败");
                }
            } catch (JSONException jsonException) {
            }
        }
    }

    private class LoadChannelBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            Bundle bundle = (Bundle) intent.getExtras().get("data");

            if (bundle == null) {
                return;
            }

            try {
                String resultStr = bundle.getString("result");

                JSONObject resultJsonObject = new JSONObject(resultStr);

                if (resultJsonObject.getString("state").equals("success")) {
                    hideHud();

                    String x_jwt = resultJsonObject.getString("x_jwt");

                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }

                    JSONArray dataJsonArray = resultJsonObject.getJSONArray("data");

                    if (dataJsonArray == null || dataJsonArray.length() == 0) {
                        showToast("无可用通道");

                        return;
                    }

                    // Only the first device entry is used, and its channel list replaces
                    // channelList before the picker opens.
                    JSONObject dataJsonObject = dataJsonArray.getJSONObject(0);

                    JSONArray devicechnInfosJsonArray = dataJsonObject.getJSONArray("devicechnInfos");

                    if (devicechnInfosJsonArray == null || devicechnInfosJsonArray.length() == 0) {
                        showToast("无可用通道");

                        return;
                    }

                    channelList.clear();

                    for (int p = 0; p < devicechnInfosJsonArray.length(); p++) {
                        JSONObject devicechnInfosJsonObject = devicechnInfosJsonArray.getJSONObject(p);

                        ChannelItem item = new ChannelItem();
                        // chnIndex becomes the channelId that startSnap sends, and chnName is the
                        // label shown on the wheel.
                        item.channelId = Integer.parseInt(devicechnInfosJsonObject.get("chnIndex").toString());
                        item.channelName = devicechnInfosJsonObject.get("chnName").toString();

                        channelList.add(item);
                    }

                    // Opens the picker with this channel list. The HUD was hidden at the top of
                    // this success branch.
                    showChannelPW(top_line);
                }

                if (resultJsonObject.getString("state").equals("failure")) {
                    hideHud();
                    showToast("获取失败");
                }

                if (resultJsonObject.getString("state").equals("error")) {
                    hideHud();
                    showToast("获取失败");
                }

            } catch (JSONException jsonException) {
            }
        }
    }

    /**
     * Registered and unregistered with the other receivers in onResume and onPause.
     */
    private VersionLatestBR versionLatestBR;

    private class VersionLatestBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            Bundle bundle = (Bundle) intent.getExtras().get("data");

            if (bundle == null) {
                return;
            }

            try {
                String resultStr = bundle.getString("result");
                JSONObject resultJsonObject = new JSONObject(resultStr);

                // Both branches load the vehicle data through handleDataByType; they differ only
                // in whether iApplication.x_jwt is replaced first. A failure or error reply leaves
                // the screen unloaded.
                if (resultJsonObject.getString("state").equals("success")) {
                    String x_jwt = resultJsonObject.get("x_jwt").toString();

                    if (x_jwt.equals("no_x_jwt")) {
                        Log.i("FleetApp", "token未过期");

                        //获取到device type之后需要区分
                        int brandType = getBrandType();
                        handleDataByType(brandType);
                    }

                    if (!x_jwt.equals("no_x_jwt")) {
                        Log.i("FleetApp", "token已过期");

                        iApplication.x_jwt = x_jwt;

                        //获取到device type之后需要区分
                        int brandType = getBrandType();
                        handleDataByType(brandType);
                    }
                }

                if (resultJsonObject.getString("state").equals("failure")) {
                }

                if (resultJsonObject.getString("state").equals("error")) {
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }
}
