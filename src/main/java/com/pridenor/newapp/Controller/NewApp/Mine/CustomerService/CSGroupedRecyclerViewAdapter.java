/*
 * Shows SafeClassroomHeaderData groups as a collapsible RecyclerView list, each group a header row
 * followed by its content rows. A group's rows are counted only while its isUnfold flag is set, so
 * folding means flipping the flag and refreshing the adapter. The header's arrow image reflects
 * the same flag, and groups never have footers.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.CustomerService;

import android.content.Context;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.pridenor.newapp.Controller.NewApp.SafeOperation.SafeClassroom.SafeClassroomHeaderData;
import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class CSGroupedRecyclerViewAdapter extends GroupedRecyclerViewAdapter {

    private Context context;

    private List<SafeClassroomHeaderData> headers = new ArrayList<>();

    public CSGroupedRecyclerViewAdapter(Context context,List<SafeClassroomHeaderData> headers) {
        super(context);

        this.context = context;

        // The caller's list is kept by reference, and group positions index straight into it.
        this.headers = headers;
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        SafeClassroomHeaderData headerData = headers.get(groupPosition);
        // When the group is folded it reports zero children, which hides its rows without changing
        // the rows list, e.g. a folded group with 4 rows contributes 0.
        if(headerData.isUnfold){

            return headerData.rows.size();
        }

        return 0;
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Each group gets a header, which carries its title and fold arrow.
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.safe_classroom_recyclerview_header_layout;
    }

    @Override
    public int getFooterLayout(int viewType) {
        // Never inflated, because hasFooter always returns false.
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        // viewType is ignored, so every child row uses the same layout.
        return R.layout.safe_classroom_recyclerview_item_layout;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        SafeClassroomHeaderData headerData = headers.get(groupPosition);
        holder.setText(R.id.titletv,headerData.title);

        // The up arrow marks an unfolded group and the under arrow a folded one, so the header
        // must be rebound after isUnfold changes.
        if(headerData.isUnfold){

            holder.setBackgroundRes(R.id.arrowiv,R.drawable.up_arrow);
        }else {

            holder.setBackgroundRes(R.id.arrowiv,R.drawable.under_arrow);
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        SafeClassroomHeaderData headerData = headers.get(groupPosition);

        // childPosition is only valid below rows.size(), which getChildrenCount ensures by
        // counting rows only while the group is unfolded.
        holder.setText(R.id.contenttv,headerData.rows.get(childPosition).content);

    }
}
