/*
 * Shows a keyword search over vehicles: text changes (at most one handled per 50 ms), clear,
 * pull-down, retry taps and load-more call loadData or loadMoreData, which set the page state and
 * ask VehiclesAsyncLoader for one page. The success callback turns the "records" JSON array into
 * HomeItemData rows merged into items, the list the adapter shows, while failure, error or
 * unparsable data show the loading-failed page. isLoadMore, currPage and searchKey are shared with
 * the callbacks, which read them when the response arrives. gConfiguration must run before
 * initAllViews, whose first loadData uses iApplication.x_jwt. Tapping a row opens the screen
 * chosen by the incoming searchFrom value.
 */
package com.pridenor.newapp.Controller.NewApp.Home.Search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.Common.Search.MFFairySearchView;
import com.pridenor.newapp.Controller.Common.SwipeRefreshLayout.MFSwipeRefreshLayout;
import com.pridenor.newapp.Controller.NewApp.Home.HomeItemData;
import com.pridenor.newapp.Controller.NewApp.Home.HomeListViewAdapter;
import com.pridenor.newapp.Controller.NewApp.Home.VehiclesAsyncLoader;
import com.pridenor.newapp.Controller.NewApp.Mine.History.SingleHistory.SingleHistoryActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.VehiclesAndDrivers.Drivers.DriversActivity;
import com.pridenor.newapp.Controller.NewApp.Push.Activity.PushRiskDetailActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        View.OnTouchListener
{

    //statusBar begin
    private LinearLayout left, right;
    /**
     * Spacer at the top of the layout whose height setNav sets to the system status bar height.
     */
    private View top;
    private TextView titletv;
    //statusBar end

    //top Rel
    private ImageView backiv;
    private RelativeLayout backRel;
    private MFFairySearchView searchView;
    private TextView canceltv;

    //search results begin
    private MFSwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    /**
     * The adapter is built over this same list, so every change to it is followed by
     * notifyDataSetChanged or setDataSource to redraw the rows.
     */
    private List<HomeItemData> items = new ArrayList<>();
    private HomeListViewAdapter adapter;
    //search results end

    //search default begin
    private RelativeLayout noContentRel, loadingFailedRel;
    private LinearLayout noContent_refreshLin, loadingFailed_refreshLin;
    //search default end

    private IApplication iApplication;
    /**
     * Received from the starting intent; only its searchFrom value is read here, to pick the
     * screen that onItemClick opens.
     */
    private ISerializable iSerializable__;
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;
    private CustomProgressDialog m_pDialog;

    // 是否加载更多数据
    private boolean isLoadMore = false;

    // 请求 pageSize 默认 15
    private Integer pageSize = 15;
    // 请求 currPage 默认 1
    private int currPage = 1;

    private VehiclesAsyncLoader vehiclesAsyncLoader = new VehiclesAsyncLoader();
    // 搜索关键字
    private String  searchKey = "";

    // 上次处理输入的时间戳
    private long preStringIdx = 0;

    // 间隔过短、等待稍后处理的输入
    private Runnable pendingEditChange;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // gConfiguration must come before initAllViews, because initAllViews ends with a request
        // that reads iApplication.x_jwt.
        super.onCreate(savedInstanceState);

        //通过 setContentView 指定显示视图
        setContentView(R.layout.search_layout);

        //自定义方法
        gConfiguration();
        setNav("");
        initAllViews();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Drops every pending message and callback on the handler so none of them runs against a
        // destroyed activity.
        iBSAccessHandler.removeCallbacksAndMessages(null);
        listView.removeCallbacks(pendingEditChange);
    }

    // private methods begin
    /** 配置 */
    private void gConfiguration()
    {
        //获取Application对象
        iApplication = (IApplication)getApplication();
        //将此Activity存入栈中
        iApplication.addActivity(this);
        //初始化 一些 工具类
        iBSAccessHandler = new BSAccessHandler(SearchActivity.this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        //intent对象，并获取序列化传过来的值
        iSerializable__ = (ISerializable)getIntent().getSerializableExtra("iSerializable");
    }

    /** 顶部导航栏 */
    private void setNav(String title)
    {
        //浸入式 设置顶部状态栏 view 高度
        top = findViewById(R.id.top);
        ViewGroup.LayoutParams layoutParams;
        layoutParams = top.getLayoutParams();
        // Makes the spacer exactly as tall as the status bar, so the content starts below it.
        layoutParams.height = getStatusBarHeight(SearchActivity.this);
        top.setLayoutParams(layoutParams);
    }

    /** 2、初始化 视图 */
    private void initAllViews()
    {
        // Wires the search box, list and refresh layout, then starts the first page-1 load with an
        // empty keyword.
        searchView = (MFFairySearchView) findViewById(R.id.searchView);
        searchView.setOnClearClickListener(new MFFairySearchView.OnClearClickListener() {
            @Override
            public void onClick(String text) {

                // The clear button resets the box and keyword to empty, empties the list, brings
                // the list back in place of any default page, and reloads page 1.
                hideInput();

                items.clear();
                adapter.notifyDataSetChanged();

                searchKey = "";
                searchView.setSearchText(searchKey);

                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);

                loadData();
            }
        });

        searchView.setOnCancelClickListener(new MFFairySearchView.OnCancelClickListener() {
            @Override
            public void onClick() {

            }
        });

        searchView.setOnEditChangeListener(new MFFairySearchView.OnEditChangeListener() {
            @Override
            public void onEditChanged(String text) {
                Log.i("ExampleFleet", "搜索###搜索关键字 var1: " + text);

                // Debounce: a change is handled only if at least 50 ms have passed since the last
                // handled change. E.g. handled at 1000 ms, a change at 1030 ms (30 ms) is held until
                // 1050 ms unless a newer change replaces it, and 1000 stays the reference, a change
                // at 1060 ms (60 ms) is handled.
                long idx = System.currentTimeMillis();
                // A newer change cancels any held one, so only the latest text is acted on.
                listView.removeCallbacks(pendingEditChange);
                // First change ever: nothing to compare against, so it is handled at once.
                if(preStringIdx == 0) {

                    Log.i("ExampleFleet", "搜索###上一个时间戳 为 0，直接赋值>>>>>>>处理");

                    preStringIdx = idx;

                    items.clear();
                    adapter.notifyDataSetChanged();

                    searchKey = text;

                    noContentRel.setVisibility(View.INVISIBLE);
                    loadingFailedRel.setVisibility(View.INVISIBLE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);

                    loadData();
                }else {

                    // Milliseconds since the last handled change; preStringIdx is only moved
                    // forward when a change is handled.
                    long time = idx - preStringIdx;
                    if(time < 50) {
                        Log.i("ExampleFleet", "搜索###输入间隔小于 50ms，不处理");
                        // Held text is re-fed through this same listener after the rest of the 50
                        // ms; for example, 30 ms elapsed gives a 20 ms delay, after which the
                        // interval check passes and the text is handled.
                        final String pendingText = text;
                        pendingEditChange = new Runnable() {
                            @Override
                            public void run() {
                                onEditChanged(pendingText);
                            }
                        };
                        listView.postDelayed(pendingEditChange, 50 - time);
                        // Nothing else is done for a held change until the posted runnable runs.
                        return;
                    }

                    Log.i("ExampleFleet", "搜索###输入间隔大于 50ms，处理");

                    // This change becomes the new reference time for the next interval check.
                    preStringIdx = idx;

                    // Old rows are cleared before the new keyword is sent, so results from the
                    // previous keyword are not shown while the request is running.
                    items.clear();
                    adapter.notifyDataSetChanged();

                    searchKey = text;

                    noContentRel.setVisibility(View.INVISIBLE);
                    loadingFailedRel.setVisibility(View.INVISIBLE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);

                    loadData();
                }

            }
        });

        searchView.setOnEnterClickListener(new MFFairySearchView.OnEnterClickListener() {
            @Override
            public void onEnterClick(String text) {
                // Enter only hides the keyboard; the search has already been run from the text
                // changes.
                hideInput();
            }
        });

        canceltv = (TextView) findViewById(R.id.canceltv);
        canceltv.setOnClickListener(this);

        swipeRefreshLayout = (MFSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);


        listView = (ListView) findViewById(R.id.listView);
        adapter = new HomeListViewAdapter(SearchActivity.this, items, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        swipeRefreshLayout.setItemCount(pageSize);
        swipeRefreshLayout.measure(0, 0);

        // Shows the pull-down indicator for the initial page-1 load.
        swipeRefreshLayout.setRefreshing(true);

        // Both must run before loadData: the response handlers change the visibility of
        // noContentRel and loadingFailedRel, which are looked up here.
        initialization();
        initializationDefaultPage();

        loadData();
    }

    /** mark 3、下拉刷新 与 上拉 来加载 更多数据 */
    private void initialization()
    {
        // Pull-down always reloads from page 1 with the current keyword.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                loadData();
            }
        });

        // Reaching the end of the list asks for the next page, which is appended.
        swipeRefreshLayout.setOnLoadMoreListener(new MFSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                loadMoreData();
            }
        });

        swipeRefreshLayout.setListViewScrollListener(new MFSwipeRefreshLayout.onListViewScrollListener() {
            @Override
            public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /** 暂无内容 / 加载失败 页面  */
    private void initializationDefaultPage()
    {

        noContentRel = (RelativeLayout) findViewById(R.id.noContentRel);
        noContentRel.setVisibility(View.INVISIBLE);
        noContent_refreshLin = (LinearLayout) findViewById(R.id.noContent_refreshLin);
        noContent_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("ExampleFleet", "暂无内容###刷新");
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                // The retry buttons on both default pages do the same thing: show the list again
                // with its indicator running and reload page 1.
                swipeRefreshLayout.setRefreshing(true);
                loadData();
            }
        });

        loadingFailedRel = (RelativeLayout) findViewById(R.id.loadingFailedRel);
        loadingFailedRel.setVisibility(View.INVISIBLE);
        loadingFailed_refreshLin = (LinearLayout) findViewById(R.id.loadingFailed_refreshLin);
        loadingFailed_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("ExampleFleet", "加载失败###刷新");
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
                loadData();
            }
        });
    }

    // 0 暂无内容; 1 加载失败
    private void layoutDefaultPageByType(Integer type){

        switch (type){
            case 0:{
                noContentRel.setVisibility(View.VISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.INVISIBLE);
                break;
            }

            case 1:{
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }

    //重新加载 第一页
    private void loadData(){

        // Page-1 mode: the response will replace the list instead of appending to it.
        isLoadMore = false;

        currPage = 1;

        loadVehiclesByKey();
    }

    //加载 下一页
    private void loadMoreData(){

        isLoadMore = true;
        // Raised before the request; the failure paths lower it again, so a failed next page can
        // be asked for again.
        currPage ++;

        loadVehiclesByKey();
    }

    //按关键字加载车辆
    private void loadVehiclesByKey(){

        // Every request carries the stored token, the page size, the current page and the current
        // keyword; the callbacks only hand the result to the handlers below.
        vehiclesAsyncLoader.load(
                "",
                iApplication.x_jwt,
                pageSize,
                currPage,
                0,
                searchKey,
                new VehiclesAsyncLoader.Callback() {
                    @Override
                    public void success(String token, String message, String data) {

                        loadVehiclesSuccess(token, message, data);
                    }

                    @Override
                    public void failure(String message) {
                        loadVehiclesFailure(message);
                    }

                    @Override
                    public void error(String message) {
                        loadVehiclesError(message);
                    }
                });
    }

    /** 解析返回数据中的 "records" 数组 */
    private void loadVehiclesSuccess(String x_jwt, String message, String data){

        Log.i("ExampleFleet", " "
                + "\nmessage " + message
                + "\ndata " + data);

        // Stops the indicator that matches the request type: the pull-down spinner for page 1, the
        // loading footer for load-more.
        endMJRefreshing();

        // A non-empty token from the response replaces the stored one, so later requests and the
        // rows built below use it.
        if(!x_jwt.equals("")) iApplication.x_jwt = x_jwt;

        try {

            // The data must be an object holding a "records" array; anything else throws
            // JSONException and ends in the failure branch below.
            JSONObject obj = new JSONObject(data);
            JSONArray jsonArray = obj.getJSONArray("records");

            // Rows are collected in a separate list and only merged into items on the UI thread.
            final List<HomeItemData> newItems = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jo = jsonArray.getJSONObject(i);
                HomeItemData itemData = new HomeItemData();

                itemData.x_jwt          = iApplication.x_jwt;
                itemData.registrationNumber = CommonUtils.getInstance().stringObject(jo, "vehiidno");
                itemData.speed          = CommonUtils.getInstance().numberObject(jo, "speed", true, true).doubleValue();
                itemData.lat            = CommonUtils.getInstance().numberObject(jo, "lat", true, true).doubleValue();
                itemData.lng            = CommonUtils.getInstance().numberObject(jo, "lng", true, true).doubleValue();
                // These fields are not read from the response and get empty or zero defaults.
                itemData.location       = "";
                itemData.fleet          = "";
                itemData.drivingMileage = 0.0;
                itemData.drivingTime    = "";
                itemData.lastOnline     = "";
                itemData.deviceNumber   = CommonUtils.getInstance().stringObject(jo, "devidno");
                itemData.proofUrl       = "";
                itemData.riskType       = CommonUtils.getInstance().numberObject(jo, "alarmLevel", true).intValue();
                itemData.gpsTime        = CommonUtils.getInstance().stringObject(jo, "gpsTime");
                itemData.onlineStatus   = CommonUtils.getInstance().numberObject(jo, "online", true).intValue();
                itemData.followingId   =  0;
                itemData.driverId       = CommonUtils.getInstance().numberObject(jo, "driverId", true).intValue();
                // A missing driver name, or one containing "sys_", is shown with the fixed
                // unknown-driver label instead.
                if (CommonUtils.getInstance().isObjectNull(jo, "driverName")) {
                    itemData.driverName = "未知司机";
                } else {
                    if (CommonUtils.getInstance().stringObject(jo, "driverName").contains("sys_")) {
                        itemData.driverName = "未知司机";
                    } else {
                        itemData.driverName = CommonUtils.getInstance().stringObject(jo, "driverName");
                    }
                }
                itemData.angle          = CommonUtils.getInstance().numberObject(jo, "angle", true).doubleValue();

                // carStatus JSON 信息中无车辆状态字段，需要手动赋值
                if(CommonUtils.getInstance().numberObject(jo, "online", true).intValue() == 1 &&
                        CommonUtils.getInstance().numberObject(jo, "accStatus", true).intValue() == 1 &&
                        CommonUtils.getInstance().numberObject(jo, "speed", true, true).doubleValue() > 0){
                    //行驶
                    itemData.carStatus = 1;
                } else if(CommonUtils.getInstance().numberObject(jo, "online", true).intValue() == 1 &&
                        CommonUtils.getInstance().numberObject(jo, "accStatus", true).intValue() == 1 &&
                        CommonUtils.getInstance().numberObject(jo, "speed", true, true).doubleValue() == 0){
                    //怠速
                    itemData.carStatus = 2;
                } else if(CommonUtils.getInstance().numberObject(jo, "online", true).intValue() == 1 &&
                        CommonUtils.getInstance().numberObject(jo, "accStatus", true).intValue() == 0){
                    //停车
                    itemData.carStatus = 3;
                }else if(CommonUtils.getInstance().numberObject(jo, "online", true).intValue() == 0){
                    //离线
                    itemData.carStatus = 6;
                }else {
                    //其他
                    itemData.carStatus = 6;
                }

                newItems.add(itemData);
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Page 1 replaces the rows; load-more appends the new page after them.
                    if(!isLoadMore){
                        items.clear();
                    }
                    items.addAll(newItems);
                    adapter.setDataSource(items);
                    // Only an empty first page switches to the no-content page; an empty next page
                    // leaves the current rows on screen.
                    if(!isLoadMore && items.size() == 0){
                        layoutDefaultPageByType(0);
                    }
                }
            });

        }catch (JSONException e) {

            endMJRefreshing();

            // On page 1 the list is emptied and the failed page shown. For load-more, existing
            // rows stay, the loading indicator stops and the page number goes back.
            if(isLoadMore){
                currPage --;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(!isLoadMore){
                        items.clear();
                    }
                    adapter.setDataSource(items);
                    if(!isLoadMore){
                        layoutDefaultPageByType(1);
                    }
                }
            });
        }
    }


    /**
     * Same handling as unparsable data: stop the indicator, step currPage back for load-more, and
     * show the loading-failed page only on page 1.
     */
    private void loadVehiclesFailure(String message){

        Log.i("ExampleFleet", "message " + message);

        endMJRefreshing();

        if(isLoadMore){
            currPage --;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(!isLoadMore){
                    items.clear();
                }
                adapter.setDataSource(items);
                if(!isLoadMore){
                    layoutDefaultPageByType(1);
                }
            }
        });
    }

    /**
     * Same handling as loadVehiclesFailure.
     */
    private void loadVehiclesError(String message){

        Log.i("ExampleFleet", "message " + message);

        endMJRefreshing();

        if(isLoadMore){
            currPage --;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(!isLoadMore){
                    items.clear();
                }
                adapter.setDataSource(items);
                if(!isLoadMore){
                    layoutDefaultPageByType(1);
                }
            }
        });
    }
   // private methods end

    @Override
    public void onClick(View view)
    {
        // The cancel text hides the keyboard and closes the screen with RESULT_CANCELED.
        if(view.getId() == R.id.canceltv){

            hideInput();

            goBack();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        // Returning false leaves the touch event to the view's normal handling.
        return false;
    }

    /** mark 3、list 各个节点点击事件 **/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position maps straight onto items, since the list has no header rows.
        HomeItemData itemData = items.get(position);

        // Every row field is copied into a new ISerializable, which is the only data the next
        // screen receives.
        ISerializable iSerializable_ = new ISerializable();
        iSerializable_.x_jwt          = itemData.x_jwt;
        iSerializable_.registrationNumber = itemData.registrationNumber;
        iSerializable_.speed          = itemData.speed;
        iSerializable_.lat            = itemData.lat;
        iSerializable_.lng            = itemData.lng;
        iSerializable_.location       = itemData.location;
        iSerializable_.fleet          = itemData.fleet;
        iSerializable_.drivingMileage = itemData.drivingMileage;
        iSerializable_.drivingTime    = itemData.drivingTime;
        iSerializable_.lastOnline     = itemData.lastOnline;
        iSerializable_.deviceNumber   = itemData.deviceNumber;
        iSerializable_.proofUrl       = itemData.proofUrl;
        iSerializable_.riskType       = itemData.riskType;
        iSerializable_.onlineStatus   = itemData.onlineStatus;
        iSerializable_.gpsTime        = itemData.gpsTime;
        iSerializable_.followingId   = itemData.followingId;
        iSerializable_.driverId       = itemData.driverId;
        iSerializable_.driverName     = itemData.driverName;
        iSerializable_.angle          = itemData.angle;
        iSerializable_.carStatus      = itemData.carStatus;

        // Home opens the risk detail, history opens the single history and vehicles-and-drivers
        // opens the drivers screen; any other value opens nothing.
        switch (iSerializable__.searchFrom){

            case SearchFrom.SEARCH_FROM_HOME:{

                //home
                gotoNext(PushRiskDetailActivity.class, iSerializable_);
                break;
            }

            case SearchFrom.SEARCH_FROM_HISTORY:{

                //history
                gotoNext(SingleHistoryActivity.class, iSerializable_);
                break;
            }
            case SearchFrom.SEARCH_FROM_VEHICLES_AND_DRIVERS:{

                //vehicles_and_drivers
                gotoNext(DriversActivity.class, iSerializable_);
                break;
            }
        }
    }

    /** 结束刷新 */
    private void endMJRefreshing(){

        // Run on the UI thread because it touches views; isLoadMore picks which indicator to stop.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(!isLoadMore){

                    if(swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
                }

                if(isLoadMore) {

                    swipeRefreshLayout.setLoading(false);
                }
            }
        });
    }

    /**
     * Starts the given screen with the object under the "iSerializable" key, the same key this
     * screen reads in gConfiguration.
     */
    private void gotoNext(Class activity, ISerializable iSerializable_)
    {

        Intent intent = new Intent(SearchActivity.this, activity);
        intent.putExtra("iSerializable", iSerializable_);
        startActivity(intent);
    }

    /** 返回 */
    private void goBack(){

        //移除栈
        iApplication.removeSingleActivity(SearchActivity.this); //移除 singleActivity对象

        //setResult
        setResult(RESULT_CANCELED);
        finish();
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the system's own status_bar_height dimension by name and returns it in pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    protected void hideInput()
    {
        InputMethodManager manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor view yet; in that case there is
        // no window token, so the keyboard is left alone.
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
