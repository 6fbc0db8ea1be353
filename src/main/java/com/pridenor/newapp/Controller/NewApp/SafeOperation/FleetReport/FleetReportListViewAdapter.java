/*
 * Feeds an Android list of fleet reports from a list handed in by the caller. getCount and getItem
 * read that list directly. getView inflates the row layout only when no recycled row is offered,
 * caches the row's four text views in a ViewHolder stored as the view's tag, and then fills them
 * from the item at that position.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.FleetReport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class FleetReportListViewAdapter extends BaseAdapter {

    private Context context;
    private List<FleetReportListItemData> items = new ArrayList<>();

    public FleetReportListViewAdapter(Context context, List<FleetReportListItemData> items) {
        this.context = context;
        // Keeps the caller's list itself, not a copy, so later changes to that list are what
        // getCount and getView see.
        this.items = items;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay with an item when rows are inserted
        // or removed.
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no row is available for reuse; inflating with attachToRoot
        // false leaves attaching the row to the list view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fleet_report_listview_item_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.monthtv = (TextView) convertView.findViewById(R.id.monthtv);
            viewHolder.yeartv = (TextView) convertView.findViewById(R.id.yeartv);
            viewHolder.titletv = (TextView) convertView.findViewById(R.id.titletv);
            viewHolder.timetv = (TextView) convertView.findViewById(R.id.timetv);
            convertView.setTag(viewHolder);
        } else {
            // Reused rows carry the holder set as their tag in the branch above, so the
            // findViewById lookups are not repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FleetReportListItemData data = items.get(position);
        viewHolder.monthtv.setText(data.reportMonthString);
        viewHolder.yeartv.setText(data.reportYearString);
        viewHolder.titletv.setText(data.title);
        viewHolder.timetv.setText(data.time);
        return convertView;
    }

    public class ViewHolder {
        TextView monthtv, yeartv, titletv, timetv;
    }
}
