/*
 * Binds a grid of driver sample cells made of groups of child rows, with no headers or footers.
 * Add-style cells show the add drawable with the delete area hidden; sample-style cells fetch an
 * image URL for their document id through HttpUrlByDocumnentIdAsyncLoader, show it with Glide and
 * expose a delete area that reports the group and child position to the registered listener. The
 * image view's tag under R.id.sampleiv records which item it currently shows, so URL results
 * arriving after the view was rebound are dropped.
 */
package com.pridenor.newapp.Controller.NewApp.Management.DriverManagement.ImproveInformation;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.pridenor.newapp.Controller.NewApp.Mine.HttpUrlByDocumnentIdAsyncLoader;
import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class IIGroupedRecyclerViewAdapter extends GroupedRecyclerViewAdapter {

    private List<IIRecyclerHeaderData> recyclerHeaders = new ArrayList<>();
    private HttpUrlByDocumnentIdAsyncLoader loader = new HttpUrlByDocumnentIdAsyncLoader();
    /**
     * Stays null until setOnClickListener is called; it must be set before a delete area in a
     * sample cell is tapped.
     */
    private onClickListener clickListener = null;
    private Context context = null;
    private AppCompatActivity activity = null;

    public interface onClickListener {
        void onClick(Integer groupPosition, Integer childPosition);
    }

    public IIGroupedRecyclerViewAdapter(Context context,
                                        List<IIRecyclerHeaderData> groups,
                                        AppCompatActivity activity) {
        super(context);
        this.context = context;
        // The caller's list is kept, not copied, so the counts and bindings read its current
        // contents.
        this.recyclerHeaders = groups;
        this.activity = activity;
    }

    @Override
    public int getGroupCount() {
        return recyclerHeaders.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's rows must be non-null.
        return recyclerHeaders.get(groupPosition).rows.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return false;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        // Returning zero layouts works only because hasHeader and hasFooter return false.
        return 0;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.improve_information_recyclerview_item_layout;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, final int groupPosition, final int childPosition) {
        IIRecyclerItemData childItem = recyclerHeaders.get(groupPosition).rows.get(childPosition);
        // style is unboxed here, so a null style throws; values other than the two styles leave
        // the recycled cell as it was.
        switch (childItem.style) {
            case IIRecyclerItemStyle.IICCAddStyle:
                holder.setImageResource(R.id.sampleiv, R.drawable.add);
                // Retagging with the add item makes any late URL result for the sample this view
                // showed before fail the check in the success callback.
                holder.get(R.id.sampleiv).setTag(R.id.sampleiv, childItem);
                RelativeLayout rel = holder.get(R.id.deleteRel);
                rel.setVisibility(View.INVISIBLE);
                rel.setClickable(false);
                break;
            case IIRecyclerItemStyle.IICCSampleStyle:
                ImageView imageView = holder.get(R.id.sampleiv);
                getHttpUrlByDocumnentId(childItem,imageView);
                RelativeLayout rel2 = holder.get(R.id.deleteRel);
                rel2.setVisibility(View.VISIBLE);
                rel2.setClickable(true);
                rel2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The positions are those captured at bind time.
                        clickListener.onClick(groupPosition,childPosition);
                    }
                });
                break;
        }

    }

    private void getHttpUrlByDocumnentId(IIRecyclerItemData data,final ImageView sampleiv) {
        final IIRecyclerItemData item = data;
        // For example, a view bound to item A and rebound to item B before A's URL arrives carries
        // tag B, so A's result is ignored.
        sampleiv.setTag(R.id.sampleiv, item);
        // A non-empty return value is loaded immediately as a ready URL; the success callback may
        // still load an image afterwards.
        String cacheUrl = loader.load(data.sampleId, data.token, data.sampleId, new HttpUrlByDocumnentIdAsyncLoader.Callback() {
            @Override
            public void success(final String token, final String message, final String data) {
                // Moving to the UI thread first means the tag comparison and the image load happen
                // on the main thread, after any rebinding done there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sampleiv.getTag(R.id.sampleiv) == item) {
                            getHttpUrlByDocumnentIdSuccess(token, message, data,sampleiv);
                        }
                    }
                });
            }
            @Override
            public void failure(String message) {
                // Failures and errors are only logged; the image view keeps whatever it showed.
                getHttpUrlByDocumnentIdFailure(message);
            }

            @Override
            public void error(String message) {
                getHttpUrlByDocumnentIdError(message);
            }
        });

        if (cacheUrl != null && cacheUrl.length() > 0) {
            Log.i("FleetDemo", "cacheUrl " + cacheUrl);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.with(context).load(cacheUrl).into(sampleiv);
                }
            });

        }
    }

    private void getHttpUrlByDocumnentIdSuccess(String token, String message, final String data,final ImageView sampleiv) {
        Log.i("FleetDemo", " \ntoken " + token + "\nmessage " + message + "\ndata " + data);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(context).load(data).into(sampleiv);

            }
        });

    }

    private void getHttpUrlByDocumnentIdFailure(String message) {
        Log.i("FleetDemo", "message " + message);
    }

    private void getHttpUrlByDocumnentIdError(String message) {
        Log.i("FleetDemo", "message " + message);
    }

    public void setOnClickListener(onClickListener listener) {
        clickListener = listener;
    }

}
