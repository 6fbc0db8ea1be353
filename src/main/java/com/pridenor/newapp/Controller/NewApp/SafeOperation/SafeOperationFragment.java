/*
 * Shows five fixed image entries in a pull-to-refresh list, opens a screen for the tapped
 * position, and tags the fourth entry when the newest server report differs from the one stored
 * locally for the user. onCreate reads the host intent and helpers. The first onResume builds the
 * bar and list, with loadAll filling items synchronously, and every onResume then calls
 * loadReport. On success it compares the first record's id with the FleetReportRecordNew row for
 * the username and swaps a new item into index 3 with the matching tip. items is the adapter's own
 * list, so each change is followed by notifyDataSetChanged.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.Common.SwipeRefreshLayout.MFSwipeRefreshLayout;
import com.pridenor.newapp.Controller.NewApp.Home.Notification.Report.ReportActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.CustomerService.CustomerServiceActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.FaultRepair.FaultRepairActivity;
import com.pridenor.newapp.Controller.NewApp.SafeOperation.AlarmRecord.AlarmRecordActivity;
import com.pridenor.newapp.Controller.NewApp.SafeOperation.FleetReport.ReportListAsyncLoader;
import com.pridenor.newapp.Controller.NewApp.SafeOperation.ManualIntervention.ManualInterventionActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeOperationFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /* 控件 */
    private View baseView;
    private View top;
    private TextView titletv;
    private LinearLayout left;
    private RelativeLayout backRel;
    private ImageView backiv;
    private LinearLayout right;
    
    private MFSwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private SafeOperationListViewAdapter adapter;
    
    private RelativeLayout serviceRel;
    
    /* 其他 */
    private CommonUtils commonUtils;
    private IApplication iApplication;
    private DBUtils iDBUtils;
    private ISerializable iSerializable__;
    private BSAccessHandler iBSAccessHandler;
    
    private CustomProgressDialog m_pDialog;
    
    /* 其他 */
    private int currPage;
    private boolean isLoadMore;
    
    /**
     * Passed by reference to the adapter in initAllViews, so additions, removals and replacements
     * here are what the list draws after notifyDataSetChanged. The index order is fixed by loadAll
     * and is read by position in onItemClick and loadReportSuccess.
     */
    private List<SafeOperationItemData> items = new ArrayList<>();
    /**
     * Limits view lookup and list setup to the first onResume of this instance; later resumes only
     * refresh the report tip.
     */
    private boolean isFirstLoad = true;
    
    /**
     * One loader instance serves every loadReport call.
     */
    private ReportListAsyncLoader reportListAsyncLoader = new ReportListAsyncLoader();

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Runs here, while the fragment is attached, so getActivity() returns the host used for
        // the application, handler and intent.
        gConfiguration();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        baseView = inflater.inflate(R.layout.safe_operation_fragment, container, false);
        return baseView;
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();

        Log.i("清研管车", "SafeOperationFragment onResume");

        // The list must be filled before loadReport, which reads items.get(3). On the first resume
        // initAllViews fills it synchronously just before that call.
        if (isFirstLoad)
        {
            isFirstLoad = false;
            setNav("安全运营");
            initAllViews();
        }

        // Called on every resume so the fleet-report tip follows the latest server list and the
        // stored record.
        loadReport();
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clears every pending message and callback on the handler created in gConfiguration.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }
    
    @Override
    public void onDetach()
    {
        super.onDetach();
    }
    
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
    }
    
    private void gConfiguration()
    {
        iApplication = (IApplication) getActivity().getApplication();
        iBSAccessHandler = new BSAccessHandler(getActivity(), Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        
        Intent intent = getActivity().getIntent();
        // Read from the host activity's intent; it is null when the host was started without this
        // extra.
        iSerializable__ = (ISerializable) intent.getSerializableExtra("iSerializable");
    }
    
    private void setNav(String title)
    {
        top = baseView.findViewById(R.id.top);
        ViewGroup.LayoutParams layoutParams = top.getLayoutParams();
        layoutParams.height = SafeOperationFragment.getStatusBarHeight(getActivity());
        top.setLayoutParams(layoutParams);
        
        titletv = (TextView) baseView.findViewById(R.id.titletv);
        titletv.setText(title);
        
        left = (LinearLayout) baseView.findViewById(R.id.left);
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView) left.findViewById(R.id.backiv);
        
        // The back area is both hidden and made unclickable, and its case in onClick does nothing.
        backRel.setClickable(false);
        backiv.setVisibility(View.INVISIBLE);
        
        right = (LinearLayout) baseView.findViewById(R.id.right);
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's XML layout params are not applied; addView
        // then gives it the container's default params.
        View scrollView = li.inflate(R.layout.x_customer_service_layout, null);
        right.addView(scrollView);
        
        // Looked up through right, which holds the customer-service layout only after the addView
        // above.
        serviceRel = (RelativeLayout) right.findViewById(R.id.serviceRel);
        serviceRel.setOnClickListener(this);
    }
    
    private void initAllViews()
    {
        swipeRefreshLayout = (MFSwipeRefreshLayout) baseView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);
        
        listView = (ListView) baseView.findViewById(R.id.listView);
        adapter = new SafeOperationListViewAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
        /* 其他 */
        swipeRefreshLayout.setItemCount(15);
        
        /* 开始刷新 */
        swipeRefreshLayout.measure(0, 0);
        // The spinner is turned on for the first load and switched off at the end of loadAll,
        // which loadData below reaches synchronously.
        swipeRefreshLayout.setRefreshing(true);
        
        // Listeners are registered before the first load, so any later pull goes through loadData.
        initialization();
        loadData();
    }
    
    /**
     * 功能说明: 初始化
     */
    private void initialization()
    {
        /* 刷新加载 */
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener()
                {
                    @Override
                    public void onRefresh()
                    {
                        // A pull rebuilds all five entries through loadAll, which resets the
                        // fourth entry's tip to none until loadReport runs on the next resume.
                        loadData();
                    }
                }
        );
        /* 加载更多 */
        swipeRefreshLayout.setOnLoadMoreListener(
                new MFSwipeRefreshLayout.OnLoadMoreListener()
                {
                    @Override
                    public void onLoadMore()
                    {
                        loadMoreData();
                    }
                }
        );
        /* 监听ListView的滚动 */
        swipeRefreshLayout.setListViewScrollListener(new MFSwipeRefreshLayout.onListViewScrollListener()
        {
            @Override
            public void onListViewScroll(AbsListView view,
                                         int firstVisibleItem,
                                         int visibleItemCount,
                                         int totalItemCount)
            {
            
            }
        });
    }
    
    private void loadData()
    {
        // The entries are built locally with no request, so a refresh finishes synchronously.
        loadAll();
    }
    
    private void loadFakeData()
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                items.clear();
                
                for (int i = 0; i < 4; i++)
                {
                
                }
                
                adapter.notifyDataSetChanged();
                
                if (swipeRefreshLayout.isRefreshing())
                {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1000);
    }
    
    private void loadAll()
    {
        // 328 by 90 is the width-to-height ratio applied to every entry image.
        int width = 328;
        int height = 90;
        int screenWidth = getScreenWidth(getActivity());
        // Screen width minus a 24 dp margin on each side, in pixels.
        Integer desiredWidth = screenWidth - dip2px(getActivity(), 24) * 2;
        // Example: a 1080 px screen at density 3 gives dip2px(24) = 72, so desiredWidth = 1080 -
        // 144 = 936 and desiredHeight = 936 * 90 / 328 = 256 after integer division. Multiplying
        // before dividing keeps the result from collapsing to 0, which 90 / 328 alone would give.
        Integer desiredHeight = desiredWidth * height / width;
        
        // Clearing first means that repeated refreshes always leave exactly five entries.
        items.clear();

        // Order matters. Positions 0 to 4 here are the positions onItemClick dispatches on, and
        // index 3 is the fleet-report entry that loadReportSuccess replaces.
        SafeOperationItemData alarmRecord = new SafeOperationItemData();
        // The token is copied at build time, so a later change in the application reaches the
        // items only on the next loadAll.
        alarmRecord.x_jwt = iApplication.x_jwt;
        alarmRecord.resourceId = R.drawable.alarm_record;
        alarmRecord.imageHeight = desiredHeight;
        alarmRecord.type = TipsType.TipsTypeNone;
        items.add(alarmRecord);
        
        SafeOperationItemData manualIntervention = new SafeOperationItemData();
        manualIntervention.x_jwt = iApplication.x_jwt;
        manualIntervention.resourceId = R.drawable.manual_intervention;
        manualIntervention.imageHeight = desiredHeight;
        manualIntervention.type = TipsType.TipsTypeNone;
        items.add(manualIntervention);
        
        SafeOperationItemData safeClassroom = new SafeOperationItemData();
        safeClassroom.x_jwt = iApplication.x_jwt;
        safeClassroom.resourceId = R.drawable.safe_classroom_unsupported;
        safeClassroom.imageHeight = desiredHeight;
        // Only this entry starts with the not-open tip, and onItemClick takes no action for its
        // position.
        safeClassroom.type = TipsType.TipsTypeNotOpen;
        items.add(safeClassroom);

        SafeOperationItemData fleetReport = new SafeOperationItemData();
        fleetReport.x_jwt = iApplication.x_jwt;
        fleetReport.resourceId = R.drawable.fleet_report;
        fleetReport.imageHeight = desiredHeight;
        fleetReport.type = TipsType.TipsTypeNone;
        // Starts with no tip; loadReportSuccess decides later whether it shows the updates tip.
        items.add(fleetReport);
        
        SafeOperationItemData equipmentRepair = new SafeOperationItemData();
        equipmentRepair.x_jwt = iApplication.x_jwt;
        equipmentRepair.resourceId = R.drawable.equipment_repair;
        equipmentRepair.imageHeight = desiredHeight;
        equipmentRepair.type = TipsType.TipsTypeNone;
        items.add(equipmentRepair);

        /* 其他 */
        adapter.notifyDataSetChanged();
        
        // Stops the spinner whether the load came from initAllViews or from a pull.
        if (swipeRefreshLayout.isRefreshing())
        {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void loadReport()
    {
        Log.i("清研管车", "companyId " + iApplication.companyId + " userId " +
                iApplication.userId);
        // Each outcome is forwarded to a method of this fragment, and only the success path
        // touches the list.
        reportListAsyncLoader.load("", iApplication.x_jwt, iApplication.companyId, iApplication.userId, 15,
                0, new ReportListAsyncLoader.Callback()
                {
                    @Override
                    public void success(String url, String code, String returnObj)
                    {
                        loadReportSuccess(url, code, returnObj);
                    }

                    @Override
                    public void failure(String returnMsg)
                    {
                        loadReportFailure(returnMsg);
                    }

                    @Override
                    public void error(String errorMsg)
                    {
                        loadReportError(errorMsg);
                    }
                });
    }

    private void loadReportSuccess(String url, String code, String returnObj)
    {
        Log.i("清研管车", " \ntoken " + url + "\nmessage " + code + "\ndata " + returnObj);

        try
        {
            JSONObject jsonObject = new JSONObject(returnObj);

            // Throws JSONException when returnObj is not an object holding a records array; the
            // empty catch below then leaves the list as it is.
            JSONArray records = jsonObject.getJSONArray("records");
            Log.i("清研管车", "records: " + records.length());

            // With no records the database is never opened, and the current tip stays.
            if (records.length() == 0)
            {
                Log.i("清研管车", "没有报告~");
                return;
            }

            // Only the first record's id is compared; the other records are ignored.
            JSONObject obj = records.getJSONObject(0);
            String reportId = CommonUtils.getInstance().stringObject(obj, "id");
            Log.i("清研管车", "reportId " + reportId);

            iDBUtils.openSQLiteDatabase(getActivity());

            String FleetReportRecordNew = "select * from FleetReportRecordNew where " +
                    "username = ?";

            // Only zero or one matching row is handled below. With more rows for the username,
            // neither branch runs and the tip is left unchanged.
            Cursor cursor = iDBUtils.rawQuery(FleetReportRecordNew, new String[] {iApplication.username});

            if (cursor.getCount() == 0)
            {
                Log.i("清研管车", "没有查看过报告");

                // Rather than editing the old item, a copy with the new tip replaces it inside the
                // posted runnable, so the list shared with the adapter changes only on the UI
                // thread.
                SafeOperationItemData item = items.get(3);

                SafeOperationItemData equipmentRepair = new SafeOperationItemData();
                equipmentRepair.x_jwt = item.x_jwt;
                equipmentRepair.resourceId = item.resourceId;
                equipmentRepair.imageHeight = item.imageHeight;
                // No stored row for the username gives the updates tip.
                equipmentRepair.type = TipsType.TipsTypeUpdates;

                // The swap and the notify are posted to the main thread, whichever thread
                // delivered the callback.
                runOnUi(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // remove uses the default identity equals, so it takes out exactly the
                        // item read before posting.
                        items.remove(item);
                        items.add(3, equipmentRepair);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            else if (cursor.getCount() == 1)
            {
                Log.i("清研管车", "查看过报告");

                cursor.moveToFirst();
                // If the stored report_id is null, the equals below returns false and the updates
                // tip is shown.
                String record_reportId = cursor.getString
                        (cursor.getColumnIndex("report_id"));
                Log.i("清研管车", "record_reportId " + record_reportId);

                // Example: server id "42" with stored "42" gives no tip, while stored "41" gives
                // the updates tip.
                if (reportId.equals(record_reportId))
                {
                    Log.i("清研管车", "车队报告没有更新");

                    SafeOperationItemData item = items.get(3);

                    SafeOperationItemData equipmentRepair = new SafeOperationItemData();
                    equipmentRepair.x_jwt = item.x_jwt;
                    equipmentRepair.resourceId = item.resourceId;
                    equipmentRepair.imageHeight = item.imageHeight;
                    equipmentRepair.type = TipsType.TipsTypeNone;

                    runOnUi(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            items.remove(item);
                            items.add(3, equipmentRepair);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                else
                {
                    Log.i("清研管车", "车队报告有更新");

                    SafeOperationItemData item = items.get(3);

                    SafeOperationItemData equipmentRepair = new SafeOperationItemData();
                    equipmentRepair.x_jwt = item.x_jwt;
                    equipmentRepair.resourceId = item.resourceId;
                    equipmentRepair.imageHeight = item.imageHeight;
                    equipmentRepair.type = TipsType.TipsTypeUpdates;

                    runOnUi(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            items.remove(item);
                            items.add(3, equipmentRepair);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            // Closed after whichever branch ran, on the callback's thread. The posted runnables do
            // not use the cursor, so they may run later.
            cursor.close();
            iDBUtils.closeSQLiteDatabase();
        }
        catch (JSONException e)
        {
        }
    }

    /**
     * Failure and error are only logged, and the tip keeps its previous value.
     */
    private void loadReportFailure(String returnMsg)
    {
        Log.i("清研管车", "message " + returnMsg);
    }

    private void loadReportError(String errorMsg)
    {
        Log.i("清研管车", "message " + errorMsg);
    }

    private void loadMoreData()
    {
    }
    
    private void updateRecord()
    {
    }
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.backRel:
                break;
            case R.id.serviceRel:
                gotoNext(CustomerServiceActivity.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions follow the order in which loadAll adds entries; position 2 does nothing.
        if (position == 0)
        {
            ISerializable iSerializable = new ISerializable();
            // Alarm records open with the from field set to 0 and an empty registration number,
            // while the other screens get a null extra.
            iSerializable.alarmRecordFrom = 0;
            iSerializable.registrationNumber = "";
            gotoNext(AlarmRecordActivity.class, iSerializable);
        }
        else if (position == 1)
        {
            gotoNext(ManualInterventionActivity.class, null);
        }
        else if (position == 2)
        {

        }
        else if (position == 3)
        {
            gotoNext(ReportActivity.class, null);
        }
        else if (position == 4)
        {
            gotoNext(FaultRepairActivity.class, null);
        }
    }
    
    private void gotoNext(Class gotoClass, ISerializable iSerializable_)
    {
        Intent intent = new Intent(getActivity(), gotoClass);
        // A null iSerializable_ is stored as a null extra under the same key, so the target screen
        // reads null.
        intent.putExtra("iSerializable", iSerializable_);
        startActivity(intent);
    }
    
    private void runOnUi(Runnable runnable)
    {
        Activity activity = getActivity();
        // When the fragment is detached, getActivity() is null and the runnable is dropped, so a
        // late callback changes neither the list nor the adapter.
        if (activity != null)
        {
            activity.runOnUiThread(runnable);
        }
    }
    
    private void showHud(String title)
    {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                m_pDialog.setTips(title);
                m_pDialog.show();
            }
        });
    }
    
    private void hideHud()
    {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                m_pDialog.dismiss();
            }
        });
    }
    
    private void showToast(String title)
    {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(getActivity(), title, Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    public static int getStatusBarHeight(Context context)
    {
        Resources resource = context.getResources();
        @SuppressLint("DiscouragedApi") int resourceId = resource.getIdentifier("status_bar_height"
                , "dimen", "android");
        // Same lookup as the status-bar helper elsewhere: a missing name gives id 0, and the size
        // call throws Resources.NotFoundException.
        return resource.getDimensionPixelSize(resourceId);
    }
    
    /**
     * @description 获取屏幕宽度
     */
    private int getScreenWidth(final Context context)
    {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The default display's metrics, so the width is in pixels for the current orientation.
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
    
    /**
     * dp转px
     */
    private int dip2px(Context context, float dpValue)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 1 dp at density 1.75 gives (int)
        // 2.25 = 2.
        return (int) (dpValue * scale + 0.5f);
    }
    
    /**
     * px转dp
     */
    private int px2dip(Context context, float pxValue)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // The same rounding in the other direction: 63 px at density 2.625 gives (int) 24.5 = 24.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * dp转px
     */
    private int dp2px(int dpVal)
    {
        // applyDimension returns a float that the cast truncates, so 1 dp at density 1.75 gives 1
        // here but 2 from dip2px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, getResources().getDisplayMetrics());
    }

}
