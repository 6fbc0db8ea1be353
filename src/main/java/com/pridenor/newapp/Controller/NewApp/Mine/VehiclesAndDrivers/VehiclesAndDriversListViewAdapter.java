/*
 * Renders a list of vehicles. Each row shows a vehicle, its plate number and up to six driver name
 * and phone pairs. Rows use fixed slots in the row layout: each slot is sized to 55dp rows with
 * 0.5dp separators, or collapsed to zero height. Tapping a row's add-driver text opens a centered
 * popup with two input fields. If both fields are filled, a progress dialog shows, and two seconds
 * later the item at that position in the shared list is replaced by a copy with the new driver
 * appended, and the list refreshes. Popup views live in adapter fields that are overwritten on
 * each opening. While the popup is shown, the activity window is dimmed to 0.7 alpha, and the
 * dismiss listener restores it.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.VehiclesAndDrivers;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pridenor.newapp.R;
import com.pridenor.newapp.Utils.CustomProgressDialog.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The instance itself implements the three listener interfaces. It serves as the cancel button's
 * click listener, the popup's touch interceptor and the popup's dismiss listener, so those
 * callbacks all arrive at methods of this class.
 */
public class VehiclesAndDriversListViewAdapter
        extends BaseAdapter
        implements View.OnClickListener, View.OnTouchListener, PopupWindow.OnDismissListener {
    /**
     * Used for inflating rows and the popup, for reading display density in dip2px and px2dip, for
     * toasts and for creating the progress dialog.
     */
    private Context context;
    /**
     * The constructor replaces this initial empty list with the caller's list reference, so the
     * remove and add done after a driver is added change the caller's list too.
     */
    private List<VehiclesAndDriversItemData> items = new ArrayList<>();
    /**
     * Its window attributes are changed to dim the screen while the popup is open and to restore
     * it on dismiss.
     */
    private AppCompatActivity activity;
    /**
     * Created once in the constructor and reused by showHud and hideHud for every add operation.
     */
    private CustomProgressDialog m_pDialog;

    /**
     * Stores the given references as they are. The list must be non-null, because getCount calls
     * size on it. The progress dialog is built here, before any row is shown.
     */
    public VehiclesAndDriversListViewAdapter(Context context, List<VehiclesAndDriversItemData> items, AppCompatActivity activity) {
        this.context = context;
        this.items = items;
        this.activity = activity;
        m_pDialog = CustomProgressDialog.createDialog(context);
    }

    @Override
    public int getCount() {
        // Row count is the list size, so rows added or removed in the list show up after
        // notifyDataSetChanged.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the list element directly; an index outside the list makes the list throw.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, not a value taken from the item.
        return i;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports disabled, whatever the position, so the list view does not treat rows
        // as clickable or selectable. The add-driver text still gets clicks through its own
        // listener set in getView.
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A view is inflated only when no recycled view is offered. Passing the parent with
        // attachToRoot false gives the row layout params that setLayoutParamsByHeight later reads,
        // without adding the row to the parent itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.vehicles_and_drivers_listview_item_layout, parent, false);
            // The holder caches every lookup once per inflated view, so recycled rows skip the
            // findViewById calls.
            viewHolder = new ViewHolder();
            viewHolder.vehicletv = (TextView) convertView.findViewById(R.id.vehicletv);
            viewHolder.vehiidnoLefttv = (TextView) convertView.findViewById(R.id.vehiidnoLefttv);
            viewHolder.vehiidnotv = (TextView) convertView.findViewById(R.id.vehiidnotv);
            viewHolder.driverNameRel1 = (RelativeLayout) convertView.findViewById(R.id.driverNameRel1);
            viewHolder.driverNameLefttv1 = (TextView) convertView.findViewById(R.id.driverNameLefttv1);
            viewHolder.driverNametv1 = (TextView) convertView.findViewById(R.id.driverNametv1);
            viewHolder.driverNameFG1 = (View) convertView.findViewById(R.id.driverNameFG1);
            viewHolder.phoneNumberRel1 = (RelativeLayout) convertView.findViewById(R.id.phoneNumberRel1);
            viewHolder.phoneNumberLefttv1 = (TextView) convertView.findViewById(R.id.phoneNumberLefttv1);
            viewHolder.phoneNumbertv1 = (TextView) convertView.findViewById(R.id.phoneNumbertv1);
            viewHolder.phoneNumberFG1 = (View) convertView.findViewById(R.id.phoneNumberFG1);

            viewHolder.driverNameRel2 = (RelativeLayout) convertView.findViewById(R.id.driverNameRel2);
            viewHolder.driverNameLefttv2 = (TextView) convertView.findViewById(R.id.driverNameLefttv2);
            viewHolder.driverNametv2 = (TextView) convertView.findViewById(R.id.driverNametv2);
            viewHolder.driverNameFG2 = (View) convertView.findViewById(R.id.driverNameFG2);
            viewHolder.phoneNumberRel2 = (RelativeLayout) convertView.findViewById(R.id.phoneNumberRel2);
            viewHolder.phoneNumberLefttv2 = (TextView) convertView.findViewById(R.id.phoneNumberLefttv2);
            viewHolder.phoneNumbertv2 = (TextView) convertView.findViewById(R.id.phoneNumbertv2);
            viewHolder.phoneNumberFG2 = (View) convertView.findViewById(R.id.phoneNumberFG2);

            viewHolder.driverNameRel3 = (RelativeLayout) convertView.findViewById(R.id.driverNameRel3);
            viewHolder.driverNameLefttv3 = (TextView) convertView.findViewById(R.id.driverNameLefttv3);
            viewHolder.driverNametv3 = (TextView) convertView.findViewById(R.id.driverNametv3);
            viewHolder.driverNameFG3 = (View) convertView.findViewById(R.id.driverNameFG3);
            viewHolder.phoneNumberRel3 = (RelativeLayout) convertView.findViewById(R.id.phoneNumberRel3);
            viewHolder.phoneNumberLefttv3 = (TextView) convertView.findViewById(R.id.phoneNumberLefttv3);
            viewHolder.phoneNumbertv3 = (TextView) convertView.findViewById(R.id.phoneNumbertv3);
            viewHolder.phoneNumberFG3 = (View) convertView.findViewById(R.id.phoneNumberFG3);

            viewHolder.driverNameRel4 = (RelativeLayout) convertView.findViewById(R.id.driverNameRel4);
            viewHolder.driverNameLefttv4 = (TextView) convertView.findViewById(R.id.driverNameLefttv4);
            viewHolder.driverNametv4 = (TextView) convertView.findViewById(R.id.driverNametv4);
            viewHolder.driverNameFG4 = (View) convertView.findViewById(R.id.driverNameFG4);
            viewHolder.phoneNumberRel4 = (RelativeLayout) convertView.findViewById(R.id.phoneNumberRel4);
            viewHolder.phoneNumberLefttv4 = (TextView) convertView.findViewById(R.id.phoneNumberLefttv4);
            viewHolder.phoneNumbertv4 = (TextView) convertView.findViewById(R.id.phoneNumbertv4);
            viewHolder.phoneNumberFG4 = (View) convertView.findViewById(R.id.phoneNumberFG4);

            viewHolder.driverNameRel5 = (RelativeLayout) convertView.findViewById(R.id.driverNameRel5);
            viewHolder.driverNameLefttv5 = (TextView) convertView.findViewById(R.id.driverNameLefttv5);
            viewHolder.driverNametv5 = (TextView) convertView.findViewById(R.id.driverNametv5);
            viewHolder.driverNameFG5 = (View) convertView.findViewById(R.id.driverNameFG5);
            viewHolder.phoneNumberRel5 = (RelativeLayout) convertView.findViewById(R.id.phoneNumberRel5);
            viewHolder.phoneNumberLefttv5 = (TextView) convertView.findViewById(R.id.phoneNumberLefttv5);
            viewHolder.phoneNumbertv5 = (TextView) convertView.findViewById(R.id.phoneNumbertv5);
            viewHolder.phoneNumberFG5 = (View) convertView.findViewById(R.id.phoneNumberFG5);

            viewHolder.driverNameRel6 = (RelativeLayout) convertView.findViewById(R.id.driverNameRel6);
            viewHolder.driverNameLefttv6 = (TextView) convertView.findViewById(R.id.driverNameLefttv6);
            viewHolder.driverNametv6 = (TextView) convertView.findViewById(R.id.driverNametv6);
            viewHolder.driverNameFG6 = (View) convertView.findViewById(R.id.driverNameFG6);
            viewHolder.phoneNumberRel6 = (RelativeLayout) convertView.findViewById(R.id.phoneNumberRel6);
            viewHolder.phoneNumberLefttv6 = (TextView) convertView.findViewById(R.id.phoneNumberLefttv6);
            viewHolder.phoneNumbertv6 = (TextView) convertView.findViewById(R.id.phoneNumbertv6);
            viewHolder.phoneNumberFG6 = (View) convertView.findViewById(R.id.phoneNumberFG6);

            viewHolder.addDrivertv = (TextView) convertView.findViewById(R.id.addDrivertv);

            // Stores the holder on the row view so the else branch can get it back when this view
            // is recycled.
            convertView.setTag(viewHolder);
        } else {
            // A recycled view keeps the slot heights and texts of whatever item it showed before.
            // This is why every case of the switch below sets all six slots, not just the ones it
            // fills.
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Read at bind time. The add-driver handler later reads the list again by the same
        // position, not this reference.
        VehiclesAndDriversItemData item = items.get(position);

        viewHolder.vehicletv.setText(item.vehicle);

        // The label text is fixed in code; the value next to it comes from the item.
        viewHolder.vehiidnoLefttv.setText("车牌号");

        viewHolder.vehiidnotv.setText(item.vehiidno);

        // The drivers list must be non-null. The layout has six driver slots and the cases cover
        // counts zero through six; more than six show the first six.
        int driverCount = item.drivers.size();

        // 按驾驶员数量显示对应行，其余行高度置0隐藏
        switch (driverCount) {
            // No drivers. All six slots get height 0 for their name row, phone row and both
            // separators, and their label and value texts are cleared, so a recycled row shows no
            // stale driver.
            case 0:

                // A zero height collapses the row in the layout without changing its visibility
                // flag.
                setLayoutParamsByHeight(viewHolder.driverNameRel1, 0);

                viewHolder.driverNameLefttv1.setText("");

                viewHolder.driverNametv1.setText("");

                setLayoutParamsByHeight(viewHolder.driverNameFG1, 0);


                setLayoutParamsByHeight(viewHolder.phoneNumberRel1, 0);

                viewHolder.phoneNumberLefttv1.setText("");

                viewHolder.phoneNumbertv1.setText("");

                setLayoutParamsByHeight(viewHolder.phoneNumberFG1, 0);


                setLayoutParamsByHeight(viewHolder.driverNameRel2, 0);

                viewHolder.driverNameLefttv2.setText("");

                viewHolder.driverNametv2.setText("");

                setLayoutParamsByHeight(viewHolder.driverNameFG2, 0);


                setLayoutParamsByHeight(viewHolder.phoneNumberRel2, 0);

                viewHolder.phoneNumberLefttv2.setText("");

                viewHolder.phoneNumbertv2.setText("");

                setLayoutParamsByHeight(viewHolder.phoneNumberFG2, 0);


                setLayoutParamsByHeight(viewHolder.driverNameRel3, 0);

                viewHolder.driverNameLefttv3.setText("");

                viewHolder.driverNametv3.setText("");

                setLayoutParamsByHeight(viewHolder.driverNameFG3, 0);


                setLayoutParamsByHeight(viewHolder.phoneNumberRel3, 0);

                viewHolder.phoneNumberLefttv3.setText("");

                viewHolder.phoneNumbertv3.setText("");

                setLayoutParamsByHeight(viewHolder.phoneNumberFG3, 0);


                setLayoutParamsByHeight(viewHolder.driverNameRel4, 0);

                viewHolder.driverNameLefttv4.setText("");

                viewHolder.driverNametv4.setText("");

                setLayoutParamsByHeight(viewHolder.driverNameFG4, 0);


                setLayoutParamsByHeight(viewHolder.phoneNumberRel4, 0);

                viewHolder.phoneNumberLefttv4.setText("");

                viewHolder.phoneNumbertv4.setText("");

                setLayoutParamsByHeight(viewHolder.phoneNumberFG4, 0);


                setLayoutParamsByHeight(viewHolder.driverNameRel5, 0);

                viewHolder.driverNameLefttv5.setText("");

                viewHolder.driverNametv5.setText("");

                setLayoutParamsByHeight(viewHolder.driverNameFG5, 0);


                setLayoutParamsByHeight(viewHolder.phoneNumberRel5, 0);

                viewHolder.phoneNumberLefttv5.setText("");

                viewHolder.phoneNumbertv5.setText("");

                setLayoutParamsByHeight(viewHolder.phoneNumberFG5, 0);


                setLayoutParamsByHeight(viewHolder.driverNameRel6, 0);

                viewHolder.driverNameLefttv6.setText("");

                viewHolder.driverNametv6.setText("");

                setLayoutParamsByHeight(viewHolder.driverNameFG6, 0);


                setLayoutParamsByHeight(viewHolder.phoneNumberRel6, 0);

                viewHolder.phoneNumberLefttv6.setText("");

                viewHolder.phoneNumbertv6.setText("");

                setLayoutParamsByHeight(viewHolder.phoneNumberFG6, 0);

                break;
            // One driver fills slot 1 from index 0, and slots 2 to 6 are collapsed and cleared as
            // in case 0.
            case 1:

                DriverInfo driver = item.drivers.get(0);

                // 55dp becomes pixels through dip2px. At density 2.0: 55 * 2.0 + 0.5 = 110.5,
                // truncated to 110 px.
                setLayoutParamsByHeight(viewHolder.driverNameRel1, dip2px(context, 55));

                viewHolder.driverNameLefttv1.setText("驾驶员姓名");

                viewHolder.driverNametv1.setText(driver.driverName);

                // The separator height is 0.5dp. At density 3.0: 0.5 * 3.0 + 0.5 = 2.0, giving 2
                // px. At density 1.0 it gives 1 px. At density 0.75: 0.375 + 0.5 = 0.875, which
                // truncates to 0, so the line collapses.
                setLayoutParamsByHeight(viewHolder.driverNameFG1, dip2px(context, Float.parseFloat("0.5")));


                // The phone row of a slot is sized and labelled like its name row, with its own
                // separator below.
                setLayoutParamsByHeight(viewHolder.phoneNumberRel1, dip2px(context, 55));

                viewHolder.phoneNumberLefttv1.setText("驾驶员手机");

                viewHolder.phoneNumbertv1.setText(driver.phoneNumber);

                setLayoutParamsByHeight(viewHolder.phoneNumberFG1, dip2px(context, Float.parseFloat("0.5")));


                setLayoutParamsByHeight(viewHolder.driverNameRel2, 0);

                viewHolder.driverNameLefttv2.setText("");

                viewHolder.driverNametv2.setText("");

                setLayoutParamsByHeight(viewHolder.driverNameFG2, 0);


                setLayoutParamsByHeight(viewHolder.phoneNumberRel2, 0);

                viewHolder.phoneNumberLefttv2.setText("");

                viewHolder.phoneNumbertv2.setText("");

                setLayoutParamsByHeight(viewHolder.phoneNumberFG2, 0);


                setLayoutParamsByHeight(viewHolder.driverNameRel3, 0);

                viewHolder.driverNameLefttv3.setText("");

                viewHolder.driverNametv3.setText("");

                setLayoutParamsByHeight(viewHolder.driverNameFG3, 0);


                setLayoutParamsByHeight(viewHolder.phoneNumberRel3, 0);

                viewHolder.phoneNumberLefttv3.setText("");

                viewHolder.phoneNumbertv3.setText("");

                setLayoutParamsByHeight(viewHolder.phoneNumberFG3, 0);


                setLayoutParamsByHeight(viewHolder.driverNameRel4, 0);

                viewHolder.driverNameLefttv4.setText("");

                viewHolder.driverNametv4.setText("");

                setLayoutParamsByHeight(viewHolder.driverNameFG4, 0);


                setLayoutParamsByHeight(viewHolder.phoneNumberRel4, 0);

                viewHolder.phoneNumberLefttv4.setText("");

                viewHolder.phoneNumbertv4.setText("");

                setLayoutParamsByHeight(viewHolder.phoneNumberFG4, 0);


                setLayoutParamsByHeight(viewHolder.driverNameRel5, 0);

                viewHolder.driverNameLefttv5.setText("");

                viewHolder.driverNametv5.setText("");

                setLayoutParamsByHeight(viewHolder.driverNameFG5, 0);


                setLayoutParamsByHeight(viewHolder.phoneNumberRel5, 0);

                viewHolder.phoneNumberLefttv5.setText("");

                viewHolder.phoneNumbertv5.setText("");

                setLayoutParamsByHeight(viewHolder.phoneNumberFG5, 0);


                setLayoutParamsByHeight(viewHolder.driverNameRel6, 0);

                viewHolder.driverNameLefttv6.setText("");

                viewHolder.driverNametv6.setText("");

                setLayoutParamsByHeight(viewHolder.driverNameFG6, 0);


                setLayoutParamsByHeight(viewHolder.phoneNumberRel6, 0);

                viewHolder.phoneNumberLefttv6.setText("");

                viewHolder.phoneNumbertv6.setText("");

                setLayoutParamsByHeight(viewHolder.phoneNumberFG6, 0);

                break;
            // Two drivers. Slots 1 and 2 are filled from indices 0 and 1; slots 3 to 6 are
            // collapsed and cleared.
            case 2:

                DriverInfo driver1_2 = item.drivers.get(0);

                setLayoutParamsByHeight(viewHolder.driverNameRel1, dip2px(context, 55));

                viewHolder.driverNameLefttv1.setText("驾驶员姓名");

                viewHolder.driverNametv1.setText(driver1_2.driverName);

                setLayoutParamsByHeight(viewHolder.driverNameFG1, dip2px(context, Float.parseFloat("0.5")));


                setLayoutParamsByHeight(viewHolder.phoneNumberRel1, dip2px(context, 55));

                viewHolder.phoneNumberLefttv1.setText("驾驶员手机");

                viewHolder.phoneNumbertv1.setText(driver1_2.phoneNumber);

                setLayoutParamsByHeight(viewHolder.phoneNumberFG1, dip2px(context, Float.parseFloat("0.5")));


                // Slot number is index plus one; the second driver goes to slot 2.
                DriverInfo driver2_2 = item.drivers.get(1);

                setLayoutParamsByHeight(viewHolder.driverNameRel2, dip2px(context, 55));

                viewHolder.driverNameLefttv2.setText("驾驶员姓名");

                viewHolder.driverNametv2.setText(driver2_2.driverName);

                setLayoutParamsByHeight(viewHolder.driverNameFG2, dip2px(context, Float.parseFloat("0.5")));


                setLayoutParamsByHeight(viewHolder.phoneNumberRel2, dip2px(context, 55));

                viewHolder.phoneNumberLefttv2.setText("驾驶员手机");

                viewHolder.phoneNumbertv2.setText(driver2_2.phoneNumber);

                setLayoutParamsByHeight(viewHolder.phoneNumberFG2, dip2px(context, Float.parseFloat("0.5")));


                setLayoutParamsByHeight(viewHolder.driverNameRel3, 0);

                viewHolder.driverNameLefttv3.setText("");

                viewHolder.driverNametv3.setText("");

                setLayoutParamsByHeight(viewHolder.driverNameFG3, 0);


                setLayoutParamsByHeight(viewHolder.phoneNumberRel3, 0);

                viewHolder.phoneNumberLefttv3.setText("");

                viewHolder.phoneNumbertv3.setText("");

                setLayoutParamsByHeight(viewHolder.phoneNumberFG3, 0);


                setLayoutParamsByHeight(viewHolder.driverNameRel4, 0);

                viewHolder.driverNameLefttv4.setText("");

                viewHolder.driverNametv4.setText("");

                setLayoutParamsByHeight(viewHolder.driverNameFG4, 0);


                setLayoutParamsByHeight(viewHolder.phoneNumberRel4, 0);

                viewHolder.phoneNumberLefttv4.setText("");

                viewHolder.phoneNumbertv4.setText("");

                setLayoutParamsByHeight(viewHolder.phoneNumberFG4, 0);


                setLayoutParamsByHeight(viewHolder.driverNameRel5, 0);

                viewHolder.driverNameLefttv5.setText("");

                viewHolder.driverNametv5.setText("");

                setLayoutParamsByHeight(viewHolder.driverNameFG5, 0);


                setLayoutParamsByHeight(viewHolder.phoneNumberRel5, 0);

                viewHolder.phoneNumberLefttv5.setText("");

                viewHolder.phoneNumbertv5.setText("");

                setLayoutParamsByHeight(viewHolder.phoneNumberFG5, 0);


                setLayoutParamsByHeight(viewHolder.driverNameRel6, 0);

                viewHolder.driverNameLefttv6.setText("");

                viewHolder.driverNametv6.setText("");

                setLayoutParamsByHeight(viewHolder.driverNameFG6, 0);


                setLayoutParamsByHeight(viewHolder.phoneNumberRel6, 0);

                viewHolder.phoneNumberLefttv6.setText("");

                viewHolder.phoneNumbertv6.setText("");

                setLayoutParamsByHeight(viewHolder.phoneNumberFG6, 0);

                break;
            // Three drivers fill slots 1 to 3 from indices 0 to 2, and the last three slots are
            // collapsed.
            case 3:

                DriverInfo driver1_3 = item.drivers.get(0);

                setLayoutParamsByHeight(viewHolder.driverNameRel1, dip2px(context, 55));

                viewHolder.driverNameLefttv1.setText("驾驶员姓名");

                viewHolder.driverNametv1.setText(driver1_3.driverName);

                setLayoutParamsByHeight(viewHolder.driverNameFG1, dip2px(context, Float.parseFloat("0.5")));


                setLayoutParamsByHeight(viewHolder.phoneNumberRel1, dip2px(context, 55));

                viewHolder.phoneNumberLefttv1.setText("驾驶员手机");

                viewHolder.phoneNumbertv1.setText(driver1_3.phoneNumber);

                setLayoutParamsByHeight(viewHolder.phoneNumberFG1, dip2px(context, Float.parseFloat("0.5")));


                DriverInfo driver2_3 = item.drivers.get(1);

                setLayoutParamsByHeight(viewHolder.driverNameRel2, dip2px(context, 55));

                viewHolder.driverNameLefttv2.setText("驾驶员姓名");

                viewHolder.driverNametv2.setText(driver2_3.driverName);

                setLayoutParamsByHeight(viewHolder.driverNameFG2, dip2px(context, Float.parseFloat("0.5")));


                setLayoutParamsByHeight(viewHolder.phoneNumberRel2, dip2px(context, 55));

                viewHolder.phoneNumberLefttv2.setText("驾驶员手机");

                viewHolder.phoneNumbertv2.setText(driver2_3.phoneNumber);

                setLayoutParamsByHeight(viewHolder.phoneNumberFG2, dip2px(context, Float.parseFloat("0.5")));


                DriverInfo driver3_3 = item.drivers.get(2);

                setLayoutParamsByHeight(viewHolder.driverNameRel3, dip2px(context, 55));

                viewHolder.driverNameLefttv3.setText("驾驶员姓名");

                viewHolder.driverNametv3.setText(driver3_3.driverName);

                setLayoutParamsByHeight(viewHolder.driverNameFG3, dip2px(context, Float.parseFloat("0.5")));


                setLayoutParamsByHeight(viewHolder.phoneNumberRel3, dip2px(context, 55));

                viewHolder.phoneNumberLefttv3.setText("驾驶员手机");

                viewHolder.phoneNumbertv3.setText(driver3_3.phoneNumber);

                setLayoutParamsByHeight(viewHolder.phoneNumberFG3, dip2px(context, Float.parseFloat("0.5")));


                setLayoutParamsByHeight(viewHolder.driverNameRel4, 0);

                viewHolder.driverNameLefttv4.setText("");

                viewHolder.driverNametv4.setText("");

                setLayoutParamsByHeight(viewHolder.driverNameFG4, 0);


                setLayoutParamsByHeight(viewHolder.phoneNumberRel4, 0);

                viewHolder.phoneNumberLefttv4.setText("");

                viewHolder.phoneNumbertv4.setText("");

                setLayoutParamsByHeight(viewHolder.phoneNumberFG4, 0);


                setLayoutParamsByHeight(viewHolder.driverNameRel5, 0);

                viewHolder.driverNameLefttv5.setText("");

                viewHolder.driverNametv5.setText("");

                setLayoutParamsByHeight(viewHolder.driverNameFG5, 0);


                setLayoutParamsByHeight(viewHolder.phoneNumberRel5, 0);

                viewHolder.phoneNumberLefttv5.setText("");

                viewHolder.phoneNumbertv5.setText("");

                setLayoutParamsByHeight(viewHolder.phoneNumberFG5, 0);


                setLayoutParamsByHeight(viewHolder.driverNameRel6, 0);

                viewHolder.driverNameLefttv6.setText("");

                viewHolder.driverNametv6.setText("");

                setLayoutParamsByHeight(viewHolder.driverNameFG6, 0);


                setLayoutParamsByHeight(viewHolder.phoneNumberRel6, 0);

                viewHolder.phoneNumberLefttv6.setText("");

                viewHolder.phoneNumbertv6.setText("");

                setLayoutParamsByHeight(viewHolder.phoneNumberFG6, 0);

                break;
            // Four drivers fill slots 1 to 4 from indices 0 to 3, and slots 5 and 6 are collapsed.
            case 4:

                DriverInfo driver1_4 = item.drivers.get(0);

                setLayoutParamsByHeight(viewHolder.driverNameRel1, dip2px(context, 55));

                viewHolder.driverNameLefttv1.setText("驾驶员姓名");

                viewHolder.driverNametv1.setText(driver1_4.driverName);

                setLayoutParamsByHeight(viewHolder.driverNameFG1, dip2px(context, Float.parseFloat("0.5")));


                setLayoutParamsByHeight(viewHolder.phoneNumberRel1, dip2px(context, 55));

                viewHolder.phoneNumberLefttv1.setText("驾驶员手机");

                viewHolder.phoneNumbertv1.setText(driver1_4.phoneNumber);

                setLayoutParamsByHeight(viewHolder.phoneNumberFG1, dip2px(context, Float.parseFloat("0.5")));


                DriverInfo driver2_4 = item.drivers.get(1);

                setLayoutParamsByHeight(viewHolder.driverNameRel2, dip2px(context, 55));

                viewHolder.driverNameLefttv2.setText("驾驶员姓名");

                viewHolder.driverNametv2.setText(driver2_4.driverName);

                setLayoutParamsByHeight(viewHolder.driverNameFG2, dip2px(context, Float.parseFloat("0.5")));


                setLayoutParamsByHeight(viewHolder.phoneNumberRel2, dip2px(context, 55));

                viewHolder.phoneNumberLefttv2.setText("驾驶员手机");

                viewHolder.phoneNumbertv2.setText(driver2_4.phoneNumber);

                setLayoutParamsByHeight(viewHolder.phoneNumberFG2, dip2px(context, Float.parseFloat("0.5")));


                DriverInfo driver3_4 = item.drivers.get(2);

                setLayoutParamsByHeight(viewHolder.driverNameRel3, dip2px(context, 55));

                viewHolder.driverNameLefttv3.setText("驾驶员姓名");

                viewHolder.driverNametv3.setText(driver3_4.driverName);

                setLayoutParamsByHeight(viewHolder.driverNameFG3, dip2px(context, Float.parseFloat("0.5")));


                setLayoutParamsByHeight(viewHolder.phoneNumberRel3, dip2px(context, 55));

                viewHolder.phoneNumberLefttv3.setText("驾驶员手机");

                viewHolder.phoneNumbertv3.setText(driver3_4.phoneNumber);

                setLayoutParamsByHeight(viewHolder.phoneNumberFG3, dip2px(context, Float.parseFloat("0.5")));


                DriverInfo driver4_4 = item.drivers.get(3);

                setLayoutParamsByHeight(viewHolder.driverNameRel4, dip2px(context, 55));

                viewHolder.driverNameLefttv4.setText("驾驶员姓名");

                viewHolder.driverNametv4.setText(driver4_4.driverName);

                setLayoutParamsByHeight(viewHolder.driverNameFG4, dip2px(context, Float.parseFloat("0.5")));


                setLayoutParamsByHeight(viewHolder.phoneNumberRel4, dip2px(context, 55));

                viewHolder.phoneNumberLefttv4.setText("驾驶员手机");

                viewHolder.phoneNumbertv4.setText(driver4_4.phoneNumber);

                setLayoutParamsByHeight(viewHolder.phoneNumberFG4, dip2px(context, Float.parseFloat("0.5")));


                setLayoutParamsByHeight(viewHolder.driverNameRel5, 0);

                viewHolder.driverNameLefttv5.setText("");

                viewHolder.driverNametv5.setText("");

                setLayoutParamsByHeight(viewHolder.driverNameFG5, 0);


                setLayoutParamsByHeight(viewHolder.phoneNumberRel5, 0);

                viewHolder.phoneNumberLefttv5.setText("");

                viewHolder.phoneNumbertv5.setText("");

                setLayoutParamsByHeight(viewHolder.phoneNumberFG5, 0);


                setLayoutParamsByHeight(viewHolder.driverNameRel6, 0);

                viewHolder.driverNameLefttv6.setText("");

                viewHolder.driverNametv6.setText("");

                setLayoutParamsByHeight(viewHolder.driverNameFG6, 0);


                setLayoutParamsByHeight(viewHolder.phoneNumberRel6, 0);

                viewHolder.phoneNumberLefttv6.setText("");

                viewHolder.phoneNumbertv6.setText("");

                setLayoutParamsByHeight(viewHolder.phoneNumberFG6, 0);

                break;
            // Five drivers fill slots 1 to 5 from indices 0 to 4, and only slot 6 is collapsed.
            case 5:

                DriverInfo driver1_5 = item.drivers.get(0);

                setLayoutParamsByHeight(viewHolder.driverNameRel1, dip2px(context, 55));

                viewHolder.driverNameLefttv1.setText("驾驶员姓名");

                viewHolder.driverNametv1.setText(driver1_5.driverName);

                setLayoutParamsByHeight(viewHolder.driverNameFG1, dip2px(context, Float.parseFloat("0.5")));


                setLayoutParamsByHeight(viewHolder.phoneNumberRel1, dip2px(context, 55));

                viewHolder.phoneNumberLefttv1.setText("驾驶员手机");

                viewHolder.phoneNumbertv1.setText(driver1_5.phoneNumber);

                setLayoutParamsByHeight(viewHolder.phoneNumberFG1, dip2px(context, Float.parseFloat("0.5")));


                DriverInfo driver2_5 = item.drivers.get(1);

                setLayoutParamsByHeight(viewHolder.driverNameRel2, dip2px(context, 55));

                viewHolder.driverNameLefttv2.setText("驾驶员姓名");

                viewHolder.driverNametv2.setText(driver2_5.driverName);

                setLayoutParamsByHeight(viewHolder.driverNameFG2, dip2px(context, Float.parseFloat("0.5")));


                setLayoutParamsByHeight(viewHolder.phoneNumberRel2, dip2px(context, 55));

                viewHolder.phoneNumberLefttv2.setText("驾驶员手机");

                viewHolder.phoneNumbertv2.setText(driver2_5.phoneNumber);

                setLayoutParamsByHeight(viewHolder.phoneNumberFG2, dip2px(context, Float.parseFloat("0.5")));


                DriverInfo driver3_5 = item.drivers.get(2);

                setLayoutParamsByHeight(viewHolder.driverNameRel3, dip2px(context, 55));

                viewHolder.driverNameLefttv3.setText("驾驶员姓名");

                viewHolder.driverNametv3.setText(driver3_5.driverName);

                setLayoutParamsByHeight(viewHolder.driverNameFG3, dip2px(context, Float.parseFloat("0.5")));


                setLayoutParamsByHeight(viewHolder.phoneNumberRel3, dip2px(context, 55));

                viewHolder.phoneNumberLefttv3.setText("驾驶员手机");

                viewHolder.phoneNumbertv3.setText(driver3_5.phoneNumber);

                setLayoutParamsByHeight(viewHolder.phoneNumberFG3, dip2px(context, Float.parseFloat("0.5")));


                DriverInfo driver4_5 = item.drivers.get(3);

                setLayoutParamsByHeight(viewHolder.driverNameRel4, dip2px(context, 55));

                viewHolder.driverNameLefttv4.setText("驾驶员姓名");

                viewHolder.driverNametv4.setText(driver4_5.driverName);

                setLayoutParamsByHeight(viewHolder.driverNameFG4, dip2px(context, Float.parseFloat("0.5")));


                setLayoutParamsByHeight(viewHolder.phoneNumberRel4, dip2px(context, 55));

                viewHolder.phoneNumberLefttv4.setText("驾驶员手机");

                viewHolder.phoneNumbertv4.setText(driver4_5.phoneNumber);

                setLayoutParamsByHeight(viewHolder.phoneNumberFG4, dip2px(context, Float.parseFloat("0.5")));


                DriverInfo driver5_5 = item.drivers.get(4);

                setLayoutParamsByHeight(viewHolder.driverNameRel5, dip2px(context, 55));

                viewHolder.driverNameLefttv5.setText("驾驶员姓名");

                viewHolder.driverNametv5.setText(driver5_5.driverName);

                setLayoutParamsByHeight(viewHolder.driverNameFG5, dip2px(context, Float.parseFloat("0.5")));


                setLayoutParamsByHeight(viewHolder.phoneNumberRel5, dip2px(context, 55));

                viewHolder.phoneNumberLefttv5.setText("驾驶员手机");

                viewHolder.phoneNumbertv5.setText(driver5_5.phoneNumber);

                setLayoutParamsByHeight(viewHolder.phoneNumberFG5, dip2px(context, Float.parseFloat("0.5")));


                setLayoutParamsByHeight(viewHolder.driverNameRel6, 0);

                viewHolder.driverNameLefttv6.setText("");

                viewHolder.driverNametv6.setText("");

                setLayoutParamsByHeight(viewHolder.driverNameFG6, 0);


                setLayoutParamsByHeight(viewHolder.phoneNumberRel6, 0);

                viewHolder.phoneNumberLefttv6.setText("");

                viewHolder.phoneNumbertv6.setText("");

                setLayoutParamsByHeight(viewHolder.phoneNumberFG6, 0);

                break;
            // The default label sits directly above case 6 with no statements in between, so any
            // count not matched above runs the six-slot body. Since size cannot be negative, only
            // counts of seven or more reach here.
            default:
            case 6:

                // This body reads indices 0 to 5, which exist for any count of six or more, so no
                // slot is collapsed here.
                DriverInfo driver1_6 = item.drivers.get(0);

                setLayoutParamsByHeight(viewHolder.driverNameRel1, dip2px(context, 55));

                viewHolder.driverNameLefttv1.setText("驾驶员姓名");

                viewHolder.driverNametv1.setText(driver1_6.driverName);

                setLayoutParamsByHeight(viewHolder.driverNameFG1, dip2px(context, Float.parseFloat("0.5")));


                setLayoutParamsByHeight(viewHolder.phoneNumberRel1, dip2px(context, 55));

                viewHolder.phoneNumberLefttv1.setText("驾驶员手机");

                viewHolder.phoneNumbertv1.setText(driver1_6.phoneNumber);

                setLayoutParamsByHeight(viewHolder.phoneNumberFG1, dip2px(context, Float.parseFloat("0.5")));


                DriverInfo driver2_6 = item.drivers.get(1);

                setLayoutParamsByHeight(viewHolder.driverNameRel2, dip2px(context, 55));

                viewHolder.driverNameLefttv2.setText("驾驶员姓名");

                viewHolder.driverNametv2.setText(driver2_6.driverName);

                setLayoutParamsByHeight(viewHolder.driverNameFG2, dip2px(context, Float.parseFloat("0.5")));


                setLayoutParamsByHeight(viewHolder.phoneNumberRel2, dip2px(context, 55));

                viewHolder.phoneNumberLefttv2.setText("驾驶员手机");

                viewHolder.phoneNumbertv2.setText(driver2_6.phoneNumber);

                setLayoutParamsByHeight(viewHolder.phoneNumberFG2, dip2px(context, Float.parseFloat("0.5")));


                DriverInfo driver3_6 = item.drivers.get(2);

                setLayoutParamsByHeight(viewHolder.driverNameRel3, dip2px(context, 55));

                viewHolder.driverNameLefttv3.setText("驾驶员姓名");

                viewHolder.driverNametv3.setText(driver3_6.driverName);

                setLayoutParamsByHeight(viewHolder.driverNameFG3, dip2px(context, Float.parseFloat("0.5")));


                setLayoutParamsByHeight(viewHolder.phoneNumberRel3, dip2px(context, 55));

                viewHolder.phoneNumberLefttv3.setText("驾驶员手机");

                viewHolder.phoneNumbertv3.setText(driver3_6.phoneNumber);

                setLayoutParamsByHeight(viewHolder.phoneNumberFG3, dip2px(context, Float.parseFloat("0.5")));


                DriverInfo driver4_6 = item.drivers.get(3);

                setLayoutParamsByHeight(viewHolder.driverNameRel4, dip2px(context, 55));

                viewHolder.driverNameLefttv4.setText("驾驶员姓名");

                viewHolder.driverNametv4.setText(driver4_6.driverName);

                setLayoutParamsByHeight(viewHolder.driverNameFG4, dip2px(context, Float.parseFloat("0.5")));


                setLayoutParamsByHeight(viewHolder.phoneNumberRel4, dip2px(context, 55));

                viewHolder.phoneNumberLefttv4.setText("驾驶员手机");

                viewHolder.phoneNumbertv4.setText(driver4_6.phoneNumber);

                setLayoutParamsByHeight(viewHolder.phoneNumberFG4, dip2px(context, Float.parseFloat("0.5")));


                DriverInfo driver5_6 = item.drivers.get(4);

                setLayoutParamsByHeight(viewHolder.driverNameRel5, dip2px(context, 55));

                viewHolder.driverNameLefttv5.setText("驾驶员姓名");

                viewHolder.driverNametv5.setText(driver5_6.driverName);

                setLayoutParamsByHeight(viewHolder.driverNameFG5, dip2px(context, Float.parseFloat("0.5")));


                setLayoutParamsByHeight(viewHolder.phoneNumberRel5, dip2px(context, 55));

                viewHolder.phoneNumberLefttv5.setText("驾驶员手机");

                viewHolder.phoneNumbertv5.setText(driver5_6.phoneNumber);

                setLayoutParamsByHeight(viewHolder.phoneNumberFG5, dip2px(context, Float.parseFloat("0.5")));


                // Index 5 is the sixth driver; any drivers at index 6 and beyond are not read.
                DriverInfo driver6_6 = item.drivers.get(5);

                setLayoutParamsByHeight(viewHolder.driverNameRel6, dip2px(context, 55));

                viewHolder.driverNameLefttv6.setText("驾驶员姓名");

                viewHolder.driverNametv6.setText(driver6_6.driverName);

                setLayoutParamsByHeight(viewHolder.driverNameFG6, dip2px(context, Float.parseFloat("0.5")));


                setLayoutParamsByHeight(viewHolder.phoneNumberRel6, dip2px(context, 55));

                viewHolder.phoneNumberLefttv6.setText("驾驶员手机");

                viewHolder.phoneNumbertv6.setText(driver6_6.phoneNumber);

                setLayoutParamsByHeight(viewHolder.phoneNumberFG6, dip2px(context, Float.parseFloat("0.5")));

                break;
        }


        // A new listener is set on every bind, replacing the one a recycled view carried. This way
        // the popup opens for the position the row shows now, not for the position it showed
        // before.
        viewHolder.addDrivertv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clicked add-driver view is passed only as the anchor for placing the popup.
                showPW(view,position);
            }
        });


        return convertView;
    }

    /**
     * Holds the row's view references. The six numbered groups map slot N to driver index N-1.
     * Each group holds a name row container, its label, its value and its separator, then the same
     * four views for the phone row.
     */
    public class ViewHolder {
        TextView vehicletv;

        TextView vehiidnoLefttv;
        TextView vehiidnotv;

        RelativeLayout driverNameRel1;
        TextView driverNameLefttv1;
        TextView driverNametv1;
        View driverNameFG1;
        RelativeLayout phoneNumberRel1;
        TextView phoneNumberLefttv1;
        TextView phoneNumbertv1;
        View phoneNumberFG1;

        RelativeLayout driverNameRel2;
        TextView driverNameLefttv2;
        TextView driverNametv2;
        View driverNameFG2;
        RelativeLayout phoneNumberRel2;
        TextView phoneNumberLefttv2;
        TextView phoneNumbertv2;
        View phoneNumberFG2;

        RelativeLayout driverNameRel3;
        TextView driverNameLefttv3;
        TextView driverNametv3;
        View driverNameFG3;
        RelativeLayout phoneNumberRel3;
        TextView phoneNumberLefttv3;
        TextView phoneNumbertv3;
        View phoneNumberFG3;

        RelativeLayout driverNameRel4;
        TextView driverNameLefttv4;
        TextView driverNametv4;
        View driverNameFG4;
        RelativeLayout phoneNumberRel4;
        TextView phoneNumberLefttv4;
        TextView phoneNumbertv4;
        View phoneNumberFG4;

        RelativeLayout driverNameRel5;
        TextView driverNameLefttv5;
        TextView driverNametv5;
        View driverNameFG5;
        RelativeLayout phoneNumberRel5;
        TextView phoneNumberLefttv5;
        TextView phoneNumbertv5;
        View phoneNumberFG5;

        RelativeLayout driverNameRel6;
        TextView driverNameLefttv6;
        TextView driverNametv6;
        View driverNameFG6;
        RelativeLayout phoneNumberRel6;
        TextView phoneNumberLefttv6;
        TextView phoneNumbertv6;
        View phoneNumberFG6;

        /**
         * Opens the add-driver popup; its listener is set per bind in getView.
         */
        TextView addDrivertv;
    }

    /**
     * Reads the view's current layout params, changes only the height in pixels, and sets the
     * params back so the view requests a new layout. The view must already have params, which rows
     * inflated with a parent do; otherwise the height write throws.
     */
    private void setLayoutParamsByHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        layoutParams.height = height;

        view.setLayoutParams(layoutParams);

    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel for non-negative input by adding 0.5
     * before the int cast truncates. Example at density 2.75: 55 * 2.75 = 151.25, plus 0.5 =
     * 151.75, cast to 151.
     */
    private  int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * Converts pixels back to dp with the same round-by-adding-0.5 step. Example at density 2.0:
     * 110 / 2.0 + 0.5 = 55.5, cast to 55.
     */
    private  int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Receives clicks from the popup's cancel text, registered in showPW, and checks the id before
     * acting. The null check covers the field before showPW has first run.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.canceltv) {
            if (addDriverPW!=null) {
                // Dismissing triggers onDismiss, which undoes the window dimming.
                addDriverPW.dismiss();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * These popup fields are reassigned each time showPW runs. The delayed add handler reads the
     * two input fields through them when it fires, so it sees the views of the most recently
     * opened popup.
     */
    private PopupWindow addDriverPW;
    private TextView vehiidnotv;
    private EditText driverNameet;
    private EditText phoneNumberet;
    private TextView canceltv;
    private TextView addtv;

    /**
     * Builds and shows a new popup for the vehicle at the given position. It fills in the plate
     * text, wires cancel and add, dims the activity window, and shows the popup centered in the
     * window of the given view.
     */
    private void showPW(View view, final int position) {

        // 创建PopupWindow对象
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no root, so the popup's size comes from the PopupWindow constructor
        // arguments: full width and content height.
        View pwView = inflater.inflate(R.layout.add_driver_pw_layout, null, false);
        // The last constructor argument makes the popup focusable, so its input fields can take
        // keyboard input; the setFocusable call below sets the same flag.
        addDriverPW = new PopupWindow(pwView, ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // 使其聚集
        addDriverPW.setFocusable(true);
        // 设置可触摸
        addDriverPW.setTouchable(true);
        // Routes raw touches to this adapter's onTouch before the popup processes them.
        addDriverPW.setTouchInterceptor(this);

        //设置PopupWindow弹出窗体的背景
        addDriverPW.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_clear_style));


        // Used here only to show the plate number of the vehicle being edited.
        VehiclesAndDriversItemData item = items.get(position);

        vehiidnotv = (TextView) pwView.findViewById(R.id.vehiidnotv);
        vehiidnotv.setText(item.vehiidno);

        driverNameet = (EditText) pwView.findViewById(R.id.driverNameet);
        phoneNumberet = (EditText) pwView.findViewById(R.id.phoneNumberet);

        canceltv = (TextView) pwView.findViewById(R.id.canceltv);
        // The adapter's onClick matches this view by its id and dismisses the popup.
        canceltv.setOnClickListener(this);

        addtv = (TextView) pwView.findViewById(R.id.addtv);
        addtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Validation checks the name first, then the phone. Only when both strings are
                // non-empty does the add go ahead. Text of only spaces counts as filled, since it
                // is not trimmed.
                if (driverNameet.getText().toString().equals("")) {
                    showToast("请输入驾驶员姓名");
                } else if (phoneNumberet.getText().toString().equals("")) {
                    showToast("请输入驾驶员手机");
                } else {
                    // The progress dialog is shown at once and hidden inside the delayed runnable.
                    showHud("新增中...");

                    // Logs the current time in whole seconds. It pairs with the log inside the
                    // runnable, so the two-second gap shows in the log.
                    Log.i("示例应用",String.valueOf(System.currentTimeMillis()/1000));

                    // 2秒后用加入新驾驶员的数据替换该位置的车辆数据
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Log.i("示例应用",String.valueOf(System.currentTimeMillis()/1000));

                            hideHud();

                            // Re-reads the item at the captured position when the runnable runs,
                            // then swaps a new object into that same position.
                            VehiclesAndDriversItemData item = items.get(position);

                            // Removing and then inserting at the same index leaves every other
                            // position unchanged. The net effect is a replacement of the item at
                            // that index.
                            items.remove(position);


                            VehiclesAndDriversItemData newItem = new VehiclesAndDriversItemData();

                            // Copies the three scalar fields from the old item to the new one.
                            newItem.x_jwt = item.x_jwt;

                            newItem.vehicle = item.vehicle;
                            newItem.vehiidno = item.vehiidno;

                            // The drivers go into a fresh list, so the old item's list is not
                            // modified. addAll needs the old drivers list to be non-null.
                            List<DriverInfo> newDriverItems = new ArrayList<DriverInfo>();

                            newDriverItems.addAll(item.drivers);

                            DriverInfo newDriverItem = new DriverInfo();
                            // The field texts are read when the runnable fires, not when add was
                            // tapped.
                            newDriverItem.driverName = driverNameet.getText().toString();
                            newDriverItem.phoneNumber = phoneNumberet.getText().toString();

                            // Appends the new driver last. Example: an item with two drivers
                            // becomes one with three, and its row then binds through case 3,
                            // showing slots 1 to 3.
                            newDriverItems.add(newDriverItem);

                            newItem.drivers = newDriverItems;

                            items.add(position,newItem);

                            // Makes the list view re-bind its rows, so getView lays out the
                            // enlarged driver slots.
                            notifyDataSetChanged();
                        }
                    }, 2000);
                }
            }
        });

        // Dims the window and registers the dismiss listener before the popup is shown.
        addBackground();

        // 设置popWindow的显示和消失动画
        addDriverPW.setAnimationStyle(R.style.pwAnim);
        // The anchor view only supplies the window; with CENTER gravity and zero offsets, the
        // popup sits in the middle of that window.
        addDriverPW.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Sets the activity window's alpha to 0.7 through its layout attributes. Writing the
     * attributes back is what applies the change. The dismiss listener registered here later
     * restores the alpha.
     */
    private void addBackground(){
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
        addDriverPW.setOnDismissListener(this);
    }

    @Override
    public void onDismiss() {

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        activity.getWindow().setAttributes(lp);
    }

    //MARK:- showHUD & hideHUD & showToast

    private void showHud(String tips) {
        // Updates the dialog text before showing it, so the dialog shows the text passed in this
        // call.
        m_pDialog.setTips(tips);
        m_pDialog.show();
    }

    private void hideHud(){
        // Hides the dialog shared with showHud; called from the delayed add runnable.
        m_pDialog.dismiss();
    }

    private void showToast(String message) {
        // Shows a short toast on the stored context, used here for the two validation prompts.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

}
