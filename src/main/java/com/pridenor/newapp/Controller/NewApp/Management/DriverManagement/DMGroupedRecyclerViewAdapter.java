/*
 * Supplies a grouped RecyclerView from a list of groups, each contributing its driver rows as
 * children with no group header or footer. The library asks for group and child counts, then binds
 * each child by indexing the group list and that group's rows. Each bound row gets the driver name
 * and a status that depends on whether the driver has any samples.
 */
package com.pridenor.newapp.Controller.NewApp.Management.DriverManagement;

import android.content.Context;
import android.view.View;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class DMGroupedRecyclerViewAdapter extends GroupedRecyclerViewAdapter {
    private Context context;
    /**
     * The constructor replaces this default with the caller's list itself, so a null list fails in
     * getGroupCount and a null rows field fails in getChildrenCount.
     */
    private List<DMRecyclerHeaderData> headers=new ArrayList<DMRecyclerHeaderData>();

    public DMGroupedRecyclerViewAdapter(Context context, List<DMRecyclerHeaderData> list) {
        super(context);
        this.context = context;
        this.headers = list;
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return headers.get(groupPosition).rows.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return false;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return 0;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.driver_management_recyclerview_item_layout;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        DMRecyclerItemData item = headers.get(groupPosition).rows.get(childPosition);
        holder.setText(R.id.driverNametv, item.driverName);
        // Zero samples shows the pending text with the icon; otherwise the completed text shows
        // and the icon is hidden while still keeping its space.
        if (item.samples.size() <= 0)
        {
            holder.setText(R.id.statustv, "待完善");
            holder.setVisible(R.id.statusiv, View.VISIBLE);
        }
        else
        {
            holder.setText(R.id.statustv, "已完善");
            holder.setVisible(R.id.statusiv, View.INVISIBLE);
        }
    }
}
