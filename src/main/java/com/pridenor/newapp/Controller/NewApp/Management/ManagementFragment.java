/*
 * Builds the vehicle management tab: a title bar with a customer service button above a
 * pull-to-refresh list of five image cards, four of which open other screens. onCreate collects
 * shared services and the launching intent's payload, and the first onResume sets up the bar and
 * the list, after which isFirstLoad blocks a repeat. loadAll fills the fixed card list locally
 * with image heights scaled to the screen width, notifies the adapter and stops the refresh
 * spinner, and each pull to refresh runs it again. Card taps and the service button start
 * activities through gotoNext, passing an optional serializable payload.
 */
package com.pridenor.newapp.Controller.NewApp.Management;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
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

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.Common.SwipeRefreshLayout.MFSwipeRefreshLayout;
import com.pridenor.newapp.Controller.NewApp.Management.DriverManagement.DMFrom;
import com.pridenor.newapp.Controller.NewApp.Management.DriverManagement.DriverManagementActivity;
import com.pridenor.newapp.Controller.NewApp.Management.IllegalInquiry.IllegalInquiryActivity;
import com.pridenor.newapp.Controller.NewApp.Management.TrackQuery.TrackQueryActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.CustomerService.CustomerServiceActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.VehiclesAndDrivers.VehiclesAndDiversActivity;
import com.pridenor.newapp.Controller.NewApp.SafeOperation.SafeOperationItemData;
import com.pridenor.newapp.Controller.NewApp.SafeOperation.SafeOperationListViewAdapter;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the title bar and its own item listener for the card list.
 */
public class ManagementFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private boolean isLoadMore = false;
    // 当前刷新的页数
    private int currPage;

    //base view
    private View baseView;
    private View top;
    private TextView titletv;
    //left view
    private LinearLayout left;
    private RelativeLayout backRel;
    private ImageView backiv;
    //right view
    private LinearLayout right;
    private RelativeLayout serviceRel;

    private MFSwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private SafeOperationListViewAdapter adapter;

    private List<SafeOperationItemData> items = new ArrayList<SafeOperationItemData>();
    /**
     * Cleared on the first onResume so the bar and list are set up once; later resumes, such as
     * returning from a launched screen, keep the existing views and cards.
     */
    private boolean isFirstLoad = true;

    private ISerializable iSerializable__;

    private IApplication iApplication;
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;
    private BSAccessHandler iBSAccessHandler;

    private CustomProgressDialog m_pDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is attached by now, so gConfiguration can read it; this runs before
        // onCreateView, so no views are touched yet.
        gConfiguration();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shares the safe operation screen's layout; setNav and initAllViews find their views in
        // it by id, so both need this to have run first.
        baseView = inflater.inflate(R.layout.safe_operation_fragment, container, false);
        return baseView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstLoad) {
            isFirstLoad = false;
            setNav("智慧管车");
            initAllViews();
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
        // Removes every pending callback and message on the access handler, since a null token
        // matches all of them, so none run after the fragment is destroyed.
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

    /**
     * Reads the application object, a handler bound to the main looper, the shared utilities and
     * the payload the host activity was started with; the payload is null if the intent carries no
     * such extra.
     */
    private void gConfiguration() {
        iApplication = (IApplication) getActivity().getApplication();
        iBSAccessHandler = new BSAccessHandler(getActivity(), Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        iSerializable__ = (ISerializable) getActivity().getIntent().getSerializableExtra("iSerializable");
    }

    private void setNav(String title) {
        top = baseView.findViewById(R.id.top);
        ViewGroup.LayoutParams lp = top.getLayoutParams();
        // The top strip is as tall as the status bar so the title row starts below it.
        lp.height = getStatusBarHeight(getActivity());
        top.setLayoutParams(lp);

        titletv = (TextView) baseView.findViewById(R.id.titletv);
        titletv.setText(title);

        left = (LinearLayout) baseView.findViewById(R.id.left);
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView) left.findViewById(R.id.backiv);
        // The back control is hidden and unclickable here, and onClick has no branch for it.
        backRel.setClickable(false);
        backiv.setVisibility(View.INVISIBLE);

        right = (LinearLayout) baseView.findViewById(R.id.right);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every call appends another service button; the isFirstLoad guard keeps it to one.
        View rightItemView = inflater.inflate(R.layout.x_customer_service_layout, null);
        right.addView(rightItemView);
        serviceRel = (RelativeLayout) right.findViewById(R.id.serviceRel);
        serviceRel.setOnClickListener(this);
    }

    private void initAllViews() {
        //MFSwipeRefreshLayout
        swipeRefreshLayout = (MFSwipeRefreshLayout) baseView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);//设置进度View的颜色
        listView = (ListView)baseView.findViewById(R.id.listView);
        adapter = new SafeOperationListViewAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        swipeRefreshLayout.setItemCount(15);
        // Measured before setRefreshing(true) so the spinner can appear even though the layout has
        // not been laid out yet.
        swipeRefreshLayout.measure(0, 0);
        swipeRefreshLayout.setRefreshing(true);

        // loadData runs synchronously, so the spinner just switched on is switched off again
        // before this method returns.
        initialization();
        loadData();
    }

    private void initialization() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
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
            public void onListViewScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void loadMoreData()
    {

    }

    /**
     * Both the first load and every pull to refresh end here; the cards are built locally, so
     * there is no network call or error path.
     */
    private void loadData() {
        loadAll();
    }

    private void loadFakeData() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //重新加载
                items.clear();
                for (int i = 0; i < 4; i++) {

                }
                adapter.notifyDataSetChanged();
                //结束刷新
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1000);
    }

    private void loadAll() {
        // Card width is the screen width minus 24 dp on each side, and the height keeps a 90:328
        // ratio to it. On a 1080 px screen at density 3, 24 dp is 72 px, so the width is 1080 -
        // 144 = 936 and the height is 936 * 90 / 328 = 256 after integer division.
        Integer width = getScreenWidth(getActivity()) - dip2px(getActivity(), 24) * 2;
        Integer height = width * 90 / 328;
        // Clearing first stops a refresh from duplicating cards; the order they are added is the
        // position order onItemClick relies on.
        items.clear();
        SafeOperationItemData item0 = new SafeOperationItemData();
        item0.x_jwt = iApplication.x_jwt;
        item0.resourceId = R.drawable.track_query;
        item0.imageHeight = height;
        item0.type = 0;
        items.add(item0);
        SafeOperationItemData item1 = new SafeOperationItemData();
        item1.x_jwt = iApplication.x_jwt;
        item1.resourceId = R.drawable.illegal_inquiry;
        item1.imageHeight = height;
        item1.type = 0;
        items.add(item1);
        SafeOperationItemData item2 = new SafeOperationItemData();
        item2.x_jwt = iApplication.x_jwt;
        item2.resourceId = R.drawable.driver_management;
        item2.imageHeight = height;
        item2.type = 0;
        items.add(item2);
        SafeOperationItemData item3 = new SafeOperationItemData();
        item3.x_jwt = iApplication.x_jwt;
        item3.resourceId = R.drawable.vehicle_management;
        item3.imageHeight = height;
        item3.type = 0;
        items.add(item3);
        SafeOperationItemData item4 = new SafeOperationItemData();
        item4.x_jwt = iApplication.x_jwt;
        item4.resourceId = R.drawable.freight_news_unsupported;
        item4.imageHeight = height;
        // The fifth card alone uses type 2, and onItemClick has no branch for position 4, so
        // tapping it opens nothing.
        item4.type = 2;
        items.add(item4);
        adapter.notifyDataSetChanged();
        //结束刷新
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    //响应单击事件
    @Override
    public void onClick(View view) {
        // Only the customer service button is handled; other views using this listener fall
        // through.
        if(view.getId() == R.id.serviceRel)
        {
            gotoNext(CustomerServiceActivity.class, null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 3 follow the order loadAll adds cards, and each starts the activity named
        // in its branch.
        if (position == 0)
        {
            // The tracking and driver management screens get a payload with an origin value and an
            // empty registration number; the other two get null.
            ISerializable tsISerializable = new ISerializable();
            tsISerializable.trackQueryFrom = 0;
            tsISerializable.registrationNumber = "";
            gotoNext(TrackQueryActivity.class, tsISerializable);
        }
        else if (position == 1)
        {
            gotoNext(IllegalInquiryActivity.class, null);
        }
        else if (position == 2)
        {
            ISerializable tsISerializable = new ISerializable();
            // DMFromManagement marks that driver management was opened from this tab, not from
            // vehicle management.
            tsISerializable.from = DMFrom.DMFromManagement;
            tsISerializable.registrationNumber = "";
            gotoNext(DriverManagementActivity.class, tsISerializable);
        }
        else if (position == 3)
        {
            gotoNext(VehiclesAndDiversActivity.class, null);
        }

    }

    //跳转到其他页面
    private void gotoNext(Class x_class, ISerializable iSerializable_) {
        // A null payload is still put under the key, so the target's getSerializableExtra returns
        // null in that case too.
        Intent i = new Intent(getActivity(), x_class);
        i.putExtra("iSerializable", iSerializable_);
        startActivity(i);
    }

    //进度条
    private void showHud(String label)
    {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                m_pDialog.setTips(label);
                m_pDialog.show();
            }
        });
    }

    //隐藏进度条
    private void hideHud()
    {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                m_pDialog.dismiss();
            }
        });
    }

    //弹出吐示
    private void showToast(final String msg)
    {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 通过android内部的资源id来查询获得系统的statusbar的高度
     */
    public static int getStatusBarHeight(Context context){
        //获得状态栏高度
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform has no status_bar_height dimension, and
        // getDimensionPixelSize then throws Resources.NotFoundException.
        return resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
    }

    private int getScreenWidth(Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Physical pixel width of the default display, the same unit dip2px returns, so loadAll
        // can subtract one from the other.
        return metrics.widthPixels;
    }


    private int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 2.625 is
        // 7.875, plus 0.5 gives 8, where truncating would give 7.
        return (int) (dpValue * scale + 0.5f);
    }

    private int px2dip(Context context, float pxValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private int dp2px(int dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());

    }
}
