/*
 * Collects a vehicle's registration, frame and engine numbers plus a vehicle type, then opens the
 * violation result screen with them. onCreate runs its setup in a fixed order: gConfiguration
 * seeds the vehicle-type lists and helpers, setNav sizes the status-bar spacer and wires the back
 * button, and initAllViews binds the form. initAllViews reads the type list, so it needs
 * gConfiguration to run first. One click handler routes the back, type-picking and query actions,
 * and the picker and the query share daySelectionIdx as the chosen entry. Input goes to the next
 * screen inside an ISerializable under the "iSerializable" extra key, the same key this screen
 * reads on arrival.
 */
package com.pridenor.newapp.Controller.NewApp.Management.IllegalInquiry;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.NewApp.Management.IllegalInquiry.IllegalInquiryResult.IllegalInquiryResultActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.util.ArrayList;
import java.util.List;

public class IllegalInquiryActivity extends BaseActivity implements
        View.OnClickListener {

    // Objects
    private ISerializable iSerializable__;

    // Objects
    private IApplication iApplication;
    private CommonUtils commonUtils;
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;
    private CustomProgressDialog m_pDialog;

    // Views
    private View top;
    private LinearLayout left;
    private RelativeLayout backRel;
    private ImageView backiv;
    private TextView titletv;
    private LinearLayout right;
    private EditText registrationNumberet, vinNumberet, engineNumberet;
    private TextView vehicleTypetv;
    private ImageView queryiv;

    // Values
    private List<String> daySelectionIds = new ArrayList<>();
    /**
     * Parallel to daySelectionIds: entry i here is the label for entry i there; only these labels
     * reach the picker and the query.
     */
    private List<String> daySelectionNames = new ArrayList<>();
    /**
     * Current vehicle type as an index into both lists; starts at 0 (the first entry) and is
     * otherwise set only from the picker, which returns an index into the same list.
     */
    private Integer daySelectionIdx = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.illegal_inquiry_layout);
        // Must precede initAllViews, which calls daySelectionNames.get(daySelectionIdx) and would
        // throw on the still-empty list; setContentView above must come first so the later
        // findViewById calls find the views.
        gConfiguration();
        setNav("违章查询");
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
        // A null token removes every pending message and callback on this handler, so nothing
        // queued runs against the destroyed activity.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    // 获取相关的操作类
    private void gConfiguration() {
        iApplication = (IApplication) this.getApplication();
        // Registers this screen in the application's activity list; goBack removes it again.
        iApplication.addActivity(this);
        // Handler bound to the main looper, so the messages it handles run on the UI thread.
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        Intent it = getIntent();
        // getSerializableExtra returns null when the launching intent lacks this extra, so the
        // field may be null.
        iSerializable__ = (ISerializable) it.getSerializableExtra("iSerializable");
        // Values
        daySelectionIds.add("02");
        daySelectionIds.add("01");
        // Index 0 makes the first label here the default shown in vehicleTypetv.
        daySelectionNames.add("小型车");
        daySelectionNames.add("大型车");
        daySelectionIdx = 0;
    }

    // 设置标题栏
    private void setNav(String title) {
        // 1、沉浸式状态栏的高度
        top = (View) findViewById(R.id.top);
        ViewGroup.LayoutParams params = top.getLayoutParams();
        // Sets the top spacer to exactly the status bar's pixel height so the title bar starts
        // below the immersive status bar.
        params.height = getStatusBarHeight(this);
        top.setLayoutParams(params);
        // 2、标题
        titletv = (TextView) this.findViewById(R.id.titletv);
        titletv.setText(title);
        // 3、返回按钮
        left = (LinearLayout) this.findViewById(R.id.left);
        // The back views are looked up inside the left container; only backRel gets the click
        // listener, while backiv is only kept as a reference.
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView) left.findViewById(R.id.backiv);
        // 4、更多按钮
        right = (LinearLayout) this.findViewById(R.id.right);
    }

    // 初始化视图
    private void initAllViews() {
        registrationNumberet = (EditText) findViewById(R.id.registrationNumberet);
        vinNumberet = (EditText) findViewById(R.id.vinNumberet);
        engineNumberet = (EditText) findViewById(R.id.engineNumberet);
        vehicleTypetv = (TextView) findViewById(R.id.vehicleTypetv);
        // Shows the default type before the picker is ever opened; this depends on gConfiguration
        // having filled the list.
        vehicleTypetv.setText(daySelectionNames.get(daySelectionIdx));
        vehicleTypetv.setOnClickListener(this);
        queryiv = (ImageView) findViewById(R.id.queryiv);
        queryiv.setOnClickListener(this);
    }

    // 加载Mock数据
    private void loadFakeData() {
        // Test
        registrationNumberet.setText("辽A12345");
        vinNumberet.setText("000000");
        engineNumberet.setText("000000");
    }

    @Override
    public void onClick(View v) {
        // Only the three views registered with this listener reach here; any other id matches no
        // case and does nothing.
        switch (v.getId()) {
            case R.id.backRel: {
                // Dismiss the keyboard before finishing so it does not stay over the previous
                // screen.
                hideInput();
                goBack();
                break;
            }
            case R.id.vehicleTypetv: {
                daySelection();
                break;
            }
            case R.id.queryiv: {
                query();
                break;
            }
        }
    }

    // 4、滚轮选择器
    private void daySelection() {
        // A new picker is built on each tap, preselected at the current index, so reopening it
        // shows the last choice.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // setPicker gives a single column, so options1 indexes daySelectionNames directly.
                daySelectionIdx = options1;
                Log.i("示例应用", daySelectionNames.get(daySelectionIdx));
                vehicleTypetv.setText(daySelectionNames.get(daySelectionIdx));
            }
        }).setSelectOptions(daySelectionIdx).isDialog(false).build();
        pvOptions.setPicker(daySelectionNames);
        pvOptions.show();
    }

    // 6、查询
    private void query() {
        // Fields are checked in order and the first empty one stops the query with a toast; text
        // made only of spaces is not equal to "" and passes.
        if (registrationNumberet.getText().toString().equals("")) {
            showToast("请输入车牌号");
            return;
        }
        if (vinNumberet.getText().toString().equals("")) {
            showToast("请输入车架号");
            return;
        }
        if (engineNumberet.getText().toString().equals("")) {
            showToast("请输入发动机号");
            return;
        }
        // A fresh payload carries the raw field text; vehicleType is the label string, not the
        // matching entry of daySelectionIds.
        ISerializable iSerializable = new ISerializable();
        iSerializable.registrationNumber = registrationNumberet.getText().toString();
        iSerializable.vinNumber = vinNumberet.getText().toString();
        iSerializable.engineNumber = engineNumberet.getText().toString();
        iSerializable.vehicleType = daySelectionNames.get(daySelectionIdx);
        gotoNext(IllegalInquiryResultActivity.class, iSerializable);
    }

    // 加载数据
    private void loadData() {

    }

    // 加载更多数据
    private void loadMoreData() {

    }

    // 跳转至下一个页面
    private void gotoNext(Class<?> c, ISerializable iSerializable) {
        Intent intent = new Intent(this, c);
        // Stored under "iSerializable", the key this screen itself reads in gConfiguration.
        intent.putExtra("iSerializable", iSerializable);
        startActivity(intent);
    }

    // 返回
    private void goBack() {
        // Undoes the addActivity call made in gConfiguration before finishing.
        iApplication.removeSingleActivity(IllegalInquiryActivity.this);
        // A caller that started this screen for a result sees it as cancelled.
        setResult(RESULT_CANCELED);
        finish();
    }

    // 提示
    private void showHud(final String text) {
        // runOnUiThread lets these helpers be called from any thread: off the UI thread the work
        // is posted, on it the work runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.setTips(text);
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


    // 普通提示
    private void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(IllegalInquiryActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }



    ///////////////////////////
    /////////[ 辅助方法 ]//////
    ///////////////////////////

    // 获取status bar 高度
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's own status_bar_height dimension by name; getDimensionPixelSize
        // then converts it to whole pixels for this screen.
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    // 获取屏幕的宽度
    private int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Fills outMetrics from the default display; widthPixels is the width in the current
        // orientation.
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    // dip转化为像素
    private int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: at density 2.75,
        // 10dp gives 27.5 + 0.5 = 28.0, so 28px.
        return (int) (dipValue * scale + 0.5f);
    }

    // 像素转化为dip
    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dip2px with the same rounding: 28px / 2.75 ≈ 10.18, plus 0.5 is 10.68,
        // truncated to 10dp.
        return (int) (pxValue / scale + 0.5f);
    }

    private int dp2px(int dp) {
        // The cast truncates instead of rounding, so at density 2.75, 10dp gives 27.5 → 27px, one
        // less than dip2px returns.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    // 隐藏输入框
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window's decor view has not been created yet; the
        // check avoids reading a window token from a missing view.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


}
