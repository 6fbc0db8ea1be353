/*
 * Supplies an AMap info window whose registration text is blank for every marker. One view is
 * inflated on first use and reused for all later markers, and render resets it on each call.
 */
package com.pridenor.newapp.Controller.NewApp.Home.MapOverview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.pridenor.newapp.R;

public class ClearInfoWindowAdapter implements AMap.InfoWindowAdapter {
    private Context context;
    private View infoWindow = null;

    private TextView registrationNumbertv;

    public ClearInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if (infoWindow == null) {
            infoWindow = LayoutInflater.from(context).inflate(
                    R.layout.clear_info_window, null);
        }
        render(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null; the whole window comes from getInfoWindow.
        return null;
    }

    public void render(Marker marker, View view) {
        registrationNumbertv = (TextView) view.findViewById(R.id.registrationNumbertv);

        // Because the one view is shared by all markers, this reset is what every marker shows.
        registrationNumbertv.setText("");
    }
}
