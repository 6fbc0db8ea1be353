/*
 * Binds each entry of the list it shares with the result screen to a row with four text fields,
 * reusing recycled rows through a ViewHolder kept in each row's tag. The screen changes that same
 * list and calls notifyDataSetChanged, after which getCount and getView read the new contents.
 */
package com.pridenor.newapp.Controller.NewApp.Management.IllegalInquiry.IllegalInquiryResult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class IllegalInquiryResultListViewAdapter extends BaseAdapter {
    private Context context;
    private AppCompatActivity activity;
    private List<IllegalInquiryResultItemData> items = new ArrayList<IllegalInquiryResultItemData>();
    
    public IllegalInquiryResultListViewAdapter(Context context, List<IllegalInquiryResultItemData> items, AppCompatActivity activity) {
        this.context = context;
        // The list passed in is kept as is and replaces the empty one from the field initializer,
        // so the caller's later changes show up here.
        this.items = items;
        this.activity = activity;
    }//IllegalInquiryResultListViewAdapter
    
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }//getItem
    
    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable when rows are inserted or
        // removed.
        return position;
    }//getItemId
    
    @Override
    public int getCount() {
        return items.size();
    }//getCount
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its text views looked up once; a recycled row gets its holder
        // back from the tag, so findViewById is not run again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.illegal_inquiry_result_listview_item_layout, parent, false);
            holder = new ViewHolder();
            holder.typetv = convertView.findViewById(R.id.typetv);
            holder.locationtv = convertView.findViewById(R.id.locationtv);
            holder.timetv = convertView.findViewById(R.id.timetv);
            holder.cashAndMarktv = convertView.findViewById(R.id.cashAndMarktv);
            convertView.setTag(holder);
        } //if
        else {
            holder = (ViewHolder) convertView.getTag();
        } //else
        
        IllegalInquiryResultItemData data = items.get(position);
        
        holder.typetv.setText(data.act);
        holder.locationtv.setText(data.area);
        holder.timetv.setText(data.date);
        // Fine and points go into one text, e.g. money "208" and fen "3" give "罚款208元 记3分".
        holder.cashAndMarktv.setText("罚款"+data.money+"元 记"+data.fen+"分");
        
        return convertView;
    }//getView
    
    /**
     * Caches a row's four text views, one for each field shown.
     */
    public class ViewHolder {
        TextView typetv;
        TextView locationtv;
        TextView timetv;
        TextView cashAndMarktv;
    }//ViewHolder
}//IllegalInquiryResultListViewAdapter
