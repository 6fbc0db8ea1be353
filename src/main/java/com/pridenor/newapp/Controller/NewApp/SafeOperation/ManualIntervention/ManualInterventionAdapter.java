/*
 * Feeds a ListView of manual intervention records, one row per ManualInterventionItemData. Each
 * row shows a risk icon, registration number, risk name, driver, masked agent name, shortened time
 * and result label. The adapter owns its own list: the constructor leaves it empty, setDataSource
 * replaces its contents and clearDataSource empties it, each followed by notifyDataSetChanged.
 * Rows reuse views through the ViewHolder pattern. Tapping a row's evidence text reports that
 * row's position to the registered OnClickListener.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.ManualIntervention;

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

public class ManualInterventionAdapter extends BaseAdapter
{
    private Context context;
    /**
     * The adapter's own copy of the rows; it is only cleared and refilled, never reassigned.
     */
    private List<ManualInterventionItemData> items = new ArrayList<>();
    private OnClickListener clickListener;
    
    public ManualInterventionAdapter(Context context, List<ManualInterventionItemData> dataSource)
    {
        // dataSource is not stored here; rows appear only after setDataSource is called.
        this.context = context;
    }
    
    public void setDataSource(List<ManualInterventionItemData> dataSource)
    {
        // A null list is ignored and the current rows stay. A non-null list's elements are copied
        // in, so later additions or removals in the caller's list are not seen until the next
        // call.
        if (dataSource == null) return;
        
        items.clear();
        items.addAll(dataSource);
        notifyDataSetChanged();
    }
    
    public void clearDataSource()
    {
        if (this.items != null)
        {
            this.items.clear();
        }
        notifyDataSetChanged();
    }
    
    @Override
    public long getItemId(int position)
    {
        // Row ids are just positions, so an id does not follow a record when the data changes.
        return position;
    }
    
    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }
    
    @Override
    public int getCount()
    {
        return items.size();
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup)
    {
        ViewHolder holder;
        // Inflates and looks up child views only when no recycled view is offered; otherwise it
        // reuses the holder stored in the view's tag.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.manual_intervention_listview_item_layout, viewGroup, false);
            
            holder = new ViewHolder();
            holder.riskLeveliv = (ImageView) convertView.findViewById(R.id.riskLeveliv);
            holder.registrationNumbertv = (TextView) convertView.findViewById(R.id.registrationNumbertv);
            holder.riskNametv = (TextView) convertView.findViewById(R.id.riskNametv);
            holder.driverNametv = (TextView) convertView.findViewById(R.id.driverNametv);
            holder.customerServicetv = (TextView) convertView.findViewById(R.id.customerServicetv);
            holder.timetv = (TextView) convertView.findViewById(R.id.timetv);
            holder.resulttv = (TextView) convertView.findViewById(R.id.resulttv);
            holder.evidencetv = (TextView) convertView.findViewById(R.id.evidencetv);
            
            
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        ManualInterventionItemData data = items.get(position);
        
        // riskLevel is unboxed and must be non-null; 1, 2 and 3 pick the low, medium and high
        // icons, and any other value sets no background.
        switch (data.riskLevel)
        {
            case 1:
                // 低风险
                holder.riskLeveliv.setBackgroundResource(R.drawable.risk_level_low);
                break;
            case 2:
                // 中风险
                holder.riskLeveliv.setBackgroundResource(R.drawable.risk_level_medium);
                break;
            case 3:
                // 高风险
                holder.riskLeveliv.setBackgroundResource(R.drawable.risk_level_high);
                break;
        }
        
        holder.registrationNumbertv.setText(data.registrationNumber);
        holder.riskNametv.setText(data.riskName);
        holder.driverNametv.setText(data.driverName);
        
        // customerService must be non-null. Only its first character is kept, followed by two
        // asterisks, so a three-character name becomes its first character plus "**"; an empty
        // string sets no text.
        if (data.customerService.length() >= 1)
        {
            holder.customerServicetv.setText((data.customerService.substring(0, 1) + "**"));
        }
        
        // A time of the sample's 19-character length is read as year-month-dayThour:minute:second,
        // and characters 5 to 15 are shown: YYYY-MM-DDThh:mm:ss gives MM-DDThh:mm. Any other
        // length is shown unchanged, and time must be non-null.
        if (data.time.length() == "2020-07-16T01:17:00".length())
        {
            holder.timetv.setText(data.time.substring(5, 16));
        } else
        {
            holder.timetv.setText(data.time);
        }
        
        // result is unboxed and must be non-null; each listed status code maps to a fixed label,
        // and codes outside the list leave the text untouched.
        switch (data.result)
        {
            case -1:
                // -1生成工单
                holder.resulttv.setText("生成工单");
                break;
            case  0:
                // 0已收到
                holder.resulttv.setText("已收到");
                break;
            case  1:
                // 1已关注
                holder.resulttv.setText("已关注");
                break;
            case  2:
                // 2风险跟踪
                holder.resulttv.setText("风险跟踪");
                break;
            case  3:
                // 3风险上报
                holder.resulttv.setText("风险上报");
                break;
            case  7:
                // 7处理超时
                holder.resulttv.setText("处理超时");
                break;
            case  9:
                // 9风险解除
                holder.resulttv.setText("风险解除");
                break;
            case  10:
                // 10无风险
                holder.resulttv.setText("无风险");
                break;
            case  11:
                // 11误报
                holder.resulttv.setText("误报");
                break;
            case  99:
                // 99其他异常
                holder.resulttv.setText("其他异常");
                break;
            case  91:
                // 91已分配
                holder.resulttv.setText("已分配");
                break;
            case  92:
                // 92推送失败
                holder.resulttv.setText("推送失败");
                break;
            case  93:
                // 93已投送
                holder.resulttv.setText("已投送");
                break;
            case  94:
                // 94投送失败
                holder.resulttv.setText("投送失败");
                break;
        }
        
        // The listener is rebuilt on every getView because a recycled view may now show a
        // different position; clickListener must be set before the first tap.
        holder.evidencetv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                clickListener.onCheckClick(position);
            }
        });
        
        return convertView;
    }
    
    /**
     * Caches a row's child views so findViewById runs only once per inflated view.
     */
    public class ViewHolder
    {
        ImageView   riskLeveliv;
        TextView    registrationNumbertv;
        TextView    riskNametv;
        TextView    driverNametv;
        TextView    customerServicetv;
        TextView    timetv;
        TextView    resulttv;
        TextView    evidencetv;
    }
    
    public void setOnClickListener(OnClickListener listener)
    {
        this.clickListener = listener;
    }
    
    public interface OnClickListener
    {
        void onCheckClick(Integer position);
    }
}
