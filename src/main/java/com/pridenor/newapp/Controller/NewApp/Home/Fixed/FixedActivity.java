/*
 * Shows a paged, pull-to-refresh list of vehicle records fetched from the server for either a
 * seven-day or a sixty-day window, and opens a detail screen for a tapped row. onCreate wires the
 * views. loadData or loadMoreData then set the page state and call getLoss, which hands the
 * request to VehiclesFixedLossAsyncLoader. Its callbacks parse the JSON records into HomeItemData
 * rows, swap them into the shared items list on the UI thread and stop the spinners through
 * endMJRefreshing. Every callback shares isLoadMore, currPage and requestSeq: requestSeq discards
 * replies from superseded requests, while isLoadMore decides whether a reply replaces or extends
 * the list and which spinner to stop. When a first-page request fails or returns nothing, the list
 * is replaced by an empty or failure panel whose retry button reloads page one.
 */
package com.pridenor.newapp.Controller.NewApp.Home.Fixed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.pridenor.newapp.Controller.Common.SwipeRefreshLayout.MFSwipeRefreshLayout;
import com.pridenor.newapp.Controller.NewApp.Home.HomeItemData;
import com.pridenor.newapp.Controller.NewApp.Home.HomeListViewAdapter;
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

/**
 * Acts as the click listener for the back button and both day tabs, dispatching by view id in
 * onClick, and as the list's row listener in onItemClick.
 */
public class FixedActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private IApplication iApplication;
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;
    private CustomProgressDialog m_pDialog;

    private LinearLayout left,right;
    private RelativeLayout backRel;
    private ImageView backiv;
    private TextView titletv,sevenDaystv,sixtyDaystv;
    private View sevenDaysBottomLine,sixtyDaysBottomLine,top;
    private LinearLayout infomationContainer;

    private ListView listView;
    private MFSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Backing list handed to HomeListViewAdapter by reference. It is cleared and filled only on
     * the UI thread, in click handlers or runOnUiThread runnables.
     */
    private List<HomeItemData> items = new ArrayList<>();
    private HomeListViewAdapter adapter;
    /**
     * Read again inside the UI-thread runnables, so its value when a runnable runs decides whether
     * the list is replaced or extended and which spinner is stopped.
     */
    private boolean isLoadMore = false;  //判定刷新是否为加载更多
    /**
     * Sent as the request's limit and also given to the swipe layout as its item count per page.
     */
    private Integer pageSize = 15;//每页数量
    /**
     * 1-based page number passed as the loader's offset argument. loadData resets it to 1 and
     * loadMoreData raises it before the request. Every failed load-more lowers it again, so the
     * next attempt asks for the same page: page 2 fails, it drops back to 1, and the next
     * load-more asks for 2 again.
     */
    private int currPage = 1;//分页用，加载更多时+1
    /**
     * Raised on every request. A response is applied only if it belongs to the latest request.
     */
    private volatile int requestSeq = 0;

    private RelativeLayout noContentRel,loadingFailedRel;
    private LinearLayout noContent_refreshLin,loadingFailed_refreshLin;

    /**
     * One loader per activity; its requests run on a thread pool that all loader instances share.
     */
    private VehiclesFixedLossAsyncLoader fixedLossAsyncLoader =  new VehiclesFixedLossAsyncLoader();
    /**
     * Set to the seven-day code in gConfiguration; it selects both the highlighted tab and the
     * days value of each request.
     */
    private int dayType;//离线车辆汇总分类  3为7天,4为60天

    //接收离线车辆
    private ISerializable iSerializable__;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fixed_layout);

        // gConfiguration must run before initAllViews, because initAllViews reads dayType and
        // starts the first request, which takes its token from iApplication.
        gConfiguration();
        setNav("离线车辆");
        initAllViews();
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

        // Drops pending messages on this activity's BSAccessHandler so none are handled after the
        // activity is gone.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    private void gConfiguration(){
        //程序主类
        iApplication =(IApplication) getApplication();
        // Registers with the application's activity list; goBack removes it again.
        iApplication.addActivity(this);

        // Bound to the main looper, so any message it handles runs on the UI thread.
        iBSAccessHandler = new BSAccessHandler(this,Looper.getMainLooper());
        //本地DB管理类
        iDBUtils = DBUtils.getSharedInstance();
        //处理工具类
        commonUtils = CommonUtils.getInstance();

        //主页传相应的离线车辆对象
        iSerializable__ = (ISerializable) getIntent().getSerializableExtra("iSerializable");

        // Starts on the seven-day tab, the value of FixedDayType.FIXED_SEVEN_DAYS_TYPE.
        dayType = 3;
    }

    private void setNav(String title) {

        // Sizes the top spacer view to exactly the status bar height in pixels.
        top = findViewById(R.id.top);
        ViewGroup.LayoutParams layoutParams = top.getLayoutParams();
        layoutParams.height = getStatusBarHeight(this);
        top.setLayoutParams(layoutParams);

        titletv = (TextView) findViewById(R.id.titletv);
        titletv.setText(title);

        left = (LinearLayout) findViewById(R.id.left);
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView) left.findViewById(R.id.backiv);

        right = (LinearLayout) findViewById(R.id.right);
    }

    private void initAllViews() {

        //七天，两月
        sevenDaystv = (TextView) findViewById(R.id.sevenDaystv);
        sevenDaysBottomLine = findViewById(R.id.sevenDaysBottomLine);
        sixtyDaystv = (TextView) findViewById(R.id.sixtyDaystv);
        sixtyDaysBottomLine = findViewById(R.id.sixtyDaysBottomLine);
        sevenDaystv.setOnClickListener(this);
        sixtyDaystv.setOnClickListener(this);

        infomationContainer = (LinearLayout) findViewById(R.id.infomationContainer);//温馨提示
        // Applies the starting tab's highlight and tip-bar state before the list is set up.
        changedDisplayByDayType();

        //列表
        swipeRefreshLayout = (MFSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);//下拉刷新view颜色

        listView = (ListView) findViewById(R.id.listView);
        // The adapter is given the same items list, so later changes to it reach the adapter
        // through setDataSource or notifyDataSetChanged.
        adapter = new HomeListViewAdapter(this,items,this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        swipeRefreshLayout.setItemCount(pageSize);//设置每页数量
        swipeRefreshLayout.measure(View.NOT_FOCUSABLE,View.NOT_FOCUSABLE);//设置初始加载状态的高度
        // Shows the pull-down spinner before the first request so the initial load looks like a
        // refresh; endMJRefreshing turns it off once that request answers.
        swipeRefreshLayout.setRefreshing(true);//初始化进入显示 正在 刷新

        // The listeners and the empty and failure panels must exist before loadData, because any
        // reply ends by touching swipeRefreshLayout and may show one of those panels.
        initialization();
        initializationDefaultPage();
        loadData();
    }

    /**
     * Gives the chosen tab mainColor text and underline and greys out the other tab. For seven
     * days the tip bar is made INVISIBLE and given height 0, since INVISIBLE alone would keep its
     * space. For sixty days it is shown at 28dp, for example 56 px at density 2.0. Any other
     * dayType leaves the views as they were.
     */
    private void changedDisplayByDayType(){
        switch (dayType){
            case FixedDayType.FIXED_SEVEN_DAYS_TYPE://近七天
                sevenDaystv.setTextColor(getResources().getColor(R.color.mainColor));
                sevenDaysBottomLine.setBackgroundColor(getResources().getColor(R.color.mainColor));//7天下的分割线(蓝色)
                sixtyDaystv.setTextColor(getResources().getColor(R.color.mainTextColor));
                sixtyDaysBottomLine.setBackgroundColor(getResources().getColor(R.color.white));//60天下的分割线 白色

                infomationContainer.setVisibility(View.INVISIBLE);//隐藏提示llyout
                ViewGroup.LayoutParams layoutParams = infomationContainer.getLayoutParams();
                layoutParams.height = 0;
                infomationContainer.setLayoutParams(layoutParams);

                break;
            case FixedDayType.FIXED_SIXTY_DAYS_TYPE://60天
                sevenDaystv.setTextColor(getResources().getColor(R.color.mainTextColor));
                sevenDaysBottomLine.setBackgroundColor(getResources().getColor(R.color.white));
                sixtyDaystv.setTextColor(getResources().getColor(R.color.mainColor));
                sixtyDaysBottomLine.setBackgroundColor(getResources().getColor(R.color.mainColor));

                infomationContainer.setVisibility(View.VISIBLE);//显示提示layout
                ViewGroup.LayoutParams layoutParams1 = infomationContainer.getLayoutParams();
                layoutParams1.height = dip2px(this,28);
                infomationContainer.setLayoutParams(layoutParams1);
                break;
        }
    }

    private void initialization() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull-down always restarts from page one.
                loadData();

            }
        });

        /**
         * 上拉刷新控件加载更多方法回调接口
         */
        swipeRefreshLayout.setOnLoadMoreListener(new MFSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Reaching the end of the list asks for the next page.
                loadMoreData();
            }
        });

        /**
         * ListView滚动监听器
         */
        swipeRefreshLayout.setListViewScrollListener(new MFSwipeRefreshLayout.onListViewScrollListener() {
            @Override
            public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Both panels start hidden. Their retry buttons do the same thing: hide both panels, show the
     * list again with its spinner, and reload page one.
     */
    private void initializationDefaultPage(){
        noContentRel = (RelativeLayout) findViewById(R.id.noContentRel);
        noContentRel.setVisibility(View.INVISIBLE);
        noContent_refreshLin = (LinearLayout) findViewById(R.id.noContent_refreshLin);
        noContent_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("清研管车","暂无内容###刷新");

                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);

                swipeRefreshLayout.setRefreshing(true);
                loadData();
            }
        });

        loadingFailedRel = (RelativeLayout) findViewById(R.id.loadingFailedRel);
        loadingFailedRel.setVisibility(View.INVISIBLE);
        loadingFailed_refreshLin = (LinearLayout) findViewById(R.id.loadingFailed_refreshLin);
        loadingFailed_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("清研管车","加载失败###刷新");

                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);

                swipeRefreshLayout.setRefreshing(true);
                loadData();
            }
        });
    }

    /**
     * 0 shows the no-content panel and 1 the load-failure panel, each hiding the list; any other
     * value changes nothing.
     */
    private void layoutDefaultPageByType(Integer pageType){
        switch (pageType){
            case 0:
                //无内容
                noContentRel.setVisibility(View.VISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.INVISIBLE);
                break;
            case 1:
                //加载失败
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.INVISIBLE);
                break;
            default:break;
        }
    }

    /**
     * Restarts at page one. If a load-more was in progress, its footer spinner is stopped here:
     * once isLoadMore is false, endMJRefreshing would only stop the pull-down spinner and the
     * footer would stay on.
     */
    private void loadData(){
        if (isLoadMore){
            swipeRefreshLayout.setLoading(false);
        }
        isLoadMore = false;
        currPage = 1;

        getLoss();
    }

    private void loadMoreData(){
        // The page is raised before the request; getLoss's failure paths lower it again.
        isLoadMore = true;
        currPage++;

        getLoss();
    }

    private void getLoss(){

        // Maps dayType to the days value: the seven-day code gives 7, the sixty-day code gives 60,
        // and any other value falls back to 7.
        Integer days = 7;
        switch (dayType){
            case FixedDayType.FIXED_SEVEN_DAYS_TYPE:
                days = 7;
                break;
            case FixedDayType.FIXED_SIXTY_DAYS_TYPE:
                days = 60;
                break;
            default:
                days = 7;
                break;
        }

        // Each request takes a new sequence number, so a refresh or tab switch issued before an
        // older reply arrives makes that reply stale, and all three callbacks return without
        // touching state. Example: page 1 for 7 days is seq 4 and the user then taps 60 days,
        // giving seq 5; the late seq 4 reply is dropped.
        final int seq = ++requestSeq;
        // The first argument is an empty string; the token, page size, page number and day count
        // follow.
        fixedLossAsyncLoader.load("",iApplication.x_jwt,pageSize,currPage,days, new VehiclesFixedLossAsyncLoader.Callback() {
            @Override
            public void success(String token, String message,String data) {
                if (seq != requestSeq) return;
                loadVehiclesSuccess(token, message,data);
            }

            @Override
            public void failure(String message) {
                if (seq != requestSeq) return;
                if (isLoadMore) currPage--;
                loadVehiclesFailure(message);
            }

            @Override
            public void error(String message) {
                if (seq != requestSeq) return;
                if (isLoadMore) currPage--;
                loadVehiclesError(message);
            }
        });
    }

    /**
     * Stops the spinner first, then parses data as an object whose records array holds one vehicle
     * per element. It builds the new rows on the calling thread and swaps them in on the UI
     * thread. A JSONException from a malformed body is handled like a failed request.
     */
    private void loadVehiclesSuccess(String token,String message,String data) {
        Log.i("清研管车"," \nmessage "+message+"\ndata "+data);

        endMJRefreshing();

        // A non-empty token replaces the application's x_jwt before any row is built, so every row
        // below carries the newest token; an empty token keeps the old one.
        if (!token.equals("")) {
            iApplication.x_jwt = token;
        }

        try {
            JSONObject dataJSON = new JSONObject(data);
            JSONArray records = dataJSON.getJSONArray("records");//离线车辆列表

            final List<HomeItemData> newItems = new ArrayList<>();

            // Fields not read from the record, such as location, fleet and mileage, are set to
            // empty strings or 0.
            for (int i=0; i<records.length(); i++) {
                JSONObject jsonObject = records.getJSONObject(i);

                HomeItemData item = new HomeItemData();

                item.x_jwt = iApplication.x_jwt;
                item.registrationNumber = CommonUtils.getInstance().stringObject(jsonObject,"vehiidno");
                item.speed = CommonUtils.getInstance().numberObject(jsonObject,"speed",true,true).doubleValue();
                item.lat = CommonUtils.getInstance().numberObject(jsonObject,"weidu",true,true).doubleValue();
                item.lng = CommonUtils.getInstance().numberObject(jsonObject,"jingdu",true,true).doubleValue();
                item.location =  "";
                item.fleet =  "";//车队
                item.drivingMileage = 0;
                item.drivingTime = "";
                item.lastOnline = "";
                item.deviceNumber = CommonUtils.getInstance().stringObject(jsonObject,"devidno");
                item.proofUrl = "";
                item.riskType = CommonUtils.getInstance().numberObject(jsonObject,"alarmLevel",true).intValue();
                item.gpsTime = CommonUtils.getInstance().stringObject(jsonObject,"gpstime");
                item.onlineStatus = CommonUtils.getInstance().numberObject(jsonObject,"online",true).intValue();//是否在线
                item.followingId = 0;
                item.driverId = CommonUtils.getInstance().numberObject(jsonObject,"driverId",true).intValue();
                // A missing driver name, or one containing sys_, is replaced by the placeholder
                // name.
                if (CommonUtils.getInstance().isObjectNull(jsonObject,"driverName")){
                    item.driverName = "未知司机";
                }else{
                    if (CommonUtils.getInstance().stringObject(jsonObject,"driverName").contains("sys_")){
                        item.driverName = "未知司机";
                    }else{
                        item.driverName = CommonUtils.getInstance().stringObject(jsonObject,"driverName");
                    }
                }

                item.angle = CommonUtils.getInstance().numberObject(jsonObject,"angle",true).doubleValue();

                //车辆状态(服务器的online 1有 0没有;accStatus 1有acc，0没acc)
                if ((CommonUtils.getInstance().numberObject(jsonObject,"online",true).intValue() == 1)&&
                        (CommonUtils.getInstance().numberObject(jsonObject,"accStatus",true).intValue() == 1)&&
                        (CommonUtils.getInstance().numberObject(jsonObject,"speed",true,true).doubleValue() > 0)){
                    // Status is derived from online, accStatus and speed. 1 needs online 1,
                    // accStatus 1 and speed above 0. 2 needs online 1, accStatus 1 and speed
                    // exactly 0. 3 needs online 1 and accStatus 0. Everything else, including
                    // online 0 or a negative speed, is 6. Example: online 1, accStatus 1 and speed
                    // 0 give 2.
                    item.carStatus = 1;//行驶
                }else if ((CommonUtils.getInstance().numberObject(jsonObject,"online",true).intValue() == 1)&&
                        (CommonUtils.getInstance().numberObject(jsonObject,"accStatus",true).intValue() == 1)&&
                        (CommonUtils.getInstance().numberObject(jsonObject,"speed",true,true).doubleValue() == 0)){
                    item.carStatus = 2;//怠速
                }else if ((CommonUtils.getInstance().numberObject(jsonObject,"online",true).intValue() == 1)&&
                        (CommonUtils.getInstance().numberObject(jsonObject,"accStatus",true).intValue() == 0)){
                    item.carStatus = 3;//离线
                }else if ((CommonUtils.getInstance().numberObject(jsonObject,"online",true).intValue() == 0)){
                    item.carStatus = 6;//无数据 用作闯入离线车辆
                }else{
                    item.carStatus = 6;//无数据
                }


                newItems.add(item);
            }


            // On the UI thread a first page replaces the list and a load-more appends to it. Only
            // an empty first page shows the no-content panel, so a load-more that returns nothing
            // leaves the list as it is.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (!isLoadMore){
                        items.clear();
                    }
                    items.addAll(newItems);
                    adapter.setDataSource(items);

                    if((!isLoadMore)&&(items.size() == 0)){
                        //非加载更多时 数组长度为0
                        layoutDefaultPageByType(0);
                    }
                }
            });

        } catch (JSONException e) {
            endMJRefreshing();

            // A load-more whose body cannot be parsed gives back its page number, as the failure
            // callbacks do.
            if (isLoadMore){
                currPage--;
            }

            // A first page that cannot be parsed empties the list and shows the failure panel; a
            // load-more keeps the rows already shown.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (!isLoadMore){
                        items.clear();
                    }
                    adapter.setDataSource(items);

                    if(!isLoadMore){
                        //非加载更多时 加载失败
                        layoutDefaultPageByType(1);
                    }
                }
            });
        }
    }

    //请求失败
    private void loadVehiclesFailure(String message) {
        Log.i("清研管车","message "+message);

        endMJRefreshing();

        runOnUiThread(new Runnable() {
            public void run() {
                if (!isLoadMore){
                    items.clear();
                }
                adapter.setDataSource(items);

                if(!isLoadMore){
                    //非加载更多时 加载失败
                    layoutDefaultPageByType(1);
                }
            }
        });
    }

    /**
     * Same handling as loadVehiclesFailure: a first-page error clears the list and shows the
     * failure panel, while a load-more error keeps the existing rows.
     */
    private void loadVehiclesError(String message) {
        Log.i("清研管车","message "+message);

        endMJRefreshing();

        runOnUiThread(new Runnable() {
            public void run() {
                if (!isLoadMore){
                    items.clear();
                }
                adapter.setDataSource(items);

                if(!isLoadMore){
                    //非加载更多时 加载失败
                    layoutDefaultPageByType(1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backRel:
                goBack();
            break;
            case R.id.sevenDaystv:
                // Tapping the tab already shown does nothing, so no request is made.
                if (dayType == FixedDayType.FIXED_SEVEN_DAYS_TYPE){
                    Log.i("清研管车","同一项 FixedDayType.FIXED_SEVEN_DAYS_TYPE");
                    return;
                }
                // Switching tabs clears the rows at once and reloads page one for the new range;
                // the new request's sequence number makes any reply still pending for the old
                // range be ignored.
                dayType = FixedDayType.FIXED_SEVEN_DAYS_TYPE;
                changedDisplayByDayType();
                items.clear();
                adapter.notifyDataSetChanged();
                //恢复默认界面
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);

                swipeRefreshLayout.setRefreshing(true);
                loadData();
                break;
            case R.id.sixtyDaystv:
                if (dayType == FixedDayType.FIXED_SIXTY_DAYS_TYPE){
                    Log.i("清研管车","同一项 FixedDayType.FIXED_SIXTY_DAYS_TYPE");
                    return;
                }
                // Same steps as the seven-day tab, for the sixty-day range.
                dayType = FixedDayType.FIXED_SIXTY_DAYS_TYPE;
                changedDisplayByDayType();
                items.clear();
                adapter.notifyDataSetChanged();
                //恢复默认界面
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);

                swipeRefreshLayout.setRefreshing(true);
                loadData();

                break;
                    default:break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes items directly; the adapter was given this same list.
        HomeItemData model = items.get(position);
        // A local object, separate from the field of the same name. Every row field is copied into
        // it and sent to the detail screen.
        ISerializable iSerializable__ = new ISerializable();
            iSerializable__.x_jwt = model.x_jwt;
            iSerializable__.registrationNumber = model.registrationNumber;
            iSerializable__.speed = model.speed;
            iSerializable__.lat = model.lat;
            iSerializable__.lng = model.lng;
            iSerializable__.location = model.location;
            iSerializable__.fleet = model.fleet;
            iSerializable__.drivingMileage = model.drivingMileage;
            iSerializable__.drivingTime = model.drivingTime;
            iSerializable__.lastOnline = model.lastOnline;
            iSerializable__.deviceNumber = model.deviceNumber;
            iSerializable__.proofUrl = model.proofUrl;
            iSerializable__.riskType = model.riskType;
            iSerializable__.onlineStatus = model.onlineStatus;
            iSerializable__.gpsTime = model.gpsTime;
        iSerializable__.followingId = model.followingId;
            iSerializable__.driverId = model.driverId;
        iSerializable__.driverName = model.driverName;
        iSerializable__.angle = model.angle;
        iSerializable__.carStatus = model.carStatus;
        gotoNext(PushRiskDetailActivity.class,iSerializable__);
    }

    //刷新停止
    private void endMJRefreshing(){
        // Posted to the UI thread because callers can be on a worker thread, such as the loader's
        // pool thread on error. isLoadMore is read when the runnable runs: the pull-down spinner
        // is stopped for a first page, the load-more footer otherwise.
        runOnUiThread(new Runnable() {
            public void run() {
                if ((!isLoadMore)&& swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (isLoadMore){
                    swipeRefreshLayout.setLoading(false);
                }
            }
        });
    }

    /**
     * Opens classname with the bean under the "iSerializable" extra.
     */
    private void gotoNext(Class classname, ISerializable sendBean__) {
        Intent intent = new Intent(this, classname);
        intent.putExtra("iSerializable", sendBean__);
        startActivity(intent);
    }


    private void goBack() {
        // Removes itself from the application's activity list before finishing with
        // RESULT_CANCELED.
        iApplication.removeSingleActivity(this);
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Looks up the system dimension status_bar_height by name in the android package and returns
     * it in pixels.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Width in pixels of the default display, read from WindowManager metrics.
     */
    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.0, cast to 5.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding: 56 px at density 2.0 is 28, plus 0.5 gives 28.5,
     * cast to 28.
     */
    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Truncates instead of rounding: 3 dp at density 1.5 gives 4.5, cast to 4, where dip2px gives
     * 5.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
