/*
 * Binds a list of PWItemData objects to ListView rows, each row showing only the item's title.
 * Rows come from one layout and are recycled: the first bind inflates a row and stores a
 * ViewHolder in its tag, and later binds read the holder back instead of searching the view tree
 * again.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.ChangeAvatar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class PWListViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list by reference, so edits the
     * caller makes show up here after the ListView is notified of the change.
     */
    private List<PWItemData> items = new ArrayList<>();

    public PWListViewAdapter(Context context, List<PWItemData> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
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
            // attachToRoot is false because the ListView adds the returned row to itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.pw_listview_item_layout,parent,false);
            holder = new ViewHolder();
            holder.titletv = convertView.findViewById(R.id.titletv);
            convertView.setTag(holder);
        } else {
            // Any recycled view must have come from this method, so its tag is always a
            // ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }

        PWItemData data = items.get(position);
        holder.titletv.setText(data.title);

        return convertView;
    }

    public class ViewHolder {
        TextView titletv;
    }
}
