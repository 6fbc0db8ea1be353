/*
 * Decides where the app goes at launch. On first run it shows a consent dialog for the service
 * agreement and privacy policy, and records agreement in the Prompted table. Once consent is on
 * record, logical reads the newest row of UserInfoNewNew and either opens the login screen or logs
 * in again with the stored username and password. A successful login saves the user row, copies
 * user details into the application object and opens NewAppActivity. Any failed or unparsable
 * login returns to the login screen with the stored values prefilled.
 */
package com.pridenor.newapp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.heytap.mcssdk.PushManager;
import com.heytap.mcssdk.callback.PushAdapter;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.Login.LoginByPasswordAsyncLoader;
import com.pridenor.newapp.Controller.Login.LoginNewActivity;
import com.pridenor.newapp.Controller.Login.Privacy.PrivacyActivity;
import com.pridenor.newapp.Controller.Login.Protocal.ProtocalActivity;
import com.pridenor.newapp.Controller.NewApp.NewAppActivity;
import com.pridenor.newapp.Model.Login.UserInfoItem;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.ClickableSpan.MyClickableSpan;
import com.pridenor.newapp.Utils.CustomPopUpDialog.PromptedDialog;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    /**
     * One loader serves the single login attempt made at startup; its three callbacks route to the
     * success, failure and error handlers below.
     */
    private LoginByPasswordAsyncLoader loginByPasswordAsyncLoader = new LoginByPasswordAsyncLoader();
    private IApplication iApplication;
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;
    /**
     * Holds the extra stored under the key "iSerializable" in the launch intent, and is null when
     * no such extra was passed; gotoNext uses the same key when passing data on.
     */
    private ISerializable iSerializable__;

    private CustomProgressDialog m_pDialog;

    /**
     * These four fields are filled by logical from the newest stored user row and read again by
     * the failure and error callbacks, so the login screen opens with the same values.
     */
    private int loginStatus;
    private String phoneNumber;
    private String username;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_layout);
        // gConfiguration must run before loadData, because loadData and the push callback both use
        // iApplication and iDBUtils, which are set there.
        gConfiguration();
        setNav("");
        initAllViews();
        loadData();

        // Only brand code 4 from getBrandType creates the channel and registers for push; every
        // other code skips both steps.
        if (getBrandType() == 4) {
            // NotificationChannel exists only from API level 26, so older devices skip channel
            // creation but still register for push.
            if (Build.VERSION.SDK_INT >= 26) {
                Log.i("清研管车", "设置 channel");
                notifyChannel();
            }
            // The app key and secret come from string resources, and the result arrives
            // asynchronously through the adapter callback.
            PushManager.getInstance().register(this, getString(R.string.push_app_key), getString(R.string.push_app_secret), new PushAdapter() {
                @Override
                public void onRegister(int responseCode, String registerID) {
                    // A response code of 0 is treated as success; on any other code mRegId keeps
                    // its previous value.
                    if (responseCode == 0) {
                        iApplication.mRegId = registerID;
                    }
                }
            });
        }
    }

    /**
     * These lifecycle overrides only delegate to the superclass.
     */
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
    }

    private void setNav(String nav) {
    }

    private void initAllViews() {
    }

    private void gConfiguration() {
        // Registers this activity with the application object, which the later removeAllActivities
        // calls act on before each navigation away from the splash.
        iApplication = (IApplication) this.getApplication();
        iApplication.addActivity(this);

        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        Intent intent = getIntent();
        // Casting null is legal, so a missing extra leaves the field null rather than throwing.
        iSerializable__ = (ISerializable) intent.getSerializableExtra("iSerializable");
    }

    private void loadData() {
        isPrompted();
    }

    /**
     * 检查是否提示过协议与隐私政策
     */
    private void isPrompted() {
        // Opens the shared database only for this check; it is closed again at the end of the
        // method.
        iDBUtils.openSQLiteDatabase(this);
        Cursor cursor = iDBUtils.rawQuery("select * from Prompted", null);

        // An empty Prompted table means consent was never given, so the dialog is shown; the
        // dialog does not block, so this method continues straight on.
        if (!cursor.moveToFirst()) {
            Log.i("清研管车", "没有提示过");

            showPrompted();
        }

        // The two checks are exclusive because nothing writes to Prompted before the second one,
        // and the insert happens later in agreeClick.
        if (cursor.moveToFirst()) {
            Log.i("清研管车", "提示过");
            // 表 Prompted 中有数据
            logical();
        }

        // Both the cursor and the connection are closed here even when the dialog is still open,
        // which is why agreeClick opens the database again itself.
        cursor.close();
        iDBUtils.closeSQLiteDatabase();
    }

    /**
     * 显示提示框
     */
    private void showPrompted() {
        PromptedDialog pDialog = PromptedDialog.createDialog(this);
        pDialog.setCtx(this);
        pDialog.setChild();
        pDialog.setTitle("服务协议及隐私政策");

        // The span offsets below depend on this exact text, so any edit to the sentence must move
        // them too.
        SpannableString content = new SpannableString("在您使用智行合易之前，请认真阅读并了解用户服务协议和隐私政策。\n请务必仔细阅读、充分理解相关条款内容。如您不同意相关协议，请点击退出。");
        ClickableSpan click_span1 = new MyClickableSpan(this, Color.parseColor("#4a90d6"), false) {

            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                gotoNext(ProtocalActivity.class, null);
            }

        };
        // Characters 19 to 24 (end index 25 is exclusive) are the words for the user service
        // agreement; tapping them opens ProtocalActivity with no extra.
        content.setSpan(click_span1, 19, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan click_span2 = new MyClickableSpan(this, Color.parseColor("#4a90d6"), false) {

            @Override
            public void onClick(View widget) {
                super.onClick(widget);
                gotoNext(PrivacyActivity.class, null);
            }

        };
        // Characters 26 to 29 (end index 30 is exclusive) are the words for the privacy policy,
        // which open PrivacyActivity.
        content.setSpan(click_span2, 26, 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        pDialog.setMessage(content);
        pDialog.setAgree("同意");
        pDialog.setDisagree("不同意并退出 app");
        pDialog.setClickAction();

        pDialog.setOnClickListener(new PromptedDialog.OnClickListener() {
            @Override
            public void agreeClick() {
                Log.i("清研管车", "同意");
                // The connection opened in isPrompted is already closed by the time the user taps,
                // so a fresh one is needed for the insert.
                iDBUtils.openSQLiteDatabase(SplashActivity.this);

                ContentValues cv = new ContentValues();
                // Only the presence of a row matters to isPrompted, so a single row with
                // is_prompted 1 marks consent as given.
                cv.put("is_prompted", 1);

                long insert = iDBUtils.insert("Prompted", null, cv);
                // A result of -1 is logged as a failed insert; the flow still goes on to logical,
                // so the dialog will appear again on the next launch.
                if (insert == -1) {
                    Log.i("清研管车", "Prompted（表）插入失败");
                } else {
                    Log.i("清研管车", "Prompted（表）插入成功");
                }

                iDBUtils.closeSQLiteDatabase();

                // 先插入，再判断
                logical();
            }

            @Override
            public void disagreeClick() {
                Log.i("清研管车", "不同意并退出 app");
                // Declining writes nothing, so the dialog is shown again on every launch until the
                // user agrees.
                finish();
            }
        });

        pDialog.show();
    }

    /**
     * 登录逻辑
     */
    private void logical() {
        iDBUtils.openSQLiteDatabase(this);
        // sorted_key holds the login time in seconds, so descending order puts the most recently
        // saved user on the first row.
        Cursor cursor = iDBUtils.rawQuery("select * from UserInfoNewNew order by sorted_key desc", null);
        // With no stored user, the login screen opens with empty fields and loginStatus 0.
        if (!cursor.moveToFirst()) {
            Log.i("清研管车", "没有登录过...");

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
            int loginStatus = cursor.getInt(cursor.getColumnIndex("login_status"));
            // Status 0 prefills only the phone number on the login screen; status 1 means stored
            // credentials exist for an automatic login. Any other value starts no navigation, and
            // the splash stays open.
            switch (loginStatus) {
                case 0:
                    this.phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                    this.loginStatus = 0;
                    this.username = "";
                    this.password = "";

                    iApplication.removeAllActivities();
                    ISerializable iSerializable = new ISerializable();
                    iSerializable.__phoneNumber = phoneNumber;
                    iSerializable.__loginStatus = this.loginStatus;
                    iSerializable.__username = username;
                    iSerializable.__password = password;
                    gotoNext(LoginNewActivity.class, iSerializable);
                    break;
                case 1:
                    this.phoneNumber = "";
                    this.loginStatus = 1;
                    // The username and password are kept in fields because the asynchronous
                    // callbacks need them after this cursor is closed.
                    this.username = cursor.getString(cursor.getColumnIndex("username"));
                    this.password = cursor.getString(cursor.getColumnIndex("password"));

                    Log.i("清研管车", "尝试登录~");
                    loginByPassword();
                    break;
            }
        }
        // These closes run right after loginByPassword starts the asynchronous request; saveData
        // opens its own connection when the result arrives.
        cursor.close();
        iDBUtils.closeSQLiteDatabase();
    }

    /**
     * 登录功能
     */
    private void loginByPassword() {
        // The first argument is passed as an empty string; only the stored username and password
        // identify the user.
        loginByPasswordAsyncLoader.load("", username, password, new LoginByPasswordAsyncLoader.Callback() {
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
     * 登录功能（登录成功）
     */
    private void loginByPasswordSuccess(String token, String message, String data) {
        Log.i("清研管车", " \nmessage " + message + "\ndata " + data);
        Log.i("清研管车", "登录成功");

        // An empty token leaves the x_jwt already held by the application object unchanged, but
        // the user row below still stores the empty token.
        if (!token.equals("")) {
            iApplication.x_jwt = token;
        }

        try {
            // data must be a JSON object; if it cannot be parsed, or if any key read below is
            // missing, control jumps to the catch block and the user lands on the login screen.
            JSONObject jsonObject = new JSONObject(data);

            // The key is the time in seconds since the epoch, for example 12,345,678 ms gives
            // 12,345. Because logical sorts by it, the user who logged in last comes first next
            // time.
            long sortedKey = System.currentTimeMillis() / 1000;

            UserInfoItem userInfoItem = new UserInfoItem();
            userInfoItem.__phoneNumber = "";
            userInfoItem.__loginStatus = 1;
            userInfoItem.__x_jwt = token;
            userInfoItem.__companyName = jsonObject.get("companyName").toString();
            userInfoItem.__password = password;
            userInfoItem.__sortedKey = sortedKey;
            userInfoItem.__realname = jsonObject.get("realName").toString();
            userInfoItem.__username = jsonObject.get("username").toString();
            userInfoItem.__userId = jsonObject.getInt("id");
            // The row is saved before the application fields are set, so the database is updated
            // even if a later getInt throws.
            saveData(userInfoItem);

            iApplication.username = userInfoItem.__username;
            iApplication.realname = userInfoItem.__realname;
            iApplication.companyName = userInfoItem.__companyName;
            iApplication.companyId = jsonObject.getInt("companyId");
            iApplication.userId = jsonObject.getInt("id");

            iApplication.removeAllActivities();
            ISerializable iSerializable = new ISerializable();
            // showGuide is the only field set on the object handed to NewAppActivity; the login
            // values are not passed on.
            iSerializable.showGuide = true;
            Intent intent = new Intent(this, NewAppActivity.class);
            intent.putExtra("iSerializable", iSerializable);
            startActivity(intent);
        } catch (JSONException e) {
            // A parse failure is treated like a rejected login: the login screen opens with the
            // stored credentials and a toast is shown.
            iApplication.removeAllActivities();
            ISerializable iSerializable = new ISerializable();
            iSerializable.__phoneNumber = phoneNumber;
            iSerializable.__loginStatus = loginStatus;
            iSerializable.__username = username;
            iSerializable.__password = password;
            gotoNext(LoginNewActivity.class, iSerializable);

            showToast("登录失败");
        }
    }

    /**
     * 登录功能（登录失败）
     */
    private void loginByPasswordFailure(String message) {
        Log.i("清研管车", "message " + message);
        Log.i("清研管车", "登录失败");

        // Same navigation as the JSON-failure path, so all three unsuccessful outcomes leave the
        // user on the login screen with prefilled values.
        iApplication.removeAllActivities();
        ISerializable iSerializable = new ISerializable();
        iSerializable.__phoneNumber = phoneNumber;
        iSerializable.__loginStatus = loginStatus;
        iSerializable.__username = username;
        iSerializable.__password = password;
        gotoNext(LoginNewActivity.class, iSerializable);

        showToast("登录失败");
    }

    /**
     * 登录功能（登录异常）
     */
    private void loginByPasswordError(String message) {
        Log.i("清研管车", "message " + message);
        Log.i("清研管车", "登录失败");

        // The error callback ends the same way as the failure callback; the two differ only in
        // which loader callback triggers them.
        iApplication.removeAllActivities();
        ISerializable iSerializable = new ISerializable();
        iSerializable.__phoneNumber = phoneNumber;
        iSerializable.__loginStatus = loginStatus;
        iSerializable.__username = username;
        iSerializable.__password = password;
        gotoNext(LoginNewActivity.class, iSerializable);

        showToast("登录失败");
    }

    /**
     * 添加用户
     */
    private void saveData(UserInfoItem userInfoItem) {
        iDBUtils.openSQLiteDatabase(this);

        // The username acts as the row key, so the query result decides between an insert and an
        // update.
        Cursor cursor = iDBUtils.rawQuery("select * from UserInfoNewNew where username = ?", new String[]{userInfoItem.__username});
        // A count of 0 inserts a new row; 1 updates the existing row; a count above 1 matches
        // neither branch, so nothing is written.
        if (cursor.getCount() == 0) {
            // 数据表中没有当前插入用户
            ContentValues cv = new ContentValues();
            cv.put("phone_number", userInfoItem.__phoneNumber);
            cv.put("login_status", userInfoItem.__loginStatus);
            cv.put("x_jwt", userInfoItem.__x_jwt);
            cv.put("company_name", userInfoItem.__companyName);
            cv.put("password", userInfoItem.__password);
            cv.put("sorted_key", userInfoItem.__sortedKey);
            cv.put("realname", userInfoItem.__realname);
            cv.put("username", userInfoItem.__username);
            cv.put("userid", userInfoItem.__userId);

            long insert = iDBUtils.insert("UserInfoNewNew", null, cv);
            if (insert == -1) {
                Log.i("清研管车", "UserInfoNewNew（表）插入失败");
            } else {
                Log.i("清研管车", "UserInfoNewNew（表）插入成功");
            }
        } else if (cursor.getCount() == 1) {
            // 数据表中已有当前插入用户
            ContentValues values = new ContentValues();
            // username is left out of the update values because it is the where-clause key and
            // stays unchanged.
            values.put("phone_number", userInfoItem.__phoneNumber);
            values.put("login_status", userInfoItem.__loginStatus);
            values.put("x_jwt", userInfoItem.__x_jwt);
            values.put("company_name", userInfoItem.__companyName);
            values.put("password", userInfoItem.__password);
            values.put("sorted_key", userInfoItem.__sortedKey);
            values.put("realname", userInfoItem.__realname);
            values.put("userid", userInfoItem.__userId);
            String[] whereArgs = {userInfoItem.__username};

            // The code reads a return value of 0 (no rows changed) as a failed update.
            int updateResultCount = iDBUtils.update("UserInfoNewNew", values, "username = ?", whereArgs);
            if (updateResultCount == 0) {
                Log.i("清研管车", "UserInfoNewNew（表）更新失败");
            } else {
                Log.i("清研管车", "UserInfoNewNew（表）更新成功");
            }
        }
        // Closes the cursor before the connection, as in the other database methods here.
        cursor.close();
        iDBUtils.closeSQLiteDatabase();
    }

    /**
     * 显示进度条
     */
    private void showHud(final String text) {
        // runOnUiThread runs the block at once on the main thread or posts it there, so this can
        // be called from any thread.
        runOnUiThread(new Runnable() {
            public void run() {
                m_pDialog.setTips(text);
                m_pDialog.show();
            }
        });
    }

    /**
     * 隐藏进度条
     */
    private void hideHud() {
        // Dismissal is also routed to the main thread, so it matches showHud whichever thread
        // calls it.
        runOnUiThread(new Runnable() {
            public void run() {
                m_pDialog.dismiss();
            }
        });
    }

    /**
     * 显示提示语
     */
    private void showToast(final String toastMessage) {
        // Toasts must be shown from the main thread, so the message is posted there whichever
        // thread the login callback ran on.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(SplashActivity.this, toastMessage, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * The extra key matches the one gConfiguration reads, and a null iSerializable is allowed for
     * screens that need no data.
     */
    private void gotoNext(Class<?> cls, ISerializable iSerializable) {
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, cls);
        intent.putExtra("iSerializable", iSerializable);
        startActivity(intent);
    }

    /**
     * 获取品牌类型
     */
    private int getBrandType() {
        // The brand and the manufacturer are both checked, case-insensitively, so a match on
        // either one selects the code.
        final String brand = Build.BRAND;
        final String manufacturer = Build.MANUFACTURER;
        Log.i("清研管车", "Splash # BRAND: " + brand + " MANUFACTURER: " + manufacturer);
        // The branches are checked in order and the first match wins; the numeric codes are
        // compared elsewhere, and onCreate only acts on 4.
        if (brand.equalsIgnoreCase("xiaomi") || manufacturer.equalsIgnoreCase("xiaomi")) {
            Log.i("清研管车", "小米哟...");
            // 小米手机
            return 7;
        } else if (brand.equalsIgnoreCase("huawei") || manufacturer.equalsIgnoreCase("huawei")) {
            Log.i("清研管车", "华为哟...");
            // 华为手机
            return 3;
        } else if (brand.equalsIgnoreCase("oppo") || manufacturer.equalsIgnoreCase("oppo")) {
            Log.i("清研管车", "OPPO哟...");
            // OPPO手机
            return 4;
        } else if (brand.equalsIgnoreCase("vivo") || manufacturer.equalsIgnoreCase("vivo")) {
            Log.i("清研管车", "VIVO哟...");
            // VIVO手机
            return 5;
        } else if (brand.equalsIgnoreCase("meizu") || manufacturer.equalsIgnoreCase("meizu") || brand.equalsIgnoreCase("22c4185e")) {
            // This branch also accepts one extra literal brand value besides the name check.
            Log.i("清研管车", "魅族哟...");
            // 魅族手机
            return 6;
        } else {
            // 0 means no listed brand matched, so push setup is skipped.
            return 0;
        }
    }

    /**
     * Builds an intent for the notice path of the pushscheme URI, with the parameters serialized
     * by fastjson into the params extra. It then returns the whole intent, flags included, as an
     * intent-scheme string.
     */
    private String getNoticeUri() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("pushscheme://com.pridenor.newapp/notice?");
        intent.setData(uri);

        Map<String, Object> map = new HashMap<>();
        map.put("vehiidno", "vehiidno");
        map.put("deviidno", "deviidno");
        map.put("speed", 0);
        map.put("lat", 0);
        map.put("lng", 0);
        map.put("bulletinId", 0);
        map.put("bulletinContent", "bulletinContent");
        map.put("reportId", 0);
        map.put("month", "month");
        map.put("companyId", 0);
        intent.putExtra("params", JSON.toJSONString(map));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // URI_INTENT_SCHEME encodes the action, data, flags and string extras into a single string
        // that Intent.parseUri can turn back into the same intent.
        String intentUri = intent.toUri(Intent.URI_INTENT_SCHEME);
        Log.i("notice # intentUri", intentUri);
        return intentUri;
    }

    /**
     * Same construction as getNoticeUri for the reportdetail path, with a single fleetReportId
     * entry in params.
     */
    private String getReportUri() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri2 = Uri.parse("pushscheme://com.pridenor.newapp/reportdetail?");
        intent.setData(uri2);

        Map<String, Object> map = new HashMap<>();
        map.put("fleetReportId", "aaa");
        intent.putExtra("params", JSON.toJSONString(map));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String intentUri2 = intent.toUri(Intent.URI_INTENT_SCHEME);
        Log.i("清研管车", "report # intentUri " + intentUri2);
        return intentUri2;
    }

    /**
     * Same construction as getNoticeUri, with an identical params map but the accidentReportList
     * path.
     */
    private String getAccidentReportListUri() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("pushscheme://com.pridenor.newapp/accidentReportList?");
        intent.setData(uri);

        Map<String, Object> map = new HashMap<>();
        map.put("vehiidno", "vehiidno");
        map.put("deviidno", "deviidno");
        map.put("speed", 0);
        map.put("lat", 0);
        map.put("lng", 0);
        map.put("bulletinId", 0);
        map.put("bulletinContent", "bulletinContent");
        map.put("reportId", 0);
        map.put("month", "month");
        map.put("companyId", 0);
        intent.putExtra("params", JSON.toJSONString(map));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String intentUri = intent.toUri(Intent.URI_INTENT_SCHEME);
        Log.i("report # intentUri", intentUri);
        return intentUri;
    }

    /**
     * Builds a riskdetail intent-scheme string whose params hold fixed sample vehicle, position
     * and company values, and logs it.
     */
    private String getRiskUri() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri2 = Uri.parse("pushscheme://com.pridenor.newapp/riskdetail?");
        intent.setData(uri2);

        Map<String, Object> map = new HashMap<>();
        map.put("vehiidno", "辽GH2145");
        map.put("devidno", "211901160502");
        map.put("speed", 75.7);
        map.put("lat", 26.690894);
        map.put("lng", 112.892316);
        map.put("alarmId", "");
        map.put("bulletinId", 0);
        map.put("bulletinContent", "bulletinContent");
        map.put("reportId", 0);
        map.put("month", "month");
        map.put("companyId", 38);

        intent.putExtra("params", JSON.toJSONString(map));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String intentUri2 = intent.toUri(Intent.URI_INTENT_SCHEME);
        Log.i("risk # intentUri", intentUri2);
        return intentUri2;
    }

    /**
     * Same layout as getNoticeUri, differing only in the commonNotice path and the log tag.
     */
    private String getCommonNoticeUri() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("pushscheme://com.pridenor.newapp/commonNotice?");
        intent.setData(uri);

        Map<String, Object> map = new HashMap<>();
        map.put("vehiidno", "vehiidno");
        map.put("deviidno", "deviidno");
        map.put("speed", 0);
        map.put("lat", 0);
        map.put("lng", 0);
        map.put("bulletinId", 0);
        map.put("bulletinContent", "bulletinContent");
        map.put("reportId", 0);
        map.put("month", "month");
        map.put("companyId", 0);
        intent.putExtra("params", JSON.toJSONString(map));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String intentUri = intent.toUri(Intent.URI_INTENT_SCHEME);
        Log.i("common # intentUri", intentUri);
        return intentUri;
    }

    /**
     * The channel id and the name shown to the user are fixed, so each launch targets the same
     * channel.
     */
    private void notifyChannel() {
        // 通知渠道的id
        String id = "30115774_id";
        // 用户可以看到的通知渠道的名字.
        CharSequence name = "消息推送";
        // 设置优先级
        int importance = NotificationManager.IMPORTANCE_HIGH;

        createNotificationChannel(id, name.toString(), importance);
    }

    /**
     * 创建 channel
     * @param channelId channel 的 id
     * @param channelName channel 的名字
     * @param importance 重要程度
     */
    private void createNotificationChannel(String channelId, String channelName, int importance) {
        // Creating a channel whose id already exists does not create a duplicate, so calling this
        // on every launch is allowed.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }
}
