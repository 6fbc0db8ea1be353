/*
 * Shows a paged, pull-to-refresh list of vehicles and opens a driver screen for the one tapped.
 * onCreate sets up the views and starts the first refresh; refreshData and loadMoreData both set
 * currPage and isLoadMore and then call getVehicles, which starts a service with an ISerializable
 * request and a Messenger around iBSAccessHandler. Results are read by the inner receiver
 * VehiclesBR, which is registered only between onResume and onPause. It parses the JSON reply into
 * the shared items list that the adapter displays. isLoadMore and currPage are shared by the
 * request and reply paths, so each reply is read according to the mode of the most recent request.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.VehiclesAndDrivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.os.Messenger;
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

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.Common.SwipeRefreshLayout.MFSwipeRefreshLayout;
import com.pridenor.newapp.Controller.NewApp.Home.HomeItemData;
import com.pridenor.newapp.Controller.NewApp.Home.HomeListViewAdapter;
import com.pridenor.newapp.Controller.NewApp.Home.Search.SearchActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.VehiclesAndDrivers.Drivers.DriversActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehiclesAndDriversNewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private CustomProgressDialog m_pDialog;
    private IApplication iApplication;
    private ISerializable iSerializable__;
    /**
     * Built on the main looper in gConfiguration and wrapped in a new Messenger for every request;
     * onDestroy drops its pending work.
     */
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;

    private View top;
    private TextView titletv;
    private LinearLayout left;
    private RelativeLayout backRel;
    private ImageView backiv;
    private LinearLayout right;

    private RelativeLayout searchRel;  //搜索跳转按钮
    private MFSwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private HomeListViewAdapter adapter;
    /**
     * The same list object is handed to the adapter and refilled by VehiclesBR, so positions in
     * onItemClick index straight into it.
     */
    private List<HomeItemData> items = new ArrayList<HomeItemData>();  //列表展示数据
    /**
     * Set before each request and read again when the reply arrives: true means append the page,
     * false means replace the list.
     */
    private boolean isLoadMore;
    /**
     * One-based page number sent as currPage. A refresh resets it to 1, each load-more adds one,
     * and a failed load-more takes the step back.
     */
    private int currPage;

    /**
     * A new instance is made on every onResume, so each unregister in onPause matches the register
     * just before it.
     */
    private VehiclesBR vehiclesBR;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicles_and_drivers_new_layout);
        gConfiguration();  //全局初始化
        setNav("");   //顶部标题栏处理
        initAllViews();        //初始化各个View
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this broadcast. Replies that
        // arrive while the activity is paused are not seen by this receiver.
        vehiclesBR = new VehiclesAndDriversNewActivity.VehiclesBR();
        IntentFilter vehiclesBRIntentFilter = new IntentFilter("service.vehicles.broadcast");
        ContextCompat.registerReceiver(this, vehiclesBR, vehiclesBRIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with the registration in onResume; leaving it out would leak
        // the receiver each time the screen pauses.
        unregisterReceiver(vehiclesBR);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A null token removes every pending callback and message on the handler, so no request
        // result is handled after the activity is gone.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    private void initData() {
    }

    private void gConfiguration() {
        iApplication = (IApplication) getApplication();
        iApplication.addActivity(this);
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());  //继承于Handler机制，用Handler机制处理匹配网络请求后逻辑
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();

        Intent intent = getIntent();
        // Reads the ISerializable the previous screen stored under the key "iSerializable", the
        // same key that gotoNext uses for outgoing intents.
        iSerializable__ = (ISerializable) intent.getSerializableExtra("iSerializable");
    }

    /* top nav */
    private void setNav(String title) {
        top = findViewById(R.id.top);
        ViewGroup.LayoutParams layoutParams = top.getLayoutParams();
        // Gives the top placeholder view exactly the status bar height, so the title bar is drawn
        // below the system status bar.
        layoutParams.height = getStatusBarHeight(this);
        top.setLayoutParams(layoutParams);

        titletv = findViewById(R.id.titletv);
        titletv.setText(title);

        left = findViewById(R.id.left);
        backRel = left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = left.findViewById(R.id.backiv);

        right = findViewById(R.id.right);
    }

    private void initAllViews() {

        searchRel = findViewById(R.id.searchRel);
        searchRel.setOnClickListener(this);

        swipeRefreshLayout = (MFSwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);
        listView = findViewById(R.id.listView);
        adapter = new HomeListViewAdapter(this ,items ,this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // 15 matches the limit that getVehicles sends for each page.
        swipeRefreshLayout.setItemCount(15);
        swipeRefreshLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Shows the spinner before the first request, so the first reply's isRefreshing check
        // finds it on and turns it off.
        swipeRefreshLayout.setRefreshing(true);
        initEvent();
        refreshData();
    }

    private void initEvent() {
        // A pull-down starts again from page 1 and a pull-up fetches the next page. Both end in
        // getVehicles, and the reply turns the matching indicator off.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {  //下拉刷新
                refreshData();
            }
        });

        swipeRefreshLayout.setOnLoadMoreListener(new MFSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {   //上拉加载
                loadMoreData();
            }
        });

        swipeRefreshLayout.setListViewScrollListener(new MFSwipeRefreshLayout.onListViewScrollListener() {
            @Override
            public void onListViewScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
    }

    private void loadMoreData() {
        // Example: after a refresh currPage is 1; this asks for page 2, and if the reply fails it
        // drops back to 1, so the next pull-up asks for page 2 again.
        isLoadMore = true;
        currPage ++;
        getVehicles();   //数据加载方法，逻辑相同
    }

    private void refreshData() {
        loadData();
    }

    private void loadData() {
        isLoadMore = false;
        // Resetting to page 1 and clearing the load-more flag makes the reply replace the list
        // instead of appending to it.
        currPage = 1;
        getVehicles();     //数据加载方法，逻辑相同
    }
    private void getVehicles() {
        // A fresh request object each time. It carries the current token and page, 15 rows per
        // page and a status filter of 0.
        ISerializable iSerializable = new ISerializable();

        Map<String, Object> parameters = new HashMap<>();  //网络访问参数
        parameters.put("x_jwt", iApplication.x_jwt);
        parameters.put("limit", 15);
        parameters.put("currPage", currPage);
        parameters.put("status", 0);

        iSerializable.setWhat(2501);
        iSerializable.setHttpType(1000);
        iSerializable.setGetType(1);
        iSerializable.setMethod("/service-app/api/vehicles");  //网络请求地址后缀
        iSerializable.setParameters(parameters);

        Intent intent = new Intent();
        intent.setAction("service.accessService");
        intent.setPackage(getPackageName());
        intent.putExtra("iSerializable", iSerializable);
        // The Messenger lets the started service post back to iBSAccessHandler on the main thread.
        intent.putExtra("messenger", new Messenger(iBSAccessHandler));  //iBSAccessHandler 接收请求结果
        // Returns at once; the list only changes later, when a reply is handled.
        startService(intent);
    }

    @Override
    public void onClick(View view) {
        // The back button cancels and finishes. The search button opens SearchActivity with
        // searchFrom set to 2 and then reaches the empty default, which breaks.
        switch (view.getId()) {
            case R.id.backRel: {
                goBack();
            }
            break;
            case R.id.searchRel:{
                ISerializable iSerializable = new ISerializable();
                iSerializable.searchFrom = 2;
                gotoNext(SearchActivity.class, iSerializable);
            }
            default: {
            }
            break;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Copies the tapped vehicle's fields into a new request object for DriversActivity,
        // together with the token that was current when the row was built.
        HomeItemData homeItemData = items.get(position);
        ISerializable iSerializable = new ISerializable();
        iSerializable.x_jwt = homeItemData.x_jwt;
        iSerializable.registrationNumber = homeItemData.registrationNumber;
        iSerializable.speed = homeItemData.speed;
        iSerializable.lng = homeItemData.lng;
        iSerializable.lat = homeItemData.lat;
        iSerializable.location = homeItemData.location;
        iSerializable.fleet = homeItemData.fleet;
        iSerializable.drivingMileage = homeItemData.drivingMileage;
        iSerializable.drivingTime = homeItemData.drivingTime;

        iSerializable.deviceNumber = homeItemData.deviceNumber;

        gotoNext(DriversActivity.class, iSerializable);
    }
    private void goBack() {
        iApplication.removeSingleActivity(this);
        // Reports a cancelled result to any caller that started this screen for a result.
        // removeSingleActivity first drops the screen from the application's activity list.
        setResult(RESULT_CANCELED);  //RESULT_CANCELED：Standard activity result: operation canceled.
        finish();
    }

    private void gotoNext(Class c, ISerializable iSerializable) {
        Intent intent = new Intent(this, c);
        intent.putExtra("iSerializable", iSerializable);
        startActivity(intent);
    }

    public static int getStatusBarHeight(Context context) {  //获取状态栏的高度
        Resources resources = context.getResources();
        // Looks up the platform's own status_bar_height dimension by name and returns it in
        // pixels.
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
    }

    private class VehiclesBR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // The reply comes as a Bundle under "data", and the JSON text is under "result" inside
            // that Bundle.
            Bundle receivedBundle = (Bundle) intent.getExtras().get("data");
            if (receivedBundle == null) {
                return;
            }
            try {
                // The indicator is stopped before parsing, so it turns off even when the JSON
                // below fails.
                if(isLoadMore == false){   //加载完成更改刷新状态
                    if(swipeRefreshLayout.isRefreshing()){
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
                if(isLoadMore == true){    //加载完成更改加载状态
                    swipeRefreshLayout.setLoading(false);
                }
                String result = receivedBundle.getString("result");
                JSONObject reqStatusJsonObj = new JSONObject(result);
                // The state field selects one of three paths: success, failure or error. Any other
                // value changes no data.
                if(reqStatusJsonObj.getString("state").equals("success")){  //state == "success" 成功
                    String x_jwt = reqStatusJsonObj.getString("x_jwt");
                    // The reply may carry a renewed token; the sentinel "no_x_jwt" means keep the
                    // current one.
                    if(!x_jwt.equals("no_x_jwt")){     //处理访问过程中x_jwt状态的更新
                        iApplication.x_jwt = x_jwt;
                    }
                    String data = reqStatusJsonObj.getString("data");

                    JSONObject dataJsonObj = new JSONObject(data);
                    JSONArray recordJsonArray = dataJsonObj.getJSONArray("records");
                    // A refresh replaces the list, while a load-more appends the new page to the
                    // rows already shown.
                    if(isLoadMore == false){
                        items.clear();
                    }
                    for (int idx = 0; idx < recordJsonArray.length(); ++idx) {
                        JSONObject recordObj
                                = recordJsonArray.getJSONObject(idx);
                        // Only the first record of each page is logged, to keep the log small.
                        if (idx == 0) {
                            Log.i("VehicleApp", "recordObj: " + recordObj);
                        }
                        // 经度
                        Object lngObj = recordObj.get("lng");
                        // A JSON null read with get() becomes JSONObject.NULL, whose toString() is
                        // "null". That is why the checks below compare against "null" as well as
                        // the empty string.
                        String lngString = lngObj.toString();
                        //纬度
                        Object latObj = recordObj.get("lat");
                        String latString = latObj.toString();
                        // Rows without a longitude, latitude or online value are skipped, so the
                        // list can hold fewer rows than the page size.
                        if ( lngString == null
                                || lngString.equals("")
                                || lngString.equals("null")) {
                            continue;
                        }

                        if ( latString == null
                                || latString.equals("")
                                || latString.equals("null")) {
                            continue;
                        }

                        Object onlineObj = recordObj.get("online");
                        String onlineString = onlineObj.toString();
                        if ( onlineString == null
                                || onlineString.equals("")
                                || onlineString.equals("null")) {
                            continue;
                        }

                        HomeItemData homeItemData = new HomeItemData();

                        // Each row keeps the token that was current at parse time, and onItemClick
                        // passes it on.
                        homeItemData.x_jwt = iApplication.x_jwt;

                        homeItemData.registrationNumber = recordObj.get("vehiidno").toString();

                        //以下处理逻辑相同，均为处理接口中数据的处理和异常判断，不再赘述

                        Object speedObj = recordObj.get("speed");
                        String speedString = speedObj.toString();
                        if ( speedString == null
                                || speedString.equals("")
                                || speedString.equals("null")) {
                            homeItemData.speed = 0;
                        }
                        else {
                            // Speed is parsed only when present; missing or null speed becomes 0.
                            homeItemData.speed = Double.parseDouble(recordObj.get("speed").toString());
                        }

                        homeItemData.lng = Double.parseDouble(recordObj.get("lng").toString());
                        homeItemData.lat =  Double.parseDouble(recordObj.get("lat").toString());
                        // Location, fleet, mileage and driving time are not in the records, so
                        // fixed defaults are used, with driving time taken from the default_text
                        // string.
                        String location = "";
                        homeItemData.location = location;
                        String fleet = "";
                        homeItemData.fleet = fleet;
                        homeItemData.drivingMileage = 0;
                        homeItemData.drivingTime = getResources().getString(R.string.default_text);

                        homeItemData.deviceNumber = recordObj.get("devidno").toString();

                        Object alarmLevelObj = recordObj.get("alarmLevel");
                        String alarmLevelString = alarmLevelObj.toString();
                        // A missing or null alarmLevel gives risk level 0. Only 0 to 3 are copied
                        // below; any other number leaves riskType as the item already had it.
                        if ( alarmLevelString == null
                                || alarmLevelString.equals("")
                                || alarmLevelString.equals("null")) {
                            homeItemData.riskType = 0;
                        }

                        if ( alarmLevelString != null
                                && !alarmLevelString.equals("")
                                && !alarmLevelString.equals("null")) {
                            int riskType = Integer.parseInt(alarmLevelString);
                            switch (riskType) {
                                case 0: {
                                    homeItemData.riskType = 0;
                                } break;
                                case 1: {
                                    homeItemData.riskType = 1;
                                } break;
                                case 2: {
                                    homeItemData.riskType = 2;
                                } break;
                                case 3: {
                                    homeItemData.riskType = 3;
                                } break;
                                default: {
                                } break;
                            }
                        }

                        // The online value was already checked for emptiness above. Only 0 and 1
                        // are stored, and any other value leaves onlineStatus unchanged.
                        int onlineStatus = Integer.parseInt(recordObj.get("online").toString());
                        switch (onlineStatus) {
                            case 0: {
                                homeItemData.onlineStatus = 0;
                            } break;
                            case 1: {
                                homeItemData.onlineStatus = 1;
                            } break;
                            default: {
                            } break;
                        }

                        items.add(homeItemData);  //数据处理完成之后添加进集合中用以UI展示
                    }

                    // Passes the whole list again after each page, so the adapter always shows
                    // every row gathered so far.
                    adapter.setDataSource(items);
                }
                // On failure a load-more gives back its page step, while a refresh empties the
                // list. The same handling follows for error.
                if(reqStatusJsonObj.getString("state").equals("failure")){
                    if(isLoadMore == true){
                        currPage --;
                    }
                    if(isLoadMore == false){
                        items.clear();
                    }
                    adapter.setDataSource(items);
                }
                if(reqStatusJsonObj.getString("state").equals("error")){
                    if(isLoadMore == true){
                        currPage --;
                    }
                    if(isLoadMore == false){
                        items.clear();
                    }
                    adapter.setDataSource(items);
                }

            } catch (JSONException e) {
                // A parse error also gives back the load-more page step, but the list and adapter
                // are left as they were at the moment of the exception.
                if(isLoadMore == true){
                    currPage --;
                }
                e.printStackTrace();
            }
        }
    }
}
