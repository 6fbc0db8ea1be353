/*
 * Binds a horizontal strip of evidence thumbnails. Each child row is one EvidenceObject from a
 * group's rows, shown with a numbered title and, for videos, a visible play icon. Thumbnail URLs
 * come from GetHttpUrlByKeyAsyncLoader. That loader either hands back a cached URL at once or
 * fetches it on a worker pool and calls back later. The cached path draws at once. The fetched
 * path first stores the URL in the application's evidence cache, then draws on the UI thread, but
 * only if the ImageView's tag still names the same object.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.ManualIntervention.InterventionEvidence;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.pridenor.newapp.Application.IApplication;
import com.pridenor.newapp.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class EvidenceGroupedRecyclerViewAdapter extends GroupedRecyclerViewAdapter
{
    private Context context;
    private List<EvidenceHeaderData> headers = new ArrayList<>();
    /**
     * One loader per adapter, so its in-memory URL cache lives only as long as this adapter
     * instance.
     */
    private GetHttpUrlByKeyAsyncLoader getHttpUrlByKeyAsyncLoader = new GetHttpUrlByKeyAsyncLoader();

    private IApplication iApplication = null;
    /**
     * Used to post Glide loads back to the UI thread, because the URL fetch is started on a pool
     * thread.
     */
    private AppCompatActivity activity = null;
    
    public EvidenceGroupedRecyclerViewAdapter(Context context, List<EvidenceHeaderData> dataSource, AppCompatActivity activity, IApplication iApplication) {
        super(context);
        this.context = context;
        this.headers = dataSource;
        this.activity = activity;
        this.iApplication = iApplication;
    }
    
    @Override
    public int getGroupCount() {
        return headers.size();
    }
    
    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group's rows list must be non-null; its size is the number of thumbnails in that
        // group.
        return headers.get(groupPosition).rows.size();
    }
    
    @Override
    public boolean hasHeader(int groupPosition) {
        // Headers and footers are turned off for every group, which is why the header and footer
        // layouts return 0 and their bind methods do nothing.
        return false;
    }
    
    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }
    
    @Override
    public int getHeaderLayout(int viewType) {
        return 0;
    }
    
    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }
    
    @Override
    public int getChildLayout(int viewType) {
        return R.layout.evidence_recyclerview_item_layout;
    }
    
    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
    
    }
    
    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    
    }
    
    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, final int groupPosition, int childPosition) {
        
        // Group and child positions index straight into headers and rows, so those lists must not
        // change size without notifying the adapter.
        final EvidenceObject object = headers.get(groupPosition).rows.get(childPosition);
    
        final ImageView iamgeiv = (ImageView)holder.get(R.id.imageiv);
        
        // type is an Integer unboxed by the switch, so it must be non-null; values other than 0
        // and 1 skip both the thumbnail load and the play-icon update, and only the title is set.
        switch (object.type) {
            
            case  0: // 图片
                
                loadProofUrl(object, iamgeiv);
    
                ImageView playiv = (ImageView)holder.get(R.id.playiv);
                // Still images hide the play overlay; INVISIBLE keeps its space, so image and
                // video cells share one layout.
                playiv.setVisibility(View.INVISIBLE);
                
                break;
    
            case  1: // 视频
    
                loadProofUrl(object, iamgeiv);
    
                ImageView playiv1 = (ImageView)holder.get(R.id.playiv);
                // Video cells show the play overlay on top of the placeholder drawn by
                // loadProofUrl.
                playiv1.setVisibility(View.VISIBLE);
                
                break;
        }
        
        // Titles are numbered from 1 within the group: childPosition 0 gets suffix 1,
        // childPosition 2 gets 3.
        holder.setText(R.id.titletv,("证据" + (childPosition + 1)));
    }
    
    /**
     * Tags the view with its object before any async work, so later results can check whether the
     * view still belongs to this object.
     */
    private void loadProofUrl(final EvidenceObject evidenceObject, final ImageView iamgeiv) {
        iamgeiv.setTag(R.id.imageiv, evidenceObject);
    
        GetHttpUrlByKeyAsyncLoader.Callback callback = new GetHttpUrlByKeyAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                loadProofUrlSuccess(token, message, data, evidenceObject, iamgeiv, evidenceObject.proofPath);
            }
    
            @Override
            public void failure(String message) {
                loadProofUrlFailure(message);
            }
    
            @Override
            public void error(String message) {
                loadProofUrlError(message);
            }
        };
    
        // proofPath serves as both cache key and request key. A non-empty return is a cache hit
        // and no request is sent; null means a request was queued and the callback will deliver
        // the URL.
        final String cacheProofUrl = getHttpUrlByKeyAsyncLoader.load(evidenceObject.proofPath, evidenceObject.token, evidenceObject.proofPath, callback);
        if (cacheProofUrl != null && cacheProofUrl.length() > 0) {
        
            Log.i("DemoFleet", "cacheProofUrl " + cacheProofUrl);
        
            // This is reached from onBindChildViewHolder on the UI thread, so runOnUiThread runs
            // the block at once instead of queueing it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only images use the resolved URL; videos always get the fixed
                    // R.drawable.pilao placeholder.
                    if (evidenceObject.type.intValue() == 0) {
                        // 0 图片
                        Glide.with(context).load(cacheProofUrl).into(iamgeiv);
                    } else if (evidenceObject.type.intValue() == 1) {
                        // 1 视频
                        Glide.with(context).load(R.drawable.pilao).into(iamgeiv);
                    }
                }
            });
        }
    }
    
    /**
     * May run off the UI thread, so only the cache write happens here and all Glide work is posted
     * to the UI thread.
     */
    private void loadProofUrlSuccess(String token, String message, final String data, final EvidenceObject evidenceObject, final ImageView iamgeiv, String proofPath) {
        Log.i("DemoFleet", " \n" + "message " + message + "\ndata " + data);
    
        // Keeps the URL in the application-wide cache_evidence under proofPath, wrapped in a
        // SoftReference so the collector can reclaim it under memory pressure.
        iApplication.cache_evidence.put(proofPath, new SoftReference<>(data));
        
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reference comparison: if the view was rebound to another EvidenceObject while
                // the request was in flight, this result is dropped, so a recycled cell does not
                // show an earlier row's image.
                if (iamgeiv.getTag(R.id.imageiv) != evidenceObject) {
                    return;
                }
                if (evidenceObject.type.intValue() == 0) {
                    // 0 图片
                    Glide.with(context).load(data).into(iamgeiv);
                } else if (evidenceObject.type.intValue() == 1) {
                    // 1 视频
                    Glide.with(context).load(R.drawable.pilao).into(iamgeiv);
                }
            }
        });
    }
    
    /**
     * Failures and errors are only logged; the view keeps whatever it showed before.
     */
    private void loadProofUrlFailure(String message) {
        Log.i("DemoFleet", "message " + message);
    }
    
    private void loadProofUrlError(String message) {
        
        Log.i("DemoFleet", "message " + message);
    }
}
