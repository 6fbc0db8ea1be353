/*
 * Shows the map screen's header of three vehicle counters and a set of map controls. onCreate
 * takes the application object, a main-looper handler and a progress dialog from the host
 * activity. onCreateView then inflates the layout, and initAllViews binds the views, sets
 * placeholder counts and registers this fragment as the click listener for the search bar, the
 * status image and four map buttons. onClick opens the vehicle search or monitor details screen,
 * or shows a short toast. Pending handler work is cleared in onDestroy.
 */
package com.pridenor.newapp.Controller.NewApp.Map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.Controller.NewApp.Map.CheckDetails.MonitorDetailsActivity;
import com.pridenor.newapp.Controller.NewApp.Map.Search.SelectCarActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;

public class MapFragment extends Fragment implements View.OnClickListener {
    private View baseView;

    private TextView contenttv1;
    private TextView contenttv2;
    private TextView contenttv3;
    private TextView titletv1;
    private TextView titletv2;
    private TextView titletv3;
    private LinearLayout searchViewLin;
    private ImageView statusImageView;
    private RelativeLayout refreshRel;
    private RelativeLayout recoverRel;
    private RelativeLayout zoomInRel;
    private RelativeLayout zoomOutRel;

    // 引用全局应用程序iApplication
    private IApplication iApplication;
    private BSAccessHandler iBSAccessHandler;
    private CustomProgressDialog m_pDialog;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    /**
     * Configuration runs here, before any view exists, so the handler and dialog are ready for
     * onDestroy and the hud helpers; getActivity is non-null because onCreate comes after
     * onAttach.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gConfiguration();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        baseView = inflater.inflate(R.layout.map_fragment,container,false);
        initAllViews();
        return baseView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on the handler, so nothing it
        // posted runs after the fragment is destroyed.
        iBSAccessHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    //配置
    private void gConfiguration(){

        // 引用全局应用程序iApplication
        iApplication = (IApplication) getActivity().getApplication();
        // Bound to the main looper, so its messages are handled on the UI thread whichever thread
        // sends them.
        iBSAccessHandler = new BSAccessHandler(getActivity(), Looper.getMainLooper());
        m_pDialog = CustomProgressDialog.createDialog(getActivity());
    }
    //创建子视图
    private void initAllViews(){

        // These lookups need baseView, so this method must run after onCreateView has inflated it.
        contenttv1 = (TextView)baseView.findViewById(R.id.contenttv1);
        contenttv2 = (TextView)baseView.findViewById(R.id.contenttv2);
        contenttv3 = (TextView)baseView.findViewById(R.id.contenttv3);
        titletv1 = (TextView)baseView.findViewById(R.id.titletv1);
        titletv2 = (TextView)baseView.findViewById(R.id.titletv2);
        titletv3 = (TextView)baseView.findViewById(R.id.titletv3);
        // The counts start as "##" placeholders under the titles total vehicles, online vehicles
        // and offline vehicles.
        contenttv1.setText("##");
        contenttv2.setText("##");
        contenttv3.setText("##");
        titletv1.setText("车辆总数");
        titletv2.setText("在线车辆");
        titletv3.setText("离线车辆");

        searchViewLin = (LinearLayout)baseView.findViewById(R.id.searchViewLin);
        searchViewLin.setOnClickListener(this);
        statusImageView = (ImageView)baseView.findViewById(R.id.statusImageView);
        refreshRel = (RelativeLayout)baseView.findViewById(R.id.refreshRel);
        recoverRel = (RelativeLayout)baseView.findViewById(R.id.recoverRel);
        zoomInRel = (RelativeLayout)baseView.findViewById(R.id.zoomInRel);
        zoomOutRel = (RelativeLayout)baseView.findViewById(R.id.zoomOutRel);
        statusImageView.setOnClickListener(this);
        refreshRel.setOnClickListener(this);
        recoverRel.setOnClickListener(this);
        zoomInRel.setOnClickListener(this);
        zoomOutRel.setOnClickListener(this);


    }

    //响应子视图
    @Override
    public void onClick(View v) {
        Intent intent;
        // All six registered views are routed here by id, and any other id reaches default and
        // does nothing.
        switch (v.getId()){
            case R.id.searchViewLin:
                // Opens the vehicle selection screen with no extras and without asking for a
                // result.
                intent = new Intent(getActivity(), SelectCarActivity.class);
                startActivity(intent);
                break;
            case R.id.statusImageView:
                intent = new Intent(getActivity(), MonitorDetailsActivity.class);
                startActivity(intent);
                break;
            // The four map buttons only show toasts: refresh, overlay, zoom in and zoom out.
            case R.id.refreshRel:
                showToast("刷新");
                break;
            case R.id.recoverRel:
                showToast("覆盖");
                break;
            case R.id.zoomInRel:
                showToast("放大");
                break;
            case R.id.zoomOutRel:
                showToast("缩小");
                break;
            default:
                break;
        }

    }
    //设置导航
    private void setNav(String nav){

    }
    //菊花显示
    private void showHud(String tips) {
        // Reuses the single dialog created in gConfiguration and updates its tip text before
        // showing it; hideHud dismisses the same instance.
        m_pDialog.setTips(tips);
        m_pDialog.show();
    }
    //菊花隐藏
    private void hideHud() {
        m_pDialog.dismiss();
    }
    //提示
    private void showToast(String message) {
        // Uses the host activity as context, so it must be called while the fragment is attached.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

}
