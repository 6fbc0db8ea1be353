/*
 * Lets the user pick a vehicle by plate, a time window and a speed, then opens the track result
 * screen with those values. Each edit of the search text starts a paged vehicle lookup through
 * VehiclesAsyncLoader, and the records fill a suggestion list; tapping a row copies its plate into
 * the search box and hides the list. The shared counter requestSeq is raised on every new search,
 * clear or pick, so only the newest lookup may change the list. The query button checks the plate,
 * the time order and the speed, then packs them into an ISerializable for
 * TrackQueryResultActivity.
 */
package com.pridenor.newapp.Controller.NewApp.Management.TrackQuery;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.Common.Search.MFFairySearchView;
import com.pridenor.newapp.Controller.NewApp.Home.HomeItemData;
import com.pridenor.newapp.Controller.NewApp.Home.MapOverview.MapOverviewListViewAdapter;
import com.pridenor.newapp.Controller.NewApp.Home.VehiclesAsyncLoader;
import com.pridenor.newapp.Controller.NewApp.Management.TrackQuery.TrackQueryResult.TrackQueryResultActivity;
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
 * Serves as its own click listener for the navigation bar, the time fields and the query button,
 * and as the item listener for the suggestion list.
 */
public class TrackQueryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View top;
    private LinearLayout left, right;
    private TextView titletv;
    private RelativeLayout backRel;
    private ImageView backiv;

    private MFFairySearchView searchView;
    private TextView canceltv;
    /**
     * The label shows daySelectionNames at daySelectionIdx; indices 0 to 3 are the branches
     * handled in daySelection().
     */
    private TextView daySelectiontv;
    private TextView startTimetv;
    private TextView finishTimetv;
    private EditText speedet;
    private ImageView queryiv;
    private List<String> daySelectionNames = new ArrayList<>();
    private Integer daySelectionIdx = 0;
    /**
     * Seed values for the time pickers. query() reads the text of startTimetv and finishTimetv,
     * not these Dates, so the displayed text is what reaches the result screen.
     */
    private Date startTime;
    private Date finishTime;

    private ListView result_listView;
    private MapOverviewListViewAdapter result_adapter;
    private List<HomeItemData> result_items = new ArrayList<>();
    /**
     * When false, an answer replaces the list instead of appending to it, and the list's
     * visibility is updated.
     */
    private boolean isLoadMore = false;
    /**
     * Sent with every lookup as the page size; loadData() resets currPage to 1 before each new
     * search.
     */
    private Integer pageSize = 15;
    private int currPage = 1;

    private VehiclesAsyncLoader vehiclesAsyncLoader = new VehiclesAsyncLoader();
    private CustomProgressDialog m_pDialog;
    private IApplication iApplication;
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;
    private ISerializable iSerializable__;

    /**
     * Holds the text of the current search; loadVehicles() sends it as the filter.
     */
    private String searchKey = "";
    /**
     * Set just before the code writes the search text itself, so the edit-change listener returns
     * once without starting a lookup.
     */
    private boolean isClick = false;
    // Raised on each new search, clear or pick; a response tagged with an older value is ignored.
    private volatile int requestSeq = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_query_layout);
        // Must run before initAllViews(), which reads startTime, finishTime, daySelectionNames and
        // iSerializable__ set up here.
        gConfiguration();
        setNav("轨迹查询");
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
        // Passing null removes every pending message and callback on this handler, so none of them
        // runs after the activity is destroyed.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    private void gConfiguration() {
        iApplication = (IApplication) getApplication();
        iApplication.addActivity(this);
        // Bound to the main looper, so its messages are handled on the UI thread.
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();

        // initAllViews() dereferences this object, so the starting intent must carry an extra
        // under the key "iSerializable".
        iSerializable__ = (ISerializable) getIntent().getSerializableExtra("iSerializable");

        // The order fixes the indices that daySelection() tests: 0 is the editable custom range,
        // and 1, 2 and 3 are the current day, one day back and two days back.
        daySelectionNames.add("自定义");
        daySelectionNames.add("今天");
        daySelectionNames.add("昨天");
        daySelectionNames.add("前天");
        daySelectionIdx = 0;

        // Both start at now. initAllViews() shows only their date part, followed by 00:00:00 and
        // 23:59:59, so the default window is the whole current day.
        startTime = Calendar.getInstance().getTime();
        finishTime = Calendar.getInstance().getTime();
        Log.i("FleetTrack", " \n开始时间 " + startTime + "\n结束时间 " + finishTime);
    }

    private void setNav(String title) {
        top = (View) findViewById(R.id.top);
        ViewGroup.LayoutParams layoutParams = top.getLayoutParams();
        // Makes the top view exactly as tall as the status bar, so the title bar sits below it.
        layoutParams.height = getStatusBarHeight(TrackQueryActivity.this);
        top.setLayoutParams(layoutParams);
        titletv = (TextView) findViewById(R.id.titletv);
        titletv.setText(title);

        left = (LinearLayout) findViewById(R.id.left);
        right = (LinearLayout) findViewById(R.id.right);
        backRel = left.findViewById(R.id.backRel);
        backiv = left.findViewById(R.id.backiv);
        backRel.setOnClickListener(this);
    }

    private void initAllViews() {
        searchView = (MFFairySearchView) findViewById(R.id.searchView);
        searchView.setOnClearClickListener(new MFFairySearchView.OnClearClickListener() {
            @Override
            public void onClick(String str) {
                Log.i("FleetTrack", "Clear 搜索关键字 " + str);
                searchKey = "";
                // Raising the counter makes any lookup still in flight drop its answer instead of
                // refilling the list that was just cleared.
                requestSeq++;
                hideInput();
                searchView.setSearchText(searchKey);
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
        searchView.setOnEditChangeListener(new MFFairySearchView.OnEditChangeListener() {
            @Override
            public void onEditChanged(String str) {
                Log.i("FleetTrack", "Edit Change 搜索关键字 " + str);
                // Text set by the code itself: skip one search
                if (isClick) {
                    isClick = false;
                    return;
                }
                // Each accepted edit bumps the counter, empties the list and, unless the text is
                // now empty, starts a fresh first-page lookup. An empty key only hides the list.
                searchKey = str;
                requestSeq++;
                result_items.clear();
                result_adapter.setDataSource(result_items);
                if (searchKey.equals("")) {
                    result_listView.setVisibility(View.INVISIBLE);
                } else {
                    loadData();
                }
            }
        });
        searchView.setOnEnterClickListener(new MFFairySearchView.OnEnterClickListener() {
            @Override
            public void onEnterClick(String str) {
                Log.i("FleetTrack", "Enter 搜索关键字 " + str);
                hideInput();
            }
        });

        canceltv = (TextView) findViewById(R.id.canceltv);
        canceltv.setOnClickListener(this);

        daySelectiontv = (TextView) findViewById(R.id.daySelectiontv);
        daySelectiontv.setText(daySelectionNames.get(daySelectionIdx));
        daySelectiontv.setOnClickListener(this);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        startTimetv = (TextView) findViewById(R.id.startTimetv);
        // The date plus a fixed 00:00:00 suffix gives the full yyyy-MM-dd HH:mm:ss form that
        // query() parses back.
        startTimetv.setText(sdf.format(startTime) + " 00:00:00");
        startTimetv.setOnClickListener(this);

        finishTimetv = (TextView) findViewById(R.id.finishTimetv);
        finishTimetv.setText(sdf.format(finishTime) + " 23:59:59");
        finishTimetv.setOnClickListener(this);
        speedet = (EditText) findViewById(R.id.speedet);
        // The speed field starts at 1, so the query can pass the speed check without any input.
        speedet.setText("1");

        result_listView = (ListView) findViewById(R.id.result_listView);
        result_adapter = new MapOverviewListViewAdapter(TrackQueryActivity.this, result_items);
        result_listView.setAdapter(result_adapter);
        result_listView.setOnItemClickListener(this);

        queryiv = (ImageView) findViewById(R.id.queryiv);
        queryiv.setOnClickListener(this);


        // When trackQueryFrom is 1, the plate from the launching screen is prefilled. isClick is
        // set first, so the edit-change callback returns without searching and no suggestion list
        // appears for the prefilled plate.
        if (iSerializable__.trackQueryFrom == 1) {
            isClick = true;
            searchView.setSearchText(iSerializable__.registrationNumber);

        }
    }

    /**
     * Starts a new search from the first page, in replace mode rather than append.
     */
    private void loadData() {
        isLoadMore = false;
        currPage = 1;
        loadVehicles();

    }

    private void loadFakeData() {
    }

    private void loadMoreData() {

    }

    private void loadVehicles() {
        // The pre-increment makes this request the newest, and each callback compares its own seq
        // against the field. Trace from requestSeq 0: typing one character sets it to 1 in the
        // listener, and this call takes seq 2. A second character gives 3, then seq 4. When the
        // answer for seq 2 arrives, the field is 4, so that answer is dropped.
        final int seq = ++requestSeq;
        // Sends the current token, the page size, the page number and the search key; the answers
        // come back through the three callbacks below.
        vehiclesAsyncLoader.load("", iApplication.x_jwt, pageSize, currPage, 0, searchKey,
                new VehiclesAsyncLoader.Callback() {
                    @Override
                    public void success(String token, String message, String data) {
                        if (seq != requestSeq) {
                            // A stale success still stores a non-empty refreshed token, so later
                            // requests use it even though the stale records are discarded.
                            if (!token.equals("")) {
                                iApplication.x_jwt = token;
                            }
                            return;
                        }
                        loadVehiclesSuccess(token, message, data);
                    }

                    @Override
                    public void failure(String message) {
                        if (seq != requestSeq) {
                            return;
                        }
                        loadVehiclesFailure(message);
                    }

                    @Override
                    public void error(String message) {
                        if (seq != requestSeq) {
                            return;
                        }
                        loadVehiclesError(message);
                    }

                });

    }

    /**
     * Stores any refreshed token, turns each entry of the "records" array into a HomeItemData,
     * then swaps the new rows into the list on the UI thread.
     */
    private void loadVehiclesSuccess(String token, String message, String data) {
        Log.i("FleetTrack", " \nmessage " + message + "\ndata " + data);

        if (!token.equals("")) {
            iApplication.x_jwt = token;
        }

        try {
            // data must be a JSON object holding a "records" array; anything else throws
            // JSONException and ends in the catch block below, which empties and hides the list.
            JSONObject js_data = new JSONObject(data);
            JSONArray js_arr = js_data.getJSONArray("records");

            Log.i("FleetTrack", "count " + js_arr.length());
            // Rows are collected in a separate list so that result_items, which the adapter
            // displays, is changed only inside the UI-thread runnable.
            final List<HomeItemData> newItems = new ArrayList<>();
            JSONObject js_obj;
            for (int i = 0; i < js_arr.length(); i++) {
                js_obj = js_arr.getJSONObject(i);
                HomeItemData data_mc = new HomeItemData();
                // Each row carries the token as it stands after the refresh above.
                data_mc.x_jwt = iApplication.x_jwt;
                data_mc.registrationNumber = CommonUtils.getInstance().stringObject(js_obj, "vehiidno");
                data_mc.speed = CommonUtils.getInstance().numberObject(js_obj, "speed", true).doubleValue();
                data_mc.lat = CommonUtils.getInstance().numberObject(js_obj, "lat", true).doubleValue();
                data_mc.lng = CommonUtils.getInstance().numberObject(js_obj, "lng", true).doubleValue();
                // Fields the lookup record does not provide are filled with empty strings or zero.
                data_mc.location = "";
                data_mc.fleet = "";
                data_mc.drivingMileage = 0.0;
                data_mc.drivingTime = "";
                data_mc.lastOnline = "";
                data_mc.deviceNumber = CommonUtils.getInstance().stringObject(js_obj, "devidno");
                data_mc.proofUrl = "";
                data_mc.riskType = CommonUtils.getInstance().numberObject(js_obj, "alarmLevel", true).intValue();
                data_mc.gpsTime = CommonUtils.getInstance().stringObject(js_obj, "gpsTime");
                data_mc.onlineStatus = CommonUtils.getInstance().numberObject(js_obj, "online", true).intValue();
                data_mc.followingId = 0;
                data_mc.driverId = CommonUtils.getInstance().numberObject(js_obj, "driverId", true).intValue();
                // A missing driver name, or one containing "sys_", is shown as the same fixed
                // placeholder name.
                if (CommonUtils.getInstance().isObjectNull(js_obj, "driverName")) {
                    data_mc.driverName = "未知司机";
                } else {
                    if (CommonUtils.getInstance().stringObject(js_obj, "driverName").contains("sys_")) {
                        data_mc.driverName = "未知司机";
                    } else {
                        data_mc.driverName = CommonUtils.getInstance().stringObject(js_obj, "driverName");
                    }
                }
                data_mc.angle = CommonUtils.getInstance().numberObject(js_obj, "angle", true).doubleValue();/*角度*/

                newItems.add(data_mc);

            }

            // runOnUiThread runs the block at once when already on the UI thread and posts it
            // otherwise, so this works whichever thread the loader calls back on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isLoadMore) {
                        result_items.clear();
                    }
                    result_items.addAll(newItems);
                    result_adapter.setDataSource(result_items);
                    if (!isLoadMore) {
                        // In replace mode, an empty answer hides the list instead of showing an
                        // empty one.
                        if (result_items.size() == 0) {
                            result_listView.setVisibility(View.INVISIBLE);
                        } else {
                            result_listView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

        } catch (JSONException Ex) {
            // On a parse failure, replace mode ends with an empty, hidden list, the same as a
            // failed or errored request.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isLoadMore) {
                        result_items.clear();
                    }
                    result_adapter.setDataSource(result_items);
                    if (!isLoadMore) {
                        result_listView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Logs the message and, in replace mode, empties and hides the suggestion list;
     * loadVehiclesError() below does the same.
     */
    private void loadVehiclesFailure(String message) {
        Log.i("FleetTrack", "message " + message);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoadMore) {
                    result_items.clear();
                }
                result_adapter.setDataSource(result_items);
                if (!isLoadMore) {
                    result_listView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void loadVehiclesError(String message) {
        Log.i("FleetTrack", "message " + message);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoadMore) {
                    result_items.clear();
                }
                result_adapter.setDataSource(result_items);
                if (!isLoadMore) {
                    result_listView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.backRel:
                hideInput();
                goBack();
                break;
            case R.id.canceltv:
                hideInput();
                goBack();
                break;
            case R.id.daySelectiontv:
                daySelection();
                break;
            case R.id.startTimetv:
                startTime();
                break;
            case R.id.finishTimetv:
                finishTime();
                break;
            case R.id.queryiv:
                query();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // isClick stops the edit-change listener from searching again on the plate written below.
        // Bumping the counter drops any lookup still in flight, so it cannot reopen the list.
        isClick = true;
        requestSeq++;
        hideInput();

        // The row is read before result_items is cleared below; doing it in the other order would
        // make get(i) fail.
        HomeItemData homeItemData = result_items.get(i);
        Log.i("FleetTrack", "" + homeItemData.registrationNumber + " " + homeItemData.deviceNumber);

        searchView.setSearchText(homeItemData.registrationNumber);
        result_items.clear();
        result_adapter.notifyDataSetChanged();
        result_listView.setVisibility(View.INVISIBLE);
    }

    /**
     * Opens a wheel picker preselected at the current index. A choice resets both Dates to the
     * chosen day and shows it as a full-day window. Only the custom index leaves the time fields
     * tappable, and it shows them in the main text color; the fixed days grey them out.
     */
    private void daySelection() {

        OptionsPickerView daySelectionPV;
        daySelectionPV = new OptionsPickerBuilder(TrackQueryActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                daySelectionIdx = options1;

                Log.i("FleetTrack", "" + daySelectionNames.get(daySelectionIdx));
                daySelectiontv.setText(daySelectionNames.get(daySelectionIdx));
                if (daySelectionIdx == 0) {
                    Log.i("FleetTrack", "时间类型#自定义");

                    startTimetv.setClickable(true);
                    finishTimetv.setClickable(true);

                    // Choosing custom also resets the range to the whole current day; any earlier
                    // hand-picked times are lost.
                    startTime = Calendar.getInstance().getTime();
                    finishTime = Calendar.getInstance().getTime();

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    startTimetv.setText(sdf.format(startTime) + " 00:00:00");
                    startTimetv.setTextColor(getResources().getColor(R.color.mainTextColor));
                    finishTimetv.setText(sdf.format(finishTime) + " 23:59:59");
                    finishTimetv.setTextColor(getResources().getColor(R.color.mainTextColor));
                } else if (daySelectionIdx == 1) {
                    Log.i("FleetTrack", "时间类型#今天");

                    startTimetv.setClickable(false);
                    finishTimetv.setClickable(false);

                    startTime = Calendar.getInstance().getTime();
                    finishTime = Calendar.getInstance().getTime();

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    startTimetv.setText(sdf.format(startTime) + " 00:00:00");
                    startTimetv.setTextColor(getResources().getColor(R.color.mainSubTextColor));
                    finishTimetv.setText(sdf.format(finishTime) + " 23:59:59");
                    finishTimetv.setTextColor(getResources().getColor(R.color.mainSubTextColor));
                } else if (daySelectionIdx == 2) {
                    Log.i("FleetTrack", "时间类型#昨天");

                    startTimetv.setClickable(false);
                    finishTimetv.setClickable(false);

                    Calendar calendar = Calendar.getInstance();
                    // Calendar is lenient by default, so on the first day of a month the field
                    // becomes 0 and rolls back to the last day of the previous month.
                    calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);

                    startTime = calendar.getTime();
                    // Start and finish share one day; the suffixes 00:00:00 and 23:59:59 turn it
                    // into a window of that whole day.
                    finishTime = calendar.getTime();

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    startTimetv.setText(sdf.format(startTime) + " 00:00:00");
                    startTimetv.setTextColor(getResources().getColor(R.color.mainSubTextColor));
                    finishTimetv.setText(sdf.format(finishTime) + " 23:59:59");
                    finishTimetv.setTextColor(getResources().getColor(R.color.mainSubTextColor));
                } else if (daySelectionIdx == 3) {
                    Log.i("FleetTrack", "时间类型#前天");

                    startTimetv.setClickable(false);
                    finishTimetv.setClickable(false);

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 2);

                    startTime = calendar.getTime();
                    finishTime = calendar.getTime();

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    startTimetv.setText(sdf.format(startTime) + " 00:00:00");
                    startTimetv.setTextColor(getResources().getColor(R.color.mainSubTextColor));
                    finishTimetv.setText(sdf.format(finishTime) + " 23:59:59");
                    finishTimetv.setTextColor(getResources().getColor(R.color.mainSubTextColor));
                }
            }
        })
                .setSelectOptions(daySelectionIdx)
                .isDialog(false)
                .build();

        daySelectionPV.setPicker(daySelectionNames);

        daySelectionPV.show();
    }

    /**
     * Opens a picker at the current startTime, showing all six fields from year to second. A
     * selection replaces both the text and the Date with the full timestamp.
     */
    private void startTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startTime);


        TimePickerView startTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = sdf.format(date);
                startTimetv.setText(time);
                startTime = date;
            }
        })
                .setType(new boolean[]{true, true, true, true, true, true})
                .setDate(calendar)
                .isDialog(false)
                .build();
        startTimePicker.show();
    }

    /**
     * Mirrors startTime() for the end of the window, opening at the current finishTime.
     */
    private void finishTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(finishTime);

        TimePickerView finishTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = sdf.format(date);
                finishTimetv.setText(time);
                finishTime = date;
            }
        })
                .setType(new boolean[]{true, true, true, true, true, true})
                .setDate(calendar)
                .isDialog(false)
                .build();
        finishTimePicker.show();
    }

    private void query() {

        // The plate must be non-empty and at least 7 characters long before any time checks run.
        if (searchView.getSearchText().toString().equals("")) {
            showToast("请输入车牌号");
            return;
        } else if (searchView.getSearchText().toString().length() < 7) {
            showToast("请输入正确的车牌号");
            return;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // Both texts are parsed with the same pattern. compare_date returning 1 (start
                // later) or 0 (equal) rejects the query; only -1 goes on. Example: the default
                // window of 00:00:00 to 23:59:59 on the same day gives -1, so the query proceeds.
                if (compare_date(sdf.parse(startTimetv.getText().toString()), sdf.parse(finishTimetv.getText().toString())) == 1) {
                    Log.i("FleetTrack", "开始时间大于结束时间");
                    showToast("开始时间需小于结束时间");
                    return;
                } else if (compare_date(sdf.parse(startTimetv.getText().toString()), sdf.parse(finishTimetv.getText().toString())) == -1) {
                    Log.i("FleetTrack", "开始时间小于结束时间");

                } else if (compare_date(sdf.parse(startTimetv.getText().toString()), sdf.parse(finishTimetv.getText().toString())) == 0) {
                    Log.i("FleetTrack", "开始时间等于结束时间");
                    showToast("开始时间需小于结束时间");
                    return;
                }

                // An empty speed field stops the query here; non-numeric text is caught later by
                // parseDouble.
                if (speedet.getText().toString().equals("")) {
                    showToast("请输入车速");
                    return;
                }

            } catch (ParseException e) {
            }
        }

        Log.i("FleetTrack", "查看轨迹" + "\n车牌号 " + searchView.getSearchText().toString() + "\n起始时间 " + startTimetv.getText().toString() + "\n结束时间 " + finishTimetv.getText().toString() + "\n车速 " + speedet.getText().toString());

        // The result screen receives the plate, both times as display text, and the speed as a
        // double.
        ISerializable iSerializable = new ISerializable();
        iSerializable.registrationNumber = searchView.getSearchText().toString();
        iSerializable.startTime = startTimetv.getText().toString();
        iSerializable.finishTime = finishTimetv.getText().toString();
        try {
            // Text that is not a number, such as "abc", throws NumberFormatException and shows the
            // same prompt as an empty field.
            iSerializable.speed = Double.parseDouble(speedet.getText().toString());
        } catch (NumberFormatException e) {
            showToast("请输入车速");
            return;
        }
        gotoNext(TrackQueryResultActivity.class, iSerializable);
    }

    /**
     * Compares the two dates in epoch milliseconds, returning 1, -1 or 0. If either argument is
     * null, the NullPointerException is caught, printed, and 0 is returned, which query() treats
     * as equal times.
     */
    public static int compare_date(Date DATE1, Date DATE2) {


        try {
            if (DATE1.getTime() > DATE2.getTime()) {
                return 1;
            } else if (DATE1.getTime() < DATE2.getTime()) {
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
     * Uses the same extra key "iSerializable" that gConfiguration() reads on arrival.
     */
    private void gotoNext(Class otherActivity, ISerializable iSerializable) {
        Intent intent = new Intent(TrackQueryActivity.this, otherActivity);
        intent.putExtra("iSerializable", iSerializable);
        startActivity(intent);
    }

    /**
     * Removes this activity from the application's list it joined in gConfiguration(), then
     * finishes with RESULT_CANCELED.
     */
    private void goBack() {
        iApplication.removeSingleActivity(TrackQueryActivity.this);
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Sets the dialog text and shows it on the UI thread, so it can be called from any thread.
     */
    private void showHud(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.setTips(message);
                m_pDialog.show();
            }
        });
    }

    private void hideHud() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.dismiss();
            }
        });
    }

    /**
     * Shows the toast through runOnUiThread, so validation code and loader callbacks can both call
     * it.
     */
    private void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TrackQueryActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns it in pixels.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: at density 1.5, 7dp gives 10.5 plus
     * 0.5, which is 11.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The inverse with the same rounding: at density 1.5, 11px gives about 7.33 plus 0.5, which
     * truncates to 7.
     */
    private int px2dip(Context context, float pxValue) {
        final float scale = context
                .getResources()
                .getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * applyDimension is truncated by the cast with no rounding: at density 1.5, 7dp gives 10.5,
     * which becomes 10, where dip2px gives 11.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null while the window has no decor view yet; in that case nothing
        // is hidden.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

    }

}
