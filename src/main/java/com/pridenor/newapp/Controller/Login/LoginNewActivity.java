/*
 * Runs the sign-in screen, switching between an SMS-code login and a username-password login
 * according to loginStatus, with an agreement checkbox (selectType) that must be ticked before the
 * login button works. Taps go through onClick to async loaders whose callbacks hide the progress
 * dialog, show a toast and, on success, write the account to the UserInfoNewNew table via
 * saveData, copy the user details into IApplication, clear its activity list and open the next
 * screen. After a code is sent, countDownNumber counts down from 60 on a java.util.Timer that
 * posts messages to BSAccessHandler, while receivers registered in onResume relabel and finally
 * unlock the send button. A popup NumberPicker refills the password fields from accounts saved by
 * earlier password logins, and layoutBy must be re-run whenever loginStatus or selectType changes.
 */
package com.pridenor.newapp.Controller.Login;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.Login.Privacy.PrivacyActivity;
import com.pridenor.newapp.Controller.Login.Protocal.ProtocalActivity;
import com.pridenor.newapp.Controller.NewApp.NewAppActivity;
import com.pridenor.newapp.Model.Login.UserInfoItem;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, touch and popup-dismiss listener, so one onClick dispatches every
 * tapped view by id, and onDismiss undoes the window dimming applied when the account picker
 * opens.
 */
public class LoginNewActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener,PopupWindow.OnDismissListener {

    // 控件
    private View top;
    private RelativeLayout backRel;
    private LinearLayout left,right;
    private ImageView backiv;// 返回ImageView
    private TextView titletv;//标题TextView

    private LinearLayout quickLoginLin;//验证码快速登录LinearLayout

    private EditText phoneNumberet;
    private TextView getVerificationtv;
    private EditText verificationet;

    private LinearLayout passwordLoginLin;//密码登录LinearLayout

    private EditText usernameet;
    private EditText passwordet;

    private RelativeLayout selectedRel;//同意协议布局
    private ImageView selectediv;
    private TextView protocaltv;
    private TextView privacytv;

    private Button loginb;
    private TextView switchtv;//切换TextView

    // 类
    private IApplication iApplication;
    /**
     * Handler bound to the main looper; the countdown TimerTask posts its tick messages here from
     * the timer thread, and onDestroy empties its queue.
     */
    private BSAccessHandler iBSAccessHandler;
    /**
     * Launch arguments read in gConfiguration from the "iSerializable" extra; they give the
     * starting login mode and the phone number, username and password that loadData prefills.
     */
    private ISerializable iSerializable__;
    /**
     * One progress dialog reused for every request: showHud sets its tip text and shows it, and
     * hideHud dismisses it.
     */
    private CustomProgressDialog m_pDialog;
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;

    // 变量
    /*
     loginStatus:
     0 验证码登录
     1 密码登录
     */
    private int loginStatus = 0;
    /*
     selectType:
     0 不同意协议,false每个view的初始值
     1 同意协议,true
     */
    private int selectType = 0;

    // async
    private CaptchSendAsyncLoader captchSendAsyncLoader = new CaptchSendAsyncLoader();
    /**
     * Each loader is created once per activity and reused for every attempt; its callback routes
     * success, failure or error to the matching handler method below.
     */
    CaptchCheckAsyncLoader captchCheckAsyncLoader = new CaptchCheckAsyncLoader();
    LoginByPasswordAsyncLoader loginByPasswordAsyncLoader = new LoginByPasswordAsyncLoader();

    // 倒计时
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left before another code may be requested, with -1 meaning no countdown is running.
     * captchSendSuccess sets it to 60, each timer tick subtracts one, and layoutBy and onResume
     * read it to decide whether the send button stays locked and whether to restart the timer.
     */
    private int countDownNumber = -1;

    // 选择账号
    private NumberPicker selectionNumberPicker;
    private LinearLayout selectionLin;//账号选择LinearLayout
    /**
     * Saved password-login accounts, newest first, rebuilt from the database each time the account
     * row is tapped; the picker value minus one indexes into it.
     */
    private List<UserInfoItem> selectionList = new ArrayList<UserInfoItem>();

    // BroadcastReceiver
    private CountdownBR countdownBR;
    /**
     * Both receivers are created and registered in onResume and unregistered in onPause, so they
     * only change the send button while the screen is in the foreground.
     */
    private CountdownFinishedBR countdownFinishedBR;

    // PopupWindow
    private PopupWindow selectionPW;
    private TextView canceltv;
    private TextView configtv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.login_layout_new);
        // gConfiguration must run before initAllViews because layoutBy switches on the loginStatus
        // read from the intent, and refreshData needs both the found views and iSerializable__.
        gConfiguration();
        setNav("欢迎登录");
        initAllViews();//初始化所有View
        refreshData();//获取记录
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver instance is registered on each resume and dropped in onPause, keeping
        // register and unregister calls paired one to one.
        countdownBR = new CountdownBR();
        IntentFilter intentFilter = new IntentFilter("service.countdown.broadcast");
        registerReceiver(countdownBR, intentFilter);
        countdownFinishedBR = new CountdownFinishedBR();
        IntentFilter intentFilter_ = new IntentFilter("service.countdown.finished.broadcast");
        registerReceiver(countdownFinishedBR, intentFilter_);
        // onPause cancels the timer but keeps countDownNumber, so a countdown interrupted by
        // leaving the screen continues from the remaining count; the time spent paused is not
        // subtracted.
        if (countDownNumber >= 0) {
            startTimer();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(countdownBR);
        unregisterReceiver(countdownFinishedBR);
        stopTimer();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending callback and message keeps countdown messages queued just before
        // destruction from being delivered afterwards.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }
    //配置
    private void gConfiguration() {
        iApplication = (IApplication) this.getApplication();
        // Registers this activity with IApplication so that the removeAllActivities call made
        // after a successful login includes it.
        iApplication.addActivity(this);
        iBSAccessHandler = new BSAccessHandler(LoginNewActivity.this, Looper.getMainLooper());
        iDBUtils=DBUtils.getSharedInstance();
        commonUtils=CommonUtils.getInstance();

        Intent intent = getIntent();
        // Precondition: the launching intent carries an ISerializable under "iSerializable"; a
        // missing extra yields null and the next line would throw.
        iSerializable__ = (ISerializable) intent.getSerializableExtra("iSerializable");
        loginStatus=iSerializable__.__loginStatus;

        m_pDialog = CustomProgressDialog.createDialog(LoginNewActivity.this);
    }
    //设置导航
    private void setNav(String title) {
        top = (View) findViewById(R.id.top);
        ViewGroup.LayoutParams layoutParams = top.getLayoutParams();

        // The top spacer is sized to the status bar height from getStatusBarHeight, so the title
        // bar below it starts under the status bar.
        layoutParams.height = getStatusBarHeight(LoginNewActivity.this);

        top.setLayoutParams(layoutParams);
        titletv = (TextView) findViewById(R.id.titletv);
        titletv.setText(title);
        left = (LinearLayout) findViewById(R.id.left);
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView) left.findViewById(R.id.backiv);
        // The back control is made non-clickable and invisible but keeps its space, so the nav bar
        // offers no way back from this screen.
        backRel.setClickable(false);
        backiv.setVisibility(View.INVISIBLE);
        right = (LinearLayout) findViewById(R.id.right);
    }
    //初始化每个view
    private void initAllViews() {
        quickLoginLin=(LinearLayout)findViewById(R.id.quickLoginLin);
        phoneNumberet=(EditText)findViewById(R.id.phoneNumberet);
        getVerificationtv=(TextView)findViewById(R.id.getVerificationtv);
        verificationet=(EditText)findViewById(R.id.verificationet);

        passwordLoginLin=(LinearLayout)findViewById(R.id.passwordLoginLin);
        usernameet=(EditText)findViewById(R.id.usernameet);
        passwordet=(EditText)findViewById(R.id.passwordet);

        selectedRel=(RelativeLayout) findViewById(R.id.selectedRel);
        selectediv=(ImageView)findViewById(R.id.selectiediv);
        protocaltv=(TextView)findViewById(R.id.protocaltv);
        privacytv=(TextView)findViewById(R.id.privacytv);

        loginb=(Button)findViewById(R.id.loginb);
        switchtv=(TextView)findViewById(R.id.switchtv);
        // Tapping the account row opens the saved-account picker built in onClick and
        // showSelectionPW.
        selectionLin=(LinearLayout) findViewById(R.id.selectionLin);
        selectionLin.setOnClickListener(this);

        // Applies the initial mode; every view used by layoutBy must already be found above.
        layoutBy();
    }
    // 布局
    private void layoutBy(){
        switch (loginStatus){
            case 0://验证码快速登录
                quickLoginLin.setVisibility(View.VISIBLE);

                getVerificationtv.setTextColor(getResources().getColor(R.color.mainColor));//颜色
                // The listener is attached before setClickable because View.setOnClickListener
                // makes a view clickable; in the reverse order a running countdown would not lock
                // the button. With countDownNumber at 42 the result is false, at -1 it is true.
                getVerificationtv.setOnClickListener(this);
                getVerificationtv.setClickable(countDownNumber < 0);//点击

                passwordLoginLin.setVisibility(View.INVISIBLE);

                selectedRel.setOnClickListener(this);
                protocaltv.setOnClickListener(this);
                privacytv.setOnClickListener(this);

                // The agreement state gates the login button: selectType 0 gives the grey style
                // and makes it unclickable, selectType 1 gives the active style and this activity
                // as its listener.
                switch (selectType){
                    case 0://不同意协议
                        selectediv.setBackgroundResource(R.drawable.unselected);

                        loginb.setText("下一步");
                        loginb.setTextColor(getResources().getColor(R.color.tintColor));
                        loginb.setBackgroundResource(R.drawable.button_login_unselected_style);//背景
                        // No listener is removed here; one attached on an earlier pass stays, but
                        // cannot fire while the view is unclickable.
                        loginb.setClickable(false);//点击事件

                        break;
                    case 1://同意协议
                        selectediv.setBackgroundResource(R.drawable.selected);

                        loginb.setText("下一步");
                        loginb.setTextColor(getResources().getColor(R.color.whiteColor));
                        loginb.setBackgroundResource(R.drawable.button_login_style);//背景
                        loginb.setClickable(true);//点击事件
                        loginb.setOnClickListener(this);

                        break;
                }
                switchtv.setText("密码登录");
                switchtv.setOnClickListener(this);

                break;
            case 1://密码登录
                // INVISIBLE keeps the hidden panel's layout space, unlike GONE.
                quickLoginLin.setVisibility(View.INVISIBLE);

                getVerificationtv.setTextColor(getResources().getColor(R.color.kTsingBlueColor));//颜色
                getVerificationtv.setClickable(true);//点击
                getVerificationtv.setOnClickListener(this);

                passwordLoginLin.setVisibility(View.VISIBLE);

                selectedRel.setOnClickListener(this);
                protocaltv.setOnClickListener(this);
                privacytv.setOnClickListener(this);

                switch (selectType){
                    case 0://不同意协议
                        selectediv.setBackgroundResource(R.drawable.unselected);

                        loginb.setText("确定");
                        loginb.setTextColor(getResources().getColor(R.color.tintColor));
                        loginb.setBackgroundResource(R.drawable.button_login_unselected_style);//背景
                        loginb.setClickable(false);//点击事件

                        break;
                    case 1://同意协议
                        selectediv.setBackgroundResource(R.drawable.selected);

                        loginb.setText("确定");
                        loginb.setTextColor(getResources().getColor(R.color.whiteColor));
                        loginb.setBackgroundResource(R.drawable.button_login_style);//背景
                        loginb.setClickable(true);//点击事件
                        loginb.setOnClickListener(this);

                        break;
                }
                switchtv.setText("验证码快速登录");
                switchtv.setOnClickListener(this);

                break;
        }
    }
    //刷新数据
    private void refreshData(){
        loadData();
    }
    //显示数据
    private void loadData() {
        // Prefills only the fields of the current mode: code mode skips an empty phone number so
        // the field keeps its hint, password mode copies username and password as given.
        switch (loginStatus){
            case 0://验证码快速登录
                if(!iSerializable__.__phoneNumber.equals("")){
                    phoneNumberet.setText(iSerializable__.__phoneNumber);
                }
                break;
            case 1://密码登录
                usernameet.setText(iSerializable__.__username);
                passwordet.setText(iSerializable__.__password);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.getVerificationtv://获取验证码
                // Only emptiness is checked here; a badly formatted number comes back from the
                // server as a failure message, which captchSendFailure maps to its own toast.
                if(phoneNumberet.getText().toString().equals("")){
                    showToast("请输入手机号");
                }else{
                    showHud("发送中...");
                    captchSend();
                }
                break;
            case R.id.selectiediv:
            case R.id.selectedRel:
                //选中按钮和条款
                switch (selectType){
                    case 0:
                        selectType=1;
                        break;
                    case 1:
                        selectType=0;
                        break;
                }
                layoutBy();
                break;
            case R.id.privacytv://隐私政策
                gotoNext(PrivacyActivity.class,null);
                break;
            case R.id.protocaltv://服务协议
                gotoNext(ProtocalActivity.class,null);
                break;
            case R.id.loginb://登录
                // Each mode validates its own two fields first; the progress dialog shown here is
                // hidden by whichever success, failure or error handler the loader calls.
                switch (loginStatus){
                    case 0:
                        if(checkNullByQuick()){
                            Log.i("清研管车","快捷登录中...");
                            showHud("登录中...");
                            captchCheck();
                        }
                        break;
                    case 1:
                        if(checkNullByPasswrod()){
                            Log.i("清研管车","密码登录中...");
                            showHud("登录中...");
                            loginByPassword();
                        }
                        break;
                }
                break;
            case R.id.switchtv://切换登录方式
                // Switching mode leaves the text typed in both panels untouched; only layoutBy's
                // visibility, labels and listeners change.
                switch (loginStatus){
                    case 0:
                        loginStatus=1;
                        break;
                    case 1:
                        loginStatus=0;
                        break;
                }
                layoutBy();
                break;
            case R.id.selectionLin:
                Log.i("清研管车","选择账号");
                //读数据
                iDBUtils.openSQLiteDatabase(LoginNewActivity.this);
                Cursor cursor = iDBUtils.rawQuery("select * from UserInfoNewNew order by sorted_key desc",null);
                selectionList.clear();
                while (cursor.moveToNext()) {
                    if(cursor.getInt((cursor.getColumnIndex("login_status")))==1){
                        UserInfoItem iUserInfoItem=new UserInfoItem();
                        iUserInfoItem.__username=cursor.getString(cursor.getColumnIndex("username"));
                        iUserInfoItem.__password=cursor.getString(cursor.getColumnIndex("password"));
                        selectionList.add(iUserInfoItem);
                    }
                }
                // Both exits close the cursor and the database; with no matching account the
                // picker is not shown, as its range of 1 to n needs at least one entry.
                if(selectionList.size()==0){
                    showToast("无账号信息");
                    cursor.close();
                    iDBUtils.closeSQLiteDatabase();
                    return;
                }
                // The top view only supplies a window token; the popup itself is placed at the
                // bottom of the window.
                showSelectionPW(top);
                cursor.close();
                iDBUtils.closeSQLiteDatabase();
                break;
        }
    }
    private void showSelectionPW(View parentView){
        // Declared final so the value-change listener below can read it.
        final String[] displayedValues;
        //视图
        LayoutInflater layoutInflater = (LayoutInflater) LoginNewActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pwView = layoutInflater.inflate(R.layout.selection_pw_layout, null, false);
        //PopupWindow
        selectionPW = new PopupWindow(pwView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        selectionPW.setFocusable(true);
        selectionPW.setTouchable(true);
        // The interceptor is this activity's onTouch, which returns false, so every touch goes on
        // to the popup's normal handling.
        selectionPW.setTouchInterceptor(this);
        selectionPW.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_clear_style));
        //控件
        canceltv=(TextView)pwView.findViewById(R.id.canceltv);
        canceltv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionPW!=null) {
                    selectionPW.dismiss();
                }
            }
        });
        configtv=(TextView)pwView.findViewById(R.id.configtv);
        configtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionPW!=null) {
                    selectionPW.dismiss();
                }
                Log.i("清研管车","value "+selectionNumberPicker.getValue());
                // Picker values run from 1 to the list size, so value minus one is the list index:
                // with three saved accounts, choosing the second shows value 2 and reads
                // selectionList.get(1), filling both password fields.
                UserInfoItem userInfoItem=selectionList.get(selectionNumberPicker.getValue()-1);
                usernameet.setText(userInfoItem.__username);
                passwordet.setText(userInfoItem.__password);
            }
        });
        //获取数据
        displayedValues = new String[selectionList.size()];
        // Labels are the usernames in selectionList order, so label i and entry i always describe
        // the same account.
        for (int i=0;i<selectionList.size();i++){
            displayedValues[i]=selectionList.get(i).__username;
        }
        //类型
        selectionNumberPicker = (NumberPicker)pwView. findViewById(R.id.selectionNumberPicker);
        selectionNumberPicker.setDisplayedValues(displayedValues);//设置显示数据
        selectionNumberPicker.setMinValue(1);
        selectionNumberPicker.setMaxValue(displayedValues.length);
        selectionNumberPicker.setValue(1);
        selectionNumberPicker.setWrapSelectorWheel(false);//不循环滚动
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // raising the keyboard.
        selectionNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//防止EditText弹出键盘，总是获取焦点
        selectionNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
           @Override
           public void onValueChange(NumberPicker numberPicker, int i, int i1) {
               // Both arguments are 1-based picker values, old then new, hence the minus one when
               // indexing the labels.
               Log.i("清研管车",displayedValues[i-1]+" - "+displayedValues[i1-1]);
           }
        });
        //设置背景
        addBackground();

        //动画
        selectionPW.setAnimationStyle(R.style.pwAnim);

        //显示
        selectionPW.showAtLocation(parentView, Gravity.BOTTOM,0,0);
    }
    // PopupWindow【背景】
    private void addBackground(){
        WindowManager.LayoutParams params=getWindow().getAttributes();
        // An alpha of 0.7 dims the whole activity window behind the popup until onDismiss sets it
        // back to 1.
        params.alpha=0.7f;
        getWindow().setAttributes(params);
        selectionPW.setOnDismissListener(LoginNewActivity.this);
    }

    @Override
    public void onDismiss() {
        WindowManager.LayoutParams params=getWindow().getAttributes();
        params.alpha=1f;
        getWindow().setAttributes(params);
    }

    //获取验证码
    private void captchSend(){
        // Sends the typed phone number with the current token from IApplication; the three
        // callback methods each forward to a handler below.
        captchSendAsyncLoader.load("",iApplication.x_jwt,phoneNumberet.getText().toString(),new CaptchSendAsyncLoader.Callback(){

            @Override
            public void success(String data,String message,String json) {
                captchSendSuccess(data,message,json);
            }
            @Override
            public void failure(String json) {
                captchSendFailure(json);
            }
            @Override
            public void error(String msg) {
                captchSendError(msg);
            }
        });
    }
    //发送成功
    private void captchSendSuccess(String data,String message,String json){
        Log.i("清研管车"," \nmessage "+message+"\ndata "+json);
        hideHud();
        showToast("发送成功");
        // A non-empty data value replaces the application token; an empty one keeps the previous
        // token.
        if(!data.equals("")){
            iApplication.x_jwt=data;
        }
        // The label and lock are changed on the UI thread, and countDownNumber is set to 60 there
        // as the countdown's starting value.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getVerificationtv.setClickable(false);//点击
                getVerificationtv.setText("已发送(60)s");
                countDownNumber=60;
            }
        });
        // startTimer reuses an existing timer and task, so a second send while counting does not
        // start a second ticker; the first tick comes one second later.
        startTimer();
    }
    //发送失败
    private void captchSendFailure(String message){
        Log.i("清研管车","message "+message);
        hideHud();
        // Only this exact message is shown as is; any other failure text falls back to the generic
        // "发送失败" toast.
        if (message.equals("手机号码格式错误")){
            showToast("手机号码格式错误");
        }else{
            showToast("发送失败");
        }
    }
    //发送错误
    private void captchSendError(String message){
        // Transport errors and failures share the same toast; only the log keeps the message.
        Log.i("清研管车","message "+message);
        hideHud();
        showToast("发送失败");
    }
    /**
     * Synchronized with stopTimer because the TimerTask runs on the timer's own thread and calls
     * stopTimer from there. From 60, the first tick gives 59 and sends 1500, the sixtieth gives 0
     * and still sends 1500, and the sixty-first reaches -1, stops the timer and sends 1511, so a
     * full countdown takes 61 seconds.
     */
    private synchronized void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                public void run() {
                    countDownNumber--;
                    // Reaching -1 also restores the idle value, so layoutBy and onResume
                    // afterwards treat the send button as free.
                    if(countDownNumber==-1){
                        stopTimer();
                        Message message = new Message();
                        message.what = 1511;
                        iBSAccessHandler.sendMessage(message);
                    }else{
                        Message message = new Message();
                        message.what = 1500;
                        iBSAccessHandler.sendMessage(message);
                    }
                }
            };
            // Both the first delay and the period are 1000 ms, giving one decrement per second.
            if (timer != null && timerTask != null)
                timer.schedule(timerTask, 1000, 1000);
        }
    }
    /**
     * Cancels and nulls both objects so the next startTimer builds fresh ones, since a cancelled
     * Timer cannot be scheduled again. Called from onPause and, at the end of a countdown, from
     * the timer thread itself.
     */
    private synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
    //检查是否完整
    private boolean checkNullByQuick(){
        // The phone is checked first, so with both fields empty only the phone prompt appears.
        if(phoneNumberet.getText().toString().equals("")){
            showToast("请输入手机号");
            return false;
        }else if(verificationet.getText().toString().equals("")){
            showToast("请输入验证码");
            return false;
        }else{
            return true;
        }
    }

    private void captchCheck(){
        // Sends the current token with the phone number and code as typed at the moment of the
        // tap.
        captchCheckAsyncLoader.load("", iApplication.x_jwt, phoneNumberet.getText().toString(),verificationet.getText().toString(), new CaptchCheckAsyncLoader.Callback() {
            @Override
            public void success(String data, String message, String json) {
                captchCheckSuccess(data,message,json);
            }

            @Override
            public void failure(String json) {
                captchCheckFailure(json);
            }

            @Override
            public void error(String msg) {
                captchCheckError(msg);
            }
        });
    }
    //登录成功
    private void captchCheckSuccess(String data,String message,String json){
        Log.i("清研管车"," \nmessage "+message+"\ndata "+json);
        hideHud();
        //校验成功
        if(!data.equals("")){
            iApplication.x_jwt=data;
        }
        //判断是否已注册
        if(json==null||json.equals("")||json.equals("null")){
            Log.i("清研管车","未注册");
            showToast("未注册");

            iApplication.isTourist = true;

            long currentTimeMillis = System.currentTimeMillis();
            long second = currentTimeMillis / 1000L;

            // The tourist record has an empty username, and saveData keys rows by username, so
            // every later tourist login updates that same row with the new phone number and time.
            UserInfoItem userInfoItem = new UserInfoItem();

            userInfoItem.__phoneNumber = phoneNumberet.getText().toString();
            userInfoItem.__loginStatus = 0;
            userInfoItem.__x_jwt = "";
            userInfoItem.__companyName = "";
            userInfoItem.__password = "";
            // The save time in whole seconds, used by the account picker to list newest first; for
            // example 12345 ms gives 12.
            userInfoItem.__sortedKey = second;
            userInfoItem.__realname = "";
            userInfoItem.__username = "";

            saveData(userInfoItem);

            // Clears IApplication's activity list, which includes this screen since
            // gConfiguration, before opening the next screen.
            iApplication.removeAllActivities();

            ISerializable serializable = new ISerializable();
            serializable.exampleFrom = 0;
            gotoNext(ExampleActivity.class,serializable);
        }else{
            Log.i("清研管车","已注册");
            showToast("登录成功");

            iApplication.isTourist = false;
            try {
                // The body must hold companyName, realName, username, companyId and id. A missing
                // name field throws before saveData, but a missing companyId or id is found only
                // after the row was written; either way the catch shows the login failure toast.
                JSONObject dataObject = new JSONObject(json);
                long currentTimeMillis = System.currentTimeMillis();
                long second = currentTimeMillis / 1000L;

                UserInfoItem userInfoItem = new UserInfoItem();

                userInfoItem.__phoneNumber = phoneNumberet.getText().toString();
                userInfoItem.__loginStatus = 0;
                // The code-login record keeps the new token, an empty password and login_status 0,
                // so it never appears in the password account picker.
                userInfoItem.__x_jwt = data;
                userInfoItem.__companyName = dataObject.get("companyName").toString();
                userInfoItem.__password = "";
                userInfoItem.__sortedKey = second;
                userInfoItem.__realname = dataObject.get("realName").toString();
                userInfoItem.__username = dataObject.get("username").toString();

                saveData(userInfoItem);

                iApplication.username = userInfoItem.__username;
                iApplication.realname = userInfoItem.__realname;
                iApplication.companyName = userInfoItem.__companyName;
                iApplication.companyId = dataObject.getInt("companyId");
                iApplication.userId=dataObject.getInt("id");

                iApplication.removeAllActivities();

                ISerializable serializable = new ISerializable();
                // NewAppActivity is opened directly with showGuide set to true in its arguments.
                serializable.showGuide = true;
                Intent intent = new Intent(LoginNewActivity.this, NewAppActivity.class);
                intent.putExtra("iSerializable", serializable);
                startActivity(intent);

            } catch (JSONException e) {
                e.printStackTrace();
                hideHud();
                showToast("登录失败");
            }
        }
    }
    //登录失败
    private void captchCheckFailure(String message){
        Log.i("清研管车","message "+message);
        hideHud();
        // Known server messages are mapped to shorter toasts; the texts must match exactly, and
        // any other message falls back to "登录失败".
        if(message.equals("校验失败,验证码已失效")){
            showToast("验证码已失效");
        }else if(message.equals("校验失败,验证码错误")){
            showToast("验证码输入错误");
        }else if(message.equals("校验失败,请重新发送短信验证码")){
            showToast("请重新发送短信验证码");
        }else if(message.equals("手机号码格式错误")){
            showToast("手机号码格式错误");
        }else{
            showToast("登录失败");
        }

    }
    //登录错误
    private void captchCheckError(String message){
        // Transport errors get the generic failure toast without looking at the message.
        Log.i("清研管车","message "+message);
        hideHud();
        showToast("登录失败");
    }

    /**
     * The username is checked first, so with both fields empty only the username prompt appears.
     */
    private boolean checkNullByPasswrod(){
        if(usernameet.getText().toString().equals("")){
            showToast("请输入用户名");
            return false;
        }else if(passwordet.getText().toString().equals("")){
            showToast("请输入密码");
            return false;
        }else{
            return true;
        }
    }
    private void loginByPassword(){
        // Unlike the code paths, no token is sent; the server's token arrives as the first success
        // argument.
        loginByPasswordAsyncLoader.load("", usernameet.getText().toString(), passwordet.getText().toString(), new LoginByPasswordAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String json) {
                loginByPasswordSuccess(token,message,json);
            }

            @Override
            public void failure(String json) {
                loginByPasswordFailure(json);
            }

            @Override
            public void error(String msg) {
                loginByPasswordError(msg);
            }
        });
    }
    private void loginByPasswordSuccess(String token,String message,String json){
        Log.i("清研管车"," \nmessage "+message+"\ndata "+json);
        hideHud();
        showToast("登录成功");

        iApplication.isTourist = false;

        // A non-empty token replaces the application token; an empty one keeps the previous token.
        if(!token.equals("")){
            iApplication.x_jwt=token;
        }

        try {
            JSONObject dataObject = new JSONObject(json);
            long currentTimeMillis = System.currentTimeMillis();
            long second = currentTimeMillis / 1000L;

            UserInfoItem userInfoItem = new UserInfoItem();

            userInfoItem.__phoneNumber ="";
            // login_status 1 together with the typed password is what makes this account show up
            // later in the selectionLin picker.
            userInfoItem.__loginStatus = 1;
            userInfoItem.__x_jwt = token;
            userInfoItem.__companyName = dataObject.get("companyName").toString();
            userInfoItem.__password = passwordet.getText().toString();
            userInfoItem.__sortedKey = second;
            userInfoItem.__realname = dataObject.get("realName").toString();
            userInfoItem.__username = dataObject.get("username").toString();
            // This path also stores the user id from the body in the record.
            userInfoItem.__userId=dataObject.getInt("id");

            saveData(userInfoItem);

            iApplication.username = userInfoItem.__username;
            iApplication.realname = userInfoItem.__realname;
            iApplication.companyName = userInfoItem.__companyName;
            iApplication.companyId = dataObject.getInt("companyId");
            iApplication.userId=dataObject.getInt("id");

            iApplication.removeAllActivities();

            ISerializable serializable = new ISerializable();
            serializable.showGuide = true;
            Intent intent = new Intent(LoginNewActivity.this, NewAppActivity.class);
            intent.putExtra("iSerializable", serializable);
            startActivity(intent);
        } catch (JSONException e) {
            // A body lacking one of the expected fields is reported with the same
            // wrong-credentials toast as a failure.
            hideHud();
            showToast("账号或者密码错误");
        }
    }
    /**
     * Failure and error both show the wrong-credentials toast whatever the message; only the log
     * keeps the detail.
     */
    private void loginByPasswordFailure(String message){
        Log.i("清研管车","message "+message);
        hideHud();
        showToast("账号或者密码错误");
    }
    private void loginByPasswordError(String message){
        Log.i("清研管车","message "+message);
        hideHud();
        showToast("账号或者密码错误");
    }
    //保存数据
    private void saveData(UserInfoItem userInfoItem){
        iDBUtils.openSQLiteDatabase(LoginNewActivity.this);
        Cursor cursor = iDBUtils.rawQuery("select * from UserInfoNewNew where username = ?",new String[]{userInfoItem.__username});
        //不存在该项，则插入
        if(cursor.getCount()==0){

            ContentValues userInfo = new ContentValues();
            userInfo.put("phone_number", userInfoItem.__phoneNumber);
            userInfo.put("login_status", userInfoItem.__loginStatus);
            userInfo.put("x_jwt", userInfoItem.__x_jwt);
            userInfo.put("company_name", userInfoItem.__companyName);
            userInfo.put("password", userInfoItem.__password);
            userInfo.put("sorted_key", userInfoItem.__sortedKey);
            userInfo.put("realname", userInfoItem.__realname);
            userInfo.put("username", userInfoItem.__username);
            userInfo.put("userid",userInfoItem.__userId);

            // A result of -1 here, or 0 from the update below, is only logged; the caller
            // continues the login either way.
            long insert = iDBUtils.insert("UserInfoNewNew", null, userInfo);
            if(insert==-1){
                Log.i("清研管车","UserInfoNewNew（表）插入失败");
            }else{
                Log.i("清研管车","UserInfoNewNew（表）插入成功");
            }
        }
        //存在该项，则更新
        else if(cursor.getCount()==1){
            ContentValues userInfo = new ContentValues();
            userInfo.put("phone_number", userInfoItem.__phoneNumber);
            userInfo.put("login_status", userInfoItem.__loginStatus);
            userInfo.put("x_jwt", userInfoItem.__x_jwt);
            userInfo.put("company_name", userInfoItem.__companyName);
            userInfo.put("password", userInfoItem.__password);
            userInfo.put("sorted_key", userInfoItem.__sortedKey);
            userInfo.put("realname", userInfoItem.__realname);
            userInfo.put("userid",userInfoItem.__userId);
            // The username itself is the WHERE key and is not rewritten.
            int update = iDBUtils.update("UserInfoNewNew", userInfo,"username = ?",new String[]{userInfoItem.__username});
            if(update==0){
                Log.i("清研管车","UserInfoNewNew（表）更新失败");
            }else{
                Log.i("清研管车","UserInfoNewNew（表）更新成功");
            }
        }
        // Reached on every path, since no branch returns early, so cursor and database are always
        // closed once opened.
        cursor.close();
        iDBUtils.closeSQLiteDatabase();
    }
    // 显示滚动
    private void showHud(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.setTips(content);
                m_pDialog.show();
            }
        });
    }
    // 隐藏滚动
    private void hideHud() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.dismiss();
            }
        });
    }
    //显示Toast
    private void showToast(final String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginNewActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }
    //获取屏幕尺寸
    private int getScreenWidth(Context context){
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 11 dp at density 1.5 gives 16.5
     * + 0.5 = 17.
     */
    private int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * Same rounding the other way: 50 px at density 3 gives about 16.67 + 0.5, cast to 17.
     */
    private int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    //获取状态栏高度
    public static int getStatusBarHeight(Context context ) {
        Resources resources =context .getResources();
        int resourceId = resources.getIdentifier("status_bar_height" , "dimen" , "android" );
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }
    // 切换Activity
    private void gotoNext(Class aim, ISerializable serializable) {
        Intent intent = new Intent(this, aim);
        intent.putExtra("iSerializable", serializable);
        startActivity(intent);
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    //广播接收器，验证码
    private class GetVerificationBR extends BroadcastReceiver {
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
                Log.i("清研管车", "result: " + result);
                JSONObject jsonObject = new JSONObject(result);
                Log.i("清研管车", "resultObj: " + jsonObject);
                // The three states are tested independently; any other state only logs, and a
                // JSONException is printed without hiding the dialog.
                if(jsonObject.getString("state").equals("success")) {
                    hideHud();
                    showToast("发送成功");
                    String x_jwt=jsonObject.getString("x_jwt");
                    if(!x_jwt.equals("no_x_jwt")){
                        iApplication.x_jwt=x_jwt;
                    }
                    getVerificationtv.setClickable(false);//点击
                    getVerificationtv.setText("已发送(60)s");
                    countDownNumber=60;
                    startTimer();
                }
                if(jsonObject.getString("state").equals("failure")) {
                    hideHud();
                    showToast("发送失败");
                }
                if(jsonObject.getString("state").equals("error")) {
                    hideHud();
                    showToast("发送失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    //广播接收器，根据验证码登录
    private class LoginByQuickBR extends BroadcastReceiver {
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
                JSONObject jsonObject = new JSONObject(result);
                if(jsonObject.getString("state").equals("success")) {
                    hideHud();
                    //判断是否已注册
                    String dataString=jsonObject.get("data").toString();
                    if (dataString==null||dataString.equals("")||dataString.equals("null")){
                        showToast("未注册");

                        iApplication.isTourist = true;

                        long currentTimeMillis = System.currentTimeMillis();
                        long second = currentTimeMillis / 1000L;

                        UserInfoItem userInfoItem = new UserInfoItem();

                        userInfoItem.__phoneNumber = phoneNumberet.getText().toString();
                        userInfoItem.__loginStatus = 0;
                        userInfoItem.__x_jwt = "";
                        userInfoItem.__companyName = "";
                        userInfoItem.__password = "";
                        userInfoItem.__sortedKey = second;
                        userInfoItem.__realname = "";
                        userInfoItem.__username = "";

                        saveData(userInfoItem);

                        iApplication.removeAllActivities();

                        ISerializable serializable = new ISerializable();
                        serializable.exampleFrom = 0;
                        gotoNext(ExampleActivity.class,serializable);
                    }else{
                        showToast("登录成功");

                        iApplication.isTourist = false;
                        String x_jwt=jsonObject.getString("x_jwt");
                        if(!x_jwt.equals("no_x_jwt")){
                            iApplication.x_jwt=x_jwt;
                        }
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        long currentTimeMillis = System.currentTimeMillis();
                        long second = currentTimeMillis / 1000L;

                        UserInfoItem userInfoItem = new UserInfoItem();

                        userInfoItem.__phoneNumber = phoneNumberet.getText().toString();
                        userInfoItem.__loginStatus = 0;
                        userInfoItem.__x_jwt = x_jwt;
                        userInfoItem.__companyName = dataObject.get("companyName").toString();
                        userInfoItem.__password = "";
                        userInfoItem.__sortedKey = second;
                        userInfoItem.__realname = dataObject.get("realName").toString();
                        userInfoItem.__username = dataObject.get("username").toString();

                        saveData(userInfoItem);

                        iApplication.username = userInfoItem.__username;
                        iApplication.realname = userInfoItem.__realname;
                        iApplication.companyName = userInfoItem.__companyName;
                        iApplication.companyId = dataObject.getInt("companyId");
                        iApplication.userId=dataObject.getInt("id");

                        iApplication.removeAllActivities();

                        ISerializable serializable = new ISerializable();
                        serializable.showGuide = true;
                        Intent intent_ = new Intent(LoginNewActivity.this, NewAppActivity.class);
                        intent_.putExtra("iSerializable", serializable);
                        startActivity(intent_);
                    }
                }
                if(jsonObject.getString("state").equals("failure")) {
                    hideHud();
                    showToast(jsonObject.getString("msg"));
                }
                if(jsonObject.getString("state").equals("error")) {
                    hideHud();
                    showToast("登录失败");
                }
            } catch (JSONException e) {
                hideHud();
                showToast("登录失败");
            }
        }
    }
    //广播接收器，根据密码登录
    private class LoginByPasswordBR extends BroadcastReceiver {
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
                JSONObject jsonObject = new JSONObject(result);
                if(jsonObject.getString("state").equals("success")) {
                    hideHud();
                    showToast("登录成功");

                    iApplication.isTourist = false;
                    String x_jwt=jsonObject.getString("x_jwt");
                    if(!x_jwt.equals("no_x_jwt")){
                        iApplication.x_jwt=x_jwt;
                    }
                    // getString then a new JSONObject, because the user data is nested as text
                    // rather than as an object.
                    String dataString=jsonObject.getString("data");
                    JSONObject dataObject = new JSONObject(dataString);
                    long currentTimeMillis = System.currentTimeMillis();
                    long second = currentTimeMillis / 1000L;

                    UserInfoItem userInfoItem = new UserInfoItem();

                    userInfoItem.__phoneNumber ="";
                    userInfoItem.__loginStatus = 1;
                    userInfoItem.__x_jwt = x_jwt;
                    userInfoItem.__companyName = dataObject.get("companyName").toString();
                    userInfoItem.__password = passwordet.getText().toString();
                    userInfoItem.__sortedKey = second;
                    userInfoItem.__realname = dataObject.get("realName").toString();
                    userInfoItem.__username = dataObject.get("username").toString();
                    userInfoItem.__userId=dataObject.getInt("id");

                    saveData(userInfoItem);

                    iApplication.username = userInfoItem.__username;
                    iApplication.realname = userInfoItem.__realname;
                    iApplication.companyName = userInfoItem.__companyName;
                    iApplication.companyId = dataObject.getInt("companyId");
                    iApplication.userId=dataObject.getInt("id");

                    iApplication.removeAllActivities();

                    ISerializable serializable = new ISerializable();
                    serializable.showGuide = true;
                    Intent intent_ = new Intent(LoginNewActivity.this, NewAppActivity.class);
                    intent_.putExtra("iSerializable", serializable);
                    startActivity(intent_);

                }
                if(jsonObject.getString("state").equals("failure")) {
                    hideHud();
                    showToast("账号或者密码错误");
                }
                if(jsonObject.getString("state").equals("error")) {
                    hideHud();
                    showToast("账号或者密码错误");
                }
            } catch (JSONException e) {
                hideHud();
                showToast("账号或者密码错误");
            }
        }
    }
    // 广播接收器，倒计时
    private class CountdownBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            Bundle bundle = (Bundle) intent.getExtras().get("data");
            if (bundle == null) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getVerificationtv.setText("已发送("+String.valueOf(countDownNumber)+")s");
                }
            });

        }
    }
    // 广播接收器，倒计时结束
    private class CountdownFinishedBR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            Bundle bundle = (Bundle) intent.getExtras().get("data");
            if (bundle == null) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getVerificationtv.setClickable(true);
                    getVerificationtv.setOnClickListener(LoginNewActivity.this);
                    getVerificationtv.setText("获取验证码");
                }
            });
        }
    }
}
