/*
 * Adapts a list of MineItemData to rows that each show an icon and a title. getView inflates
 * mine_listview_item_layout only when it is not given a recycled view. It keeps the found child
 * views in a ViewHolder stored as the view's tag, and on reuse reads them back from the tag
 * instead of searching again. The list passed in is kept by reference, so the caller changes it
 * and then calls notifyDataSetChanged to update the rows.
 */
package com.pridenor.newapp.Controller.NewApp.Mine;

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

public class MineListViewAdapter extends BaseAdapter {
    private Context context;
    private List<MineItemData> items = new ArrayList<MineItemData>();
    public MineListViewAdapter(Context context, List<MineItemData> items){
        this.context = context;
        // Replaces the default empty list with the caller's own list object.
        this.items = items;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position is also used as its id.
        return i;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(convertView==null) {

            // Inflated with the parent given but not attached, so the parent's layout params apply
            // and the ListView adds the view itself.
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.mine_listview_item_layout,viewGroup,false);
            holder = new ViewHolder();

            holder.iconImageView = (ImageView)convertView.findViewById(R.id.iconImageView);
            holder.titletv = (TextView)convertView.findViewById(R.id.titletv);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        MineItemData data = items.get(i);
        // resourceId is set as the icon view's background, not as its image source.
        holder.iconImageView.setBackgroundResource(data.resourceId);
        holder.titletv.setText(data.title);

        return convertView;
    }

    public class ViewHolder {
        ImageView iconImageView;
        TextView titletv;
    }
}
