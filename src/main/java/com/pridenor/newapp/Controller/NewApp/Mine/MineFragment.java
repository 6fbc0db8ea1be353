package com.pridenor.newapp.Controller.NewApp.Mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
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

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.Common.SwipeRefreshLayout.MFSwipeRefreshLayout;
import com.pridenor.newapp.Controller.Login.LoginNewActivity;
import com.pridenor.newapp.Controller.NewApp.Home.Notification.Guide.GuideActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.ChangeAvatar.ChangeAvatarActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.CustomerService.CustomerServiceActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.Feedback.FeedbackActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.Following.FollowingActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.HistoricalNews.HistoricalNewsActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.History.HistoryActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.SwitchAccounts.SwitchAccountsActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.SwitchAccounts.SwitchAccountsListItemData;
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

/**
 * The fragment is its own listener: onClick dispatches header taps by view id, and onItemClick
 * dispatches menu taps by row position.
 */
public class MineFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Root view returned from onCreateView; initAllViews looks up every child view from it, so it
     * must be set before the first onResume.
     */
    private View baseView;

    /**
     * Shared application state: realname, x_jwt, userId and isTourist are read here, and
     * viewUserSuccess writes a refreshed token back into x_jwt.
     */
    private IApplication iApplication;

    /**
     * Handler bound to the main looper; created in gConfiguration, and its queue is emptied in
     * onDestroy.
     */
    private BSAccessHandler iBSAccessHandler;

    /**
     * Shared database helper; each account query in the click handlers opens it first and closes
     * it after the cursor is closed.
     */
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;

    //////////////////////////////////////////////////////////////////////////////////////////////
    private ImageView topBackgroundiv;
    private View top;

    //////////////////////////////////////////////////////////////////////////////////////////////
    private SimpleDraweeView draweeView;
    private TextView usernametv;
    private RelativeLayout quitRel;
    private ImageView quitiv;
    private LinearLayout changeAvatarLin;

    //////////////////////////////////////////////////////////////////////////////////////////////
    private MFSwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private MineListViewAdapter adapter;
    /**
     * The adapter is built with this same list instance; loadAll clears and refills it in place
     * and then notifies the adapter, instead of assigning a new list.
     */
    private List<MineItemData> items = new ArrayList<>();

    //////////////////////////////////////////////////////////////////////////////////////////////
    private int currPage;
    private boolean isLoadMore;

    //////////////////////////////////////////////////////////////////////////////////////////////
    private CustomProgressDialog m_pDialog;

    public MineFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so only non-view state is prepared here; it needs
        // getActivity(), which is available once the fragment is attached.
        gConfiguration();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        baseView = inflater.inflate(R.layout.mine_fragment, container, false);
        return baseView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Cleared on the first resume, so setNav and initAllViews run only once per fragment instance,
     * while viewUser below runs on every resume.
     */
    private boolean isFirstLoad = true;   //只在第一次Resume的时候才去加载这些View
    @Override
    public void onResume() {
        super.onResume();

        if (isFirstLoad){
            isFirstLoad = false;

            setNav("");
            initAllViews();
        }

        // Called after initAllViews on the first resume, so draweeView is already bound when the
        // avatar callbacks run; on later resumes, for example after returning from
        // ChangeAvatarActivity, the avatar is loaded again.
        viewUser();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A null token removes every pending callback and message, so nothing queued on this
        // handler is delivered after the fragment is destroyed.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    private void gConfiguration(){
        // The cast throws ClassCastException if the host application is not an IApplication.
        iApplication = (IApplication) getActivity().getApplication();
        iBSAccessHandler = new BSAccessHandler(getActivity(),Looper.getMainLooper());

        iDBUtils = DBUtils.getSharedInstance();

        commonUtils = CommonUtils.getInstance();
        // Reads the "iSerializable" extra from the host activity's intent, under the same key that
        // gotoNext writes; it is null when the activity was started without that extra.
        iSerializable__ = (ISerializable) getActivity().getIntent().getSerializableExtra("iSerializable");
        m_pDialog = CustomProgressDialog.createDialog(getActivity());
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    private void initAllViews(){

        //////////////////////////////////////////////////////////////////////////////////////////
        Integer topBackgroundH =  232*getScreenWidth(getActivity())/375;
        topBackgroundiv = (ImageView)baseView.findViewById(R.id.topBackgroundiv);

        // topBackgroundH is 232/375 of the screen width, so the header keeps one aspect ratio on
        // every width; for example, 1080 px wide gives 232*1080/375 = 250560/375 = 668 px, because
        // integer division drops the .16.
        ViewGroup.LayoutParams linearParams = topBackgroundiv.getLayoutParams(); //取控件当前的布局参数
        linearParams.height = topBackgroundH;
        topBackgroundiv.setLayoutParams(linearParams);

        //////////////////////////////////////////////////////////////////////////////////////////
        top = (View)baseView.findViewById(R.id.top);

        // The spacer view gets exactly the height of the system status bar, taken from
        // getStatusBarHeight.
        ViewGroup.LayoutParams linearParams1 = top.getLayoutParams(); //取控件当前的布局参数
        linearParams1.height = getStatusBarHeight(getActivity());
        top.setLayoutParams(linearParams1);

        //////////////////////////////////////////////////////////////////////////////////////////
        draweeView = (SimpleDraweeView) baseView.findViewById(R.id.draweeView);

        usernametv = (TextView) baseView.findViewById(R.id.usernametv);
        // The name is set only during the one-time view setup; later resumes do not refresh it.
        usernametv.setText(iApplication.realname);

        quitRel = (RelativeLayout) baseView.findViewById(R.id.quitRel);
        quitRel.setOnClickListener(this);

        quitiv = (ImageView) baseView.findViewById(R.id.quitiv);

        changeAvatarLin = (LinearLayout) baseView.findViewById(R.id.changeAvatarLin);
        changeAvatarLin.setOnClickListener(this);

        //////////////////////////////////////////////////////////////////////////////////////////
        swipeRefreshLayout = (MFSwipeRefreshLayout) baseView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);

        swipeRefreshLayout.setColorSchemeResources(R.color.mainColor);

        listView = (ListView) baseView.findViewById(R.id.listView);

        // The list is still empty at this point; loadData at the end of initAllViews fills it.
        adapter = new MineListViewAdapter(getActivity(), items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        swipeRefreshLayout.setItemCount(15);

        // Both measure specs are 0, which is UNSPECIFIED mode, so the layout is measured before
        // the spinner is switched on ahead of the first layout pass.
        swipeRefreshLayout.measure(0, 0);

        // The spinner stays on until loadAll finishes filling the list and turns it off.
        swipeRefreshLayout.setRefreshing(true);

        //////////////////////////////////////////////////////////////////////////////////////////
        initialization();

        //////////////////////////////////////////////////////////////////////////////////////////
        loadData();
    }

    /**
     * Pulling down rebuilds the menu through loadData; the load-more and scroll hooks are
     * registered here on the custom layout.
     */
    private void initialization(){
        // 设置下拉刷新监听器
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // 设置加载更多监听器
        swipeRefreshLayout.setOnLoadMoreListener(new MFSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });

        // 监听ListView内容滑动事件
        swipeRefreshLayout.setListViewScrollListener(new MFSwipeRefreshLayout.onListViewScrollListener() {
            @Override
            public void onListViewScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    private void loadData(){
        // Only rebuilds the static menu from the arrays below; no network request is made here.
        loadAll();
    }

    private void loadMoreData(){
    }

    private void loadFakeData(){


    }

    /**
     * Icons parallel to the title arrays: loadAll reads resourceIds[i] for each title index, so a
     * title array longer than this one makes loadAll throw ArrayIndexOutOfBoundsException.
     * onItemClick maps positions 0 to 6 to this same order, so any reordering must be repeated
     * there.
     */
    private Integer[] resourceIds = {
            R.drawable.customer_service,
            R.drawable.history_video,
            R.drawable.historical_news,
            R.drawable.follow,
            R.drawable.question_feedback,
            R.drawable.novice_guide,
            R.drawable.switch_accounts,
    };

    /**
     * Used when isTourist is true; it currently holds the same seven strings, in the same order,
     * as titles.
     */
    private String[] touristTitles = {
            "联系客服",
            "历史视频回调",
            "历史消息",
            "我的关注",
            "问题反馈",
            "新手引导",
            "切换账号",
    };

    private String[] titles = {
            "联系客服",
            "历史视频回调",
            "历史消息",
            "我的关注",
            "问题反馈",
            "新手引导",
            "切换账号",
    };

    /**
     * Because both branches test the same flag, exactly one of them runs. Every item gets the
     * token current at build time.
     */
    private void loadAll(){
        // Clearing first means a pull-to-refresh replaces the seven rows instead of appending
        // another seven.
        items.clear();

        if (iApplication.isTourist){

            for (int i = 0; i < touristTitles.length; i++) {
                MineItemData itemData = new MineItemData();
                itemData.x_jwt = iApplication.x_jwt;

                itemData.resourceId = resourceIds[i];
                itemData.title = touristTitles[i];

                items.add(itemData);
            }
        }

        if (!iApplication.isTourist){

            for (int i = 0; i < titles.length; i++) {
                MineItemData itemData = new MineItemData();
                itemData.x_jwt = iApplication.x_jwt;

                itemData.resourceId = resourceIds[i];
                itemData.title = titles[i];

                items.add(itemData);
            }
        }

        adapter.notifyDataSetChanged();

        // Stops a spinner started either by initAllViews or by a pull gesture; the check skips the
        // call when it is not spinning.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private AsyncAccidentPageLoader asyncAccidentPageLoader = new AsyncAccidentPageLoader();

    private void setNav(String title){
    }

    /**
     * Both loaders are fields, so every resume reuses the same two instances.
     */
    private ViewUserAsyncLoader viewUserAsyncLoader = new ViewUserAsyncLoader();
    private HttpUrlByDocumnentIdAsyncLoader httpUrlByDocumnentIdAsyncLoader = new HttpUrlByDocumnentIdAsyncLoader();

    /**
     * Passes the current token and userId; the callback sends each of the three outcomes to its
     * own handler method below.
     */
    private void viewUser(){
        viewUserAsyncLoader.load("", iApplication.x_jwt, iApplication.userId, new ViewUserAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                viewUserSuccess(token, message, data);
            }

            @Override
            public void failure(String message) {
                viewUserFailure(message);
            }

            @Override
            public void error(String message) {
                viewUserError(message);
            }
        });
    }

    /**
     * The token update must come before getHttpUrlByDocumnentId, which reads iApplication.x_jwt,
     * so the second request uses the refreshed token.
     */
    private void viewUserSuccess(String token, String message, String data) {
        Log.i("清研管车", " \nmessage " + message
                + "\ndata " + data
        );

        // An empty token string means no new token was issued, so the stored one is kept.
        if (!token.equals("")) {
            iApplication.x_jwt = token;
        }

        try {
            // If data does not parse as a JSON object, the catch branch shows the fallback avatar,
            // and no URL lookup is made.
            JSONObject object1 = new JSONObject(data);
            String documentId = commonUtils.stringObject(object1, "documentId");
            Log.i("清研管车", "documentId " + documentId);

            getHttpUrlByDocumnentId(documentId);

        } catch (JSONException e) {
            // Fallback avatar URI, built from the package name and a fixed resource id; the same
            // string is used in every failure path.
            layoutAvatar("res://" + iApplication.getPackageName() + "/2131165398");
        }

    }

    private void viewUserFailure(String message) {
        Log.i("清研管车", "message " + message);

        layoutAvatar("res://" + iApplication.getPackageName() + "/2131165398");
    }

    private void viewUserError(String message) {
        Log.i("清研管车", "message " + message);

        layoutAvatar("res://" + iApplication.getPackageName() + "/2131165398");
    }



    /**
     * documnentId is passed both as the first argument and as the lookup id. load returns a cached
     * URL at once, while the callback reports the network result later.
     */
    private void getHttpUrlByDocumnentId(String documnentId){
        String cacheUrl = httpUrlByDocumnentIdAsyncLoader.load(documnentId, iApplication.x_jwt, documnentId, new HttpUrlByDocumnentIdAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                Log.i("清研管车", " \nmessage " + message
                        + "\ndata " + data
                );

                getHttpUrlByDocumnentIdSuccess(token, message, data);
            }

            @Override
            public void failure(String message) {
                getHttpUrlByDocumnentIdFailure(message);
            }

            @Override
            public void error(String message) {
                getHttpUrlByDocumnentIdError(message);
            }
        });

        // A non-null, non-empty cached URL is shown right away; a later success callback replaces
        // it with the URL returned in data.
        if (cacheUrl != null && cacheUrl.length() > 0) {
            Log.i("清研管车", "cacheUrl " + cacheUrl);
            layoutAvatar(cacheUrl);
        }
    }

    private void getHttpUrlByDocumnentIdSuccess(String token, String message, String data) {
        Log.i("清研管车", " \nmessage " + message
                + "\ndata " + data
        );

        // data is used directly as the image URI string.
        layoutAvatar(data);

    }

    private void getHttpUrlByDocumnentIdFailure(String message) {
        Log.i("清研管车", "message " + message);

        layoutAvatar("res://" + iApplication.getPackageName() + "/2131165398");
    }

    private void getHttpUrlByDocumnentIdError(String message) {
        Log.i("清研管车", "message " + message);

        layoutAvatar("res://" + iApplication.getPackageName() + "/2131165398");
    }

    /**
     * Callbacks can arrive after the fragment is detached or off the main thread, so a null
     * activity returns without drawing, and the view update is posted to the UI thread.
     */
    private void layoutAvatar(String avatar) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse(avatar);
                draweeView.setImageURI(uri);
            }
        });
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    private String phoneNumber;
    private int loginStatus;
    private String username;
    private String password;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.changeAvatarLin:{
                gotoNext(ChangeAvatarActivity.class, null);
            }
            break;

            case R.id.quitRel:{

                // A tourist who quits is sent to login with every field empty and loginStatus 1.
                if (iApplication.isTourist){
                    Log.i("清研管车", "游客模式");

                    phoneNumber = "";
                    loginStatus = 1;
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

                else if (!iApplication.isTourist){
                    Log.i("清研管车", "非游客模式");

                    // The database is opened before the query and closed after cursor.close(), in
                    // that order.
                    iDBUtils.openSQLiteDatabase(getActivity());
                    // Rows are sorted newest sorted_key first; only the first row is used here.
                    Cursor cursor = iDBUtils.rawQuery("select * from UserInfoNewNew"
                            + " order by " + "sorted_key desc", null);
                    // No saved rows: login opens with every field empty and loginStatus 0.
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

                    // With no rows this is false again, so at most one of the two branches
                    // navigates.
                    if (cursor.moveToFirst()) {

                        // The newest row's login_status picks the prefill: 0 sends its
                        // phone_number, 1 sends its username and password, and any other value
                        // starts nothing.
                        int loginStatus__ = cursor.getInt(cursor.getColumnIndex("login_status"));
                        switch (loginStatus__){
                            case 0:{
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
                            }
                            break;

                            case 1:{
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
                            }
                            break;
                        }
                    }
                    cursor.close();
                    iDBUtils.closeSQLiteDatabase();

                }
            }
            break;
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Log.i("清研管车", "i: " + String.valueOf(i) + " l: " + String.valueOf(l));

        switch (i) {
            case 0: {
                gotoNext(CustomerServiceActivity.class, null);
            }
            break;

            case 1: {
                gotoNext(HistoryActivity.class, null);
            }
            break;

            case 2: {
                gotoNext(HistoricalNewsActivity.class, null);
            }
            break;

            case 3: {
                gotoNext(FollowingActivity.class, null);
            }
            break;

            case 4: {
                gotoNext(FeedbackActivity.class, null);
            }
            break;

            case 5: {

                // Tourists get a toast instead of GuideActivity.
                if (iApplication.isTourist){
                    Log.i("清研管车", "游客模式，不允许查看新手引导~");
                    showToast("您没有权限~");
                } else {
                    gotoNext(GuideActivity.class, null);
                }
            }
            break;

            case 6: {
                if (iApplication.isTourist){
                    Log.i("清研管车", "游客模式");

                    phoneNumber = "";
                    loginStatus = 1;
                    username = "";
                    password = "";

                    iApplication.removeAllActivities();
                    ISerializable iSerializable = new ISerializable();
                    iSerializable.__phoneNumber = phoneNumber;
                    iSerializable.__loginStatus = loginStatus;
                    iSerializable.__username = username;
                    iSerializable.__password = password;
                    gotoNext(LoginNewActivity.class, iSerializable);

                } else {
                    Log.i("清研管车", "非游客模式");

                    iDBUtils.openSQLiteDatabase(getActivity());
                    // Scans every saved login, newest first.
                    Cursor cursor = iDBUtils.rawQuery("select * from UserInfoNewNew"
                            + " order by " + "sorted_key desc", null);
                    // Counts the rows whose login_status is 1, meaning username and password
                    // logins.
                    Integer havePasswordNumbers = 0;

                    List<SwitchAccountsListItemData> switchAccountsListItemDataList = new ArrayList<>();

                    // A new cursor starts before its first row, so moveToNext visits every row
                    // exactly once.
                    while (cursor.moveToNext()) {
                        SwitchAccountsListItemData accountsListItemData = new SwitchAccountsListItemData();
                        accountsListItemData.phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                        accountsListItemData.loginStatus = cursor.getInt(cursor.getColumnIndex("login_status"));

                        switchAccountsListItemDataList.add(accountsListItemData);

                        if (cursor.getInt(cursor.getColumnIndex("login_status")) == 1) {
                            havePasswordNumbers++;
                        }
                    }

                    // No password rows: with no rows at all, login opens empty with loginStatus 0;
                    // otherwise the newest row's phone is prefilled. For example, rows with
                    // statuses [0, 0] give a count of 0 and send the first row's phone_number.
                    if (havePasswordNumbers == 0) {
                        Log.i("清研管车", "无密码登录信息~");

                        if (switchAccountsListItemDataList.size() == 0) {
                            Log.i("清研管车", "无验证码登录信息~");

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

                        // The list is not changed between the two checks, so only one of these two
                        // branches runs.
                        if (switchAccountsListItemDataList.size() != 0) {
                            Log.i("清研管车", "有验证码登录信息");

                            SwitchAccountsListItemData data = switchAccountsListItemDataList.get(0);

                            phoneNumber = data.phoneNumber;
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
                    }

                    // At least one password row opens the account switcher with no extra; for
                    // example, statuses [0, 1] give a count of 1.
                    if (havePasswordNumbers != 0) {
                        Log.i("清研管车", "有密码登录信息~");

                        gotoNext(SwitchAccountsActivity.class, null);
                    }

                    // The cursor is closed before the database, and both happen after any
                    // navigation has been started.
                    cursor.close();
                    iDBUtils.closeSQLiteDatabase();
                }
            }
            break;
        }
    }

    /**
     * The extra is added even when iSerializable is null; target activities read it under the
     * "iSerializable" key.
     */
    private void gotoNext(Class cls, ISerializable iSerializable){
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra("iSerializable", iSerializable);
        startActivity(intent);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //                            showHud / showToast
    //////////////////////////////////////////////////////////////////////////////////////////////
    private void showHud(String tips){
        m_pDialog.setTips(tips);
        m_pDialog.show();
    }

    private void hideHud(){
        m_pDialog.dismiss();
    }

    /**
     * Shows a short toast on the host activity.
     */
    private void showToast(String toast){
        Toast.makeText(getActivity(), toast, Toast.LENGTH_SHORT).show();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //                            状态栏高度
    //////////////////////////////////////////////////////////////////////////////////////////////
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = resources.getDimensionPixelSize(resourceId);

        return statusBarHeight;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //                            获取屏幕的宽度
    //////////////////////////////////////////////////////////////////////////////////////////////
    private int getScreenWidth(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //	根据手机的分辨率从dp 的单位 转成为px(像素)
    //////////////////////////////////////////////////////////////////////////////////////////////
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //	根据手机的分辨率从px(像素)的单位 转成为dp
    //////////////////////////////////////////////////////////////////////////////////////////////
    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //	dp转px
    //////////////////////////////////////////////////////////////////////////////////////////////
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //                             Serializable
    //////////////////////////////////////////////////////////////////////////////////////////////
    private ISerializable iSerializable__;

}
