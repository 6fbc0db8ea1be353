/*
 * Shows a paged list of notices fetched through CommonNoticeAsyncLoader, with pull-to-refresh and
 * load-more, and opens a detail screen when a row is tapped. onCreate builds the nav bar, wires
 * the refresh, load-more and placeholder listeners, then starts the first load. loadData and
 * loadMoreData set isLoadMore and currPage before calling loadCommonNotice. The success, failure
 * and error handlers read that flag to decide whether to replace or append rows, whether to roll
 * the page back, and which indicator to stop. The items list is changed only inside runOnUiThread
 * blocks.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.HistoricalNews.NewsAnnouncement;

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
import com.pridenor.newapp.Controller.NewApp.Mine.HistoricalNews.HighRiskAlert.HighRiskAlertItemData;
import com.pridenor.newapp.Controller.NewApp.Mine.HistoricalNews.HighRiskAlert.HighRiskAlertListViewAdapter;
import com.pridenor.newapp.Controller.NewApp.Mine.HistoricalNews.NewsAnnouncement.NewsAnnouncementDetails.NADActivity;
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

public class NewsAnnouncementActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View                    top;
    private LinearLayout            left;
    private RelativeLayout          backRel;
    private ImageView               backiv;
    private TextView                titletv;
    private LinearLayout            right;

    private RelativeLayout           noContentRel;
    private LinearLayout             noContent_refreshLin;
    private RelativeLayout          loadingFailedRel;
    private LinearLayout            loadingFailed_refreshLin;

    private MFSwipeRefreshLayout       swipeRefreshLayout;
    private ListView                listView;
    private CustomProgressDialog    m_pDialog;
    private DBUtils                 iDBUtils;
    private CommonUtils             commonUtils;
    private IApplication            iApplication;
    private BSAccessHandler iBSAccessHandler;
    /**
     * Backing list shared with the adapter; it is cleared or extended in place, then the adapter
     * is notified, so the adapter always sees the same list object.
     */
    private List<HighRiskAlertItemData> items = new ArrayList();
    private HighRiskAlertListViewAdapter adapter;
    /**
     * Mode of the request in flight: false for a first load or refresh (replace rows), true for
     * load-more (append rows). Every response handler branches on it.
     */
    private boolean isLoadMore = false;

    private Integer pageSize = 15;
    /**
     * One-based page number sent as pageNo. Refresh resets it to 1, and load-more bumps it before
     * sending.
     */
    private int currPage = 1;
    private CommonNoticeAsyncLoader commonNoticeAsyncLoader = new CommonNoticeAsyncLoader();
    private ISerializable iSerializable__;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.high_risk_alert_layout);
        gConfiguration();
        setNav("消息公告");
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
        // Drops any pending messages on the access handler so none are delivered to this activity
        // after it is destroyed.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Must run before any load, because loadCommonNotice reads the JWT from iApplication.
     */
    private void gConfiguration() {
        iApplication = (IApplication)getApplication();
        iApplication.addActivity(NewsAnnouncementActivity.this);
        iBSAccessHandler = new BSAccessHandler(NewsAnnouncementActivity.this,Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();

        Intent intent = getIntent();
        // Reads the extra under the same key that gotoNext uses when it starts a screen.
        iSerializable__ = (ISerializable) intent.getSerializableExtra("iSerializable");
    }
    /**
     * Stretches the top spacer to the system status-bar height so the title bar sits below it,
     * then sets the title and the back button listener.
     */
    private void setNav(String title) {
        top = findViewById(R.id.top);
        ViewGroup.LayoutParams layoutParams = top.getLayoutParams();
        layoutParams.height = getStatusBarHeight(this);
        top.setLayoutParams(layoutParams);
        titletv = (TextView) findViewById(R.id.titletv);
        titletv.setText(title);
        left = (LinearLayout)findViewById(R.id.left);
        backRel = (RelativeLayout)left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView)left.findViewById(R.id.backiv);
        right = (LinearLayout)findViewById(R.id.right);
    }
    /**
     * The refresh spinner is turned on before the first load, so the user sees progress. The
     * placeholder views are looked up before loadData, because the response handlers toggle them.
     */
    private void initAllViews() {
        swipeRefreshLayout = (MFSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.mainColor);

        listView = (ListView) findViewById(R.id.listView);
        adapter = new HighRiskAlertListViewAdapter(NewsAnnouncementActivity.this,items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Passes the page size to the refresh layout, which therefore knows how many rows one page
        // holds.
        swipeRefreshLayout.setItemCount(pageSize);
        swipeRefreshLayout.measure(0, 0);

        swipeRefreshLayout.setRefreshing(true);

        initialization();
        initializationDefaultPage();

        loadData();
    }
    /**
     * Pull-down restarts from page 1, and the load-more trigger fetches the next page. The scroll
     * listener is registered with an empty body.
     */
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
    /**
     * Both placeholders start hidden. Each one's refresh button hides both placeholders, shows the
     * list again and reloads from page 1 with the spinner on.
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
     * Type 0 shows the no-content page and type 1 the loading-failed page; both hide the list. Any
     * other value leaves visibility unchanged.
     */
    private void layoutDefaultPageByType(Integer type) {
        switch (type) {
            case 0://没有内容
                swipeRefreshLayout.setVisibility(View.INVISIBLE);
                noContentRel.setVisibility(View.VISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                break;
            case 1: {//加载失败
                swipeRefreshLayout.setVisibility(View.INVISIBLE);
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
    private void loadFakeData() {
    }
    private void loadData() {
        isLoadMore = false;
        currPage = 1;
        loadCommonNotice();
    }
    /**
     * The page is bumped before the request. If the request fails, the failure and error handlers
     * undo it: at page 3, load-more asks for 4, and a failure sets it back to 3, so the next
     * attempt asks for 4 again.
     */
    private void loadMoreData() {
        isLoadMore = true;
        currPage++;
        loadCommonNotice();
    }

    private void loadCommonNotice() {
        // The first argument is passed as an empty string; the JWT stored on the application is
        // what gets sent.
        commonNoticeAsyncLoader.load("", iApplication.x_jwt, pageSize, currPage, new CommonNoticeAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                loadCommonNoticeSuccess(token,message,data);
            }
            @Override
            public void failure(String message) {
                loadCommonNoticeFailure(message);
            }
            @Override
            public void error(String message) {
                loadCommonNoticeError(message);
            }
        });
    }
    /**
     * The first parameter receives the callback's token. A non-empty one replaces the
     * application's stored JWT, so later requests and new items use it.
     */
    private void loadCommonNoticeSuccess(String x_jwt,String message,String data) {
        Log.i("清研管车"," \nmessage " + message + "\ndata " + data);
        endMJRefreshing();
        if (!x_jwt.equals("")) {
            iApplication.x_jwt = x_jwt;
        }
        // An empty body or the literal text null counts as no records. On a refresh with an empty
        // list the no-content page appears; on load-more the list is only redrawn.
        if (data==null||data.equals("")||data.equals("null")) {
            Log.i("清研管车","data 为 null~");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                    if (!isLoadMore) {
                        if (items.size() == 0) {
                            layoutDefaultPageByType(0);
                        }
                    }
                }
            });
        }
        else {
            try {
                // The body must be an object with a records array. Each record's title, content
                // and createTime fields become one row, with the notice icon and the current JWT.
                JSONObject jsonObject = new JSONObject(data);
                JSONArray array = jsonObject.getJSONArray("records");
                // Rows are gathered in a separate list and merged into items only on the UI
                // thread, so the adapter's list is never changed from the calling thread.
                final List<HighRiskAlertItemData> newItems = new ArrayList<>();
                for (int i=0;i<array.length();i++) {
                    jsonObject = array.getJSONObject(i);
                    HighRiskAlertItemData item = new HighRiskAlertItemData();
                    item.x_jwt = iApplication.x_jwt;
                    item.resourceId = R.drawable.news_announcement_;
                    item.title =CommonUtils.getInstance().stringObject(jsonObject,"title");
                    item.content =CommonUtils.getInstance().stringObject(jsonObject,"content");
                    item.time =CommonUtils.getInstance().stringObject(jsonObject,"createTime");
                    newItems.add(item);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh replaces all rows with page 1, while load-more appends the new
                        // page after the rows already shown.
                        if (!isLoadMore) {
                            items.clear();
                        }
                        items.addAll(newItems);
                        adapter.notifyDataSetChanged();
                        if (!isLoadMore) {
                            if (items.size() == 0) {
                                layoutDefaultPageByType(0);
                            }
                        }
                    }
                });
            }
            catch (JSONException e) {
                endMJRefreshing();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isLoadMore) {
                            items.clear();
                        }
                        adapter.notifyDataSetChanged();
                        if (!isLoadMore) {
                            layoutDefaultPageByType(1);
                        }
                    }
                });
            }
        }
    }
    /**
     * Rolls back the page bump on load-more. A failed refresh clears the rows and shows the
     * loading-failed page.
     */
    private void loadCommonNoticeFailure(String message) {
        Log.i("清研管车","message " + message);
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
                adapter.notifyDataSetChanged();
                if (!isLoadMore) {
                    layoutDefaultPageByType(1);
                }
            }
        });
    }
    /**
     * Handled the same way as a failure: the page is rolled back on load-more, and a refresh
     * clears the rows and shows the loading-failed page.
     */
    private void loadCommonNoticeError(String message) {
        Log.i("清研管车","message " + message);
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
                adapter.notifyDataSetChanged();
                if (!isLoadMore) {
                    layoutDefaultPageByType(1);
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.backRel:
                goBack();
                break;
        }
    }

    /**
     * The tapped position is used directly as the index into items. Title, content and time are
     * copied into a serializable bundle for the detail screen.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Log.i("清研管车","i: "+String.valueOf(i)+" l: "+String.valueOf(l));
        HighRiskAlertItemData data = items.get(i);
        ISerializable iSerializable = new ISerializable();
        iSerializable.title__ = data.title;
        iSerializable.content__ = data.content;
        iSerializable.time__ =data.time;
        gotoNext(NADActivity.class,iSerializable);
    }

    /**
     * The extra is stored under the key iSerializable, the same key that gConfiguration reads.
     */
    private void gotoNext(Class c, ISerializable iSerializable__){
        Intent intent = new Intent(this, c);
        intent.putExtra("iSerializable",iSerializable__);
        startActivity(intent);
    }
    /**
     * Removes this activity from the application's activity list before finishing with
     * RESULT_CANCELED.
     */
    private void goBack() {
        iApplication.removeSingleActivity(NewsAnnouncementActivity.this);
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Stops whichever indicator matches the mode: the pull-down spinner for a refresh, or the
     * load-more footer for paging. isLoadMore is read when the runnable runs on the UI thread, not
     * when it is posted.
     */
    private void endMJRefreshing() {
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
     * Posts to the UI thread, so this can be called from a callback thread.
     */
    private void showHud(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.setTips(message);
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
    private void showToast(final String tip) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(NewsAnnouncementActivity.this, tip, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks up the system dimension resource status_bar_height in the android package and returns
     * it in pixels.
     */
    public static int getStatusBarHeight(Context context){
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
    /**
     * Returns the width of the default display in pixels.
     */
    private int getScreenWidth(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 10.3 dp at density 2.0 gives 20.6
     * + 0.5 = 21.1, so 21.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * Same rounding in reverse: 46 px at density 3.0 gives 15.33 + 0.5 = 15.83, so 15.
     */
    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * No rounding step here; the cast truncates: 10 dp at density 2.75 gives 27.5, so 27.
     */
    private int dp2px(int dpValue) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpValue,
                getResources().getDisplayMetrics()
        );
    }
}
