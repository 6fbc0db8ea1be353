/*
 * Shows the drivers linked to one vehicle as a paged pull-to-refresh list and lets the user add,
 * edit or delete a driver through a popup form. The vehicle arrives as the "iSerializable" intent
 * extra. getDrivers asks the in-app access service for a page, and the reply comes back as a
 * "service.drivers.vehicles.broadcast" broadcast that DriversBR parses into items, the same list
 * the adapter reads. isLoadMore and currPage are shared between the request side and the receiver
 * and decide whether a reply replaces items or extends them. Add, edit and delete each go through
 * their own loader, and every success triggers a fresh page-one reload.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.VehiclesAndDrivers.Drivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.os.Messenger;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.Common.SwipeRefreshLayout.MFSwipeRefreshLayout;
import com.pridenor.newapp.Controller.NewApp.Mine.VehiclesAndDrivers.AsyncAddDriverLoader;
import com.pridenor.newapp.Controller.NewApp.Mine.VehiclesAndDrivers.DriverInfo;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriversActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, PopupWindow.OnDismissListener {

    private IApplication iApplication;
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;
    private CustomProgressDialog m_pDialog;

    private DriversBR driversBR;

    /**
     * Set before each request and read by DriversBR: false means the reply replaces items, true
     * means it is appended.
     */
    private boolean isLoadMore;
    /**
     * Page number sent as currPage; loadData resets it to 1 and loadMoreData increments it.
     */
    private int currPage;

    /**
     * The adapter reads this same list instance, so changes here appear after
     * notifyDataSetChanged.
     */
    private List<DriverInfo> items = new ArrayList<>();

    private AsyncAddDriverLoader asyncAddDriverLoader = new AsyncAddDriverLoader();
    /**
     * The edit and delete loaders build their Handler when they are constructed here on the main
     * thread, so their callbacks can touch views.
     */
    private AsyncEditDriverLoader asyncEditDriverLoader = new AsyncEditDriverLoader();
    private AsyncDeleteDriverLoader asyncDeleteDriverLoader = new AsyncDeleteDriverLoader();

    /**
     * Replaced by a new window on every showPW call; the button listeners read this field, so they
     * act on the most recently shown popup.
     */
    private PopupWindow addDriverPW;

    private View top;
    private TextView titletv;

    private LinearLayout left;
    private RelativeLayout backRel;
    private ImageView backiv;

    private LinearLayout right;

    private TextView vehiidnotv;

    private MFSwipeRefreshLayout swipeRefreshLayout;

    private ListView listView;
    private DriversListViewAdapter adapter;

    private Button addDriverb;

    private TextView pw_titletv;
    private EditText driverNameet;
    private EditText phoneNumberet;
    private TextView canceltv;
    private TextView addtv;
    /**
     * Vehicle passed in by the caller; its registrationNumber labels the screen and is sent with
     * the list, add and edit requests.
     */
    private ISerializable iSerializable__;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drivers_layout);
        gConfiguration();
        setNav("");
        initAllViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while the activity is resumed and unregistered in onPause, so list
        // replies broadcast while the screen is paused are not received; RECEIVER_NOT_EXPORTED
        // keeps other apps from delivering to it.
        driversBR = new DriversBR();
        IntentFilter iFilter = new IntentFilter("service.drivers.vehicles.broadcast");
        ContextCompat.registerReceiver(this, driversBR, iFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; each resume creates a fresh receiver, so the
        // one unregistered here is always the latest.
        this.unregisterReceiver(driversBR);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token clears every message and callback still queued on the handler when the
        // activity is destroyed.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Must run before setNav and initAllViews, because it fetches iSerializable__, which
     * initAllViews reads, and the handler that getDrivers wraps in a Messenger.
     */
    private void gConfiguration() {
        iApplication = (IApplication) getApplication();
        iApplication.addActivity(this);
        // Bound to the main Looper so the access service's Messenger replies are handled on the UI
        // thread.
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        iSerializable__ = (ISerializable) getIntent().getSerializableExtra("iSerializable");
        m_pDialog = CustomProgressDialog.createDialog(this);
    }

    private void setNav(String title) {
        top = findViewById(R.id.top);
        ViewGroup.LayoutParams iLayoutParams = top.getLayoutParams();
        // The top spacer takes the status bar's height, so the title bar sits below the status
        // bar.
        iLayoutParams.height = getStatusBarHeight(this);
        top.setLayoutParams(iLayoutParams);

        titletv = findViewById(R.id.titletv);
        titletv.setText(title);

        left = findViewById(R.id.left);
        backRel = left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = left.findViewById(R.id.backiv);

        right = findViewById(R.id.right);


    }

    /**
     * Wires the list and the add button, then starts the first page-one load with the spinner
     * already showing.
     */
    private void initAllViews() {

        vehiidnotv = findViewById(R.id.vehiidnotv);
        vehiidnotv.setText(iSerializable__.registrationNumber);

        swipeRefreshLayout=(MFSwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);

        listView=(ListView)findViewById(R.id.listView);
        adapter=new DriversListViewAdapter(this, items);
        adapter.setOnDeleteClickListener(new DriversListViewAdapter.OnDeleteClickListener() {
            @Override
            public void deleteClick(View v) {
                // The delete view's tag holds the row position set by the adapter; for example,
                // the third row gives tag 2 and so items.get(2).
                showPW(v, AddDriverPWStyle.ADD_DRIVER_PW_STYLE_DELETE, Integer.parseInt(v.getTag().toString()));
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        swipeRefreshLayout.setItemCount(1500);
        swipeRefreshLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        swipeRefreshLayout.setRefreshing(true);

        initEvent();
        refreshData();

        addDriverb = findViewById(R.id.addDriverb);
        addDriverb.setOnClickListener(this);

    }

    /**
     * Pulling down reloads page one, and the layout's load-more callback fetches the next page;
     * the scroll listener does nothing.
     */
    private void initEvent() {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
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

    /**
     * Example: after a refresh currPage is 1, and two load-more events then request pages 2 and 3,
     * each appended because isLoadMore is true.
     */
    private void loadMoreData() {

        isLoadMore = true;
        currPage++;
        getDrivers();

    }

    private void refreshData() {

        loadData();

    }

    /**
     * Resetting currPage to 1 and isLoadMore to false makes the receiver clear items before it
     * adds the reply.
     */
    private void loadData() {

        isLoadMore = false;
        currPage = 1;
        getDrivers();

    }

    /**
     * Asks the in-app access service for one page of this vehicle's drivers, addressed by action
     * plus this package name so only this app resolves it; the list itself comes back through the
     * broadcast that DriversBR handles.
     */
    private void getDrivers() {

        ISerializable formData = new ISerializable();
        Map<String, Object> parameters = new HashMap<>();
        // The current session token; DriversBR replaces iApplication.x_jwt whenever a reply
        // carries a new one.
        parameters.put("x_jwt", iApplication.x_jwt);
        parameters.put("vehiidno", iSerializable__.registrationNumber);
        parameters.put("currPage", currPage);

        formData.setWhat(2513);
        formData.setHttpType(1000);
        formData.setGetType(13);
        formData.setMethod("/service-app/api/drivers/vehicles");
        formData.setParameters(parameters);

        Intent iService = new Intent();
        iService.setAction("service.accessService");
        iService.setPackage(getPackageName());
        iService.putExtra("iSerializable", formData);
        // The Messenger lets the service post back to iBSAccessHandler across the service
        // boundary.
        iService.putExtra("messenger", new Messenger(iBSAccessHandler));
        startService(iService);

    }

    /**
     * Builds a fresh popup for one mode. tag is the row index for edit and delete; the add branch
     * never reads it, so the -999 that add passes is never used as an index.
     */
    private void showPW(View v, @AddDriverPWStyle.AddDriverPWStyleDef int style, int tag) {

        LayoutInflater iLayoutInflater;
        View popupWindow;

        iLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupWindow = iLayoutInflater.inflate(R.layout.add_driver_pw_new_layout, null, false);

        // The last constructor argument makes the popup focusable, so the two fields can receive
        // keyboard input.
        addDriverPW = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        addDriverPW.setFocusable(true);
        addDriverPW.setTouchable(true);
        addDriverPW.setTouchInterceptor(this);
        addDriverPW.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_clear_style));

        pw_titletv = popupWindow.findViewById(R.id.titletv);
        driverNameet = popupWindow.findViewById(R.id.driverNameet);
        phoneNumberet = popupWindow.findViewById(R.id.phoneNumberet);

        canceltv = popupWindow.findViewById(R.id.canceltv);
        // Cancel only dismisses the popup; onDismiss then restores the dimmed window.
        canceltv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(addDriverPW!=null){
                    addDriverPW.dismiss();
                }
            }
        });
        addtv = popupWindow.findViewById(R.id.addtv);

        switch (style) {
            case AddDriverPWStyle.ADD_DRIVER_PW_STYLE_ADD:{

                pw_titletv.setText("添加司机");

                driverNameet.setEnabled(true);
                phoneNumberet.setEnabled(true);

                addtv.setText("添加");
                addtv.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // Both fields must be non-empty, and the name is checked first, so with
                        // both empty only the name prompt shows.
                        if(driverNameet.getText().toString().equals("")){
                            showToast("请输入姓名");
                            return;
                        }
                        if(phoneNumberet.getText().toString().equals("")){
                            showToast("请输入手机号");
                            return;
                        }
                        showHud("添加中...");
                        asyncAddDriverLoader.addDriver("", iApplication.x_jwt, iSerializable__.registrationNumber, driverNameet.getText().toString(), phoneNumberet.getText().toString(), new AsyncAddDriverLoader.Callback() {
                            @Override
                            public void load(int state) {
                                // State 0 closes the form and reloads page one so the new driver
                                // appears; state 1 keeps the form open with its text for another
                                // try.
                                switch (state){
                                    case 0:{
                                        hideHud();
                                        if(addDriverPW!=null){
                                            addDriverPW.dismiss();
                                        }
                                        swipeRefreshLayout.setRefreshing(true);
                                        refreshData();
                                    }break;
                                    case 1:{
                                        hideHud();
                                        showToast("添加失败，请重新添加...");
                                    }break;
                                }
                            }
                        });
                    }
                });
            }break;
            case AddDriverPWStyle.ADD_DRIVER_PW_STYLE_EDIT:{

                // tag is the list position from onItemClick; oldData keeps the values from before
                // editing, used both to detect no change and to supply relationId.
                final DriverInfo oldData = items.get(tag);

                pw_titletv.setText("编辑司机");

                driverNameet.setEnabled(true);
                phoneNumberet.setEnabled(true);

                driverNameet.setText(oldData.driverName);
                phoneNumberet.setText(oldData.phoneNumber);

                addtv.setText("修改");
                addtv.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if(driverNameet.getText().toString().equals("")){
                            showToast("请输入姓名");
                            return;
                        }
                        if(phoneNumberet.getText().toString().equals("")){
                            showToast("请输入手机号");
                            return;
                        }
                        // Rejects a submit in which both fields still equal the loaded values, so
                        // a no-op update is not sent.
                        if(driverNameet.getText().toString().equals(oldData.driverName) && phoneNumberet.getText().toString().equals(oldData.phoneNumber)){
                            showToast("请先修改...");
                            return;
                        }
                        showHud("修改中...");
                        // relationId from the loaded row names the relation, and the registration
                        // number comes from the screen's vehicle.
                        asyncEditDriverLoader.editDriver("", iApplication.x_jwt, iSerializable__.registrationNumber, driverNameet.getText().toString(), phoneNumberet.getText().toString(), oldData.relationId, new AsyncEditDriverLoader.Callback() {
                            @Override
                            public void load(int state) {
                                switch (state){
                                    case 0:{
                                        hideHud();
                                        if(addDriverPW!=null){
                                            addDriverPW.dismiss();
                                        }
                                        swipeRefreshLayout.setRefreshing(true);
                                        refreshData();
                                    }break;
                                    case 1:{
                                        hideHud();
                                        showToast("修改失败，请重新编辑...");
                                    }break;
                                }
                            }
                        });
                    }
                });
            }break;
            case AddDriverPWStyle.ADD_DRIVER_PW_STYLE_DELETE:{

                final DriverInfo oldData = items.get(tag);

                pw_titletv.setText("删除司机");

                // The fields are disabled because delete shows the driver read-only; only
                // relationId goes into the request.
                driverNameet.setEnabled(false);
                phoneNumberet.setEnabled(false);

                driverNameet.setText(oldData.driverName);
                phoneNumberet.setText(oldData.phoneNumber);

                addtv.setText("删除");
                addtv.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        showHud("删除中...");
                        Log.i("FleetDemo", "relationId " + oldData.relationId);
                        asyncDeleteDriverLoader.deleteDriver("", iApplication.x_jwt, oldData.relationId, new AsyncDeleteDriverLoader.Callback() {
                            @Override
                            public void load(int state) {
                                // Success reloads page one from the service instead of removing
                                // the row locally, so the positions used as tags are rebuilt from
                                // the new list.
                                switch (state){
                                    case 0:{
                                        hideHud();
                                        if(addDriverPW!=null){
                                            addDriverPW.dismiss();
                                        }
                                        swipeRefreshLayout.setRefreshing(true);
                                        refreshData();
                                    }break;
                                    case 1:{
                                        hideHud();
                                        showToast("删除失败，请重新删除...");
                                    }break;
                                }
                            }
                        });
                    }
                });
            }break;
            default:
                break;
        }


        // Has to follow the creation of addDriverPW, because addBackground attaches the dismiss
        // listener to that instance.
        addBackground();
        addDriverPW.setAnimationStyle(R.style.pwAnim);
        addDriverPW.showAtLocation(v, Gravity.CENTER, 0, 0);

    }

    private void addBackground() {
        WindowManager.LayoutParams iLayoutParams = getWindow().getAttributes();
        // Dims the activity window to 70% opacity while the popup is open; onDismiss sets it back
        // to 1.
        iLayoutParams.alpha = (float) 0.7;
        getWindow().setAttributes(iLayoutParams);
        addDriverPW.setOnDismissListener(this);
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams iLayoutParams = getWindow().getAttributes();
        iLayoutParams.alpha = 1;
        getWindow().setAttributes(iLayoutParams);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.backRel: {
                goBack();
            }
            break;

            case R.id.addDriverb: {
                showPW(v, AddDriverPWStyle.ADD_DRIVER_PW_STYLE_ADD, -999);
            }
            break;

            default:
                break;

        }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position from the list is the index into items that the edit branch uses.
        showPW(view, AddDriverPWStyle.ADD_DRIVER_PW_STYLE_EDIT, position);
    }

    /**
     * Removes this activity from the application's list before finishing and reports
     * RESULT_CANCELED to any caller waiting for a result.
     */
    private void goBack() {

        iApplication.removeSingleActivity(this);
        setResult(Activity.RESULT_CANCELED);
        finish();

    }

    /**
     * Parses one list reply. It first stops the matching spinner. On "success" it refreshes the
     * token and replaces or appends rows. On "failure" or "error" it clears items only for a
     * page-one load.
     */
    private class DriversBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String result="";

            if(intent==null){
                return;
            }
            // The reply sits in a Bundle under the "data" extra; with no bundle nothing is
            // updated, not even the spinner.
            Bundle bundle = (Bundle) intent.getExtras().get("data");
            if(bundle==null){
                return;
            }

            try {

                // Spinners are stopped before any parsing, so a malformed reply still ends them; a
                // refresh stops the pull spinner and a load-more stops the loading footer.
                if(!isLoadMore&&swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }

                if(isLoadMore){
                    swipeRefreshLayout.setLoading(false);
                }

                result=bundle.getString("result");
                JSONObject resultObj=new JSONObject(result);
                // the full result carries the session token, so only its state is logged
                Log.i("FleetDemo","resultObj state: "+resultObj.optString("state"));
                if(resultObj.getString("state").equals("success")){
                    String x_jwt=resultObj.getString("x_jwt");
                    // The literal "no_x_jwt" means the reply has no new token, so the current
                    // token is kept.
                    if(!x_jwt.equals("no_x_jwt")){
                        iApplication.x_jwt=x_jwt;
                    }
                    // data is read as text and parsed again, so it must be a JSON array of objects
                    // that have driverName, contact and relationId.
                    String data=resultObj.get("data").toString();
                    JSONArray dataAry=new JSONArray(data);

                    if(!isLoadMore){
                        items.clear();
                    }

                    for(int i=0;i<dataAry.length();i++){
                        JSONObject rowDataObj=dataAry.getJSONObject(i);
                        DriverInfo iDriverInfo =new DriverInfo();
                        iDriverInfo.driverName=rowDataObj.get("driverName").toString();
                        iDriverInfo.phoneNumber=rowDataObj.get("contact").toString();
                        // relationId may arrive as a number or a string; toString followed by
                        // parseInt accepts both, so 42 and "42" both become 42.
                        iDriverInfo.relationId= Integer.parseInt(rowDataObj.get("relationId").toString());
                        items.add(iDriverInfo);
                    }

                    adapter.notifyDataSetChanged();

                }

                // On failure or error, a page-one load empties the list, while a load-more leaves
                // the earlier pages shown.
                if(resultObj.getString("state").equals("failure")){
                    if(!isLoadMore){
                        items.clear();
                    }
                    adapter.notifyDataSetChanged();
                }
                if(resultObj.getString("state").equals("error")){

                    if(!isLoadMore){
                        items.clear();
                    }
                    adapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                // A JSONException is only printed; the spinners were already stopped above.
                e.printStackTrace();
            }


        }

    }

    /**
     * Passes the object under the same "iSerializable" key that gConfiguration reads.
     */
    private void gotoNext(Class<?> target, ISerializable iSerializable) {
        Intent intent = new Intent(this, target);
        intent.putExtra("iSerializable", iSerializable);
        startActivity(intent);
    }

    /**
     * Set as the popup's touch interceptor; returning false lets every touch reach the popup
     * normally.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * The dialog is created once in gConfiguration and reused for every operation; only its text
     * changes.
     */
    private void showHud(String promptStr) {
        m_pDialog.setTips(promptStr);
        m_pDialog.show();
    }

    private void hideHud() {
        m_pDialog.dismiss();
    }

    private void showToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }

    private void initData(){

    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns it in pixels.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

}
