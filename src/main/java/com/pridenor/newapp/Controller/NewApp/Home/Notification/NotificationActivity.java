/*
 * Builds a notification hub screen with a rotating banner, four summary header rows (notices,
 * reports, latest accident, common messages) and a pull-to-refresh list of risk warnings. onCreate
 * seeds each header list with a placeholder row and binds the views, then loadData sends five
 * requests to a service as ISerializable objects carrying an endpoint path and parameters. Five
 * inner receivers, registered only between onResume and onPause, parse JSON replies shaped as
 * state, x_jwt and data.records, store any new token on the application and redraw their own
 * section. currPage and isLoadMore link the load methods to RiskBR, while images, titles and
 * reportList link ReportBR to the banner.
 */
package com.pridenor.newapp.Controller.NewApp.Home.Notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.Common.SwipeRefreshLayout.MFSwipeRefreshLayout;
import com.pridenor.newapp.Controller.NewApp.Home.HomeItemData;
import com.pridenor.newapp.Controller.NewApp.Home.Notification.CommonNotice.CommonNoticeActivity;
import com.pridenor.newapp.Controller.NewApp.Home.Notification.Guide.GuideActivity;
import com.pridenor.newapp.Controller.NewApp.Home.Notification.Notice.NoticeActivity;
import com.pridenor.newapp.Controller.NewApp.Home.Notification.Report.ReportActivity;
import com.pridenor.newapp.Controller.NewApp.Home.Notification.Report.ReportDetail.ReportDetailActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.AccidentReport.AccidentReportListActivity;
import com.pridenor.newapp.Controller.NewApp.Push.Activity.PushRiskDetailActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*消息通知页*/
public class NotificationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout backRel;             //返回按钮
    private ImageView backiv;                   //返回图标

    private LinearLayout left;                  //返回
    private LinearLayout right;
    private TextView titletv;                   //标题
    /**
     * Spacer view that setNav sizes to the status bar height.
     */
    private View top;

    /**
     * Rows of the risk list, handed to the adapter in initAllViews; only RiskBR changes it, and it
     * then calls notifyDataSetChanged so the list redraws.
     */
    private List<NotificationItemData> items = new ArrayList<>();
    /**
     * Header source lists, one per summary row. layoutHeaderBy shows only element 0, so each list
     * needs at least one row; gConfiguration seeds a placeholder and each receiver replaces it.
     */
    private List<NotificationItemData> noticeList = new ArrayList<>();
    /**
     * Besides the report row, reportList backs banner clicks: slide i with i of 1 or more opens
     * reportList.get(i - 1).
     */
    private List<NotificationItemData> reportList = new ArrayList<>();
    private List<NotificationItemData> accidentList = new ArrayList<>();
    private List<NotificationItemData> commonNoticeList = new ArrayList<>();

    /**
     * Banner image paths and captions, kept index-aligned. ReportBR rebuilds both lists and calls
     * layoutBanner so the banner picks them up, and once it has run, index 0 is the fixed guide
     * entry.
     */
    private List<String> images;
    private List<String> titles;
    private ListView listView;
    private NotificationListViewAdapter adapter;
    private MFSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set to false by loadData and to true by loadMoreData. RiskBR reads it to decide whether to
     * end the refresh spinner or the load-more indicator, and whether to replace or append rows.
     */
    private boolean isLoadMore;
    private Banner banner;                      //滚动广告条

    private LinearLayout galleryLin;

    private LinearLayout noticeTypeLin;         //公告
    private TextView noticeTypetv;              //公告icon
    private TextView noticeTimetv;              //公告时间
    private TextView noticeContenttv;           //公告内容

    private LinearLayout reportTypeLin;         //报告
    private TextView reportTypetv;              //报告icon
    private TextView reportTimetv;              //报告时间
    private TextView reportContenttv;           //报告内容

    private LinearLayout accidentTypeLin;       //事故
    private TextView accidentTypetv;            //事故icon
    private TextView accidentTypetv2;
    private TextView accidentTimetv;            //事故时间
    private TextView accidentContenttv;         //事故内容

    private LinearLayout commonNoticeTypeLin;   //公共消息
    private TextView commonNoticeTypetv;        //公共消息icon
    private TextView commonNoticeTimetv;        //公共消息时间
    private TextView commonNoticeContenttv;     //公共消息内容

    private IApplication        iApplication;
    private BSAccessHandler     iBSAccessHandler;
    private ISerializable       iSerializable__;
    private CustomProgressDialog m_pDialog;
    private DBUtils             iDBUtils;
    private CommonUtils         commonUtils;

    private NoticeBR            noticeBR;
    private ReportBR            reportBR;
    private AccidentFirstBR     accidentFirstBR;
    private RiskBR              riskBR;
    private CommonNoticeBR      commonNoticeBR;

    /**
     * Page number sent with the paged requests. loadData resets it to 1, loadMoreData increments
     * it for the risk list only, and RiskBR steps it back by one when a load-more reply reports
     * failure or error.
     */
    private int currPage;                                   //当前页
    /**
     * Sent as pageSize in every paged request and also passed to the swipe layout's setItemCount.
     */
    private int pageSize = 15;                              //分页大小

    /**
     * gConfiguration must run before initAllViews. It seeds the header lists that layoutHeaderBy
     * reads and creates iApplication and iBSAccessHandler, which the load methods started from
     * initAllViews use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_layout);

        gConfiguration();

        setNav("");

        initAllViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * New receiver instances are created and registered on every resume and unregistered in
     * onPause, so registrations stay paired one-for-one. A broadcast sent while the screen is
     * paused is not seen by these receivers.
     */
    @Override
    protected void onResume() {
        super.onResume();
        /*注册广播*/
        noticeBR = new NoticeBR();
        // Each action string must match the sender's action exactly. RECEIVER_NOT_EXPORTED keeps
        // the receiver from being reachable by other apps.
        IntentFilter noticeFilter = new IntentFilter("service.bullentin.notice.broadcast");
        ContextCompat.registerReceiver(this, noticeBR, noticeFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        reportBR = new ReportBR();
        IntentFilter reportFilter = new IntentFilter("service.report.notice.broadcast");
        ContextCompat.registerReceiver(this, reportBR, reportFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        accidentFirstBR = new AccidentFirstBR();
        IntentFilter accidentFilter = new IntentFilter("service.accident.first.broadcast");
        ContextCompat.registerReceiver(this, accidentFirstBR, accidentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        riskBR = new RiskBR();
        IntentFilter riskFilter = new IntentFilter("service.risk.notice.broadcast");
        ContextCompat.registerReceiver(this, riskBR, riskFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        commonNoticeBR = new CommonNoticeBR();
        IntentFilter commonNoticeFilter = new IntentFilter("service.common.notice.broadcast");
        ContextCompat.registerReceiver(this, commonNoticeBR, commonNoticeFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Banner auto-play runs only while the screen is in the foreground; onPause stops it
        // again.
        banner.startAutoPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        /*取消注册广播*/
        unregisterReceiver(noticeBR);
        unregisterReceiver(reportBR);
        unregisterReceiver(accidentFirstBR);
        unregisterReceiver(riskBR);
        unregisterReceiver(commonNoticeBR);
        banner.stopAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any messages still queued on the handler so none are handled after the activity is
        // gone.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    //----------------------------------------------------------------------------------------------
    private void gConfiguration() {
        /*初始化一个activity添加到集合中*/
        iApplication = (IApplication)getApplication();
        // Adds this activity to the application's activity list; goBack removes it again through
        // removeSingleActivity.
        iApplication.addActivity(this);

        // Handler bound to the main looper, so messages it handles run on the UI thread. Each
        // request wraps it in a Messenger.
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        iDBUtils         = DBUtils.getSharedInstance();
        commonUtils      = CommonUtils.getInstance();

        // Reads the extra under the key "iSerializable", the same key gotoNext uses when it starts
        // other screens. When no such extra was passed, this is null.
        iSerializable__ = (ISerializable)getIntent().getSerializableExtra("iSerializable");

        /*公告默认数据*/
        NotificationItemData noticeItemData = new NotificationItemData();
        // Type codes used by these lists are 0 for a notice, 1 for a report, 3 for an accident and
        // 4 for a common message. layoutHeaderBy switches on the same codes, and RiskBR marks risk
        // rows in items with 2.
        noticeItemData.type = 0;
        noticeItemData.time = getResources().getString(R.string.default_text);
        noticeItemData.content = getResources().getString(R.string.default_text);

        // Clearing before adding leaves exactly one placeholder even if the list already held
        // rows.
        noticeList.clear();
        noticeList.add(noticeItemData);

        /*报告默认数据*/
        NotificationItemData reportItemData = new NotificationItemData();
        reportItemData.type = 1;
        reportItemData.time = getResources().getString(R.string.default_text);
        reportItemData.content = getResources().getString(R.string.default_text);

        reportList.clear();
        reportList.add(reportItemData);

        /*事故默认数据*/
        NotificationItemData accidentItemData = new NotificationItemData();
        accidentItemData.type = 3;
        accidentItemData.time = getResources().getString(R.string.default_text);
        accidentItemData.content = getResources().getString(R.string.default_text);

        accidentList.clear();
        accidentList.add(accidentItemData);

        /*其他消息默认数据*/
        NotificationItemData commonNoticeItemData = new NotificationItemData();
        commonNoticeItemData.type = 4;
        commonNoticeItemData.time = getResources().getString(R.string.default_text);
        commonNoticeItemData.content = getResources().getString(R.string.default_text);

        commonNoticeList.clear();
        commonNoticeList.add(commonNoticeItemData);

    }
    //----------------------------------------------------------------------------------------------
    /*标题栏设置*/
    private void setNav(String title) {
        /*顶部透明栏的尺寸设置*/
        top = findViewById(R.id.top);
        // Sets the spacer's height to the status bar height in pixels so the bar below it starts
        // under the status bar.
        ViewGroup.LayoutParams topLP = top.getLayoutParams();
        topLP.height = getStatusBarHeight(this);
        top.setLayoutParams(topLP);

        titletv = (TextView)findViewById(R.id.titletv);
        // onCreate passes an empty string, so the title stays blank.
        titletv.setText(title);

        left = (LinearLayout)findViewById(R.id.left);
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView) left.findViewById(R.id.backiv);
        right = (LinearLayout)findViewById(R.id.right);
    }
    /**
     * Binds the banner, list, list header and the four summary rows, then shows the refresh
     * spinner and starts the first load through refreshData.
     */
    private void initAllViews() {
        images = new ArrayList<>();
        titles = new ArrayList<>();

        galleryLin = (LinearLayout)findViewById(R.id.galleryLin);
        banner = (Banner)findViewById(R.id.banner);
        // Builds the banner once with the still-empty images and titles; ReportBR calls
        // layoutBanner again after report data arrives.
        layoutBanner(false);

        swipeRefreshLayout = (MFSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);//设置手势滑动时下拉的样式
        swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);
        listView = (ListView) findViewById(R.id.listView);
        // items is empty at this point; rows appear only after RiskBR fills it.
        adapter = new NotificationListViewAdapter(this, items);
        listView.setAdapter(adapter);                   //适配器
        listView.setOnItemClickListener(this);

        View headerView = LayoutInflater.from(this).inflate(R.layout.notification_listview_header_layout,null);
        // The header takes list position 0, which is why onItemClick subtracts one from the
        // clicked position.
        listView.addHeaderView(headerView);/*加入携带标题布局*/

        noticeTypeLin = (LinearLayout) findViewById(R.id.noticeTypeLin);
        noticeTypeLin.setOnClickListener(this);
        noticeTypetv = (TextView) findViewById(R.id.noticeTypetv);
        noticeTypetv.setText("公告");
        noticeTypetv.setBackgroundResource(R.drawable.textview_notice_style);
        noticeTimetv = (TextView) findViewById(R.id.noticeTimetv);
        noticeContenttv = (TextView) findViewById(R.id.noticeContenttv);
        // Shows the placeholder seeded in gConfiguration until the notice receiver replaces it;
        // the three calls below do the same for their rows.
        layoutHeaderBy(0);

        reportTypeLin = (LinearLayout) findViewById(R.id.reportTypeLin);
        reportTypeLin.setOnClickListener(this);
        reportTypetv = (TextView) findViewById(R.id.reportTypetv);
        reportTypetv.setText("报告");
        reportTypetv.setBackgroundResource(R.drawable.textview_report_style);
        reportTimetv = (TextView) findViewById(R.id.reportTimetv);
        reportContenttv = (TextView) findViewById(R.id.reportContenttv);
        layoutHeaderBy(1);

        accidentTypeLin = (LinearLayout) findViewById(R.id.accidentTypeLin);
        accidentTypeLin.setOnClickListener(this);
        accidentTypetv = (TextView) findViewById(R.id.accidentTypetv);
        accidentTypetv.setText("事故");
        accidentTypetv.setBackgroundResource(R.drawable.textview_accident_style);
        accidentTypetv2 = (TextView) findViewById(R.id.accidentTypetv2);
        accidentTypetv2.setText("视频");
        accidentTypetv2.setBackgroundResource(R.drawable.textview_report_style);
        accidentTimetv = (TextView) findViewById(R.id.accidentTimetv);
        accidentContenttv = (TextView) findViewById(R.id.accidentContenttv);
        layoutHeaderBy(3);

        commonNoticeTypeLin = (LinearLayout) findViewById(R.id.commonNoticeTypeLin);
        commonNoticeTypeLin.setOnClickListener(this);
        commonNoticeTypetv = (TextView) findViewById(R.id.commonNoticeTypetv);
        commonNoticeTypetv.setText("消息");
        commonNoticeTypetv.setBackgroundResource(R.drawable.textview_common_notice_style);
        commonNoticeTimetv = (TextView) findViewById(R.id.commonNoticeTimetv);
        commonNoticeContenttv = (TextView) findViewById(R.id.commonNoticeContenttv);
        layoutHeaderBy(4);

        swipeRefreshLayout.setItemCount(pageSize);
        swipeRefreshLayout.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
        // Shows the spinner for the initial load. Among the receivers, only RiskBR turns it off.
        swipeRefreshLayout.setRefreshing(true);

        initEvent();//监听事件
        // Goes through loadData, which resets paging before sending all five requests.
        refreshData();
    }
    /**
     * Applies the image loader, style, timing, current images and titles and the click handler,
     * then starts the banner. It runs on first layout and again from ReportBR after that receiver
     * rebuilds images and titles.
     */
    private void layoutBanner(boolean isClear) {
        if (isClear) {
            banner.removeAllViews();
            banner.releaseBanner();
        }
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Each path is either the fixed guide marker that ReportBR puts first, or a
                // report's month value. The marker draws guide_banner, and a month value picks a
                // month-themed background.
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                if (path.equals("663688686")) {
                    layoutBanner(context, R.drawable.guide_banner, imageView);
                }
                else {
                    int defaultId = R.drawable.notification_banner_bg;

                    // Takes the two characters at indexes 5 and 6, which are the month digits of a
                    // four-digit-year, dash, two-digit-month string.
                    String monthStr = path.toString().substring(5,7);

                    // The first matching test wins. For example, month "12" fails every earlier
                    // test, including "10" and "11", and selects notification_banner_dec; a value
                    // that matches nothing keeps notification_banner_bg.
                    if (monthStr.toString().contains("11111") || monthStr.toString().contains("01")) {
                        defaultId = R.drawable.notification_banner_jan;
                    } else if (monthStr.toString().contains("22222") || monthStr.toString().contains("02")) {
                        defaultId = R.drawable.notification_banner_feb;
                    } else if (monthStr.toString().contains("33333") || monthStr.toString().contains("03")) {
                        defaultId = R.drawable.notification_banner_march;
                    } else if (monthStr.toString().contains("44444") || monthStr.toString().contains("04")) {
                        defaultId = R.drawable.notification_banner_april;
                    } else if (monthStr.toString().contains("55555") || monthStr.toString().contains("05")) {
                        defaultId = R.drawable.notification_banner_may;
                    } else if (monthStr.toString().contains("66666") || monthStr.toString().contains("06")) {
                        defaultId = R.drawable.notification_banner_june;
                    } else if (monthStr.toString().contains("77777") || monthStr.toString().contains("07")) {
                        defaultId = R.drawable.notification_banner_july;
                    } else if (monthStr.toString().contains("88888") || monthStr.toString().contains("08")) {
                        defaultId = R.drawable.notification_banner_aug;
                    } else if (monthStr.toString().contains("99999") || monthStr.toString().contains("09")) {
                        defaultId = R.drawable.notification_banner_sep;
                    } else if (monthStr.toString().contains("10")) {
                        defaultId = R.drawable.notification_banner_oct;
                    } else if (monthStr.toString().contains("11")) {
                        defaultId = R.drawable.notification_banner_nov;
                    } else if (monthStr.toString().contains("12")) {
                        defaultId = R.drawable.notification_banner_dec;
                    }

                    layoutBanner(context, defaultId, imageView);
                }
            }
        });
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(7);
        // Waits 3000 ms between slides.
        banner.setDelayTime(3000);
        // The lists are used as they stand now; ReportBR refills them and then calls layoutBanner
        // again.
        banner.setImages(images);
        banner.setBannerTitles(titles);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int i) {
                // Slide 0 is the guide entry. Any other slide i maps to reportList.get(i - 1)
                // because ReportBR adds report months right after the guide entry, in the same
                // order as reportList. For example, slide 2 opens the report held in
                // reportList.get(1).
                if (i == 0) {
                    gotoNext(GuideActivity.class,null);
                }
                else {
                    NotificationItemData itemData = reportList.get(i-1);

                    ISerializable iSerializable = new ISerializable();
                    // Passes the token stored on that report row and its id, as a string, to the
                    // detail screen.
                    iSerializable.x_jwt = itemData.x_jwt;
                    iSerializable.reportId = String.valueOf(itemData.reportId);
                    gotoNext(ReportDetailActivity.class, iSerializable);
                }
            }
        });
        banner.start();//开启自动轮播
    }
    /**
     * Loads a drawable resource into the banner's ImageView through Glide, using the context the
     * banner supplies.
     */
    private void layoutBanner(Context context,int resId,ImageView iv) {
        Glide.with(context).load(resId).into(iv);
    }
    /**
     * Copies the time and content of element 0 of the chosen header list into its summary row.
     * Codes 0, 1, 3 and 4 match the type values, and any other code does nothing.
     */
    private void layoutHeaderBy(int type) {
        switch (type) {
            case 0: {
                NotificationItemData noticeData = noticeList.get(0);
                noticeTimetv.setText(noticeData.time);
                noticeContenttv.setText(noticeData.content);
            }break;
            case 1: {
                NotificationItemData reportData = reportList.get(0);
                reportTimetv.setText(reportData.time);
                reportContenttv.setText(reportData.content);
            }break;
            case 3: {
                NotificationItemData accidentData = accidentList.get(0);
                accidentTimetv.setText(accidentData.time);
                accidentContenttv.setText(accidentData.content);
            }break;
            case 4: {
                NotificationItemData commonNoticeData = commonNoticeList.get(0);
                commonNoticeTimetv.setText(commonNoticeData.time);
                commonNoticeContenttv.setText(commonNoticeData.content);
            } break;
            default: {

            } break;
        }
    }
    /**
     * A pull-down goes through refreshData, which sends all five requests for page 1. Reaching the
     * end goes through loadMoreData, which requests the next risk page only. The scroll callback
     * does nothing.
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
    private void initData() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                items.clear();
                for (int i = 0; i < 4; i++) {
                    NotificationItemData message = new NotificationItemData();
                    switch (i) {
                        case 0: {
                            message.type = 0;
                            message.time = "1小时前";
                            message.content = "点击大家都觉得基督教对讲机奥德赛覆是大佛";

                        } break;
                        case 1: {
                            message.type = 1;
                            message.time = "1小时前";
                            message.content = "佳都科技弗兰克圣诞节福利卡手机打开房间阿斯利康打飞机阿卡丽四大皆空九分裤临时搭建方开始叫对方垃圾是肯定积分阿克苏京东方可视对讲开发";

                        } break;
                        case 2: {
                            message.type = 2;
                            message.time = "1小时前";
                            message.content = "ddididdmmdmkdo9dd0d0d0-d-d";
                        } break;
                        case 3: {
                            message.type = 2;
                            message.time = "1小时前";
                            message.content = "杀戮空间发牢骚解放路卡设计费辣椒水；劳动纠纷啊；来看待甲方；埃里克森京东方；拉世纪东方；家属楼；打飞机；按时";
                            getResources().getString(R.string.default_text);
                        }
                        default: {

                        } break;
                    }
                    items.add(message);
                }
                adapter.notifyDataSetChanged();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        },1000);
    }
    /**
     * The page is incremented before the request is sent, so RiskBR must decrement it after a
     * failed load-more. For example, after a refresh currPage is 1, a load-more asks for page 2,
     * and a failure sets it back to 1, so the next load-more asks for page 2 again.
     */
    private void loadMoreData() {
        isLoadMore = true;
        currPage++;
        loadRisk();
    }
    private void refreshData() {
        loadData();
    }

    //----------------------------------------------------------------------------------------------
    private void loadData() {
        // Resets paging so every paged request asks for page 1, and clears isLoadMore so RiskBR
        // replaces the list instead of appending to it.
        isLoadMore = false;
        currPage   = 1;

        // Nothing here waits for a reply; each section is updated only by its own receiver.
        loadNotice();           //交通公告
        loadReport();           //分析报告
        getAccidentFirst();     //最新事故
        loadRisk();             //常规预警
        loadCommonNotice();     //常规消息通知
    }

    //加载交通公告信息
    private void loadNotice() {
        // Builds a request for the notice endpoint with the current token and paging values. It
        // passes the request to the service behind action service.accessService, together with a
        // Messenger wrapping iBSAccessHandler. The other four load methods use the same shape and
        // differ only in the numeric codes, the path and the parameters.
        ISerializable req = new ISerializable();

        Map<String,Object> parameters = new HashMap<>();
        parameters.put("x_jwt",        iApplication.x_jwt);
        parameters.put("currPage",     currPage);
        parameters.put("pageSize",     pageSize);

        req.setWhat(112507);
        req.setHttpType(1000);
        req.setGetType(24);
        req.setMethod("/service-app/notice/bulletinNotice");
        req.setParameters(parameters);

        Intent intentHelper = new Intent();
        intentHelper.setAction("service.accessService");
        // Restricting the intent to this app's package lets startService resolve an intent that
        // names only an action.
        intentHelper.setPackage(getPackageName());
        // The request travels as a Serializable extra under "iSerializable".
        intentHelper.putExtra("iSerializable",req);
        intentHelper.putExtra("messenger",new Messenger(iBSAccessHandler));
        startService(intentHelper);

    }
    //加载运营报告信息
    private void loadReport() {
        // Same request pattern for the report endpoint. Its reply feeds both the report summary
        // row and the banner through ReportBR.
        ISerializable req = new ISerializable();

        Map<String,Object> parameters = new HashMap<>();
        parameters.put("x_jwt",        iApplication.x_jwt);
        parameters.put("currPage",     currPage);
        parameters.put("pageSize",     pageSize);

        req.setWhat(112508);
        req.setHttpType(1000);
        req.setGetType(25);
        req.setMethod("/service-app/notice/reportNotice");
        req.setParameters(parameters);

        Intent intentHelper = new Intent();
        intentHelper.setAction("service.accessService");
        intentHelper.setPackage(getPackageName());
        intentHelper.putExtra("iSerializable",req);
        intentHelper.putExtra("messenger",new Messenger(iBSAccessHandler));
        startService(intentHelper);

    }
    //加载最新事故信息
    private void getAccidentFirst() {
        // Only the token is sent, with no currPage or pageSize, so load-more never repeats this
        // request.
        ISerializable req = new ISerializable();

        Map<String,Object> parameters = new HashMap<>();
        parameters.put("x_jwt",        iApplication.x_jwt);

        req.setWhat(112518);
        req.setHttpType(1000);
        req.setGetType(35);
        req.setMethod("/service-app/api/accident/fisrt");
        req.setParameters(parameters);

        Intent intentHelper = new Intent();
        intentHelper.setAction("service.accessService");
        intentHelper.setPackage(getPackageName());
        intentHelper.putExtra("iSerializable",req);
        intentHelper.putExtra("messenger",new Messenger(iBSAccessHandler));
        startService(intentHelper);

    }
    //加载常规预警信息
    private void loadRisk() {
        // The only request that load-more sends again, so currPage here can be above 1. RiskBR
        // reads isLoadMore to know whether to append the page it receives.
        ISerializable req = new ISerializable();

        Map<String,Object> parameters = new HashMap<>();
        parameters.put("x_jwt",        iApplication.x_jwt);
        parameters.put("currPage",     currPage);
        parameters.put("pageSize",     pageSize);

        req.setWhat(112509);
        req.setHttpType(1000);
        req.setGetType(26);
        req.setMethod("/service-app/notice/riskNotice");
        req.setParameters(parameters);

        Intent intentHelper = new Intent();
        intentHelper.setAction("service.accessService");
        intentHelper.setPackage(getPackageName());
        intentHelper.putExtra("iSerializable",req);
        intentHelper.putExtra("messenger",new Messenger(iBSAccessHandler));
        startService(intentHelper);

    }
    //加载公共消息信息
    private void loadCommonNotice() {
        // Same pattern for the common message endpoint; CommonNoticeBR parses the reply.
        ISerializable req = new ISerializable();

        Map<String,Object> parameters = new HashMap<>();
        parameters.put("x_jwt",        iApplication.x_jwt);
        parameters.put("currPage",     currPage);
        parameters.put("pageSize",     pageSize);

        req.setWhat(112519);
        req.setHttpType(1000);
        req.setGetType(36);
        req.setMethod("/service-app/notice/commonNotice");
        req.setParameters(parameters);

        Intent intentHelper = new Intent();
        intentHelper.setAction("service.accessService");
        intentHelper.setPackage(getPackageName());
        intentHelper.putExtra("iSerializable",req);
        intentHelper.putExtra("messenger",new Messenger(iBSAccessHandler));
        startService(intentHelper);

    }

    //----------------------------------------------------------------------------------------------
    /*监听器收听事件回调*/
    @Override
    public void onClick(View v) {
        // Back goes through goBack. Each summary row opens the full list screen for its section
        // with a null ISerializable extra.
        switch (v.getId()) {
            case R.id.backRel: {
                goBack();
            } break;
            case R.id.noticeTypeLin: {            //公告更多
                gotoNext(NoticeActivity.class, null);
            } break;
            case R.id.reportTypeLin: {          //报告更多
                gotoNext(ReportActivity.class, null);
            } break;
            case R.id.accidentTypeLin: {        //事故更多
                gotoNext(AccidentReportListActivity.class, null);
            } break;
            case R.id.commonNoticeTypeLin: {    //消息更多
                gotoNext(CommonNoticeActivity.class, null);
            } break;
            default:break;
        }
    }
    //列表项点击事件回调
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Logs both the adapter position and the row id.
        Log.i("清研管车","i: " + String.valueOf(i) + " l: " + String.valueOf(l));

        //位置0为列表头，不对应数据项
        if (i < 1 || i > items.size()) {
            return;
        }

        // For example, with three rows, positions 1 to 3 map to items 0 to 2; the check above
        // returns for the header and for any position past the data rows.
        NotificationItemData itemData = items.get(i -1);
        HomeItemData homeItemData = itemData.homeItemData;

        // Copies the row's token and the vehicle fields that RiskBR stored in homeItemData into a
        // new request object for the risk detail screen.
        ISerializable m_iSerializable = new ISerializable();
        m_iSerializable.x_jwt = itemData.x_jwt;
        m_iSerializable.registrationNumber = homeItemData.registrationNumber;
        m_iSerializable.speed = homeItemData.speed;
        m_iSerializable.lng   = homeItemData.lng;
        m_iSerializable.lat   = homeItemData.lat;
        m_iSerializable.location = homeItemData.location;
        m_iSerializable.fleet    = homeItemData.fleet;
        m_iSerializable.drivingMileage = homeItemData.drivingMileage;
        m_iSerializable.drivingTime    = homeItemData.drivingTime;
        m_iSerializable.deviceNumber   = homeItemData.deviceNumber;

        gotoNext(PushRiskDetailActivity.class,m_iSerializable);
    }
    //----------------------------------------------------------------------------------------------
    private void goBack() {
        // Pairs with addActivity in gConfiguration, then finishes with result code 0, the value of
        // Activity.RESULT_CANCELED.
        this.iApplication.removeSingleActivity(this);
        setResult(0);
        finish();
    }
    /**
     * Starts the given screen with the ISerializable extra under "iSerializable", even when that
     * value is null.
     */
    private void gotoNext(Class cls, ISerializable iSerializable) {
        Intent intent = new Intent(NotificationActivity.this,cls);
        intent.putExtra("iSerializable", iSerializable);
        startActivity(intent);
    }
    /**
     * Looks up the platform's status_bar_height dimension by name in the "android" package and
     * returns it in pixels.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        //根据状态栏高度的资源id获取尺寸值
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
    }
    //----------------------------------------------------------------------------------------------
    //实现广播接收器功能
    //公告
    private class NoticeBR extends BroadcastReceiver {
        /**
         * Handles notice replies. On state success it saves any new token, rebuilds noticeList
         * from data.records and redraws the notice row, showing a placeholder when records is
         * empty. A JSONException, including one from a missing records array, ends processing
         * without redrawing the row.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // The reply Bundle sits under the extra "data" and holds the JSON text under "result".
            Bundle bundle = (Bundle) intent.getExtras().get("data");
            if (bundle == null) {
                return;
            }

            try {
                String result = bundle.getString("result");
                JSONObject object = new JSONObject(result);
                if (object.getString("state").equals("success")) {
                    //刷新token
                    String x_jwt = object.getString("x_jwt");
                    // The value "no_x_jwt" means the reply carries no new token. Any other value
                    // replaces the application's token, which every later request reads.
                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }
                    //显示数据
                    JSONArray array = object.getJSONObject("data").getJSONArray("records");
                    if (array == null) {
                        noticeList.clear();

                        NotificationItemData noticeItemData = new NotificationItemData();
                        noticeItemData.type = 0;
                        noticeItemData.time = getResources().getString(R.string.default_text);
                        noticeItemData.content = getResources().getString(R.string.default_text);

                        noticeList.add(noticeItemData);

                        layoutHeaderBy(0);
                        return;
                    }
                    // An empty records array still leaves one placeholder row, so layoutHeaderBy
                    // can always read element 0.
                    if (array != null && array.length() == 0) {
                        noticeList.clear();

                        NotificationItemData noticeItemData = new NotificationItemData();
                        noticeItemData.type = 0;
                        noticeItemData.time = getResources().getString(R.string.default_text);
                        noticeItemData.content = getResources().getString(R.string.default_text);

                        noticeList.add(noticeItemData);

                        layoutHeaderBy(0);
                        return;
                    }
                    if (array != null && array.length() > 0) {
                        noticeList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            NotificationItemData noticeItemData = new NotificationItemData();
                            JSONObject jsonObject1 = array.getJSONObject(i);
                            noticeItemData.type = 0;

                            // Reading createTimeDesc with get throws JSONException when a record
                            // lacks it; the catch below handles it.
                            noticeItemData.time = jsonObject1.get("createTimeDesc").toString();

                            String content = jsonObject1.get("content").toString();
                            // A JSON null becomes the text "null" through get(...).toString(), so
                            // this test also turns null content into the default text.
                            if (content == null || content.equals("") || content.equals("null")) {
                                noticeItemData.content = getResources().getString(R.string.default_text);
                            }
                            else {
                                noticeItemData.content = content;
                            }

                            noticeList.add(noticeItemData);
                        }

                        layoutHeaderBy(0);
                    }
                }
                if (object.getString("state").equals("failure")) {

                }
                if (object.getString("state").equals("error")) {

                }
            }
            catch (JSONException e) {

            }
        }
    }
    //报告
    private class ReportBR extends BroadcastReceiver {
        /**
         * Handles report replies. It rebuilds reportList together with the banner's images and
         * titles so that banner slide i still matches reportList.get(i - 1). When records is empty
         * it keeps a placeholder report row; otherwise each record becomes a report row and the
         * first four also become banner slides.
         */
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
                String result = bundle.getString("result");
                JSONObject object = new JSONObject(result);
                if (object.getString("state").equals("success")) {
                    //刷新token
                    String x_jwt = object.getString("x_jwt");
                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }
                    //显示数据
                    JSONArray array = object.getJSONObject("data").getJSONArray("records");
                    if (array == null) {
                        reportList.clear();

                        NotificationItemData reportItemData = new NotificationItemData();
                        // Each report row keeps the token in effect when it was parsed; a banner
                        // click passes it on to the detail screen.
                        reportItemData.x_jwt = iApplication.x_jwt;
                        reportItemData.type = 1;
                        reportItemData.time = getResources().getString(R.string.default_text);
                        reportItemData.content = getResources().getString(R.string.default_text);

                        reportList.add(reportItemData);

                        layoutHeaderBy(1);

                        images.clear();
                        titles.clear();

                        // Even with no reports the banner keeps one guide slide, so slide 0 opens
                        // the guide.
                        images.add("663688686");
                        titles.add("新手必读");

                        layoutBanner(false);
                        return;
                    }
                    if (array != null && array.length() == 0) {
                        reportList.clear();

                        NotificationItemData reportItemData2 = new NotificationItemData();
                        reportItemData2.x_jwt = iApplication.x_jwt;
                        reportItemData2.type = 1;
                        reportItemData2.time = getResources().getString(R.string.default_text);
                        reportItemData2.content = getResources().getString(R.string.default_text);

                        reportList.add(reportItemData2);

                        layoutHeaderBy(1);

                        images.clear();
                        titles.clear();

                        images.add("663688686");
                        titles.add("新手必读");

                        layoutBanner(false);
                        return;
                    }
                    if (array != null && array.length() > 0) {
                        reportList.clear();

                        images.clear();
                        titles.clear();

                        images.add("663688686");
                        titles.add("新手必读");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject2 = array.getJSONObject(i);
                            NotificationItemData reportItemData2 = new NotificationItemData();
                            reportItemData2.x_jwt = iApplication.x_jwt;
                            reportItemData2.type = 1;
                            // A missing createTimeDesc falls back to the default text here instead
                            // of throwing.
                            if (!jsonObject2.has("createTimeDesc")) {
                                reportItemData2.time = getResources().getString(R.string.default_text);
                            }
                            else {
                                reportItemData2.time = jsonObject2.get("createTimeDesc").toString();
                            }

                            String content = jsonObject2.get("content").toString();
                            if (content == null || content.equals("") || content.equals("null")) {
                                reportItemData2.content = getResources().getString(R.string.default_text);
                            }
                            else {
                                reportItemData2.content = content;
                            }
                            // getInt throws JSONException when id is missing or not numeric, which
                            // sends control to the catch below.
                            reportItemData2.reportId = jsonObject2.getInt("id");

                            reportList.add(reportItemData2);

                            // Caps the banner at the guide slide plus four report slides. For
                            // example, with 6 records, images holds the guide and the months of
                            // records 0 to 3 (five entries) while reportList holds all 6, and
                            // slide 4 opens reportList.get(3).
                            if (i < 4) {
                                String month = jsonObject2.get("month").toString();
                                images.add(month);
                                titles.add(month + "车队分析报告" + String.valueOf(i));
                            }
                        }

                        layoutHeaderBy(1);
                        layoutBanner(false);
                    }
                }
                if (object.getString("state").equals("failure")) {

                }
                if (object.getString("state").equals("error")) {

                }
            }
            catch (JSONException e) {
                // After a parse failure, the banner is rebuilt from whatever images and titles
                // hold at that point.
                layoutBanner(false);
            }
        }
    }
    //最新事故
    private class AccidentFirstBR extends BroadcastReceiver {
        /**
         * Handles replies to the latest-accident request. It follows the same flow as NoticeBR,
         * but parses data from its string form, reads each record's createTime and redraws the row
         * with code 3.
         */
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
                String result = bundle.getString("result");
                JSONObject object = new JSONObject(result);
                if (object.getString("state").equals("success")) {
                    //刷新token
                    String x_jwt = object.getString("x_jwt");
                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }
                    //显示数据
                    String dataStr = object.getString("data");
                    JSONObject dataObj = new JSONObject(dataStr);
                    JSONArray array = dataObj.getJSONArray("records");
                    if (array == null) {
                        accidentList.clear();

                        NotificationItemData accidentItemData = new NotificationItemData();
                        accidentItemData.type = 3;
                        accidentItemData.time = getResources().getString(R.string.default_text);
                        accidentItemData.content = getResources().getString(R.string.default_text);

                        accidentList.add(accidentItemData);

                        layoutHeaderBy(3);
                        return;
                    }
                    if (array != null && array.length() == 0) {
                        accidentList.clear();

                        NotificationItemData accidentItemData = new NotificationItemData();
                        accidentItemData.type = 3;
                        accidentItemData.time = getResources().getString(R.string.default_text);
                        accidentItemData.content = getResources().getString(R.string.default_text);

                        accidentList.add(accidentItemData);

                        layoutHeaderBy(3);
                        return;
                    }
                    if (array != null && array.length() > 0) {
                        accidentList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            NotificationItemData accidentItemData = new NotificationItemData();
                            JSONObject jsonObject1 = array.getJSONObject(i);
                            accidentItemData.type = 3;

                            // createTime is shown as sent, with no formatting or fallback.
                            accidentItemData.time = jsonObject1.get("createTime").toString();

                            String content = jsonObject1.get("content").toString();
                            if (content == null || content.equals("") || content.equals("null")) {
                                accidentItemData.content = getResources().getString(R.string.default_text);
                            }
                            else {
                                accidentItemData.content = content;
                            }

                            accidentList.add(accidentItemData);
                        }

                        layoutHeaderBy(3);
                    }
                }
                if (object.getString("state").equals("failure")) {

                }
                if (object.getString("state").equals("error")) {

                }
            }
            catch (JSONException e) {

            }
        }
    }
    //常规预警
    private class RiskBR extends BroadcastReceiver {
        /**
         * Handles risk-list replies for both a refresh and a load-more. It first ends the matching
         * progress indicator, so the indicator clears even when parsing fails. It then replaces or
         * extends items, depending on isLoadMore, and notifies the adapter.
         */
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
                // isLoadMore, as last set by loadData or loadMoreData, decides which indicator to
                // end.
                if (!isLoadMore) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
                if (isLoadMore) {
                    swipeRefreshLayout.setLoading(false);
                }

                String result = bundle.getString("result");
                JSONObject object = new JSONObject(result);
                if (object.getString("state").equals("success")) {
                    //刷新token
                    String x_jwt = object.getString("x_jwt");
                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }
                    //显示数据
                    String dataStr = object.getString("data");
                    JSONObject dataObj = new JSONObject(dataStr);
                    JSONArray array = dataObj.getJSONArray("records");
                    // On success, a refresh drops the old rows before adding page 1, while a
                    // load-more keeps them and appends the new page.
                    if (!isLoadMore) {
                        items.clear();
                    }
                    if (array == null) {
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    if (array != null && array.length() == 0) {
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject2 = array.getJSONObject(i);
                            NotificationItemData itemData = new NotificationItemData();
                            // The token is stored on each row so onItemClick can pass it to the
                            // detail screen.
                            itemData.x_jwt = iApplication.x_jwt;
                            itemData.type = 2;
                            if (!jsonObject2.has("createTimeDesc")) {
                                itemData.time = getResources().getString(R.string.default_text);
                            }
                            else {
                                itemData.time = jsonObject2.get("createTimeDesc").toString();
                            }

                            String content = jsonObject2.get("content").toString();
                            if (content == null || content.equals("") || content.equals("null")) {
                                itemData.content = getResources().getString(R.string.default_text);
                            }
                            else {
                                itemData.content = content;
                            }

                            HomeItemData homeItemData = new HomeItemData();

                            // vehiidno is read with get, as is devidno below, so a missing key
                            // throws JSONException, which the catch handles.
                            homeItemData.registrationNumber = jsonObject2.get("vehiidno").toString();

                            String speed = jsonObject2.get("speed").toString();
                            // A JSON null or empty speed becomes 0.0 rather than reaching
                            // parseDouble.
                            if (speed == null || speed.equals("") || speed.equals("null")) {
                                homeItemData.speed = 0.0;
                            }
                            else {
                                homeItemData.speed = Double.parseDouble(jsonObject2.get("speed").toString());
                            }

                            // lng and lat have no fallback, so the server must send numeric values
                            // here. Double.parseDouble throws NumberFormatException, which the
                            // catch below also handles.
                            homeItemData.lng = Double.parseDouble(jsonObject2.get("lng").toString());
                            homeItemData.lat = Double.parseDouble(jsonObject2.get("lat").toString());
                            // Fields a risk record does not carry get empty text, zero mileage or
                            // the default text, so the detail screen receives non-null values.
                            homeItemData.location = "";
                            homeItemData.fleet = "";
                            homeItemData.drivingMileage = 0.0;
                            homeItemData.drivingTime = getResources().getString(R.string.default_text);
                            homeItemData.deviceNumber = jsonObject2.get("devidno").toString();

                            itemData.homeItemData = homeItemData;

                            items.add(itemData);
                        }
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
                // On failure or error, a refresh empties the list, and a load-more keeps the rows
                // already loaded and goes back a page.
                if (object.getString("state").equals("failure")) {
                    if (!isLoadMore) {
                        items.clear();
                    } else {
                        currPage--;
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }
                if (object.getString("state").equals("error")) {
                    if (!isLoadMore) {
                        items.clear();
                    } else {
                        currPage--;
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
            catch (JSONException | NumberFormatException e) {
                // Rows appended before the failing record stay in items, and the notify below
                // shows them.
                e.printStackTrace();
                adapter.notifyDataSetChanged();
            }
        }
    }
    //公共消息
    private class CommonNoticeBR extends BroadcastReceiver {
        /**
         * Handles common message replies. It follows the same flow as NoticeBR, but reads each
         * record's createTime and redraws the row with code 4.
         */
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
                String result = bundle.getString("result");
                JSONObject object = new JSONObject(result);
                if (object.getString("state").equals("success")) {
                    //刷新token
                    String x_jwt = object.getString("x_jwt");
                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }

                    //显示数据
                    JSONArray array = object.getJSONObject("data").getJSONArray("records");

                    if (array == null) {
                        commonNoticeList.clear();

                        NotificationItemData commonNoticeItemData = new NotificationItemData();
                        commonNoticeItemData.type = 4;
                        commonNoticeItemData.time = getResources().getString(R.string.default_text);
                        commonNoticeItemData.content = getResources().getString(R.string.default_text);

                        commonNoticeList.add(commonNoticeItemData);

                        layoutHeaderBy(4);
                        return;
                    }
                    if (array != null && array.length() == 0) {
                        commonNoticeList.clear();

                        NotificationItemData commonNoticeItemData = new NotificationItemData();
                        commonNoticeItemData.type = 4;
                        commonNoticeItemData.time = getResources().getString(R.string.default_text);
                        commonNoticeItemData.content = getResources().getString(R.string.default_text);

                        commonNoticeList.add(commonNoticeItemData);

                        layoutHeaderBy(4);
                        return;
                    }
                    if (array != null && array.length() > 0) {
                        commonNoticeList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            NotificationItemData commonNoticeItemData = new NotificationItemData();
                            JSONObject jsonObject1 = array.getJSONObject(i);
                            commonNoticeItemData.type = 4;

                            // createTime is shown as sent; a record without it throws
                            // JSONException, which ends processing without a redraw.
                            commonNoticeItemData.time = jsonObject1.get("createTime").toString();

                            String content = jsonObject1.get("content").toString();
                            // JSON null content becomes the text "null" through toString, so this
                            // test also replaces it with the default text.
                            if (content == null || content.equals("") || content.equals("null")) {
                                commonNoticeItemData.content = getResources().getString(R.string.default_text);
                            }
                            else {
                                commonNoticeItemData.content = content;
                            }

                            commonNoticeList.add(commonNoticeItemData);
                        }

                        layoutHeaderBy(4);
                    }
                }
                if (object.getString("state").equals("failure")) {

                }
                if (object.getString("state").equals("error")) {

                }
            }
            catch (JSONException e) {

            }
        }
    }
    //----------------------------------------------------------------------------------------------
}
