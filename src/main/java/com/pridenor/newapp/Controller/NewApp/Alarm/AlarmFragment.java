/*
 * Lets the user choose a time range, a vehicle and a set of alarm types, then opens
 * AlarmListActivity with those filters. On the first resume the views are bound and the alarm type
 * tree is requested through AsyncFindAllAlarmTypeListLoader. Its JSON reply is parsed on the main
 * looper into AlarmItemData groups in items, which AlarmListViewAdapter shows. Selection state
 * lives in each group's bodies, the group's isSelected flag and isSelectedAll. Every toggle
 * replaces the affected group with a new AlarmItemData and then recomputes isSelectedAll. The
 * vehicle arrives through iApplication.registrationNumber, which onResume reads each time the
 * screen comes back.
 */
package com.pridenor.newapp.Controller.NewApp.Alarm;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.Common.SwipeRefreshLayout.MFSwipeRefreshLayout;
import com.pridenor.newapp.Controller.NewApp.Alarm.AlarmList.AlarmListActivity;
import com.pridenor.newapp.Controller.NewApp.Alarm.SelectCar.NewSelectCarActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{

    private View baseView;
    private IApplication iApplication;
    private CustomProgressDialog m_pDialog;
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;
    private ISerializable iSerializable__;

    private TextView toptv,selecttv,selectAlltv,startTimetv,finishTimetv;//开始时间，结束时间
    private RelativeLayout    selectRel;
    private ImageView selectAlliv;//是否全选
    private LinearLayout selectAllLin;
    private Button queryb;//开始查询
    private ListView listView;
    private AlarmListViewAdapter adapter;
    /**
     * Handed to the adapter at construction. Afterwards it is only changed in place (clear,
     * remove, add), each time followed by notifyDataSetChanged.
     */
    private List<AlarmItemData> items = new ArrayList<>();     //ListView所绑定的数据
    private MFSwipeRefreshLayout swipeRefreshLayout;

    private AsyncFindAllAlarmTypeListLoader asyncFindAllAlarmTypeListLoader = new AsyncFindAllAlarmTypeListLoader();//获取报警类型

    //开始时间，结束时间，注册号码，查询类型
    private Date startTime,finishTime;//开始时间结束时间
    /**
     * Empty until a vehicle name appears in iApplication.registrationNumber; from then on onResume
     * keeps exactly one entry here.
     */
    private List<String> registrationNumbers = new ArrayList<>();//注册号码
    private List<String> alarmTypes = new ArrayList<>();//查询类型
    /**
     * Refilled with the fixed values 0 to 3 on every successful query.
     */
    private List<Integer> platformLevels = new ArrayList<>();//平台等级
    /**
     * Starts true to match the state the type parser sets, where every group and body is marked
     * selected.
     */
    private boolean isSelectedAll = true;
    /**
     * Makes view binding, listener setup and the first type request happen once per fragment
     * instance, not on every return from another activity.
     */
    private boolean isFirstLoad = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any vehicle left in the shared application object, so the first onResume does not
        // show a vehicle picked on an earlier visit.
        gConfiguration();
        iApplication.registrationNumber = "";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        baseView = inflater.inflate(R.layout.alarm_fragment,container,false);

        return baseView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are bound here, not in onCreateView, so they stay null until the first resume. The
        // branch below uses selecttv, which initAllViews has set by then.
        if(isFirstLoad){
            isFirstLoad = false;
            setNav("");
            initAllViews();
        }

        // A non-empty shared registrationNumber is taken as the chosen vehicle. It becomes the
        // label of selecttv and the only entry of registrationNumbers. Because this runs on every
        // resume, a value set while another activity was on top shows up when the user comes back.
        if(iApplication.registrationNumber.equals("")){
            Log.i("车队平台","没选车辆");
        }else {
            Log.i("车队平台","选了车辆 " + iApplication.registrationNumber);
            selecttv.setText(iApplication.registrationNumber);
            registrationNumbers.clear();
            registrationNumbers.add(iApplication.registrationNumber);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops anything still queued on this handler so it cannot run after destruction. Results
        // of the type request go through separate Handlers and are guarded by the isAdded check
        // instead.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void setNav(String leftStrString){
    }


    private void gConfiguration(){
        // Needs a non-null activity, so this must run after attach. The extra read below may be
        // null if the host intent carries none.
        iApplication = (IApplication) getActivity().getApplication();
        iBSAccessHandler = new BSAccessHandler(getActivity(), Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        iSerializable__ = (ISerializable) getActivity().getIntent().getSerializableExtra("iSerializable");
        m_pDialog = CustomProgressDialog.createDialog(getActivity());


        // Both bounds start at the current moment and only seed the pickers. The text views keep
        // their own text until the user picks, so checkNull still rejects a query until both times
        // are chosen.
        startTime = Calendar.getInstance().getTime();
        finishTime = Calendar.getInstance().getTime();
        Log.i("车队平台","开始时间 " + startTime + " 结束时间 " + finishTime);
    }

    private void initAllViews(){
        startTimetv = baseView.findViewById(R.id.startTimetv);
        startTimetv.setOnClickListener(this);
        finishTimetv = baseView.findViewById(R.id.finishTimetv);
        finishTimetv.setOnClickListener(this);

        selectRel = baseView.findViewById(R.id.selectRel);
        selectRel.setOnClickListener(this);
        selecttv = baseView.findViewById(R.id.selecttv);

        toptv = baseView.findViewById(R.id.toptv);
        selectAllLin = baseView.findViewById(R.id.selectAllLin);
        selectAllLin.setOnClickListener(this);
        selectAlliv = baseView.findViewById(R.id.selectAlliv);
        selectAlltv = baseView.findViewById(R.id.selectAlltv);
        // Paints the select-all control from isSelectedAll (true at first) before any list data
        // arrive.
        layoutSelectAll();

        swipeRefreshLayout = (MFSwipeRefreshLayout)baseView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);
        listView = baseView.findViewById(R.id.listView);

        adapter = new AlarmListViewAdapter(getActivity(), items);

        adapter.setOnClickListener(new AlarmListViewAdapter.OnClickListener() {
            @Override
            public void onClick(int position, View view) {
                // position is the group index, and the tapped body's index comes from the view
                // tag. The group is rebuilt: only the tapped body gets a new BodyItem with its
                // flag flipped, and the other bodies are reused as they are. Example: bodies
                // [selected, selected, unselected], tap index 2, giving all selected, so the
                // group's isSelected becomes true.
                AlarmItemData itemData = items.get(position);

                //新建一个headItemData
                AlarmItemData itemData1 = new AlarmItemData();
                itemData1.x_jwt = itemData.x_jwt;
                itemData1.headerString = itemData.headerString;
                boolean isFinalSelect  =true;

                //新建一个bodys
                List<BodyItem> bodys = new ArrayList<>();
                for (int i = 0 ; i < itemData.bodys.size(); i++){
                    BodyItem bodyItem = itemData.bodys.get(i);
                    // The tag must hold an integer string, or parseInt throws
                    // NumberFormatException.
                    if(i == Integer.parseInt(view.getTag().toString())){
                        BodyItem bodyItem1 = new BodyItem();
                        bodyItem1.id = bodyItem.id;
                        bodyItem1.label = bodyItem.label;
                        bodyItem1.isSelected = !bodyItem.isSelected;
                        bodys.add(bodyItem1);
                    }else{
                        bodys.add(bodyItem);
                    }
                }

                itemData1.bodys = bodys;
                // A group counts as selected only when every body is selected. A group with no
                // bodies counts as selected.
                boolean isSelectedEach = true;
                for (int i = 0; i < itemData1.bodys.size(); i++){
                    BodyItem bodyItem = itemData1.bodys.get(i);
                    if(!bodyItem.isSelected){
                        isSelectedEach = false;
                    }
                }
                itemData1.isSelected = isSelectedEach;

                // Removing and re-adding at the same index keeps the group order the adapter
                // shows.
                items.remove(position);
                items.add(position,itemData1);
                adapter.notifyDataSetChanged();

                //判断本页是否全选
                for (int i = 0; i < items.size(); i++){
                    AlarmItemData thisItem = items.get(i);
                    if(!thisItem.isSelected){
                        isFinalSelect = false;
                    }
                }
                isSelectedAll = isFinalSelect;
                layoutSelectAll();
            }

            @Override
            public void onSelectAllClick(View view) {
                // Here the view tag holds the group index. The new state is the opposite of the
                // group's flag, and every body is set to it. Example: a group marked unselected
                // with bodies [selected, unselected] becomes all selected.
                AlarmItemData itemData = items.get(Integer.parseInt(view.getTag().toString()));
                boolean isChangeSelected = !itemData.isSelected;
                boolean isFinalSelect = true;

                // Both branches do the same work; they differ only in the flag value written,
                // which is isChangeSelected.
                if(isChangeSelected){
                    AlarmItemData alarmItemData = new AlarmItemData();
                    alarmItemData.x_jwt = itemData.x_jwt;
                    alarmItemData.headerString = itemData.headerString;

                    //新建bodys
                    List<BodyItem> bodys = new ArrayList<>();
                    for (int i = 0 ; i < itemData.bodys.size();i++){
                        BodyItem bodyItem = itemData.bodys.get(i);
                        BodyItem bodyItem2 = new BodyItem();
                        bodyItem2.id = bodyItem.id;
                        bodyItem2.label = bodyItem.label;
                        bodyItem2.isSelected = isChangeSelected;
                        bodys.add(bodyItem2);
                    }
                    alarmItemData.bodys = bodys;

                    alarmItemData.isSelected = !itemData.isSelected;
                    items.remove(Integer.parseInt(view.getTag().toString()));
                    items.add(Integer.parseInt(view.getTag().toString()),alarmItemData);
                    adapter.notifyDataSetChanged();

                    //判断本页是否全选
                    for (int i = 0; i < items.size(); i++){
                        AlarmItemData thisItem = items.get(i);
                        if(!thisItem.isSelected){
                            isFinalSelect = false;
                        }
                    }
                    isSelectedAll = isFinalSelect;
                    layoutSelectAll();
                }else{
                    AlarmItemData alarmItemData = new AlarmItemData();
                    alarmItemData.x_jwt = itemData.x_jwt;
                    alarmItemData.headerString = itemData.headerString;

                    //新建bodys
                    List<BodyItem> bodys = new ArrayList<>();
                    for (int i = 0 ; i < itemData.bodys.size();i++){
                        BodyItem bodyItem = itemData.bodys.get(i);
                        BodyItem bodyItem2 = new BodyItem();
                        bodyItem2.id = bodyItem.id;
                        bodyItem2.label = bodyItem.label;
                        bodyItem2.isSelected = isChangeSelected;
                        bodys.add(bodyItem2);
                    }
                    alarmItemData.bodys = bodys;

                    alarmItemData.isSelected = !itemData.isSelected;
                    items.remove(Integer.parseInt(view.getTag().toString()));
                    items.add(Integer.parseInt(view.getTag().toString()),alarmItemData);
                    adapter.notifyDataSetChanged();

                    //判断本页是否全选
                    for (int i = 0; i < items.size(); i++){
                        AlarmItemData thisItem = items.get(i);
                        if(!thisItem.isSelected){
                            isFinalSelect = false;
                        }
                    }
                    isSelectedAll = isFinalSelect;
                    layoutSelectAll();
                }
            }
        });

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        swipeRefreshLayout.setItemCount(1500);
        swipeRefreshLayout.measure(0,0);
        // Makes sure no refresh spinner is showing before the first request is sent.
        swipeRefreshLayout.setRefreshing(false);
        initEvent();
        // Sends the alarm type request; its reply fills items and toptv later, on the main looper.
        refreshData();

        queryb = baseView.findViewById(R.id.queryb);
        queryb.setOnClickListener(this);
    }

    /**
     * Reads only isSelectedAll, so it must be called after every change to that flag for the
     * control to match.
     */
    private void layoutSelectAll(){
        if(isSelectedAll){
            selectAlliv.setBackgroundResource(R.drawable.all_selected);
            selectAlltv.setTextColor(getResources().getColor(R.color.kTsingBlueColor));
        }else{
            selectAlliv.setBackgroundResource(R.drawable.all_unselected);
            selectAlltv.setTextColor(getResources().getColor((R.color.blackColor)));

        }
    }

    private void initEvent() {
        /**
         * 下拉监听
         */
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });


        /**
         * 上拉监听
         */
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

    // 加载一部分初始数据
    private void initData(){

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Replaces the whole list with one fixed group of three bodies whose ids are empty
                // strings. It posts to the main looper because it touches the adapter and the
                // spinner.
                items.clear();

                AlarmItemData itemData = new AlarmItemData();
                itemData.x_jwt = iApplication.x_jwt;
                itemData.headerString = "驾驶员状态监测";
                //新建bodys
                List<BodyItem> bodyItems = new ArrayList<>();

                BodyItem bodyItem = new BodyItem();
                bodyItem.id = "";
                bodyItem.label = "视线脱离";
                bodyItems.add(bodyItem);

                BodyItem bodyItem1 = new BodyItem();
                bodyItem1.id = "";
                bodyItem1.label = "打哈欠";
                bodyItems.add(bodyItem1);

                BodyItem bodyItem2 = new BodyItem();
                bodyItem2.id = "";
                bodyItem2.label = "疲劳驾驶";
                bodyItems.add(bodyItem2);

                itemData.bodys = bodyItems;
                items.add(itemData);
                adapter.notifyDataSetChanged();

                Log.i("车队平台","items " + items.size());

                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * The chain is refreshData, then loadData, then findAllAlarmTypeList. Each step only forwards
     * to the next.
     */
    private void refreshData(){
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData(){
        findAllAlarmTypeList();
    }

    private void loadMoreData(){
    }


    /**
     * 加载报警类型
     */
    private void findAllAlarmTypeList(){
        // Sends the current x_jwt from the application object. The reply is handled on the main
        // looper because it updates views and the adapter's list.
        asyncFindAllAlarmTypeListLoader.loadList("",iApplication.x_jwt,new AsyncFindAllAlarmTypeListLoader.Callback() {
            @Override
            public void load(String findAllAlarmTypeListResultString) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left the screen while the request was out.
                        if(!isAdded()){
                            return;
                        }
                        // Stops the pull-down spinner before parsing, so it stops even when
                        // parsing fails.
                        if(swipeRefreshLayout.isRefreshing()){
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        //此处进行解析
                        try {
                            JSONObject jsonObject1 = new JSONObject(findAllAlarmTypeListResultString);
                            // Only state "success" is acted on. The expected shape is {state,
                            // x_jwt, data:[{label, children:[{label, children:[{id, label}]}]}]}.
                            if(jsonObject1.getString("state").equals("success")){
                                String x_jwt = jsonObject1.getString("x_jwt");
                                // "no_x_jwt" means keep the stored value. Any other value replaces
                                // iApplication.x_jwt for later requests.
                                if(!x_jwt.equals("no_x_jwt")){
                                    set_x_jwt(x_jwt);
                                }

                                JSONArray array = jsonObject1.getJSONArray("data");
                                // Only exactly one root entry is used. With zero or two or more
                                // roots, the title and list stay unchanged. The root label becomes
                                // the title, its children become groups, and their children become
                                // bodies, all marked selected.
                                if(array.length() == 1){
                                    JSONObject jsonObject = array.getJSONObject(0);
                                    toptv.setText(jsonObject.getString("label"));
                                    isSelectedAll = true;
                                    layoutSelectAll();
                                    items.clear();
                                    JSONArray childrenArray = jsonObject.getJSONArray("children");
                                    for (int i = 0; i < childrenArray.length(); i++){
                                        JSONObject thisJsonObject = childrenArray.getJSONObject(i);
                                        AlarmItemData itemData = new AlarmItemData();
                                        // Copies the application's x_jwt, which may have just been
                                        // replaced above.
                                        itemData.x_jwt = iApplication.x_jwt;
                                        itemData.headerString = thisJsonObject.getString("label");
                                        //bodys
                                        JSONArray array1 = thisJsonObject.getJSONArray("children");
                                        List<BodyItem> bodyItems = new ArrayList<>();
                                        for (int x = 0; x < array1.length(); x++){
                                            JSONObject object = array1.getJSONObject(x);
                                            BodyItem bodyItem = new BodyItem();
                                            bodyItem.id = object.getString("id");
                                            bodyItem.label = object.getString("label");
                                            bodyItem.isSelected = true;
                                            bodyItems.add(bodyItem);
                                        }
                                        itemData.bodys = bodyItems;
                                        itemData.isSelected = true;
                                        items.add(itemData);
                                    }
                                    adapter.notifyDataSetChanged();
                                }

                            }else if(jsonObject1.getString("state").equals("failure")){
                            }else if(jsonObject1.getString("state").equals("error")){
                            }

                        } catch (JSONException e) {
                            // A missing key or non-JSON text stops parsing where it occurs and is
                            // only logged. Changes already made to the title, the flag and items
                            // remain.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }



    @Override
    public void onClick(View view) {
        // One handler for all clickable controls, chosen by view id.
        switch (view.getId()){
            case R.id.startTimetv://开始时间
                startTime();
                break;
            case R.id.finishTimetv://结束时间
                finishTime();
                break;
            case R.id.selectRel://选择车辆
                gotoNext(NewSelectCarActivity.class,null);
                break;
            case R.id.selectAllLin://全选
                // Flips the page-wide flag and then rebuilds every group with all its bodies set
                // to the new value. The two branches differ only in that value.
                isSelectedAll = !isSelectedAll;
                layoutSelectAll();

                if(isSelectedAll){
                    for (int i = 0; i < items.size(); i++){
                        AlarmItemData itemData = items.get(i);

                        //新建一个headItemData
                        AlarmItemData itemData1 = new AlarmItemData();
                        itemData1.x_jwt = itemData.x_jwt;
                        itemData1.headerString = itemData.headerString;

                        //新建一个bodys
                        List<BodyItem> bodys = new ArrayList<>();
                        for (int j = 0 ; j < itemData.bodys.size(); j++){
                            BodyItem bodyItem = itemData.bodys.get(j);
                            BodyItem bodyItem1 = new BodyItem();
                            bodyItem1.id = bodyItem.id;
                            bodyItem1.label = bodyItem.label;
                            bodyItem1.isSelected = true;
                            bodys.add(bodyItem1);
                        }
                        itemData1.bodys = bodys;
                        itemData1.isSelected = true;

                        // Replacing at index i keeps the list size constant, so the loop index
                        // stays valid.
                        items.remove(i);
                        items.add(i,itemData1);
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    for (int i = 0; i < items.size(); i++){
                        AlarmItemData itemData = items.get(i);

                        //新建一个headItemData
                        AlarmItemData itemData1 = new AlarmItemData();
                        itemData1.x_jwt = itemData.x_jwt;
                        itemData1.headerString = itemData.headerString;

                        //新建一个bodys
                        List<BodyItem> bodys = new ArrayList<>();
                        for (int j = 0 ; j < itemData.bodys.size(); j++){
                            BodyItem bodyItem = itemData.bodys.get(j);
                            BodyItem bodyItem1 = new BodyItem();
                            bodyItem1.id = bodyItem.id;
                            bodyItem1.label = bodyItem.label;
                            bodyItem1.isSelected = false;
                            bodys.add(bodyItem1);
                        }
                        itemData1.bodys = bodys;
                        itemData1.isSelected = false;

                        items.remove(i);
                        items.add(i,itemData1);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.queryb://查询
                // checkNull runs first. Then the ids of selected bodies are collected in group
                // order, then body order.
                if(checkNull()){
                  //初始化类型
                    alarmTypes.clear();
                    for (int i = 0; i < items.size(); i++){
                        AlarmItemData itemData = items.get(i);

                        for (int j = 0; j < itemData.bodys.size(); j++){
                            BodyItem bodyItem = itemData.bodys.get(j);
                            if(bodyItem.isSelected){
                                alarmTypes.add(bodyItem.id);
                            }
                        }
                    }

                    // When no body anywhere is selected, a toast is shown and nothing is opened.
                    if(alarmTypes.size() == 0){
                        showToast("请至少选择一种报警类型");
                    }else{
                        //初始化platformLevels
                        platformLevels.clear();
                        platformLevels.add(0);
                        platformLevels.add(1);
                        platformLevels.add(2);
                        platformLevels.add(3);

                        ISerializable iSerializable = new ISerializable();
                        // Sends the displayed text, which is in yyyy-MM-dd HH:mm:ss form after a
                        // pick, not the Date fields.
                        iSerializable.startTimeString = startTimetv.getText().toString();
                        iSerializable.finishTimeString = finishTimetv.getText().toString();
                        // These fields point at this fragment's own lists, which the next query
                        // clears and refills.
                        iSerializable.registrationNumbers = registrationNumbers;
                        iSerializable.alarmTypes = alarmTypes;
                        iSerializable.platformLevels = platformLevels;

                        gotoNext(AlarmListActivity.class,iSerializable);
                    }
                }
                break;

        }
    }

    /**
     * Opens a dialog picker seeded from startTime. The six true flags show year through second. A
     * pick updates both the label and the Date field.
     */
    private void startTime() {
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(startTime);
        boolean[] type = {true, true, true, true, true, true};
        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                //选中事件回调
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                startTimetv.setText(formatter.format(date));
                startTime = date;
            }
        })
                //年月日时分秒 的显示与否
                .setType(type)
                .setDate(startDate)
                .isDialog(true)
                .build();
        pvTime.show();


    }

    /**
     * Works the same way as startTime, but for the end bound: it is seeded from finishTime and
     * writes finishTimetv.
     */
    private void finishTime() {
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(finishTime);

        boolean[] type = {true, true, true, true, true, true};
        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                //选中事件回调
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                finishTimetv.setText(formatter.format(date));
                finishTime = date;
            }
        })
                //年月日时分秒 的显示与否
                .setType(type)
                .setDate(startDate)
                .isDialog(true)
                .build();
        pvTime.show();

    }

    /**
     * Compares each label with its fixed initial text, in the order start time, finish time,
     * vehicle. While a label still shows that exact text, the field counts as unset. The first
     * such field shows a toast and returns false.
     */
    private boolean checkNull(){
        if(startTimetv.getText().toString().equals("开始时间")){
            showToast("请选择一个开始时间");
            return false;
        }else if(finishTimetv.getText().toString().equals("结束时间")){
            showToast("请选择一个结束时间");
            return false;
        }else if(selecttv.getText().toString().equals("选择车辆")){
            showToast("请选择车辆");
            return false;
        }
        return true;
    }

    /**
     * Stores the x_jwt app-wide, so later requests and new groups use the latest value.
     */
    private void set_x_jwt(String x_jwt){
        iApplication.x_jwt = x_jwt;
    }

    private void showHud(String title){
        m_pDialog.setTips(title);
        m_pDialog.show();
    }
    private void hideHud(){
        m_pDialog.dismiss();
    }

    private void showToast(String toastString){
        Toast.makeText(getActivity(),toastString,Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks up the framework dimension by name. If it does not exist the id is 0, and
     * getDimensionPixelSize throws Resources.NotFoundException.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * The extra is always put, even when null. It uses the same "iSerializable" key that
     * gConfiguration reads from its host's intent.
     */
    private void gotoNext(Class mClass, ISerializable iSerializable){
        Intent intent = new Intent(getActivity(),mClass);
        intent.putExtra("iSerializable",iSerializable);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
