/*
 * Turns the activity's driver list into rows that show a numbered label, the name and the phone,
 * and forwards taps on a row's delete area to an OnDeleteClickListener. The list passed in is kept
 * by reference, so rows follow the caller's changes after notifyDataSetChanged.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.VehiclesAndDrivers.Drivers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridenor.newapp.Controller.NewApp.Mine.VehiclesAndDrivers.DriverInfo;
import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class DriversListViewAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<DriverInfo> items = new ArrayList<>();

    private OnDeleteClickListener onDeleteClickListener = null;

    public DriversListViewAdapter(Context context, List<DriverInfo> items) {
        this.context = context;
        this.items = items;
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
        // The id is simply the position, since rows carry no separate key here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Child views are inflated and cached only for a new row; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.drivers_listview_item_layout, parent,false);

            holder = new ViewHolder();

            holder.titletv=(TextView)convertView.findViewById(R.id.titletv);
            holder.driverNametv=(TextView) convertView.findViewById(R.id.driverNametv);
            holder.phoneNumbertv =(TextView) convertView.findViewById(R.id.phoneNumbertv);
            holder.deleteRel=(RelativeLayout) convertView.findViewById(R.id.deleteRel);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        DriverInfo iDriverInfo =items.get(position);

        // The label number is one-based: position 0 shows 1 after the prefix.
        holder.titletv.setText("驾驶员"+String.valueOf(position+1));

        holder.driverNametv.setText(iDriverInfo.driverName);

        holder.phoneNumbertv.setText(iDriverInfo.phoneNumber);

        // The position is stored on the delete view so the listener can find the row; it is reset
        // on every bind because recycled views move between rows.
        holder.deleteRel.setTag(position);
        holder.deleteRel.setOnClickListener(this);

        return convertView;

    }

    public class ViewHolder {

        TextView titletv;

        TextView driverNametv;
        TextView phoneNumbertv;
        RelativeLayout deleteRel;

    }

    @Override
    public void onClick(View v) {

        // The adapter is the shared click listener, so the id check confirms the delete area was
        // tapped; a listener must be set before any delete tap.
        if(v.getId()==R.id.deleteRel){
            onDeleteClickListener.deleteClick(v);
        }

    }

    public interface OnDeleteClickListener{
        void deleteClick(View v);
    }
    public void setOnDeleteClickListener(OnDeleteClickListener listener){
        this.onDeleteClickListener=listener;
    }


}
