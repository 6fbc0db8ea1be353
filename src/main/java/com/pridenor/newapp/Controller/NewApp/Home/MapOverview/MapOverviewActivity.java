/*
 * Shows every vehicle from the vehicle list on an AMap map as a status icon rotated to its
 * heading, with a plate label above it, and lets the user pick one to open a details panel with
 * its address and last 30 minutes of track. A vehicle is selected by tapping its marker, by
 * tapping a search result, or on the first load in single-vehicle mode; each of these ends in
 * logical(), which copies the vehicle into preItemData. The snapshot, live video, voice, calling,
 * track and risk-detail actions all read preItemData. After the first load a one-second timer
 * reloads the list about every 31 seconds, redraws the markers and keeps the selected vehicle
 * current. Snapshots poll once a second until an image URL arrives or a 15-tick budget runs out,
 * and voice push records an M4A clip while the button is held, converts it to MP3, uploads it and
 * sends the returned id with the device number in a further request.
 */
package com.pridenor.newapp.Controller.NewApp.Home.MapOverview;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.format.DateFormat;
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

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.Common.Search.MFFairySearchView;
import com.pridenor.newapp.Controller.Common.SwipeRefreshLayout.MFSwipeRefreshLayout;
import com.pridenor.newapp.Controller.NewApp.Home.GeocoderAsyncLoader;
import com.pridenor.newapp.Controller.NewApp.Home.HomeItemData;
import com.pridenor.newapp.Controller.NewApp.Home.VehiclesAsyncLoader;
import com.pridenor.newapp.Controller.NewApp.Management.TrackQuery.TrackQueryActivity;
import com.pridenor.newapp.Controller.NewApp.Management.TrackQuery.TrackQueryResult.GpsOuterAsyncLoader;
import com.pridenor.newapp.Controller.NewApp.Mine.ChangeAvatar.UploadSingleFileAsyncLoader;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.AudioPushPWItemData;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.AudioPushPWListViewAdapter;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.CallingPWItemData;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.CallingPWListViewAdapter;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.ChannelItem;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.DriversVehiclesAsyncLoader;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.GetSnapAsyncLoader;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.RTV.RTVActivity;
import com.pridenor.newapp.Controller.NewApp.Push.Activity.PushRiskDetailActivity;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.Snap.SnapActivity;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.StartFunAsyncLoader;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.StartSnapAsyncLoader;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.VehicleDeviceAsyncLoader;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, list item clicks, camera and marker events, touches
 * on the record button and popup dismissal, so each callback branches on the view id or on its
 * source.
 */
public class MapOverviewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, View.OnTouchListener, PopupWindow.OnDismissListener {
    /**
     * Launch arguments. mapOverviewFrom 0 shows every vehicle; 1 limits the list to the
     * registrationNumber carried here and hides the link to PushRiskDetailActivity.
     */
    private ISerializable iSerializable__;

    /**
     * Path of the current recording. After conversion it is pointed at the MP3, which is the file
     * that gets uploaded and then deleted.
     */
    private String filePath;

    private TextView driverNametv;
    private MapView mMapView = null;
    private AMap aMap = null;

    private String searchKey = "";
    private MFFairySearchView searchView;
    private ClearInfoWindowAdapter clearInfoWindowAdapter;
    /**
     * Vehicles from the latest load, minus records without usable coordinates. Markers, search and
     * timer matching all read this list.
     */
    private List<HomeItemData> originSrc = new ArrayList<>();
    private boolean isLoadMore = false;
    /**
     * Only page 1 is ever requested, with this page size.
     */
    private Integer pageSize = 500;
    private int currPage = 1;
    private VehiclesAsyncLoader vehiclesAsyncLoader = new VehiclesAsyncLoader();

    private UiSettings mUiSettings;
    private RelativeLayout zoomInRel;
    private RelativeLayout zoomOutRel;

    private ListView result_listView;
    private MapOverviewListViewAdapter result_adapter;
    /**
     * Rebuilt by addMarkers with one status icon per vehicle; customizeMarkers holds the matching
     * plate labels, and both lists are added to the map as separate batches.
     */
    private ArrayList<MarkerOptions> markers = new ArrayList();
    private ArrayList<MarkerOptions> customizeMarkers = new ArrayList<>();
    private List<HomeItemData> result_items = new ArrayList();
    /**
     * Set when a search result is picked, so that the onEditChanged call caused by clearing the
     * search text is ignored once.
     */
    private boolean isClick = false;
    private BSAccessHandler iBSAccessHandler;

    private GeocoderAsyncLoader geocoderAsyncLoader = new GeocoderAsyncLoader();
    private GpsOuterAsyncLoader gpsOuterAsyncLoader = new GpsOuterAsyncLoader();

    private LinearLayout detailsContainer;
    private TextView registrationNumbertv;
    private RelativeLayout closeRel;
    private TextView carStatustv;
    private TextView timetv;
    private TextView speedtv;
    private TextView locationtv;
    private RelativeLayout snapRel;
    private TextView snaptv;
    private RelativeLayout liveRel;
    private TextView livetv;
    private RelativeLayout audioRel;
    private TextView audiotv;
    private RelativeLayout trackRel;
    private TextView tracktv;
    private RelativeLayout telRel;
    private TextView teltv;

    /**
     * The selected vehicle, read by every action button. Closing the panel replaces it with a new
     * empty record, and code treats a null registration number as "nothing selected".
     */
    private HomeItemData preItemData = new HomeItemData();
    /**
     * Set just before camera moves made by code, so that the next onCameraChangeFinish skips its
     * marker redraw and track reload; it is cleared there.
     */
    private boolean isLogical = false;
    private VehicleDeviceAsyncLoader vehicleDeviceAsyncLoader = new VehicleDeviceAsyncLoader();
    /**
     * Filled only by logical(), with the selected vehicle's device number, so the device picker
     * built from it in showChannelPW always has exactly one entry.
     */
    private List<String> deviceList = new ArrayList<>();
    private List<ChannelItem> channelList = new ArrayList<>();
    private StartSnapAsyncLoader startSnapAsyncLoader = new StartSnapAsyncLoader();
    private GetSnapAsyncLoader getSnapAsyncLoader = new GetSnapAsyncLoader();
    /**
     * Protocol type taken from the first device record of the channel query; it is passed to the
     * live video screen together with devType__.
     */
    private Integer protocalType__;
    private Integer devType__;

    private int popFrom;  // 0: 抓拍  1: 实时视频

    private NumberPicker deviceNumberPicker;
    private NumberPicker channelNumberPicker;
    /**
     * Pending picker choices. showChannelPW resets them to empty and -999, and if one is still
     * empty when the popup is confirmed, the first entry is used.
     */
    private String tempSelectedDevice;
    private int tempSelectedChannelId;
    private String tempSelectedChannelName;

    private View top;
    private RelativeLayout backRel;
    private TextView canceltv__;

    private static final int BASE = 1;
    private CustomProgressDialog m_pDialog;
    private IApplication iApplication;

    /**
     * Snapshot polling budget, counted in one-second ticks; startGetSnapTimer decrements it.
     */
    private int countDownNumber;

    private Timer getSnapTimer;
    private TimerTask getSnapTimerTask;
    /**
     * Set once the snapshot URL has arrived; the next tick then stops polling.
     */
    private boolean isGetSnap;
    /**
     * True while a poll request is outstanding; ticks skip sending another until a success
     * callback clears it.
     */
    private boolean getSnapIsGoing;
    private String commandId;

    private List<AudioPushPWItemData> audioPushPW_items = new ArrayList<>();
    /**
     * Every recording converted during the activity's life. The voice popup list is copied from
     * here whenever it opens or refreshes, so entries persist across openings.
     */
    private List<AudioPushPWItemData> tempItems = new ArrayList<>();

    private PopupWindow channelPW;
    private TextView configtv;
    private TextView canceltv;
    private PopupWindow audioPushPW;
    private MFSwipeRefreshLayout audioPushPW_swipeRefreshLayout;
    private ListView audioPushPW_listView;
    private AudioPushPWListViewAdapter audioPushPW_adapter;
    private Button audioPushPW_recordingb;
    private RelativeLayout audioPushPW_xxRel;

    private LinearLayout recordingLin;
    private TextView recordingTimetv;
    private ImageView shakingiv;
    private LinearLayout recordingCancelLin;

    /**
     * Y coordinates of the record-button touch. Releasing more than 200 px above startPosition
     * cancels the send.
     */
    private float startPosition;
    private float position;
    private float endPosition;

    /**
     * True only while the recorder and both recording timers are running. Release, cancel and
     * onDestroy use it to decide whether there is anything to stop.
     */
    private boolean isRecording;

    /**
     * Both permissions are checked before recording on Android 6.0 and later.
     */
    String[] permissions = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Links the request in checkPermission to its answer in onRequestPermissionsResult.
     */
    private final int mRequestCode = 100;
    AlertDialog mPermissionDialog;
    String mPackName = "com.pridenor.newapp";

    private MediaRecorder mMediaRecorder;
    private String fileName;

    private Timer timer__;
    private TimerTask timerTask__;
    /**
     * Whole seconds recorded, counted by timer__. A clip below 1 is rejected on release.
     */
    private int recordingTime;

    private Timer shakingTimer;
    private TimerTask shakingTimerTask;

    private List<CallingPWItemData> callingPW_items = new ArrayList<>();
    private PopupWindow callingPW;
    private Button addDriverb;
    private RelativeLayout callingPW_xxRel;
    private MFSwipeRefreshLayout callingPW_swipeRefreshLayout;
    private ListView callingPW_listView;
    private CallingPWListViewAdapter callingPW_adapter;
    private DriversVehiclesAsyncLoader driversVehiclesAsyncLoader = new DriversVehiclesAsyncLoader();
    private UploadSingleFileAsyncLoader uploadSingleFileAsyncLoader = new UploadSingleFileAsyncLoader();
    private StartFunAsyncLoader startFunAsyncLoader = new StartFunAsyncLoader();
    private LinearLayout subLin;

    private int by = 0;  // 0: 定位  1: 定时刷新数据
    private Timer dataTimer;
    private TimerTask dataTimerTask;
    /**
     * Start value of the data countdown. Counting from 30 down to -1 takes 31 one-second ticks
     * between automatic reloads.
     */
    private Integer BASE_COUNT_NUMBER = 30;
    private int dataCountNumber = BASE_COUNT_NUMBER;

    /**
     * The MapView keeps its own state, so it is saved here and handed back to mMapView.onCreate in
     * onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_overview_layout);

        // The MapView must get onCreate with the saved state before initAllViews fetches its map.
        mMapView = (MapView) findViewById(R.id.map);
        /**
         * 调用onCreate方法创建MapView对象
         */
        mMapView.onCreate(savedInstanceState);

        // Must run before initAllViews and loadData, because both read the launch arguments and
        // the application object set up here.
        gConfiguration();

        setNav("");

        initAllViews();

        // Runs last, because its callback draws on the map and fills views that initAllViews
        // looked up.
        loadData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();

        // by is 1 once the first load has finished. Setting the countdown to 1 makes the reload
        // fire on the second tick, about two seconds after resuming, instead of waiting the full
        // 31.
        if(by == 1) {
            dataCountNumber = 1;
            startDataTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // All four timers stop while paused: snapshot polling, recording clock, level meter and
        // data refresh. Only the data timer is restarted in onResume.
        stopGetSnapTimer();
        stopTimer();
        stopShakingTimer();
        stopDataTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending callback and message of the handler before the map view is torn
        // down.
        iBSAccessHandler.removeCallbacksAndMessages(null);
        mMapView.onDestroy();
        // A recorder that still exists means a clip was in progress; stopRecord releases it and
        // deletes the file if stopping fails.
        if (mMediaRecorder != null) {
            isRecording = false;
            stopRecord();
        }
    }

    private void gConfiguration() {
        // Registers with the application's activity list; goBack removes it again.
        iApplication = (IApplication)getApplication();
        iApplication.addActivity(this);

        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());

        Intent intent = getIntent();
        // initAllViews and getVehiclesBy dereference these arguments without a null check, so
        // every launch must supply this extra.
        iSerializable__ = (ISerializable)intent.getSerializableExtra("iSerializable");

        m_pDialog = CustomProgressDialog.createDialog(this);
    }

    private void setNav(String title) {
        top = findViewById(R.id.top);
        ViewGroup.LayoutParams params = top.getLayoutParams();
        // The top spacer is sized to the status bar height so the content below starts under the
        // bar.
        params.height = getStatusBarHeight(this);
        top.setLayoutParams(params);

        backRel = (RelativeLayout) findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
    }

    private void initAllViews() {
        if (aMap == null) {
            aMap = mMapView.getMap();
        }

        // Built-in zoom controls are off because zoomInRel and zoomOutRel step the zoom in
        // onClick. Rotation and tilt are disabled, so markers keep the rotation set in
        // addMarkerOptions relative to a north-up map.
        mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setZoomGesturesEnabled(true);
        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);

        // Markers show their info window through this adapter, and camera and marker events come
        // back to this activity.
        clearInfoWindowAdapter = new ClearInfoWindowAdapter(this);
        aMap.setInfoWindowAdapter(clearInfoWindowAdapter);

        aMap.setOnCameraChangeListener(this);
        aMap.setOnMarkerClickListener(this);

        searchView = (MFFairySearchView) findViewById(R.id.searchView);
        // Clearing the search resets the query text and empties and hides the result list.
        searchView.setOnClearClickListener(new MFFairySearchView.OnClearClickListener() {
            //onClear 清空触发
            public void onClick(String keyword) {
                Log.i("清研管车", "Clear 搜索关键字 " + keyword);

                hideInput();

                searchKey = "";
                searchView.setSearchText(searchKey);

                result_items.clear();
                result_adapter.setDataSource(result_items);
                result_listView.setVisibility(View.INVISIBLE);
            }
        });
        searchView.setOnCancelClickListener(new MFFairySearchView.OnCancelClickListener() {
            //onCancel取消触发
            public void onClick() {
            }
        });
        searchView.setOnEditChangeListener(new MFFairySearchView.OnEditChangeListener() {
            //onEditChanged输入监听触发
            public void onEditChanged(String keyword) {
                Log.i("清研管车", "Edit Change 搜索关键字 " + keyword);

                // Consumes the flag set in onItemClick, skipping the change event caused by that
                // method's own setSearchText call.
                if(isClick) {
                    isClick = false;
                    return;
                }

                searchKey = keyword;

                result_items.clear();
                result_adapter.notifyDataSetChanged();

                // An empty query only hides the list; otherwise the whole of originSrc is filtered
                // again on every keystroke.
                if(searchKey.equals("")) {
                    result_listView.setVisibility(View.INVISIBLE);
                } else {
                    if(originSrc == null || originSrc.size() == 0) {
                        return;
                    }

                    if(result_items == null) {
                        return;
                    }

                    result_items.clear();
                    // Case-insensitive substring match on the registration number. For example,
                    // the query a12 matches a plate A123.
                    for(HomeItemData itemData : originSrc) {
                        if(itemData.registrationNumber.toLowerCase().contains(searchKey.toLowerCase())) {
                            result_items.add(itemData);
                        }
                    }

                    if(result_items.size() == 0) {
                        Log.i("清研管车", "没有匹配到");
                        // runOnUiThread runs the block at once when already on the UI thread, so
                        // the list updates immediately from this listener.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                result_listView.setVisibility(View.INVISIBLE);
                                result_adapter.setDataSource(result_items);
                            }
                        });
                    } else {
                        Log.i("清研管车", "匹配到了");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                result_listView.setVisibility(View.VISIBLE);
                                result_adapter.setDataSource(result_items);
                            }
                        });
                    }
                }
            }
        });
        searchView.setOnEnterClickListener(new MFFairySearchView.OnEnterClickListener() {
            //onEnter键盘搜索触发
            public void onEnterClick(String keyword) {
                Log.i("清研管车", "Enter 搜索关键字 " + keyword);

                hideInput();
            }
        });

        canceltv__ = (TextView) findViewById(R.id.canceltv__);
        canceltv__.setOnClickListener(this);

        zoomInRel = findViewById(R.id.zoomInRel);
        zoomOutRel = findViewById(R.id.zoomOutRel);
        zoomInRel.setOnClickListener(this);
        zoomOutRel.setOnClickListener(this);

        result_listView = findViewById(R.id.result_listView);
        // The adapter shares result_items, so clearing that list and notifying the adapter is
        // enough to empty the visible results.
        result_adapter = new MapOverviewListViewAdapter(this, result_items);
        result_listView.setAdapter(result_adapter);

        result_listView.setOnItemClickListener(this);

        detailsContainer = findViewById(R.id.detailsContainer);
        // The details panel stays hidden until logical() fills it for a selected vehicle; its
        // visibility also decides whether timer reloads follow the vehicle.
        detailsContainer.setVisibility(View.INVISIBLE);
        registrationNumbertv = findViewById(R.id.registrationNumbertv);
        carStatustv = findViewById(R.id.carStatustv);
        timetv = findViewById(R.id.timetv);
        driverNametv = findViewById(R.id.driverNametv);
        speedtv = findViewById(R.id.speedtv);
        locationtv = findViewById(R.id.locationtv);
        closeRel = findViewById(R.id.closeRel);
        closeRel.setOnClickListener(this);
        snapRel = findViewById(R.id.snapRel);
        snapRel.setOnClickListener(this);
        snaptv = findViewById(R.id.snaptv);
        liveRel = findViewById(R.id.liveRel);
        liveRel.setOnClickListener(this);
        livetv = findViewById(R.id.livetv);
        audioRel = findViewById(R.id.audioRel);
        audioRel.setOnClickListener(this);
        audiotv = findViewById(R.id.audiotv);
        telRel = findViewById(R.id.telRel);
        telRel.setOnClickListener(this);
        teltv = findViewById(R.id.teltv);
        trackRel = findViewById(R.id.trackRel);
        trackRel.setOnClickListener(this);
        tracktv = findViewById(R.id.tracktv);
        subLin = findViewById(R.id.subLin);
        subLin.setVisibility(View.VISIBLE);
        subLin.setOnClickListener(this);

        // When opened for a single vehicle, the link to PushRiskDetailActivity is hidden and made
        // unclickable.
        if(iSerializable__.mapOverviewFrom == 1) {
            subLin.setVisibility(View.INVISIBLE);
            subLin.setClickable(false);
        }
    }

    private void loadData() {
        // The progress dialog is hidden again in each of the three vehicle callbacks.
        showHud("获取中...");

        getVehiclesBy(1);
    }

    private void getVehiclesBy(int pageNumber) {
        // In single-vehicle mode the request is filtered by the launch registration number;
        // otherwise an empty filter is sent.
        String registrationNumber = "";
        if (iSerializable__.mapOverviewFrom == 1) {
            registrationNumber = iSerializable__.registrationNumber;
        }

        vehiclesAsyncLoader.load("", iApplication.x_jwt, pageSize, pageNumber, 0, registrationNumber, new VehiclesAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                loadVehiclesSuccess(token, message, data);
            }

            @Override
            public void failure(String errorCode) {
                loadVehiclesFailure(errorCode);
            }

            @Override
            public void error(String errorMessage) {
                loadVehiclesError(errorMessage);
            }
        });
    }
    private void loadVehiclesSuccess(String token, String message, String data) {
        // The dialog is hidden first, so a timer-driven reload also clears any dialog still on
        // screen.
        hideHud();

        // A non-empty token in the response replaces the stored one. Every success handler below
        // repeats this rule before using the data.
        if(!token.equals("")) {
            iApplication.x_jwt = token;
        }

        try {
            JSONObject dataObj = new JSONObject(data);
            JSONArray dataArray = dataObj.getJSONArray("records");

            // isLoadMore is never set true, so every load, including timer reloads, rebuilds
            // originSrc from scratch.
            if(!isLoadMore) {
                originSrc.clear();
            }

            for (int i=0; i<dataArray.length(); ++i) {
                JSONObject item = dataArray.getJSONObject(i);
                {
                    // Records with a missing or zero latitude or longitude are skipped, so they
                    // get no marker and cannot be found by search.
                    if(CommonUtils.getInstance().isObjectNull(item, "lat")) {
                        continue;
                    }
                    if(CommonUtils.getInstance().isObjectNull(item, "lng")) {
                        continue;
                    }

                    if(CommonUtils.getInstance().numberObject(item,"lat",true,true).doubleValue() == 0) {
                        continue;
                    }
                    if(CommonUtils.getInstance().numberObject(item,"lng",true,true).doubleValue() == 0) {
                        continue;
                    }

                    HomeItemData itemData = new HomeItemData();
                    itemData.x_jwt = iApplication.x_jwt;
                    itemData.registrationNumber = CommonUtils.getInstance().stringObject(item,"vehiidno");
                    itemData.speed = CommonUtils.getInstance().numberObject(item,"speed",true,true).doubleValue();

                    double lng_zhongshanShiUnicom = CommonUtils.getInstance().numberObject(item, "lng", true, true).doubleValue();
                    double lat_zhongshanShiUnicom = CommonUtils.getInstance().numberObject(item, "lat", true, true).doubleValue();

                    // Device positions arrive as GPS coordinates and are converted to the map's
                    // coordinate system before display. A record whose conversion throws is
                    // dropped.
                    try {
                        CoordinateConverter converter = new CoordinateConverter(MapOverviewActivity.this);

                        //设置坐标类型
                        converter.from(CoordinateConverter.CoordType.GPS);
                        //转换坐标
                        DPoint dPoint = new DPoint(lat_zhongshanShiUnicom, lng_zhongshanShiUnicom);
                        converter.coord(dPoint);
                        //获取高德坐标
                        DPoint desPoint = converter.convert();
                        itemData.lat = desPoint.getLatitude();
                        itemData.lng = desPoint.getLongitude();
                    } catch (Exception e) {
                        continue;
                    }

                    // Fields this list does not provide are filled with empty or zero values, so
                    // getTitle always has a value to serialise for every key.
                    itemData.location = "";
                    itemData.fleet = "";
                    itemData.drivingMileage = 0;
                    itemData.drivingTime = "";
                    itemData.lastOnline = "";
                    itemData.deviceNumber = CommonUtils.getInstance().stringObject(item,"devidno");
                    itemData.proofUrl = "";
                    itemData.riskType = CommonUtils.getInstance().numberObject(item,"alarmLevel",true).intValue();
                    itemData.gpsTime = CommonUtils.getInstance().stringObject(item,"gpsTime");
                    itemData.onlineStatus = CommonUtils.getInstance().numberObject(item,"online",true).intValue();
                    itemData.followingId = 0;
                    itemData.driverId = CommonUtils.getInstance().numberObject(item,"driverId",true).intValue();
                    // A missing driver name, or one containing sys_, is replaced by the
                    // unknown-driver placeholder.
                    if(CommonUtils.getInstance().isObjectNull(item, "driverName")) {
                        itemData.driverName = "未知司机";
                    } else {
                        String driverName = CommonUtils.getInstance().stringObject(item, "driverName");
                        if(driverName.contains("sys_")) {
                            itemData.driverName = "未知司机";
                        } else {
                            itemData.driverName = CommonUtils.getInstance().stringObject(item, "driverName");
                        }
                    }
                    // angle is the heading used to rotate the marker icon. The carStatus codes set
                    // below, 1, 2, 3 and 6, drive marker icons, the panel text and the action
                    // gates. Any combination not listed, such as an unexpected online value, also
                    // becomes 6. Example: online 1 with accStatus 0 gives 3 whatever the speed.
                    itemData.angle = CommonUtils.getInstance().numberObject(item,"angle",true).doubleValue();
                    //(在线,ACC开,速度>0)->行驶  (在线,ACC开,速度=0)->怠速  (在线,ACC关)->停车  （离线）->离线
                    if ((CommonUtils.getInstance().numberObject(item,"online",true).intValue() == 1) && (CommonUtils.getInstance().numberObject(item,"accStatus",true).intValue() == 1) && (CommonUtils.getInstance().numberObject(item,"speed",true,true).doubleValue() > 0)) {
                        itemData.carStatus = 1;
                    } else if ((CommonUtils.getInstance().numberObject(item,"online",true).intValue() == 1) && (CommonUtils.getInstance().numberObject(item,"accStatus",true).intValue() == 1) && (CommonUtils.getInstance().numberObject(item,"speed",true,true).doubleValue() == 0)) {
                        itemData.carStatus = 2;
                    } else if ((CommonUtils.getInstance().numberObject(item,"online",true).intValue() == 1) && (CommonUtils.getInstance().numberObject(item,"accStatus",true).intValue() == 0)) {
                        itemData.carStatus = 3;
                    } else if((CommonUtils.getInstance().numberObject(item,"online",true).intValue() == 0)) {
                        itemData.carStatus = 6;
                    } else {
                        itemData.carStatus = 6;
                    }
                    originSrc.add(itemData);
                }
            }

            // If no vehicle survives filtering, the method returns here before by is changed, so
            // on a first load the refresh timer is never started.
            if(originSrc == null || originSrc.size() == 0) {
                return;
            }

            if(by == 0) {
                // First load in all-vehicles mode: the camera animates to bounds covering every
                // vehicle with 99 px padding, then the map is cleared and the markers redrawn.
                if (iSerializable__.mapOverviewFrom == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<LatLng> latLngs = new ArrayList<LatLng>();
                            for (int i = 0; i < originSrc.size(); i++) {
                                HomeItemData itemData = originSrc.get(i);
                                latLngs.add(new LatLng(itemData.lat, itemData.lng));
                            }
                            //画线
                            aMap.addPolyline(new PolylineOptions().
                                    addAll(latLngs).width(5).color(getResources().getColor(R.color.mainClearColor))
                                    .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
                                    .lineCapType(PolylineOptions.LineCapType.LineCapRound));

                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            for (int i = 0; i < originSrc.size(); i++) {
                                HomeItemData itemData = originSrc.get(i);
                                builder.include(new LatLng(itemData.lat, itemData.lng));
                            }
                            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 99));

                            aMap.clear();
                            addMarkers();
                        }
                    });
                } else if (iSerializable__.mapOverviewFrom == 1) {
                    // Single-vehicle mode selects only when exactly one vehicle came back. It sets
                    // isLogical, zooms to 15 and centres on the vehicle, redraws, and opens the
                    // panel through logical().
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            //定位
                            if (originSrc.size() == 1) {
                                HomeItemData itemData = originSrc.get(0);

                                isLogical = true;

                                aMap.moveCamera(CameraUpdateFactory.zoomTo(15));

                                LatLng mStartPoint = new LatLng(itemData.lat, itemData.lng);
                                aMap.moveCamera(CameraUpdateFactory.newLatLng(mStartPoint));

                                aMap.clear();
                                addMarkers();

                                logical(itemData);
                            }
                        }
                    });
                }

                by = 1;
                // From now on, reloads take the by == 1 branch. The countdown starts at 30, so the
                // first automatic reload comes after 31 ticks.
                dataCountNumber = BASE_COUNT_NUMBER;
                startDataTimer();
            } else if(by == 1) {
                Log.i("清研管车", "来自于定时器");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Timer reload: preItemData is swapped for the fresh record with the same
                        // registration number, keeping the panel's data current. If no record
                        // matches, the old copy stays.
                        boolean isGet = false;
                        for (int i=0; i<originSrc.size(); ++i) {
                            if (!isGet) {
                                HomeItemData itemData = originSrc.get(i);
                                if(itemData.registrationNumber.equals(preItemData.registrationNumber)) {
                                    preItemData = itemData;
                                    isGet = true;
                                }
                            }
                        }

                        //定位
                        if (detailsContainer.getVisibility() == View.VISIBLE) {
                            LatLng mStartPoint = new LatLng(preItemData.lat, preItemData.lng);
                            aMap.moveCamera(CameraUpdateFactory.newLatLng(mStartPoint));
                        }

                        // Markers are rebuilt from the fresh list. While the panel is open, the
                        // camera follows the vehicle and logical() refreshes the panel, its
                        // address and its track.
                        aMap.clear();
                        addMarkers();

                        if (detailsContainer.getVisibility() == View.VISIBLE) {
                            logical(preItemData);
                        }
                    }
                });
            }
        } catch (JSONException e) {

        }
    }
    /**
     * Failure and error both hide the dialog and show the server's text as a toast; originSrc and
     * the map are left as they were.
     */
    private void loadVehiclesFailure(String errorCode) {
        Log.i("清研管车", "message " + errorCode);

        hideHud();
        showToast(errorCode);
    }
    private void loadVehiclesError(String errorMessage) {
        Log.i("清研管车", "message " + errorMessage);

        hideHud();
        showToast(errorMessage);
    }

    /**
     * Callers clear the map first. This rebuilds both option lists from originSrc, so the icons
     * match the current zoom, and adds them without moving the camera.
     */
    private void addMarkers() {
        markers.clear();
        customizeMarkers.clear();
        for (int i = 0; i < originSrc.size(); i++) {
            HomeItemData itemData = originSrc.get(i);

            addMarkerOptions(itemData);
            addCustomizeMarkerOptions(itemData);

        }
        aMap.addMarkers(markers, false);
        aMap.addMarkers(customizeMarkers, false);
    }

    /**
     * The icon size depends on zoom: only zoom in [3, 7) uses the small icon, and every other
     * zoom, including below 3, falls through to the 2x icon. Example: status 2 at zoom 9 gives
     * marker_low_2x.
     */
    private void addMarkerOptions(HomeItemData itemData) {
        MarkerOptions markerOptions = new MarkerOptions();

        // An unknown status keeps this offline icon. The icon is centred on the position and
        // rotated by 360 minus the heading; for example, angle 90 gives 270.
        Integer markerIcon = R.drawable.marker_offline;
        float currentZoom = aMap.getCameraPosition().zoom;
        switch (itemData.carStatus) {
            case 1:
                //行驶
                if ((currentZoom >= 3) && (currentZoom < 7)) {
                    markerIcon = R.drawable.marker_none;
                } else if ((currentZoom >= 7) && (currentZoom < 11)) {
                    markerIcon = R.drawable.marker_none_2x;
                } else if ((currentZoom >= 11) && (currentZoom < 15)) {
                    markerIcon = R.drawable.marker_none_2x;
                } else {
                    markerIcon = R.drawable.marker_none_2x;
                }
                break;
            case 2:
                //怠速
                if ((currentZoom >= 3) && (currentZoom < 7)) {
                    markerIcon = R.drawable.marker_low;
                } else if ((currentZoom >= 7) && (currentZoom < 11)) {
                    markerIcon = R.drawable.marker_low_2x;
                } else if ((currentZoom >= 11) && (currentZoom < 15)) {
                    markerIcon = R.drawable.marker_low_2x;
                } else {
                    markerIcon = R.drawable.marker_low_2x;
                }
                break;
            case 3:
                //停车
                if ((currentZoom >= 3) && (currentZoom < 7)) {
                    markerIcon = R.drawable.marker_medium;
                } else if ((currentZoom >= 7) && (currentZoom < 11)) {
                    markerIcon = R.drawable.marker_medium_2x;
                } else if ((currentZoom >= 11) && (currentZoom < 15)) {
                    markerIcon = R.drawable.marker_medium_2x;
                } else{
                    markerIcon = R.drawable.marker_medium_2x;
                }
                break;
            case 6:
                //离线
                if ((currentZoom >= 3) && (currentZoom < 7)) {
                    markerIcon = R.drawable.marker_offline;
                } else if((currentZoom >= 7) && (currentZoom < 11)) {
                    markerIcon = R.drawable.marker_offline_2x;
                } else if((currentZoom >= 11) && (currentZoom < 15)) {
                    markerIcon = R.drawable.marker_offline_2x;
                } else {
                    markerIcon = R.drawable.marker_offline_2x;
                }
                break;
            default:
                break;
        }

        //在地图上添加marker
        markerOptions
                .position(new LatLng(itemData.lat, itemData.lng))
                .title(getTitle(itemData))
                .snippet("")
                .draggable(false)
                .visible(true)
                .anchor((float) 0.5, (float) 0.5)
                .icon(BitmapDescriptorFactory.fromResource(markerIcon))
                .rotateAngle(Float.parseFloat(String.valueOf(360.0 - itemData.angle)));

        markers.add(markerOptions);
    }

    /**
     * Renders the plate number into a view and uses it as the bitmap of a second marker. Anchor y
     * 2.0 places the label above the vehicle position instead of on it. The label carries the same
     * title as the icon, so tapping either one selects the vehicle.
     */
    private void addCustomizeMarkerOptions(HomeItemData itemData) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.customize_info_window, null);

        TextView registrationNumbertv = view.findViewById(R.id.registrationNumbertv);
        registrationNumbertv.setText(itemData.registrationNumber);

        MarkerOptions customizeMarkerOptions = new MarkerOptions();
        //在地图上添加marker
        customizeMarkerOptions
                .position(new LatLng(itemData.lat, itemData.lng))
                .title(getTitle(itemData))
                .snippet("")
                .draggable(false)
                .visible(true)
                .anchor((float) 0.5, (float) 2.0)
                .icon(BitmapDescriptorFactory.fromView(view));

        customizeMarkers.add(customizeMarkerOptions);
    }

    /**
     * Marker titles carry the whole vehicle record as JSON text, so onMarkerClick can rebuild it
     * with getDataByTitle. On a JSON error the title is empty, and clicks on that marker are
     * ignored.
     */
    private String getTitle(HomeItemData itemData) {
        String title = "";

        JSONObject record = new JSONObject();
        try {
            record.put("x_jwt", itemData.x_jwt);
            record.put("registrationNumber", itemData.registrationNumber);
            record.put("speed", itemData.speed);
            record.put("lat", itemData.lat);
            record.put("lng", itemData.lng);
            record.put("location", itemData.location);
            record.put("fleet", itemData.fleet);
            record.put("drivingMileage", itemData.drivingMileage);
            record.put("drivingTime", itemData.drivingTime);
            record.put("lastOnline", itemData.lastOnline);
            record.put("deviceNumber", itemData.deviceNumber);
            record.put("proofUrl", itemData.proofUrl);
            record.put("riskType", itemData.riskType);
            record.put("onlineStatus", itemData.onlineStatus);
            record.put("gpsTime", itemData.gpsTime);
            record.put("followingId", itemData.followingId);
            record.put("driverId", itemData.driverId);
            record.put("driverName", itemData.driverName);
            record.put("angle", itemData.angle);
            record.put("carStatus", itemData.carStatus);
        } catch (JSONException e) {
            return title;
        }

        title = record.toString();

        return title;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.backRel:
                goBack();
                break;
            case R.id.canceltv__:
                hideInput();
                goBack();
                break;
            case R.id.zoomInRel:
                // Zoom in steps by 4 levels but never past 15. From 12 it goes to 15, and at 15 or
                // above nothing happens. The camera-finish callback that follows redraws the
                // markers with icons for the new zoom.
                float currentZoom1 = aMap.getCameraPosition().zoom;
                if(currentZoom1 >= 15) {
                    Log.i("清研管车", "地图缩放等级最大了");
                    return;
                }

                float zoomInLevel = currentZoom1 + 4;
                if(zoomInLevel >= 15) {
                    zoomInLevel = 15;
                }

                aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomInLevel));
                break;
            case R.id.zoomOutRel:
                // Zoom out steps by 4 levels but never below 3. From 5 it goes to 3, and at 3 or
                // below nothing happens.
                float currentZoom2 = aMap.getCameraPosition().zoom;
                if(currentZoom2 <= 3) {
                    Log.i("清研管车", "地图缩放等级最小了");
                    return;
                }

                float zoomOutLevel = currentZoom2 - 4;
                if(zoomOutLevel <= 3) {
                    zoomOutLevel = 3;
                }

                aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomOutLevel));
                break;
            case R.id.closeRel:
                // Closing replaces the selection with an empty record and hides the panel, so
                // timer reloads stop moving the camera to the vehicle.
                preItemData = new HomeItemData();
                detailsContainer.setVisibility(View.INVISIBLE);
                break;
            case R.id.snapRel:
                // Statuses 1 to 3 load the vehicle's channels with popFrom 0, and confirming the
                // channel popup then starts a snapshot. Status 6 only shows a toast, and any other
                // value does nothing.
                switch (preItemData.carStatus) {
                    case 1:
                        //行驶
                    case 2:
                        //怠速
                    case 3:
                        //停车
                        showHud("获取中...");

                        popFrom = 0;

                        loadChannel();
                        break;
                    case 6:
                        //离线
                        showToast("该车离线，暂无法使用该功能");
                        break;
                    default:
                        break;
                }
                break;
            case R.id.liveRel:
                // Same status gate as the snapshot, but with popFrom 1, so confirming opens live
                // video.
                switch (preItemData.carStatus) {
                    case 1:
                        //行驶
                    case 2:
                        //怠速
                    case 3:
                        //停车
                        showHud("获取中...");

                        popFrom = 1;

                        loadChannel();
                        break;
                    case 6:
                        //离线
                        showToast("该车离线，暂无法使用该功能");
                        break;
                    default:
                        break;
                }
                break;
            case R.id.audioRel:
                // Voice push uses the same gate. The calling popup below opens whatever the
                // status.
                switch (preItemData.carStatus) {
                    case 1:
                        //行驶
                    case 2:
                        //怠速
                    case 3:
                        //停车
                        showAudioPushPW(view);
                        break;
                    case 6:
                        //离线
                        showToast("该车离线，暂无法使用该功能");
                        break;
                    default:
                        break;
                }
                break;
            case R.id.telRel:
                showCallingPW(view);
                break;
            case R.id.trackRel:
                {
                    // Opens the track query screen in mode 1 for the selected plate.
                    ISerializable iSerializable = new ISerializable();
                    iSerializable.trackQueryFrom = 1;
                    iSerializable.registrationNumber = preItemData.registrationNumber;

                    gotoNext(TrackQueryActivity.class, iSerializable);
                }
                break;
            case R.id.configtv:
                {
                    if(channelPW != null) {
                        channelPW.dismiss();
                    }

                    // NumberPicker reports only changes, so an untouched picker leaves its empty
                    // value and the first device or channel is used.
                    if(tempSelectedDevice.equals("")) {
                        tempSelectedDevice = deviceList.get(0);
                        Log.i("清研管车", "设备使用默认的: " + tempSelectedDevice);
                    } else {
                        Log.i("清研管车", "设备使用选择的: " + tempSelectedDevice);
                    }

                    if(tempSelectedChannelName.equals("")) {
                        ChannelItem channelItem = channelList.get(0);
                        tempSelectedChannelId = channelItem.channelId;
                        tempSelectedChannelName = channelItem.channelName;
                        Log.i("清研管车", "通道使用默认的: " + tempSelectedChannelId + "\n" + tempSelectedChannelName);
                    } else {
                        // A chosen channel is resolved back to its item by name.
                        // loadChannelSuccess numbers the names from 1, so each is unique and
                        // indexOf finds the right entry.
                        String[] channelNames = new String[channelList.size()];
                        for (int i=0; i<channelList.size(); ++i) {
                            channelNames[i] = channelList.get(i).channelName;
                        }

                        int index = Arrays.asList(channelNames).indexOf(tempSelectedChannelName);

                        ChannelItem channelItem = channelList.get(index);
                        tempSelectedChannelId = channelItem.channelId;
                        tempSelectedChannelName = channelItem.channelName;

                        Log.i("清研管车", "通道使用选择的: " + tempSelectedChannelId + "\n" + tempSelectedChannelName);
                    }

                    switch (popFrom) {
                        case 0:  // 抓拍
                            Log.i("清研管车", "抓拍");

                            showHud("抓拍中...");
                            startSnap();

                            break;
                        case 1:  // 实时视频
                            Log.i("清研管车", "实时视频");

                            startAliLive();

                            break;
                        default:
                            break;
                    }
                }
                break;
            case R.id.canceltv:
                {
                    if(channelPW != null) {
                        channelPW.dismiss();
                    }
                }
                break;
            case R.id.audioPushPW_xxRel:
                {
                    if(audioPushPW != null) {
                        audioPushPW.dismiss();
                    }
                }
                break;
            case R.id.callingPW_xxRel:
                {
                    if(callingPW != null) {
                        callingPW.dismiss();
                    }
                }
                break;
            case R.id.subLin:
                {
                    // Every field of the selected vehicle is copied into the arguments for
                    // PushRiskDetailActivity. With nothing selected, they come from the empty
                    // record.
                    ISerializable iSerializable = new ISerializable();
                    iSerializable.x_jwt = preItemData.x_jwt;
                    iSerializable.registrationNumber = preItemData.registrationNumber;
                    iSerializable.speed = preItemData.speed;
                    iSerializable.lat = preItemData.lat;
                    iSerializable.lng = preItemData.lng;
                    iSerializable.location = preItemData.location;
                    iSerializable.fleet = preItemData.fleet;
                    iSerializable.drivingMileage = preItemData.drivingMileage;
                    iSerializable.drivingTime = preItemData.drivingTime;
                    iSerializable.lastOnline = preItemData.lastOnline;
                    iSerializable.deviceNumber = preItemData.deviceNumber;
                    iSerializable.proofUrl = preItemData.proofUrl;
                    iSerializable.riskType = preItemData.riskType;
                    iSerializable.onlineStatus = preItemData.onlineStatus;
                    iSerializable.gpsTime = preItemData.gpsTime;
                    iSerializable.followingId = preItemData.followingId;
                    iSerializable.driverId = preItemData.driverId;
                    iSerializable.driverName = preItemData.driverName;
                    iSerializable.angle = preItemData.angle;
                    iSerializable.carStatus = preItemData.carStatus;

                    gotoNext(PushRiskDetailActivity.class, iSerializable);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The voice and calling popups' lists report here too; only the search results select.
        if (parent != result_listView) {
            return;
        }
        // The tapped result becomes the selection. isClick is set before setSearchText, so the
        // edit listener ignores the change this causes.
        preItemData = result_items.get(position);
        Log.i("清研管车", "车牌号 " + preItemData.registrationNumber);

        isClick = true;

        hideInput();

        searchKey = "";
        searchView.setSearchText(searchKey);

        result_items.clear();
        result_adapter.notifyDataSetChanged();
        result_listView.setVisibility(View.INVISIBLE);

        // isLogical stops the camera moves below from triggering a redraw and track reload in
        // onCameraChangeFinish; logical() loads the track itself.
        isLogical = true;

        //定位
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));

        LatLng mStartPoint = new LatLng(preItemData.lat, preItemData.lng);
        aMap.moveCamera(CameraUpdateFactory.newLatLng(mStartPoint));

        aMap.clear();
        addMarkers();

        logical(preItemData);
    }

    /**
     * The loader key is lat~lng. A non-empty string returned directly by load is shown at once;
     * otherwise the callback fills the text view later, and failures clear it.
     */
    private void loadGeocoder(final TextView tv, HomeItemData itemData) {
        String cachedLocation = geocoderAsyncLoader.load(String.valueOf(itemData.lat) + "~" + String.valueOf(itemData.lng), itemData.x_jwt, itemData.lat, itemData.lng, new GeocoderAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                loadGeocoderSuccess(token, message, data, tv);
            }

            @Override
            public void failure(String errorCode) {
                loadGeocoderFailure(errorCode, tv);
            }

            @Override
            public void error(String errorMessage) {
                loadGeocoderError(errorMessage, tv);
            }
        });
        if((cachedLocation != null) && (cachedLocation.length() > 0)) {
            Log.i("清研管车", "cacheLocation " + cachedLocation);
            tv.setText(cachedLocation);
        }
    }
    /**
     * The address text is set on the UI thread because the callback thread is not known here.
     */
    private void loadGeocoderSuccess(String token, String message, String data, final TextView tv) {
        Log.i("清研管车", " \nmessage " + message + "\ndata " + data);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv.setText(data);
            }
        });
    }
    private void loadGeocoderFailure(String errorCode, final TextView tv) {
        Log.i("清研管车", "message " + errorCode);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv.setText("");
            }
        });
    }
    private void loadGeocoderError(String errorMessage, final TextView tv) {
        Log.i("清研管车", "message " + errorMessage);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv.setText("");
            }
        });
    }

    /**
     * Requests the selected vehicle's track for the 30 minutes before now, with both times
     * formatted as yyyy-MM-dd HH:mm:ss.
     */
    private void GpsOuter(HomeItemData itemData) {
        showHud("轨迹获取中...");

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();

        Date date1 = calendar.getTime();
        String endTimeMills = formatter.format(date1);

        // Calendar rolls a negative minute back into the previous hour. For example, 10:12:05
        // gives a start time of 09:42:05.
        calendar.set(Calendar.MINUTE,calendar.get(Calendar.MINUTE)-30);
        Date date2 = calendar.getTime();
        String startTimeMills = formatter.format(date2);

        Log.i("清研管车", "开始时间 " + startTimeMills + " 结束时间 " + endTimeMills);

        gpsOuterAsyncLoader.load("", iApplication.x_jwt, itemData.registrationNumber, startTimeMills, endTimeMills, 1.0, new GpsOuterAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                GpsOuterSuccess(token, message, data);
            }

            @Override
            public void failure(String errorCode) {
                GpsOuterFailure(errorCode);
            }

            @Override
            public void error(String errorMessage) {
                GpsOuterError(errorMessage);
            }
        });
    }
    /**
     * An empty array, or one where every point fails conversion, shows the no-track toast.
     * Otherwise the converted points are drawn as one polyline over the markers, and it stays
     * until the next aMap.clear().
     */
    private void GpsOuterSuccess(String token, String message, String data) {
        hideHud();

        if(!token.equals("")) {
            iApplication.x_jwt = token;
        }
        try {
            JSONArray dataArray = new JSONArray(data);
            if(dataArray.length() == 0) {
                showToast("没有轨迹数据~");
                return;
            }

            final List<LatLng> latLngs = new ArrayList<LatLng>();
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject itemJSONObject = dataArray.getJSONObject(i);

                double lng_zhongshanShiUnicom = CommonUtils.getInstance().numberObject(itemJSONObject, "lat", true, true).doubleValue();
                double lat_zhongshanShiUnicom = CommonUtils.getInstance().numberObject(itemJSONObject, "lng", true, true).doubleValue();

                try {
                    CoordinateConverter converter = new CoordinateConverter(MapOverviewActivity.this);
                    //设置坐标类型
                    converter.from(CoordinateConverter.CoordType.GPS);
                    //转换坐标
                    DPoint dPoint = new DPoint(lng_zhongshanShiUnicom, lat_zhongshanShiUnicom);
                    converter.coord(dPoint);
                    DPoint desPoint = converter.convert();

                    LatLng latLng = new LatLng(desPoint.getLatitude(), desPoint.getLongitude());
                    latLngs.add(latLng);
                } catch (Exception e) {
                    continue;
                }
            }
            // Points whose coordinate conversion threw were skipped above, so this count can be
            // lower than the array length.
            if(latLngs.size() == 0) {
                showToast("没有轨迹数据~");
                return;
            }

            Log.i("清研管车", "latLngs " + latLngs.size());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //画线
                    aMap.addPolyline(new PolylineOptions().
                        addAll(latLngs).width(5).color(getResources().getColor(R.color.mainColor))
                        .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
                        .lineCapType(PolylineOptions.LineCapType.LineCapRound));
                }
            });
        } catch (JSONException e) {

        }
    }
    private void GpsOuterFailure(String errorCode) {
        Log.i("清研管车", "message " + errorCode);

        hideHud();
        showToast(errorCode);
    }
    private void GpsOuterError(String errorMessage) {
        Log.i("清研管车", "message " + errorMessage);

        hideHud();
        showToast(errorMessage);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Camera moves made by code set isLogical and are skipped once here. Any other finished move,
     * such as a pinch or the zoom buttons, clears the map, redraws the markers for the new zoom
     * and, when a vehicle is selected, reloads its track, because clearing removed the old one.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        Log.i("清研管车", "onCameraChangeFinish " + cameraPosition.zoom);

        if(isLogical) {
            Log.i("清研管车", "操作~");
            isLogical = false;
        } else {
            Log.i("清研管车", "不操作~");
            aMap.clear();
            addMarkers();

            if(preItemData.registrationNumber != null) {
                GpsOuter(preItemData);
            }
        }
    }

    /**
     * Tapping a different vehicle, or any vehicle when none is selected, rebuilds the selection
     * from the marker title, zooms to 15, redraws and opens the panel. Tapping the vehicle already
     * selected changes nothing.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        hideInput();

        if(marker.getTitle().equals("")) {
            Log.i("清研管车", "title 为空，不处理~");
        } else {
            Log.i("清研管车", "title 不为空，处理~");
            try {
                JSONObject record = new JSONObject(marker.getTitle());

                if(preItemData.registrationNumber == null) {
                    Log.i("清研管车", "车牌号为 null");
                    getDataByTitle(record);

                    isLogical = true;

                    aMap.moveCamera(CameraUpdateFactory.zoomTo(15));

                    aMap.clear();
                    addMarkers();

                    logical(preItemData);
                } else {
                    String registrationNumber = CommonUtils.getInstance().stringObject(record, "registrationNumber");
                    if(registrationNumber.equals(preItemData.registrationNumber)) {
                        Log.i("清研管车", "点击的是同一辆车");
                    } else {
                        Log.i("清研管车", "点击的是不同的车辆");
                        getDataByTitle(record);

                        isLogical = true;

                        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));

                        aMap.clear();
                        addMarkers();

                        logical(preItemData);
                    }
                }
            } catch (JSONException e) {

            }
        }

        // Returning false keeps the map's default marker handling.
        return false;
    }

    /**
     * Inverse of getTitle: rebuilds preItemData from the JSON record. The two methods must use the
     * same key names for each field to round-trip.
     */
    private void getDataByTitle(JSONObject record) {
        preItemData = new HomeItemData();
        preItemData.x_jwt = CommonUtils.getInstance().stringObject(record, "x_jwt");
        preItemData.registrationNumber = CommonUtils.getInstance().stringObject(record, "registrationNumber");
        preItemData.speed = CommonUtils.getInstance().numberObject(record,"speed",true,true).doubleValue();
        preItemData.lat = CommonUtils.getInstance().numberObject(record,"lat",true,true).doubleValue();
        preItemData.lng = CommonUtils.getInstance().numberObject(record,"lng",true,true).doubleValue();
        preItemData.location = CommonUtils.getInstance().stringObject(record, "location");
        preItemData.fleet = CommonUtils.getInstance().stringObject(record, "fleet");
        preItemData.drivingMileage = CommonUtils.getInstance().numberObject(record,"drivingMileage",true,true).doubleValue();
        preItemData.drivingTime = CommonUtils.getInstance().stringObject(record, "drivingTime");
        preItemData.lastOnline = CommonUtils.getInstance().stringObject(record, "lastOnline");
        preItemData.deviceNumber = CommonUtils.getInstance().stringObject(record, "deviceNumber");
        preItemData.proofUrl = CommonUtils.getInstance().stringObject(record, "proofUrl");
        preItemData.riskType = CommonUtils.getInstance().numberObject(record,"riskType",true).intValue();
        preItemData.onlineStatus = CommonUtils.getInstance().numberObject(record,"onlineStatus",true).intValue();
        preItemData.gpsTime = CommonUtils.getInstance().stringObject(record, "gpsTime");
        preItemData.followingId = CommonUtils.getInstance().numberObject(record,"followingId",true).intValue();
        preItemData.driverId = CommonUtils.getInstance().numberObject(record,"driverId",true).intValue();
        preItemData.driverName = CommonUtils.getInstance().stringObject(record, "driverName");
        preItemData.angle = CommonUtils.getInstance().numberObject(record,"angle",true,true).doubleValue();
        preItemData.carStatus = CommonUtils.getInstance().numberObject(record,"carStatus",true).intValue();
    }

    /**
     * Every selection path passes through this method. It copies the record field by field into a
     * new preItemData, so later reloads that replace originSrc entries do not change it. It then
     * fills and shows the panel, starts the address lookup and the 30-minute track query, and
     * resets deviceList to this vehicle's device.
     */
    private void logical(HomeItemData itemData) {
        preItemData = new HomeItemData();
        preItemData.x_jwt = itemData.x_jwt;
        preItemData.registrationNumber = itemData.registrationNumber;
        preItemData.speed = itemData.speed;
        preItemData.lat = itemData.lat;
        preItemData.lng = itemData.lng;
        preItemData.location = itemData.location;
        preItemData.fleet = itemData.fleet;
        preItemData.drivingMileage = itemData.drivingMileage;
        preItemData.drivingTime = itemData.drivingTime;
        preItemData.lastOnline = itemData.lastOnline;
        preItemData.deviceNumber = itemData.deviceNumber;
        preItemData.proofUrl = itemData.proofUrl;
        preItemData.riskType = itemData.riskType;
        preItemData.onlineStatus = itemData.onlineStatus;
        preItemData.gpsTime = itemData.gpsTime;
        preItemData.followingId = itemData.followingId;
        preItemData.driverId = itemData.driverId;
        preItemData.driverName = itemData.driverName;
        preItemData.angle = itemData.angle;
        preItemData.carStatus = itemData.carStatus;

        detailsContainer.setVisibility(View.VISIBLE);
        registrationNumbertv.setText(preItemData.registrationNumber);
        // Offline status 6 greys the snapshot, live and voice labels. The buttons stay clickable,
        // and onClick checks the status itself.
        switch (preItemData.carStatus) {
            case 1:
                //行驶
                carStatustv.setText("行驶");
                carStatustv.setBackgroundResource(R.drawable.textview_driving_style);
                snaptv.setTextColor(getResources().getColor(R.color.mainTextColor));
                livetv.setTextColor(getResources().getColor(R.color.mainTextColor));
                audiotv.setTextColor(getResources().getColor(R.color.mainTextColor));
                break;
            case 2:
                //怠速
                carStatustv.setText("怠速");
                carStatustv.setBackgroundResource(R.drawable.textview_idling_style);
                snaptv.setTextColor(getResources().getColor(R.color.mainTextColor));
                livetv.setTextColor(getResources().getColor(R.color.mainTextColor));
                audiotv.setTextColor(getResources().getColor(R.color.mainTextColor));
                break;
            case 3:
                //停车
                carStatustv.setText("停车");
                carStatustv.setBackgroundResource(R.drawable.textview_stop_style);
                snaptv.setTextColor(getResources().getColor(R.color.mainTextColor));
                livetv.setTextColor(getResources().getColor(R.color.mainTextColor));
                audiotv.setTextColor(getResources().getColor(R.color.mainTextColor));
                break;
            case 6:
                //离线
                carStatustv.setText("离线");
                carStatustv.setBackgroundResource(R.drawable.textview_offline_style);
                snaptv.setTextColor(getResources().getColor(R.color.mainSubTextColor));
                livetv.setTextColor(getResources().getColor(R.color.mainSubTextColor));
                audiotv.setTextColor(getResources().getColor(R.color.mainSubTextColor));
                break;
            default:
                break;
        }
        timetv.setText("定位时间：" + preItemData.gpsTime);
        driverNametv.setText("司机：" + preItemData.driverName);
        speedtv.setText("速度：" + preItemData.speed + "km/h");
        locationtv.setText(R.string.default_text);

        // The address lookup is skipped when a coordinate is zero, leaving the default text.
        if((preItemData.lat != 0) && (preItemData.lng != 0)) {
            loadGeocoder(locationtv, preItemData);
        }

        GpsOuter(preItemData);

        // deviceList is rebuilt here on every selection, so the channel popup always offers the
        // current vehicle's device.
        deviceList.clear();
        deviceList.add(preItemData.deviceNumber);
    }

    /**
     * Every screen launched from here gets its arguments under the same iSerializable key that
     * gConfiguration reads.
     */
    private void gotoNext(Class target, ISerializable iSerializable) {
        Intent intent = new Intent(this, target);
        intent.putExtra("iSerializable", iSerializable);
        startActivity(intent);
    }
    /**
     * Unregisters from the application's activity list, sets result code 0 and finishes.
     */
    private void goBack() {
        iApplication.removeSingleActivity(this);
        setResult(0);
        finish();
    }

    /**
     * Dialog calls are posted to the UI thread, so loader callbacks and timer tasks can call these
     * helpers from any thread.
     */
    private void showHud(final String tips) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.setTips(tips);
                m_pDialog.show();
            }
        });
    }
    private void hideHud() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.dismiss();
            }
        });
    }

    private void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MapOverviewActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks up the platform dimension resource status_bar_height by name and returns its size in
     * pixels.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
    }

    /**
     * Returns the default display's width in pixels.
     */
    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 is 27.5 + 0.5, which gives 28 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    private int px2dip(Context context, float pxValue) {
        // Same rounding in the other direction: 28 px at density 2.75 is about 10.18 + 0.5, which
        // truncates to 10 dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * dp转px
     */
    private int dp2px(int px) {
        // The argument is read as a dp value and converted with TypedValue. The result is
        // truncated, not rounded.
        Resources r = getResources();
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, r.getDisplayMetrics());
        return dp;
    }

    /**
     * Hides the soft keyboard using the decor view's window token; does nothing before the decor
     * view exists.
     */
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Queries the devices and channels of the selected plate. The dialog shown by the snapshot or
     * live button is hidden in every callback.
     */
    private void loadChannel() {
        vehicleDeviceAsyncLoader.load("", iApplication.x_jwt, iApplication.companyId, preItemData.registrationNumber, new VehicleDeviceAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                loadChannelSuccess(token, message, data);
            }

            @Override
            public void failure(String errorCode) {
                loadChannelFailure(errorCode);
            }

            @Override
            public void error(String errorMessage) {
                loadChannelError(errorMessage);
            }
        });
    }
    private void loadChannelSuccess(String token, String message, String data) {
        Log.i("清研管车", " \nmessage " + message + "\ndata " + data);

        hideHud();

        if(!token.equals("")) {
            iApplication.x_jwt = token;
        }

        try {
            // A null, literal null or empty body, an empty array, or an empty channel list all end
            // with the no-channel toast and no popup.
            if(data == null) {
                showToast("无可用通道");
                return;
            }

            if(data.equals("null")) {
                showToast("无可用通道");
                return;
            }

            if(data.equals("")) {
                showToast("无可用通道");
                return;
            }

            JSONArray dataArray = new JSONArray(data);
            if(dataArray.length() == 0) {
                showToast("无可用通道");
                return;
            }

            JSONObject dataJsonObject = dataArray.getJSONObject(0);
            // getJSONArray throws when the key is absent, which ends in the catch below with the
            // generic failure toast.
            JSONArray channelArray = dataJsonObject.getJSONArray("devicechnInfos");
            if(channelArray == null) {
                showToast("无可用通道");
                return;
            }

            if(channelArray.length() == 0) {
                showToast("无可用通道");
                return;
            }

            // Only the first device record is used, for the protocol type, the device type and the
            // channel list.
            protocalType__ = CommonUtils.getInstance().numberObject(dataJsonObject, "protocolType", true).intValue();
            Log.i("清研管车", "协议类型 " + protocalType__);

            devType__ = CommonUtils.getInstance().numberObject(dataJsonObject, "devType", true).intValue();
            Log.i("清研管车", "设备类型 " + devType__);

            channelList.clear();
            for (int i=0; i<channelArray.length(); ++i) {
                JSONObject item  = channelArray.getJSONObject(i);

                ChannelItem channelItem = new ChannelItem();
                // Each channel id comes from chnIndex, while the display name just numbers the
                // channels from 1 in response order.
                channelItem.channelId = Integer.parseInt(item.get("chnIndex").toString());
                channelItem.channelName = "摄像头" + (i + 1);
                channelList.add(channelItem);
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The popup is anchored on the top spacer and shown at the bottom of the
                    // screen.
                    showChannelPW(top);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();

            hideHud();
            showToast("获取失败");
        }
    }
    private void loadChannelFailure(String errorCode) {
        Log.i("清研管车", "message " + errorCode);

        hideHud();
        showToast("获取失败");
    }
    private void loadChannelError(String errorMessage) {
        Log.i("清研管车", "message " + errorMessage);

        hideHud();
        showToast("获取失败");
    }

    /**
     * Resets the pending selection, then builds two wheel pickers. Their values run from 1 to n
     * and map to array index value - 1, so value 2 picks the second channel. Wrapping is off, and
     * blocking descendant focus stops the value from being typed in.
     */
    private void showChannelPW(View v) {
        tempSelectedDevice = "";
        tempSelectedChannelId = -999;
        tempSelectedChannelName = "";

        LayoutInflater layoutInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.channel_pw_layout, null, false);

        channelPW = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        channelPW.setFocusable(true);
        channelPW.setTouchable(true);
        channelPW.setTouchInterceptor(this);
        channelPW.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_clear_style));

        canceltv = (TextView) view.findViewById(R.id.canceltv);
        canceltv.setOnClickListener(this);
        configtv = (TextView) view.findViewById(R.id.configtv);
        configtv.setOnClickListener(this);

        final String[] deviceNames = new String[deviceList.size()];
        for (int i=0; i<deviceList.size(); ++i) {
            deviceNames[i] = deviceList.get(i);
        }
        deviceNumberPicker = (NumberPicker) view.findViewById(R.id.deviceNumberPicker);
        deviceNumberPicker.setDisplayedValues(deviceNames);
        deviceNumberPicker.setMinValue(1);
        deviceNumberPicker.setMaxValue(deviceNames.length);
        deviceNumberPicker.setValue(1);
        deviceNumberPicker.setWrapSelectorWheel(false);
        deviceNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        deviceNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                tempSelectedDevice = deviceNames[newVal - 1];
            }
        });

        final String[] channelNames = new String[channelList.size()];
        for (int i=0; i<channelList.size(); ++i) {
            channelNames[i] = channelList.get(i).channelName;
        }
        channelNumberPicker = (NumberPicker) view.findViewById(R.id.channelNumberPicker);
        channelNumberPicker.setDisplayedValues(channelNames);
        channelNumberPicker.setMinValue(1);
        channelNumberPicker.setMaxValue(channelNames.length);
        channelNumberPicker.setValue(1);
        channelNumberPicker.setWrapSelectorWheel(false);
        channelNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        channelNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                tempSelectedChannelName = channelNames[newVal - 1];
            }
        });

        channelPW_addBackground();
        channelPW.setAnimationStyle(R.style.pwAnim);
        channelPW.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Dismissing the popup calls onDismiss, which resets the window alpha.
     */
    private void channelPW_addBackground() {
        channelPW.setOnDismissListener(this);
    }

    /**
     * Passes the confirmed device and channel, plus the protocol and device types saved by
     * loadChannelSuccess, to RTVActivity.
     */
    private void startAliLive() {
        ISerializable iSerializable = new ISerializable();
        iSerializable.selectedDevice = tempSelectedDevice;
        iSerializable.selectedChannelId = tempSelectedChannelId;
        iSerializable.selectedChannelName = tempSelectedChannelName;
        iSerializable.protocalType = protocalType__;
        iSerializable.devType = devType__;

        gotoNext(RTVActivity.class, iSerializable);
    }

    /**
     * Asks the server for a snapshot from the chosen device and channel. The response data is kept
     * as the command id that getSnap polls with.
     */
    private void startSnap() {
        startSnapAsyncLoader.load("", iApplication.x_jwt, iApplication.companyId, tempSelectedDevice, tempSelectedChannelId, new StartSnapAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                startSnapSuccess(token, message, data);
            }

            @Override
            public void failure(String errorCode) {
                startSnapFailure(errorCode);
            }

            @Override
            public void error(String errorMessage) {
                startSnapError(errorMessage);
            }
        });
    }
    private void startSnapSuccess(String token, String message, String data) {
        Log.i("清研管车", " \nmessage " + message + "\ndata " + data);

        Log.i("清研管车", "抓拍成功 # 1");

        if(!token.equals("")) {
            iApplication.x_jwt = token;
        }

        // Fresh polling state for the new command: 15 ticks of budget, nothing received yet and no
        // request outstanding.
        countDownNumber = 15;
        isGetSnap = false;
        getSnapIsGoing = false;
        commandId = data;

        startGetSnapTimer();
    }
    private void startSnapFailure(String errorCode) {
        Log.i("清研管车", "message " + errorCode);

        hideHud();
        showToast("抓拍失败");
    }
    private void startSnapError(String errorMessage) {
        Log.i("清研管车", "message " + errorMessage);

        hideHud();
        showToast("抓拍失败");
    }

    /**
     * Ticks every second after a one-second delay, and each tick first decrements the budget. A
     * received image, or a count of -1, stops the timer and hides the dialog. An outstanding
     * request skips the tick; otherwise getSnap is sent. Starting from 15, ticks at counts 14 down
     * to 0 can poll, so at most 15 requests go out, and the tick that reaches -1 ends polling
     * after about 16 seconds.
     */
    private void startGetSnapTimer() {
        if(getSnapTimer == null) {
            getSnapTimer = new Timer();
        }

        // An existing task means polling is already scheduled, so a second call does not schedule
        // another.
        if(getSnapTimerTask == null) {
            getSnapTimerTask = new TimerTask() {
                @Override
                public void run() {
                    countDownNumber--;

                    if(isGetSnap) {
                        Log.i("清研管车", "已经获取到了");
                        stopGetSnapTimer();
                        hideHud();
                        return;
                    }

                    if(getSnapIsGoing) {
                        Log.i("清研管车", "上一个线程正在执行中");
                        if(countDownNumber == -1) {
                            stopGetSnapTimer();
                            hideHud();
                        }
                        return;
                    }

                    if(countDownNumber == -1) {
                        Log.i("清研管车", "倒计时结束了");

                        stopGetSnapTimer();
                        hideHud();
                    } else {
                        getSnap();
                    }
                }
            };

            if(getSnapTimer == null || getSnapTimerTask == null) {

            } else {
                // public void schedule(TimerTask task, long delay, long period)
                getSnapTimer.schedule(getSnapTimerTask, 1000, 1000);
            }
        }
    }
    /**
     * A cancelled Timer cannot schedule again, so both references are set to null, letting the
     * next start create fresh objects. The other three stop methods follow the same pattern.
     */
    private void stopGetSnapTimer() {
        if(getSnapTimer != null) {
            getSnapTimer.cancel();
            getSnapTimer = null;
        }

        if(getSnapTimerTask != null) {
            getSnapTimerTask.cancel();
            getSnapTimerTask = null;
        }
    }

    /**
     * Marks a request as outstanding until a callback answers. Only the success handler clears the
     * flag, so after a failure the remaining ticks just count down to -1.
     */
    private void getSnap() {
        getSnapIsGoing = true;

        getSnapAsyncLoader.load("", iApplication.x_jwt, iApplication.companyId, commandId, new GetSnapAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                getSnapSuccess(token, message, data);
            }

            @Override
            public void failure(String errorCode) {
                getSnapFailure(errorCode);
            }

            @Override
            public void error(String errorMessage) {
                getSnapError(errorMessage);
            }
        });
    }
    /**
     * result true means the image is ready: isGetSnap makes the next tick stop polling, and
     * SnapActivity opens with the url. false lets the next tick poll again. A JSON error hides the
     * dialog and shows the failure toast.
     */
    private void getSnapSuccess(String token, String message, String data) {
        Log.i("清研管车", " \nmessage " + message + "\ndata " + data);

        try {
            JSONObject jsonObject = new JSONObject(data);
            boolean result = jsonObject.getBoolean("result");
            if(result) {
                Log.i("清研管车", "截图已生成");

                hideHud();

                isGetSnap = true;
                getSnapIsGoing = false;

                ISerializable iSerializable = new ISerializable();
                iSerializable.snapUrl = jsonObject.get("url").toString();

                gotoNext(SnapActivity.class, iSerializable);
            } else {
                Log.i("清研管车", "截图还未生成");

                isGetSnap = false;
                getSnapIsGoing = false;
            }
        } catch (JSONException e) {
            hideHud();
            showToast("抓拍失败");
        }
    }
    private void getSnapFailure(String errorCode) {
        Log.i("清研管车", "message " + errorCode);

        hideHud();
        showToast("抓拍失败");
    }
    private void getSnapError(String errorMessage) {
        Log.i("清研管车", "message " + errorMessage);

        hideHud();
        showToast("抓拍失败");
    }

    /**
     * Builds a new voice popup each time it opens. The list shows tempItems, the hold-to-talk
     * button sends its touches to onTouch, the close button goes to onClick, and the recording
     * overlay starts hidden.
     */
    private void showAudioPushPW(View v) {
        LayoutInflater layoutInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.audio_push_pw_layout, null, false);

        audioPushPW = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        audioPushPW.setFocusable(true);
        audioPushPW.setTouchable(true);
        audioPushPW.setTouchInterceptor(this);
        audioPushPW.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_clear_style));

        audioPushPW_swipeRefreshLayout = view.findViewById(R.id.audioPushPW_swipeRefreshLayout);
        audioPushPW_swipeRefreshLayout.setSize(1);
        audioPushPW_swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);
        audioPushPW_listView = view.findViewById(R.id.audioPushPW_listView);
        audioPushPW_adapter = new AudioPushPWListViewAdapter(this, audioPushPW_items);
        audioPushPW_listView.setAdapter(audioPushPW_adapter);
        audioPushPW_listView.setOnItemClickListener(this);
        audioPushPW_swipeRefreshLayout.setItemCount(150);
        audioPushPW_swipeRefreshLayout.measure(0, 0);
        audioPushPW_swipeRefreshLayout.setRefreshing(true);

        audioPushPW_initEvent();
        audioPushPW_refreshData();

        recordingLin = view.findViewById(R.id.recordingLin);
        recordingTimetv = view.findViewById(R.id.recordingTimetv);
        shakingiv = view.findViewById(R.id.shakingiv);
        recordingCancelLin = view.findViewById(R.id.recordingCancelLin);
        recordingLin.setVisibility(View.INVISIBLE);
        recordingTimetv.setText(R.string.default_text);
        shakingiv.setImageResource(R.drawable.shaking_level1);
        recordingCancelLin.setVisibility(View.INVISIBLE);

        audioPushPW_recordingb = view.findViewById(R.id.audioPushPW_recordingb);
        audioPushPW_recordingb.setOnTouchListener(this);
        audioPushPW_xxRel = view.findViewById(R.id.audioPushPW_xxRel);
        audioPushPW_xxRel.setOnClickListener(this);

        audioPushPW_addBackground();
        audioPushPW.setAnimationStyle(R.style.pwAnim);
        audioPushPW.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
    private void audioPushPW_initEvent() {
        // Only pull-to-refresh does anything, and it just copies tempItems again; load-more and
        // scroll events are ignored.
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
            public void onListViewScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }
    private void audioPushPW_refreshData() {
        audioPushPW_loadData();
    }
    /**
     * Copies tempItems into the adapter's list and stops the spinner. No network request is made.
     */
    private void audioPushPW_loadData() {
        audioPushPW_items.clear();

        for (int i=0; i<tempItems.size(); ++i) {
            AudioPushPWItemData itemData = tempItems.get(i);
            audioPushPW_items.add(itemData);
        }

        audioPushPW_adapter.notifyDataSetChanged();

        if (audioPushPW_swipeRefreshLayout.isRefreshing()) {
            audioPushPW_swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void audioPushPW_addBackground() {
        audioPushPW.setOnDismissListener(this);
    }

    /**
     * Builds the calling popup and immediately starts loading the drivers of the selected plate.
     * Its item clicks reach onItemClick, which ignores them.
     */
    private void showCallingPW(View v) {
        LayoutInflater layoutInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.calling_pw_layout, null, false);

        callingPW = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        callingPW.setFocusable(true);
        callingPW.setTouchable(true);
        callingPW.setTouchInterceptor(this);
        callingPW.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_clear_style));

        callingPW_swipeRefreshLayout = view.findViewById(R.id.callingPW_swipeRefreshLayout);
        callingPW_swipeRefreshLayout.setSize(1);
        callingPW_swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);
        callingPW_listView = view.findViewById(R.id.callingPW_listView);
        callingPW_adapter = new CallingPWListViewAdapter(this, callingPW_items);
        callingPW_listView.setAdapter(callingPW_adapter);
        callingPW_listView.setOnItemClickListener(this);
        callingPW_swipeRefreshLayout.setItemCount(150);
        callingPW_swipeRefreshLayout.measure(0, 0);
        callingPW_swipeRefreshLayout.setRefreshing(true);

        callingPW_initEvent();
        callingPW_refreshData();

        addDriverb = view.findViewById(R.id.addDriverb);
        callingPW_xxRel = view.findViewById(R.id.callingPW_xxRel);
        callingPW_xxRel.setOnClickListener(this);

        callingPW_addBackground();
        callingPW.setAnimationStyle(R.style.pwAnim);
        callingPW.showAtLocation(v, Gravity.CENTER, 0, 0);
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
            public void onListViewScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }
    private void callingPW_refreshData() {
        callingPW_loadData();
    }
    private void callingPW_loadData() {
        getDrivers();
    }

    /**
     * Fetches the drivers linked to the selected plate for the calling popup.
     */
    private void getDrivers() {
        driversVehiclesAsyncLoader.load("", iApplication.x_jwt, preItemData.registrationNumber, new DriversVehiclesAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                getDriversSuccess(token, message, data);
            }

            @Override
            public void failure(String errorCode) {
                getDriversFailure(errorCode);
            }

            @Override
            public void error(String errorMessage) {
                getDriversError(errorMessage);
            }
        });
    }
    /**
     * Stops the spinner first. The list is then replaced on the UI thread with one name and
     * contact number per record, or emptied when the array is empty. A JSON error leaves the
     * previous list.
     */
    private void getDriversSuccess(String token, String message, String data) {
        Log.i("清研管车", " \nmessage " + message + "\ndata " + data);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callingPW_swipeRefreshLayout.isRefreshing()) {
                    callingPW_swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        if(!token.equals("")) {
            iApplication.x_jwt = token;
        }

        try {
            JSONArray dataArray = new JSONArray(data);
            if(dataArray.length() == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callingPW_items.clear();
                        callingPW_adapter.notifyDataSetChanged();
                    }
                });
                return;
            }

            final List<CallingPWItemData> newItems = new ArrayList<>();

            for (int i=0; i<dataArray.length(); ++i) {
                JSONObject itemObj = dataArray.getJSONObject(i);

                CallingPWItemData itemData = new CallingPWItemData();
                itemData.driverName = itemObj.get("driverName").toString();
                itemData.phoneNumber = itemObj.get("contact").toString();

                newItems.add(itemData);
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callingPW_items.clear();
                    callingPW_items.addAll(newItems);
                    callingPW_adapter.notifyDataSetChanged();
                }
            });
        } catch (JSONException e) {

        }
    }
    /**
     * Failure and error only log, leaving the list as it was.
     */
    private void getDriversFailure(String errorCode) {
        Log.i("清研管车", "message " + errorCode);
    }
    private void getDriversError(String errorMessage) {
        Log.i("清研管车", "message " + errorMessage);
    }

    private void callingPW_addBackground() {
        callingPW.setOnDismissListener(this);
    }

    /**
     * Implements hold-to-talk on the record button. It returns false so the button's own touch
     * handling still runs, and touches on other views fall through unchanged.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.audioPushPW_recordingb:
                switch (event.getAction()) {
                    // Dragging more than 200 px upward swaps the recording overlay for the cancel
                    // hint, and moving back shows the overlay again. Example: pressed at y 900,
                    // now at y 650 gives -250, so the cancel hint shows.
                    case MotionEvent.ACTION_MOVE:
                        Log.i("清研管车", "ACTION_MOVE");
                        position = event.getY();
                        if ((position - startPosition) < -200) {
                            recordingLin.setVisibility(View.INVISIBLE);
                            recordingCancelLin.setVisibility(View.VISIBLE);
                        } else {
                            recordingLin.setVisibility(View.VISIBLE);
                            recordingCancelLin.setVisibility(View.INVISIBLE);
                        }
                        break;
                    // isRecording starts false and turns true only once recording actually starts.
                    // Below Android 6.0 it starts at once; otherwise checkPermission decides.
                    case MotionEvent.ACTION_DOWN:
                        Log.i("清研管车", "ACTION_DOWN");

                        isRecording = false;

                        recordingLin.setVisibility(View.VISIBLE);
                        recordingTimetv.setText(R.string.default_time);
                        shakingiv.setImageResource(R.drawable.shaking_level1);
                        recordingCancelLin.setVisibility(View.INVISIBLE);

                        startPosition = event.getY();
                        audioPushPW_recordingb.setText("松开发送");
                        audioPushPW_recordingb.setBackgroundResource(R.drawable.button_pressed_style);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            /**
                             * 6.0运行时权限处理
                             */
                            checkPermission();
                        } else {
                            Log.i("清研管车", "开始录音~1");

                            isRecording = true;

                            recordingTime = 0;
                            startTimer();
                            startShakingTimer();
                            startRecord();
                        }
                        break;
                    // Release first stops any running recording, then the same 200 px rule decides
                    // between cancelling and sending.
                    case MotionEvent.ACTION_UP:
                        Log.i("清研管车", "ACTION_UP");

                        recordingLin.setVisibility(View.INVISIBLE);
                        recordingTimetv.setText(R.string.default_time);
                        shakingiv.setImageResource(R.drawable.shaking_level1);
                        recordingCancelLin.setVisibility(View.INVISIBLE);

                        endPosition = event.getY();
                        audioPushPW_recordingb.setText("按住说话");
                        audioPushPW_recordingb.setBackgroundResource(R.drawable.button_normal_style);

                        if(isRecording) {
                            isRecording = false;

                            stopTimer();
                            stopShakingTimer();
                            stopRecord();
                        }

                        // 对手指拖动距离值, 距离差（200）可根据实际情况修改
                        if ((endPosition - startPosition) < -200) {
                            Log.i("清研管车", "取消发送");
                        } else {
                            // recordingTime counts whole seconds from the timer's first tick, so a
                            // press released before that one-second tick is rejected.
                            if(recordingTime < 1) {
                                showToast("录制时间过短，请重新录制");
                                return false;
                            }

                            // The converter library is loaded first. On success, the M4A file at
                            // filePath is converted to MP3, but only if it still exists.
                            AndroidAudioConverter.load(this, new ILoadCallback() {
                                @Override
                                public void onSuccess() {
                                    File originFile = new File(filePath);

                                    if(originFile.exists()) {
                                        // Callback
                                        IConvertCallback callback   = new IConvertCallback() {
                                            // A successful conversion adds an entry to tempItems,
                                            // deletes the M4A, points filePath at the MP3 and
                                            // uploads it. The dialog shown next is hidden by the
                                            // upload or push callbacks.
                                            @Override public void onSuccess(File convertedFile) {
                                                Log.i("清研管车", "convertedFile: " + convertedFile);

                                                if(convertedFile.exists()) {
                                                    AudioPushPWItemData itemData = new AudioPushPWItemData();
                                                    itemData.duration = recordingTime;
                                                    itemData.filePath = filePath;
                                                    tempItems.add(itemData);
                                                    audioPushPW_refreshData();

                                                    if (originFile.delete()) {
                                                        Log.i("清研管车", filePath + " 删除成功");
                                                    }

                                                    filePath = convertedFile.getAbsolutePath();
                                                    uploadSingleFile(convertedFile);

                                                    showHud("下发中...");
                                                } else {
                                                    showToast("下发语音出错，请重新录制");
                                                }
                                            }

                                            @Override
                                            public void onFailure(Exception error) {
                                                Log.i("清研管车", "error: " + error);
                                                showToast("下发语音出错，请重新录制");
                                            }
                                        };
                                        // Convert audio file
                                        AndroidAudioConverter.with(MapOverviewActivity.this)
                                                .setFile(originFile)
                                                .setFormat(AudioFormat.MP3)
                                                .setCallback(callback)
                                                .convert();
                                    }
                                }

                                @Override
                                public void onFailure(Exception error) {
                                    // Error on loading lib
                                    Log.i("清研管车", error.getLocalizedMessage());
                                }
                            });
                        }
                        break;
                    // When the system cancels the gesture, any recording stops and nothing is
                    // sent.
                    case MotionEvent.ACTION_CANCEL:
                        Log.i("清研管车", "ACTION_CANCEL");

                        recordingLin.setVisibility(View.INVISIBLE);
                        recordingTimetv.setText(R.string.default_time);
                        shakingiv.setImageResource(R.drawable.shaking_level1);
                        recordingCancelLin.setVisibility(View.INVISIBLE);

                        audioPushPW_recordingb.setText("按住说话");
                        audioPushPW_recordingb.setBackgroundResource(R.drawable.button_normal_style);

                        if(isRecording) {
                            isRecording = false;

                            stopTimer();
                            stopShakingTimer();
                            stopRecord();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * All three popups share this listener, which resets the window alpha to fully opaque.
     */
    @Override
    public void onDismiss() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1f;
        getWindow().setAttributes(params);
    }

    /**
     * Collects the permissions not yet granted. If any are missing, the full array is requested
     * and recording does not start in this call; otherwise recording starts with the same steps as
     * the path below Android 6.0.
     */
    private void checkPermission() {
        mPermissionList.clear();

        for (int i=0; i<permissions.length; ++i) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }

        if (mPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        } else {
            /**
             * 说明权限都已经通过，可以做你想做的事情去
             */

            Log.i("清研管车", "开始录音~2");

            isRecording = true;

            recordingTime = 0;
            startTimer();
            startShakingTimer();
            startRecord();
        }
    }
    /**
     * -1 is PackageManager.PERMISSION_DENIED, so any denial shows the dialog that leads to the
     * app's settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mRequestCode == requestCode) {
            boolean hasPermissionDismiss = false;
            for (int i=0; i<grantResults.length; ++i) {
                if (grantResults[i] == -1) {
                    hasPermissionDismiss = true;
                }
            }

            if (hasPermissionDismiss) {
                //如果有权限没有被允许
                showPermissionDialog();
            } else {
                //全部权限通过，可以进行下一步操作。。。
                Log.i("清研管车", "开始录音~3");
            }
        }
    }
    /**
     * The dialog is created once and reused. Its positive button opens the system app-details
     * settings page for mPackName.
     */
    private void showPermissionDialog() {
        if (mPermissionDialog == null) {
            mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();

                            Uri packageURI = Uri.parse("package:" + mPackName);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                        }
                    })
                    .create();
        }
        mPermissionDialog.show();
    }
    private void cancelPermissionDialog() {
        mPermissionDialog.cancel();
    }

    /**
     * 开始录音
     */
    private void startRecord() {
        // Records AAC audio in an MPEG-4 container from the microphone into /traffic/ on external
        // storage, in a file named yyyyMMdd_HHmmss.m4a. MediaRecorder needs source, format,
        // encoder, output file, prepare and start in this order. An IllegalStateException or
        // IOException releases the recorder through recordFailed.
        if(mMediaRecorder == null){
            mMediaRecorder = new MediaRecorder();
        }
        try {
            // 从麦克风源进行录音
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置输出格式
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // 设置输出音频的编码格式
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            //设置输出文件名
            fileName = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".m4a";
            File fileFolder = new File(Environment.getExternalStorageDirectory() + "/traffic/");
            if (!fileFolder.exists()) {
                fileFolder.mkdirs();
            }
            String fileDir = Environment.getExternalStorageDirectory() + "/traffic/" + fileName;
            filePath = fileDir;
            mMediaRecorder.setOutputFile(fileDir);
            // 准备、开始
            mMediaRecorder.prepare();

            mMediaRecorder.start();
        } catch (IllegalStateException e) {
            Log.i("failed!", e.getMessage());
            recordFailed();
        } catch (IOException e) {
            Log.i("failed!", e.getMessage());
            recordFailed();
        }
    }
    /**
     * 停止录音, 失败时删除录音文件
     */
    private void stopRecord(){
        // stop() throws a RuntimeException when no valid audio was captured, for example when
        // stopped right after start. The recorder is then reset and released and the partial file
        // deleted. Either way mMediaRecorder ends up null, so startRecord creates a new one next
        // time.
        try {
            mMediaRecorder.stop();
            mMediaRecorder.release();
            mMediaRecorder = null;
        } catch (RuntimeException stopException) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;

            File file = new File(filePath);
            if(file.exists()){
                file.delete();
            }
        }
    }

    /**
     * Undoes what startRecord set up: clears the flag, stops both timers and releases the
     * recorder, then tells the user.
     */
    private void recordFailed() {
        isRecording = false;
        stopTimer();
        stopShakingTimer();
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;
        showToast("录音失败，请重新录制");
    }

    /**
     * Uploads the file at filePath, which the caller has just pointed at the MP3, under the name
     * Android_ followed by the current Unix time in seconds and .mp3.
     */
    private void uploadSingleFile(final File convertedFile) {
        long name = (System.currentTimeMillis() / 1000);
        String fileName = "Android_" + String.valueOf(name) + ".mp3";

        uploadSingleFileAsyncLoader.load("", iApplication.x_jwt, 13003, 0, filePath, fileName, new UploadSingleFileAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                uploadSingleFileSuccess(token, message, data);
            }

            @Override
            public void failure(String errorCode) {
                uploadSingleFileFailure(errorCode);
            }

            @Override
            public void error(String errorMessage) {
                uploadSingleFileError(errorMessage);
            }
        });
    }
    /**
     * The local MP3 is deleted once uploaded. The id from the response is then passed to loadFun
     * with the selected device, and its callbacks hide the dialog and report the result.
     */
    private void uploadSingleFileSuccess(String token, String message, String data) {
        Log.i("清研管车", " \nmessage " + message + "\ndata " + data);

        Log.i("清研管车", "上传成功");

        File file = new File(filePath);
        if (file.exists() && file.delete()) {
            Log.i("清研管车", filePath + " 删除成功");
        }

        try {
            JSONObject jsonObject = new JSONObject(data);

            String id = jsonObject.get("id").toString();
            Log.i("清研管车", "id: " + id);

            loadFun(id, "");
        } catch (JSONException e) {
            hideHud();
            showToast("下发失败");
        }
    }
    private void uploadSingleFileFailure(String errorCode) {
        Log.i("清研管车", "message " + errorCode);

        hideHud();
        showToast("下发失败");
    }
    private void uploadSingleFileError(String errorMessage) {
        Log.i("清研管车", "message " + errorMessage);

        hideHud();
        showToast("下发失败");
    }

    /**
     * Sends the uploaded file id together with the selected vehicle's device number and the
     * company id.
     */
    private void loadFun(String id, String name) {
        startFunAsyncLoader.load("", iApplication.x_jwt, iApplication.companyId, preItemData.deviceNumber, id, new StartFunAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                loadFunSuccess(token, message, data);
            }

            @Override
            public void failure(String errorCode) {
                loadFunFailure(errorCode);
            }

            @Override
            public void error(String errorMessage) {
                loadFunError(errorMessage);
            }
        });
    }
    private void loadFunSuccess(String token, String message, String data) {
        Log.i("清研管车", " \nmessage " + message + "\ndata " + data);

        hideHud();
        showToast("下发成功");
    }
    private void loadFunFailure(String errorCode) {
        Log.i("清研管车", "message " + errorCode);

        hideHud();
        showToast("下发失败");
    }
    private void loadFunError(String errorMessage) {
        Log.i("清研管车", "message " + errorMessage);

        hideHud();
        showToast("下发失败");
    }

    /**
     * Counts recording seconds. After a one-second delay, each tick adds 1 and shows the 00:ss
     * text on the UI thread. An existing task means the clock is already running.
     */
    private void startTimer() {
        if(timer__ == null) {
            timer__ = new Timer();
        }

        if(timerTask__ == null) {
            timerTask__ = new TimerTask() {
                @Override
                public void run() {
                    recordingTime++;

                    Log.i("清研管车", "recordingTime: " + String.valueOf(recordingTime));

                    final String timeString = getTimeStringBySeconds(recordingTime);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recordingTimetv.setText(timeString);
                        }
                    });
                }
            };

            if(timer__ == null || timerTask__ == null) {
                return;
            }

            timer__.schedule(timerTask__, 1000, 1000);
        }
    }
    /**
     * Same reset pattern as stopGetSnapTimer; recordingTime itself is reset by the code that
     * starts recording.
     */
    private void stopTimer() {
        if(timer__ != null) {
            timer__.cancel();
            timer__ = null;
        }

        if(timerTask__ != null) {
            timerTask__.cancel();
            timerTask__ = null;
        }
    }
    /**
     * Samples the recorder level every 100 ms and updates the meter image on the UI thread. It
     * must only run while mMediaRecorder exists, because getDB reads from it.
     */
    private void startShakingTimer() {
        if(shakingTimer == null) {
            shakingTimer = new Timer();
        }

        if(shakingTimerTask == null) {
            shakingTimerTask = new TimerTask() {
                @Override
                public void run() {
                    final int db = getDB();
                    Log.i("清研管车", String.valueOf(db));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            layoutShakingByDB(db);
                        }
                    });
                }
            };

            if(shakingTimer == null || shakingTimerTask == null) {
                return;
            }

            shakingTimer.schedule(shakingTimerTask, 100, 100);
        }
    }
    /**
     * Same reset pattern as stopGetSnapTimer; the meter image is reset by the touch handler.
     */
    private void stopShakingTimer() {
        if(shakingTimer != null) {
            shakingTimer.cancel();
            shakingTimer = null;
        }

        if(shakingTimerTask != null) {
            shakingTimerTask.cancel();
            shakingTimerTask = null;
        }
    }

    /**
     * Formats 0 to 59 seconds as 00:ss; for example, 7 gives 00:07 and 42 gives 00:42. Any value
     * outside that range, such as 60, gives an empty string.
     */
    private String getTimeStringBySeconds(int seconds) {
        String secondsString = "";

        if((seconds >= 0) && (seconds < 10)) {
            secondsString = "00:0" + String.valueOf(seconds);
        } else if((seconds >= 10) && (seconds < 60)) {
            secondsString = "00:" + String.valueOf(seconds);
        }

        return secondsString;
    }

    /**
     * Converts the peak amplitude since the previous call into decibels as 20 × log10(amplitude).
     * For example, amplitude 1000 gives 60, and 1 or less gives 0.
     */
    private int getDB() {
        int DB = 0;
        double ratio = mMediaRecorder.getMaxAmplitude() / 1;
        if (ratio > 1) DB = (int) (20 * Math.log10(ratio));
        return DB;
    }

    /**
     * Maps decibels to 16 meter images. Below 30 is level 1, then each 3 dB from 30 adds a level,
     * so 60 falls in [60, 63) and gives level 12. 72 or more gives level 16.
     */
    private void layoutShakingByDB(int db) {
        if((db >= 0) && (db < 30)) {
            shakingiv.setImageResource(R.drawable.shaking_level1);
        } else if((db >= 30) && (db < 33)) {
            shakingiv.setImageResource(R.drawable.shaking_level2);
        } else if((db >= 33) && (db < 36)) {
            shakingiv.setImageResource(R.drawable.shaking_level3);
        } else if((db >= 36) && (db < 39)) {
            shakingiv.setImageResource(R.drawable.shaking_level4);
        } else if((db >= 39) && (db < 42)) {
            shakingiv.setImageResource(R.drawable.shaking_level5);
        } else if((db >= 42) && (db < 45)) {
            shakingiv.setImageResource(R.drawable.shaking_level6);
        } else if((db >= 45) && (db < 48)) {
            shakingiv.setImageResource(R.drawable.shaking_level7);
        } else if((db >= 48) && (db < 51)) {
            shakingiv.setImageResource(R.drawable.shaking_level8);
        } else if((db >= 51) && (db < 54)) {
            shakingiv.setImageResource(R.drawable.shaking_level9);
        } else if((db >= 54) && (db < 57)) {
            shakingiv.setImageResource(R.drawable.shaking_level10);
        } else if((db >= 57) && (db < 60)) {
            shakingiv.setImageResource(R.drawable.shaking_level11);
        } else if((db >= 60) && (db < 63)) {
            shakingiv.setImageResource(R.drawable.shaking_level12);
        } else if((db >= 63) && (db < 66)) {
            shakingiv.setImageResource(R.drawable.shaking_level13);
        } else if((db >= 66) && (db < 69)) {
            shakingiv.setImageResource(R.drawable.shaking_level14);
        } else if((db >= 69) && (db < 72)) {
            shakingiv.setImageResource(R.drawable.shaking_level15);
        } else {
            shakingiv.setImageResource(R.drawable.shaking_level16);
        }
    }

    /**
     * Counts down once a second after a one-second delay. When dataCountNumber reaches -1, it
     * reloads page 1 from the timer thread and resets the count to 30, and since by is 1 the
     * result goes to the refresh branch of loadVehiclesSuccess. An existing task leaves the
     * running schedule alone.
     */
    private void startDataTimer() {
        if(dataTimer == null) {
            dataTimer = new Timer();
        }

        if(dataTimerTask == null) {
            dataTimerTask = new TimerTask() {
                @Override
                public void run() {
                    dataCountNumber--;
                    if(dataCountNumber == -1) {
                        Log.i("清研管车", "倒计时结束了");
                        getVehiclesBy(1);
                        dataCountNumber = BASE_COUNT_NUMBER;
                    }
                }
            };

            if(dataTimer == null || dataTimerTask == null) {

            } else {
                // public void schedule(TimerTask task, long delay, long period)
                dataTimer.schedule(dataTimerTask, 1000, 1000);
            }
        }
    }
    /**
     * Same reset pattern as stopGetSnapTimer; onResume recreates the timer when by is 1.
     */
    private void stopDataTimer() {
        if(dataTimer != null) {
            dataTimer.cancel();
            dataTimer = null;
        }

        if(dataTimerTask != null) {
            dataTimerTask.cancel();
            dataTimerTask = null;
        }
    }
}
