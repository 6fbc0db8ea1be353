/*
 * Supplies an AMap info window that shows a registration number carried as JSON in the marker's
 * title. One view is inflated on first use and reused for every marker, and render refills it on
 * each call.
 */
package com.pridenor.newapp.Controller.NewApp.Home.MapOverview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.pridenor.newapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomizeInfoWindowAdapter implements AMap.InfoWindowAdapter {
    private Context context;
    private View infoWindow = null;

    private TextView registrationNumbertv;

    public CustomizeInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if (infoWindow == null) {
            infoWindow = LayoutInflater.from(context).inflate(
                    R.layout.customize_info_window, null);
        }
        render(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    public void render(Marker marker, View view) {
        registrationNumbertv = (TextView) view.findViewById(R.id.registrationNumbertv);

        try {
            // The title must be a JSON object with a "registrationNumber" string; for example
            // {"registrationNumber":"AB123"} shows AB123.
            JSONObject jsonObject = new JSONObject(marker.getTitle());

            registrationNumbertv.setText(jsonObject.getString("registrationNumber"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
