/*
 * Adapts the shared list of row data to a ListView. A row layout is inflated only when no recycled
 * view is offered, and its title view is cached in a ViewHolder stored as the view's tag.
 */
package com.pridenor.newapp.Controller.Common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class TTTListViewAdapter extends BaseAdapter {
    private List<TTTItemData> items = new ArrayList<>();
    private Context context;

    public TTTListViewAdapter(Context pContext, List<TTTItemData> list) {
        context = pContext;
        // Keeps the caller's list by reference, dropping the initializer's empty list, so later
        // changes show after notifyDataSetChanged.
        items = list;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id changes when items shift.
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null) {
            //转换布局文件
            convertView = LayoutInflater.from(context).inflate(R.layout.ttt_listview_item_layout, parent, false);
            holder = new ViewHolder();
            //界面视图与ViewHolder中的实例变量挂上钩
            holder.titletv = (TextView) convertView.findViewById(R.id.titletv);
            convertView.setTag(holder);
        }
        else {
            // A recycled view already carries its holder, so findViewById runs once per inflated
            // row.
            holder = (ViewHolder) convertView.getTag();
        }

        //将各个视图与各项数据挂上钩，渲染，最后返回convertView，去绑定listview各项
        TTTItemData data = items.get(position);
        holder.titletv.setText(data.title);

        return convertView;
    }

    public class ViewHolder {
        //标题TextView
        TextView titletv;
    }
}
