/*
 * Shows the privacy policy page: on creation it registers with the application object, sizes a
 * status-bar placeholder, titles the navigation bar and loads a bundled HTML asset into a WebView.
 * Creation runs a fixed chain of gConfiguration, then setNav, then initAllViews, then refreshData
 * into loadData, and each step relies on the layout or fields set before it. Tapping the back area
 * unregisters the activity from the application, sets a result and finishes. A device-brand check
 * picks the branch in loadData, and the main-thread handler created at setup is cleared on
 * destroy.
 */
package com.pridenor.newapp.Controller.Login.Privacy;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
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

import static com.pridenor.newapp.Controller.NewApp.BrandType.BRAND_TYPE_HUAWEI;
import static com.pridenor.newapp.Controller.NewApp.BrandType.BRAND_TYPE_MEIZU;
import static com.pridenor.newapp.Controller.NewApp.BrandType.BRAND_TYPE_OPPO;
import static com.pridenor.newapp.Controller.NewApp.BrandType.BRAND_TYPE_UNDEFINED;
import static com.pridenor.newapp.Controller.NewApp.BrandType.BRAND_TYPE_VIVO;
import static com.pridenor.newapp.Controller.NewApp.BrandType.BRAND_TYPE_XIAOMI;

public class PrivacyActivity extends BaseActivity implements View.OnClickListener{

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
     * Handler bound to the main looper in gConfiguration; any work still pending on it is dropped
     * in onDestroy.
     */
    private BSAccessHandler iBSAccessHandler;
    
    /**
     * Progress dialog created once in gConfiguration and shown or hidden only through showHud and
     * hideHud.
     */
    private CustomProgressDialog m_pDialog;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before setNav and initAllViews, since both look up views by
        // id and would get null otherwise.
        setContentView(R.layout.protocal_layout);


        gConfiguration();
        setNav("隐私政策");
        // initAllViews has to come before refreshData, because loadData calls loadUrl on the
        // webView field that initAllViews assigns.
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

        // Passing null removes every pending callback and message on the handler, so nothing
        // queued runs against this finished activity.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 配置
     */
    private void gConfiguration(){
        iApplication = (IApplication)this.getApplication();
        iApplication.addActivity(PrivacyActivity.this);

        iBSAccessHandler = new BSAccessHandler(PrivacyActivity.this,Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        // Null when the launching intent carried no extra under the key iSerializable, the same
        // key that gotoNext writes.
        iSerializable__ = (ISerializable) getIntent().getSerializableExtra("iSerializable");

        m_pDialog = CustomProgressDialog.createDialog(PrivacyActivity.this);

    }

    /**
     * 导航条  top为占位布局
     */
    private void setNav(String title){
        top = (View)findViewById(R.id.top);
        ViewGroup.LayoutParams para;
        para = top.getLayoutParams();
        // Makes the placeholder exactly as tall as the status bar, so the title row below it is
        // not drawn under the bar.
        para.height = getStatusBarHeight(this);
        top.setLayoutParams(para);
        titletv = (TextView)findViewById(R.id.titletv);
        titletv.setText(title);
        left = (LinearLayout)findViewById(R.id.left);
        backRel = (RelativeLayout)left.findViewById(R.id.backRel);
        // Only the back area gets this activity as its click listener, so onClick sees just that
        // one id.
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
        // Both branches load the same bundled page; the Meizu case only adds a log line first.
        int type = getBrandType();
    	if (type == BRAND_TYPE_MEIZU) {
    		Log.i("DemoApp","魅族");
    		webView.loadUrl("file:///android_asset/Privacy.html");
    	}else {
    		webView.loadUrl("file:///android_asset/Privacy.html");
    	}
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
        iApplication.removeSingleActivity(PrivacyActivity.this);
        // 0 is the value of Activity.RESULT_CANCELED, so a caller using startActivityForResult
        // sees a cancelled result.
        setResult(0);
        finish();
    }

    /**
     * 前往下一界面
     * @param cls
     * @param iSerializable
     */
    private void gotoNext(Class cls, ISerializable iSerializable){
        Intent intent = new Intent(PrivacyActivity.this,cls);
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
        Toast.makeText(PrivacyActivity.this,msg,Toast.LENGTH_SHORT).show();
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no such resource exists, and getDimensionPixelSize then
        // throws Resources.NotFoundException instead of returning a height.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusHeight = resources.getDimensionPixelSize(resourceId);
        return statusHeight;
    }
    
    /**
     * 判断品牌类型(返回已知类型)
     */
    private int getBrandType() {
    	int brandType = BRAND_TYPE_UNDEFINED;
    	
		String brand = Build.BRAND;
		String manufacturer = Build.MANUFACTURER;
	
		Log.i("DemoApp", "Splash # BRAND: "+brand+" MANUFACTURER: "+manufacturer);
		
		// Branches are tested in order and the first match wins; each one compares BRAND and
		// MANUFACTURER case-insensitively, so BRAND Redmi with MANUFACTURER Xiaomi yields
		// BRAND_TYPE_XIAOMI (7), while a device matching none of them keeps BRAND_TYPE_UNDEFINED
		// (0).
		if (brand.equalsIgnoreCase("xiaomi") || manufacturer.equalsIgnoreCase("xiaomi")) {
			Log.i("DemoApp", "小米哟...");
			brandType = BRAND_TYPE_XIAOMI;
		}else if (brand.equalsIgnoreCase("huawei") || manufacturer.equalsIgnoreCase("huawei")) {
			Log.i("DemoApp", "华为哟...");
			brandType = BRAND_TYPE_HUAWEI;
		}else if (brand.equalsIgnoreCase("oppo") || manufacturer.equalsIgnoreCase("oppo")) {
			Log.i("DemoApp", "OPPO哟...");
			brandType = BRAND_TYPE_OPPO;
		}else if (brand.equalsIgnoreCase("vivo") || manufacturer.equalsIgnoreCase("vivo")) {
			Log.i("DemoApp", "VIVO哟...");
			brandType = BRAND_TYPE_VIVO;
		}else if (brand.equalsIgnoreCase("meizu") || manufacturer.equalsIgnoreCase("meizu") || brand.equalsIgnoreCase("22c4185e")) {
			Log.i("DemoApp", "魅族哟...");
			brandType = BRAND_TYPE_MEIZU;
		}
		
		return brandType;
	}

}
