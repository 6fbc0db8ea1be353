/*
 * Shows a full-screen, swipeable preview of the items in the application's previewSrc list,
 * opening at selectedIdx__. onCreate takes shared objects from the application and the intent, and
 * sets a top spacer to the status bar height. It then writes an "n/total" counter, builds one
 * PreviewFragment per item for PreviewPagerAdapter, and jumps to the selected page. The counter is
 * refreshed each time a swipe settles. Tapping xxRel takes the activity out of the application's
 * list and finishes it with RESULT_CANCELED. previewSrc and selectedIdx__ must be filled before
 * launch, because setNav and initAllViews read them straight away.
 */
package com.pridenor.newapp.Controller.NewApp.Alarm.AlarmList.AlarmDetails.Preview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

  //iSerializable
  private ISerializable iSerializable__;

  //iApplication
  private IApplication iApplication;

  //BSAccessHandler
  private BSAccessHandler iBSAccessHandler;

  //iDBUtils
  private DBUtils iDBUtils;

  //m_pDialog
  private CustomProgressDialog m_pDialog;

  //top
  private View top;

  //xxRel
  private RelativeLayout xxRel;

  //indextv
  private TextView indextv;

  //pager
  private ViewPager viewPager;
  private PreviewPagerAdapter pagerAdapter;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.preview_layout);
    // gConfiguration must run first: setNav reads iApplication, which is only assigned there.
    gConfiguration();
    setNav("");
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
    // A null token removes every pending callback and message of this handler, so none runs after
    // the activity is destroyed.
    iBSAccessHandler.removeCallbacksAndMessages(null);
  }

  private void gConfiguration() {
    iApplication = (IApplication) getApplication();
    iApplication.addActivity(PreviewActivity.this);

    iBSAccessHandler = new BSAccessHandler(PreviewActivity.this, Looper.getMainLooper());

    iDBUtils = DBUtils.getSharedInstance();

    iSerializable__ = (ISerializable) getIntent().getSerializableExtra("iSerializable");

    m_pDialog = CustomProgressDialog.createDialog(PreviewActivity.this);
  }

  private void setNav(String title) {
    top = (View) findViewById(R.id.top);
    ViewGroup.LayoutParams linearParams = top.getLayoutParams();
    // The spacer takes exactly the status bar's pixel height.
    linearParams.height = getStatusBarHeight(PreviewActivity.this);
    top.setLayoutParams(linearParams);

    indextv = findViewById(R.id.indextv);
    // The counter is 1-based: selectedIdx__ 0 with 5 items shows "1/5".
    indextv.setText((iApplication.selectedIdx__+1)+"/"+iApplication.previewSrc.size());

    xxRel = findViewById(R.id.xxRel);
    xxRel.setOnClickListener(this);
  }

  private void initAllViews() {
    List<Fragment> fragmentsList = new ArrayList<Fragment>();
    for(int i=0; i<iApplication.previewSrc.size(); i++)
    {
      // Each item's url, type and devType go into the fragment's arguments, so a recreated page
      // still has them.
      fragmentsList.add(new PreviewFragment(iApplication.previewSrc.get(i).proofUrl, iApplication.previewSrc.get(i).type, iApplication.devType__));
    }
    viewPager = (ViewPager) findViewById(R.id.viewPager);
    pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager(), fragmentsList);
    viewPager.setAdapter(pagerAdapter);
    // With the limit equal to the item count, the ViewPager keeps every page alive instead of
    // destroying pages that move off-screen, so a page keeps its view and player while the user
    // swipes.
    viewPager.setOffscreenPageLimit(iApplication.previewSrc.size());
    viewPager.addOnPageChangeListener(this);

    // This must follow setAdapter; with 3 items and selectedIdx__ 2 the pager opens on the third
    // page.
    viewPager.setCurrentItem(iApplication.selectedIdx__);
  }

  private void loadData() {

  }

  private void refreshData() {
    loadData();
  }

  @Override
  public void onClick(View v) {
    switch(v.getId())
    {
      case R.id.xxRel:
        goBack();
        break;
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {

  }

  @Override
  public void onPageScrollStateChanged(int state) {
    switch (state)
    {
      // 0 is ViewPager.SCROLL_STATE_IDLE, so the counter changes once a swipe has settled, not
      // during the drag.
      case 0:

        int temp = viewPager.getCurrentItem();
        indextv.setText((temp+1)+"/"+iApplication.previewSrc.size());

        break;
    }
  }

  private void set_x_jwt(String x_jwt) {
    iApplication.x_jwt = x_jwt;
  }

  private void showHud(String tips) {
    m_pDialog.setTips(tips);
    m_pDialog.show();
  }

  private void hideHud() {
    m_pDialog.dismiss();
  }

  private void showToast(String msgStr) {
    Toast.makeText(PreviewActivity.this, msgStr,  Toast.LENGTH_SHORT).show();
  }

  public static int getStatusBarHeight(Context context) {
    Resources resources = context.getResources();
    // getIdentifier returns 0 when the platform defines no such dimen.
    int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
    return resources.getDimensionPixelSize(resourceId);
  }

  private void goBack() {
    // This pairs with addActivity in gConfiguration and happens on the back path before finish.
    iApplication.removeSingleActivity(PreviewActivity.this);
    setResult(RESULT_CANCELED);
    finish();
  }
  private void gotoNext(Class clazz, ISerializable iSerializable) {
    Intent intent = new Intent(PreviewActivity.this, clazz);
    intent.putExtra("iSerializable", iSerializable);
    startActivity(intent);
  }
}
