/*
 * Adapts a list of ExampleItemData into ListView rows, each with a label and a value, reusing row
 * views and their looked-up text views. The list is held by reference, so the owner edits it in
 * place and then calls notifyDataSetChanged to refresh the rows. Position is used as the row id
 * and as the list index.
 */
package com.pridenor.newapp.Controller.Login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class ExampleListViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * The empty list made here is replaced by the constructor's argument, so the adapter always
     * uses the caller's list and any later changes to that list appear after a notify.
     */
    private List<ExampleItemData> items = new ArrayList<>();

    public ExampleListViewAdapter(Context context, List<ExampleItemData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id is only meaningful while the list order stays
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when no recycled view is offered; its two text views are
        // found once and cached in a ViewHolder stored as the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.example_listview_item_layout, parent, false);
            holder = new ViewHolder();
            holder.titleLefttv = (TextView) convertView.findViewById(R.id.titleLefttv);
            holder.titletv = (TextView) convertView.findViewById(R.id.titletv);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries its holder, which skips another findViewById on each
            // scroll.
            holder = (ViewHolder) convertView.getTag();
        }

        final ExampleItemData item = this.items.get(position);

        holder.titleLefttv.setText(item.titleLeft);
        holder.titletv.setText(item.title);

        return convertView;
    }

    public class ViewHolder {
        TextView titleLefttv;
        TextView titletv;
    }
}
