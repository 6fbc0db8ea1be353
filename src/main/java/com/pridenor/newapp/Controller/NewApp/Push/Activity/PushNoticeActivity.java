/*
 * Shows a paged list of bulletin notices and keeps it filled from a background access service.
 * onCreate sets up shared helpers and views and makes sure a token is present, loading it from the
 * local database if needed. It then asks for the latest version. VersionLatestBR handles that
 * reply: it may store a new token, then it starts a page-1 load. Each notice request is sent to
 * the service together with a Messenger. NoticeBR parses the notice reply into items and updates
 * the adapter. The paging fields currPage and isLoadMore are set before each request and read
 * again when its reply arrives.
 */
package com.pridenor.newapp.Controller.NewApp.Push.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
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
import com.pridenor.newapp.Controller.NewApp.Home.Notification.NotificationItemData;
import com.pridenor.newapp.Controller.NewApp.Home.Notification.NotificationListViewAdapter;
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

public class PushNoticeActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * title nav
     */
    private View top;
    private TextView titletv;
    private LinearLayout left,right;
    private RelativeLayout backRel;
    private ImageView backiv;

    /* data */
    private boolean isLoadMore; //是否上拉加载更多
    /**
     * Page number starting at 1: loadData resets it, loadMoreData raises it before sending a
     * request, and NoticeBR lowers it again when a load-more reply reports failure or error.
     */
    private int currPage; //当前页码
    /**
     * Sent as the pageSize parameter of every notice request and also passed to the swipe layout
     * as its item count.
     */
    private int pageSize = 15; //页面大小

    /* adapter data */
    private List<NotificationItemData> items = new ArrayList<>();

    /* Common class */
    private IApplication iApplication; //IApplication Object
    private BSAccessHandler iBSAccessHandler; //BSAccessHandler Object
    private ISerializable iSerializable; //iSerializable Object
    private DBUtils iDBUtils; //DBUtils Object
    private CommonUtils commonUtils; //CommonUtils Object

    /* Custom dialog progress */
    private CustomProgressDialog m_pDialog;

    /* UI */
    private MFSwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private NotificationListViewAdapter adapter;

    /* BroadcastReceiver */
    private NoticeBR noticeBR; //通知的广播监听
    /**
     * Both receivers are created again in each onResume and unregistered in onPause, so they only
     * handle broadcasts while the screen is in the foreground.
     */
    private VersionLatestBR versionLatestBR; //版本的广播监听

    /**
     * Copies the token from the first row of UserInfoNewNew, ordered by sorted_key descending,
     * into the shared application object; the database is opened and closed within this call.
     */
    private void loadToken() {
        iDBUtils.openSQLiteDatabase(this);
        Cursor cursor = iDBUtils.rawQuery("select * from UserInfoNewNew order by sorted_key desc", null);
        // With an empty table the token is set to an empty string, and onCreate then skips the
        // version request.
        if (!cursor.moveToFirst()) {
            iApplication.x_jwt = "";
        }

        // The loop body always ends in break, so only the first row, the one with the highest
        // sorted_key, is read.
        while (cursor.moveToFirst()) {
            String x_jwt = cursor.getString(cursor.getColumnIndex("x_jwt"));
            iApplication.x_jwt = x_jwt;
            break;
        }
        cursor.close();
        iDBUtils.closeSQLiteDatabase();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_layout);

        // gConfiguration has to run first because the token checks below read iApplication, which
        // it assigns.
        gConfiguration();
        setNav("");
        initAllViews();
        Log.i("FleetDemo", "x_jwt empty: " + iApplication.x_jwt.equals(""));
        // An empty token means nothing is held in memory yet, so it is read from the database
        // before any request is made; a token that is already present goes straight to the version
        // check.
        if (iApplication.x_jwt.equals("")) {
            Log.i("FleetDemo", "新拉起的");
            loadToken();
            Log.i("FleetDemo", "x_jwt empty: " + iApplication.x_jwt.equals(""));
            if (iApplication.x_jwt.equals("")) {
                Log.i("FleetDemo", "查询之后，token任为空，放弃");
            }
            if (!iApplication.x_jwt.equals("")) {
                Log.i("FleetDemo", "查询之后，token不为空，查询token是否过期");
                // The reply to this request reaches VersionLatestBR, which starts the first notice
                // load, so with no token the list is never requested.
                loadVersionLatest();
            }
        } else {
            Log.i("FleetDemo", "在应用内的");
            Log.i("FleetDemo", "查询token是否过期");
            loadVersionLatest();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both receivers use RECEIVER_NOT_EXPORTED, so only broadcasts from this app on these two
        // actions reach them.
        noticeBR = new NoticeBR();
        IntentFilter noticeIntentFilter = new IntentFilter("service.bullentin.notice.broadcast");
        ContextCompat.registerReceiver(this, noticeBR, noticeIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        versionLatestBR = new VersionLatestBR();
        IntentFilter versionLatestIntentFilter = new IntentFilter("service.version.latest.broadcast");
        ContextCompat.registerReceiver(this, versionLatestBR, versionLatestIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with each registration in onResume; without it the next
        // onResume would add a second receiver.
        unregisterReceiver(noticeBR);
        unregisterReceiver(versionLatestBR);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued replies from the service so that none are handled after the activity is
        // destroyed.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    private void gConfiguration() {
        /* IApplication Object */
        iApplication = (IApplication) this.getApplication();
        iApplication.addActivity(this);
        /* 创建 BSAccessHandler 对象 */
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        /* DBUtils Object */
        iDBUtils = DBUtils.getSharedInstance();
        /* CommonUtils Object */
        commonUtils = CommonUtils.getInstance();
        /* 初始化 iSerializable */
        iSerializable = (ISerializable) getIntent().getSerializableExtra("iSerializable");
    }

    private void setNav(String title) {
        top = (View) findViewById(R.id.top);
        ViewGroup.LayoutParams topParams = top.getLayoutParams();
        // The top spacer is resized to the system status bar height, which getStatusBarHeight
        // reads.
        topParams.height = getStatusBarHeight(this);
        top.setLayoutParams(topParams);

        titletv = (TextView) findViewById(R.id.titletv);
        titletv.setText(title);

        left = (LinearLayout) findViewById(R.id.left);
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView) left.findViewById(R.id.backiv);
        right = (LinearLayout) findViewById(R.id.right);
    }

    private void initAllViews() {
        /* 下拉刷新 */
        swipeRefreshLayout = (MFSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);
        /* 列表视图 */
        listView = (ListView) findViewById(R.id.listView);
        adapter = new NotificationListViewAdapter(PushNoticeActivity.this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        swipeRefreshLayout.setItemCount(pageSize);
        swipeRefreshLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The refresh spinner is shown at once. NoticeBR hides it when a page-1 reply arrives,
        // because isLoadMore is false then.
        swipeRefreshLayout.setRefreshing(true);
        initEvent();
    }

    private void initEvent() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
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
            public void onListViewScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    private void initData() {
        // Uses a Handler on the calling thread's looper. After 1000 ms it replaces the items with
        // four fixed entries of type 0 and stops the refresh spinner if it is showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                items.clear();
                for (int i = 0; i < 4; i++) {
                    NotificationItemData info = new NotificationItemData();
                    if (i == 0) {
                        info.type = 0;
                        info.time = "1小时前";
                        info.content = "点击大家都觉得基督教对讲机奥德赛覆是大佛";
                    }
                    if (i == 1) {
                        info.type = 0;
                        info.time = "1小时前";
                        info.content = "佳都科技弗兰克圣诞节福利卡手机打开房间阿斯利康打飞机阿卡丽四大皆空九分裤临时搭建方开始叫对方垃圾是肯定积分阿克苏京东方可视对讲开发";
                    }
                    if (i == 2) {
                        info.type = 0;
                        info.time = "1小时前";
                        info.content = "ddididdmmdmkdo9dd0d0d0-d-d";
                    }
                    if (i == 3) {
                        info.type = 0;
                        info.time = "1小时前";
                        info.content = "杀戮空间发牢骚解放路卡设计费辣椒水；劳动纠纷啊；来看待甲方；埃里克森京东方；拉世纪东方；家属楼；打飞机；按时";
                    }
                    items.add(info);
                }

                adapter.notifyDataSetChanged();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1000);
    }

    private void loadMoreData() {
        isLoadMore = true;
        // The page is advanced before the request goes out. For example, going from page 2 to 3
        // sends currPage 3, and a failure reply sets it back to 2.
        currPage++;
        loadNotice();
    }

    private void refreshData() {
        loadData();
    }

    private void loadData() {
        isLoadMore = false;
        // A refresh always restarts at page 1, and isLoadMore=false tells NoticeBR to clear the
        // list rather than append to it.
        currPage = 1;
        loadNotice();
    }

    /**
     * Sends one notice-page request to the access service. The reply is handled by NoticeBR, which
     * reads the shared paging fields at that time.
     */
    private void loadNotice() {
        /* 初始化 iSerializable */
        ISerializable iSerializable = new ISerializable();

        /* 配置 parameters */
        Map<String, Object> mParameters = new HashMap<String, Object>();
        // The token is read when the call is made, so a token stored by VersionLatestBR is used by
        // the refresh it starts.
        mParameters.put("x_jwt", iApplication.x_jwt);
        mParameters.put("currPage", currPage);
        mParameters.put("pageSize", pageSize);

        /* 配置 iSerializable */
        iSerializable.setWhat(112507); //标识 Activity
        iSerializable.setHttpType(1000); //标识请求类型(GET/POST)
        iSerializable.setGetType(24); //标识接口类型(GET)
        iSerializable.setMethod("/service-app/notice/bulletinNotice");
        iSerializable.setParameters(mParameters);

        /* 创建启动 BSAccessService Intent */
        Intent bsIntent = new Intent();
        bsIntent.setAction("service.accessService");
        // Setting the package makes the service intent explicit to this app.
        bsIntent.setPackage(getPackageName());
        bsIntent.putExtra("iSerializable", iSerializable);
        // The service gets a Messenger around iBSAccessHandler to reply through.
        bsIntent.putExtra("messenger", new Messenger(iBSAccessHandler));
        startService(bsIntent);
    }

    /**
     * Sends the version check, which also reports whether the token was replaced. Its reply goes
     * to VersionLatestBR.
     */
    private void loadVersionLatest() {
        /* 初始化 iSerializable */
        ISerializable iSerializable = new ISerializable();

        /* 配置 parameters */
        Map<String, Object> mParameters = new HashMap<String, Object>();
        mParameters.put("x_jwt", iApplication.x_jwt);

        /* 配置 iSerializable */
        iSerializable.setWhat(112511); //标识 Activity
        iSerializable.setHttpType(1000); //标识请求类型(GET/POST)
        iSerializable.setGetType(28); //标识接口类型(GET)
        iSerializable.setMethod("/service-app/api/version/latest");
        iSerializable.setParameters(mParameters);

        /* 创建启动 BSAccessService Intent */
        Intent bsIntent = new Intent();
        bsIntent.setAction("service.accessService");
        bsIntent.setPackage(getPackageName());
        bsIntent.putExtra("iSerializable", iSerializable);
        bsIntent.putExtra("messenger", new Messenger(iBSAccessHandler));
        startService(bsIntent);
    }

    private class NoticeBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // The reply is expected as a Bundle under "data", holding a JSON string under
            // "result".
            Bundle bundle = (Bundle) intent.getExtras().get("data");

            if (bundle == null) {
                return;
            }

            try {
                // The pull-down spinner belongs to a refresh and the loading footer to a
                // load-more, so only the one matching isLoadMore is stopped.
                if (!isLoadMore && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                if (isLoadMore) {
                    swipeRefreshLayout.setLoading(false);
                }

                String res = bundle.getString("result");
                JSONObject jsonObject = new JSONObject(res);

                // The "state" value picks the branch: success fills the list, while failure and
                // error clear it or step the page back.
                if (jsonObject.getString("state").equals("success")) {
                    String data = jsonObject.getString("data");
                    JSONObject jsonObject1 = new JSONObject(data);
                    JSONArray array = jsonObject1.getJSONArray("records");

                    // A refresh replaces the list, while a load-more appends the new page after
                    // the items already there.
                    if (!isLoadMore) {
                        items.clear();
                    }

                    if (array == null) {
                        adapter.notifyDataSetChanged();
                        return;
                    }

                    // An empty page leaves the list as it is, and in load-more mode currPage keeps
                    // its advanced value.
                    if (array != null && array.length() == 0) {
                        adapter.notifyDataSetChanged();
                        return;
                    }

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);

                        NotificationItemData info = new NotificationItemData();

                        info.type = 0;

                        // A record without createTimeDesc shows the default_text string as its
                        // time.
                        if (!o.has("createTimeDesc")) {
                            info.time = getResources().getString(R.string.default_text);
                        } else {
                            String time = o.get("createTimeDesc").toString();
                            info.time = time;
                        }

                        // get throws JSONException when "content" is missing, which ends the loop
                        // in the catch below. A JSON null becomes the text "null", which is
                        // treated the same as empty.
                        String content = o.get("content").toString();

                        if (content == null || content.equals("") || content.equals("null")) {
                            info.content = getResources().getString(R.string.default_text);
                        } else {
                            info.content = content;
                        }

                        items.add(info);
                    }

                    adapter.notifyDataSetChanged();
                }

                // Example: after a load-more from page 2 to 3, a failure reply sets currPage back
                // to 2 and keeps the current items; after a refresh it empties the list.
                if (jsonObject.getString("state").equals("failure")) {
                    if (!isLoadMore) {
                        items.clear();
                    } else {
                        currPage--;
                    }

                    adapter.notifyDataSetChanged();
                }

                if (jsonObject.getString("state").equals("error")) {
                    if (!isLoadMore) {
                        items.clear();
                    } else {
                        currPage--;
                    }

                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private class VersionLatestBR extends BroadcastReceiver {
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
                String res = bundle.getString("result");
                JSONObject jsonObject = new JSONObject(res);

                if (jsonObject.getString("state").equals("success")) {
                    // The value "no_x_jwt" means the current token is still valid; any other value
                    // replaces the token in iApplication.
                    String x_jwt = jsonObject.get("x_jwt").toString();

                    if (x_jwt.equals("no_x_jwt")) {
                        Log.i("FleetDemo", "token未过期");
                        // In both outcomes a page-1 load follows, and this reply is what fills the
                        // list for the first time.
                        refreshData();
                    }

                    if (!x_jwt.equals("no_x_jwt")) {
                        Log.i("FleetDemo", "token已过期");
                        iApplication.x_jwt = x_jwt;
                        refreshData();
                    }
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

    @Override
    public void onClick(View view) {
        // Only the back area has this listener registered, in setNav.
        if (view.getId() == R.id.backRel) {
            goBack();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // A tap only logs the position and row id.
        Log.i("FleetDemo", "i: " + String.valueOf(i) + " l: " + String.valueOf(l));
    }

    /**
     * Removes this activity from the application's activity list before finishing with
     * RESULT_CANCELED.
     */
    private void goBack() {
        /* 移除 Activity */
        iApplication.removeSingleActivity(this);
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Passes the given ISerializable to the target activity under the same "iSerializable" key
     * that gConfiguration reads.
     */
    private void gotoNext(Class c, ISerializable iSerializable) {
        Intent i = new Intent(PushNoticeActivity.this, c);
        i.putExtra("iSerializable", iSerializable);
        startActivity(i);
    }

    /**
     * Looks up the platform's "status_bar_height" dimension by name and returns its size in
     * pixels.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        result = resources.getDimensionPixelSize(resourceId);
        return result;
    }
}
