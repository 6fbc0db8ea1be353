/*
 * Shows a searchable, pull-to-refresh list of drivers and opens ImproveInformationActivity for a
 * tapped driver. The intent's ISerializable picks the data source. When from is 0, the list comes
 * in pages of 15 through DriverPageAsyncLoader. When from is 1, one whole list for a registration
 * number comes through DriverQueryDriversAsyncLoader. Each request ends in a success, failure or
 * error handler that stops the indicator, rebuilds items on the UI thread and, for a fresh load,
 * switches to the empty or failure view. isLoadMore and currPage are shared between a request and
 * its handlers, and selectedRow lets onResume reload only the tapped row after a return that sets
 * the application's isRefresh flag.
 */
package com.pridenor.newapp.Controller.NewApp.Management.DriverManagement;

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
import android.view.inputmethod.InputMethodManager;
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
import com.pridenor.newapp.Controller.Common.Search.MFFairySearchView;
import com.pridenor.newapp.Controller.Common.SwipeRefreshLayout.MFSwipeRefreshLayout;
import com.pridenor.newapp.Controller.NewApp.Management.DriverManagement.ImproveInformation.ImproveInformationActivity;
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

public class DriverManagementActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Application object that holds the shared token x_jwt, the isRefresh flag read in onResume
     * and the activity list that goBack leaves.
     */
    private IApplication iApplication;
    /**
     * Built on the main looper in gConfiguration; onDestroy clears its pending callbacks.
     */
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;
    /**
     * Extra passed by the opening screen; its from field (0 or 1) selects the loader and
     * registrationNumber feeds the query loader.
     */
    private ISerializable iSerializable__;

    private View top;
    private TextView titletv;
    private LinearLayout left;
    private RelativeLayout backRel;
    private ImageView backiv;
    private LinearLayout right;

    private MFFairySearchView searchView;
    private TextView canceltv;

    private MFSwipeRefreshLayout swipeRefreshLayout;
    private CustomProgressDialog m_pDialog;
    private ListView listView;
    private DMListViewAdapter adapter;
    /**
     * Rows behind the list; it is cleared or appended only inside runOnUiThread blocks, except for
     * the single-row swap in onResume.
     */
    private List<DMRecyclerItemData> items = new ArrayList<>();
    /**
     * True while the running request is a next-page fetch; the handlers and endMJRefreshing read
     * it to pick between the footer and the pull spinner, and to decide whether old rows survive.
     */
    private boolean isLoadMore = false;
    /**
     * Rows per request in paged mode; it is also handed to the refresh layout and used by onResume
     * to find the page of a row.
     */
    private Integer pageSize = 15;
    /**
     * One-based page number sent with each paged request.
     */
    private int currPage = 1;

    private DriverPageAsyncLoader driverPageAsyncLoader = new DriverPageAsyncLoader();
    private DriverQueryDriversAsyncLoader driverQueryDriversAsyncLoader = new DriverQueryDriversAsyncLoader();

    /**
     * Text from the search box, sent with every request of either loader; an empty key is sent as
     * is.
     */
    private String searchKey = "";
    /**
     * Position of the last tapped row, kept so onResume can fetch and replace just that row.
     */
    private Integer selectedRow = 0;

    private RelativeLayout noContentRel;
    private LinearLayout noContent_refreshLin;
    private RelativeLayout loadingFailedRel;
    private LinearLayout loadingFailed_refreshLin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_management_layout);
        gConfiguration();
        setNav("司机管理");
        initAllViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acts only when the application flag is set, and clears it first so a later resume does
        // not reload a second time.
        if (iApplication.isRefresh) {
            iApplication.isRefresh = false;
            if (iSerializable__.from == 0) {
                // reload the page that holds the selected row
                driverPageAsyncLoader.load("", iApplication.x_jwt, pageSize, selectedRow / pageSize + 1, searchKey, new DriverPageAsyncLoader.Callback() {
                    @Override
                    public void success(String token, String message, String data) {
                        Log.i("清研管车", " \nmessage "+message+"\ndata "+data);
                        // The old row is read first because its driverId is the key used to find
                        // the same driver in the fresh records.
                        DMRecyclerItemData selectedItemData = items.get(selectedRow);
                        DMRecyclerItemData item = new DMRecyclerItemData();
                        try {
                            JSONArray newJA = new JSONObject(data).getJSONArray("records");
                            boolean find = false;
                            // Each record is compared by id; fields are written into the same
                            // item, so if several records match, the last one wins.
                            for (int i = 0; i < newJA.length(); i++) {
                                JSONObject newJO = newJA.getJSONObject(i);
                                if (CommonUtils.getInstance().numberObject(newJO, "id", true).intValue() == selectedItemData.driverId.intValue()) {
                                    Log.i("清研管车", "找到了修改的项 " + i);
                                    find = true;
                                    item.token = iApplication.x_jwt;
                                    item.driverId = CommonUtils.getInstance().numberObject(newJO, "id", true).intValue();
                                    item.driverName = CommonUtils.getInstance().stringObject(newJO, "driverName");
                                    item.cellphone = CommonUtils.getInstance().stringObject(newJO, "contact");
                                    item.samples = new ArrayList<>();
                                    // A missing or null documentIds leaves samples empty, which
                                    // the row shows as the not-yet-completed status.
                                    if (!CommonUtils.getInstance().isObjectNull(newJO, "documentIds")) {
                                        JSONArray ja = newJO.getJSONArray("documentIds");
                                        for (int j = 0; j < ja.length(); j++) {
                                            item.samples.add(ja.getString(j));
                                        }
                                    }
                                }
                            }
                            if (find) {
                                Log.i("清研管车", "找到才刷新");
                                // The old row is removed and the new one put back at the same
                                // index, so list positions and selectedRow stay valid.
                                items.remove(selectedItemData);
                                items.add(selectedRow, item);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // the adapter keeps its own copy of the rows
                                        adapter.setDataSource(items);
                                        // ListView children are only the visible rows, so the
                                        // index is offset by the first visible position; for
                                        // example, row 17 with row 12 at the top is child 5, and a
                                        // row scrolled out of view gives null.
                                        View view = listView.getChildAt(selectedRow - listView.getFirstVisiblePosition());
                                        if (view == null) { return; }
                                        // An empty samples list sets one status text and shows the
                                        // icon; any sample sets the other text and hides it.
                                        if (item.samples.size() <= 0) {
                                            ((DMListViewAdapter.ViewHolder) view.getTag()).statustv.setText("待完善");
                                            ((DMListViewAdapter.ViewHolder) view.getTag()).statusiv.setVisibility(View.VISIBLE);
                                        } else {
                                            ((DMListViewAdapter.ViewHolder) view.getTag()).statustv.setText("已完善");
                                            ((DMListViewAdapter.ViewHolder) view.getTag()).statusiv.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                });
                            } else {
                                Log.i("清研管车", "没找到，不刷新");
                            }
                        } catch (JSONException e) { }
                    }

                    // Failure and error are ignored here, so the old row stays on screen.
                    @Override
                    public void failure(String message) { }
                    @Override
                    public void error(String message) { }
                });
            } else if (iSerializable__.from == 1) {
                // The registration-number query returns the whole list, so the selected row is
                // searched for directly in it.
                driverQueryDriversAsyncLoader.load("", iApplication.x_jwt, iSerializable__.registrationNumber, searchKey, new DriverQueryDriversAsyncLoader.Callback() {
                    @Override
                    public void success(String token, String message, String data) {
                        Log.i("清研管车", " \nmessage "+message+"\ndata "+data);
                        DMRecyclerItemData selectedItemData = items.get(selectedRow);
                        DMRecyclerItemData item = new DMRecyclerItemData();
                        try {
                            // This loader's data is a bare JSON array rather than an object with
                            // records.
                            JSONArray newJA = new JSONArray(data);
                            boolean find = false;
                            for (int i = 0; i < newJA.length(); i++) {
                                JSONObject newJO = newJA.getJSONObject(i);
                                if (CommonUtils.getInstance().numberObject(newJO, "id", true).intValue() == selectedItemData.driverId.intValue()) {
                                    Log.i("清研管车", "找到了修改的项 " + i);
                                    find = true;
                                    item.token = iApplication.x_jwt;
                                    item.driverId = CommonUtils.getInstance().numberObject(newJO, "id", true).intValue();
                                    item.driverName = CommonUtils.getInstance().stringObject(newJO, "driverName");
                                    item.cellphone = CommonUtils.getInstance().stringObject(newJO, "contact");
                                    item.samples = new ArrayList<>();
                                    if (!CommonUtils.getInstance().isObjectNull(newJO, "documentIds")) {
                                        JSONArray ja = newJO.getJSONArray("documentIds");
                                        for (int j = 0; j < ja.length(); j++) {
                                            item.samples.add(ja.getString(j));
                                        }
                                    }
                                }
                            }
                            // Same replace-in-place and visible-row update as the paged branch
                            // above.
                            if (find) {
                                Log.i("清研管车", "找到才刷新");
                                items.remove(selectedItemData);
                                items.add(selectedRow, item);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.setDataSource(items);
                                        View view = listView.getChildAt(selectedRow - listView.getFirstVisiblePosition());
                                        if (view == null) { return; }
                                        if (item.samples.size() <= 0) {
                                            ((DMListViewAdapter.ViewHolder) view.getTag()).statustv.setText("待完善");
                                            ((DMListViewAdapter.ViewHolder) view.getTag()).statusiv.setVisibility(View.VISIBLE);
                                        } else {
                                            ((DMListViewAdapter.ViewHolder) view.getTag()).statustv.setText("已完善");
                                            ((DMListViewAdapter.ViewHolder) view.getTag()).statusiv.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                });
                            } else {
                                Log.i("清研管车", "没找到，不刷新");
                            }
                        } catch (JSONException e) { }
                    }
                    @Override
                    public void failure(String message) { }
                    @Override
                    public void error(String message) { }
                });
            }
        }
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
        // A null token asks the handler to drop every queued callback and message, so none runs
        // after the activity is gone.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    private void gConfiguration() {
        iApplication = (IApplication) getApplication();
        // Registers this activity with the application; goBack removes it again.
        iApplication.addActivity(this);
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        iSerializable__ = (ISerializable) getIntent().getSerializableExtra("iSerializable");
        // Reset on entry so a flag left over from before this screen opened does not trigger a
        // reload in the first onResume.
        iApplication.isRefresh = false;
    }

    private void setNav(String titleStr) {
        top = findViewById(R.id.top);
        ViewGroup.LayoutParams params = top.getLayoutParams();
        // The top spacer is sized to the status bar height so the navigation row below it is not
        // covered.
        params.height = getStatusBarHeight(this);
        top.setLayoutParams(params);
        titletv = (TextView) findViewById(R.id.titletv);
        titletv.setText(titleStr);
        left = (LinearLayout) findViewById(R.id.left);
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView) left.findViewById(R.id.backiv);
        right = (LinearLayout) findViewById(R.id.right);
    }

    private void initAllViews() {
        searchView = (MFFairySearchView) findViewById(R.id.searchView);
        // Clearing resets the key, empties the rows and hides both fallback views before reloading
        // with no filter.
        searchView.setOnClearClickListener(new MFFairySearchView.OnClearClickListener() {
            @Override
            public void onClick(String searchText) {
                Log.i("清研管车", "Clear 搜索关键字 " + searchText);
                hideInput();
                searchKey = "";
                searchView.setSearchText(searchKey);

                items.clear();
                // The adapter is refreshed at once so the old rows do not stay visible while the
                // new request runs.
                adapter.setDataSource(items);
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);

                if (iSerializable__.from == 0) {
                    loadDataByPage();
                } else if (iSerializable__.from == 1) {
                    loadDataByQueryDrivers();
                }
            }
        });
        searchView.setOnCancelClickListener(new MFFairySearchView.OnCancelClickListener() {
            @Override
            public void onClick() { }
        });
        // Every edit starts a fresh load from the first page with the new key; requests are not
        // cancelled, so handlers may run in any order.
        searchView.setOnEditChangeListener(new MFFairySearchView.OnEditChangeListener() {
            @Override
            public void onEditChanged(String searchText) {
                Log.i("清研管车", "Edit Change 搜索关键字 " + searchText);
                searchKey = searchText;

                items.clear();
                adapter.setDataSource(items);
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);

                if (iSerializable__.from == 0) {
                    loadDataByPage();
                } else if (iSerializable__.from == 1) {
                    loadDataByQueryDrivers();
                }
            }
        });
        // Enter only closes the keyboard, since each edit has already started a search.
        searchView.setOnEnterClickListener(new MFFairySearchView.OnEnterClickListener() {
            @Override
            public void onEnterClick(String searchText) {
                Log.i("清研管车", "Enter 搜索关键字 " + searchText);
                hideInput();
            }
        });
        canceltv = (TextView) findViewById(R.id.canceltv);
        // Both this and the back button leave the screen through onClick.
        canceltv.setOnClickListener(this);

        swipeRefreshLayout = (MFSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.mainColor);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new DMListViewAdapter(this, items, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The refresh layout is given the page size, and the spinner is shown for the first load
        // started at the end of this method.
        swipeRefreshLayout.setItemCount(pageSize);
        swipeRefreshLayout.measure(0, 0);
        swipeRefreshLayout.setRefreshing(true);

        // Listeners and the fallback views are set up before any request, because the handlers use
        // noContentRel and loadingFailedRel.
        initialization();
        initializationDefaultPage();

        if (iSerializable__.from == 0) {
            loadDataByPage();
        } else if (iSerializable__.from == 1) {
            loadDataByQueryDrivers();
        }
    }
    private void initialization() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh reloads from page 1 in paged mode, or the whole list by registration number.
                if (iSerializable__.from == 0) {
                    loadDataByPage();
                } else if (iSerializable__.from == 1) {
                    loadDataByQueryDrivers();
                }
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new MFSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Scrolling to the end fetches the next page and appends it, in paged mode only; the
                // list by registration number is whole, so its footer ends at once.
                if (iSerializable__.from == 0) {
                    loadMoreDataByPage();
                } else if (iSerializable__.from == 1) {
                    swipeRefreshLayout.setLoading(false);
                }
            }
        });
        swipeRefreshLayout.setListViewScrollListener(new MFSwipeRefreshLayout.onListViewScrollListener() {
            @Override
            public void onListViewScroll(AbsListView view, int firstItem, int visibleCount, int totalItem) {
            }
        });
    }
    /**
     * Finds the empty view and the failure view, hides both, and gives each a refresh button that
     * hides them, shows the list with the spinner and loads again from the start.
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
                if (iSerializable__.from == 0) {
                    loadDataByPage();
                } else if (iSerializable__.from == 1) {
                    loadDataByQueryDrivers();
                }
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
                if (iSerializable__.from == 0) {
                    loadDataByPage();
                } else if (iSerializable__.from == 1) {
                    loadDataByQueryDrivers();
                }
            }
        });
    }
    /**
     * Type 0 shows the empty view, type 1 shows the failure view, and each hides the list; any
     * other value changes nothing.
     */
    private void layoutDefaultPageByType(Integer type) {
        switch (type) {
            case 0: {
                noContentRel.setVisibility(View.VISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.INVISIBLE);
            }
            break;
            case 1: {
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.INVISIBLE);
            }
            break;
        }
    }

    /**
     * A fresh load always restarts at page 1, and its handlers replace the rows.
     */
    private void loadDataByPage() {
        isLoadMore = false;
        currPage = 1;
        page();
    }
    private void loadMoreDataByPage() {
        isLoadMore = true;
        // The page number is advanced before the request; it is stepped back when the request
        // fails.
        currPage ++;
        page();
    }
    /**
     * Sends pageSize, currPage and searchKey with the current token; each of the three outcomes
     * goes to its own handler below.
     */
    private void page() {
        driverPageAsyncLoader.load("", iApplication.x_jwt, pageSize, currPage, searchKey, new DriverPageAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                pageSuccess(token, message, data);
            }
            @Override
            public void failure(String message) {
                pageFailure(message);
            }
            @Override
            public void error(String message) {
                pageError(message);
            }
        });
    }
    /**
     * Parses the records array into rows off the UI thread, then swaps them in. A fresh load
     * replaces the list and shows the empty view when it gets no rows. A next-page load appends,
     * even when the page is empty.
     */
    private void pageSuccess(String token, String message, String data) {
        Log.i("清研管车", " \nmessage "+message+"\ndata "+data);
        endMJRefreshing();
        // A non-empty token from the server replaces the stored one before the rows are built, so
        // each new row carries the latest token.
        if (!token.equals("")) { iApplication.x_jwt = token; }
        try {
            JSONArray ja = new JSONObject(data).getJSONArray("records");
            final List<DMRecyclerItemData> newItems = new ArrayList<>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                DMRecyclerItemData item = new DMRecyclerItemData();
                item.token = iApplication.x_jwt;
                // The id is read as a number and narrowed to int to match driverId.
                item.driverId = CommonUtils.getInstance().numberObject(jo, "id", true).intValue();
                item.driverName = CommonUtils.getInstance().stringObject(jo, "driverName");
                item.cellphone = CommonUtils.getInstance().stringObject(jo, "contact");
                item.samples = new ArrayList<>();
                if (!CommonUtils.getInstance().isObjectNull(jo, "documentIds")) {
                    JSONArray jsonArray = jo.getJSONArray("documentIds");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        item.samples.add(jsonArray.getString(j));
                    }
                }
                newItems.add(item);
            }
            // newItems is built apart and only merged on the UI thread, so the adapter never sees
            // a half-filled list.
            runOnUiThread(new Runnable() { @Override public void run() {
                if (!isLoadMore) { items.clear(); }
                items.addAll(newItems);
                adapter.setDataSource(items);
                if (!isLoadMore && items.size() == 0) { layoutDefaultPageByType(0); }
            } });
        } catch (JSONException e) {
            // A bad response on a next-page load undoes the step made in loadMoreDataByPage. For
            // example, page 3 goes back to 2, so the next scroll asks for page 3 again.
            if (isLoadMore) { currPage --; }
            runOnUiThread(new Runnable() { @Override public void run() {
                if (!isLoadMore) { items.clear(); }
                adapter.setDataSource(items);
                // A failed next-page load keeps the rows already shown; only a fresh load shows
                // the failure view.
                if (!isLoadMore) { layoutDefaultPageByType(1); }
            } });
        }
    }
    /**
     * Same outcome as a parse failure: the page step is undone for a next-page load, and a fresh
     * load clears the list and shows the failure view.
     */
    private void pageFailure(String message) {
        Log.i("清研管车", "message " + message);
        endMJRefreshing();
        if (isLoadMore) { currPage --; }
        runOnUiThread(new Runnable() { @Override public void run() {
            if (!isLoadMore) { items.clear(); }
            adapter.setDataSource(items);
            if (!isLoadMore) { layoutDefaultPageByType(1); }
        } });
    }
    /**
     * Handled the same way as pageFailure; only the loader's callback that leads here differs.
     */
    private void pageError(String message) {
        Log.i("清研管车", "message " + message);
        endMJRefreshing();
        if (isLoadMore) { currPage --; }
        runOnUiThread(new Runnable() { @Override public void run() {
            if (!isLoadMore) { items.clear(); }
            adapter.setDataSource(items);
            if (!isLoadMore) { layoutDefaultPageByType(1); }
        } });
    }

    /**
     * currPage is reset here too, though the query loader sends no page number.
     */
    private void loadDataByQueryDrivers() {
        isLoadMore = false;
        currPage = 1;
        queryDrivers();
    }
    /**
     * Sends the registration number and search key; the reply holds every matching driver at once.
     */
    private void queryDrivers() {
        driverQueryDriversAsyncLoader.load("", iApplication.x_jwt, iSerializable__.registrationNumber, searchKey, new DriverQueryDriversAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                queryDriversSuccess(token, message, data);
            }
            @Override
            public void failure(String message) {
                queryDriversFailure(message);
            }
            @Override
            public void error(String message) {
                queryDriversError(message);
            }
        });
    }
    /**
     * Builds rows the same way as pageSuccess, but from a bare JSON array. An empty reply shows
     * the empty view.
     */
    private void queryDriversSuccess(String token, String message, String data) {
        Log.i("清研管车", " \nmessage "+message+"\ndata "+data);
        endMJRefreshing();
        if (!token.equals("")) { iApplication.x_jwt = token; }
        try {
            // There is no page counter to undo here, since this mode only loads once per refresh.
            JSONArray ja = new JSONArray(data);
            final List<DMRecyclerItemData> newItems = new ArrayList<>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                DMRecyclerItemData item = new DMRecyclerItemData();
                item.token = iApplication.x_jwt;
                item.driverId = CommonUtils.getInstance().numberObject(jo, "id", true).intValue();
                item.driverName = CommonUtils.getInstance().stringObject(jo, "driverName");
                item.cellphone = CommonUtils.getInstance().stringObject(jo, "contact");
                item.samples = new ArrayList<>();
                if (!CommonUtils.getInstance().isObjectNull(jo, "documentIds")) {
                    JSONArray jsonArray = jo.getJSONArray("documentIds");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        item.samples.add(jsonArray.getString(j));
                    }
                }
                newItems.add(item);
            }
            runOnUiThread(new Runnable() { @Override public void run() {
                if (!isLoadMore) { items.clear(); }
                items.addAll(newItems);
                adapter.setDataSource(items);
                if (!isLoadMore && items.size() == 0) { layoutDefaultPageByType(0); }
            } });
        } catch (JSONException e) {
            runOnUiThread(new Runnable() { @Override public void run() {
                if (!isLoadMore) { items.clear(); }
                adapter.setDataSource(items);
                if (!isLoadMore) { layoutDefaultPageByType(1); }
            } });
        }
    }
    /**
     * Clears the rows and shows the failure view unless isLoadMore is set, which the load-more
     * listener never sets in this mode.
     */
    private void queryDriversFailure(String message) {
        Log.i("清研管车", "message " + message);
        endMJRefreshing();
        runOnUiThread(new Runnable() { @Override public void run() {
            if (!isLoadMore) { items.clear(); }
            adapter.setDataSource(items);
            if (!isLoadMore) { layoutDefaultPageByType(1); }
        } });
    }
    /**
     * Handled the same way as queryDriversFailure.
     */
    private void queryDriversError(String message) {
        Log.i("清研管车", "message " + message);
        endMJRefreshing();
        runOnUiThread(new Runnable() { @Override public void run() {
            if (!isLoadMore) { items.clear(); }
            adapter.setDataSource(items);
            if (!isLoadMore) { layoutDefaultPageByType(1); }
        } });
    }

    @Override
    public void onClick(View view) {
        // The back button and the cancel text act the same: hide the keyboard, then leave.
        switch (view.getId()) {
            case R.id.backRel: {
                hideInput();
                goBack();
            }
            break;
            case R.id.canceltv: {
                hideInput();
                goBack();
            }
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored before opening the next screen so onResume knows which row to reload on return.
        selectedRow = position;
        DMRecyclerItemData item = items.get(position);
        ISerializable iSerializable = new ISerializable();
        iSerializable.driverId = item.driverId;
        iSerializable.driverName = item.driverName;
        iSerializable.cellphone = item.cellphone;
        // samples is copied into a new list, so the next screen does not share the row's list.
        iSerializable.samples = new ArrayList<>();
        iSerializable.samples.addAll(item.samples);
        gotoNext(ImproveInformationActivity.class, iSerializable);
    }

    private void gotoNext(Class toClass, ISerializable iSerializable) {
        Intent intent = new Intent(this, toClass);
        // Uses the same extra key that gConfiguration reads.
        intent.putExtra("iSerializable", iSerializable);
        startActivity(intent);
    }
    /**
     * Removes this activity from the application's list and finishes with RESULT_CANCELED.
     */
    private void goBack() {
        iApplication.removeSingleActivity(this);
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Runs on the UI thread because the loader callbacks call it. A fresh load stops the pull
     * spinner, but only if it is spinning. A next-page load stops the footer.
     */
    private void endMJRefreshing() {
        runOnUiThread(new Runnable() { @Override public void run() {
            if (!isLoadMore) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
            if (isLoadMore) {
                swipeRefreshLayout.setLoading(false);
            }
        } });
    }
    /**
     * Posts to the UI thread so it can be called from loader callbacks; m_pDialog must be set
     * before this is used.
     */
    private void showHud(String tips) {
        final String show = tips;
        runOnUiThread(new Runnable() { @Override public void run() {
            m_pDialog.setTips(show);
            m_pDialog.show();
        } });
    }
    private void hideHud() {
        runOnUiThread(new Runnable() { @Override public void run() {
            m_pDialog.dismiss();
        } });
    }
    /**
     * Posted to the UI thread so it can be called from loader callbacks.
     */
    private void showToast(String message) {
        final String toast = message;
        runOnUiThread(new Runnable() { @Override public void run() {
            Toast.makeText(DriverManagementActivity.this, toast, Toast.LENGTH_SHORT).show();
        } });
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns it in pixels.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }
    /**
     * Returns the default display's width in pixels.
     */
    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
    /**
     * Rounds to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * The inverse rounding: 28 px at density 2.75 gives 10.18 + 0.5, truncated to 10.
     */
    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * Unlike dip2px, the result of applyDimension is truncated, not rounded.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
    }
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // peekDecorView returns null before the window has a decor view, in which case nothing is
        // hidden.
        View v = getWindow().peekDecorView();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    private void loadFakeData() {
    }

}
