/*
 * Shows the evidence attached to one safe sheet. It reads the sheet id from the launching intent
 * and asks ManageTimeAAxisAsyncLoader for the sheet's time axis. It then turns the first alarm
 * entry's proof list into nested groups held in headers. The same headers list is handed to
 * IEGroupedRecyclerViewAdapter, so each load clears and refills it in place and then calls
 * notifyDataChanged on the UI thread. Tapping an evidence cell opens an image gallery or a video
 * player through PictureSelector, using local paths looked up in the application's cache_evidence
 * map. An empty or failed load swaps the list for a no-content or loading-failed page, and each
 * page has a refresh button that reloads.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.ManualIntervention.InterventionEvidence;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 干预证据界面
 */
public class InterventionEvidenceActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "FleetDemo";

    private IApplication iApplication;
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;
    /**
     * Supplied by the previous screen under the extra key "iSerializable"; its _id is sent to the
     * server as safeSheetId.
     */
    private ISerializable iSerializable__;

    private CustomProgressDialog m_pDialog;

    private View top;
    private LinearLayout left;
    private RelativeLayout backRel;

    private ImageView backiv;
    private TextView titletv;
    private LinearLayout right;

    private LinearLayout infomationContainer;
    private RelativeLayout noContentRel;
    private LinearLayout noContent_refreshLin;
    private RelativeLayout loadingFailedRel;
    private LinearLayout loadingFailed_refreshLin;

    //--------------------------------------------------------------------

    private RecyclerView recyclerView;
    /**
     * This same instance is handed to the adapter when it is built. Loads clear and refill it in
     * place and then call notifyDataChanged, so the adapter and this screen read one shared list.
     */
    private List<InterventionEvidenceHeaderData> headers = new ArrayList<>();
    private IEGroupedRecyclerViewAdapter adapter;
    /**
     * When true, a load does not switch to the no-content or loading-failed page, so the current
     * list stays visible after an empty or failed load.
     */
    private boolean isLoadMore = false;

    private Integer pageSize = 15;
    private int currPage = 1;

    //--------------------------------------------------------------------

    private ManageTimeAAxisAsyncLoader manageTimeAAxisAsyncLoader = new ManageTimeAAxisAsyncLoader();

    //--------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intervention_evidence_layout);
        // gConfiguration must run before initAllViews. The adapter is built with iApplication, and
        // the first load reads iApplication.x_jwt and iSerializable__._id.
        gConfiguration();
        setNav("干预证据");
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
        // 移除所有未处理的runnable
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 全局配置参数
     */
    private void gConfiguration() {
        // Registers this activity with the application; goBack undoes this through
        // removeSingleActivity.
        iApplication = (IApplication) getApplication();
        iApplication.addActivity(this);

        // The handler is bound to the main looper, so anything it runs lands on the UI thread;
        // onDestroy empties its queue.
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());

        iDBUtils = DBUtils.getSharedInstance();

        commonUtils = CommonUtils.getInstance();

        iSerializable__ = (ISerializable) getIntent().getSerializableExtra("iSerializable");
    }

    /**
     * 设置导航
     *
     * @param title String
     */
    private void setNav(String title) {
        // 状态栏
        top = findViewById(R.id.top);
        // The top view is a spacer sized to the status bar height, so the navigation bar below it
        // starts under the system bar.
        ViewGroup.LayoutParams layoutParams = top.getLayoutParams();
        layoutParams.height = getStatusBarHeight(this);
        top.setLayoutParams(layoutParams);

        // 标题
        titletv = (TextView) findViewById(R.id.titletv);
        titletv.setText(title);

        // 左
        left = (LinearLayout) findViewById(R.id.left);
        // The back button is looked up inside the left container, and its clicks go to onClick,
        // which calls goBack.
        backRel = left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = left.findViewById(R.id.backiv);

        // 右
        right = (LinearLayout) findViewById(R.id.right);
    }

    //--------------------------------------------------------------------

    /**
     * 初始化views
     */
    private void initAllViews() {
        infomationContainer = findViewById(R.id.infomationContainer);
        recyclerView = findViewById(R.id.recyclerView);
        // 布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // 设置垂直还是水平,垂直LinearLayoutManager.VERTICAL，水平LinearLayoutManager.HORIZONTAL
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // 绑定布局管理器
        recyclerView.setLayoutManager(linearLayoutManager);
        // 设置适配器
        adapter = new IEGroupedRecyclerViewAdapter(this, headers, this, iApplication);
        // The four indices walk the nested data as
        // headers[groupPosition].rows[childPosition].evidenceHeaders[child_groupPosition].rows[child_childPosition].
        // With the data loadSafeSheetSuccess builds (one header, one item, one evidence header),
        // the first three indices can only be 0, and child_childPosition picks the tapped proof.
        adapter.setOnClickListener(new IEGroupedRecyclerViewAdapter.OnClickListener() {

            @Override
            public void onCheckClick(Integer groupPosition, Integer childPosition, Integer child_groupPosition, Integer child_childPosition) {
                Log.i(TAG, "groupPosition " + groupPosition + " childPosition " + childPosition + " child_groupPosition " + child_groupPosition + " child_childPosition " + child_childPosition);
                EvidenceHeaderData evidenceHeaderData = headers.get(groupPosition).rows.get(childPosition).evidenceHeaders.get(child_groupPosition);
                // 点击查看
                EvidenceObject evidenceObject = evidenceHeaderData.rows.get(child_childPosition);
                // 类型 0图片 1视频
                switch (evidenceObject.type) {
                    case 0: {
                        // 组织图片
                        List<LocalMedia> localMediaList_ = new ArrayList<>();
                        // The gallery holds every cached image of this evidence header, not just
                        // the tapped one, so startIndex records where the tapped image landed. For
                        // example, rows A (image, cached), V (video), B (image, not cached), C
                        // (image, cached, tapped) give the list [A, C] and startIndex 1. If the
                        // tapped image is not cached, startIndex stays 0 and the gallery opens on
                        // the first image.
                        int startIndex = 0;
                        for (EvidenceObject object : evidenceHeaderData.rows) {
                            if (object.type == 0) {
                                // Only paths present in cache_evidence whose soft reference has
                                // not been cleared are shown, and the cached value is used as the
                                // local file path.
                                if (iApplication.cache_evidence.get(object.proofPath) != null) {
                                    SoftReference softReference = iApplication.cache_evidence.get(object.proofPath);
                                    if (softReference.get() != null) {
                                        Log.i(TAG, " " + "\n" + "key " + object.proofPath + "\n" + "value " + softReference.get());
                                        LocalMedia localMedia = new LocalMedia();
                                        localMedia.setPath((String) softReference.get());
                                        if (object == evidenceObject) {
                                            startIndex = localMediaList_.size();
                                        }
                                        localMediaList_.add(localMedia);
                                    }
                                }
                            }
                        }
                        // With no cached image at all, the tap does nothing beyond this log line;
                        // the return leaves the listener.
                        if (localMediaList_.size() == 0) {
                            Log.i(TAG, "没有图片资源~");
                            return;
                        }
                        // 组织图片完毕 开始展示
                        previewImage(startIndex, localMediaList_);
                        break;
                    }
                    case 1: {
                        // 取出
                        SoftReference softReference = iApplication.cache_evidence.get(evidenceObject.proofPath);
                        if (softReference != null && softReference.get() != null) {
                            previewVideo((String) softReference.get());
                        }
                        break;
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // The default pages are wired before loadData because the load callbacks call
        // layoutDefaultPageByType, which uses noContentRel, loadingFailedRel and recyclerView.
        initializationDefaultPage();
        loadData();
    }

    /**
     * 初始化默认页面
     */
    private void initializationDefaultPage() {
        noContentRel = findViewById(R.id.noContentRel);
        // Both fallback pages start hidden, and layoutDefaultPageByType reveals one of them after
        // a load.
        noContentRel.setVisibility(View.INVISIBLE);
        noContent_refreshLin = findViewById(R.id.noContent_refreshLin);
        noContent_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "暂无内容###刷新");
                // Both pages are hidden and the list is shown before reloading, so the next empty
                // or failed result can switch to its page again.
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                loadData();
            }
        });
        loadingFailedRel = findViewById(R.id.loadingFailedRel);
        loadingFailedRel.setVisibility(View.INVISIBLE);
        loadingFailed_refreshLin = findViewById(R.id.loadingFailed_refreshLin);
        loadingFailed_refreshLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "加载失败###刷新");
                // Same reset-and-reload as the no-content refresh button.
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                loadData();
            }
        });
    }

    /**
     * 根据状态布局默认页面
     */
    private void layoutDefaultPageByType(Integer stype) {
        // A value of 0 shows the no-content page and 1 shows the loading-failed page, and both
        // hide the list. Any other value leaves all three views as they are.
        switch (stype) {
            case 0: {
                // 无内容
                noContentRel.setVisibility(View.VISIBLE);
                loadingFailedRel.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
                break;
            }
            case 1: {
                // 加载失败
                noContentRel.setVisibility(View.INVISIBLE);
                loadingFailedRel.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // initAllViews and both refresh buttons load through here. loadSafeSheet passes the
        // current x_jwt and the sheet id, which the loader sends as token and safeSheetId.
        loadSafeSheet();
    }

    /**
     * 加载安全单
     */
    private void loadSafeSheet() {
        // 时间轴
        manageTimeAAxisAsyncLoader.load("", iApplication.x_jwt, iSerializable__._id, new ManageTimeAAxisAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                // The loader runs the request on its own thread pool, so these callbacks may
                // arrive off the main thread. Each handler below therefore posts its view changes
                // with runOnUiThread.
                loadSafeSheetSuccess(token, message, data);
            }

            @Override
            public void failure(String message) {
                loadSafeSheetFailure(message);
            }

            @Override
            public void error(String message) {
                loadSafeSheetError(message);
            }
        });
    }

    /**
     * 加载安全单成功
     *
     * @param token   String
     * @param message String
     * @param data    String
     */
    private void loadSafeSheetSuccess(String token, String message, String data) {
        Log.i(TAG, " " + "\n" +
                "message " + message + "\n" +
                "data " + data);
        // 保存令牌
        if (!token.equals("")) {
            // A non-empty token from the response replaces the stored JWT, and the value is then
            // copied into each item and evidence object built below.
            iApplication.x_jwt = token;
        }
        // 加载数据
        try {
            // getJSONArray throws JSONException when alarmInfoList or a proofList is absent or not
            // an array. That sends control to the catch block, which clears the data and shows the
            // loading-failed page.
            JSONObject jsonObject = new JSONObject(data);
            JSONArray alarmInfoList = jsonObject.getJSONArray("alarmInfoList");
            // An empty alarmInfoList leaves headers as the previous load left it. In that case the
            // no-content page appears only if headers was already empty.
            if (alarmInfoList.length() > 0) {
                // 处理有数据
                headers.clear();
                InterventionEvidenceHeaderData interventionEvidenceHeaderData = new InterventionEvidenceHeaderData();
                // 创建集合
                interventionEvidenceHeaderData.rows = new ArrayList<>();

                // The eildi < 1 bound means only the first alarm entry becomes an item; later
                // entries in alarmInfoList are passed over.
                for (int eildi = 0; eildi < alarmInfoList.length() && eildi < 1; eildi++) {
                    JSONObject opt = alarmInfoList.getJSONObject(eildi);
                    InterventionEvidenceItemData interventionEvidenceItemData = new InterventionEvidenceItemData();
                    interventionEvidenceItemData.token = iApplication.x_jwt;
                    interventionEvidenceItemData.gpsTime = commonUtils.stringObject(opt, "gpsTime");
                    interventionEvidenceItemData.evidenceHeaders = new ArrayList<>();
                    EvidenceHeaderData evidenceHeaderData = new EvidenceHeaderData();
                    evidenceHeaderData.rows = new ArrayList<>();

                    //--------------------------------------------------------------------

                    JSONArray proofList = opt.getJSONArray("proofList");
                    for (int pli = 0; pli < proofList.length(); pli++) {
                        JSONObject iopt = proofList.getJSONObject(pli);
                        // 证据为空，过滤
                        if (commonUtils.isObjectNull(iopt, "proofPath")) continue;

                        EvidenceObject evidenceObject = new EvidenceObject();
                        evidenceObject.token = iApplication.x_jwt;

                        String proofPath = commonUtils.stringObject(iopt, "proofPath");
                        // The type is chosen by a substring anywhere in the path, not by its
                        // extension. A path containing jpg or jpeg is an image; otherwise one
                        // containing mp4 or h264 is a video. A path matching neither keeps the
                        // type EvidenceObject was created with, and one containing both jpg and
                        // mp4 counts as an image because that test comes first.
                        if (proofPath.contains("jpg") || proofPath.contains("jpeg")) {
                            // 图片证据
                            evidenceObject.type = ProofType.ProofTypeImage;
                        } else if (proofPath.contains("mp4") || proofPath.contains("h264")) {
                            // 视频证据
                            evidenceObject.type = ProofType.ProofTypeVideo;
                        }

                        // 证据地址
                        evidenceObject.proofPath = proofPath;
                        evidenceObject.proofUrl = "";

                        evidenceObject.tRow = 0;
                        evidenceObject.row = 0;
                        evidenceHeaderData.rows.add(evidenceObject);
                    }
                    // 放入集合
                    interventionEvidenceItemData.evidenceHeaders.add(evidenceHeaderData);

                    //--------------------------------------------------------------------

                    interventionEvidenceItemData.row = 0;
                    interventionEvidenceHeaderData.rows.add(interventionEvidenceItemData);
                }

                headers.add(interventionEvidenceHeaderData);
            }
            // View updates run on the main thread. The empty check only decides the fallback page
            // when this is not a load-more request.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataChanged();
                    if (!isLoadMore) {
                        if (headers.size() == 0) {
                            // 暂无内容
                            layoutDefaultPageByType(0);
                        } else if (headers.size() == 1 && headers.get(0).rows.size() == 0) {
                            // 暂无内容
                            layoutDefaultPageByType(0);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            // 清空数据
            headers.clear();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataChanged();
                    if (!isLoadMore) {
                        // 加载失败
                        layoutDefaultPageByType(1);
                    }
                }
            });
        }
    }

    /**
     * 加载安全单失败
     *
     * @param message String
     */
    private void loadSafeSheetFailure(String message) {
        // Failure here and error in loadSafeSheetError end the same way: the data is cleared, the
        // adapter is refreshed, and the loading-failed page is shown.
        Log.i(TAG, "message " + message);
        // 清空数据
        headers.clear();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataChanged();
                if (!isLoadMore) {
                    // 加载失败
                    layoutDefaultPageByType(1);
                }
            }
        });
    }

    /**
     * 加载安全单错误
     *
     * @param message String
     */
    private void loadSafeSheetError(String message) {
        // Same outcome as loadSafeSheetFailure; only the callback it answers differs.
        Log.i(TAG, "message " + message);
        // 清空数据
        headers.clear();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataChanged();
                if (!isLoadMore) {
                    // 加载失败
                    layoutDefaultPageByType(1);
                }
            }
        });
    }

    /**
     * 加载更多的数据
     */
    private void loadMoreData() {
    }

    //--------------------------------------------------------------------

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backRel: {
                // 返回
                goBack();
                break;
            }
            default: {

                break;
            }
        }
    }

    //--------------------------------------------------------------------

    private void gotoNext(Class cls, ISerializable iSerializable) {
        // Forwards the data under the same extra key that gConfiguration reads, so the next screen
        // can receive it the same way.
        Intent intent = new Intent(InterventionEvidenceActivity.this, cls);
        intent.putExtra("iSerializable", iSerializable);
        startActivity(intent);
    }

    /**
     * Deregisters from the application before finishing, pairing with addActivity in
     * gConfiguration.
     */
    private void goBack() {
        // 移除
        iApplication.removeSingleActivity(this);
        // The caller receives RESULT_CANCELED whenever this screen is left through the back
        // button.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Dialog and toast calls are posted to the UI thread, so these helpers can be called from
     * loader callbacks on worker threads.
     */
    private void showHud(final String pString) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.setTips(pString);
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

    private void showToast(final String pString) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(InterventionEvidenceActivity.this, pString, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //--------------------------------------------------------------------

    /**
     * 获取状态栏高度
     *
     * @param context Context
     * @return int
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's status_bar_height dimension by name. If it is not found,
        // getIdentifier returns 0 and getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 获取屏幕宽度
     *
     * @param context Context
     * @return int
     */
    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // widthPixels of the default display's metrics, in physical pixels.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     *
     * @param context  Context
     * @param dpValue float
     * @return int
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for positive values: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     *
     * @param context Context
     * @param pxValue float
     * @return int
     */
    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same rounding: 28 px at density 2.75 gives 10.18 + 0.5, which
        // casts to 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     *
     * @param value int
     * @return int
     */
    private int dp2px(int value) {
        // Unlike dip2px this truncates: 10 dp at density 2.75 gives 27.5, which casts to 27 px,
        // one less than dip2px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    //--------------------------------------------------------------------

    /**
     * 预览图片
     *
     * @param index      int
     * @param resualList List
     */
    private void previewImage(int index, List<LocalMedia> resualList) {
        // index selects the entry of resualList the preview opens on; onCheckClick passes the
        // tapped image's position there.
        PictureSelector.create(this).themeStyle(R.style.picture_default_style)
                .openExternalPreview(index, resualList);
    }

    /**
     * 预览视频
     *
     * @param path String
     */
    private void previewVideo(String path) {
        // 预览视频
        PictureSelector.create(this).externalPictureVideo(path);
    }

    //--------------------------------------------------------------------

    private void loadFakeData() {
    }

    //--------------------------------------------------------------------

}
