/*
 * Backs a list of track points drawn as a vertical timeline. getView splits each point's GPS time
 * into date and time, marks the first and last rows as start and end, and fills the place text by
 * asynchronous reverse geocoding. The location TextView's tag holds the coordinate key of its
 * pending request, so an answer that arrives after the row is recycled is dropped. Geocoder
 * answers are applied on the UI thread through the activity.
 */
package com.pridenor.newapp.Controller.NewApp.Management.TrackQuery.TrackQueryResult;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pridenor.newapp.Controller.NewApp.Home.GeocoderAsyncLoader;
import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class TrackQueryResultListViewAdapter extends BaseAdapter {
    private List<TrackQueryResultItemData> items = new ArrayList<TrackQueryResultItemData>();
    private Context context;
    private GeocoderAsyncLoader geocoderAsyncLoader = new GeocoderAsyncLoader();
    private AppCompatActivity activity;
    /**
     * The list is kept by reference, so the caller's later changes appear on the next refresh;
     * activity is used only to post geocoder results to the UI thread.
     */
    public TrackQueryResultListViewAdapter(Context context, List<TrackQueryResultItemData> items , AppCompatActivity activity) {
        super();
        this.context = context;
        this.items = items;
        this.activity = activity;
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
    public int getCount() {

        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Child views are looked up once per newly inflated row, and recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.track_query_result_listview_item_layout, parent, false);
            holder = new ViewHolder();
            holder.datetv = (TextView) convertView.findViewById(R.id.datetv);
            holder.timetv = (TextView) convertView.findViewById(R.id.timetv);
            holder.topDottedLine = (ImageView) convertView.findViewById(R.id.topDottedLine);
            holder.bottomDottedLine = (ImageView) convertView.findViewById(R.id.bottomDottedLine);
            holder.circle = (ImageView) convertView.findViewById(R.id.circle);
            holder.locationtv = (TextView) convertView.findViewById(R.id.locationtv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TrackQueryResultItemData data = items.get(position);
        // Only a 19-character stamp is split: substring(0,10) takes the first ten characters as
        // the date and substring(11) the last eight as the time, skipping the separator at index
        // 10.
        if(data.gpsTime.length() ==19){
            holder.datetv.setText(data.gpsTime.substring(0,10));
            holder.timetv.setText(data.gpsTime.substring(11));
        }
        // Position 0 is tested first, so a one-item list shows the start marker; end markers are
        // 16dp and middle dots 8dp.
        if(position == 0){
            holder.topDottedLine.setVisibility(View.INVISIBLE);
            holder.bottomDottedLine.setVisibility(View.VISIBLE);
            holder.circle.setBackgroundResource(R.drawable.starting_point);
            ViewGroup.LayoutParams params  = holder.circle.getLayoutParams();
            params.width = dp2px(16);
            params.height = dp2px(16);
            holder.circle.setLayoutParams(params);
        }else if(position == items.size() - 1){
            holder.topDottedLine.setVisibility(View.VISIBLE);
            holder.bottomDottedLine.setVisibility(View.INVISIBLE);
            holder.circle.setBackgroundResource(R.drawable.terminal_point);
            ViewGroup.LayoutParams params  = holder.circle.getLayoutParams();
            params.width = dp2px(16);
            params.height = dp2px(16);
            holder.circle.setLayoutParams(params);
        }else{
            holder.topDottedLine.setVisibility(View.VISIBLE);
            holder.bottomDottedLine.setVisibility(View.VISIBLE);
            holder.circle.setBackgroundResource(R.drawable.point);
            ViewGroup.LayoutParams params  = holder.circle.getLayoutParams();
            params.width = dp2px(8);
            params.height = dp2px(8);
            holder.circle.setLayoutParams(params);
        }
        // Text and tag are reset before any new request, so a recycled row neither keeps the
        // previous point's place nor accepts that point's pending answer.
        holder.locationtv.setText(context.getResources().getText(R.string.default_text));
        holder.locationtv.setTag(null);

        if(data.isSelected){
            holder.locationtv.setTextColor(context.getResources().getColor(R.color.mainColor));
        }else{
            holder.locationtv.setTextColor(context.getResources().getColor(R.color.mainTextColor));
        }

        // A zero latitude or longitude skips geocoding and leaves the default text.
        if(data.lat !=0 && data.lng !=0){
            loadGeocoder(holder.locationtv , data);
        }

        return convertView;

    }
    private void loadGeocoder(final TextView locationtv, TrackQueryResultItemData data ) {
        //loadGeocoder
        final String key = String.valueOf(data.lat) + '~' + String.valueOf(data.lng);
        locationtv.setTag(key);
        String address = geocoderAsyncLoader.load(key, data.token, data.lat, data.lng, new GeocoderAsyncLoader.Callback(){

            @Override
            public void success(String status, String message, String address) {
                // A mismatch means the view was rebound to another point after the request began,
                // so the answer is ignored.
                if (key.equals(locationtv.getTag())) {
                    loadGeocoderSuccess(status, message, address, locationtv);
                }
             }

            @Override
            public void failure(String result) {
                if (key.equals(locationtv.getTag())) {
                    loadGeocoderFailure(result, locationtv);
                }
             }

            @Override
            public void error(String result) {
                if (key.equals(locationtv.getTag())) {
                    loadGeocoderError(result, locationtv);
                }
             }
        });

        // A non-empty value returned directly by load is shown at once; otherwise the text waits
        // for the callback.
        if(address != null && address.length() >0){
            locationtv.setText(address);
        }



    }

    private void loadGeocoderSuccess(String status, String message, final String address , final TextView locationtv) {
        // The callback may arrive on another thread, so the TextView is only touched from the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
 
            @Override
            public void run() {
                locationtv.setText(address);
             }
         });
     }

    private void loadGeocoderFailure(String message , final TextView locationtv) {
        Log.i("示例应用", "message " + message);
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Failure and error both blank the place text instead of leaving the default.
                locationtv.setText("");
             }
         });
     }

    private void loadGeocoderError(String message , final TextView locationtv) {
        Log.i("示例应用", "message " + message);
        activity.runOnUiThread(new Runnable() {
 
            @Override
            public void run() {
                locationtv.setText("");
             }
         });
     }


    private int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    private int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * Scales by display density and truncates, for example 16dp at density 2.0 gives 32 px and 8dp
     * at 1.5 gives 12.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById calls.
     */
    public class ViewHolder {
        TextView datetv ;
        TextView timetv ;
        ImageView topDottedLine;
        ImageView bottomDottedLine;
        ImageView circle;
        TextView locationtv ;
    }
}
