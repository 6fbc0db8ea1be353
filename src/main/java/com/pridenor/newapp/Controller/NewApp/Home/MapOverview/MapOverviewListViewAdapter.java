/*
 * Lists HomeItemData rows, each with an online or offline icon and a registration number, reusing
 * recycled rows through a ViewHolder kept in the row tag. It owns its list, which setDataSource
 * fills by copying and clearDataSource empties; both then notify the ListView.
 */
package com.pridenor.newapp.Controller.NewApp.Home.MapOverview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridenor.newapp.Controller.NewApp.Home.HomeItemData;
import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class MapOverviewListViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned by the adapter; because setDataSource copies into it, the caller's later edits do not
     * show until the next call.
     */
    private List<HomeItemData> items = new ArrayList<HomeItemData>();

    public MapOverviewListViewAdapter(Context context, List<HomeItemData> items) {
        this.context = context;
    }

    public void setDataSource(List<HomeItemData> items) {
        // A null list is ignored and leaves the current rows; an empty list clears them.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }
    }

    public void clearDataSource() {
        if (this.items != null) {
            this.items.clear();
        }
        // Notifies even when nothing was removed, so the ListView redraws with zero rows.
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.map_overview_listview_item_layout, parent, false);
            holder = new ViewHolder();
            holder.onlineStatusiv = (ImageView) convertView.findViewById(R.id.onlineStatusiv);
            holder.registrationNumbertv = (TextView) convertView.findViewById(R.id.registrationNumbertv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HomeItemData data = items.get(position);

        // Status 0 sets the offline background and 1 sets the online one; any other value skips
        // the call, so a recycled row keeps the icon of the row it showed before.
        switch (data.onlineStatus) {
            case 0:
                holder.onlineStatusiv.setBackgroundResource(R.drawable.car_offline);
                break;
            case 1:
                holder.onlineStatusiv.setBackgroundResource(R.drawable.car_online);
                break;
            default:
                break;
        }

        holder.registrationNumbertv.setText(data.registrationNumber);

        return convertView;
    }

    public class ViewHolder {
        ImageView onlineStatusiv;
        TextView registrationNumbertv;
    }
}
