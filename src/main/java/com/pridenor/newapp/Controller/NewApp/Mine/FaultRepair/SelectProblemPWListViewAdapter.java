/*
 * Shows problem texts, one SelectProblemPWItemData per row, and reuses recycled row views through
 * a ViewHolder stored in the view tag. The constructor keeps a reference to the caller's list, not
 * a copy. The caller changes the rows by editing that list and then calling notifyDataSetChanged.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.FaultRepair;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class SelectProblemPWListViewAdapter extends BaseAdapter {

    private List<SelectProblemPWItemData> items = new ArrayList<>();

    private Context context;

    public SelectProblemPWListViewAdapter(Context context, List<SelectProblemPWItemData> selectProblemPWDataList) {
        this.context = context;
        // The list must not be null, since getCount and getView read it without a check.
        this.items = selectProblemPWDataList;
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
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // Inflating against the parent with attachToRoot false applies the row's layout params
            // and leaves adding the row to the list view.
            view = LayoutInflater.from(context).inflate(R.layout.select_problem_pw_listview_item_layout, parent, false);
            holder = new ViewHolder();
            holder.problemtv = view.findViewById(R.id.problemtv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        SelectProblemPWItemData selectProblemPWItemData = items.get(position);

        holder.problemtv.setText(selectProblemPWItemData.problem);

        return view;
    }

    public class ViewHolder {
        TextView problemtv;
    }
}
