/*
 * Binds a list of TravelItemData to timeline rows that show a time, a place description, connector
 * lines and a marker circle. getView reuses rows through ViewHolder tags. For each row it first
 * shows placeholder text, then asks AsyncSimpleGeocoderLoader for a place name based on the item's
 * coordinates. The description TextView is tagged with its item, so a late geocode answer is
 * dropped if the recycled row now shows a different item. The position field chooses which dotted
 * connectors are visible, and isSelected chooses the colours and which circle is shown.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class TravelListViewAdapter extends BaseAdapter {

    private List<TravelItemData> items = new ArrayList<TravelItemData>();
    private Context context;
    /**
     * One loader per adapter; it receives a "lng~lat~simple" key for each lookup.
     */
    private AsyncSimpleGeocoderLoader asyncSimpleGeocoderLoader = new AsyncSimpleGeocoderLoader();

    public TravelListViewAdapter(Context context, List<TravelItemData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.travel_listview_item_layout, parent,false);
            holder = new ViewHolder();
            holder.timetv = (TextView) convertView.findViewById(R.id.timetv);
            holder.desctv = (TextView) convertView.findViewById(R.id.desctv);
            holder.topDotted = (ImageView) convertView.findViewById(R.id.topDotted);
            holder.bottomDotted = (ImageView) convertView.findViewById(R.id.bottomDotted);
            holder.smallCircle = (ImageView) convertView.findViewById(R.id.smallCircle);
            holder.bigCircle = (ImageView) convertView.findViewById(R.id.bigCircle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //初始化界面
        final TravelItemData data = items.get(position);
        holder.timetv.setText(data.createTime);
        // Placeholder text stays when coordinates are missing or no name arrives.
        holder.desctv.setText( this.context.getResources().getText(R.string.default_text));
        // Tagging with the item lets the async callback check that this recycled view still
        // belongs to the same item.
        holder.desctv.setTag(data);
        // A 0 in either coordinate is treated as "no location", and the geocode lookup is skipped.
        if(data.lng != 0 && data.lat != 0){
            loadGeocoder(holder.desctv,data);
        }
        // FIRST hides the line above the marker and LAST hides the line below it. Any other value
        // leaves the visibility from the row's earlier use unchanged.
        switch (data.position){
            case TravelPosition.TRASVEL_POSITION_FIRST:
                holder.topDotted.setVisibility(View.INVISIBLE);
                holder.bottomDotted.setVisibility(View.VISIBLE);
                break;
            case TravelPosition.TRASVEL_POSITION_NORMAL:
                holder.topDotted.setVisibility(View.VISIBLE);
                holder.bottomDotted.setVisibility(View.VISIBLE);
                break;
            case TravelPosition.TRASVEL_POSITION_LAST:
                holder.topDotted.setVisibility(View.VISIBLE);
                holder.bottomDotted.setVisibility(View.INVISIBLE);
                break;
            default:break;
        }
        // Selected rows get the selected colour and the big circle; other rows get the unselected
        // colour and the small circle. Both branches set every property so recycled rows don't
        // keep stale state.
        if(data.isSelected){
            holder.timetv.setTextColor(this.context.getResources().getColor(R.color.selectedColor));
            holder.desctv.setTextColor(this.context.getResources().getColor(R.color.selectedColor));
            holder.smallCircle.setVisibility(View.INVISIBLE);
            holder.bigCircle.setVisibility(View.VISIBLE);
        } else {
            holder.timetv.setTextColor(this.context.getResources().getColor(R.color.unSelectedColor));
            holder.desctv.setTextColor(this.context.getResources().getColor(R.color.unSelectedColor));
            holder.smallCircle.setVisibility(View.VISIBLE);
            holder.bigCircle.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private void loadGeocoder(final TextView desctv, final TravelItemData data) {
        // The key is built from lng, lat and "~simple", so two items with the same coordinates
        // share one key.
        String _aresName = asyncSimpleGeocoderLoader.loadSimpleLocation(String.valueOf(data.lng) + "~" + String.valueOf(data.lat) + "~simple", data.x_jwt, data.lat, data.lng, new AsyncSimpleGeocoderLoader.Callback() {
            @Override
            public void load(String response) {
                // Identity check: if the row has been rebound to another item since the request,
                // this answer is ignored.
                if (desctv.getTag() != data) {
                    return;
                }
                switch (data.status){
                    case TravelStatus.TRASVEL_STATUS_DRIVING:
                        // Duration is divided by 1000 and labelled seconds, so 65000 gives 65.
                        desctv.setText(response + " 行驶 " + "总时长 " + data.duration/1000 + "秒");
                        break;
                    case TravelStatus.TRASVEL_STATUS_STOP:
                        desctv.setText(response +  " 停车 " + "总时长 " + data.duration/1000 + "秒");
                        break;
                    case TravelStatus.TRASVEL_STATUS_ONLINE:
                        desctv.setText(response + " 上线");
                        break;
                    case TravelStatus.TRASVEL_STATUS_OFFLINE:
                        desctv.setText(response + " 离线");
                        break;
                    case TravelStatus.TRASVEL_STATUS_UNDEFINED:
                        desctv.setText(response + " 未知");
                        break;
                    default:
                        break;
                }
            }
        });
        // A non-empty name returned directly is applied at once with the same status wording as
        // the callback path; otherwise the row waits for the callback.
        if (_aresName != null && _aresName.length() > 0) {
            switch (data.status){
                case TravelStatus.TRASVEL_STATUS_DRIVING:
                    desctv.setText(_aresName + " 行驶 " + "总时长 " + data.duration/1000 + "秒");
                    break;
                case TravelStatus.TRASVEL_STATUS_STOP:
                    desctv.setText(_aresName + " 停车 " + "总时长 " + data.duration/1000 + "秒");
                    break;
                case TravelStatus.TRASVEL_STATUS_ONLINE:
                    desctv.setText(_aresName + " 上线");
                    break;
                case TravelStatus.TRASVEL_STATUS_OFFLINE:
                    desctv.setText(_aresName + " 离线");
                    break;
                case TravelStatus.TRASVEL_STATUS_UNDEFINED:
                    desctv.setText(_aresName + " 未知");
                    break;
                default:
                    break;
            }
        }
    }

    public class ViewHolder {
        TextView timetv;
        TextView desctv;
        ImageView topDotted;
        ImageView bottomDotted;
        ImageView smallCircle;
        ImageView bigCircle;
    }
}
