/*
 * Shows a paged list of records for the vehicle passed in through the intent, fetched through
 * BreakRuleAsyncLoader with the current page and a page size of 15. onCreate reads the intent
 * extra, builds the nav bar and views, then starts the first load. Pull-to-refresh calls loadData,
 * which resets to page 1, and load-more calls loadMoreData, which moves to the next page. Each
 * reply comes back through one of three callbacks; they stop the spinner, replace or extend the
 * items list that the adapter shares, and show a no-content or load-failed page when a refresh
 * brings nothing. The isLoadMore flag, as set by whichever load started last, decides in each
 * callback whether rows are replaced or appended and which spinner is stopped.
 */
package com.pridenor.newapp.Controller.NewApp.Management.IllegalInquiry.IllegalInquiryResult;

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

public class IllegalInquiryResultActivity extends BaseActivity implements View.OnClickListener {
    
    
    private IApplication iApplication;
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;
    private ISerializable iSerializable;
    
    private View top;
    
    private LinearLayout left;
    private RelativeLayout backRel;
    private ImageView backiv;
    private TextView titletv;
    private LinearLayout right;
    
    private TextView registrationNumbertv;
    private TextView remaindertv;
    private MFSwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private IllegalInquiryResultListViewAdapter adapter;
    /**
     * Shared by reference with the adapter, so changing it and then calling notifyDataSetChanged
     * redraws the list; the request callbacks change it only inside runOnUiThread runnables.
     */
    private List<IllegalInquiryResultItemData> items = new ArrayList<IllegalInquiryResultItemData>();
    /**
     * True while the latest request is a load-more; the result handlers and endMJRefreshing read
     * it to choose between appending and replacing rows and between the two spinners.
     */
    private boolean isLoadMore = false;
    /**
     * Rows asked for per request; the refresh layout's item count is set to this value as well.
     */
    private Integer pageSize = 15;
    /**
     * Page number sent with each request, starting at 1; loadData puts it back to 1 and
     * loadMoreData adds one.
     */
    private int currPage = 1;
    private RelativeLayout noContentRel;
    private LinearLayout noContent_refreshLin;
    private RelativeLayout loadingFailedRel;
    private LinearLayout loadingFailed_refreshLin;
    
    private CustomProgressDialog m_pDialog;
    
    /**
     * One loader instance serves every request made by this screen.
     */
    private BreakRuleAsyncLoader breakRuleAsyncLoader = new BreakRuleAsyncLoader();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.illegal_inquiry_result_layout);
        
        // Must run before the view setup, because initAllViews and breakRule read iApplication and
        // iSerializable.
        gConfiguration();
        setNav("违章查询");
        initAllViews();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }//onStart
    
    @Override
    protected void onResume() {
        super.onResume();
    }//onResume
    
    @Override
    protected void onPause() {
        super.onPause();
    }//onPause
    
    @Override
    protected void onStop() {
        super.onStop();
    }//onStop
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Drops any pending callbacks and messages on the handler, so none of them runs against
        // this finished activity.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }//onDestroy
    
    private void gConfiguration() {
        iApplication = (IApplication) getApplication();
        // The activity is registered with the application here and removed again in goBack.
        iApplication.addActivity(this);
        
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        
        // initAllViews and breakRule read fields of this extra, so the starting intent must carry
        // it under this key, as gotoNext does.
        iSerializable = (ISerializable) getIntent().getSerializableExtra("iSerializable");
    }//gConfiguration
    
    private void setNav(String title) {
        top = findViewById(R.id.top);
        ViewGroup.LayoutParams layoutParams = top.getLayoutParams();
        // Sizes the top spacer to the system status bar height that getStatusBarHeight looks up.
        layoutParams.height = getStatusBarHeight(this);
        top.setLayoutParams(layoutParams);
        
        titletv = findViewById(R.id.titletv);
        titletv.setText(title);
        
        left = findViewById(R.id.left);
        backRel = left.findViewById(R.id.backRel);
        // The back button is the only view routed to this class's onClick.
        backRel.setOnClickListener(this);
        backiv = left.findViewById(R.id.backiv);
        
        right = findViewById(R.id.right);
    }//setNav
    
    private void initAllViews() {
        registrationNumbertv = findViewById(R.id.registrationNumbertv);
        registrationNumbertv.setText(iSerializable.registrationNumber);
        
        remaindertv = findViewById(R.id.remaindertv);
        remaindertv.setText("剩余可处理？分");
        
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);
        
        listView = findViewById(R.id.listView);
        
        // The adapter is given this activity's items list itself, not a copy, so later changes to
        // items reach it.
        adapter = new IllegalInquiryResultListViewAdapter(this, items, this);
        listView.setAdapter(adapter);
        
        swipeRefreshLayout.setItemCount(pageSize);
        swipeRefreshLayout.measure(0, 0);
        // The spinner is switched on by hand for the first load; endMJRefreshing later stops it
        // only when isRefreshing() is true.
        swipeRefreshLayout.setRefreshing(true);
        
        // Listeners and default pages are set up before loadData, because a failed first load
        // shows loadingFailedRel, which initializationDefaultPage looks up.
        initialization();
        initializationDefaultPage();
        loadData();
    }//initAllViews
    
    private void initialization() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }//onRefresh
        });
        swipeRefreshLayout.setOnLoadMoreListener(new MFSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }//onLoadMore
        });
        swipeRefreshLayout.setListViewScrollListener(new MFSwipeRefreshLayout.onListViewScrollListener() {
            @Override
            public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            
            }//onListViewScroll
        });
    }//initialization
    
    private void initializationDefaultPage() {
        noContentRel = findViewById(R.id.noContentRel);
        noContentRel.setVisibility(View.INVISIBLE);
        noContent_refreshLin = findViewById(R.id.noContent_refreshLin);
        // Both retry buttons bring back the refresh layout that layoutDefaultPageByType hides; in
        // this class these two handlers are the only place it is made visible again.
        noContent_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("FleetApp", "暂无内容###刷新");
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                
                swipeRefreshLayout.setRefreshing(true);
                loadData();
            }
        });
        
        loadingFailedRel = findViewById(R.id.loadingFailedRel);
        loadingFailedRel.setVisibility(View.INVISIBLE);
        loadingFailed_refreshLin = findViewById(R.id.loadingFailed_refreshLin);
        loadingFailed_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("FleetApp", "加载失败###刷新");
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                
                swipeRefreshLayout.setRefreshing(true);
                loadData();
            }
        });
    }//initializationDefaultPage
    
    /**
     * Type 0 shows the no-content page and type 1 the load-failed page, each hiding the list; any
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
    }//layoutDefaultPageByType
    
    /**
     * A refresh always restarts from page 1, and its result replaces the current rows.
     */
    private void loadData() {
        isLoadMore = false;
        currPage = 1;
        
        breakRule();
    }//loadData
    
    /**
     * After a first load of page 1, the first load-more asks for page 2 and the next one for page
     * 3; the result is appended.
     */
    private void loadMoreData() {
        isLoadMore = true;
        currPage++;
        
        breakRule();
    }//loadMoreData
    
    /**
     * Fills the list with 15 sample rows and stops the spinner without sending any request.
     */
    private void loadFakeData() {
        items.clear();
        
        for (int i = 0; i < 15; i++) {
            IllegalInquiryResultItemData data = new IllegalInquiryResultItemData();
            data.token = iApplication.x_jwt;
            data.act = "阿萨德风口浪尖奥斯卡来得及是否开始大数据反馈拉世纪东方看路径按时啊；实力坑爹九分裤留点时间风圣诞福利斯柯达解放路可升级的李逵负荆口浪尖";
            data.money = "208";
            data.fen = "3";
            data.area = "啦坑爹设计费拉设计费卢卡斯减肥的会计师达开始放假；拉世纪东方；了看见爱上；发动机；按时缴费；卡世纪东方；了；流口水的房间爱丽丝肯定是减肥；拉克丝解放路靠的就是";
            data.date = "2020-02-23 11:35:55";
            items.add(data);
        }
        adapter.notifyDataSetChanged();
        endMJRefreshing();
    }//loadFakeData
    
    private void breakRule() {
        Log.i("FleetApp", " \n车牌号 " + iSerializable.registrationNumber
                + "\n车架号 " + iSerializable.vinNumber
                + "\n发动机号 " + iSerializable.engineNumber
                + "\n车辆类型 " + iSerializable.vehicleType);
        // The vehicle's identifiers from the intent extra go to the loader together with the
        // current token, page and page size, and each of the three outcomes is passed to its own
        // handler below.
        breakRuleAsyncLoader.load("",
                iApplication.x_jwt,
                iSerializable.registrationNumber,
                iSerializable.vinNumber,
                iSerializable.engineNumber,
                iSerializable.vehicleType,
                currPage,
                pageSize,
                new BreakRuleAsyncLoader.Callback() {
                    @Override
                    public void success(String token, String message, String data) {
                        breakRuleSuccess(token, message, data);
                    }//success
                    
                    @Override
                    public void failure(String message) {
                        breakRuleFailure(message);
                    }//failure
                    
                    @Override
                    public void error(String message) {
                        breakRuleError(message);
                    }//error
                });
    }//breakRule
    
    private void breakRuleSuccess(String token, String message, String data) {
        Log.i("FleetApp", " \nmessage " + message + "\ndata " + data);
        
        // The spinner is stopped before parsing, so it ends whether or not the reply parses.
        endMJRefreshing();
        // A non-empty token replaces the stored one, so later requests and the rows built below
        // carry it; an empty token keeps the old one.
        if (!token.equals("")) {
            iApplication.x_jwt = token;
        }
        
        try {
            JSONObject jsonObject1 = new JSONObject(data);
            // The data must be a JSON object holding a "lists" array; anything else lands in the
            // catch below and counts as a failed load.
            JSONArray jsonArray = jsonObject1.getJSONArray("lists");
            
            // An empty "lists" shows the no-content page on a refresh and leaves items untouched.
            if (jsonArray.length() == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isLoadMore) {
                            layoutDefaultPageByType(0);
                        }
                    }
                });
            } //if
            else {
                // Rows are built on the calling thread and handed over to the UI thread only once,
                // in a single addAll.
                final List<IllegalInquiryResultItemData> newItems = new ArrayList<IllegalInquiryResultItemData>();
                
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    
                    IllegalInquiryResultItemData item = new IllegalInquiryResultItemData();
                    item.token = iApplication.x_jwt;
                    item.act = CommonUtils.getInstance().stringObject(jsonObject2, "act");
                    item.money = CommonUtils.getInstance().stringObject(jsonObject2, "money");
                    item.fen = CommonUtils.getInstance().stringObject(jsonObject2, "fen");
                    item.area = CommonUtils.getInstance().stringObject(jsonObject2, "areaarea");
                    item.date = CommonUtils.getInstance().stringObject(jsonObject2, "date");
                    newItems.add(item);
                } //for
                
                // Example: a refresh that returns 15 rows replaces the list with those 15, and a
                // later load-more that returns 3 appends them for 18 rows in all.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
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
            } //else
        } catch (JSONException e) {
            // On a refresh, a reply that cannot be parsed empties the list and shows the
            // load-failed page; on a load-more, the rows already shown stay.
            e.printStackTrace();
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
        } //catch
    }//breakRuleSuccess
    
    /**
     * Handled the same way as a parse failure: on a refresh the list is cleared and the
     * load-failed page shown, while on a load-more the current rows stay.
     */
    private void breakRuleFailure(String message) {
        Log.i("FleetApp", "message " + message);
        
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
    }//breakRuleFailure
    
    /**
     * Same handling as breakRuleFailure; only the log line tells the two apart.
     */
    private void breakRuleError(String message) {
        Log.i("FleetApp", "message " + message);
        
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
    }//breakRuleError
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backRel: {
                goBack();
            }
            break;
        }
    }//onClick
    
    /**
     * Passes the object under the same "iSerializable" key that gConfiguration reads, so the next
     * screen can be opened the same way.
     */
    private void gotoNext(Class nextActivity, ISerializable iSerializable) {
        Intent intent = new Intent(this, nextActivity);
        intent.putExtra("iSerializable", iSerializable);
        startActivity(intent);
    }
    
    /**
     * Undoes the addActivity done in gConfiguration before finishing, and tells the caller the
     * screen was cancelled.
     */
    private void goBack() {
        iApplication.removeSingleActivity(this);
        setResult(RESULT_CANCELED);
        finish();
    }//goBack
    
    /**
     * A refresh is ended with setRefreshing(false) and a load-more with setLoading(false); posting
     * to the UI thread lets the loader callbacks call this from any thread.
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
    }//endMJRefreshing
    
    private void showHud(String tips) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.setTips(tips);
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
    
    /**
     * Posted to the UI thread so that it can be called from the request callbacks.
     */
    private void showToast(String string) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(IllegalInquiryResultActivity.this, string, Toast.LENGTH_SHORT).show();
            }
        });
    }//showToast
    
    /**
     * Reads the platform's "status_bar_height" dimension in pixels; if that resource is missing,
     * getIdentifier returns 0 and getDimensionPixelSize throws Resources.NotFoundException.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }
    
    /**
     * Width in pixels of the default display, taken from its current metrics.
     */
    private int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        return screenWidth;
    }
    
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 2.75, 10 dp gives
        // 27.5 + 0.5 = 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    
    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    private int px2dip(Context context, float pxValue) {
        // Rounds the same way: at density 2.75, 100 px gives 36.36 + 0.5, which the cast cuts to
        // 36 dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    
    private int dp2px(int dpVal) {
        // Unlike dip2px this only truncates: at density 2.75, 10 dp gives 27.5, which becomes 27
        // here but 28 in dip2px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources().getDisplayMetrics());
    }
    
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // peekDecorView returns null while the window has no decor view yet, and then there is no
        // window token to hide the keyboard from.
        View v = this.getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}//IllegalInquiryResultActivity
