/*
 * Shows the user service agreement: on creation it registers with the application object, sizes a
 * status-bar placeholder, titles the navigation bar and loads the bundled Protocal.html asset into
 * a WebView. onCreate runs gConfiguration, setNav, initAllViews and refreshData in that order, and
 * each relies on the layout or fields prepared before it. The back area unregisters the activity,
 * sets a result and finishes, and the main-looper handler made at setup is cleared on destroy.
 */
package com.pridenor.newapp.Controller.Login.Protocal;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

public class ProtocalActivity extends BaseActivity implements View.OnClickListener{

    //成员变量
    private View top;
    private LinearLayout left;
    private LinearLayout right;
    private ImageView backiv;
    private TextView titletv;
    private RelativeLayout backRel;



    //界面控件
    private WebView webView;
    
    
    //其他类及变量
    private IApplication iApplication;
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;
    private ISerializable iSerializable__;
    /**
     * Created on the main looper in gConfiguration; its queue is emptied in onDestroy.
     */
    private BSAccessHandler iBSAccessHandler;
    
    private CustomProgressDialog m_pDialog;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the same layout as the privacy screen; setNav and initAllViews look up views in
        // it, so it must come first.
        setContentView(R.layout.protocal_layout);


        gConfiguration();
        setNav("用户服务协议");
        initAllViews();
        // Needs initAllViews to have run, since loadData uses the webView it assigns.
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

        // A null token clears all pending callbacks and messages, so none of them fire after the
        // activity is gone.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 配置
     */
    private void gConfiguration(){
        iApplication = (IApplication)this.getApplication();
        iApplication.addActivity(ProtocalActivity.this);

        iBSAccessHandler = new BSAccessHandler(ProtocalActivity.this,Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        // Null if the starting intent had no extra under iSerializable, the key that gotoNext also
        // uses.
        iSerializable__ = (ISerializable) getIntent().getSerializableExtra("iSerializable");

        m_pDialog = CustomProgressDialog.createDialog(ProtocalActivity.this);

    }

    /**
     * 导航条  top为占位布局
     */
    private void setNav(String title){
        top = (View)findViewById(R.id.top);
        ViewGroup.LayoutParams para;
        para = top.getLayoutParams();
        // The placeholder takes the status bar's pixel height so the title row sits below the bar.
        para.height = getStatusBarHeight(this);
        top.setLayoutParams(para);
        titletv = (TextView)findViewById(R.id.titletv);
        titletv.setText(title);
        left = (LinearLayout)findViewById(R.id.left);
        backRel = (RelativeLayout)left.findViewById(R.id.backRel);
        // The back area is the only view wired to this listener, which is why onClick handles a
        // single id.
        backRel.setOnClickListener(this);
        backiv = (ImageView)left.findViewById(R.id.backiv);
        right = (LinearLayout)findViewById(R.id.right);
    }
    
    /**
     * 初始化所有控件
     */
    private void initAllViews(){
        webView = (WebView)findViewById(R.id.webView);
    }
    
    /**
     * 刷新数据
     */
    private void refreshData(){
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData(){
        // Loads a page packaged in the app's assets folder, with no brand check, unlike the
        // privacy screen.
        webView.loadUrl("file:///android_asset/Protocal.html");
    }
    
    /**
     * 控件的点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.backRel:
            {
                goBack();
            }
            break;
            default:break;
        }
    }

    /**
     * 返回
     */
    private void goBack(){
        iApplication.removeSingleActivity(ProtocalActivity.this);
        // 0 equals Activity.RESULT_CANCELED, which is what a caller waiting on a result receives.
        setResult(0);
        finish();
    }

    /**
     * 前往下一界面
     * @param cls
     * @param iSerializable
     */
    private void gotoNext(Class cls, ISerializable iSerializable){
        Intent intent = new Intent(ProtocalActivity.this,cls);
        intent.putExtra("iSerializable",iSerializable);
        startActivity(intent);
    }

    /**
     * 显示HUD
     */
    private void showHud(String tips_){
        m_pDialog.setTips(tips_);
        m_pDialog.show();
    }

    /**
     * 隐藏HUD
     */
    private void hideHud(){
        m_pDialog.dismiss();
    }

    /**
     * 显示Toast信息
     * @param msg
     */
    private void showToast(String msg){
        Toast.makeText(ProtocalActivity.this,msg,Toast.LENGTH_SHORT).show();
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // A missing status_bar_height resource gives identifier 0, and the pixel-size lookup then
        // throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusHeight = resources.getDimensionPixelSize(resourceId);
        return statusHeight;
    }
    

}
