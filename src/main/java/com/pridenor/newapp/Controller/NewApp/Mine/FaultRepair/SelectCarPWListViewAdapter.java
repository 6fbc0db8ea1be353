/*
 * Supplies list rows that each show one vehicle's registration number from HomeItemData. The
 * adapter keeps its own items list: setDataSource replaces its contents with the given entries and
 * clearDataSource empties it, and both call notifyDataSetChanged so the list view redraws. getView
 * reuses recycled row views through a ViewHolder stored in the view tag.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.FaultRepair;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridenor.newapp.Controller.NewApp.Home.HomeItemData;
import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class SelectCarPWListViewAdapter extends BaseAdapter{

    private List<HomeItemData> items = new ArrayList<>();

    private Context context;

    public SelectCarPWListViewAdapter(Context context, List<HomeItemData> homeItemDataList) {
        this.context = context;
    }

    /**
     * A null list is ignored and leaves the current rows unchanged, while an empty list clears
     * them.
     */
    public void setDataSource(List<HomeItemData> homeItemDataList) {
        if (homeItemDataList != null)
        {
            items.clear();
            items.addAll(homeItemDataList);
            notifyDataSetChanged();
        }
    }

    public void clearDataSource()
    {
        if (items != null)
        {
            items.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the row position, so it does not stay with an item when the list is
        // replaced.
        return i;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and searched for its TextView; a recycled row gets its holder
        // back from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.select_car_pw_listview_item_layout, parent, false);
            holder = new ViewHolder();
            holder.vehiidnotv = view.findViewById(R.id.vehiidnotv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        HomeItemData homeItemData = items.get(position);

        holder.vehiidnotv.setText(homeItemData.registrationNumber);

        return view;
    }

    public class ViewHolder {
        TextView vehiidnotv;
    }
}
