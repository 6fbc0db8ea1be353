/*
 * Shows a paged list of common notices that are fetched through the app's access service. onCreate
 * registers a broadcast receiver, sets up the header and list, and starts the first page load.
 * Pull-to-refresh resets to page 1, and load-more moves to the next page; both end in
 * loadCommonNotice, which starts the service with the request and a Messenger for the handler.
 * CommonNoticeBR handles broadcasts on "service.common.notice.broadcast", reads the JSON result,
 * updates the items list that the adapter shares, and clears the refresh or loading indicator.
 * currPage and isLoadMore are set when a request is sent and read when a broadcast arrives, so
 * each broadcast is handled in the mode of the most recent request.
 */
package com.pridenor.newapp.Controller.NewApp.Home.Notification.CommonNotice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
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

public class CommonNoticeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    //views
    private RelativeLayout backRel;
    private TextView titletv;
    private ImageView backiv;
    private View top;
    private LinearLayout left;
    private LinearLayout right;
    private MFSwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;

    //classes
    private IApplication iApplication;
    /**
     * Read from the launching intent's "iSerializable" extra in gConfiguration.
     */
    private ISerializable iSerializable__;
    private CommonUtils commonUtils;
    private DBUtils iDBUtils;
    /**
     * Runs on the main looper and is handed to the service wrapped in a Messenger; its pending
     * messages are dropped in onDestroy.
     */
    private BSAccessHandler iBSAccessHandler;
    private CommonNoticeBR commonNoticeBR;

    //others
    private List<NotificationItemData> items = new ArrayList<>();
    /**
     * Wraps the same items list, so changes to items show up after notifyDataSetChanged.
     */
    private NotificationListViewAdapter adapter;
    /**
     * Sent as the request's pageSize and also given to the refresh layout as its item count.
     */
    private int pageSize = 15;
    /**
     * One-based page number: loadData sets it to 1, loadMoreData adds one, and a failed or error
     * load-more takes one back off.
     */
    private int currPage;
    /**
     * True while the latest request is a load-more; the receiver uses it to decide between
     * replacing and appending rows and which indicator to clear.
     */
    private boolean isLoadMore;
    private CustomProgressDialog m_pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_layout);
        gConfiguration();
        setNav("");
        // Registered in onCreate and unregistered in onDestroy, so replies that arrive while paused
        // are still received. Not exported, so only broadcasts from this app are delivered.
        commonNoticeBR = new CommonNoticeBR();
        IntentFilter dcFilter = new IntentFilter("service.common.notice.broadcast");
        ContextCompat.registerReceiver(this, commonNoticeBR, dcFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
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
        // Pairs with the registration in onCreate.
        unregisterReceiver(commonNoticeBR);
        // Drops any messages still queued for the handler so that none are handled after the
        // activity is gone.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    private void gConfiguration() {
        iApplication = (IApplication) getApplication();
        // Pairs with removeSingleActivity in goBack.
        iApplication.addActivity(this);
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        iSerializable__ = (ISerializable) getIntent().getSerializableExtra("iSerializable");
    }

    /**
     * Sizes the top spacer view to the status bar height, sets the title text and wires the back
     * area to onClick.
     */
    private void setNav(String title) {
        top = findViewById(R.id.top);
        ViewGroup.LayoutParams layoutParams = top.getLayoutParams();
        layoutParams.height = getStatusBarHeight(this);
        top.setLayoutParams(layoutParams);

        titletv = (TextView) findViewById(R.id.titletv);
        titletv.setText(title);

        left = (LinearLayout) findViewById(R.id.left);
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView) left.findViewById(R.id.backiv);

        right = (LinearLayout) findViewById(R.id.right);
    }

    /**
     * Binds the list to the adapter and shows the refresh spinner before the first request. The
     * receiver clears the spinner when a non-load-more broadcast arrives.
     */
    private void initAllViews() {
        swipeRefreshLayout = (MFSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new NotificationListViewAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        swipeRefreshLayout.setItemCount(pageSize);
        swipeRefreshLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        swipeRefreshLayout.setRefreshing(true);

        initEvent();
        refreshData();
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

    /**
     * After a one-second delay on a Handler, fills the list with four fixed entries of type 0 and
     * stops the refresh spinner if it is running.
     */
    private void initData() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                items.clear();
                for (int i = 0; i < 4; i++) {
                    NotificationItemData itemData = new NotificationItemData();
                    switch (i) {
                        case 0:
                            itemData.type = 0;
                            itemData.time = "1小时前";
                            itemData.content = "点击大家都觉得基督教对讲机奥德赛覆是大佛";
                            break;
                        case 1:
                            itemData.type = 0;
                            itemData.time = "1小时前";
                            itemData.content = "佳都科技弗兰克圣诞节福利卡手机打开房间阿斯利康打飞机阿卡丽四大皆空九分裤临时搭建方开始叫对方垃圾是肯定积分阿克苏京东方可视对讲开发";
                            break;
                        case 2:
                            itemData.type = 0;
                            itemData.time = "1小时前";
                            itemData.content = "ddididdmmdmkdo9dd0d0d0-d-d";
                            break;
                        case 3:
                            itemData.type = 0;
                            itemData.time = "1小时前";
                            itemData.content = "杀戮空间发牢骚解放路卡设计费辣椒水；劳动纠纷啊；来看待甲方；埃里克森京东方；拉世纪东方；家属楼；打飞机；按时";
                            break;
                        default:
                            break;
                    }
                    items.add(itemData);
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
        // The page number is advanced before the request. A failure or error reply to a load-more
        // rolls it back, so the next one asks for the same page again.
        currPage = currPage + 1;
        loadCommonNotice();
    }

    /**
     * Pull-to-refresh always restarts from the first page.
     */
    private void refreshData() {
        loadData();
    }

    private void loadData() {
        isLoadMore = false;
        // Page numbering starts at 1, not 0.
        currPage = 1;
        loadCommonNotice();
    }

    /**
     * Each request builds a new ISerializable. It carries the current x_jwt token, currPage and
     * pageSize, the endpoint path, and the numeric codes the service expects.
     */
    private void loadCommonNotice() {
        ISerializable iSerializable = new ISerializable();
        Map<String, Object> parametersMap = new HashMap<>();
        parametersMap.put("x_jwt", iApplication.x_jwt);
        parametersMap.put("currPage", currPage);
        parametersMap.put("pageSize", pageSize);
        iSerializable.setWhat(112519);
        iSerializable.setHttpType(1000);
        iSerializable.setGetType(36);
        iSerializable.setMethod("/service-app/notice/commonNotice");
        iSerializable.setParameters(parametersMap);

        Intent intent = new Intent();
        intent.setAction("service.accessService");
        // Makes the service intent explicit to this app's package; without a package or component,
        // recent Android versions refuse to start a service from an implicit intent.
        intent.setPackage(getPackageName());
        intent.putExtra("iSerializable", iSerializable);
        // Gives the service a way to send messages back to iBSAccessHandler on the main thread.
        intent.putExtra("messenger", new Messenger(iBSAccessHandler));
        startService(intent);
    }

    /**
     * Handles the outcome of a notice request. It expects a "data" Bundle whose "result" string is
     * a JSON object with a "state" of success, failure or error.
     */
    private class CommonNoticeBR extends BroadcastReceiver {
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
                // The indicators are cleared before any parsing, so a reply that fails to parse
                // still stops the spinner or the loading footer.
                if (!isLoadMore && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (isLoadMore) {
                    swipeRefreshLayout.setLoading(false);
                }

                String result = bundle.getString("result");
                JSONObject object = new JSONObject(result);
                // state
                if (object.getString("state").equals("success")) {
                    String x_jwt = object.getString("x_jwt");
                    // The token is replaced unless the reply carries the "no_x_jwt" marker, so
                    // later requests send the newest token.
                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }

                    // "data" holds a JSON object or its string form, which is turned into an
                    // object and read for its "records" array.
                    String data1 = object.getString("data");
                    JSONObject dataObject = new JSONObject(data1);

                    JSONArray commonNoticeArray = dataObject.getJSONArray("records");
                    // A refresh replaces the rows; a load-more appends to them.
                    if (!isLoadMore) {
                        items.clear();
                    }
                    if (commonNoticeArray == null) {
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    // An empty page still notifies the adapter, so after a refresh that returns no
                    // records the cleared list is shown as empty.
                    if (commonNoticeArray != null && commonNoticeArray.length() == 0) {
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    for (int i = 0; i < commonNoticeArray.length(); i++) {
                        JSONObject alarmObject = commonNoticeArray.getJSONObject(i);
                        NotificationItemData itemData = new NotificationItemData();
                        // Server notices are marked with type 4, unlike the type 0 entries built
                        // by initData.
                        itemData.type = 4;
                        if (!alarmObject.has("createTime")) {
                            itemData.time = getResources().getString(R.string.default_text);
                        } else {
                            // A createTime that is present but JSON null comes through toString as
                            // the text "null" and is shown as such.
                            itemData.time = alarmObject.get("createTime").toString();
                        }

                        // get throws if "content" is missing, and the exception is caught below. A
                        // JSON null becomes the string "null", which the next check swaps for the
                        // default text.
                        String content = alarmObject.get("content").toString();
                        if (content == null || content.equals("") || content.equals("null")) {
                            itemData.content = getResources().getString(R.string.default_text);
                        } else {
                            itemData.content = content;
                        }
                        items.add(itemData);
                    }
                    adapter.notifyDataSetChanged();
                }
                // state
                if (object.getString("state").equals("failure")) {
                    // On failure, a refresh empties the list.
                    if (!isLoadMore) {
                        items.clear();
                    } else {
                        // For example, a load-more that raised currPage from 2 to 3 and then
                        // failed sets it back to 2, so the next load-more asks for page 3 again.
                        currPage = currPage - 1;
                    }
                    adapter.notifyDataSetChanged();
                }
                // state
                if (object.getString("state").equals("error")) {
                    if (!isLoadMore) {
                        items.clear();
                    } else {
                        currPage = currPage - 1;
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                Log.e("清研管车", "common notice reply could not be parsed", e);
            }

        }
    }

    /**
     * Only the back area is handled; any other view falls through to the default case.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backRel:
                goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on a row only logs its position and id.
        Log.i("清研管车", "i: " + String.valueOf(position) + " l: " + String.valueOf(id));
    }

    /**
     * Removes this activity from the application's list, sets result code 0 and finishes.
     */
    private void goBack() {
        iApplication.removeSingleActivity(this);
        setResult(0);
        finish();
    }

    private void gotoNext(Class<?> clazz, ISerializable iSerializable) {
        // Passes the object under the same "iSerializable" key that gConfiguration reads.
        Intent intent = new Intent(this, clazz);
        intent.putExtra("iSerializable", iSerializable);
        startActivity(intent);
    }

    /**
     * Looks up the platform "status_bar_height" dimension by name and returns its size in pixels.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = resources.getDimensionPixelSize(resourceId);
        return statusBarHeight;
    }
}
