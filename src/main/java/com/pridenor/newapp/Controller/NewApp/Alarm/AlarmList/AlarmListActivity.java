/*
 * Shows a paged list of alarm records for the filters passed in the intent's "iSerializable"
 * extra, and opens a details screen for a tapped row. onCreate wires the views, then loadData
 * starts the first request through AsyncAlarmInfoLoader. Pull-down calls loadData and pull-up
 * calls loadMoreData, and both end in alarmInfo. The loader's outcome goes to alarmInfoSuccess,
 * alarmInfoFailure or alarmInfoError. These stop the spinners, fill or clear the shared items list
 * on the UI thread and, for a first page, show the no-content or load-failed page. isLoadMore and
 * currPage are the shared state that tells these handlers whether to replace or append.
 */
package com.pridenor.newapp.Controller.NewApp.Alarm.AlarmList;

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
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.Common.SwipeRefreshLayout.MFSwipeRefreshLayout;
import com.pridenor.newapp.Controller.NewApp.Alarm.AlarmList.AlarmDetails.AlarmDetailsActivity;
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

public class AlarmListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Application object that holds the current x_jwt token and the list of open activities this
     * screen adds itself to.
     */
    private IApplication iApplication;
    /**
     * Handler on the main looper; anything still queued on it is cleared in onDestroy.
     */
    private BSAccessHandler iBSAccessHandler;
    private CustomProgressDialog m_pDialog;
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;
    /**
     * IntentExtra
     */
    private ISerializable iSerializable__;

    /**
     * Nav Layout
     */
    private View top;
    private LinearLayout left, right;
    private RelativeLayout backRel;
    private ImageView backiv;
    private TextView titletv;

    /**
     * Layout
     */
    private MFSwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private AlarmListListViewAdapter adapter;

    /**
     * Rows shown by the list: replaced on a first-page load, appended to on load-more, and indexed
     * by position in onItemClick.
     */
    private List<AlarmListItemData> items = new ArrayList<>();
    /**
     * True while the latest request is a load-more; the response handlers use it to choose between
     * appending and replacing, and to decide whether a failure shows the full-screen error page.
     */
    private boolean isLoadMore = false;             //是否加载更多
    /**
     * Given to the swipe layout as its per-load item count; alarmInfo itself sends 15 as the page
     * size.
     */
    private Integer pageSize = 15;                  //每页条数
    /**
     * Page index sent to the server. loadData resets it to 0 before the first request, so the
     * starting value is never sent; each pull-up then asks for the next page.
     */
    private int currPage = 1;                       //当前页数

    /**
     * 数据缺省页面
     */
    private RelativeLayout noContentRel, loadingFailedRel;
    private LinearLayout noContent_refreshLin = null;
    private LinearLayout loadingFailed_refreshLin = null;

    /**
     * Loader that performs every alarm request for this screen; alarmInfo supplies the callback
     * for each call.
     */
    private AsyncAlarmInfoLoader asyncAlarmInfoLoader = new AsyncAlarmInfoLoader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_list_layout);
        // Must run before setNav and initAllViews, since it reads the intent extra and creates the
        // application reference that the first loadData uses.
        gConfiguration();
        setNav("报警明细");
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
        // Drops any messages still queued on the handler so none run after the activity is
        // destroyed.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    private void gConfiguration() {
        iApplication = (IApplication) getApplication();
        // Registered here and removed again in goBack.
        iApplication.addActivity(this);
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        // Holds the time range, registration numbers, alarm types and platform levels that every
        // alarmInfo request sends; alarmInfo reads its fields directly, so the extra must be
        // present.
        iSerializable__ = (ISerializable) getIntent().getSerializableExtra("iSerializable");
        m_pDialog = CustomProgressDialog.createDialog(this);
    }

    private void setNav(String titleString) {
        top = findViewById(R.id.top);
        //设置状态栏的高度
        ViewGroup.LayoutParams lp = top.getLayoutParams();
        // Sizes the top spacer to the system status bar height.
        lp.height = getStatusBarHeight(this);
        top.setLayoutParams(lp);
        titletv = (TextView) findViewById(R.id.titletv);
        titletv.setText(titleString);

        left = (LinearLayout) findViewById(R.id.left);
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView) left.findViewById(R.id.backiv);

        right = (LinearLayout) findViewById(R.id.right);
    }

    //初始化控件和适配器 初次加载网络前要加载数据缺省页面
    private void initAllViews() {
        swipeRefreshLayout = (MFSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.mainColor);

        listView = (ListView) findViewById(R.id.listView);
        adapter = new AlarmListListViewAdapter(this, items, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Tells the layout how many rows one load brings, matching pageSize.
        swipeRefreshLayout.setItemCount(pageSize);           //配置单次加载的条数
        swipeRefreshLayout.measure(0, 0);
        // Shows the pull-down spinner for the first load; endMJRefreshing turns it off when any
        // response arrives.
        swipeRefreshLayout.setRefreshing(true);
        initialization();
        // The default pages start hidden and get their retry handlers before the first request can
        // fail and reveal them.
        initializationDefaultPage();
        loadData();
    }

    // 数据重新加载控件的点击事件
    private void initializationDefaultPage() {
        noContentRel = (RelativeLayout) findViewById(R.id.noContentRel);
        noContentRel.setVisibility(View.INVISIBLE);
        noContent_refreshLin = (LinearLayout) findViewById(R.id.noContent_refreshLin);// 无内容里的点击加载
        // Both retry buttons undo layoutDefaultPageByType: they hide the default pages, bring the
        // list back, show the spinner and reload from the first page.
        noContent_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("FleetMonitor", "暂无内容###刷新");
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
                loadData();
            }
        });

        loadingFailedRel = (RelativeLayout) findViewById(R.id.loadingFailedRel);
        loadingFailedRel.setVisibility(View.INVISIBLE);
        loadingFailed_refreshLin = (LinearLayout) findViewById(R.id.loadingFailed_refreshLin);// 加载失败里的点击加载
        loadingFailed_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("FleetMonitor", "加载失败###刷新");
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
                loadData();
            }
        });
    }

    // 数据无内容和加载失败页面
    private void layoutDefaultPageByType(Integer pageType) {
        // 0 shows the no-content page and 1 the load-failed page, both hiding the list; any other
        // value changes nothing.
        switch (pageType) {
            case 0: //无内容
                noContentRel.setVisibility(View.VISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.INVISIBLE);
                break;
            case 1: //加载失败
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    private void initialization() {
        // 下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        // 加载更多
        swipeRefreshLayout.setOnLoadMoreListener(new MFSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
        // 滑动事件
        swipeRefreshLayout.setListViewScrollListener(new MFSwipeRefreshLayout.onListViewScrollListener() {
            @Override
            public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void loadData() {
        // Starts over at page 0; the response will replace items rather than append to it.
        isLoadMore = false;
        currPage = 0;
        alarmInfo();
    }

    private void loadMoreData() {
        isLoadMore = true;
        // Advances one page. If the request fails, the failure handlers step currPage back. For
        // example, after pages 0 and 1, a failed request for page 2 leaves currPage at 1, and the
        // next pull-up asks for 2 again.
        currPage++;
        alarmInfo();
    }

    private void alarmInfo() {
        // Sends an empty first argument, the current token, 15 rows per page, currPage and the
        // intent's filters, and routes each outcome to its own handler. Those handlers post their
        // UI work with runOnUiThread, so they work whichever thread the loader calls back on.
        asyncAlarmInfoLoader.loadAlarmInfo("", iApplication.x_jwt, 15,
                currPage, iSerializable__.startTimeString, iSerializable__.finishTimeString, iSerializable__.registrationNumbers, iSerializable__.alarmTypes,iSerializable__.platformLevels, new AsyncAlarmInfoLoader.Callback() {
                    @Override
                    public void success(String x_jwt, String message, String data) {
                        alarmInfoSuccess(x_jwt, message, data);
                    }

                    @Override
                    public void failure(String message) {
                        alarmInfoFailure(message);
                    }

                    @Override
                    public void error(String message) {
                        alarmInfoError(message);
                    }
                });
    }

    private void alarmInfoSuccess(String x_jwt, String message, String data) {
        Log.i("FleetMonitor", " \nmessage " + message + "\ndata " + data);
        //刷新X_JWT##网络访问成功之后
        endMJRefreshing();
        // An empty token in the reply keeps the current one; any other value replaces the
        // application-wide token used by later requests and copied into each row below.
        if (!x_jwt.equals("")) {
            iApplication.x_jwt = x_jwt;
        }


        try {
            JSONObject object = new JSONObject(data);
            // A missing content array, or a missing or wrongly typed field in any entry, throws
            // JSONException into the catch below. There the whole page is dropped: a first load
            // shows the failed page, and a load-more leaves items untouched.
            JSONArray array = object.getJSONArray("content");

            final List<AlarmListItemData> newItems = new ArrayList<>();
            //Json解析
            for (int j = 0; j < array.length(); j++) {
                JSONObject contentObjectJSON = array.getJSONObject(j);
                String lng = contentObjectJSON.get("lng").toString();
                String lat = contentObjectJSON.get("lat").toString();
                // Entries with an empty or null lat or lng are skipped, so a page can show fewer
                // rows than the server sent. JSONObject.NULL prints as "null", which is why that
                // string is checked.
                if (lng != null && !lng.equals("") && !lng.equals("null") && lat != null && !lat.equals("") && !lat.equals("null")) {
                    AlarmListItemData itemData = new AlarmListItemData();
                    itemData.x_jwt = iApplication.x_jwt;
                    itemData.alarmName = contentObjectJSON.getString("alarmName");
                    itemData.platformLevel = contentObjectJSON.getInt("platformLevel");
                    itemData.registrationNumber = contentObjectJSON.getString("vehiidno");
                    itemData.companyName = contentObjectJSON.getString("companyName");
                    itemData.gpsTime = contentObjectJSON.getString("gpsTime");
                    itemData.speed = contentObjectJSON.getDouble("speed");
                    itemData.lat = contentObjectJSON.getDouble("lat");
                    itemData.lng = contentObjectJSON.getDouble("lng");
                    // Location starts empty; no address is looked up here.
                    itemData.location = "";
                    itemData.alarmId = contentObjectJSON.getString("id");
                    itemData.devType = contentObjectJSON.getInt("devType");

                    newItems.add(itemData);
                }
            }

            // items is the adapter's data, so it is changed only on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isLoadMore) {
                        items.clear();
                    }
                    items.addAll(newItems);
                    adapter.setDataSource(items);
                    // An empty first page shows the no-content page; an empty load-more page just
                    // leaves the list as it was.
                    if (!isLoadMore && items.size() == 0) {
                        layoutDefaultPageByType(0);
                    }
                }
            });
        } catch (JSONException e) {
            endMJRefreshing();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isLoadMore) {
                        items.clear();
                    }
                    adapter.setDataSource(items);
                    if (!isLoadMore) {
                        // Only a first-page parse failure replaces the list with the load-failed
                        // page; a failed load-more keeps what is shown.
                        layoutDefaultPageByType(1);
                    }
                }
            });
        }


    }

    /**
     * A first-page request clears the list and shows the load-failed page. A load-more keeps the
     * list and steps currPage back, so the same page is requested again.
     */
    private void alarmInfoFailure(String message) {
        Log.i("FleetMonitor", "message " + message);
        endMJRefreshing();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoadMore) {
                    items.clear();
                } else {
                    currPage--;
                }
                adapter.setDataSource(items);
                if (!isLoadMore) {
                    layoutDefaultPageByType(1);
                }
            }
        });
    }

    /**
     * Handled exactly like alarmInfoFailure; the two differ only in which loader callback reaches
     * them.
     */
    private void alarmInfoError(String message) {
        Log.i("FleetMonitor", "message " + message);
        endMJRefreshing();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoadMore) {
                    items.clear();
                } else {
                    currPage--;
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
        switch (v.getId()) {
            case R.id.backRel:
                goBack();
                break;
            default:
                break;
        }
    }

    //ListView每行item的点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        //点击传回了item的position
        final AlarmListItemData alarmListItemData = items.get(position);

        // Copies every field of the tapped row, including the token it was loaded with, into a new
        // ISerializable for the details screen. position indexes items directly, so the list shown
        // must match items.
        ISerializable toISerializable = new ISerializable();
        toISerializable.x_jwt = alarmListItemData.x_jwt;
        toISerializable.alarmName = alarmListItemData.alarmName;
        toISerializable.platformLevel = alarmListItemData.platformLevel;
        toISerializable.registrationNumber = alarmListItemData.registrationNumber;
        toISerializable.companyName = alarmListItemData.companyName;
        toISerializable.gpsTime = alarmListItemData.gpsTime;
        toISerializable.speed = alarmListItemData.speed;
        toISerializable.lng = alarmListItemData.lng;
        toISerializable.lat = alarmListItemData.lat;
        toISerializable.location = alarmListItemData.location;
        toISerializable.alarmId = alarmListItemData.alarmId;
        toISerializable.devType = alarmListItemData.devType;


        // gotoNext puts the copy under the same "iSerializable" key that gConfiguration reads on
        // this screen.
        gotoNext(AlarmDetailsActivity.class, toISerializable);
    }

    //请求结束,是否刷新,是否加载更多
    private void endMJRefreshing() {
        // Posted to the UI thread. A first-page request stops the pull-down spinner if it is still
        // showing; a load-more ends the footer loading state.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoadMore && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (isLoadMore) {
                    swipeRefreshLayout.setLoading(false);
                }
            }
        });

    }

    // x_jwt变化
    private void set_x_jwt(String jwt) {
        // Replaces the token that later requests send and that new rows copy.
        iApplication.x_jwt = jwt;
    }

    private void showHud(String str) {
        m_pDialog.setTips(str);
        m_pDialog.show();
    }

    private void hideHud() {
        m_pDialog.dismiss();
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's own status_bar_height dimension by name in the "android" package
        // and returns it in pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private void goBack() {
        // Undoes the addActivity from gConfiguration before finishing; result code 0 equals
        // Activity.RESULT_CANCELED.
        iApplication.removeSingleActivity(this);
        setResult(0);
        finish();
    }

    private void gotoNext(Class nextActivity, ISerializable iSerializable) {
        Intent getIntent = new Intent(this, nextActivity);
        // Same key that gConfiguration reads, so the next screen can read the extra the same way.
        getIntent.putExtra("iSerializable", iSerializable);
        startActivity(getIntent);
    }

    private void loadFakeData() {

    }
}
