/*
 * Shows a paged, pull-to-refresh list of accident reports, and opens a report's detail screen
 * after asking for its vehicle's online minutes. Each request is sent as a service intent that
 * carries an ISerializable description and a Messenger for iBSAccessHandler. The three inner
 * receivers are registered only between onResume and onPause, and each parses a JSON result from
 * the "data" bundle. The x_jwt value in IApplication is shared by all of this: every request sends
 * it, and every success reply that carries anything other than "no_x_jwt" replaces it. The paging
 * state (currPage and isLoadMore) is set before a list request and read again when its reply
 * arrives.
 */
package com.pridenor.newapp.Controller.NewApp.Push.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.os.Messenger;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.Common.SwipeRefreshLayout.MFSwipeRefreshLayout;
import com.pridenor.newapp.Controller.NewApp.Mine.AccidentReport.AccidentReportActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.AccidentReport.AccidentReportDetail.AccidentReportDetailActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.AccidentReport.AccidentReportListItemData;
import com.pridenor.newapp.Controller.NewApp.Mine.AccidentReport.AccidentReportListListViewAdapter;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.AssetsItem;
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

public class PushAccidentReportListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View top;
    private RelativeLayout backRel;
    private ImageView backiv;
    private TextView titletv;
    private LinearLayout left, right;

    private MFSwipeRefreshLayout swipeRefreshLayout;

    private ListView listView;
    private AccidentReportListListViewAdapter adapter;

    /**
     * The value -999 means no device type was learned. getOnlineMinutes resets it before each
     * request, so a lookup that does not succeed passes -999 on rather than the previous row's
     * value.
     */
    private int devType = -999;

    /**
     * Index into items, parsed from the tapped view's tag. It is used to read the row both when
     * the request is sent and when the online-minutes reply is handled.
     */
    private int current;
    /**
     * Adapter position of the tap, passed on as iApplication.selectedIdx. It is kept apart from
     * current and is never used to index items here.
     */
    private int selected;

    private Button addAccidentReportb;
    private CustomProgressDialog m_pDialog;//菊花

    private IApplication iApplication;
    private CommonUtils commonUtils;
    private ISerializable iSerializable__;
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;

    /**
     * The adapter is built over this same list. The list is therefore cleared and appended in
     * place, and each change is followed by notifyDataSetChanged.
     */
    private List<AccidentReportListItemData> items = new ArrayList<>();  //存放数据
    /**
     * One-based page number sent with the list request. loadData resets it to 1, and loadMoreData
     * advances it before sending.
     */
    private int currPage;  //第几页
    /**
     * Tells AccidentPageBR how to treat the reply it receives. For a load-more it appends and
     * rolls the page back on failure; for a refresh it replaces the list.
     */
    private boolean isLoadMore;

    //从本地数据库读取最新的token
    private void loadToken() {
        // The database is open only for this query. The cursor is closed before the database is
        // closed again.
        iDBUtils.openSQLiteDatabase(this);
        Cursor cursor = iDBUtils.rawQuery("select * from UserInfoNewNew order by sorted_key desc", null);
        // An empty UserInfoNewNew table leaves x_jwt empty. Otherwise the row with the highest
        // sorted_key supplies the value.
        if (!cursor.moveToFirst()) {
            iApplication.x_jwt = "";
        }

        if (cursor.moveToFirst()) {
            String x_jwt_ = cursor.getString(cursor.getColumnIndex("x_jwt"));
            iApplication.x_jwt = x_jwt_;
        }

        cursor.close();

        iDBUtils.closeSQLiteDatabase();
    }

    /**
     * gConfiguration must run first, because setNav and initAllViews use the application, handler
     * and dialog it sets up. initAllViews already sends the first page request with whatever x_jwt
     * holds at that moment. The check below then either reads x_jwt from the database or calls the
     * version endpoint, and a success reply from that endpoint reloads the list again.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accident_report_list_layout);

        gConfiguration();

        setNav("");

        initAllViews();

        //仅保留的获取token的方式，并验证
        Log.i("FleetApp", "x_jwt set: " + !"".equals(iApplication.x_jwt));
        // When x_jwt is empty, the database is tried. Only if it yields a value is that value
        // checked with loadVersionLatest; otherwise no further request is made.
        if (iApplication.x_jwt.equals("")) {//存在两种情况
            Log.i("FleetApp", "新拉起的");
            loadToken();
            Log.i("FleetApp", "x_jwt set: " + !"".equals(iApplication.x_jwt));
            if (iApplication.x_jwt.equals("")) {
                Log.i("FleetApp", "查询之后，token任为空，放弃");
            }

            if (!iApplication.x_jwt.equals("")) {  //从登录页出来，还未验证
                Log.i("FleetApp", "查询之后，token不为空，查询token是否过期");
                loadVersionLatest();
            }
        } else {//从应用内出来，或者又返回应用
            Log.i("FleetApp", "在应用内的");//此处对应x_jwt不为空
            Log.i("FleetApp", "查询token是否过期");//此处对应x_jwt不为空
            loadVersionLatest();
        }

        // Cleared here so that the onResume following onCreate does not request the list a second
        // time.
        iApplication.isNeedRefreshing = false;
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onResume() {
        super.onResume();

        // New receiver objects are created on every resume and registered as not exported, so
        // broadcasts from other apps cannot reach them. A reply that arrives while the activity is
        // paused is not delivered here.
        accidentPageBR = new AccidentPageBR();
        //2.1 创建intent-filter对象
        IntentFilter accidentPageBR_ = new IntentFilter("service.accident.page.broadcast");
        //2.3 注册广播2.1 2.2
        ContextCompat.registerReceiver(this, accidentPageBR, accidentPageBR_, ContextCompat.RECEIVER_NOT_EXPORTED);

        getOnlineMinutesBR = new GetOnlineMinutesBR();
        //2.1 创建intent-filter对象
        IntentFilter getOnlineMinutesBR_ = new IntentFilter("service.vehicles.online.minutes.broadcast");
        //2.3 注册广播2.1 2.2
        ContextCompat.registerReceiver(this, getOnlineMinutesBR, getOnlineMinutesBR_, ContextCompat.RECEIVER_NOT_EXPORTED);

        versionLatestBR = new VersionLatestBR();
        //2.1 创建intent-filter对象
        IntentFilter versionLatestFilterBR_ = new IntentFilter("service.version.latest.broadcast");
        //2.3 注册广播2.1 2.2
        ContextCompat.registerReceiver(this, versionLatestBR, versionLatestFilterBR_, ContextCompat.RECEIVER_NOT_EXPORTED);


        if (!iApplication.isNeedRefreshing) {
            Log.i("FleetApp", "不需要刷新列表");
        }

        // When the flag is true on resume, it is cleared before reloading so that later resumes do
        // not reload again. Page 1 is then requested with the spinner shown.
        if (iApplication.isNeedRefreshing) {
            Log.i("FleetApp", "需要刷新列表");
            iApplication.isNeedRefreshing = false;

            swipeRefreshLayout.setRefreshing(true);
            refreshData();

        }
    }

    protected void onPause() {
        super.onPause();

        //4.4 注销该广播-消息
        unregisterReceiver(accidentPageBR);
        // Each pause unregisters the three receivers created at the most recent resume, pairing
        // with the registration in onResume.
        unregisterReceiver(getOnlineMinutesBR);
        unregisterReceiver(versionLatestBR);
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();

        // Passing null removes every pending callback and message for this handler, so no queued
        // reply is handled after the activity is destroyed.
        iBSAccessHandler.removeCallbacksAndMessages(null);

    }

    private void gConfiguration() {
        iApplication = (IApplication) getApplication();
        iApplication.addActivity(PushAccidentReportListActivity.this);

        // Bound to the main looper, so messages sent to it are handled on the UI thread. Every
        // request this screen sends carries a Messenger that wraps it.
        iBSAccessHandler = new BSAccessHandler(PushAccidentReportListActivity.this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();

        //获取的序列化iSerializable值
        iSerializable__ = (ISerializable) getIntent().getSerializableExtra("iSerializable");

        m_pDialog = CustomProgressDialog.createDialog(this);
    }

    private void setNav(String title) {
        top = findViewById(R.id.top);
        ViewGroup.LayoutParams params = top.getLayoutParams();
        // The top view's height is set to the status bar height read from the system resources.
        params.height = getStatusBarHeight(this);
        top.setLayoutParams(params);

        titletv = findViewById(R.id.titletv);
        titletv.setText(title);

        left = findViewById(R.id.left);
        backRel = left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = left.findViewById(R.id.backiv);

        right = findViewById(R.id.right);
    }

    private void initAllViews() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);

        listView = findViewById(R.id.listView);
        // The row callback records which item was chosen, shows the waiting dialog and starts the
        // online-minutes request. GetOnlineMinutesBR later hides the dialog and opens the detail
        // screen.
        adapter = new AccidentReportListListViewAdapter(this, items);
        //由子视图选择器选择是设置（回调）方式设置
        adapter.setOnShowSelectorClickListener(new AccidentReportListListViewAdapter.onShowSelectorClickListener() {
            @Override
            public void onShowSelectorClick(View view, int position) {
                // The tag must hold the row's index into items as a decimal string. The adapter
                // position is stored separately in selected.
                current = Integer.parseInt(view.getTag().toString());
                selected = position;

                AccidentReportListItemData item = items.get(current);

                showHud("请稍等...");
                getOnlineMinutes();
            }
        });

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Matches the pageSize of 15 that getAccident sends with every page request.
        swipeRefreshLayout.setItemCount(15);  //与接口必须同步
        swipeRefreshLayout.measure(0, 0);

        //第一次默认加载
        swipeRefreshLayout.setRefreshing(true);

        initEvent();

        // The first list request is sent here, during onCreate, before the x_jwt check that runs
        // after initAllViews.
        refreshData();

        addAccidentReportb = (Button)findViewById(R.id.addAccidentReportb);
        addAccidentReportb.setOnClickListener(this);

    }

    private void initEvent() {
        //刷新监听。
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        //加载更多监听
        swipeRefreshLayout.setOnLoadMoreListener(new MFSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });

        //listView的scroll监听
        swipeRefreshLayout.setListViewScrollListener(new MFSwipeRefreshLayout.onListViewScrollListener() {
            @Override
            public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    //加载下一页
    private void loadMoreData() {
        isLoadMore = true;
        // The page is advanced before the request is sent. If the reply is failure, error or
        // unparsable, AccidentPageBR subtracts one; for example, page 3 falls back to 2.
        currPage = currPage + 1;
        getAccident();

    }

    private void refreshData() {
        loadData();
    }

    private void loadData() {  //初始默认加载（即第一次加载）
        isLoadMore = false;

        // A refresh always starts over at page 1. The current rows stay on screen until the reply
        // arrives: success replaces them, and failure or error clears them.
        currPage = 1;
        getAccident();
    }

    private void initData() {

    }

    private void getAccident() {
        ISerializable iSerializable = new ISerializable();
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("x_jwt", iApplication.x_jwt);

        parameters.put("pageSize", 15);
        parameters.put("currPage", currPage);

        iSerializable.setWhat(112515);
        iSerializable.setHttpType(1000);
        iSerializable.setGetType(32);

        iSerializable.setMethod("/service-app/api/accident/page");
        iSerializable.setParameters(parameters);

        // The intent names an action and is limited to this package, so startService reaches only
        // this app's service. The Messenger lets that service send messages to iBSAccessHandler.
        Intent intent=new Intent();
        intent.setAction("service.accessService");
        intent.setPackage(getPackageName());
        intent.putExtra("iSerializable", iSerializable);

        intent.putExtra("messenger", new Messenger(iBSAccessHandler));
        startService(intent);
    }

    private void getOnlineMinutes(){
        // The row is read here only for its devidno, which is the device number sent with the
        // request.
        AccidentReportListItemData item = items.get(current);
        devType = -999;


        ISerializable iSerializable = new ISerializable();
        Map<String,Object> parameters=new HashMap<String,Object>();

        parameters.put("x_jwt",iApplication.x_jwt);

        parameters.put("devidno",item.devidno);

        iSerializable.setWhat(112512);
        iSerializable.setHttpType(1000);
        iSerializable.setGetType(29);

        iSerializable.setMethod("/service-app/api/vehicles/onlineMinutes");
        iSerializable.setParameters(parameters);

        Intent intent=new Intent();
        intent.setAction("service.accessService");
        intent.setPackage(getPackageName());
        intent.putExtra("iSerializable", iSerializable);
        intent.putExtra("messenger", new Messenger(iBSAccessHandler));

        startService(intent);
    }

    //查询token是否过期
    private void loadVersionLatest() {

        ISerializable iSerializable = new ISerializable();
        Map<String,Object> parameters=new HashMap<String,Object>();

        // Sends only x_jwt. VersionLatestBR reads back either "no_x_jwt" or a replacement value,
        // and it reloads the list in both success cases.
        parameters.put("x_jwt",iApplication.x_jwt);

        iSerializable.setWhat(112511);
        iSerializable.setHttpType(1000);
        iSerializable.setGetType(28);

        iSerializable.setMethod("/service-app/api/version/latest");
        iSerializable.setParameters(parameters);

        Intent intent=new Intent();
        intent.setAction("service.accessService");
        intent.setPackage(getPackageName());
        intent.putExtra("iSerializable", iSerializable);
        intent.putExtra("messenger", new Messenger(iBSAccessHandler));

        startService(intent);
    }

    //#####UI Action Event######
    @Override
    public void onClick(View v) {
        // Back removes this activity from the application's list and finishes it. The add button
        // opens AccidentReportActivity with a null iSerializable extra.
        switch (v.getId()) {
            case R.id.backRel:
                goBack();
                break;
            case R.id.addAccidentReportb:
                gotoNext(AccidentReportActivity.class, null);
                break;
            default:
        }
    }

    /**
     * A row tap only logs the position and id. A report is opened through the adapter's selector
     * callback instead.
     */
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        Log.i("FleetApp", "i: " + String.valueOf(i) + " l: " + String.valueOf(l));

    }

    /**
     * The activity is removed from the application's list before finish, so the list does not keep
     * a finished activity.
     */
    private void goBack() {
        iApplication.removeSingleActivity(this);
        setResult(RESULT_CANCELED);
        finish();
    }

    //UI视图-菊花
    private void showHud(String tips) {
        m_pDialog.setTips(tips);
        m_pDialog.show();
    }

    private void hideHud() {
        m_pDialog.dismiss();
    }

    private void showToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }

    //获取状态栏高度
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform dimension "status_bar_height" by name and converts it to pixels
        // for this device.
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height","dimen", "android");

        return resources.getDimensionPixelSize(resourceId);
    }

    //Intent to Activtiy with Value
    private void gotoNext(Class target, ISerializable value) {
        // A null value still adds an iSerializable extra, so the target activity gets null under
        // that key.
        Intent intent = new Intent(PushAccidentReportListActivity.this, target);
        intent.putExtra("iSerializable", value);

        startActivity(intent);
    }

    //Broadcast
    private PushAccidentReportListActivity.AccidentPageBR accidentPageBR;
    /**
     * Handles list replies using isLoadMore and currPage as they stand when the reply arrives,
     * that is, as the last getAccident call left them.
     */
    private class AccidentPageBR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            //intent非空
            Bundle bundle = (Bundle) intent.getExtras().get("data");
            if (bundle == null) {
                return;
            }

            try {
                // The indicators are stopped before parsing, so a malformed reply still ends the
                // refresh spinner or the loading state.
                if (isLoadMore) {

                } else {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

                if (isLoadMore) {
                    swipeRefreshLayout.setLoading(false);
                }

                String result = bundle.getString("result");
                final JSONObject jsonObject = new JSONObject(result);
                // Only the states "success", "failure" and "error" change the list; any other
                // value leaves it untouched. A reply without a "state" key ends in the
                // JSONException handler.
                if (jsonObject.getString("state").equals("success")) {
                    String x_jwt = jsonObject.getString("x_jwt");
                    // "no_x_jwt" means the reply carries no new value, so the current x_jwt is
                    // kept.
                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }

                    String datasString = jsonObject.getString("data");
                    JSONObject datasJsonObject = new JSONObject(datasString);

                    JSONArray recordsJSONArray = datasJsonObject.getJSONArray("records");

                    // A refresh replaces the rows and a load-more appends to them. For example,
                    // page 2 with 15 records grows a 15-row list to 30.
                    if (isLoadMore) {
                        //不必清空
                    } else {
                        items.clear();
                    }

                    // Each record supplies vehiidno, deviceNo and an optional dtoList of media
                    // keys. A record without vehiidno or deviceNo throws JSONException, which
                    // stops the loop for the rest of the reply.
                    for (int i = 0; i < recordsJSONArray.length(); ++i) {
                        JSONObject recordsJSONObject = recordsJSONArray.getJSONObject(i);

                        AccidentReportListItemData item = new AccidentReportListItemData();

                        Object vehiidno = recordsJSONObject.get("vehiidno");
                        item.vehiidno = vehiidno.toString();

                        String dtoList = recordsJSONObject.get("dtoList").toString();
                        // A JSON null or empty dtoList gives the row an empty asset list instead
                        // of a null one.
                        if (dtoList != null && !dtoList.equals("") && !dtoList.equals("null")) {
                            JSONArray dtoListJSONArray = recordsJSONObject.getJSONArray("dtoList");

                            final List<AssetsItem> references = new ArrayList<>();

                            for (int j = 0; j < dtoListJSONArray.length(); ++j) {
                                JSONObject dtoListJSONObject = dtoListJSONArray.getJSONObject(j);

                                AssetsItem image = new AssetsItem();

                                String urlKey = dtoListJSONObject.get("urlKey").toString();
                                image.proofUrl = urlKey;

                                // The type is chosen by the text of the key: ".jpg" gives 0, and
                                // ".h264" or ".mp4" gives 1. When a key contains both, the second
                                // test wins. A key that matches neither keeps whatever type a new
                                // AssetsItem starts with.
                                if (urlKey.contains(".jpg")) {
                                    image.type = 0;
                                }

                                if (urlKey.contains(".h264") || urlKey.contains(".mp4")) {
                                    image.type = 1;
                                }

                                references.add(image);
                            }

                            item.assetsSrc = references;
                        } else {
                            item.assetsSrc = new ArrayList<>();
                        }

                        Object deviceNo = recordsJSONObject.get("deviceNo");

                        item.devidno = deviceNo.toString();

                        items.add(item);
                    }

                    adapter.notifyDataSetChanged();
                }

                if (jsonObject.getString("state").equals("failure")) {
                    // Failure and error undo a load-more's page step, so the next load-more asks
                    // for the same page again. For a refresh they empty the list.
                    if (isLoadMore) {
                        //不必清空
                        currPage = currPage - 1;
                    } else {
                        items.clear();
                    }

                    adapter.notifyDataSetChanged();
                }

                if (jsonObject.getString("state").equals("error")) {
                    if (isLoadMore) {
                        //不必清空
                        currPage = currPage - 1;
                    } else {
                        items.clear();
                    }

                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                // A parse error also rolls back a load-more's page, but for a refresh it leaves
                // the list as it was.
                if (isLoadMore) {
                    currPage = currPage - 1;
                }
                e.printStackTrace();
            }
        }
    }

    private PushAccidentReportListActivity.GetOnlineMinutesBR getOnlineMinutesBR;
    /**
     * Handles the online-minutes reply. It copies the row at index current into shared
     * IApplication fields, then opens AccidentReportDetailActivity without an extra value.
     */
    private class GetOnlineMinutesBR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            //intent非空

            Bundle bundle = (Bundle) intent.getExtras().get("data");

            if (bundle == null) {
                return;
            }

            try {
                String result = bundle.getString("result");
                final JSONObject jsonObject = new JSONObject(result);

                if (jsonObject.getString("state").equals("success")) {
                    // Every outcome, including a parse error, opens the detail screen. Only
                    // success updates devType, so otherwise -999, set when the request is sent,
                    // is passed.
                    hideHud();

                    String x_jwt = jsonObject.getString("x_jwt");
                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }

                    JSONObject dataJSONObject = jsonObject.getJSONObject("data");

                    devType = Integer.parseInt(dataJSONObject.get("devType").toString());

                    AccidentReportListItemData item = items.get(current);
                    iApplication.vehiidno = item.vehiidno;
                    // The shared list is cleared and refilled rather than replaced, so anything
                    // holding iApplication.assetsSrc sees the new contents.
                    iApplication.assetsSrc.clear();
                    iApplication.assetsSrc.addAll(item.assetsSrc);
                    iApplication.devidno = item.devidno;
                    iApplication.devType = devType;
                    iApplication.selectedIdx = selected;

                    gotoNext(AccidentReportDetailActivity.class, null);
                }

                if (jsonObject.getString("state").equals("failure")) {
                    hideHud();

                    AccidentReportListItemData item = items.get(current);
                    iApplication.vehiidno = item.vehiidno;
                    iApplication.assetsSrc.clear();
                    iApplication.assetsSrc.addAll(item.assetsSrc);
                    iApplication.devidno = item.devidno;
                    iApplication.devType = devType;
                    iApplication.selectedIdx = selected;

                    gotoNext(AccidentReportDetailActivity.class, null);
                }

                if (jsonObject.getString("state").equals("error")) {
                    hideHud();

                    AccidentReportListItemData item = items.get(current);
                    iApplication.vehiidno = item.vehiidno;
                    iApplication.assetsSrc.clear();
                    iApplication.assetsSrc.addAll(item.assetsSrc);
                    iApplication.devidno = item.devidno;
                    iApplication.devType = devType;
                    iApplication.selectedIdx = selected;

                    gotoNext(AccidentReportDetailActivity.class, null);
                }

            } catch (JSONException e) {
                hideHud();

                AccidentReportListItemData item = items.get(current);
                iApplication.vehiidno = item.vehiidno;
                iApplication.assetsSrc.clear();
                iApplication.assetsSrc.addAll(item.assetsSrc);
                iApplication.devidno = item.devidno;
                iApplication.devType = devType;
                iApplication.selectedIdx = selected;

                gotoNext(AccidentReportDetailActivity.class, null);

            }
        }
    }

    private PushAccidentReportListActivity.VersionLatestBR versionLatestBR;
    /**
     * Handles the reply to loadVersionLatest. Failure and error replies do nothing, so the list
     * keeps whatever the first request in onCreate loaded.
     */
    private class VersionLatestBR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            //intent非空
            Bundle bundle = (Bundle) intent.getExtras().get("data");
            if (bundle == null) {
                return;
            }

            try {
                String result = bundle.getString("result");
                JSONObject jsonObject = new JSONObject(result);

                if (jsonObject.getString("state").equals("success")) {
                    String x_jwt = jsonObject.get("x_jwt").toString();  //返回no_x_jwt为未更新
                    // Both outcomes reload page 1. They differ only in whether x_jwt is replaced
                    // first.
                    if (x_jwt.equals("no_x_jwt")) {
                        Log.i("FleetApp", "token未过期");

                        refreshData();
                    }

                    if (!x_jwt.equals("no_x_jwt")) {
                        Log.i("FleetApp", "token已过期");

                        iApplication.x_jwt = x_jwt;

                        refreshData();
                    }

                    //1: 本地token未过期，不重新更新，2：更新x_jwt，3：刷新列表数据
                }

                if (jsonObject.getString("state").equals("failure")) {
                }

                if (jsonObject.getString("state").equals("error")) {
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
