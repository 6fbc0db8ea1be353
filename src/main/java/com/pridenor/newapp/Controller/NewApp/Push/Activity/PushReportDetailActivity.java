/*
 * Shows a fleet report opened from a push notification, after making sure a login token is present
 * and current. onCreate binds the views and loads three chart pages from app assets into WebViews.
 * If the application holds no token, it reads one from the local SQLite user table; with a token
 * it asks the in-app access service for the latest version. That reply reaches VersionLatestBR as
 * a broadcast, which may replace the shared token and then reads the report id from the launch
 * intent in a way chosen by device brand. loadData fetches the report through
 * ViewReportAsyncLoader, and the success path fills five view sections and draws the charts
 * through javascript: URLs, while a progress dialog spans the fetch.
 */
package com.pridenor.newapp.Controller.NewApp.Push.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Messenger;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.NewApp.Home.Notification.Report.ReportDetail.ReportDetailItem;
import com.pridenor.newapp.Controller.NewApp.Home.Notification.Report.ReportDetail.ViewReportAsyncLoader;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself so the back button wired in setNav reaches onClick. The
 * shared token iApplication.x_jwt is read or written by loadToken, VersionLatestBR, viewReport and
 * the service requests, so its value at each step depends on the order those run in.
 */
public class PushReportDetailActivity extends BaseActivity implements View.OnClickListener {

    //---------- Nav
    private View top;
    /**
     * Navigation bar views looked up in setNav; only backRel gets a listener, and left, backiv and
     * right are just kept as found.
     */
    private LinearLayout left;
    private RelativeLayout backRel;
    private ImageView backiv;
    private TextView titletv;
    private LinearLayout right;

    //---------- mem var
    private IApplication iApplication;
    /**
     * Main-looper handler whose Messenger goes into every service request built here so the
     * service can post replies to it; onDestroy clears its queue.
     */
    private BSAccessHandler iBSAccessHandler;
    /**
     * Shared database helper; loadToken opens it and closes it around a single query.
     */
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;
    /**
     * Whatever the launching screen put under the iSerializable extra, or null when the launch
     * intent carries none, since getSerializableExtra returns null for a missing key.
     */
    private ISerializable iSerializable__;
    /**
     * Report id sent with the fetch. It stays empty until handleDataByType reads fleetReportId
     * from the launch intent, and for the bundle-based brand codes it becomes null if that extra
     * is missing.
     */
    private String reportId = "";

    //---------- view var
    private VersionLatestBR versionLatestBR;

    /**
     * Header title and subtitle: titletv__ gets the push content text in handleDataByType,
     * subTitletv gets the report date range in viewReportSuccess.
     */
    private TextView titletv__;
    private TextView subTitletv;

    /**
     * Conclusion section views, all written by layoutConclusion from one report JSON object.
     */
    private TextView onlineRatetv;
    private TextView avgMileagetv;
    private TextView adsAndClfResulttv;
    private TextView highSafetyAndDangerRanktv;
    private TextView voiceAndCallReminder;

    /**
     * Screening section views: for each metric one current value, one previous-period value and
     * one percentage change, all written by layoutDataScreening.
     */
    private TextView totalCarNumtv;
    private TextView totalMileagetv;
    private TextView lastTotalMileagetv;
    private TextView compareTotalMileagetv;
    private TextView totalTimetv;
    private TextView lastTotalTimetv;
    private TextView compareTotalTimetv;
    private TextView avgTimetv;
    private TextView lastAvgTimetv;
    private TextView compareAvgTimetv;
    private TextView riskNumtv;
    private TextView lastRiskNumtv;
    private TextView compareRiskNumtv;
    private TextView fatigueNumtv;
    private TextView lastFatigueNumtv;
    private TextView compareFatigueNumtv;

    // 最近在线率变化 柱形图
    private WebView rorc_webView;
    // 最近运行中变化 柱形图
    private WebView rcio_webView;
    // 最近报警变化 柱形图
    private WebView rac_webView;

    /**
     * Three top-safety and three top-danger slots, filled by layoutVehicleRanking only when the
     * matching comma list splits into exactly three names.
     */
    private TextView highSafetyRanktv1;
    private TextView highSafetyRanktv2;
    private TextView highSafetyRanktv3;
    private TextView highDangerRanktv1;
    private TextView highDangerRanktv2;
    private TextView highDangerRanktv3;
    /**
     * Single-vehicle answers for the most-fatigue, most-forward and most-speed fields, shown as
     * received.
     */
    private TextView mostFatiguetv;
    private TextView mostForwardtv;
    private TextView mostSpeedDrivetv;

    /**
     * Device abnormal data lines, written by layoutDeviceAbnormalData as coloured HTML.
     */
    private TextView coveredVehicletv;
    private TextView offlineVehicle60Daytv;

    //---------- Data
    private List<ReportDetailItem> items = new ArrayList<>();

    //---------- task
    private CustomProgressDialog m_pDialog;
    /**
     * Created once per activity instance; viewReport calls load on it with a fresh callback each
     * time.
     */
    private ViewReportAsyncLoader viewReportAsyncLoader = new ViewReportAsyncLoader();

    //---------- Function 2 查看报告
    private void loadToken() {
        // Takes the x_jwt column from the first row of a descending sort, so the row with the
        // highest sorted_key wins. An empty table leaves the token as an empty string, which
        // onCreate treats as not logged in.
        iDBUtils.openSQLiteDatabase(PushReportDetailActivity.this);
        String ddlSQL = "select * from UserInfoNewNew order by sorted_key desc";
        Cursor cursor = iDBUtils.rawQuery(ddlSQL, null);
        if (!cursor.moveToFirst()) {
            iApplication.x_jwt = "";
        }
        if (cursor.moveToFirst()) {
            String x_jwt = cursor.getString(cursor.getColumnIndex("x_jwt"));
            iApplication.x_jwt = x_jwt;
        }
        // The cursor is closed before the database it was read from, releasing the query before
        // the connection goes away.
        cursor.close();
        iDBUtils.closeSQLiteDatabase();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_detail_layout);
        // gConfiguration sets iApplication, the handler and the database helper, so it has to run
        // before the token checks below dereference iApplication or loadToken uses iDBUtils.
        gConfiguration();
        setNav("车队报告");
        initAllViews();
        // The token is logged only as empty or as three asterisks, never its value.
        Log.i("清研管车", "x_jwt: " + (iApplication.x_jwt.equals("") ? "" : "***"));
        // An empty token sends the flow to the stored copy in SQLite; if that is empty too,
        // nothing is requested and the screen keeps its layout text with no dialog shown.
        if (iApplication.x_jwt.equals("")) {
            Log.i("清研管车", "新拉起的");
            loadToken();
            Log.i("清研管车", "x_jwt: " + (iApplication.x_jwt.equals("") ? "" : "***"));
            if (iApplication.x_jwt.equals("")) {
                Log.i("清研管车", "查询之后，token任为空，放弃");
            }
            if (!iApplication.x_jwt.equals("")) {
                Log.i("清研管车", "查询之后，token不为空，查询token是否过期");
                // Only a non-empty token leads to the version check, and that check's broadcast
                // reply is what eventually starts the report fetch.
                loadVersionLatest();
            }
        } else {
            Log.i("清研管车", "在应用内的");
            Log.i("清研管车", "查询token是否过期");
            // With a token already in memory the database is skipped and the version check runs at
            // once.
            loadVersionLatest();
        }
    }

    //---------- Life Cycle
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh receiver is created on each resume and unregistered in onPause, so one is
        // registered only while the activity is resumed and broadcasts sent outside that window
        // are not received here.
        versionLatestBR = new VersionLatestBR();
        IntentFilter reportDetailFilter = new IntentFilter("service.version.latest.broadcast");
        // On API 33 and later RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from
        // this receiver; older releases lack the flagged overload, so the plain call is used
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(versionLatestBR, reportDetailFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(versionLatestBR, reportDetailFilter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay balanced.
        unregisterReceiver(versionLatestBR);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every reply the access service posted that the handler has not processed yet, so
        // none is handled after the activity is destroyed.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    //---------- basic
    private void gConfiguration() {
        // app
        iApplication = (IApplication) getApplication();
        // Registers this activity in the application's activity list; goBack removes it again
        // before finishing.
        iApplication.addActivity(this);

        // handler
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();

        // data
        iSerializable__ = (ISerializable) getIntent().getSerializableExtra("iSerializable");

        // The dialog is created once here and reused by showHud and hideHud for every fetch.
        m_pDialog = CustomProgressDialog.createDialog(this);
    }

    //---------- nav
    private void setNav(String strTile) {
        // The top view is a spacer whose height is set to the status bar height, so the navigation
        // content sits just below the status bar.
        top = (View) findViewById(R.id.top);
        ViewGroup.LayoutParams layoutParams_top = top.getLayoutParams();
        layoutParams_top.height = getStatusBarHeight(this);
        top.setLayoutParams(layoutParams_top);

        titletv = (TextView) findViewById(R.id.titletv);
        titletv.setText(strTile);

        left = (LinearLayout) findViewById(R.id.left);
        // backRel and backiv are looked up inside left rather than across the whole layout, so the
        // ids only need to be unique within that container.
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView) left.findViewById(R.id.backiv);
        right = (LinearLayout) findViewById(R.id.right);
    }


    //------------ Views
    private void initAllViews() {
        // Every view is looked up once here; the layout methods later write to these fields
        // without null checks, so this must run before any report data is applied.
        titletv__ = (TextView) findViewById(R.id.titletv__);
        subTitletv = (TextView) findViewById(R.id.subTitletv);
        onlineRatetv = (TextView) findViewById(R.id.onlineRatetv);
        avgMileagetv = (TextView) findViewById(R.id.avgMileagetv);
        adsAndClfResulttv = (TextView) findViewById(R.id.adsAndClfResulttv);
        highSafetyAndDangerRanktv = (TextView) findViewById(R.id.highSafetyAndDangerRanktv);
        voiceAndCallReminder = (TextView) findViewById(R.id.voiceAndCallReminder);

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

        rorc_webView = (WebView) this.findViewById(R.id.rorc_webView);
        // JavaScript must be on because the layout_* methods draw the charts by loading
        // javascript: URLs that call the page's show function.
        rorc_webView.getSettings().setJavaScriptEnabled(true);
        rorc_webView.getSettings().setDomStorageEnabled(true);
        // Both overrides only call super, so alerts and progress updates get the default
        // WebChromeClient behaviour.
        rorc_webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        // Exposes a JsInteration instance to the page's scripts as the global object android, so
        // page code can call android.back().
        rorc_webView.addJavascriptInterface(new JsInteration(), "android");

        // Same setup as the first chart view, for the page that layout_rcio fills with two series.
        rcio_webView = (WebView) this.findViewById(R.id.rcio_webView);
        rcio_webView.getSettings().setJavaScriptEnabled(true);
        rcio_webView.getSettings().setDomStorageEnabled(true);
        rcio_webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        rcio_webView.addJavascriptInterface(new JsInteration(), "android");

        // Same setup again, for the page that layout_rac fills.
        rac_webView = (WebView) this.findViewById(R.id.rac_webView);
        rac_webView.getSettings().setJavaScriptEnabled(true);
        rac_webView.getSettings().setDomStorageEnabled(true);
        rac_webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        rac_webView.addJavascriptInterface(new JsInteration(), "android");

        // The chart pages start loading here, before any report request is sent, because the
        // layout_* methods later call show inside them.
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

    //------------ 展示数据
    private void loadData() {
        // The dialog is shown before the request, and each of the three callbacks hides it, so
        // every outcome closes it.
        showHud("获取中...");
        viewReport();
    }

    // 查看报告
    private void viewReport() {
        // The first argument is always an empty string here. The token and reportId come from
        // shared state set by the token check and handleDataByType, so this has to run after both.
        viewReportAsyncLoader.load("", iApplication.x_jwt, reportId, new ViewReportAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                viewReportSuccess(token, message, data);
            }

            @Override
            public void failure(String data) {
                viewReportFailure(data);
            }

            @Override
            public void error(String data) {
                viewReportError(data);
            }
        });
    }

    private void viewReportSuccess(String token, String message, String data) {
        // The token is masked in the log, while message and the raw data string are logged in
        // full.
        Log.i("清研管车", " \ntoken " + (token == null ? null : "***") + "\nmessage " + message + "\ndata " + data);
        // The dialog is hidden before parsing, so a parse failure still closes it.
        hideHud();

        try {
            // data must be a JSON object string; if it is not, the JSONException is caught below
            // and every view keeps its previous text.
            final JSONObject json = new JSONObject(data);
            // runOnUiThread runs the block at once when already on the main thread and posts it
            // otherwise, so the view writes below always happen on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With month M, startDay S and endDay E the subtitle reads 报告日期：M(S至E).
                    subTitletv.setText("报告日期：" + commonUtils.stringObject(json, "month")
                            + "(" + commonUtils.stringObject(json, "startDay") + "至" + commonUtils.stringObject(json, "endDay") + ")");
                    // The five sections are filled one after another; a chart that fails its
                    // six-entry check returns early without stopping the sections after it.
                    layoutConclusion(json);
                    layoutDataScreening(json);
                    layoutRecentTrends(json);
                    layoutVehicleRanking(json);
                    layoutDeviceAbnormalData(json);
                }
            });
        } catch (JSONException e) {
        }
    }

    private void viewReportFailure(String data) {
        // Failure only logs and closes the dialog; the screen keeps whatever it showed and no
        // retry is made.
        Log.i("清研管车", "message " + data);
        hideHud();
    }

    private void viewReportError(String data) {
        // Error is handled exactly like failure, logging the message and closing the dialog.
        Log.i("清研管车", "message " + data);
        hideHud();
    }


    // 车队报告视图（一）
    private void layoutConclusion(JSONObject json) {
        // "0.00" always prints two decimals, rounding half-even and keeping a zero integer part.
        // For example, 93.456 becomes "93.46", 12.5 becomes "12.50" and 0.5 becomes "0.50".
        DecimalFormat df = new DecimalFormat("0.00");
        String str;
        String systemAdsResult;
        String systemClfResult;
        Integer voiceReminder;
        Integer callReminder;
        String highSafetyRank;
        String highDangerRank;

        // Both figures get two decimals and a unit suffix: onlineRate 87.5 shows as 87.50% and
        // avgMileage 120 shows as 120.00km.
        str = df.format(commonUtils.numberObject(json, "onlineRate", true, true).doubleValue()) + "%";
        onlineRatetv.setText(str);
        str = df.format(commonUtils.numberObject(json, "avgMileage", true, true).doubleValue()) + "km";
        avgMileagetv.setText(str);

        //车队系统分析结果
        systemAdsResult = commonUtils.stringObject(json, "systemAdsResult"); //高 低
        systemClfResult = commonUtils.stringObject(json, "systemClfResult");
        Log.i("清研管车", "systemAdsResult " + systemAdsResult + " systemClfResult " + systemClfResult);
        // Only the four exact pairs of the strings 高 and 低 change the text; any other value,
        // including an empty one, leaves adsAndClfResulttv as the layout set it. The low/low case
        // uses plain text, the others use Html.fromHtml so the risk categories appear in the
        // highlight colour.
        if (systemAdsResult.equals("低") && systemClfResult.equals("低")) {
            //车队情况
            str = "车队没有风险高于系统平均值，请继续保持；";
            adsAndClfResulttv.setText(str);
        } else if (systemAdsResult.equals("高") && systemClfResult.equals("低")) {
            adsAndClfResulttv.setText(Html.fromHtml("<font color='#333333'>车队</font><font color='#3A7BFE'>急加速、急减速、急转弯" +
                    "</font><font color='#333333'>风险高于系统平均值，需要重点关注；</font>"));
        } else if (systemAdsResult.equals("低") && systemClfResult.equals("高")) {
            adsAndClfResulttv.setText(Html.fromHtml("<font color='#333333'>车队</font>" +
                    "<font color='#3A7BFE'>视线脱离、车道偏离、前向碰撞" + "</font>" +
                    "<font color='#333333'>风险高于系统平均值，需要重点关注；</font>"));
        } else if (systemAdsResult.equals("高") && systemClfResult.equals("高")) {
            adsAndClfResulttv.setText(Html.fromHtml("<font color='#333333'>车队</font>" +
                    "<font color='#3A7BFE'>急加速、急减速、急转弯、视线脱离、车道偏离、前向碰撞" + "</font>" +
                    "<font color='#333333'>风险高于系统平均值，需要重点关注；</font>"));
        }

        //前三安全车辆和前三危险车辆
        highSafetyRank = commonUtils.stringObject(json, "highSafetyRank");
        highDangerRank = commonUtils.stringObject(json, "highDangerRank");
        Log.i("清研管车", "highSafetyRank " + highSafetyRank + " highDangerRank " + highDangerRank);
        // Each rank string is shown whole, commas included; layoutVehicleRanking splits the same
        // two fields into separate slots.
        highSafetyAndDangerRanktv.setText(Html.fromHtml("<font color='#333333'>前三安全车辆是</font>" +
                "<font color='#3A7BFE'>" + highSafetyRank + "</font><font color='#333333'>，前三危险车辆是</font>" +
                "<font color='#3A7BFE'>" + highDangerRank + "；</font>"));

        //语音和电话提醒
        voiceReminder = commonUtils.numberObject(json, "voiceReminder", true).intValue();
        // intValue truncates, so a reminder count of 12.9 would show as 12.
        callReminder = commonUtils.numberObject(json, "callReminder", true).intValue();
        Log.i("清研管车", "voiceReminder " + voiceReminder + " callReminder " + callReminder);
        voiceAndCallReminder.setText(Html.fromHtml("<font color='#333333'>客服语音干预司机共</font>" +
                "<font color='#3A7BFE'>" + voiceReminder + "</font><font color='#333333'>次" +
                "，电话干预司机共</font><font color='#3A7BFE'>" + callReminder + "</font>" +
                "<font color='#333333'>次，避免了潜在事故发生；</font>"));
    }

    // 车队筛查数据（二）
    private void layoutDataScreening(JSONObject json) {
        // Every figure except totalCarNum goes through this two-decimal format, so a count such as
        // riskNum 5 shows as 5.00.
        DecimalFormat df = new DecimalFormat("0.00");
        String str;
        Integer totalCarNum;
        String totalMileage;
        String lastTotalMileage;
        String compareTotalMileage;
        String totalTime;
        String lastTotalTime;
        String compareTotalTime;
        String avgTime;
        String lastAvgTime;
        String compareAvgTime;
        String riskNum;
        String lastRiskNum;
        String compareRiskNum;
        String fatigueNum;
        String lastFatigueNum;
        String compareFatigueNum;

        // totalCarNum alone is shown as a whole number, truncated by intValue.
        totalCarNum = commonUtils.numberObject(json, "totalCarNum", true).intValue();
        str = String.valueOf(totalCarNum);
        totalCarNumtv.setText(str);
        totalMileage = df.format(commonUtils.numberObject(json, "totalMileage", true, true).doubleValue());
        totalMileagetv.setText(totalMileage);
        lastTotalMileage = df.format(commonUtils.numberObject(json, "lastTotalMileage", true, true).doubleValue());
        // Previous-period values carry the 上期 prefix, so lastTotalMileage 1500 shows as 上期
        // 1500.00.
        str = "上期 " + lastTotalMileage;
        lastTotalMileagetv.setText(str);
        // Change values get a "%" suffix after two-decimal formatting: -3.2 becomes "-3.20%" and
        // -0.5 becomes "-0.50%".
        compareTotalMileage = df.format(commonUtils.numberObject(json, "compareTotalMileage", true, true).doubleValue());
        str = compareTotalMileage + "%";
        compareTotalMileagetv.setText(str);
        totalTime = df.format(commonUtils.numberObject(json, "totalTime", true, true).doubleValue());
        totalTimetv.setText(totalTime);
        lastTotalTime = df.format(commonUtils.numberObject(json, "lastTotalTime", true, true).doubleValue());
        str = "上期 " + lastTotalTime;
        lastTotalTimetv.setText(str);
        compareTotalTime = df.format(commonUtils.numberObject(json, "compareTotalTime", true, true).doubleValue());
        str = compareTotalTime + "%";
        compareTotalTimetv.setText(str);
        avgTime = df.format(commonUtils.numberObject(json, "avgTime", true, true).doubleValue());
        avgTimetv.setText(avgTime);
        lastAvgTime = df.format(commonUtils.numberObject(json, "lastAvgTime", true, true).doubleValue());
        str = "上期 " + lastAvgTime;
        lastAvgTimetv.setText(str);
        compareAvgTime = df.format(commonUtils.numberObject(json, "compareAvgTime", true, true).doubleValue());
        str = compareAvgTime + "%";
        compareAvgTimetv.setText(str);
        riskNum = df.format(commonUtils.numberObject(json, "riskNum", true, true).doubleValue());
        riskNumtv.setText(riskNum);
        lastRiskNum = df.format(commonUtils.numberObject(json, "lastRiskNum", true, true).doubleValue());
        str = "上期 " + lastRiskNum;
        lastRiskNumtv.setText(str);
        compareRiskNum = df.format(commonUtils.numberObject(json, "compareRiskNum", true, true).doubleValue());
        str = compareRiskNum + "%";
        compareRiskNumtv.setText(str);
        fatigueNum = df.format(commonUtils.numberObject(json, "fatigueNum", true, true).doubleValue());
        fatigueNumtv.setText(fatigueNum);
        lastFatigueNum = df.format(commonUtils.numberObject(json, "lastFatigueNum", true, true).doubleValue());
        str = "上期 " + lastFatigueNum;
        lastFatigueNumtv.setText(str);
        compareFatigueNum = df.format(commonUtils.numberObject(json, "compareFatigueNum", true, true).doubleValue());
        str = compareFatigueNum + "%";
        compareFatigueNumtv.setText(str);
    }

    //车队近期趋势（三）
    private void layoutRecentTrends(JSONObject json) {
        // Each chart has its own method, so a missing or wrongly sized series skips only that
        // chart.
        layout_rorc(json); //最近在线率变化
        layout_rcio(json); //最近运行中变化
        layout_rac(json); //最近报警变化
    }

    /**
     * Needs xaxisBar and yaxisBarOnlineRate, each with exactly six entries; a null field or any
     * other length returns early and the chart page keeps its initial content.
     */
    private void layout_rorc(JSONObject json) {
        try {
            // The null check comes before getJSONArray because getJSONArray throws on a missing
            // key; a value that is present but not an array still throws and is swallowed by the
            // catch.
            if (commonUtils.isObjectNull(json, "xaxisBar")) {
                return;
            }

            JSONArray xaxisBar_ = json.getJSONArray("xaxisBar");
            Log.i("清研管车", "xaxisBar " + xaxisBar_);
            int lenXAxis_ = xaxisBar_.length();
            if (lenXAxis_ != 6) {
                return;
            }

            String x0 = xaxisBar_.getString(0);
            String x1 = xaxisBar_.getString(1);
            String x2 = xaxisBar_.getString(2);
            String x3 = xaxisBar_.getString(3);
            String x4 = xaxisBar_.getString(4);
            String x5 = xaxisBar_.getString(5);

            // The labels are already read, but a missing rate series still returns without
            // drawing, so partial data never reaches the page.
            if (commonUtils.isObjectNull(json, "yaxisBarOnlineRate")) {
                return;
            }

            JSONArray yaxisBar_ = json.getJSONArray("yaxisBarOnlineRate");
            Log.i("清研管车", "yaxisBarOnlineRate " + yaxisBar_);
            int lenYAxis_ = yaxisBar_.length();
            if (lenYAxis_ != 6) {
                return;
            }

            // getDouble also accepts numeric strings, so "12.5" and 12.5 both give 12.5; a
            // non-numeric entry throws and the whole chart is skipped.
            double y0 = yaxisBar_.getDouble(0);
            double y1 = yaxisBar_.getDouble(1);
            double y2 = yaxisBar_.getDouble(2);
            double y3 = yaxisBar_.getDouble(3);
            double y4 = yaxisBar_.getDouble(4);
            // Each value is inserted through Double.toString inside single quotes, so 80 becomes
            // '80.0'; show receives six labels followed by six numeric strings.
            double y5 = yaxisBar_.getDouble(5);

            // axis labels come from the server, so they are passed as escaped string literals
            rorc_webView.loadUrl("javascript:show(" + JSONObject.quote(x0) + "," + JSONObject.quote(x1) + "," + JSONObject.quote(x2) + "," + JSONObject.quote(x3) + "," + JSONObject.quote(x4) + "," + JSONObject.quote(x5) + ", '" + y0 + "','" + y1 + "','" + y2 + "','" + y3 + "','" + y4 + "','" + y5 + "')");
        } catch (JSONException e) {
        }
    }

    /**
     * Works like layout_rorc but sends two series, six average-mileage values then six
     * average-time values, for eighteen arguments in all; all three arrays must have exactly six
     * entries.
     */
    private void layout_rcio(JSONObject json) {
        try {
            if (commonUtils.isObjectNull(json, "xaxisBar")) {
                return;
            }

            JSONArray xaxisBar_ = json.getJSONArray("xaxisBar");
            Log.i("清研管车", "xaxisBar " + xaxisBar_);
            int lenXAxis_ = xaxisBar_.length();
            if (lenXAxis_ != 6) {
                return;
            }

            String x0 = xaxisBar_.getString(0);
            String x1 = xaxisBar_.getString(1);
            String x2 = xaxisBar_.getString(2);
            String x3 = xaxisBar_.getString(3);
            String x4 = xaxisBar_.getString(4);
            String x5 = xaxisBar_.getString(5);

            if (commonUtils.isObjectNull(json, "yaxisBarAvgMileage")) {
                return;
            }

            // The mileage series uses the same null check and six-entry rule as the labels.
            JSONArray yaxisBarAvgMileage_ = json.getJSONArray("yaxisBarAvgMileage");
            Log.i("清研管车", "yaxisBarAvgMileage " + yaxisBarAvgMileage_);
            int lenYAxis_ = yaxisBarAvgMileage_.length();
            if (lenYAxis_ != 6) {
                return;
            }

            double y0 = yaxisBarAvgMileage_.getDouble(0);
            double y1 = yaxisBarAvgMileage_.getDouble(1);
            double y2 = yaxisBarAvgMileage_.getDouble(2);
            double y3 = yaxisBarAvgMileage_.getDouble(3);
            double y4 = yaxisBarAvgMileage_.getDouble(4);
            double y5 = yaxisBarAvgMileage_.getDouble(5);

            // The time series is checked last, so a bad yaxisBarAvgTime throws away the mileage
            // values already read and the chart stays unchanged.
            if (commonUtils.isObjectNull(json, "yaxisBarAvgTime")) {
                return;
            }

            JSONArray yaxisBarAvgTime_ = json.getJSONArray("yaxisBarAvgTime");
            Log.i("清研管车", "yaxisBarAvgTime " + yaxisBarAvgTime_);
            int lenYaxisBarAvgTime_ = yaxisBarAvgTime_.length();
            if (lenYaxisBarAvgTime_ != 6) {
                return;
            }

            double z0 = yaxisBarAvgTime_.getDouble(0);
            double z1 = yaxisBarAvgTime_.getDouble(1);
            double z2 = yaxisBarAvgTime_.getDouble(2);
            double z3 = yaxisBarAvgTime_.getDouble(3);
            double z4 = yaxisBarAvgTime_.getDouble(4);
            double z5 = yaxisBarAvgTime_.getDouble(5);

            // axis labels come from the server, so they are passed as escaped string literals
            rcio_webView.loadUrl("javascript:show(" + JSONObject.quote(x0) + "," + JSONObject.quote(x1) + "," + JSONObject.quote(x2) + "," + JSONObject.quote(x3) + "," + JSONObject.quote(x4) + "," + JSONObject.quote(x5) + ", '" + y0 + "','" + y1 + "','" + y2 + "','" + y3 + "','" + y4 + "','" + y5 + "','" + z0 + "','" + z1 + "','" + z2 + "','" + z3 + "','" + z4 + "','" + z5 + "')");
        } catch (JSONException e) {
        }
    }

    /**
     * Same shape as layout_rorc, with yaxisBarRiskNum as its single series of six values.
     */
    private void layout_rac(JSONObject json) {
        try {
            if (commonUtils.isObjectNull(json, "xaxisBar")) {
                return;
            }

            JSONArray xaxisBar_ = json.getJSONArray("xaxisBar");
            Log.i("清研管车", "xaxisBar " + xaxisBar_);
            int lenXAxis_ = xaxisBar_.length();
            if (lenXAxis_ != 6) {
                return;
            }

            String x0 = xaxisBar_.getString(0);
            String x1 = xaxisBar_.getString(1);
            String x2 = xaxisBar_.getString(2);
            String x3 = xaxisBar_.getString(3);
            String x4 = xaxisBar_.getString(4);
            String x5 = xaxisBar_.getString(5);

            if (commonUtils.isObjectNull(json, "yaxisBarRiskNum")) {
                return;
            }

            JSONArray yaxisBarRiskNum_ = json.getJSONArray("yaxisBarRiskNum");
            Log.i("清研管车", "yaxisBarRiskNum " + yaxisBarRiskNum_);
            int lenYAxis_ = yaxisBarRiskNum_.length();
            if (lenYAxis_ != 6) {
                return;
            }

            double y0 = yaxisBarRiskNum_.getDouble(0);
            double y1 = yaxisBarRiskNum_.getDouble(1);
            double y2 = yaxisBarRiskNum_.getDouble(2);
            double y3 = yaxisBarRiskNum_.getDouble(3);
            double y4 = yaxisBarRiskNum_.getDouble(4);
            double y5 = yaxisBarRiskNum_.getDouble(5);

            // axis labels come from the server, so they are passed as escaped string literals
            rac_webView.loadUrl("javascript:show(" + JSONObject.quote(x0) + "," + JSONObject.quote(x1) + "," + JSONObject.quote(x2) + "," + JSONObject.quote(x3) + "," + JSONObject.quote(x4) + "," + JSONObject.quote(x5) + ", '" + y0 + "','" + y1 + "','" + y2 + "','" + y3 + "','" + y4 + "','" + y5 + "')");
        } catch (JSONException e) {
        }

    }

    //车队车辆排名（四）
    private void layoutVehicleRanking(JSONObject json) {
        // Both rank fields are read as comma-separated names; the same strings also appear whole
        // in the conclusion text.
        String highSafetyRank = commonUtils.stringObject(json, "highSafetyRank");
        String highDangerRank = commonUtils.stringObject(json, "highDangerRank");

        // split drops trailing empty strings, so "A,B," gives two parts and is skipped like any
        // list that is not exactly three; spaces after commas stay part of the names.
        String[] highSafetyRanks = highSafetyRank.split(",");
        if (highSafetyRanks.length == 3) {
            // Names longer than seven characters are cut to their first seven, so ABCDEFGHI shows
            // as ABCDEFG, while shorter names are shown unchanged.
            if (highSafetyRanks[0].length() > 7) {
                highSafetyRanktv1.setText(highSafetyRanks[0].substring(0, 7));
            } else {
                highSafetyRanktv1.setText(highSafetyRanks[0]);
            }

            if (highSafetyRanks[1].length() > 7) {
                highSafetyRanktv2.setText(highSafetyRanks[1].substring(0, 7));
            } else {
                highSafetyRanktv2.setText(highSafetyRanks[1]);
            }

            if (highSafetyRanks[2].length() > 7) {
                highSafetyRanktv3.setText(highSafetyRanks[2].substring(0, 7));
            } else {
                highSafetyRanktv3.setText(highSafetyRanks[2]);
            }
        }

        // Danger ranks follow the same three-part rule and seven-character cap as the safety
        // ranks.
        String[] highDangerRanks = highDangerRank.split(",");
        if (highDangerRanks.length == 3) {
            if (highDangerRanks[0].length() > 7) {
                highDangerRanktv1.setText(highDangerRanks[0].substring(0, 7));
            } else {
                highDangerRanktv1.setText(highDangerRanks[0]);
            }

            if (highDangerRanks[1].length() > 7) {
                highDangerRanktv2.setText(highDangerRanks[1].substring(0, 7));
            } else {
                highDangerRanktv2.setText(highDangerRanks[1]);
            }

            if (highDangerRanks[2].length() > 7) {
                highDangerRanktv3.setText(highDangerRanks[2].substring(0, 7));
            } else {
                highDangerRanktv3.setText(highDangerRanks[2]);
            }
        }

        // The three single-vehicle fields are shown as received, with no length cap.
        mostFatiguetv.setText(commonUtils.stringObject(json, "mostFatigue"));
        mostForwardtv.setText(commonUtils.stringObject(json, "mostForward"));
        mostSpeedDrivetv.setText(commonUtils.stringObject(json, "mostSpeedDrive"));
    }

    //设备异常数据（五）
    private void layoutDeviceAbnormalData(JSONObject json) {
        String coveredVehicle;
        String offlineVehicle60Day;

        // Both values go into red spans between grey text; an empty value leaves only the
        // surrounding sentences.
        coveredVehicle = commonUtils.stringObject(json, "coveredVehicle");
        offlineVehicle60Day = commonUtils.stringObject(json, "offlineVehicle60Day");
        Log.i("清研管车", "coveredVehicle " + coveredVehicle + "\nofflineVehicle60Day " + offlineVehicle60Day);
        coveredVehicletv.setText(Html.fromHtml("<font color='#333333'>遮挡设备的车辆有</font>" + "<font color='#F54153'>" + coveredVehicle + "</font>" + "<font color='#333333'>需要司机配合清除疲劳传感器遮挡；</font>"));
        offlineVehicle60Daytv.setText(Html.fromHtml("<font color='#333333'>离线60天以上的车辆有</font>" + "<font color='#F54153'>" + offlineVehicle60Day + "</font>" + "<font color='#333333'>若60天内车辆行驶过，即为设备故障；</font>"));
    }

    //---------- 请求数据
    private void getReportDetail() { // 暂不使用
        // Builds the same request shape as loadVersionLatest but with what 112510, get type 27,
        // the reportDetail path and reportId among the parameters, so any reply would come through
        // the service rather than ViewReportAsyncLoader.
        ISerializable iSerializable = new ISerializable();
        Map<String, Object> mParameters = new HashMap<String, Object>();
        mParameters.put("x_jwt", iApplication.x_jwt);
        mParameters.put("reportId", reportId);
        int what = 112510;
        iSerializable.setWhat(what);
        iSerializable.setHttpType(1000);
        iSerializable.setGetType(27);
        iSerializable.setMethod("/service-app/notice/reportDetail");
        iSerializable.setParameters(mParameters);

        Intent mIntent = new Intent();
        mIntent.setAction("service.accessService");
        mIntent.setPackage(getPackageName());
        mIntent.putExtra("iSerializable", iSerializable);
        mIntent.putExtra("messenger", new Messenger(iBSAccessHandler));
        startService(mIntent);
    }

    /**
     * Sends the current token to the version endpoint through the in-app service. The what and get
     * type values tag the request, and the Messenger lets the service post back to
     * iBSAccessHandler; VersionLatestBR handles replies delivered on the
     * service.version.latest.broadcast action.
     */
    private void loadVersionLatest() {
        ISerializable iSerializable = new ISerializable();
        Map<String, Object> mParameters = new HashMap<String, Object>();
        mParameters.put("x_jwt", iApplication.x_jwt);
        int what = 112511;
        iSerializable.setWhat(what);
        iSerializable.setHttpType(1000);
        iSerializable.setGetType(28);
        iSerializable.setMethod("/service-app/api/version/latest");
        iSerializable.setParameters(mParameters);

        Intent mIntent = new Intent();
        mIntent.setAction("service.accessService");
        // startService rejects implicit service intents on API 21 and later, so the package is set
        // to this app's own.
        mIntent.setPackage(getPackageName());
        mIntent.putExtra("iSerializable", iSerializable);
        mIntent.putExtra("messenger", new Messenger(iBSAccessHandler));
        startService(mIntent);
    }

    /**
     * Parses a reportDetail reply: on state success it rebuilds items with one ReportDetailItem
     * and calls setData; failure and error only close the dialog and show a toast.
     */
    private class ReportDetailBR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // The data extra must be a Bundle that holds the JSON reply as a string under result.
            Bundle bundle = (Bundle) intent.getExtras().get("data");
            if (bundle == null) {
                return;
            }

            try {
                String data = bundle.getString("result");
                JSONObject json = new JSONObject(data);
                //获取成功
                if (json.getString("state").equals("success")) {
                    hideHud();
                    showToast("获取成功");
                    items.clear();
                    ReportDetailItem item = new ReportDetailItem();
                    JSONObject dataJson = json.getJSONObject("data");
                    item.fleet = dataJson.get("companyName").toString();//公司名(车队)
                    // Month and time slot are composed strings: month M becomes M车队分析报告, and
                    // startDay S with endDay E becomes 采集时间段为S至E.
                    item.month = dataJson.get("month").toString() + "车队分析报告";//月份
                    item.timeSlot = "采集时间段为" + dataJson.get("startDay").toString() + "至" + dataJson.get("endDay").toString();//采集时间段
                    item.trafficAccidentCount = (long) 0;//交通事故数量
                    item.trafficAccidentPercentage = 0;//占比
                    // Numeric fields are parsed from their string form, so 42 and "42" both give
                    // 42L.
                    item.highRiskCount = Long.parseLong(dataJson.get("totalHighRiskCount").toString());//高危 增量
                    item.highRiskPercentage = Double.parseDouble(dataJson.get("highRiskRate").toString());//高危 占比
                    String alarmNames = dataJson.get("alarmNames").toString();//高危 告警名称
                    // An empty alarm list is stored as ## rather than an empty string; the same
                    // placeholder rule is used for highRiskActivities and shelter below.
                    if (alarmNames.equals("")) {
                        item.alarms = "##";
                    } else {
                        item.alarms = alarmNames;
                    }
                    item.fatigueLicense = dataJson.get("mostTiredCar").toString();//疑似疲劳驾驶
                    item.emergencyLicense = dataJson.get("mostBad").toString();
                    item.tooCloseLicense = dataJson.get("mostA10006").toString();
                    item.mostDangerousLicense = dataJson.get("mostDanger").toString();//告警最多
                    item.mostSaftyLicense = dataJson.get("mostSafe").toString();//最安全
                    item.warningCount = Long.parseLong(dataJson.get("totalRiskCount").toString());//危险行为预警增量
                    item.relievedCount = Long.parseLong(dataJson.get("totalSecure").toString());//危险行为解除预警
                    item.avoidCount = Long.parseLong(dataJson.get("totalSecure").toString());//成功避免交通事故
                    String shelterList = dataJson.get("sheildCarList").toString();//遮挡车辆
                    if (shelterList.equals("")) {
                        item.shelter = "##";
                    } else {
                        item.shelter = shelterList;
                    }
                    if (alarmNames.equals("")) {
                        item.highRiskActivities = "##";
                    } else {
                        item.highRiskActivities = alarmNames;
                    }
                    item.highRiskCars = dataJson.get("highRiskCars").toString();//高危行为分布车辆及数量
                    items.add(item);
                    setData();
                }

                //获取失败
                if (json.getString("state").equals("failure")) {
                    hideHud();
                    showToast("获取失败");
                }

                //获取失败
                if (json.getString("state").equals("error")) {
                    hideHud();
                    showToast("获取失败");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reacts only to state success. The value no_x_jwt means the current token stays, and any
     * other value replaces iApplication.x_jwt; both paths then read the report id and start the
     * fetch.
     */
    private class VersionLatestBR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            Bundle bundle = (Bundle) intent.getExtras().get("data");
            if (bundle == null) {
                return;
            }

            try {
                String data = bundle.getString("result");
                JSONObject json = new JSONObject(data);
                //获取成功
                if (json.getString("state").equals("success")) {
                    // x_jwt must be present on success; if it is missing, get throws JSONException
                    // and the fetch never starts.
                    String x_jwt = json.get("x_jwt").toString();
                    if (x_jwt.equals("no_x_jwt")) {
                        Log.i("清研管车", "token未过期");
                        int brandType = getBrandType();
                        handleDataByType(brandType);
                    }
                    if (!x_jwt.equals("no_x_jwt")) {
                        Log.i("清研管车", "token已过期");
                        iApplication.x_jwt = x_jwt;
                        int brandType = getBrandType();
                        handleDataByType(brandType);
                    }
                }
                //获取失败
                if (json.getString("state").equals("failure")) {
                }
                // On failure or error nothing happens, so no report is requested and the progress
                // dialog is never shown.
                if (json.getString("state").equals("error")) {
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Brand codes 3, 7 and 5 read a JSON string from the params extra holding fleetReportId and
     * content, while codes 4 and 6 read those keys straight from the intent extras. Any other
     * code, including 0, starts no fetch.
     */
    private void handleDataByType(int type) {
        Bundle bundle;
        Intent intentt;
        JSONObject json;
        String params;

        if (type == 3 || type == 7) {
            // 华为、小米
            intentt = getIntent();
            Log.i("清研管车", "intentt: " + intentt);
            if (intentt != null) {
                params = intentt.getStringExtra("params");
                Log.i("清研管车", "params: " + params);

                try {
                    json = new JSONObject(params);
                    reportId = json.getString("fleetReportId");
                    Log.i("清研管车", "reportId:" + reportId);
                    // loadData starts the async request before the title is set, so if content is
                    // missing the JSONException comes after the fetch has begun; the report still
                    // loads and the title stays unset.
                    loadData();
                    titletv__.setText(json.getString("content"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (type == 5) {
            //vivo
            intentt = getIntent();
            Log.i("清研管车", "intentt: " + intentt);
            if (intentt != null) {
                params = intentt.getStringExtra("params");
                Log.i("清研管车", "params: " + params);

                try {
                    json = new JSONObject(params);
                    reportId = json.getString("fleetReportId");
                    Log.i("清研管车", "reportId:" + reportId);
                    loadData();
                    titletv__.setText(json.getString("content"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (type == 4) {
            //oppo
            intentt = getIntent();
            Log.i("清研管车", "intentt: " + intentt);
            if (intentt != null) {
                // Here the keys are plain string extras on the intent rather than fields of a JSON
                // string.
                bundle = intentt.getExtras();
                Log.i("清研管车", "bundle: " + bundle);
                // Bundle.getString returns null for a missing key, and that null then goes to the
                // loader as reportId.
                reportId = bundle.getString("fleetReportId");
                Log.i("清研管车", "reportId: " + reportId);
                loadData();
                titletv__.setText(bundle.getString("content"));
            }
        } else if (type == 6) {
            //魅族
            intentt = getIntent();
            Log.i("清研管车", "intentt: " + intentt);
            if (intentt != null) {
                bundle = intentt.getExtras();
                Log.i("清研管车", "bundle: " + bundle);
                reportId = bundle.getString("fleetReportId");
                Log.i("清研管车", "reportId: " + reportId);
                loadData();
                titletv__.setText(bundle.getString("content"));
            }
        }
    }

    /**
     * Compares Build.BRAND and Build.MANUFACTURER without regard to case, in a fixed order, and
     * returns the first matching code: 7, 3, 4, 5 or 6, else 0. The order only matters for a
     * device that matches more than one name.
     */
    private int getBrandType() {
        String brand = Build.BRAND;
        String manufacturer = Build.MANUFACTURER;
        Log.i("清研管车", "Splash # BRAND: " + brand + " MANUFACTURER: " + manufacturer);
        // A match on either the brand or the manufacturer is enough for a branch to win.
        if (brand.equalsIgnoreCase("xiaomi") || manufacturer.equalsIgnoreCase("xiaomi")) {
            Log.i("清研管车", "小米哟...");
            return 7;
        } else if (brand.equalsIgnoreCase("huawei") || manufacturer.equalsIgnoreCase("huawei")) {
            Log.i("清研管车", "华为哟...");
            return 3;
        } else if (brand.equalsIgnoreCase("oppo") || manufacturer.equalsIgnoreCase("oppo")) {
            Log.i("清研管车", "OPPO哟...");
            return 4;
        } else if (brand.equalsIgnoreCase("vivo") || manufacturer.equalsIgnoreCase("vivo")) {
            Log.i("清研管车", "VIVO哟...");
            return 5;
        } else if (brand.equalsIgnoreCase("meizu") || manufacturer.equalsIgnoreCase("meizu") || brand.equalsIgnoreCase("22c4185e")) {
            Log.i("清研管车", "魅族哟...");
            return 6;
        }
        return 0;
    }

    private void setData() {

    }

    //---------- Click Listener
    @Override
    public void onClick(View v) {
        // Only backRel is given this listener in setNav; any other id falls through to default and
        // does nothing.
        switch (v.getId()) {
            case R.id.backRel: {
                goBack();
            }
            break;

            default:
                break;
        }
    }

    //---------- 跳转 返回
    private void goBack() {
        // Removes this activity from the application's list before finishing; result code 0 equals
        // RESULT_CANCELED.
        iApplication.removeSingleActivity(this);
        setResult(0);
        finish();
    }

    private void gotoNext(Class _class, ISerializable iSerializable) {
        // Passes the given ISerializable under the same iSerializable key that gConfiguration
        // reads on the receiving side.
        Intent intent = new Intent(PushReportDetailActivity.this, _class);
        intent.putExtra("iSerializable", iSerializable);
        startActivity(intent);
    }

    //---------- Prompt 提示框
    private void showHud(String tips) {
        // The tip text is set before show, so the dialog never appears with the previous fetch's
        // text.
        m_pDialog.setTips(tips);
        m_pDialog.show();
    }

    private void hideHud() {
        // Dismiss is called on each callback path, whether the request succeeded or not.
        m_pDialog.dismiss();
    }

    private void showToast(String toast) {
        // Uses the short toast duration and the activity as context.
        Toast.makeText(PushReportDetailActivity.this, toast, Toast.LENGTH_SHORT).show();
    }


    //------------ other
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // status_bar_height is looked up by name in the platform's android package; if it is not
        // found the id is 0 and getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    public class JsInteration {
        @JavascriptInterface
        public String back() {
            // Returns a fixed string and reads no activity state.
            return "hello world";
        }
    }
}
