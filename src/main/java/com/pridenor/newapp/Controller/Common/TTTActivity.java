/*
 * Shows a screen made of a navigation bar, inflated into a reserved container, and a list of fifty
 * rows with the same title. onCreate runs a fixed order: set the content layout, register with the
 * application, build the bar, bind the adapter, then fill the data. The items list is shared by
 * reference with the adapter, so rows appear when the list is filled and notifyDataSetChanged is
 * called. Tapping the back area unregisters the activity from the application and finishes with
 * RESULT_CANCELED.
 */
package com.pridenor.newapp.Controller.Common;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.Controller.Common.MFNav.MFNavLayout;
import com.pridenor.newapp.Controller.Common.MFNav.MFNavRight;
import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class TTTActivity extends BaseActivity implements View.OnClickListener {
    private IApplication iApplication;

    //View
    private View mfNavTop;
    private RelativeLayout backRel;
    private RelativeLayout rightRel;
    private TextView titletv;
    private RelativeLayout reverseRel;

    private ListView listView;

    /**
     * The same instance is handed to the adapter and never reassigned; replacing it would leave
     * the adapter showing the old list.
     */
    private List<TTTItemData> items = new ArrayList<>();

    private TTTListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ttt_layout);

        gConfiguration();

        // Needs setContentView first, because setNav looks up the reserved container in that
        // layout.
        setNav("");

        initAllViews();

        // Must follow initAllViews: loadData calls notifyDataSetChanged on the adapter, which is
        // null until initAllViews creates it.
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
    }

    private void gConfiguration() {
        iApplication = (IApplication)getApplication();
        iApplication.addActivity(this);
    }

    private void setNav(String navTitle) {
        reverseRel = (RelativeLayout) findViewById(R.id.reserveRel);

        MFNavLayout mfNavLayout = new MFNavLayout();
        mfNavLayout.setMfNavLayout(MFNavLayout.MF_NAV_NORMAL_LAYOUT);

        MFNavRight mfNavRight = new MFNavRight();
        mfNavRight.setMfNavRight(MFNavRight.MF_NAV_RIGHT_NONE);

        // the title argument is not used; a fixed placeholder title is shown
        layoutMFNav(mfNavLayout.getMfNavLayout(), mfNavRight.getMfNavRight(), "###");
    }

    private void layoutMFNav(int mfNavLayout, int mfNavRight, String names) {
        layoutMFNavLayout(mfNavLayout, mfNavRight, names);
    }

    private void layoutMFNavLayout(int mfNavLayout, int mfNavRight, String names) {

        // Only the normal code builds a bar; any other code leaves the container empty.
        if (mfNavLayout == MFNavLayout.MF_NAV_NORMAL_LAYOUT) {
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.mf_nav_normal_layout, null);
            reverseRel.addView(view);
            reverseRel.setVisibility(View.VISIBLE);

            mfNavTop = reverseRel.findViewById(R.id.mfNavTop);
            ViewGroup.LayoutParams layoutParams = mfNavTop.getLayoutParams();
            // Sizes the top strip to the status bar height so the bar's content starts below the
            // status bar.
            layoutParams.height = getStatusBarHeight(this);
            mfNavTop.setLayoutParams(layoutParams);

            backRel = (RelativeLayout) reverseRel.findViewById(R.id.backRel);
            backRel.setVisibility(View.VISIBLE);
            backRel.setClickable(true);
            backRel.setOnClickListener(this);

            titletv = (TextView) reverseRel.findViewById(R.id.titletv);
            titletv.setText(names);

            rightRel = (RelativeLayout) reverseRel.findViewById(R.id.rightRel);
            // INVISIBLE rather than GONE hides the right area but keeps its space in the layout,
            // and it is made not clickable.
            rightRel.setVisibility(View.INVISIBLE);
            rightRel.setClickable(false);

            layoutMFNavRight(mfNavRight);
        }
    }

    private void layoutMFNavRight(int mfNavRight) {

    }

    private void initAllViews() {
        listView = (ListView) findViewById(R.id.listView);
        adapter = new TTTListViewAdapter(this, items);
        listView.setAdapter(adapter);
        // Both callbacks only log; onScroll is called repeatedly during a scroll, so it logs
        // often.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.i("示例应用", "onScrollStateChanged");
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.i("示例应用", "onScroll");
            }
        });
    }

    private void refreshData() {
        loadData();
    }

    private void loadData() {
        // Clearing first means each call replaces the rows: two refreshes still leave 50 items,
        // not 100.
        items.clear();

        for(int i = 0; i < 50; i++) {
            TTTItemData itemData = new TTTItemData();
            itemData.title = "阿萨德路口附近时空的弗兰克";
            items.add(itemData);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled; other clicked views fall through to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.backRel: {
                goBack();
            }
            break;
            default:
                break;
        }
    }

    private void goBack() {
        iApplication.removeSingleActivity(this);
        //点击返回，则间接实现TTTActivity的finish()
        setResult(RESULT_CANCELED);
        // setResult must come before finish for the caller to receive RESULT_CANCELED.
        finish();
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; if it is absent, getIdentifier
     * returns 0 and getDimensionPixelSize throws Resources.NotFoundException.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

}
