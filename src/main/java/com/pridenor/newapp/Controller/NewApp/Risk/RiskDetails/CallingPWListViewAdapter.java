package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the calling popup: a driver's name and phone number, with a call button that opens the
 * dialer on that number.
 */
public class CallingPWListViewAdapter extends BaseAdapter {

    private List<CallingPWItemData> items = new ArrayList<CallingPWItemData>();
    private Context context;

    /**
     * Keeps the caller's list itself rather than a copy. Edits to it appear only after
     * notifyDataSetChanged.
     */
    public CallingPWListViewAdapter(Context context, List<CallingPWItemData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.calling_pw_listview_item_layout, parent, false);
            holder = new ViewHolder();
            holder.driverNametv = (TextView) convertView.findViewById(R.id.driverNametv);
            holder.phoneNumbertv = (TextView) convertView.findViewById(R.id.phoneNumbertv);
            holder.callingRel = (RelativeLayout) convertView.findViewById(R.id.callingRel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CallingPWItemData data = items.get(position);
        holder.driverNametv.setText(data.driverName);
        holder.phoneNumbertv.setText(data.phoneNumber);
        // Rebound on every call, so a recycled row dials the number it shows now.
        holder.callingRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in. The user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + data.phoneNumber));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    public class ViewHolder {
        TextView driverNametv;
        TextView phoneNumbertv;
        RelativeLayout callingRel;
    }
}
