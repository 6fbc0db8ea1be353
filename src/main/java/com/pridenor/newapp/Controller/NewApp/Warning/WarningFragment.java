/*
 * Fragment that inflates a layout holding a ChatInputView and wires up the view's menu callbacks.
 * onCreate gets the application and a main-looper BSAccessHandler through the host activity.
 * onCreateView inflates the layout and then wires the input view, and onDestroy clears the
 * handler's queue. Every menu callback only writes a log line, and each callback that returns a
 * boolean returns false.
 */
package com.pridenor.newapp.Controller.NewApp.Warning;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.jiguang.imui.chatinput.ChatInputView;
import cn.jiguang.imui.chatinput.listener.OnMenuClickListener;
import cn.jiguang.imui.chatinput.model.FileItem;

import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Service.AccessService.BSAccessService.BSAccessHandler;

import java.util.List;

public class WarningFragment extends Fragment {

    private IApplication iApplication;
    private BSAccessHandler iBSAccessHandler;

    private View baseView;

    private TextView titletv1;
    private TextView contenttv1;
    private TextView titletv2;
    private TextView contenttv2;
    private TextView titletv3;
    private TextView contenttv3;

    private ChatInputView chat_input;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, after the fragment is attached, so getActivity() returns the host used
        // for the application and the handler.
        gConfiguration();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment manager; the inflated tree is kept in
        // baseView for initAllViews to search.
        baseView = inflater.inflate(R.layout.warning_fragment, container, false);
        // Must follow the inflate above, because initAllViews looks up views under baseView.
        initAllViews();
        return baseView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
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
        // Drops every queued callback and message, so no work posted through this handler runs
        // after the fragment is destroyed.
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

    private void setNav(String titlestring){

    }

    private void initAllViews(){

        // Searched under baseView because, during onCreateView, the tree is not yet attached to
        // the activity window.
        chat_input = baseView.findViewById(R.id.chat_input);

        // Sets a fixed height for the input's menu panel; the raw number is passed straight to the
        // library.
        chat_input.setMenuContainerHeight(450);

        // Each override below only logs the event name under one tag; this code sends nothing and
        // starts nothing itself.
        chat_input.setMenuClickListener(new OnMenuClickListener() {
            @Override
            public boolean onSendTextMessage(CharSequence input) {
                // The typed text is written to the log in full.
                Log.i("DemoFleet", "onSendTextMessage: " + input.toString());
                return false;
            }

            @Override
            public void onSendFiles(List<FileItem> list) {
                Log.i("DemoFleet", "onSendFiles");

            }

            @Override
            public boolean switchToMicrophoneMode() {
                Log.i("DemoFleet", "switchToMicrophoneMode");
                return false;
            }

            @Override
            public boolean switchToGalleryMode() {
                Log.i("DemoFleet", "switchToGalleryMode");
                return false;
            }

            @Override
            public boolean switchToCameraMode() {
                Log.i("DemoFleet", "switchToCameraMode");
                return false;
            }

            @Override
            public boolean switchToEmojiMode() {
                Log.i("DemoFleet", "switchToEmojiMode");
                return false;
            }
        });

    }

}
