/*
 * Shows alarm records grouped under collapsible headers in a RecyclerView. Each
 * AlarmRecordHeaderData is one group with a header and, only while its isUnfold flag is set, one
 * child per entry in rows. A header shows the title, a select-all mark and an up or down arrow; a
 * child lays out its labels as clickable TextViews that wrap onto new lines inside a
 * RelativeLayout. The adapter never changes the data itself: select-all, unfold and single-label
 * taps all go to the OnClickListener given to setOnClickListener. That listener has to update the
 * flags and refresh the adapter before the screen changes, and it must be set before the first
 * tap.
 */
package com.pridenor.newapp.Controller.NewApp.SafeOperation.AlarmRecord;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class ARGroupedRecyclerViewAdapter extends GroupedRecyclerViewAdapter {
    /**
     * The constructor replaces this empty list with the caller's list by reference, so flags the
     * caller changes in it are read on the next bind.
     */
    private List<AlarmRecordHeaderData> headers = new ArrayList<>();
    private Context context;
    /**
     * These three widths are recomputed at the start of every child bind; remainder counts the
     * pixels still free on the current label line.
     */
    private int screenWidth = 0;
    private int displayWidth = 0;
    private int remainder = 0;
    private ARGroupedRecyclerViewAdapter.OnClickListener clickListener;
    /**
     * 构造函数
     *
     * @param context
     */
    public ARGroupedRecyclerViewAdapter(Context context, List<AlarmRecordHeaderData> headers){
        super(context);
        this.context = context;
        this.headers = headers;
    }
    @Override
    public int getGroupCount() {
        // One group per header entry; an empty list shows nothing.
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        AlarmRecordHeaderData data = headers.get(groupPosition);
        // A collapsed group reports zero children, so only its header row is shown.
        if (data.isUnfold) {
            return data.rows.size();
        }else {
            return 0;
        }
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Every group has a header and none has a footer, so the footer layout and footer binding
        // below are left empty.
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.alarm_record_recyclerview_header_layout;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.alarm_record_recyclerview_item_layout;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, final int groupPosition) {
        AlarmRecordHeaderData data = headers.get(groupPosition);
        holder.setText(R.id.titletv, data.title);

        // Handlers are reattached on each bind because header views are recycled; each one
        // captures the group position of this bind.
        holder.get(R.id.selectAllLin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onSelectAllClick(groupPosition);
            }
        });

        // The select-all mark only reflects isSelectAll; a tap does not toggle it here.
        if (data.isSelectAll == true) {
            holder.setBackgroundRes(R.id.selectAlliv, R.drawable.selected);
            holder.setTextColor(R.id.selectAlltv, context.getResources().getColor(R.color.mainColor));
        } else {
            holder.setBackgroundRes(R.id.selectAlliv, R.drawable.unselected);
            holder.setTextColor(R.id.selectAlltv, context.getResources().getColor(R.color.mainTextColor));
        }

        holder.get(R.id.arrowRel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onUnfoldClick(groupPosition);
            }
        });

        if (data.isUnfold) {
            holder.setBackgroundRes(R.id.arrowiv, R.drawable.up_arrow);
        } else {
            holder.setBackgroundRes(R.id.arrowiv, R.drawable.under_arrow);
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder,final int groupPosition,final int childPosition) {
        // childPosition indexes the rows of this group, which getChildrenCount exposes only while
        // the group is unfolded.
        AlarmRecordItemData data = headers.get(groupPosition).rows.get(childPosition);

        RelativeLayout rel = holder.get(R.id.contentRel);
        // Recycled holders still hold the previous row's labels, so they are cleared before the
        // new ones are added.
        rel.removeAllViews();

        screenWidth = getScreenWidth(context);
        // Usable width is the screen width minus 64dp; for example, 1080px at density 3 gives 1080
        // - 192 = 888px.
        displayWidth = screenWidth - dip2px(context, 64);
        remainder = displayWidth;

        int marginTop = 0;
        int marginLeft = 0;
        // i is the current line index; each line starts i * 46dp down, and since labels are 35dp
        // tall this leaves 11dp between lines.
        int i = 0;
        int viewWidth = 0;
        // Lay the labels out in rows, wrapping to a new row when the remaining width is too small
        for (int j = 0; j < data.labels.size(); j++) {
            if (j == 0) {
                marginLeft = 0;
                marginTop = i * dip2px(context, 46);

                viewWidth = drawTextView(data.labels.get(j).label, marginLeft, marginTop, rel, groupPosition, j, data.labels.get(j).isSelected);
                // After a label is placed, both remainder and the next left margin move by its
                // width plus a 6dp gap.
                remainder = remainder - viewWidth - dip2px(context, 6);
                marginLeft += (viewWidth + dip2px(context, 6));
            } else {
                // The candidate is only measured here; it is added to the layout only in one of
                // the two branches below.
                viewWidth = nextWidth(data.labels.get(j).label, 0, 0, rel, groupPosition, j, data.labels.get(j).isSelected);
                // A label fits only if the remaining width exceeds its width plus 6dp on each
                // side. remainder subtracts each placed label's width and the gap after it. For
                // example, with remainder 300px, a 250px label and 6dp = 18px, 18 + 250 + 18 = 286 <
                // 300, so it fits.
                if (remainder > (dip2px(context, 6) + viewWidth + dip2px(context, 6))) {
                    viewWidth = drawTextView(data.labels.get(j).label, marginLeft, marginTop, rel, groupPosition, j, data.labels.get(j).isSelected);
                    remainder = remainder - viewWidth - dip2px(context, 6);
                    marginLeft += (viewWidth + dip2px(context, 6));
                } else {
                    // Wrapping resets the left margin and remainder and places the label at the
                    // start of the next line without checking again; at density 3 the third line
                    // (i = 2) sits 276px down.
                    marginLeft = 0;
                    remainder = displayWidth;
                    i++;
                    marginTop = i * dip2px(context, 46);

                    viewWidth = drawTextView(data.labels.get(j).label, marginLeft, marginTop, rel, groupPosition, j, data.labels.get(j).isSelected);
                    remainder = remainder - viewWidth - dip2px(context, 6);
                    marginLeft += (viewWidth + dip2px(context, 6));
                }
            }
        }
    }

    /**
     * Builds one label as a 35dp-high single-line TextView with 15dp side padding, colored and
     * backed by the selected or unselected style and positioned by its left and top margins. It
     * adds the label to rel and returns its measured width in pixels.
     */
    private int drawTextView(final String text, int MarginLeft, int MarginTop, RelativeLayout rel, final int groupPosition, final int labelIndex, boolean isSelected) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = dip2px(context, 35);
        layoutParams.setMargins(MarginLeft, MarginTop, 0, 0);
        TextView textView = new TextView(context);
        textView.setText(text);
        if(isSelected){
            textView.setTextColor(context.getResources().getColor(R.color.textviewSelectedColor));
        }else {
            textView.setTextColor(context.getResources().getColor(R.color.textviewUnselectedColor));
        }

        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER);
        textView.setLines(1);
        textView.setLayoutParams(layoutParams);
        textView.setPadding(dip2px(context, 15), dip2px(context, 0), dip2px(context, 15), dip2px(context, 0));

        if(isSelected){
            textView.setBackgroundResource(R.drawable.textview_selected_style);
        }else {
            textView.setBackgroundResource(R.drawable.textview_unselected_style);
        }

        // The tag holds the label index within this row.
        textView.setTag(labelIndex);
        // A tap reports the group and the label index; the child position is not passed on.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onSelectSingleClick(groupPosition, labelIndex);
            }
        });
        rel.addView(textView);
        // UNSPECIFIED specs give the text's natural width plus padding, unconstrained by the
        // parent, and this is the value the wrapping loop subtracts from remainder.
        textView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredWidth();
    }

    // Measures the width a label would take without adding it to the layout
    private int nextWidth(final String text, int MarginLeft, int MarginTop, RelativeLayout rel, final int groupPosition, final int labelIndex, boolean isSelected) {
        // Size, text, padding and style match drawTextView, so the width measured here equals the
        // width drawTextView will return for the same label.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.height = dip2px(context, 35);
        layoutParams.setMargins(MarginLeft, MarginTop, 0, 0);
        TextView textView = new TextView(context);
        textView.setText(text);
        if(isSelected){
            textView.setTextColor(context.getResources().getColor(R.color.textviewSelectedColor));
        }else {
            textView.setTextColor(context.getResources().getColor(R.color.textviewUnselectedColor));
        }

        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER);
        textView.setLines(1);
        textView.setLayoutParams(layoutParams);
        textView.setPadding(dip2px(context, 15), dip2px(context, 0), dip2px(context, 15), dip2px(context, 0));

        if(isSelected){
            textView.setBackgroundResource(R.drawable.textview_selected_style);

        }else {
            textView.setBackgroundResource(R.drawable.textview_unselected_style);
        }

        textView.setTag(labelIndex);
        textView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredWidth();
    }

    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * dp转px
     */
    private int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel; for example, 6dp at density
        // 2.625 is 15.75 + 0.5 = 16.25, giving 16.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px转dp
     */
    private int px2dip(Context context, float pxValue) {
        // Rounds the same way in reverse; for example, 50px at density 3 is 16.67 + 0.5 = 17.17,
        // giving 17.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Positions are passed boxed as Integer; onSelectSingleClick gets the group and the label
     * index within the tapped row.
     */
    public interface OnClickListener {
        void onSelectAllClick(Integer groupPosition);
        void onUnfoldClick(Integer groupPosition);
        void onSelectSingleClick(Integer groupPosition, Integer labelIndex);
    }

    public void setOnClickListener(ARGroupedRecyclerViewAdapter.OnClickListener listener) {
        this.clickListener = listener;
    }
}
