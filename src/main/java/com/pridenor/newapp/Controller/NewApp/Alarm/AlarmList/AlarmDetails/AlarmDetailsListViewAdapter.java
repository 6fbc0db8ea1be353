/*
 * Binds the activity's proof list to list rows, each showing a Glide-loaded thumbnail, plus a
 * shadow and play icon for videos. The adapter keeps the caller's list by reference, so the
 * activity changes that list and calls notifyDataSetChanged to refresh the rows. A tap on a row's
 * image area goes to the listener set through setOnShowSelectorClickListener, with the row
 * position stored in the tapped view's tag.
 */
package com.pridenor.newapp.Controller.NewApp.Alarm.AlarmList.AlarmDetails;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmDetailsListViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Caches a row's subviews in the row's tag so that recycled rows skip findViewById.
     */
    public class ViewHolder{
        RelativeLayout imageRel;
        ImageView imageView;
        View shadow;
        ImageView playiv;
    }
    private List<AlarmDetailsItemData> items = new ArrayList<>();
    
    private onShowSelectorClickListener showSelectorClickListener = null;// 在getView里回调
    public interface onShowSelectorClickListener{
        void onShowSelectorClick(View v, int idx);
    }
    
    private AppCompatActivity activity;
    
    public AlarmDetailsListViewAdapter(Context context, List<AlarmDetailsItemData> items, AppCompatActivity activity){
        super();
        this.context = context;
        // Kept by reference, not copied, so getCount and getView always read the caller's current
        // contents.
        this.items = items;
        this.activity = activity;
    }
    
    @Override
    public Object getItem(int position){
        return items.get(position);
    }
    
    @Override
    public long getItemId(int position){
        return position;
    }
    
    @Override
    public int getCount(){
        return items.size();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.alarm_details_listview_item_layout,
                    parent, false);
            holder = new ViewHolder();
            holder.imageRel = convertView.findViewById(R.id.imageRel);
            holder.imageView = convertView.findViewById(R.id.imageView);
            holder.shadow = convertView.findViewById(R.id.shadow);
            holder.playiv = convertView.findViewById(R.id.playiv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
    
        AlarmDetailsItemData itemData = this.items.get(position);
    
        Log.i("清研管车", "itemData.proofUrl " + itemData.proofUrl);
    
        // Glide loads the URL into the recycled image view, replacing any earlier request for that
        // view.
        Glide.with(this.context).load(itemData.proofUrl).into(holder.imageView);
        
    
        // Type 0 hides the shadow and play icon and type 1 shows them; both branches set
        // visibility because a recycled row may still show the other state.
        if(itemData.type == 0){
            holder.shadow.setVisibility(View.INVISIBLE);
            holder.playiv.setVisibility(View.INVISIBLE);
        }else if(itemData.type == 1){
            holder.shadow.setVisibility(View.VISIBLE);
            holder.playiv.setVisibility(View.VISIBLE);
        }
    
        // The position is stored on the view so the listener can tell which row was tapped, since
        // the idx argument is always 0.
        holder.imageRel.setTag(position);
        holder.imageRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A listener must be set before any row is tapped; the activity sets one in
                // initAllViews.
                showSelectorClickListener.onShowSelectorClick(view, 0);
            }
        });
        return convertView;
    }
    
    /**
     * Type 0 opens the external image preview at position within list; type 1 plays the path of
     * the item at position.
     */
    private void showSelector(int type, int position, List<LocalMedia> list){
        switch(type){
            case 0:// 图片
                PictureSelector.create(this.activity)
                        .themeStyle(R.style.picture_default_style)// xml设置主题
                        .openExternalPreview(position, list);
                break;
            case 1:// 视频
                LocalMedia media = list.get(position);
                Log.i("清研管车", "预览视频 " + media.getPath());
                PictureSelector.create(this.activity).externalPictureVideo(media.getPath());
                break;
        }
    }
    
    public void setOnShowSelectorClickListener(onShowSelectorClickListener showSelectorClickListener__){
        showSelectorClickListener = showSelectorClickListener__;
    }
}
