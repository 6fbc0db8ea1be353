/*
 * Shows a screen with a title bar and one video thumbnail. Tapping the thumbnail plays a video
 * bundled in the app's raw resources through PictureSelector's external video player, and the back
 * area closes the screen. onCreate runs setup in a fixed order: gConfiguration takes the
 * application, a main-looper BSAccessHandler and the ISerializable extra passed by the caller;
 * then setNav and initAllViews look up views and register this activity as their click listener.
 * The activity registers itself with the IApplication when created, removes itself in goBack, and
 * onDestroy clears the handler's queue.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.ManualIntervention.InterventionService;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

import java.util.List;

/**
 * One onClick serves both views given this listener, backRel and videoiv, and dispatches on the
 * view id.
 */
public class InterventionServiceActivity extends BaseActivity
                                          implements View.OnClickListener {

    /**
     * Payload the starting activity passed under the key "iSerializable"; gotoNext puts its
     * payload under the same key, so the next screen can read it the same way.
     */
    private ISerializable iSerializable__;
    private IApplication iApplication;
    private CommonUtils commonUtils;
    private DBUtils iDBUtils;
    private BSAccessHandler iBSAccessHandler;

    private CustomProgressDialog m_pDialog;

    private View top;
    private LinearLayout left;
    private LinearLayout right;
    private RelativeLayout backRel;
    private ImageView backiv;
    private TextView titletv;

    private ImageView videoiv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setNav and initAllViews, because both call findViewById on
        // it.
        setContentView(R.layout.intervention_service_layout);
        // Runs before the view setup so that the handler cleared in onDestroy and the application
        // used in goBack both exist.
        gConfiguration();
        setNav("干预服务");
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
        // A null token removes every pending callback and message, so nothing posted to the main
        // looper through this handler runs after the activity is gone.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    private void gConfiguration(){
        iApplication = (IApplication) getApplication();
        iApplication.addActivity(this);
        iBSAccessHandler = new BSAccessHandler(InterventionServiceActivity.this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        Intent intent_ = getIntent();
        iSerializable__ = (ISerializable) intent_.getSerializableExtra("iSerializable");
    }

    private void setNav(String titlestring){
        top = findViewById(R.id.top);
        ViewGroup.LayoutParams lp = top.getLayoutParams();
        // The spacer view is made exactly as tall as the system status bar, which pushes the title
        // bar below it.
        lp.height = getStatusBarHeight(this);
        top.setLayoutParams(lp);
        titletv = findViewById(R.id.titletv);
        titletv.setText(titlestring);
        left = findViewById(R.id.left);
        backRel = left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = left.findViewById(R.id.backiv);
        right = findViewById(R.id.right);
    }

    private void initAllViews(){
        videoiv = findViewById(R.id.videoiv);
        videoiv.setOnClickListener(this);
    }

    private void loadAll(){

    }

    private void loadData(){

    }

    private void loadMoreData(){

    }

    private void loadFakeData() {

    }

    @Override
    public void onClick(View v) {
        int id_ = v.getId();
        switch (id_){
            case R.id.backRel:
                goBack();
                break;
            case R.id.videoiv:
                String uri = "android.resource://" + getPackageName() + "/" + R.raw.video_test2;
                previewVideo(uri);
                break;
        }
    }

    private void gotoNext(Class cls, ISerializable iSerializable) {
        Intent intent = new Intent(InterventionServiceActivity.this, cls);
        intent.putExtra("iSerializable", iSerializable);
        startActivity(intent);
    }

    private void goBack(){
        // Removes the activity from the application's list before finishing, and reports
        // RESULT_CANCELED so a caller waiting for a result gets no data.
        iApplication.removeSingleActivity(this);
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * This helper and the two below post their work with runOnUiThread, so they may be called from
     * worker threads; dialogs and toasts must only be touched on the main thread.
     */
    private void showHud(final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_pDialog.setTips(content);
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

    private void showToast(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(InterventionServiceActivity.this, title, Toast.LENGTH_SHORT).show();
            }
        });
    }



    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's own status_bar_height dimension by name in the android package
        // and converts it to pixels for the current density.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private int getScreenWidth(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // widthPixels of the default display is the full screen width in pixels, not the width of
        // this window's content.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    private int dip2px(Context context, float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 15 dp at
        // density 1.5 gives 22.5 + 0.5 = 23.0, so 23 px.
        return (int) (dpValue * scale + 0.5f);
    }

    private int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The inverse, with the same rounding: 45 px at density 1.5 gives 30 + 0.5, which casts to
        // 30 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    private int dp2px(int value) {
        // applyDimension returns a float that the cast truncates, so 15 dp at density 1.5 gives
        // 22.5 and then 22, one pixel less than dip2px returns.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void previewImage(int index, List<LocalMedia> localMedialist){
        // index picks which item of localMedialist the preview opens on.
        PictureSelector.create(this)
                .themeStyle(R.style.picture_default_style)
                .openExternalPreview(index,localMedialist);
    }

    private void previewVideo(String videoPath){
        PictureSelector.create(this)
                .externalPictureVideo(videoPath);
    }
}
