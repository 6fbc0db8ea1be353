/*
 * Adapter for the avatar list. Each time a row is drawn, it fetches the user with the row's token
 * and user id and reads "documentId" from the response. It then asks for the URL of that document
 * and sets the URL on the row's SimpleDraweeView. Every failure along the way shows the local
 * unuser drawable instead. Because a fetch starts each time getView runs, notifyDataSetChanged is
 * enough to reload the avatar.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.ChangeAvatar;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pridenor.newapp.Controller.NewApp.Mine.HttpUrlByDocumnentIdAsyncLoader;
import com.pridenor.newapp.Controller.NewApp.Mine.ViewUserAsyncLoader;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Utils.CommonUtils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeAvatarListViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * Replaced in the constructor by the caller's list, so the adapter and the activity share one
     * list.
     */
    private List<ChangeAvatarItemData> items = new ArrayList<>();
    private ViewUserAsyncLoader viewUserAsyncLoader = new ViewUserAsyncLoader();
    private HttpUrlByDocumnentIdAsyncLoader httpUrlByDocumnentIdAsyncLoader = new HttpUrlByDocumnentIdAsyncLoader();

    public ChangeAvatarListViewAdapter(Context context, List<ChangeAvatarItemData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id.
        return i;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // A new row view is inflated only when no recycled view is offered; the ViewHolder
            // stored as the tag saves repeated findViewById calls.
            view = layoutInflater.inflate(R.layout.change_avatar_listview_item_layout, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.titletv = (TextView) view.findViewById(R.id.titletv);
            viewHolder.draweeView = (SimpleDraweeView) view.findViewById(R.id.draweeView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final ChangeAvatarItemData itemData = items.get(i);
        // 标题
        viewHolder.titletv.setText(itemData.title);
        // 头像
        viewUser(viewHolder.draweeView, itemData);
        return view;
    }

    public class ViewHolder {
        TextView titletv;
        SimpleDraweeView draweeView;
    }

    /**
     * Two lookups are chained: user, then document URL. The drawee is captured by the callbacks,
     * so whichever response arrives sets the image on it.
     */
    private void viewUser(final SimpleDraweeView draweeView, final ChangeAvatarItemData itemData) {
        viewUserAsyncLoader.load("", itemData.token, itemData.userId, new ViewUserAsyncLoader.Callback() {
            @Override
            public void success(String data, String message, String status) {
                Log.i("示例应用", "message " + message + "\ndata " + status);
                try {
                    JSONObject jso = new JSONObject(status);
                    // The documentId read here is passed straight to the URL lookup without a
                    // check for empty values.
                    String documentId = CommonUtils.getInstance().stringObject(jso, "documentId");
                    Log.i("示例应用", "documentId " + documentId);
                    getHttpUrlByDocumnentId(documentId, draweeView, itemData);
                } catch (JSONException e) {
                    String uriString = "res://" + context.getPackageName() + "/" + R.drawable.unuser;
                    layoutAvatar(uriString, draweeView);
                }
            }

            @Override
            public void failure(String msg) {
                String uriString = "res://" + context.getPackageName() + "/" + R.drawable.unuser;
                layoutAvatar(uriString, draweeView);
            }

            @Override
            public void error(String msg) {
                String uriString = "res://" + context.getPackageName() + "/" + R.drawable.unuser;
                layoutAvatar(uriString, draweeView);
            }
        });
    }

    private void getHttpUrlByDocumnentId(String documentId, final SimpleDraweeView draweeView, final ChangeAvatarItemData itemData) {
        // The loader can also return a URL directly; the callback may then set the image a second
        // time when it completes.
        String cacheUrl = httpUrlByDocumnentIdAsyncLoader.load(documentId, itemData.token, documentId, new HttpUrlByDocumnentIdAsyncLoader.Callback() {
            @Override
            public void success(String data, String message, String status) {
                Log.i("示例应用", "message " + message + "\ndata " + status);
                layoutAvatar(status, draweeView);
            }

            @Override
            public void failure(String msg) {
                String uriString = "res://" + context.getPackageName() + "/" + R.drawable.unuser;
                layoutAvatar(uriString, draweeView);
            }

            @Override
            public void error(String msg) {
                String uriString = "res://" + context.getPackageName() + "/" + R.drawable.unuser;
                layoutAvatar(uriString, draweeView);
            }
        });
        // A non-empty returned URL is shown right away, without waiting for the callback.
        if (cacheUrl != null && cacheUrl.length() > 0) {
            Log.i("示例应用", "cacheUrl " + cacheUrl);
            layoutAvatar(cacheUrl, draweeView);
        }
    }

    private void layoutAvatar(final String uriString, final SimpleDraweeView draweeView) {
        // Posts to the main looper, so setImageURI runs on the UI thread whichever thread the
        // callback came from.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse(uriString);
                draweeView.setImageURI(uri);
            }
        });
    }
}
