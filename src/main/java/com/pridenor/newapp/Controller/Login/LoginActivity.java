/*
 * Shows the login screen, prefills it with the most recently saved account from the local UserInfo
 * table, and sends the typed credentials to an in-app service through an Intent that carries a
 * Messenger. The result arrives as a broadcast handled by the inner receiver. That receiver is
 * registered only between onResume and onPause. On success the receiver stores the token and user
 * details on the application object, inserts or updates the account row, and opens NewAppActivity.
 * Otherwise it hides the progress dialog and shows a toast.
 */
package com.pridenor.newapp.Controller.Login;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Messenger;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.Common.MFNav.MFNavLayout;
import com.pridenor.newapp.Controller.Common.MFNav.MFNavRight;
import com.pridenor.newapp.Controller.NewApp.NewAppActivity;
import com.pridenor.newapp.Model.Login.UserInfoItem;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created once in gConfiguration; showHud and hideHud reuse it for the whole login round trip.
     */
    private CustomProgressDialog m_pDialog;
    /**
     * A new receiver instance is created on every onResume and unregistered in onPause, so
     * broadcasts sent while the screen is paused are not received.
     */
    private LoginBR loginBR;

    private DBUtils iDBUtils;
    private IApplication iApplication;
    /**
     * Bound to the main looper; login wraps it in a Messenger for the service, and onDestroy drops
     * its queued messages.
     */
    private BSAccessHandler iBSAccessHandler;

    private RelativeLayout reverseRel;
    private View mfNavTop;
    private RelativeLayout backRel;
    private TextView titletv;
    private RelativeLayout rightRel;

    private ImageView loginBG;
    private EditText usernameet;
    private EditText passwordet;
    private Button loginb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        // Must run first: it creates iDBUtils, which refreshData reads through, and the handler
        // that login hands to the service.
        gConfiguration();

        setNav("");

        initAllViews();

        refreshData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        loginBR = new LoginBR();
        IntentFilter intentFilter = new IntentFilter("service.get.verification.broadcast");
        // On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so other apps
        // cannot deliver to it; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loginBR, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginBR, intentFilter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(loginBR);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A null token removes every pending callback and message on the handler.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    private void gConfiguration() {
        // The application object is cast to IApplication; LoginBR later writes the token and user
        // details to it.
        iApplication = (IApplication) getApplication();
        iApplication.addActivity(this);

        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());

        iDBUtils = DBUtils.getSharedInstance();

        m_pDialog = CustomProgressDialog.createDialog(this);
    }

    /**
     * Builds the top bar with layout style 0, right style 0 and a fixed title text;
     * layoutMFNavLayout does the work.
     */
    private void setNav(String title) {
        reverseRel = findViewById(R.id.reserveRel);

        MFNavLayout mfNavLayout = new MFNavLayout();
        mfNavLayout.setMfNavLayout(0);

        MFNavRight mfNavRight = new MFNavRight();
        mfNavRight.setMfNavRight(0);

        layoutMFNav(mfNavLayout.getMfNavLayout(), mfNavRight.getMfNavRight(), "##");
    }

    private void layoutMFNav(
            @MFNavLayout.MFNavLayoutDef int mfNavLayout,
            @MFNavRight.MFNavRightDef int mfNavRight,
            String titleString
    ) {
        layoutMFNavLayout(mfNavLayout, mfNavRight, titleString);
    }

    private void layoutMFNavLayout(
            @MFNavLayout.MFNavLayoutDef int mfNavLayout,
            @MFNavRight.MFNavRightDef int mfNavRight,
            String titleString) {
        // Only style 0 is laid out; any other value leaves reverseRel empty.
        if (mfNavLayout == 0) {
            View mfNavNormalLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.mf_nav_normal_layout, null);
            reverseRel.addView(mfNavNormalLayout);

            // INVISIBLE rather than GONE, so the bar keeps its space in the layout while nothing
            // in it shows.
            reverseRel.setVisibility(View.INVISIBLE);

            mfNavTop = reverseRel.findViewById(R.id.mfNavTop);
            ViewGroup.LayoutParams mfNavTopLP = mfNavTop.getLayoutParams();
            // The top spacer is as tall as the system status bar, which pushes the bar content
            // below it.
            mfNavTopLP.height = getStatusBarHeight(LoginActivity.this);
            mfNavTop.setLayoutParams(mfNavTopLP);

            backRel = reverseRel.findViewById(R.id.backRel);
            // The back and right areas are hidden and made non-clickable, so the login screen
            // offers no navigation from the bar.
            backRel.setVisibility(View.INVISIBLE);
            backRel.setClickable(false);

            titletv = reverseRel.findViewById(R.id.titletv);
            titletv.setText(titleString);

            rightRel = reverseRel.findViewById(R.id.rightRel);
            rightRel.setVisibility(View.INVISIBLE);
            rightRel.setClickable(false);

            layoutMFNavRight(mfNavRight);
        }
    }

    private void layoutMFNavRight(@MFNavRight.MFNavRightDef int mfNavRight) {
    }

    private void initAllViews() {
        loginBG = findViewById(R.id.loginBG);
        ViewGroup.LayoutParams loginBGLP = loginBG.getLayoutParams();
        // The height keeps a 750:779 image ratio plus 69dp, with integer division: at width 1080
        // and density 3, 1080*779/750 = 1121 and 69dp = 207, giving 1328px.
        loginBGLP.height = getScreenWidth(this) * 779 / 750 + dip2px(this, 69);
        loginBG.setLayoutParams(loginBGLP);

        usernameet = findViewById(R.id.usernameet);
        passwordet = findViewById(R.id.passwordet);

        loginb = findViewById(R.id.loginb);
        loginb.setOnClickListener(this);
    }

    private void refreshData() {
        loadData();
    }

    private void loadData() {
        // Opens the database for this query only and closes it at the end; saveData follows the
        // same pattern.
        iDBUtils.openSQLiteDatabase(this);

        // Sorting by sorted_key descending puts the most recently saved row first, because LoginBR
        // stores the login time in seconds there.
        String selectSql = "select * from UserInfo order by sorted_key desc";
        Cursor cursor = iDBUtils.rawQuery(selectSql, null);
        if (!cursor.moveToFirst()) {
            Log.i("清研管车", "没有登录过...");
        }
        // On an empty table both fields stay as laid out; otherwise the first row's username and
        // password fill them.
        if (cursor.moveToFirst()) {
            usernameet.setText(cursor.getString(cursor.getColumnIndex("username")));
            passwordet.setText(cursor.getString(cursor.getColumnIndex("password")));
        }
        cursor.close();

        iDBUtils.closeSQLiteDatabase();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loginb) {
            // checkNull stops at the first empty field with a toast; only when both fields are
            // filled does the dialog show and the request go out.
            if (checkNull()) {
                showHud("登录中...");
                login();
            }
        }
    }

    private boolean checkNull() {
        // Compares against the empty string only, so a field that holds only spaces passes.
        if (usernameet.getText().toString().equals("")) {
            showToast("请输入用户名");
            return false;
        }
        if (passwordet.getText().toString().equals("")) {
            showToast("请输入密码");
            return false;
        }
        return true;
    }

    private void login() {
        // The request descriptor carries the what code, HTTP type, GET type, endpoint path and the
        // raw username and password; the service reads these numbers as given.
        ISerializable iSerializable = new ISerializable();
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("username", usernameet.getText().toString());
        parameters.put("password", passwordet.getText().toString());
        iSerializable.setWhat(2500);
        iSerializable.setHttpType(1000);
        iSerializable.setGetType(0);
        iSerializable.setMethod("/service-priv/user/login");
        iSerializable.setParameters(parameters);
        Intent intent = new Intent();
        intent.setAction("service.accessService");
        // setPackage makes the intent explicit to this app, which startService requires for
        // service intents on current Android versions.
        intent.setPackage(getPackageName());
        intent.putExtra("iSerializable", iSerializable);
        // The Messenger lets the service post replies to iBSAccessHandler, which runs on the main
        // thread.
        intent.putExtra("messenger", new Messenger(iBSAccessHandler));
        startService(intent);
    }

    private void set_x_jwt(String x_jwt) {
        iApplication.x_jwt = x_jwt;
    }

    private void saveData(UserInfoItem item) {
        iDBUtils.openSQLiteDatabase(this);

        String selectSql = "select * from UserInfo where username = ?";
        // The lookup and the update key on the typed username, while an insert stores
        // item.__username from the server reply.
        String[] selectSqlArgs = {usernameet.getText().toString()};
        Cursor cursor = iDBUtils.rawQuery(selectSql, selectSqlArgs);

        // No row inserts all five columns; exactly one row updates the other four; two or more
        // rows leave the table unchanged.
        if (cursor.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("company_name", item.__companyName);
            values.put("password", item.__password);
            values.put("sorted_key", item.__sortedKey);
            values.put("realname", item.__realname);
            values.put("username", item.__username);
            long ret = iDBUtils.insert("UserInfo", null, values);
            // insert reports failure as -1.
            if (ret == -1) {
                Log.i("清研管车", "UserInfo（表）插入失败");
            } else {
                Log.i("清研管车", "UserInfo（表）插入成功");
            }
        } else if (cursor.getCount() == 1) {
            ContentValues values = new ContentValues();
            values.put("company_name", item.__companyName);
            values.put("password", item.__password);
            values.put("sorted_key", item.__sortedKey);
            values.put("realname", item.__realname);
            String whereClause = "username = ?";
            String[] whereArgs = {usernameet.getText().toString()};
            int ret = iDBUtils.update(
                    "UserInfo",
                    values,
                    whereClause,
                    whereArgs
            );
            // update returns the number of rows changed, so 0 means nothing matched.
            if (ret == 0) {
                Log.i("清研管车", "UserInfo（表）更新失败");
            } else {
                Log.i("清研管车", "UserInfo（表）更新成功");
            }
        }

        cursor.close();

        iDBUtils.closeSQLiteDatabase();
    }

    private void showHud(String tips) {
        m_pDialog.setTips(tips);
        m_pDialog.show();
    }

    private void hideHud() {
        m_pDialog.dismiss();
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return  outMetrics.widthPixels;
    }

    private int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 69dp at density 2.75 gives
        // 189.75 + 0.5 = 190.25, which becomes 190.
        return (int) (dpValue * scale + 0.5f);
    }

    private int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Reads the platform status_bar_height dimension; getIdentifier returns 0 if it is absent,
        // and getDimensionPixelSize(0) then throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private class LoginBR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // The reply is read as a Bundle under "data" whose "result" string is JSON with at
            // least a "state" field.
            Bundle dataBundle = (Bundle) intent.getExtras().get("data");
            if (dataBundle == null) {
                return;
            }
            try {
                String resultString = dataBundle.getString("result");
                JSONObject resultJSONObject = new JSONObject(resultString);
                // success, failure and error are handled; any other state leaves the progress
                // dialog showing and shows no toast.
                if (resultJSONObject.getString("state").equals("success")) {
                    hideHud();
                    showToast("登录成功");

                    // 获取token
                    String x_jwt = resultJSONObject.getString("x_jwt");
                    // no_x_jwt marks a reply without a token, so the token already on the
                    // application object is kept.
                    if (!x_jwt.equals("no_x_jwt")) {
                        set_x_jwt(x_jwt);
                    }

                    String dataString = resultJSONObject.getString("data");
                    // data is itself a JSON string and is parsed a second time.
                    JSONObject dataJSONObject = new JSONObject(dataString);
                    // Seconds since the epoch become sorted_key, so this account sorts first the
                    // next time loadData runs.
                    long cSeconds = System.currentTimeMillis() / 1000;
                    UserInfoItem item = new UserInfoItem();
                    item.__companyName = dataJSONObject.get("companyName").toString();
                    // The saved password is the typed one, since the reply does not carry it.
                    item.__password = passwordet.getText().toString();
                    item.__sortedKey = cSeconds;
                    item.__realname = dataJSONObject.get("realName").toString();
                    item.__username = dataJSONObject.get("username").toString();
                    saveData(item);

                    iApplication.username = item.__username;
                    iApplication.realname = "您好：" + item.__realname;
                    iApplication.companyName = item.__companyName;
                    iApplication.companyId = dataJSONObject.getInt("companyId");
                    iApplication.userId = dataJSONObject.getInt("id");
                    // The application's registered activities are removed before NewAppActivity
                    // starts, which receives an empty ISerializable.
                    iApplication.removeAllActivities();
                    Intent intent1 = new Intent(LoginActivity.this, NewAppActivity.class);
                    intent1.putExtra("iSerializable", new ISerializable());
                    startActivity(intent1);
                }
                if (resultJSONObject.getString("state").equals("failure")) {
                    hideHud();
                    showToast("登录失败");
                }
                if (resultJSONObject.getString("state").equals("error")) {
                    hideHud();
                    showToast("登录失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                hideHud();
                showToast("登录失败");
            }
        }
    }
}
