/*
 * Runs the "change avatar" screen. It shows a single avatar row through
 * ChangeAvatarListViewAdapter, and a tap on the row opens a bottom popup that offers camera or
 * gallery. Each option first asks for a runtime permission and then opens PictureSelector. The
 * chosen image comes back in onActivityResult and is uploaded. The file id from the upload
 * response is then written to the current user with updateUser. On success the adapter is
 * refreshed, so the row fetches the avatar again. A progress HUD shown before the upload is hidden
 * on every success and failure path, and the window dimmed for the popup is restored in onDismiss.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.ChangeAvatar;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.Common.SwipeRefreshLayout.MFSwipeRefreshLayout;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;
import com.pridenor.newapp.Utils.GlideEngine.GlideEngine;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as several listeners at once: the back button's click listener, the avatar list's item
 * listener, the popup's touch interceptor and the popup's dismiss listener.
 */
public class ChangeAvatarActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, PopupWindow.OnDismissListener {

    // 应用
    private IApplication iApplication;
    // 传输过来的值
    private ISerializable iSerializable__;
    // 新加载管理器
    private BSAccessHandler iBSAccessHandler;
    // 数据库管理器
    private DBUtils iDBUtils;
    // 公共管理器
    private CommonUtils commonUtils;

    // 状态栏
    private View top;
    // 导航栏
    private LinearLayout left, right;
    private RelativeLayout backRel;
    private ImageView backiv;
    private TextView titletv;
    private CustomProgressDialog m_pDialog;
    // 主视图
    private MFSwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private ChangeAvatarListViewAdapter adapter;
    /**
     * The adapter is given this same list instance, so changing it and then calling
     * notifyDataSetChanged is what updates the screen.
     */
    private List<ChangeAvatarItemData> items = new ArrayList<>();
    private boolean isLoadMore;
    private int currPage;
    // 弹出层
    private PopupWindow popupWindow;
    private ListView pw_listView;
    private PWListViewAdapter pw_adapter;
    private List<PWItemData> pw_items = new ArrayList<>();
    /**
     * The order matters: the popup click handler treats position 0 as camera and position 1 as
     * gallery.
     */
    private String[] pw_titles = {"拍照", "从相册选择"};
    private TextView pw_canceltv;

    /**
     * Each loader is created once and reused for every upload and user update this screen makes.
     */
    private UploadSingleFileAsyncLoader uploadSingleFileAsyncLoader = new UploadSingleFileAsyncLoader();
    private UpdateUserAsyncLoader updateUserAsyncLoader = new UpdateUserAsyncLoader();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // gConfiguration must run before initAllViews, because loadAll reads the token and user id
        // from iApplication.
        setContentView(R.layout.change_avatar_layout);
        gConfiguration();
        String title = "更换头像";
        setNav(title);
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
        // Drops every pending message and callback on this handler, so none of them runs against a
        // destroyed activity.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    //********************************************************************************
    private void gConfiguration() {
        // 应用
        iApplication = (IApplication) getApplication();
        // goBack and BaseActivity.onDestroy undo this registration with removeSingleActivity.
        iApplication.addActivity(this);
        // 新加载管理器
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        // 数据库管理器
        iDBUtils = DBUtils.getSharedInstance();
        // 公共管理器
        commonUtils = CommonUtils.getInstance();
        // 获取传输过来的对象
        Intent getIntent = getIntent();
        // getSerializableExtra returns null when the starting intent has no "iSerializable" extra.
        iSerializable__ = (ISerializable) getIntent.getSerializableExtra("iSerializable");
        // 初始化提示框
        m_pDialog = CustomProgressDialog.createDialog(this);
    }

    //********************************************************************************设置导航栏
    private void setNav(String title) {
        // 状态栏
        top = (View) findViewById(R.id.top);
        // Sizes the spacer view to the status bar height, so the navigation bar starts below the
        // status bar.
        ViewGroup.LayoutParams params = top.getLayoutParams();
        params.height = getStatusBarHeight(this);
        top.setLayoutParams(params);
        // 导航栏
        // 标题
        titletv = (TextView) findViewById(R.id.titletv);
        titletv.setText(title);
        // 返回
        left = (LinearLayout) findViewById(R.id.left);
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView) left.findViewById(R.id.backiv);
        // 右边
        right = (LinearLayout) findViewById(R.id.right);
    }

    //********************************************************************************初始化界面
    private void initAllViews() {
        // 初始化listView
        swipeRefreshLayout = (MFSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new ChangeAvatarListViewAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        swipeRefreshLayout.setItemCount(15);
        swipeRefreshLayout.measure(0, 0);
        // The refresh spinner is started here and turned off again at the end of loadAll.
        swipeRefreshLayout.setRefreshing(true);
        initialization();
        // 加载数据
        loadData();
    }

    private void initialization() {
        // 下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh rebuilds the single row, and the adapter then fetches the
                // avatar again.
                loadData();
            }
        });
        // 上拉加载
        swipeRefreshLayout.setOnLoadMoreListener(new MFSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
        // 滚动
        swipeRefreshLayout.setListViewScrollListener(new MFSwipeRefreshLayout.onListViewScrollListener() {
            @Override
            public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    //********************************************************************************加载数据
    private void loadFakeData() {

    }

    private void loadData() {
        loadAll();
    }

    /**
     * Builds the only row from the current session's token, user id and a fixed title; nothing is
     * loaded from the network here. The avatar itself is fetched by the adapter when the row is
     * drawn.
     */
    private void loadAll() {
        items.clear();
        ChangeAvatarItemData itemData = new ChangeAvatarItemData();
        itemData.token = iApplication.x_jwt;
        itemData.title = "头像";
        itemData.userId = iApplication.userId;
        items.add(itemData);
        adapter.notifyDataSetChanged();
        // Turns off the spinner that initAllViews started, or the one a pull to refresh started.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void loadMoreData() {

    }

    //********************************************************************************
    @Override
    public void onClick(View view) {
        // Only backRel registers this activity as its click listener, so any other id falls
        // through to the default case.
        switch (view.getId()) {
            case R.id.backRel:
                goBack();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false lets the popup handle each touch in its normal way, including dismissal
        // by touching outside it.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Log.i("示例应用", "i " + String.valueOf(i) + " l " + String.valueOf(l));
        // Any tap on a row opens the same popup; the row index is passed on but never chooses an
        // action.
        showNoneEffect(view, i);
    }

    private void showNoneEffect(View view, final Integer pos) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View outerView = layoutInflater.inflate(R.layout.pw_layout, null, false);
        // A new popup is built on each call, with focus so it can receive the back key and outside
        // touches.
        popupWindow = new PopupWindow(outerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true); //设置PopupWindow可触摸
        popupWindow.setTouchInterceptor(this);
        // PopupWindow needs a background drawable on older Android versions before touches outside
        // it and the back key will dismiss it.
        Drawable background = getResources().getDrawable(R.drawable.b_clear_style);
        popupWindow.setBackgroundDrawable(background);
        // 初始化数据
        pw_items.clear();
        for (int i = 0; i < pw_titles.length; i++) {
            PWItemData itemData = new PWItemData();
            itemData.title = pw_titles[i];
            pw_items.add(itemData);
        }
        // 初始化listView
        pw_listView = (ListView) outerView.findViewById(R.id.pw_listView);
        pw_adapter = new PWListViewAdapter(this, pw_items);
        pw_listView.setAdapter(pw_adapter);
        pw_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Dismissing first runs onDismiss, which restores full window opacity before the
                // permission dialog or picker appears.
                popupWindow.dismiss();
                Log.i("示例应用", "pw i " + String.valueOf(i) + " l " + String.valueOf(l));
                // Position 0 asks for CAMERA and opens the camera (type 0); position 1 asks for
                // READ_EXTERNAL_STORAGE and opens the gallery (type 3). If permission is denied,
                // only a toast is shown.
                if (i == 0) {
                    AndPermission.with(ChangeAvatarActivity.this)
                            .runtime()
                            .permission("android.permission.CAMERA")
                            .onGranted(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> data) {
                                    Log.i("示例应用", "onGranted");
                                    showSelector(0, 0);
                                }
                            })
                            .onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> data) {
                                    Log.i("示例应用", "onDenied");
                                    showToast("相机未授权");
                                }
                            })
                            .start();
                } else if (i == 1) {
                    AndPermission.with(ChangeAvatarActivity.this)
                            .runtime()
                            .permission("android.permission.READ_EXTERNAL_STORAGE")
                            .onGranted(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> data) {
                                    Log.i("示例应用", "onGranted");
                                    showSelector(3, 0);
                                }
                            })
                            .onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> data) {
                                    Log.i("示例应用", "onDenied");
                                    showToast("相册未授权");
                                }
                            })
                            .start();
                }
            }
        });
        // 取消
        pw_canceltv = (TextView) outerView.findViewById(R.id.pw_canceltv);
        pw_canceltv.setText("取消");
        pw_canceltv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // 背景半透明
        addBackground();
        popupWindow.setAnimationStyle(R.style.pwAnim);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void addBackground() {
        WindowManager.LayoutParams Params = getWindow().getAttributes();
        // Sets the activity window to 70% opacity behind the popup; onDismiss sets it back to 1.
        Params.alpha = 0.70f;
        getWindow().setAttributes(Params);
        popupWindow.setOnDismissListener(this);
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams Params = getWindow().getAttributes();
        // Runs after every kind of dismissal: cancel, picking an option, touching outside, or the
        // back key.
        Params.alpha = 1f;
        getWindow().setAttributes(Params);
    }

    // 0：拍照，3：从相册选择
    private void showSelector(Integer selectorType, int pos) {
        // Both branches use request code 188, so onActivityResult handles camera and gallery
        // results the same way. Any type other than 0 or 3 does nothing.
        switch (selectorType) {
            case 0:
                PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .forResult(188);
                break;
            case 3:
                // The gallery lets the user pick exactly one image (min and max are both 1), and
                // no camera tile is offered inside it.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .imageSpanCount(4)
                        .selectionMode(1)
                        .previewImage(true)
                        .previewVideo(true)
                        .isCamera(false)
                        .isZoomAnim(false)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .forResult(188);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns early, before the HUD is shown, so no progress dialog
        // is left open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // The HUD stays up through the upload and user update; each terminal callback
                    // below hides it.
                    showHud("上传中...");
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    Log.i("示例应用", "selectList " + String.valueOf(selectList));
                    for (LocalMedia media : selectList) {
                        Log.i("示例应用", "media " + media.getPath());
                        if (media.getPath().contains("content://")) {
                            String path = CommonUtils.getFilePathByUri_BELOWAPI11(Uri.parse(media.getPath()), ChangeAvatarActivity.this);
                            uploadSingleFile(path);
                        } else {
                            uploadSingleFile(media.getPath());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void uploadSingleFile(String path) {
        // Uploads with the session token under the fixed file name "avatar_image.jpg"; the result
        // goes to one of three handlers below.
        uploadSingleFileAsyncLoader.load("", iApplication.x_jwt, 13007, 0, path, "avatar_image.jpg", new UploadSingleFileAsyncLoader.Callback() {
            @Override
            public void success(String data, String message, String status) {
                uploadSingleFileSuccess(data, message, status);
            }

            @Override
            public void failure(String msg) {
                uploadSingleFileFailure(msg);
            }

            @Override
            public void error(String msg) {
                uploadSingleFileError(msg);
            }
        });
    }

    /**
     * The upload result is read as JSON from the status argument. A missing or null "id", or text
     * that is not valid JSON, ends with a "上传失败" toast. Otherwise the id is passed to updateUser
     * and the HUD stays open.
     */
    private void uploadSingleFileSuccess(String data, String message, String status) {
        Log.i("示例应用", "message " + message + "\ndata " + status);
        try {
            JSONObject object = new JSONObject(status);
            if (commonUtils.isObjectNull(object, "id")) {
                hideHud();
                showToast("上传失败");
            } else {
                String id = commonUtils.stringObject(object, "id");
                updateUser(id);
            }
        } catch (JSONException e) {
            hideHud();
            showToast("上传失败");
        }
    }

    private void uploadSingleFileFailure(String msg) {
        Log.i("示例应用", "message " + msg);
        hideHud();
        showToast("上传失败");
    }

    private void uploadSingleFileError(String msg) {
        Log.i("示例应用", "message " + msg);
        hideHud();
        showToast("上传失败");
    }

    /**
     * Links the uploaded file id to the current user id with the session token.
     */
    private void updateUser(String id) {
        updateUserAsyncLoader.load("", iApplication.x_jwt, iApplication.userId, id, new UpdateUserAsyncLoader.Callback() {
            @Override
            public void success(String data, String message, String status) {
                updateUserSuccess(data, message, status);
            }

            @Override
            public void failure(String msg) {
                updateUserFailure(msg);
            }

            @Override
            public void error(String msg) {
                updateUserError(msg);
            }
        });
    }

    /**
     * notifyDataSetChanged makes getView run again, and getView fetches the user and its avatar
     * afresh, so the new picture shows up.
     */
    private void updateUserSuccess(String data, String message, String status) {
        Log.i("示例应用", "message " + message + "\ndata " + status);
        hideHud();
        showToast("上传成功");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void updateUserFailure(String msg) {
        Log.i("示例应用", "message " + msg);
        hideHud();
        showToast("上传失败");

    }

    private void updateUserError(String msg) {
        Log.i("示例应用", "message " + msg);
        hideHud();
        showToast("上传失败");
    }

    /**
     * Uses the same "iSerializable" extra key that gConfiguration reads on the receiving side.
     */
    private void gotoNext(Class c, ISerializable o) {
        Intent intent = new Intent(this, c);
        intent.putExtra("iSerializable", o);
        startActivity(intent);
    }

    /**
     * Unregisters the activity that gConfiguration registered. It reports RESULT_CANCELED even
     * after the avatar was changed successfully.
     */
    private void goBack() {
        iApplication.removeSingleActivity(this);
        ChangeAvatarActivity.this.setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * showHud, hideHud and showToast all go through runOnUiThread, so they can be called from
     * loader callbacks on any thread; on the UI thread they run at once.
     */
    private void showHud(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.setTips(msg);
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

    private void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ChangeAvatarActivity.this, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //********************************************************************************
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        return res.getDimensionPixelSize(resourceId);
    }

    /**
     * Reads the width in pixels from the default display's metrics.
     */
    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Adds 0.5 before truncating, so positive values round to nearest: 10dp at density 2.0 gives
     * 20.5, which becomes 20px.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Rounds the same way: 25px at density 2.0 gives 12.5 + 0.5 = 13.0, which becomes 13dp.
     */
    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * applyDimension is truncated with no rounding: 3dp at density 1.5 gives 4.5, which becomes
     * 4px.
     */
    private int dp2px(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
