/*
 * Shows a paged, searchable list of vehicles and opens the driver management screen for the tapped
 * vehicle. Every request goes through loadVehicles and shares the currPage, pageSize, searchKey
 * and isLoadMore fields. loadData restarts at page 1 and replaces the rows, while loadMoreData
 * asks for the next page and appends. Each loader callback stops the refresh indicators, then
 * changes items and the adapter inside runOnUiThread. On a first-page failure or empty result, the
 * callback swaps the list for the loading-failed or no-content page.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.VehiclesAndDrivers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.Common.Search.MFFairySearchView;
import com.pridenor.newapp.Controller.Common.SwipeRefreshLayout.MFSwipeRefreshLayout;
import com.pridenor.newapp.Controller.NewApp.Home.HomeItemData;
import com.pridenor.newapp.Controller.NewApp.Home.HomeListViewAdapter;
import com.pridenor.newapp.Controller.NewApp.Home.VehiclesAsyncLoader;
import com.pridenor.newapp.Controller.NewApp.Management.DriverManagement.DriverManagementActivity;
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

public class VehiclesAndDiversActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private CustomProgressDialog m_pDialog;
    private IApplication iApplication;
    private ISerializable iSerializable__;
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;

    private View top;
    private RelativeLayout backRel;
    private MFFairySearchView searchView;
    private TextView canceltv;
    private MFSwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    /**
     * Backing list handed to the adapter; the loader callbacks only change it inside
     * runOnUiThread.
     */
    private List<HomeItemData> items = new ArrayList<>();
    private HomeListViewAdapter adapter;

    //default
    private RelativeLayout noContentRel;
    private LinearLayout noContent_refreshLin;
    private RelativeLayout loadingFailedRel;
    private LinearLayout loadingFailed_refreshLin;

    /**
     * Tells the callbacks whether the request in flight appends a page, which decides between
     * replacing and appending rows and which indicator to stop.
     */
    private boolean isLoadMore = false;
    /**
     * Rows asked for per request; also given to the refresh layout as its item count.
     */
    private Integer pageSize = 15;
    /**
     * One-based page of the latest request; loadData resets it to 1 and loadMoreData advances it.
     */
    private int currPage = 1;

    private VehiclesAsyncLoader vehiclesAsyncLoader = new VehiclesAsyncLoader();

    /**
     * Keyword sent with every request; stays empty until the user types.
     */
    private String searchKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicles_and_drivers_layout);

        // Must run before initAllViews, which starts the first load and reads iApplication.x_jwt.
        gConfiguration();
        setNav("");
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
        // Drops anything still queued on the access handler so none of it runs after the activity
        // is gone.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    private void gConfiguration() {

        iApplication = (IApplication) getApplication();
        iApplication.addActivity(this);
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        iSerializable__ = (ISerializable) getIntent().getSerializableExtra("iSerializable");

    }

    private void setNav(String title) {
        //定义行高的一个view
        top = findViewById(R.id.top);
        ViewGroup.LayoutParams layoutParams = top.getLayoutParams();
        // Sizes the top spacer to the status bar height so the content below starts under the
        // status bar.
        layoutParams.height = getStatusBarHeight(this);
        top.setLayoutParams(layoutParams);

        backRel = findViewById(R.id.backRel);
        backRel.setOnClickListener(this);

    }

    private void initAllViews() {
        searchView = findViewById(R.id.searchView);
        searchView.setOnClearClickListener(new MFFairySearchView.OnClearClickListener() {
            @Override
            public void onClick(String str) {
                Log.i("FleetDemo","Clear 搜索关键字 "+str);
                hideInput();

                //清除 逻辑上还要重新加载所有设备 并且更新UI
                searchKey = "";
                searchView.setSearchText(searchKey);

                // Empties the old rows and shows the list again before reloading, so rows for the
                // previous keyword are not left on screen while the new page loads.
                items.clear();
                adapter.notifyDataSetChanged();
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                //还是调起重新加载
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
            public void onEditChanged(String str) {
                Log.i("FleetDemo","Edit Change 搜索关键字 "+str);
                // Each edit restarts at page 1 with the new keyword; there is no delay or merging,
                // so every change sends its own request.
                searchKey = str;

                //重新开始加载 更新UI
                items.clear();
                adapter.notifyDataSetChanged();
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);

                //调起重新加载
                loadData();

            }
        });
        searchView.setOnEnterClickListener(new MFFairySearchView.OnEnterClickListener() {
            @Override
            public void onEnterClick(String str) {
                Log.i("FleetDemo","Enter 搜索关键字 "+str);
                // Enter only hides the keyboard, because the edit listener has already started a
                // load for this text.
                hideInput();
            }
        });

        canceltv = findViewById(R.id.canceltv);
        canceltv.setOnClickListener(this);


        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);

        listView = findViewById(R.id.listView);
        adapter = new HomeListViewAdapter(this,items,this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);


        swipeRefreshLayout.setItemCount(pageSize);
        swipeRefreshLayout.measure(0, 0);

        // Shows the pull-down spinner for the first load; endMJRefreshing turns it off when a
        // callback arrives.
        swipeRefreshLayout.setRefreshing(true);

        initialization();

        // Must run before loadData, because the callbacks toggle noContentRel and
        // loadingFailedRel, which are looked up here.
        initializationDefaultPage();

        loadData();
    }

    private void initialization() {
        //上拉加载
        swipeRefreshLayout.setOnLoadMoreListener(new MFSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                loadMoreData();
            }
        });
        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                loadData();
            }
        });
        //listView 滚动监听
        swipeRefreshLayout.setListViewScrollListener(new MFSwipeRefreshLayout.onListViewScrollListener() {
            @Override
            public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initializationDefaultPage() {
        noContentRel = findViewById(R.id.noContentRel);
        noContentRel.setVisibility(View.INVISIBLE);

        noContent_refreshLin = findViewById(R.id.noContent_refreshLin);
        noContent_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("FleetDemo","暂无内容###刷新");

                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);

                // Unlike the search listeners, the retry buttons also show the spinner again
                // before reloading.
                swipeRefreshLayout.setRefreshing(true);

                loadData();
            }
        });

        loadingFailedRel = findViewById(R.id.loadingFailedRel);
        loadingFailedRel.setVisibility(View.INVISIBLE);

        loadingFailed_refreshLin = findViewById(R.id.loadingFailed_refreshLin);
        loadingFailed_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("FleetDemo","加载失败###刷新");

                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);

                swipeRefreshLayout.setRefreshing(true);

                loadData();
            }
        });
    }

    /**
     * Type 0 shows the no-content page and type 1 the loading-failed page, both hiding the list;
     * any other value changes nothing. A null type throws when unboxed by the switch.
     */
    private void layoutDefaultPageByType(Integer type) {
        switch (type) {
            //无内容
            case 0 : {
                noContentRel.setVisibility(View.VISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);

                swipeRefreshLayout.setVisibility(View.INVISIBLE);

                break;
            }
            case 1: {
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.INVISIBLE);
                break;
            }
            default:
                break;

        }
    }


    private void loadData() {
        isLoadMore = false;
        currPage = 1;
        loadVehicles();
    }

    /**
     * Advances the page before the request, and the failure and error callbacks step it back. For
     * example, from page 2 a failed request for page 3 leaves currPage at 2, so the next pull asks
     * for page 3 again.
     */
    private void loadMoreData() {
        isLoadMore = true;
        currPage++;
        loadVehicles();
    }

    private void loadVehicles() {
        // Reads currPage and searchKey at call time, so each request carries the values set just
        // before it.
        vehiclesAsyncLoader.load("",iApplication.x_jwt,pageSize,currPage,0,searchKey,new VehiclesAsyncLoader.Callback() {

            @Override
            public void success(String token, String message, String data) {
                loadVehiclesSuccess(token,message,data);
            }

            @Override
            public void failure(String message) {
                loadVehiclesFailure(message);
            }

            @Override
            public void error(String error) {
                loadVehiclesError(error);
            }
        });
    }

    /**
     * Expects data to be an object with a records array and turns each record into one
     * HomeItemData row.
     */
    private void loadVehiclesSuccess(String token,String message,String data) {
        Log.i("FleetDemo"," \nmessage "+message+"\ndata "+data);
        endMJRefreshing();
        // A non-empty token replaces the stored one before parsing, so every row built below
        // carries the new token.
        if (!token.equals("")) {
            iApplication.x_jwt = token;
        }
        try {
            JSONObject jsonObj = new JSONObject(data);
            JSONArray array = jsonObj.getJSONArray("records");
            int count = array.length();//当前一次请求最大条数
            final List<HomeItemData> newItems = new ArrayList<>();
            //now parse result
            for(int i=0; i<count; i++){
                JSONObject jsonObject = array.getJSONObject(i);
                HomeItemData itemData = new HomeItemData();
                itemData.x_jwt = iApplication.x_jwt;
                itemData.registrationNumber = CommonUtils.getInstance().stringObject(jsonObject, "vehiidno");
                itemData.speed = CommonUtils.getInstance().numberObject(jsonObject, "speed", true,true).doubleValue();
                itemData.lat = CommonUtils.getInstance().numberObject(jsonObject, "lat", true,true).doubleValue();
                itemData.lng = CommonUtils.getInstance().numberObject(jsonObject, "lng", true,true).doubleValue();
                // Fields the response does not supply get blank or zero defaults.
                itemData.location = "";
                itemData.fleet =  "";
                itemData.drivingMileage = 0.0;
                itemData.drivingTime = "";
                itemData.lastOnline = "";
                itemData.deviceNumber = CommonUtils.getInstance().stringObject(jsonObject, "devidno");
                itemData.proofUrl = "";
                itemData.riskType = CommonUtils.getInstance().numberObject(jsonObject, "alarmLevel", true).intValue();
                itemData.gpsTime = CommonUtils.getInstance().stringObject(jsonObject, "gpsTime");
                itemData.onlineStatus = CommonUtils.getInstance().numberObject(jsonObject, "online", true).intValue();
                itemData.followingId = 0;
                itemData.driverId = CommonUtils.getInstance().numberObject(jsonObject, "driverId", true).intValue();
                // A missing driver name, or one containing sys_, gets the placeholder; for example
                // sys_42 becomes the placeholder, while Driver A is kept as is.
                if (CommonUtils.getInstance().isObjectNull(jsonObject, "driverName")) {
                    itemData.driverName = "未知司机";
                } else {
                    if (CommonUtils.getInstance().stringObject(jsonObject, "driverName").contains("sys_")) {
                        itemData.driverName = "未知司机";
                    } else {
                        itemData.driverName = CommonUtils.getInstance().stringObject(jsonObject, "driverName");
                    }
                }
                itemData.angle = CommonUtils.getInstance().numberObject(jsonObject, "angle", true).doubleValue();
                newItems.add(itemData);

            }
            // Rows are collected in newItems apart from the shared list and merged here on the UI
            // thread; refresh replaces the rows, load-more appends them.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isLoadMore) {
                        items.clear();
                    }
                    items.addAll(newItems);
                    adapter.setDataSource(items);

                    // Only an empty first page switches to the no-content page; an empty later
                    // page leaves the current rows shown.
                    if (!isLoadMore && items.size() == 0) {//无内容
                        layoutDefaultPageByType(0);
                    }
                }
            });

        } catch (JSONException e) {
            // If parsing stops partway, the rows parsed so far are dropped: on load-more the
            // existing rows stay, and on the first page they are cleared here.
            endMJRefreshing();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isLoadMore) {
                        items.clear();
                    }
                    adapter.setDataSource(items);

                    //加载失败
                    if (!isLoadMore) {//非上拉加载
                        layoutDefaultPageByType(1);
                    }
                }
            });
        }
    }

    private void loadVehiclesFailure(String message) {
        Log.i("FleetDemo","message "+message);
        endMJRefreshing();

        // Undoes the advance made by loadMoreData so the same page is requested on the next pull.
        if (isLoadMore) {
            currPage--;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On a first-page failure the old rows are cleared and the failed page replaces
                // the list; on load-more the rows already shown stay.
                if (!isLoadMore) {
                    items.clear();
                }

                adapter.setDataSource(items);

                //加载失败
                if (!isLoadMore) {//非上拉加载
                    layoutDefaultPageByType(1);
                }
            }
        });
    }

    /**
     * Handled exactly like loadVehiclesFailure.
     */
    private void loadVehiclesError(String error) {
        Log.i("FleetDemo","message "+error);
        endMJRefreshing();
        if (isLoadMore) {
            currPage--;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoadMore) {
                    items.clear();
                }

                adapter.setDataSource(items);

                //加载失败
                if (!isLoadMore) {//非上拉加载
                    layoutDefaultPageByType(1);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Back and cancel both hide the keyboard and leave the screen the same way.
        switch (view.getId()) {
            case R.id.backRel: {
                hideInput();
                goBack();
                break;
            }
            case R.id.canceltv: {
                hideInput();
                goBack();
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position is used directly as an index into items, the list the adapter is given.
        HomeItemData itemData = items.get(i);

        ISerializable iSerializable = new ISerializable();
        iSerializable.from = 1;//跳转 司机管理界面
        iSerializable.registrationNumber = itemData.registrationNumber;

        gotoNext(DriverManagementActivity.class,iSerializable);
    }

    private void gotoNext(Class pClass, ISerializable iSerializable) {
        Intent pIntent = new Intent(this, pClass);
        // Uses the same extra key that gConfiguration reads, so screens pass an ISerializable to
        // each other under one name.
        pIntent.putExtra("iSerializable", iSerializable);
        startActivity(pIntent);
    }

    private void goBack() {
        // Removes the activity from the application's list, then reports RESULT_CANCELED to the
        // caller before finishing.
        iApplication.removeSingleActivity(this);

        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Posted to the UI thread so it can be called from any thread. In refresh mode it stops the
     * pull-down spinner only if it is running; in load-more mode it ends the loading state.
     */
    private void endMJRefreshing() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoadMore) {
                    if(swipeRefreshLayout.isRefreshing()) {//下拉加载未结束 - 停止下拉刷新
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
                if (isLoadMore) {
                    swipeRefreshLayout.setLoading(false);//上拉加载未结束 - 停止上拉加载更多
                }
            }
        });

    }

    /**
     * Posts to the UI thread so it can be called from a loader callback.
     */
    private void showHud(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.setTips(str);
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

    private void showToast(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VehiclesAndDiversActivity.this,str,Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadFakeData() {

    }

    public static int getStatusBarHeight(Context context){
        // Looks up the platform's status_bar_height dimension by name; if it is missing the id is
        // 0 and getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    private int getScreenWidth(Context context){
        // Reads the default display's current width in pixels.
        WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 7 dp at density 1.5 gives
        // 10.5 + 0.5 = 11.
        return (int) (dpValue * scale + 0.5f);
    }

    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding the other way: 100 px at density 3 gives 33.33 + 0.5, cast to 33.
        return (int) (pxValue / scale + 0.5f);
    }

    private int dp2px (int dp) {
        // Unlike dip2px, the cast truncates: 7 dp at density 1.5 gives 10.5, returned as 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    protected void hideInput() {
        InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        // peekDecorView is null before the window has built its decor view; in that case the
        // method does nothing.
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
