/*
 * Shows a fixed two-row menu that leads to the message screens. onCreate registers the activity
 * with the application, sizes the title bar below the status bar, attaches a MineListViewAdapter
 * to the list, then fills the shared items list from the paired titles and resourceIds arrays. A
 * row tap maps its position to the screen to open. The back button unregisters the activity and
 * finishes it, and BaseActivity.onDestroy unregisters it for any other way of closing; removing an
 * activity that is already gone leaves the list unchanged.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.HistoricalNews;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.HistoricalNews.HighRiskAlert.HighRiskAlertActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.HistoricalNews.NewsAnnouncement.NewsAnnouncementActivity;
import com.pridenor.newapp.Controller.NewApp.Mine.MineItemData;
import com.pridenor.newapp.Controller.NewApp.Mine.MineListViewAdapter;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu of the two message lists: row 0 opens NewsAnnouncementActivity (消息公告), row 1 opens
 * HighRiskAlertActivity (风险提醒). Rows use the mine menu row and adapter.
 */
public class HistoricalNewsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set in gConfiguration; loadData and goBack both read it, so gConfiguration has to run before
     * either.
     */
    private IApplication iApplication;

    private View top;
    private TextView titletv;
    private LinearLayout left;
    private RelativeLayout backRel;
    private ImageView backiv;
    private LinearLayout right;

    private ListView listView;
    /**
     * The adapter holds this same list object and loadData changes it in place.
     */
    private List<MineItemData> items = new ArrayList<>();
    private MineListViewAdapter adapter;

    /**
     * Indexed in step with titles; positions must match the cases in onItemClick.
     */
    private Integer[] resourceIds = {
            R.drawable.news_announcement_,
            R.drawable.high_risk_alert_,
    };

    /**
     * Needs the same length as resourceIds: loadData runs i up to titles.length and reads
     * resourceIds[i] with the same i, so a longer titles array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String[] titles = {
            "消息公告",
            "风险提醒",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historical_news_layout);

        // Order matters: gConfiguration sets iApplication, which loadData reads for x_jwt, and
        // initAllViews creates the adapter that loadData notifies.
        gConfiguration();
        setNav("历史消息");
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

    /**
     * Only calls super; BaseActivity.onDestroy is what takes this activity out of the
     * application's list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void gConfiguration() {
        iApplication = (IApplication) getApplication();
        iApplication.addActivity(this);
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
        listView = (ListView) findViewById(R.id.listView);
        // The adapter is given the items reference itself, so rows that loadData adds later show
        // after notifyDataSetChanged without a new adapter.
        adapter = new MineListViewAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void loadData() {
        // Cleared first, so a repeat call rebuilds the two rows instead of appending a second
        // pair.
        items.clear();
        for (int i = 0; i < titles.length; i++) {
            MineItemData itemData = new MineItemData();
            // Takes the token as it is now; a later change to iApplication.x_jwt does not update
            // rows that were already built.
            itemData.x_jwt = iApplication.x_jwt;
            itemData.resourceId = resourceIds[i];
            itemData.title = titles[i];
            items.add(itemData);
        }
        adapter.notifyDataSetChanged();
    }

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

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // No header view is added to this list, so i is the index into titles; adding a menu row
        // needs a new entry in both arrays and a new case here.
        switch (i) {
            case 0:
                gotoNext(NewsAnnouncementActivity.class, null);
                break;
            case 1:
                gotoNext(HighRiskAlertActivity.class, null);
                break;
            default:
                break;
        }
    }

    /**
     * The extra is put even when null, which it is for both menu rows, so the target finds the key
     * holding a null value.
     */
    private void gotoNext(Class c, ISerializable iSerializable) {
        Intent intent = new Intent(this, c);
        intent.putExtra("iSerializable", iSerializable);
        startActivity(intent);
    }

    private void goBack() {
        // Removed from the application's list before finishing with RESULT_CANCELED.
        iApplication.removeSingleActivity(this);
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Static, so it needs only a Context; it returns the platform status-bar height in pixels for
     * the current screen density.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the platform has no such dimen, and
        // getDimensionPixelSize(0) throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
