/*
 * Shows one vehicle warning's details: a normal navigation bar with a back button, six title/value
 * rows filled with fixed text, and an audio button that only shows a toast. onCreate must call
 * setContentView before the helpers, because setNav and initAllViews look up views in that layout.
 * gConfiguration registers the activity with the application, and the back button undoes that
 * before finishing. A BSAccessHandler on the main looper and a progress dialog are prepared up
 * front, and onDestroy clears the handler's queue.
 */
package com.pridenor.newapp.Controller.NewApp.Report.WarningDetails.CarWarningDetails;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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

//车辆预警详情
public class CarWarningDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * titletv is the navigation bar's title, found inside the inflated bar; the numbered titles
     * and contents are the six detail rows.
     */
    private TextView titletv, contenttv1, contenttv2, contenttv3, contenttv4, contenttv5, contenttv6, titletv1, titletv2, titletv3, titletv4, titletv5, titletv6;
    private Button audiob;
    private RelativeLayout reverseRel, backRel, rightRel;
    /**
     * Created once in gConfiguration and reused by showHud and hideHud.
     */
    private CustomProgressDialog m_pDialog;
    private IApplication iApplication;
    private BSAccessHandler iBSAccessHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_warning_details_layout);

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
        // A null token matches every pending callback and message, so all of them are dropped when
        // the activity is destroyed.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    private void gConfiguration() {
        iApplication = (IApplication) getApplication();
        // Registers this activity with the application; the back case in onClick calls
        // removeSingleActivity to undo this before finishing.
        iApplication.addActivity(this);
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        m_pDialog = CustomProgressDialog.createDialog(this);
    }

    /**
     * Both the layout type and the right-side type are set to 0, so layoutMFNavLayout takes its
     * normal-bar branch. The title shown is the literal passed to layoutMFNav.
     */
    private void setNav(String strTitle) {
        // reserveRel is the container the navigation bar is inflated into, so it must be found
        // before layoutMFNav runs.
        reverseRel = findViewById(R.id.reserveRel);
        MFNavLayout mfNavLayout = new MFNavLayout();
        mfNavLayout.setMfNavLayout(0);
        MFNavRight mfNavRight = new MFNavRight();
        mfNavRight.setMfNavRight(0);
        layoutMFNav(mfNavLayout.getMfNavLayout(), mfNavRight.getMfNavRight(), "车辆告警证据");
    }

    private void layoutMFNav(int nMFNavLayout, int nMFNavRight, String strTitle) {
        layoutMFNavLayout(nMFNavLayout, nMFNavRight, strTitle);
    }

    /**
     * Any type other than 0 leaves the container empty, and backRel, titletv and rightRel then
     * stay null.
     */
    private void layoutMFNavLayout(int nMFNavType, int nMFNavRight, String strTitle) {
        // 0 selects the normal navigation bar
        if (nMFNavType == 0){
            LayoutInflater myInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mfNav_normal_layout = myInflater.inflate(R.layout.mf_nav_normal_layout,null);
            reverseRel.addView(mfNav_normal_layout);
            backRel = reverseRel.findViewById(R.id.backRel);
            backRel.setVisibility(View.VISIBLE);
            backRel.setClickable(true);
            backRel.setOnClickListener(this);
            titletv = reverseRel.findViewById(R.id.titletv);
            titletv.setText(strTitle);
            rightRel = reverseRel.findViewById(R.id.rightRel);
            // INVISIBLE, unlike GONE, still reserves the right slot's space in the bar; together
            // with setClickable(false), the slot neither shows nor takes taps.
            rightRel.setVisibility(View.INVISIBLE);
            rightRel.setClickable(false);
            layoutMFNavRight(nMFNavRight);
        }
    }

    private void layoutMFNavRight(int nMFNavRight) {

    }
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

        titletv1.setText("预警类型");
        titletv2.setText("时间");
        titletv3.setText("当前司机");
        titletv4.setText("车牌号");
        titletv5.setText("当前车速");
        titletv6.setText("当前位置");

        contenttv1.setText("车道偏离");
        contenttv2.setText("2019-11-08 11:30:55");
        contenttv3.setText("未知司机");
        contenttv4.setText("辽P88890");
        contenttv5.setText("68.10 km/h");
        contenttv6.setText("辽宁省沈阳市新民市G102（京哈高速）");

        // audiob shares this activity's onClick with backRel, and the switch tells them apart by
        // view id.
        audiob = findViewById(R.id.audiob);
        audiob.setOnClickListener(this);
    }

    private void refreshData(){
        loadData();
    }

    private void loadData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.backRel:
                iApplication.removeSingleActivity(this);
                // setResult(0) returns Activity.RESULT_CANCELED (value 0) to any caller waiting
                // for a result.
                setResult(0);
                finish();break;
            case R.id.audiob:
                showToast("语音推送");
                break;
            default:break;
        }
    }

    /**
     * Sets the dialog's tip text before showing it; hideHud dismisses the same dialog instance.
     */
    private void showHud(String title){
        m_pDialog.setTips(title);
        m_pDialog.show();
    }

    private void hideHud(){
        m_pDialog.dismiss();
    }

    private void showToast(String title){
        Toast.makeText(CarWarningDetailsActivity.this,title,Toast.LENGTH_SHORT).show();
    }
}
