/*
 * Shows the user's followed vehicles as a paged list, loaded through AttentionPageAsyncLoader and
 * refreshed by pull-to-refresh or load-more on an MFSwipeRefreshLayout. Each successful page is
 * parsed into HomeItemData rows held in items, the same list the FollowingListViewAdapter
 * displays; isLoadMore decides whether a page replaces or extends that list and whether the empty
 * or failed placeholder appears. Unfollowing goes through a confirmation dialog, then
 * AttentionDeleteAsyncLoader, then removal of the row at selected. On creation a hint dialog is
 * shown unless the Following table already holds a row with is_ignore 1, and tapping a row opens
 * PushRiskDetailActivity with that vehicle's fields.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.Following;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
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

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.Common.SwipeRefreshLayout.MFSwipeRefreshLayout;
import com.pridenor.newapp.Controller.NewApp.Home.HomeItemData;
import com.pridenor.newapp.Controller.NewApp.Push.Activity.PushRiskDetailActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomPopUpDialog.CustomPopUpFollowingDialog;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back button and its own item listener for list rows, so
 * both are registered with this instead of separate objects.
 */
public class FollowingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private IApplication iApplication;
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;
    private ISerializable iSerializable__;

    private CustomProgressDialog m_pDialog;

    /**
     * True from onCreate until the first onPause, so the onResume that follows creation does not
     * reload, because initAllViews has already sent the first request; each later resume, such as
     * returning from the detail screen, reloads from page 1.
     */
    private boolean isNew;

    private RelativeLayout backRel, loadingFailedRel, noContentRel;
    private ListView listView;
    private List<HomeItemData> items = new ArrayList<>();
    private MFSwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout loadingFailed_refreshLin, noContent_refreshLin;
    private FollowingListViewAdapter adapter;
    /**
     * Set by loadData to false and by loadMoreData to true before each request, and read by every
     * page callback to choose between replacing and appending and between stopping the pull
     * spinner or the load-more footer.
     */
    private boolean isLoadMore = false;
    /**
     * Sent as the page size of every request and also handed to the refresh layout through
     * setItemCount.
     */
    private Integer pageSize = 15;
    /**
     * One-based page number: loadData resets it to 1, loadMoreData increments it before the
     * request, and a failed or errored load-more decrements it again. For example, if the request
     * for page 2 fails, currPage goes back to 1, so the next load-more asks for page 2 again.
     */
    private int currPage = 1;
    /**
     * Index in items of the row being unfollowed; it stays -999 until a confirmation stores a
     * position, and the delete success callback removes the row at this index.
     */
    private int selected = -999;

    private View top;
    private ImageView backiv;
    private TextView titletv;
    private LinearLayout left,right;

    private CustomPopUpFollowingDialog customPopUpFollowingDialog;

    /**
     * Plate number of the vehicle to unfollow, written by the confirmation handler and read by
     * attentionDelete.
     */
    private String vehiidno = "";
    /**
     * Checkbox state of the hint dialog, 0 or 1; selectedRelClick toggles it, and only the value 1
     * is written to the database.
     */
    private int isIgnore = 0;

    private AttentionPageAsyncLoader pageAsyncLoader = new AttentionPageAsyncLoader();
    private AttentionDeleteAsyncLoader deleteAsyncLoader = new AttentionDeleteAsyncLoader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.focus_layout);
        // gConfiguration must run first because it creates the progress dialog, the database
        // helper and the application reference that the later steps and the first load use.
        gConfiguration();
        setNav("我的关注");
        initAllViews();
        // Set after initAllViews has started the first load, so the onResume that directly follows
        // onCreate skips a second request.
        isNew = true;
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Every resume after the first shows the spinner and reloads page 1, so rows unfollowed or
        // changed elsewhere are reflected.
        if (!isNew) {
            swipeRefreshLayout.setRefreshing(true);
            loadData();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        isNew = false;
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops anything still queued on the handler so no posted work runs against a destroyed
        // activity.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    private void gConfiguration() {
        iApplication = (IApplication) getApplication();
        iApplication.addActivity(this);

        // Bound to the main looper, so work posted through this handler runs on the UI thread.
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        // Reads the extra under the same key that gotoNext uses when it starts the next screen.
        iSerializable__ = (ISerializable) getIntent().getSerializableExtra("iSerializable");

        m_pDialog = CustomProgressDialog.createDialog(this);

        // Runs during creation, so the hint dialog opens over the screen the first time it
        // appears.
        isIgnore();
    }

    /**
     * Decides whether to show the hint dialog from the Following table. With no rows the dialog
     * shows. Otherwise the is_ignore column of the first row decides: 0 shows it and 1 stays
     * silent. The while loop's body ends in break, so it runs at most once and acts as the
     * empty-table check.
     */
    private void isIgnore(){
        iDBUtils.openSQLiteDatabase(this);
        Cursor cursor=iDBUtils.rawQuery("select * from Following",null);
        while (!cursor.moveToFirst()){
            Log.i("清研管车","没有设置过...");
            showPopup();
            break;
        }
        if (cursor.moveToFirst()){
            // Only the first row is read, whatever number of rows saveData has inserted.
            int is_ignore=cursor.getInt(cursor.getColumnIndex("is_ignore"));
            if (is_ignore==0) {
                Log.i("清研管车", "不忽略");
                showPopup();
            }
            else if (is_ignore==1){
                Log.i("清研管车", "忽略");
            }
        }
        // The cursor is closed before the database so the query's resources are released while the
        // connection is still open.
        cursor.close();
        iDBUtils.closeSQLiteDatabase();
    }
    /**
     * Builds the hint dialog with the current isIgnore as the checkbox state; the listener below
     * keeps the field and the dialog's checkbox in step.
     */
    private void showPopup(){
        customPopUpFollowingDialog = CustomPopUpFollowingDialog.createPopUpFollowingDialog(FollowingActivity.this);
        customPopUpFollowingDialog.setChild();
        customPopUpFollowingDialog.setTitle("特别关注提示");
        customPopUpFollowingDialog.setMessage("点击特别关注，该车辆所产生的高危风险事件，都将以推送通知消息的形式提示您。");
        customPopUpFollowingDialog.setTips("下次不再提醒");
        customPopUpFollowingDialog.setSelectedBy(isIgnore);
        customPopUpFollowingDialog.setConfig("知道了");
        customPopUpFollowingDialog.setClickAction();
        customPopUpFollowingDialog.setOnPopUpConfigDialogClickListener(new CustomPopUpFollowingDialog.OnPopUpConfigDialogClickListener() {
            @Override
            public void selectedRelClick() {
                // Flips between 0 and 1 and then redraws the checkbox; any other value would be
                // left unchanged.
                if (isIgnore==0) isIgnore=1;
                else if (isIgnore==1) isIgnore=0;
                customPopUpFollowingDialog.setSelectedBy(isIgnore);
            }

            @Override
            public void configClick() {
                customPopUpFollowingDialog.dismiss();
                // Only the checked "do not remind" choice is stored; closing the dialog with it
                // unchecked writes nothing, so the hint shows again on the next open.
                if (isIgnore==1) saveData();
            }
        });
        customPopUpFollowingDialog.show();
    }

    /**
     * Inserts a new row holding the current isIgnore into the Following table; a return of -1 from
     * insert is logged as a failed insert.
     */
    private void saveData(){
        iDBUtils.openSQLiteDatabase(this);
        ContentValues values = new ContentValues();
        values.put("is_ignore",isIgnore);
        long flag = iDBUtils.insert("Following", null, values);
        if (flag == -1) Log.i("清研管车", "Following（表）插入失败");
        else Log.i("清研管车", "Following（表）插入成功");
        iDBUtils.closeSQLiteDatabase();
    }

    /**
     * Resizes the top spacer to the status bar height so the custom title bar sits below the
     * system status bar, then sets the title and wires the back button to onClick.
     */
    private void setNav(String title) {
        top = (View) findViewById(R.id.top);
        ViewGroup.LayoutParams layoutParams=top.getLayoutParams();
        layoutParams.height=getStatusBarHeight(this);
        top.setLayoutParams(layoutParams);
        titletv = (TextView) findViewById(R.id.titletv);
        titletv.setText(title);
        left= (LinearLayout) findViewById(R.id.left);
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView) left.findViewById(R.id.backiv);
        right = (LinearLayout) findViewById(R.id.right);
    }

    /**
     * The adapter is built over the items list itself, so later changes to items followed by
     * notifyDataSetChanged show up without setting a new adapter.
     */
    private void initAllViews() {
        swipeRefreshLayout = (MFSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new FollowingListViewAdapter(FollowingActivity.this, items, this);
        // Unfollow tap on a row: asks for confirmation, and only on confirm copies the position
        // into selected and the plate into vehiidno, because the delete request and its callbacks
        // read those fields rather than parameters.
        adapter.setOnNotFollowingClickListener(new FollowingListViewAdapter.onNotFollowingClickListener() {
            @Override
            public void onNotFollowingClick(View v, Integer position) {
                Log.i("清研管车", "### " + items.get(position).registrationNumber);
                // Final copies of the position and the row let the dialog's anonymous listener use
                // them after this method has returned.
                final int select = position;
                final HomeItemData dataItem = items.get(select);
                AlertDialog.Builder builder = new AlertDialog.Builder(FollowingActivity.this);
                builder.setMessage("不再关注该车辆？");
                builder.setTitle("车牌号：" + dataItem.registrationNumber);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showHud("取消关注中...");
                        selected = select;
                        vehiidno = dataItem.registrationNumber;
                        attentionDelete();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        swipeRefreshLayout.setItemCount(pageSize);
        swipeRefreshLayout.measure(0, 0);
        swipeRefreshLayout.setRefreshing(true);
        // Listeners and placeholder views are set up before loadData, because the load callbacks
        // change the visibility of noContentRel and loadingFailedRel.
        initialization();
        initializationDefaultPage();
        loadData();
    }

    private void initialization(){
        // Pull-to-refresh restarts from page 1 and replaces the list; load-more below fetches the
        // next page and appends to it.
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
     * Both placeholder pages start hidden, and each retry button does the same thing: hides both
     * placeholders, shows the list with its spinner and reloads from page 1.
     */
    private void initializationDefaultPage() {
        noContentRel = (RelativeLayout) findViewById(R.id.noContentRel);
        noContentRel.setVisibility(View.INVISIBLE);
        noContent_refreshLin = (LinearLayout) findViewById(R.id.noContent_refreshLin);
        noContent_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("清研管车", "暂无内容###刷新");
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
                loadData();
            }
        });
        loadingFailedRel = (RelativeLayout) findViewById(R.id.loadingFailedRel);
        loadingFailedRel.setVisibility(View.INVISIBLE);
        loadingFailed_refreshLin = (LinearLayout) findViewById(R.id.loadingFailed_refreshLin);
        loadingFailed_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("清研管车", "加载失败###刷新");
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
                loadData();
            }
        });
    }
    /**
     * Type 0 shows the empty page and type 1 shows the failed page, each hiding the list; any
     * other value leaves all visibility unchanged.
     */
    private void layoutDefaultPageByType(Integer type) {
        switch (type) {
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
    private void loadData() {
        isLoadMore = false;
        currPage = 1;
        attentionPage();
    }
    private void loadMoreData() {
        isLoadMore = true;
        currPage++;
        attentionPage();
    }

    private void attentionPage(){
        // Sends an empty first argument, the stored token, the page size and the current page;
        // each of the three outcomes is passed to its handler below.
        pageAsyncLoader.load("",iApplication.x_jwt,pageSize,currPage, new AttentionPageAsyncLoader.Callback() {
            @Override
            public void success(String resultToken, String msg, String data) {
                attentionPageSuccess(resultToken,msg,data);
            }

            @Override
            public void failure(String msg) {
                attentionPageFailure(msg);
            }

            @Override
            public void error(String msg) {
                attentionPageError(msg);
            }
        });
    }
    /**
     * Stops the refresh indicator, keeps any new token, then turns the records array of data into
     * HomeItemData rows.
     */
    private void attentionPageSuccess(String resultToken,String msg,String data){
        Log.i("清研管车", " \nmessage " + msg+ "\ndata "+data);
        endMJRefreshing();
        // A non-empty token replaces the stored one before parsing, so every row built below
        // carries the newest token.
        if (!resultToken.equals("")) iApplication.x_jwt = resultToken;
        try {
            // data must be a JSON object with a records array; invalid JSON or a missing key jumps
            // to the catch block below.
            JSONArray array = new JSONObject(data).getJSONArray("records");
            // Rows are collected in a local list, and only the UI-thread runnable touches items,
            // so the list the adapter reads changes on the main thread.
            final List<HomeItemData> newItems = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                HomeItemData model = new HomeItemData();
                model.x_jwt = iApplication.x_jwt;
                model.registrationNumber = commonUtils.stringObject(object, "vehiidno");
                model.speed = commonUtils.numberObject(object, "speed", true, true).doubleValue();
                model.lat = commonUtils.numberObject(object, "lat", true, true).doubleValue();
                model.lng = commonUtils.numberObject(object, "lng", true, true).doubleValue();
                // Fields the list response does not provide are filled with empty or zero defaults
                // before the row is passed on.
                model.location = "";
                model.fleet = "";
                model.drivingMileage = 0d;
                model.drivingTime = "";
                model.lastOnline = "";
                model.deviceNumber = commonUtils.stringObject(object, "devidno");
                model.proofUrl = "";
                model.riskType = 0;
                model.gpsTime = commonUtils.stringObject(object, "gpsTime");
                model.onlineStatus = commonUtils.numberObject(object, "online", true).intValue();
                model.followingId = 0;
                model.driverId = commonUtils.numberObject(object, "driverId", true).intValue();
                // A missing driver name or one containing "sys_" is replaced by the placeholder
                // driver name.
                if (commonUtils.isObjectNull(object, "driverName")) model.driverName = "未知司机";
                else {
                    String name=commonUtils.stringObject(object,"driverName");
                    if (name.contains("sys_")) model.driverName = "未知司机";
                    else model.driverName=commonUtils.stringObject(object,"driverName");
                }
                model.angle = 0.0;
                // carStatus comes from online, accStatus and speed: online 1, acc 1 and speed
                // above 0 gives 1; online 1, acc 1 and speed 0 gives 2; online 1 with acc 0 gives
                // 3; online 0 gives 6, and so does any other mix. For example, online 1, accStatus
                // 1 and speed 0.0 gives 2, while online 1, accStatus 1 and speed -1 gives 6.
                if (commonUtils.numberObject(object, "online", true).intValue() == 1 && commonUtils.numberObject(object, "accStatus", true).intValue() == 1 && commonUtils.numberObject(object, "speed", true, true).doubleValue() > 0d) {
                    model.carStatus = 1;
                }
                else if (commonUtils.numberObject(object, "online", true).intValue() == 1 && commonUtils.numberObject(object, "accStatus", true).intValue() == 1 && commonUtils.numberObject(object, "speed", true, true).doubleValue() == 0d) {
                    model.carStatus = 2;
                }
                else if (commonUtils.numberObject(object, "online", true).intValue() == 1 && commonUtils.numberObject(object, "accStatus", true).intValue() == 0) {
                    model.carStatus = 3;
                } else if (commonUtils.numberObject(object, "online", true).intValue() == 0) {
                    model.carStatus = 6;
                } else {
                    model.carStatus = 6;
                }
                newItems.add(model);
            }
            FollowingActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A refresh replaces the list and a load-more appends to it. The empty or full
                    // layout is chosen only after a refresh, so a load-more that returns no
                    // records leaves the list and its layout as they were.
                    if (!isLoadMore) items.clear();
                    items.addAll(newItems);
                    adapter.notifyDataSetChanged();
                    if (!isLoadMore) {
                        if (items.size() == 0) layoutDefaultPageByType(0);
                        else {
                            noContentRel.setVisibility(View.INVISIBLE);
                            loadingFailedRel.setVisibility(View.INVISIBLE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            // On bad data a refresh clears the list and shows the failed page, while a load-more
            // keeps the rows already shown.
            endMJRefreshing();
            FollowingActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isLoadMore) items.clear();
                    adapter.notifyDataSetChanged();
                    if (!isLoadMore) {
                        layoutDefaultPageByType(1);
                    }
                }
            });
        }
    }
    /**
     * Stops the indicator and, for a load-more, rolls currPage back so the same page is requested
     * next time; a refresh clears the list and shows the failed page.
     */
    private void attentionPageFailure(String msg){
        Log.i("清研管车", "message " + msg);
        endMJRefreshing();
        if (isLoadMore) currPage--;
        FollowingActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoadMore) items.clear();
                adapter.notifyDataSetChanged();
                if (!isLoadMore) {
                    layoutDefaultPageByType(1);
                }
            }
        });
    }
    /**
     * Handled exactly like a failure: the page rolls back after a load-more, and a refresh shows
     * the failed page.
     */
    private void attentionPageError(String msg){
        Log.i("清研管车", "message " + msg);
        endMJRefreshing();
        if (isLoadMore) currPage--;
        FollowingActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoadMore) items.clear();
                adapter.notifyDataSetChanged();
                if (!isLoadMore) {
                    layoutDefaultPageByType(1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks on any other view are ignored.
        switch (v.getId()) {
            case R.id.backRel:
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * Position i indexes items directly, and each field of the row is copied into a new
     * ISerializable that gotoNext passes to PushRiskDetailActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Log.i("清研管车", "i: " + String.valueOf(i) + " l: " + String.valueOf(l));
        HomeItemData item = items.get(i);
        ISerializable iSerializable = new ISerializable();
        iSerializable.x_jwt = item.x_jwt;
        iSerializable.registrationNumber = item.registrationNumber;
        iSerializable.speed = item.speed;
        iSerializable.lat = item.lat;
        iSerializable.lng = item.lng;
        iSerializable.location = item.location;
        iSerializable.fleet = item.fleet;
        iSerializable.drivingMileage = item.drivingMileage;
        iSerializable.drivingTime = item.drivingTime;
        iSerializable.lastOnline = item.lastOnline;
        iSerializable.deviceNumber = item.deviceNumber;
        iSerializable.proofUrl = item.proofUrl;
        iSerializable.riskType = item.riskType;
        iSerializable.onlineStatus = item.onlineStatus;
        iSerializable.gpsTime = item.gpsTime;
        iSerializable.followingId = item.followingId;
        iSerializable.driverId = item.driverId;
        iSerializable.driverName = item.driverName;
        iSerializable.angle = item.angle;
        iSerializable.carStatus = item.carStatus;
        gotoNext(PushRiskDetailActivity.class, iSerializable);
    }

    /**
     * Sends the plate stored in vehiidno with the current token and passes each outcome to the
     * matching handler below.
     */
    private void attentionDelete(){
        deleteAsyncLoader.load("", iApplication.x_jwt, vehiidno, new AttentionDeleteAsyncLoader.Callback() {
            @Override
            public void success(String resultToken, String msg, String data) {
                attentionDeleteSuccess(resultToken,msg,data);
            }

            @Override
            public void failure(String msg) {
                attentionDeleteFailure(msg);
            }

            @Override
            public void error(String msg) {
                attentionDeleteError(msg);
            }
        });
    }
    /**
     * Hides the progress dialog, keeps any new token, then removes the row at selected on the UI
     * thread and shows the empty page when no rows remain in refresh mode.
     */
    private void attentionDeleteSuccess(String resultToken,String msg,String data){
        Log.i("清研管车", " \nmessage " + msg+ "\ndata "+data);
        hideHud();
        Log.i("清研管车", "取消关注成功");
        if (!resultToken.equals("")) iApplication.x_jwt = resultToken;
        FollowingActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // selected is an int, so this is List.remove by index and not by object; removing
                // it shifts every later row up by one.
                items.remove(selected);
                adapter.notifyDataSetChanged();
                if (!isLoadMore) {
                    if (items.size() == 0) layoutDefaultPageByType(0);
                }
            }
        });
    }
    /**
     * On failure the row stays in the list and the user only sees a toast.
     */
    private void attentionDeleteFailure(String msg){
        Log.i("清研管车", "message " + msg);
        hideHud();
        showToast("取消关注失败");
    }
    /**
     * An error is handled exactly like a failure.
     */
    private void attentionDeleteError(String msg){
        Log.i("清研管车", "message " + msg);
        hideHud();
        showToast("取消关注失败");
    }

    /**
     * Removes this activity from the application's activity list, reports RESULT_CANCELED to the
     * caller and closes the screen.
     */
    private void goBack() {
        iApplication.removeSingleActivity(this);
        setResult(RESULT_CANCELED);
        finish();
    }
    /**
     * Starts the target activity with the data under the "iSerializable" key, the same key
     * gConfiguration reads.
     */
    private void gotoNext(Class c,ISerializable iSerializable) {
        Intent intent = new Intent(FollowingActivity.this, c);
        intent.putExtra("iSerializable", iSerializable);
        startActivity(intent);
    }

    /**
     * @Description 结束MJRefresh刷新
     */
    private void endMJRefreshing() {
        // Which indicator stops depends on isLoadMore when the runnable runs: in refresh mode the
        // pull spinner stops if it is spinning, and in load-more mode the footer's loading state
        // is cleared.
        FollowingActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoadMore) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
                if (isLoadMore) swipeRefreshLayout.setLoading(false);
            }
        });
    }
    /**
     * Reuses the single progress dialog made in gConfiguration and changes only its tip text each
     * time it is shown.
     */
    private void showHud(String title) {
        m_pDialog.setTips(title);
        m_pDialog.show();
    }
    private void hideHud() {
        m_pDialog.dismiss();
    }
    private void showToast(final String info) {
        // The unfollow callbacks arrive on the loader's thread, which cannot show a toast.
        FollowingActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FollowingActivity.this, info, Toast.LENGTH_SHORT).show();
            }
        });
    }
    private class NotFollowingBR extends BroadcastReceiver {//取消关注
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            Bundle bundle = (Bundle) intent.getExtras().get("data");
            if (bundle == null) return;
            try {
                String result = bundle.getString("result");
                JSONObject object = new JSONObject(result);
                if (object.getString("state").equals("success")) {
                    hideHud();
                    showToast("取消关注成功");
                    String x_jwt = object.getString("x_jwt");
                    if (!x_jwt.equals("no_x_jwt")) iApplication.x_jwt = x_jwt;
                    items.remove(selected);
                    adapter.notifyDataSetChanged();
                    if (!isLoadMore) {
                        if (items.size() == 0) layoutDefaultPageByType(0);
                    }
                }
                if (object.getString("state").equals("failure")) {
                    hideHud();
                    showToast("取消关注失败");
                }
                if (object.getString("state").equals("error")) {
                    hideHud();
                    showToast("取消关注失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Looks up the platform's status_bar_height dimension by name in the android package and
     * returns it in pixels; getIdentifier returns 0 when the name is not found, and
     * getDimensionPixelSize then throws Resources.NotFoundException.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height","dimen", "android");
        return  resources.getDimensionPixelSize(resourceId);
    }
}
