/*
 * Draws each SafeOperationItemData as a row: the entry image as a background with its height
 * forced to imageHeight, and a tip image chosen by type. The list is the caller's own object, so
 * the caller's changes appear after notifyDataSetChanged. New rows are inflated once and tagged
 * with a ViewHolder, and recycled rows reuse the holder's views instead of looking them up again.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class SafeOperationListViewAdapter extends BaseAdapter
{
    /* 界面 */
    private Context context;
    
    /* 其他 */
    private List<SafeOperationItemData> items = new ArrayList<>();
    
    public SafeOperationListViewAdapter(Context c, List<SafeOperationItemData> _items)
    {
        this.context = c;
        // Replaces the empty default list with the caller's list itself.
        this.items = _items;
    }
    
    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // The row id is the position, so it changes when entries move.
        return position;
    }
    
    @Override
    public int getCount()
    {
        return items.size();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.safe_operation_listview_item_layout, parent, false);
            
            holder = new ViewHolder();
            
            holder.imageiv = (ImageView) convertView.findViewById(R.id.imageiv);
            holder.updatesiv = (ImageView) convertView.findViewById(R.id.updatesiv);
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        SafeOperationItemData item = items.get(position);
        
        // resourceId and imageHeight are unboxed here and below, so each item must have both set.
        holder.imageiv.setBackgroundResource(item.resourceId);
        ViewGroup.LayoutParams layoutParams = holder.imageiv.getLayoutParams();
        layoutParams.height = item.imageHeight;
        holder.imageiv.setLayoutParams(layoutParams);

        // Each of the three known types sets the tip's visibility. This matters because a recycled
        // row keeps whatever its previous item set; an unknown value leaves it that way.
        switch (item.type)
        {
            case TipsType.TipsTypeNone:
            {
                holder.updatesiv.setVisibility(View.INVISIBLE);
            }
            break;
            case TipsType.TipsTypeUpdates:
            {
                holder.updatesiv.setVisibility(View.VISIBLE);
                holder.updatesiv.setBackgroundResource(R.drawable.updates);
            }
            break;
            case TipsType.TipsTypeNotOpen:
            {
                holder.updatesiv.setVisibility(View.VISIBLE);
                holder.updatesiv.setBackgroundResource(R.drawable.not_open);
            }
            break;
            default:
                break;
        }
        
        return convertView;
    }
    
    public class ViewHolder
    {
        ImageView imageiv;
        ImageView updatesiv;
    }
}
