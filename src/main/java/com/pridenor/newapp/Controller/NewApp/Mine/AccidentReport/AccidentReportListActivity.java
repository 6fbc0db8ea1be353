/*
 * Shows a paged list of accident reports and opens the detail screen for a chosen report. Each
 * list request and each online-minutes request goes to an in-app service through an intent that
 * carries a Messenger for a main-looper BSAccessHandler. Replies come back as broadcasts, which
 * the two inner receivers read. AccidentPageBR fills the shared items list that the adapter shows,
 * and uses currPage and isLoadMore to decide whether to replace the list or append to it. Tapping
 * a row's selector records the row index and asks for that vehicle's online minutes;
 * GetOnlineMinutesBR then copies the row into fields of the application object and starts the
 * detail activity.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.AccidentReport;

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
import com.pridenor.newapp.Controller.NewApp.Mine.AccidentReport.AccidentReportDetail.AccidentReportDetailActivity;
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

/**
 * Acts as its own click listener for the back area and the add button, and as the list's item
 * click listener.
 */
public class AccidentReportListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    // Configuration
    private IApplication iApplication;
    /**
     * Read from the launching intent's "iSerializable" extra in gConfiguration.
     */
    private ISerializable iSerializable__;
    /**
     * Bound to the main looper and wrapped in a new Messenger for every service request; its
     * pending messages are cleared in onDestroy.
     */
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;
    // View
    private CustomProgressDialog m_pDialog;
    private LinearLayout left, right;
    private RelativeLayout backRel;
    private ImageView backiv;

    /**
     * Spacer view whose height is set to the status bar height, so the title row starts below the
     * status bar.
     */
    private View top;
    private TextView titletv;

    // Other
    private int currPage;
    private MFSwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    /**
     * Owned by this activity and shared by reference with the adapter, so the receivers change it
     * in place and then call notifyDataSetChanged.
     */
    private List<AccidentReportListItemData> items = new ArrayList<AccidentReportListItemData>();
    private AccidentReportListListViewAdapter adapter;
    /**
     * Set by loadMoreData and cleared by loadData. AccidentPageBR reads it to choose between
     * appending and replacing, and to pick which indicator to stop.
     */
    private boolean isLoadMore;
    /**
     * devType is reset to -999 before each online-minutes request and changes only when the reply
     * succeeds. Other outcomes pass -999 on.
     */
    private int current, devType = -999, selected;
    /**
     * Both receivers are created and registered together in onResume, so a non-null accidentPageBR
     * means both are registered.
     */
    private AccidentPageBR accidentPageBR;
    private GetOnlineMinutesBR getOnlineMinutesBR;
    private Button addAccidentReportb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accident_report_list_layout);
        gConfiguration();
        setNav("");
        initAllViews();
        // initAllViews has already started the first load, so clearing the flag here stops the
        // first onResume from requesting page 1 a second time.
        iApplication.isNeedRefreshing = false;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Receivers are registered on the first resume and unregistered in onDestroy, so replies
        // that arrive while paused are still received. Each is registered once, keeping each
        // register matched with its unregister.
        if (accidentPageBR == null) {
            accidentPageBR = new AccidentPageBR();
            IntentFilter ft = new IntentFilter("service.accident.page.broadcast");
            ContextCompat.registerReceiver(this, accidentPageBR, ft, ContextCompat.RECEIVER_NOT_EXPORTED);

            getOnlineMinutesBR = new GetOnlineMinutesBR();
            IntentFilter ft1 = new IntentFilter("service.vehicles.online.minutes.broadcast");
            ContextCompat.registerReceiver(this, getOnlineMinutesBR, ft1, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        if (!iApplication.isNeedRefreshing) {
            Log.i("示例应用", "不需要刷新列表");
        }

        // No shown code sets this flag to true, so it is set elsewhere. It is cleared before the
        // refresh so the refresh runs once per request, and the spinner is shown here along with
        // the reload.
        if (iApplication.isNeedRefreshing) {
            Log.i("示例应用", "需要刷新列表");
            iApplication.isNeedRefreshing = false;
            swipeRefreshLayout.setRefreshing(true);

            refreshData();
        }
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

        // Drops messages still queued for the handler, so no service reply is handled after the
        // activity is gone.
        iBSAccessHandler.removeCallbacksAndMessages(null);
        // Both receivers are unregistered under this one check because they are always registered
        // together.
        if (accidentPageBR != null) {
            unregisterReceiver(accidentPageBR);
            unregisterReceiver(getOnlineMinutesBR);
        }
    }

    /**
     * Must run before setNav and initAllViews, which use the application object, the handler and
     * the dialog created here.
     */
    private void gConfiguration() {
        iApplication = (IApplication) getApplication();
        iApplication.addActivity(this);
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        iSerializable__ = (ISerializable) getIntent().getSerializableExtra("iSerializable");
        m_pDialog = CustomProgressDialog.createDialog(this);
    }

    /**
     * Sizes the status-bar spacer, sets the title text and routes taps on the back area to
     * onClick; onCreate passes an empty title.
     */
    private void setNav(String title) {
        top = findViewById(R.id.top);
        ViewGroup.LayoutParams top_lp = top.getLayoutParams();
        top_lp.height = getStatusBarHeight(this);
        top.setLayoutParams(top_lp);
        titletv = (TextView) findViewById(R.id.titletv);
        titletv.setText(title);
        left = (LinearLayout) findViewById(R.id.left);
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView) left.findViewById(R.id.backiv);
        right = (LinearLayout) findViewById(R.id.right);
    }

    /**
     * Builds the list and starts the first page load. initEvent attaches the pull and load-more
     * listeners before refreshData sends the request.
     */
    private void initAllViews() {
        swipeRefreshLayout = (MFSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new AccidentReportListListViewAdapter(this, items);
        // The adapter reports a selector tap with the tapped view, whose tag holds the row's
        // position in items, and a second index i. That index is stored as selected and later
        // handed to the detail screen as selectedIdx.
        adapter.setOnShowSelectorClickListener(new AccidentReportListListViewAdapter.onShowSelectorClickListener() {
            @Override
            public void onShowSelectorClick(View view, int i) {
                current = Integer.parseInt(view.getTag().toString());
                selected = i;
                AccidentReportListItemData data = items.get(current);
                // The progress dialog stays up until GetOnlineMinutesBR hides it in one of the
                // reply branches it handles.
                showHud("请稍等...");
                devType = -999;
                getOnlineMinutes();
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Matches the pageSize of 15 that getAccident sends.
        swipeRefreshLayout.setItemCount(15);
        swipeRefreshLayout.measure(0, 0);
        // Shows the spinner for the first load; AccidentPageBR turns it off when the reply
        // arrives.
        swipeRefreshLayout.setRefreshing(true);
        initEvent();
        refreshData();
        addAccidentReportb = (Button) findViewById(R.id.addAccidentReportb);
        addAccidentReportb.setOnClickListener(this);
    }

    private void initEvent() {
        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        //上拉加载
        swipeRefreshLayout.setOnLoadMoreListener(new MFSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
        // 监听ListView滚动事件
        swipeRefreshLayout.setListViewScrollListener(new MFSwipeRefreshLayout.onListViewScrollListener() {
            @Override
            public void onListViewScroll(
                    AbsListView view,
                    int firstVisibleItem,
                    int visibleItemCount,
                    int totalItemCount) {
                return;
            }
        });
    }

    private void initData() {

    }

    /**
     * currPage advances before the request and is moved back if that page fails. Only a
     * refresh sets it back to 1.
     */
    private void loadMoreData() {
        isLoadMore = true;
        currPage += 1;
        getAccident();
    }

    /**
     * Called by the pull-down listener, by onResume and by initAllViews; it restarts from page 1
     * through loadData.
     */
    private void refreshData() {
        loadData();
    }

    /**
     * Clears isLoadMore so the reply replaces the list. For example, after pages 1 to 3 are
     * loaded, a refresh asks for page 1 and leaves only that page's rows of up to 15.
     */
    private void loadData() {
        isLoadMore = false;
        currPage = 1;
        getAccident();
    }

    /**
     * 查询报案列表
     */
    private void getAccident() {
        // The reply comes back as the broadcast service.accident.page.broadcast and is handled by
        // AccidentPageBR, which stays registered from the first onResume until onDestroy.
        ISerializable iSerializable = new ISerializable();
        // x_jwt is the stored token, which a success reply may replace. currPage is 1 after a
        // refresh and higher after each load more, while pageSize stays 15.
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("x_jwt", iApplication.x_jwt);
        parameters.put("pageSize", 15);
        parameters.put("currPage", currPage);
        iSerializable.setWhat(112515);
        iSerializable.setHttpType(1000);
        iSerializable.setGetType(32);
        iSerializable.setMethod("/service-app/api/accident/page");
        iSerializable.setParameters(parameters);
        Intent intent = new Intent();
        intent.setAction("service.accessService");
        // setPackage makes the intent explicit to this app, which startService needs in order to
        // resolve a service intent.
        intent.setPackage(getPackageName());
        intent.putExtra("iSerializable", iSerializable);
        // The Messenger lets the service send messages back to iBSAccessHandler, which handles
        // them on the main thread.
        intent.putExtra("messenger", new Messenger(iBSAccessHandler));
        startService(intent);
    }

    /**
     * 获取车辆在线时长
     */
    private void getOnlineMinutes() {
        // Reads the row at current, which onShowSelectorClick has just set. current must still
        // point at the same row when the reply arrives, because GetOnlineMinutesBR reads items at
        // that index again.
        AccidentReportListItemData data = items.get(current);
        ISerializable iSerializable = new ISerializable();
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("x_jwt", iApplication.x_jwt);
        // Apart from the token, the tapped row's device number is the only parameter sent.
        parameters.put("devidno", data.devidno);
        iSerializable.setWhat(112512);
        iSerializable.setHttpType(1000);
        iSerializable.setGetType(29);
        iSerializable.setMethod("/service-app/api/vehicles/onlineMinutes");
        iSerializable.setParameters(parameters);
        Intent intent = new Intent();
        intent.setAction("service.accessService");
        intent.setPackage(getPackageName());
        intent.putExtra("iSerializable", iSerializable);
        intent.putExtra("messenger", new Messenger(iBSAccessHandler));
        startService(intent);
    }

    @Override
    public void onClick(View view) {
        // Only the back area and the add button register this listener; any other id does nothing.
        switch (view.getId()) {
            case R.id.backRel:
                goBack();
                break;
            case R.id.addAccidentReportb:
                // Opens the form for a new report with a null iSerializable extra.
                gotoNext(AccidentReportActivity.class, null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Log.i("示例应用", "i: " + String.valueOf(i) + " l: " + String.valueOf(l));
    }

    /**
     * Handles replies to getAccident. It runs on the main thread, like the other code that reads
     * and writes items, currPage and isLoadMore.
     */
    private class AccidentPageBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing intent or a missing data bundle ends handling without touching the
            // indicators or currPage.
            if (intent == null) {
                return;
            }
            Bundle bundle = (Bundle) intent.getExtras().get("data");
            if (bundle == null) {
                return;
            }
            try {

                // The indicators are stopped before parsing, so they also stop when the JSON is
                // bad or the state is not recognised.
                if (!isLoadMore) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
                if (isLoadMore) {
                    swipeRefreshLayout.setLoading(false);
                }

                String response = bundle.getString("result");
                JSONObject jSONObject = new JSONObject(response);
                String state = jSONObject.getString("state");
                if (state.equals("success")) {
                    // Any token other than no_x_jwt replaces the stored one, so later requests
                    // send the newest token.
                    String x_jwt = jSONObject.getString("x_jwt");
                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }

                    // data is read as text and parsed again; its records array holds this page's
                    // rows.
                    String data = jSONObject.getString("data");
                    JSONObject dataJO = new JSONObject(data);
                    JSONArray records = dataJO.getJSONArray("records");


                    // Refresh replaces the list and load more appends to it. For example, page 2
                    // with 15 records grows a 15-row list to 30.
                    if (!isLoadMore) {
                        items.clear();
                    }

                    for (int i = 0; i < records.length(); i++) {
                        JSONObject record = records.getJSONObject(i);
                        AccidentReportListItemData data1 = new AccidentReportListItemData();
                        data1.vehiidno = record.get("vehiidno").toString();

                        // A JSON null prints as "null", so that text, like an empty value, means
                        // no assets; the row then gets an empty list rather than a null one.
                        String dtoList = record.get("dtoList").toString();

                        if(dtoList!=null&&!dtoList.equals("")&&!dtoList.equals("null")) {
                            JSONArray dtoListArray = record.getJSONArray("dtoList");

                            List<AssetsItem> assets = new ArrayList<AssetsItem>();
                            for (int j = 0; j < dtoListArray.length(); j++) {
                                JSONObject assetsJO = dtoListArray.getJSONObject(j);
                                AssetsItem item = new AssetsItem();
                                String key = assetsJO.get("urlKey").toString();
                                item.proofUrl = key;
                                // The key's extension sets the type: "a.jpg" gives 0, and "b.mp4"
                                // or "c.h264" gives 1. A key matching both checks ends up as 1
                                // because that check runs second, and a key matching neither keeps
                                // the type AssetsItem starts with.
                                if (key.contains(".jpg")) {
                                    item.type = 0;
                                }
                                if (key.contains(".h264") || key.contains(".mp4")) {
                                    item.type = 1;
                                }
                                assets.add(item);
                            }
                            data1.assetsSrc = assets;
                        }else{
                            data1.assetsSrc = new ArrayList<AssetsItem>();
                        }
                        // deviceNo is stored as devidno, the value that getOnlineMinutes later
                        // sends.
                        data1.devidno = record.get("deviceNo").toString();
                        items.add(data1);
                    }

                    adapter.notifyDataSetChanged();
                }
                // On failure or error, a refresh empties the list. A load more keeps the rows and
                // steps currPage back, for example from 3 to 2, so the next load more asks for
                // page 3 again.
                if (state.equals("failure")) {
                    if (!isLoadMore) {
                        items.clear();
                    } else {
                        currPage -= 1;
                    }
                    adapter.notifyDataSetChanged();
                }
                if (state.equals("error")) {
                    if (!isLoadMore) {
                        items.clear();
                    } else {
                        currPage -= 1;
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                // A parse error keeps the rows as they are and only undoes the page step of a load
                // more.
                if (isLoadMore) {
                    currPage -= 1;
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles replies to getOnlineMinutes. The three recognised states and a JSON error end the
     * same way: the dialog is hidden, the row at current and the selected index are copied into
     * the application object, and the detail screen opens. Only success also stores a new token
     * and a devType read from the reply.
     */
    private class GetOnlineMinutesBR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            Bundle bundle = (Bundle) intent.getExtras().get("data");
            if (bundle == null) {
                return;
            }

            try {
                String response = bundle.getString("result");
                JSONObject jSONObject = new JSONObject(response);
                String state = jSONObject.getString("state");
                if (state.equals("success")) {
                    hideHud();
                    String x_jwt = jSONObject.getString("x_jwt");
                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }

                    JSONObject data = jSONObject.getJSONObject("data");
                    // devType may arrive as a number or as numeric text; either way it is parsed
                    // from its text form.
                    devType = Integer.parseInt(data.get("devType").toString());

                    AccidentReportListItemData data1 = items.get(current);
                    iApplication.vehiidno = data1.vehiidno;

                    // The application's list is emptied and refilled with this row's assets, so
                    // the detail screen sees only this row's media.
                    iApplication.assetsSrc.clear();
                    iApplication.assetsSrc.addAll(data1.assetsSrc);

                    iApplication.devidno = data1.devidno;
                    iApplication.devType = devType;
                    iApplication.selectedIdx = selected;

                    gotoNext(AccidentReportDetailActivity.class, null);
                }
                if (state.equals("failure")) {
                    hideHud();
                    AccidentReportListItemData data1 = items.get(current);
                    iApplication.vehiidno = data1.vehiidno;

                    iApplication.assetsSrc.clear();
                    iApplication.assetsSrc.addAll(data1.assetsSrc);

                    iApplication.devidno = data1.devidno;
                    iApplication.devType = devType;
                    iApplication.selectedIdx = selected;

                    gotoNext(AccidentReportDetailActivity.class, null);
                }
                if (state.equals("error")) {
                    hideHud();
                    AccidentReportListItemData data1 = items.get(current);
                    iApplication.vehiidno = data1.vehiidno;

                    iApplication.assetsSrc.clear();
                    iApplication.assetsSrc.addAll(data1.assetsSrc);

                    iApplication.devidno = data1.devidno;
                    iApplication.devType = devType;
                    iApplication.selectedIdx = selected;

                    gotoNext(AccidentReportDetailActivity.class, null);
                }
            } catch (JSONException e) {
                hideHud();
                AccidentReportListItemData data1 = items.get(current);
                iApplication.vehiidno = data1.vehiidno;

                iApplication.assetsSrc.clear();
                iApplication.assetsSrc.addAll(data1.assetsSrc);

                iApplication.devidno = data1.devidno;
                iApplication.devType = devType;
                iApplication.selectedIdx = selected;

                gotoNext(AccidentReportDetailActivity.class, null);
            }
        }
    }

    /**
     * Removes this activity from the application's activity list, then finishes with
     * RESULT_CANCELED.
     */
    private void goBack() {
        iApplication.removeSingleActivity(this);
        setResult(RESULT_CANCELED);
        finish();
    }

    private void showHud(String tips) {
        m_pDialog.setTips(tips);
        m_pDialog.show();
    }

    private void hideHud() {
        m_pDialog.dismiss();
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the given activity. Every caller here passes null, so the iSerializable extra is
     * null.
     */
    private void gotoNext(Class activity, ISerializable iSerializable) {
        Intent intent = new Intent(this, activity);
        intent.putExtra("iSerializable", iSerializable);
        startActivity(intent);
    }

    /**
     * Looks up the platform dimen "status_bar_height" by name in the android package and returns
     * its size in pixels.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }
}
