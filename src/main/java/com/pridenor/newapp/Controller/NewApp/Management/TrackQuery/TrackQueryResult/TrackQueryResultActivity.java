/*
 * Shows one vehicle's recorded track for a queried time range. A Timer polls a paged track request
 * every 100 ms. Each page is parsed, its points are converted to map coordinates, and they are
 * appended to a list that the list adapter also uses. Polling ends when a page comes back empty, a
 * request fails, parsing fails or the tick counter runs out. layoutGps then draws the track once,
 * as a polyline with start and end markers and a marker that plays along it. The play button
 * toggles the state between 0 (moving) and 1 (stopped), and tapping a list row selects it, stops
 * playback and moves the marker to that point.
 */
package com.pridenor.newapp.Controller.NewApp.Management.TrackQuery.TrackQueryResult;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.NewApp.Home.MapOverview.CustomizeInfoWindowAdapter;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both click listeners itself: onClick handles the back button and the play button, and
 * onItemClick handles list rows.
 */
public class TrackQueryResultActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private MapView mMapView = null;
    private AMap aMap = null;
    private UiSettings mUiSettings;
    private CustomizeInfoWindowAdapter customizeInfoWindowAdapter;
    private RelativeLayout noContentRel;
    /**
     * Ticks left before polling stops. It drops on every 100 ms tick, including ticks skipped
     * while a request is in flight. It is never reset, so after a pause and resume the count
     * continues where it stopped.
     */
    private int gpsCountDownNumber = 15;
    private Timer gpsTimer;                     //轨迹定时器
    private TimerTask gpsTimerTask;             //轨迹TimerTask
    /**
     * Set when the server returns an empty page, meaning every page for the range has been
     * fetched; the next tick then lays out the track.
     */
    private boolean isGps = false;
    /**
     * Set by a failure callback, an error callback or a JSON parse error; the next tick lays out
     * whatever points were already collected.
     */
    private boolean isGpsError = false;
    /**
     * True from the moment a tick sends a request until the success handler clears it on the UI
     * thread, so that ticks never send overlapping requests.
     */
    private boolean gpsIsGoing = false;
    /**
     * Set by layoutGps so that onResume does not start polling again and draw the track a second
     * time.
     */
    private boolean isGpsLaidOut = false;
    /**
     * Start time sent with the next request. It begins as the query's start time and moves to the
     * last gpsTime of each page returned.
     */
    private String preStartTime = "";
    private TextView playSpeedtv;
    private ImageView controliv;
    private SmoothMoveMarker smoothMoveMarker = null;
    /**
     * Index 0 to 3 into the labels in layoutPlaySpeed; only read there.
     */
    private Integer playSpeedStatus = 1;
    /**
     * 0 means the marker is moving and the pause icon shows; 1 means stopped, with the play icon.
     * Starts at 1 because playSpeedStatus starts at 1.
     */
    private Integer controllStatus = playSpeedStatus;
    /**
     * Every converted point in request order. The same list object is handed to the adapter, so it
     * is only ever changed in place.
     */
    private List<TrackQueryResultItemData> items = new ArrayList<>();
    private ListView listView;
    private TrackQueryResultListViewAdapter adapter;
    private GpsOuterAsyncLoader gpsOuterAsyncLoader = new GpsOuterAsyncLoader();
    /**
     * True before the first play, after playback reaches its end, and after a row is tapped; the
     * next play press then puts the marker back on the first point.
     */
    private boolean isFinished = true;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The AMap MapView keeps its own state and needs each lifecycle call forwarded to it, as
        // the other lifecycle methods here also do.
        mMapView.onSaveInstanceState(outState);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_query_result_layout);
        mMapView = (MapView) findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        // Must run before the lines below: it loads iSerializable__, which supplies the start
        // time, and creates the dialog that showHud shows.
        gConfiguration();
        setNav("轨迹查询");
        initAllViews();
        preStartTime = iSerializable__.startTime;
        showHud("获取中...");
        // Polling starts here and is restarted in onResume until the track is laid out.
        startGpsTimer();
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // The first onResume after onCreate also lands here. startGpsTimer does nothing while a
        // task exists, so only one task is scheduled.
        if (!isGpsLaidOut) {
            startGpsTimer();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Cancels any polling that is in progress. onResume restarts it until the track is laid out.
        stopGpsTimer();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages on the handler so none are handled after the activity is gone.
        iBSAccessHandler.removeCallbacksAndMessages(null);
        mMapView.onDestroy();
    }

    // 配置
    private void gConfiguration(){
        iApplication = (IApplication)this.getApplication();
        // Registered with the application here and removed again in goBack.
        iApplication.addActivity(this);
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        // Holds the query: gpsOuter reads the registration number, the finish time and the speed
        // from it, and onCreate reads the start time.
        iSerializable__ = (ISerializable)getIntent().getSerializableExtra("iSerializable");
        m_pDialog = CustomProgressDialog.createDialog(this);
    }
    private CustomProgressDialog m_pDialog;
    private ISerializable iSerializable__;
    private IApplication iApplication;
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;

    // Set Nav
    private void setNav(String title){
        top = (View)findViewById(R.id.top);
        ViewGroup.LayoutParams topLayoutParams = top.getLayoutParams();
        // Sizes the spacer to the status bar's height so the nav content sits below the status
        // bar.
        topLayoutParams.height = getStatusBarHeight(this);
        top.setLayoutParams(topLayoutParams);
        // title
        titletv = (TextView)findViewById(R.id.titletv);
        titletv.setText(title);
        // left
        left = (LinearLayout)findViewById(R.id.left);
        backRel = (RelativeLayout)left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView)left.findViewById(R.id.backiv);
        // right
        right = (LinearLayout)findViewById(R.id.right);
    }
    private View top;
    private TextView titletv;
    private LinearLayout left;
    private RelativeLayout backRel;
    private ImageView backiv;
    private LinearLayout right;

    // initAllView
    private void initAllViews(){
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setZoomGesturesEnabled(true);
        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);

        // 方法一：自定义infoWindow
        customizeInfoWindowAdapter = new CustomizeInfoWindowAdapter(this);
        // Info windows on this map, including the playback marker's, are drawn by this adapter.
        aMap.setInfoWindowAdapter(customizeInfoWindowAdapter);

        playSpeedtv = (TextView)findViewById(R.id.playSpeedtv);
        playSpeedtv.setOnClickListener(this);
        controliv = (ImageView)findViewById(R.id.controliv);
        controliv.setOnClickListener(this);
        // 布局
        layoutPlaySpeed();
        layoutControl();
        listView = (ListView)findViewById(R.id.listView);
        adapter = new TrackQueryResultListViewAdapter(TrackQueryResultActivity.this, items, TrackQueryResultActivity.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // 默认页面
        initializationDefaultPage();
    }

    // onClick
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backRel:
                goBack();
                break;
            case R.id.controliv:
                if (items.size() == 0){
                    showToast("没有轨迹数据~");
                    return;
                }
                // If the previous playback ended, or none has run yet, the marker goes back to the
                // first point before the toggle below starts it.
                if (smoothMoveMarker != null) {
                    if (isFinished == true) {
                        Log.i("清研管车", "播放完了");
                        isFinished = false;
                        TrackQueryResultItemData item = items.get(0);
                        smoothMoveMarker.getMarker().setPosition(new LatLng(item.lat, item.lng));
                    } else {
                        Log.i("清研管车", "未播放完");
                    }
                }
                // Going from 1 to 0 starts the marker, and from 0 to 1 stops it. smoothMoveMarker
                // stays null until layoutGps draws a non-empty track, so before then only the icon
                // changes.
                if (controllStatus == 0) {
                    controllStatus = 1;
                    layoutControl();
                    if (smoothMoveMarker != null) {
                        smoothMoveMarker.stopMove();
                    }
                } else if (controllStatus == 1) {
                    controllStatus = 0;
                    layoutControl();
                    if (smoothMoveMarker != null) {
                        smoothMoveMarker.startSmoothMove();
                    }
                }
                break;
        }
    }

    // 任务流
    private void startGpsTimer() {
        // A cancelled Timer cannot be scheduled again. stopGpsTimer therefore nulls both fields,
        // and this creates a new Timer.
        if (gpsTimer == null) {
            gpsTimer = new Timer();
        }
        // 轮询
        if (gpsTimerTask == null) {
            gpsTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Counts down before any check, so the count falls even when the tick returns
                    // early.
                    gpsCountDownNumber--;
                    // These two checks come before the in-flight check because failure and error
                    // callbacks leave gpsIsGoing true. The track is still laid out on the next
                    // tick.
                    if (isGps != false) {
                        Log.i("清研管车", "轨迹###已经获取到了");
                        layoutGps();
                        return;
                    }
                    if (isGpsError != false) {
                        Log.i("清研管车", "轨迹###某一个出错了");
                        layoutGps();
                        return;
                    }
                    if (gpsIsGoing == true) {
                        Log.i("清研管车", "轨迹###上一个线程正在执行中");
                        return;
                    }
                    // The counter starts at 15, so it reaches exactly -1 on the sixteenth tick.
                    // The timeout branch runs only if no request is pending on that tick.
                    if (gpsCountDownNumber == -1) {
                        Log.i("清研管车", "轨迹###倒数完了");
                        layoutGps();
                    } else {
                        Log.i("清研管车", "轨迹###还未倒数完");
                        // Set before the request so that the following ticks skip while it is
                        // pending.
                        gpsIsGoing = true;
                        loadData();
                    }
                }
            };
            if (gpsTimer != null && gpsTimerTask != null){
                // First run after 100 ms and then every 100 ms on the Timer's own thread, so
                // loadData and layoutGps are called off the UI thread.
                gpsTimer.schedule(gpsTimerTask, 100, 100);
            }
        }
    }
    private void stopGpsTimer() {
        // Called from onPause and from layoutGps, which itself runs inside the task. Cancelling
        // from there stops later ticks while the current run finishes.
        if (gpsTimer != null) {
            gpsTimer.cancel();
            gpsTimer = null;
        }
        if (gpsTimerTask != null) {
            gpsTimerTask.cancel();
            gpsTimerTask = null;
        }
    }

    // 接口
    private void loadData(){
        gpsOuter();
    }
    private void gpsOuter(){
        // Sends the stored token, the registration number, the range from preStartTime to the
        // finish time, and the speed filter. The result arrives through exactly one of the three
        // callbacks.
        gpsOuterAsyncLoader.load("",
                iApplication.x_jwt,
                iSerializable__.registrationNumber,
                preStartTime,
                iSerializable__.finishTime,
                iSerializable__.speed,
                new GpsOuterAsyncLoader.Callback() {
                    @Override
                    public void success(String token, String message, String data) {
                        gpsOuterSuccess(token, message, data);
                    }
                    @Override
                    public void failure(String message) {
                        gpsOuterFailure(message);
                    }
                    @Override
                    public void error(String message) {
                        gpsOuterError(message);
                    }
                });
    }
    private void gpsOuterSuccess(String token, String message, String data){
        Log.i("清研管车", " \n"+"message "+message+"\ndata "+data);
        // A non-empty token replaces the stored one, and each parsed item records the token that
        // is then in force.
        if (!token.equals("")){
            iApplication.x_jwt = token;
        }
        final List<TrackQueryResultItemData> newItems = new ArrayList<>();
        boolean parseError = false;
        try {
            JSONArray dArray = new JSONArray(data);
            // An empty page ends paging: isGps makes the next tick lay out the track.
            if (dArray.length() == 0){
                Log.i("清研管车", "没有轨迹数据了");
                isGps = true;
            } else if (dArray.length() > 0){
                for (int i = 0; i < dArray.length(); i++) {
                    JSONObject dObj = dArray.getJSONObject(i);
                    TrackQueryResultItemData item = new TrackQueryResultItemData();
                    item.token = iApplication.x_jwt;
                    item.gpsTime = commonUtils.stringObject(dObj,"gpsTime");
                    // lat lng
                    double oggLat = commonUtils.numberObject(dObj,"lat",true, true).doubleValue();
                    double oggLng = commonUtils.numberObject(dObj,"lng",true, true).doubleValue();
                    try {
                        // Converts each raw GPS coordinate to the map's coordinate system before
                        // storing it. The polyline, the bounds and all markers therefore use
                        // converted values.
                        CoordinateConverter converter  = new CoordinateConverter(this);
                        converter.from(CoordinateConverter.CoordType.GPS);
                        converter.coord(new DPoint(oggLat, oggLng));
                        DPoint dPoint = converter.convert();
                        item.lat = dPoint.getLatitude();
                        item.lng = dPoint.getLongitude();
                    } catch (Exception e4) {
                        // A point whose conversion throws is dropped, and the later lines are not
                        // reached for that index. The next page still starts after it.
                        if (i == dArray.length() - 1){
                            preStartTime = commonUtils.stringObject(dObj,"gpsTime");
                        }
                        continue;
                    }
                    item.location = "";
                    item.row = 1;
                    item.isSelected = false;
                    item.registrationNumber = commonUtils.stringObject(dObj,"vehiidno");
                    item.angle = commonUtils.numberObject(dObj,"angle",true).doubleValue();
                    newItems.add(item);
                    // Only the last element moves preStartTime. For a page of 50 points, the next
                    // request starts at the 50th point's gpsTime.
                    if (i == dArray.length() - 1){
                        preStartTime = commonUtils.stringObject(dObj,"gpsTime");
                        Log.i("清研管车", "preStartTime "+preStartTime);
                    }
                }
            }
        } catch (JSONException e0) {
            // Points parsed before the bad element stay in newItems and are still appended below.
            parseError = true;
        }
        final boolean gpsError = parseError;
        // Reached after success or a JSON parse error. The points parsed so far are appended to
        // the list on the UI thread, and only then is the next tick let through: it requests the
        // next page, or lays out the track after a parse error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                items.addAll(newItems);
                if (gpsError) {
                    isGpsError = true;
                }
                gpsIsGoing = false;
            }
        });
    }
    private void gpsOuterFailure(String message){
        Log.i("清研管车", "message "+message);
        // Leaves gpsIsGoing set. Polling ends anyway because the next tick checks this flag before
        // the in-flight flag.
        isGpsError = true;
    }
    private void gpsOuterError(String message){
        Log.i("清研管车", "message "+message);
        // Handled the same way as a failure.
        isGpsError = true;
    }

    // layout
    private void initializationDefaultPage(){
        noContentRel = (RelativeLayout)findViewById(R.id.noContentRel);
        // Stays hidden until layoutGps finds no points.
        noContentRel.setVisibility(View.INVISIBLE);
    }
    /**
     * Type 0 shows the empty-page view and hides the list; type 1 hides both; any other value
     * changes nothing.
     */
    private void layoutDefaultPageByType(Integer type){
        switch (type){
            case 0:
                noContentRel.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);
                break;
            case 1:
                noContentRel.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.INVISIBLE);
                break;
        }
    }
    private void layoutGps(){
        // Set first so that an onResume after this point does not restart polling.
        isGpsLaidOut = true;
        hideHud();
        stopGpsTimer();
        // 地图
        if (items.size() > 0){
            Log.i("清研管车", "轨迹数 "+items.size());
            // 轨迹线
            List<LatLng> latLngs = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                TrackQueryResultItemData item = items.get(i);
                latLngs.add(new LatLng(item.lat, item.lng));
            }
            // Draws the track 5 px wide in the app's main color, with round joins and caps.
            aMap.addPolyline(new PolylineOptions().
                    addAll(latLngs).width(5).color(getResources().getColor(R.color.mainColor))
                    .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
                    .lineCapType(PolylineOptions.LineCapType.LineCapRound));
            // 全景式
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (int i = 0; i < items.size(); i++) {
                TrackQueryResultItemData item = items.get(i);
                LatLng latLng = new LatLng(item.lat, item.lng);
                boundsBuilder.include(latLng);
            }
            // Fits every point into view with 199 px of padding.
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 199));
            // 起始点
            layoutStartPoint();
            // 终点
            layoutTerminalPoint();
            // Animate
            layoutAnimate();
        }
        // 列表
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
        // 默认页面
        if (items.size() == 0){
            // With no points, none of the map drawing runs; the user gets a toast and the
            // empty-page view instead.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("没有轨迹数据~");
                    layoutDefaultPageByType(0);
                }
            });
        }
    }
    private void layoutPlaySpeed(){
        // Values outside 0 to 3 leave the label text unchanged.
        switch (playSpeedStatus){
            case 0:
                playSpeedtv.setText("慢速");
                break;
            case 1:
                playSpeedtv.setText("正常");
                break;
            case 2:
                playSpeedtv.setText("快速");
                break;
            case 3:
                playSpeedtv.setText("极快");
                break;
        }
    }
    private void layoutControl(){
        switch (controllStatus){
            case 0:
                controliv.setBackgroundResource(R.drawable.pause);
                break;
            case 1:
                controliv.setBackgroundResource(R.drawable.play);
                break;
        }
    }
    private void layoutStartPoint(){
        // Relies on the caller's non-empty check; items.get(0) would throw on an empty list.
        TrackQueryResultItemData item = items.get(0);
        BitmapDescriptor pointIcon = BitmapDescriptorFactory.fromResource(R.drawable.starting_point_map);
        MultiPointOverlayOptions startPointOverlayOptions = new MultiPointOverlayOptions();
        startPointOverlayOptions.icon(pointIcon);
        // An anchor of 0.5, 0.5 centers the icon on the point.
        startPointOverlayOptions.anchor(0.5f, 0.5f);
        List<MultiPointItem> startPoints = new ArrayList<>();
        MultiPointItem startPoint = new MultiPointItem(new LatLng(item.lat, item.lng));
        startPoints.add(startPoint);
        MultiPointOverlay startPointOverlay = aMap.addMultiPointOverlay(startPointOverlayOptions);
        startPointOverlay.setItems(startPoints);
    }
    private void layoutTerminalPoint(){
        // Same as layoutStartPoint, but uses the last point and the terminal icon.
        TrackQueryResultItemData item = items.get(items.size()-1);
        BitmapDescriptor pointIcon = BitmapDescriptorFactory.fromResource(R.drawable.terminal_point_map);
        MultiPointOverlayOptions startPointOverlayOptions = new MultiPointOverlayOptions();
        startPointOverlayOptions.icon(pointIcon);
        startPointOverlayOptions.anchor(0.5f, 0.5f);
        List<MultiPointItem> startPoints = new ArrayList<>();
        MultiPointItem startPoint = new MultiPointItem(new LatLng(item.lat, item.lng));
        startPoints.add(startPoint);
        MultiPointOverlay startPointOverlay = aMap.addMultiPointOverlay(startPointOverlayOptions);
        startPointOverlay.setItems(startPoints);
    }
    private void layoutAnimate(){
        List<LatLng> latLngs = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            TrackQueryResultItemData item = items.get(i);
            LatLng latLng = new LatLng(item.lat, item.lng);
            latLngs.add(latLng);
        }
        smoothMoveMarker = new SmoothMoveMarker(aMap);
        smoothMoveMarker.setMoveListener(new SmoothMoveMarker.MoveListener() {
            @Override
            public void move(double v) {
                // A reported value of 0 is taken as the end of playback. The state returns to
                // stopped with the play icon, and isFinished makes the next press restart from the
                // first point.
                if (v == 0){
                    controllStatus = 1;
                    layoutControl();
                    isFinished = true;
                }
            }
        });
        smoothMoveMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.marker_low_2x));
        LatLng drivePoint = latLngs.get(0);
        // Finds the track point nearest drivePoint. Since drivePoint is the first point, the match
        // at distance zero is index 0, so setPoints receives the whole track.
        Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(latLngs, drivePoint);
        // Puts the drive point itself at the matched index so that playback starts exactly there.
        latLngs.set(pair.first, drivePoint);
        List<LatLng> subList = latLngs.subList(pair.first, latLngs.size());
        smoothMoveMarker.setPoints(subList);
        // Playback takes the same total time for any track length; playSpeedStatus does not change
        // it.
        smoothMoveMarker.setTotalDuration(3);
        // Animate的marker
        TrackQueryResultItemData item = items.get(0);
        // Places the marker on the first point before any play press.
        smoothMoveMarker.getMarker().setPosition(new LatLng(item.lat, item.lng));
        // 设置Marker的Title
        smoothMoveMarker.getMarker().setTitle(getTitle(item, 1));
        // 设置Marker的Snippet
        smoothMoveMarker.getMarker().setSnippet("");
        // Marker添加InfoWindow
        smoothMoveMarker.getMarker().showInfoWindow();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Rebuilds the list from copies with only row i selected. The list object stays the same,
        // so the adapter sees the change after notify.
        List<TrackQueryResultItemData> itemsNew = new ArrayList<>();
        for (int j = 0; j < items.size(); j++) {
            TrackQueryResultItemData item = items.get(j);
            if (j == i) {
                TrackQueryResultItemData itemNew = new TrackQueryResultItemData();
                itemNew.token = item.token;
                itemNew.gpsTime = item.gpsTime;
                itemNew.lat = item.lat;
                itemNew.lng = item.lng;
                itemNew.location = item.location;
                itemNew.row = item.row;
                itemNew.isSelected = true;
                itemNew.registrationNumber = item.registrationNumber;
                itemNew.angle = item.angle;
                itemsNew.add(itemNew);
            }else {
                TrackQueryResultItemData itemNew = new TrackQueryResultItemData();
                itemNew.token = item.token;
                itemNew.gpsTime = item.gpsTime;
                itemNew.lat = item.lat;
                itemNew.lng = item.lng;
                itemNew.location = item.location;
                itemNew.row = item.row;
                itemNew.isSelected = false;
                itemNew.registrationNumber = item.registrationNumber;
                itemNew.angle = item.angle;
                itemsNew.add(itemNew);
            }
        }
        items.clear();
        items.addAll(itemsNew);
        adapter.notifyDataSetChanged();
        // Resets playback to stopped with the play icon. isFinished makes the next play press
        // start from the first point rather than from the tapped one.
        isFinished = true;
        controllStatus = 1;
        layoutControl();
        if (smoothMoveMarker != null) {
            smoothMoveMarker.stopMove();
        }
        if (smoothMoveMarker != null) {
            // Indexes the rebuilt list, which has the same order and size as the one that was
            // tapped.
            TrackQueryResultItemData item = items.get(i);
            smoothMoveMarker.getMarker().setPosition(new LatLng(item.lat, item.lng));
        }
    }

    // 其他
    private String getTitle(TrackQueryResultItemData item, Integer from){
        // Serializes the item's fields into a JSON string.
        JSONObject object = new JSONObject();
        try {
            object.put("x_jwt", item.token);
            object.put("gpsTime", item.gpsTime);
            object.put("lat",item.lat);
            object.put("lng",item.lng);
            object.put("location",item.location);
            // row takes the from argument instead of item.row, and the key from is fixed at 1.
            object.put("row",from);
            object.put("isSelected",item.isSelected);
            object.put("registrationNumber",item.registrationNumber);
            object.put("angle",item.angle);
            object.put("from",1);
            return object.toString();
        } catch (JSONException e) {

        }
        // Reached only when a put throws.
        return "";
    }
    private void gotoNext(Class nextClass, ISerializable iSerializable){
        Intent intent = new Intent(this, nextClass);
        // Uses the same key that gConfiguration reads.
        intent.putExtra("iSerializable", iSerializable);
        startActivity(intent);
    }
    private void goBack(){
        // Undoes the registration made in gConfiguration before finishing. Result code 0 is the
        // value of RESULT_CANCELED.
        iApplication.removeSingleActivity(this);
        this.setResult(0);
        this.finish();
    }
    private void loadMoreData(){

    }
    private void showHud(final String str){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sets the tip text, then shows the dialog created in gConfiguration.
                m_pDialog.setTips(str);
                m_pDialog.show();
            }
        });
    }
    private void hideHud(){
        // Posted to the UI thread because layoutGps calls it from the Timer's thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.dismiss();
            }
        });
    }
    private void showToast(final String str){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast mToast = Toast.makeText(TrackQueryResultActivity.this, str, Toast.LENGTH_SHORT);
                // Centers the toast on screen.
                mToast.setGravity(Gravity.CENTER, 0,0);
                mToast.show();
            }
        });
    }
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the system has no such dimension, and getDimensionPixelSize
        // then throws Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }
    private int getScreenWidth(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Width of the default display in pixels.
        return outMetrics.widthPixels;
    }
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. At density 1.5, 3 dp gives 4.5 + 0.5 = 5.0, so 5
        // rather than a truncated 4.
        return (int) (dpValue * scale + 0.5f);
    }
    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse, with the same rounding: 15 px at density 2.0 gives 7.5 + 0.5 = 8.0, so 8.
        return (int) (pxValue / scale + 0.5f);
    }
    private int dp2px(int dimen) {
        // Unlike dip2px, this truncates: 3 dp at density 1.5 gives 4.5, which is cast to 4.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dimen, getResources().getDisplayMetrics());
    }
    /**
     * * 隐藏键盘 *
     */
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window has no decor view yet, and then nothing is
        // hidden.
        View v = this.getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
    private void loadFakeData(){

    }
}
