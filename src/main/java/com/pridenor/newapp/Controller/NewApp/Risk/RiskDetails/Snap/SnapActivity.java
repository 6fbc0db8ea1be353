/*
 * Displays one image, loaded from the snapUrl of the ISerializable passed in the starting intent,
 * under a navigation bar whose top spacer matches the status-bar height. onCreate runs setup in a
 * fixed order. gConfiguration reads the intent and creates the helpers, setNav wires the bar, and
 * initAllViews starts the image load, which needs the object read earlier. The back area
 * unregisters the activity from the application, sets result 0 and finishes, and onDestroy clears
 * anything still queued on the handler.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.Snap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.BaseActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;
import com.pridenor.newapp.Utils.DBUtils.DBUtils;

/********************************************************************
 抓拍
 ********************************************************************/
public class SnapActivity extends BaseActivity implements View.OnClickListener
{
    /* 控件 */
    private View top;
    private TextView titletv;
    private LinearLayout left;
    private RelativeLayout backRel;
    private ImageView backiv;
    private LinearLayout right;
    
    private ImageView snapiv;
    
    /* 其他 */
    private CommonUtils commonUtils;
    private IApplication iApplication;
    private DBUtils iDBUtils;
    private ISerializable iSerializable__;
    /**
     * Handler bound to the main looper; it is created in gConfiguration and emptied in onDestroy.
     */
    private BSAccessHandler iBSAccessHandler;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snap_layout);
        
        // Must come before initAllViews, which dereferences the iSerializable__ read here.
        gConfiguration();
        setNav("抓拍");
        initAllViews();
        refreshData();
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler, so nothing
        // queued runs against a destroyed activity.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }
    
    private void gConfiguration()
    {
        iApplication = (IApplication) getApplication();
        // Registered with the application here; goBack and BaseActivity.onDestroy unregister it.
        iApplication.addActivity(this);
        
        iBSAccessHandler = new BSAccessHandler(this, Looper.getMainLooper());
        iDBUtils = DBUtils.getSharedInstance();
        commonUtils = CommonUtils.getInstance();
        
        Intent intent = getIntent();
        // Precondition: the caller puts an ISerializable under key "iSerializable". If it is
        // absent this is null, and the image load in initAllViews fails on snapUrl.
        iSerializable__ = (ISerializable) intent.getSerializableExtra("iSerializable");
    }
    
    private void setNav(String title)
    {
        top = findViewById(R.id.top);
        ViewGroup.LayoutParams layoutParams = top.getLayoutParams();
        // Sizes the spacer view to the system status-bar height so the title row starts below it.
        layoutParams.height = SnapActivity.getStatusBarHeight(this);
        top.setLayoutParams(layoutParams);
        
        titletv = (TextView) findViewById(R.id.titletv);
        titletv.setText(title);
        
        left = (LinearLayout) findViewById(R.id.left);
        backRel = (RelativeLayout) left.findViewById(R.id.backRel);
        backRel.setOnClickListener(this);
        backiv = (ImageView) left.findViewById(R.id.backiv);
        
        right = (LinearLayout) findViewById(R.id.right);
    }
    
    private void initAllViews()
    {
        snapiv = (ImageView) findViewById(R.id.snapiv);
        snapiv.setOnClickListener(this);
        // Glide.with(this) ties the request to this activity's lifecycle, so the load is dropped
        // when the activity is destroyed.
        Glide.with(this).load(iSerializable__.snapUrl).into(snapiv);
    }
    
    private void refreshData()
    {
        loadData();
    }
    
    private void loadData()
    {
    }
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.backRel:
                goBack();
                break;
            case R.id.snapiv:
                // A tap on the image only writes a log line.
                Log.i("清研管车", "呵呵呵");
                break;
            default:
                break;
        }
    }
    
    private void goBack()
    {
        iApplication.removeSingleActivity(this);
        // 0 equals Activity.RESULT_CANCELED, so a caller waiting for a result sees a cancel.
        this.setResult(0);
        this.finish();
    }
    
    public static int getStatusBarHeight(Context context)
    {
        Resources resource = context.getResources();
        // Looks up the platform dimension by name in the android package. If the name is not found
        // the id is 0, and getDimensionPixelSize throws Resources.NotFoundException.
        @SuppressLint("DiscouragedApi") int resourceId = resource.getIdentifier("status_bar_height"
                , "dimen", "android");
        return resource.getDimensionPixelSize(resourceId);
    }
}
