/*
 * Adapts the caller's list of AudioPushPWItemData to ListView rows. getCount and getItem read that
 * list directly. getView inflates a row only when no recycled view is passed in, and keeps its
 * TextView in a ViewHolder tag so that recycled rows skip findViewById.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the voice-push popup: one sent clip per row, showing its length in seconds, e.g. 5
 * shows 5". Display only; the clip is not played from here.
 */
public class AudioPushPWListViewAdapter extends BaseAdapter {

    private List<AudioPushPWItemData> items = new ArrayList<AudioPushPWItemData>();
    private Context context;

    /**
     * The caller's list is kept, not copied, so changes to it show up after notifyDataSetChanged.
     */
    public AudioPushPWListViewAdapter(Context context, List<AudioPushPWItemData> items) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.audio_push_pw_listview_item_layout, parent, false);
            holder = new ViewHolder();
            holder.durationtv = (TextView) convertView.findViewById(R.id.durationtv);
            convertView.setTag(holder);
        } else {
            // Every recycled row was built by the branch above, so its tag is always a ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }

        AudioPushPWItemData data = items.get(position);
        // Concatenating with the quote makes the argument a String, so setText treats it as text
        // even when duration is numeric.
        holder.durationtv.setText(data.duration + "\"");

        return convertView;
    }

    public class ViewHolder {
        TextView durationtv;
    }
}
