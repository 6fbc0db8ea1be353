/*
 * Shows a paged list of fleet reports fetched from a server through ReportListAsyncLoader, with
 * pull-to-refresh reloading page 0 and load-more requesting the next page. Each request's success,
 * failure and error callbacks stop the spinner, then replace or extend the shared items list on
 * the UI thread, or swap in an empty or failed placeholder. On success the first record's id is
 * saved per username in the local FleetReportRecordNew table, and a non-empty returned token
 * replaces the application's token. Tapping a row opens ReportDetailActivity with that row's
 * token, id and title. The fields isLoadMore and currPage are set when a request starts and read
 * again by its callbacks.
 */
package com.pridenor.newapp.Controller.NewApp.Home.Notification.Report;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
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
import com.pridenor.newapp.Controller.NewApp.Home.Notification.NotificationItemData;
import com.pridenor.newapp.Controller.NewApp.Home.Notification.Report.ReportDetail.ReportDetailActivity;
import com.pridenor.newapp.Controller.NewApp.SafeOperation.FleetReport.FleetReportListItemData;
import com.pridenor.newapp.Controller.NewApp.SafeOperation.FleetReport.FleetReportListViewAdapter;
import com.pridenor.newapp.Controller.NewApp.SafeOperation.FleetReport.ReportListAsyncLoader;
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
 * Acts as its own listener: onClick handles the back button and onItemClick handles list rows.
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 1.顶部区域
     */

    private View top;
    private TextView titletv; //标题

    //返回区域
    private LinearLayout left; //返回区域（包括返回按钮和提示文字）
    private RelativeLayout backRel; //返回按钮
    private ImageView backiv; //返回图标

    //menu区域
    private LinearLayout right;

    //-------------------------------------------------------------------------------------------------

    /**
     * 2.中间区域
     */

    private MFSwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;

    /**
     * Backing list shared with the adapter; the loader handlers only change it inside
     * runOnUiThread, and each change is followed by notifyDataSetChanged.
     */
    private List<FleetReportListItemData> items = new ArrayList<>();

    private FleetReportListViewAdapter adapter;

    private LinearLayout noContent_refreshLin;
    private RelativeLayout noContentRel;

    private LinearLayout loadingFailed_refreshLin;
    private RelativeLayout loadingFailedRel;

    /**
     * Set by loadData (false) or loadMoreData (true) before each request; callbacks read it to
     * choose between replacing and appending rows and to pick which indicator to stop.
     */
    private boolean isLoadMore = false;

    /**
     * Sent to the loader as the page size and to the refresh layout as its item count.
     */
    private Integer pageSize = 15;
    /**
     * Zero-based page index: reset to 0 on refresh, incremented for load-more, and decremented
     * when a load-more fails so the next attempt asks for the same page. Example: pages 0 and 1
     * loaded gives 1; load-more makes it 2; a failure returns it to 1.
     */
    private int currPage = 0;

    private ReportListAsyncLoader reportListAsyncLoader = new ReportListAsyncLoader();

    //-------------------------------------------------------------------------------------------------

    /**
     * 0.预置变量
     */

    private IApplication iApplication;
    /**
     * Payload from the launching intent's "iSerializable" extra; null when the extra is absent.
     */
    private ISerializable iSerializable__;

    /**
     * Bound to the main looper; onDestroy clears its queue.
     */
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;

    private CustomProgressDialog m_pDialog;

    //-------------------------------------------------------------------------------------------------

    /**
     * 当前类生命周期
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_layout);

        // Must run before initAllViews, because initAllViews ends in loadData, which reads
        // iApplication.
        gConfiguration();
        setNav("车队报告");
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

        // Passing null drops every pending callback and message on the handler, so none runs after
        // the activity is destroyed.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    //-------------------------------------------------------------------------------------------------

    /**
     * 各种配置
     */

    private void gConfiguration() {
        iApplication = (IApplication)getApplication();
        // Registers this activity with the application; goBack removes it again.
        iApplication.addActivity(this);
        iBSAccessHandler = new BSAccessHandler(this,getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();

        Intent intent = getIntent();
        iSerializable__ = (ISerializable)(intent.getSerializableExtra("iSerializable"));
    }

    private void setNav(String title) {
        top = this.findViewById(R.id.top);
        ViewGroup.LayoutParams layoutParams1 = top.getLayoutParams();
        // The top spacer is sized to the status bar height so the title bar sits below it.
        layoutParams1.height = getStatusBarHeight(this);
        top.setLayoutParams(layoutParams1);

        titletv = (TextView)findViewById(R.id.titletv);
        titletv.setText(title);

        left = (LinearLayout)findViewById(R.id.left);
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView)left.findViewById(R.id.backiv);

        right = (LinearLayout)findViewById(R.id.right);
    }

    private void initAllViews() {
        swipeRefreshLayout = (MFSwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.mainColor);

        listView = (ListView)findViewById(R.id.listView);
        adapter = new FleetReportListViewAdapter(this,items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Gives the layout the page size, the same number sent with each request.
        swipeRefreshLayout.setItemCount(pageSize);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measures the layout with unconstrained specs before setRefreshing(true), so it has a
        // measured size when the initial spinner is shown.
        swipeRefreshLayout.measure(widthMeasureSpec, heightMeasureSpec);
        swipeRefreshLayout.setRefreshing(true);

        // Listeners and placeholder views are wired before the first loadData, so a fast response
        // finds them ready.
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
        // Registered with an empty body; scrolling triggers no action here.
        swipeRefreshLayout.setListViewScrollListener(new MFSwipeRefreshLayout.onListViewScrollListener() {
            @Override
            public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Both placeholders start hidden. Each retry button hides both placeholders, shows the list
     * with the spinner running and reloads page 0.
     */
    private void initializationDefaultPage() {
        noContentRel = (RelativeLayout)findViewById(R.id.noContentRel);
        noContentRel.setVisibility(View.INVISIBLE);
        noContent_refreshLin = (LinearLayout)findViewById(R.id.noContent_refreshLin);
        noContent_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("清研管车","暂无内容###刷新");
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
                loadData();
            }
        });

        loadingFailedRel = (RelativeLayout)findViewById(R.id.loadingFailedRel);
        loadingFailedRel.setVisibility(View.INVISIBLE);
        loadingFailed_refreshLin = (LinearLayout)findViewById(R.id.loadingFailed_refreshLin);
        loadingFailed_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("清研管车","加载失败###刷新");
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
                loadData();
            }
        });
    }

    /**
     * 0 shows the no-content view, 1 shows the load-failed view, and both hide the list; any other
     * value changes nothing. The list becomes visible again only through the retry handlers.
     */
    private void layoutDefaultPageByType(Integer t) {
        switch (t) {
            case 0: {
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

    //-------------------------------------------------------------------------------------------------

    /**
     * 操作
     */

    private void loadMoreData() {
        // The flag is set before the page moves and the request starts, so the callbacks see
        // load-more mode.
        this.isLoadMore = true;
        currPage++;
        loadReport();
    }

    private void loadData() {
        this.isLoadMore = false;
        // A refresh always restarts from the first page, whatever was loaded before.
        currPage = 0;
        loadReport();
    }

    private void loadReport() {
        Log.i("清研管车", "companyId " + this.iApplication.companyId + " userId " + this.iApplication.userId);

        // Sends the current token, company id, user id, page size and page index; the three
        // callbacks forward to the handlers below.
        reportListAsyncLoader.load("", iApplication.x_jwt, this.iApplication.companyId, this.iApplication.userId, pageSize, currPage,
                new ReportListAsyncLoader.Callback() {
                    @Override
                    public void success(String t1, String t2, String data) {
                        loadReportSuccess(t1, t2, data);
                    }

                    @Override
                    public void failure(String t) {
                        loadReportFailure(t);
                    }

                    @Override
                    public void error(String t) {
                        loadReportError(t);
                    }
                }
        );
    }

    /**
     * t1 is a replacement token (empty means keep the current one), t2 is a message used only for
     * logging, and data is a JSON object whose "records" array holds the page.
     */
    private void loadReportSuccess(String t1, String t2, String data) {
        Log.i("清研管车", " \n" +
                "message " + t2 + "\n" +
                "data " + data
        );

        // Stops the indicator before parsing, so it stops even when parsing throws.
        endMJRefreshing();
        if (!t1.equals("")) {
            // The new token is also stamped into every item built below and is later passed on to
            // the detail screen.
            this.iApplication.x_jwt = t1;
        }

        try {
            JSONObject d = new JSONObject(data);//data
            JSONArray recordsArr = d.getJSONArray("records");
            // Only the first record of a non-empty page is recorded, so a load-more overwrites the
            // stored id with the first id of that page.
            if (recordsArr.length() > 0) {
                JSONObject job = recordsArr.getJSONObject(0);
                iDBUtils.openSQLiteDatabase(ReportActivity.this);
                Cursor cursor = iDBUtils.rawQuery("select * from FleetReportRecordNew where username = ?", new String[] {iApplication.username});
                // No row for the username inserts one; exactly one row updates it by username; two
                // or more rows leave the table as is. The cursor and database are closed in all
                // three cases.
                if(cursor.getCount() == 0) {
                    //表中没有匹配username
                    ContentValues values = new ContentValues();
                    values.put("userid", Integer.valueOf(iApplication.userId));
                    values.put("username", iApplication.username);
                    values.put("report_id", CommonUtils.getInstance().stringObject(job, "id"));
                    long rowid = iDBUtils.insert("FleetReportRecordNew",null,values);
                    // The code treats -1 from insert as failure and only logs the result.
                    if(rowid == -1) {
                        Log.i("清研管车","FleetReportRecordNew（表）插入失败");
                    } else {
                        Log.i("清研管车","FleetReportRecordNew（表）插入成功");
                    }
                } else if(cursor.getCount() == 1) {
                    //表中有1个匹配username
                    ContentValues values = new ContentValues();
                    values.put("userid", Integer.valueOf(iApplication.userId));
                    values.put("report_id", CommonUtils.getInstance().stringObject(job, "id"));
                    long affectedRow = iDBUtils.update("FleetReportRecordNew",values,
                            "username = ?",new String[]{iApplication.username});
                    // update returns the number of rows changed; 0 is only logged.
                    if(affectedRow == 0) {
                        Log.i("清研管车","FleetReportRecordNew（表）更新失败");
                    } else {
                        Log.i("清研管车","FleetReportRecordNew（表）更新成功");
                    }
                }
                cursor.close();
                iDBUtils.closeSQLiteDatabase();
            }

            // Items are built in a local list first and only merged into the adapter's list on the
            // UI thread.
            final List<FleetReportListItemData> newItems = new ArrayList<>();
            for (int i = 0; i < recordsArr.length(); i++) {
                JSONObject job = recordsArr.getJSONObject(i);

                FleetReportListItemData aItem = new FleetReportListItemData();
                aItem.token = iApplication.x_jwt;

                String reportYearString = "";
                String reportMonthString = "";
                String month = CommonUtils.getInstance().stringObject(job,"month");
                // A 7-character value in the form YYYY-MM is split into chars 0–3 as the year and
                // chars from index 5 as the month, skipping the separator. Any other length leaves
                // both strings empty.
                if (month.length() == 7) {
                    reportYearString = month.substring(0, 4);
                    reportMonthString = month.substring(5);
                }
                aItem.reportMonthString = reportMonthString;
                aItem.reportYearString = reportYearString;

                aItem.title = CommonUtils.getInstance().stringObject(job,"reportName");
                aItem.time = CommonUtils.getInstance().stringObject(job,"createTime");
                aItem.reportId = CommonUtils.getInstance().stringObject(job,"id");

                newItems.add(aItem);
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A refresh replaces the list and a load-more appends to it. The no-content
                    // placeholder appears only when a refresh returns nothing; an empty load-more
                    // changes nothing visible.
                    if (!isLoadMore) {
                        items.clear();
                    }
                    items.addAll(newItems);
                    adapter.notifyDataSetChanged();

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
                    // On a parse failure a refresh empties the list and shows the failed
                    // placeholder. A load-more keeps the rows already shown and rolls currPage
                    // back.
                    if (!isLoadMore) {
                        items.clear();
                    } else {
                        currPage--;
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
     * Failure and error are handled alike: a refresh empties the list and shows the failed
     * placeholder, and a load-more rolls the page back.
     */
    private void loadReportFailure(String t) {
        Log.i("清研管车", "message " + t);
        endMJRefreshing();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoadMore) {
                    items.clear();
                } else {
                    currPage--;
                }
                adapter.notifyDataSetChanged();

                if (!isLoadMore) {
                    layoutDefaultPageByType(1);
                }
            }
        });
    }

    /**
     * Same handling as loadReportFailure; only the log source differs.
     */
    private void loadReportError(String t) {
        Log.i("清研管车", "message " + t);
        endMJRefreshing();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoadMore) {
                    items.clear();
                } else {
                    currPage--;
                }
                adapter.notifyDataSetChanged();

                if (!isLoadMore) {
                    layoutDefaultPageByType(1);
                }
            }
        });
    }

    //-------------------------------------------------------------------------------------------------

    /**
     * 工具
     */

    @Override
    public void onClick(View v) {
        // Only the back area is registered with this listener, so other views never reach goBack.
        if (v.getId() == R.id.backRel) {
            goBack();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes items directly, since the list view has no header rows added here.
        FleetReportListItemData aItem = items.get(position);

        // A fresh payload carries the row's own token, report id and title to the detail screen.
        ISerializable iSerializable = new ISerializable();
        iSerializable.x_jwt = aItem.token;
        iSerializable.reportId = aItem.reportId;
        iSerializable.reportTitle = aItem.title;
        gotoNext(ReportDetailActivity.class, iSerializable);
    }

    private void gotoNext(Class cls, ISerializable iS1) {
        Intent intent = new Intent(ReportActivity.this, cls);
        // Uses the same extra key that gConfiguration reads, so the next screen can read the
        // payload the same way.
        intent.putExtra("iSerializable",iS1);
        startActivity(intent);
    }

    private void goBack() {
        // Unregisters from the application before finishing; the result code 0 is the platform's
        // RESULT_CANCELED value.
        iApplication.removeSingleActivity(ReportActivity.this);

        ReportActivity.this.setResult(0);
        ReportActivity.this.finish();
    }

    /**
     * 结束下拉刷新或加载更多状态
     */
    private void endMJRefreshing() {
        // Runs on the UI thread because the loader callbacks may not. A refresh stops the pull
        // spinner only if it is running, and a load-more clears the loading state.
        runOnUiThread(new Runnable() {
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
     * Looks up the platform dimension "status_bar_height" by name. If it is not found, the id is 0
     * and getDimensionPixelSize throws Resources.NotFoundException.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height","dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    private void loadFakeData() {}

    //-------------------------------------------------------------------------------------------------

    /**
     * 内部类
     */

    private class ReportBR extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null) {
                return;
            }

            // A broadcast without a "data" bundle is ignored.
            Bundle data = (Bundle)intent.getExtras().get("data");
            if(data == null) {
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

                String x = data.getString("result");
                JSONObject xObj = new JSONObject(x);
                // The three states are checked separately. Any other state value only stops the
                // indicator and leaves the list alone.
                if (xObj.getString("state").equals("success")) {
                    String token = xObj.getString("x_jwt");
                    // The value "no_x_jwt" means the current token is kept.
                    if (!token.equals("no_x_jwt")) {
                        iApplication.x_jwt = token;
                    }

                    String x1 = xObj.getString("data");
                    JSONObject d = new JSONObject(x1);//data
                    JSONArray recordsArr = d.getJSONArray("records");

                    // On refresh the list is cleared before the records are read, so a refresh
                    // that returns no records leaves the list empty.
                    if (!isLoadMore) {
                        items.clear();
                    }

                    if (recordsArr == null) {
                        adapter.notifyDataSetChanged();
                        return;
                    }

                    // An empty records array only notifies the adapter and returns early.
                    if (recordsArr != null && recordsArr.length() == 0) {
                        adapter.notifyDataSetChanged();
                        return;
                    }

                    for (int i = 0; i < recordsArr.length(); i++) {
                        JSONObject obj = recordsArr.getJSONObject(i);

                        NotificationItemData aItem = new NotificationItemData();
                        aItem.x_jwt = iApplication.x_jwt;
                        aItem.type = 1;

                        // A missing createTimeDesc falls back to the default_text resource string.
                        if (!obj.has("createTimeDesc")){
                            aItem.time = getResources().getString(R.string.default_text);
                        } else {
                            aItem.time = obj.get("createTimeDesc").toString();
                        }

                        String name = obj.get("content").toString();
                        // Empty or literal "null" content also falls back to default_text.
                        if (name != null && !name.equals("") && !name.equals("null")) {
                            aItem.content = name;
                        } else {
                            aItem.content = getResources().getString(R.string.default_text);
                        }

                        // getInt throws JSONException when "id" is missing or not numeric, which
                        // ends the handler through the catch below.
                        aItem.reportId = obj.getInt("id");

                        String reportYearString = "";
                        String reportMonthString = "";
                        String month = CommonUtils.getInstance().stringObject(obj,"month");
                        // Same YYYY-MM split as in loadReportSuccess: any other length leaves year
                        // and month empty.
                        if (month.length() == 7) {
                            reportYearString = month.substring(0, 4);
                            reportMonthString = month.substring(5);
                        }
                        aItem.reportMonthString = reportMonthString;
                        aItem.reportYearString = reportYearString;
                    }

                    adapter.notifyDataSetChanged();
                }
                // On failure or error, a refresh clears the list while a load-more keeps its rows;
                // neither changes currPage.
                if (xObj.getString("state").equals("failure")) {
                    if (!isLoadMore) {
                        items.clear();
                    }
                    adapter.notifyDataSetChanged();
                }
                if (xObj.getString("state").equals("error")) {
                    if (!isLoadMore) {
                        items.clear();
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch(JSONException e){
                e.printStackTrace();
            }
        }
    }
}
