/*
 * Binds history records to list rows, each showing a creation time and, once its file URL is
 * known, a Glide thumbnail with play and download controls. getView hides the controls, tags the
 * views with the row position and calls loadProofUrl, which asks AsyncProofUrlLoader for the URL.
 * A cached URL reveals the controls at once; otherwise the loader's callback is posted to the UI
 * thread and reveals them only if the view still holds the same position. On both paths the item
 * is replaced by a copy carrying the URL, and clicks are forwarded to listeners set through the
 * two setters.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.History.SingleHistory;

import android.Manifest;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SingleHsitoryListViewAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * The constructor replaces this with the caller's list, and the adapter later removes and
     * inserts items in that same list, so the caller sees the updated records.
     */
    private List<SingleHistoryItemData> items = new ArrayList<SingleHistoryItemData>();
    /**
     * One loader per adapter, so its URL cache lives as long as the adapter.
     */
    private AsyncProofUrlLoader asyncProofUrlLoader = new AsyncProofUrlLoader();
    private ExecutorService executorService = Executors.newFixedThreadPool(5);


    private AppCompatActivity activity;

//    录制音频与读写权限
    private final int mRequestCode = 100;
    String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};//要申请的权限
    List<String> mPermissionList = new ArrayList<>();

    public SingleHsitoryListViewAdapter(Context context, List<SingleHistoryItemData> items,AppCompatActivity activity) {
        this.context = context;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports itself disabled, so the list does not treat taps on a row as item
        // clicks; the thumbnail and download views still get their own click listeners.
        return false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is offered; its child views are looked
        // up once and kept in a ViewHolder stored as the view's tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.single_history_listview_item_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.createTimetv = (TextView) convertView.findViewById(R.id.createTimetv);;
            viewHolder.thumbnailRel__ = (RelativeLayout) convertView.findViewById(R.id.thumbnailRel__);
            viewHolder.thumbnailRel = (RelativeLayout) convertView.findViewById(R.id.thumbnailRel);
            viewHolder.thumbnailiv = (ImageView) convertView.findViewById(R.id.thumbnailiv);
            viewHolder.playiv = (ImageView) convertView.findViewById(R.id.playiv);
            viewHolder.downloadtv = (TextView) convertView.findViewById(R.id.downloadtv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SingleHistoryItemData singleHistoryItemData = items.get(position);
        viewHolder.createTimetv.setText(singleHistoryItemData.createTime);
        // The position tag lets loadProofUrl, its delayed callback and the click listeners map a
        // view back to its row.
        viewHolder.thumbnailRel.setTag(position);
        // Recycled views may still show an earlier row's thumbnail, so each bind hides the
        // controls and makes them unclickable until this row's URL is known.
        viewHolder.thumbnailRel.setVisibility(View.INVISIBLE);
        viewHolder.thumbnailRel.setClickable(false);
        viewHolder.thumbnailiv.setVisibility(View.INVISIBLE);
        viewHolder.playiv.setVisibility(View.INVISIBLE);
        viewHolder.downloadtv.setTag(position);
        viewHolder.downloadtv.setVisibility(View.INVISIBLE);
        viewHolder.downloadtv.setClickable(false);
        // Must follow the tagging above, since loadProofUrl reads the row position from
        // thumbnailRel's tag.
        loadProofUrl(viewHolder.thumbnailRel, viewHolder.thumbnailiv, viewHolder.playiv, viewHolder.downloadtv);
        return convertView;
    }

    private void loadProofUrl(
            //传viewholder控件
            final RelativeLayout thumbnailRel,
            final ImageView thumbnailiv,
            final ImageView playiv,
            final TextView downloadtv
    ) {
        // The item is looked up through the tag. A callback acts only while the view still holds
        // the position captured here.
        final int position = Integer.parseInt(thumbnailRel.getTag().toString());
        final SingleHistoryItemData singleHistoryItemData = items.get(Integer.parseInt(thumbnailRel.getTag().toString()));
        final String proofPath = singleHistoryItemData.proofPath;
        final String x_jwt = singleHistoryItemData.x_jwt;
        // proofPath is both the cache key and the key sent to the service, with the row's x_jwt as
        // the token.
        final String cacheProofUrl = asyncProofUrlLoader.
                loadProofUrlByProofPath(
                        proofPath,
                        x_jwt,
                        proofPath,
                        //内部类实现出callback接口
                        new AsyncProofUrlLoader.Callback() {
                            //定义接口重载的success方法
                            @Override
                            public void success(final String token, final String message, final String data) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Example: a view bound to position 3 starts a fetch, is
                                        // scrolled away and rebound to position 10; the callback
                                        // for 3 then reads tag 10 and does nothing, but the URL is
                                        // already cached, so binding position 3 again shows it at
                                        // once.
                                        if (position == Integer.parseInt(thumbnailRel.getTag().toString())) {
                                            loadProofUrlSuccess(token, message, data, thumbnailRel, thumbnailiv, playiv, downloadtv);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void failure(String message) {
                                // Failure and error only log; the controls stay hidden and the
                                // item keeps no URL, so the next bind of that row asks the loader
                                // again.
                                loadProofUrlFailure(message);
                            }

                            @Override
                            public void error(String message) {
                                loadProofUrlError(message);
                            }
                        });
        // Only a non-empty URL reveals the controls here; null means a fetch was submitted and the
        // callback will handle the result.
        if (cacheProofUrl != null && cacheProofUrl.length() > 0) {
            Log.i("FleetApp", "cacheProofUrl: " + cacheProofUrl);
            // getView runs on the UI thread, where runOnUiThread runs the action immediately
            // rather than queuing it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    thumbnailRel.setVisibility(View.VISIBLE);
                    thumbnailRel.setClickable(true);
                    thumbnailRel.setOnClickListener(SingleHsitoryListViewAdapter.this);
                    thumbnailiv.setVisibility(View.VISIBLE);
                    playiv.setVisibility(View.VISIBLE);
                    downloadtv.setVisibility(View.VISIBLE);
                    downloadtv.setClickable(true);
                    downloadtv.setOnClickListener(SingleHsitoryListViewAdapter.this);
                    Glide
                            .with(context)
                            .load(cacheProofUrl)
                            .into(thumbnailiv);
                }
            });
            // The item is replaced rather than edited: removing and inserting at the same index
            // keeps the list order, so with items A, B, C and tag 1, B is swapped for a copy
            // holding the URL; the count does not change.
            SingleHistoryItemData singleHistoryItemData_ = items.get(Integer.parseInt(thumbnailRel.getTag().toString()));
            SingleHistoryItemData singleHistoryItemData_NEW = new SingleHistoryItemData();
            singleHistoryItemData_NEW.x_jwt = singleHistoryItemData_.x_jwt;
            singleHistoryItemData_NEW.createTime = singleHistoryItemData_.createTime;
            singleHistoryItemData_NEW.proofPath = singleHistoryItemData_.proofPath;
            singleHistoryItemData_NEW.proofUrl = cacheProofUrl;
            items.remove(Integer.parseInt(thumbnailRel.getTag().toString()));
            items.add(Integer.parseInt(thumbnailRel.getTag().toString()),singleHistoryItemData_NEW);
        }
    }

    /**
     * Called on the UI thread from the loader callback, only while this view still holds the
     * requested row. The tag read at that moment decides which item is updated.
     */
    private void loadProofUrlSuccess(String token, String message, String data,
            //传viewholder控件
            final RelativeLayout thumbnailRel,
            final ImageView thumbnailiv,
            final ImageView playiv,
            final TextView downloadtv) {
        Log.i("FleetApp"," \nmessage "+message+"\ndata "+data);
        // This method already runs on the UI thread, so the action runs immediately, before the
        // list update below.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                thumbnailRel.setVisibility(View.VISIBLE);
                thumbnailRel.setClickable(true);
                thumbnailRel.setOnClickListener(SingleHsitoryListViewAdapter.this);
                thumbnailiv.setVisibility(View.VISIBLE);
                playiv.setVisibility(View.VISIBLE);
                downloadtv.setVisibility(View.VISIBLE);
                downloadtv.setClickable(true);
                downloadtv.setOnClickListener(SingleHsitoryListViewAdapter.this);
                Glide
                        .with(context)
                        .load(data)
                        .into(thumbnailiv);
            }
        });
        // This list update runs on the UI thread, where the callback posts this method.
        SingleHistoryItemData singleHistoryItemData_ = items.get(Integer.parseInt(thumbnailRel.getTag().toString()));
        // Same copy-and-replace as the cached path; the tag read here equals the captured
        // position, because the callback checks that before calling this method.
        SingleHistoryItemData singleHistoryItemData_NEW = new SingleHistoryItemData();
        singleHistoryItemData_NEW.x_jwt = singleHistoryItemData_.x_jwt;
        singleHistoryItemData_NEW.createTime = singleHistoryItemData_.createTime;
        singleHistoryItemData_NEW.proofPath = singleHistoryItemData_.proofPath;
        singleHistoryItemData_NEW.proofUrl = data;
        items.remove(Integer.parseInt(thumbnailRel.getTag().toString()));
        items.add(Integer.parseInt(thumbnailRel.getTag().toString()),singleHistoryItemData_NEW);
    }

    private void loadProofUrlFailure(String message) {
        // Failure is only logged; nothing in the row changes.
        Log.i("FleetApp","message "+message);
    }

    private void loadProofUrlError(String message){
        // Errors, including exceptions caught in the loader, are only logged.
        Log.i("FleetApp","message "+message);
    }

    //定义接口
    public interface onShowSelectorClickListener {
        void onShowSelectorClick(View v);
    }

    /**
     * onClick calls the stored listener directly, so it has to be set before any thumbnail becomes
     * clickable.
     */
    public void setOnShowSelectorClickListener(onShowSelectorClickListener showSelectorClickListener) {
        this.showSelectorClickListener = showSelectorClickListener;
    }

    //赋予操作的状态初值为空
    private onShowSelectorClickListener showSelectorClickListener = null;

    //定义接口
    public interface onDownloadClickListener {
        void onDownloadClick(View v);
    }

    /**
     * onClick calls this listener directly, so it has to be set before any download control
     * becomes clickable.
     */
    public void setOnDownloadClickListener(onDownloadClickListener downloadClickListener) {
        this.downloadClickListener = downloadClickListener;
    }

    //赋予操作的状态初值为空
    private onDownloadClickListener downloadClickListener = null;

    @Override
    public void onClick(View v) {
        // Both controls share this adapter as their listener, so the view id picks the target; the
        // view passed on carries its row position as a tag.
        switch (v.getId()) {

            case R.id.thumbnailRel: {
                showSelectorClickListener.onShowSelectorClick(v);
                break;
            }
            case R.id.downloadtv: {
                downloadClickListener.onDownloadClick(v);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Child views of one inflated row, kept as that row's tag so recycled views skip the lookups.
     */
    public class ViewHolder {
        TextView createTimetv;
        RelativeLayout thumbnailRel__;
        RelativeLayout thumbnailRel;
        ImageView thumbnailiv;
        ImageView playiv;
        TextView downloadtv;
    }
}
