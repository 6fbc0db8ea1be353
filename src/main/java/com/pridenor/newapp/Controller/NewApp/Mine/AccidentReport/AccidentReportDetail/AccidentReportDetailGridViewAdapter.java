/*
 * Backs the thumbnail strip of the accident report detail screen, using the very list the activity
 * fills, so the activity's changes appear after notifyDataSetChanged. getView inflates a row only
 * when no recycled view is given and keeps its child views in a ViewHolder stored as the view's
 * tag. Each row loads the item's proofUrl with Glide and shows a shadow and play icon for type 1
 * (video), hiding both for type 0.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.AccidentReport.AccidentReportDetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.AssetsItem;
import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class AccidentReportDetailGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<AssetsItem> items=new ArrayList<>();

    /**
     * Stores the caller's list reference rather than a copy, replacing the empty list created at
     * declaration.
     */
    public AccidentReportDetailGridViewAdapter(Context context,List<AssetsItem> items){
        this.context=context;
        this.items=items;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, which the activity's click handler relies on to index
        // its list.
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.accident_report_detail_gridview_item_layout, viewGroup,false);
            vh = new ViewHolder();
            vh.thumbnailRel=view.findViewById(R.id.thumbnailRel);
            vh.thumbnailiv=view.findViewById(R.id.thumbnailiv);
            vh.shadow=view.findViewById(R.id.shadow);
            vh.playiv=view.findViewById(R.id.playiv);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        AssetsItem item = items.get(position);

        Glide.with(context).load(item.proofUrl).into(vh.thumbnailiv);
        // Both visibilities are set on every bind, because recycled views may carry the state of a
        // different item type; types other than 0 and 1 keep whatever state the view had.
        switch (item.type){
            case 0:
                vh.shadow.setVisibility(View.INVISIBLE);
                vh.playiv.setVisibility(View.INVISIBLE);
                break;
            case 1:
                vh.shadow.setVisibility(View.VISIBLE);
                vh.playiv.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        return view;
    }

    public class ViewHolder {
        RelativeLayout thumbnailRel;
        ImageView thumbnailiv;
        View shadow;
        ImageView playiv;
    }
}
