/*
 * Screen where the user types feedback of up to 150 characters and submits it. onCreate sets up
 * shared services, sizes the top bar to the status bar, and attaches a text watcher that updates
 * the character counter and trims input past the limit. An empty text only shows a toast.
 * Otherwise a progress dialog appears and FeedbackAsyncLoader posts the text with the app's
 * current token; its callbacks hide the dialog, show a result toast and, on success, close the
 * screen. The dialog and toast helpers post to the UI thread because those callbacks may arrive on
 * a worker thread.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.Feedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.HttpUrlByDocumnentIdAsyncLoader;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private IApplication iApplication;
    private ISerializable iSerializable__;
    private BSAccessHandler iBSAccessHandler;
    private DBUtils iDBUtils;
    private CommonUtils commonUtils;
    private FeedbackAsyncLoader feedbackAsyncLoader = new FeedbackAsyncLoader();
    private CustomProgressDialog m_pDialog;

    private View top;
    private TextView titletv;
    private LinearLayout left;
    private RelativeLayout backRel;
    private ImageView backiv;
    private LinearLayout right;

    private EditText descriptionet;
    private TextView numLimittv;
    /**
     * Added to the text length for the counter; nothing here changes it from 0, so the counter
     * shows the plain text length.
     */
    private int num = 0;//et文字个数
    /**
     * The text watcher enforces this limit, but the counter label uses a literal 150, so changing
     * this value alone leaves the label's denominator as it was.
     */
    private int mMaxNum = 150;
    private Button submitb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);

        // Services are set up first so that the handlers attached next (back button, submit) find
        // iApplication and the dialog ready.
        gConfiguration();
        setNav("问题反馈");
        initAllViews();
        refreshData();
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
        // A null token matches everything, so this drops every pending message and callback on the
        // handler and none of them runs against the destroyed activity.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    private void gConfiguration() {
        iApplication = (IApplication) getApplication();
        // Registers the activity with the application; goBack removes it again before finishing.
        iApplication.addActivity(this);
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        // Null when the starting intent has no extra under this key.
        iSerializable__ = (ISerializable) getIntent().getSerializableExtra("iSerializable");
        // Created once and reused by showHud and hideHud for every submit.
        m_pDialog = CustomProgressDialog.createDialog(this);
    }

    private void setNav(String titleS) {
        top = findViewById(R.id.top);
        ViewGroup.LayoutParams topLayoutParams = top.getLayoutParams();
        // The top spacer takes the status bar's height so the title bar sits below the system
        // status bar.
        topLayoutParams.height = getStatusBarHeight(this);
        top.setLayoutParams(topLayoutParams);

        titletv = findViewById(R.id.titletv);
        titletv.setText(titleS);
        left = findViewById(R.id.left);
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView) left.findViewById(R.id.backiv);

        right = findViewById(R.id.right);
    }

    private void initAllViews() {
        descriptionet = findViewById(R.id.descriptionet);
        descriptionet.addTextChangedListener(new TextWatcher() {
            private CharSequence wordNum;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stored for the length check in afterTextChanged.
                wordNum = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With num at 0 this is the current length, for example 37 characters shows
                // 37/150.
                int count = FeedbackActivity.this.num + s.length();
                numLimittv.setText(count + "/" + 150);

                selectionStart = descriptionet.getSelectionStart();
                selectionEnd = descriptionet.getSelectionEnd();

                // Drop the character just typed once the limit is exceeded
                if (wordNum.length() > mMaxNum) {
                    // Example: with 150 characters and the cursor at the end, typing one more
                    // gives length 151 and selectionStart 151, so delete(150, 151) removes it and
                    // the cursor goes back to 150. setText runs this watcher again, but at 150
                    // characters nothing more is deleted.
                    s.delete(selectionStart-1, selectionEnd);
                    int tempSelection = selectionStart - 1;
                    descriptionet.setText(s);
                    descriptionet.setSelection(tempSelection);
                }
            }
        });
        // The counter view is looked up after the watcher is attached; this works because the
        // watcher only fires on later edits.
        numLimittv = findViewById(R.id.numLimittv);
        submitb = findViewById(R.id.submitb);
        submitb.setOnClickListener(this);
    }

    private void refreshData() {
        loadData();
    }

    private void loadData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.backRel:
                goBack();
                break;
            case R.id.submitb:
                submit();
                break;
        }
    }

    private void goBack()
    {
        iApplication.removeSingleActivity(FeedbackActivity.this);
        // Result code 0 is the value of Activity.RESULT_CANCELED, and both back and successful
        // submit return it.
        setResult(0);
        finish();
    }

    private void submit()
    {
        // Only the exactly empty string is rejected, so text made only of spaces is still sent.
        if (descriptionet.getText().toString().equals(""))
        {
            showToast("写下你的宝贵意见...");
        }
        else {
            showHud("提交中...");

            // The username is passed empty and the token is the application's current x_jwt. The
            // callback methods run on whatever thread the loader calls them from, so the helpers
            // they use post their work to the UI thread.
            feedbackAsyncLoader.load("", iApplication.x_jwt, descriptionet.getText().toString(),
                    new HttpUrlByDocumnentIdAsyncLoader.Callback() {
                        @Override
                        public void success(String token, String message, String data) {
                            submitSuccess(token, message, data);
                        }

                        @Override
                        public void failure(String message) {
                            submitFailure(message);
                        }

                        @Override
                        public void error(String message) {
                            submitError(message);
                        }
                    });
        }
    }

    private void submitSuccess(String x_jwt, String message, String data)
    {
        Log.i("FleetApp", " \nmessage " + message + "\ndata " + data);
        hideHud();
        showToast("提交成功");
        goBack();
    }
    /**
     * Failure and error behave the same: the dialog closes, a failure toast shows, and the screen
     * stays open so the user can submit again.
     */
    private void submitFailure(String message)
    {
        Log.i("FleetApp", "message " + message);
        hideHud();
        showToast("提交失败");
    }
    private void submitError(String message)
    {
        Log.i("FleetApp", "message " + message);
        hideHud();
        showToast("提交失败");
    }
    private void showHud(final String tips)
    {
        // runOnUiThread runs the work at once on the UI thread and queues it from any other
        // thread, so these helpers can be called from anywhere.
        runOnUiThread(new Runnable() {

            public void run() {
                m_pDialog.setTips(tips);
                m_pDialog.show();
            }

        });
    }
    private void hideHud()
    {
        runOnUiThread(new Runnable() {

            public void run() {
                m_pDialog.dismiss();
            }

        });
    }

    private void showToast(final String msg)
    {
        runOnUiThread(new Runnable() {

            public void run() {
                Toast.makeText(FeedbackActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

        });
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the system dimension by name. If it is missing the id is 0 and
        // getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);

        return height;
    }

    /**
     * Handles a broadcast whose extras hold a Bundle under "data", which holds a JSON string under
     * "result". The "state" field selects success, failure or error. Each hides the dialog and
     * shows a toast, and success also stores a new token and closes the screen.
     */
    private class FeedbackBR extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;

            // Requires the intent to carry extras, since getExtras() is read without a null check.
            Bundle receiveData = (Bundle) intent.getExtras().get("data");
            if (receiveData == null)
                return;

            try {
                String temp = receiveData.getString("result");
                JSONObject jsonObject = new JSONObject(temp);

                if (jsonObject.getString("state").equals("success"))
                {
                    hideHud();
                    showToast("提交成功");
                    String x_jwt = jsonObject.getString("x_jwt");
                    // "no_x_jwt" marks a reply with no new token. Any other value replaces the
                    // application's token for later requests.
                    if (!x_jwt.equals("no_x_jwt"))
                        iApplication.x_jwt = x_jwt;
                    goBack();
                }

                if (jsonObject.getString("state").equals("failure"))
                {
                    hideHud();
                    showToast("提交失败");
                }

                if (jsonObject.getString("state").equals("error"))
                {
                    hideHud();
                    showToast("提交失败");
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing "state" or "x_jwt" key is only logged here, and the
                // dialog is not hidden on this path.
                e.printStackTrace();
            }
        }
    }
}
