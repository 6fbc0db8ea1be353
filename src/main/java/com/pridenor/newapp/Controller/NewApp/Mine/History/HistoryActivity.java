/*
 * Shows a paged list of vehicle records fetched through VehiclesAsyncLoader, with pull-to-refresh
 * for page 1 and load-more for later pages. loadData or loadMoreData sets the mode and page, then
 * getVehicles sends the request. Each response first passes a sequence check that drops superseded
 * replies, then is parsed into HomeItemData rows. Those rows replace or extend the shared items
 * list on the UI thread, and refresh failures or empty results swap the list for a placeholder
 * page. Tapping a row copies its fields into an ISerializable and opens SingleHistoryActivity.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.History;

import android.content.BroadcastReceiver;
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
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.Common.SwipeRefreshLayout.MFSwipeRefreshLayout;
import com.pridenor.newapp.Controller.NewApp.Home.HomeItemData;
import com.pridenor.newapp.Controller.NewApp.Home.HomeListViewAdapter;
import com.pridenor.newapp.Controller.NewApp.Home.Search.SearchActivity;
import com.pridenor.newapp.Controller.NewApp.Home.VehiclesAsyncLoader;
import com.pridenor.newapp.Controller.NewApp.Mine.History.SingleHistory.SingleHistoryActivity;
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
 * Acts as the click listener for the toolbar buttons and as the row-click listener for the list,
 * so both entry points into other screens go through onClick and onItemClick.
 */
public class HistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout left;
    private LinearLayout right;
    private RelativeLayout backRel;
    private ImageView backiv;
    private TextView titletv;

    //顶部状态占位tv
    private View top;

    private MFSwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private RelativeLayout noContentRel;
    private LinearLayout noContent_refreshLin;
    private RelativeLayout loadingFailedRel;
    private LinearLayout loadingFailed_refreshLin;

    /**
     * Backing rows for the adapter: cleared and refilled on a refresh, appended to on a load-more.
     * The response handlers change it only inside runOnUiThread blocks.
     */
    private List<HomeItemData> items = new ArrayList<>();
    private HomeListViewAdapter adapter;
    /**
     * Mode of the latest request: false for a page-1 refresh, true for a next-page load. The
     * result handlers read this field, not a per-request copy, and that is consistent because any
     * response that is not from the latest request is dropped first.
     */
    private boolean isLoadMore = false;
    /**
     * Number of the most recent request. Responses to earlier requests are dropped.
     */
    private volatile int requestSeq = 0;

    /**
     * Rows asked for per page; the same value is handed to the swipe layout as its item count.
     */
    private Integer pageSize = 15;
    /**
     * 1-based page number sent with each request; it is reset to 1 on refresh and raised by one on
     * load-more.
     */
    private int currPage = 1;

    private ISerializable iSerializable__;

    private IApplication iApplication;
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;

    //等待HUD
    private CustomProgressDialog m_pDialog;

    /**
     * One loader instance serves every request of this screen; responses come back through the
     * Callback given to load.
     */
    private VehiclesAsyncLoader vehiclesAsyncLoader = new VehiclesAsyncLoader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_layout);

        // gConfiguration must run before initAllViews, because initAllViews ends in loadData,
        // which reads iApplication.x_jwt and would fail on a null iApplication.
        gConfiguration();
        setNav("历史视频回调");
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
        // Passing null removes every pending callback and message on the handler bound to the main
        // looper, so none run after the activity is gone.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }


    private void gConfiguration() {
        iApplication = (IApplication) this.getApplication();
        iApplication.addActivity(this);
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();

        // The caller passes its data under the key "iSerializable", the same key gotoNext uses
        // when this screen opens the next one.
        iSerializable__ = (ISerializable) this.getIntent().getSerializableExtra("iSerializable");
    }


    private void setNav(String titleStr) {
        top = findViewById(R.id.top);
        ViewGroup.LayoutParams layoutParams = top.getLayoutParams();
        // The placeholder view is resized to the status bar height taken from the platform
        // resource.
        layoutParams.height = getStatusBarHeight(this);
        top.setLayoutParams(layoutParams);

        titletv = (TextView) this.findViewById(R.id.titletv);
        titletv.setText(titleStr);

        left = (LinearLayout) this.findViewById(R.id.left);
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView) left.findViewById(R.id.backiv);

        right = (LinearLayout) this.findViewById(R.id.right);
    }

    private void initAllViews() {
        swipeRefreshLayout = (MFSwipeRefreshLayout) this.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);

        listView = (ListView) this.findViewById(R.id.listView);
        adapter = new HomeListViewAdapter(this, items, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        swipeRefreshLayout.setItemCount(pageSize);
        // A measure spec of 0 means UNSPECIFIED with size 0, so the layout is measured once before
        // the first refresh indicator is shown.
        swipeRefreshLayout.measure(0, 0);
        // Shows the spinner for the first load; endMJRefreshing clears it when the response
        // arrives, because isLoadMore is then false.
        swipeRefreshLayout.setRefreshing(true);

        initialization();
        initializationDefaultPage();
        loadData();
    }

    private void initialization() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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

    private void initializationDefaultPage() {
        //暂无车辆数据
        noContentRel = (RelativeLayout) this.findViewById(R.id.noContentRel);
        // Both placeholder pages start hidden. layoutDefaultPageByType hides the list when it
        // shows one of them, and only the two refresh buttons below make the list visible again.
        noContentRel.setVisibility(View.INVISIBLE);
        noContent_refreshLin = (LinearLayout) this.findViewById(R.id.noContent_refreshLin);
        noContent_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("清研管车", "暂无内容###刷新");
                // Resets the screen to list mode with the spinner on, then reloads from page 1.
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
                loadData();
            }
        });

        //加载失败车辆数据
        loadingFailedRel = (RelativeLayout) this.findViewById(R.id.loadingFailedRel);
        loadingFailedRel.setVisibility(View.INVISIBLE);
        loadingFailed_refreshLin = (LinearLayout) this.findViewById(R.id.loadingFailed_refreshLin);
        loadingFailed_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Type 0 shows the no-content page and type 1 shows the load-failed page, each hiding the
     * list. Any other value leaves the views as they are, and a null Integer throws on unboxing in
     * the switch.
     */
    private void layoutDefaultPageByType(Integer type) {
        switch (type) {
            case 0:  //暂无车辆数据
                noContentRel.setVisibility(View.VISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.INVISIBLE);
                break;
            case 1:  //加载失败车辆数据
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Refresh: mode and page are set before getVehicles so that the request and its handlers see
     * page 1 and the replace mode.
     */
    private void loadData() {
        isLoadMore = false;
        currPage = 1;

        getVehicles();
    }

    /**
     * Next page: with currPage 2 this asks for page 3. If that request fails or errors, the
     * handler steps currPage back to 2 so the next load-more asks for page 3 again.
     */
    private void loadMoreData() {
        isLoadMore = true;
        currPage = currPage + 1;

        getVehicles();
    }

    /**
     * Sends the current token, page size and page to the loader; p1, p5 and p6 go out as an empty
     * string, zero and an empty string. Each of the three callbacks checks staleness first and
     * only then hands over to its handler.
     */
    private void getVehicles() {
        String p1 = "";
        String p2 = iApplication.x_jwt;
        Integer p3 = pageSize;
        int p4 = currPage;
        int p5 = 0;
        String p6 = "";
        // The sequence number and mode are captured at send time. For example, a load-more sent as
        // request 4 and a refresh sent afterwards as request 5 leave only request 5's reply to be
        // handled.
        final int requestNo = ++requestSeq;
        final boolean requestLoadMore = isLoadMore;
        vehiclesAsyncLoader.load(p1, p2, p3, p4, p5, p6, new VehiclesAsyncLoader.Callback() {
            @Override
            public void success(String x_jwt, String message, String data) {
                if (isStale(requestNo, requestLoadMore)) {
                    return;
                }
                loadVehiclesSuccess(x_jwt, message, data);
            }

            @Override
            public void failure(String message) {
                if (isStale(requestNo, requestLoadMore)) {
                    return;
                }
                loadVehiclesFailure(message);
            }

            @Override
            public void error(String s) {
                if (isStale(requestNo, requestLoadMore)) {
                    return;
                }
                loadVehiclesError(s);
            }
        });

    }

    /**
     * Returns false only for the newest request. A superseded reply returns true and is ignored,
     * after an optional UI fix-up.
     */
    private boolean isStale(int requestNo, final boolean requestLoadMore) {
        if (requestNo == requestSeq) {
            return false;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When a load-more is overtaken by a refresh, endMJRefreshing for the refresh only
                // clears the refresh spinner, so the load-more footer would keep spinning without
                // this reset.
                if (requestLoadMore && !isLoadMore) {
                    swipeRefreshLayout.setLoading(false);
                }
            }
        });
        return true;
    }

    private void loadVehiclesSuccess(String x_jwt, String message, String data) {
        Log.i("清研管车", " \nmessage " + message + "\ndata " + data);

        endMJRefreshing();
        // An empty token in the reply keeps the stored one; any other value replaces the token
        // used for later requests and stamped on each row.
        if (!x_jwt.equals("")) {
            iApplication.x_jwt = x_jwt;

        }
        try {
            // The rows are read from the "records" array of the data object. A missing key or
            // malformed text throws JSONException, which leads to the failure page on a refresh.
            JSONArray aArray = new JSONObject(data).getJSONArray("records");

            final List<HomeItemData> newItems = new ArrayList<>();
            for (int i = 0; i < aArray.length(); i++) {
                JSONObject aaObject = aArray.getJSONObject(i);
                HomeItemData aDataModel = new HomeItemData();
                aDataModel.x_jwt = iApplication.x_jwt;
                aDataModel.registrationNumber = CommonUtils.getInstance().stringObject(aaObject, "vehiidno");
                aDataModel.speed = CommonUtils.getInstance().numberObject(aaObject, "speed", true).doubleValue();
                aDataModel.lat = CommonUtils.getInstance().numberObject(aaObject, "lat", true).doubleValue();
                aDataModel.lng = CommonUtils.getInstance().numberObject(aaObject, "lng", true).doubleValue();
                aDataModel.location = "";
                aDataModel.fleet = "";
                aDataModel.drivingMileage = 0;
                aDataModel.drivingTime = "";
                aDataModel.deviceNumber = CommonUtils.getInstance().stringObject(aaObject, "devidno");
                aDataModel.proofUrl = "";
                aDataModel.riskType = CommonUtils.getInstance().numberObject(aaObject, "alarmLevel", true).intValue();
                aDataModel.gpsTime = CommonUtils.getInstance().stringObject(aaObject, "gpsTime");
                aDataModel.onlineStatus = CommonUtils.getInstance().numberObject(aaObject, "online", true).intValue();
                aDataModel.followingId = 0;

                aDataModel.driverId = CommonUtils.getInstance().numberObject(aaObject, "driverId", true).intValue();
                // A null driver name, or one containing "sys_", is shown as the "未知司机"
                // placeholder; every other name is kept as given.
                if (CommonUtils.getInstance().isObjectNull(aaObject, "driverName")) {
                    aDataModel.driverName = "未知司机";
                } else {
                    if (CommonUtils.getInstance().stringObject(aaObject, "driverName").contains("sys_")) {
                        aDataModel.driverName = "未知司机";
                    } else {
                        aDataModel.driverName = CommonUtils.getInstance().stringObject(aaObject, "driverName");
                    }
                }
                aDataModel.angle = CommonUtils.getInstance().numberObject(aaObject, "angle", true).doubleValue();

                newItems.add(aDataModel);
            }
            // The list edit, adapter refresh and page switch are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A refresh replaces the list and a load-more appends to it; in both cases the
                    // adapter is handed the whole list.
                    if (!isLoadMore) {
                        items.clear();
                    }
                    items.addAll(newItems);
                    adapter.setDataSource(items);
                    // The no-content page appears only when a refresh returns zero rows. An empty
                    // load-more page just leaves the list unchanged.
                    if (!isLoadMore && items.size() == 0) {
                        layoutDefaultPageByType(0);
                    }
                }
            });
        } catch (JSONException e) {
            // A parse failure clears the list and shows the load-failed page on a refresh; on a
            // load-more it keeps the rows already shown.
            endMJRefreshing();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isLoadMore) {
                        items.clear();
                    }
                    adapter.setDataSource(items);
                    if (!isLoadMore) {
                        layoutDefaultPageByType(1);
                    }
                }
            });
        }
    }

    private void loadVehiclesFailure(String message) {
        Log.i("清研管车", "message " + message);

        endMJRefreshing();

        // Undoes the page increment from loadMoreData so that a retry asks for the same page. A
        // refresh had already set the page to 1.
        if (isLoadMore) {
            currPage = currPage - 1;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoadMore) {
                    items.clear();
                }
                adapter.setDataSource(items);
                if (!isLoadMore) {
                    layoutDefaultPageByType(1);
                }
            }
        });
    }

    private void loadVehiclesError(String message) {
        Log.i("清研管车", "message " + message);

        endMJRefreshing();

        // Same page rollback as the failure path. The error callback is handled exactly like a
        // failure apart from the logged text.
        if (isLoadMore) {
            currPage = currPage - 1;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoadMore) {
                    items.clear();
                }
                adapter.setDataSource(items);
                if (!isLoadMore) {
                    layoutDefaultPageByType(1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id: the back button leaves the screen, and the search
        // button opens search with a new payload.
        switch (v.getId()) {
            case R.id.backRel:
                goBack();
                break;
            // searchFrom is set to 1 before SearchActivity is opened.
            case R.id.searchRel:
                //搜索
                ISerializable aISerializable2 = new ISerializable();
                aISerializable2.searchFrom = 1;
                gotoNext(SearchActivity.class, aISerializable2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Log.i("清研管车", "i: " + String.valueOf(i) + " l: " + String.valueOf(l));
        // The row position is used directly as an index into items, the same list the adapter was
        // given, so positions and rows line up.
        HomeItemData aItem = items.get(i);

        ISerializable aISerializable = new ISerializable();

        aISerializable.x_jwt = aItem.x_jwt;
        aISerializable.registrationNumber = aItem.registrationNumber;
        aISerializable.speed = aItem.speed;
        aISerializable.lat = aItem.lat;
        aISerializable.lng = aItem.lng;
        aISerializable.location = aItem.location;
        aISerializable.fleet = aItem.fleet;
        aISerializable.drivingMileage = aItem.drivingMileage;
        aISerializable.drivingTime = aItem.drivingTime;
        aISerializable.lastOnline = aItem.lastOnline;
        aISerializable.deviceNumber = aItem.deviceNumber;
        aISerializable.proofUrl = aItem.proofUrl;
        aISerializable.riskType = aItem.riskType;
        aISerializable.onlineStatus = aItem.onlineStatus;
        aISerializable.gpsTime = aItem.gpsTime;
        aISerializable.followingId = aItem.followingId;

        aISerializable.driverId = aItem.driverId;
        aISerializable.driverName = aItem.driverName;
        aISerializable.angle = aItem.angle;

        // Field-by-field copy of the tapped row into a new payload for the single-history screen.
        gotoNext(SingleHistoryActivity.class, aISerializable);
    }

    private void gotoNext(Class<?> cls, ISerializable aSerializable) {
        Intent intent = new Intent(HistoryActivity.this, cls);
        // Carries the payload under the "iSerializable" key that gConfiguration reads on arrival.
        intent.putExtra("iSerializable", aSerializable);
        startActivity(intent);
    }

    private void goBack() {
        // Removes this activity from the application's list, which gConfiguration added it to,
        // then finishes with RESULT_CANCELED.
        iApplication.removeSingleActivity(this);

        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    /**
     * Clears whichever indicator matches the current mode: the top spinner on a refresh, or the
     * footer loader on a load-more. It is posted to the UI thread so callers on any thread can use
     * it.
     */
    private void endMJRefreshing() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoadMore) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
                if (isLoadMore) {
                    swipeRefreshLayout.setLoading(false);
                }
            }
        });
    }

    /**
     * Sets the tips text and shows the progress dialog, both posted to the UI thread.
     */
    private void showHud(String tips) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.setTips(tips);
                m_pDialog.show();
            }
        });
    }

    private void hideHud() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.dismiss();
            }
        });
    }

    private void showToast(final String showStr) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(HistoryActivity.this, showStr, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, and getDimensionPixelSize(0)
        // then throws Resources.NotFoundException.
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Returns the pixel width of the default display, read from WindowManager metrics.
     */
    private int getScreenWidth(Context act) {
        WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        return width;
    }

    /* 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
    private int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; at density
        // 2.75, 10dp gives 27.5 + 0.5 = 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /* 根据手机的分辨率从 px(像素) 的单位 转成为 dp */
    private int px2dip(Context context, float pxValue) {
        // The reverse of dip2px, rounded the same way: at density 2.75, 28px gives 10.18 + 0.5,
        // which casts to 10.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * The cast truncates instead of rounding: at density 2.75, 10dp gives 27.5, which becomes 27,
     * where dip2px would give 28.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    private void loadFakeData() {
    }


    /**
     * Handles a result delivered by broadcast: the intent's "data" bundle holds a "result" JSON
     * string with state, x_jwt and data. Its data is applied straight into items and the adapter.
     */
    private class VehiclesBR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // A null intent or a missing bundle ends the handler without touching the indicators
            // or the list.
            Bundle bundle = (Bundle) intent.getExtras().get("data");
            if (bundle == null) {
                return;
            }

            try {
                if (!isLoadMore) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
                if (isLoadMore) {
                    swipeRefreshLayout.setLoading(false);
                }


                //success
                // failure
                // error
                String resultStr = bundle.getString("result");

                JSONObject resultObject = new JSONObject(resultStr);

                // On "success" the records are parsed. A refresh clears items before the loop and
                // a load-more appends to them.
                if (resultObject.getString("state").equals("success")) {
                    String x_jwt = resultObject.getString("x_jwt");
                    // "no_x_jwt" marks a reply without a new token, so the stored token is kept.
                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }

                    String dataStr = resultObject.getString("data");

                    JSONObject aaObject = new JSONObject(dataStr);
                    JSONArray aArray = aaObject.getJSONArray("records");

                    if (!isLoadMore) {
                        items.clear();
                    }

                    for (int i = 0; i < aArray.length(); i++) {
                        JSONObject aaaObject = aArray.getJSONObject(i);

                        String aLng = aaaObject.get("lng").toString();
                        String aLat = aaaObject.get("lat").toString();

                        // JSONObject.NULL turns into the text "null", so records with empty or
                        // null coordinates or online status are skipped rather than parsed. A key
                        // that is absent throws and ends the whole handler in the catch.
                        if (aLng.equals("") || aLng.equals("null") || aLat.equals("") || aLat.equals("null")) {
                            //经纬度为空的数据就抛弃不要了
                            continue;
                        }

                        String aOnline = aaaObject.get("online").toString();
                        if (aOnline.equals("") || aOnline.equals("null")) {
                            //在线情况为空的数据就抛弃不要了
                            continue;
                        }

                        HomeItemData aDataModel = new HomeItemData();

                        aDataModel.x_jwt = iApplication.x_jwt;
                        aDataModel.registrationNumber = aaaObject.get("vehiidno").toString();

                        String aSpeed = aaaObject.get("speed").toString();
                        if (aSpeed.equals("") || aSpeed.equals("null")) {
                            // An empty or null speed becomes 0; any other text is parsed as a
                            // double, and text that is not a number throws NumberFormatException.
                            aDataModel.speed = 0;
                        } else {
                            aDataModel.speed = Double.parseDouble(aaaObject.get("speed").toString());
                        }

                        aDataModel.lng = Double.parseDouble(aaaObject.get("lat").toString());
                        aDataModel.lat = Double.parseDouble(aaaObject.get("lng").toString());

                        aDataModel.location = "";
                        aDataModel.fleet = "";

                        aDataModel.drivingMileage = 0;
                        aDataModel.drivingTime = getResources().getString(R.string.default_text);

                        aDataModel.deviceNumber = aaaObject.get("devidno").toString();

                        // Only 0 and 1 are copied into onlineStatus; any other value leaves the
                        // row's default value in place.
                        int aOnlineStatus = Integer.parseInt(aaaObject.get("online").toString());
                        switch (aOnlineStatus) {
                            case 0:
                                aDataModel.onlineStatus = 0;
                                break;
                            case 1:
                                aDataModel.onlineStatus = 1;
                                break;
                            default:
                                break;
                        }

                        items.add(aDataModel);
                    }

                    adapter.notifyDataSetChanged();
                }

                // On "failure" or "error" a refresh empties the list and a load-more keeps it, and
                // the adapter is notified in both cases.
                if (resultObject.getString("state").equals("failure")) {
                    if (!isLoadMore) {
                        items.clear();
                    }
                    adapter.notifyDataSetChanged();
                }

                if (resultObject.getString("state").equals("error")) {
                    if (!isLoadMore) {
                        items.clear();
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
