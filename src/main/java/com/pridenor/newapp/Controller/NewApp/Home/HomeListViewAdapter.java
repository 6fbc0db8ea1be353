/*
 * Binds a list of HomeItemData rows to vehicle list items, showing a status icon, plate, driver,
 * speed, fix time and a resolved address. The adapter copies the caller's list into its own, so
 * later edits to that list appear only after setDataSource. For each row with nonzero coordinates,
 * getView hands the location label to loadGeocoder. loadGeocoder tags the label with the
 * coordinates and asks the GeocoderAsyncLoader for an address. A non-empty returned string is
 * shown at once, and the callbacks write through activity.runOnUiThread, but only while the label
 * still carries the same tag.
 */
package com.pridenor.newapp.Controller.NewApp.Home;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class HomeListViewAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and read the default label text, while activity is used only to post
     * geocoder results to the UI thread.
     */
    private Context context;
    private List<HomeItemData> items = new ArrayList<HomeItemData>();
    /**
     * One loader is shared by every row this adapter binds.
     */
    private GeocoderAsyncLoader geocoderAsyncLoader = new GeocoderAsyncLoader();
    private FragmentActivity activity;

    public HomeListViewAdapter(Context context, List<HomeItemData> items, FragmentActivity activity) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
        this.activity = activity;
    }

    /**
     * A null list is ignored, keeping the current rows and sending no notification; otherwise the
     * contents are replaced and the list redraws.
     */
    public void setDataSource(List<HomeItemData> homeItemData) {

        if (homeItemData != null) {
            items.clear();
            items.addAll(homeItemData);
            notifyDataSetChanged();
        }
    }

    /**
     * Notifies even when the list was already empty, so the view always redraws.
     */
    public void clearDataSource() {
        if (items != null) {
            items.clear();
        }
        notifyDataSetChanged();

    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Ids are plain positions, so a row's id changes whenever setDataSource reorders or replaces
     * the data.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A recycled view already carries the ViewHolder set in this branch, so findViewById runs
        // once per inflated row rather than once per bind.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.home_listview_item_layout, parent, false);

            holder = new ViewHolder();

            holder.onlineStatusiv = convertView.findViewById(R.id.onlineStatusiv);
            holder.registrationNumbertv = convertView.findViewById(R.id.registrationNumbertv);
            holder.driverNametv = convertView.findViewById(R.id.driverNametv);
            holder.speedtv = convertView.findViewById(R.id.speedtv);
            holder.timetv = convertView.findViewById(R.id.timetv);
            holder.locationtv = convertView.findViewById(R.id.locationtv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HomeItemData data = items.get(position);

        // A code other than the two OnlineStatus constants sets no drawable.
        switch (data.onlineStatus) {

            case OnlineStatus.ONLINE_STATUS_OFF_LINE:
                holder.onlineStatusiv.setBackgroundResource(R.drawable.car_offline);
                break;

            case OnlineStatus.ONLINE_STATUS_ON_LINE:
                holder.onlineStatusiv.setBackgroundResource(R.drawable.car_online);
                break;

        }

        holder.registrationNumbertv.setText(data.registrationNumber);
        holder.driverNametv.setText("司机：" + data.driverName);
        holder.speedtv.setText("速度：" + String.valueOf(data.speed) + "km/h");
        holder.timetv.setText("定位时间：" + data.gpsTime);
        // The label is reset and its tag cleared first because a recycled row may still be tagged
        // with an earlier row's coordinates; with a null tag, that row's pending callback matches
        // nothing.
        holder.locationtv.setText(context.getResources().getText(R.string.default_text));
        holder.locationtv.setTag(null);

        TextView locationtv = holder.locationtv;

        // A coordinate of exactly 0 on either axis skips the lookup, leaving the default text in
        // place.
        if (data.lat != 0 && data.lng != 0) {

            loadGeocoder(locationtv, data);

        }

        return convertView;
    }

    private void loadGeocoder(final TextView locationtv, final HomeItemData data) {

        // For lat 31.2 and lng 121.5 the tag is "31.2~121.5"; each callback compares it against
        // the label's current tag, so a reply for coordinates the view no longer shows is dropped.
        final String tag = String.valueOf(data.lat) + "~" + String.valueOf(data.lng);
        locationtv.setTag(tag);

        String cacheLocation = geocoderAsyncLoader.load(tag, data.x_jwt, data.lat, data.lng,
                new GeocoderAsyncLoader.Callback() {
                    @Override
                    public void success(String token, String message, String data) {
                        if (tag.equals(locationtv.getTag())) {
                            loadGeocoderSuccess(token, message, data, locationtv);
                        }
                    }

                    @Override
                    public void failure(String message) {
                        if (tag.equals(locationtv.getTag())) {
                            loadGeocoderFailure(message, locationtv);
                        }
                    }

                    @Override
                    public void error(String message) {
                        if (tag.equals(locationtv.getTag())) {
                            loadGeocoderError(message, locationtv);
                        }
                    }
                }
        );

        // A non-empty result from load is displayed immediately; a null or empty result leaves the
        // default text until a callback arrives.
        if ((cacheLocation != null) && (cacheLocation.length() > 0)) {

            Log.i("示例应用", "cacheLocation " + cacheLocation);

            String location = "当前位置：" + cacheLocation;
            locationtv.setText(location);

        }

    }

    private void loadGeocoderSuccess(String token, String message, final String data, final TextView locationtv) {

        Log.i("示例应用", " \nmessage " + message +
                "\ndata " + data);

        // The callback thread is not fixed by this class, so the label is changed only inside a
        // UI-thread runnable.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String location = "当前位置：" + data;
                locationtv.setText(location);

            }
        });

    }

    /**
     * Failure and error both show the location prefix with no address after it.
     */
    private void loadGeocoderFailure(String message, final TextView locationtv) {

        Log.i("示例应用", "message " + message);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String location = "当前位置：";
                locationtv.setText(location);

            }
        });

    }

    private void loadGeocoderError(String message, final TextView locationtv) {

        Log.i("示例应用", "message " + message);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String location = "当前位置：";
                locationtv.setText(location);

            }
        });

    }


    /**
     * Holds the row's views in the inflated view's tag so rebinding skips view lookups.
     */
    public class ViewHolder {
        ImageView onlineStatusiv;
        TextView registrationNumbertv;
        TextView driverNametv;
        TextView speedtv;
        TextView timetv;
        TextView locationtv;
    }

}
