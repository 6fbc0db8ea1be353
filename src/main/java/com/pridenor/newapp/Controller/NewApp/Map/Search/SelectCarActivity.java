/*
 * Lets the user pick a car from a screen with a navigation bar and back control, five state tabs
 * (all, driving, idling, stopped, engine off) and a list of ten generated car rows. onCreate sets
 * the layout, then gConfiguration registers the activity and makes driving the starting state,
 * setNav builds the bar, and initAllViews looks up the tabs, paints the starting highlight and
 * fills the list. Each tab click stores a CarStatus code in carStatus and repaints the tabs
 * through displayChangedByClick. A tap on a list row only writes its position to the log.
 */
package com.pridenor.newapp.Controller.NewApp.Map.Search;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.Common.MFNav.MFNavLayout;
import com.pridenor.newapp.Controller.Common.MFNav.MFNavRight;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectCarActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private IApplication iApplication;
    private RelativeLayout reverseRel;
    private RelativeLayout backRel;
    private RelativeLayout rightRel;

    private TextView titletv;

    private LinearLayout allLin;
    private LinearLayout drivingLin;
    private LinearLayout idlingLin;
    private LinearLayout stopLin;
    private LinearLayout engineOffLin;

    /**
     * The current tab as a CarStatus code. The field starts at 0 (all), but gConfiguration sets it
     * to driving before the first paint.
     */
    private int carStatus;

    private TextView alltv;
    private TextView drivingtv;
    private TextView idlingtv;
    private TextView stoptv;
    private TextView engineOfftv;

    private ImageView allImageView;
    private ImageView drivingImageView;
    private ImageView idlingImageView;
    private ImageView stopImageView;
    private ImageView engineOffImageView;

    /**
     * Main-looper handler that is created in gConfiguration and cleared in onDestroy.
     */
    private BSAccessHandler iBSAccessHandler;
    private CustomProgressDialog m_pDialog;

    //list
    private List<SelectCarItemData> items = new ArrayList<>();
    private SelectCarListViewAdapter adapter;

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_car_layout);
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
        // A null token clears every pending callback and message on the handler, so none of them
        // runs after the activity is destroyed.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    private void gConfiguration(){
        iApplication = (IApplication)getApplication();
        iApplication.addActivity(this);

        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());

        // This must be set before initAllViews, whose displayChangedByClick(carStatus) call paints
        // the starting tab. With the order swapped, the field would still be 0 and the all tab
        // would be lit at start.
        carStatus = CarStatus.CAR_STATUS_DRIVING;

        m_pDialog = CustomProgressDialog.createDialog(this);
    }

    //排版
    private void setNav(String title){
        // The bar is built inside reserveRel. The heading comes from the fixed text passed to
        // layoutMFNav, and the title argument is not read. Both type holders are set to 0, the
        // only layout type layoutMFNavLayout handles.
        reverseRel = findViewById(R.id.reserveRel);
        MFNavLayout mfNavLayout = new MFNavLayout();
        mfNavLayout.setMfNavLayout(0);
        MFNavRight mfNavRight = new MFNavRight();
        mfNavRight.setMfNavRight(0);
        layoutMFNav(mfNavLayout.getMfNavLayout(), mfNavRight.getMfNavRight(), "选择车辆");
    }

    private void layoutMFNav(int mfnavLayoutType, int mfnavRightType, String title){
        layoutMFNavLayout(mfnavLayoutType, mfnavRightType, title);
    }

    //layout
    private void layoutMFNavLayout(int mfnavLayoutType, int mfnavRightType, String title){
        //普通
        if(mfnavLayoutType == 0){
            // The bar is inflated without a parent and added to reverseRel before the lookups
            // below, because they search reverseRel.
            View contentLayout = ((LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mf_nav_normal_layout, null);
            reverseRel.addView(contentLayout);
            backRel  = reverseRel.findViewById(R.id.backRel);
            backRel.setVisibility(View.VISIBLE);
            backRel.setClickable(true);
            backRel.setOnClickListener(this);
            titletv = reverseRel.findViewById(R.id.titletv);
            titletv.setText(title);
            rightRel = reverseRel.findViewById(R.id.rightRel);
            // The right slot stays hidden but keeps its space, and it cannot be tapped.
            rightRel.setVisibility(View.INVISIBLE);
            rightRel.setClickable(false);
            layoutMFNavRight(mfnavRightType);
        }
    }

    private void layoutMFNavRight(int mfnavRightType){

    }

    private void initAllViews(){
        //nav
        allLin         = findViewById(R.id.allLin);
        drivingLin     = findViewById(R.id.drivingLin);
        idlingLin      = findViewById(R.id.idlingLin);
        stopLin        = findViewById(R.id.stopLin);
        engineOffLin   = findViewById(R.id.engineOffLin);

        // All five tab areas share this activity as their listener. The matching text views and
        // arrow images looked up below are what displayChangedByClick recolours and shows or
        // hides.
        allLin.setOnClickListener(this);
        drivingLin.setOnClickListener(this);
        idlingLin.setOnClickListener(this);
        stopLin.setOnClickListener(this);
        engineOffLin.setOnClickListener(this);

        //nav文字和箭头
        alltv        = findViewById(R.id.alltv);
        drivingtv    = findViewById(R.id.drivingtv);
        idlingtv     = findViewById(R.id.idlingtv);
        stoptv       = findViewById(R.id.stoptv);
        engineOfftv  = findViewById(R.id.engineOfftv);

        allImageView = findViewById(R.id.allImageView);
        drivingImageView = findViewById(R.id.drivingImageView);
        idlingImageView = findViewById(R.id.idlingImageView);
        stopImageView = findViewById(R.id.stopImageView);
        engineOffImageView = findViewById(R.id.engineOffImageView);

        // Every tab text view and arrow must already be looked up, because this call touches all
        // of them for whichever tab is active.
        displayChangedByClick(carStatus);

        //list
        for (int i = 0; i < 10; i++){
            SelectCarItemData itemData = new SelectCarItemData();
            itemData.isSelected = false;
            // Each title is the same fixed text followed by two spaces and the loop index. Every
            // entry starts unselected.
            itemData.title = "辽PB3919  "+String.valueOf(i);
            items.add(itemData);
        }

        listView = findViewById(R.id.listView);
        // The adapter gets this same list object, so the activity and the adapter share entries.
        adapter  = new SelectCarListViewAdapter(this, items);
        listView.setAdapter(adapter);
        // Row taps go to onItemClick. This activity is both the view click listener and the item
        // click listener.
        listView.setOnItemClickListener(this);
    }

    private void refreshData(){
        loadData();
    }

    private void loadData(){

    }

    //点击按钮
    @Override
    public void onClick(View view) {
        // Each tab case replaces carStatus with its code. The back case removes the activity from
        // the application's register, sets result 0 (RESULT_CANCELED) and finishes. Any other id
        // leaves carStatus unchanged.
        switch (view.getId()) {
            case R.id.backRel:
                //返回
                iApplication.removeSingleActivity(this);
                setResult(0);
                finish();
                break;
            case R.id.allLin:
                //全部
                carStatus = CarStatus.CAR_STATUS_ALL;
                break;
            case R.id.drivingLin:
                //行驶
                carStatus = CarStatus.CAR_STATUS_DRIVING;
                break;
            case R.id.idlingLin:
                //怠速
                carStatus = CarStatus.CAR_STATUS_IDLING;
                break;
            case R.id.stopLin:
                //停车
                carStatus = CarStatus.CAR_STATUS_STOP;
                break;
            case R.id.engineOffLin:
                //熄火
                carStatus = CarStatus.CAR_STATUS_ENGINE_OFF;
                break;
            default:
                break;
        }
        // Runs after every click, including back and unknown ids. In those cases the status has
        // not changed, so the same tab is redrawn as active.
        displayChangedByClick(carStatus);
    }

    private void valueChangedByClick(int status){

    }

    //改变显示
    private void displayChangedByClick(int status){
        // Exactly one tab is drawn active. Its text takes kTsingBlueColor and its arrow becomes
        // VISIBLE, while the other four texts turn lightGrayColor and their arrows go INVISIBLE,
        // keeping their space. For example, status 3 lights only stoptv and stopImageView. A value
        // outside 0 to 4 matches no case and leaves the display as it was.
        switch (status){
            case CarStatus.CAR_STATUS_ALL:
                //显示全部
                alltv.setTextColor(getResources().getColor(R.color.kTsingBlueColor));
                drivingtv.setTextColor(getResources().getColor(R.color.lightGrayColor));
                idlingtv.setTextColor(getResources().getColor(R.color.lightGrayColor));
                stoptv.setTextColor(getResources().getColor(R.color.lightGrayColor));
                engineOfftv.setTextColor(getResources().getColor(R.color.lightGrayColor));

                allImageView.setVisibility(View.VISIBLE);
                drivingImageView.setVisibility(View.INVISIBLE);
                idlingImageView.setVisibility(View.INVISIBLE);
                stopImageView.setVisibility(View.INVISIBLE);
                engineOffImageView.setVisibility(View.INVISIBLE);
                break;
            case CarStatus.CAR_STATUS_DRIVING:
                //显示行驶
                alltv.setTextColor(getResources().getColor(R.color.lightGrayColor));
                drivingtv.setTextColor(getResources().getColor(R.color.kTsingBlueColor));
                idlingtv.setTextColor(getResources().getColor(R.color.lightGrayColor));
                stoptv.setTextColor(getResources().getColor(R.color.lightGrayColor));
                engineOfftv.setTextColor(getResources().getColor(R.color.lightGrayColor));

                allImageView.setVisibility(View.INVISIBLE);
                drivingImageView.setVisibility(View.VISIBLE);
                idlingImageView.setVisibility(View.INVISIBLE);
                stopImageView.setVisibility(View.INVISIBLE);
                engineOffImageView.setVisibility(View.INVISIBLE);
                break;
            case CarStatus.CAR_STATUS_IDLING:
                //显示怠速
                alltv.setTextColor(getResources().getColor(R.color.lightGrayColor));
                drivingtv.setTextColor(getResources().getColor(R.color.lightGrayColor));
                idlingtv.setTextColor(getResources().getColor(R.color.kTsingBlueColor));
                stoptv.setTextColor(getResources().getColor(R.color.lightGrayColor));
                engineOfftv.setTextColor(getResources().getColor(R.color.lightGrayColor));

                allImageView.setVisibility(View.INVISIBLE);
                drivingImageView.setVisibility(View.INVISIBLE);
                idlingImageView.setVisibility(View.VISIBLE);
                stopImageView.setVisibility(View.INVISIBLE);
                engineOffImageView.setVisibility(View.INVISIBLE);
                break;
            case CarStatus.CAR_STATUS_STOP:
                //显示停车
                alltv.setTextColor(getResources().getColor(R.color.lightGrayColor));
                drivingtv.setTextColor(getResources().getColor(R.color.lightGrayColor));
                idlingtv.setTextColor(getResources().getColor(R.color.lightGrayColor));
                stoptv.setTextColor(getResources().getColor(R.color.kTsingBlueColor));
                engineOfftv.setTextColor(getResources().getColor(R.color.lightGrayColor));

                allImageView.setVisibility(View.INVISIBLE);
                drivingImageView.setVisibility(View.INVISIBLE);
                idlingImageView.setVisibility(View.INVISIBLE);
                stopImageView.setVisibility(View.VISIBLE);
                engineOffImageView.setVisibility(View.INVISIBLE);
                break;
            case CarStatus.CAR_STATUS_ENGINE_OFF:
                //显示熄火
                alltv.setTextColor(getResources().getColor(R.color.lightGrayColor));
                drivingtv.setTextColor(getResources().getColor(R.color.lightGrayColor));
                idlingtv.setTextColor(getResources().getColor(R.color.lightGrayColor));
                stoptv.setTextColor(getResources().getColor(R.color.lightGrayColor));
                engineOfftv.setTextColor(getResources().getColor(R.color.kTsingBlueColor));

                allImageView.setVisibility(View.INVISIBLE);
                drivingImageView.setVisibility(View.INVISIBLE);
                idlingImageView.setVisibility(View.INVISIBLE);
                stopImageView.setVisibility(View.INVISIBLE);
                engineOffImageView.setVisibility(View.VISIBLE);
                break;
                default:
                    break;
        }
    }
    //hud
    private void showHud(String content){
        m_pDialog.setTips(content);
        m_pDialog.show();
    }

    private void hideHud(){

        m_pDialog.dismiss();
    }

    private void showToast(String content){
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only logs the tapped position under a fixed tag, so the third row logs "postion: 2".
        // Neither isSelected nor the list is changed.
        Log.i("清研管车","postion: " + String.valueOf(i));
    }
}
