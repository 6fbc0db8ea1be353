/*
 * Shows a report screen of three title/value pairs inflated from report_fragment, with every value
 * set to "##" and the three titles set to fixed text. onCreate runs gConfiguration, which reads
 * the application object and builds a BSAccessHandler on the main looper. onCreateView then
 * inflates the layout and binds the six TextViews, and onDestroy clears the handler's queue. The
 * other lifecycle overrides only call super.
 */
package com.pridenor.newapp.Controller.NewApp.Report;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;

public class ReportFragmemnt extends Fragment{
    private View baseView;

    private IApplication iApplication;
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread; it is created in
     * onCreate and emptied in onDestroy.
     */
    private BSAccessHandler iBSAccessHandler;

    private TextView contenttv1;
    private TextView contenttv2;
    private TextView contenttv3;
    private TextView titletv1;
    private TextView titletv2;
    private TextView titletv3;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, which comes after onAttach, so getActivity() already returns the host
        // activity that gConfiguration casts and uses.
        gConfiguration();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. baseView must be set before initAllViews, which looks up every TextView through
        // it.
        baseView = inflater.inflate(R.layout.report_fragment,container,false);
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
        // A null token makes removeCallbacksAndMessages drop every pending callback and message,
        // so nothing queued on the handler runs after the fragment is destroyed.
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

    private void gConfiguration(){
        iApplication = (IApplication) getActivity().getApplication();
        iBSAccessHandler = new BSAccessHandler(getActivity(), Looper.getMainLooper());
    }

    private void setNav(String title){

    }

    /**
     * Looks up all six TextViews inside baseView, so it only works after onCreateView has inflated
     * the layout.
     */
    private void initAllViews(){
        contenttv1 = (TextView)baseView.findViewById(R.id.contenttv1);
        contenttv2 = (TextView)baseView.findViewById(R.id.contenttv2);
        contenttv3 = (TextView)baseView.findViewById(R.id.contenttv3);

        titletv1 = (TextView)baseView.findViewById(R.id.titletv1);
        titletv2 = (TextView)baseView.findViewById(R.id.titletv2);
        titletv3 = (TextView)baseView.findViewById(R.id.titletv3);

        contenttv1.setText("##");
        contenttv2.setText("##");
        contenttv3.setText("##");

        titletv1.setText("车辆总数");
        titletv2.setText("在线车辆");
        titletv3.setText("在线率");
    }
}
