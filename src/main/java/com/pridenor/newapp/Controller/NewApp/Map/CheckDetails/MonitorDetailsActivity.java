/*
 * Shows the detail screen for one monitored vehicle. It has a navigation bar with a back control,
 * six label/value rows filled with fixed text, a list of ten generated event rows, and four bottom
 * actions that each show a short toast. onCreate fixes the order: the layout is set,
 * gConfiguration registers the activity and creates the handler and dialog, setNav builds the bar,
 * initAllViews fills the rows and the list, and then refreshData runs. The items list is shared
 * with MonitorDetailsListViewAdapter, which draws each event row and opens
 * CarWarningDetailsActivity from that row's button.
 */
package com.pridenor.newapp.Controller.NewApp.Map.CheckDetails;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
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

public class MonitorDetailsActivity extends BaseActivity implements View.OnClickListener{
    private IApplication iApplication;
    private RelativeLayout reverseRel;
    private RelativeLayout backRel;
    private RelativeLayout rightRel;
    private TextView titletv;

    private TextView titletv1;
    private TextView titletv2;
    private TextView titletv3;
    private TextView titletv4;
    private TextView titletv5;
    private TextView titletv6;

    private TextView contenttv1;
    private TextView contenttv2;
    private TextView contenttv3;
    private TextView contenttv4;
    private TextView contenttv5;
    private TextView contenttv6;

    /**
     * Handler bound to the main looper. It is created in gConfiguration and cleared in onDestroy,
     * so gConfiguration has to run in onCreate before the activity can be destroyed.
     */
    private BSAccessHandler iBSAccessHandler;
    private CustomProgressDialog m_pDialog;

    /**
     * Backing list for the event rows. It is handed to the adapter by reference, so the activity
     * and the adapter read the same entries.
     */
    private List<MonitorDetailsItemData> items = new ArrayList<>();

    private MonitorDetailsListViewAdapter adapter;
    private ListView listView;

    private LinearLayout videoLin;
    private LinearLayout imageLin;
    private LinearLayout audioLin;
    private LinearLayout phoneLin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before setNav and initAllViews, because their findViewById
        // calls only find views already in this layout.
        setContentView(R.layout.monitor_details_layout);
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
        // A null token removes every pending callback and message on this handler, so nothing
        // queued through it runs after the activity is gone.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    private void gConfiguration(){
        // The cast requires the application object to be an IApplication. The registration here is
        // undone by removeSingleActivity in the back branch of onClick.
        iApplication = (IApplication)getApplication();
        iApplication.addActivity(this);
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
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
        layoutMFNav(mfNavLayout.getMfNavLayout(), mfNavRight.getMfNavRight(), "监测详情");
    }

    private void layoutMFNav(int mfnavLayoutType, int mfnavRightType, String title){
        layoutMFNavLayout(mfnavLayoutType, mfnavRightType, title);
    }

    //layout
    private void layoutMFNavLayout(int mfnavLayoutType, int mfnavRightType, String title){
        //普通
        if(mfnavLayoutType == 0){
            // The normal bar is inflated without a parent and then added to reverseRel. The later
            // lookups search reverseRel, so they only succeed after this addView.
            View contentLayout = ((LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mf_nav_normal_layout, null);
            reverseRel.addView(contentLayout);
            backRel  = reverseRel.findViewById(R.id.backRel);
            backRel.setVisibility(View.VISIBLE);
            // The back area is the only active control in the bar. Its clicks reach the backRel
            // case of onClick.
            backRel.setClickable(true);
            backRel.setOnClickListener(this);
            titletv = reverseRel.findViewById(R.id.titletv);
            titletv.setText(title);
            rightRel = reverseRel.findViewById(R.id.rightRel);
            // INVISIBLE hides the right slot but keeps its space in the bar, and turning off
            // clickable stops it from taking taps.
            rightRel.setVisibility(View.INVISIBLE);
            rightRel.setClickable(false);
            layoutMFNavRight(mfnavRightType);
        }
    }

    private void layoutMFNavRight(int mfnavRightType){

    }

    //初始化
    private void initAllViews(){
        titletv1 = findViewById(R.id.titletv1);
        titletv2 = findViewById(R.id.titletv2);
        titletv3 = findViewById(R.id.titletv3);
        titletv4 = findViewById(R.id.titletv4);
        titletv5 = findViewById(R.id.titletv5);
        titletv6 = findViewById(R.id.titletv6);

        contenttv1 = findViewById(R.id.contenttv1);
        contenttv2 = findViewById(R.id.contenttv2);
        contenttv3 = findViewById(R.id.contenttv3);
        contenttv4 = findViewById(R.id.contenttv4);
        contenttv5 = findViewById(R.id.contenttv5);
        contenttv6 = findViewById(R.id.contenttv6);

        // The rows are set in pairs: titletvN holds the label and contenttvN holds the matching
        // value, for N from 1 to 6.
        titletv1.setText("安全风险等级");
        titletv2.setText("当前司机");
        titletv3.setText("车牌号");
        titletv4.setText("驾驶时长");
        titletv5.setText("当前车速");
        titletv6.setText("当前位置");

        contenttv1.setText("低风险");
        contenttv2.setText("未知司机");
        contenttv3.setText("辽P77079");
        contenttv4.setText("18分钟04秒");
        contenttv5.setText("68.10 km/h");
        contenttv6.setText("辽宁省沈阳市新民市G102（京哈高速）");

        //listView
        for (int i = 0; i < 10; i++){
            MonitorDetailsItemData data = new MonitorDetailsItemData();
            // Each field ends with the loop index, so i = 3 gives the title "车道偏离 3". All ten
            // entries are in the list before the adapter is created, so the first draw shows every
            // one of them.
            data.title = "车道偏离 "+String.valueOf(i);
            data.speed = "77.77 km/h "+String.valueOf(i);
            data.time  = "2019-11-08 13:33:09 "+String.valueOf(i);
            items.add(data);
        }

        listView = findViewById(R.id.listView);
        // The adapter receives this same list object. A later change to items shows up once the
        // adapter redraws.
        adapter = new MonitorDetailsListViewAdapter(this, items);
        listView.setAdapter(adapter);

        //bottom
        videoLin  = findViewById(R.id.videoLin);
        imageLin  = findViewById(R.id.imageLin);
        audioLin  = findViewById(R.id.audioLin);
        phoneLin  = findViewById(R.id.phoneLin);

        // The four bottom areas share this activity as their listener, and onClick tells them
        // apart by view id.
        videoLin.setOnClickListener(this);
        imageLin.setOnClickListener(this);
        audioLin.setOnClickListener(this);
        phoneLin.setOnClickListener(this);
    }

    //刷新数据
    private void refreshData(){
        loadData();
    }

    private void loadData(){

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view. Ids not listed here fall through to default
        // and do nothing.
        switch (view.getId()) {
            case R.id.backRel:
                //返回
                iApplication.removeSingleActivity(this);
                // The activity is first removed from the application's register. Result 0 equals
                // Activity.RESULT_CANCELED, and it must be set before finish() for the calling
                // screen to receive it.
                setResult(0);
                finish();
                break;
            case R.id.videoLin:
                //实时视频
                showToast("实时视频");
                break;
            case R.id.imageLin:
                //抓拍
                showToast("抓拍");
                break;
            case R.id.audioLin:
                //语音推送
                showToast("语音推送");
                break;
            case R.id.phoneLin:
                //拨打电话
                showToast("拨打电话");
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

    /**
     * Shows a short toast on this activity's context. Each of the four bottom actions uses it to
     * show its own label.
     */
    private void showToast(String content){
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }
}
