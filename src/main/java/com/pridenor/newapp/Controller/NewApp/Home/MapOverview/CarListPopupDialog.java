/*
 * Shows a centered, cancelable dialog that lists vehicles and reports which row was tapped.
 * createPopupDialog builds it and sets its layout. setListView must run before
 * setListViewDataSource, because the latter notifies the adapter that setListView creates. The
 * dialog's items list is handed by reference to that adapter, so refilling it in place and
 * notifying is how new data reaches the screen. Row taps are passed to the listener set through
 * setOnPopUpDialogButtonClickListener.
 */
package com.pridenor.newapp.Controller.NewApp.Home.MapOverview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class CarListPopupDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button scanb;
    private ListView listView;
    private CarListPopupListViewAdapter adapter;
    /**
     * Shared with the adapter created in setListView; it must be changed in place, not replaced,
     * or the adapter keeps showing the old list.
     */
    private List<CarListPopupItemData> items = new ArrayList<CarListPopupItemData>();

    private OnPopUpDialogButtonClickListener buttonClickListner;
    /**
     * Overwritten by each createPopupDialog call, so it refers to the most recently created
     * dialog.
     */
    private static CarListPopupDialog popupDialog;

    public CarListPopupDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The content view is set here, so the views looked up in setListView and setClickAction exist
     * once this returns.
     */
    public static CarListPopupDialog createPopupDialog(Context context) {
        popupDialog = new CarListPopupDialog(context, R.style.CustomProgressDialog);
        popupDialog.setContentView(R.layout.car_list_popup_dialog_layout);   //自定义界面布局
        popupDialog.getWindow().getAttributes().gravity = Gravity.CENTER; //居中显示
        popupDialog.setCancelable(true);   //按返回键可取消弹出
        popupDialog.setCanceledOnTouchOutside(true);  //点击布局外部可取消弹出
        return popupDialog;
    }

    public void setListView() {
        listView = (ListView) findViewById(R.id.listView);
        adapter = new CarListPopupListViewAdapter(getContext(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Copies each element instead of keeping dataSource, so later edits to the caller's list do
     * not show until this is called again; an empty list clears all rows.
     */
    public void setListViewDataSource(List<CarListPopupItemData> dataSource) {
        items.clear();
        for (int i = 0; i < dataSource.size(); i++) {
            items.add(dataSource.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    public void setClickAction() {
        scanb = (Button) findViewById(R.id.scanb);
        scanb.setOnClickListener(this);
    }

    public void setOnPopUpDialogButtonClickListener(OnPopUpDialogButtonClickListener listener) {
        buttonClickListner = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scanb:
                break;
            default:
                break;
        }
    }

    public interface OnPopUpDialogButtonClickListener {
        void scanButtonClick();

        void itemClick(int i);
    }

    /**
     * Passes the row position, which indexes items; a listener must be set before any row is
     * tapped.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        buttonClickListner.itemClick(position);
    }
}
