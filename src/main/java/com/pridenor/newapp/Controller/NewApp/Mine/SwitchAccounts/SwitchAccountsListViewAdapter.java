/*
 * Binds the account list to list rows, showing each username, a check mark for the selected
 * account and an avatar. The avatar is fetched in two steps. ViewUserAsyncLoader returns the
 * user's JSON, and its documentId is passed to HttpUrlByDocumnentIdAsyncLoader to get an image
 * address. Any failure falls back to the bundled app icon. Row views are recycled, so each avatar
 * view is tagged with its item, and layoutAvatar drops a result whose tag no longer matches.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.SwitchAccounts;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class SwitchAccountsListViewAdapter extends BaseAdapter {

    private Context context;
    private List<SwitchAccountsListItemData> items = new ArrayList<>();
    private ViewUserAsyncLoader viewUserAsyncLoader;
    private HttpUrlByDocumnentIdAsyncLoader httpUrlByDocumnentIdAsyncLoader;

    public SwitchAccountsListViewAdapter(Context context, List<SwitchAccountsListItemData> items){
        super();
        this.context = context;
        // Keeps the caller's list rather than a copy, so changes the activity makes appear after
        // notifyDataSetChanged.
        this.items = items;
        viewUserAsyncLoader = new ViewUserAsyncLoader();
        httpUrlByDocumnentIdAsyncLoader = new HttpUrlByDocumnentIdAsyncLoader();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stored on each row view through setTag, so findViewById runs only when a row is first
     * inflated.
     */
    public class ViewHolder{
        SimpleDraweeView draweeView;
        TextView titletv;
        ImageView selectediv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.switch_accounts_listview_item_layout, parent, false);
            holder = new ViewHolder();
            holder.draweeView = (SimpleDraweeView) convertView.findViewById(R.id.draweeView);
            holder.titletv = convertView.findViewById(R.id.titletv);
            holder.selectediv = convertView.findViewById(R.id.selectediv);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }
        final SwitchAccountsListItemData switchAccountsListItemData = this.items.get(position);
        // The tag is set before the request, so a late reply for the item this recycled view
        // showed before is ignored in layoutAvatar.
        holder.draweeView.setTag(switchAccountsListItemData);
        // A new avatar request starts on every bind, including each rebind while scrolling.
        viewUser(holder.draweeView, switchAccountsListItemData);
        holder.titletv.setText(switchAccountsListItemData.username);
        if(switchAccountsListItemData.isSelected){
            holder.selectediv.setVisibility(View.VISIBLE);
        }
        else{
            // INVISIBLE keeps the icon's space, so selected and unselected rows lay out the same.
            holder.selectediv.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private void viewUser(final SimpleDraweeView draweeView, final SwitchAccountsListItemData itemData){
        viewUserAsyncLoader.load("", itemData.token, itemData.userId, new ViewUserAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                Log.i("FleetApp", " \nmessage " + message + "\ndata " +  data);
                try {
                    JSONObject userObject = new JSONObject(data);
                    String documentId = CommonUtils.getInstance().stringObject(userObject, "documentId");
                    Log.i("FleetApp", "documentId " + documentId);
                    getHttpUrlByDocumnentId(documentId, draweeView, itemData);
                } catch (JSONException e) {
                    String uriString = "res://" + context.getPackageName() + "/" + R.drawable.app_icon_old;
                    layoutAvatar(uriString, draweeView, itemData);
                }
            }

            @Override
            public void failure(String message) {
                String uriString = "res://" + context.getPackageName() + "/" + R.drawable.app_icon_old;
                layoutAvatar(uriString, draweeView, itemData);
            }

            @Override
            public void error(String message) {
                String uriString = "res://" + context.getPackageName() + "/" + R.drawable.app_icon_old;
                layoutAvatar(uriString, draweeView, itemData);
            }
        });
    }

    private void getHttpUrlByDocumnentId(String documentId, final SimpleDraweeView draweeView, final SwitchAccountsListItemData switchAccountsListItemData){
        // The same documentId is passed as both the first and third argument. A non-empty return
        // value is shown at once below, and the callback may still set the image later.
        String cacheUrl = httpUrlByDocumnentIdAsyncLoader.load(documentId, switchAccountsListItemData.token, documentId, new HttpUrlByDocumnentIdAsyncLoader.Callback() {
            @Override
            public void success(String token, String message, String data) {
                Log.i("FleetApp", " \nmessage " + message + "\ndata " + data);
                layoutAvatar(data, draweeView, switchAccountsListItemData);
            }

            @Override
            public void failure(String message) {
                String uriString = "res://" + context.getPackageName() + "/" + R.drawable.app_icon_old;
                layoutAvatar(uriString, draweeView, switchAccountsListItemData);
            }

            @Override
            public void error(String message) {
                String uriString = "res://" + context.getPackageName() + "/" + R.drawable.app_icon_old;
                layoutAvatar(uriString, draweeView, switchAccountsListItemData);
            }
        });
        if(cacheUrl != null && cacheUrl.length() > 0) {
            Log.i("FleetApp", "cacheUrl " + cacheUrl);
            layoutAvatar(cacheUrl, draweeView, switchAccountsListItemData);
        }
    }

    private void layoutAvatar(final String uriString, final SimpleDraweeView draweeView, final SwitchAccountsListItemData itemData) {
        // Posted to the main looper because callbacks may arrive on worker threads, and views must
        // be changed on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Identity check against the tag set in getView. Example: a reply for row 0 that
                // arrives after the view has been rebound to row 12 is dropped, so row 12 keeps
                // its own avatar.
                if (draweeView.getTag() != itemData) {
                    return;
                }
                draweeView.setImageURI(Uri.parse(uriString));
            }
        });
    }

    private void layoutAvatar(final String uriString, final SimpleDraweeView draweeView) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse(uriString);
                draweeView.setImageURI(uri);
            }
        });
    }
}
