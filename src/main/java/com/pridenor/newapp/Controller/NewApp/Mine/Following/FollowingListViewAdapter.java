/*
 * Binds followed vehicles to list rows, showing the online icon, plate, speed, fix time and a
 * location resolved in the background. getView reuses rows through ViewHolder tags and starts a
 * reverse geocode per row via loadGeocoder. Each location TextView is tagged with a lat~lng key,
 * so results that arrive after the row was recycled for another vehicle are dropped. Taps on the
 * unfollow text go to the registered listener with the row position.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.Following;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pridenor.newapp.Controller.NewApp.Home.GeocoderAsyncLoader;
import com.pridenor.newapp.Controller.NewApp.Home.HomeItemData;
import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class FollowingListViewAdapter extends BaseAdapter {

    private FragmentActivity activity;
    private Context context;
    /**
     * Holds the caller's list itself, not a copy, so the owner edits that list and calls
     * notifyDataSetChanged.
     */
    private List<HomeItemData> items = new ArrayList<>();

    private onNotFollowingClickListener notFollowingClickListener = null;

    public interface onNotFollowingClickListener{
        void onNotFollowingClick(View v,Integer position);
    }

    public FollowingListViewAdapter(Context context, List<HomeItemData> items, FragmentActivity activity){
        this.context = context;
        this.items = items;
        this.activity = activity;
    }

    /**
     * Caches a row's child views in its tag, so findViewById runs only when the row is first
     * inflated.
     */
    public class ViewHolder {
        ImageView onlineStatusiv;
        TextView registrationNumbertv;
        TextView speedtv;
        TextView timetv;
        TextView locationtv;
        TextView notFollowingtv;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return  position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    private GeocoderAsyncLoader geocoderAsyncLoader = new GeocoderAsyncLoader();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.following_listview_item_layout,parent,false);
            holder=new ViewHolder();
            holder.onlineStatusiv = (ImageView) convertView.findViewById(R.id.onlineStatusiv);
            holder.registrationNumbertv = (TextView) convertView.findViewById(R.id.registrationNumbertv);
            holder.speedtv = (TextView) convertView.findViewById(R.id.speedtv);
            holder.timetv = (TextView) convertView.findViewById(R.id.timetv);
            holder.locationtv = (TextView) convertView.findViewById(R.id.locationtv);
            holder.notFollowingtv = (TextView) convertView.findViewById(R.id.notFollowingtv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HomeItemData item = items.get(position);

        // Values other than 0 and 1 set no background, so a recycled row keeps the icon of the
        // vehicle it last showed.
        switch (item.onlineStatus){
            case 0: // offline
                holder.onlineStatusiv.setBackgroundResource(R.drawable.car_offline);
                break;
            case 1: // online
                holder.onlineStatusiv.setBackgroundResource(R.drawable.car_online);
                break;
        }
        holder.registrationNumbertv.setText(item.registrationNumber);
        holder.speedtv.setText("速度："+String.valueOf(item.speed)+"km/h");
        holder.timetv.setText("定位时间："+item.gpsTime);
        // Resetting text and tag first matters for recycled rows: it clears the previous vehicle's
        // address, and the null tag makes any of its pending geocode results fail the key check.
        holder.locationtv.setText(context.getResources().getText(R.string.default_text));
        holder.locationtv.setTag(null);
        // Either coordinate being exactly zero counts as no fix, leaving the default text.
        if ((item.lat != 0.0) && (item.lng != 0.0)){
            loadGeocoder(holder.locationtv, item);
        }

        // A new listener is attached on each bind so the captured position matches this row;
        // setOnNotFollowingClickListener must have been called first, because the field starts
        // null.
        holder.notFollowingtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notFollowingClickListener.onNotFollowingClick(v,position);
            }
        });

        return convertView;
    }

    private void loadGeocoder(final TextView locationtv, final HomeItemData item){
        // Built from the coordinates, so lat 31.23 and lng 121.47 give "31.23~121.47"; the key
        // tags the view and is also passed to the loader.
        final String key = String.valueOf(item.lat)+"~"+String.valueOf(item.lng);
        locationtv.setTag(key);
        String cacheLocation = geocoderAsyncLoader.load(key, item.x_jwt, item.lat, item.lng, new GeocoderAsyncLoader.Callback() {
            @Override
            public void success(final String token, final String message, final String data) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the UI thread: if the row was rebound to other coordinates in
                        // the meantime, the tag differs and the stale address is discarded.
                        if (key.equals(locationtv.getTag())) {
                            loadGeocoderSuccess(token, message, data, locationtv);
                        }
                    }
                });
            }

            @Override
            public void failure(String message) {
                // Here the tag is compared on whichever thread the loader calls back on, before
                // loadGeocoderFailure posts to the UI thread.
                if (key.equals(locationtv.getTag())) {
                    loadGeocoderFailure(message, locationtv);
                }
            }

            @Override
            public void error(String message) {
                if (key.equals(locationtv.getTag())) {
                    loadGeocoderError(message, locationtv);
                }
            }
        });
        // A non-empty string returned at once from load is shown straight away; null or empty
        // leaves the default text for the callback to replace.
        if (cacheLocation != null){
            if (cacheLocation.length() > 0){
                Log.i("DemoFleet", "cacheLocation " + cacheLocation);
                locationtv.setText("当前位置："+cacheLocation);
            }
        }
    }

    private void loadGeocoderSuccess(final String token,final String message,final String data,final TextView locationtv){
        Log.i("DemoFleet", " \nmessage " + message + "\ndata " + data);
        // runOnUiThread runs the update immediately when already on the UI thread, as it is when
        // called from the success path.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                locationtv.setText("当前位置："+data);
            }
        });
    }

    private void loadGeocoderFailure(final String message, final TextView locationtv){
        Log.i("DemoFleet", "message " + message);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                locationtv.setText("当前位置：");
            }
        });
    }

    private void loadGeocoderError(final String message, final TextView locationtv){
        Log.i("DemoFleet", "message " + message);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                locationtv.setText("当前位置：");
            }
        });
    }

    public void setOnNotFollowingClickListener(onNotFollowingClickListener onNotFollowingClickListener){
        this.notFollowingClickListener = onNotFollowingClickListener;
    }
}
