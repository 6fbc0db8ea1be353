/*
 * Shows a live fleet risk dashboard: three counters at the top, the newest high, medium and low
 * risk vehicle in three rows below, and a full-screen popup that lists every vehicle of one risk
 * level. While the fragment is resumed, a WebSocket feeds safety events into loadReceiveMessage.
 * That method keeps one entry per plate in a pool, splits the pool into high, medium and low lists
 * with the newest first, and then redraws the rows and any open popup. The counters come from a
 * request sent to an access service; a broadcast receiver registered in onResume and unregistered
 * in onPause gets the reply. Tapping a row or a list entry copies that vehicle's fields into an
 * ISerializable and opens PushRiskDetailActivity.
 */
package com.pridenor.newapp.Controller.NewApp.Risk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Messenger;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.Common.SwipeRefreshLayout.MFSwipeRefreshLayout;
import com.pridenor.newapp.Controller.NewApp.Home.GeocoderAsyncLoader;
import com.pridenor.newapp.Controller.NewApp.Home.HomeItemData;
import com.pridenor.newapp.Controller.NewApp.Push.Activity.PushRiskDetailActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle work happens in onCreate, which builds the service handler, and in onResume and
 * onPause, which pair socket and receiver setup with teardown. onDestroy clears the handler's
 * queue. The other overrides only call super.
 */
public class RiskFragment
        extends Fragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, PopupWindow.OnDismissListener
{

    private View baseView;
    private IApplication iApplication;
    private BSAccessHandler iBSAccessHandler;
    /**
     * Click targets in the middle section: each Rel opens the popup list for its level, and each
     * Lin opens the detail of that level's newest vehicle.
     */
    private RelativeLayout highRiskRel, mediumRiskRel, lowRiskRel;
    private LinearLayout highRiskLin, mediumRiskLin, lowRiskLin;
    /**
     * The title and content views with suffixes 1 to 3 are the top counters. In the vehicle rows,
     * suffix 1 shows the high list, 2 the medium list and 3 the low list, as layoutDisplay assigns
     * them.
     */
    private TextView
            titletv1, titletv2, titletv3,
            contenttv1, contenttv2, contenttv3,
            vehiidnotv1, speedtv1, locationtv1,
            vehiidnotv2, speedtv2, locationtv2,
            vehiidnotv3, speedtv3, locationtv3;
    private LinearLayout lin1, lin2, lin3;
    private View top_line;
    
     private PopupWindow riskPW;
     private LinearLayout dismissLin;
     private MFSwipeRefreshLayout swipeRefreshLayout;
     private ListView listView;
     private RiskPWListViewAdapter adapter;
     private RelativeLayout riskRel;
     private TextView risktv;
     
     /**
      * Null whenever no socket is open. loadWS only builds a client while this is null, and
      * closeWS sets it back to null, so each resume gets a fresh connection.
      */
     JWebSocketClient client = null;
    
     /**
      * Holds the latest event per plate in arrival order, so the newest is at the end. The
      * incoming-message path is the only place it grows, and it removes any earlier entry with the
      * same plate first, so each plate appears at most once.
      */
     private List<HomeItemData> tempPoolSrc = new ArrayList<>();
     /**
      * A snapshot of tempPoolSrc taken while the flag is held. The level split reads from this
      * copy and not from the live pool.
      */
     private List<HomeItemData> riskPoolSrc = new ArrayList<>();
     /**
      * Per-level staging lists rebuilt from riskPoolSrc on each accepted message. They hold the
      * newest first and are copied into lowSrc, mediumSrc and highSrc by layoutDisplayPre.
      */
     private List<HomeItemData> tempLowSrc = new ArrayList<>();
     private List<HomeItemData> tempMediumSrc = new ArrayList<>();
     private List<HomeItemData> tempHighSrc = new ArrayList<>();
     /**
      * The per-level lists that the rows, the click handlers and the popup read. Index 0 is always
      * the newest vehicle of that level.
      */
     private List<HomeItemData> lowSrc = new ArrayList<>();
     private List<HomeItemData> mediumSrc = new ArrayList<>();
     private List<HomeItemData> highSrc = new ArrayList<>();
     /**
      * Staging copy of the level list chosen by pwType. loadData moves it into items.
      */
     private List<HomeItemData> tempItems = new ArrayList<>();
     /**
      * Set around the rebuild in loadReceiveMessage. If a message arrives while it is set, that
      * event is still stored in the pool, but the lists are not rebuilt until a later message.
      */
     private boolean isLocking = false;
     /**
      * The list the popup's adapter was built with. It is refilled in place so the adapter sees
      * the new contents.
      */
     private List<HomeItemData> items = new ArrayList<>();
    
     /**
      * True while the popup is open. Incoming messages check it to decide whether they also
      * refresh the popup's list.
      */
     private boolean isShowing = false;
     /**
      * Selects the level the popup shows: 1 low, 2 medium, 3 high, and 0 when no popup is open.
      * These match the riskType values set from platformLevel.
      */
     private int pwType = 0;
     private GeocoderAsyncLoader geocoderAsyncLoader = new GeocoderAsyncLoader();
    
     /**
      * Cached counter texts from the last successful stats reply. An empty value means the stats
      * have not loaded yet, and onResume then asks for them again.
      */
     private String saftyCountString = "";
     private String onlineString = "";
     private String riskString = "";
     /**
      * Makes view lookup and default texts run only on the first resume. The views stay bound
      * across later resumes because baseView is kept.
      */
     private boolean isFirstLoad = true;
     private SaftyBoardBR saftyBoardBR;
    
    
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs in onCreate because gConfiguration needs getActivity(), which is attached by this
        // point. The service handler must exist before onResume sends its first request.
        gConfiguration();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        baseView = inflater.inflate(R.layout.risk_fragment, container, false);
        return baseView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        if (isFirstLoad)
        {
            isFirstLoad = false;
            // View binding is done here and not in onCreateView, so it happens once even though
            // onResume runs many times.
            setNav("");
            initAllViews();
        }
       
         // Opened on every resume and closed in onPause, so events only arrive while the fragment
         // is in the foreground.
         loadWS();
        
    
        // A new receiver is made on each resume so that the unregister in onPause always pairs
        // with the registration made here. The filter action is the same path that
        // loadSaftyBoardSate sends as its method.
        saftyBoardBR = new SaftyBoardBR();
        IntentFilter intentFilter = new IntentFilter("/service-safe/saftyBoard/stat");
        ContextCompat.registerReceiver(getActivity(), saftyBoardBR, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // The stats are only requested while at least one counter is still missing. Once all three
        // are filled, later resumes reuse the cached texts.
        if (saftyCountString.equals("")
                    || onlineString.equals("")
                    || riskString.equals(""))
        {
            loadSaftyBoardSate();
        }
        
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
         closeWS();
    
        // Must stay paired with the registration in onResume. Unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(saftyBoardBR);
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    
        // Drops any queued service replies so the handler does not process them after the fragment
        // is gone.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }
    
    @Override
    public void onDetach()
    {
        super.onDetach();
    }
    
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
    }
    
    
    private void gConfiguration()
    {
        iApplication = (IApplication) getActivity().getApplication();
        // Bound to the main looper, so replies the access service sends through the Messenger are
        // handled on the UI thread.
        iBSAccessHandler = new BSAccessHandler(getActivity(), Looper.getMainLooper());
    }
    
    private void initAllViews()
    {
        top_line = baseView.findViewById(R.id.top_line);
        //顶部
        lin1 = baseView.findViewById(R.id.lin1);
        lin2 = baseView.findViewById(R.id.lin2);
        lin3 = baseView.findViewById(R.id.lin3);
        titletv1 = baseView.findViewById(R.id.titletv1);
        titletv2 = baseView.findViewById(R.id.titletv2);
        titletv3 = baseView.findViewById(R.id.titletv3);
        // The three top titles are today's safety events, vehicles online now and vehicles at risk
        // now. Their counts arrive later through SaftyBoardBR.
        titletv1.setText("今日安全事件");
        titletv2.setText("实时在线车辆");
        titletv3.setText("实时风险车辆");
        contenttv1 = baseView.findViewById(R.id.contenttv1);
        contenttv2 = baseView.findViewById(R.id.contenttv2);
        contenttv3 = baseView.findViewById(R.id.contenttv3);
        contenttv1.setText(R.string.default_text);
        contenttv2.setText(R.string.default_text);
        contenttv3.setText(R.string.default_text);
        
        //中部
        highRiskRel = baseView.findViewById(R.id.highRiskRel);
        mediumRiskRel = baseView.findViewById(R.id.mediumRiskRel);
        lowRiskRel = baseView.findViewById(R.id.lowRiskRel);
        highRiskRel.setOnClickListener(this);
        mediumRiskRel.setOnClickListener(this);
        lowRiskRel.setOnClickListener(this);
        highRiskLin = baseView.findViewById(R.id.highRiskLin);
        mediumRiskLin = baseView.findViewById(R.id.mediumRiskLin);
        lowRiskLin = baseView.findViewById(R.id.lowRiskLin);
        highRiskLin.setOnClickListener(this);
        mediumRiskLin.setOnClickListener(this);
        lowRiskLin.setOnClickListener(this);
    
        //底部
        vehiidnotv1 = baseView.findViewById(R.id.vehiidnotv1);
        speedtv1 = baseView.findViewById(R.id.speedtv1);
        locationtv1 = baseView.findViewById(R.id.locationtv1);
        vehiidnotv1.setText(R.string.default_text);
        speedtv1.setText(R.string.default_text);
        locationtv1.setText(R.string.default_text);
        
        vehiidnotv2 = baseView.findViewById(R.id.vehiidnotv2);
        speedtv2 = baseView.findViewById(R.id.speedtv2);
        locationtv2 = baseView.findViewById(R.id.locationtv2);
        vehiidnotv2.setText(R.string.default_text);
        speedtv2.setText(R.string.default_text);
        locationtv2.setText(R.string.default_text);
        
        vehiidnotv3 = baseView.findViewById(R.id.vehiidnotv3);
        speedtv3 = baseView.findViewById(R.id.speedtv3);
        locationtv3 = baseView.findViewById(R.id.locationtv3);
        vehiidnotv3.setText(R.string.default_text);
        speedtv3.setText(R.string.default_text);
        locationtv3.setText(R.string.default_text);
    }
    
    
     @Override
     public void onClick(View view)
     {
         // Handles two groups of clicks. The popup's close targets reset the popup state. The Rel
         // targets open the list for one level. The Lin targets open the detail of that level's
         // newest vehicle.
         switch (view.getId())
         {
             case R.id.riskRel:
             case R.id.dismissLin:
                 // Clears isShowing and pwType before dismissing, so incoming messages stop
                 // refreshing a list that is closing.
                 isShowing = false;
                 pwType = 0;
                 if (riskPW != null) riskPW.dismiss();
                 break;
    
             case R.id.highRiskRel:
                 // A null list and an empty list both end in the same "no data" toast, and no
                 // popup opens.
                 if (highSrc == null)
                 {
                     showToast("无数据");
                     return;
                 }
    
                 if (highSrc != null && highSrc.size() == 0)
                 {
                     showToast("无数据");
                     return;
                 }
        
        
                 // pwType has to be set before showRiskPW, because that method reads it to pick
                 // the list and the header style.
                 isShowing = true;
                 pwType = 3;
                 showRiskPW(top_line);
                 break;
    
             case R.id.mediumRiskRel:
                 if (mediumSrc == null)
                 {
                     showToast("无数据");
                     return;
                 }
    
                 if (mediumSrc != null && mediumSrc.size() == 0)
                 {
                     showToast("无数据");
                     return;
                 }
        
        
                 isShowing = true;
                 pwType = 2;
                 showRiskPW(top_line);
    
                 break;
    
             case R.id.lowRiskRel:
                 if (lowSrc == null)
                 {
                     showToast("无数据");
                     return;
                 }
    
                 if (lowSrc != null && lowSrc.size() == 0)
                 {
                     showToast("无数据");
                     return;
                 }
        
        
                 isShowing = true;
                 pwType = 1;
                 showRiskPW(top_line);
    
                 break;
    
             case R.id.highRiskLin:
                 if (highSrc == null)
                 {
                     showToast("无数据");
                     return;
                 }
    
                 if (highSrc != null && highSrc.size() == 0)
                 {
                     showToast("无数据");
                     return;
                 }
        
        
                 // Index 0 is the newest high-risk vehicle, the same one the high row shows.
                 HomeItemData dataLowR = highSrc.get(0);
                 if (dataLowR == null) return;
        
                 // Copies each field the detail screen needs from the list item into a new
                 // ISerializable, because gotoNext sends that object as an Intent extra.
                 ISerializable iSerializable_HighRistDetail = new ISerializable();
                 iSerializable_HighRistDetail.x_jwt = dataLowR.x_jwt;
                 iSerializable_HighRistDetail.registrationNumber = dataLowR.registrationNumber;
                 iSerializable_HighRistDetail.speed = dataLowR.speed;
                 iSerializable_HighRistDetail.lng = dataLowR.lng;
                 iSerializable_HighRistDetail.lat = dataLowR.lat;
                 iSerializable_HighRistDetail.location = dataLowR.location;
                 iSerializable_HighRistDetail.fleet = dataLowR.fleet;
                 iSerializable_HighRistDetail.drivingMileage = dataLowR.drivingMileage;
                 iSerializable_HighRistDetail.drivingTime = dataLowR.drivingTime;
                 iSerializable_HighRistDetail.deviceNumber = dataLowR.deviceNumber;
                 gotoNext(PushRiskDetailActivity.class, iSerializable_HighRistDetail);
        
                 break;
    
             case R.id.mediumRiskLin:
                 if (mediumSrc == null)
                 {
                     showToast("无数据");
                     return;
                 }
    
                 if (mediumSrc != null && mediumSrc.size() == 0)
                 {
                     showToast("无数据");
                     return;
                 }
        
        
                 HomeItemData dataMediumR = mediumSrc.get(0);
                 if (dataMediumR == null) return;
        
                 ISerializable iSerializable_MediumRist = new ISerializable();
                 iSerializable_MediumRist.x_jwt = dataMediumR.x_jwt;
                 iSerializable_MediumRist.registrationNumber = dataMediumR.registrationNumber;
                 iSerializable_MediumRist.speed = dataMediumR.speed;
                 iSerializable_MediumRist.lng = dataMediumR.lng;
                 iSerializable_MediumRist.lat = dataMediumR.lat;
                 iSerializable_MediumRist.location = dataMediumR.location;
                 iSerializable_MediumRist.fleet = dataMediumR.fleet;
                 iSerializable_MediumRist.drivingMileage = dataMediumR.drivingMileage;
                 iSerializable_MediumRist.drivingTime = dataMediumR.drivingTime;
                 iSerializable_MediumRist.deviceNumber = dataMediumR.deviceNumber;
                 gotoNext(PushRiskDetailActivity.class, iSerializable_MediumRist);
        
                 break;
    
             case R.id.lowRiskLin:
                 if (lowSrc == null)
                 {
                     showToast("无数据");
                     return;
                 }
    
                 if (lowSrc != null && lowSrc.size() == 0)
                 {
                     showToast("无数据");
                     return;
                 }
        
        
                 HomeItemData dataLow = lowSrc.get(0);
                 if (dataLow == null) return;
        
                 ISerializable iSerializable_LowRist = new ISerializable();
                 iSerializable_LowRist.x_jwt = dataLow.x_jwt;
                 iSerializable_LowRist.registrationNumber = dataLow.registrationNumber;
                 iSerializable_LowRist.speed = dataLow.speed;
                 iSerializable_LowRist.lng = dataLow.lng;
                 iSerializable_LowRist.lat = dataLow.lat;
                 iSerializable_LowRist.location = dataLow.location;
                 iSerializable_LowRist.fleet = dataLow.fleet;
                 iSerializable_LowRist.drivingMileage = dataLow.drivingMileage;
                 iSerializable_LowRist.drivingTime = dataLow.drivingTime;
                 iSerializable_LowRist.deviceNumber = dataLow.deviceNumber;
                 gotoNext(PushRiskDetailActivity.class, iSerializable_LowRist);
        
                 break;
         }
     }
    
     @Override
     public void onItemClick(AdapterView<?> parent, View view, int position, long id)
     {
         HomeItemData item = null;
         // The position indexes the level list that pwType selects, which is the list the popup's
         // items were copied from. A pwType of 0 leaves item null, and the method returns below.
         switch (pwType)
         {
             case 1:
                 //  低
                 item = lowSrc.get(position);
                 break;
             case 2:
                 //  中
                 item = mediumSrc.get(position);
                 break;
             case 3:
                 //  高
                 item = highSrc.get(position);
                 break;
         }
    
         if (item == null) return;
    
         // Closes the popup the same way the close buttons do before opening the detail screen.
         isShowing = false;
         pwType = 0;
         if (riskPW != null) riskPW.dismiss();
    
         ISerializable iSerializable = new ISerializable();
         iSerializable.x_jwt = item.x_jwt;
         iSerializable.registrationNumber = item.registrationNumber;
         iSerializable.speed = item.speed;
         iSerializable.lng = item.lng;
         iSerializable.lat = item.lat;
         iSerializable.location = item.location;
         iSerializable.fleet = item.fleet;
         iSerializable.drivingMileage = item.drivingMileage;
         iSerializable.drivingTime = item.drivingTime;
         iSerializable.deviceNumber = item.deviceNumber;
         gotoNext(PushRiskDetailActivity.class, iSerializable);
     }
    
     private void gotoNext(Class className, ISerializable iSerializable)
     {
         // The object is attached under the key "iSerializable" and the target activity is started
         // from this fragment.
         Intent nextIntent= new Intent(getActivity(), className);
         nextIntent.putExtra("iSerializable", iSerializable);
         startActivity(nextIntent);
     }
    
    
    
    private void showToast(String message)
    {

        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
    
    private void setNav(String nav)
    {
    
    }
    
    
    
    
    /** ------------- WebSocket Load New START ------------- **/
     private void loadWS()
     {
         if (client == null)
         {
             // The current token goes into the URI as a query parameter. A later token change only
             // affects the connection made on the next resume.
             URI uri = URI.create(getString(R.string.ws_url) + "?token=" + iApplication.x_jwt);
             client = new JWebSocketClient(uri)
             {
                 @Override
                 public void onOpen(ServerHandshake serverHandshake)
                 {
                     super.onOpen(serverHandshake);
                 }
            
                 @Override
                 public void onMessage(final String message)
                 {
                     // Arrives on the socket's thread; the views are touched on the UI thread.
                     getActivity().runOnUiThread(new Runnable()
                     {
                         @Override
                         public void run()
                         {
                             // By this point the message runs on the UI thread, so
                             // loadReceiveMessage can touch views and the shared lists without
                             // other threads.
                             loadReceiveMessage(message);
                         }
                     });
                 }
            
                 @Override
                 public void onClose(int code, String reason, boolean remote)
                 {
                     super.onClose(code, reason, remote);
                 }
            
                 @Override
                 public void onError(Exception ex)
                 {
                     super.onError(ex);
                 }
            };
            client.connect();
        }
    }
    
    private void closeWS()
    {
        if (client != null)
        {
            Log.i("FleetApp", "client != null 关闭 ws");
            // After close, the field is reset so the next loadWS builds a new client and does not
            // reuse a closed one.
            client.close();
            client = null;
        }
    }
    
    private void loadReceiveMessage(String message)
    {
        try
        {
            // Only messages whose commandHeaders hold mutation ADD_CAR_SAFTY_EVENTS, state
            // saftyBoard and commandType Store, plus a commandBody.data object, go on. Any other
            // shape returns quietly.
            JSONObject jsonObject = new JSONObject(message);
            
            if (!jsonObject.has("commandHeaders")) return;
    
            JSONObject jsonObjectCommandHeaders = jsonObject.getJSONObject("commandHeaders");
    
            if (!jsonObjectCommandHeaders.has("mutation")
                || !jsonObjectCommandHeaders.has("state")
                || !jsonObjectCommandHeaders.has("commandType"))
                return;
    
            if (!jsonObjectCommandHeaders.get("mutation").toString().equals("ADD_CAR_SAFTY_EVENTS")
                    || !jsonObjectCommandHeaders.get("state").toString().equals("saftyBoard")
                    || !jsonObjectCommandHeaders.get("commandType").toString().equals("Store")) return;
    
            if (!jsonObject.has("commandBody")) return;
    
            JSONObject jsonObjectCommandBody = jsonObject.getJSONObject("commandBody");
    
            if (!jsonObjectCommandBody.has("data")) return;
    
            JSONObject jsonObjectData = jsonObjectCommandBody.getJSONObject("data");
    
            // Location and driving time start as the default placeholder, and mileage starts at 0.
            // The geocoder later writes the address into the row's text view, not back into this
            // item.
            HomeItemData homeItemData = new HomeItemData();
            homeItemData.x_jwt = iApplication.x_jwt;
            homeItemData.registrationNumber = jsonObjectData.get("vehiidno").toString();
            // Numeric fields are parsed from their string form. A non-numeric value throws
            // NumberFormatException, which the JSONException handler at the end does not catch.
            homeItemData.speed = Double.parseDouble(jsonObjectData.get("speed").toString());
            homeItemData.lng = Double.parseDouble(jsonObjectData.get("lng").toString());
            homeItemData.lat = Double.parseDouble(jsonObjectData.get("lat").toString());
            homeItemData.location = getResources().getString(R.string.default_text);
            homeItemData.fleet = jsonObjectData.get("companyName").toString();
            homeItemData.drivingMileage = 0;
            homeItemData.drivingTime = getResources().getString(R.string.default_text);
            homeItemData.deviceNumber = jsonObjectData.get("devidno").toString();
    
    
            // platformLevel becomes riskType: 3 is high, 2 medium, 1 low and 0 none. Any other
            // value matches no case and leaves riskType as HomeItemData sets it.
            int platformLevel = Integer.parseInt(jsonObjectData.get("platformLevel").toString());
    
            switch (platformLevel)
            {
                case 3:
                    //  高
                    homeItemData.riskType = 3;
                    break;
                case 2:
                    //  中
                    homeItemData.riskType = 2;
                    break;
                case 1:
                    //  低
                    homeItemData.riskType = 1;
                    break;
                case 0:
                    //  无
                    homeItemData.riskType = 0;
                    break;
            }
    
    
            // The first event goes straight into the empty pool. Later events go through the
            // de-duplication in the else branch. Both branches then rebuild the lists the same
            // way.
            if (tempPoolSrc.size() == 0)
            {
                tempPoolSrc.add(homeItemData);
                //加锁
                if(isLocked())
                {
                    return;
                }
                else
                {
                    lock();
            
                    riskPoolSrc.clear();
                    // An addAll that returns false means the pool was empty, so nothing is rebuilt
                    // and the flag is released.
                    boolean isAddAll = riskPoolSrc.addAll(tempPoolSrc);
            
            
                    if (!isAddAll)
                    {
                        //解锁
                        unlock();
                        return;
                    }
            
                    if (isAddAll)
                    {
                        tempLowSrc.clear();
                        tempMediumSrc.clear();
                        tempHighSrc.clear();
        
                        // add(0) puts each item in front, which reverses pool order so the newest
                        // event of each level is at index 0. For example, a pool of [A high, B
                        // low, C high] gives tempHighSrc [C, A] and tempLowSrc [B]. Items with
                        // riskType 0 go into no list.
                        for (HomeItemData riskItem : riskPoolSrc)
                        {
                            switch (riskItem.riskType)
                            {
                                case 3:
                                    tempHighSrc.add(0, riskItem);
                                    break;
                                case 2:
                                    tempMediumSrc.add(0, riskItem);
                                    break;
                                case 1:
                                    tempLowSrc.add(0, riskItem);
                                    break;
                            }
                        }
        
        
                        //  显示数据准备
                        layoutDisplayPre();
        
                        if (isShowing)
                        {
                            refreshDataPre();
                        }
                        
                        //解锁
                        unlock();
                        
                        //  显示
                        layoutDisplay();
                        //  画面更新
                        if (isShowing)
                        {
                            refreshData();
                        }
                    }
            
                }
        
        
            }
    
            else if (tempPoolSrc.size() > 0)
            {
        
                //  比对没有，添加
                int localPosition = -999;
                boolean contain = false;
        
                //  比对已有
                String registrationNumber = homeItemData.registrationNumber;
                // The loop scans the whole pool and keeps the last match. Because the pool holds
                // each plate only once, at most one index can match.
                for (int i = 0; i < tempPoolSrc.size(); i++)
                {
                    HomeItemData hid = tempPoolSrc.get(i);
            
                    if (hid.registrationNumber.equals(registrationNumber))
                    {
                        contain = true;
                        localPosition = i;
                    }
            
                }
        
                if (contain)
                {
                    // Removing the old entry and appending the new one moves the vehicle to the
                    // end, which is the newest slot. For example, a pool of [A, B] plus a new
                    // event for A becomes [B, A], and A then sorts first in its level list.
                    tempPoolSrc.remove(localPosition);
                }
        
                //  添加
                tempPoolSrc.add(homeItemData);
                //加锁
                if(isLocked())
                {
                    return;
                }
                else
                {
                    lock();
            
                    riskPoolSrc.clear();
                    boolean isAddAll = riskPoolSrc.addAll(tempPoolSrc);
            
                    if (!isAddAll)
                    {
                        //解锁
                        unlock();
                        return;
                    }
            
                    if (isAddAll)
                    {
                        tempLowSrc.clear();
                        tempMediumSrc.clear();
                        tempHighSrc.clear();
        
                        for (HomeItemData riskItem : riskPoolSrc)
                        {
                            switch (riskItem.riskType)
                            {
                                case 3:
                                    tempHighSrc.add(0, riskItem);
                                    break;
                                case 2:
                                    tempMediumSrc.add(0, riskItem);
                                    break;
                                case 1:
                                    tempLowSrc.add(0, riskItem);
                                    break;
                            }
                        }
        
        
                        //  显示数据准备
                        layoutDisplayPre();
        
                        if (isShowing)
                        {
                            refreshDataPre();
                        }
        
                        //解锁
                        unlock();
        
                        //  显示
                        layoutDisplay();
        
                        //  画面更新
                        if (isShowing)
                        {
                            refreshData();
                        }
            
            
                    }
            
                }
        
            }
    
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    private boolean isLocked()
    {
        return isLocking;
    }
    
    private void lock()
    {
        isLocking = true;
    }
    
    private void unlock()
    {
        isLocking = false;
    }
    
    /**
     * Copies the staged per-level lists into the lists the rows, clicks and popup read. Clearing
     * first keeps vehicles that changed level from staying in their old list.
     */
    private void layoutDisplayPre()
    {
        //  初始化
        lowSrc.clear();
        mediumSrc.clear();
        highSrc.clear();
    
        lowSrc.addAll(tempLowSrc);
        mediumSrc.addAll(tempMediumSrc);
        highSrc.addAll(tempHighSrc);
    }
    
    /**
     * Each row shows index 0 of its level list: row 3 low, row 2 medium, row 1 high. An empty list
     * puts the placeholder back in all three fields.
     */
    private void layoutDisplay()
    {
    
        if(lowSrc.size() == 0)
        {
            vehiidnotv3.setText(R.string.default_text);
            speedtv3.setText(R.string.default_text);
            locationtv3.setText(R.string.default_text);
    
        }
        else if(lowSrc.size() > 0)
        {
        
            HomeItemData hentity = lowSrc.get(0);
            //  车牌号
            vehiidnotv3.setText(hentity.registrationNumber);
            //  速度
            speedtv3.setText(String.valueOf(hentity.speed) + "km/h");
            //  地址
            locationtv3.setText(hentity.location);
        
            // Starts the address lookup after the placeholder is set. A cached address or a later
            // callback overwrites the text.
            loadGeocoder(locationtv3, hentity);
        }
    
    
    
    
        if(mediumSrc.size() == 0)
        {
            vehiidnotv2.setText(R.string.default_text);
            speedtv2.setText(R.string.default_text);
            locationtv2.setText(R.string.default_text);
    
        }
        else if(mediumSrc.size() > 0)
        {
        
            HomeItemData hentity = mediumSrc.get(0);
            //  车牌号
            vehiidnotv2.setText(hentity.registrationNumber);
            //  速度
            speedtv2.setText(String.valueOf(hentity.speed) + "km/h");
            //  地址
            locationtv2.setText(hentity.location);
            loadGeocoder(locationtv2, hentity);
        }
    
    
    
        if(highSrc.size() == 0)
        {
            vehiidnotv1.setText(R.string.default_text);
            speedtv1.setText(R.string.default_text);
            locationtv1.setText(R.string.default_text);
    
        }
        else if(highSrc.size() > 0)
        {
        
            HomeItemData hentity = highSrc.get(0);
            //  车牌号
            vehiidnotv1.setText(hentity.registrationNumber);
            //  速度
            speedtv1.setText(String.valueOf(hentity.speed) + "km/h");
            //  地址
            locationtv1.setText(hentity.location);
            loadGeocoder(locationtv1, hentity);
        }
    }
    
    private void loadGeocoder(final TextView locationtv, final HomeItemData homeItemData)
    {
        // The tag records which item this view now shows. Callbacks compare against it by identity
        // and drop any result meant for an item the row no longer shows.
        locationtv.setTag(homeItemData);
        // The cache key is latitude and longitude joined by a tilde; for example, lat 31.2 and lng
        // 121.5 give "31.2~121.5". A non-empty return value is an address the loader already has,
        // and it is shown right away below.
        String location = geocoderAsyncLoader.load(
            String.valueOf(homeItemData.lat) + "~" + String.valueOf(homeItemData.lng),
            homeItemData.x_jwt,
            homeItemData.lat,
            homeItemData.lng,
            new GeocoderAsyncLoader.Callback()
            {
                @Override
                public void success(String token, String message, final String data)
                {
                    // Only applied if the row still shows the same HomeItemData object. A newer
                    // message re-tags the view with a new item, so older replies are ignored.
                    if (locationtv.getTag() == homeItemData) loadGeocoderSuccess(token,message,data,locationtv);
                }
            
                @Override
                public void failure(String message)
                {
                    if (locationtv.getTag() == homeItemData) loadGeocoderFailure(message,locationtv);
                }
            
                @Override
                public void error(String message)
                {
                    if (locationtv.getTag() == homeItemData) loadGeocoderError(message,locationtv);
                }
            }
        );
    
        if (location != null && location.length() > 0)
        {
            Log.i("FleetApp", "cacheLocation " + location);
            locationtv.setText("当前位置：" + location);
        }
    }
    
    private void loadGeocoderSuccess(String token, String message, final String data, final TextView locationtv)
    {
        Log.i("FleetApp", " \n" +
                "message " + message + "\n" +
                "data " + data);
    
        // getActivity() is null once the fragment is detached. The callback then skips the update
        // and does not crash.
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        // The text is set on the UI thread because the loader may call back on another thread.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                locationtv.setText("当前位置：" + data);
            }
        });
    
    }
    
    private void loadGeocoderFailure(String message, final TextView locationtv)
    {
        Log.i("FleetApp", "message " + message);
    
    
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // On failure only the label prefix stays, with no address, and the placeholder is
                // replaced.
                locationtv.setText("当前位置：");
            }
        });
    }
    
    private void loadGeocoderError(String message, final TextView locationtv)
    {
        Log.i("FleetApp", "message " + message);
    
    
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                locationtv.setText("当前位置：");
            }
        });
    }
    /** ------------- WebSocket Load New END   ------------- **/
    
    
    
    
     private void showRiskPW(View parent_view)
     {
         // A new popup and adapter are built on each open. The fields then point at the newest
         // instances, which incoming messages refresh through refreshData.
         LayoutInflater layoutInflater =
                 (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    
    
         View
             riskPWLayout= layoutInflater.inflate(R.layout.risk_pw_layout, null, false);
    
         // Full-screen and focusable, so the popup covers the fragment and takes input while it is
         // shown.
         riskPW = new PopupWindow(
                 riskPWLayout,
                 ViewGroup.LayoutParams.MATCH_PARENT,
                 ViewGroup.LayoutParams.MATCH_PARENT,
                 true);
    
         riskPW.setFocusable(true);
         riskPW.setTouchable(true);
         // onTouch always returns false, so the interceptor never consumes a touch and the popup
         // handles touches normally.
         riskPW.setTouchInterceptor(RiskFragment.this);
         riskPW.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_clear_style));
         swipeRefreshLayout = riskPWLayout.findViewById(R.id.swipeRefreshLayout);
         swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
         swipeRefreshLayout.setColorSchemeResources(R.color.kTsingBlueColor);
         listView = riskPWLayout.findViewById(R.id.listView);
         // The adapter holds the items list itself. That is why loadData refills items in place
         // and does not replace the list.
         adapter = new RiskPWListViewAdapter(getActivity(), items, getActivity());
         listView.setAdapter(adapter);
         listView.setOnItemClickListener(this);
         swipeRefreshLayout.setItemCount(15000);
         swipeRefreshLayout.measure(0, 0);
         swipeRefreshLayout.setRefreshing(false);
         initEvent();
    
         // Fills the list from the level pwType selects before the popup is shown, so it opens
         // with data.
         refreshDataPre();
         refreshData();
    
    
         dismissLin = riskPWLayout.findViewById(R.id.dismissLin);
         dismissLin.setOnClickListener(this);
    
    
         riskRel = riskPWLayout.findViewById(R.id.riskRel);
         riskRel.setOnClickListener(this);
         risktv = riskPWLayout.findViewById(R.id.risktv);
    
         // The header background, text and color follow the level: 1 low, 2 medium, 3 high. pwType
         // 0 leaves the layout defaults.
         switch (pwType)
         {
             case 1:
                 //  低
                 riskRel.setBackgroundResource(R.drawable.rel_circle_style3);
                 risktv.setText("实时低风险");
                 risktv.setTextColor(getResources().getColor(R.color.riskLowColor));
                 break;
             case 2:
                 //  中
                 riskRel.setBackgroundResource(R.drawable.rel_circle_style2);
                 risktv.setText("实时中风险");
                 risktv.setTextColor(getResources().getColor(R.color.kTsingBlueColor));
                 break;
             case 3:
                 //  高
                 riskRel.setBackgroundResource(R.drawable.rel_circle_style1);
                 risktv.setText("实时高风险");
                 risktv.setTextColor(getResources().getColor(R.color.riskHighColor));
                 break;
         }
    
    
         // Dims the activity window and registers onDismiss, which undoes the dimming whenever the
         // popup closes.
         addBackground();
    
         riskPW.setAnimationStyle(R.style.pwAnim);
         riskPW.showAtLocation(parent_view, Gravity.BOTTOM, 0, 0);
     }
    
    
     private void initEvent()
     {
         swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
         {
             @Override
             public void onRefresh()
             {
                 // A pull-to-refresh only stops the spinner. The list is updated by incoming
                 // socket messages, not by this gesture.
                 refreshData_xx();
             }
         });
    
         swipeRefreshLayout.setOnLoadMoreListener(new MFSwipeRefreshLayout.OnLoadMoreListener()
         {
             @Override
             public void onLoadMore()
             {
    
             }
         });
    
         swipeRefreshLayout.setListViewScrollListener(new MFSwipeRefreshLayout.onListViewScrollListener()
         {
             @Override
             public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
             {
    
             }
         });
     }
    
     private void refreshData_xx()
     {
         if (swipeRefreshLayout.isRefreshing())
             swipeRefreshLayout.setRefreshing(false);
     }
    
     private void refreshDataPre()
     {
         // Clears before copying, so pwType 0 leaves the staging list empty.
         tempItems.clear();
         switch (pwType)
         {
             case 1:
                 //  低
                 tempItems.addAll(lowSrc);
                 break;
             case 2:
                 //  中
                 tempItems.addAll(mediumSrc);
                 break;
             case 3:
                 //  高
                 tempItems.addAll(highSrc);
                 break;
         }
     }
    
     private void refreshData()
     {
         loadData();
     }
    
     private void loadData()
     {
         // Refills the adapter's own list, then posts notifyDataSetChanged to the list view's
         // queue so the change is drawn on the UI thread.
         items.clear();
         items.addAll(tempItems);
    
         listView.post(new Runnable()
         {
             @Override
             public void run()
             {
                 adapter.notifyDataSetChanged();
             }
         });
    
     }
    
     @Override
     public boolean onTouch(View view, MotionEvent motionEvent)
     {
         return false;
     }
    
     private void addBackground()
     {
         WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
         // An alpha of 0.7 makes the window behind the popup partly transparent. onDismiss sets it
         // back to 1.
         params.alpha = 0.7f;
         getActivity().getWindow().setAttributes(params);
         riskPW.setOnDismissListener(RiskFragment.this);
     }
    
     //PopupWindow.OnDismissListener
     @Override
     public void onDismiss()
     {
         WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
         params.alpha = 1f;
         getActivity().getWindow().setAttributes(params);
     }
    
    
    
    
     /**
      * Gets the stats reply broadcast and fills the three top counters. On success it can also
      * store a refreshed token in the application object.
      */
     private class SaftyBoardBR extends BroadcastReceiver
     {
    
         @Override
         public void onReceive(Context context, Intent intent)
         {
    
             if(intent == null) return;
    
             // The reply is a Bundle under the extra "data", with the JSON text under "result".
             Bundle bundle = (Bundle) intent.getExtras().get("data");
    
             if (bundle == null) return;
    
    
             try
             {
                 String receiveStr = bundle.getString("result");
                 JSONObject jsonObject = new JSONObject(receiveStr);
    
    
    
                 if (jsonObject.getString("state").equals("success"))
                 {
                     //当前令牌
                     String x_jwt_current = jsonObject.getString("x_jwt");
        
                     // The token is replaced unless the reply carries the "no_x_jwt" marker, so
                     // later requests and socket connections use the newest token.
                     if (!x_jwt_current.equals("no_x_jwt"))
                     {
                         iApplication.x_jwt = x_jwt_current;
                     }
    
        
                     //请求结果
                     JSONObject resultObject = jsonObject.getJSONObject("data");
                     //今日安全事件
                     saftyCountString = resultObject.get("currentTotal").toString();
        
                     //实时在线车辆
                     if (resultObject.has("onlineVehicle"))
                     {
                         // onlineVehicle is optional; when it is missing, the counter shows "0".
                         onlineString = resultObject.get("onlineVehicle").toString();
                     }
                     else
                     {
                         onlineString = "0";
                     }
        
                     //实时风险车辆
                     riskString = String.valueOf(resultObject.getInt("level1") + resultObject.getInt("level2") + resultObject.getInt("level3"));
        
        
                     // Runs on the main thread, because broadcast receivers registered this way
                     // are called there, so the views can be set directly.
                     contenttv1.setText(saftyCountString);
                     contenttv2.setText(onlineString);
                     contenttv3.setText(riskString);
        
        
        
        
                 }
                 else if (jsonObject.getString("state").equals("failure"))
                 {
                     //请求错误
                 }
                 else if (jsonObject.getString("state").equals("error"))
                 {
                     //请求失败
                 }
    
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
    
    
        }
    }
    
     private void loadSaftyBoardSate()
     {
         // Builds the stats request and sends it to the access service. The what, HTTP type and
         // GET type codes are passed through to the service as given.
         ISerializable saftyBoardSateISerializable  = new ISerializable();
         Map<String, Object> saftyBoardSateParameters = new HashMap<>();
         saftyBoardSateParameters.put("x_jwt", iApplication.x_jwt);
    
         saftyBoardSateISerializable.setWhat(2510);
         saftyBoardSateISerializable.setHttpType(1000);
         saftyBoardSateISerializable.setGetType(10);
         // The method path is the same string as the receiver's filter action in onResume.
         saftyBoardSateISerializable.setMethod("/service-safe/saftyBoard/stat");
         saftyBoardSateISerializable.setParameters(saftyBoardSateParameters);
    
         Intent accessIntent = new Intent();
         accessIntent.setAction("service.accessService");
         // The package is set so the service Intent is explicit, which startService requires on
         // newer Android versions.
         accessIntent.setPackage(getActivity().getPackageName());
         accessIntent.putExtra("iSerializable", saftyBoardSateISerializable);
         // Wraps the handler in a Messenger so the service can send its reply back to the
         // handler's queue on the main looper.
         accessIntent.putExtra("messenger", new Messenger(iBSAccessHandler));
         getActivity().startService(accessIntent);
     }
}
