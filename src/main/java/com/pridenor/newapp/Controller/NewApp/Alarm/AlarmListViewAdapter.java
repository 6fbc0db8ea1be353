/*
 * Binds alarm groups to list rows. Each row shows a header, a select-all toggle and the group's
 * labels, laid out left to right and wrapped onto new lines when the screen width runs out.
 * getView measures each label with nextWidth before placing it with drawTextView, and tracks the
 * space left on the current line in remainder. Taps go to the listener set through
 * setOnClickListener. The select-all area carries the row position in its tag; each label reports
 * its row position and passes itself, tagged with its index in the group.
 */
package com.pridenor.newapp.Controller.NewApp.Alarm;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmListViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Set through setOnClickListener; click handlers call it directly, so it must be set before
     * any row is tapped.
     */
    private OnClickListener clickListener;
    /**
     * The constructor assigns the caller's list to this field, so the adapter reads that same list
     * object.
     */
    private List<AlarmItemData> items = new ArrayList<AlarmItemData>();
    /**
     * 屏幕区分
     */
    private int screenWidth = 0;            //屏幕宽度
    /**
     * Screen width minus 34dp of side space; this is the width each line of labels may use.
     */
    private int displayWidth = 0;           //展示宽度
    /**
     * Pixels still free on the line being filled; reset to displayWidth on every wrap.
     */
    private int remainder = 0;              //每一行剩余宽度

    public AlarmListViewAdapter(Context context, List<AlarmItemData> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    public class ViewHolder {
        TextView headertv;
        private LinearLayout selectSingleLin;
        private ImageView selectSingleiv;
        private TextView selectSingletv;
        RelativeLayout contentRel;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // Inflates and tags a new row only when there is no recycled view to reuse.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.alarm_listview_item_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.headertv = (TextView) view.findViewById(R.id.headertv);
            viewHolder.selectSingleLin = (LinearLayout) view.findViewById(R.id.selectSingleLin);
            viewHolder.selectSingleiv = (ImageView) view.findViewById(R.id.selectSingleiv);
            viewHolder.selectSingletv = (TextView) view.findViewById(R.id.selectSingletv);
            viewHolder.contentRel = (RelativeLayout) view.findViewById(R.id.contentRel);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        final AlarmItemData itemData = items.get(position);
        viewHolder.headertv.setText(itemData.headerString);
        // The row position goes in the tag so onSelectAllClick can tell which group was toggled.
        viewHolder.selectSingleLin.setTag(position);
        viewHolder.selectSingleLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onSelectAllClick(v);
            }
        });
        // Both branches set the icon and the color, so a recycled row never keeps the previous
        // group's state.
        if (itemData.isSelected) {
            viewHolder.selectSingleiv.setBackgroundResource(R.drawable.single_selected);
            viewHolder.selectSingletv.setTextColor(context.getResources().getColor(R.color.kTsingBlueColor));
        } else {
            viewHolder.selectSingleiv.setBackgroundResource(R.drawable.single_unselected);
            viewHolder.selectSingletv.setTextColor(context.getResources().getColor(R.color.blackColor));
        }

        /**
         * 循环遍历多少行
         */
        int i = 0;
        int margin = 0;
        // Recycled rows still hold the previous group's labels, so those are removed before
        // drawing.
        viewHolder.contentRel.removeAllViews();
        screenWidth = getScreenWidth(context);
        // Lines are 46dp apart for 35dp-tall labels, with a 6dp gap between labels on a line. For
        // example, at density 2 on a 720px screen, 720 - 68 = 652px are usable.
        displayWidth = screenWidth - dip2px(context, 34);
        remainder = displayWidth;

        /**
         * 循环遍历多少个
         */
        for (int j = 0; j < itemData.bodys.size(); j++) {
            if (j == 0) {
                margin = i * dip2px(context, 46);
                int wLabel = drawTextView(itemData.bodys.get(j).label, 0, margin, viewHolder.contentRel, position, j, itemData.bodys.get(j).isSelected);
                remainder = remainder - wLabel;
                int leftMargin = dip2px(context, 6);
                margin = wLabel + 0 + leftMargin;
            } else {
                // Measured first without being added, so the label is placed only once its line is
                // known.
                int wLabel = nextWidth(itemData.bodys.get(j).label, 0, 0, viewHolder.contentRel, position, j, itemData.bodys.get(j).isSelected);
                if (remainder > dip2px(context, 6) + wLabel) {
                    int wLabelc = drawTextView(itemData.bodys.get(j).label, margin, i * dip2px(context, 46), viewHolder.contentRel, position, j, itemData.bodys.get(j).isSelected);
                    remainder = remainder - dip2px(context, 6) - wLabelc;
                    int leftMargin = dip2px(context, 6);
                    margin = margin + wLabelc + leftMargin;
                } else {
                    // Wrapping starts a new line at the left edge, 46dp lower, with the full width
                    // back; as with the first label, only the label's width is taken from
                    // remainder, not the gap.
                    remainder = displayWidth;
                    i = i + 1;
                    margin = i * dip2px(context, 46);
                    int wLabelMore = drawTextView(itemData.bodys.get(j).label, 0, margin, viewHolder.contentRel, position, j, itemData.bodys.get(j).isSelected);
                    remainder = remainder - wLabelMore;
                    int leftMargin = dip2px(context, 6);
                    margin = wLabelMore + 0 + leftMargin;
                }
            }
        }

        return view;
    }

    /**
     * 绘制Label
     *
     * @param strlabel
     * @param marginLeft
     * @param marginTop
     * @param tagRell
     * @return
     */
    private int drawTextView(String strlabel, int marginLeft, int marginTop, RelativeLayout tagRell, final int superPosition, final int position, boolean isSelected) {
        // Builds a single-line label 35dp tall with 15dp side padding at the given margins in
        // tagRell, styled by isSelected. It adds the label and returns its measured width. A click
        // passes superPosition (the row) and the label view, whose tag holds its index in the
        // group.
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int labelHeigh = dip2px(context, 35);
        labelParams.height = labelHeigh;

        labelParams.setMargins(marginLeft, marginTop, 0, 0);

        TextView textView = new TextView(context);
        textView.setText(strlabel);
        if (isSelected) {
            textView.setTextColor(context.getResources().getColor(R.color.textviewSelectedColor));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.textviewUnselectedColor));
        }
        textView.setTextSize(12.0f);
        textView.setGravity(Gravity.CENTER);
        textView.setLines(1);
        textView.setLayoutParams(labelParams);
        textView.setPadding(dip2px(context, 15), dip2px(context, 0), dip2px(context, 15), dip2px(context, 0));
        if (isSelected) {
            textView.setBackgroundResource(R.drawable.textview_selected_style);
        } else {
            textView.setBackgroundResource(R.drawable.textview_unselected_style);
        }

        //添加tag
        textView.setTag(position);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(superPosition, v);
            }
        });

        tagRell.addView(textView);
        // Measured with no constraint, so the result is the label's natural width, which getView
        // subtracts from the line's space.
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredWidth();
    }

    /**
     * 计算Label宽度（不添加到布局）
     *
     * @param strlabel
     * @param marginLeft
     * @param marginTop
     * @param tagRell
     * @return
     */
    private int nextWidth(String strlabel, int marginLeft, int marginTop, RelativeLayout tagRell, final int superPosition, final int position, boolean isSelected) {
        // Builds the same label as drawTextView but never adds it, so getView can learn its width
        // before choosing a line. The styling matches drawTextView, so the measured width matches
        // the placed one.
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int labelHeigh = dip2px(context, 35);
        labelParams.height = labelHeigh;

        labelParams.setMargins(marginLeft, marginTop, 0, 0);

        TextView textView = new TextView(context);
        textView.setText(strlabel);
        if (isSelected) {
            textView.setTextColor(context.getResources().getColor(R.color.textviewSelectedColor));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.textviewUnselectedColor));
        }
        textView.setTextSize(12.0f);
        textView.setGravity(Gravity.CENTER);
        textView.setLines(1);
        textView.setLayoutParams(labelParams);
        textView.setPadding(dip2px(context, 15), dip2px(context, 0), dip2px(context, 15), dip2px(context, 0));
        if (isSelected) {
            textView.setBackgroundResource(R.drawable.textview_selected_style);
        } else {
            textView.setBackgroundResource(R.drawable.textview_unselected_style);
        }

        //添加tag
        textView.setTag(position);

        //计算宽度
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredWidth();
    }

    private int getScreenWidth(Context context) {
        // Returns the full width of the default display in pixels.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dip2px(Context context, float dpValue) {
        // Converts dp to px, rounding to nearest: 34dp at density 1.5 gives 51 + 0.5 = 51.5,
        // truncated to 51.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    private int px2dip(Context context, float pxValue) {
        // Inverse of dip2px, also rounding to nearest.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    //设置监听
    public interface OnClickListener {
        /**
         * onClick receives the row position and the tapped label view; onSelectAllClick receives
         * the select-all view tagged with the row position.
         */
        void onClick(int superPosition, View view);

        void onSelectAllClick(View view);
    }


    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }
}
