/*
 * Shows a contact-support screen with a fixed list of sample fleet details, a button that opens
 * the phone dialer, and a skip button whose meaning depends on how the screen was opened. onCreate
 * runs gConfiguration, setNav, initAllViews and refreshData in that order, because later steps
 * read the intent payload, views and adapter that earlier steps set up. The back button, and the
 * skip button when opened from the mine screen, read the newest saved UserInfo row and restart at
 * LoginNewActivity with those credentials. When opened from the new-login screen, skip instead
 * runs a password login through LoginByPasswordAsyncLoader, stores the token and IDs on
 * IApplication, and opens NewAppActivity.
 */
package com.pridenor.newapp.Controller.Login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.NewApp.NewAppActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomPopUpDialog.CustomPopUpConfigDialog;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExampleActivity extends BaseActivity implements View.OnClickListener {
    private View top;

    private RelativeLayout backRel;

    private TextView titletv;

    private ImageView backiv;

    private LinearLayout left, right;

    private ListView listView;

    private ExampleListViewAdapter adapter;

    /**
     * The same list object is handed to the adapter, so loadData fills it in place and then only
     * needs to call notifyDataSetChanged.
     */
    private List<ExampleItemData> items = new ArrayList<>();

    private CustomProgressDialog m_pDialog;

    private Button skipb, callingb;

    /**
     * Payload from the launching intent; its exampleFrom value decides both the skip button's
     * label and what a skip click does.
     */
    private ISerializable iSerializable__;

    private CustomPopUpConfigDialog customPopUpConfigDialog;

    private IApplication iApplication;

    private BSAccessHandler iBSAccessHandler;

    private DBUtils iDBUtils;

    private CommonUtils commonUtils;

    /**
     * These four fields are filled from the UserInfo row in onClick just before being copied into
     * the ISerializable sent to LoginNewActivity.
     */
    private String username;
    private String password;
    private String phoneNumber;
    private int loginStatus;

    /**
     * One loader per activity instance, built at field initialisation so loginByPassword can use
     * it at any time.
     */
    private LoginByPasswordAsyncLoader loginByPasswordAsyncLoader = new LoginByPasswordAsyncLoader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.example_layout);

        // Must run before initAllViews, which reads iSerializable__.exampleFrom, and before any
        // click, since the handlers rely on iApplication and iDBUtils set here.
        gConfiguration();

        setNav("联系客服");

        initAllViews();
        refreshData();
    }

    /*
     * 页面启动
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /*
     * 页面恢复
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /*
     * 页面暂停
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /*
     * 页面停止
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /*
     * 页面销毁
     */
    @Override
    protected void onDestroy() {
        // After the superclass teardown, every pending callback and message on the handler from
        // gConfiguration is dropped (a null token matches all), so none runs against a destroyed
        // activity.
        super.onDestroy();

        //1.移除消息队列
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    /*
     * 类成员初始化
     */
    private void gConfiguration() {
        // The activity registers itself with the application so that removeAllActivities, called
        // before each navigation away, can close it together with the rest of the stack.
        iApplication = (IApplication) getApplication();
        iApplication.addActivity(ExampleActivity.this);

        // The handler is bound to the main looper, so its messages are handled on the UI thread.
        iBSAccessHandler = new BSAccessHandler(ExampleActivity.this, Looper.getMainLooper());

        iDBUtils = DBUtils.getSharedInstance();

        commonUtils = CommonUtils.getInstance();

        // The launching intent is expected to carry an ISerializable under the key
        // "iSerializable"; this same key is used by gotoNext and the NewAppActivity intents.
        iSerializable__ = (ISerializable) getIntent().getSerializableExtra("iSerializable");

        m_pDialog = CustomProgressDialog.createDialog(ExampleActivity.this);

        // The notice dialog is built and shown on every creation, before the views are set up; its
        // OK listener adds no action of its own.
        customPopUpConfigDialog = CustomPopUpConfigDialog.createPopUpConfigDialog(ExampleActivity.this);
        customPopUpConfigDialog.setTitle("温馨提示");
        customPopUpConfigDialog.setMessage("为了确认您旗下车辆名单，准确接收和干预其驾驶风险报警，您需致电我们的客服人员提交您的车队信息。");
        customPopUpConfigDialog.setConfig("知道了");
        customPopUpConfigDialog.setClickAction();
        customPopUpConfigDialog.setOnPopUpConfigDialogButtonClickListener(new CustomPopUpConfigDialog.OnPopUpConfigDialogButtonClickListener() {
            @Override
            public void okButtonClick() {

            }
        });
        customPopUpConfigDialog.show();
    }

    /*
     * 设置导航栏
     */
    private void setNav(String title) {
        // The top spacer view is resized to the status bar height, so the title bar sits below the
        // status bar.
        top = (View) findViewById(R.id.top);
        ViewGroup.LayoutParams topPM = top.getLayoutParams();
        topPM.height = getStatusBarHeight(ExampleActivity.this);
        top.setLayoutParams(topPM);

        titletv = (TextView) findViewById(R.id.titletv);
        titletv.setText(title);

        left = (LinearLayout) findViewById(R.id.left);
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        // Only the back area gets a click listener; backiv and right are looked up but not wired
        // here.
        backRel.setOnClickListener(this);
        backiv = (ImageView) left.findViewById(R.id.backiv);

        right = (LinearLayout) findViewById(R.id.right);
    }

    /*
     * 界面元素初始化
     */
    private void initAllViews() {
        listView = (ListView) findViewById(R.id.listView);

        adapter = new ExampleListViewAdapter(ExampleActivity.this, items);
        listView.setAdapter(adapter);

        skipb = (Button) findViewById(R.id.skipb);
        // For EXAMPLE_FROM_LOGIN_NEW and EXAMPLE_FROM_MINE the skip button is shown, made
        // clickable, given a listener and a mode-specific label; any other value leaves it as the
        // layout defines it, with no listener attached.
        switch (iSerializable__.exampleFrom) {
            case ExampleFrom.EXAMPLE_FROM_LOGIN_NEW: {
                skipb.setVisibility(View.VISIBLE);
                skipb.setClickable(true);
                skipb.setOnClickListener(this);
                skipb.setText("跳过信息录入");
            } break;
            case ExampleFrom.EXAMPLE_FROM_MINE: {
                skipb.setVisibility(View.VISIBLE);
                skipb.setClickable(true);
                skipb.setOnClickListener(this);
                skipb.setText("切换账号");
            } break;
            default: break;
        }

        callingb = (Button) findViewById(R.id.callingb);
        callingb.setOnClickListener(this);
    }

    /*
     * 刷新
     */
    private void refreshData() {
        // Refreshing only reloads the fixed rows; no network or database call is made.
        loadData();
    }

    /*
     * 加载数据
     */
    private void loadData() {
        // Clearing first keeps repeated calls from stacking duplicate rows; after this method the
        // list always holds exactly five label and value pairs.
        items.clear();

        ExampleItemData item1 = new ExampleItemData();
        item1.titleLeft = "姓名";
        item1.title = "**";
        items.add(item1);

        ExampleItemData item2 = new ExampleItemData();
        item2.titleLeft = "身份证号";
        item2.title = "32068219931209****";
        items.add(item2);

        ExampleItemData item3 = new ExampleItemData();
        item3.titleLeft = "车牌号";
        item3.title = "苏MS****";
        items.add(item3);

        ExampleItemData item4 = new ExampleItemData();
        item4.titleLeft = "车队名称";
        item4.title = "**车队";
        items.add(item4);

        ExampleItemData item5 = new ExampleItemData();
        item5.titleLeft = "车辆数目";
        item5.title = "20";
        items.add(item5);

        // The adapter shares this list, so this notification is what makes the ListView redraw the
        // new rows.
        adapter.notifyDataSetChanged();
    }

    /*
     * 按钮点击方法
     */
    @Override
    public void onClick(View v) {
        // Each branch is chosen by the clicked view's id; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.backRel: {
                //先到登录页面
                iDBUtils.openSQLiteDatabase(ExampleActivity.this);
                // Sorting by sorted_key in descending order puts the most recent record first, and
                // only that first row is read.
                Cursor cursor = iDBUtils.rawQuery("select * from UserInfo order by sorted_key desc", null);
                // An empty table means no earlier login, so the login screen is opened with blank
                // phone, username and password and a status of 0.
                if (!cursor.moveToFirst()) {
                    Log.i("FleetDemo", "没有登录过...");

                    phoneNumber = "";
                    loginStatus = 0;
                    username = "";
                    password = "";

                    iApplication.removeAllActivities();

                    ISerializable iSerializable = new ISerializable();
                    iSerializable.__phoneNumber = phoneNumber;
                    iSerializable.__loginStatus = loginStatus;
                    iSerializable.__username = username;
                    iSerializable.__password = password;
                    gotoNext(LoginNewActivity.class, iSerializable);
                }

                // Moving to the first row again is harmless: it returns false on an empty cursor,
                // so at most one of the two branches navigates.
                if (cursor.moveToFirst()) {
                    int login_status = cursor.getInt(cursor.getColumnIndex("login_status"));
                    // Status 0 carries only the saved phone number, and status 1 carries only the
                    // saved username and password; any other status closes nothing and opens
                    // nothing.
                    switch (login_status) {
                        case 0: {
                            phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                            loginStatus = 0;
                            username = "";
                            password = "";

                            iApplication.removeAllActivities();

                            ISerializable iSerializable = new ISerializable();
                            iSerializable.__phoneNumber = phoneNumber;
                            iSerializable.__loginStatus = loginStatus;
                            iSerializable.__username = username;
                            iSerializable.__password = password;
                            gotoNext(LoginNewActivity.class, iSerializable);
                        } break;
                        case 1: {
                            phoneNumber = "";
                            loginStatus = 1;
                            username = cursor.getString(cursor.getColumnIndex("username"));
                            password = cursor.getString(cursor.getColumnIndex("password"));

                            iApplication.removeAllActivities();

                            ISerializable iSerializable = new ISerializable();
                            iSerializable.__phoneNumber = phoneNumber;
                            iSerializable.__loginStatus = loginStatus;
                            iSerializable.__username = username;
                            iSerializable.__password = password;
                            gotoNext(LoginNewActivity.class, iSerializable);
                        } break;
                        default: break;
                    }
                }
                // The cursor and database are closed on every path; startActivity does not return
                // control early, so these lines still run after gotoNext.
                cursor.close();
                iDBUtils.closeSQLiteDatabase();
            } break;
            case R.id.callingb: {
                //拨打电话
                Intent serviceIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in, so the user must
                // still place the call and no call permission is needed.
                serviceIntent.setData(Uri.parse("tel:000-0000-0000"));
                startActivity(serviceIntent);
            } break;
            case R.id.skipb: {
                // The same skip button takes two different actions, chosen by the exampleFrom
                // value that initAllViews also used to set its label.
                switch (iSerializable__.exampleFrom) {
                    case ExampleFrom.EXAMPLE_FROM_LOGIN_NEW: {
                        showHud("登录中...");
                        loginByPassword();
                    } break;
                    case ExampleFrom.EXAMPLE_FROM_MINE: {
                        //先到登录页面
                        iDBUtils.openSQLiteDatabase(ExampleActivity.this);
                        // This block repeats the back-button flow: the newest UserInfo row decides
                        // which credentials LoginNewActivity receives.
                        Cursor cursor = iDBUtils.rawQuery("select * from UserInfo order by sorted_key desc", null);
                        if (!cursor.moveToFirst()) {
                            Log.i("FleetDemo", "没有登录过...");

                            phoneNumber = "";
                            loginStatus = 0;
                            username = "";
                            password = "";

                            iApplication.removeAllActivities();

                            ISerializable iSerializable = new ISerializable();
                            iSerializable.__phoneNumber = phoneNumber;
                            iSerializable.__loginStatus = loginStatus;
                            iSerializable.__username = username;
                            iSerializable.__password = password;
                            gotoNext(LoginNewActivity.class, iSerializable);
                        }

                        if (cursor.moveToFirst()) {
                            int login_status = cursor.getInt(cursor.getColumnIndex("login_status"));
                            switch (login_status) {
                                case 0: {
                                    phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                                    loginStatus = 0;
                                    username = "";
                                    password = "";

                                    iApplication.removeAllActivities();

                                    ISerializable iSerializable = new ISerializable();
                                    iSerializable.__phoneNumber = phoneNumber;
                                    iSerializable.__loginStatus = loginStatus;
                                    iSerializable.__username = username;
                                    iSerializable.__password = password;
                                    gotoNext(LoginNewActivity.class, iSerializable);
                                } break;
                                case 1: {
                                    phoneNumber = "";
                                    loginStatus = 1;
                                    username = cursor.getString(cursor.getColumnIndex("username"));
                                    password = cursor.getString(cursor.getColumnIndex("password"));

                                    iApplication.removeAllActivities();

                                    ISerializable iSerializable = new ISerializable();
                                    iSerializable.__phoneNumber = phoneNumber;
                                    iSerializable.__loginStatus = loginStatus;
                                    iSerializable.__username = username;
                                    iSerializable.__password = password;
                                    gotoNext(LoginNewActivity.class, iSerializable);
                                } break;
                                default: break;
                            }
                        }
                        cursor.close();
                        iDBUtils.closeSQLiteDatabase();
                    } break;
                    default: break;
                }
            } break;
            default: break;
        }
    }

    private void loginByPassword() {
        // The three callbacks map one-to-one onto the handlers below; failure and error end the
        // same way, hiding the progress dialog and showing a failure toast.
        loginByPasswordAsyncLoader.load("", "sampleuser", "PASSWORD_PLACEHOLDER", new LoginByPasswordAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                loginByPasswordSuccess(token, message, data);
            }

            @Override
            public void failure(String message) {
                loginByPasswordFailure(message);
            }

            @Override
            public void error(String message) {
                loginByPasswordError(message);
            }
        });
    }

    /**
     * The progress dialog shown by the skip click is hidden before any result is processed, so it
     * is closed on both the parse-success and parse-failure paths.
     */
    private void loginByPasswordSuccess(String token, String message, String data) {
        Log.i("FleetDemo", " \n" + "message " + message + "\n" + "data " + data);
        hideHud();
        showToast("登录成功");
        // An empty token leaves the stored x_jwt unchanged instead of overwriting it with an empty
        // value.
        if (!token.equals("")) set_x_jwt(token);
        try {
            // data must be a JSON object with integer fields companyId and id; if either is
            // missing or not an integer, a JSONException skips navigation and the catch block
            // reports failure.
            JSONObject data_object = new JSONObject(data);
            iApplication.username = "";
            iApplication.realname = "游客";
            iApplication.companyName = "";
            iApplication.companyId = data_object.getInt("companyId");
            iApplication.userId = data_object.getInt("id");
            // Open activities, this one included, are removed before NewAppActivity starts, so
            // back navigation cannot return to this flow.
            iApplication.removeAllActivities();

            ISerializable iSerializable = new ISerializable();
            // showGuide is set to false so that NewAppActivity is told to skip its guide.
            iSerializable.showGuide = false;
            Intent intent = new Intent(ExampleActivity.this, NewAppActivity.class);
            intent.putExtra("iSerializable", iSerializable);
            startActivity(intent);
        } catch (JSONException e) {
            hideHud();
            showToast("登录失败");
        }
    }

    private void loginByPasswordFailure(String message) {
        // Failure and error are logged separately but look the same to the user.
        Log.i("FleetDemo", "message " + message);
        hideHud();
        showToast("登录失败");
    }

    private void loginByPasswordError(String message) {
        Log.i("FleetDemo", "message " + message);
        hideHud();
        showToast("登录失败");
    }

    /**
     * Handles a login result sent as a broadcast: the intent's "data" extra is a Bundle whose
     * "result" string is a JSON object with state, x_jwt and data fields.
     */
    private class LoginByPasswordBR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or a missing data bundle ends handling without hiding the progress
            // dialog.
            if (intent == null) return;

            Bundle bundle = (Bundle) intent.getExtras().get("data");
            if (bundle == null) return;

            try {
                String result = bundle.getString("result");
                JSONObject resultobject = new JSONObject(result);
                // Each of the three state checks runs on its own; a state other than success,
                // failure or error changes nothing and leaves the dialog showing.
                if (resultobject.getString("state").equals("success")) {
                    hideHud();
                    showToast("登录成功");

                    //保存x-jwt
                    String x_jwt = resultobject.getString("x_jwt");
                    // The value "no_x_jwt" marks a response with no token, and the stored token is
                    // then kept.
                    if (!x_jwt.equals("no_x_jwt")) iApplication.x_jwt = x_jwt;

                    //登录成功，获取用户信息数据
                    String data = resultobject.get("data").toString();
                    JSONObject dataObj = new JSONObject(data);
                    Log.i("FleetDemo", "dataObj: " + dataObj);
                    iApplication.username = "";
                    iApplication.realname = "游客";
                    iApplication.companyName = "";
                    iApplication.companyId = dataObj.getInt("companyId");
                    iApplication.userId = dataObj.getInt("id");
                    iApplication.removeAllActivities();

                    ISerializable iSerializable = new ISerializable();
                    iSerializable.showGuide = false;
                    Intent intent1 = new Intent(ExampleActivity.this, NewAppActivity.class);
                    intent1.putExtra("iSerializable", iSerializable);
                    startActivity(intent1);
                }

                if (resultobject.getString("state").equals("failure")) {
                    hideHud();
                    showToast("登录失败");
                }

                if (resultobject.getString("state").equals("error")) {
                    hideHud();
                    showToast("登录失败");
                }
            } catch (JSONException e) {
                // A malformed result is only printed, so the dialog is not hidden and no toast is
                // shown.
                e.printStackTrace();
            }
        }
    }

    private void set_x_jwt(String x_jwt) {
        // The token lives on the application object, so it stays in place for later requests after
        // this activity closes.
        iApplication.x_jwt = x_jwt;
    }

    /*
     * 返回上一页
     */
    private void goBack() {
        // Only this activity is removed from the application's list, unlike the login paths, which
        // clear every activity.
        iApplication.removeSingleActivity(ExampleActivity.this);

        setResult(RESULT_CANCELED);
        finish();
    }

    /*
     * 页面跳转
     */
    private void gotoNext(Class cls, ISerializable s) {
        // Every destination receives its payload under the same "iSerializable" key that this
        // activity reads in gConfiguration.
        Intent intent = new Intent(ExampleActivity.this, cls);
        intent.putExtra("iSerializable", s);
        startActivity(intent);
    }

    /*
     * 进度
     */
    private void showHud(final String text) {
        // The dialog is shown through runOnUiThread, so these helpers can be called from loader
        // callbacks or the receiver on any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.setTips(text);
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

    /*
     * 显示吐司
     */
    private void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ExampleActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
     * 返回状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // The height is looked up by name from the platform's "status_bar_height" dimension
        // resource and returned in pixels.
        Resources resources = context.getResources();
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
    }

}
