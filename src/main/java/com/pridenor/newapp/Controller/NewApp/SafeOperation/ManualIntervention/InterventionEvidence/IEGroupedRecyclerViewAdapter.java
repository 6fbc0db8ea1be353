/*
 * Lists intervention evidence entries; each row shows a GPS time and a nested horizontal
 * RecyclerView of its evidence thumbnails. Binding a row builds a fresh single-group
 * EvidenceGroupedRecyclerViewAdapter over the row's first evidence header. Child clicks in that
 * nested adapter are wired back to this adapter's OnClickListener. The outer group and child
 * positions, captured at bind time, are passed along with the inner positions so the listener can
 * find the exact evidence item.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.ManualIntervention.InterventionEvidence;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class IEGroupedRecyclerViewAdapter extends GroupedRecyclerViewAdapter
{
    private
    
    Context context;
    
    /**
     * Outer data: each InterventionEvidenceHeaderData is one group whose rows are the list items.
     */
    private List<InterventionEvidenceHeaderData> headers = new ArrayList<>();
    
    /**
     * Overwritten on every bind, so these fields only refer to the most recently bound row's
     * nested list.
     */
    private RecyclerView child_recyclerView;
    private EvidenceGroupedRecyclerViewAdapter child_adapter;
    private List<EvidenceHeaderData> child_headers = new ArrayList<>();
    
    private AppCompatActivity activity = null;
    private IApplication iApplication = null;

    public IEGroupedRecyclerViewAdapter(Context context, List<InterventionEvidenceHeaderData> dataSource, AppCompatActivity activity, IApplication iApplication)
    {
        super(context);
        
        this.context = context;
        
        this.headers = dataSource;
        
        this.activity = activity;
        this.iApplication = iApplication;
    }
    
    @Override
    public int getGroupCount()
    {
        return headers.size();
    }
    
    @Override
    public int getChildrenCount(int groupPosition)
    {
        return headers.get(groupPosition).rows.size();
    }
    
    @Override
    public boolean hasHeader(int groupPosition)
    {
        return false;
    }
    
    @Override
    public boolean hasFooter(int groupPosition)
    {
        return false;
    }
    
    @Override
    public int getHeaderLayout(int viewType)
    {
        return 0;
    }
    
    @Override
    public int getFooterLayout(int viewType)
    {
        return 0;
    }
    
    @Override
    public int getChildLayout(int viewType)
    {
        return R.layout.intervention_evidence_recyclerview_item_layout;
    }
    
    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition)
    {
    
    }
    
    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition)
    {
    
    }
    
    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, final int groupPosition, final int childPosition)
    {
        final InterventionEvidenceItemData evidenceItemData = headers.get(groupPosition).rows.get(childPosition);
        
        holder.setText(R.id.timetv, evidenceItemData.gpsTime);
        
        child_headers = new ArrayList<>();
        // Only the first evidence header of the item is shown; evidenceHeaders must hold at least
        // one entry or get(0) throws.
        child_headers.add(evidenceItemData.evidenceHeaders.get(0));
        
        child_recyclerView = (RecyclerView) holder.get(R.id.child_recyclerView);
        // A new layout manager and adapter are made on each bind because the nested list's data
        // differs from row to row.
        final LinearLayoutManager manager = new LinearLayoutManager(context);
        // 设置RecyclerView的滚动方向水平
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        child_recyclerView.setLayoutManager(manager);
        
        child_adapter = new EvidenceGroupedRecyclerViewAdapter(context, child_headers, this.activity, this.iApplication);
        
        child_adapter.setOnChildClickListener(new OnChildClickListener()
        {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int child_groupPosition, int child_childPosition)
            {
                // groupPosition and childPosition are the final values from this bind;
                // clickListener must be set before any click or this call throws a
                // NullPointerException.
                clickListener.onCheckClick(groupPosition, childPosition, child_groupPosition, child_childPosition);
            }
        });
        
        child_recyclerView.setAdapter(child_adapter);
    }
    
    /**
     * Single receiver for nested thumbnail clicks, set by the hosting screen.
     */
    private OnClickListener clickListener;
    
    public void setOnClickListener(OnClickListener listener)
    {
        this.clickListener = listener;
    }
    
    public interface OnClickListener
    {
        /**
         * innerGroup is always 0 because the nested adapter has exactly one group; innerChild is
         * the thumbnail index within it.
         */
        void onCheckClick(Integer groupPosition, Integer childPosition, Integer innerGroup, Integer innerChild);
    }
}
