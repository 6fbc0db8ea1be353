/*
 * Shows a paged list of alarm records (vehicle, risk level, driver, processor, status and command
 * actions) under three safety-board counters, and opens InterventionEvidenceActivity with a
 * record's id when its check button is tapped. onCreate wires up the application, handler and
 * passed extra, sizes the nav bar to the status bar, then starts two independent requests: the
 * board counters and the first page of records. Paging is cursor-based: a refresh sends the
 * current time as preTime, and each parsed page moves preTime to its last record's createTime for
 * the next load-more. The isLoadMore flag and the refreshCount counter are shared between requests
 * and callbacks; they decide whether a reply replaces or extends items and whether a stale
 * load-more reply is dropped. An empty or failed refresh swaps the list for a no-content or
 * loading-failed page, whose tap-to-retry starts a new refresh.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.ManualIntervention;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.pridenor.newapp.Controller.NewApp.SafeOperation.ManualIntervention.InterventionEvidence.InterventionEvidenceActivity;
import com.pridenor.newapp.Controller.NewApp.SafeOperation.ManualIntervention.InterventionService.InterventionServiceActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the back and more buttons of the nav bar share one onClick,
 * which dispatches by view id.
 */
public class ManualInterventionActivity extends BaseActivity implements View.OnClickListener {

    private View top;
    private TextView titletv;
    private LinearLayout left;
    private RelativeLayout backRel;
    private ImageView backiv;
    private LinearLayout right;
    private RelativeLayout moreRel;

    private IApplication iApplication;
    /**
     * Bound to the main looper; its queue is cleared in onDestroy.
     */
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;

    /**
     * Extra passed in under the key "iSerializable"; it is null when the caller sent none.
     */
    private ISerializable iSerializable__;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manual_intervention_layout);

        // Must run first: loadData and loadSaftyBoardSate read iApplication.x_jwt, and
        // iApplication is only assigned here.
        gConfiguration();

        setNav("人工干预");

        initAllViews();
        // The board counters load independently of the record list; neither request waits for the
        // other.
        loadSaftyBoardSate();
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
        // Drops any callbacks and messages still queued on the handler so none of them runs
        // against the destroyed activity.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    private void gConfiguration()
    {
        iApplication = (IApplication) getApplication();
        // Registers this activity with the application; goBack removes it again with
        // removeSingleActivity.
        iApplication.addActivity(this);
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        iSerializable__ = (ISerializable) getIntent().getSerializableExtra("iSerializable");
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setNav(String title)
    {
        top = this.findViewById(R.id.top);
        ViewGroup.LayoutParams topParam = top.getLayoutParams();
        // The top view is a spacer whose height is the system status bar height in pixels.
        topParam.height = getStatusBarHeight(this);
        top.setLayoutParams(topParam);
        titletv = this.findViewById(R.id.titletv);
        titletv.setText(title);

        left = this.findViewById(R.id.left);
        backRel = left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = left.findViewById(R.id.backiv);

        right = this.findViewById(R.id.right);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.x_more_layout, null);
        // The more-button layout is inflated into the right-hand container, and moreRel is then
        // looked up inside that container, so the lookup must follow addView.
        right.addView(view);
        moreRel = right.findViewById(R.id.moreRel);
        moreRel.setOnClickListener(this);
    }


    private TextView riskEventstv;
    private TextView onlineVehiclestv;
    private TextView riskVehiclestv;

    private MFSwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private ManualInterventionAdapter adapter;
    /**
     * Backing list shared with the adapter; refresh replies replace its contents and load-more
     * replies append to it.
     */
    private List<ManualInterventionItemData> items = new ArrayList<ManualInterventionItemData>();

    /**
     * True while the latest request was a load-more; the reply handlers read it when they run, to
     * choose between appending and replacing.
     */
    private boolean isLoadMore = false;
    /**
     * Incremented by every refresh; a load-more remembers the value it started with, and its reply
     * is ignored once the count has moved on.
     */
    private volatile int refreshCount = 0;
    /**
     * Sent with each request and also given to the swipe layout as its item count.
     */
    private Integer pageSize = 15;
    private int currPage = 1;
    /**
     * Paging cursor sent with each request: the current time on refresh, then the last record's
     * createTime after each parsed page.
     */
    private String preTime = "";

    // Default page and loading
    private RelativeLayout noContentRel;
    private LinearLayout noContent_refreshLin;
    private RelativeLayout loadingFailedRel;
    private LinearLayout loadingFailed_refreshLin;

    private void initAllViews()
    {
        riskEventstv = findViewById(R.id.riskEventstv);
        onlineVehiclestv = findViewById(R.id.onlineVehiclestv);
        riskVehiclestv = findViewById(R.id.riskVehiclestv);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.mainColor);

        listView = findViewById(R.id.listView);
        adapter = new ManualInterventionAdapter(this, items);
        adapter.setOnClickListener(new ManualInterventionAdapter.OnClickListener() {
            @Override
            public void onCheckClick(Integer position) {
                Log.i("清研管车", "position " + position);
                // position indexes items, the same list the adapter was built with and is
                // refreshed from through setDataSource.
                ManualInterventionItemData currItem = items.get(position);

                // Only the record id is passed on, under the same "iSerializable" key that this
                // activity reads its own extra from.
                ISerializable iSerializable = new ISerializable();
                iSerializable._id = currItem._id;
                gotoNext(InterventionEvidenceActivity.class, iSerializable);
            }
        });
        listView.setAdapter(adapter);

        swipeRefreshLayout.setItemCount(pageSize);
        swipeRefreshLayout.measure(0, 0);
        // The spinner is switched on before the first loadData; endMJRefreshing switches it off
        // when the reply, failure or error comes back.
        swipeRefreshLayout.setRefreshing(true);

        // Listeners and default pages are set up before loadData, so the result handlers, which
        // show these pages, never find them unassigned.
        initialization();
        initializationDefaultPage();
        loadData();
    }

    private void initialization()
    {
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

    private void initializationDefaultPage()
    {
        /* No content */
        noContentRel = findViewById(R.id.noContentRel);
        // Both default pages start hidden; only layoutDefaultPageByType shows them.
        noContentRel.setVisibility(View.INVISIBLE);
        noContent_refreshLin = findViewById(R.id.noContent_refreshLin);
        // Retry hides both default pages, brings the list back and starts a fresh refresh with the
        // spinner on, just as pull-to-refresh does.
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

        /* Loading failed */
        loadingFailedRel = findViewById(R.id.loadingFailedRel);
        loadingFailedRel.setVisibility(View.INVISIBLE);
        loadingFailed_refreshLin = findViewById(R.id.loadingFailed_refreshLin);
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

    // type 0: no content, type 1: loading failed
    private void layoutDefaultPageByType(Integer type)
    {
        // Both cases hide the list so the default page is alone on screen; any other type changes
        // nothing.
        switch (type)
        {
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

    private void loadData()
    {
        // The callbacks read isLoadMore when they run, not when the request was sent. A load-more
        // reply that arrives after this refresh is dropped (refreshCount); its footer ends here.
        if (isLoadMore) { swipeRefreshLayout.setLoading(false); }
        // A refresh leaves load-more mode and bumps refreshCount, e.g. from 3 to 4, so a load-more
        // sent while it was 3 is dropped when its reply returns.
        isLoadMore = false;
        refreshCount++;

        @SuppressLint("SimpleDateFormat")SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        // A refresh restarts the cursor at the current local time, formatted as yyyy-MM-dd
        // HH:mm:ss.
        preTime = df.format(date);
        Log.i("清研管车", "preTime " + preTime);

        loadRecords();
    }

    private void loadMoreData()
    {
        // refreshCount is left unchanged, so this request stays valid until the next refresh.
        isLoadMore = true;
        loadRecords();
    }

    /**
     * One loader of each kind serves every request made from this screen.
     */
    private SafetyBoardStatAsyncLoader safetyBoardStatAsyncLoader = new SafetyBoardStatAsyncLoader();
    private SafeSheetDetailAsyncLoader safeSheetDetailAsyncLoader = new SafeSheetDetailAsyncLoader();

    private void loadRecords() {
        // Mode and refresh number are captured at send time, because both fields may change before
        // the reply arrives.
        final boolean loadMore = isLoadMore;
        final int refreshId = refreshCount;
        safeSheetDetailAsyncLoader.load("", iApplication.x_jwt, pageSize, preTime, new SafeSheetDetailAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                // Only load-more replies are filtered; a refresh reply is always handled.
                if (loadMore && refreshId != refreshCount) { return; }
                loadRecordsSuccess(token, message, data);
            }

            @Override
            public void failure(String message) {
                if (loadMore && refreshId != refreshCount) { return; }
                loadRecordsFailure(message);
            }

            @Override
            public void error(String message) {
                if (loadMore && refreshId != refreshCount) { return; }
                loadRecordsError(message);
            }
        });
    }

    private void loadRecordsSuccess(final String x_jwt, final String message, final String data)
    {
        Log.i("清研管车", " \nmessage " + message + "\ndata " + data);
        // The spinner or footer is ended before parsing, so it also stops when the data turns out
        // to be malformed.
        endMJRefreshing();

        // A non-empty token in the reply replaces the stored one used by later requests; an empty
        // one keeps the old token.
        if (!x_jwt.equals(""))
        {
            iApplication.x_jwt = x_jwt;
        }

        try {
            JSONArray jsonArray = new JSONArray(data);
            final List<ManualInterventionItemData> newItems = new ArrayList<ManualInterventionItemData>();
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject obj = jsonArray.getJSONObject(i);
                ManualInterventionItemData manualInterventionItemData = new ManualInterventionItemData();

                // Each record keeps the token that is current when it is parsed.
                manualInterventionItemData.token = iApplication.x_jwt;
                manualInterventionItemData.riskLevel = CommonUtils.getInstance().numberObject(obj, "platformLevel", true).intValue();
                manualInterventionItemData.registrationNumber = CommonUtils.getInstance().stringObject(obj, "vehiidno");
                manualInterventionItemData.riskName = CommonUtils.getInstance().stringObject(obj, "alarmName");
                manualInterventionItemData.driverId = CommonUtils.getInstance().numberObject(obj, "driverId", true).intValue();
                // A missing driver name and a name containing "sys_" both show the same
                // unknown-driver label.
                if (CommonUtils.getInstance().isObjectNull(obj, "driverName"))
                {
                    manualInterventionItemData.driverName = "未知司机";
                }
                else
                {
                    if (CommonUtils.getInstance().stringObject(obj, "driverName").contains("sys_"))
                    {
                        manualInterventionItemData.driverName = "未知司机";
                    }
                    else
                    {
                        manualInterventionItemData.driverName = CommonUtils.getInstance().stringObject(obj, "driverName");
                    }
                }

                manualInterventionItemData.customerService = CommonUtils.getInstance().stringObject(obj, "processorRealName");
                manualInterventionItemData.time = CommonUtils.getInstance().stringObject(obj, "processorTime");

                manualInterventionItemData.result = CommonUtils.getInstance().numberObject(obj, "status", true).intValue();


                manualInterventionItemData.evidence = new ArrayList<EvidenceObj>();
                // getJSONArray throws when commandLogList is missing, so the whole response goes
                // to the catch block. Records parsed before the bad one are only in newItems and
                // are dropped with the rest of the page.
                JSONArray _commandLogList = obj.getJSONArray("commandLogList");
                for (int j = 0; j < _commandLogList.length(); j++)
                {
                    JSONObject _commandObject = _commandLogList.getJSONObject(j);

                    // Command entries without commandAction are skipped, so evidence can hold
                    // fewer entries than commandLogList.
                    if (CommonUtils.getInstance().isObjectNull(_commandObject, "commandAction")) { continue; }

                    EvidenceObj evidenceObj = new EvidenceObj();
                    evidenceObj.commandAction = CommonUtils.getInstance().numberObject(_commandObject, "commandAction", true).intValue();
                    // Only the action is filled in; document id, URL and info stay empty strings.
                    evidenceObj.documentId = "";
                    evidenceObj.msgUrl = "";
                    evidenceObj.msgInfo = "";
                    manualInterventionItemData.evidence.add(evidenceObj);
                }


                manualInterventionItemData.row = 0;
                manualInterventionItemData._id = CommonUtils.getInstance().stringObject(obj, "id");
                newItems.add(manualInterventionItemData);

                // Only the last record of the page moves the cursor, and only if it has
                // createTime; an empty page leaves preTime as it was for the next load-more.
                if (i == jsonArray.length() - 1)
                {
                    if (!CommonUtils.getInstance().isObjectNull(obj, "createTime"))
                    {
                        preTime = CommonUtils.getInstance().stringObject(obj, "createTime");
                        Log.i("清研管车", "preTime " + preTime);
                    }
                }
            }

            // List, adapter and visibility changes are posted to the UI thread. runOnUiThread runs
            // the task at once if the callback is already on that thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A refresh replaces the list and a load-more appends to it. This clear must
                    // happen before the addAll, or the new page would be mixed with the old rows.
                    if (!isLoadMore) { items.clear(); }
                    items.addAll(newItems);
                    adapter.setDataSource(items);
                    // An empty refresh shows the no-content page; an empty load-more just leaves
                    // the list as it was.
                    if (!isLoadMore)
                    {
                        if (items.size() == 0)
                        {
                            layoutDefaultPageByType(0);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            endMJRefreshing();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On a parse failure a refresh empties the list and shows the loading-failed
                    // page, while a load-more keeps the rows already shown.
                    if (!isLoadMore) { items.clear(); }
                    adapter.setDataSource(items);
                    if (!isLoadMore)
                    {
                        layoutDefaultPageByType(1);
                    }
                }
            });
        }
    }

    private void loadRecordsFailure(final String message)
    {
        Log.i("清研管车", "message " + message);
        endMJRefreshing();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failure reply is handled like a parse error: a refresh clears the list and
                // shows loading-failed, a load-more keeps the list.
                if (!isLoadMore) {items.clear();}
                adapter.setDataSource(items);
                if (!isLoadMore) { layoutDefaultPageByType(1); }
            }
        });
    }

    private void loadRecordsError(final String message)
    {
        Log.i("清研管车", "message " + message);
        endMJRefreshing();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Error replies are treated exactly as failure replies.
                if (!isLoadMore) {items.clear();}
                adapter.setDataSource(items);
                if (!isLoadMore) { layoutDefaultPageByType(1); }
            }
        });
    }

    private void loadSaftyBoardSate() {
        // Not paged and not checked against refreshCount; in this screen it runs once, from
        // onCreate.
        safetyBoardStatAsyncLoader.load("", iApplication.x_jwt, new SafetyBoardStatAsyncLoader.Callback() {
            @Override
            public void success(final String token, final String message, final String data) {
                loadSaftyBoardSateSuccess(token, message, data);
            }

            @Override
            public void failure(final String message) {
                loadSaftyBoardSateFailure(message);
            }

            @Override
            public void error(final String message) {
                loadSaftyBoardSateError(message);
            }
        });
    }

    private void loadSaftyBoardSateSuccess(final String x_jwt, final String message, final String data)
    {
        Log.i("清研管车", " \nmessage " + message + "\ndata " + data);

        if (!x_jwt.equals(""))
        {
            iApplication.x_jwt = x_jwt;
        }

        try {
            // The body is parsed on the calling thread; only the TextView updates are posted to
            // the UI thread.
            JSONObject _data = new JSONObject(data);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    riskEventstv.setText(String.valueOf(CommonUtils.getInstance().numberObject(_data, "currentTotal", true).intValue()));
                    onlineVehiclestv.setText(String.valueOf(CommonUtils.getInstance().numberObject(_data, "runningVehicle", true).intValue()));
                    Integer level1 = CommonUtils.getInstance().numberObject(_data, "level1", true).intValue();
                    Integer level2 = CommonUtils.getInstance().numberObject(_data, "level2", true).intValue();
                    Integer level3 = CommonUtils.getInstance().numberObject(_data, "level3", true).intValue();
                    // Risk vehicles are the sum of the three levels, e.g. level1 2, level2 3 and
                    // level3 1 show 6, while risk events show currentTotal as sent.
                    Integer currentTotal = level1 + level2 + level3;
                    riskVehiclestv.setText(String.valueOf(currentTotal));
                }
            });

        } catch (JSONException e) {

        }
    }

    /**
     * Failure and error replies are only logged; the counters keep their current text.
     */
    private void loadSaftyBoardSateFailure(final String message)
    {
        Log.i("清研管车", "message " + message);
    }

    private void loadSaftyBoardSateError(final String message)
    {
        Log.i("清研管车", "message " + message);
    }


    private void  loadFakeData()
    {
    }

    @Override
    public void onClick(View view) {
        // backRel closes the screen; moreRel opens InterventionServiceActivity with a null extra.
        switch (view.getId())
        {
            case R.id.backRel:
                goBack();
                break;
            case R.id.moreRel:
                gotoNext(InterventionServiceActivity.class, null);
                break;
            default:
                break;
        }
    }

    /**
     * Ends the indicator that matches the current mode: the pull spinner for a refresh, the footer
     * for a load-more. Both checks read isLoadMore when the task runs, not when the request was
     * sent.
     */
    private void endMJRefreshing()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoadMore)
                {
                    if (swipeRefreshLayout.isRefreshing())
                    {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
                if (isLoadMore)
                {
                    swipeRefreshLayout.setLoading(false);
                }
            }
        });
    }

    private void gotoNext(Class classname, ISerializable iSerializable)
    {
        // Any extra, including null, is put under the "iSerializable" key.
        Intent intent = new Intent(this, classname);
        intent.putExtra("iSerializable", iSerializable);
        startActivity(intent);
    }

    private void goBack()
    {
        // Undoes the addActivity in gConfiguration before finishing, and reports RESULT_CANCELED
        // to a caller waiting for a result.
        iApplication.removeSingleActivity(this);
        setResult(RESULT_CANCELED);
        finish();
    }

    private CustomProgressDialog m_pDialog;
    /**
     * Dialog show and dismiss are posted to the UI thread so that callers on any thread can use
     * them.
     */
    private void showHud(final String hint)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.setTips(hint);
                m_pDialog.show();
            }
        });
    }

    private void hideHud()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.dismiss();
            }
        });
    }

    private void showToast(final String message)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ManualInterventionActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static int getStatusBarHeight(Context context) {
        //获取状态栏高度的资源id
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    @SuppressWarnings("deprecation")
    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Reads the default display's metrics through the deprecated getDefaultDisplay call and
        // returns the width in pixels.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    ///dp--以密度独立像素来表示
    //将dp单位转换成px（像素）
    private int dip2px(Context context,float dpValue){
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28.
        return (int)(dpValue*scale+0.5f);
    }

    ///dp--以密度独立像素来表示
    //将px转换成dp
    private int px2dip(Context context,float pxValue){
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds the same way: 28 px at density 2.75 gives 10.18 + 0.5, which the cast turns into
        // 10.
        return (int)(pxValue/scale+0.5f);
    }

    //将dp转换成与之相等的px
    private int dp2px(int DpValue) {
        // applyDimension returns a float that the cast truncates, so 10 dp at density 2.75 gives
        // 27, one less than dip2px gives.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DpValue, getResources().getDisplayMetrics());

    }
}
