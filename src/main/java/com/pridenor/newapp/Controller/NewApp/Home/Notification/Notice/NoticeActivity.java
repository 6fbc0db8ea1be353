/*
 * Shows a paged list of bulletin notices that the user can refresh by pulling down and extend by
 * loading more. loadData resets to page 1 and loadMoreData moves to the next page. Both go through
 * loadNotice, which packs the token and paging values into an ISerializable and starts the in-app
 * "service.accessService" service with a Messenger on the handler. NoticeBR receives broadcasts
 * with the notice action and parses the JSON result from them. It uses the shared isLoadMore flag
 * to decide whether to replace or append items, and it steps currPage back when a load-more fails.
 * The adapter renders items in the ListView.
 */
package com.pridenor.newapp.Controller.NewApp.Home.Notification.Notice;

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

public class NoticeActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * Holds the x_jwt token that loadNotice sends with each request and that NoticeBR replaces
     * when a reply carries a new one.
     */
    private IApplication iApplication;
    private ISerializable iSerializable__;
    private CommonUtils commonUtils;
    //DB access
    private DBUtils iDBUtils;
    //处理后台请求返回
    private BSAccessHandler iBSAccessHandler;

    //进度框
    private CustomProgressDialog m_pDialog;

    //系统公告广播
    private NoticeBR noticeBR;

    private View top;
    private LinearLayout left;
    private RelativeLayout backRel;
    private ImageView backiv;
    private TextView titletv;
    private LinearLayout right;

    /**
     * Custom refresh layout that adds a load-more callback and a loading state on top of the
     * pull-to-refresh spinner.
     */
    private MFSwipeRefreshLayout swipeRefreshLayout;//可刷新列表
    private ListView listView;

    /**
     * Backing list shared with the adapter; every change is followed by notifyDataSetChanged so
     * the ListView redraws.
     */
    private List<NotificationItemData> items = new ArrayList<>();
    private NotificationListViewAdapter adapter;

    //是否加载更多
    private boolean isLoadMore;
    //页面大小
    private int pageSize = 15;
    //页数
    private int currPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setNav and initAllViews look up views in it.
        setContentView(R.layout.notice_layout);
        gConfiguration();
        setNav("");
        // Registered in onCreate and unregistered in onDestroy, so replies that arrive while paused
        // are still received. NOT_EXPORTED restricts delivery to broadcasts from this app.
        noticeBR = new NoticeActivity.NoticeBR();
        IntentFilter intentFilter = new IntentFilter("service.bullentin.notice.broadcast");
        ContextCompat.registerReceiver(this, noticeBR, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Runs after the receiver is registered because it sends the first request through
        // refreshData, and the reply has to find the receiver in place.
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
        // Must stay paired with the registration in onCreate. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(noticeBR);
        // Clears pending messages so the handler delivers nothing to a destroyed activity.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    private void gConfiguration(){
        iApplication = (IApplication) getApplication();
        iApplication.addActivity(NoticeActivity.this);
        // Bound to the main looper; loadNotice wraps it in a Messenger so the service can post
        // messages back onto the UI thread.
        iBSAccessHandler = new BSAccessHandler(NoticeActivity.this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        iSerializable__ = (ISerializable)getIntent().getSerializableExtra("iSerializable");
    }

    private void setNav(String title){
        top = (View) findViewById(R.id.top);
        ViewGroup.LayoutParams layoutParams = top.getLayoutParams();
        // Sets the spacer height to the status bar height so the bar starts below the status bar.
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

    private void initAllViews(){
        swipeRefreshLayout = (MFSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);

        listView = (ListView) findViewById(R.id.listView);
        adapter = new NotificationListViewAdapter(NoticeActivity.this,items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        swipeRefreshLayout.setItemCount((pageSize));
        // Measuring first lets the spinner show when setRefreshing(true) is called before the
        // layout's first pass; without it the spinner can stay hidden.
        swipeRefreshLayout.measure(0, 0);
        swipeRefreshLayout.setRefreshing(true);
        initEvent();
        // Sends the page-1 request; the spinner keeps turning until NoticeBR turns it off.
        refreshData();
    }

    private void initEvent(){
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down refresh always goes back to page 1 and replaces the list.
                refreshData();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new MFSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Reaching the end of the list asks for the page after currPage and appends it.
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
     * After one second, fills items with four fixed sample entries, then stops the refresh
     * spinner. The loop bound 4+1-1 is 4, matching cases 0 to 3, and new Handler() posts to the
     * calling thread's looper.
     */
    private void initData(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                items.clear();
                for (int i = 0; i < 4+1-1; i++) {
                    NotificationItemData itemData = new NotificationItemData();
                    switch (i){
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
                    }

                    items.add(itemData);
                }
                adapter.notifyDataSetChanged();
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        },1000);
    }

    private void loadMoreData(){
        isLoadMore = true;
        // currPage is advanced before the request goes out. For example, from 2 to 3. NoticeBR
        // steps it back to 2 if the reply fails, so the next load-more retries page 3.
        ++currPage;
        loadNotice();
    }

    private void refreshData() {
        loadData();
    }

    private void loadData(){
        // Clearing isLoadMore makes NoticeBR replace the list rather than append to it.
        isLoadMore = false;
        currPage = 1;
        loadNotice();
    }

    /**
     * Builds the request with the token, page number and page size as parameters and the server
     * path as the method; the numeric codes are passed through as they stand.
     */
    private void loadNotice(){
        ISerializable iSerializable = new ISerializable();
        Map<String,Object> map = new HashMap<>();
        map.put("x_jwt",iApplication.x_jwt);//必要token
        map.put("currPage",currPage);//分页页号
        map.put("pageSize",pageSize);//分页大小
        iSerializable.setWhat(112507);
        iSerializable.setHttpType(1000);
        iSerializable.setGetType(24);
        iSerializable.setMethod("/service-app/notice/bulletinNotice");
        iSerializable.setParameters(map);
        Intent intent = new Intent();
        intent.setAction("service.accessService");
        // Naming the package makes the service intent explicit, which startService requires from
        // Android 5.0 on; an implicit service intent throws IllegalArgumentException there.
        intent.setPackage(getPackageName());
        intent.putExtra("iSerializable", iSerializable);
        intent.putExtra("messenger", new Messenger(iBSAccessHandler));
        startService(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.backRel:
                goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only logs the row position and row id; tapping a notice opens nothing.
        Log.i("清研管车","i: "+String.valueOf(i)+" l: "+String.valueOf(l));
    }

    private void gotoNext(Class c, ISerializable iSerializable_){
        // Passes the value under the "iSerializable" key, the same key gConfiguration reads.
        Intent intent = new Intent(NoticeActivity.this,c);
        intent.putExtra("iSerializable",iSerializable_);
        startActivity(intent);
    }

    private void goBack(){
        // Removes this activity from the application's list before finishing, then reports
        // RESULT_CANCELED to any caller.
        iApplication.removeSingleActivity(NoticeActivity.this);
        NoticeActivity.this.setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Reads the platform "status_bar_height" dimension in pixels; a failed lookup gives id 0, and
     * getDimensionPixelSize then throws.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Registered without a Handler, so onReceive runs on the main thread and can change items and
     * the adapter directly.
     */
    private class NoticeBR extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            if(intent == null){return;}
            // The result arrives as a Bundle under the "data" extra; without it handling ends
            // before the indicators are reset.
            Bundle data = (Bundle) intent.getExtras().get("data");
            if(data==null){return;}
            // Saved so the JSONException branch can tell whether a load-more appended anything
            // before parsing stopped.
            final int itemsBefore = items.size();

            try {
                // The indicator is stopped before parsing, so a reply that fails to parse still
                // ends the spinner or loading state.
                if(!isLoadMore && swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                if(isLoadMore){
                    swipeRefreshLayout.setLoading(false);
                }

                String result = data.getString("result");
                // Expects an object with "state" and "x_jwt" strings and a "data" string that
                // itself holds an object with a "records" array.
                JSONObject jobj = new JSONObject(result);

                if(jobj.getString("state").equals("success")){
                    String x_jwt_ = jobj.getString("x_jwt");//x_jwt
                    // The value "no_x_jwt" keeps the current token; any other value replaces it
                    // for later requests.
                    if(!x_jwt_.equals("no_x_jwt")){iApplication.x_jwt = x_jwt_;}
                    String data_ = jobj.getString("data");
                    JSONObject jsonObject_data = new JSONObject(data_);
                    JSONArray jsonArray = jsonObject_data.getJSONArray("records");

                    // A refresh empties the list here, after the reply has parsed up to the
                    // records array, so the new page replaces the old rows.
                    if(!isLoadMore){items.clear();}//如果不加载更多是刷新，则清空items

                    if(jsonArray==null){
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    if(jsonArray!=null){
                        if(jsonArray.length()==0){
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        //正常
                        for(int i=0;i<jsonArray.length();++i){
                            JSONObject jobj_data_ = jsonArray.getJSONObject(i);
                            NotificationItemData itemData = new NotificationItemData();
                            itemData.type = 0;
                            if(!jobj_data_.has("createTimeDesc")){
                                // A record without "createTimeDesc" shows the default text as its
                                // time.
                                itemData.time = getResources().getString(R.string.default_text);
                            }else{itemData.time = jobj_data_.get("createTimeDesc").toString();}
                            String t1 = jobj_data_.get("content").toString();
                            // A JSON null prints as "null", so empty, null and "null" content all
                            // fall back to the default text; a record with no "content" key at all
                            // throws and ends in the catch.
                            if((t1!=null)&&(!t1.equals(""))&&(!t1.equals("null"))){itemData.content = t1;}else{itemData.content = getResources().getString(R.string.default_text);}
                            items.add(itemData);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

                if(jobj.getString("state").equals("failure")){
                    // On failure a load-more undoes its page step, for example 3 back to 2, and a
                    // refresh empties the list.
                    if(isLoadMore){--currPage;}
                    if(!isLoadMore){items.clear();}//如果不加载更多是刷新，则清空items
                    adapter.notifyDataSetChanged();
                }

                if(jobj.getString("state").equals("error")){
                    // An "error" state is handled the same way as "failure".
                    if(isLoadMore){--currPage;}
                    if(!isLoadMore){items.clear();}//如果不加载更多是刷新，则清空items
                    adapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                // The page step is undone only if the load-more added no items. If some records
                // were appended before parsing stopped, currPage stays so those rows are not
                // fetched twice.
                if(isLoadMore && items.size()==itemsBefore){--currPage;}
            }
        }

    }

}
