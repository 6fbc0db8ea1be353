/*
 * Shows a customer service screen that lists fixed FAQ questions as collapsible groups, each
 * holding one answer row, with a button that opens the phone dialer. onCreate loads shared
 * application objects, sizes the navigation bar, builds the grouped RecyclerView and then fills
 * the header list from two parallel string arrays. Tapping a header swaps that group's header for
 * a copy whose unfold flag is flipped, then refreshes the adapter. The back control removes the
 * activity from the application's activity list before finishing, and onDestroy drops anything
 * still queued on the main-thread handler.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.CustomerService;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.NewApp.SafeOperation.SafeClassroom.SafeClassroomHeaderData;
import com.pridenor.newapp.Controller.NewApp.SafeOperation.SafeClassroom.SafeClassroomItemData;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener {

    private IApplication iApplication;
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;

    /**
     * Holds the Serializable extra stored under the key "iSerializable", which is the same key
     * gotoNext uses; it is null when the launching Intent carried none.
     */
    private ISerializable iSerializable__;

    private RecyclerView recyclerView;
    /**
     * loadAll and the header click handler both change this list in place and then call
     * notifyDataChanged, so the group index here matches the groupPosition the adapter reports.
     */
    private List<SafeClassroomHeaderData> headers = new ArrayList<>();
    private CSGroupedRecyclerViewAdapter adapter;

    /**
     * Parallel to subs: the answer for commonProblem[i] is subs[i], so both arrays must keep the
     * same length and order.
     */
    private String[] commonProblem = {"1. 我们是谁？","2. 车载设备常见主动安全报警功能有哪些？","3. 车载设备是否会侵犯司机隐私？","4. 什么是人工干预服务？","5. 我安装了设备，但没有开通账户，看不到自家车辆数据，怎么办？"};
    private String[] subs = {"星河安驾电子科技有限公司（简称“星河安驾”）成立于2013年5月，是清华大学苏州汽车研究院的重点孵化企业，创始人是清华大学汽车系李明博士。星河安驾以实现“道路交通零事故”为使命，为行业用户提供以“AI智能硬件和大数据云控平台”为核心的交通出行安全管理解决方案，赋能出行安全。公司在驾驶人行为状态监测预警方面的成绩，曾作为“产学研合作典型案例”被CCTV新闻联播专题报道。",
                             "公司研发出多款主动安全设备，不同设备报警功能有所不同，一款设备也可能因客户要求关闭了某些报警功能。但常见报警功能有：打哈欠、视线脱离、打手机、前向碰撞、急减速、急加速、急转弯、遮挡、驾驶员异常等，另外还能作为行车记录仪记录车辆前方画面。",
                             "不会！护驾卫士只在车辆危险时才捕捉相应画面，作为证据给车队和安全专员查看。没有危险时不录音、不录像，并且设备在车辆速度达到30km/h后才工作。",
                             "针对司机严重疲劳的问题，星河安驾成立了24小时安全服务中心，为部分合作车队提供7*24小时车辆监管服务。在终端提示驾驶员出现高危疲劳危险时，安全专员对后台证据进行人工查看与确认，并通过发送语音、打电话等方式干预，为降低事故提供双重保障，为司机和车队保驾护航。",
                             "请点击下方“电话咨询”按钮，提供您的身份证号、车牌号、车队名称和车辆数目等信息给客服，即可开通账号。"};

    private View top;

    private TextView titletv;

    private LinearLayout left;
    private RelativeLayout backRel;
    private ImageView backiv;

    private LinearLayout right;

    private ImageView telephoneConsultationiv;

    private CustomProgressDialog m_pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order matters: gConfiguration must run before loadData because loadAll reads
        // iApplication.x_jwt, and initAllViews must run before loadData because loadAll calls
        // notifyDataChanged on the adapter.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.customer_service_layout);

        gConfiguration();

        setNav("联系客服");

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

        // Passing null removes every pending callback and message for this handler, so nothing it
        // queued on the main looper runs after the activity is destroyed.
        iBSAccessHandler.removeCallbacksAndMessages(null);

    }

    private void gConfiguration() {
        iApplication = (IApplication)getApplication();
        // Registers the activity in the application's list; goBack undoes this with
        // removeSingleActivity.
        iApplication.addActivity(this);
        iBSAccessHandler = new BSAccessHandler(CustomerServiceActivity.this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        Intent _intent = getIntent();
        iSerializable__ = (ISerializable)_intent.getSerializableExtra("iSerializable");
    }

    private void setNav(String title) {
        top = findViewById(R.id.top);
        ViewGroup.LayoutParams layoutParams = top.getLayoutParams();
        // The top view's height is set to the status bar height, so the title row below it clears
        // the status bar.
        layoutParams.height = getStatusBarHeight(CustomerServiceActivity.this);
        top.setLayoutParams(layoutParams);

        titletv = (TextView)findViewById(R.id.titletv);
        titletv.setText(title);

        left = (LinearLayout)findViewById(R.id.left);
        backRel = (RelativeLayout)left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView)left.findViewById(R.id.backiv);

        right = (LinearLayout)findViewById(R.id.right);

    }

    private void initAllViews() {
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CSGroupedRecyclerViewAdapter(this, headers);
        adapter.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                Log.i("星河安驾","groupPosition " + groupPosition);

                // The header is replaced with a fresh copy rather than changed in place; only
                // isUnfold differs. For example, tapping a collapsed group 2 puts a header with
                // isUnfold true at index 2, and the copy still shares the old rows list.
                SafeClassroomHeaderData headerData = new SafeClassroomHeaderData();

                SafeClassroomHeaderData oldHeaderData = headers.get(groupPosition);

                headerData.isUnfold = !oldHeaderData.isUnfold;
                headerData.title = oldHeaderData.title;
                headerData.rows = oldHeaderData.rows;
                headerData.section = oldHeaderData.section;
                headerData.height = oldHeaderData.height;

                // Removing and then inserting at the same index keeps the group order unchanged
                // before the whole list is refreshed.
                headers.remove(groupPosition);

                headers.add(groupPosition,headerData);

                adapter.notifyDataChanged();
            }
        });
        recyclerView.setAdapter(adapter);

        telephoneConsultationiv = (ImageView)findViewById(R.id.telephoneConsultationiv);
        telephoneConsultationiv.setOnClickListener(this);

    }

    private void loadData() {

        loadAll();

    }

    private void loadAll() {

        // Clearing first means that calling this method again rebuilds the five groups instead of
        // adding duplicates.
        headers.clear();

        // Each pass builds one header holding exactly one answer row. subs is indexed by the same
        // i, so it must be at least as long as commonProblem.
        for (Integer i = 0; i < commonProblem.length; i++) {

            SafeClassroomHeaderData headerData = new SafeClassroomHeaderData();

            headerData.isUnfold = false;
            headerData.title = commonProblem[i];
            headerData.rows = new ArrayList<>();

            SafeClassroomItemData itemData = new SafeClassroomItemData();

            itemData.token = iApplication.x_jwt;

            itemData.content = subs[i];

            // Heights and section start at zero; nothing in this class sets them to any other
            // value.
            itemData.cellHeight = 0;
            itemData.contentHeight = 0;

            headerData.rows.add(itemData);
            headerData.section = 0;
            headerData.height = 0;

            headers.add(headerData);

        }

        adapter.notifyDataChanged();

    }

    private void loadFakeData() {

    }

    private void loadMoreData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backRel:
                goBack();
                break;
            case R.id.telephoneConsultationiv:
                // ACTION_DIAL only opens the dialer with the number filled in. The user still has
                // to place the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:000-0000-0000");
                intent.setData(data);
                startActivity(intent);
                break;
        }
    }

    private void gotoNext(Class sClass,ISerializable iSerializable) {
        Intent _intent = new Intent(CustomerServiceActivity.this,sClass);
        _intent.putExtra("iSerializable",iSerializable);
        startActivity(_intent);
    }

    private void goBack() {
        iApplication.removeSingleActivity(CustomerServiceActivity.this);
        // A result code of 0 equals Activity.RESULT_CANCELED for any caller that waits for a
        // result.
        CustomerServiceActivity.this.setResult(0);
        CustomerServiceActivity.this.finish();
    }

    private void showHud(final String message) {
        // Posting through runOnUiThread lets these helpers be called from worker threads. On the
        // UI thread the runnable runs right away.
        CustomerServiceActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.setTips(message);
                m_pDialog.show();
            }
        });
    }

    private void hideHud() {
        CustomerServiceActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.dismiss();
            }
        });
    }

    private void showToast(final String msg) {
        CustomerServiceActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CustomerServiceActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 得到状态栏高度
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's own status_bar_height dimension by name, because it is not
        // exposed as a public R constant.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    // 获得屏幕宽度
    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // widthPixels is read from the default display's metrics at the moment of the call.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5f before the int cast rounds positive results to the nearest pixel. For
        // example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds the same way. For example, 100px at density 3.0 gives 33.33 + 0.5, which
        // truncates to 33.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * dp转换成px 屏幕密度比例
     */
    private int dp2px(int values) {
        // applyDimension returns dp times density, and the cast truncates it. For example, 10dp at
        // density 2.75 gives 27.5, which becomes 27, one less than dip2px returns.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, values, getResources().getDisplayMetrics());
    }

}
