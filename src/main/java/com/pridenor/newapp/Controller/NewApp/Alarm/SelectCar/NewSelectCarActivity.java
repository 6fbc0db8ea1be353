/*
 * Lets the user search for a vehicle and pick one, with results paged by pull-to-refresh and
 * load-more. Every refresh, search edit or load-more sets isLoadMore and currPage and then calls
 * vehiclesByKey. That method asks the loader for a page of 15 and, back on the main thread, merges
 * the JSON reply into items, the list the adapter shows. requestSeq numbers the requests so that a
 * late reply cannot overwrite a newer one. Tapping a row stores its plate in
 * iApplication.registrationNumber and closes the screen; cancel leaves it empty.
 */
package com.pridenor.newapp.Controller.NewApp.Alarm.SelectCar;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.Common.Search.MFFairySearchView;
import com.pridenor.newapp.Controller.Common.SwipeRefreshLayout.MFSwipeRefreshLayout;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSelectCarActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private IApplication iApplication;
    private ISerializable iSerializable__;

    private DBUtils iDBUtils;
    private BSAccessHandler iBSAccessHandler;
    private CustomProgressDialog m_pDialog = null;

    private View top;
    private ListView listView;
    private MFFairySearchView searchView;
    private Button cancelb;
    private MFSwipeRefreshLayout swipeRefreshLayout;
    /**
     * True while the latest request is a load-more page; the reply handler reads it to decide
     * between appending to items and replacing them.
     */
    private boolean isLoadMore;
    /**
     * 1-based number of the last requested page; it is stepped back when a load-more reply fails.
     */
    private int currPage;
    private List<NewSelectCarItemData> items = new ArrayList<>();
    private NewSelectCarListViewAdapter adapter;
    private String searchKey = "";
    /**
     * Incremented once per request; a reply is merged only if its number still equals this value.
     */
    private int requestSeq;

    private AsyncVehiclesByKeyLoader asyncVehiclesByKeyLoader = new AsyncVehiclesByKeyLoader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_select_car_layout);
        gConfiguration();
        setNav("选择车辆");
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
        // Drops pending messages on the access handler created in gConfiguration.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    private void gConfiguration() {
        iApplication = (IApplication) getApplication();
        iApplication.addActivity(this);
        iBSAccessHandler = new BSAccessHandler(this, this.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        iSerializable__ = (ISerializable) getIntent().getSerializableExtra("iSerializable");
        m_pDialog = CustomProgressDialog.createDialog(this);

        // Emptied on entry, so leaving without a selection hands back an empty plate.
        iApplication.registrationNumber = ""; //置空车辆
    }

    private void setNav(String title) {
        top = this.findViewById(R.id.top);
        ViewGroup.LayoutParams linearParams= top.getLayoutParams();
        // Sizes the top spacer to the system status bar height.
        linearParams.height= getStatusBarHeight(this);
        top.setLayoutParams(linearParams);
    }

    private void initAllViews() {
        searchView = (MFFairySearchView) findViewById(R.id.searchView);
        //设置清除按钮点击监听
        searchView.setOnClearClickListener(new MFFairySearchView.OnClearClickListener() {
            @Override
            public void onClick(String value) {
                hideInput(); //收起软键盘

                // Resetting to page 1 with an empty key reloads the full list; the list is emptied
                // first so old matches disappear before the reply arrives.
                items.clear();
                adapter.notifyDataSetChanged();
                searchKey = "";
                searchView.setSearchText(searchKey);
                isLoadMore = false;
                currPage = 1;
                vehiclesByKey();
            }
        });
        //设置取消按钮点击监听
        searchView.setOnCancelClickListener(new MFFairySearchView.OnCancelClickListener() {
            @Override
            public void onClick() {
            }
        });

        //设置搜索内容监听
        searchView.setOnEditChangeListener(new MFFairySearchView.OnEditChangeListener() {
            @Override
            public void onEditChanged(String value) {
                // Runs on every edit, so fast typing fires several requests; requestSeq makes only
                // the last reply fill the list.
                items.clear();
                adapter.notifyDataSetChanged();
                searchKey = value;
                isLoadMore = false;
                currPage = 1;
                vehiclesByKey();
            }
        });

        //设置回车键点击监听
        searchView.setOnEnterClickListener(new MFFairySearchView.OnEnterClickListener() {
            @Override
            public void onEnterClick(String value) {
                hideInput(); //收起软键盘
            }
        });

        cancelb = (Button) findViewById(R.id.cancelb);
        cancelb.setOnClickListener(this);

        swipeRefreshLayout = (MFSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT); //设置进度条大小
        swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);

        listView = (ListView) findViewById(R.id.listView);
        adapter = new NewSelectCarListViewAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Kept equal to the limit of 15 passed in vehiclesByKey.
        swipeRefreshLayout.setItemCount(15); //每页条数
        swipeRefreshLayout.measure(0, 0);
        // The spinner is shown by hand for the first load; the reply to refreshData turns it off
        // through the !isLoadMore branch.
        swipeRefreshLayout.setRefreshing(true); //让SwipeRefreshLayout显示出来
        initEvent();
        refreshData();
    }

    private void initEvent() {
        //刷新监听
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshData();
                    }
                });
        //加载监听
        swipeRefreshLayout.setOnLoadMoreListener(
                new MFSwipeRefreshLayout.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        loadMoreData();
                    }
                });
        //ListView滚动监听
        swipeRefreshLayout.setListViewScrollListener(
                new MFSwipeRefreshLayout.onListViewScrollListener() {
                    @Override
                    public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    }
                });
    }

    private void initData() {
    }

    private void refreshData() {
        loadData();
    }

    private void loadData() {
        isLoadMore = false;
        currPage = 1;
        vehiclesByKey();
    }

    private void loadMoreData() {
        isLoadMore = true;
        // currPage is advanced before the request; a failed reply steps it back so the same page
        // is asked for again.
        currPage += 1;
        vehiclesByKey();
    }

    private void vehiclesByKey() {
        // seq and reqLoadMore are captured now because the fields may change before the reply
        // reaches the main thread.
        final int seq = ++requestSeq;
        final boolean reqLoadMore = isLoadMore;
        asyncVehiclesByKeyLoader.loadVehicleByKey("", iApplication.x_jwt, 15, currPage, 0, searchKey, new AsyncVehiclesByKeyLoader.Callback() {
            @Override public void load(String result) {
                // The loader calls back on a worker thread, so all work on items, the adapter and
                // the refresh layout is posted to the main looper.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable run = new Runnable() {
                    // Only the reply to the latest request is merged. An older reply only ends
                    // its own indicator when no newer request of the same kind will end it.
                    @Override public void run() {
                        // Example: a pull-to-refresh (seq 3) is followed by a load-more (seq 4).
                        // When reply 3 arrives, 3 != 4, reqLoadMore is false and isLoadMore is
                        // true. The refresh spinner is stopped here, because reply 4 will only end
                        // loading.
                        if (seq != requestSeq) {
                            if (reqLoadMore && !isLoadMore) {
                                swipeRefreshLayout.setLoading(false);
                            } else if (!reqLoadMore && isLoadMore && swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            return;
                        }
                        // 1.刷新列表数据
                        if ((!isLoadMore) && (swipeRefreshLayout.isRefreshing())) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (isLoadMore) {
                            // 加载更多完成
                            swipeRefreshLayout.setLoading(false);
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            //验证成功
                            if (jsonObject.getString("state").equals("success")) {
                                // A real token in the reply replaces the session token stored on
                                // the application.
                                String x_jwt = jsonObject.getString("x_jwt");
                                if (!x_jwt.equals("no_x_jwt")) {
                                    set_x_jwt(x_jwt);
                                }

                                // data was stored as a nested object; getString returns its JSON
                                // text, which is parsed again to reach records.
                                String data = jsonObject.getString("data");
                                JSONObject dataObject = new JSONObject(data);
                                JSONArray recordsArray = dataObject.getJSONArray("records");

                                //获取车辆成功
                                if (!isLoadMore) {
                                    items.clear();
                                }
                                for (int i = 0; i < recordsArray.length(); i++) {
                                    JSONObject record = recordsArray.getJSONObject(i);
                                    // A JSON null or a missing key turns into the text "null"
                                    // here.
                                    String lng = String.valueOf(record.opt("lng"));
                                    String lat = String.valueOf(record.opt("lat"));
                                    // Records lacking usable coordinates or an online value, or
                                    // missing either id key, are skipped, so a page may add fewer
                                    // than 15 rows.
                                    if ((lng == null) || (lng.equals("")) || (lng.equals("null")) || (lat == null) || (lat.equals("")) || (lat.equals("null"))) {
                                        continue;
                                    }
                                    String online = String.valueOf(record.opt("online"));
                                    if ((online == null) || (online.equals("")) || (online.equals("null"))) {
                                        continue;
                                    }
                                    if (!record.has("vehiidno") || !record.has("devidno")) {
                                        continue;
                                    }
                                    NewSelectCarItemData data1 = new NewSelectCarItemData();
                                    // Carries the token after any update made just above.
                                    data1.x_jwt = iApplication.x_jwt;
                                    data1.registrationNumber = record.get("vehiidno").toString();
                                    data1.deviceNumber = record.get("devidno").toString();

                                    items.add(data1);
                                }
                                adapter.notifyDataSetChanged();
                            }
                            //验证失败
                            if (jsonObject.getString("state").equals("failure")) {
                                if (!isLoadMore) {
                                    items.clear();
                                } else {
                                    currPage -= 1;
                                }
                                adapter.notifyDataSetChanged();
                            }
                            //验证错误
                            if (jsonObject.getString("state").equals("error")) {
                                if (!isLoadMore) {
                                    items.clear();
                                } else {
                                    currPage -= 1;
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // Parse errors are logged, and a load-more page is requested again
                            // next time.
                            e.printStackTrace();
                            // Unlike failure and error, a parse error leaves a first-page list as
                            // it was.
                            if (isLoadMore) {
                                currPage -= 1;
                            }
                        }
                    }

                };
                mainHandler.post(run);
            }

        });
    }


    @Override
    public void onClick(View view) { // 作为OnClickListener的回调函数
        // Cancel clears the selection so the caller sees an empty plate.
        if (view.getId() == R.id.cancelb) { //点击了取消
            iApplication.registrationNumber = "";
            hideInput();
            goBack();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes items directly, because the adapter shows this same list.
        NewSelectCarItemData data = items.get(position);
        // The chosen plate goes back through the application object, not the result intent, which
        // goBack sets to code 0 with no data.
        iApplication.registrationNumber = data.registrationNumber;
        hideInput();
        goBack();
    }

    private void set_x_jwt(String value){
        iApplication.x_jwt = value;
    }

    private void showHud(String tips){
        m_pDialog.setTips(tips);
        m_pDialog.show();
    }

    private void hideHud(){
        m_pDialog.dismiss();
    }

    private void showToast(String message){
        Toast.makeText(NewSelectCarActivity.this,message,Toast.LENGTH_SHORT).show();
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        //获取status_bar_height资源的ID
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    private void goBack(){
        // Removes this screen from the application's activity list before finishing.
        iApplication.removeSingleActivity(this);
        setResult(0,null);
        finish();
    }

    private void gotoNext(Class<?> cls,ISerializable iSerializable){
        // Passes iSerializable on under the same extra key this screen reads in gConfiguration.
        Intent intent = new Intent(NewSelectCarActivity.this, cls);
        intent.putExtra("iSerializable", iSerializable);
        startActivity(intent);
    }

    // 隐藏软键盘
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor view yet; in that case there is
        // nothing to hide.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


}
