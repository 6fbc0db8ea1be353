/*
 * Shows a guide screen with a navigation bar and five WebViews, each set up the same way and then
 * loaded with its own HTML page bundled in the app's assets. onCreate runs a fixed sequence.
 * First, gConfiguration registers the activity with the application object and creates the
 * handler. Next, setNav sizes the top spacer to the status bar height and wires the back button.
 * Last, initAllViews sets up all five WebViews before loadWeb loads any page. Each WebView exposes
 * a JsInteration object to page scripts under the name "android", and the back button leaves the
 * screen with RESULT_CANCELED.
 */
package com.pridenor.newapp.Controller.NewApp.Home.Notification.Guide;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

/*
 * 新手引导
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Application object cast from getApplication(); it keeps this activity in its list through
     * addActivity and removeSingleActivity.
     */
    private IApplication iApplication;
    /**
     * Value the caller put under the "iSerializable" extra; it is null when the starting intent
     * carries no such extra.
     */
    private ISerializable iSerializable__;
    private CommonUtils commonUtils;
    //DB access
    private DBUtils iDBUtils;
    //处理后台请求返回
    private BSAccessHandler iBSAccessHandler;

    /**
     * Spacer at the top of the layout; setNav sets its height to the status bar height so the bar
     * and content start below the status bar.
     */
    private View top;
    private LinearLayout left;
    private RelativeLayout backRel;
    private ImageView backiv;
    private TextView titletv;
    private LinearLayout right;

    /**
     * One WebView per guide page; each is set up by its load_ method and given its URL by loadWeb.
     */
    private WebView l_webView,h_webView,s_webView,m_webView,c_webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to come before setNav and initAllViews, because both look up views by
        // id in this layout and would get null otherwise.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_layout);
        gConfiguration();
        setNav("新手引导");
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
        // Clears anything still queued on the handler so nothing is delivered to this activity
        // after it is destroyed.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    private void gConfiguration(){
        iApplication = (IApplication) getApplication();
        iApplication.addActivity(GuideActivity.this);
        // Bound to the main looper, so messages it handles are processed on the UI thread.
        iBSAccessHandler = new BSAccessHandler(GuideActivity.this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        iSerializable__ = (ISerializable)getIntent().getSerializableExtra("iSerializable");
    }

    private void setNav(String title){
        top = (View) findViewById(R.id.top);
        ViewGroup.LayoutParams layoutParams = top.getLayoutParams();
        // Overrides the layout's height with the platform status bar height in pixels.
        layoutParams.height = getStatusBarHeight(this);
        top.setLayoutParams(layoutParams);

        titletv = (TextView) findViewById(R.id.titletv);
        titletv.setText(title);

        left = (LinearLayout) findViewById(R.id.left);
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView) left.findViewById(R.id.backiv);

        right = (LinearLayout) findViewById(R.id.right);

    }

    private void initAllViews(){
        // Every WebView gets its settings and JavaScript interface before loadWeb starts any load,
        // because an injected object becomes visible to scripts only from the next page load.
        load_l();load_h();load_s();load_m();load_c();
        loadWeb();
    }

    private void load_l(){
        l_webView = (WebView) findViewById(R.id.l_webView);
        // JavaScript is enabled so the page scripts run and can call the injected object; DOM
        // storage gives them localStorage. Wide viewport plus overview mode make a page with a
        // wider layout zoom out to fit the view.
        l_webView.getSettings().setJavaScriptEnabled(true);
        l_webView.getSettings().setDomStorageEnabled(true);
        l_webView.getSettings().setUseWideViewPort(true);
        l_webView.getSettings().setLoadWithOverviewMode(true);
        l_webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Both overrides only call the superclass, so alerts and progress behave as in the default
        // WebChromeClient.
        l_webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // Each WebView gets its own JsInteration instance; page scripts reach its annotated
        // methods as window.android.
        l_webView.addJavascriptInterface(new GuideActivity.JsInteration(), "android");
    }

    private void load_h(){
        // Same setup as load_l, applied to the home-page WebView.
        h_webView = (WebView) findViewById(R.id.h_webView);
        h_webView.getSettings().setJavaScriptEnabled(true);
        h_webView.getSettings().setDomStorageEnabled(true);
        h_webView.getSettings().setUseWideViewPort(true);
        h_webView.getSettings().setLoadWithOverviewMode(true);
        h_webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        h_webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        h_webView.addJavascriptInterface(new GuideActivity.JsInteration(), "android");
    }

    private void load_s(){
        // Same setup as load_l, applied to the safe-operation WebView.
        s_webView = (WebView) findViewById(R.id.s_webView);
        s_webView.getSettings().setJavaScriptEnabled(true);
        s_webView.getSettings().setDomStorageEnabled(true);
        s_webView.getSettings().setUseWideViewPort(true);
        s_webView.getSettings().setLoadWithOverviewMode(true);
        s_webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        s_webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        s_webView.addJavascriptInterface(new GuideActivity.JsInteration(), "android");
    }

    private void load_m(){
        // Same setup as load_l, applied to the management WebView.
        m_webView = (WebView) findViewById(R.id.m_webView);
        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.getSettings().setDomStorageEnabled(true);
        m_webView.getSettings().setUseWideViewPort(true);
        m_webView.getSettings().setLoadWithOverviewMode(true);
        m_webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        m_webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        m_webView.addJavascriptInterface(new GuideActivity.JsInteration(), "android");
    }

    private void load_c(){
        // Same setup as load_l, applied to the customer-service WebView.
        c_webView = (WebView) findViewById(R.id.c_webView);
        c_webView.getSettings().setJavaScriptEnabled(true);
        c_webView.getSettings().setDomStorageEnabled(true);
        c_webView.getSettings().setUseWideViewPort(true);
        c_webView.getSettings().setLoadWithOverviewMode(true);
        c_webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        c_webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        c_webView.addJavascriptInterface(new GuideActivity.JsInteration(), "android");
    }

    private void loadWeb(){
        l_webView.loadUrl("file:///android_asset/LoginModule.html");
        h_webView.loadUrl("file:///android_asset/HomePageModule.html");
        s_webView.loadUrl("file:///android_asset/SafeOperationModule.html");
        m_webView.loadUrl("file:///android_asset/ManagementModule.html");
        c_webView.loadUrl("file:///android_asset/CustomerServiceModule.html");
    }

    private void loadData(){
        loadAll();
    }

    private void loadAll(){

    }

    private void loadMoreData(){

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.backRel:
                goBack();
                break;
            default:
                break;
        }
    }

    private void gotoNext(Class c, ISerializable iSerializable_){
        Intent intent = new Intent(GuideActivity.this,c);
        // Uses the same "iSerializable" key that gConfiguration reads, so a target activity built
        // the same way finds the value.
        intent.putExtra("iSerializable",iSerializable_);
        startActivity(intent);
    }

    private void goBack(){
        // The activity leaves the application's list before finishing, so the list does not keep a
        // finished activity.
        iApplication.removeSingleActivity(GuideActivity.this);
        GuideActivity.this.setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Looks up the platform dimension "status_bar_height" by name and returns it in pixels. If the
     * lookup fails, getIdentifier returns 0 and getDimensionPixelSize throws
     * Resources.NotFoundException.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Width in pixels of the default display, read from the WindowManager's display metrics.
     */
    private int getScreenWidth( Context context ) {
        WindowManager wm = (WindowManager) context
                .getSystemService( Context.WINDOW_SERVICE );
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics( outMetrics );
        return outMetrics.widthPixels;
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds to the
     * nearest pixel. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    private int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dipValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px with the same rounding. For example, 100 px at density 3 gives 33.33 +
     * 0.5, which truncates to 33.
     */
    private int px2dip( Context context, float pxValue ) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return ( int ) ( pxValue / scale + 0.5f );
    }

    /**
     * applyDimension returns a float that the cast truncates without rounding. For example, 10 dp
     * at density 2.75 gives 27, one less than dip2px.
     */
    private int dp2px(int dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return px;
    }

    public class JsInteration {

        @JavascriptInterface
        public String back() {
            return "hello world";
        }
    }

}
