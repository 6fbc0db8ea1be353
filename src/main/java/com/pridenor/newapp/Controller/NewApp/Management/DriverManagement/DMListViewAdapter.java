/*
 * Shows a flat list of drivers in a ListView using the same row layout and status rule as the
 * grouped adapter. The adapter keeps its own copy of the rows: setDataSource replaces it and
 * clearDataSource empties it, and each then notifies so the list redraws. getView recycles row
 * views through a ViewHolder stored as the view's tag, so the three child lookups run only when a
 * row is first inflated.
 */
package com.pridenor.newapp.Controller.NewApp.Management.DriverManagement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pridenor.newapp.Controller.NewApp.Home.GeocoderAsyncLoader;
import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class DMListViewAdapter extends BaseAdapter {
    private Context context;
    private FragmentActivity activity;
    /**
     * The adapter owns this list: setDataSource copies the caller's rows in, so later edits to the
     * caller's list only show after another setDataSource.
     */
    private List<DMRecyclerItemData> items = new ArrayList<DMRecyclerItemData>();
    private GeocoderAsyncLoader geocoderAsyncLoader = new GeocoderAsyncLoader();

    //定义一个ViewHolder类将组件封装
    public class ViewHolder{
        ImageView statusiv;
        TextView driverNametv;
        TextView statustv;
    }

    public DMListViewAdapter(Context context, List<DMRecyclerItemData> list, FragmentActivity activity) {
        super();
        this.context = context;
        this.activity = activity;
        setDataSource(list);
    }

    /**
     * A null list is ignored, leaving the current rows and skipping the notify.
     */
    public void setDataSource(List<DMRecyclerItemData> list) {
        if (list != null) {
            this.items.clear();
            this.items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clearDataSource()
    {

        if (this.items != null)
        {
            this.items.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot, not the driver.
        return i;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.driver_management_recyclerview_item_layout, viewGroup, false);
            holder = new ViewHolder();
            holder.driverNametv = (TextView) view.findViewById(R.id.driverNametv);
            holder.statustv = (TextView) view.findViewById(R.id.statustv);
            holder.statusiv = (ImageView) view.findViewById(R.id.statusiv);
            //通过setTag将ViewHolder与view绑定
            view.setTag(holder);
        } else {
            //通过getTag找到存储的ViewHolder
            holder = (ViewHolder) view.getTag();
        }
        DMRecyclerItemData item = items.get(i);
        holder.driverNametv.setText(item.driverName);
        // Same status rule as the grouped adapter; a null samples list would throw here.
        if (item.samples.size() <= 0)
        {
            holder.statustv.setText("待完善");
            holder.statusiv.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.statustv.setText("已完善");
            holder.statusiv.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
