/*
 * Binds the activity's vehicle list to rows showing the plate and device number, reusing inflated
 * rows through a ViewHolder kept in each view's tag.
 */
package com.pridenor.newapp.Controller.NewApp.Alarm.SelectCar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class NewSelectCarListViewAdapter extends BaseAdapter {

    private Context context;
    private List<NewSelectCarItemData> items = new ArrayList<>();

    public NewSelectCarListViewAdapter(Context context, List<NewSelectCarItemData> items) {
        this.context = context;
        // Keeps the caller's list itself, so the activity's edits show up after
        // notifyDataSetChanged without passing in a new list.
        this.items = items;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        ViewHolder viewHolder;
        // Only a fresh row is inflated and has its two TextViews looked up; recycled rows reuse
        // the holder stored in their tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.new_select_car_listview_item_layout, viewgroup, false);
            viewHolder = new ViewHolder();
            viewHolder.registrationNumbertv = (TextView) view.findViewById(R.id.registrationNumbertv);
            viewHolder.deviceNumbertv = (TextView) view.findViewById(R.id.deviceNumbertv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        NewSelectCarItemData data = items.get(i);
        viewHolder.registrationNumbertv.setText(data.registrationNumber);
        viewHolder.deviceNumbertv.setText(data.deviceNumber);
        return view;
    }

    public class ViewHolder {
        TextView registrationNumbertv;
        TextView deviceNumbertv;
    }
}
