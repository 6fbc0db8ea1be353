/*
 * Lets a user edit one driver's name and contact number and manage up to three sample images, with
 * all changes sent to the server through async loaders. The driver record arrives as an
 * ISerializable extra and fills both text fields and a single horizontal tile group, where sample
 * tiles (style 1) carry a delete button and at most one add tile (style 0) sits at the end.
 * Tapping the add tile opens a bottom popup that picks the camera or the gallery, and the chosen
 * image then runs through upload, add-sample and tile replacement. Deleting and submitting follow
 * their own loader chains. Each chain keeps the progress HUD open until it ends and sets
 * iApplication.isRefresh on success.
 */
package com.pridenor.newapp.Controller.NewApp.Management.DriverManagement.ImproveInformation;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.ChangeAvatar.PWItemData;
import com.pridenor.newapp.Controller.NewApp.Mine.ChangeAvatar.PWListViewAdapter;
import com.pridenor.newapp.Controller.NewApp.Mine.ChangeAvatar.UploadSingleFileAsyncLoader;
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
 * Serves as its own click listener for the back and complete buttons, as the popup's touch
 * interceptor, and as the popup's dismiss listener so the window brightness can be restored.
 */
public class ImproveInformationActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, PopupWindow.OnDismissListener {

    private IApplication iApplication;
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;
    private CustomProgressDialog m_pDialog;

    private View top;
    private LinearLayout left,right;
    private RelativeLayout backRel;
    private ImageView backiv, completeiv;
    private TextView titletv;

    private EditText driverNameet, contactet;

    /**
     * Group and row of the tile last tapped, set before an upload or delete starts and read again
     * when its async result arrives, so they must still point at that tile when the callback runs.
     */
    private Integer selectedGroup = 0, selectedRow = 0;
    private RecyclerView recyclerView;
    private IIGroupedRecyclerViewAdapter recyclerViewAdapter;
    /**
     * Holds exactly one group, built in loadData, so selectedGroup is in practice always 0.
     */
    private List<IIRecyclerHeaderData> recyclerHeaders = new ArrayList<>();
    /**
     * Number of tiles in the group, add tile included, kept equal to rows.size() by every path
     * that adds or removes a tile; comparing it with 3 decides whether an add tile is shown.
     */
    private Integer count;

    private PopupWindow popupWindow;
    private TextView pw_canceltv;
    private ListView pw_listView;
    private PWListViewAdapter pw_adapter;
    private List<PWItemData> pw_items = new ArrayList<>();
    /**
     * The order matters: onItemClick treats index 0 as the camera and index 1 as the gallery.
     */
    private String[] pw_titles = {"拍照", "从相册选择"};

    /**
     * Driver record passed in by the caller; its driverId, driverName, cellphone and samples list
     * seed the screen and every request.
     */
    private ISerializable iSerializable__;

    /**
     * One loader instance per request type, reused for every call this activity makes.
     */
    private UploadSingleFileAsyncLoader uploadSingleFileAsyncLoader = new UploadSingleFileAsyncLoader();
    private AddDriverSampleAsyncLoader addDriverSampleAsyncLoader = new AddDriverSampleAsyncLoader();
    private DeleteDriverSampleAsyncLoader deleteDriverSampleAsyncLoader = new DeleteDriverSampleAsyncLoader();
    private UpdateDriverAsyncLoder updateDriverAsyncLoder = new UpdateDriverAsyncLoder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.improve_information_layout);

        // The order is required: gConfiguration reads the intent extra that initAllViews uses to
        // prefill the fields, and loadData needs the adapter that initAllViews creates.
        gConfiguration();
        setNav("完善信息");
        initAllViews();
        loadData();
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
        // Drops every pending message on the main-looper handler (a null token matches all), so
        // none is handled after the activity is gone.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    private void gConfiguration() {
        iApplication = (IApplication) getApplication();
        iApplication.addActivity(this);

        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        iDBUtils  = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();

        // Same extra key that gotoNext writes.
        iSerializable__ = (ISerializable) getIntent().getSerializableExtra("iSerializable");

        m_pDialog = CustomProgressDialog.createDialog(this);
    }

    private void setNav(String title) {
        top = findViewById(R.id.top);
        ViewGroup.LayoutParams layoutParams = top.getLayoutParams();
        // The top spacer is stretched to the status bar height so the navigation bar is laid out
        // below it.
        layoutParams.height = getStatusBarHeight(this);
        top.setLayoutParams(layoutParams);

        titletv = findViewById(R.id.titletv);
        titletv.setText(title);

        left = findViewById(R.id.left);
        backRel = left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = left.findViewById(R.id.backiv);

        right = findViewById(R.id.right);
    }

    private void initAllViews() {
        driverNameet = findViewById(R.id.driverNameet);
        // Both fields start from the stored values, so an untouched submit sends the current name
        // and number back unchanged.
        driverNameet.setText(iSerializable__.driverName);

        contactet = findViewById(R.id.contactet);
        contactet.setText(iSerializable__.cellphone);

        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Tiles scroll horizontally within the single group.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerViewAdapter = new IIGroupedRecyclerViewAdapter(this, recyclerHeaders, this);

        recyclerViewAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                Log.i("清研管车", "groupPosition " + groupPosition + " childPosition " + childPosition);
                IIRecyclerItemData itemData = recyclerHeaders.get(groupPosition).rows.get(childPosition);
                // Only the add tile reacts to a tap; the selection is stored first so the upload
                // chain later knows which tile to replace.
                if (itemData.style == 0) {
                    Log.i("清研管车", "原来是 add style");

                    selectedGroup = groupPosition;
                    selectedRow = childPosition;

                    // The popup is anchored to the tapped tile's image view but is shown at the
                    // bottom of the window.
                    showNoneEffect(holder.get(R.id.sampleiv), childPosition);
                } else if (itemData.style == 1) {
                    Log.i("清研管车", "原来是 sample style");
                }
            }
        });

        // Fired by the tile's delete button; the chosen position is stored before the request
        // because deleteDriverSample and its success handler both read it.
        recyclerViewAdapter.setOnClickListener(new IIGroupedRecyclerViewAdapter.onClickListener() {
            @Override
            public void onClick(Integer groupPosition, Integer childPosition) {
                Log.i("清研管车", "groupPosition " + groupPosition + " childPosition " + childPosition);

                selectedGroup = groupPosition;
                selectedRow = childPosition;

                showHud("删除中...");
                deleteDriverSample();
            }
        });

        recyclerView.setAdapter(recyclerViewAdapter);

        completeiv = findViewById(R.id.completeiv);
        completeiv.setOnClickListener(this);
    }

    private void loadData() {
        // Starts as the number of existing samples and grows by one if an add tile is appended
        // below.
        count = iSerializable__.samples.size();

        IIRecyclerHeaderData fakeHeaderData = new IIRecyclerHeaderData();
        fakeHeaderData.rows = new ArrayList<>();

        // Existing samples become deletable style 1 tiles with an empty sampleUrl; row stays 0 for
        // each.
        for (int i = 0; i < count; i++) {
            IIRecyclerItemData fakeItemData = new IIRecyclerItemData();
            fakeItemData.token = iApplication.x_jwt;
            fakeItemData.sampleId = iSerializable__.samples.get(i);
            fakeItemData.sampleUrl = "";
            fakeItemData.isShowDelete = true;
            fakeItemData.row = 0;
            fakeItemData.style = 1;
            fakeItemData.driverId = iSerializable__.driverId;
            fakeItemData.driverName = iSerializable__.driverName;

            fakeHeaderData.rows.add(fakeItemData);
        }

        // Caps the group at three tiles. With 2 samples, count goes 2 to 3 and an add tile is
        // appended; with 3 samples no add tile is added and count stays 3. With 0 samples the
        // group holds only the add tile, with count 1.
        if (count >= 3) {
            Log.i("清研管车","已达上限，不再添加 + 号！！！");
        } else {
            Log.i("清研管车","未达上限，添加 + 号！！！");

            fakeHeaderData.rows.add(defaultRecyclerItemData());
            count++;
        }

        Log.i("清研管车", "总数量 " + fakeHeaderData.rows.size() + " " + count);

        recyclerHeaders.add(fakeHeaderData);
        // The adapter shares the recyclerHeaders list, so a refresh is enough to show the new
        // group.
        recyclerViewAdapter.notifyDataChanged();
    }

    private void loadFakeData() {

    }

    private void loadMoreData() {

    }

    /**
     * Builds the add tile: style 0, no sample id and no delete button, with the same token and
     * driver fields as a sample tile.
     */
    private IIRecyclerItemData defaultRecyclerItemData() {
        IIRecyclerItemData fakeItemData = new IIRecyclerItemData();
        fakeItemData.token = iApplication.x_jwt;
        fakeItemData.sampleId = "";
        fakeItemData.sampleUrl = "";
        fakeItemData.isShowDelete = false;
        fakeItemData.row = 0;
        fakeItemData.style = 0;
        fakeItemData.driverId = iSerializable__.driverId;
        fakeItemData.driverName = iSerializable__.driverName;

        return fakeItemData;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backRel:
                hideInput();

                goBack();
                break;
            case R.id.completeiv:
                // Checks run in order and stop at the first problem: an empty name, then an empty
                // contact, then a contact shorter than 7 characters. Only when all pass is the HUD
                // shown and the update sent.
                if (driverNameet.getText().toString().equals("")) {
                    showToast("请输入司机姓名");
                } else if (contactet.getText().toString().equals("")) {
                    showToast("请输入联系方式");
                } else if (contactet.getText().toString().length() < 7) {
                    showToast("请输入正确的联系方式");
                } else {
                    showHud("提交中...");
                    updateDriver();
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false lets every touch through the popup's interceptor to normal handling.
        return false;
    }

    /**
     * Builds a fresh popup each time it is called: a list of the two source options plus a cancel
     * label, with the window behind dimmed until it is dismissed.
     */
    private void showNoneEffect(View view, Integer sampleType) {
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View mView = mLayoutInflater.inflate(R.layout.pw_layout, null, false);

        popupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(this);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.b_clear_style));

        // update data

        pw_items.clear();
        // pw_items is cleared just above and rebuilt here, so reopening the popup does not
        // duplicate the two options.
        for (int i = 0; i < pw_titles.length; i++) {
            PWItemData pwItem = new PWItemData();
            pwItem.title = pw_titles[i];
            pw_items.add(pwItem);
        }

        pw_listView = mView.findViewById(R.id.pw_listView);

        pw_adapter = new PWListViewAdapter(this, pw_items);
        pw_listView.setAdapter(pw_adapter);
        pw_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The popup closes before the permission request, whatever the outcome.
                popupWindow.dismiss();

                Log.i("清研管车", "pw i " + String.valueOf(i) + " l " + String.valueOf(l));

                // 0 拍照 1 从相册选择
                if (i == 0) {
                    // The picker opens only from onGranted; a denial shows a toast and the upload
                    // chain never starts.
                    AndPermission.with(ImproveInformationActivity.this)
                            .runtime()
                            .permission(Manifest.permission.CAMERA)
                            .onGranted(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> data) {
                                    // Camera permission is allowed.
                                    Log.i("清研管车", "onGranted");

                                    // Mode 0 goes straight to the camera.
                                    showSelector(0, 0);
                                }
                            })
                            .onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> data) {
                                    // Camera permission is not allowed.
                                    Log.i("清研管车", "onDenied");

                                    showToast("相机未授权");
                                }
                            }).start();
                } else if (i == 1) {
                    AndPermission.with(ImproveInformationActivity.this)
                            .runtime()
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            .onGranted(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    // Storage permission are allowed.
                                    Log.i("清研管车", "onGranted");

                                    // Mode 3 opens the gallery; showSelector has no case for other
                                    // values and does nothing with them.
                                    showSelector(3, 0);
                                }
                            })
                            .onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    // Storage permission are not allowed.
                                    Log.i("清研管车", "onDenied");

                                    showToast("相册未授权");
                                }
                            }).start();
                }
            }
        });

        pw_canceltv = mView.findViewById(R.id.pw_canceltv);
        pw_canceltv.setText("取消");
        pw_canceltv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // 设置背景颜色变暗
        addBackground();

        // 设置PopupWindow进出动画
        popupWindow.setAnimationStyle(R.style.pwAnim);

        // 设置好参数之后再show
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sets window alpha to 0.7 while the popup shows and registers this activity as the dismiss
     * listener, so onDismiss puts it back whether the popup closes by a choice, cancel or an
     * outside touch.
     */
    private void addBackground() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);

        // 设置PopupWindow消失监听器，使其消失时，恢复原来的透明度
        popupWindow.setOnDismissListener(this);
    }

    @Override
    public void onDismiss() {
        // Restores full opacity set lower in addBackground.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1f;
        getWindow().setAttributes(params);
    }

    /**
     * Camera and gallery both return under PictureConfig.CHOOSE_REQUEST, so onActivityResult
     * handles them the same way; themeId is not read.
     */
    private void showSelector(Integer choseMode, int themeId) {
        switch (choseMode) {
            case 0:
                // 进入相机
                PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            // The gallery allows exactly one image, so a single upload normally follows.
            case 3:
                // 进入相册
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .imageEngine(GlideEngine.createGlideEngine())
                        .maxSelectNum(1)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(PictureConfig.SINGLE)// 多选 or 单选PictureConfig.MULTIPLE or PictureConfig.SINGLE
                        .previewImage(true)// 是否可预览图片
                        .previewVideo(true)// 是否可预览视频
                        .isCamera(false)// 是否显示拍照按钮
                        .isZoomAnim(false)// 图片列表点击 缩放效果
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with the shared request code starts an upload; a cancelled pick
        // leaves the screen unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    showHud("上传中...");

                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                    for (LocalMedia localMedia : selectList) {
                        Log.i("清研管车", "media " + localMedia.getPath());

                        // A content URI is turned into a file path by the helper before uploading;
                        // a plain path is uploaded as it is.
                        if (localMedia.getPath().contains("content://")) {
                            String filePath = CommonUtils.getFilePathByUri_BELOWAPI11(Uri.parse(localMedia.getPath()), ImproveInformationActivity.this);
                            uploadSingleFile(filePath);
                        } else {
                            uploadSingleFile(localMedia.getPath());
                        }
                    }
                    break;
            }
        }
    }

    private void uploadSingleFile(String filePath) {
        // Uploads the image under the fixed file name sample_image.jpg with the session token; the
        // three outcomes are sent back to the matching handlers below.
        uploadSingleFileAsyncLoader.load("", iApplication.x_jwt, 13004, 0, filePath, "sample_image.jpg", new UploadSingleFileAsyncLoader.Callback() {
            @Override
            public void success(String callCode, String statusCode, String data) {
                ImproveInformationActivity.this.uploadSingleFileSuccess(callCode, statusCode, data);
            }

            @Override
            public void failure(String callCode) {
                ImproveInformationActivity.this.uploadSingleFileFailure(callCode);
            }

            @Override
            public void error(String callCode) {
                ImproveInformationActivity.this.uploadSingleFileError(callCode);
            }
        });
    }

    private void uploadSingleFileSuccess(String callCode, String statusCode, String data) {
        Log.i("清研管车", " \ntoken " + callCode + "\nmessage " + statusCode + "\ndata " + data);

        JSONObject dataJO;
        String sampleId;

        try {
            dataJO = new JSONObject(data);
            // The HUD stays open on success and is closed only when the whole chain ends, so a
            // reply without an id must close it here.
            if (CommonUtils.getInstance().isObjectNull(dataJO, "id")) {
                hideHud();
                showToast("上传失败");
                return;
            }

            Log.i("清研管车", "上传成功");

            // The server id of the uploaded file is passed on to register it as a sample of this
            // driver.
            sampleId = CommonUtils.getInstance().stringObject(dataJO, "id");

            addDriverSample(sampleId);
        } catch (JSONException e) {
            hideHud();
            showToast("上传失败");
        }
    }

    private void uploadSingleFileFailure(String callCode) {
        Log.i("清研管车", "message " + callCode);

        hideHud();

        showToast("上传失败");
    }

    private void uploadSingleFileError(String callCode) {
        Log.i("清研管车", "message " + callCode);

        hideHud();

        showToast("上传失败");
    }

    private void addDriverSample(final String sampleId) {
        addDriverSampleAsyncLoader.load("", iApplication.x_jwt, iSerializable__.driverId, sampleId, new AddDriverSampleAsyncLoader.Callback() {
            @Override
            public void success(String callCode, String statusCode, String data) {
                ImproveInformationActivity.this.addDriverSampleSuccess(callCode, statusCode, data, sampleId);
            }

            @Override
            public void failure(String callCode) {
                ImproveInformationActivity.this.addDriverSampleFailure(callCode);
            }

            @Override
            public void error(String callCode) {
                ImproveInformationActivity.this.addDriverSampleError(callCode);
            }
        });
    }

    private void addDriverSampleSuccess(String callCode, String statusCode, String data, String sampleId) {
        Log.i("清研管车", " \ntoken " + callCode + "\nmessage " + statusCode + "\ndata " + data);

        hideHud();
        showToast("上传成功");

        // Replaces the add tile the user tapped, found through the stored selection, with a sample
        // tile for the new id.
        IIRecyclerHeaderData fakeHeaderData = recyclerHeaders.get(selectedGroup);

        // 用新上传的样本替换当前选中的 + 号
        IIRecyclerItemData fakeItemData = fakeHeaderData.rows.get(selectedRow);

        IIRecyclerItemData fakeItemData_new = new IIRecyclerItemData();
        fakeItemData_new.token = fakeItemData.token;
        fakeItemData_new.sampleId = sampleId;
        fakeItemData_new.sampleUrl = fakeItemData.sampleUrl;
        fakeItemData_new.isShowDelete = true;
        // Unlike tiles built in loadData, this one records its position in row.
        fakeItemData_new.row = selectedRow;
        fakeItemData_new.style = 1;

        fakeItemData_new.driverId = fakeItemData.driverId;
        fakeItemData_new.driverName = fakeItemData.driverName;

        // The row changes and the adapter refresh are posted to the UI thread for the same reason
        // as the HUD helpers.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fakeHeaderData.rows.remove(fakeItemData);
                fakeHeaderData.rows.add(selectedRow, fakeItemData_new);

                // count already includes the tile just replaced. From 2 tiles (one sample plus
                // add) count 2 is below 3, so a new add tile is appended and count becomes 3; from
                // 3 tiles the add tile is used up and no new one appears.
                if (count >= 3) {
                    Log.i("清研管车","已达上限，不再添加 + 号！！！");
                } else {
                    Log.i("清研管车","未达上限，添加 + 号！！！");

                    fakeHeaderData.rows.add(defaultRecyclerItemData());
                    count++;
                }

                Log.i("清研管车", "总数量 " + fakeHeaderData.rows.size() + " " + count);
                recyclerViewAdapter.notifyDataChanged();
            }
        });

        // Set on the application so other screens can see that the driver's samples changed.
        iApplication.isRefresh = true;
    }

    private void addDriverSampleFailure(String callCode) {
        Log.i("清研管车", "message " + callCode);

        hideHud();

        showToast("上传失败");
    }

    private void addDriverSampleError(String callCode) {
        Log.i("清研管车", "message " + callCode);

        hideHud();

        showToast("上传失败");
    }

    private void deleteDriverSample() {
        // The stored selection picks the tile whose sampleId is sent for deletion.
        IIRecyclerHeaderData fakeHeaderData = recyclerHeaders.get(selectedGroup);
        IIRecyclerItemData fakeItemData = fakeHeaderData.rows.get(selectedRow);

        deleteDriverSampleAsyncLoader.load("", iApplication.x_jwt, fakeItemData.sampleId, new DeleteDriverSampleAsyncLoader.Callback() {
            @Override
            public void success(String callCode, String statusCode, String data) {
                ImproveInformationActivity.this.deleteDriverSampleSuccess(callCode, statusCode, data);
            }

            @Override
            public void failure(String callCode) {
                ImproveInformationActivity.this.deleteDriverSampleFailure(callCode);
            }

            @Override
            public void error(String callCode) {
                ImproveInformationActivity.this.deleteDriverSampleError(callCode);
            }
        });
    }

    private void deleteDriverSampleSuccess(String callCode, String statusCode, String data) {
        Log.i("清研管车", " \ntoken " + callCode + "\nmessage " + statusCode + "\ndata " + data);

        hideHud();
        showToast("删除成功");

        Boolean finall = false;

        // 最后一项是样本（已满）时，删除后需要补回 + 号
        for (int i = 0; i < count; i++) {
            // Only the last tile decides: if it is a sample, the group was full with no add tile.
            // For 3 samples with count 3, index 2 has style 1, so an add tile will be restored;
            // with 2 samples plus an add tile it will not. With count 0 the loop does not run and
            // the flag stays false.
            if (i == count - 1) {
                if (recyclerHeaders.get(selectedGroup).rows.get(i).style == 1) {
                    finall = true;
                } else {
                    finall = false;
                }
            }
        }

        IIRecyclerHeaderData fakeHeaderData = recyclerHeaders.get(selectedGroup);
        IIRecyclerItemData fakeItemData = fakeHeaderData.rows.get(selectedRow);
        // Copied into a final local so the runnable can read it.
        final Boolean addPlus = finall;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fakeHeaderData.rows.remove(fakeItemData);

                // count drops with the removed tile and rises again only if an add tile is put
                // back. Full group: 3 to 2 to 3 (2 samples plus add). Two samples plus add: 3 to 2
                // (1 sample plus add).
                count--;

                if (addPlus) {
                    fakeHeaderData.rows.add(defaultRecyclerItemData());
                    count++;
                }

                recyclerViewAdapter.notifyDataChanged();
            }
        });
        // Marks the driver data as changed, as an upload does.
        iApplication.isRefresh = true;
    }

    private void deleteDriverSampleFailure(String callCode) {
        Log.i("清研管车", "message " + callCode);

        hideHud();

        showToast("删除失败");
    }

    private void deleteDriverSampleError(String callCode) {
        Log.i("清研管车", "message " + callCode);

        hideHud();

        showToast("删除失败");
    }

    private void updateDriver() {
        // Sends the edited name and contact as they are typed, together with the driver id from
        // the passed record.
        updateDriverAsyncLoder.load("", iApplication.x_jwt, iSerializable__.driverId, driverNameet.getText().toString(), contactet.getText().toString(), new UpdateDriverAsyncLoder.Callback() {
            @Override
            public void success(String callCode, String statusCode, String data) {
                ImproveInformationActivity.this.updateDriverSuccess(callCode, statusCode, data);
            }

            @Override
            public void failure(String callCode) {
                ImproveInformationActivity.this.updateDriverFailure(callCode);
            }

            @Override
            public void error(String callCode) {
                ImproveInformationActivity.this.updateDriverError(callCode);
            }
        });
    }

    private void updateDriverSuccess(String callCode, String statusCode, String data) {
        Log.i("清研管车", " \ntoken " + callCode + "\nmessage " + statusCode + "\ndata " + data);

        hideHud();

        showToast("提交成功");

        // Set before goBack so the flag is already in place when this screen closes.
        iApplication.isRefresh = true;

        goBack();
    }

    private void updateDriverFailure(String callCode) {
        Log.i("清研管车", "message " + callCode);

        hideHud();

        showToast("提交失败");
    }

    private void updateDriverError(String callCode) {
        Log.i("清研管车", "message " + callCode);

        hideHud();

        showToast("提交失败");
    }

    /**
     * Passes the record under the same key gConfiguration reads.
     */
    private void gotoNext(Class className, ISerializable iSerializable) {
        Intent intent = new Intent(ImproveInformationActivity.this, className);
        intent.putExtra("iSerializable", iSerializable);
        startActivity(intent);
    }

    private void goBack() {
        // Removes this activity from the application's activity list before finishing it.
        iApplication.removeSingleActivity(ImproveInformationActivity.this);

        // The result code is always 0 (RESULT_CANCELED), whether or not anything was saved;
        // changes are flagged through iApplication.isRefresh instead.
        setResult(0);
        finish();
    }

    private void showHud(final String message) {
        // All three UI helpers post through runOnUiThread so loader callbacks can call them from
        // any thread; on the UI thread the runnable runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.setTips(message);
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
                Toast.makeText(ImproveInformationActivity.this, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's own status_bar_height dimension. If it is absent, getIdentifier
        // returns 0 and getDimensionPixelSize then throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        // Width in pixels of the default display.
        return outMetrics.widthPixels;
    }

    private int dip2px(Context context, float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (value * scale + 0.5f);
    }

    private int px2dip(Context context, float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds the same way: 28px at density 2.75 gives 10.18 + 0.5, which truncates to 10.
        return (int) (value / scale + 0.5f);
    }

    private int dp2px(int dp) {
        Resources r = getResources();
        // Truncates instead of rounding: 10dp at density 2.75 gives 27, where dip2px gives 28.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    protected void hideInput() {
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window's decor has not been created yet; in that case
        // there is no token and nothing to hide.
        View v = getWindow().peekDecorView();
        if (null != v) {
            inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
