/*
 * Renders each CarListPopupItemData as a row with vehicle number, speed and GPS time, reusing
 * recycled rows through a ViewHolder stored as the row's tag. It reads the caller's own list, so
 * the caller edits that list and calls notifyDataSetChanged to refresh.
 */
package com.pridenor.newapp.Controller.NewApp.Home.MapOverview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class CarListPopupListViewAdapter extends BaseAdapter {
    private Context context;
    private List<CarListPopupItemData> items = new ArrayList<CarListPopupItemData>();

    public CarListPopupListViewAdapter(Context context, List<CarListPopupItemData> items) {
        this.context = context;
        // Keeps the caller's list itself, replacing the empty list the field started with.
        this.items = items;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.car_list_popup_listview_item_layout, parent, false);
            holder = new ViewHolder();
            holder.vehiidnotv = (TextView) convertView.findViewById(R.id.vehiidnotv);
            holder.speedtv = (TextView) convertView.findViewById(R.id.speedtv);
            holder.gpsTimetv = (TextView) convertView.findViewById(R.id.gpsTimetv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CarListPopupItemData data = items.get(position);

        holder.vehiidnotv.setText(data.vehiidno);
        // A double concatenates in decimal form, so a speed of 60 shows as "60.0 km/h".
        holder.speedtv.setText(data.speed + " km/h");
        // Drops the first five characters, so a value shaped "YYYY-MM-DD hh:mm:ss" shows as "MM-DD
        // hh:mm:ss"; a null or shorter string makes this line throw.
        holder.gpsTimetv.setText(data.gpsTime.substring(5));

        return convertView;
    }

    public class ViewHolder {
        TextView vehiidnotv;
        TextView speedtv;
        TextView gpsTimetv;
    }
}
