/*
 * Displays a single notice received in an intent extra. onCreate registers with the application
 * and reads the extra in gConfiguration, lays out the title bar, looks up the three text views,
 * then fills them in loadData. Each view falls back to the default string on its own. The back
 * button unregisters the activity and finishes it with RESULT_CANCELED, and BaseActivity.onDestroy
 * unregisters it for any other exit.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.HistoricalNews.NewsAnnouncement.NewsAnnouncementDetails;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;

/**
 * One notice from NewsAnnouncementActivity: the title, time and content it puts in the
 * "iSerializable" extra (title__, time__, content__). A missing extra or field shows
 * R.string.default_text.
 */
public class NADActivity extends BaseActivity implements View.OnClickListener {

    private IApplication iApplication;
    /**
     * Null when the intent carries no "iSerializable" extra. If the extra is some other
     * Serializable type, the cast in gConfiguration throws ClassCastException.
     */
    private ISerializable iSerializable__;

    private View top;
    private TextView titletv;
    private LinearLayout left;
    private RelativeLayout backRel;
    private ImageView backiv;
    private LinearLayout right;

    private TextView newsTitletv;
    private TextView newsTimetv;
    private TextView newsContenttv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nad_layout);

        // gConfiguration must come first so loadData sees the extra, and initAllViews must come
        // before loadData, which writes to the three views that it looks up.
        gConfiguration();
        setNav("公告详情");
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
    }

    private void gConfiguration() {
        iApplication = (IApplication) getApplication();
        iApplication.addActivity(this);
        iSerializable__ = (ISerializable) getIntent().getSerializableExtra("iSerializable");
    }

    private void setNav(String title) {
        top = findViewById(R.id.top);
        ViewGroup.LayoutParams layoutParams = top.getLayoutParams();
        // The top spacer takes the status-bar height so the title bar sits below the status bar.
        layoutParams.height = getStatusBarHeight(this);
        top.setLayoutParams(layoutParams);

        titletv = (TextView) findViewById(R.id.titletv);
        titletv.setText(title);
        left = (LinearLayout) findViewById(R.id.left);
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView) left.findViewById(R.id.backiv);
        right = (LinearLayout) findViewById(R.id.right);
    }

    private void initAllViews() {
        newsTitletv = (TextView) findViewById(R.id.newsTitletv);
        newsTimetv = (TextView) findViewById(R.id.newsTimetv);
        newsContenttv = (TextView) findViewById(R.id.newsContenttv);
    }

    private void loadData() {
        // One null check covers all three views; past it each field is checked on its own, so a
        // notice with a title but empty content shows the title plus the default text for the
        // content.
        if (iSerializable__ == null) {
            newsTitletv.setText(R.string.default_text);
            newsTimetv.setText(R.string.default_text);
            newsContenttv.setText(R.string.default_text);
            return;
        }
        setTextOrDefault(newsTitletv, iSerializable__.title__);
        setTextOrDefault(newsTimetv, iSerializable__.time__);
        setTextOrDefault(newsContenttv, iSerializable__.content__);
    }

    /**
     * Treats null and "" the same; a string of only spaces is not empty and is shown as it is.
     */
    private void setTextOrDefault(TextView textView, String text) {
        if (text == null || text.equals("")) {
            textView.setText(R.string.default_text);
        } else {
            textView.setText(text);
        }
    }

    /**
     * setNav registers this listener only on backRel, so every other id falls through to default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backRel:
                goBack();
                break;
            default:
                break;
        }
    }

    private void goBack() {
        // Removed from the application's list before finishing with RESULT_CANCELED.
        iApplication.removeSingleActivity(this);
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * setNav calls this with the activity and uses the result, in pixels, as the height of the top
     * spacer.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform has no such dimen, and
        // getDimensionPixelSize(0) throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
