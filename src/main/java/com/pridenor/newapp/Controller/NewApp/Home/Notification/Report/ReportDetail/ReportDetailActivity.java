/*
 * Shows a fleet analysis report for the report id carried in the launching intent, and can save
 * the rendered report as a JPEG in the device camera folder. onCreate sets up shared objects,
 * builds the title bar, binds every view and starts three local chart pages, then asks
 * ViewReportAsyncLoader for the report using the application's x_jwt token. On success the JSON
 * text is parsed once and handed, on the UI thread, to five layout methods; each fills one section
 * of the screen, and the trend method pushes six-point series into the charts through javascript:
 * calls. One progress dialog is shown before loading and before saving and is hidden on each
 * outcome. The dialog and toast helpers go through runOnUiThread, so loader and permission
 * callbacks can call them from any thread.
 */
package com.pridenor.newapp.Controller.NewApp.Home.Notification.Report.ReportDetail;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Messenger;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the back button in the title bar; the save label in the
 * right-hand area gets its own anonymous listener in setNav.
 */
public class ReportDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Spacer at the top of the screen, resized in setNav to the status bar height.
     */
    private View top;
    private TextView titletv, saveToAlbumtv, titletv__, subTitletv;
    private LinearLayout left, right;
    private RelativeLayout backRel;
    private ImageView backiv;
    /**
     * The application object cast to IApplication; it holds the x_jwt token sent with the report
     * request, and the activity list this screen joins in gConfiguration and leaves in goBack.
     */
    private IApplication iApplication;
    private DBUtils iDBUtils;
    /**
     * Read from the launching intent under the key "iSerializable"; its reportId selects which
     * report is requested, so the caller must put an ISerializable there before starting this
     * screen.
     */
    private ISerializable iSerializable__;
    /**
     * A single progress dialog reused for both loading and saving: showHud swaps its tip text and
     * shows it, and hideHud dismisses it.
     */
    private CustomProgressDialog m_pDialog;
    /**
     * Created on the main looper in gConfiguration and cleared in onDestroy.
     */
    private BSAccessHandler iBSAccessHandler;
    private List<ReportDetailItem> items = new ArrayList<>();
    private CommonUtils commonUtils;

    /**
     * Performs the report request in viewReport and reports back through a three-way success,
     * failure or error callback.
     */
    private ViewReportAsyncLoader viewReportAsyncLoader;
    /**
     * The view whose content is turned into a bitmap when the report is saved.
     */
    private ScrollView scrollView;
    /**
     * Each WebView loads one asset chart page in loadWeb and later receives its series through
     * javascript:show from layout_rorc, layout_rcio and layout_rac respectively.
     */
    private WebView rorc_webView, rcio_webView, rac_webView;

    private TextView onlineRatetv;
    private TextView avgMileagetv, adsAndClfResulttv;
    private TextView highSafetyAndDangerRanktv, voiceAndCallReminder;
    private TextView abnormaltv;

    private TextView totalCarNumtv, totalMileagetv, lastTotalMileagetv, compareTotalMileagetv;
    private TextView totalTimetv, lastTotalTimetv, compareTotalTimetv;
    private TextView avgTimetv, lastAvgTimetv, compareAvgTimetv;
    private TextView riskNumtv, lastRiskNumtv, compareRiskNumtv;
    private TextView fatigueNumtv, lastFatigueNumtv, compareFatigueNumtv;

    /**
     * The three safety and three danger slots are filled from comma-separated lists in
     * layoutVehicleRanking; the three "most" views show their values whole.
     */
    private TextView highSafetyRanktv1, highSafetyRanktv2, highSafetyRanktv3, highDangerRanktv1, highDangerRanktv2, highDangerRanktv3, mostFatiguetv, mostForwardtv, mostSpeedDrivetv;
    /**
     * Filled by layoutDeviceAbnormalData with either a fixed message or the listed vehicles.
     */
    private TextView coveredVehicletv, offlineVehicle60Daytv;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_detail_layout);

        // Must run first: it creates the dialog and the loader and reads the intent extra that the
        // later steps and the save label's click handler depend on.
        gConfiguration();

        String nav = "车队报告";
        setNav(nav);

        // Views are bound here before loadData starts the request, because the success path writes
        // straight into these fields.
        initAllViews();

        loadData();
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

        // With a null token, removeCallbacksAndMessages drops every pending message and callback
        // queued on this handler, so none of them runs after the activity is destroyed.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    /***********************以上为Activity生命周期方法***********************/

    private void gConfiguration() {
        // The cast requires the app's Application class to be IApplication; any other type throws
        // ClassCastException here, before any view is set up.
        iApplication = (IApplication) getApplication();
        // Paired with removeSingleActivity in goBack.
        iApplication.addActivity(this);
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        viewReportAsyncLoader = new ViewReportAsyncLoader();

        iSerializable__ = (ISerializable) getIntent().getSerializableExtra("iSerializable");
        m_pDialog = CustomProgressDialog.createDialog(this);
    }

    private void setNav(String s) {
        top = findViewById(R.id.top);
        ViewGroup.LayoutParams para = top.getLayoutParams();
        // The spacer takes exactly the status bar height in pixels, so the title bar content sits
        // below the status bar.
        para.height = getStatusBarHeight(this);
        top.setLayoutParams(para);

        titletv = (TextView) findViewById(R.id.titletv);
        titletv.setText(s);

        left = (LinearLayout) findViewById(R.id.left);
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView) left.findViewById(R.id.backiv);

        right = (LinearLayout) findViewById(R.id.right);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so layout_ attributes on the inflated root are not applied;
        // addView then gives the view the container's default layout parameters.
        View view = inflater.inflate(R.layout.save_to_album_layout, null);
        right.addView(view);

        // Looked up inside right only after the inflate above, because the label lives in the
        // inflated save layout, not in the activity layout.
        saveToAlbumtv = (TextView) right.findViewById(R.id.saveToAlbumtv);

        saveToAlbumtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before the permission request. saveReport hides it on both
                // its success and failure paths, and a denial hides it in savePre.
                showHud("保存中...");

                savePre();
            }
        });
    }

    private void initAllViews() {
        // Kept in a field so saveReport can capture it later.
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        titletv__ = (TextView) findViewById(R.id.titletv__);
        titletv__.setText("车队分析报告");
        subTitletv = (TextView) findViewById(R.id.subTitletv);
        onlineRatetv = (TextView) findViewById(R.id.onlineRatetv);
        avgMileagetv = (TextView) findViewById(R.id.avgMileagetv);
        adsAndClfResulttv = (TextView) findViewById(R.id.adsAndClfResulttv);
        highSafetyAndDangerRanktv = (TextView) findViewById(R.id.highSafetyAndDangerRanktv);
        voiceAndCallReminder = (TextView) findViewById(R.id.voiceAndCallReminder);
        abnormaltv = (TextView) findViewById(R.id.abnormaltv);

        totalCarNumtv = (TextView) findViewById(R.id.totalCarNumtv);
        totalMileagetv = (TextView) findViewById(R.id.totalMileagetv);
        lastTotalMileagetv = (TextView) findViewById(R.id.lastTotalMileagetv);
        compareTotalMileagetv = (TextView) findViewById(R.id.compareTotalMileagetv);
        totalTimetv = (TextView) findViewById(R.id.totalTimetv);
        lastTotalTimetv = (TextView) findViewById(R.id.lastTotalTimetv);
        compareTotalTimetv = (TextView) findViewById(R.id.compareTotalTimetv);
        avgTimetv = (TextView) findViewById(R.id.avgTimetv);
        lastAvgTimetv = (TextView) findViewById(R.id.lastAvgTimetv);
        compareAvgTimetv = (TextView) findViewById(R.id.compareAvgTimetv);
        riskNumtv = (TextView) findViewById(R.id.riskNumtv);
        lastRiskNumtv = (TextView) findViewById(R.id.lastRiskNumtv);
        compareRiskNumtv = (TextView) findViewById(R.id.compareRiskNumtv);
        fatigueNumtv = (TextView) findViewById(R.id.fatigueNumtv);
        lastFatigueNumtv = (TextView) findViewById(R.id.lastFatigueNumtv);
        compareFatigueNumtv = (TextView) findViewById(R.id.compareFatigueNumtv);

        rorc_webView = (WebView) findViewById(R.id.rorc_webView);
        // JavaScript must be on for both the asset page scripts and the javascript:show calls
        // pushed in later; DOM storage is enabled too.
        rorc_webView.getSettings().setJavaScriptEnabled(true);
        rorc_webView.getSettings().setDomStorageEnabled(true);
        // Both overrides only delegate to the default WebChromeClient, so alerts and progress
        // behave as they would with a plain client.
        rorc_webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // Page scripts see this object as the global "android"; each of the three WebViews gets
        // its own JsInteration instance.
        rorc_webView.addJavascriptInterface(new JsInteration(), "android");

        rcio_webView = (WebView) findViewById(R.id.rcio_webView);
        rcio_webView.getSettings().setJavaScriptEnabled(true);
        rcio_webView.getSettings().setDomStorageEnabled(true);
        rcio_webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        rcio_webView.addJavascriptInterface(new JsInteration(), "android");

        rac_webView = (WebView) findViewById(R.id.rac_webView);
        rac_webView.getSettings().setJavaScriptEnabled(true);
        rac_webView.getSettings().setDomStorageEnabled(true);
        rac_webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        rac_webView.addJavascriptInterface(new JsInteration(), "android");

        // The pages start loading here, ahead of the report request made in onCreate; the later
        // javascript:show calls need each page to have defined a global show function by then.
        loadWeb();

        highSafetyRanktv1 = (TextView) findViewById(R.id.highSafetyRanktv1);
        highSafetyRanktv2 = (TextView) findViewById(R.id.highSafetyRanktv2);
        highSafetyRanktv3 = (TextView) findViewById(R.id.highSafetyRanktv3);

        highDangerRanktv1 = (TextView) findViewById(R.id.highDangerRanktv1);
        highDangerRanktv2 = (TextView) findViewById(R.id.highDangerRanktv2);
        highDangerRanktv3 = (TextView) findViewById(R.id.highDangerRanktv3);

        mostFatiguetv = (TextView) findViewById(R.id.mostFatiguetv);
        mostForwardtv = (TextView) findViewById(R.id.mostForwardtv);
        mostSpeedDrivetv = (TextView) findViewById(R.id.mostSpeedDrivetv);

        coveredVehicletv = (TextView) findViewById(R.id.coveredVehicletv);
        offlineVehicle60Daytv = (TextView) findViewById(R.id.offlineVehicle60Daytv);
    }

    private void loadWeb() {
        rorc_webView.loadUrl("file:///android_asset/RecentOnlineRateChanges.html");
        rcio_webView.loadUrl("file:///android_asset/RecentChangesInOperation.html");
        rac_webView.loadUrl("file:///android_asset/RecentAlarmChanges.html");
    }

    public class JsInteration {
        @JavascriptInterface
        public String back()
        {
            return "hello world";
        }
    }

    private void loadData() {
        // The dialog shown here is hidden by whichever of the success, failure or error handlers
        // the loader calls.
        showHud("获取中...");

        viewReport();
    }

    private void setData() {
    }

    private void viewReport() {
        // Sends the current x_jwt and the report id; each of the three callbacks forwards its
        // strings unchanged to a handler method below.
        viewReportAsyncLoader.load("", iApplication.x_jwt, iSerializable__.reportId,
                new ViewReportAsyncLoader.Callback() {
            @Override
            public void success(String tokenParse__, String messageParse__, String dataParse__) {
                viewReportSuccess(tokenParse__, messageParse__, dataParse__);
            }

            @Override
            public void failure(String messageParse__) {
                viewReportFailure(messageParse__);
            }

            @Override
            public void error(String messageParse__) {
                viewReportError(messageParse__);
            }
        });
    }

    private void viewReportSuccess(String tokenParse__, String messageParse__, String dataParse__) {
        // Logs the token, message and raw data text exactly as the loader returned them.
        Log.i("ReportDetail", " \ntoken " + tokenParse__ + "\nmessage " + messageParse__ + "\ndata " + dataParse__);

        // The dialog is hidden before parsing, so a parse failure below still clears it and leaves
        // the sections at their layout defaults.
        hideHud();

        try {
            // Text that does not parse as a JSON object throws JSONException, which the catch
            // below absorbs with nothing laid out.
            final JSONObject data = new JSONObject(dataParse__);

            // The layout methods touch views, so they run on the UI thread; runOnUiThread executes
            // at once when already there. data is final so the Runnable can capture it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The subtitle joins the month, startDay and endDay values into one line.
                    subTitletv.setText("报告日期：" + CommonUtils.getInstance().stringObject(data, "month")
                            + "(" + CommonUtils.getInstance().stringObject(data, "startDay")
                            + "至" + CommonUtils.getInstance().stringObject(data, "endDay") + ")");

                    // Sections are filled in screen order; each method reads its own keys from the
                    // same object and does not depend on the others having run.
                    layoutConclusion(data);

                    layoutDataScreening(data);

                    layoutRecentTrends(data);

                    layoutVehicleRanking(data);

                    layoutDeviceAbnormalData(data);

                }
            });
        } catch (JSONException e) {

        }
    }

    private void viewReportFailure(String messageParse__) {
        // Only logs and hides the dialog: no message is shown, and the sections keep whatever the
        // layout defines.
        Log.i("ReportDetail", "message " + messageParse__);

        hideHud();
    }

    private void viewReportError(String messageParse__) {
        // Handled the same way as a failure: log, then hide the dialog.
        Log.i("ReportDetail", "message " + messageParse__);

        hideHud();
    }

    private void layoutConclusion(JSONObject data) {
        // "0.00" always prints two fraction digits and keeps a zero integer part. For example,
        // 98.456 gives "98.46", 0.5 gives "0.50" and 0 gives "0.00".
        DecimalFormat format = new DecimalFormat("0.00");

        // "%" is appended without scaling, so onlineRate is expected already in percent: 98.456
        // shows as "98.46%", not "9845.60%".
        double onlineRate = CommonUtils.getInstance().numberObject(data, "onlineRate", true, true).doubleValue();
        onlineRatetv.setText(format.format(onlineRate) + "%");

        double avgMileage = CommonUtils.getInstance().numberObject(data, "avgMileage", true, true).doubleValue();
        // The average mileage gets a "km" suffix after the same two-digit formatting, so 120 shows
        // as "120.00km".
        avgMileagetv.setText(format.format(avgMileage) + "km");

        String systemAdsResult = CommonUtils.getInstance().stringObject(data, "systemAdsResult");
        String systemClfResult = CommonUtils.getInstance().stringObject(data, "systemClfResult");
        Log.i("ReportDetail", "systemAdsResult " + systemAdsResult + " systemClfResult " + systemClfResult);
        // Exactly four pairings of "低" and "高" set text; any other pair, such as an empty value on
        // either side, leaves adsAndClfResulttv unchanged.
        if (systemAdsResult.equals("低") && systemClfResult.equals("低")) {
            adsAndClfResulttv.setText("车队没有风险高于系统平均值，请继续保持；");
        } else if (systemAdsResult.equals("高") && systemClfResult.equals("低")) {
            adsAndClfResulttv.setText(Html.fromHtml("<font color='#333333'>车队</font>" +
                    "<font color='#3A7BFE'>急加速、急减速、急转弯</font>" +
                    "<font color='#333333'>风险高于系统平均值，需要重点关注；</font>"));
        } else if (systemAdsResult.equals("低") && systemClfResult.equals("高")) {
            adsAndClfResulttv.setText(Html.fromHtml("<font color='#333333'>车队</font>" +
                    "<font color='#3A7BFE'>视线脱离、车道偏离、前向碰撞</font>" +
                    "<font color='#333333'>风险高于系统平均值，需要重点关注；</font>"));
        } else if (systemAdsResult.equals("高") && systemClfResult.equals("高")) {
            adsAndClfResulttv.setText(Html.fromHtml("<font color='#333333'>车队</font>" +
                    "<font color='#3A7BFE'>急加速、急减速、急转弯、视线脱离、车道偏离、前向碰撞</font>" +
                    "<font color='#333333'>风险高于系统平均值，需要重点关注；</font>"));
        }

        // Four cases: both lists null clears the line, one list present shows only that list, and
        // both present shows both. The lists are inserted whole here, while layoutVehicleRanking
        // splits them into three slots.
        boolean highSafetyRankIsNull = CommonUtils.getInstance().isObjectNull(data, "highSafetyRank");
        boolean highDangerRankIsNull = CommonUtils.getInstance().isObjectNull(data, "highDangerRank");
        if (highSafetyRankIsNull && highDangerRankIsNull) {
            highSafetyAndDangerRanktv.setText("");
        } else if (!highSafetyRankIsNull && highDangerRankIsNull) {
            String highSafetyRank = CommonUtils.getInstance().stringObject(data, "highSafetyRank");
            highSafetyAndDangerRanktv.setText(Html.fromHtml("<font color='#333333'>前三安全车辆是</font><font color='#3A7BFE'>"
                    + highSafetyRank + "；</font>"));
        } else if (highSafetyRankIsNull && !highDangerRankIsNull) {
            String highDangerRank = CommonUtils.getInstance().stringObject(data, "highDangerRank");
            highSafetyAndDangerRanktv.setText(Html.fromHtml("<font color='#333333'>前三危险车辆是</font><font color='#3A7BFE'>"
                    + highDangerRank + "；</font>"));
        } else {
            String highSafetyRank = CommonUtils.getInstance().stringObject(data, "highSafetyRank");
            String highDangerRank = CommonUtils.getInstance().stringObject(data, "highDangerRank");
            Log.i("ReportDetail", "highSafetyRank " + highSafetyRank + " highDangerRank " + highDangerRank);
            highSafetyAndDangerRanktv.setText(Html.fromHtml("<font color='#333333'>前三安全车辆是</font><font color='#3A7BFE'>"
                    + highSafetyRank + "</font><font color='#333333'>，前三危险车辆是</font><font color='#3A7BFE'>"
                    + highDangerRank + "；</font>"));
        }

        // The Integer values are compared with the int literal 0, which unboxes them, so the test
        // compares values rather than references. For example voiceReminder 0 with callReminder 2
        // takes the else branch and prints counts of 0 and 2.
        Integer voiceReminder = CommonUtils.getInstance().numberObject(data, "voiceReminder", true).intValue();
        Integer callReminder = CommonUtils.getInstance().numberObject(data, "callReminder", true).intValue();
        Log.i("ReportDetail", "voiceReminder " + voiceReminder + " callReminder " + callReminder);
        if (voiceReminder == 0 && callReminder == 0) {
            voiceAndCallReminder.setText(Html.fromHtml("<font color='#333333'>本月无客服干预记录，司机师傅请继续安全驾驶哦；</font>"));
        } else {
            voiceAndCallReminder.setText(Html.fromHtml("<font color='#333333'>客服语音干预司机共</font>"
                    + "<font color='#3A7BFE'>" + voiceReminder + "</font><font color='#333333'>次，电话干预司机共</font>"
                    + "<font color='#3A7BFE'>" + callReminder + "</font><font color='#333333'>次，避免了潜在事故发生；</font>"));
        }

        // The notice appears when at least one of coveredVehicle or offlineVehicle60Day is
        // present; the vehicle lists themselves are shown by layoutDeviceAbnormalData.
        boolean coveredVehicleIsNull = CommonUtils.getInstance().isObjectNull(data, "coveredVehicle");
        boolean offlineVehicle60DayIsNull = CommonUtils.getInstance().isObjectNull(data, "offlineVehicle60Day");
        if (coveredVehicleIsNull && offlineVehicle60DayIsNull) {
            abnormaltv.setText("");
        } else {
            abnormaltv.setText("存在异常工作设备，具体名单见第五部分。");
        }
    }

    /**
     * The compare values get "%" appended without scaling, so they are expected in percentage
     * points. For example, 12.5 gives "12.50%", -3.2 gives "-3.20%" and 0.25 gives "0.25%".
     */
    private void layoutDataScreening(JSONObject data) {
        // One formatter serves every value in this section, so all of them show two decimal
        // places.
        DecimalFormat format = new DecimalFormat("0.00");

        // The vehicle count is read as an int and shown without decimals, unlike the other values
        // in this section.
        int totalCarNum = CommonUtils.getInstance().numberObject(data, "totalCarNum", true).intValue();
        totalCarNumtv.setText(String.valueOf(totalCarNum));

        double totalMileage = CommonUtils.getInstance().numberObject(data, "totalMileage", true, true).doubleValue();
        totalMileagetv.setText(format.format(totalMileage));
        double lastTotalMileage = CommonUtils.getInstance().numberObject(data, "lastTotalMileage", true, true).doubleValue();
        // Previous-period values carry the "上期 " prefix, and current values are shown bare.
        lastTotalMileagetv.setText("上期 " + format.format(lastTotalMileage));
        double compareTotalMileage = CommonUtils.getInstance().numberObject(data, "compareTotalMileage", true, true).doubleValue();
        compareTotalMileagetv.setText(format.format(compareTotalMileage) + "%");

        double totalTime = CommonUtils.getInstance().numberObject(data, "totalTime", true, true).doubleValue();
        totalTimetv.setText(format.format(totalTime));
        double lastTotalTime = CommonUtils.getInstance().numberObject(data, "lastTotalTime", true, true).doubleValue();
        lastTotalTimetv.setText("上期 " + format.format(lastTotalTime));
        double compareTotalTime = CommonUtils.getInstance().numberObject(data, "compareTotalTime", true, true).doubleValue();
        compareTotalTimetv.setText(format.format(compareTotalTime) + "%");

        double avgTime = CommonUtils.getInstance().numberObject(data, "avgTime", true, true).doubleValue();
        avgTimetv.setText(format.format(avgTime));
        double lastAvgTime = CommonUtils.getInstance().numberObject(data, "lastAvgTime", true, true).doubleValue();
        lastAvgTimetv.setText("上期 " + format.format(lastAvgTime));
        double compareAvgTime = CommonUtils.getInstance().numberObject(data, "compareAvgTime", true, true).doubleValue();
        compareAvgTimetv.setText(format.format(compareAvgTime) + "%");

        double riskNum = CommonUtils.getInstance().numberObject(data, "riskNum", true, true).doubleValue();
        riskNumtv.setText(format.format(riskNum));
        double lastRiskNum = CommonUtils.getInstance().numberObject(data, "lastRiskNum", true, true).doubleValue();
        lastRiskNumtv.setText("上期 " + format.format(lastRiskNum));
        double compareRiskNum = CommonUtils.getInstance().numberObject(data, "compareRiskNum", true, true).doubleValue();
        compareRiskNumtv.setText(format.format(compareRiskNum) + "%");

        double fatigueNum = CommonUtils.getInstance().numberObject(data, "fatigueNum", true, true).doubleValue();
        fatigueNumtv.setText(format.format(fatigueNum));
        double lastFatigueNum = CommonUtils.getInstance().numberObject(data, "lastFatigueNum", true, true).doubleValue();
        lastFatigueNumtv.setText("上期 " + format.format(lastFatigueNum));
        double compareFatigueNum = CommonUtils.getInstance().numberObject(data, "compareFatigueNum", true, true).doubleValue();
        compareFatigueNumtv.setText(format.format(compareFatigueNum) + "%");
    }

    private void layoutRecentTrends(JSONObject data) {
        // The three charts are independent: a missing or wrong-length array in one skips only that
        // chart.
        layout_rorc(data);

        layout_rcio(data);

        layout_rac(data);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // Backslashes are doubled before quotes are escaped; the reverse order would double the
        // backslash just added before each quote. For example a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    private void layout_rorc(JSONObject data) {
        //在线率车辆条数
        try {

            // Returns without drawing when xaxisBar is absent; each chart method repeats this
            // check on its own.
            boolean xaxisBarIsNull = CommonUtils.getInstance().isObjectNull(data, "xaxisBar");
            if (xaxisBarIsNull) {
                return;
            }

            JSONArray xaxisBarJSONArray = data.getJSONArray("xaxisBar");
            Log.i("ReportDetail", "xaxisBar " + xaxisBarJSONArray);

            // Exactly six labels are required; five or seven leave the chart as the page first
            // rendered it.
            if (xaxisBarJSONArray.length() != 6) {
                return;
            }

            // getString turns non-string elements into their string form, so numeric labels are
            // accepted too.
            String month1 = xaxisBarJSONArray.getString(0);
            String month2 = xaxisBarJSONArray.getString(1);
            String month3 = xaxisBarJSONArray.getString(2);
            String month4 = xaxisBarJSONArray.getString(3);
            String month5 = xaxisBarJSONArray.getString(4);
            String month6 = xaxisBarJSONArray.getString(5);

            boolean yaxisBarOnlineRateIsNull = CommonUtils.getInstance().isObjectNull(data, "yaxisBarOnlineRate");
            if (yaxisBarOnlineRateIsNull) {
                return;
            }

            // The rate series must also hold exactly six entries, matching the six labels one to
            // one.
            JSONArray yaxisBarOnlineRateJSONArray = data.getJSONArray("yaxisBarOnlineRate");
            Log.i("ReportDetail", "yaxisBarOnlineRate " + yaxisBarOnlineRateJSONArray);

            if (yaxisBarOnlineRateJSONArray.length() != 6) {
                return;
            }

            // getDouble throws JSONException for an element it cannot turn into a number, which
            // ends the method through the catch without drawing.
            double onlineRate1 = yaxisBarOnlineRateJSONArray.getDouble(0);
            double onlineRate2 = yaxisBarOnlineRateJSONArray.getDouble(1);
            double onlineRate3 = yaxisBarOnlineRateJSONArray.getDouble(2);
            double onlineRate4 = yaxisBarOnlineRateJSONArray.getDouble(3);
            double onlineRate5 = yaxisBarOnlineRateJSONArray.getDouble(4);
            double onlineRate6 = yaxisBarOnlineRateJSONArray.getDouble(5);

            // Calls show with twelve quoted arguments: six escaped labels, then six rates. Rates
            // are concatenated through Double.toString, so 98.5 becomes '98.5' and 0.0001 becomes
            // '1.0E-4'; that output contains no quotes or backslashes, so it needs no escaping.
            // Every argument reaches JavaScript as a string.
            rorc_webView.loadUrl("javascript:show('"+escapeJs(month1)+"','"+escapeJs(month2)+"','"
                    +escapeJs(month3)+"','"+escapeJs(month4)+"','"+escapeJs(month5)+"','"+escapeJs(month6)+"', '"
                    + onlineRate1+"','"+onlineRate2+"','"+onlineRate3+"','"+onlineRate4+"','"
                    +onlineRate5+"','"+onlineRate6+"')");

        } catch (JSONException e) {

        }
    }

    private void layout_rcio(JSONObject data) {
        try {

            // Needs the shared labels plus two series; if any of the three arrays is missing or
            // not six long, the whole chart is skipped.
            boolean xaxisBarIsNull = CommonUtils.getInstance().isObjectNull(data, "xaxisBar");
            if (xaxisBarIsNull) {
                return;
            }

            JSONArray xaxisBarJSONArray = data.getJSONArray("xaxisBar");
            Log.i("ReportDetail", "xaxisBar " + xaxisBarJSONArray);

            if (xaxisBarJSONArray.length() != 6) {
                return;
            }

            String month1 = xaxisBarJSONArray.getString(0);
            String month2 = xaxisBarJSONArray.getString(1);
            String month3 = xaxisBarJSONArray.getString(2);
            String month4 = xaxisBarJSONArray.getString(3);
            String month5 = xaxisBarJSONArray.getString(4);
            String month6 = xaxisBarJSONArray.getString(5);

            boolean yaxisBarOnlineRateIsNull = CommonUtils.getInstance().isObjectNull(data, "yaxisBarAvgMileage");
            if (yaxisBarOnlineRateIsNull) {
                return;
            }

            JSONArray yaxisBarOnlineRateJSONArray = data.getJSONArray("yaxisBarAvgMileage");
            Log.i("ReportDetail", "yaxisBarAvgMileage " + yaxisBarOnlineRateJSONArray);

            if (yaxisBarOnlineRateJSONArray.length() != 6) {
                return;
            }

            // These onlineRate locals hold the yaxisBarAvgMileage values.
            double onlineRate1 = yaxisBarOnlineRateJSONArray.getDouble(0);
            double onlineRate2 = yaxisBarOnlineRateJSONArray.getDouble(1);
            double onlineRate3 = yaxisBarOnlineRateJSONArray.getDouble(2);
            double onlineRate4 = yaxisBarOnlineRateJSONArray.getDouble(3);
            double onlineRate5 = yaxisBarOnlineRateJSONArray.getDouble(4);
            double onlineRate6 = yaxisBarOnlineRateJSONArray.getDouble(5);

            boolean yaxisBarAvgTimeIsNull = CommonUtils.getInstance().isObjectNull(data, "yaxisBarAvgTime");
            if (yaxisBarAvgTimeIsNull) {
                return;
            }

            JSONArray yaxisBarAvgTimeJSONArray = data.getJSONArray("yaxisBarAvgTime");
            Log.i("ReportDetail", "yaxisBarAvgTime " + yaxisBarAvgTimeJSONArray);

            if (yaxisBarAvgTimeJSONArray.length() != 6) {
                return;
            }

            double avgTime1 = yaxisBarAvgTimeJSONArray.getDouble(0);
            double avgTime2 = yaxisBarAvgTimeJSONArray.getDouble(1);
            double avgTime3 = yaxisBarAvgTimeJSONArray.getDouble(2);
            double avgTime4 = yaxisBarAvgTimeJSONArray.getDouble(3);
            double avgTime5 = yaxisBarAvgTimeJSONArray.getDouble(4);
            double avgTime6 = yaxisBarAvgTimeJSONArray.getDouble(5);

            // Eighteen arguments in a fixed order: six labels, six average-mileage values, then
            // six average-time values; the page's show function must read them in that same order.
            rcio_webView.loadUrl("javascript:show('"+escapeJs(month1)+"','"+escapeJs(month2)+"','"
                    +escapeJs(month3)+"','"+escapeJs(month4)+"','"+escapeJs(month5)+"','"+escapeJs(month6)+"', '"
                    + onlineRate1+"','"+onlineRate2+"','"+onlineRate3+"','"+onlineRate4+"','"
                    +onlineRate5+"','"+onlineRate6+"','"
                    + avgTime1+"','"+avgTime2+"','"+avgTime3+"','"+avgTime4+"','"
                    +avgTime5+"','"+avgTime6+"')");

        } catch (JSONException e) {

        }
    }

    private void layout_rac(JSONObject data) {
        try {

            // Same checks as layout_rorc, but the series comes from yaxisBarRiskNum.
            boolean xaxisBarIsNull = CommonUtils.getInstance().isObjectNull(data, "xaxisBar");
            if (xaxisBarIsNull) {
                return;
            }

            JSONArray xaxisBarJSONArray = data.getJSONArray("xaxisBar");
            Log.i("ReportDetail", "xaxisBar " + xaxisBarJSONArray);

            if (xaxisBarJSONArray.length() != 6) {
                return;
            }

            String month1 = xaxisBarJSONArray.getString(0);
            String month2 = xaxisBarJSONArray.getString(1);
            String month3 = xaxisBarJSONArray.getString(2);
            String month4 = xaxisBarJSONArray.getString(3);
            String month5 = xaxisBarJSONArray.getString(4);
            String month6 = xaxisBarJSONArray.getString(5);

            boolean yaxisBarOnlineRateIsNull = CommonUtils.getInstance().isObjectNull(data, "yaxisBarRiskNum");
            if (yaxisBarOnlineRateIsNull) {
                return;
            }

            JSONArray yaxisBarOnlineRateJSONArray = data.getJSONArray("yaxisBarRiskNum");
            Log.i("ReportDetail", "yaxisBarRiskNum " + yaxisBarOnlineRateJSONArray);

            if (yaxisBarOnlineRateJSONArray.length() != 6) {
                return;
            }

            double onlineRate1 = yaxisBarOnlineRateJSONArray.getDouble(0);
            double onlineRate2 = yaxisBarOnlineRateJSONArray.getDouble(1);
            double onlineRate3 = yaxisBarOnlineRateJSONArray.getDouble(2);
            double onlineRate4 = yaxisBarOnlineRateJSONArray.getDouble(3);
            double onlineRate5 = yaxisBarOnlineRateJSONArray.getDouble(4);
            double onlineRate6 = yaxisBarOnlineRateJSONArray.getDouble(5);

            // Twelve arguments: six escaped labels followed by six risk values.
            rac_webView.loadUrl("javascript:show('"+escapeJs(month1)+"','"+escapeJs(month2)+"','"
                    +escapeJs(month3)+"','"+escapeJs(month4)+"','"+escapeJs(month5)+"','"+escapeJs(month6)+"', '"
                    + onlineRate1+"','"+onlineRate2+"','"+onlineRate3+"','"+onlineRate4+"','"
                    +onlineRate5+"','"+onlineRate6+"')");

        } catch (JSONException e) {

        }
    }

    private void layoutVehicleRanking(JSONObject data) {
        // A null list puts the "暂无" placeholder in all three slots.
        boolean highSafetyRankIsNull = CommonUtils.getInstance().isObjectNull(data, "highSafetyRank");
        if (highSafetyRankIsNull) {
            highSafetyRanktv1.setText("暂无");
            highSafetyRanktv2.setText("暂无");
            highSafetyRanktv3.setText("暂无");
        } else {
            // The list is split on commas, and the slots are filled only when there are exactly
            // three parts. split drops trailing empty strings, so "A,B," gives two parts and, like
            // four names, leaves the slots with their previous text.
            String[] highSafetyRankArray = CommonUtils.getInstance().stringObject(data, "highSafetyRank").split(",");
            if (highSafetyRankArray.length == 3) {
                // Names longer than seven characters are cut to their first seven; for example
                // "ABCDEFGHIJ" shows as "ABCDEFG". Length is counted in UTF-16 chars.
                if (highSafetyRankArray[0].length() > 7) {
                    highSafetyRanktv1.setText(highSafetyRankArray[0].substring(0, 7));
                } else {
                    highSafetyRanktv1.setText(highSafetyRankArray[0]);
                }
                if (highSafetyRankArray[1].length() > 7) {
                    highSafetyRanktv2.setText(highSafetyRankArray[1].substring(0, 7));
                } else {
                    highSafetyRanktv2.setText(highSafetyRankArray[1]);
                }
                if (highSafetyRankArray[2].length() > 7) {
                    highSafetyRanktv3.setText(highSafetyRankArray[2].substring(0, 7));
                } else {
                    highSafetyRanktv3.setText(highSafetyRankArray[2]);
                }
            }
        }

        boolean highDangerRankIsNull = CommonUtils.getInstance().isObjectNull(data, "highDangerRank");
        if (highDangerRankIsNull) {
            highDangerRanktv1.setText("暂无");
            highDangerRanktv2.setText("暂无");
            highDangerRanktv3.setText("暂无");
        } else {
            // The danger list follows the same rules: a null list gives the placeholder, exactly
            // three comma-separated parts are required, and each name is cut to seven characters.
            String[] highDangerRankArray = CommonUtils.getInstance().stringObject(data, "highDangerRank").split(",");
            if (highDangerRankArray.length == 3) {
                if (highDangerRankArray[0].length() > 7) {
                    highDangerRanktv1.setText(highDangerRankArray[0].substring(0, 7));
                } else {
                    highDangerRanktv1.setText(highDangerRankArray[0]);
                }

                if (highDangerRankArray[1].length() > 7) {
                    highDangerRanktv2.setText(highDangerRankArray[1].substring(0, 7));
                } else {
                    highDangerRanktv2.setText(highDangerRankArray[1]);
                }
                if (highDangerRankArray[2].length() > 7) {
                    highDangerRanktv3.setText(highDangerRankArray[2].substring(0, 7));
                } else {
                    highDangerRanktv3.setText(highDangerRankArray[2]);
                }
            }
        }

        // The three "most" values are shown exactly as stringObject returns them, with no
        // placeholder or length cut.
        String mostFatigue = CommonUtils.getInstance().stringObject(data, "mostFatigue");
        mostFatiguetv.setText(mostFatigue);

        String mostForward = CommonUtils.getInstance().stringObject(data, "mostForward");
        mostForwardtv.setText(mostForward);

        String mostSpeedDrive = CommonUtils.getInstance().stringObject(data, "mostSpeedDrive");
        mostSpeedDrivetv.setText(mostSpeedDrive);
    }

    private void layoutDeviceAbnormalData(JSONObject data) {
        // Each null field gets a fixed message; otherwise the value is embedded in red (#F54153)
        // between fixed grey text.
        boolean coveredVehicleIsNull = CommonUtils.getInstance().isObjectNull(data, "coveredVehicle");
        if (coveredVehicleIsNull) {
            coveredVehicletv.setText("没有设备被遮挡的车辆，为车队管理点赞！");
        } else {
            String coveredVehicle = CommonUtils.getInstance().stringObject(data, "coveredVehicle");
            Log.i("ReportDetail", "coveredVehicle " + coveredVehicle);
            coveredVehicletv.setText(Html.fromHtml("<font color='#333333'>遮挡设备的车辆有</font>"
                    + "<font color='#F54153'>" + coveredVehicle
                    + "</font><font color='#333333'>需要司机配合清除疲劳传感器遮挡；</font>"));
        }

        boolean offlineVehicle60DayIsNull = CommonUtils.getInstance().isObjectNull(data, "offlineVehicle60Day");
        if (offlineVehicle60DayIsNull) {
            offlineVehicle60Daytv.setText("没有离线60天以上车辆，请再接再厉~");
        } else {
            String offlineVehicle60Day = CommonUtils.getInstance().stringObject(data, "offlineVehicle60Day");
            Log.i("ReportDetail", "offlineVehicle60Day " + offlineVehicle60Day);
            offlineVehicle60Daytv.setText(Html.fromHtml("<font color='#333333'>离线60天以上的车辆有</font>"
                    + "<font color='#F54153'>" + offlineVehicle60Day
                    + "</font><font color='#333333'>若60天内车辆行驶过，即为设备故障；</font>"));
        }
    }

    private void getReportDetail() {
        ISerializable iSerializable = new ISerializable();

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("x_jwt", iApplication.x_jwt);
        parameters.put("reportId", iSerializable__.reportId);

        iSerializable.setWhat(112510);
        iSerializable.setHttpType(1000);
        iSerializable.setGetType(27);
        iSerializable.setMethod("/service-app/notice/reportDetail");
        iSerializable.setParameters(parameters);

        Intent intent = new Intent();
        intent.setAction("service.accessService");
        intent.setPackage(getPackageName());
        intent.putExtra("iSerializable", iSerializable);
        intent.putExtra("messenger", new Messenger(iBSAccessHandler));
        startService(intent);
    }

    private class ReportDetailBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            Bundle bundle = intent.getExtras();

            Bundle data = (Bundle) bundle.get("data");

            if (data == null) {
                return;
            }

            try {
                String result = data.getString("result");

                JSONObject jsonObject = new JSONObject(result);

                if (jsonObject.getString("state").equals("success")) {
                    //成功操作

                    hideHud();

                    showToast("获取成功");

                    String x_jwt = jsonObject.getString("x_jwt");
                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }

                    items.clear();
                    ReportDetailItem item = new ReportDetailItem();
                    JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                    item.fleet = jsonObjectData.get("companyName").toString();
                    item.month = jsonObjectData.get("month").toString() + "车队分析报告";
                    item.timeSlot = "采集时间段为" + jsonObjectData.get("startDay").toString() + "至" + jsonObjectData.get("endDay").toString();
                    item.trafficAccidentCount = 0L;
                    item.trafficAccidentPercentage = 0.0;
                    item.highRiskCount = Long.parseLong(jsonObjectData.get("totalHighRiskCount").toString());
                    item.highRiskPercentage = Double.parseDouble(jsonObjectData.get("highRiskRate").toString());
                    String alarmNames = jsonObjectData.get("alarmNames").toString();
                    if (alarmNames.equals("")) {
                        item.alarms = "##";
                    } else {
                        item.alarms = alarmNames;
                    }
                    item.fatigueLicense = jsonObjectData.get("mostTiredCar").toString();
                    item.emergencyLicense = jsonObjectData.get("mostBad").toString();
                    item.tooCloseLicense = jsonObjectData.get("mostA10006").toString();
                    item.mostDangerousLicense = jsonObjectData.get("mostDanger").toString();
                    item.mostSaftyLicense = jsonObjectData.get("mostSafe").toString();
                    item.warningCount = Long.parseLong(jsonObjectData.get("totalRiskCount").toString());
                    item.relievedCount = Long.parseLong(jsonObjectData.get("totalSecure").toString());
                    item.avoidCount = Long.parseLong(jsonObjectData.get("totalSecure").toString());
                    String sheildCarList = jsonObjectData.get("sheildCarList").toString();
                    if (sheildCarList.equals("")) {
                        item.shelter = "##";
                    } else {
                        item.shelter = sheildCarList;
                    }
                    if (alarmNames.equals("")) {
                        item.highRiskActivities = "##";
                    } else {
                        item.highRiskActivities = alarmNames;
                    }
                    item.highRiskCars = jsonObjectData.get("highRiskCars").toString();

                    items.add(item);

                    setData();
                }
                if (jsonObject.getString("state").equals("failure")) {
                    //操作失败

                    hideHud();

                    showToast("获取失败");
                }
                if (jsonObject.getString("state").equals("error")) {
                    //操作错误

                    hideHud();

                    showToast("获取失败");
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();

            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back area is routed here.
        int id = view.getId();
        if (id == R.id.backRel) {
            goBack();
        }
    }

    private void savePre() {
        // Requests WRITE_EXTERNAL_STORAGE at runtime through AndPermission. A grant leads to
        // saveReport, and a denial hides the dialog that the click handler showed and reports the
        // refusal.
        AndPermission.with(this)
            .runtime()
            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .onGranted(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    // Storage permission are allowed.
                    Log.i("ReportDetail", "onGranted");

                    saveReport();
                }
            })
            .onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    // Storage permission are not allowed.
                    Log.i("ReportDetail", "onDenied");

                    hideHud();

                    showToast("相册未授权");
                }
            })
            .start();
    }

    private void saveReport() {
        // Builds the bitmap from the report's scroll view through CommonUtils.shotScrollView.
        Bitmap bitmap = CommonUtils.shotScrollView(scrollView);
        Log.i("ReportDetail", "bitmap " + bitmap);

        // Target folder is the external storage root, then DCIM, then Camera.
        File file = new File(Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" +  File.separator);
        Log.i("ReportDetail", "appDir " + file);

        // mkdir creates only the last directory level, so it can succeed only when DCIM already
        // exists.
        if (!file.exists()) {
            file.mkdir();
        }

        // The name uses whole seconds: millis 1234567 gives second 1234 and the file
        // report_1234.JPEG. Two saves in the same second share a name, and FileOutputStream then
        // replaces the earlier file.
        long millis = System.currentTimeMillis();
        long second = millis / 1000;
        String fielName__ = file + File.separator + "report_" + String.valueOf(second) + ".JPEG";
        Log.i("ReportDetail", "fielName__ " + fielName__);

        File file__ = new File(fielName__);
        try {
            OutputStream outputStream = new FileOutputStream(file__);
            // Quality 100 is the highest JPEG quality setting Bitmap.compress accepts.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();

            Uri localUri = Uri.fromFile(file__);
            Log.i("ReportDetail", "localUri " + localUri);
            // The scan-file broadcast asks the media scanner to index the new file, so gallery
            // apps can list it.
            Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
            sendBroadcast(localIntent);

            // Success feedback comes 2000 ms after the broadcast, while both failure paths hide
            // the dialog at once.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideHud();
                    showToast("保存成功");
                }
            }, 2000);

        } catch (FileNotFoundException ex) {
            hideHud();
            showToast("保存失败");
        } catch (IOException e) {
            hideHud();
            showToast("保存失败");
        }
    }

    private void goBack() {
        // Leaves the application's activity list joined in gConfiguration, sets result code 0
        // (Activity.RESULT_CANCELED) and finishes.
        iApplication.removeSingleActivity(this);
        setResult(0);
        finish();
    }

    private void gotoNext(Class __class, ISerializable iSerializable) {
        Intent intent = new Intent(this, __class);
        intent.putExtra("iSerializable", iSerializable);
        startActivity(intent);
    }

    /**
     * The tip text is set before show, so a reused dialog never flashes its previous text; info is
     * final so the Runnable can capture it.
     */
    private void showHud(final String info) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.setTips(info);
                m_pDialog.show();
            }
        });
    }

    /**
     * Posted through runOnUiThread, so loader and permission callbacks can call it from any
     * thread; on the main thread it runs in order after an earlier showHud.
     */
    private void hideHud() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.dismiss();
            }
        });
    }

    /**
     * Uses the activity as the toast context and the short duration, from whichever thread calls
     * it.
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ReportDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //获取状态栏高度
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's status_bar_height dimension; getIdentifier returns 0 when it is
        // absent, and getDimensionPixelSize(0) then throws Resources.NotFoundException. The result
        // is in pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

}
