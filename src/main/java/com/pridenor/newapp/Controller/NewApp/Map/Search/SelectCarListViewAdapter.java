/*
 * Binds the car list to a ListView. Row views are recycled through a ViewHolder kept in each row's
 * tag, and only each item's title is written into its row.
 */
package com.pridenor.newapp.Controller.NewApp.Map.Search;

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

public class SelectCarListViewAdapter extends BaseAdapter {
    private Context context;

    private List<SelectCarItemData> items = new ArrayList<>();

    public SelectCarListViewAdapter(Context c, List<SelectCarItemData> data){
        this.context = c;
        // Keeps the caller's list object itself, so the activity and the adapter share entries.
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
        // A null view means a new row is inflated and its views are cached. Otherwise the holder
        // stored in the recycled row's tag is reused.
        if(view  ==  null){
            // Inflating against the parent with attachToRoot false applies the parent's layout
            // params, while the ListView attaches the row itself.
            view = LayoutInflater.from(context).inflate(R.layout.select_car_listview_item_layout, viewGroup, false);

            viewHolder = new ViewHolder();

            viewHolder.gouziImageView = view.findViewById(R.id.gouziImageView);
            viewHolder.titletv  = view.findViewById(R.id.titletv);

            view.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)view.getTag();
        }
        // Only the title is written on each bind. This adapter neither reads isSelected nor
        // changes gouziImageView.
        viewHolder.titletv.setText(items.get(i).title);
        return view;
    }

    public class ViewHolder{
        ImageView gouziImageView;
        TextView  titletv;
    }
}
