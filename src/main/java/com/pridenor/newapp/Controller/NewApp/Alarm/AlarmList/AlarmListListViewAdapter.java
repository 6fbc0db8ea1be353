/*
 * Shows alarm records in a ListView row by row and fills in each row's address by reverse
 * geocoding its coordinates. Rows come from setDataSource, which replaces the whole list. getView
 * binds one record, tags the location TextView with that record and, for nonzero coordinates, asks
 * GeocoderAsyncLoader for an address. A cached address is written at once; otherwise a callback
 * fires later, drops its result if the view now shows another record, and posts the text change
 * through the activity's runOnUiThread.
 */
package com.pridenor.newapp.Controller.NewApp.Alarm.AlarmList;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pridenor.newapp.Controller.NewApp.Home.GeocoderAsyncLoader;
import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmListListViewAdapter extends BaseAdapter {

    private Context context;
    private AppCompatActivity activity;
    /**
     * Backing list owned by the adapter; setDataSource copies into it rather than keeping the
     * caller's list, so later changes to that list are not shown until setDataSource is called
     * again.
     */
    private List<AlarmListItemData> items = new ArrayList<>();

    //地址反地理编码
    private GeocoderAsyncLoader geocoderAsyncLoader = new GeocoderAsyncLoader();

    public AlarmListListViewAdapter(Context context, List<AlarmListItemData> array) {
        this.context = context;
    }

    public AlarmListListViewAdapter(Context context, List<AlarmListItemData> array, AppCompatActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * A null list is ignored and leaves the current rows in place; an empty list clears them.
     */
    public void setDataSource(List<AlarmListItemData> itemDataList) {
        if (itemDataList != null) {
            items.clear();
            items.addAll(itemDataList);
            notifyDataSetChanged();
        }
    }

    public void clearDataSource() {
        if (items != null) {
            items.clear();
        }

        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so a given record's id changes when the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are recycled: a new row is inflated and its TextViews looked up once, kept in a
        // ViewHolder stored as the view's tag; a reused row gets its holder back from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.alarm_list_listview_item_layout, parent, false);
            holder = new ViewHolder();
            holder.registrationNumbertv = convertView.findViewById(R.id.registrationNumbertv);
            holder.alarmNametv = convertView.findViewById(R.id.alarmNametv);
            holder.speedtv = convertView.findViewById(R.id.speedtv);
            holder.timetv = convertView.findViewById(R.id.timetv);
            holder.locationtv = convertView.findViewById(R.id.locationtv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AlarmListItemData model = items.get(position);
        holder.registrationNumbertv.setText(model.registrationNumber);
        holder.alarmNametv.setText(model.alarmName);
        holder.speedtv.setText("车速：" + String.valueOf(model.speed) + "km/h");
        holder.timetv.setText("报警时间：" + model.gpsTime);
        holder.locationtv.setText(model.location);
        // The record itself is the tag, so a late geocoder callback can compare it by identity and
        // skip writing into a row that has since been rebound to another record.
        holder.locationtv.setTag(model);
        // Both coordinates must be nonzero; if either is 0 no lookup starts and the row keeps
        // model.location as set above.
        if (model.lat != 0 && model.lng != 0) {
            loadGeocoder(holder.locationtv, model);
        }
        return convertView;
    }

    public class ViewHolder {
        TextView registrationNumbertv;
        TextView alarmNametv;
        TextView speedtv;
        TextView timetv;
        TextView locationtv;
    }

    private void loadGeocoder(TextView locationtv, AlarmListItemData model) {
        // The cache key joins latitude and longitude with "~", e.g. 30.5 and 114.3 give
        // "30.5~114.3"; a nonempty return value is a cached address shown right away, otherwise
        // the text waits for one of the callbacks.
        String reverseAddress = geocoderAsyncLoader.load(String.valueOf(model.lat) + "~" + String.valueOf(model.lng)
                , model.x_jwt, model.lat, model.lng, new GeocoderAsyncLoader.Callback() {
                    @Override
                    public void success(String token, String message, String data) {
                        if (locationtv.getTag() != model) return;
                        loadGeocoderSuccess(token, message, data, locationtv);
                    }

                    @Override
                    public void failure(String message) {
                        if (locationtv.getTag() != model) return;
                        loadGeocoderFailure(message, locationtv);
                    }

                    @Override
                    public void error(String error) {
                        if (locationtv.getTag() != model) return;
                        loadGeocoderError(error, locationtv);
                    }
                });
        if (reverseAddress != null && reverseAddress.length() > 0) {
            Log.i("清研管车", "cacheLocation " + reverseAddress);
            locationtv.setText("报警位置：" + reverseAddress);
        }
    }

    private void loadGeocoderSuccess(final String token, final String message, final String data, final TextView locationtv) {
        Log.i("清研管车", " \nmessage " + message + "\ndata " + data);
        // The TextView is changed on the UI thread via the activity, since the callback is not
        // assumed to run there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("清研管车", "locationtv111 " + locationtv);
                locationtv.setText("报警位置：" + data);
            }
        });
    }

    private void loadGeocoderFailure(final String message, final TextView locationtv) {
        Log.i("清研管车", "message111 " + message);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("清研管车", "locationtv222 " + locationtv);
                // Failure and error both leave just the label with an empty address, replacing the
                // text set from model.location.
                locationtv.setText("报警位置：");
            }
        });
    }

    private void loadGeocoderError(final String message, final TextView locationtv) {
        Log.i("清研管车", "message222 " + message);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("清研管车", "locationtv333 " + locationtv);
                locationtv.setText("报警位置：");
            }
        });
    }
}
