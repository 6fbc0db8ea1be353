/*
 * Shows a paged, pull-to-refresh list of vehicles and opens a detail screen for a tapped row.
 * initAllViews turns the spinner on and starts the first load. loadData restarts at page 1, and
 * loadMoreData moves to the next page. Both go through getVehicles, whose callbacks parse the JSON
 * "records" into HomeItemData and update the list on the UI thread. The fields isLoadMore and
 * currPage are shared state: callbacks read them to decide whether rows replace or extend the
 * list, and whether a failure rolls the page back and shows the failure page. Retry buttons on the
 * empty page and the failure page hide those pages and reload.
 */
package com.pridenor.newapp.Controller.NewApp.Home.Online;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.pridenor.newapp.Controller.NewApp.Home.VehiclesAsyncLoader;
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

/*在线车辆...界面*/
public class OnlineActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private CommonUtils commonUtils;
    private IApplication iApplication;
    private BSAccessHandler iBSAccessHandler;
    private ISerializable iSerializable__;

    private CustomProgressDialog m_pDialog;

    private DBUtils iDBUtils;

    private View top;
    private TextView titletv;
    private LinearLayout left, right;
    private RelativeLayout backRel;
    private ImageView backiv;

    private MFSwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private HomeListViewAdapter adapter;
    /**
     * Backing list handed to the adapter. It is changed only inside runOnUiThread blocks.
     */
    private List<HomeItemData> items = new ArrayList<>();

    /**
     * Mode of the latest request. Callbacks and endMJRefreshing read it when they run, not when
     * the request was made.
     */
    private boolean isLoadMore = false;
    /**
     * Sent as the page size with every request and also given to the refresh layout as its item
     * count.
     */
    private Integer pageSize = 15;
    /**
     * One-based page number of the last page requested.
     */
    private int currPage = 1;

    private RelativeLayout noContentRel;
    private RelativeLayout loadingFailedRel;
    private LinearLayout loadingFailed_refreshLin;
    private LinearLayout noContent_refreshLin;

    private VehiclesAsyncLoader vehiclesAsyncLoader = new VehiclesAsyncLoader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_layout);

        gConfiguration();
        setNav("在线车辆");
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
        // Drops any messages still queued on the handler so none are delivered to a destroyed
        // activity.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    private void gConfiguration() {
        iApplication = (IApplication)this.getApplication();
        iApplication.addActivity(this);
        // Bound to the main looper, so its messages are handled on the UI thread.
        iBSAccessHandler = new BSAccessHandler(OnlineActivity.this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        iSerializable__ = (ISerializable) this.getIntent().getSerializableExtra("iSerializable");
    }

    private void setNav(String title) {
        // 状态栏
        top = findViewById(R.id.top);
        ViewGroup.LayoutParams statusBarParams = top.getLayoutParams();
        // Sizes the spacer view to the system status bar height so the title bar starts below it.
        statusBarParams.height = getStatusBarHeight(this);
        top.setLayoutParams(statusBarParams);

        // 标题
        titletv = (TextView) findViewById(R.id.titletv);
        titletv.setText(title);

        // 返回
        left = (LinearLayout) findViewById(R.id.left);
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView) left.findViewById(R.id.backiv);

        // 占位
        right = (LinearLayout) findViewById(R.id.right);
    }

    private void initAllViews() {
        // 刷新
        swipeRefreshLayout = (MFSwipeRefreshLayout) this.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);

        // 列表
        listView = (ListView) findViewById(R.id.listView);
        adapter = new HomeListViewAdapter(this, items, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // 自动刷新 默认刷新圈圈 可异步中在关闭刷新圈圈
        swipeRefreshLayout.setItemCount(pageSize);
        swipeRefreshLayout.measure(0, 0);
        swipeRefreshLayout.setRefreshing(true);

        // Listeners and the two default pages must be set up before loadData, because the load
        // callbacks show or hide noContentRel and loadingFailedRel.
        initialization();
        initializationDefaultPage();

        loadData();
    }

    // 刷新
    private void initialization() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always reloads from page 1 and replaces the list.
                loadData();
            }
        });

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

    // 默认页面
    private void initializationDefaultPage() {
        // 无内容...刷新按钮
        noContentRel = (RelativeLayout) this.findViewById(R.id.noContentRel);
        noContentRel.setVisibility(View.INVISIBLE);
        noContent_refreshLin = (LinearLayout)this.findViewById(R.id.noContent_refreshLin);
        // Retry clears both default pages, shows the list with its spinner and reloads page 1. The
        // failure button below does the same.
        noContent_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("清研管车", "暂无内容###刷新");
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
                loadData();
            }
        });

        // 加载失败...刷新按钮
        loadingFailedRel = (RelativeLayout) this.findViewById(R.id.loadingFailedRel);
        loadingFailedRel.setVisibility(View.INVISIBLE);
        loadingFailed_refreshLin = (LinearLayout)this.findViewById(R.id.loadingFailed_refreshLin);
        loadingFailed_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("清研管车", "加载失败###刷新");
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
                loadData();
            }
        });
    }

    /**
     * 0 shows the empty page and 1 shows the failure page; both hide the list. Any other value
     * leaves all visibility unchanged. Only the retry buttons make the list visible again.
     */
    private void layoutDefaultPageByType(Integer pageType) {
        switch (pageType) {
            case 0:
                noContentRel.setVisibility(View.VISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.INVISIBLE);
                break;
            case 1:
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    // 刷数据
    private void loadData() {
        // For example, after pages 1 to 3 have loaded, currPage drops from 3 to 1 and the response
        // replaces all rows.
        isLoadMore = false;
        currPage = 1;
        getVehicles();
    }

    // 加更多
    private void loadMoreData() {
        isLoadMore = true;
        // The page advances before the request. Each failure path subtracts 1 again, so 2 becomes
        // 3 and then goes back to 2 if the load fails.
        currPage += 1;
        getVehicles();
    }

    // 获取车辆信息
    private void getVehicles() {
        // Every request sends the same fixed filters: an empty speed, state 5 and an empty first
        // argument.
        String speed = "";
        int state = 5;
        // Each handler below posts its view changes through runOnUiThread, so it works whichever
        // thread calls it.
        vehiclesAsyncLoader.load("", iApplication.x_jwt, pageSize, currPage, state, speed, new VehiclesAsyncLoader.Callback() {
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

    // 加载成功
    private void loadVehiclesSuccess(String x_jwt, String message, String data) {
        Log.i("清研管车", " \nmessage " + message + "\ndata " + data);
        // The spinner stops before parsing, so it ends even if parsing throws; the catch block
        // calls it again.
        endMJRefreshing();
        // A non-empty token from the response replaces the stored one. An empty token keeps the
        // old one. Each new item takes whichever token is current.
        if (!x_jwt.equals("")) iApplication.x_jwt = x_jwt;

        try {
            JSONObject dataJson = new JSONObject(data);
            // The data must be a JSON object with a "records" array. If either is missing,
            // JSONException sends the call to the failure handling below.
            JSONArray recordsJsonArray = dataJson.getJSONArray("records");
            // Rows are built off the shared list and merged only on the UI thread.
            final List<HomeItemData> newItems = new ArrayList<>();
            for (int i = 0; i < recordsJsonArray.length(); i++) {
                JSONObject temp = recordsJsonArray.getJSONObject(i);
                HomeItemData item = new HomeItemData();
                item.x_jwt = iApplication.x_jwt;
                item.registrationNumber = CommonUtils.getInstance().stringObject(temp, "vehiidno");
                item.speed = CommonUtils.getInstance().numberObject(temp, "speed", true, true).doubleValue();
                item.lat = CommonUtils.getInstance().numberObject(temp, "lat", true, true).doubleValue();
                item.lng = CommonUtils.getInstance().numberObject(temp, "lng", true, true).doubleValue();
                // This response carries none of these fields, so they get empty or zero values,
                // and the detail screen receives those values.
                item.location = "";
                item.fleet = "";
                item.drivingMileage = 0;
                item.drivingTime = "";
                item.lastOnline = "";
                item.deviceNumber = CommonUtils.getInstance().stringObject(temp, "devidno");
                item.proofUrl = "";
                item.riskType = CommonUtils.getInstance().numberObject(temp, "alarmLevel", true).intValue();
                item.gpsTime = CommonUtils.getInstance().stringObject(temp, "gpsTime");
                item.onlineStatus = CommonUtils.getInstance().numberObject(temp, "online", true).intValue();
                item.followingId = 0;

                item.driverId = CommonUtils.getInstance().numberObject(temp, "driverId", true).intValue();
                // A null driver name, or one that contains "sys_", is shown as the unknown-driver
                // label. Any other name is kept as sent.
                if (CommonUtils.getInstance().isObjectNull(temp, "driverName")) {
                    item.driverName = "未知司机";
                }
                else {
                    if (CommonUtils.getInstance().stringObject(temp, "driverName").contains("sys_")) {
                        item.driverName = "未知司机";
                    }
                    else {
                        item.driverName = CommonUtils.getInstance().stringObject(temp, "driverName");
                    }
                }

                item.angle = CommonUtils.getInstance().numberObject(temp, "angle", true).doubleValue();

                // online 1, accStatus 1 and speed > 0 give 1. online 1, accStatus 1 and speed 0
                // give 2. online 1 and accStatus 0 give 3. Every other combination gives 6,
                // including offline rows, online rows with another accStatus, and negative speed.
                // For example, online 1, accStatus 1, speed 0 gives 2.
                if (CommonUtils.getInstance().numberObject(temp, "online", true).intValue() == 1 && CommonUtils.getInstance().numberObject(temp, "accStatus", true).intValue() == 1 && CommonUtils.getInstance().numberObject(temp, "speed", true, true).doubleValue() > 0) {
                    item.carStatus = 1;
                }
                else if (CommonUtils.getInstance().numberObject(temp, "online", true).intValue() == 1 && CommonUtils.getInstance().numberObject(temp, "accStatus", true).intValue() == 1 && CommonUtils.getInstance().numberObject(temp, "speed", true, true).doubleValue() == 0) {
                    item.carStatus = 2;
                }
                else if (CommonUtils.getInstance().numberObject(temp, "online", true).intValue() == 1 && CommonUtils.getInstance().numberObject(temp, "accStatus", true).intValue() == 0) {
                    item.carStatus = 3;
                }
                else if (CommonUtils.getInstance().numberObject(temp, "online", true).intValue() == 0) {
                    item.carStatus = 6;
                }
                else {
                    item.carStatus = 6;
                }

                newItems.add(item);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A refresh replaces the rows and a load-more appends them.
                    if (!isLoadMore) items.clear();
                    items.addAll(newItems);
                    adapter.setDataSource(items);

                    // The empty page appears only when a refresh returns no rows. An empty
                    // load-more leaves the list as it was, and currPage stays advanced.
                    if (!isLoadMore && items.size() == 0) {
                        layoutDefaultPageByType(0);
                    }
                }
            });
        }
        catch (JSONException e) {
            endMJRefreshing();
            // Undoes the page step taken by loadMoreData, so the next load-more asks for the same
            // page again.
            if (isLoadMore) currPage -= 1;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A failed refresh empties the list and shows the failure page. A failed
                    // load-more keeps the rows already shown.
                    if (!isLoadMore) items.clear();
                    adapter.setDataSource(items);
                    if (!isLoadMore) {
                        layoutDefaultPageByType(1);
                    }
                }
            });
        }
    }

    /**
     * Handled the same way as a parse failure: stop the spinner, roll back a load-more page, and
     * on a refresh clear the list and show the failure page.
     */
    private void loadVehiclesFailure(String message) {
        Log.i("清研管车", "message " + message);
        endMJRefreshing();
        if (isLoadMore) currPage -= 1;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoadMore) items.clear();
                adapter.setDataSource(items);
                if (!isLoadMore) {
                    layoutDefaultPageByType(1);
                }
            }
        });
    }

    /**
     * Same handling as loadVehiclesFailure; only the source of the message differs.
     */
    private void loadVehiclesError(String message) {
        Log.i("清研管车", "message " + message);
        endMJRefreshing();
        if (isLoadMore) currPage -= 1;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoadMore) items.clear();
                adapter.setDataSource(items);
                if (!isLoadMore) {
                    layoutDefaultPageByType(1);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.backRel){
            goBack();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The row is copied field by field into ISerializable. It is passed under the key
        // "iSerializable", the same key gConfiguration reads from its own intent.
        HomeItemData item = items.get(position);
        ISerializable iSerializable = new ISerializable();
        iSerializable.x_jwt = item.x_jwt;
        iSerializable.registrationNumber = item.registrationNumber;
        iSerializable.speed = item.speed;
        iSerializable.lat = item.lat;
        iSerializable.lng = item.lng;
        iSerializable.location = item.location;
        iSerializable.fleet = item.fleet;
        iSerializable.drivingMileage = item.drivingMileage;
        iSerializable.drivingTime = item.drivingTime;
        iSerializable.lastOnline = item.lastOnline;
        iSerializable.deviceNumber = item.deviceNumber;
        iSerializable.proofUrl = item.proofUrl;
        iSerializable.riskType = item.riskType;
        iSerializable.onlineStatus = item.onlineStatus;
        iSerializable.gpsTime = item.gpsTime;
        iSerializable.followingId = item.followingId;

        iSerializable.driverId = item.driverId;
        iSerializable.driverName = item.driverName;

        iSerializable.angle = item.angle;
        iSerializable.carStatus = item.carStatus;
        gotoNext(PushRiskDetailActivity.class, iSerializable);
    }

    /**
     * Refresh mode stops the pull spinner if it is showing, and load-more mode stops the footer
     * loader. isLoadMore is read when the runnable runs on the UI thread.
     */
    private void endMJRefreshing() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isLoadMore){
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
                if(isLoadMore){
                    swipeRefreshLayout.setLoading(false);
                }
            }
        });
    }

    /**
     * Starts the target screen with the serialized vehicle and keeps this activity in the back
     * stack.
     */
    private void gotoNext(Class toClass, ISerializable iSerializable) {
        Intent intent = new Intent(this, toClass);
        intent.putExtra("iSerializable", iSerializable);
        this.startActivity(intent);
    }

    /**
     * Removes this activity from the application's activity list before finishing with
     * RESULT_CANCELED.
     */
    private void goBack() {
        iApplication.removeSingleActivity(this);
        setResult(RESULT_CANCELED);
        finish();
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform dimension "status_bar_height". If it is not found the id is 0, and
        // getDimensionPixelSize then throws Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }
}
