/*
 * Gives AMap a custom info window for a marker. One inflated view is reused for every marker and
 * refilled from a JSON object carried in the marker's title, showing speed in km/h and the GPS
 * time. Because getInfoWindow returns a full view, AMap uses it as the whole window, and
 * getInfoContents is left returning null.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.pridenor.newapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomizeSimpleInfoWindowAdapter implements AMap.InfoWindowAdapter {

    private Context context;
    private View infoWindow = null;
    private TextView speedtv;
    private TextView gpsTimetv;

    public CustomizeSimpleInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if (infoWindow == null) {
            // Inflated once with no parent and then kept, so every marker shares this view and
            // render overwrites it each time.
            infoWindow = LayoutInflater.from(context).inflate(R.layout.customize_simple_info_window, null);
        }
        render(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    public void render(Marker marker, View view) {
        speedtv = view.findViewById(R.id.speedtv);
        gpsTimetv = view.findViewById(R.id.gpsTimetv);
        try {
            // The marker title carries a JSON object with speed and GPS time
            JSONObject dataObj = new JSONObject(marker.getTitle());
            // getDouble formats a speed of 42 as 42.0, so the label reads 42.0km/h with no space
            // before the unit.
            speedtv.setText(String.valueOf(dataObj.getDouble("speed")) + "km/h");
            gpsTimetv.setText(dataObj.getString("gpsTime"));
        } catch (JSONException e) {
            // A title that is not JSON, or one missing either key, stops the update there and
            // leaves the rest of the shared view as the previous marker left it.
            e.printStackTrace();

        }
    }
}
