/*
 * Lets the user choose a vehicle plate, a start and finish time and a set of alarm types, then
 * opens AlarmListActivity with those choices packed into a new ISerializable. gConfiguration reads
 * the incoming ISerializable and builds the fixed common type chips, initAllViews wires every
 * view, and findAllAlarmTypeList fetches the grouped alarm type tree from the server. The groups
 * sit in headers while the other section is unfolded and in tempHeaders while it is folded, and
 * the RecyclerView adapter is refreshed after each change to them. Typing in the search box asks
 * VehiclesAsyncLoader for matching vehicles and shows them in a dropdown ListView; tapping one
 * fills the box. query validates the inputs and gathers every selected type id from the common
 * chips and from whichever group list is live.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.AlarmRecord;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.Common.Search.MFFairySearchView;
import com.pridenor.newapp.Controller.NewApp.Alarm.AlarmList.AlarmListActivity;
import com.pridenor.newapp.Controller.NewApp.Alarm.BodyItem;
import com.pridenor.newapp.Controller.NewApp.Home.HomeItemData;
import com.pridenor.newapp.Controller.NewApp.Home.MapOverview.MapOverviewListViewAdapter;
import com.pridenor.newapp.Controller.NewApp.Home.VehiclesAsyncLoader;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the navigation, time, select-all, fold and query views, which
 * onClick tells apart by view id, and as the item listener for the vehicle dropdown.
 */
public class AlarmRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    //基本配置
    private IApplication iApplication;
    private CustomProgressDialog m_pDialog;
    /**
     * Bound to the main looper. onDestroy removes its pending callbacks and messages.
     */
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;
    /**
     * Arguments taken from the launching intent under the key "iSerializable". alarmRecordFrom and
     * registrationNumber are read from it, so the intent must carry this extra.
     */
    private ISerializable iSerializable__;
    //导航栏
    private View top;
    private LinearLayout left;
    private RelativeLayout backRel;
    private ImageView backiv;
    private TextView titletv;
    private LinearLayout right;
    //搜索框
    private MFFairySearchView searchView;
    private TextView canceltv;
    //开始时间
    private LinearLayout startTimeLin;
    private TextView startTimetv;
    /**
     * Seeds the start picker and starts as the current time. query validates and sends the text in
     * startTimetv, not this Date.
     */
    private Date startTime;
    //结束时间
    private LinearLayout finishTimeLin;
    private TextView finishTimetv;
    private Date finishTime;
    //常用名下
    private LinearLayout commonSelectAllLin;
    private ImageView commonSelectAlliv;
    private TextView commonSelectAlltv;
    private RelativeLayout commonArrowRel;
    private ImageView commonArrowiv;
    private RelativeLayout commonContentContainer;
    /**
     * Parallel to commonNames: the entry at each index pairs an id with its label, with twelve
     * entries in each array. gConfiguration walks both with one index, so the two arrays must keep
     * the same length and order.
     */
    private String[] commonIds = {
            "10002","10001","10006","10004","10009","10008","10010","10045","10011","10013","10014","10012"
    };
    private String[] commonNames = {
            "打哈欠","视线脱离","前向碰撞","打手机","急减速","急加速","急转弯","遮挡","驾驶员异常","超时驾驶","震动检测","超速警报"
    };
    /**
     * One BodyItem per common type, in commonIds order. A toggle replaces the item with a fresh
     * copy instead of changing its isSelected in place.
     */
    private List<BodyItem> commonDataSource = new ArrayList<>();
    private boolean isCommonSelectAll = false;          //全体状态
    /**
     * Only layoutCommonByUnfold reads this flag, to pick the arrow image. The chip container
     * itself is not shown or hidden by it.
     */
    private boolean isCommonUnfold = true;              //展开状态
    /**
     * layoutCommonBySelectAll recomputes all three widths on each call. remainder is the
     * horizontal space, in pixels, still free in the chip row being filled.
     */
    private int screenWidth = 0;
    private int displayWidth = 0;
    private int remainder = 0;
    //其他
    private LinearLayout otherSelectAllLin;
    private ImageView otherSelectAlliv;
    private TextView otherSelectAlltv;
    private RelativeLayout otherArrowdRel;
    private ImageView otherArrowiv;
    private boolean isOtherSelectAll = false;
    /**
     * False means the groups are parked in tempHeaders and headers is empty. True means the groups
     * are in headers and shown by the adapter.
     */
    private boolean isOtherUnfold = false;
    //列表
    private RecyclerView recyclerView;
    /**
     * Groups the adapter shows. This list holds the groups while the other section is unfolded and
     * is empty while it is folded.
     */
    private List<AlarmRecordHeaderData> headers = new ArrayList<>();
    /**
     * Holds the groups while the other section is folded. After an unfold it still keeps the
     * header objects that were copied into headers, until the next fold overwrites it.
     */
    private List<AlarmRecordHeaderData> tempHeaders = new ArrayList<>();
    private ARGroupedRecyclerViewAdapter adapter;
    //查询报警类型异步加载
    private FindAllAlarmTypeListAsyncLoader findAllAlarmTypeListAsyncLoader = new FindAllAlarmTypeListAsyncLoader();
    //查询
    private ImageView queryiv;
    //结果集列表
    private List<HomeItemData> result_items = new ArrayList<>();
    private ListView result_listView;
    private MapOverviewListViewAdapter result_adapter;
    /**
     * Only loadData writes this flag, and it sets it to false. So every vehicle response replaces
     * the dropdown contents rather than appending to them.
     */
    private boolean isLoadMore = false;                     //是否加载更多
    /**
     * Page size sent with each vehicle request. Together with currPage it picks which slice of
     * matching vehicles comes back.
     */
    private Integer pageSize = 15;                          //页大小
    private int currPage = 1;                               //当前页
    //车辆列表信息异步加载
    private VehiclesAsyncLoader vehiclesAsyncLoader = new VehiclesAsyncLoader();
    /**
     * Last text typed into the search box. An empty key hides the dropdown instead of sending a
     * request.
     */
    private String searchKey = "";                          //搜索文字
    /**
     * Set just before code fills the search box. The next onEditChanged call then clears it and
     * returns early instead of starting a vehicle search.
     */
    private boolean isClick = false;
    //选择查询内容
    private List<String> alarmTypes = new ArrayList<>();             //报警类型选择情况
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_record_layout);
        // gConfiguration must run before initAllViews, which lays out commonDataSource and reads
        // iSerializable__ and the Date fields that gConfiguration sets up.
        gConfiguration();
        //导航栏
        setNav("报警记录");
        //初始化所有视图
        initAllViews();
        //设置报警数据源
        findAllAlarmTypeList();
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
        // Drops callbacks and messages still queued on the handler so none of them run against
        // this destroyed activity.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }
    //MARK: 基本配置
    private void gConfiguration(){
        iApplication = (IApplication)getApplication();
        // Registers this activity with the application's activity list. goBack removes it again
        // before finishing.
        iApplication.addActivity(this);
        iBSAccessHandler = new BSAccessHandler(this,Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        // Read once here. The loop below dereferences it for alarmRecordFrom on every pass.
        iSerializable__ = (ISerializable)getIntent().getSerializableExtra("iSerializable");
        //开始结束时间
        startTime = Calendar.getInstance().getTime();
        finishTime = Calendar.getInstance().getTime();
        Log.i("清研管车","开始时间 "+startTime+" 结束时间 "+finishTime);
        //常用
        for (int i = 0;i < commonIds.length;i++){
            BodyItem item = new BodyItem();
            item.id = commonIds[i];
            item.label = commonNames[i];
            item.isSelected = false;
            if (iSerializable__.alarmRecordFrom==0x1){
                item.isSelected = true;
            }
            commonDataSource.add(item);
        }
        if (iSerializable__.alarmRecordFrom==0x1){
            isCommonSelectAll = true;
            isOtherSelectAll = true;
        }
    }
    //MARK: 导航栏
    private void setNav(String title){
        // Sets the top view's height to the system status bar height in pixels. Of the navigation
        // views, only the back button gets a click listener here.
        top = (View) findViewById(R.id.top);
        ViewGroup.LayoutParams topParams = top.getLayoutParams();
        topParams.height = getStatusBarHeight(this);
        top.setLayoutParams(topParams);
        titletv = (TextView)findViewById(R.id.titletv);
        titletv.setText(title);
        left = (LinearLayout)findViewById(R.id.left);
        backRel = (RelativeLayout)left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView)left.findViewById(R.id.backiv);
        right = (LinearLayout)findViewById(R.id.right);
    }
    //MARK: 初始化所有视图
    private void initAllViews(){
        //1.搜索框
        searchView = (MFFairySearchView)findViewById(R.id.searchView);
        // Clearing empties the key, the box text and the dropdown and hides the keyboard. It
        // starts no request.
        searchView.setOnClearClickListener(new MFFairySearchView.OnClearClickListener() {
            @Override
            public void onClick(String s) {
                Log.i("清研管车","Clear 搜索关键字 "+s);
                searchKey = "";
                //隐藏键盘
                hideInput();
                //重置搜索框文字
                searchView.setSearchText(searchKey);
                //清空ListView结果
                result_items.clear();
                result_adapter.setDataSource(result_items);
                result_listView.setVisibility(View.INVISIBLE);
            }
        });
        searchView.setOnCancelClickListener(new MFFairySearchView.OnCancelClickListener() {
            @Override
            public void onClick() {
            }
        });
        // Each text change restarts the vehicle search from page one through loadData. The
        // dropdown list is emptied first, so stale matches are not shown while the request is
        // pending.
        searchView.setOnEditChangeListener(new MFFairySearchView.OnEditChangeListener() {
            @Override
            public void onEditChanged(String s) {
                Log.i("清研管车","Edit Change 搜索关键字 "+s);
                // A code-driven fill, flagged by isClick, is consumed here once. A plate picked
                // from the dropdown therefore does not trigger another search for itself.
                if (isClick){
                    isClick = false;
                    return;
                }
                searchKey = s;
                //清空ListView结果
                result_items.clear();
                result_adapter.setDataSource(result_items);
                if (searchKey.equals("")){
                    result_listView.setVisibility(View.INVISIBLE);
                }else {
                    //请求车辆数据
                    loadData();
                }
            }
        });
        // Enter only hides the keyboard, because the search already runs on every edit.
        searchView.setOnEnterClickListener(new MFFairySearchView.OnEnterClickListener() {
            @Override
            public void onEnterClick(String s) {
                Log.i("清研管车","Enter 搜索关键字 "+s);
                //隐藏键盘
                hideInput();
            }
        });
        //2.取消
        canceltv = (TextView)findViewById(R.id.canceltv);
        canceltv.setOnClickListener(this);
        //3.开始时间
        startTimeLin = (LinearLayout)findViewById(R.id.startTimeLin);
        startTimeLin.setOnClickListener(this);
        startTimetv = (TextView)findViewById(R.id.startTimetv);
        //4.结束时间
        finishTimeLin = (LinearLayout)findViewById(R.id.finishTimeLin);
        finishTimeLin.setOnClickListener(this);
        finishTimetv = (TextView)findViewById(R.id.finishTimetv);
        //5.常用全选
        commonSelectAllLin = (LinearLayout)findViewById(R.id.commonSelectAllLin);
        commonSelectAllLin.setOnClickListener(this);
        commonSelectAlliv = (ImageView)findViewById(R.id.commonSelectAlliv);
        commonSelectAlltv = (TextView)findViewById(R.id.commonSelectAlltv);
        //6.常用展开状态
        commonArrowRel = (RelativeLayout)findViewById(R.id.commonArrowRel);
        commonArrowRel.setOnClickListener(this);
        commonArrowiv = (ImageView)findViewById(R.id.commonArrowiv);
        //7.常用集合
        commonContentContainer = (RelativeLayout)findViewById(R.id.commonContentContainer);
        // Both chip passes read isCommonSelectAll, isCommonUnfold and commonDataSource, which
        // gConfiguration has already filled.
        layoutCommonBySelectAll();
        layoutCommonByUnfold();
        //8.其他全选
        otherSelectAllLin = (LinearLayout)findViewById(R.id.otherSelectAllLin);
        otherSelectAllLin.setOnClickListener(this);
        otherSelectAlliv = (ImageView)findViewById(R.id.otherSelectAlliv);
        otherSelectAlltv = (TextView)findViewById(R.id.otherSelectAlltv);
        //9.其他展开状态
        otherArrowdRel = (RelativeLayout)findViewById(R.id.otherArrowRel);
        otherArrowdRel.setOnClickListener(this);
        otherArrowiv = (ImageView)findViewById(R.id.otherArrowiv);
        // The other section's icons reflect flags set in gConfiguration, so with alarmRecordFrom
        // 0x1 its select-all shows as on from the start.
        layoutOtherBySelectAll();
        layoutOtherByUnfold();
        //10.其他集合
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built over headers, the same list the handlers below change before they
        // call notifyDataChanged.
        adapter = new ARGroupedRecyclerViewAdapter(this,headers);
        adapter.setOnClickListener(new ARGroupedRecyclerViewAdapter.OnClickListener() {
            @Override
            public void onSelectAllClick(Integer position) {
                Log.i("清研管车","position "+position);
                AlarmRecordHeaderData header = headers.get(position);
                AlarmRecordHeaderData item = new AlarmRecordHeaderData();
                item.title = header.title;
                item.isSelectAll = !header.isSelectAll;;
                item.isUnfold = header.isUnfold;
                item.rows = new ArrayList<>();
                if (header.rows.size()==0){
                    //不用处理，没有元素
                }else if (header.rows.size()>1){
                    //不用处理
                }else {
                    //有且只有一个元素的时候
                    AlarmRecordItemData row = header.rows.get(0);
                    List<BodyItem> labels = new ArrayList<>();
                    for (int i = 0;i < row.labels.size();i++){
                        BodyItem obj = row.labels.get(i);
                        BodyItem label = new BodyItem();
                        label.id = obj.id;
                        label.label = obj.label;
                        label.isSelected = !header.isSelectAll;;
                        labels.add(label);
                    }
                    row.labels.clear();
                    row.labels.addAll(labels);
                    item.rows.clear();
                    item.rows.add(row);
                }
                item.section = header.section;
                // Removing and then adding at the same position keeps the group order. position
                // must be a valid index into headers.
                headers.remove(header);
                headers.add(position,item);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataChanged();
                    }
                });
                // isSelectAll can only turn false, so after the loop isOtherSelectAll is true only
                // when every group is fully selected. With no groups the loop body never runs and
                // the flag keeps its old value. The select-all icon is redrawn on each pass.
                boolean isSelectAll = true;
                for (int i = 0;i < headers.size();i++){
                    AlarmRecordHeaderData data = headers.get(i);
                    if (!data.isSelectAll) isSelectAll = false;
                    isOtherSelectAll = isSelectAll;
                    layoutOtherBySelectAll();
                }
            }
            @Override
            public void onUnfoldClick(Integer position) {
                Log.i("清研管车","position "+position);
                AlarmRecordHeaderData header = headers.get(position);
                AlarmRecordHeaderData item = new AlarmRecordHeaderData();
                item.title = header.title;
                item.isSelectAll = header.isSelectAll;
                item.isUnfold = !header.isUnfold;
                item.rows = header.rows;
                item.section = header.section;
                headers.remove(header);
                headers.add(position,item);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataChanged();
                    }
                });
            }
            @Override
            public void onSelectSingleClick(Integer position, Integer idx) {
                Log.i("清研管车","position "+position+" idx "+idx);
                AlarmRecordHeaderData header = headers.get(position);
                AlarmRecordHeaderData item = new AlarmRecordHeaderData();
                item.title = header.title;
                item.isUnfold = header.isUnfold;
                item.rows = new ArrayList<>();
                if (header.rows.size()==0){
                    //不用处理，没有元素
                }else if (header.rows.size()>1){
                    //不用处理
                }else {
                    //有且只有一个元素的时候
                    AlarmRecordItemData row = header.rows.get(0);
                    //处理元素
                    List<BodyItem> labels = new ArrayList<>();
                    for (int i = 0;i < row.labels.size();i++) {
                        BodyItem label;
                        if (i==idx){
                            //被点击的那个
                            BodyItem obj = row.labels.get(i);
                            label = new BodyItem();
                            label.id = obj.id;
                            label.label = obj.label;
                            label.isSelected = !obj.isSelected;
                        }else {
                            label = row.labels.get(i);
                        }
                        labels.add(label);
                    }
                    row.labels.clear();
                    row.labels.addAll(labels);
                    //加入头部的成员变量
                    item.rows.clear();
                    item.rows.add(row);
                    //计算是否全选
                    boolean isSelectAll = true;
                    for (int i = 0;i < row.labels.size();i++){
                        BodyItem obj = row.labels.get(i);
                        if (!obj.isSelected) isSelectAll = false;
                    }
                    item.isSelectAll = isSelectAll;
                }
                item.section = header.section;
                headers.remove(header);
                headers.add(position,item);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataChanged();
                    }
                });
                // Same pass as in onSelectAllClick: the other section's select-all shows as on
                // only when every group is fully selected.
                boolean isSelectAll = true;
                for (int i = 0;i < headers.size();i++){
                    AlarmRecordHeaderData data = headers.get(i);
                    if (!data.isSelectAll) isSelectAll = false;
                    isOtherSelectAll = isSelectAll;
                    layoutOtherBySelectAll();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        //11.结果集列表
        result_listView = (ListView)findViewById(R.id.result_listView);
        // The dropdown adapter shares result_items. The handlers clear or refill that list and
        // pass it back through setDataSource.
        result_adapter = new MapOverviewListViewAdapter(this,result_items);
        result_listView.setAdapter(result_adapter);
        result_listView.setOnItemClickListener(this);
        //12.查询
        queryiv = (ImageView)findViewById(R.id.queryiv);
        queryiv.setOnClickListener(this);
        //选择开始和结束时间
        if (iSerializable__.alarmRecordFrom==0x1){
            isClick = true;
            searchView.setSearchText(iSerializable__.registrationNumber);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            startTimetv.setText(sdf.format(startTime)+" "+"00:00:00");
            finishTimetv.setText(sdf.format(finishTime)+" "+"23:59:59");
        }
    }
    /**
     * Redraws the select-all icon, then rebuilds every common chip with a greedy wrap. Chips flow
     * left to right with a 6dp gap, and a chip starts a new 46dp row when the space left cannot
     * hold a gap, the chip and another gap. The usable width is the screen width less 60dp.
     */
    private void layoutCommonBySelectAll(){
        //设置全选
        if (isCommonSelectAll){
            commonSelectAlliv.setBackgroundResource(R.drawable.selected);
            commonSelectAlltv.setTextColor(getResources().getColor(R.color.mainColor));
        }else {
            commonSelectAlliv.setBackgroundResource(R.drawable.unselected);
            commonSelectAlltv.setTextColor(getResources().getColor(R.color.mainTextColor));
        }
        //设置集合
        commonContentContainer.removeAllViews();
        screenWidth = getScreenWidth(this);
        // At density 3.0 on a 1080px screen, 60dp is 180px, so displayWidth is 900. The gap is
        // 18px and each row step is 138px.
        displayWidth = screenWidth - dip2px(this,60);
        remainder = displayWidth;
        int row = 0;
        int left = 0;
        int top = 0;
        for (int i = 0;i < commonDataSource.size();i++) {
            BodyItem item = commonDataSource.get(i);
            // The first chip goes at the top left with no fit test, even if it is wider than the
            // row.
            if (i==0){
                top = row*dip2px(this,46);
                int width = drawTextView(item.label,left,top,commonContentContainer,0,i,item.isSelected);
                remainder -= width + dip2px(this,6);
                left += width + dip2px(this,6);
            }else {
                // The chip is first measured without being added, so the fit test uses its real
                // width before anything is drawn.
                int nextwidth = nextWidth(item.label,0,0,commonContentContainer,0,i,item.isSelected);
                // With remainder 732 after a 150px first chip, a 200px chip fits because 732 > 18
                // + 200 + 18, which leaves 514. A 700px chip would fail the test and move to the
                // next row.
                if (remainder>dip2px(this,6)+nextwidth+dip2px(this,6)){
                    int width = drawTextView(item.label,left,top,commonContentContainer,0,i,item.isSelected);
                    remainder -= width + dip2px(this,6);
                    left += width + dip2px(this,6);
                }else {
                    //换行
                    remainder = displayWidth;
                    row++;
                    top = row*dip2px(this,46);
                    int width = drawTextView(item.label,0,top,commonContentContainer,0,i,item.isSelected);
                    remainder -= width + dip2px(this,6);
                    left = 0 + width + dip2px(this,6);
                }
            }
        }
    }
    //绘制按钮
    private int drawTextView(String label, int left, int top, RelativeLayout layout, int margin,int idx,boolean isSelected){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = dip2px(this,35);
        params.setMargins(left,top,0, 0);
        TextView textView = new TextView(this);
        textView.setText(label);
        if (isSelected){
            textView.setTextColor(getResources().getColor(R.color.textviewSelectedColor));
        }else {
            textView.setTextColor(getResources().getColor(R.color.textviewUnselectedColor));
        }
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER);
        textView.setLines(1);
        textView.setLayoutParams(params);
        textView.setPadding(dip2px(this,15),dip2px(this,0),dip2px(this,15),dip2px(this,0));
        if (isSelected){
            textView.setBackgroundResource(R.drawable.textview_selected_style);
        }else {
            textView.setBackgroundResource(R.drawable.textview_unselected_style);
        }
        // Stores the chip's index in commonDataSource in its tag, where the tap handler reads it
        // back.
        textView.setTag(idx);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("清研管车","idx "+v.getTag());
                // Replaces the tapped item with a copy whose isSelected is flipped. It then
                // recomputes isCommonSelectAll from all items and redraws the whole container, so
                // this view is discarded and rebuilt.
                int idx = Integer.parseInt(v.getTag().toString());
                boolean isSelectAll = true;
                for (int i = 0;i < commonDataSource.size();i++){
                    if (i==idx){
                        BodyItem label = commonDataSource.get(i);
                        BodyItem item = new BodyItem();
                        item.id = label.id;
                        item.label = label.label;
                        item.isSelected = !label.isSelected;
                        commonDataSource.remove(i);
                        commonDataSource.add(i,item);
                    }
                }
                for (int i = 0;i < commonDataSource.size();i++){
                    BodyItem label = commonDataSource.get(i);
                    if (!label.isSelected) isSelectAll = false;
                }
                isCommonSelectAll = isSelectAll;
                layoutCommonBySelectAll();
            }
        });
        layout.addView(textView);
        // UNSPECIFIED specs yield the width that the text plus its 15dp side padding needs,
        // independent of the parent's size.
        textView.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        int width = textView.getMeasuredWidth();
        return width;
    }
    /**
     * Builds the same chip as drawTextView, without adding it or giving it a click listener, and
     * returns its measured width. Its text size, padding and styling must match drawTextView, or
     * the wrap test would use a width different from the drawn one.
     */
    private int nextWidth(String label, int left, int top, RelativeLayout layout, int margin,int idx,boolean isSelected){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = dip2px(this,35);
        params.setMargins(left,top,0, 0);
        TextView textView = new TextView(this);
        textView.setText(label);
        if (isSelected){
            textView.setTextColor(getResources().getColor(R.color.textviewSelectedColor));
        }else {
            textView.setTextColor(getResources().getColor(R.color.textviewUnselectedColor));
        }
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER);
        textView.setLines(1);
        textView.setLayoutParams(params);
        textView.setPadding(dip2px(this,15),dip2px(this,0),dip2px(this,15),dip2px(this,0));
        if (isSelected){
            textView.setBackgroundResource(R.drawable.textview_selected_style);
        }else {
            textView.setBackgroundResource(R.drawable.textview_unselected_style);
        }
        textView.setTag(idx);
        textView.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        int width = textView.getMeasuredWidth();
        return width;
    }
    /**
     * Only swaps the arrow image between up and down.
     */
    private void layoutCommonByUnfold(){
        if (isCommonUnfold){
            commonArrowiv.setBackgroundResource(R.drawable.up_arrow);
        }else {
            commonArrowiv.setBackgroundResource(R.drawable.under_arrow);
        }
    }
    /**
     * Called from the section header tap and after each group change, so the icon follows
     * isOtherSelectAll.
     */
    private void layoutOtherBySelectAll(){
        if (isOtherSelectAll){
            otherSelectAlliv.setBackgroundResource(R.drawable.selected);
            otherSelectAlltv.setTextColor(getResources().getColor(R.color.mainColor));
        }else {
            otherSelectAlliv.setBackgroundResource(R.drawable.unselected);
            otherSelectAlltv.setTextColor(getResources().getColor(R.color.mainTextColor));
        }
    }
    /**
     * Only swaps the arrow image. The move of groups between the two lists happens in onClick.
     */
    private void layoutOtherByUnfold(){
        if (isOtherUnfold){
            otherArrowiv.setBackgroundResource(R.drawable.up_arrow);
        }else {
            otherArrowiv.setBackgroundResource(R.drawable.under_arrow);
        }
    }
    //加载数据
    private void loadData(){
        // Resets to page one in replace mode before requesting, so a new key never continues an
        // earlier key's paging.
        isLoadMore = false;
        currPage = 1;
        loadVehicles();
    }
    private void loadMoreData(){

    }
    //MARK: 请求车辆信息
    private void loadVehicles(){
        // Requests page currPage of pageSize vehicles matching searchKey, using the current token.
        // Each of the three outcomes goes to its own handler below.
        vehiclesAsyncLoader.load("",iApplication.x_jwt,pageSize,currPage,0,searchKey,new VehiclesAsyncLoader.Callback() {
            @Override
            public void success(String x_jwt, String message, String data) {
                loadVehiclesSuccess(x_jwt,message,data);
            }
            @Override
            public void failure(String message) {
                loadVehiclesFailure(message);
            }
            @Override
            public void error(String message) {
                loadVehiclesError(message);
            }
        });
    }
    private void loadVehiclesSuccess(String x_jwt,String message,String data){
        Log.i("清研管车"," \nmessage "+message+"\ndata "+data);
        // A non-empty x_jwt in the response replaces the stored token, which is also copied into
        // every parsed item.
        if (!x_jwt.equals("")) iApplication.x_jwt = x_jwt;
        //解析返回值
        try{
            // data must be a JSON object with a records array. Anything else lands in the catch,
            // which empties and hides the dropdown in replace mode.
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray("records");
            Log.i("清研管车","count "+jsonArray.length());
            final List<HomeItemData> newItems = new ArrayList<>();
            for (int i = 0;i < jsonArray.length();i++){
                JSONObject object = jsonArray.getJSONObject(i);
                HomeItemData item = new HomeItemData();
                item.x_jwt = iApplication.x_jwt;
                item.registrationNumber = CommonUtils.getInstance().stringObject(object,"vehiidno");                //车牌号
                item.speed = CommonUtils.getInstance().numberObject(object,"speed",true,true).doubleValue();                                                       //速度
                item.lat = CommonUtils.getInstance().numberObject(object,"lat",true,true).doubleValue();                                                                             //纬度
                item.lng = CommonUtils.getInstance().numberObject(object,"lng",true,true).doubleValue();                                                                             //经度
                item.location = "";
                item.fleet = "";
                item.drivingMileage = 0;
                item.drivingTime = "";
                item.lastOnline = "";
                item.deviceNumber = CommonUtils.getInstance().stringObject(object,"devidno");
                item.proofUrl = "";
                item.riskType = CommonUtils.getInstance().numberObject(object,"alarmLevel",true).intValue();
                item.gpsTime = CommonUtils.getInstance().stringObject(object,"gpsTime");                                                                                    //GPS时间
                item.onlineStatus = CommonUtils.getInstance().numberObject(object,"online",true).intValue();                                                                           //是否在线
                item.followingId = 0;
                item.driverId = CommonUtils.getInstance().numberObject(object,"driverId",true).intValue();                                                                      //司机id
                // A missing or null driverName, or one containing sys_, is shown as the fixed
                // unknown-driver text.
                if (CommonUtils.getInstance().isObjectNull(object,"driverName")){
                    item.driverName = "未知司机";
                }else {
                    if (CommonUtils.getInstance().stringObject(object,"driverName").contains("sys_")){
                        item.driverName = "未知司机";
                    }else {
                        item.driverName = CommonUtils.getInstance().stringObject(object,"driverName");                                                                              //司机姓名
                    }
                }
                item.angle = CommonUtils.getInstance().numberObject(object,"angle",true).doubleValue();                                                                          //角度
                newItems.add(item);
            }
            // runOnUiThread runs the block at once when already on the UI thread and posts it
            // otherwise, so the list is only changed there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // In replace mode the list is cleared before the new page is added. The
                    // dropdown is shown only when at least one vehicle came back.
                    if (!isLoadMore) result_items.clear();
                    result_items.addAll(newItems);
                    result_adapter.setDataSource(result_items);
                    if(!isLoadMore){
                        if (result_items.size()==0){
                            result_listView.setVisibility(View.INVISIBLE);
                        }else {
                            result_listView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }catch (JSONException je){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isLoadMore) result_items.clear();
                    result_adapter.setDataSource(result_items);
                    if(!isLoadMore){
                        result_listView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }
    /**
     * In replace mode a failure empties and hides the dropdown. The message is only logged.
     */
    private void loadVehiclesFailure(String message){
        Log.i("清研管车","message "+message);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoadMore) result_items.clear();
                result_adapter.setDataSource(result_items);
                if(!isLoadMore){
                    result_listView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
    /**
     * Handled the same way as a failure: in replace mode the dropdown is emptied and hidden.
     */
    private void loadVehiclesError(String message){
        Log.i("清研管车","message "+message);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoadMore) result_items.clear();
                result_adapter.setDataSource(result_items);
                if(!isLoadMore){
                    result_listView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
    //MARK: 请求所有报警信息
    private void findAllAlarmTypeList(){
        // Fetches the alarm type tree once, from onCreate, using the current token.
        findAllAlarmTypeListAsyncLoader.load("",iApplication.x_jwt,new FindAllAlarmTypeListAsyncLoader.Callback() {
            @Override
            public void success(String x_jwt, String message, String data) {
                findAllAlarmTypeListSuccess(x_jwt,message,data);
            }
            @Override
            public void failure(String message) {
                findAllAlarmTypeListFailure(message);
            }
            @Override
            public void error(String message) {
                findAllAlarmTypeListError(message);
            }
        });
    }
    /**
     * Expects a top-level array with exactly one root; its children are the groups and their
     * children are the type labels. Any other root count is ignored. Each group gets a single
     * AlarmRecordItemData row holding all its labels, and the handlers and query reach that row
     * through rows.get(0).
     */
    private void findAllAlarmTypeListSuccess(String x_jwt,String message,String data){
        Log.i("清研管车"," \nmessage "+message+"\ndata "+data);
        if (!x_jwt.equals("")) iApplication.x_jwt = x_jwt;
        //解析返回值
        try{
            // A JSONException anywhere stops parsing before the UI block is queued, so a malformed
            // tree leaves both group lists unchanged.
            JSONArray jsonArray = new JSONArray(data);
            if (jsonArray.length()==1){
                //只有一个节点
                final List<AlarmRecordHeaderData> parsed = new ArrayList<>();
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                JSONArray array = jsonObject.getJSONArray("children");
                for (int i = 0;i < array.length();i++){
                    JSONObject object = array.getJSONObject(i);
                    AlarmRecordHeaderData item = new AlarmRecordHeaderData();
                    item.title = CommonUtils.getInstance().stringObject(object,"label");
                    item.isSelectAll = false;
                    // With alarmRecordFrom 0x1, every group and label starts selected, matching
                    // the common chips.
                    if (iSerializable__.alarmRecordFrom==0x1){
                        item.isSelectAll = true;
                    }
                    item.isUnfold = false;
                    item.rows = new ArrayList<>();
                    AlarmRecordItemData row = new AlarmRecordItemData();
                    row.token = iApplication.x_jwt;
                    row.labels = new ArrayList<>();
                    JSONArray subarray = object.getJSONArray("children");
                    for (int j = 0;j < subarray.length();j++){
                        JSONObject obj = subarray.getJSONObject(j);
                        BodyItem label = new BodyItem();
                        label.id = CommonUtils.getInstance().stringObject(obj,"id");
                        label.label = CommonUtils.getInstance().stringObject(obj,"label");
                        label.isSelected = false;
                        if (iSerializable__.alarmRecordFrom==0x1){
                            label.isSelected = true;
                        }
                        row.labels.add(label);
                    }
                    row.cellHeight = 0;
                    row.contentHeight = 0;
                    row.section = 0;
                    item.rows.add(row);
                    item.section = 0;
                    parsed.add(item);
                }
                // Groups are parsed into a local list here. On the UI thread they are added to
                // headers, then moved into tempHeaders and headers is emptied. isOtherUnfold
                // starts false, so the section must open collapsed, and the adapter is refreshed
                // to show an empty list.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        headers.addAll(parsed);
                        tempHeaders.clear();
                        tempHeaders.addAll(headers);
                        headers.clear();
                        adapter.notifyDataChanged();
                    }
                });
            }
        }catch (JSONException je){}
    }
    /**
     * Only logs. The group lists stay empty, so query collects ids from the common chips alone.
     */
    private void findAllAlarmTypeListFailure(String message){
        Log.i("清研管车","message "+message);
    }
    /**
     * Same as a failure: only logs, and both group lists stay as they were.
     */
    private void findAllAlarmTypeListError(String message){
        Log.i("清研管车","message "+message);
    }
    //MARK: 设置点击
    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. An id not listed here does nothing.
        int id = v.getId();
        switch (id){
            case R.id.backRel:
                goBack();
                break;
            case R.id.canceltv:
                // Hides the keyboard before leaving, so it does not stay open over the previous
                // screen.
                hideInput();
                goBack();
                break;
            case R.id.startTimeLin:
                startTime();
                break;
            case R.id.finishTimeLin:
                finishTime();
                break;
            case R.id.commonSelectAllLin:
                // Flips the common flag and rebuilds commonDataSource with fresh copies that all
                // carry the new value, then redraws the chips.
                isCommonSelectAll = !isCommonSelectAll;
                List<BodyItem> labels = new ArrayList<>();
                for (int i = 0;i < commonDataSource.size();i++){
                    BodyItem obj = commonDataSource.get(i);
                    BodyItem label = new BodyItem();
                    label.id = obj.id;
                    label.label = obj.label;
                    label.isSelected = isCommonSelectAll;
                    labels.add(label);
                }
                commonDataSource.clear();
                commonDataSource.addAll(labels);
                layoutCommonBySelectAll();
                break;
            case R.id.commonArrowRel:
                isCommonUnfold = !isCommonUnfold;
                layoutCommonByUnfold();
                break;
            case R.id.otherSelectAllLin:
                // Applies the new flag to every group and label in whichever list is live: headers
                // when unfolded, tempHeaders when folded. The change therefore lands where the
                // next fold toggle or query reads.
                isOtherSelectAll = !isOtherSelectAll;
                layoutOtherBySelectAll();
                if (isOtherUnfold){
                    //展开状态下，对headers的操作
                    Log.i("清研管车","展开状态，操作 headers");
                    List<AlarmRecordHeaderData> _headers = new ArrayList<>();
                    for (int i = 0;i < headers.size();i++){
                        AlarmRecordHeaderData obj = headers.get(i);
                        AlarmRecordHeaderData item = new AlarmRecordHeaderData();
                        item.title = obj.title;
                        item.isSelectAll = isOtherSelectAll;
                        item.isUnfold = obj.isUnfold;
                        item.rows = new ArrayList<>();
                        if (obj.rows.size()==0){
                            //不用处理，没有元素
                        }else if (obj.rows.size()>1){
                            //不用处理
                        }else {
                            //有且只有一个元素的时候
                            AlarmRecordItemData row = obj.rows.get(0);
                            List<BodyItem> _labels = new ArrayList<>();
                            for (int j = 0;j < row.labels.size();j++){
                                BodyItem _obj = row.labels.get(j);
                                BodyItem label = new BodyItem();
                                label.id = _obj.id;
                                label.label = _obj.label;
                                label.isSelected = isOtherSelectAll;
                                _labels.add(label);
                            }
                            row.labels.clear();
                            row.labels.addAll(_labels);
                            item.rows.clear();
                            item.rows.add(row);
                        }
                        item.section = obj.section;
                        _headers.add(item);
                    }
                    // headers is refilled in place rather than reassigned, so it stays the list
                    // the adapter was built over.
                    headers.clear();
                    headers.addAll(_headers);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataChanged();
                        }
                    });
                }else {
                    //关闭状态下，对tempHeaders的操作
                    Log.i("清研管车","关闭状态，操作 tempHeaders");
                    // Folded: the groups in tempHeaders are rewritten the same way, and headers
                    // stays empty.
                    List<AlarmRecordHeaderData> _headers = new ArrayList<>();
                    for (int i = 0;i < tempHeaders.size();i++){
                        AlarmRecordHeaderData obj = tempHeaders.get(i);
                        AlarmRecordHeaderData item = new AlarmRecordHeaderData();
                        item.title = obj.title;
                        item.isSelectAll = isOtherSelectAll;
                        item.isUnfold = obj.isUnfold;
                        item.rows = new ArrayList<>();
                        if (obj.rows.size()==0){
                            //不用处理，没有元素
                        }else if (obj.rows.size()>1){
                            //不用处理
                        }else {
                            //有且只有一个元素的时候
                            AlarmRecordItemData row = obj.rows.get(0);
                            List<BodyItem> _labels = new ArrayList<>();
                            for (int j = 0;j < row.labels.size();j++){
                                BodyItem _obj = row.labels.get(j);
                                BodyItem label = new BodyItem();
                                label.id = _obj.id;
                                label.label = _obj.label;
                                label.isSelected = isOtherSelectAll;
                                _labels.add(label);
                            }
                            row.labels.clear();
                            row.labels.addAll(_labels);
                            item.rows.clear();
                            item.rows.add(row);
                        }
                        item.section = obj.section;
                        _headers.add(item);
                    }
                    tempHeaders.clear();
                    tempHeaders.addAll(_headers);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataChanged();
                        }
                    });
                }
                break;
            case R.id.otherArrowRel:
                // Moves the groups between the two lists. Unfolding copies tempHeaders into
                // headers; folding copies headers into tempHeaders and empties headers. The
                // adapter therefore shows groups only while unfolded.
                isOtherUnfold = !isOtherUnfold;
                layoutOtherByUnfold();
                if (isOtherUnfold){
                    //从关闭到展开，从tempHeaders查
                    Log.i("清研管车","从关闭到展开");
                    // tempHeaders keeps holding the same header objects. The next fold overwrites
                    // it from headers.
                    headers.clear();
                    headers.addAll(tempHeaders);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataChanged();
                        }
                    });
                }else {
                    //从展开到关闭，从headers查
                    Log.i("清研管车","从展开到关闭");
                    tempHeaders.clear();
                    tempHeaders.addAll(headers);
                    headers.clear();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataChanged();
                        }
                    });
                }
                break;
            case R.id.queryiv:
                query();
                break;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Raises isClick before filling the box with the chosen plate so the fill does not search
        // again. The dropdown is then emptied and hidden.
        isClick = true;
        hideInput();
        // position indexes result_items, the list the dropdown adapter shows.
        HomeItemData item = result_items.get(position);
        Log.i("清研管车",item.registrationNumber+" "+item.deviceNumber);
        searchView.setSearchText(item.registrationNumber);
        //清空ListView结果
        result_items.clear();
        result_adapter.notifyDataSetChanged();
        result_listView.setVisibility(View.INVISIBLE);
    }
    /**
     * Opens an inline picker with year through second enabled, starting at the last chosen start.
     * A selection writes the text in the yyyy-MM-dd HH:mm:ss form that query parses and updates
     * startTime.
     */
    private void startTime(){
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(startTime);
        new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = sdf.format(date);
                startTimetv.setText(time);
                startTime = date;
            }
        }).setType(new boolean[]{true, true, true, true, true, true}).setDate(selectedDate).isDialog(false).build().show();
    }
    /**
     * Same as startTime, but for the finish text and finishTime. No ordering is checked at pick
     * time; query does that.
     */
    private void finishTime(){
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(finishTime);
        new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = sdf.format(date);
                finishTimetv.setText(time);
                finishTime = date;
            }
        }).setType(new boolean[]{true, true, true, true, true, true}).setDate(selectedDate).isDialog(false).build().show();
    }
    /**
     * Checks run in order and stop at the first failure with a toast: a plate is present, both
     * times are chosen, the start is strictly before the finish, and at least one type is
     * selected.
     */
    private void query(){
        //1.车牌号
        if (searchView.getSearchText().toString().equals("")){
            showToast("请输入车牌号");
            return;
        }
        //2.选择开始时间
        if (startTimetv.getText().toString().equals("请选择开始时间")){
            showToast("请选择开始时间");
            return;
        }
        //3.选择结束时间
        if (finishTimetv.getText().toString().equals("请选择结束时间")){
            showToast("请选择结束时间");
            return;
        }
        //4.开始时间 小于 结束时间
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            if (compare_date(s.parse(startTimetv.getText().toString()), s.parse(finishTimetv.getText().toString()))==1){
                //开始时间 大于 结束时间
                Log.i("清研管车","开始时间大于结束时间");
                showToast("开始时间需小于结束时间");
                return;
            }else if (compare_date(s.parse(startTimetv.getText().toString()), s.parse(finishTimetv.getText().toString()))==-1) {
                //开始时间 小于 结束时间
                Log.i("清研管车", "开始时间小于结束时间");
            }
             if (compare_date(s.parse(startTimetv.getText().toString()), s.parse(finishTimetv.getText().toString()))==0){
                //开始时间 等于 结束时间
                Log.i("清研管车","开始时间等于结束时间");
                showToast("开始时间需小于结束时间");
                return;
            }
        }catch (ParseException pe){}
        //5.选择报警类型
        alarmTypes.clear();
        for (int i = 0;i < commonDataSource.size();i++){
            BodyItem label = commonDataSource.get(i);
            if (label.isSelected){
                alarmTypes.add(label.id);
            }
        }
        if (isOtherUnfold){
            for (int i = 0;i < headers.size();i++){
                AlarmRecordHeaderData header = headers.get(i);
                // Each group parsed from the tree has exactly one row, and the handlers keep that,
                // so rows.get(0) exists for those groups.
                AlarmRecordItemData row = header.rows.get(0);
                for (int j = 0;j < row.labels.size();j++){
                    BodyItem label = row.labels.get(j);
                    if (label.isSelected){
                        alarmTypes.add(label.id);
                    }
                }
            }
        }else {
            for (int i = 0;i < tempHeaders.size();i++){
                AlarmRecordHeaderData header = tempHeaders.get(i);
                AlarmRecordItemData row = header.rows.get(0);
                for (int j = 0;j < row.labels.size();j++){
                    BodyItem label = row.labels.get(j);
                    if (label.isSelected){
                        alarmTypes.add(label.id);
                    }
                }
            }
        }
        if (alarmTypes.size()==0){
            showToast("请至少选择一种报警类型");
            return;
        }
        Log.i("清研管车"," \n开始时间 "+startTimetv.getText().toString()+"\n结束时间 "+finishTimetv.getText().toString()+"\n车辆 "+searchView.getSearchText().toString()+"\n报警类型 "+alarmTypes);
        // The new ISerializable holds only the two time texts, one plate and the type ids.
        // alarmTypes is passed as the same list object.
        ISerializable object = new ISerializable();
        object.startTimeString = startTimetv.getText().toString();
        object.finishTimeString = finishTimetv.getText().toString();
        object.registrationNumbers = new ArrayList<>();
        object.registrationNumbers.add(searchView.getSearchText().toString());
        object.alarmTypes = alarmTypes;
        gotoNext(AlarmListActivity.class,object);
    }
    /**
     * Compares by millisecond value and returns 1 when date1 is later, -1 when it is earlier and 0
     * when they are equal; for example, 12:00:01 against 12:00:00 gives 1. Any exception, such as
     * one from a null date, is printed and 0 is returned.
     */
    public static int compare_date(Date date1, Date date2) {
        try {
            if (date1.getTime() > date2.getTime()) {
                return 1;
            } else if (date1.getTime() < date2.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }
    /**
     * Puts the arguments under the key iSerializable, the same key this activity reads its own
     * arguments from.
     */
    private void gotoNext(Class clzz, ISerializable object){
        Intent i = new Intent(AlarmRecordActivity.this,clzz);
        i.putExtra("iSerializable",object);
        startActivity(i);
    }
    private void goBack(){
        // Unregisters from the application's activity list before finishing, and sets result code
        // 0.
        iApplication.removeSingleActivity(this);
        setResult(0x0);
        this.finish();
    }
    //MARK: 私有方法
    private void showHud(final String message){
        // Posts through runOnUiThread so the dialog is touched only on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.setTips(message);
                m_pDialog.show();
            }
        });
    }
    private void hideHud(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.dismiss();
            }
        });
    }
    private void showToast(final String message){
        // Posts through runOnUiThread, so it can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AlarmRecordActivity.this,message,Toast.LENGTH_SHORT).show();
            }
        });
    }
    //状态栏高度
    public static int getStatusBarHeight(Context context){
        // Looks up the system status_bar_height dimension by name and returns it in pixels.
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }
    //获取屏幕宽度
    private int getScreenWidth(Context context){
        // Width of the default display in pixels, read from its DisplayMetrics.
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
    //dip值转px
    private int dip2px(Context context,float dipValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 6dp at density 2.75 is 16.5, and
        // adding 0.5 gives 17.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
    //px值转dip
    private int px2dip(Context context,float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    private int dp2px(int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dpValue, getResources().getDisplayMetrics());
    }
    //隐藏键盘
    protected void hideInput(){
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // peekDecorView can return null before the window has a decor view. In that case the
        // keyboard is left alone.
        View v = getWindow().peekDecorView();
        if (null!=v){
            imm.hideSoftInputFromWindow(v.getWindowToken(),0);
        }
    }
    //MARK: 测试
    private void loadFakeData(){
    }
}
