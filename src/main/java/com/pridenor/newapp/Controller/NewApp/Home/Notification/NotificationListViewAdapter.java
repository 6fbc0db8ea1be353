/*
 * Renders NotificationItemData rows: up to three badge text views chosen by notification type,
 * followed by the time and content text. The items list is the caller's own, kept by reference, so
 * the caller edits it and calls notifyDataSetChanged to refresh. A ViewHolder stored as each
 * recycled row's tag saves repeated view lookups.
 */
package com.pridenor.newapp.Controller.NewApp.Home.Notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationListViewAdapter extends BaseAdapter {
    private Context context;
    private List<NotificationItemData> items = new ArrayList<NotificationItemData>();

    public NotificationListViewAdapter(Context context, List<NotificationItemData> items) {
        this.context = context;
        // Replaces the empty initial list with the caller's; getCount, getItem and getView all
        // read this same list.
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
        // Ids are positions, so a row's id changes when rows are inserted or removed above it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            // Passing parent with false applies the parent's layout params without attaching the
            // row, which the ListView does itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.notification_listview_item_layout, parent, false);
            holder = new ViewHolder();
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            holder.timetv = (TextView) convertView.findViewById(R.id.timetv);
            holder.contenttv = (TextView) convertView.findViewById(R.id.contenttv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NotificationItemData data = items.get(position);

        // Rows are recycled, so each branch that shows badges sets all three visibilities and its
        // own text and background. This keeps an earlier row's badges from leaking into the
        // current one. ACCIDENT hides all badges; an unknown type leaves the badges as the recycled
        // row had them.
        switch (data.type) {
            case NotificationType.NOTIFICATION_TYPE_ACCIDENT:
                // INVISIBLE keeps the space the badges take in the layout, which GONE would not.
                holder.tv1.setVisibility(View.INVISIBLE);
                holder.tv2.setVisibility(View.INVISIBLE);
                holder.tv3.setVisibility(View.INVISIBLE);
                break;
            // The only type that shows two badges; no case here ever makes tv3 visible.
            case NotificationType.NOTIFICATION_TYPE_ALERT_HIGHRISK:
                holder.tv1.setVisibility(View.VISIBLE);
                holder.tv2.setVisibility(View.VISIBLE);
                holder.tv3.setVisibility(View.INVISIBLE);
                holder.tv1.setText("警报");
                holder.tv1.setBackgroundResource(R.drawable.textview_alert_style);
                holder.tv2.setText("高危");
                holder.tv2.setBackgroundResource(R.drawable.textview_highrisk_style);
                break;
            // Report, notice and common notice each show only tv1, and differ only in its label
            // and background drawable.
            case NotificationType.NOTIFICATION_TYPE_REPORT:
                holder.tv1.setVisibility(View.VISIBLE);
                holder.tv2.setVisibility(View.INVISIBLE);
                holder.tv3.setVisibility(View.INVISIBLE);
                holder.tv1.setText("报告");
                holder.tv1.setBackgroundResource(R.drawable.textview_report_style);
                break;
            case NotificationType.NOTIFICATION_TYPE_NOTICE:
                holder.tv1.setVisibility(View.VISIBLE);
                holder.tv2.setVisibility(View.INVISIBLE);
                holder.tv3.setVisibility(View.INVISIBLE);
                holder.tv1.setText("公告");
                holder.tv1.setBackgroundResource(R.drawable.textview_notice_style);
                break;
            case NotificationType.NOTIFICATION_TYPE_COMMON_NOTICE:
                holder.tv1.setVisibility(View.VISIBLE);
                holder.tv2.setVisibility(View.INVISIBLE);
                holder.tv3.setVisibility(View.INVISIBLE);
                holder.tv1.setText("消息");
                holder.tv1.setBackgroundResource(R.drawable.textview_common_notice_style);
                break;
            default:
                break;
        }

        // Time and content are set for every row of any type, so a recycled row never keeps old
        // text in these two views.
        holder.timetv.setText(data.time);
        holder.contenttv.setText(data.content);

        return convertView;
    }

    public class ViewHolder {
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView timetv;
        TextView contenttv;
    }
}
