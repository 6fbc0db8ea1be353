/*
 * Drives a device fault-report form with four text fields: vehicle plate, driver name, driver
 * contact and a problem description capped at 150 characters. The plate comes from a paged vehicle
 * list in a popup, and picking a vehicle starts a driver lookup that fills the name and contact
 * fields. The problem comes from typing or from a popup with five fixed choices. Four text
 * watchers keep the submit button enabled only while all four fields are non-empty. Submitting
 * sends the field values with the application's shared x_jwt token through an async loader, and a
 * success dialog's OK button closes the screen.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.FaultRepair;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.Common.SwipeRefreshLayout.MFSwipeRefreshLayout;
import com.pridenor.newapp.Controller.NewApp.Home.HomeItemData;
import com.pridenor.newapp.Controller.NewApp.Home.VehiclesAsyncLoader;
import com.pridenor.newapp.Controller.NewApp.SafeOperation.EquipmentRepair.DeviceMaintenReportAsyncLoader;
import com.pridenor.newapp.Controller.NewApp.SafeOperation.EquipmentRepair.DriversVehiclesAsyncLoader;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomPopUpDialog.CustomPopUpConfigDialog;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 设备故障报修
public class FaultRepairActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, PopupWindow.OnDismissListener {

    /**
     * Application object that holds the shared x_jwt token; every request reads it, and any
     * response carrying a non-empty token (or an x_jwt other than "no_x_jwt") overwrites it. It
     * also keeps this activity in a list that goBack removes it from.
     */
    private IApplication iApplication;

    /**
     * One progress dialog created in gConfiguration and reused by every showHud/hideHud call, so
     * its tip text is replaced rather than a new dialog stacked.
     */
    private CustomProgressDialog m_pDialog;
    /**
     * Rebuilt on each successful report, so only the newest dialog instance is referenced here.
     */
    private CustomPopUpConfigDialog customPopUpConfigDialog;

    private CommonUtils commonUtils;
    /**
     * Handler bound to the main looper; onDestroy clears all its pending callbacks and messages so
     * nothing queued runs against a finished activity.
     */
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;

    /**
     * Read from the launching intent's "iSerializable" extra; it is null when the extra is absent.
     */
    private ISerializable iSerializable__;

    /**
     * Spacer at the top of the layout; setNav gives it the status bar's pixel height so the title
     * bar sits below the status bar.
     */
    private View top;
    private LinearLayout left;
    private RelativeLayout backRel;
    private ImageView backiv;
    private TextView titletv;
    private LinearLayout right;

    /**
     * Plate field; onItemClick writes the chosen vehicle's registration number here, which also
     * runs this field's watcher and so can enable the submit button.
     */
    private EditText selectCaret;
    /**
     * Driver name; filled from the first record of the driver lookup and cleared when the lookup
     * returns no records.
     */
    private EditText nameet;
    private EditText contactet;
    /**
     * Problem description; its watcher trims input past 150 characters and updates numLimittv.
     */
    private EditText problemet;
    /**
     * Shows the problem length as "n/150".
     */
    private TextView numLimittv;
    private RelativeLayout selectCarRel;
    private RelativeLayout selectProblemRel;
    /**
     * Submit button; it starts disabled and is enabled or disabled by the four field watchers.
     */
    private Button submitb;

    /**
     * Vehicle picker popup, rebuilt on every tap of selectCarRel; it stays null until the first
     * tap, hence the null checks before each dismiss.
     */
    private PopupWindow selectCarPW;
    private MFSwipeRefreshLayout selectCarPW_swipeRefreshLayout;
    private ListView selectCarPW_listView;
    private SelectCarPWListViewAdapter selectCarPW_adapter;
    private RelativeLayout selectCarPW_xxRel;
    /**
     * One-based page number for vehicle requests: reset to 1 on refresh, raised by one on load
     * more, and lowered again when a load-more request fails or errors.
     */
    private int currPage;
    /**
     * Tells the vehicle callbacks whether the latest request was a load more (append results, stop
     * the loading footer) or a refresh (replace results, stop the pull spinner).
     */
    private boolean isLoadMore = false;
    /**
     * Backing list for the vehicle adapter; it lives on the activity, so it keeps its items
     * between openings of the popup until the next page-1 result replaces them.
     */
    private List<HomeItemData> selectCarPW_items = new ArrayList<HomeItemData>();
    private VehiclesAsyncLoader vehiclesAsyncLoader = new VehiclesAsyncLoader();

    private DriversVehiclesAsyncLoader driversVehiclesAsyncLoader = new DriversVehiclesAsyncLoader();

    /**
     * Problem picker popup, rebuilt on each tap of selectProblemRel and null until then.
     */
    private PopupWindow selectProblemPW;
    private MFSwipeRefreshLayout selectProblemPW_swipeRefreshLayout;
    private ListView selectProblemPW_listView;
    private SelectProblemPWListViewAdapter selectProblemPW_adapter;
    private RelativeLayout selectProblemPW_xxRel;
    /**
     * Holds the five fixed problem choices, rebuilt by selectProblemPW_loadData each time the
     * popup opens.
     */
    private List<SelectProblemPWItemData> selectProblemPW_items = new ArrayList<SelectProblemPWItemData>();

    /**
     * Sends the final report; its callback routes to the three deviceMaintenReport handlers.
     */
    private DeviceMaintenReportAsyncLoader deviceMaintenReportAsyncLoader = new DeviceMaintenReportAsyncLoader();

    /**
     * setContentView must run before setNav and initAllViews look up views. gConfiguration runs
     * first so the handler, token holder and progress dialog exist before any click can use them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fault_repair_layout);

        gConfiguration();
        setNav("设备故障报修");
        initAllViews();
        refreshData();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Removes every pending callback and message from the handler, because a null token matches
     * all of them.
     */
    protected void onDestroy() {
        super.onDestroy();
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Sets up shared objects: registers this activity with the application, makes the main-looper
     * handler, fetches the DB and common utility singletons, reads the intent extra, and creates
     * the single progress dialog.
     */
    private void gConfiguration() {
        this.iApplication = (IApplication) getApplication();
        this.iApplication.addActivity(this);

        this.iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        this.iDBUtils = DBUtils.getSharedInstance();
        this.commonUtils = CommonUtils.getInstance();

        this.iSerializable__ = (ISerializable) this.getIntent().getSerializableExtra("iSerializable");

        this.m_pDialog = CustomProgressDialog.createDialog(this);

    }

    /**
     * Builds the navigation bar: sizes the top spacer to the status bar height, sets the title
     * text and makes the back area call onClick. The right container is looked up but given no
     * content here.
     */
    private void setNav(String title) {
        this.top = (View) this.findViewById(R.id.top);
        ViewGroup.LayoutParams layoutParams = top.getLayoutParams();
        layoutParams.height = getStatusBarHeight(this);
        top.setLayoutParams(layoutParams);

        this.titletv = (TextView) this.findViewById(R.id.titletv);
        this.titletv.setText(title);

        this.left = (LinearLayout) this.findViewById(R.id.left);
        this.backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        this.backRel.setOnClickListener(this);
        this.backiv = (ImageView) this.left.findViewById(R.id.backiv);

        this.right = (LinearLayout) this.findViewById(R.id.right);
    }

    /**
     * Looks up the form views and attaches the watchers that gate the submit button. Each watcher
     * checks the new text of its own field and the current text of the other three, so any edit on
     * any field recomputes the button state.
     */
    private void initAllViews() {
        this.selectCaret = (EditText) this.findViewById(R.id.selectCaret);
        // Plate watcher. An empty plate always disables the button; otherwise the button is
        // enabled only if name, contact and problem are all non-empty. Example: plate "A1", name
        // "Li", contact "", problem "x" leaves the button grey and not clickable.
        this.selectCaret.addTextChangedListener(new TextWatcher() {

            private CharSequence wordNum;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordNum = s;
                // The early return makes an empty own field win regardless of the other three, so
                // clearing any one field disables submission.
                if (s.length() == 0) {
                    submitb.setTextColor(getResources().getColor(R.color.tintColor));
                    submitb.setBackgroundResource(R.drawable.button_login_unselected_style);
                    submitb.setClickable(false);
                    return;
                }
                if ((nameet.getText().toString().equals("")) ||
                        (contactet.getText().toString().equals("")) ||
                        (problemet.getText().toString().equals(""))) {
                    submitb.setTextColor(getResources().getColor(R.color.tintColor));
                    submitb.setBackgroundResource(R.drawable.button_login_unselected_style);
                    submitb.setClickable(false);
                } else {
                    submitb.setTextColor(getResources().getColor(R.color.whiteColor));
                    submitb.setBackgroundResource(R.drawable.button_login_style);
                    submitb.setClickable(true);
                    // Setting the listener again also marks the button clickable, so it matches
                    // the setClickable(true) just before it.
                    submitb.setOnClickListener(FaultRepairActivity.this);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        this.selectCarRel = (RelativeLayout) this.findViewById(R.id.selectCarRel);
        this.selectCarRel.setOnClickListener(this);

        this.nameet = (EditText) this.findViewById(R.id.nameet);
        // Name watcher, with the same enable rule; here the plate, contact and problem fields are
        // the ones checked through getText.
        this.nameet.addTextChangedListener(new TextWatcher() {

            private CharSequence wordNum;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordNum = s;
                if (s.length() == 0) {
                    submitb.setTextColor(getResources().getColor(R.color.tintColor));
                    submitb.setBackgroundResource(R.drawable.button_login_unselected_style);
                    submitb.setClickable(false);
                    return;
                }
                if ((selectCaret.getText().toString().equals("")) ||
                        (contactet.getText().toString().equals("")) ||
                        (problemet.getText().toString().equals(""))) {
                    submitb.setTextColor(getResources().getColor(R.color.tintColor));
                    submitb.setBackgroundResource(R.drawable.button_login_unselected_style);
                    submitb.setClickable(false);
                } else {
                    submitb.setTextColor(getResources().getColor(R.color.whiteColor));
                    submitb.setBackgroundResource(R.drawable.button_login_style);
                    submitb.setClickable(true);
                    submitb.setOnClickListener(FaultRepairActivity.this);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        this.contactet = (EditText) this.findViewById(R.id.contactet);
        // Contact watcher; same rule, checking plate, name and problem.
        this.contactet.addTextChangedListener(new TextWatcher() {

            private CharSequence wordNum;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordNum = s;
                if (s.length() == 0) {
                    submitb.setTextColor(getResources().getColor(R.color.tintColor));
                    submitb.setBackgroundResource(R.drawable.button_login_unselected_style);
                    submitb.setClickable(false);
                    return;
                }
                if ((selectCaret.getText().toString().equals("")) ||
                        (nameet.getText().toString().equals("")) ||
                        (problemet.getText().toString().equals(""))) {
                    submitb.setTextColor(getResources().getColor(R.color.tintColor));
                    submitb.setBackgroundResource(R.drawable.button_login_unselected_style);
                    submitb.setClickable(false);
                } else {
                    submitb.setTextColor(getResources().getColor(R.color.whiteColor));
                    submitb.setBackgroundResource(R.drawable.button_login_style);
                    submitb.setClickable(true);
                    submitb.setOnClickListener(FaultRepairActivity.this);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        this.selectProblemRel = (RelativeLayout) this.findViewById(R.id.selectProblemRel);
        this.selectProblemRel.setOnClickListener(this);
        this.problemet = (EditText) this.findViewById(R.id.problemet);
        // Problem watcher: the same enable rule as the others, plus the 150-character cap and the
        // live counter handled in afterTextChanged.
        this.problemet.addTextChangedListener(new TextWatcher() {

            private CharSequence wordNum;
            private int num = 0;
            // Character cap. num stays 0, so the counter shows exactly the text length.
            private int mMaxNum = 150;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordNum = s;
                if (s.length() == 0) {
                    submitb.setTextColor(getResources().getColor(R.color.tintColor));
                    submitb.setBackgroundResource(R.drawable.button_login_unselected_style);
                    submitb.setClickable(false);
                    return;
                }
                if ((selectCaret.getText().toString().equals("")) ||
                        (nameet.getText().toString().equals("")) ||
                        (contactet.getText().toString().equals(""))) {
                    submitb.setTextColor(getResources().getColor(R.color.tintColor));
                    submitb.setBackgroundResource(R.drawable.button_login_unselected_style);
                    submitb.setClickable(false);
                } else {
                    submitb.setTextColor(getResources().getColor(R.color.whiteColor));
                    submitb.setBackgroundResource(R.drawable.button_login_style);
                    submitb.setClickable(true);
                    submitb.setOnClickListener(FaultRepairActivity.this);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For 37 characters, mNum is 0 + 37 and the label reads "37/150".
                int mNum = num + s.length();
                numLimittv.setText(mNum + "/150");
                // The caret position is read after the edit, so for a typed character
                // selectionStart points just past it.
                selectionStart = problemet.getSelectionStart();
                selectionEnd = problemet.getSelectionEnd();
                // 超出字数上限时删除光标前的字符
                if (wordNum.length() > mMaxNum) {
                    // wordNum was captured in onTextChanged for this same edit. Typing a 151st
                    // character at the end leaves the caret at 151, so delete(150, 151) removes
                    // it, the text is set back and the caret goes to 150. setText runs this
                    // watcher again, and at 150 characters nothing more is removed.
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart - 1;
                    problemet.setText(s);
                    problemet.setSelection(tempSelection);
                }
            }
        });
        // Looked up after its watcher is attached; that is enough because the watcher only reads
        // it when the text changes, which happens after this method returns.
        this.numLimittv = (TextView) this.findViewById(R.id.numLimittv);

        this.submitb = (Button) this.findViewById(R.id.submitb);
        // Setting a click listener makes a view clickable, so setClickable(false) must come after
        // it for the button to start disabled.
        this.submitb.setOnClickListener(this);
        this.submitb.setClickable(false);
    }

    /**
     * Startup refresh path; it only delegates to loadData, which has no body, so nothing is
     * fetched when the screen opens.
     */
    private void refreshData() {
        loadData();
    }

    private void loadData() {

    }

    /**
     * Single click handler for the back area, both picker triggers, both popup close buttons and
     * submit, dispatched by view id. The close cases null-check because a popup does not exist
     * until first opened.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backRel:
                goBack();
                break;
            case R.id.selectCarRel:
                showSelectCarPW(v);
                break;
            case R.id.selectProblemRel:
                showSelectProblemPW(v);
                break;
            case R.id.selectCarPW_xxRel:
                if (selectCarPW != null) {
                    selectCarPW.dismiss();
                }
                break;
            case R.id.selectProblemPW_xxRel:
                if (selectProblemPW != null) {
                    selectProblemPW.dismiss();
                }
                break;
            case R.id.submitb:
                // The progress dialog is shown before the request starts; each of the three report
                // callbacks hides it.
                showHud("报修中...");
                deviceMaintenReport();

                break;
        }
    }

    /**
     * Sends plate, name, contact and problem text in that order, with an empty first argument and
     * the current token. The values are read when the call is made, so edits made while the
     * request runs are not sent.
     */
    private void deviceMaintenReport() {

        deviceMaintenReportAsyncLoader.load("", iApplication.x_jwt, selectCaret.getText().toString(), nameet.getText().toString(), contactet.getText().toString(), problemet.getText().toString(), new DeviceMaintenReportAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                deviceMaintenReportSuccess(token, message, data);
            }

            @Override
            public void failure(String message) {
                deviceMaintenReportFailure(message);
            }

            @Override
            public void error(String message) {
                deviceMaintenReportError(message);
            }
        });

    }

    /**
     * Success path: hides the progress dialog, adopts a non-empty returned token, then builds and
     * shows the confirmation dialog on the UI thread. Its OK button calls goBack, which finishes
     * the activity.
     */
    private void deviceMaintenReportSuccess(String token, String message, String data) {
        Log.i("演示应用", " \nmessage " + message + "\ndata " + data);
        hideHud();


        // An empty token means the server sent none, so the stored one is kept.
        if (!token.equals("")) {
            iApplication.x_jwt = token;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                customPopUpConfigDialog = CustomPopUpConfigDialog.createPopUpConfigDialog(FaultRepairActivity.this);
                customPopUpConfigDialog.setTitle("报修成功");
                customPopUpConfigDialog.setMessage("对于设备发生的问题，我们感到非常的抱歉，我们将会第一时间处理并通知维修部门，给您带来的不便还望见谅。");
                customPopUpConfigDialog.setConfig("好的");
                customPopUpConfigDialog.setClickAction();
                customPopUpConfigDialog.setOnPopUpConfigDialogButtonClickListener(new CustomPopUpConfigDialog.OnPopUpConfigDialogButtonClickListener() {
                    @Override
                    public void okButtonClick() {
                        goBack();
                    }
                });
                customPopUpConfigDialog.show();
            }
        });
    }

    /**
     * Server-reported failure; message is only logged and the user sees a generic failure toast.
     */
    private void deviceMaintenReportFailure(String message) {
        Log.i("演示应用", "message " + message);
        hideHud();

        showToast("报修失败");
    }

    /**
     * Request error; handled the same way as a failure, with the message only logged.
     */
    private void deviceMaintenReportError(String message) {
        Log.i("演示应用", "message " + message);
        hideHud();

        showToast("报修失败");
    }

    /**
     * Parses a report result delivered by broadcast: the extras hold a Bundle under "data" whose
     * "result" string is JSON with a "state" of success, failure or error. On success, an x_jwt
     * other than "no_x_jwt" replaces the stored token and the same confirmation dialog as the
     * callback path is shown.
     */
    private class DeivceMaintenReportBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            Bundle bundle = (Bundle) intent.getExtras().get("data");
            if (bundle == null) return;

            try {
                String result = bundle.getString("result");
                JSONObject jsonObject = new JSONObject(result);
                // The three state checks are independent ifs; a state value other than these three
                // matches none of them and changes nothing.
                if (jsonObject.getString("state").equals("success")) {
                    hideHud();

                    String x_jwt = jsonObject.getString("x_jwt");
                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }


                    customPopUpConfigDialog = CustomPopUpConfigDialog.createPopUpConfigDialog(FaultRepairActivity.this);
                    customPopUpConfigDialog.setTitle("报修成功");
                    customPopUpConfigDialog.setMessage("对于设备发生的问题，我们感到非常的抱歉，我们将会第一时间处理并通知维修部门，给您带来的不便还望见谅。");
                    customPopUpConfigDialog.setConfig("好的");
                    customPopUpConfigDialog.setClickAction();
                    customPopUpConfigDialog.setOnPopUpConfigDialogButtonClickListener(new CustomPopUpConfigDialog.OnPopUpConfigDialogButtonClickListener() {
                        @Override
                        public void okButtonClick() {
                            goBack();
                        }
                    });
                    customPopUpConfigDialog.show();
                }
                if (jsonObject.getString("state").equals("failure")) {
                    hideHud();

                    showToast("报修失败");
                }
                if (jsonObject.getString("state").equals("error")) {
                    hideHud();

                    showToast("报修失败");
                }

            } catch (JSONException e) {
                // A result that is not valid JSON or lacks "state" or "x_jwt" lands here and is
                // reported as a failed repair request.
                hideHud();

                showToast("报修失败");
            }
        }
    }

    /**
     * Shared item handler for both popup lists, told apart by comparing parent with the stored
     * list views. A vehicle pick fills the plate and starts the driver lookup, and the popup
     * closes only when that lookup yields a driver. A problem pick fills the text, which runs the
     * watcher and counter, and closes at once.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == selectCarPW_listView) {
            // Shown before the lookup; every driver callback path hides it.
            showHud("获取中...");
            HomeItemData homeItemData = selectCarPW_items.get(position);

            FaultRepairActivity.this.selectCaret.setText(homeItemData.registrationNumber);

            getDrivers(homeItemData.registrationNumber);
        } else if (parent == selectProblemPW_listView) {
            SelectProblemPWItemData selectProblemPWItemData = selectProblemPW_items.get(position);

            FaultRepairActivity.this.problemet.setText(selectProblemPWItemData.problem);

            if (selectProblemPW != null) {
                selectProblemPW.dismiss();
            }
        }
    }

    /**
     * Returning false consumes no touches, so as the popups' touch interceptor it lets every event
     * reach the popup content.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Shared dismiss handler for both popups; puts the window alpha back to 1 after the 0.7
     * dimming applied when a popup opened.
     */
    public void onDismiss() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    /**
     * Builds a fresh vehicle popup on each call: inflates the layout, makes it focusable with a
     * background so it can be dismissed by outside taps, binds a new adapter to the shared item
     * list, then starts a page-1 load with the pull spinner showing. The popup is centred on the
     * window of the tapped view.
     */
    private void showSelectCarPW(View view) {
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View _view = layoutInflater.inflate(R.layout.select_car_pw_layout, null, false);

        // Width fills the parent and height wraps the content; the final true makes the popup
        // focusable.
        selectCarPW = new PopupWindow(_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        selectCarPW.setFocusable(true);
        selectCarPW.setTouchable(true);
        selectCarPW.setTouchInterceptor(this);
        selectCarPW.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_clear_style));

        selectCarPW_swipeRefreshLayout = (MFSwipeRefreshLayout) _view.findViewById(R.id.selectCarPW_swipeRefreshLayout);
        selectCarPW_swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        selectCarPW_swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);
        selectCarPW_listView = (ListView) _view.findViewById(R.id.selectCarPW_listView);
        selectCarPW_adapter = new SelectCarPWListViewAdapter(FaultRepairActivity.this, selectCarPW_items);
        selectCarPW_listView.setAdapter(selectCarPW_adapter);
        selectCarPW_listView.setOnItemClickListener(this);

        // 15 is also the page size getVehicles requests.
        selectCarPW_swipeRefreshLayout.setItemCount(15);
        // measure(0, 0) passes UNSPECIFIED measure specs, so the layout is measured at its natural
        // size before the popup is shown.
        selectCarPW_swipeRefreshLayout.measure(0, 0);
        // The spinner is turned on before the request, and the vehicle callbacks turn it off when
        // isLoadMore is false.
        selectCarPW_swipeRefreshLayout.setRefreshing(true);
        selectCarPW_initEvent();
        selectCarPW_refreshData();

        selectCarPW_xxRel = (RelativeLayout) _view.findViewById(R.id.selectCarPW_xxRel);
        selectCarPW_xxRel.setOnClickListener(this);

        selectCarPW_addBackground();
        selectCarPW.setAnimationStyle(R.style.pwAnim);
        selectCarPW.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Pulling down reloads page 1 and reaching the end requests the next page. The scroll callback
     * is set with an empty body.
     */
    private void selectCarPW_initEvent() {
        selectCarPW_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                selectCarPW_refreshData();
            }
        });

        selectCarPW_swipeRefreshLayout.setOnLoadMoreListener(new MFSwipeRefreshLayout.OnLoadMoreListener() {
            public void onLoadMore() {
                selectCarPW_refreshMoreData();
            }
        });

        selectCarPW_swipeRefreshLayout.setListViewScrollListener(new MFSwipeRefreshLayout.onListViewScrollListener() {
            public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void selectCarPW_refreshData() {
        selectCarPW_loadData();
    }

    /**
     * Resets paging before the request, so the success handler knows to replace, not append, the
     * list.
     */
    private void selectCarPW_loadData() {
        isLoadMore = false;
        currPage = 1;
        getVehicles();
    }

    private void selectCarPW_refreshMoreData() {
        selectCarPW_loadMoreData();
    }

    /**
     * Example: with currPage 2, this requests page 3; if that request fails or errors, the handler
     * puts currPage back to 2 so the next load more asks for page 3 again.
     */
    private void selectCarPW_loadMoreData() {
        isLoadMore = true;
        currPage++;
        getVehicles();
    }

    /**
     * Dims the activity window to 70% alpha behind the popup and registers onDismiss, which undoes
     * it.
     */
    private void selectCarPW_addBackground() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        selectCarPW.setOnDismissListener(this);
    }

    /**
     * Requests one page of vehicles: empty first argument, current token, page size 15, currPage,
     * then 0 and an empty string. The result goes to one of three handlers.
     */
    private void getVehicles() {

        vehiclesAsyncLoader.load("", iApplication.x_jwt, 15, currPage, 0, "", new VehiclesAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                loadVehiclesSuccess(token, message, data);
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

    /**
     * Handles a vehicle page: stops the spinner or footer that matches isLoadMore, adopts a
     * non-empty token, then parses data's "records" array into HomeItemData items. Records without
     * coordinates or online status are skipped, and the new items are added to the list on the UI
     * thread.
     */
    private void loadVehiclesSuccess(String token, String message, String data) {
        Log.i("演示应用", " \nmessage " + message + "\ndata " + data);
        runOnUiThread(new Runnable() {
            public void run() {
                if (!FaultRepairActivity.this.isLoadMore) {
                    if (selectCarPW_swipeRefreshLayout.isRefreshing()) {
                        selectCarPW_swipeRefreshLayout.setRefreshing(false);
                    }
                }
                if (FaultRepairActivity.this.isLoadMore) {
                    selectCarPW_swipeRefreshLayout.setLoading(false);
                }
            }
        });


        if (!token.equals("")) {
            iApplication.x_jwt = token;
        }

        // Example: four records where one has lat "null" and one has online "" yield two items.
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray("records");

            final List<HomeItemData> newItems = new ArrayList<HomeItemData>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject _jsonObject = jsonArray.getJSONObject(i);
                // A JSON null turns into the string "null" through toString, which is why the
                // checks below compare against "null" as well as "". A missing key throws
                // JSONException and sends the whole page to the catch block.
                String lng = _jsonObject.get("lng").toString();
                String lat = _jsonObject.get("lat").toString();
                if (lng == null || lng.equals("") || lng.equals("null") || lat == null || lat.equals("") || lat.equals("null")) {
                    continue;
                }

                String online = _jsonObject.get("online").toString();
                if (online == null || online.equals("") || online.equals("null")) {
                    continue;
                }
                HomeItemData homeItemData = new HomeItemData();
                homeItemData.x_jwt = iApplication.x_jwt;
                homeItemData.registrationNumber = _jsonObject.get("vehiidno").toString();

                // A blank or null speed becomes 0 instead of being parsed.
                String speed = _jsonObject.get("speed").toString();
                if (speed != null && !speed.equals("") && !speed.equals("null")) {
                    homeItemData.speed = Double.parseDouble(_jsonObject.get("speed").toString());
                } else {
                    homeItemData.speed = 0;
                }

                homeItemData.lng = Double.parseDouble(_jsonObject.get("lng").toString());
                homeItemData.lat = Double.parseDouble(_jsonObject.get("lat").toString());
                // Fields the picker does not use get fixed defaults: empty location and fleet,
                // zero mileage, and the default_text string for driving time.
                homeItemData.location = "";
                homeItemData.fleet = "";
                homeItemData.drivingMileage = 0;
                homeItemData.drivingTime = getResources().getString(R.string.default_text);
                homeItemData.deviceNumber = _jsonObject.get("devidno").toString();
                // A blank or null alarmLevel gives riskType 0, and levels 0 to 3 are copied as is.
                // Any other integer matches no case and leaves riskType at its default.
                String alarmLevel = _jsonObject.get("alarmLevel").toString();
                if (alarmLevel == null || alarmLevel.equals("") || alarmLevel.equals("null")) {
                    homeItemData.riskType = 0;
                }
                if (alarmLevel != null && !alarmLevel.equals("") && !alarmLevel.equals("null")) {
                    switch (Integer.parseInt(alarmLevel)) {
                        case 0:
                            homeItemData.riskType = 0;
                            break;
                        case 1:
                            homeItemData.riskType = 1;
                            break;
                        case 2:
                            homeItemData.riskType = 2;
                            break;
                        case 3:
                            homeItemData.riskType = 3;
                            break;
                    }
                }
                // online was checked non-blank above; values 0 and 1 are copied and other integers
                // leave onlineStatus at its default.
                switch (Integer.parseInt(_jsonObject.get("online").toString())) {
                    case 0:
                        homeItemData.onlineStatus = 0;
                        break;
                    case 1:
                        homeItemData.onlineStatus = 1;
                        break;
                }
                newItems.add(homeItemData);
            }

            // List changes and the adapter update run together on the UI thread. A refresh
            // replaces the list and a load more appends. Example: page 1 with 15 items gives 15,
            // then a page 2 with 10 gives 25.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (!FaultRepairActivity.this.isLoadMore) {
                        selectCarPW_items.clear();
                    }
                    selectCarPW_items.addAll(newItems);
                    selectCarPW_adapter.setDataSource(selectCarPW_items);
                }
            });


        } catch (JSONException e) {
            // On a parse failure the spinner or footer is stopped here too, a refresh leaves an
            // empty list, and a load more keeps what is already shown.
            runOnUiThread(new Runnable() {
                public void run() {
                    if (!FaultRepairActivity.this.isLoadMore) {
                        if (selectCarPW_swipeRefreshLayout.isRefreshing()) {
                            selectCarPW_swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                    if (FaultRepairActivity.this.isLoadMore) {
                        selectCarPW_swipeRefreshLayout.setLoading(false);
                    }
                }
            });


            runOnUiThread(new Runnable() {
                public void run() {
                    if (!FaultRepairActivity.this.isLoadMore) {
                        selectCarPW_items.clear();
                    }
                    selectCarPW_adapter.setDataSource(selectCarPW_items);
                }
            });

        }

    }

    /**
     * Server-reported failure: stops the matching indicator, steps currPage back on a load more,
     * then clears the list on a refresh or keeps it on a load more.
     */
    private void loadVehiclesFailure(String message) {
        Log.i("演示应用", "message " + message);
        runOnUiThread(new Runnable() {
            public void run() {
                if (!FaultRepairActivity.this.isLoadMore) {
                    if (selectCarPW_swipeRefreshLayout.isRefreshing()) {
                        selectCarPW_swipeRefreshLayout.setRefreshing(false);
                    }
                }
                if (FaultRepairActivity.this.isLoadMore) {
                    selectCarPW_swipeRefreshLayout.setLoading(false);
                }
            }
        });


        // Example: a failed request for page 3 leaves currPage at 2.
        if (FaultRepairActivity.this.isLoadMore) {
            currPage--;
        }

        runOnUiThread(new Runnable() {
            public void run() {
                if (!FaultRepairActivity.this.isLoadMore) {
                    selectCarPW_items.clear();
                }
                selectCarPW_adapter.setDataSource(selectCarPW_items);
            }
        });

    }

    /**
     * Request error; it takes the same steps as loadVehiclesFailure.
     */
    private void loadVehiclesError(String message) {
        Log.i("演示应用", "message " + message);
        runOnUiThread(new Runnable() {
            public void run() {
                if (!FaultRepairActivity.this.isLoadMore) {
                    if (selectCarPW_swipeRefreshLayout.isRefreshing()) {
                        selectCarPW_swipeRefreshLayout.setRefreshing(false);
                    }
                }
                if (FaultRepairActivity.this.isLoadMore) {
                    selectCarPW_swipeRefreshLayout.setLoading(false);
                }
            }
        });


        if (FaultRepairActivity.this.isLoadMore) {
            currPage--;
        }

        runOnUiThread(new Runnable() {
            public void run() {
                if (!FaultRepairActivity.this.isLoadMore) {
                    selectCarPW_items.clear();
                }
                selectCarPW_adapter.setDataSource(selectCarPW_items);
            }
        });

    }

    /**
     * Parses a vehicle page delivered by broadcast. It stops the matching indicator first, then on
     * success reads a nested "data" JSON string's "records" and fills the list directly before
     * notifying the adapter. Failure and error clear the list on a refresh only.
     */
    private class VehiclesBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            Bundle bundle = (Bundle) intent.getExtras().get("data");
            if (bundle == null) return;

            try {
                if (!FaultRepairActivity.this.isLoadMore) {
                    if (selectCarPW_swipeRefreshLayout.isRefreshing()) {
                        selectCarPW_swipeRefreshLayout.setRefreshing(false);
                    }
                }
                if (FaultRepairActivity.this.isLoadMore) {
                    selectCarPW_swipeRefreshLayout.setLoading(false);
                }

                String result = bundle.getString("result");


                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("state").equals("success")) {
                    String x_jwt = jsonObject.getString("x_jwt");
                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }

                    // Here "data" holds the page as a JSON string, which is parsed a second time
                    // to reach "records".
                    String data = jsonObject.getString("data");
                    JSONObject data_jsonObject = new JSONObject(data);
                    JSONArray jsonArray = data_jsonObject.getJSONArray("records");

                    // The list is cleared before the loop on a refresh, so the records below
                    // replace the old page; on a load more they are appended.
                    if (!FaultRepairActivity.this.isLoadMore) {
                        selectCarPW_items.clear();
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject _data_jsonObject = jsonArray.getJSONObject(i);
                        String lng = _data_jsonObject.get("lng").toString();
                        String lat = _data_jsonObject.get("lat").toString();
                        if (lng == null || lng.equals("") || lng.equals("null") || lat == null || lat.equals("") || lat.equals("null")) {
                            continue;
                        }

                        String online = _data_jsonObject.get("online").toString();
                        if (online == null || online.equals("") || online.equals("null")) {
                            continue;
                        }

                        HomeItemData homeItemData = new HomeItemData();
                        homeItemData.x_jwt = iApplication.x_jwt;
                        homeItemData.registrationNumber = _data_jsonObject.get("vehiidno").toString();
                        String speed = _data_jsonObject.get("speed").toString();
                        if (speed != null && !speed.equals("") && !speed.equals("null")) {
                            homeItemData.speed = Double.parseDouble(_data_jsonObject.get("speed").toString());
                        } else {
                            homeItemData.speed = 0;
                        }

                        homeItemData.lng = Double.parseDouble(_data_jsonObject.get("lat").toString());
                        homeItemData.lat = Double.parseDouble(_data_jsonObject.get("lng").toString());
                        homeItemData.location = "";
                        homeItemData.fleet = "";
                        homeItemData.drivingMileage = 0;
                        homeItemData.drivingTime = getResources().getString(R.string.default_text);
                        homeItemData.deviceNumber = _data_jsonObject.get("devidno").toString();
                        String alarmLevel = _data_jsonObject.get("alarmLevel").toString();
                        if (alarmLevel == null || alarmLevel.equals("") || alarmLevel.equals("null")) {
                            homeItemData.riskType = 0;
                        }
                        if (alarmLevel != null && !alarmLevel.equals("") && !alarmLevel.equals("null")) {
                            switch (Integer.parseInt(alarmLevel)) {
                                case 0:
                                    homeItemData.riskType = 0;
                                    break;
                                case 1:
                                    homeItemData.riskType = 1;
                                    break;
                                case 2:
                                    homeItemData.riskType = 2;
                                    break;
                                case 3:
                                    homeItemData.riskType = 3;
                                    break;
                            }
                        }
                        switch (Integer.parseInt(_data_jsonObject.get("online").toString())) {
                            case 0:
                                homeItemData.onlineStatus = 0;
                                break;
                            case 1:
                                homeItemData.onlineStatus = 1;
                                break;
                        }
                        selectCarPW_items.add(homeItemData);
                    }
                    selectCarPW_adapter.notifyDataSetChanged();
                }
                if (jsonObject.getString("state").equals("failure")) {
                    if (!FaultRepairActivity.this.isLoadMore) {
                        selectCarPW_items.clear();
                    }
                    selectCarPW_adapter.notifyDataSetChanged();
                }
                if (jsonObject.getString("state").equals("error")) {
                    if (!FaultRepairActivity.this.isLoadMore) {
                        selectCarPW_items.clear();
                    }
                    selectCarPW_adapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up drivers for the chosen registration number, with an empty first argument and the
     * current token; the three outcomes go to the driversVehicles handlers.
     */
    private void getDrivers(String vehiidno) {
        driversVehiclesAsyncLoader.load("", iApplication.x_jwt, vehiidno, new DriversVehiclesAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                driversVehiclesSuccess(token, message, data);
            }

            @Override
            public void failure(String message) {
                driversVehiclesFailure(message);
            }

            @Override
            public void error(String message) {
                driversVehiclesError(message);
            }
        });

    }

    /**
     * Driver lookup success: hides the progress dialog, adopts a non-empty token, then fills name
     * and contact from the first record only and closes the vehicle popup. With no drivers it
     * shows a toast and clears both fields, and the popup stays open.
     */
    private void driversVehiclesSuccess(String token, String message, String data) {
        Log.i("演示应用", " \nmessage " + message + "\ndata " + data);
        hideHud();


        if (!token.equals("")) {
            iApplication.x_jwt = token;
        }

        try {
            // data may be null, empty or the text "null"; all three mean no driver and clear the
            // fields.
            if (data == null || data.equals("") || data.equals("null")) {
                showToast("无驾驶员信息");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nameet.setText("");
                        contactet.setText("");
                    }
                });
                return;
            }
            // Throws JSONException when data is not a JSON array, which the outer catch turns into
            // a failure toast.
            JSONArray _data = new JSONArray(data);
            if (_data.length() == 0) {
                showToast("无驾驶员信息");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nameet.setText("");
                        contactet.setText("");
                    }
                });
                return;
            }

            // _data is effectively final, so the runnable can read it. Only element 0 is used,
            // even when several drivers come back.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = _data.getJSONObject(0);
                        nameet.setText(jsonObject.get("driverName").toString());
                        contactet.setText(jsonObject.get("contact").toString());
                        if (selectCarPW != null) {
                            selectCarPW.dismiss();
                        }
                    } catch (JSONException e) {
                        // Raised when the first record lacks driverName or contact; the fields
                        // keep their earlier text and the popup stays open.
                        showToast("获取失败");
                    }

                }
            });

        } catch (JSONException e) {
            hideHud();

            showToast("获取失败");
        }
    }

    /**
     * Server-reported failure of the driver lookup; message is only logged, and the toast shows a
     * generic fetch failure.
     */
    private void driversVehiclesFailure(String message) {
        Log.i("演示应用", "message " + message);
        hideHud();

        showToast("获取失败");
    }

    /**
     * Request error of the driver lookup; handled the same way as a failure.
     */
    private void driversVehiclesError(String message) {
        Log.i("演示应用", "message " + message);
        hideHud();

        showToast("获取失败");
    }

    /**
     * Parses a driver lookup delivered by broadcast. On success it adopts a token other than
     * "no_x_jwt", clears the fields for an empty "data" array, or fills them from the first
     * element and closes the vehicle popup. Failure, error and malformed JSON show the
     * fetch-failure toast.
     */
    private class GetDriversBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;

            Bundle bundle = (Bundle) intent.getExtras().get("data");
            if (bundle == null) return;

            try {
                String result = bundle.getString("result");
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("state").equals("success")) {
                    hideHud();

                    String x_jwt = jsonObject.getString("x_jwt");
                    if (!x_jwt.equals("no_x_jwt")) {
                        iApplication.x_jwt = x_jwt;
                    }

                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // An empty array shows the no-driver toast and returns before any field is
                    // filled.
                    if (jsonArray == null || jsonArray.length() == 0) {
                        showToast("无驾驶员信息");
                        nameet.setText("");
                        contactet.setText("");
                        return;
                    }

                    JSONObject _jsonObject = jsonArray.getJSONObject(0);
                    nameet.setText(_jsonObject.get("driverName").toString());
                    contactet.setText(_jsonObject.get("contact").toString());

                    if (selectCarPW != null) {
                        selectCarPW.dismiss();
                    }

                }
                if (jsonObject.getString("state").equals("failure")) {
                    hideHud();

                    showToast("获取失败");
                }
                if (jsonObject.getString("state").equals("error")) {
                    hideHud();

                    showToast("获取失败");
                }

            } catch (JSONException e) {
                hideHud();

                showToast("获取失败");
            }
        }
    }


    /**
     * Builds a fresh problem popup the same way as the vehicle popup. Its list is filled at once
     * from fixed entries, so the spinner turned on here is turned off before the popup appears.
     */
    private void showSelectProblemPW(View view) {
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View _view = layoutInflater.inflate(R.layout.select_problem_pw_layout, null, false);

        selectProblemPW = new PopupWindow(_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        selectProblemPW.setFocusable(true);
        selectProblemPW.setTouchable(true);
        selectProblemPW.setTouchInterceptor(this);
        selectProblemPW.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.button_clear_style));

        selectProblemPW_swipeRefreshLayout = (MFSwipeRefreshLayout) _view.findViewById(R.id.selectProblemPW_swipeRefreshLayout);
        selectProblemPW_swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        selectProblemPW_swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);
        selectProblemPW_listView = (ListView) _view.findViewById(R.id.selectProblemPW_listView);
        selectProblemPW_adapter = new SelectProblemPWListViewAdapter(FaultRepairActivity.this, selectProblemPW_items);
        selectProblemPW_listView.setAdapter(selectProblemPW_adapter);
        selectProblemPW_listView.setOnItemClickListener(this);

        // The item count given to this layout is 150, compared with 15 for the vehicle popup.
        selectProblemPW_swipeRefreshLayout.setItemCount(150);
        selectProblemPW_swipeRefreshLayout.measure(0, 0);
        selectProblemPW_swipeRefreshLayout.setRefreshing(true);
        selectProblemPW_initEvent();
        selectProblemPW_refreshData();

        selectProblemPW_xxRel = (RelativeLayout) _view.findViewById(R.id.selectProblemPW_xxRel);
        selectProblemPW_xxRel.setOnClickListener(this);

        selectProblemPW_addBackground();
        selectProblemPW.setAnimationStyle(R.style.pwAnim);
        selectProblemPW.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Pulling down rebuilds the fixed list; load more and scroll get empty bodies because there is
     * nothing further to fetch.
     */
    private void selectProblemPW_initEvent() {
        selectProblemPW_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                selectProblemPW_refreshData();
            }
        });

        selectProblemPW_swipeRefreshLayout.setOnLoadMoreListener(new MFSwipeRefreshLayout.OnLoadMoreListener() {
            public void onLoadMore() {
            }
        });

        selectProblemPW_swipeRefreshLayout.setListViewScrollListener(new MFSwipeRefreshLayout.onListViewScrollListener() {
            public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void selectProblemPW_refreshData() {
        selectProblemPW_loadData();
    }

    private void selectProblemPW_loadData() {
        // Clearing first keeps a repeated pull from adding the five entries again.
        selectProblemPW_items.clear();

        // Index to label: 0 false alarm, 1 frequent alarms, 2 no alarm, 3 abnormal offline, 4
        // other; list order follows the index.
        for (int i = 0; i < 5; i++) {
            SelectProblemPWItemData selectProblemPWItemData = new SelectProblemPWItemData();
            switch (i) {
                case 0:
                    selectProblemPWItemData.problem = "误报";
                    break;
                case 1:
                    selectProblemPWItemData.problem = "报警频繁";
                    break;
                case 2:
                    selectProblemPWItemData.problem = "不报警";
                    break;
                case 3:
                    selectProblemPWItemData.problem = "异常离线";
                    break;
                case 4:
                    selectProblemPWItemData.problem = "其他";
                    break;
            }
            selectProblemPW_items.add(selectProblemPWItemData);
        }
        selectProblemPW_adapter.notifyDataSetChanged();

        // Stops the spinner that showSelectProblemPW or a pull turned on, since the data is ready
        // at once.
        if (selectProblemPW_swipeRefreshLayout.isRefreshing()) {
            selectProblemPW_swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Same dimming and dismiss hookup as for the vehicle popup.
     */
    private void selectProblemPW_addBackground() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        selectProblemPW.setOnDismissListener(this);
    }

    /**
     * Removes this activity from the application's list and finishes it with RESULT_CANCELED. The
     * result is the same on every path, including the OK button after a successful report.
     */
    private void goBack() {
        this.iApplication.removeSingleActivity(this);
        FaultRepairActivity.this.setResult(Activity.RESULT_CANCELED);
        FaultRepairActivity.this.finish();
    }

    /**
     * Posts to the UI thread so network callbacks can call it; it updates the shared dialog's tip
     * and shows it.
     */
    private void showHud(final String tips) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.setTips(tips);

                FaultRepairActivity.this.m_pDialog.show();
            }
        });
    }

    /**
     * Posted to the UI thread like showHud; because both are posted, a hide queued after a show
     * dismisses the dialog in that same order.
     */
    private void hideHud() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FaultRepairActivity.this.m_pDialog.dismiss();
            }
        });
    }

    /**
     * Posts a short toast on the UI thread so callbacks can call it from any thread.
     */
    private void showToast(final String tips) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(FaultRepairActivity.this, tips, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns it in pixels. If the
     * name is not found, getIdentifier returns 0 and getDimensionPixelSize throws
     * Resources.NotFoundException.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }
}
