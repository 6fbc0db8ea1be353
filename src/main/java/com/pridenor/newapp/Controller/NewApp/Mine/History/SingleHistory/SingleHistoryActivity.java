/*
 * Shows one vehicle's summary (status icon, plate, driver, speed, fix time, reverse-geocoded
 * address) and a pull-to-refresh list of its recorded history videos, each of which can be
 * previewed or saved to the device gallery. onCreate reads the vehicle from the launching intent,
 * fills the header, starts the list request through videoCallbackAsyncLoader and, separately, a
 * request whose reply sets devType, which later decides which video player a preview uses. Loader
 * callbacks parse JSON off the UI thread and post every change to items, totalCount and the
 * placeholder pages to the main thread with runOnUiThread. Downloads run as AsyncTasks on a
 * five-thread pool, guarded on API 23+ by a runtime permission check. The two BroadcastReceiver
 * inner classes parse the same reply shapes from an intent's "data" bundle instead of from a
 * loader callback.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.History.SingleHistory;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.kevinsawicki.http.HttpRequest;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.Common.SwipeRefreshLayout.MFSwipeRefreshLayout;
import com.pridenor.newapp.Controller.NewApp.Home.GeocoderAsyncLoader;
import com.pridenor.newapp.Controller.NewApp.Mine.HttpUrlByDocumnentIdAsyncLoader;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.PreviewVideo.PreviewVideoActivity;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.VehiclesOnlineMinutesAsyncLoader;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleHistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener  {

    /**
     * Shared application object; its x_jwt token is sent with every request here and replaced
     * whenever a reply carries a new one.
     */
    private IApplication iApplication;

    private CommonUtils commonUtils;

    private DBUtils iDBUtils;

    private ISerializable iSerializable__;

    private View top;
    private LinearLayout left;
    private LinearLayout right;

    private RelativeLayout backRel;
    private ImageView backiv;

    private TextView titletv;

    /**
     * Built on the main looper in gConfiguration; onDestroy clears everything still queued on it.
     */
    private BSAccessHandler iBSAccessHandler;

    /**
     * Its load call returns a cached address synchronously and also reports results through a
     * callback; see loadGeocoder.
     */
    private GeocoderAsyncLoader geocoderAsyncLoader = new GeocoderAsyncLoader();

    private CustomProgressDialog m_pDialog;

    // 操作控件
    ImageView onlineStatusiv;// 在线状态
    TextView registrationNumbertv;// 车牌号
    TextView driverNametv;// 司机信息
    TextView speedtv;// 当前速度
    TextView timetv;// 定位时间
    TextView locationtv;// 定位位置

    // 控件们
    private TextView totalCounttv;// 记数

    /**
     * Spinner state matters: every reply handler stops the spinner only if isRefreshing() is true,
     * so each path that starts a load sets refreshing first.
     */
    private MFSwipeRefreshLayout swipeRefreshLayout;// 下拉刷新、上拉加载更多 控件

    private ListView listView;// 列表 控件

    private SingleHsitoryListViewAdapter adapter;// 适配器

    /**
     * Backing list shared with the adapter; it is only changed on the main thread, followed by
     * notifyDataSetChanged.
     */
    private List<SingleHistoryItemData> items = new ArrayList<>();// 数据源
    /**
     * While false, each reply replaces the rows and may swap in a placeholder page; when true,
     * rows are appended and placeholders are left alone.
     */
    private boolean isLoadMore = false;// 判断是否正在加载更多
    /**
     * Handed to the swipe layout as the per-page item count in initAllViews.
     */
    private Integer pageSize = 150000;// 每页容量
    private int currPage = 1;// 当前页
    /**
     * Server-reported total; it can exceed items.size() because rows whose proofList does not hold
     * exactly one entry are dropped.
     */
    private int totalCount;

    private RelativeLayout noContentRel;
    private LinearLayout noContent_refreshLin;

    private RelativeLayout loadingFailedRel;
    private LinearLayout loadingFailed_refreshLin;

    /**
     * Issues the history-video request; its replies go to the three getVideoCallback* handlers.
     */
    private VideoCallbackAsyncLoader videoCallbackAsyncLoader = new VideoCallbackAsyncLoader();

    //需要申请的权限
    String[] permissions = new String[]{//
            Manifest.permission.RECORD_AUDIO,//录制音频
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Rebuilt on every checkPermission call and holds only the permissions still missing at that
     * moment.
     */
    List<String> mPermissionList = new ArrayList<>();//创建需要申请的权限数组
    AlertDialog mPermissionDialog;//提示去打开设置界面
    /**
     * Used only to build the "package:" URI that opens this app's system settings page.
     */
    String mPackName = "com.pridenor.newapp";//项目包名
    /**
     * The same code must go out with requestPermissions and be matched in
     * onRequestPermissionsResult, or results are ignored.
     */
    private final int mRequestCode = 1001;//权限申请标识

    /**
     * Up to five downloads can run at once; onDestroy shuts the pool down, after which submitting
     * a new task is rejected.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(5);
    private VehiclesOnlineMinutesAsyncLoader vehiclesOnlineMinutesAsyncLoader = new VehiclesOnlineMinutesAsyncLoader();
    /**
     * -999 marks "no device-type reply yet"; only a value of 0 from a reply switches previews to
     * PreviewVideoActivity.
     */
    private int devType = -999;

    //----------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: gConfiguration sets iApplication and iSerializable__, which setNav and
        // initAllViews read, and initAllViews already starts the list load, so getOnlineMinutes
        // may answer after rows are shown and devType can still be -999 when the user first taps a
        // preview.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_history_layout);

        this.gConfiguration();// 全局配置初始化

        this.setNav("历史视频回调");// 设置导航栏初始化

        this.initAllViews();// 各种必要控件初始化

        this.getOnlineMinutes();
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

    /**
     * Removes pending handler work and stops the pool accepting tasks; downloads already running
     * are not interrupted by shutdown().
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.iBSAccessHandler.removeCallbacksAndMessages(null);

        this.executorService.shutdown();
    }

    /**
     * The launching intent must carry an ISerializable under "iSerializable"; initAllViews,
     * getVideoCallback and getOnlineMinutes dereference it without a null check.
     */
    private void gConfiguration() {
        this.iApplication = (IApplication) this.getApplication();// 获取得当前应用实例
        this.iApplication.addActivity(this);// 添加至统一管理

        this.iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());

        this.iDBUtils = DBUtils.getSharedInstance();

        this.commonUtils = CommonUtils.getInstance();

        this.iSerializable__ = (ISerializable) getIntent().getSerializableExtra("iSerializable");
    }

    /**
     * Wires only the back button; the right-hand container is looked up but gets no listener.
     */
    private void setNav(String _titlestr) {
        this.top = (View) this.findViewById(R.id.top);

        ViewGroup.LayoutParams topLayoutParams = this.top.getLayoutParams();
        // The top view is resized to the system status bar height so the title row sits below it.
        topLayoutParams.height = SingleHistoryActivity.getStatusBarHeight(this);
        this.top.setLayoutParams(topLayoutParams);

        this.titletv = (TextView) this.findViewById(R.id.titletv);
        this.titletv.setText(_titlestr);

        this.left = (LinearLayout) this.findViewById(R.id.left);
        this.backRel = (RelativeLayout) this.left.findViewById(R.id.backRel);
        this.backRel.setOnClickListener(this);
        this.backiv = (ImageView) this.left.findViewById(R.id.backiv);

        this.right = (LinearLayout) this.findViewById(R.id.right);
    }

    private void initAllViews() {
        // onlineStatusiv
        this.onlineStatusiv = (ImageView) this.findViewById(R.id.onlineStatusiv);
        this.registrationNumbertv = (TextView) this.findViewById(R.id.registrationNumbertv);// registrationNumbertv
        this.driverNametv = (TextView) this.findViewById(R.id.driverNametv);// driverNametv

        // speedtv
        this.speedtv = (TextView) this.findViewById(R.id.speedtv);// speedtv
        // timetv
        this.timetv = (TextView) this.findViewById(R.id.timetv);// timetv
        // locationtv
        this.locationtv = (TextView) this.findViewById(R.id.locationtv);// locationtv

        // ####################################################################################################

        if (this.iSerializable__.onlineStatus == 0) {// 离线
            // onlineStatus 0 selects the offline drawable and 1 the online drawable; any other
            // value leaves the default background.
            this.onlineStatusiv.setBackgroundResource(R.drawable.car_offline);
        } else if (this.iSerializable__.onlineStatus == 1) {// 在线
            this.onlineStatusiv.setBackgroundResource(R.drawable.car_online);
        }

        this.registrationNumbertv.setText(this.iSerializable__.registrationNumber);// registrationNumbertv
        this.driverNametv.setText("司机：" + this.iSerializable__.driverName);// driverNametv
        this.speedtv.setText("当前速度：" + this.iSerializable__.speed + "km/h");// speedtv
        this.timetv.setText("定位时间：" + this.iSerializable__.gpsTime);// timetv

        // The address line is filled later by loadGeocoder, either at once from cache or when a
        // callback arrives.
        this.loadGeocoder(this.iApplication.x_jwt,
                this.iSerializable__.lat,
                this.iSerializable__.lng);// 地理逆编码

        //----------------------------------------------------------------------------------------------

        // totalCounttv
        this.totalCounttv = (TextView) this.findViewById(R.id.totalCounttv);// totalCounttv
        // swipeRefreshLayout
        this.swipeRefreshLayout = (MFSwipeRefreshLayout) this.findViewById(R.id.swipeRefreshLayout);// swipeRefreshLayout
        // Spinner size and colour must be set before setRefreshing(true) further down so the first
        // spinner already uses them.
        this.swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        this.swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);
        // listView
        this.listView = (ListView) this.findViewById(R.id.listView);// listView
        // adapter

        this.adapter = new SingleHsitoryListViewAdapter(this, this.items, this);

        // The tapped view's tag holds the row index as a string, which is parsed back and used to
        // fetch the row from items; rows with an empty proofUrl get a "not ready" toast instead of
        // a player.
        this.adapter.setOnShowSelectorClickListener(new SingleHsitoryListViewAdapter.onShowSelectorClickListener() {
            @Override
            public void onShowSelectorClick(View v) {

                int posShowSelector = Integer.parseInt(v.getTag().toString());
                SingleHistoryItemData _dataShowSelector = SingleHistoryActivity.this.items.get(posShowSelector);
                if (_dataShowSelector.proofUrl.equals("")) {
                    Toast.makeText(SingleHistoryActivity.this, "未准备就绪", Toast.LENGTH_SHORT).show();
                } else {

                    List<LocalMedia> selectListLm = new ArrayList<>();

                    LocalMedia currentlm = new LocalMedia();
                    currentlm.setPath(_dataShowSelector.proofUrl);

                    selectListLm.add(currentlm);

                    // Only devType 0 on API 23 or later opens PreviewVideoActivity; any other
                    // devType, including -999 before the device-type reply arrives, and API levels
                    // below 23 use the PictureSelector external player via showSelector code 1
                    // with a one-item list at index 0.
                    if (devType == 0) {// 需放慢

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Log.i("清研管车", "需放慢且版本高于 M");

                            SingleHistoryActivity.this.previewVideo(_dataShowSelector.proofUrl);

                        } else {
                            Log.i("清研管车", "需放慢但版本低于 M");

                            SingleHistoryActivity.this.showSelector(1, 0, selectListLm);// 1 预览视频

                        }

                    } else {// 无需放慢
                        Log.i("清研管车", "无需放慢");

                        SingleHistoryActivity.this.showSelector(1, 0, selectListLm);// 1 预览视频

                    }

                }
            }
        });

        // Same tag-to-index lookup as the preview listener; the clicked view is the download
        // TextView, which the task relabels while it runs.
        this.adapter.setOnDownloadClickListener(new SingleHsitoryListViewAdapter.onDownloadClickListener() {
            @Override
            public void onDownloadClick(View v) {

                int pos = Integer.parseInt(v.getTag().toString());

                SingleHistoryItemData _dataDownload = SingleHistoryActivity.this.items.get(pos);

                if (_dataDownload.proofUrl.equals("")) {
                    Toast.makeText(SingleHistoryActivity.this, "未准备就绪", Toast.LENGTH_SHORT).show();
                } else {

                    TextView _download = (TextView) v;

                    // Runtime permissions exist from API 23, so only there checkPermission runs;
                    // below it the task starts at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // Android 6.0+ 动态权限申请

                        SingleHistoryActivity.this.checkPermission(_download,
                                _dataDownload);

                    } else {
                        Log.i("清研管车", "开始下载~1");

                        // downloadtv must be set before executeOnExecutor because onPreExecute
                        // writes to it straight away.
                        DownloadTask downloadTask = new DownloadTask();
                        downloadTask.downloadtv = _download;
                        downloadTask.executeOnExecutor(SingleHistoryActivity.this.executorService,
                                _dataDownload.proofUrl);

                    }

                }

            }
        });

        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);

        //----------------------------------------------------------------------------------------------

        this.swipeRefreshLayout.setItemCount(this.pageSize);// 每页显示数目
        // Measuring with unspecified specs gives the layout a size before it has been laid out, so
        // setRefreshing(true) during onCreate can show the spinner.
        this.swipeRefreshLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        this.swipeRefreshLayout.setRefreshing(true);

        // Listeners are attached and placeholder views looked up before loadData, because reply
        // handlers call layoutDefaultPageByType, which needs noContentRel and loadingFailedRel.
        this.initialization();// 列表控件初始化

        this.initializationDefaultPage();// 默认页面初始化

        //----------------------------------------------------------------------------------------------

        this.loadData();// 加载数据
    }

    /**
     * Pull-down triggers loadData; pull-up triggers loadMoreData, which has an empty body, so
     * load-more does nothing; the scroll listener is a no-op.
     */
    private void initialization() {

        // 下拉刷新
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                SingleHistoryActivity.this.loadData();// 加载数据
            }
        });

        // 上拉加载更多
        this.swipeRefreshLayout.setOnLoadMoreListener(new MFSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                SingleHistoryActivity.this.loadMoreData();// 加载数据
            }
        });

        // 当列表滚动时
        this.swipeRefreshLayout.setListViewScrollListener(new MFSwipeRefreshLayout.onListViewScrollListener() {
            @Override
            public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    /*  ----------------------------------------------------------------------------------------------  */

    private void initializationDefaultPage() {
        // 暂无内容
        this.noContentRel = (RelativeLayout) this.findViewById(R.id.noContentRel);
        // Both placeholders start hidden; layoutDefaultPageByType reveals one of them when a reply
        // leaves the list empty or fails.
        this.noContentRel.setVisibility(View.INVISIBLE);
        this.noContent_refreshLin = (LinearLayout) this.findViewById(R.id.noContent_refreshLin);
        this.noContent_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("清研管车", "暂无内容###刷新");

                SingleHistoryActivity.this.noContentRel.setVisibility(View.INVISIBLE);
                SingleHistoryActivity.this.loadingFailedRel.setVisibility(View.INVISIBLE);
                SingleHistoryActivity.this.swipeRefreshLayout.setVisibility(View.VISIBLE);
                // Setting refreshing here lets the reply handlers find isRefreshing() true and
                // stop the spinner once the retry completes.
                SingleHistoryActivity.this.swipeRefreshLayout.setRefreshing(true);

                SingleHistoryActivity.this.loadData();// 加载数据
            }
        });

        // 加载失败
        this.loadingFailedRel = (RelativeLayout) this.findViewById(R.id.loadingFailedRel);
        this.loadingFailedRel.setVisibility(View.INVISIBLE);
        this.loadingFailed_refreshLin = (LinearLayout) this.findViewById(R.id.loadingFailed_refreshLin);
        this.loadingFailed_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("清研管车", "加载失败###刷新");

                SingleHistoryActivity.this.noContentRel.setVisibility(View.INVISIBLE);
                SingleHistoryActivity.this.loadingFailedRel.setVisibility(View.INVISIBLE);
                SingleHistoryActivity.this.swipeRefreshLayout.setVisibility(View.VISIBLE);
                SingleHistoryActivity.this.swipeRefreshLayout.setRefreshing(true);

                SingleHistoryActivity.this.loadData();// 加载数据
            }
        });
    }

    /**
     * 0 shows the empty page and 1 the failure page, each hiding the list; any other value changes
     * nothing, and a null argument would throw while unboxing for the switch.
     */
    private void layoutDefaultPageByType(Integer _type) {
        switch (_type) {
            case 0:// 暂无内容
                this.noContentRel.setVisibility(View.VISIBLE);
                this.loadingFailedRel.setVisibility(View.INVISIBLE);
                this.swipeRefreshLayout.setVisibility(View.INVISIBLE);

                break;
            case 1:// 加载失败
                // 刷新失败 显示 页面状态显示

                this.noContentRel.setVisibility(View.INVISIBLE);
                this.loadingFailedRel.setVisibility(View.VISIBLE);
                this.swipeRefreshLayout.setVisibility(View.INVISIBLE);

                break;
            default:
                break;
        }
    }

    /*  ----------------------------------------------------------------------------------------------  */
    // 功能方法
    private void loadData() {// 加载数据
        // Each load, first or refresh, requests the whole list again from the first page.
        this.getVideoCallback();
    }

    private void loadMoreData() {// 加载更多数据

    }

    /**
     * Sends the token, the device number and the constant 12 to the loader; the reply lands in
     * exactly one of the success, failure or error handlers below.
     */
    private void getVideoCallback() {
        this.videoCallbackAsyncLoader.load("",
                this.iApplication.x_jwt,
                this.iSerializable__.deviceNumber,
                12,
                new HttpUrlByDocumnentIdAsyncLoader.Callback() {

                    @Override
                    public void success(String _x_jwt, String _message, String _data) {

                        SingleHistoryActivity.this.getVideoCallbackSuccess(_x_jwt, _message, _data);

                    }

                    @Override
                    public void failure(String _error) {

                        SingleHistoryActivity.this.getVideoCallbackFailure(_error);

                    }

                    @Override
                    public void error(String _errorMsg) {

                        SingleHistoryActivity.this.getVideoCallbackError(_errorMsg);

                    }

                });
    }

    // 自定义监听方法
    private void getVideoCallbackSuccess(String _x_jwt, String _message, String _data) {
        // Posting each UI change with runOnUiThread makes it safe whichever thread the loader uses
        // for this callback.
        Log.i("清研管车", " \nmessage " + _message +
                "\ndata " + _data);

        // 主线关闭刷新
        this.runOnUiThread(new Runnable() {// 在主线程
            // Runs on the main thread in posting order, so the spinner stops before the count and
            // rows posted later in this method.
            @Override
            public void run() {
                if (SingleHistoryActivity.this.swipeRefreshLayout.isRefreshing()) {
                    SingleHistoryActivity.this.swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // An empty token means keep the stored one; a non-empty one replaces it for later requests
        // and for rows built below.
        if (!_x_jwt.equals("")) {
            this.iApplication.x_jwt = _x_jwt;
        }

        try {
            // Expected reply shape: an object with "totalCount" and, when the count is positive,
            // "result", a JSON array of records each with "createTime" and "proofList".
            final JSONObject _data_json = new JSONObject(_data);

            // Rows are parsed into newItems here. On the UI thread a refresh clears the old rows
            // and then newItems is appended.
            final List<SingleHistoryItemData> newItems = new ArrayList<>();

            // totalCount is read through toString and parseInt, so a number or a numeric string
            // both work; a negative count matches neither branch, leaving only the spinner
            // stopped.
            if (Integer.parseInt(_data_json.get("totalCount").toString()) == 0) {
                Log.i("清研管车", "无证据链");

                this.runOnUiThread(new Runnable() {// 在主线程
                    @Override
                    public void run() {
                        SingleHistoryActivity.this.totalCount = 0;
                        SingleHistoryActivity.this.totalCounttv.setText(String.valueOf
                                (SingleHistoryActivity.this.totalCount) + "条");

                        if (!SingleHistoryActivity.this.isLoadMore) {
                            SingleHistoryActivity.this.items.clear();
                        }

                        SingleHistoryActivity.this.adapter.notifyDataSetChanged();// 模型层数据源数量改变，
                        // 更新适配器，将改变的数据同步到ui层显示

                        if (!SingleHistoryActivity.this.isLoadMore) {
                            // With isLoadMore false the clear above has already emptied items, so
                            // a zero count always swaps in the empty page.
                            if (SingleHistoryActivity.this.items.size() == 0) {// 如果数据源空，显示 暂无内容

                                SingleHistoryActivity.this.layoutDefaultPageByType(0);
                            }
                        }
                    }
                });

            } else if (Integer.parseInt(_data_json.get("totalCount").toString()) > 0) {
                // The count label shows the server total even when filtering below keeps fewer
                // rows, for example 3 records with proofList sizes 1, 2, 1 give "3条" over 2 rows.
                Log.i("清研管车", "有证据链");

                this.runOnUiThread(new Runnable() {// 在主线程
                    @Override
                    public void run() {
                        try {
                            // get() declares JSONException even though the key was read
                            // successfully before, hence the local catch inside the runnable.
                            SingleHistoryActivity.this.totalCount =
                                    Integer.parseInt(_data_json.get("totalCount").toString());
                            SingleHistoryActivity.this.totalCounttv.setText(String.valueOf
                                    (SingleHistoryActivity.this.totalCount) + "条");

                        } catch (JSONException ignored) {
                        }
                    }
                });

                // "result" is turned into a string and parsed again, so it can arrive either as an
                // array or as a string holding one.
                String _result = _data_json.get("result").toString();


                JSONArray _result_jsonarr = new JSONArray(_result);

                // A positive count with an empty array still goes through notifyItemsOnUiThread,
                // which clears the rows and shows the empty page while the label keeps the
                // positive count.
                if (_result_jsonarr.length() == 0) {// 事件集合 无需处理

                    this.notifyItemsOnUiThread(newItems);
                    return;

                } else if (_result_jsonarr.length() > 0) {
                    for (int i = 0; i < _result_jsonarr.length(); i++) {

                        JSONObject tmp_json = _result_jsonarr.getJSONObject(i);

                        SingleHistoryItemData itemData = new SingleHistoryItemData();

                        itemData.x_jwt = this.iApplication.x_jwt;
                        itemData.createTime = tmp_json.get("createTime").toString();

                        // getJSONArray throws if "proofList" is missing or not an array; that
                        // aborts the whole loop and lands in the catch below, which shows the
                        // failure page instead of partial rows.
                        JSONArray _proofList_jsonarr = tmp_json.getJSONArray("proofList");

                        // 只收录仅含一条证据的记录
                        if (_proofList_jsonarr != null && _proofList_jsonarr.length() == 1) {
                            // Only the path of the single proof is kept; proofUrl starts empty,
                            // which makes the preview and download buttons show "not ready" until
                            // something else fills it in.
                            itemData.proofPath = _proofList_jsonarr.getJSONObject(0).get("proofPath").toString();

                            itemData.proofUrl = "";

                            newItems.add(itemData);
                        }
                    }
                    // Called once after the loop, so the adapter sees a single change even for
                    // many records.
                    this.notifyItemsOnUiThread(newItems);
                }

            }

        } catch (JSONException e1) {

            // Any JSON error, including a bad outer object or a bad record, is handled like a
            // failed request: spinner stopped, rows cleared, count zeroed and the failure page
            // shown.
            this.runOnUiThread(new Runnable() {// 在主线程
                @Override
                public void run() {
                    if (SingleHistoryActivity.this.swipeRefreshLayout.isRefreshing()) {
                        SingleHistoryActivity.this.swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });

            // 主线程
            this.runOnUiThread(new Runnable() {// 在主线程
                @Override
                public void run() {
                    if (!SingleHistoryActivity.this.isLoadMore) {
                        SingleHistoryActivity.this.items.clear();
                    }

                    SingleHistoryActivity.this.totalCount = 0;
                    SingleHistoryActivity.this.totalCounttv.setText(String.valueOf
                            (SingleHistoryActivity.this.totalCount) + "条");

                    SingleHistoryActivity.this.adapter.notifyDataSetChanged();// 模型层数据源数量改变，
                    // 更新适配器，将改变的数据同步到ui层显示

                    if (!SingleHistoryActivity.this.isLoadMore) {
                        SingleHistoryActivity.this.layoutDefaultPageByType(1);// 加载失败
                    }
                }
            });
        }
    }

    /**
     * Items are only changed on the main thread because the ListView reads the same list through
     * the adapter; changing it elsewhere can trip the adapter's change check. Clearing and
     * appending happen in one runnable, so the list is never seen half-replaced.
     */
    private void notifyItemsOnUiThread(final List<SingleHistoryItemData> newItems) {
        this.runOnUiThread(new Runnable() {// 在主线程
            @Override
            public void run() {
                if (!SingleHistoryActivity.this.isLoadMore) {
                    SingleHistoryActivity.this.items.clear();
                }
                SingleHistoryActivity.this.items.addAll(newItems);
                SingleHistoryActivity.this.adapter.notifyDataSetChanged();
                if (!SingleHistoryActivity.this.isLoadMore && SingleHistoryActivity.this.items.size() == 0) {
                    SingleHistoryActivity.this.layoutDefaultPageByType(0);
                }
            }
        });
    }

    /**
     * Reached when the loader reports a failed request; same UI result as a JSON error: spinner
     * off, rows cleared, count 0 and, while not loading more, the failure page.
     */
    private void getVideoCallbackFailure(String _error) {
        Log.i("清研管车", "message " + _error);

        // 主线关闭刷新
        this.runOnUiThread(new Runnable() {// 在主线程
            @Override
            public void run() {
                if (SingleHistoryActivity.this.swipeRefreshLayout.isRefreshing()) {
                    SingleHistoryActivity.this.swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // 主线程
        this.runOnUiThread(new Runnable() {// 在主线程
            @Override
            public void run() {
                if (!SingleHistoryActivity.this.isLoadMore) {
                    SingleHistoryActivity.this.items.clear();
                }

                SingleHistoryActivity.this.totalCount = 0;
                SingleHistoryActivity.this.totalCounttv.setText(String.valueOf
                        (SingleHistoryActivity.this.totalCount) + "条");

                SingleHistoryActivity.this.adapter.notifyDataSetChanged();// 模型层数据源数量改变，
                // 更新适配器，将改变的数据同步到ui层显示

                if (!SingleHistoryActivity.this.isLoadMore) {
                    SingleHistoryActivity.this.layoutDefaultPageByType(1);// 加载失败
                }
            }
        });
    }

    /**
     * Identical to getVideoCallbackFailure; the loader's error path reaches the same failure page.
     */
    private void getVideoCallbackError(String _errorMsg) {
        Log.i("清研管车", "message " + _errorMsg);

        // 主线关闭刷新
        this.runOnUiThread(new Runnable() {// 在主线程
            @Override
            public void run() {
                if (SingleHistoryActivity.this.swipeRefreshLayout.isRefreshing()) {
                    SingleHistoryActivity.this.swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // 主线程
        this.runOnUiThread(new Runnable() {// 在主线程
            @Override
            public void run() {
                if (!SingleHistoryActivity.this.isLoadMore) {
                    SingleHistoryActivity.this.items.clear();
                }

                SingleHistoryActivity.this.totalCount = 0;
                SingleHistoryActivity.this.totalCounttv.setText(String.valueOf
                        (SingleHistoryActivity.this.totalCount) + "条");

                SingleHistoryActivity.this.adapter.notifyDataSetChanged();// 模型层数据源数量改变，
                // 更新适配器，将改变的数据同步到ui层显示

                if (!SingleHistoryActivity.this.isLoadMore) {
                    SingleHistoryActivity.this.layoutDefaultPageByType(1);// 加载失败
                }
            }
        });
    }

    /**
     * Only the back button is registered with this listener in the shown code; other ids fall to
     * default and are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backRel:
                this.goBack();
                break;
            default:
                break;
        }
    }

    /**
     * Row taps only log the position and id; preview and download go through the adapter's button
     * listeners instead.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Log.i("清研管车", "i: " + String.valueOf(i) + " l: " + String.valueOf(l));
    }

    //----------------------------------------------------------------------------------------------
    // 功能方法

    // 返回上一层
    private void goBack() {
        // Removed from the application's activity list before finish() so that list does not keep
        // a finished activity.
        this.iApplication.removeSingleActivity(this);// 从统一管理中移除当前Activity
        // 0 equals Activity.RESULT_CANCELED, so the caller sees a cancelled result.
        this.setResult(0);// 数据回传上一个页面
        this.finish();// 结束当前的Activity的生命周期
    }

    /**
     * Uses the same "iSerializable" extra key that gConfiguration reads, so the next screen gets
     * its data the same way this one does.
     */
    private void gotoNext(Class<?> _class, ISerializable _iSerializable) {
        Intent intent = new Intent(this, _class);
        intent.putExtra("iSerializable", _iSerializable);
        startActivity(intent);
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 if the platform lacks this dimen, and getDimensionPixelSize then
        // throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * Code 0 opens an image gallery preview starting at currentPosition; code 1 plays the path of
     * the entry at currentPosition; any other code does nothing.
     */
    private void showSelector(int code, int currentPosition, List<LocalMedia> selectList) {

        switch (code) {
            case 0:
                // 预览图片
                PictureSelector.create(this).themeStyle(R.style.picture_default_style).openExternalPreview(currentPosition, selectList);
                break;
            case 1:
                // 预览视频

                LocalMedia currentlm = selectList.get(currentPosition);
                // Only the single path is handed over, so the external player gets one video
                // regardless of how long selectList is.
                PictureSelector.create(this).externalPictureVideo(currentlm.getPath());
                break;
        }

    }

    // 下载 ------------------------------------------------------------------------------------------
    private class DownloadTask extends AsyncTask<String, Long, File> {
        /**
         * The button being driven; set by the caller before execution and touched only in
         * onPreExecute and onPostExecute, which run on the main thread.
         */
        private TextView downloadtv;

        /**
         * Disabling the button while the task runs stops a second tap on the same row from
         * starting a parallel download.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.downloadtv.setText("下载中...");
            this.downloadtv.setClickable(false);
        }

        /**
         * Takes one URL in strings[0] and returns the saved file, or null when the status is not
         * OK or any request or file error occurs.
         */
        @Override
        protected File doInBackground(String... strings) {
            try {
                Log.i("清研管车", "urls[0]: " + strings[0]);

                HttpRequest httpRequest = HttpRequest.get(strings[0]);

                // ok() is true only for HTTP 200; any other status returns null without creating a
                // file.
                if (httpRequest.ok()) {
                    Log.i("清研管车", "request.ok()");

                    // Whole seconds since the epoch, used only to make the file name unique.
                    long dateTaken = System.currentTimeMillis() / 1000;

                    // Files go to the DCIM/Camera folder of shared external storage so gallery
                    // apps list them.
                    File appDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + Environment.DIRECTORY_DCIM
                            + File.separator + "Camera" + File.separator);

                    Log.i("清研管车", "appDir: " + appDir);

                    // mkdir creates only the last folder level; if that fails, createNewFile below
                    // throws IOException and the task returns null.
                    if (!appDir.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        appDir.mkdir();
                    }

                    // Base name is evidence_T.mp4 where T is the seconds value above.
                    String fielName__ = appDir + "/evidence_" + String.valueOf(dateTaken) + ".mp4";

                    Log.i("清研管车", "fielName__: " + fielName__);

                    File _file = new File(fielName__);
                    // createNewFile returns false when the name exists, so a suffix is added until
                    // a free name is reserved, e.g. with evidence_T.mp4 and evidence_T_1.mp4
                    // present, the loop stops at evidence_T_2.mp4.
                    for (int n = 1; !_file.createNewFile(); n++) {
                        _file = new File(appDir, "evidence_" + String.valueOf(dateTaken) + "_" + n + ".mp4");
                    }

                    // Streams the response body into the reserved file; I/O failures come back as
                    // HttpRequestException and are caught below.
                    httpRequest.receive(_file);
                    // Reported once after the whole body is written, so onProgressUpdate logs the
                    // final size, not ongoing progress.
                    this.publishProgress(_file.length());

                    return _file;

                } else {
                    return null;
                }

            } catch (HttpRequest.HttpRequestException exception) {
                exception.printStackTrace();
                return null;
            } catch (IOException exception) {
                exception.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
            Log.i("清研管车", "Downloaded bytes: " + values[0]);
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);

            // The button is restored before the result is checked, so it is usable again after
            // both success and failure.
            this.downloadtv.setText("下载视频");
            this.downloadtv.setClickable(true);

            // A null file means the request or write failed; that is only logged and the user gets
            // no toast.
            if (file != null) {
                Log.i("清研管车", "Downloaded file to: " + file.getAbsolutePath());

                Uri localUri = Uri.fromFile(file);
                Log.i("清研管车", "localUri: " + localUri);

                // The media-scanner broadcast makes the new file show up in the gallery without
                // waiting for a rescan.
                Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
                SingleHistoryActivity.this.sendBroadcast(localIntent);

                Log.i("清研管车", "下载成功");

                // 主线程
                SingleHistoryActivity.this.runOnUiThread(new Runnable() {// 在主线程

                    // onPostExecute already runs on the main thread, so this posted toast runs
                    // right after the current method returns.
                    @Override
                    public void run() {
                        Toast.makeText(SingleHistoryActivity.this, "已保存在本地相册", Toast.LENGTH_SHORT).show();
                    }

                });

            } else {
                Log.i("清研管车", "Download failed");
            }
        }

        /**
         * Neither cancel hook does more than the base class; nothing in the shown code cancels the
         * task.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

        @Override
        protected void onCancelled(File file) {
            super.onCancelled(file);
        }
    }

    // 动态申请权限
    private void checkPermission(TextView download, SingleHistoryItemData data) {

        // Cleared first so the list reflects only this check, not permissions missing on an
        // earlier tap.
        this.mPermissionList.clear();

        for (int i = 0; i < this.permissions.length; i++) {

            // Each permission in the array is checked; any not yet granted is recorded.
            if (ContextCompat.checkSelfPermission(this, this.permissions[i])
                    != PackageManager.PERMISSION_GRANTED) {

                this.mPermissionList.add(this.permissions[i]);

            }

        }

        // 判断是否为空
        if (this.mPermissionList.size() > 0) {
            // 请求权限方法
            ActivityCompat.requestPermissions(this, this.permissions, this.mRequestCode);

        } else {

            // 直接下载视频~2
            Log.i("清研管车", "开始下载~2");

            // Reached only when every permission is already granted; if any was missing, the full
            // array is requested under mRequestCode and this call returns without starting a task.
            DownloadTask downloadTask = new DownloadTask();
            downloadTask.downloadtv = download;
            downloadTask.executeOnExecutor(this.executorService,
                    data.proofUrl);

        }

    }

    /**
     * Handles only replies with mRequestCode; a cancelled request gives an empty grantResults, so
     * hasPermissionDismiss stays false and only the log branch runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.mRequestCode == requestCode) {

            boolean hasPermissionDismiss = false;//有权限没有通过
            for (int i = 0; i < grantResults.length; i++) {
                // -1 is PackageManager.PERMISSION_DENIED; one denied entry is enough to show the
                // settings dialog.
                if (grantResults[i] == -1) {
                    hasPermissionDismiss = true;
                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                //提示用户 去打开权限
                this.showPermissionDialog();

            } else {
                Log.i("清研管车", "开始下载~3");
            }
        }
    }


    /**
     * The dialog is built once on first need and reused on later denials.
     */
    private void showPermissionDialog() {
        //构建对话框
        if (this.mPermissionDialog == null) {
            this.mPermissionDialog = new AlertDialog.Builder(this)
                    .setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    cancelPermissionDialog();

                                    // Opens this app's details page in system settings, where
                                    // permissions can be granted by hand.
                                    Uri packageURI = Uri.parse("package:" + SingleHistoryActivity.this.mPackName);
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                    startActivity(intent);
                                }
                            })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SingleHistoryActivity.this.cancelPermissionDialog();

                        }
                    })
                    .create();
        }
        // cancelPermissionDialog relies on this field being set; it is only called from the
        // dialog's own buttons, after this builder has run.
        this.mPermissionDialog.show();
    }

    private void cancelPermissionDialog() {

        this.mPermissionDialog.cancel();
    }

    /**
     * Fetches the device record for this vehicle; only the success path changes state, by setting
     * devType.
     */
    private void getOnlineMinutes() {
        this.vehiclesOnlineMinutesAsyncLoader.load("",
                this.iApplication.x_jwt,
                this.iSerializable__.deviceNumber,
                new VehiclesOnlineMinutesAsyncLoader.Callback() {
                    @Override
                    public void success(String _x_jwt, String _message, String _data) {
                        SingleHistoryActivity.this.getOnlineMinutesSuccess(_x_jwt, _message, _data);
                    }

                    @Override
                    public void failure(String _errorString) {
                        SingleHistoryActivity.this.getOnlineMinutesFailure(_errorString);
                    }

                    @Override
                    public void error(String _errorMsg) {
                        SingleHistoryActivity.this.getOnlineMinutesError(_errorMsg);
                    }
                });
    }

    /**
     * Same token rule as the list reply: a non-empty token replaces the stored one.
     */
    private void getOnlineMinutesSuccess(String _x_jwt, String _message, String _data) {
        Log.i("清研管车", " \nmessage " + _message +
                "\ndata " + _data);

        if (!_x_jwt.equals("")) {
            SingleHistoryActivity.this.iApplication.x_jwt = _x_jwt;
        }

        try {
            JSONObject _data_json = new JSONObject(_data);

            // A reply without a readable "devType" throws JSONException, which is ignored, so
            // devType keeps its previous value, -999 if never set.
            this.devType = Integer.parseInt(_data_json.get("devType").toString());
            Log.i("清研管车", "devType " + this.devType);

        } catch (JSONException ignored) {
        }
    }

    /**
     * Failure and error only log, leaving devType unchanged and previews on the PictureSelector
     * path.
     */
    private void getOnlineMinutesFailure(String _errorString) {
        Log.i("清研管车", "message " + _errorString);

    }

    private void getOnlineMinutesError(String _errorString) {
        Log.i("清研管车", "message " + _errorString);
    }

    // 慢放
    private void previewVideo(String proofUrl) {


        // A fresh ISerializable carrying only proofUrl is sent, so PreviewVideoActivity gets none
        // of the vehicle fields.
        ISerializable iSerializable__ = new ISerializable();

        iSerializable__.proofUrl = proofUrl;

        this.gotoNext(PreviewVideoActivity.class, iSerializable__);

    }

    // 地理逆编码

    private void loadGeocoder(String x_jwt,
                              double lat,
                              double lng) {

        // The cache key joins the coordinates with "~", e.g. lat 30.5 and lng 114.3 give
        // "30.5~114.3"; a non-empty return is a cached address shown at once.
        String cacheLocation = this.geocoderAsyncLoader.load(String.valueOf(lat)
                + "~" + String.valueOf(lng), x_jwt, lat, lng, new GeocoderAsyncLoader.Callback() {
            @Override
            public void success(String _x_jwt, String _message, String _data) {
                SingleHistoryActivity.this.loadGeocoderSuccess(_x_jwt, _message,
                        _data);
            }

            @Override
            public void failure(String _errorString) {
                SingleHistoryActivity.this.loadGeocoderFailure(_errorString);
            }

            @Override
            public void error(String _errorMsg) {
                SingleHistoryActivity.this.loadGeocoderError(_errorMsg);
            }
        });

        // If a callback also fires later, it overwrites this cached text; a failure or error
        // callback leaves only the label prefix.
        if (cacheLocation != null && cacheLocation.length() > 0) {
            Log.i("清研管车", "cacheLocation " + cacheLocation);

            this.locationtv.setText("当前位置：" + cacheLocation);
        }
    }

    /**
     * _data is the address text itself and is shown without parsing; the returned token is not
     * stored here.
     */
    private void loadGeocoderSuccess(String _x_jwt, String _message, final String _data) {
        Log.i("清研管车", " \nmessage " + _message +
                "\ndata " + _data);

        this.runOnUiThread(new Runnable() {// 在主线程
            @Override
            public void run() {
                SingleHistoryActivity.this.locationtv.setText("当前位置：" + _data);
            }
        });
    }

    /**
     * Failure and error both reset the line to the bare prefix, removing any address shown earlier
     * from cache.
     */
    private void loadGeocoderFailure(String _errorString) {
        Log.i("清研管车", "message " + _errorString);

        this.runOnUiThread(new Runnable() {// 在主线程
            @Override
            public void run() {
                SingleHistoryActivity.this.locationtv.setText("当前位置：");
            }
        });
    }

    private void loadGeocoderError(String _errorMsg) {
        Log.i("清研管车", "message " + _errorMsg);

        this.runOnUiThread(new Runnable() {// 在主线程
            @Override
            public void run() {
                SingleHistoryActivity.this.locationtv.setText("当前位置：");
            }
        });
    }

    // -----------------------------------------------------------------------------------------------

    private class GetOnlineMinutesBR extends BroadcastReceiver {

        /**
         * Reads a Bundle under "data" whose "result" string is JSON with "state", "x_jwt" and, on
         * success, "data" holding "devType".
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // getExtras() is called without a check, so the intent must carry extras; a missing
            // "data" entry returns without changes.
            Bundle bundleData = (Bundle) intent.getExtras().get("data");

            if (bundleData == null) {
                return;

            } else {

                try {
                    String bundleDataResult = bundleData.getString("result");

                    JSONObject _result = new JSONObject(bundleDataResult);

                    // Only "success" updates anything; "failure" and "error" match empty blocks,
                    // and JSON errors are dropped, so devType then stays as it was.
                    if (_result.getString("state").equals("success")) {

                        String _x_jwt = _result.getString("x_jwt");
                        // Here the sentinel "no_x_jwt", not an empty string, means keep the stored
                        // token.
                        if (!_x_jwt.equals("no_x_jwt")) {
                            SingleHistoryActivity.this.iApplication.x_jwt = _x_jwt;
                        }

                        JSONObject _data = _result.getJSONObject("data");

                        // Same effect as getOnlineMinutesSuccess: a devType of 0 routes later
                        // previews to PreviewVideoActivity.
                        SingleHistoryActivity.this.devType = Integer.parseInt(_data.get("devType").toString());
                    }

                    if (_result.getString("state").equals("failure")) {
                    }

                    if (_result.getString("state").equals("error")) {
                    }

                } catch (JSONException e) {
                }
            }
        }
    }

    /**
     * Broadcast counterpart of getVideoCallbackSuccess/Failure/Error; it changes items and views
     * directly without runOnUiThread, so it must receive on the main thread.
     */
    private class VideoCallbackBR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            Bundle bundleData = (Bundle) intent.getExtras().get("data");

            if (bundleData == null) {
                return;
            } else {

                try {
                    // 主线关闭刷新

                    if (SingleHistoryActivity.this.swipeRefreshLayout.isRefreshing()) {
                        // The spinner is stopped before parsing, so it stops even if the JSON
                        // below is malformed.
                        SingleHistoryActivity.this.swipeRefreshLayout.setRefreshing(false);
                    }

                    String bundleDataResult = bundleData.getString("result");

                    JSONObject _result = new JSONObject(bundleDataResult);

                    if (_result.getString("state").equals("success")) {

                        String _x_jwt = _result.getString("x_jwt");
                        if (!_x_jwt.equals("no_x_jwt")) {
                            SingleHistoryActivity.this.iApplication.x_jwt = _x_jwt;
                        }

                        String _data = _result.getString("data");

                        JSONObject _data_json = new JSONObject(_data);

                        // Rows are cleared up front on success regardless of isLoadMore, unlike
                        // the loader path, which keeps rows while loading more.
                        SingleHistoryActivity.this.items.clear();

                        // Zero count: empty label, adapter refreshed and, while not loading more,
                        // the empty page, then return so the state checks below are skipped.
                        if (Integer.parseInt(_data_json.get("totalCount").toString()) == 0) {
                            Log.i("清研管车", "无证据链");

                            SingleHistoryActivity.this.totalCount = 0;
                            SingleHistoryActivity.this.totalCounttv.setText(String.valueOf
                                    (SingleHistoryActivity.this.totalCount) + "条");

                            SingleHistoryActivity.this.adapter.notifyDataSetChanged();// 模型层数据源数量改变，
                            // 更新适配器，将改变的数据同步到ui层显示

                            if (!SingleHistoryActivity.this.isLoadMore) {
                                if (SingleHistoryActivity.this.items.size() == 0) {// 如果数据源空，显示 暂无内容

                                    SingleHistoryActivity.this.layoutDefaultPageByType(0);
                                }
                            }

                            return;

                        } else if (Integer.parseInt(_data_json.get("totalCount").toString()) > 0) {
                            Log.i("清研管车", "有证据链");

                            // As in the loader path, the label shows the server total even though
                            // only single-proof records become rows.
                            SingleHistoryActivity.this.totalCount = Integer.parseInt(_data_json.get("totalCount").toString());

                            SingleHistoryActivity.this.totalCounttv.setText(String.valueOf
                                    (SingleHistoryActivity.this.totalCount) + "条");

                            String _result_ = _data_json.get("result").toString();


                            JSONArray _result_jsonarr = new JSONArray(_result_);

                            if (_result_jsonarr.length() == 0) {// 事件集合 无需处理

                                // With a positive count and an empty array this returns after the
                                // clear, leaving no rows and no placeholder page.
                                return;

                            } else if (_result_jsonarr.length() > 0) {
                                for (int i = 0; i < _result_jsonarr.length(); i++) {

                                    JSONObject tmp_json = _result_jsonarr.getJSONObject(i);

                                    SingleHistoryItemData itemData = new SingleHistoryItemData();

                                    itemData.x_jwt = SingleHistoryActivity.this.iApplication.x_jwt;
                                    itemData.createTime = tmp_json.get("createTime").toString();

                                    JSONArray _proofList_jsonarr = tmp_json.getJSONArray("proofList");

                                    // 只收录仅含一条证据的记录
                                    if (_proofList_jsonarr != null && _proofList_jsonarr.length() == 1) {
                                        itemData.proofPath = _proofList_jsonarr.getJSONObject(0).get("proofPath").toString();

                                        itemData.proofUrl = "";

                                        SingleHistoryActivity.this.items.add(itemData);

                                        // The adapter is notified after each added row rather than
                                        // once after the loop, so a reply of n kept records
                                        // triggers n refreshes.
                                        SingleHistoryActivity.this.adapter.notifyDataSetChanged();

                                        if (!SingleHistoryActivity.this.isLoadMore) {
                                            if (SingleHistoryActivity.this.items.size() == 0) {// 如果数据源空，显示 暂无内容

                                                SingleHistoryActivity.this.layoutDefaultPageByType(0);
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }

                    // Failure and error states behave the same: rows cleared, count 0 and the
                    // failure page shown while not loading more.
                    if (_result.getString("state").equals("failure")) {

                        SingleHistoryActivity.this.items.clear();

                        SingleHistoryActivity.this.totalCount = 0;
                        SingleHistoryActivity.this.totalCounttv.setText(String.valueOf
                                (SingleHistoryActivity.this.totalCount) + "条");

                        SingleHistoryActivity.this.adapter.notifyDataSetChanged();// 模型层数据源数量改变，
                        // 更新适配器，将改变的数据同步到ui层显示

                        if (!SingleHistoryActivity.this.isLoadMore) {
                            SingleHistoryActivity.this.layoutDefaultPageByType(1);// 加载失败
                        }

                    }

                    if (_result.getString("state").equals("error")) {

                        SingleHistoryActivity.this.items.clear();

                        SingleHistoryActivity.this.totalCount = 0;
                        SingleHistoryActivity.this.totalCounttv.setText(String.valueOf
                                (SingleHistoryActivity.this.totalCount) + "条");

                        SingleHistoryActivity.this.adapter.notifyDataSetChanged();// 模型层数据源数量改变，
                        // 更新适配器，将改变的数据同步到ui层显示

                        if (!SingleHistoryActivity.this.isLoadMore) {
                            SingleHistoryActivity.this.layoutDefaultPageByType(1);// 加载失败
                        }
                    }

                } catch (JSONException e) {

                    // Any JSON error, including a missing key or a record without "proofList",
                    // resets the list and shows the failure page, just like the failure state.
                    SingleHistoryActivity.this.items.clear();

                    SingleHistoryActivity.this.totalCount = 0;
                    SingleHistoryActivity.this.totalCounttv.setText(String.valueOf
                            (SingleHistoryActivity.this.totalCount) + "条");

                    SingleHistoryActivity.this.adapter.notifyDataSetChanged();// 模型层数据源数量改变，
                    // 更新适配器，将改变的数据同步到ui层显示

                    if (!SingleHistoryActivity.this.isLoadMore) {
                        SingleHistoryActivity.this.layoutDefaultPageByType(1);// 加载失败
                    }
                }
            }
        }
    }

}
