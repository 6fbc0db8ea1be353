/*
 * Shows a paged list of common notices that are fetched through a background access service and
 * arrive back as local broadcasts. On creation it makes sure the shared application object holds a
 * token, reading one from the local database if the field is empty. When a token is present it
 * also requests the latest-version endpoint, and VersionLatestBR handles that reply. initAllViews
 * then requests notice page one, and CommonNoticeBR parses each notice reply into items for the
 * adapter. Both receivers exist only between onResume and onPause, so replies broadcast outside
 * that window are not handled here.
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

public class PushCommonNoticeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Shared application object; its x_jwt field is read by every request built here and
     * overwritten by both receivers when a reply carries a new token.
     */
    private IApplication iApplication;
    /**
     * Created on the main looper and wrapped in a Messenger for each service request; onDestroy
     * clears its queue.
     */
    private BSAccessHandler iBSAccessHandler;
    private CommonUtils commonUtils;
    private ISerializable iSerializable__;
    private DBUtils iDBUtils;
    private CommonNoticeBR commonNoticeBR;
    private VersionLatestBR versionLatestBR;

    private View top;
    private LinearLayout left, right;
    private RelativeLayout backRel;
    private TextView titletv;
    private ImageView backiv;
    private CustomProgressDialog m_pDialog;

    private MFSwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private NotificationListViewAdapter adapter;
    /**
     * Backing list handed to the adapter. It is cleared and appended in place, so every change
     * here must be followed by adapter.notifyDataSetChanged().
     */
    private List<NotificationItemData> items = new ArrayList<NotificationItemData>();
    /**
     * One-based page number sent with each notice request. loadData sets it to 1, loadMoreData
     * adds 1, and a load-more reply that brings nothing subtracts 1 again. For example, from page
     * 2 a load-more asks for 3, and an empty reply resets it to 2 so the next pull asks for 3
     * again.
     */
    private int currPage;
    /**
     * Sent as the page size with each request and also passed to the swipe layout as its item
     * count.
     */
    private int pageSize = 15;
    /**
     * A single flag set when a request is sent and read when a reply arrives. It decides whether
     * the reply replaces or extends items, so each reply is treated according to the most recently
     * sent request.
     */
    private boolean isLoadMore = false;

    /**
     * Takes x_jwt from the UserInfoNewNew row with the highest sorted_key. With no rows the token is set
     * to "". The cursor and database are closed before returning.
     */
    private void loadToken() {
        iDBUtils.openSQLiteDatabase(PushCommonNoticeActivity.this);
        Cursor cursor = iDBUtils.rawQuery("select * from UserInfoNewNew order by sorted_key desc", null);
        if (!cursor.moveToFirst()) {
            iApplication.x_jwt = "";
        }
        if (cursor.moveToFirst()) {
            String x_jwt = cursor.getString(cursor.getColumnIndex("x_jwt"));
            iApplication.x_jwt = x_jwt;
        }
        cursor.close();
        iDBUtils.closeSQLiteDatabase();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_layout);
        // Must run first because it sets iApplication and iBSAccessHandler, which the token checks
        // and requests below use.
        gConfiguration();
        setNav("");
        // 查询本地数据库token
        Log.i("清研管车", "x_jwt set: " + !"".equals(iApplication.x_jwt));
        if (iApplication.x_jwt.equals("")) {// 新拉起 查询本地数据库token
            Log.i("清研管车", "新拉起的");
            loadToken();
            Log.i("清研管车", "x_jwt set: " + !"".equals(iApplication.x_jwt));
            if (iApplication.x_jwt.equals("")) {
                Log.i("清研管车", "查询之后，token任为空，放弃");
            }
            // The version check is sent only when the database supplied a token. With no token
            // nothing else is requested here, though initAllViews still asks for notices with an
            // empty x_jwt.
            if (!iApplication.x_jwt.equals("")) {
                Log.i("清研管车", "查询之后，token不为空，查询token是否过期");
                loadVersionLatest();
            }
        } else {
            Log.i("清研管车", "在应用内的");
            Log.i("清研管车", "查询token是否过期");
            loadVersionLatest();
        }
        // Runs on both paths and requests page one itself. With a token, a second page-one refresh
        // follows when the version reply arrives.
        initAllViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fresh receiver instances are registered on every resume and paired with the unregister
        // calls in onPause. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        commonNoticeBR = new CommonNoticeBR();
        IntentFilter filter = new IntentFilter("service.common.notice.broadcast");
        ContextCompat.registerReceiver(this, commonNoticeBR, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        versionLatestBR = new VersionLatestBR();
        IntentFilter filter2 = new IntentFilter("service.version.latest.broadcast");
        ContextCompat.registerReceiver(this, versionLatestBR, filter2, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(commonNoticeBR);
        unregisterReceiver(versionLatestBR);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any messages still queued for the handler once the activity is destroyed.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    private void gConfiguration() {
        iApplication = (IApplication) getApplication();
        iApplication.addActivity(PushCommonNoticeActivity.this);
        iBSAccessHandler = new BSAccessHandler(PushCommonNoticeActivity.this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        // Reads the object the launching activity put under the same key that gotoNext uses.
        iSerializable__ = (ISerializable) getIntent().getSerializableExtra("iSerializable");
    }

    private void setNav(String title) {
        top = findViewById(R.id.top);
        ViewGroup.LayoutParams params1 = top.getLayoutParams();
        // The top view's height is set to the status bar height in pixels.
        params1.height = getStatusBarHeight(PushCommonNoticeActivity.this);
        top.setLayoutParams(params1);
        titletv = (TextView) findViewById(R.id.titletv);
        titletv.setText(title);
        left = (LinearLayout) findViewById(R.id.left);
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        backRel.setOnClickListener(PushCommonNoticeActivity.this);
        backiv = (ImageView) left.findViewById(R.id.backiv);
        right = (LinearLayout) findViewById(R.id.right);
    }

    private void initAllViews() {
        swipeRefreshLayout = (MFSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // 设置刷新块颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new NotificationListViewAdapter(PushCommonNoticeActivity.this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        swipeRefreshLayout.setItemCount(pageSize);
        swipeRefreshLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 设置刷新
        swipeRefreshLayout.setRefreshing(true);

        initEvent();
        refreshData();
    }

    private void initEvent() {
        // 下拉刷新事件
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        // 上加载更多事件
        swipeRefreshLayout.setOnLoadMoreListener(new MFSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
        // listView滚动事件
        swipeRefreshLayout.setListViewScrollListener(new MFSwipeRefreshLayout.onListViewScrollListener() {

            @Override
            public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * After a one-second delay on the calling thread's looper, this replaces items with four fixed
     * type-0 entries and stops the refresh spinner.
     */
    private void initData() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 清空原数据
                items.clear();
                for (int i = 0; i < 4; i++){
                    NotificationItemData item = new NotificationItemData();
                    if (i == 0) {
                        item.type = 0;
                        item.time = "1小时前";
                        item.content = "点击大家都觉得基督教对讲机奥德赛覆是大佛";
                    } else if (i == 1) {
                        item.type = 0;
                        item.time = "1小时前";
                        item.content = "佳都科技弗兰克圣诞节福利卡手机打开房间阿斯利康打飞机阿卡丽四大皆空九分裤临时搭建方开始叫对方垃圾是肯定积分阿克苏京东方可视对讲开发";
                    } else if (i == 2){
                        item.type = 0;
                        item.time = "1小时前";
                        item.content = "ddididdmmdmkdo9dd0d0d0-d-d";
                    } else if (i == 3){
                        item.type = 0;
                        item.time = "1小时前";
                        item.content = "杀戮空间发牢骚解放路卡设计费辣椒水；劳动纠纷啊；来看待甲方；埃里克森京东方；拉世纪东方；家属楼；打飞机；按时";
                    }

                    // 添加数据
                    items.add(item);
                }

                adapter.notifyDataSetChanged();

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

        }, 1000);
    }

    private void loadMoreData() {
        // The flag is set before the request goes out, because the receiver reads it to append
        // rather than replace.
        isLoadMore = true;
        currPage += 1;
        loadCommonNotice();
    }

    private void refreshData() {
        loadData();
    }

    private void loadData() {
        // Going back to page 1 with the flag cleared means the reply will replace the whole list.
        isLoadMore = false;
        currPage = 1;
        loadCommonNotice();
    }

    /**
     * Builds the request object and starts the access service by action and by this app's package.
     * x_jwt is read at send time, so a token updated by the version reply is used by the refresh
     * that follows.
     */
    private void loadCommonNotice() {
        ISerializable iSerializable = new ISerializable();
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("x_jwt", iApplication.x_jwt);
        parameters.put("currPage", currPage);
        parameters.put("pageSize", pageSize);
        iSerializable.setWhat(112519);
        iSerializable.setHttpType(1000);
        iSerializable.setGetType(36);
        iSerializable.setMethod("/service-app/notice/commonNotice");
        iSerializable.setParameters(parameters);
        Intent serviceIntent = new Intent();
        serviceIntent.setAction("service.accessService");
        serviceIntent.setPackage(getPackageName());
        serviceIntent.putExtra("iSerializable", iSerializable);
        // The Messenger lets the service message iBSAccessHandler; the list itself is updated only
        // from the broadcast handled in CommonNoticeBR.
        serviceIntent.putExtra("messenger", new Messenger(iBSAccessHandler));
        PushCommonNoticeActivity.this.startService(serviceIntent);
    }

    /**
     * Same service call pattern as loadCommonNotice, but it sends only the token and has its own
     * request codes and endpoint.
     */
    private void loadVersionLatest() {
        ISerializable iSerializable = new ISerializable();
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("x_jwt", iApplication.x_jwt);
        iSerializable.setWhat(112511);
        iSerializable.setHttpType(1000);
        iSerializable.setGetType(28);
        iSerializable.setMethod("/service-app/api/version/latest");
        iSerializable.setParameters(parameters);
        Intent serviceIntent = new Intent();
        serviceIntent.setAction("service.accessService");
        serviceIntent.setPackage(getPackageName());
        serviceIntent.putExtra("iSerializable", iSerializable);
        serviceIntent.putExtra("messenger", new Messenger(iBSAccessHandler));
        PushCommonNoticeActivity.this.startService(serviceIntent);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.backRel) {
            goBack();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Log.i("清研管车", "i: " + String.valueOf(i) + " l: " + String.valueOf(l));
    }

    /**
     * Unregisters from the application's activity tracking before finishing, and reports
     * RESULT_CANCELED to any caller.
     */
    private void goBack() {
        iApplication.removeSingleActivity(PushCommonNoticeActivity.this);
        setResult(RESULT_CANCELED);
        finish();
    }

    private void gotoNext(Class activityClass, ISerializable iSerializable) {
        Intent intent = new Intent(PushCommonNoticeActivity.this, activityClass);
        intent.putExtra("iSerializable", iSerializable);
        startActivity(intent);
    }

    /**
     * Receives notice replies. It ends whichever loading indicator matches isLoadMore, then
     * applies the JSON result to items and currPage.
     */
    private class CommonNoticeBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            Bundle data = (Bundle) intent.getExtras().get("data");
            if (data == null) {
                return;
            }

            // The indicators are stopped before parsing, so a malformed reply still ends the
            // spinner or the load-more footer.
            if (!isLoadMore) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
            if (isLoadMore) {
                swipeRefreshLayout.setLoading(false);
            }

            try {
                String result = data.getString("result");
                JSONObject object = new JSONObject(result);
                if (object.getString("state").equals("success")) {
                    // The token "no_x_jwt" means keep the current token; any other value replaces
                    // iApplication.x_jwt.
                    String x_jwt = object.getString("x_jwt");
                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }
                    String data1 = object.getString("data");
                    JSONObject jsonObject1 = new JSONObject(data1);
                    JSONArray jsonArray = jsonObject1.getJSONArray("records");
                    // A refresh clears the old list before the new records are added; a load-more
                    // keeps it and appends.
                    if (!isLoadMore) {
                        items.clear();
                    }
                    if (jsonArray == null) {
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    // An empty records array on load-more undoes the page increment. On refresh
                    // the list just stays cleared.
                    if (jsonArray != null && jsonArray.length() == 0) {
                        if (isLoadMore) {
                            currPage -= 1;
                        }
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        NotificationItemData item = new NotificationItemData();
                        // Every server record becomes a type-4 item.
                        item.type = 4;
                        if (!jsonObject.has("createTime")) {
                            item.time = getResources().getString(R.string.default_text);
                        } else {
                            // A JSON null createTime becomes the string "null" here, because only
                            // a missing key gets the default text.
                            item.time = jsonObject.get("createTime").toString();
                        }
                        // get() throws JSONException when content is absent, and the catch below
                        // handles it. A JSON null turns into the string "null", which the check
                        // below swaps for the default text.
                        String content = jsonObject.get("content").toString();
                        if (content == null || content.equals("") || content.equals("null")) {
                            item.content = getResources().getString(R.string.default_text);
                        } else {
                            item.content = content;
                        }
                        items.add(item);
                    }

                    adapter.notifyDataSetChanged();
                    return;
                }

                // "failure" and "error" are handled the same way: a refresh empties the list, and
                // a load-more rolls the page back by one.
                if (object.getString("state").equals("failure")) {
                    if (!isLoadMore) {
                        items.clear();
                    } else {
                        currPage -= 1;
                    }
                    adapter.notifyDataSetChanged();
                }
                if (object.getString("state").equals("error")) {
                    if (!isLoadMore) {
                        items.clear();
                    } else {
                        currPage -= 1;
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (isLoadMore) {
                    currPage -= 1;
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Receives the version-check reply, which refreshes the token. On success both branches call
     * refreshData; they differ only in whether the token is replaced first.
     */
    private class VersionLatestBR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            Bundle data = (Bundle) intent.getExtras().get("data");
            if (data == null) {
                return;
            }

            try {
                String result = data.getString("result");
                JSONObject object = new JSONObject(result);
                if (object.getString("state").equals("success")) {
                    // get().toString() is used here instead of getString, so a non-string token
                    // value is turned into text rather than rejected.
                    String x_jwt = object.get("x_jwt").toString();
                    if (x_jwt.equals("no_x_jwt")) {
                        Log.i("清研管车", "token未过期");
                        refreshData();// 查询接口
                    }
                    if (!x_jwt.equals("no_x_jwt")) {
                        Log.i("清研管车", "token已过期");
                        iApplication.x_jwt = x_jwt;
                        refreshData();// 查询接口
                    }
                }
                // Failure and error replies trigger no refresh, so the list shows only what the
                // request from initAllViews returned.
                if (object.getString("state").equals("failure")) {
                }
                if (object.getString("state").equals("error")) {
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension resource by name and returns its size in
     * pixels.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }
}
