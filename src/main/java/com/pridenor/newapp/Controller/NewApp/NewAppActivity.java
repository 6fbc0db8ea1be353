/*
 * Runs the app's main four-tab screen and starts its background work when the screen is created. A
 * ViewPager of fragments is kept in step with a bottom RadioGroup: a finished swipe checks the
 * matching button, and a checked button moves the pager to its page. On creation, gConfiguration
 * reads the launching intent and may show a one-time guide popup based on the local Guide table.
 * The screen then starts two requests to the access service, each carrying an ISerializable and a
 * Messenger: one uploads device push details keyed by a UUID kept in the Push table, and the other
 * fetches the latest version. Results come back as broadcasts to two receivers that are registered
 * in onResume and unregistered in onPause. When the server's version sequence exceeds the
 * installed versionCode, an update dialog is shown.
 */
package com.pridenor.newapp.Controller.NewApp;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Messenger;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.heytap.mcssdk.PushManager;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.Common.MFNav.MFNavLayout;
import com.pridenor.newapp.Controller.Common.MFNav.MFNavRight;
import com.pridenor.newapp.Controller.NewApp.Home.Notification.Guide.GuideActivity;
import com.pridenor.newapp.Controller.NewApp.Home.Notification.NotificationActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomPopUpDialog.CustomPopUpConfigDialog;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the pager, radio-group and click listener, so swipes, tab taps and the
 * back area all call back into this one instance.
 */
public class NewAppActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Shared application object that supplies x_jwt, mRegId and userId for the request parameters;
     * this activity also registers itself with it through addActivity.
     */
    private IApplication iApplication;
    /**
     * Main-looper handler that each service request wraps in a Messenger so the service can reply;
     * its queue is emptied in onDestroy.
     */
    private BSAccessHandler iBSAccessHandler;

    /************************************************ AGAIN VARIABLES ************************************************/
    private ISerializable iSerializable__;

    /************************************************  CUSTOM VIEWS ************************************************/
    private ViewPager viewPager;

    /**
     * The four buttons map one-to-one to pager positions 0 to 3, in both directions, through
     * onCheckedChanged and onPageScrollStateChanged.
     */
    private RadioGroup radioGroup;
    private RadioButton rbHome;
    private RadioButton rbSafeOperation;
    private RadioButton rbManagement;
    private RadioButton rbMine;

    private TextView titletv;
    private ImageView backiv;
    private RelativeLayout backRel;
    private View top;
    private LinearLayout right;
    private LinearLayout left;

    /************************************************ CUSTOM VARIABLES ************************************************/
    private View top_lin;

    /**
     * Container in activity_layout that receives the separately inflated bottom bar in
     * initAllViews.
     */
    private LinearLayout bottomNavigationC;

    /************************************************ CUSTOM ADAPTERS ************************************************/
    private NewAppPagerAdapter newAppPagerAdapter;

    /************************************************ SYSTEM NATIVE FUNCTIONS ************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newapp_layout);

        // gConfiguration must run first, because it assigns iDBUtils, m_pDialog and
        // iBSAccessHandler, which isGuide, uploadPush and loadVersionLatest all use.
        gConfiguration();
        setNav("");
        initAllViews();
        refreshData();

        // Both requests are sent again on every creation of the activity, and their results are
        // handled only by the receivers registered in onResume.
        uploadPush();
        loadVersionLatest();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        /* Push 上行结果广播接收器 */
        uploadPushBR = new UploadPushBR();
        // A receiver only gets broadcasts whose action matches its filter exactly, so the two
        // action strings separate the push-upload reply from the version reply.
        IntentFilter intentFilter = new IntentFilter("service.user.app.info.broadcast");
        registerReceiver(uploadPushBR, intentFilter);

        /* 获取最新版本广播接收器 */
        versionLatestBR = new VersionLatestBR();
        IntentFilter intentFilter1 = new IntentFilter("service.version.latest.broadcast");
        registerReceiver(versionLatestBR, intentFilter1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here balances the registrations made in onResume, so each resume creates
        // fresh receivers and no result is handled while the activity is paused.
        unregisterReceiver(uploadPushBR);
        unregisterReceiver(versionLatestBR);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, so a service reply that arrives
        // through the Messenger after destruction is not dispatched.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    /************************************************ CUSTOM FUNCTIONS ************************************************/
    private void gConfiguration() {
        iApplication = (IApplication) getApplication();
        iApplication.addActivity(this);
        // Binding to the main looper means Messenger replies from the service are handled on the
        // UI thread.
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());

        /* 数据库本地化操作 */
        iDBUtils = DBUtils.getSharedInstance();

        /* 普通工具 */
        commonUtils = CommonUtils.getInstance();

        /* 获取 Intent 参数 */
        Intent intent = getIntent();
        // The launching intent is expected to carry this extra, because its showGuide flag is read
        // directly below.
        iSerializable__ = (ISerializable) intent.getSerializableExtra("iSerializable");

        /* 创建进度条对话框 */
        m_pDialog = CustomProgressDialog.createDialog(this);

        /* 检测 SQSLite 的 Guide 表 */
        if (iSerializable__.showGuide) {
            Log.i("示例应用","显示guide");
            // isGuide queries the database through iDBUtils, so it can only run after iDBUtils is
            // assigned above.
            isGuide();
        } else {
            Log.i("示例应用","不显示guide");
        }
    }

    private void initAllViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        newAppPagerAdapter = new NewAppPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(newAppPagerAdapter);
        // With four pages and a limit of 4, every page fragment stays attached once it has been
        // created instead of being torn down during swipes.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0);// 首屏展示的 Fragment
        /* 初始化ViewPager 结束 */

        /* 给底部导航栏添加装备好的带F背景的组件View */
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent and is attached further down by adding it to
        // bottomNavigationC.
        View myView = inflater.inflate(R.layout.newapp_bn_layout, null);
        /* RadioGroup */
        radioGroup = myView.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
        /* RadioButton */
        rbHome = myView.findViewById(R.id.rbHome);
        // The change listener is already set, so checking Home here also triggers
        // onCheckedChanged, which moves the pager to position 0.
        rbHome.setChecked(true);
        rbSafeOperation = myView.findViewById(R.id.rbSafeOperation);
        rbManagement = myView.findViewById(R.id.rbManagement);
        rbMine = myView.findViewById(R.id.rbMine);

        bottomNavigationC = (LinearLayout) findViewById(R.id.bottomNavigationC);
        bottomNavigationC.addView(myView);

        Drawable rbHomeDrawable = getResources().getDrawable(R.drawable.rb_home);
        // setCompoundDrawables uses the bounds exactly as set, so each icon is drawn 40 by 40 raw
        // pixels above its text, whatever the screen density.
        rbHomeDrawable.setBounds(0, 0, 40, 40);
        rbHome.setCompoundDrawables(null, rbHomeDrawable, null, null);

        Drawable rbSafeOperationDrawable = getResources().getDrawable(R.drawable.rb_safe_operation);
        rbSafeOperationDrawable.setBounds(0, 0, 40, 40);
        rbSafeOperation.setCompoundDrawables(null, rbSafeOperationDrawable, null, null);

        Drawable rbManagementDrawable = getResources().getDrawable(R.drawable.rb_management);
        rbManagementDrawable.setBounds(0, 0, 40, 40);
        rbManagement.setCompoundDrawables(null, rbManagementDrawable, null, null);

        Drawable rbMineDrawable = getResources().getDrawable(R.drawable.rb_mine);
        rbMineDrawable.setBounds(0, 0, 40, 40);
        rbMine.setCompoundDrawables(null, rbMineDrawable, null, null);

        top_lin = findViewById(R.id.top_line);
    }

    /**
     * The title argument is unused; the method only finds backRel and sends its clicks to onClick.
     */
    private void setNav(String title) {
        backRel = (RelativeLayout) findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
    }

    private void refreshData() {
        loadData();
    }

    private void loadData() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        return;
    }

    @Override
    public void onPageSelected(int position) {
        return;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 监听ViewPager的滑动事件，当滑动到指定的 Fragment 后，对 RadioGroup 的 RadioButton 进行选中设置
        if (state == 0) {
            MFNavLayout mfNavlayout = new MFNavLayout();
            MFNavRight mfNavRight = new MFNavRight();
            // Checking a button fires onCheckedChanged, which sets the pager to the same index it
            // is already on, so the two listeners do not trigger each other in a loop; an index
            // outside 0 to 3 changes nothing.
            switch (viewPager.getCurrentItem()) {
                case 0:
                    rbHome.setChecked(true);
                    break;
                case 1:
                    rbSafeOperation.setChecked(true);
                    break;
                case 2:
                    rbManagement.setChecked(true);
                    break;
                case 3:
                    rbMine.setChecked(true);
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        MFNavLayout mfNavlayout = new MFNavLayout();
        MFNavRight mfNavRight = new MFNavRight();
        // Passing false makes a tap on a tab jump straight to the page without the sliding
        // animation.
        switch (checkedId) {
            case R.id.rbHome:
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.rbSafeOperation:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.rbManagement:
                viewPager.setCurrentItem(2, false);
                break;
            case R.id.rbMine:
                viewPager.setCurrentItem(3, false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backRel:
                // The back area opens NotificationActivity without any extras.
                Intent intent = new Intent(this, NotificationActivity.class);
                startActivity(intent);
                break;
        }
    }

    /********************************************** NATIVE ********************************************/

    /**
     * 获取系统状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // The status-bar height is looked up by name as a platform "android" dimension, and the
        // size comes back in pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: at density 2.0, 16 dp gives
        // 32.0 plus 0.5, which is 32.5 and truncates to 32; at density 1.5, 15 dp gives 22.5 plus
        // 0.5, which is 23.
        return (int) (dipValue * scale + 0.5f);
    }

    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // This is the reverse conversion with the same rounding: 45 px at density 3.0 gives 15.0
        // plus 0.5, which truncates to 15 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    private void showHud(String message) {
        // m_pDialog is created in gConfiguration, so this method and hideHud depend on that having
        // run.
        m_pDialog.setTips(message);
        m_pDialog.show();
    }

    private void hideHud() {
        m_pDialog.dismiss();
    }

    private void showToast(String toastString) {
        Toast.makeText(NewAppActivity.this, toastString, Toast.LENGTH_SHORT).show();
        return;
    }

    private void gotoNext(Class activity, ISerializable iSerializable) {
        Intent intent = new Intent(NewAppActivity.this, activity);
        // The same "iSerializable" key that this activity reads in gConfiguration is used, and
        // showPopup passes null here.
        intent.putExtra("iSerializable", iSerializable);
        startActivity(intent);
        return;
    }

    /********************************************** 向服务器发送用户设备信息 ********************************************/
    private CustomProgressDialog m_pDialog;
    /* 数据库本地化操作 */
    private DBUtils iDBUtils;
    /* 普通工具 */
    private CommonUtils commonUtils;

    /**
     * 向服务器发送用户设备信息
     */
    private void uploadPush() {
        Log.i("示例应用", "uploadPush");

        // An empty id skips the upload; a fresh id is generated and stored when the Push table has
        // no row.
        String uniqueId = loadUniqueID();
        if (uniqueId.equals("")) {
            Log.i("示例应用", "uniqueID 为空，直接放弃本次操作");
            return;
        }
        /*
         * brandType == 0   未识别的品牌
         * brandType == 3   华为
         * brandType == 4   OPPO
         * brandType == 5   VIVO
         * brandType == 6   魅族
         * brandType == 7   小米
         */
        int brandType = getBrandType();
        // A device whose manufacturer matches none of the known strings gets type 0, and no upload
        // is sent for it.
        if (brandType == 0) {
            Log.i("示例应用", "brandType 为 BRAND_TYPE_UNDEFINED，直接放弃本次操作");
            return;
        }
        /* OPPO 需要支持 OPPO Push */
        if (brandType == 4) {
            // Type 4 also requires the push SDK to report support, otherwise the upload is
            // abandoned.
            boolean isSupportPush = PushManager.isSupportPush(this);
            if (!isSupportPush) {
                Log.i("示例应用", "不支持 OPPO PUSH，直接放弃本次操作");
                return;
            }
        }

        // The placeholder "app_version" is sent as the version whenever the package lookup fails.
        String versionName = "app_version";
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            versionName = "app_version";
        }

        Log.i("示例应用", "uniqueId: " + uniqueId + "\n" + "brandType: " + brandType + "\n" + "versionName: " + versionName);

        // This local variable shadows the field of the same name, so the intent's payload is left
        // untouched.
        ISerializable iSerializable__ = new ISerializable();

        // The server receives the JWT, the stored UUID, the brand type as "platform", the push
        // registration id mRegId as "token", the userId and the version name.
        Map pushAppUuid = new HashMap<String, Object>();
        pushAppUuid.put("x_jwt", iApplication.x_jwt);
        pushAppUuid.put("appUuid", uniqueId);
        pushAppUuid.put("platform", brandType);
        pushAppUuid.put("token", iApplication.mRegId);

        pushAppUuid.put("userId", iApplication.userId);
        pushAppUuid.put("version", versionName);

        iSerializable__.setWhat(113507);
        // This request uses http type 1001 with setPostType, whereas loadVersionLatest uses 1000
        // with setGetType.
        iSerializable__.setHttpType(1001);
        iSerializable__.setPostType(18);
        iSerializable__.setMethod("/service-app/api/user/app_info");
        iSerializable__.setParameters(pushAppUuid);

        Intent intent = new Intent();
        intent.setAction("service.accessService");
        // Setting the package limits resolution of the "service.accessService" action to a service
        // inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra("iSerializable", iSerializable__);
        // The Messenger gives the service a way to reply into iBSAccessHandler, alongside the
        // broadcast that the receivers listen for.
        Messenger messenger = new Messenger(iBSAccessHandler);
        intent.putExtra("messenger", messenger);
        startService(intent);
    }

    /**
     * 加载本地存储 uniqueId，如果没有则生成新的 uniqueId 并保存在本地数据库
     *
     * @return uniqueId
     */
    private String loadUniqueID() {
        String uniqueId = "";
        iDBUtils.openSQLiteDatabase(this);
        // Only the first row of the Push table is read; the database is opened here and closed
        // again before returning.
        Cursor Cursor = iDBUtils.rawQuery("select * from Push", null);
        if (!Cursor.moveToFirst()) {
            Log.i("示例应用", "没有 uniqueID");
            /* 没有 uniqueId 时生成新的 uniqueId */
            uniqueId = UUID.randomUUID().toString();
            Log.i("示例应用", "生成新的 uniqueId: " + uniqueId);

            ContentValues contentValues = new ContentValues();
            contentValues.put("unique_id", uniqueId);
            // If the insert fails, the failure is only logged, and the newly generated id is still
            // returned for this upload.
            long id = iDBUtils.insert("Push", null, contentValues);
            if (id == -1) {
                Log.i("示例应用", "Push（表）插入失败");
            } else {
                Log.i("示例应用", "Push（表）插入成功");
            }
        } else {
            // When a row exists, the stored id is reused, so the same device keeps sending the
            // same id across launches.
            uniqueId = Cursor.getString(Cursor.getColumnIndex("unique_id"));
            Log.i("示例应用", "原始 uniqueId: " + uniqueId);
        }
        Cursor.close();
        iDBUtils.closeSQLiteDatabase();
        return uniqueId;
    }

    /**
     * 获取手机的品牌
     */
    private int getBrandType() {
        // BRAND and MANUFACTURER are both compared ignoring case, and the first matching check
        // wins; a device whose brand matches nothing but whose manufacturer equals one of the
        // strings still gets that type.
        String brand = android.os.Build.BRAND;
        String device = android.os.Build.MANUFACTURER;
        Log.i("示例应用", "NewAppActivity # BRAND: " + brand + " MANUFACTURER: " + device);

        int brandType = 0;

        if (brand.equalsIgnoreCase("xiaomi") || device.equalsIgnoreCase("xiaomi")) {
            Log.i("示例应用", "小米哟...");
            brandType = 7;
            return brandType;
        }
        if (brand.equalsIgnoreCase("huawei") || device.equalsIgnoreCase("huawei")) {
            Log.i("示例应用", "华为哟...");
            brandType = 3;
            return brandType;
        }
        if (brand.equalsIgnoreCase("oppo") || device.equalsIgnoreCase("oppo")) {
            Log.i("示例应用", "OPPO哟...");
            brandType = 4;
            return brandType;
        }
        if (brand.equalsIgnoreCase("vivo") || device.equalsIgnoreCase("vivo")) {
            Log.i("示例应用", "VIVO哟...");
            brandType = 5;
            return brandType;
        }
        if (brand.equalsIgnoreCase("meizu") || device.equalsIgnoreCase("meizu") || brand.equalsIgnoreCase("22c4185e")) {
            Log.i("示例应用", "魅族哟...");
            brandType = 6;
            return brandType;
        }

        // Reached only when no check matched, so the method returns 0.
        return brandType;
    }

    /**
     * Push 上行结果广播接收器
     */
    private UploadPushBR uploadPushBR;

    private class UploadPushBR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // The reply is expected as a Bundle stored under "data" in the extras, holding a JSON
            // string under "result".
            Bundle bundle = (Bundle) intent.getExtras().get("data");
            if (bundle == null) {
                return;
            }
            try {
                String stringExtra = bundle.getString("result");
                JSONObject jsonObject = new JSONObject(stringExtra);

                // On "success", the boolean "data" field reports whether the upload was accepted;
                // a missing key or malformed JSON throws a JSONException, which is caught below
                // and only printed.
                if (jsonObject.getString("state").equals("success")) {
                    boolean is_success = jsonObject.getBoolean("data");
                    if (is_success) {
                        Log.i("示例应用", "Push 上行成功");
                    }
                    if (!is_success) {
                        Log.i("示例应用", "Push 上行失败");
                    }
                }
                if (jsonObject.getString("state").equals("failure")) {

                }
                if (jsonObject.getString("state").equals("error")) {

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /********************************************** 获取最新版的 App 版本 ********************************************/
    /**
     * 获取最新版的 App 版本
     */
    private void loadVersionLatest() {
        ISerializable iSerializable__ = new ISerializable();

        Map parameters = new HashMap<String, Object>();
        // The version query sends only the JWT.
        parameters.put("x_jwt", iApplication.x_jwt);

        iSerializable__.setWhat(112511);
        // This request uses http type 1000 with setGetType, whereas uploadPush uses 1001 with
        // setPostType.
        iSerializable__.setHttpType(1000);
        iSerializable__.setGetType(28);
        iSerializable__.setMethod("/service-app/api/version/latest");
        iSerializable__.setParameters(parameters);

        Intent intent = new Intent();
        intent.setAction("service.accessService");
        intent.setPackage(getPackageName());
        intent.putExtra("iSerializable", iSerializable__);
        Messenger messenger = new Messenger(iBSAccessHandler);
        intent.putExtra("messenger", messenger);
        startService(intent);
    }

    /**
     * 获取最新版的 App 版本广播接收器
     */
    private VersionLatestBR versionLatestBR;

    private class VersionLatestBR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            Bundle bundle = (Bundle) intent.getExtras().get("data");
            if (bundle == null) {
                return;
            }
            try {
                String stringExtra = bundle.getString("result");
                JSONObject jsonObject = new JSONObject(stringExtra);

                if (jsonObject.getString("state").equals("success")) {
                    // "version" is kept only as display text, while "sequence" is parsed as an int
                    // and compared against the installed versionCode.
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String name = dataObject.get("version").toString();
                    String sequenceString = dataObject.get("sequence").toString();
                    int sequenceInt = Integer.parseInt(sequenceString);
                    try {
                        PackageManager packageManager = context.getPackageManager();
                        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                        int versionCode = packageInfo.versionCode;// 获取软件版本号，对应 AndroidManifest.xml 下 android:versionCode
                        Log.i("示例应用", "versionCode: " + versionCode);

                        // Worked example: a sequence of 12 against a versionCode of 10 shows the
                        // dialog with the server's version name, while 10 against 10 only logs.
                        if (sequenceInt <= versionCode) {
                            Log.i("示例应用", "不更新");
                        }

                        if (sequenceInt > versionCode) {
                            Log.i("示例应用", "提示更新");
                            showUpdateApp(name);
                        }

                    } catch (Exception e) {
                    }
                }
                if (jsonObject.getString("state").equals("failure")) {
                }
                if (jsonObject.getString("state").equals("error")) {
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showUpdateApp(String versionName) {
        // The dialog's single button does nothing beyond the default dismissal.
        AlertDialog.Builder builder = new AlertDialog.Builder(NewAppActivity.this);
        builder.setTitle("发现新版本");
        builder.setMessage("版本号：" + versionName);
        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        builder.create().show();
    }

    /********************************************** 新功能教程说明页面 ********************************************/
    private CustomPopUpConfigDialog customPopUpConfigDialog;

    /**
     * 检测 SQSLite 的 Guide 表，决定是否需要弹窗
     */
    private void isGuide() {
        iDBUtils.openSQLiteDatabase(this);
        // An empty Guide table, or a first row with is_guide 0, shows the popup; a value of 1
        // shows nothing, and any other value also does nothing.
        Cursor Cursor = iDBUtils.rawQuery("select * from Guide", null);
        if (!Cursor.moveToFirst()) {
            Log.i("示例应用", "没有查看过新手说明...");
            showPopup();
        }
        // If the table is empty, this check fails, so the popup from the branch above is not shown
        // twice.
        if (Cursor.moveToFirst()) {
            int booleanInt = Cursor.getInt(Cursor.getColumnIndex("is_guide"));
            switch (booleanInt) {
                case 0:
                    Log.i("示例应用", "没有显示过guide");
                    showPopup();
                    break;
                case 1:
                    Log.i("示例应用", "已经显示过guide，不再显示");

                    break;
            }
        }
        Cursor.close();
        iDBUtils.closeSQLiteDatabase();
    }

    private void showPopup() {
        customPopUpConfigDialog = CustomPopUpConfigDialog.createPopUpConfigDialog(this);
        customPopUpConfigDialog.setTitle("公告");
        customPopUpConfigDialog.setMessage("由于此次版本更换了全新的UI设计风格以及交互逻辑，我们为您准备了功能页面说明，点击按钮查看新版使用方式");
        customPopUpConfigDialog.setConfig("查看新手说明");
        customPopUpConfigDialog.setClickAction();
        // The OK button records that the guide was seen and then opens GuideActivity with a null
        // payload.
        customPopUpConfigDialog.setOnPopUpConfigDialogButtonClickListener(new CustomPopUpConfigDialog.OnPopUpConfigDialogButtonClickListener() {
            @Override
            public void okButtonClick() {
                // Saving before navigating means an empty Guide table gains a row with is_guide 1,
                // so a later isGuide call finds it and skips the popup.
                saveData();
                gotoNext(GuideActivity.class, null);
            }
        });
        customPopUpConfigDialog.show();
    }

    private void saveData() {
        iDBUtils.openSQLiteDatabase(this);

        ContentValues contentValues = new ContentValues();
        contentValues.put("is_guide", 1);

        // If the insert fails, the failure is only logged.
        long id = iDBUtils.insert("Guide", null, contentValues);
        if (id == -1) {
            Log.i("示例应用", "Guide（表）插入失败");
        } else {
            Log.i("示例应用", "Guide（表）插入成功");
        }
        iDBUtils.closeSQLiteDatabase();
    }
}
