/*
 * Feeds the event list to a ListView. getView inflates or recycles a row, caches the row's views
 * in a ViewHolder, and copies one item's title, speed and time into it. The adapter is also the
 * click listener for every row's evidence button.
 */
package com.pridenor.newapp.Controller.NewApp.Map.CheckDetails;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pridenor.newapp.Controller.NewApp.Report.WarningDetails.CarWarningDetails.CarWarningDetailsActivity;
import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class MonitorDetailsListViewAdapter extends BaseAdapter implements View.OnClickListener{
    private Context context;
    private List<MonitorDetailsItemData> items = new ArrayList<>();

    public MonitorDetailsListViewAdapter(Context c, List<MonitorDetailsItemData> data){
        this.context = c;
        // Keeps the caller's list object itself rather than a copy, and replaces the empty list
        // created at the field.
        this.items   = data;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means there is no row to recycle. In that case a row is inflated and its
        // four child views are cached in a ViewHolder stored as the tag. Otherwise the cached
        // holder is reused and the lookups are skipped.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.monitor_details_listview_item_layout, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.titletv = view.findViewById(R.id.titletv);
            viewHolder.evidenceb  = view.findViewById(R.id.evidenceb);
            viewHolder.speedtv = view.findViewById(R.id.speedtv);
            viewHolder.timetv  = view.findViewById(R.id.timetv);
            view.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder)view.getTag();
        }

        //点击查看证据
        viewHolder.evidenceb.setOnClickListener(this);
        // The listener and the position tag are set on every bind, not only on inflate, because a
        // recycled row may now show a different position.
        viewHolder.evidenceb.setTag(i);

        //给ViewHolder上的View赋值
        MonitorDetailsItemData data = items.get(i);

        viewHolder.titletv.setText(data.title);
        viewHolder.speedtv.setText(data.speed);
        viewHolder.timetv.setText(data.time);

        return view;
    }

    public class ViewHolder{
        TextView titletv;
        Button   evidenceb;
        TextView speedtv;
        TextView timetv;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.evidenceb){
            //查看证据
            Intent intent = new Intent(context, CarWarningDetailsActivity.class);
            // A single adapter instance handles all buttons and filters by id. The intent carries
            // no extras, so the opened screen is not told which row was tapped.
            context.startActivity(intent);
        }
    }

    private void showToast(String content){
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }
}
