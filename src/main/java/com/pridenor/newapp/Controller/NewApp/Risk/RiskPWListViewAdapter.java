/*
 * Feeds a ListView with one row per HomeItemData, showing the registration number, speed and a
 * location line. getView reuses rows through a ViewHolder kept in the row's tag, fills the text,
 * and resets the location to a default. When both coordinates are non-zero, it asks
 * GeocoderAsyncLoader for an address. A fresh key object stored in the location TextView's tag
 * ties each lookup to the bind that started it, so runIfCurrent drops results that arrive after
 * the row was recycled. Results are applied on the UI thread of the FragmentActivity given to the
 * three-argument constructor.
 */
package com.pridenor.newapp.Controller.NewApp.Risk;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pridenor.newapp.Controller.NewApp.Home.GeocoderAsyncLoader;
import com.pridenor.newapp.Controller.NewApp.Home.HomeItemData;
import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class RiskPWListViewAdapter extends BaseAdapter {
    private Context context;
    private List<HomeItemData> items = new ArrayList<HomeItemData>();
    /**
     * One loader serves every row of this adapter; loadGeocoder passes it a "lat~lng" key for each
     * lookup.
     */
    private GeocoderAsyncLoader geocoderAsyncLoader = new GeocoderAsyncLoader();
    /**
     * Used by runIfCurrent and the result handlers to reach the UI thread; only the three-argument
     * constructor sets it.
     */
    private FragmentActivity activity;

    public RiskPWListViewAdapter(Context context, List<HomeItemData> items){
        this.context = context;
        this.items = items;
    }

    public RiskPWListViewAdapter(Context context, List<HomeItemData> items, FragmentActivity activity){
        this.context = context;
        this.items = items;
        this.activity = activity;
    }

    public class ViewHolder{
        TextView vehiidnotv;
        TextView speedtv;
        TextView locationtv;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View holderView = convertView;
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are cached in a ViewHolder set as the tag. Otherwise the holder is read back from
        // that tag.
        if (holderView == null){
            holderView = LayoutInflater.from(context).inflate(R.layout.risk_pw_listview_item_layout, parent, false);
            holder = new ViewHolder();
            holder.vehiidnotv = holderView.findViewById(R.id.vehiidnotv);
            holder.speedtv = holderView.findViewById(R.id.speedtv);
            holder.locationtv = holderView.findViewById(R.id.locationtv);
            holderView.setTag(holder);
        }else{
            holder = (ViewHolder) holderView.getTag();
        }

        HomeItemData homeItemData = items.get(position);

        holder.vehiidnotv.setText(homeItemData.registrationNumber);
        holder.speedtv.setText(String.valueOf(homeItemData.speed) + "km/h");
        // Resetting the text and clearing the tag first means a recycled row never shows the
        // previous item's address. Any lookup still running for that item also stops matching the
        // tag.
        holder.locationtv.setText(context.getResources().getText(R.string.default_text));
        holder.locationtv.setTag(null);

        // Either coordinate equal to 0 skips the lookup; for example, lat 41.8 with lng 0 keeps
        // the default text.
        if (homeItemData.lat != 0 && homeItemData.lng != 0){
            loadGeocoder(holder.locationtv, homeItemData);
        }

        return holderView;
    }

    private void loadGeocoder(final TextView locationtv, HomeItemData homeItemData){
        final Object bindKey = new Object();
        // The tag is set before load is called, so even a callback that fires during load already
        // finds a matching key.
        locationtv.setTag(bindKey);
        // The cache key joins the coordinates with a tilde, so lat 41.8 and lng 123.4 give
        // "41.8~123.4". A non-empty return value is treated as a cached address and shown at once.
        String strCacheLocation = geocoderAsyncLoader.load( String.valueOf(homeItemData.lat) + "~" + String.valueOf(homeItemData.lng),
                homeItemData.x_jwt ,homeItemData.lat, homeItemData.lng, new GeocoderAsyncLoader.Callback() {
                    @Override
                    public void success(String token, String message, String data) {
                        runIfCurrent(locationtv, bindKey, () -> loadGeocoderSuccess(token, message, data, locationtv));
                    }
                    @Override
                    public void failure(String message) {
                        runIfCurrent(locationtv, bindKey, () -> loadGeocoderFailure(message, locationtv));
                    }
                    @Override
                    public void error(String message) {
                        runIfCurrent(locationtv, bindKey, () -> loadGeocoderError(message, locationtv));
                    }
                });
        if (strCacheLocation != null && strCacheLocation.length() > 0){
            Log.i("清研管车", "cacheLocation " + strCacheLocation );
            locationtv.setText("当前位置：" + strCacheLocation);
        }
    }

    /**
     * Switches to the UI thread and then compares the tag by identity with the key captured at
     * bind time. If getView has since reset or replaced the tag, the action is skipped.
     */
    private void runIfCurrent(final TextView locationtv, final Object bindKey, final Runnable action){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (locationtv.getTag() == bindKey) {
                    action.run();
                }
            }
        });
    }

    private void loadGeocoderSuccess(String token, String message,String data, TextView locationtv){
        Log.i("清研管车", " \ntoken " + token +"\nmessage " +  message + "\ndata " + data);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                locationtv.setText("当前位置：" + data);
            }
        });

    }

    private void loadGeocoderFailure(String message, TextView locationtv){
        Log.i("清研管车", "message " +  message);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                locationtv.setText("当前位置：");
            }
        });
    }

    private void loadGeocoderError(String message, TextView locationtv){
        Log.i("清研管车", "message " +  message);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                locationtv.setText("当前位置：");
            }
        });
    }
}
