/*
 * Shows a paged list of risk notices for the current session and opens a detail screen for a
 * tapped row. onCreate sets up shared helpers, the nav bar and the views, then starts a first-page
 * load. Pull-to-refresh reloads page one, and the load-more gesture fetches the next page. Every
 * load goes through loadRisk. Its callbacks parse the response off the UI thread, then change the
 * shared items list, the adapter and the empty or failed overlays on the UI thread. isLoadMore and
 * currPage record which kind of load is in flight, so the callbacks know whether to replace or
 * append and whether to undo a page step.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.HistoricalNews.HighRiskAlert;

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

public class HighRiskAlertActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    // Nav
    private View top = null;
    private TextView titletv = null;
    private LinearLayout left = null;
    private RelativeLayout backRel = null;
    private ImageView backiv = null;
    private LinearLayout right = null;

    // ListView
    private ListView listView = null;
    private HighRiskAlertListViewAdapter adapter = null;
    /**
     * The adapter is given this same list instance, so the list must be changed in place (clear,
     * addAll) and never reassigned, and each change must be followed by notifyDataSetChanged.
     */
    private List<HighRiskAlertItemData> items = new ArrayList<HighRiskAlertItemData>();

    // SwipeRefreshLayout
    private MFSwipeRefreshLayout swipeRefreshLayout = null;
    /**
     * True while the last request was a load-more; the callbacks use it to append instead of
     * replace, and to roll back currPage when that request fails.
     */
    private boolean isLoadMore = false;
    private Integer pageSize = 15;
    /**
     * One-based number of the page last requested; loadData resets it to 1 and loadMoreData
     * advances it before sending the request.
     */
    private int currPage = 1;

    /**
     * Created as a field while the activity is built on the main thread, so the Handler inside the
     * loader binds to the main looper.
     */
    private RiskNoticeAsyncLoader riskNoticeAsyncLoader = new RiskNoticeAsyncLoader();

    // No CONTENT
    private RelativeLayout noContentRel = null;
    private LinearLayout noContent_refreshLin = null;

    // LOADING FAILED
    private RelativeLayout loadingFailedRel = null;
    private LinearLayout loadingFailed_refreshLin = null;


    private IApplication iApplication = null;
    private BSAccessHandler iBSAccessHandler = null;
    private DBUtils iDBUtils = null;

    // DATA
    private ISerializable iSerializable__ = null;

    private CommonUtils commonUtils = null;

    // HUD
    private CustomProgressDialog m_pDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.high_risk_alert_layout);

        gConfiguration();
        setNav("风险提醒");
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

        // Passing null removes every pending callback and message of this handler, so nothing
        // queued on it runs against the destroyed activity.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    private void gConfiguration(){

        // CONFIGURATION
        iApplication = (IApplication)getApplication();
        // Registers this screen with the application object; goBack calls removeSingleActivity on
        // it before finishing.
        iApplication.addActivity(HighRiskAlertActivity.this);

        iBSAccessHandler = new BSAccessHandler(HighRiskAlertActivity.this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();

        // DATA
        iSerializable__ = (ISerializable)getIntent().getSerializableExtra("iSerializable");

    }

    private void setNav(String text) {

        top = findViewById(R.id.top);
        ViewGroup.LayoutParams l1 = top.getLayoutParams();
        // The height comes from the platform status bar dimension read by getStatusBarHeight.
        l1.height = getStatusBarHeight(HighRiskAlertActivity.this);
        top.setLayoutParams(l1);

        // (TV)TITLE
        titletv = (TextView) findViewById(R.id.titletv);
        titletv.setText(text);

        // LEFT
        left = (LinearLayout) findViewById(R.id.left);
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView) left.findViewById(R.id.backiv);

        // RIGHT
        right = (LinearLayout) findViewById(R.id.right);

    }

    private void initAllViews() {

        // SWIPEREFRESHLAYOUT
        swipeRefreshLayout = (MFSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.mainColor);

        // LISTVIEW
        listView = (ListView) findViewById(R.id.listView);

        // ADAPTER
        adapter = new HighRiskAlertListViewAdapter(HighRiskAlertActivity.this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // ITEM COUNT
        swipeRefreshLayout.setItemCount(pageSize);

        // PROGRESSBAR
        swipeRefreshLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Shows the spinner for the first load; the measure call just before it gives the layout a
        // size ahead of its first layout pass.
        swipeRefreshLayout.setRefreshing(true);

        // The refresh and load-more listeners and the overlay views are set up before loadData,
        // because its callbacks show or hide those overlays.
        initialization();
        initializationDefaultPage();

        loadData();
    }

    private void initialization() {

        // SWIPEREFRESHLAYOUT
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page one and replaces the whole list.
                loadData();
            }

        });

        swipeRefreshLayout.setOnLoadMoreListener(new MFSwipeRefreshLayout.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // The load-more gesture requests the next page and appends it.
                loadMoreData();
            }

        });

        swipeRefreshLayout.setListViewScrollListener(new MFSwipeRefreshLayout.onListViewScrollListener() {

            @Override
            public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

        });

    }

    /**
     * Looks up the no-content and load-failed overlays and hides both. Each gets a refresh button
     * that hides the overlays, shows the list with a spinner and reloads page one.
     */
    private void initializationDefaultPage() {
        // 暂无内容
        noContentRel = (RelativeLayout) findViewById(R.id.noContentRel);
        noContentRel.setVisibility(View.INVISIBLE);

        noContent_refreshLin = (LinearLayout) findViewById(R.id.noContent_refreshLin);
        noContent_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("清研管车", "暂无内容###刷新");
                noContentRel.setVisibility(View.INVISIBLE);
                // 加载失败界面会消失
                loadingFailedRel.setVisibility(View.INVISIBLE);
                // 弹出loading，等待成功或者失败的回调，处理具体的页面
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
                // 重新加载数据
                loadData();
            }
        });

        // 加载失败
        loadingFailedRel = (RelativeLayout) findViewById(R.id.loadingFailedRel);
        loadingFailedRel.setVisibility(View.INVISIBLE);

        loadingFailed_refreshLin = (LinearLayout) findViewById(R.id.loadingFailed_refreshLin);
        loadingFailed_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("清研管车", "加载失败###刷新");
                noContentRel.setVisibility(View.INVISIBLE);
                // 加载失败界面会消失
                loadingFailedRel.setVisibility(View.INVISIBLE);
                // 弹出loading，等待成功或者失败的回调，处理具体的页面
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
                // 重新加载数据
                loadData();
            }
        });
    }

    /**
     * 0 shows the no-content view and 1 the load-failed view, and each hides the list; any other
     * value leaves visibility unchanged. Only the two refresh buttons make the list visible again.
     */
    private void layoutDefaultPageByType(final Integer i) {

        switch (i) {
            case 0:
                // 暂无内容
                noContentRel.setVisibility(View.VISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.INVISIBLE);
                break;
            case 1:
                // 加载失败
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Page-one reload: with pageSize 15 it asks for the first 15 notices, and the success path
     * replaces the list with them.
     */
    private void loadData() {
        isLoadMore = false;
        currPage = 1;
        loadRisk();
    }

    /**
     * Advances the page before the request, for example from 1 to 2; the failure paths step it
     * back so a later load-more retries the same page.
     */
    private void loadMoreData() {
        isLoadMore = true;
        currPage = currPage + 1;
        loadRisk();
    }

    private void loadRisk(){
        // Sends the token kept on the application object; a successful response may return a newer
        // one that replaces it.
        riskNoticeAsyncLoader.load("", iApplication.x_jwt, pageSize, currPage,new RiskNoticeAsyncLoader.Callback() {
            @Override
            public void success(String x_jwt, String message, String data) {
                loadRiskSuccess(x_jwt, message, data);
            }

            @Override
            public void failure(String message) {
                loadRiskFailure(message);
            }

            @Override
            public void error(String message) {
                loadRiskError(message);
            }

        });
    }

    /**
     * Runs on whichever thread the loader's callback uses, so all parsing happens here and only
     * the final list change is posted to the UI thread.
     */
    private void loadRiskSuccess(final String x_jwt, final String message, final String data) {
        Log.i("清研管车", " \n" + "message " + message + "\n" + "data " + data);
        endMJRefreshing();
        // A non-empty token in the response replaces the stored one, so later requests and the
        // items built below carry the newest value.
        if(!x_jwt.equals("")) {
            iApplication.x_jwt = x_jwt;
        }
        try {
            JSONObject jsonObject0 = new JSONObject(data);
            // A missing "records" array or malformed data throws JSONException and takes the
            // failure handling in the catch block.
            JSONArray jsonArray = jsonObject0.getJSONArray("records");
            final List<HighRiskAlertItemData> newItems = new ArrayList<HighRiskAlertItemData>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                HighRiskAlertItemData itemData0 = new HighRiskAlertItemData();
                itemData0.x_jwt = iApplication.x_jwt;
                itemData0.resourceId = R.drawable.high_risk_alert_;
                itemData0.title = CommonUtils.getInstance().stringObject(jsonObject, "title");
                itemData0.content = CommonUtils.getInstance().stringObject(jsonObject, "content");
                itemData0.time = CommonUtils.getInstance().stringObject(jsonObject, "createTimeDesc");
                itemData0.x_jwt = iApplication.x_jwt;
                itemData0.registrationNumber = CommonUtils.getInstance().stringObject(jsonObject, "vehiidno");
                itemData0.speed = CommonUtils.getInstance().numberObject(jsonObject, "speed", true).doubleValue();
                itemData0.lat = CommonUtils.getInstance().numberObject(jsonObject, "lat", true).doubleValue();
                itemData0.lng = CommonUtils.getInstance().numberObject(jsonObject, "lng", true).doubleValue();
                // The response does not carry these fields, so they get fixed defaults before the
                // item is copied to the detail screen: empty strings, zeros, a fixed driver-name
                // label and carStatus 1.
                itemData0.location = "";
                itemData0.fleet = "";
                itemData0.drivingMileage = 0.0;
                itemData0.drivingTime = "";
                itemData0.lastOnline = "";
                itemData0.deviceNumber = CommonUtils.getInstance().stringObject(jsonObject, "devidno");
                itemData0.proofUrl = "";
                // riskType is taken from the response's "alarmLevel" and onlineStatus from
                // "online", both read as ints.
                itemData0.riskType = CommonUtils.getInstance().numberObject(jsonObject, "alarmLevel", true).intValue();
                itemData0.gpsTime = CommonUtils.getInstance().stringObject(jsonObject, "gpsTime");
                itemData0.onlineStatus = CommonUtils.getInstance().numberObject(jsonObject, "online", true).intValue();
                itemData0.followingId = 0;
                itemData0.driverId = 0;
                itemData0.driverName = "未知司机";
                itemData0.angle = 0.0;
                itemData0.carStatus = 1;
                newItems.add(itemData0);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isLoadMore) {
                        items.clear();
                    }
                    items.addAll(newItems);
                    adapter.notifyDataSetChanged();
                    // A page-one result that comes back empty shows the no-content overlay; an
                    // empty load-more page just adds nothing and changes no overlay.
                    if (!isLoadMore) {
                        if (items.size() == 0) {
                            layoutDefaultPageByType(0);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            endMJRefreshing();
            // Same handling as loadRiskFailure: a page-one load clears the list and shows the
            // failed overlay, while a load-more keeps the list and steps currPage back.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isLoadMore) {
                        items.clear();
                    } else {
                        // Example: the request for page 3 fails, currPage returns to 2, and the
                        // next load-more asks for page 3 again.
                        currPage = currPage - 1;
                    }
                    adapter.notifyDataSetChanged();
                    if (!isLoadMore) {
                        layoutDefaultPageByType(1);
                    }
                }
            });
        }
    }

    /**
     * The loader reports a failure; it is handled the same way as a parse error and as
     * loadRiskError.
     */
    private void loadRiskFailure(String message){
        Log.i("清研管车", "message " + message);
        endMJRefreshing();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isLoadMore) {
                    items.clear();
                } else {
                    currPage = currPage - 1;
                }
                adapter.notifyDataSetChanged();
                if(!isLoadMore) {
                    layoutDefaultPageByType(1);
                }
            }
        });
    }

    private void loadRiskError(String message){
        Log.i("清研管车", "message " + message);
        endMJRefreshing();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoadMore) {
                    items.clear();
                } else {
                    currPage = currPage - 1;
                }
                adapter.notifyDataSetChanged();
                if (!isLoadMore) {
                    layoutDefaultPageByType(1);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, in setNav.
        if (view.getId() == R.id.backRel) {
            goBack();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Log.i("清研管车", "i: " + String.valueOf(i) + " l: " + String.valueOf(l));
        // The position indexes the same list the adapter displays, so row i maps to items.get(i).
        HighRiskAlertItemData itemData0 = items.get(i);
        // Copies the row's vehicle and risk fields into a new ISerializable for the detail screen;
        // title, content, time and resourceId are not carried over.
        ISerializable iSerializable0 = new ISerializable();
        iSerializable0.x_jwt = itemData0.x_jwt;
        iSerializable0.registrationNumber = itemData0.registrationNumber;
        iSerializable0.speed = itemData0.speed;
        iSerializable0.lat = itemData0.lat;
        iSerializable0.lng = itemData0.lng;
        iSerializable0.location = itemData0.location;
        iSerializable0.fleet = itemData0.fleet;
        iSerializable0.drivingMileage = itemData0.drivingMileage;
        iSerializable0.drivingTime = itemData0.drivingTime;
        iSerializable0.lastOnline = itemData0.lastOnline;
        iSerializable0.deviceNumber = itemData0.deviceNumber;
        iSerializable0.proofUrl = itemData0.proofUrl;
        iSerializable0.riskType = itemData0.riskType;
        iSerializable0.onlineStatus = itemData0.onlineStatus;
        iSerializable0.gpsTime = itemData0.gpsTime;
        iSerializable0.followingId = itemData0.followingId;
        iSerializable0.driverId = itemData0.driverId;
        iSerializable0.driverName = itemData0.driverName;
        iSerializable0.angle = itemData0.angle;
        iSerializable0.carStatus = itemData0.carStatus;
        gotoNext(PushRiskDetailActivity.class, iSerializable0);
    }

    private void gotoNext(Class gClass, ISerializable iSerializable0) {
        Intent intent = new Intent(HighRiskAlertActivity.this, gClass);
        // Uses the same extra key that gConfiguration reads.
        intent.putExtra("iSerializable", iSerializable0);
        startActivity(intent);
    }

    private void goBack(){
        iApplication.removeSingleActivity(HighRiskAlertActivity.this);
        // Result code 0 equals Activity.RESULT_CANCELED.
        setResult(0x0);
        finish();
    }

    /**
     * Stops the indicator the current mode uses: the pull spinner for a page-one load, or the
     * custom loading state for a load-more. The work is posted to the UI thread because loader
     * callbacks call it.
     */
    private void endMJRefreshing(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isLoadMore) {
                    if(swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
                if(isLoadMore) {
                    swipeRefreshLayout.setLoading(false);
                }
            }
        });
    }

    /**
     * Posted to the UI thread so it can be called from background callbacks, as hideHud and
     * showToast are.
     */
    private void showHud(final String text) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                m_pDialog.setTips(text);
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

    private void showToast(final String text) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(HighRiskAlertActivity.this, text, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Looks up the platform dimension by name. If the name is not found, getIdentifier returns 0
     * and getDimensionPixelSize throws Resources.NotFoundException.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    // 获取屏幕宽度
    private int getScreenWidth(Context context) {
        // Width in pixels of the default display, as reported by the window manager.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    // dp转px
    private int dip2px(Context context, float dipValue) {
        // Rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5 + 0.5, returned as 28 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    // px转dp
    private int px2dip(Context context, float pxValue) {
        // The inverse, also rounded: 28 px at density 2.75 gives 10.18 + 0.5, truncated to 10 dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    // dp转px
    private int dp2px(int dp) {
        // Truncates instead of rounding: 10 dp at density 2.75 gives 27.5, returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void loadFakeData() {
    }

}
