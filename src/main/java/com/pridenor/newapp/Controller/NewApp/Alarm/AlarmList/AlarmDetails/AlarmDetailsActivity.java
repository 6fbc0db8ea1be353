/*
 * Shows one alarm's details and a list of its proof images and videos. onCreate reads the alarm
 * passed as the "iSerializable" extra and fills the header text views. If the alarm has
 * coordinates it asks GeocoderAsyncLoader for an address, then it requests the proof URLs through
 * AsyncGetProofListByAlarmLoader. The loader's callbacks feed alarmInfoSuccess, alarmInfoFailure
 * or alarmInfoError. These stop the refresh spinner and, on the UI thread, either replace the
 * items list the adapter reads or switch to the no-content or load-failed page. Tapping a row
 * copies items into the application object and opens PreviewActivity.
 */
package com.pridenor.newapp.Controller.NewApp.Alarm.AlarmList.AlarmDetails;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.Common.SwipeRefreshLayout.MFSwipeRefreshLayout;
import com.pridenor.newapp.Controller.NewApp.Alarm.AlarmList.AlarmDetails.Preview.PreviewActivity;
import com.pridenor.newapp.Controller.NewApp.Alarm.AlarmList.AlarmListItemData;
import com.pridenor.newapp.Controller.NewApp.Home.GeocoderAsyncLoader;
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

public class AlarmDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private IApplication iApplication;
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;
    private CustomProgressDialog m_pDialog;
    /**
     * Alarm passed in by the launching screen, read by initAllViews, getProofListByAlarm and the
     * preview click, so gConfiguration must run before any of them.
     */
    private ISerializable iSerializable__;
    
    // 导航
    private View top;
    private LinearLayout left;
    private RelativeLayout backRel;
    private ImageView backiv;
    private LinearLayout right;
    private TextView titletv;
    
    TextView registrationNumbertv;
    TextView alarmNametv;
    TextView speedtv;
    TextView timetv;
    TextView locationtv;
    
    // 上拉刷新
    private MFSwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    /**
     * Shared with the adapter by reference, so it is only changed on the UI thread and each change
     * is followed by notifyDataSetChanged.
     */
    private List<AlarmDetailsItemData> items = new ArrayList<>();
    private AlarmDetailsListViewAdapter adapter;
    /**
     * Chooses between two paths. When false (pull-to-refresh), the list is cleared before new
     * items are added and an empty or failed result switches to a default page. When true
     * (load-more), results are appended and only the loading footer is stopped.
     */
    private boolean isLoadMore = false;
    /**
     * Handed to the refresh layout through setItemCount in initAllViews.
     */
    private Integer pageSize = 1500;
    private int currPage = 1;
    
    // 默认页面
    private RelativeLayout noContentRel;
    private LinearLayout noContent_refreshLin;
    private RelativeLayout loadingFailedRel;
    private LinearLayout loadingFailed_refreshLin;
    
    /**
     * One loader per activity; each loadData call submits a fresh request to its shared thread
     * pool.
     */
    private AsyncGetProofListByAlarmLoader asyncGetProofListByAlarmLoader = new AsyncGetProofListByAlarmLoader();
    private GeocoderAsyncLoader geocoderAsyncLoader = new GeocoderAsyncLoader();
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_details_layout);
        // Must run before setNav and initAllViews, which use the application object and the passed
        // alarm it sets up.
        gConfiguration();
        String title = "报警明细";
        setNav(title);
        initAllViews();
    }
    
    @Override
    protected void onStart(){
        super.onStart();
    }
    
    @Override
    protected void onResume(){
        super.onResume();
    }
    
    @Override
    protected void onPause(){
        super.onPause();
    }
    
    @Override
    protected void onStop(){
        super.onStop();
    }
    
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Drops messages still queued on the main-looper handler so none of them runs against the
        // finished activity.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }
    
    private void gConfiguration(){
        iApplication = (IApplication) getApplication();
        iApplication.addActivity(this);
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        Intent intent = getIntent();
        iSerializable__ = (ISerializable) intent.getSerializableExtra("iSerializable");
        m_pDialog = CustomProgressDialog.createDialog(this);
    }
    
    private void setNav(String title){
        top = (View)findViewById(R.id.top);
        ViewGroup.LayoutParams layoutParams1 = top.getLayoutParams();
        // Sizes the placeholder view to the status bar height so the title bar sits below the
        // system bar.
        layoutParams1.height = getStatusBarHeight(this);
        top.setLayoutParams(layoutParams1);
        titletv = (TextView)findViewById(R.id.titletv);
        titletv.setText(title);
        left = (LinearLayout)findViewById(R.id.left);
        backRel = (RelativeLayout)left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView)left.findViewById(R.id.backiv);
        right = (LinearLayout)findViewById(R.id.right);
    }
    
    private void initAllViews(){
        registrationNumbertv = (TextView)findViewById(R.id.registrationNumbertv);
        
        alarmNametv = (TextView)findViewById(R.id.alarmNametv);
        
        speedtv = (TextView)findViewById(R.id.speedtv);
        
        timetv = (TextView)findViewById(R.id.timetv);
        
        locationtv = (TextView)findViewById(R.id.locationtv);
        
        registrationNumbertv.setText(iSerializable__.registrationNumber);
        alarmNametv.setText(iSerializable__.alarmName);
        speedtv.setText("车速：" + iSerializable__.speed + "km/h");
        timetv.setText("报警时间：" + iSerializable__.gpsTime);
    
        locationtv.setText("报警位置：" + iSerializable__.location);
    
        AlarmListItemData itemData = new AlarmListItemData();
        itemData.x_jwt = iApplication.x_jwt;
        itemData.lng = iSerializable__.lng;
        itemData.lat = iSerializable__.lat;
        // A zero latitude or longitude is treated as no position, so the address request is
        // skipped and the label keeps the location sent with the alarm.
        if(itemData.lat != 0 && itemData.lng != 0){
            loadGeocoder(iApplication.x_jwt, iSerializable__.lat, iSerializable__.lng);
        }
        
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);
        listView = (ListView)findViewById(R.id.listView);
        adapter = new AlarmDetailsListViewAdapter(this, items, this);
        adapter.setOnShowSelectorClickListener(new AlarmDetailsListViewAdapter.onShowSelectorClickListener(){
            @Override
            public void onShowSelectorClick(View v, int idx){
                iApplication.previewSrc.clear();
                iApplication.previewSrc.addAll(items);
                // The tag holds the row position the adapter stored on the tapped view, and idx is
                // ignored because the adapter always passes 0. Example: tapping the third row
                // gives tag 2, so the preview opens at index 2 of previewSrc.
                iApplication.selectedIdx__ = Integer.parseInt(v.getTag().toString());
                iApplication.devType__ = iSerializable__.devType;
                // No extra is passed, so PreviewActivity gets the list, index and device type from
                // the application object instead.
                gotoNext(PreviewActivity.class, null);
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
        swipeRefreshLayout.setItemCount(pageSize);
        swipeRefreshLayout.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        // Shows the spinner before the first request so that endMJRefreshing has a refresh to end
        // when the callback arrives.
        swipeRefreshLayout.setRefreshing(true);
        initialization();
        // Default pages are looked up before loadData so that a quick failure callback finds
        // noContentRel and loadingFailedRel already set.
        initializationDefaultPage();
        loadData();
    }
    
    private void initialization(){
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh(){
                loadData();
            }
        });
        
        swipeRefreshLayout.setOnLoadMoreListener(new MFSwipeRefreshLayout.OnLoadMoreListener(){
            @Override
            public void onLoadMore(){
                loadMoreData();
            }
        });
        
        swipeRefreshLayout
                .setListViewScrollListener(new MFSwipeRefreshLayout.onListViewScrollListener(){
                    @Override
                    public void onListViewScroll(AbsListView view, int firstVisibleItem,
                            int visibleItemCount, int totalItemCount){
                    }
                });
    }
    
    private void initializationDefaultPage(){
        noContentRel = findViewById(R.id.noContentRel);
        noContentRel.setVisibility(View.INVISIBLE);
        noContent_refreshLin = findViewById(R.id.noContent_refreshLin);
        // Both retry buttons hide the two default pages, show the list again and restart the
        // pull-to-refresh load.
        noContent_refreshLin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Log.i("清研管车", "暂无内容###刷新");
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
        loadingFailed_refreshLin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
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
     * Type 0 shows the no-content page and type 1 the load-failed page; any other value leaves all
     * visibility unchanged.
     */
    private void layoutDefaultPageByType(Integer type){
        switch(type){
            case 0:// 无内容
                noContentRel.setVisibility(View.VISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setVisibility(View.INVISIBLE);
                break;
            case 1:// 加载失败
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }
    
    private void loadData(){
        getProofListByAlarm();
    }
    
    private void loadMoreData(){
    }
    
    private void getProofListByAlarm(){
        asyncGetProofListByAlarmLoader.loadProofList("", iApplication.x_jwt, iApplication.companyId,
                iSerializable__.alarmId,
                new AsyncGetProofListByAlarmLoader.Callback(){
                    @Override
                    public void success(String x_jwt__, String message__, String data__){
                        alarmInfoSuccess(x_jwt__, message__, data__);
                    }
                    
                    @Override
                    public void failure(String message__){
                        alarmInfoFailure(message__);
                    }
                    
                    @Override
                    public void error(String message__){
                        alarmInfoError(message__);
                    }
                });
    }
    
    private void alarmInfoSuccess(String x_jwt__, String message__, String data__){
        Log.i("清研管车", " \nmessage " + message__ + "\ndata " + data__);
        endMJRefreshing();
        // A non-empty token from the response replaces the application's token, so later requests
        // use it.
        if(!x_jwt__.equals(""))
            set_x_jwt(x_jwt__);
        // A missing body, an empty body or the literal "null" only shows a toast; the list and the
        // default pages stay as they were.
        if(data__ == null || data__.equals("") || data__.equals("null")){
            showToast("无数据");
            return;
        }
        try{
            // The body is read as a JSON array of URL strings, one proof per element.
            JSONArray jsonArray = new JSONArray(data__);
            final List<AlarmDetailsItemData> newItems = new ArrayList<>();
            for(int i = 0; i < jsonArray.length(); i++){
                String proofUrl = jsonArray.getString(i);
                AlarmDetailsItemData itemData = new AlarmDetailsItemData();
                itemData.x_jwt = iApplication.x_jwt;
                itemData.proofUrl = proofUrl;
                // The type comes from an extension found anywhere in the URL: ".jpg" gives 0,
                // ".mp4" or ".h264" gives 1, and anything else keeps the int default 0. Example:
                // "clip.h264" becomes 1 and its row shows the play overlay.
                if(proofUrl.contains(".jpg"))
                    itemData.type = 0;
                if(proofUrl.contains(".mp4") || proofUrl.contains(".h264"))
                    itemData.type = 1;
                newItems.add(itemData);
            }
    
            // Parsing happens on the calling thread; only the list change is posted to the UI
            // thread, where the adapter must see its data change.
            AlarmDetailsActivity.this.runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    if(!isLoadMore){
                        // 仅首次或下拉刷新清空
                        items.clear();
                    }
                    items.addAll(newItems);
                    adapter.notifyDataSetChanged();
                    // 首次或下拉刷新
                    // 加载数据 检测是否无内容
                    if(!isLoadMore && items.size() == 0){
                        layoutDefaultPageByType(0);
                    }
                }
            });
        }catch(JSONException e){
            endMJRefreshing();
            AlarmDetailsActivity.this.runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    if(!isLoadMore){
                        // 仅首次或下拉刷新清空
                        items.clear();
                    }
                    adapter.notifyDataSetChanged();
                    if(!isLoadMore){
                        // 首次或下拉刷新
                        // 加载数据 检测是否加载异常
                        layoutDefaultPageByType(1);
                    }
                }
            });
        }
    }
    
    /**
     * On pull-to-refresh, the list is emptied and the load-failed page is shown.
     */
    private void alarmInfoFailure(String message__){
        Log.i("清研管车", "message " + message__);
        endMJRefreshing();
        AlarmDetailsActivity.this.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                if(!isLoadMore){
                    // 仅首次或下拉刷新清空
                    items.clear();
                }
                adapter.notifyDataSetChanged();
                if(!isLoadMore){
                    // 首次或下拉刷新
                    // 加载数据 检测是否加载异常
                    layoutDefaultPageByType(1);
                }
            }
        });
    }
    
    /**
     * Handled the same way as alarmInfoFailure: on pull-to-refresh, the list is emptied and the
     * load-failed page is shown.
     */
    private void alarmInfoError(String message__){
        Log.i("清研管车", "message " + message__);
        endMJRefreshing();
        AlarmDetailsActivity.this.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                if(!isLoadMore){
                    // 仅首次或下拉刷新清空
                    items.clear();
                }
                adapter.notifyDataSetChanged();
                if(!isLoadMore){
                    // 首次或下拉刷新
                    // 加载数据 检测是否加载异常
                    layoutDefaultPageByType(1);
                }
            }
        });
    }
    
    @Override
    public void onClick(View v){
        if(v.getId() == R.id.backRel){
            goBack();
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
    
    }
    
    /**
     * Posted to the UI thread because the loader callbacks may arrive on another thread; it stops
     * whichever indicator matches isLoadMore.
     */
    private void endMJRefreshing(){
        AlarmDetailsActivity.this.runOnUiThread(new Runnable(){
            @Override
            public void run(){
                // 下拉刷新，只有刷新=true才执行
                if(!isLoadMore){
                    if(swipeRefreshLayout.isRefreshing()){
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
                // 上拉加载
                if(isLoadMore){
                    swipeRefreshLayout.setLoading(false);
                }
            }
        });
    }
    
    private void set_x_jwt(String x_jwt__){
        iApplication.x_jwt = x_jwt__;
    }
    
    private void showHud(String hint){
        m_pDialog.setTips(hint);
        m_pDialog.show();
    }
    
    private void hideHud(){
        m_pDialog.dismiss();
    }
    
    private void showToast(String text){
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Reads the system "status_bar_height" dimension in pixels through its resource identifier.
     */
    public static int getStatusBarHeight(Context context){
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
    
    private void goBack(){
        // Removes this screen from the application's activity list before finishing it.
        iApplication.removeSingleActivity(this);
        // 0 equals Activity.RESULT_CANCELED.
        setResult(0);
        finish();
    }
    
    private void gotoNext(Class clazz, ISerializable iSerializable){
        Intent intent = new Intent(this, clazz);
        intent.putExtra("iSerializable", iSerializable);
        startActivity(intent);
    }
    
    private void loadGeocoder(String x_jwt, double lat, double lng){
        // The cache key joins both coordinates, so lat 30.5 and lng 114.3 give "30.5~114.3".
        String lbs = String.valueOf(lat) + "~" + String.valueOf(lng);
        String cacheLocation = geocoderAsyncLoader.load(lbs, x_jwt, lat, lng, new GeocoderAsyncLoader.Callback(){
            @Override
            public void success(String x_jwt, String message, String data){
                loadGeocoderSuccess(x_jwt, message, data);
            }
        
            @Override
            public void failure(String message){
                loadGeocoderFailure(message);
            }
        
            @Override
            public void error(String message){
                loadGeocoderError(message);
            }
        });
    
        // A non-empty cached address returned by load is shown at once.
        if(cacheLocation != null && cacheLocation.length() > 0){
            Log.i("清研管车", "cacheLocation " + cacheLocation);
            locationtv.setText("报警位置：" + cacheLocation);
        }
    }
    
    private void loadGeocoderSuccess(String x_jwt, String message, String data){
        Log.i("清研管车", " \nmessage " + message + "\ndata " + data);
        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                locationtv.setText("报警位置：" + data);
            }
        });
    }
    
    /**
     * Failure and error both leave the label with its prefix and no address, replacing the
     * location that came with the alarm.
     */
    private void loadGeocoderFailure(String message){
        Log.i("清研管车", "message " + message);
        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                locationtv.setText("报警位置：");
            }
        });
    }
    
    private void loadGeocoderError(String message){
        Log.i("清研管车", "message " + message);
        runOnUiThread(new Runnable(){
            @Override
            public void run(){
                locationtv.setText("报警位置：");
            }
        });
    }
}
