/*
 * Runs the home screen: a paged vehicle list with pull-to-refresh and load-more, plus three
 * counters for total vehicles, online vehicles and the difference between them. Everything is set
 * up on the first onResume. loadData and loadMoreData set the shared isLoadMore and currPage
 * fields and then start two requests, one for a page of vehicles and one for the counts. The
 * response handlers parse the data, replace iApplication.x_jwt when a new token arrives, and
 * change views only through runOnUi. Taps open other activities through gotoNext, which passes an
 * ISerializable under the "iSerializable" extra.
 */
package com.pridenor.newapp.Controller.NewApp.Home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.Common.SwipeRefreshLayout.MFSwipeRefreshLayout;
import com.pridenor.newapp.Controller.NewApp.Home.Fixed.FixedActivity;
import com.pridenor.newapp.Controller.NewApp.Home.MapOverview.MapOverviewActivity;
import com.pridenor.newapp.Controller.NewApp.Home.Online.OnlineActivity;
import com.pridenor.newapp.Controller.NewApp.Home.Search.SearchActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.CustomerService.CustomerServiceActivity;
import com.pridenor.newapp.Controller.NewApp.Push.Activity.PushRiskDetailActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces so the header views route taps to onClick and the list
 * routes row taps to onItemClick.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private IApplication iApplication;
    private BSAccessHandler iBSAccessHandler;
    private View baseView;
    private RelativeLayout topRel;
    private LinearLayout searchLin;
    private RelativeLayout serviceRel;
    private RelativeLayout rel1, rel2, rel3;
    private TextView contenttv1, contenttv2, contenttv3;
    private MFSwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private ImageView mapOverviewiv;
    /**
     * The adapter is built over this same list; it is only cleared or appended inside runOnUi
     * runnables, so it changes only on the UI thread.
     */
    private List<HomeItemData> items = new ArrayList<>();// 列表数据源
    private HomeListViewAdapter adapter;
    /**
     * Set by loadData or loadMoreData before each request and read again when responses arrive, so
     * it reflects the latest request started rather than the one that answered.
     */
    private boolean isLoadMore = false;// 默认不是加载更多状态
    /**
     * Sent as the page size with every vehicle request and also given to
     * swipeRefreshLayout.setItemCount.
     */
    private Integer pageSize = 15;// 默认每页显示15条数据
    /**
     * Pages start at 1. A refresh resets it, load-more increments it, and any failed load-more
     * decrements it so the next attempt asks for the same page. For example, if page 3 fails,
     * currPage goes back to 2 and the next load-more requests 3 again.
     */
    private int currPage = 1;// 默认当前页码
    // 暂无内容
    private RelativeLayout noContentRel;
    private LinearLayout noContent_refreshLin;
    // 加载失败
    private RelativeLayout loadingFailedRel;
    private LinearLayout loadingFailed_refreshLin;

    /**
     * Written by loadCarOnlineSuccess and shown by the runnable it posts.
     */
    private String totalString = "";
    private String onlineString = "";
    private String fixedString = "";
    private VehiclesOnlineRateAsyncLoader vehiclesOnlineRateAsyncLoader = new VehiclesOnlineRateAsyncLoader();

    private CommonUtils commonUtils;

    /**
     * Cleared on the first onResume, so views are wired and the first load is sent once per
     * fragment instance, not on every return to this screen.
     */
    private boolean isFirstLoad = true;

    private VehiclesAsyncLoader vehiclesAsyncLoader = new VehiclesAsyncLoader();

    private DBUtils iDBUtils;

    private ISerializable iSerializable__;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Fragment 与 Activity 建立关联时
     * @param context
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * 只会运行一次，在 onAttach 之后调用 onCreate
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs here because getActivity() is already set after onAttach; gConfiguration casts and
        // reads from the host activity.
        gConfiguration();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so that initAllViews, which runs later in onResume, can look up every child view
        // from it.
        baseView = inflater.inflate(R.layout.home_fragment, container, false);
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
        if (isFirstLoad) {
            isFirstLoad = false;
            setNav("");
            // 初始化 View
            initAllViews();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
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
        // Drops anything still queued on the handler built in gConfiguration, which onCreate
        // always runs first, so the field is set here.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 隐藏状态相关的信息
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void loadFakeData() {
    }

    private void gConfiguration() {
        // The host activity's application must be an IApplication, or this cast throws; its x_jwt
        // field is the token used and replaced by every request.
        iApplication = (IApplication)getActivity().getApplication();
        // The handler is bound to the main looper, so its messages run on the UI thread.
        iBSAccessHandler = new BSAccessHandler(getActivity(), Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        // Read from the host activity's intent under "iSerializable", the same extra key that
        // gotoNext writes for the screens it opens.
        iSerializable__ = (ISerializable) getActivity().getIntent().getSerializableExtra("iSerializable");
    }

    /**
     * 初始化所有 view, 放置所有点击事件
     */
    private void initAllViews() {
        topRel = (RelativeLayout)baseView.findViewById(R.id.topRel);
        ViewGroup.LayoutParams layoutParams = topRel.getLayoutParams();
        // Header height is the status bar plus 134dp. For example, with a 72px status bar at
        // density 3.0, this is 72 + (int)(402 + 0.5) = 474px.
        layoutParams.height = HomeFragment.getStatusBarHeight(getActivity()) + dip2px(getActivity(), 134);
        topRel.setLayoutParams(layoutParams);
        searchLin = (LinearLayout)baseView.findViewById(R.id.searchLin);
        searchLin.setOnClickListener(this);
        serviceRel = (RelativeLayout)baseView.findViewById(R.id.serviceRel);
        serviceRel.setOnClickListener(this);

        rel1 = (RelativeLayout)baseView.findViewById(R.id.rel1);
        rel2 = (RelativeLayout)baseView.findViewById(R.id.rel2);
        rel3 = (RelativeLayout)baseView.findViewById(R.id.rel3);
        rel1.setOnClickListener(this);
        rel2.setOnClickListener(this);
        rel3.setOnClickListener(this);

        contenttv1 = baseView.findViewById(R.id.contenttv1);
        contenttv2 = baseView.findViewById(R.id.contenttv2);
        contenttv3 = baseView.findViewById(R.id.contenttv3);
        contenttv1.setText(R.string.default_text);
        contenttv2.setText(R.string.default_text);
        contenttv3.setText(R.string.default_text);

        // The refresh layout is configured, put into refreshing state and given its listeners, and
        // then the default pages are found, all before loadData runs. The response handlers use
        // noContentRel and loadingFailedRel, so those fields must be set by then.
        swipeRefreshLayout = (MFSwipeRefreshLayout)baseView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.mainColor);

        // ListView
        listView = baseView.findViewById(R.id.listView);
        // The adapter receives the same items list that the response handlers change.
        adapter = new HomeListViewAdapter(getActivity(), items, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // 初始化 swipeRefreshLayout
        swipeRefreshLayout.setItemCount(pageSize);
        swipeRefreshLayout.measure(0, 0);

        // 进入页面时 主动触发刷新
        swipeRefreshLayout.setRefreshing(true);
        // 初始化 swipeRefreshLayout
        initialization();

        // 初始化默认页面
        initializationDefaultPage();

        // 请求数据
        loadData();

        mapOverviewiv = (ImageView)baseView.findViewById(R.id.mapOverviewiv);
        mapOverviewiv.setOnClickListener(this);
    }

    /**
     * 初始化 swipeRefreshLayout
     */
    private void initialization() {
        // 下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull-down goes through loadData, which resets currPage to 1 and replaces the
                // list when the response arrives.
                loadData();
            }
        });
        // 上拉加载更多
        swipeRefreshLayout.setOnLoadMoreListener(new MFSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A pull-up goes through loadMoreData, which asks for the next page and appends
                // it.
                loadMoreData();
            }
        });
        // 列表滑动监听
        swipeRefreshLayout.setListViewScrollListener(new MFSwipeRefreshLayout.onListViewScrollListener() {
            @Override
            public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 初始化默认页面
     */
    private void initializationDefaultPage() {
        // 暂无内容
        noContentRel = (RelativeLayout)baseView.findViewById(R.id.noContentRel);
        noContentRel.setVisibility(View.INVISIBLE);
        noContent_refreshLin = (LinearLayout)baseView.findViewById(R.id.noContent_refreshLin);
        // Retrying from the empty page hides both default pages, shows the list again with the
        // spinner running, and reloads page 1.
        noContent_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("FleetApp", "暂无内容###刷新");
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
                loadData();
            }
        });

        // 加载失败
        loadingFailedRel = (RelativeLayout)baseView.findViewById(R.id.loadingFailedRel);
        loadingFailedRel.setVisibility(View.INVISIBLE);
        loadingFailed_refreshLin = (LinearLayout)baseView.findViewById(R.id.loadingFailed_refreshLin);
        // Same retry path as the empty page, reached from the failure page.
        loadingFailed_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("FleetApp", "加载失败###刷新");
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
                loadData();
            }
        });
    }

    /**
     * 处理默认页面的显示
     * @param type 状态码(@ 0 暂无内容; @ 1 加载失败)
     */
    private void layoutDefaultPageByType(Integer type) {
        // The Integer is unboxed for the switch, so a null type would throw. Values other than 0
        // and 1 change nothing. Only refresh responses call this: 0 for an empty first page, 1 for
        // any failure.
        switch (type) {
            case 0: // 暂无内容
                noContentRel.setVisibility(View.VISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.INVISIBLE);
                break;

            case 1: // 加载失败
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 发起请求 - 下拉刷新
     */
    private void loadData() {
        // Cleared before the requests so that the handlers clear the list and stop the refresh
        // spinner instead of the load-more footer.
        isLoadMore = false;
        // 刷新页码中的页码
        currPage = 1;
        // loading
        loadVehicles();
        // online
        loadCarOnline();
    }

    /**
     * 发起请求 - 上滑加载更多
     */
    private void loadMoreData() {
        // Set before the requests so that the handlers append results, stop the load-more footer,
        // and undo the increment below if the page fails.
        isLoadMore = true;
        // 刷新页码中的页码
        currPage++;
        loadVehicles();
        // online
        loadCarOnline();
    }

    /**
     * 请求 - loading
     */
    private void loadVehicles() {
        // Only the token, page size and page number vary between calls; the other arguments are
        // always an empty string or 0.
        vehiclesAsyncLoader.load("", iApplication.x_jwt, pageSize, currPage, 0, "", new VehiclesAsyncLoader.Callback() {
            @Override
            public void success(String x_jwt, String message, String data) {
                loadVehiclesSuccess(x_jwt, message, data);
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
    /**
     * Stops the spinner, stores any new token, and parses "records" into a local list off the UI
     * thread. The list is then merged into items on the UI thread. A JSONException at any point is
     * handled like a failed request.
     */
    private void loadVehiclesSuccess(String x_jwt, String message, String data) {
        // 结束 SwipeRefreshLayout 刷新和加载
        endMJRefreshing();
        // 更换 token
        if (!x_jwt.equals(""))
        {
            // An empty token keeps the current one; otherwise the server's token replaces it for
            // all later requests.
            iApplication.x_jwt = x_jwt;
        }
        try {
            // data must be a JSON object holding a "records" array; anything else throws and goes
            // to the catch block below.
            JSONArray jsonArray = new JSONObject(data).getJSONArray("records");
            // Rows are collected here first and added to items only inside the runnable, so the
            // adapter never sees a half-parsed page.
            final List<HomeItemData> parsed = new ArrayList<>();
            // 解析 jsonArray
            for (int i=0; i<jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HomeItemData data1 = new HomeItemData();
                // Each row keeps the token current at parse time; onItemClick passes it on to the
                // detail screen.
                data1.x_jwt = iApplication.x_jwt;
                data1.registrationNumber = CommonUtils.getInstance().stringObject(jsonObject, "vehiidno");
                data1.speed = CommonUtils.getInstance().numberObject(jsonObject, "speed", true, true).doubleValue();
                data1.lat = CommonUtils.getInstance().numberObject(jsonObject, "lat", true, true).doubleValue();
                data1.lng = CommonUtils.getInstance().numberObject(jsonObject, "lng", true, true).doubleValue();
                // location, fleet, mileage, driving time, last online and proofUrl are not read
                // from the record; they are set to empty or zero.
                data1.location = "";
                data1.fleet = "";
                data1.drivingMileage = 0;
                data1.drivingTime = "";
                data1.lastOnline = "";

                data1.deviceNumber = CommonUtils.getInstance().stringObject(jsonObject, "devidno");
                data1.proofUrl = "";
                data1.riskType = CommonUtils.getInstance().numberObject(jsonObject, "alarmLevel", true).intValue();
                data1.gpsTime = CommonUtils.getInstance().stringObject(jsonObject, "gpsTime");
                data1.onlineStatus = CommonUtils.getInstance().numberObject(jsonObject, "online", true).intValue();
                data1.followingId = 0;
                data1.driverId = CommonUtils.getInstance().numberObject(jsonObject, "driverId", true).intValue();
                // The name shown is "未知司机" when driverName is null or contains "sys_"; otherwise
                // it is the value from the record.
                if (CommonUtils.getInstance().isObjectNull(jsonObject, "driverName"))
                {
                    data1.driverName = "未知司机";
                }
                else
                {
                    if (CommonUtils.getInstance().stringObject(jsonObject, "driverName").contains("sys_"))
                    {
                        data1.driverName = "未知司机";
                    }
                    else
                    {
                        data1.driverName = CommonUtils.getInstance().stringObject(jsonObject, "driverName");
                    }
                }
                // In the status block below, online 1 with accStatus 1 gives 1 when speed > 0 and
                // 2 when speed == 0; online 1 with accStatus 0 gives 3; every other case gives 6.
                // For example, online 1, accStatus 1, speed 0 gives 2, while online 1, accStatus 2
                // gives 6.
                data1.angle = CommonUtils.getInstance().numberObject(jsonObject, "angle", true).doubleValue();

                // 车辆状态码
                if (CommonUtils.getInstance().numberObject(jsonObject, "online", true).intValue() == 1
                        && CommonUtils.getInstance().numberObject(jsonObject, "accStatus", true).intValue() == 1
                        && CommonUtils.getInstance().numberObject(jsonObject, "speed", true, true).doubleValue() > 0) {
                    // 行驶 1
                    data1.carStatus = 1;
                }
                else if (CommonUtils.getInstance().numberObject(jsonObject, "online", true).intValue() == 1
                        && CommonUtils.getInstance().numberObject(jsonObject, "accStatus", true).intValue() == 1
                        && CommonUtils.getInstance().numberObject(jsonObject, "speed", true, true).doubleValue() == 0) {
                    // 静止 2
                    data1.carStatus = 2;
                }
                else if (CommonUtils.getInstance().numberObject(jsonObject, "online", true).intValue() == 1
                        && CommonUtils.getInstance().numberObject(jsonObject, "accStatus", true).intValue() == 0) {
                    // 在线且 ACC 关闭 3
                    data1.carStatus = 3;
                }
                else if (CommonUtils.getInstance().numberObject(jsonObject, "online", true).intValue() == 0) {
                    // 离线 6
                    data1.carStatus = 6;
                }
                else {
                    // 其他状态 6
                    data1.carStatus = 6;
                }
                parsed.add(data1);
            }

            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // 判断是否加载更多
                    // 如果不是加载更多，清空旧数据源
                    if (!isLoadMore)
                    {
                        // 不是加载更多时，清空原有数据源
                        items.clear();
                    }
                    // On a refresh this replaces the list; on a load-more it appends the new page
                    // after the existing rows.
                    items.addAll(parsed);
                    adapter.setDataSource(items);
                    // The empty page appears only when a refresh returns no rows. An empty
                    // load-more page leaves the existing list in place.
                    if (!isLoadMore && items.size() == 0)
                    {
                        // 没有更多数据，加载默认页面
                        layoutDefaultPageByType(0);
                    }
                }
            });

        } catch (JSONException e) {
            // 结束 MJRefresh
            endMJRefreshing();
            // Undoes the increment from loadMoreData so that the page that failed to parse is
            // requested again.
            if (isLoadMore)
            {
                currPage--;
            }
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // 判断是否加载更多
                    // 如果不是加载更多，清空旧数据源
                    if (!isLoadMore)
                    {
                        // 不是加载更多时，清空原有数据源
                        items.clear();
                    }
                    // A failed refresh empties the list and shows the failure page; a failed
                    // load-more keeps the rows already shown.
                    adapter.setDataSource(items);
                    if (!isLoadMore)
                    {
                        // 加载失败，加载默认页面
                        layoutDefaultPageByType(1);
                    }
                }
            });
        }
    }
    /**
     * Failure and error responses are handled in the same way: stop the spinner, roll back a
     * load-more page, and on a refresh clear the list and show the failure page.
     */
    private void loadVehiclesFailure(String message) {
        Log.i("FleetApp", "message " + message);
        // 结束 SwipeRefreshLayout 刷新和加载
        endMJRefreshing();
        if (isLoadMore)
        {
            currPage--;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // 判断是否加载更多
                // 如果不是加载更多，清空旧数据源
                if (!isLoadMore)
                {
                    // 不是加载更多时，清空原有数据源
                    items.clear();
                }
                adapter.setDataSource(items);
                if (!isLoadMore)
                {
                    // 加载失败，加载默认页面
                    layoutDefaultPageByType(1);
                }
            }
        });
    }
    /**
     * Handled exactly like loadVehiclesFailure.
     */
    private void loadVehiclesError(String message) {
        Log.i("FleetApp", "message " + message);
        // 结束 SwipeRefreshLayout 刷新和加载
        endMJRefreshing();
        if (isLoadMore)
        {
            currPage--;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // 判断是否加载更多
                // 如果不是加载更多，清空旧数据源
                if (!isLoadMore)
                {
                    // 不是加载更多时，清空原有数据源
                    items.clear();
                }
                adapter.setDataSource(items);
                if (!isLoadMore)
                {
                    // 加载失败，加载默认页面
                    layoutDefaultPageByType(1);
                }
            }
        });
    }


    /**
     * 请求 - online
     */
    private void loadCarOnline() {
        // Sent alongside every vehicle request, including each load-more, and carries only the
        // token.
        vehiclesOnlineRateAsyncLoader.load("", iApplication.x_jwt, new VehiclesOnlineRateAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                loadCarOnlineSuccess(token, message, data);
            }

            @Override
            public void failure(String message) {
                loadCarOnlineFailure(message);
            }

            @Override
            public void error(String message) {
                loadCarOnlineError(message);
            }
        });
    }
    private void loadCarOnlineSuccess(String token, String message, String data) {
        Log.i("FleetApp", " \nmessage " + message + "\ndata " + data);
        // Both this response and the vehicle response may replace the token; whichever handler
        // runs last decides the stored value.
        String token1 = token;
        // 更换 token
        if (!token1.equals(""))
        {
            iApplication.x_jwt = token1;
        }
        // If parsing fails, the exception is swallowed and the counters keep their previous text.
        try {
            JSONObject jsonObject = new JSONObject(data);
            Integer total = CommonUtils.getInstance().numberObject(jsonObject, "total", true).intValue();
            Integer onlineCount = CommonUtils.getInstance().numberObject(jsonObject, "onlineCount", true).intValue();
            // The third counter is total minus online; for example, total 40 with onlineCount 25
            // shows 15.
            Integer fixedCount = total - onlineCount;
            totalString = String.valueOf(total);
            onlineString = String.valueOf(onlineCount);
            fixedString = String.valueOf(fixedCount);
            // 加载
            Log.i("FleetApp", "当前线程 " + Thread.currentThread());
            // The loader calls back on its pool thread; the counters change on the UI thread.
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    contenttv1.setText(totalString);
                    contenttv2.setText(onlineString);
                    contenttv3.setText(fixedString);
                }
            });
        } catch (JSONException e) {
        }
    }
    /**
     * Failures and errors are only logged, so the counters keep either the previous values or
     * default_text.
     */
    private void loadCarOnlineFailure(String message) {
        Log.i("FleetApp", "message " + message);
    }
    private void loadCarOnlineError(String message) {
        Log.i("FleetApp", "message " + message);
    }

    @Override
    public void onClick(View v) {
        // rel1 gets this listener in initAllViews but has no case here, so its taps fall to
        // default and do nothing.
        switch (v.getId()) {
            case R.id.searchLin: // 搜索
            {
                // searchFrom is set to 0 before opening the search screen.
                ISerializable serializable = new ISerializable();
                serializable.searchFrom = 0;
                gotoNext(SearchActivity.class, serializable);
            }
            break;
            case R.id.serviceRel: // 客服
            {
                gotoNext(CustomerServiceActivity.class, null);
            }
            break;
            case R.id.rel2: // 在线
                gotoNext(OnlineActivity.class, null);
                break;
            case R.id.rel3: // 定损
                gotoNext(FixedActivity.class, null);
                break;
            case R.id.mapOverviewiv: // 地图总览
                // Opens the map overview with mapOverviewFrom 0 and an empty registrationNumber.
                ISerializable serializable = new ISerializable();
                serializable.mapOverviewFrom = 0;
                serializable.registrationNumber = "";
                gotoNext(MapOverviewActivity.class, serializable);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into items, which matches the adapter's rows
        // because no header views are added to the list. Each field of the row is copied into the
        // ISerializable for the detail screen.
        HomeItemData data = items.get(position);
        ISerializable serializable = new ISerializable();
        serializable.x_jwt = data.x_jwt;
        serializable.registrationNumber = data.registrationNumber;
        serializable.speed = data.speed;
        serializable.lat = data.lat;
        serializable.lng = data.lng;
        serializable.location = data.location;
        serializable.fleet = data.fleet;
        serializable.drivingMileage = data.drivingMileage;
        serializable.drivingTime = data.drivingTime;
        serializable.lastOnline = data.lastOnline;
        serializable.deviceNumber = data.deviceNumber;
        serializable.proofUrl = data.proofUrl;
        serializable.riskType = data.riskType;
        serializable.onlineStatus = data.onlineStatus;
        serializable.gpsTime = data.gpsTime;
        serializable.followingId = data.followingId;
        serializable.driverId = data.driverId;
        serializable.driverName = data.driverName;
        serializable.angle = data.angle;
        serializable.carStatus = data.carStatus;

        gotoNext(PushRiskDetailActivity.class, serializable);
    }

    /**
     * The extra is written even when serializable is null, as for the customer service, online and
     * fixed screens.
     */
    private void gotoNext(Class slcass, ISerializable serializable) {
        Intent intent = new Intent(getActivity(), slcass);
        intent.putExtra("iSerializable", serializable);
        startActivity(intent);
    }

    /**
     * 结束 SwipeRefreshLayout 刷新和加载
     */
    private void endMJRefreshing() {
        // The runnable reads isLoadMore when it runs. A refresh only stops the pull spinner if it
        // is showing, and a load-more stops the footer loader.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // 如果不是加载更多，判断
                if (!isLoadMore)
                {
                    if (swipeRefreshLayout.isRefreshing())
                    {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
                // 是加载更多状态下
                if (isLoadMore)
                {
                    swipeRefreshLayout.setLoading(false);
                }
            }
        });
    }

    /**
     * When the fragment is no longer attached, getActivity() is null and the runnable is dropped,
     * so responses that arrive after leaving the screen change nothing.
     */
    private void runOnUi(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    // returns the status bar height in pixels
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's status_bar_height dimension. If it is not found, the id is 0 and
        // getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * Returns the width of the default display in pixels, as reported by the WindowManager.
     */
    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    private int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 134dp at density 2.75 gives 368.5 +
        // 0.5 = 369px.
        return (int) (dpValue * scale + 0.5f);
    }
    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The inverse of dip2px with the same rounding; for example, 369px at density 2.75 gives
        // 134.18 + 0.5, which becomes 134dp.
        return (int) (pxValue / scale + 0.5f);
    }
    private int dp2px(int dp) {
        // Uses getResources(), so the fragment must be attached. The cast truncates instead of
        // rounding; for example, 10dp at density 2.625 gives 26.25, which becomes 26px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void setNav(String id) {
    }
}
