/*
 * Lists the accounts stored in the local UserInfoNewNew table whose login_status is 1, and
 * switches to one by logging in again with its stored password. onCreate runs gConfiguration,
 * setNav and initAllViews in that order, and initAllViews ends by calling loadAll. loadAll fills
 * the items list that the adapter shares, and marks the row matching the application's current
 * username. Tapping another row calls LoginAsyncLoader; on success the reply is saved back to the
 * table and the application's user fields are replaced. All activities are then closed and
 * NewAppActivity is started.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.SwitchAccounts;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.pridenor.newapp.Controller.NewApp.NewAppActivity;
import com.pridenor.newapp.Model.Login.UserInfoItem;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchAccountsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private CommonUtils commonUtils;
    private IApplication iApplication;
    private DBUtils iDBUtils;
    private BSAccessHandler iBSAccessHandler;
    private ISerializable iSerializable__;
    private LoginAsyncLoader asyncLoader;

    private int currPage;
    private boolean isLoadMore;

    private SwitchAccountsListViewAdapter adapter;
    /**
     * The adapter gets this same list instance, so loadAll changes it in place and then calls
     * notifyDataSetChanged instead of replacing it.
     */
    private List<SwitchAccountsListItemData> items;

    private CustomProgressDialog m_pDialog;
    private MFSwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private View top;
    private LinearLayout left;
    private RelativeLayout backRel;
    private ImageView backiv;
    private TextView titletv;
    private LinearLayout right;

    /**
     * Built in the constructor so that items and asyncLoader exist before initAllViews creates the
     * adapter around items.
     */
    public SwitchAccountsActivity(){
        items = new ArrayList<SwitchAccountsListItemData>();
        asyncLoader = new LoginAsyncLoader();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.switch_accounts_layout);

        // Must run first: initAllViews calls loadAll, which needs iDBUtils and iApplication, and
        // showHud needs m_pDialog, all set here.
        gConfiguration();
        setNav("切换账号");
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
        // Clears pending messages of the handler made in gConfiguration so none are handled after
        // the activity is destroyed.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    //--------------------------------自用初始化--------------------------------------/

    private void gConfiguration(){
        iApplication = (IApplication) getApplication();
        // Registers this activity with the application, so removeAllActivities after a switch and
        // removeSingleActivity in goBack can find it.
        iApplication.addActivity(this);
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();

        // getSerializableExtra returns null when the starting intent has no iSerializable extra,
        // so this field may be null.
        iSerializable__ = (ISerializable) getIntent().getSerializableExtra("iSerializable");
        m_pDialog = CustomProgressDialog.createDialog(this);
    }

    //--------------------------------设置标题栏--------------------------------------/

    private void setNav(String title){

        top = findViewById(R.id.top);
        ViewGroup.LayoutParams layoutParams = top.getLayoutParams();
        // The top spacer is given the status bar's height so the title bar below it is not covered
        // by the status bar.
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

    //--------------------------------自用--------------------------------------/

    private void initAllViews(){
        swipeRefreshLayout = (MFSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.mainColor);

        listView = (ListView)findViewById(R.id.listView);
        adapter = new SwitchAccountsListViewAdapter(SwitchAccountsActivity.this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        swipeRefreshLayout.setItemCount(1500);
        swipeRefreshLayout.measure(0, 0);
        // Shows the spinner before the first load; loadAll turns it off once the list is filled.
        swipeRefreshLayout.setRefreshing(true);//开始刷新
        // Listeners are attached before the first load, and a pull to refresh goes through
        // loadData to loadAll just like the first load.
        initialization();
        loadData();
    }

    private void initialization(){
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new MFSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
        swipeRefreshLayout.setListViewScrollListener(new MFSwipeRefreshLayout.onListViewScrollListener() {
            @Override
            public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    
    //--------------------------------数据加载--------------------------------------/

    private void loadData(){

        loadAll();
    }

    private void loadMoreData(){

    }

    private void loadFakeData(){

    }


    private void loadAll(){
        iDBUtils.openSQLiteDatabase(this);

        // Newest first: saveData writes the login time in seconds into sorted_key, so the account
        // switched to most recently is listed at the top.
        String sql = "select * from UserInfoNewNew order by sorted_key desc";
        Cursor cursor = iDBUtils.rawQuery(sql, null);
        // Cleared before reading so that a refresh replaces the rows rather than appending
        // duplicates.
        items.clear();
        while (cursor.moveToNext()){
            int loginStatus = cursor.getInt(cursor.getColumnIndex("login_status"));
            // Rows with any other login_status are skipped and never appear in the list.
            if(loginStatus == 1){
                SwitchAccountsListItemData switchAccountsListItemData = new SwitchAccountsListItemData();
                // Every row gets the application's current token, not the row's own stored x_jwt;
                // the adapter uses this token to fetch each account's avatar.
                switchAccountsListItemData.token = iApplication.x_jwt;
                String username = cursor.getString(cursor.getColumnIndex("username"));
                switchAccountsListItemData.username = username;
                switchAccountsListItemData.userId = cursor.getInt(cursor.getColumnIndex("userid"));
                // The stored password is kept on the row because loginByPassword sends it again
                // when the row is tapped.
                switchAccountsListItemData.password = cursor.getString(cursor.getColumnIndex("password"));
                Log.i("FleetApp", "userId " + switchAccountsListItemData.userId);
                switchAccountsListItemData.phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));

                Log.i("FleetApp", "username " + username + " i_username " + iApplication.username);
                // Only rows whose username equals the application's username are flagged, and the
                // adapter shows the check mark for flagged rows alone.
                if(username.equals(iApplication.username)){
                    Log.i("FleetApp", "登录账号 " + username);
                    switchAccountsListItemData.isSelected = true;
                }
                else{
                    Log.i("FleetApp", "非登录账号 " + username);
                    switchAccountsListItemData.isSelected = false;
                }
                switchAccountsListItemData.loginStatus = 1;
                items.add(switchAccountsListItemData);
            }
        }
        // The data is already copied into items, so the cursor and database are closed before the
        // list is refreshed.
        cursor.close();

        iDBUtils.closeSQLiteDatabase();

        //刷新列表
        adapter.notifyDataSetChanged();

        if(swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);//停止刷新
        }
    }


    //--------------------------------Confirming--------------------------------------/

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.backRel){
            goBack();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        Log.i("FleetApp", "i " + String.valueOf(i) + " l " + String.valueOf(l));
        // Positions map straight onto items because the adapter reads from the same list.
        SwitchAccountsListItemData switchAccountsListItemData = items.get(i);
        // Tapping the account already in use only shows a toast; any other row opens the progress
        // dialog and logs in with that row's stored password.
        if(switchAccountsListItemData.username.equals(iApplication.username)){
            showToast("已登录");
        }
        else{
            showHud("登录中...");
            loginByPassword(i);
        }
    }

    private void loginByPassword(final int position){
        asyncLoader.load("", items.get(position).username, items.get(position).password, new LoginAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                // success reads items.get(position) again to get the password to save, so it
                // relies on the list still holding the same row at that position.
                loginByPasswordSuccess(token, message, data, items.get(position).password);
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

    private void loginByPasswordSuccess(String x_jwt_, String message, String data, String password){
        Log.i("FleetApp", " \nmessage " + message + "\ndata " +  data);
        // Called from the login callback, possibly off the UI thread, which is why hideHud posts
        // its work to the UI thread.
        hideHud();
        iApplication.isTourist = false;
        // An empty token keeps the existing x_jwt in memory, although the empty value is still
        // written to the row by saveData below.
        if(!x_jwt_.equals("")){
            iApplication.x_jwt = x_jwt_;
        }
        try {
            JSONObject json = new JSONObject(data);
            //保存信息至数据库
            long currentTimeStamp = System.currentTimeMillis() / 1000;
            UserInfoItem userInfoItem =  new UserInfoItem();
            // Phone number is saved as empty, so on the update path any phone number stored
            // earlier is overwritten.
            userInfoItem.__phoneNumber = "";
            userInfoItem.__loginStatus = 1;
            userInfoItem.__x_jwt = x_jwt_;
            // json.get and getInt throw JSONException for a missing key; that jumps to the catch
            // below with only isTourist and maybe x_jwt already changed.
            userInfoItem.__companyName = json.get("companyName").toString();
            userInfoItem.__password = password;
            userInfoItem.__sortedKey = currentTimeStamp;
            userInfoItem.__realname = json.get("realName").toString();
            userInfoItem.__username = json.get("username").toString();
            userInfoItem.__userId = json.getInt("id");

            // The row is saved before the application fields change. If getInt("companyId") then
            // throws, the table is updated but the in-memory username, realname and companyName
            // are already replaced.
            saveData(userInfoItem);

            iApplication.username = userInfoItem.__username;
            iApplication.realname = userInfoItem.__realname;
            iApplication.companyName = userInfoItem.__companyName;
            iApplication.companyId = json.getInt("companyId");
            iApplication.userId = json.getInt("id");

            // Closes every registered activity, this one included, before NewAppActivity is
            // started with showGuide set to true.
            iApplication.removeAllActivities();//关闭所有页面
            //goto Guide page
            ISerializable iSerializable = new ISerializable();
            iSerializable.showGuide = true;
            Intent intent = new Intent(SwitchAccountsActivity.this, NewAppActivity.class);
            intent.putExtra("iSerializable", iSerializable);
            startActivity(intent);//标准启动

        } catch (JSONException e) {
            hideHud();
            showToast("登录失败");
        }
    }

    private void loginByPasswordFailure(String message){
        Log.i("FleetApp", "message " + message);
        hideHud();
        showToast("登录失败");
    }

    private void loginByPasswordError(String message){
        Log.i("FleetApp", "message " + message);
        hideHud();
        showToast("登录失败");
    }

    /**
     * Writes the account keyed by username. No matching row inserts a new one and one match
     * updates it in place. With two or more matches neither branch runs and nothing is written.
     */
    private void saveData(UserInfoItem userInfoItem){
        iDBUtils.openSQLiteDatabase(this);
        String sql = "select * from UserInfoNewNew where username = ?";
        Cursor cursor = iDBUtils.rawQuery(sql, new String[]{userInfoItem.__username});
        if(cursor.getCount() == 0){
            //insert
            ContentValues contentValues = new ContentValues();
            contentValues.put("phone_number", userInfoItem.__phoneNumber);
            contentValues.put("login_status", userInfoItem.__loginStatus);
            contentValues.put("x_jwt", userInfoItem.__x_jwt);
            contentValues.put("company_name", userInfoItem.__companyName);
            contentValues.put("password", userInfoItem.__password);
            contentValues.put("sorted_key", userInfoItem.__sortedKey);
            contentValues.put("realname", userInfoItem.__realname);
            contentValues.put("username", userInfoItem.__username);
            contentValues.put("userid", userInfoItem.__userId);

            long status = iDBUtils.insert("UserInfoNewNew", null, contentValues);
            // insert returns -1 on failure; the result is only logged and the user is not told.
            if(status == -1){
                Log.i("FleetApp", "UserInfoNewNew（表）插入失败");
            }
            else{
                Log.i("FleetApp", "UserInfoNewNew（表）插入成功");
            }
        }
        else if(cursor.getCount() == 1){
            //update
            ContentValues values = new ContentValues();
            values.put("phone_number", userInfoItem.__phoneNumber);
            values.put("login_status", userInfoItem.__loginStatus);
            values.put("x_jwt", userInfoItem.__x_jwt);
            values.put("company_name", userInfoItem.__companyName);
            values.put("password", userInfoItem.__password);
            values.put("sorted_key", userInfoItem.__sortedKey);
            values.put("realname", userInfoItem.__realname);
            // username is the key in the where clause below, so it is left out of the updated
            // values.
            values.put("userid", userInfoItem.__userId);

            String where = "username = ?";
            String[] wheres = {userInfoItem.__username};
            int status = iDBUtils.update("UserInfoNewNew", values, where, wheres);
            // update returns the number of rows changed, so 0 means no row with this username was
            // found.
            if(status == 0){
                Log.i("FleetApp", "UserInfoNewNew（表）更新失败");
            }
            else{
                Log.i("FleetApp", "UserInfoNewNew（表）更新成功");
            }
        }

        cursor.close();
        iDBUtils.closeSQLiteDatabase();
    }

    //--------------------------------Navigation--------------------------------------/

    private void gotoNext(Class<?> next, ISerializable iSerializable){
        Intent intent = new Intent(SwitchAccountsActivity.this, next);
        intent.putExtra("iSerializable", iSerializable);
        startActivity(intent);
    }

    private void goBack(){
        // Removed from the application's list before finishing so that a later removeAllActivities
        // does not act on it.
        iApplication.removeSingleActivity(this);
        // A caller that started this screen for a result receives RESULT_CANCELED when the user
        // leaves with the back button.
        setResult(RESULT_CANCELED);
        finish();
    }

    //--------------------------------Common Utils--------------------------------------/

    private void showHud(final String text){
        // Login callbacks can arrive on a pool thread, so dialog and toast work is posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.setTips(text);
                m_pDialog.show();
            }
        });
    }

    private void hideHud(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.dismiss();
            }
        });
    }

    private void showToast(final String text){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SwitchAccountsActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //--------------------------size util--------------------------------/

    public static int getStatusBarHeight(Context context) {
        // 获得状态栏高度
        Resources resources = context.getResources();
        // Looks up the platform's status_bar_height dimension. If it is not found, getIdentifier
        // returns 0 and getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private int getScreenWidth(Context context){
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
    //根据手机的分辨率从 dp 的单位 转成为 px(像素)

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28 px.
        return (int) (dpValue * scale + 0.5f);
    }
    //根据手机的分辨率从px(像素)的单位转成为dp

    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 28 px at density 2.75 gives about 10.18 + 0.5,
        // which truncates to 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }
    /*
     * dp转px
     */
    private int dp2px(int dp){
        // applyDimension returns a float that the cast truncates, so 10 dp at density 2.75 gives
        // 27 px here but 28 from dip2px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        return px;
    }
}
