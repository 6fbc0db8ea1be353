/*
 * Runs an accident-report form: the user picks a vehicle from a paged popup list, the driver's
 * name and contact are then fetched and filled in, and submitting sends the three values to the
 * server. Every request is an ISerializable started as a service intent with action
 * "service.accessService" and carries a Messenger for iBSAccessHandler. Four receivers registered
 * in onCreate take the replies, each reading a JSON "result" string from a "data" bundle and
 * branching on its "state". Paging state (currPage, isLoadMore) and the vehicle list are shared
 * between the request methods and VehiclesBR. The session token in iApplication.x_jwt is replaced
 * whenever a reply carries a new one.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.AccidentReport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.os.Messenger;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.pridenor.newapp.Controller.NewApp.Home.HomeItemData;
import com.pridenor.newapp.Controller.NewApp.Mine.FaultRepair.SelectCarPWListViewAdapter;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomPopUpDialog.CustomPopUpConfigDialog;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for view clicks, list-item clicks in the vehicle popup, touches
 * intercepted by that popup, and the popup's dismissal.
 */
public class AccidentReportActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, PopupWindow.OnDismissListener{
    private View top;
    private LinearLayout left,right;
    private RelativeLayout backRel;
    private ImageView backiv;
    private TextView titletv;

    private RelativeLayout selectCarRel;

    private RelativeLayout selectCarPW_xxRel;

    private EditText selectCaret,nameet;

    private EditText contactet;

    private Button submitb;

    private ISerializable iSerializable__;
    private CommonUtils commonUtils;
    private DBUtils iDBUtils;
    private BSAccessHandler iBSAccessHandler;

    private PopupWindow selectCarPW;
    private MFSwipeRefreshLayout selectCarPW_swipeRefreshLayout;
    private ListView selectCarPW_listView;
    private SelectCarPWListViewAdapter selectCarPW_adapter;
    /**
     * Single list shared by the adapter, VehiclesBR, which fills it, and onItemClick, which
     * indexes it by row position, so rows and entries must stay in the same order.
     */
    private List<HomeItemData> selectCarPW_items=new ArrayList<HomeItemData>();

    /**
     * Page last requested from the vehicles endpoint, starting at 1; VehiclesBR steps it back when
     * a load-more reply fails.
     */
    private int currPage;
    /**
     * Set just before each getVehicles call and read by VehiclesBR when the reply arrives, so it
     * always describes the most recent request rather than the one being answered.
     */
    private boolean isLoadMore;
    private GetDriversBR getDriversBR;
    private VehiclesBR vehiclesBR;
    private PublishDetailBR publishDetailBR;
    private AccidentReportBR accidentReportBR;

    private CustomProgressDialog m_pDialog;
    private IApplication iApplication;
    private CustomPopUpConfigDialog customPopUpConfigDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.accident_report_layout);

        // Creates the application reference, handler and progress dialog that every request,
        // receiver and HUD call dereferences, so it has to run before any of them.
        gConfiguration();

        // The title is left empty; setNav also sizes the status-bar spacer and wires the back
        // button.
        setNav("");

        initAllViews();

        refreshData();

        // Receivers are created and registered once here and unregistered in onDestroy, so replies
        // that arrive while the screen is paused are still delivered. Keep the four actions here
        // and the four unregister calls in onDestroy in step.
        vehiclesBR= new VehiclesBR();
        IntentFilter vehiclesBR_intentFilter=new IntentFilter("service.vehicles.broadcast");
        registerLocalReceiver(vehiclesBR,vehiclesBR_intentFilter);

        getDriversBR= new GetDriversBR();
        IntentFilter getDriversBR_intentFilter=new IntentFilter("service.drivers.vehicles.broadcast");
        registerLocalReceiver(getDriversBR,getDriversBR_intentFilter);

        publishDetailBR= new PublishDetailBR();
        IntentFilter publishDetailBR_intentFilter=new IntentFilter("service.publish.detail.broadcast");
        registerLocalReceiver(publishDetailBR,publishDetailBR_intentFilter);

        accidentReportBR= new AccidentReportBR();
        IntentFilter accidentReportBR_intentFilter=new IntentFilter("service.accident.report.broadcast");
        registerLocalReceiver(accidentReportBR,accidentReportBR_intentFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app; ContextCompat
     * applies the flag in a way that works across platform versions.
     */
    private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter){
        ContextCompat.registerReceiver(AccidentReportActivity.this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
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
        // Each unregister must match a receiver registered in onCreate. Unregistering one that was
        // never registered throws IllegalArgumentException.
        unregisterReceiver(vehiclesBR);
        unregisterReceiver(getDriversBR);
        unregisterReceiver(publishDetailBR);
        unregisterReceiver(accidentReportBR);
        // Passing null removes every pending message and callback, so nothing queued on the
        // handler runs against the destroyed activity.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    private void gConfiguration(){
        iApplication = (IApplication) getApplication();
        // Registered with the application here and removed again in goBack, which is the exit path
        // used by the back button and the success dialog.
        iApplication.addActivity(this);
        // Bound to the main looper, so messages posted to it through the Messenger are handled on
        // the UI thread.
        iBSAccessHandler= new BSAccessHandler(AccidentReportActivity.this, Looper.getMainLooper());
        iDBUtils=DBUtils.getSharedInstance();
        commonUtils=CommonUtils.getInstance();
        iSerializable__=(ISerializable)getIntent().getSerializableExtra("iSerializable");
        m_pDialog= CustomProgressDialog.createDialog(AccidentReportActivity.this);
    }
    private void setNav(String title){
        top=findViewById(R.id.top);
        ViewGroup.LayoutParams layoutParams=top.getLayoutParams();
        // The spacer at the top is given the status bar's pixel height so the custom navigation
        // bar sits below it.
        layoutParams.height=getStatusBarHeight(AccidentReportActivity.this);
        top.setLayoutParams(layoutParams);

        titletv=(TextView)findViewById(R.id.titletv);
        titletv.setText(title);

        left=(LinearLayout)findViewById(R.id.left);
        backRel=(RelativeLayout)left.findViewById(R.id.backRel);
        backRel.setOnClickListener(AccidentReportActivity.this);
        backiv=(ImageView)left.findViewById(R.id.backiv);

        right=(LinearLayout)findViewById(R.id.right);
    }

    private void initAllViews(){
        selectCaret=(EditText)findViewById(R.id.selectCaret);
        // The three watchers share one rule: submit is enabled only when all of vehicle, name and
        // contact are non-empty. Example: name and contact filled, vehicle empty; setting the
        // vehicle to a plate makes this length non-zero and both others non-empty, so submit turns
        // white and clickable. Clearing any field greys it out again.
        selectCaret.addTextChangedListener(new TextWatcher() {
            private CharSequence wordNum;
            private int selectionStart;
            private int selectionEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordNum=s;

                // The field that just changed is tested through its new text, because the other
                // two are read back from their views below.
                if (wordNum.length()==0){
                    submitb.setTextColor(getResources().getColor(R.color.tintColor));
                    submitb.setBackgroundResource(R.drawable.button_login_unselected_style);
                    submitb.setClickable(false);
                }else{
                    // Re-attaching the listener is harmless: the same activity is set each time
                    // and it also makes the button clickable.
                    if(!nameet.getText().toString().equals("")&&!contactet.getText().toString().equals("")){
                        submitb.setTextColor(getResources().getColor(R.color.whiteColor));
                        submitb.setBackgroundResource(R.drawable.button_login_style);
                        submitb.setClickable(true);
                        submitb.setOnClickListener(AccidentReportActivity.this);
                    }else {
                        submitb.setTextColor(getResources().getColor(R.color.tintColor));
                        submitb.setBackgroundResource(R.drawable.button_login_unselected_style);
                        submitb.setClickable(false);
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Tapping the vehicle row opens the popup list rather than letting the user type a plate.
        selectCarRel=(RelativeLayout)findViewById(R.id.selectCarRel);
        selectCarRel.setOnClickListener(AccidentReportActivity.this);

        nameet=(EditText)findViewById(R.id.nameet);
        nameet.addTextChangedListener(new TextWatcher() {
            private CharSequence wordNum;
            private int selectionStart;
            private int selectionEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordNum=s;

                if (wordNum.length()==0){
                    submitb.setTextColor(getResources().getColor(R.color.tintColor));
                    submitb.setBackgroundResource(R.drawable.button_login_unselected_style);
                    submitb.setClickable(false);
                }else {
                    if(!selectCaret.getText().toString().equals("")&&!contactet.getText().toString().equals("")){
                        submitb.setTextColor(getResources().getColor(R.color.whiteColor));
                        submitb.setBackgroundResource(R.drawable.button_login_style);
                        submitb.setClickable(true);
                        submitb.setOnClickListener(AccidentReportActivity.this);
                    }else {
                        submitb.setTextColor(getResources().getColor(R.color.tintColor));
                        submitb.setBackgroundResource(R.drawable.button_login_unselected_style);
                        submitb.setClickable(false);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        contactet=(EditText)findViewById(R.id.contactet);
        contactet.addTextChangedListener(new TextWatcher() {
            private CharSequence wordNum;
            private int selectionStart;
            private int selectionEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordNum=s;

                if (wordNum.length()==0){
                    submitb.setTextColor(getResources().getColor(R.color.tintColor));
                    submitb.setBackgroundResource(R.drawable.button_login_unselected_style);
                    submitb.setClickable(false);
                }else {
                    if(!selectCaret.getText().toString().equals("")&&!nameet.getText().toString().equals("")){
                        submitb.setTextColor(getResources().getColor(R.color.whiteColor));
                        submitb.setBackgroundResource(R.drawable.button_login_style);
                        submitb.setClickable(true);
                        submitb.setOnClickListener(AccidentReportActivity.this);
                    }else {
                        submitb.setTextColor(getResources().getColor(R.color.tintColor));
                        submitb.setBackgroundResource(R.drawable.button_login_unselected_style);
                        submitb.setClickable(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The watchers above read submitb only when text changes, so assigning it after they are
        // attached works as long as no text is set before this point.
        submitb=(Button)findViewById(R.id.submitb);
        submitb.setOnClickListener(AccidentReportActivity.this);
        // Must follow setOnClickListener, because setting a click listener makes a view clickable;
        // this leaves submit disabled until the watchers enable it.
        submitb.setClickable(false);
    }

    private void refreshData(){
        loadData();
    }
    private void loadData(){
    }

    private void getPublishDetail(){
        ISerializable iSerializable=new ISerializable();

        Map<String,Object> params = new HashMap<String,Object>();
        // The remaining parameters identify the company and the accident for the publish-detail
        // lookup.
        params.put("x_jwt",iApplication.x_jwt);
        params.put("companyId",iApplication.companyId);
        params.put("accidentId", 5);

        iSerializable.setWhat(112514);
        iSerializable.setHttpType(1000);
        iSerializable.setGetType(31);
        iSerializable.setMethod("/service-crm/accidentPublish/publishDetail");
        iSerializable.setParameters(params);

        Intent getCrash_intent=new Intent();
        getCrash_intent.setAction("service.accessService");
        getCrash_intent.setPackage(getPackageName());
        getCrash_intent.putExtra("iSerializable",iSerializable);
        getCrash_intent.putExtra("messenger", new Messenger(iBSAccessHandler));
        // The reply is expected on the "service.publish.detail.broadcast" action handled by
        // PublishDetailBR.
        startService(getCrash_intent);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backRel:
                goBack();
                break;
            case R.id.selectCarRel:
                showSelectCarPW(v);
                break;
            case R.id.selectCarPW_xxRel:
                if(selectCarPW!=null){
                    selectCarPW.dismiss();
                }
                break;
            case R.id.submitb:
                // The HUD stays up until AccidentReportBR hides it on a success, failure, error or
                // unparsable reply.
                showHud("上报中...");
                accidentReport();
                break;
        }
    }

    /**
     * Sends the three form values as one report; the plate typed or picked in selectCaret goes
     * under the "vehiidno" key, as in getDrivers. The reply arrives through AccidentReportBR.
     */
    private void accidentReport(){
        ISerializable iSerializable=new ISerializable();

        Map<String,Object> params = new HashMap<String,Object>();
        params.put("x_jwt",iApplication.x_jwt);
        params.put("driverName", nameet.getText().toString());
        params.put("phoneNumber", contactet.getText().toString());
        params.put("vehiidno",selectCaret.getText().toString());

        iSerializable.setWhat(113510);
        iSerializable.setHttpType(1001);
        // Unlike the fetches in this class, which configure setGetType, this request is configured
        // through setPostType with its own HTTP type value.
        iSerializable.setPostType(21);
        iSerializable.setMethod("/service-app/api/accident/report");
        iSerializable.setParameters(params);

        // setPackage keeps the action from resolving to any service outside this app, and the
        // Messenger lets that service post messages back to iBSAccessHandler.
        Intent accidentReport_intent=new Intent();
        accidentReport_intent.setAction("service.accessService");
        accidentReport_intent.setPackage(getPackageName());
        accidentReport_intent.putExtra("iSerializable",iSerializable);
        accidentReport_intent.putExtra("messenger", new Messenger(iBSAccessHandler));
        startService(accidentReport_intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows of the vehicle popup are handled; any other list that reports here is ignored.
        if(parent==selectCarPW_listView){
            showHud("获取中...");
            // position indexes selectCarPW_items directly, which holds because the adapter was
            // built on that same list.
            HomeItemData homeItemData=selectCarPW_items.get(position);
            // setText fires the vehicle watcher, so submit is re-evaluated with the new plate
            // before the driver lookup returns.
            selectCaret.setText(homeItemData.registrationNumber);
            // The popup stays open until GetDriversBR finds a driver; with no driver it stays open
            // so another vehicle can be picked.
            getDrivers(homeItemData.registrationNumber);
        }
    }

    @Override
    public void onDismiss() {
        // Undoes the 0.7 dimming set in selectCarPW_addBackground, whatever closed the popup: the
        // close button, an outside touch or a successful driver lookup.
        WindowManager.LayoutParams layoutParams=getWindow().getAttributes();
        layoutParams.alpha=1.0f;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the popup handle every touch as it normally would.
        return false;
    }
    private void showSelectCarPW(View view){
        LayoutInflater layoutInflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popUpBodyView=layoutInflater.inflate(R.layout.select_car_pw_layout,null,false);

        int measuredWidth=ViewGroup.LayoutParams.MATCH_PARENT;
        int measuredHeight=ViewGroup.LayoutParams.WRAP_CONTENT;

        // A new window is built on each open, but selectCarPW_items is reused, so vehicles from
        // the last load show until the fresh first page replaces them.
        selectCarPW=new PopupWindow(popUpBodyView,measuredWidth,measuredHeight,true);
        selectCarPW.setFocusable(true);
        selectCarPW.setTouchable(true);
        selectCarPW.setTouchInterceptor(AccidentReportActivity.this);
        selectCarPW.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_clear_style));

        selectCarPW_swipeRefreshLayout=(MFSwipeRefreshLayout)popUpBodyView.findViewById(R.id.selectCarPW_swipeRefreshLayout);
        selectCarPW_swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        selectCarPW_swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);

        selectCarPW_listView=(ListView)popUpBodyView.findViewById(R.id.selectCarPW_listView);
        selectCarPW_adapter=new SelectCarPWListViewAdapter(AccidentReportActivity.this,selectCarPW_items);
        selectCarPW_listView.setAdapter(selectCarPW_adapter);
        selectCarPW_listView.setOnItemClickListener(AccidentReportActivity.this);

        // 15 matches the "limit" page size that getVehicles sends.
        selectCarPW_swipeRefreshLayout.setItemCount(15);
        selectCarPW_swipeRefreshLayout.measure(0,0);
        // The spinner is shown before the first request and turned off by VehiclesBR when the
        // reply arrives.
        selectCarPW_swipeRefreshLayout.setRefreshing(true);

        selectCarPW_initEvent();
        selectCarPW_refreshData();

        selectCarPW_xxRel=(RelativeLayout)popUpBodyView.findViewById(R.id.selectCarPW_xxRel);
        selectCarPW_xxRel.setOnClickListener(AccidentReportActivity.this);

        // Dims the activity window and registers onDismiss, which restores it when the popup
        // closes.
        selectCarPW_addBackground();

        selectCarPW.setAnimationStyle(R.style.pwAnim);
        // Shown centred over the window; the view passed in supplies only the window token.
        selectCarPW.showAtLocation(view, Gravity.CENTER,0,0);
    }

    private void selectCarPW_initEvent(){
        selectCarPW_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                selectCarPW_refreshData();
            }
        });
        selectCarPW_swipeRefreshLayout.setOnLoadMoreListener(new MFSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                selectCarPW_refreshMoreData();
            }
        });
    }

    private void selectCarPW_refreshData(){
        selectCarPW_loadData();
    }

    private void selectCarPW_loadData(){
        // Pull-to-refresh and the first open both restart at page 1 and mark the reply as a
        // replacement, so VehiclesBR clears the list first.
        isLoadMore=false;
        currPage=1;
        getVehicles();
    }

    private void selectCarPW_refreshMoreData(){
        selectCarPW_loadMoreData();
    }

    private void selectCarPW_loadMoreData(){
        // Load-more asks for the next page and marks the reply as an append. Example: after pages
        // 1 and 2, currPage becomes 3; if that reply fails, VehiclesBR sets it back to 2 so the
        // next load-more requests 3 again.
        isLoadMore=true;
        currPage+=1;
        getVehicles();
    }

    /**
     * Lowering the window alpha to 0.7 darkens the activity behind the popup; onDismiss sets it
     * back to 1.0.
     */
    private void selectCarPW_addBackground(){
        WindowManager.LayoutParams layoutParams=getWindow().getAttributes();
        layoutParams.alpha=0.7f;
        getWindow().setAttributes(layoutParams);

        selectCarPW.setOnDismissListener(AccidentReportActivity.this);
    }
    private void getVehicles(){
        ISerializable iSerializable=new ISerializable();

        Map<String,Object> params = new HashMap<String,Object>();
        params.put("x_jwt",iApplication.x_jwt);
        // Sends the page size, the 1-based page number and a fixed status filter of 0; the reply
        // arrives through VehiclesBR.
        params.put("limit",15);
        params.put("currPage",currPage);
        params.put("status",0);

        iSerializable.setWhat(2501);
        iSerializable.setHttpType(1000);
        iSerializable.setGetType(1);
        iSerializable.setMethod("/service-app/api/vehicles");
        iSerializable.setParameters(params);

        Intent getVehicles_intent=new Intent();
        getVehicles_intent.setAction("service.accessService");
        getVehicles_intent.setPackage(getPackageName());
        getVehicles_intent.putExtra("iSerializable",iSerializable);
        getVehicles_intent.putExtra("messenger", new Messenger(iBSAccessHandler));
        startService(getVehicles_intent);

    }

    private void getDrivers(String vehicleNumber){
        ISerializable iSerializable=new ISerializable();

        Map<String,Object> params = new HashMap<String,Object>();
        params.put("x_jwt",iApplication.x_jwt);
        // The plate picked in the popup is sent as "vehiidno"; GetDriversBR fills the name and
        // contact fields from the reply.
        params.put("vehiidno",vehicleNumber);

        iSerializable.setWhat(2513);
        iSerializable.setHttpType(1000);
        iSerializable.setGetType(13);
        iSerializable.setMethod("/service-app/api/drivers/vehicles");
        iSerializable.setParameters(params);

        Intent getVehicles_intent=new Intent();
        getVehicles_intent.setAction("service.accessService");
        getVehicles_intent.setPackage(getPackageName());
        getVehicles_intent.putExtra("iSerializable",iSerializable);
        getVehicles_intent.putExtra("messenger", new Messenger(iBSAccessHandler));
        startService(getVehicles_intent);

    }

    /**
     * Handles the reply to accidentReport: on success it updates the token and shows a
     * confirmation dialog, and on any failure it hides the HUD and shows a toast.
     */
    private class AccidentReportBR extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Replies without an intent or without a "data" bundle are dropped, which leaves any
            // HUD showing.
            if(intent==null){return;}
            Bundle bundle=(Bundle) intent.getExtras().get("data");
            if(bundle==null){return;}

            try {
                String result=bundle.getString("result");
                JSONObject resultObj=new JSONObject(result);

                if(resultObj.getString("state").equals("success")){
                    hideHud();
                    String x_jwt=resultObj.getString("x_jwt");
                    // "no_x_jwt" in the reply means the server issued no new token, so the current
                    // one is kept.
                    if(!x_jwt.equals("no_x_jwt")){iApplication.x_jwt=x_jwt;}

                    customPopUpConfigDialog= CustomPopUpConfigDialog.createPopUpConfigDialog(AccidentReportActivity.this);
                    customPopUpConfigDialog.setTitle("上报成功");
                    customPopUpConfigDialog.setMessage("我们会第一时间处理您的上报信息，将在几个工作日内把筛选好的事故视频下发到您的账户，请注意查收通知。");
                    customPopUpConfigDialog.setConfig("好的");
                    customPopUpConfigDialog.setClickAction();
                    customPopUpConfigDialog.setOnPopUpConfigDialogButtonClickListener(new CustomPopUpConfigDialog.OnPopUpConfigDialogButtonClickListener() {
                        @Override
                        public void okButtonClick() {
                            // Sets the application-wide refresh flag before closing, for whichever
                            // screen reads it when this one goes away.
                            iApplication.isNeedRefreshing= true;
                            goBack();
                        }
                    });
                    customPopUpConfigDialog.show();
                }


                // Failure, error and unparsable JSON all end the same way: the HUD is hidden and
                // the same toast is shown.
                if(resultObj.getString("state").equals("failure")){
                    hideHud();
                    showToast("上报失败");
                }

                if(resultObj.getString("state").equals("error")){
                    hideHud();
                    showToast("上报失败");
                }

            } catch (JSONException er) {
                hideHud();
                showToast("上报失败");
            }
        }
    }

    /**
     * Parses the publish-detail reply and writes it to the log.
     */
    private class PublishDetailBR extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent==null){return;}
            Bundle bundle=(Bundle) intent.getExtras().get("data");
            if(bundle==null){return;}

            try {
                String result=bundle.getString("result");
                JSONObject resultObj=new JSONObject(result);
                Log.i("AcmeApp", "resultObj: "+resultObj);

                resultObj.getString("state").equals("success");
                resultObj.getString("state").equals("failure");
                resultObj.getString("state").equals("error");

            } catch (JSONException er) {
                er.printStackTrace();
            }
        }
    }

    /**
     * Fills the driver name and contact for the vehicle picked in onItemClick, and closes the
     * popup once a driver is found.
     */
    private class GetDriversBR extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent==null){return;}
            Bundle bundle=(Bundle) intent.getExtras().get("data");
            if(bundle==null){return;}

            try {
                String result=bundle.getString("result");
                JSONObject resultObj=new JSONObject(result);

                if(resultObj.getString("state").equals("success")){
                    hideHud();
                    String x_jwt=resultObj.getString("x_jwt");
                    if(!x_jwt.equals("no_x_jwt")){iApplication.x_jwt=x_jwt;}

                    // Setting nameet and contactet fires their watchers, so submit is enabled once
                    // both are filled and disabled again when they are cleared for a vehicle
                    // without a driver.
                    JSONArray dataArray=resultObj.getJSONArray("data");
                    if(dataArray ==null||dataArray.length()==0){
                        showToast("无驾驶员信息");
                        nameet.setText("");
                        contactet.setText("");
                        return;}

                    // Only the first driver in the array is used; any others are ignored.
                    JSONObject dataObj=dataArray.getJSONObject(0);
                    nameet.setText(dataObj.get("driverName").toString());
                    contactet.setText(dataObj.get("contact").toString());
                    // Dismissing the popup triggers onDismiss, which restores the window alpha.
                    if(selectCarPW!=null){selectCarPW.dismiss();}
                }


                if(resultObj.getString("state").equals("failure")){
                    hideHud();
                    showToast("获取失败");
                }

                if(resultObj.getString("state").equals("error")){
                    hideHud();
                    showToast("获取失败");
                }

            } catch (JSONException er) {
                hideHud();
                showToast("获取失败");
            }
        }
    }

    /**
     * Applies a page of vehicles to the popup: it stops the matching spinner, replaces or extends
     * selectCarPW_items depending on isLoadMore, and pushes the list to the adapter.
     */
    private class VehiclesBR extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent==null){return;}
            Bundle bundle=(Bundle) intent.getExtras().get("data");
            if(bundle==null){return;}

            try {
                // The pull spinner is stopped for a first-page reply and the load-more indicator
                // for an append, before parsing, so a failed parse still stops it.
                if(!isLoadMore){
                    if(selectCarPW_swipeRefreshLayout.isRefreshing()){ selectCarPW_swipeRefreshLayout.setRefreshing(false);}
                }
                if(isLoadMore){
                    selectCarPW_swipeRefreshLayout.setLoading(false);
                }
                String result=bundle.getString("result");
                JSONObject resultObj=new JSONObject(result);

                if(resultObj.getString("state").equals("success")){
                    String x_jwt=resultObj.getString("x_jwt");
                    if(!x_jwt.equals("no_x_jwt")){iApplication.x_jwt=x_jwt;}

                    // "data" is read as a string and parsed again, so the endpoint returns it as
                    // an object (or JSON text) containing a "records" array.
                    String data_str=resultObj.getString("data");
                    JSONObject dataObj=new JSONObject(data_str);
                    JSONArray records_array=dataObj.getJSONArray("records");
                    // Only a first-page reply clears the list; an append keeps the earlier pages
                    // and adds to them.
                    if(!isLoadMore){selectCarPW_items.clear();}

                    for(int i=0;i<records_array.length();i++){
                        JSONObject record=records_array.getJSONObject(i);
                        // A JSON null turns into the string "null" through toString, so each field
                        // is checked against "", "null" and Java null before use. Vehicles without
                        // a position or without an online value are skipped and never appear in
                        // the list.
                        String lng=record.get("lng").toString();
                        String lat=record.get("lat").toString();
                        if(lng!=null&&!lng.equals("")&&!lng.equals("null")&&lat!=null&&!lat.equals("")&&!lat.equals("null")){
                            String online=record.get("online").toString();
                            if(online!=null&&!online.equals("")&&!online.equals("null")){
                                HomeItemData homeItemData=new HomeItemData();
                                homeItemData.x_jwt=iApplication.x_jwt;
                                homeItemData.registrationNumber=record.get("vehiidno").toString();
                                String speed=record.get("speed").toString();
                                // A missing or null speed becomes 0; otherwise the string is
                                // parsed as a double.
                                if(speed!=null&&!speed.equals("")&&!speed.equals("null")){homeItemData.speed=Double.parseDouble(record.get("speed").toString());}else {homeItemData.speed=0;}
                                homeItemData.lng=Double.parseDouble(record.get("lng").toString());
                                homeItemData.lat=Double.parseDouble(record.get("lat").toString());
                                homeItemData.location="";
                                homeItemData.fleet="";
                                homeItemData.drivingMileage=0.0;
                                homeItemData.drivingTime=getResources().getString(R.string.default_text);
                                homeItemData.deviceNumber=record.get("devidno").toString();

                                // An empty or null alarm level gives riskType 0; the values 0 to 3
                                // map to the same riskType, and any other integer leaves riskType
                                // as HomeItemData sets it.
                                String alarmLevel=record.get("alarmLevel").toString();
                                if(alarmLevel==null||alarmLevel.equals("")||alarmLevel.equals("null")){
                                    homeItemData.riskType=0;
                                }
                                if(alarmLevel!=null&&!alarmLevel.equals("")&&!alarmLevel.equals("null")){
                                    switch (Integer.parseInt(alarmLevel)){
                                        case 0:
                                            homeItemData.riskType=0;
                                            break;
                                        case 1:
                                            homeItemData.riskType=1;
                                            break;
                                        case 2:
                                            homeItemData.riskType=2;
                                            break;
                                        case 3:
                                            homeItemData.riskType=3;
                                            break;
                                    }
                                }

                                // online 0 or 1 is copied to onlineStatus; any other integer
                                // leaves onlineStatus unchanged.
                                switch (Integer.parseInt(record.get("online").toString())){
                                    case 0:
                                        homeItemData.onlineStatus=0;
                                        break;
                                    case 1:
                                        homeItemData.onlineStatus=1;
                                        break;
                                }
                                selectCarPW_items.add(homeItemData);
                            }
                        }
                    }

                    // The adapter keeps its own copy, so the list is handed to it again.
                    selectCarPW_adapter.setDataSource(selectCarPW_items);
                }

                if(resultObj.getString("state").equals("failure")){
                    // A failed first page empties the popup list; a failed append keeps the loaded
                    // rows and steps currPage back so the same page is asked for again.
                    if(!isLoadMore){selectCarPW_items.clear();}else{currPage-=1;}
                    selectCarPW_adapter.setDataSource(selectCarPW_items);
                }

                if(resultObj.getString("state").equals("error")){
                    if(!isLoadMore){selectCarPW_items.clear();}else{currPage-=1;}
                    selectCarPW_adapter.setDataSource(selectCarPW_items);
                }

            } catch (JSONException er) {
                // A missing key or bad JSON ends the loop early: rows already added stay in the
                // list but are not pushed to the adapter, and a failed append gets the same page
                // rollback as a failure state.
                if(isLoadMore){currPage-=1;}
                er.printStackTrace();
            }
        }
    }

    private void goBack(){
        // Removes this activity from the application's list before finishing, matching addActivity
        // in gConfiguration.
        iApplication.removeSingleActivity(this);
        // 0 is the value of Activity.RESULT_CANCELED, so the caller sees a cancelled result both
        // after a back press and after a successful report.
        setResult(0);
        finish();
    }

    private void showHud(String tips){
        m_pDialog.setTips(tips);
        m_pDialog.show();
    }

    private void hideHud(){
        m_pDialog.dismiss();
    }

    private void showToast(String msg){
        Toast.makeText(AccidentReportActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    public static int getStatusBarHeight(Context context){
        Resources resources = context.getResources();
        // The status bar height is a platform resource that is not exposed through the public R
        // class, so it is looked up by name in the "android" package at run time.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }
}
