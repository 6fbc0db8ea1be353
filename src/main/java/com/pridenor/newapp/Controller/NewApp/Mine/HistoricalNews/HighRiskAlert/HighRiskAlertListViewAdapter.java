/*
 * Feeds the activity's risk notices to a ListView, inflating one row per item and filling its
 * icon, title, content and time. The adapter keeps the very list the activity passes in, so
 * changes the activity makes to that list appear after notifyDataSetChanged. Rows are reused
 * through a ViewHolder stored as the row view's tag.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.HistoricalNews.HighRiskAlert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class HighRiskAlertListViewAdapter extends BaseAdapter {

    private Context context = null;
    private List<HighRiskAlertItemData> items = new ArrayList<HighRiskAlertItemData>();

    public HighRiskAlertListViewAdapter(Context context, List<HighRiskAlertItemData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow the current order of the list.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;

        // A new row is inflated only when the list has no recycled view to offer; a recycled row
        // keeps its holder in the tag.
        if(convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.high_risk_alert_listview_item_layout, viewGroup, false);
            holder = new ViewHolder();

            // INITIALIZATION
            holder.imageiv = (ImageView) convertView.findViewById(R.id.imageiv);
            holder.titletv = (TextView) convertView.findViewById(R.id.titletv);
            holder.contenttv = (TextView) convertView.findViewById(R.id.contenttv);
            holder.timetv = (TextView) convertView.findViewById(R.id.timetv);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        final HighRiskAlertItemData itemData0 = items.get(i);

        // INPUT DATA
        holder.imageiv.setBackgroundResource(itemData0.resourceId);
        holder.titletv.setText(itemData0.title);
        holder.contenttv.setText(itemData0.content);
        holder.timetv.setText(itemData0.time);

        return convertView;

    }

    public class ViewHolder {
        ImageView imageiv;
        TextView titletv;
        TextView contenttv;
        TextView timetv;
    }

}
