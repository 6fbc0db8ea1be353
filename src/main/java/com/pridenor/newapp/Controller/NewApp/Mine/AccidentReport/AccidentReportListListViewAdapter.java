/*
 * Binds a list of accident report entries to list rows, choosing one of three row layouts by how
 * many assets each entry carries: none, one or two, or three and more. getItemViewType picks the
 * layout. getView then either reuses the holder stored in a recycled row's tag or inflates the
 * layout and builds a new holder, and fills the label, the vehicle id text and up to three
 * thumbnails. Thumbnails are loaded with Glide, and taps on their containers go to the one
 * listener registered through setOnShowSelectorClickListener, which must be set before any
 * thumbnail is tapped. Rows themselves are disabled, so only the thumbnail containers react to
 * touch.
 */
package com.pridenor.newapp.Controller.NewApp.Mine.AccidentReport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.AssetsItem;
import com.pridenor.newapp.R;

import java.util.ArrayList;
import java.util.List;

public class AccidentReportListListViewAdapter extends BaseAdapter {

    /**
     * View type ids returned by getItemViewType. ListView requires them to lie between 0 and
     * getViewTypeCount() - 1, so they stay 0, 1 and 2. TWO_ASSETS_LAYOUT covers entries with one
     * or two assets, and THREE_ASSETS_LAYOUT covers those with three or more.
     */
    public static final int NO_ASSETS_LAYOUT = 0;
    public static final int TWO_ASSETS_LAYOUT = 1;
    public static final int THREE_ASSETS_LAYOUT = 2;

    /**
     * Entries shown, one per row. The constructor replaces this list with the caller's list, so
     * rows show that list as it stands at the next getView call.
     */
    private List<AccidentReportListItemData> items = new ArrayList<AccidentReportListItemData>();
    /**
     * Used to inflate row layouts and as the context of each Glide request.
     */
    private Context context;
    /**
     * Receives every thumbnail tap. It stays null until setOnShowSelectorClickListener is called,
     * and the click handlers call it without a check.
     */
    private AccidentReportListListViewAdapter.onShowSelectorClickListener showSelectorClickListener = null;

    /**
     * Keeps both references as given. items must be non-null, since getCount and getItemViewType
     * call methods on it.
     */
    public AccidentReportListListViewAdapter(Context context, List<AccidentReportListItemData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id follows the position and not the entry when the
        // list changes.
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, so that ListView
        // keeps a separate recycle pool for each layout. The three layouts have different
        // children, so mixing them would break the holder casts in getView.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps asset count to layout: 0 assets gives NO_ASSETS_LAYOUT, 1 or 2 gives
        // TWO_ASSETS_LAYOUT, and 3 or more gives THREE_ASSETS_LAYOUT. For example, an entry with 5
        // assets gets type 2. assetsSrc must be non-null.
        AccidentReportListItemData data = items.get(position);
        if (data.assetsSrc.size() == 0) {
            return AccidentReportListListViewAdapter.NO_ASSETS_LAYOUT;
        } else if (data.assetsSrc.size() == 1 || data.assetsSrc.size() == 2) {
            return AccidentReportListListViewAdapter.TWO_ASSETS_LAYOUT;
        } else if (data.assetsSrc.size() >= 3) {
            return AccidentReportListListViewAdapter.THREE_ASSETS_LAYOUT;
        } else {
            return AccidentReportListListViewAdapter.NO_ASSETS_LAYOUT;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so the ListView itself reports no item clicks and shows no row
        // selection. Interaction goes only through the clickable thumbnail containers set up in
        // getView.
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the holder matching this row's type is assigned below. The other two stay null and
        // are never read in this call.
        View view = null;
        NoAssetsViewHolder noAssetsViewHolder = null;
        TwoAssetsViewHolder twoAssetsViewHolder = null;
        ThreeAssetsViewHolder threeAssetsViewHolder = null;
        int type = getItemViewType(position);
        // A recycled view comes from the pool of the same view type, so its tag is the holder
        // class that matches type and the cast holds.
        if (convertView != null) {
            view = convertView;
            switch (type) {
                case AccidentReportListListViewAdapter.NO_ASSETS_LAYOUT:
                    noAssetsViewHolder = (NoAssetsViewHolder) view.getTag();
                    break;
                case AccidentReportListListViewAdapter.TWO_ASSETS_LAYOUT:
                    twoAssetsViewHolder = (TwoAssetsViewHolder) view.getTag();
                    break;
                case AccidentReportListListViewAdapter.THREE_ASSETS_LAYOUT:
                    threeAssetsViewHolder = (ThreeAssetsViewHolder) view.getTag();
                    break;
            }
        } else {
            // No view to reuse, so this inflates the layout for this type without attaching it to
            // parent. Each child is looked up once and the holder is stored in the tag, so later
            // reuses skip findViewById.
            switch (type) {
                case AccidentReportListListViewAdapter.NO_ASSETS_LAYOUT:
                    view = LayoutInflater.from(context).inflate(R.layout.accident_report_list_listview_item_no_assets_layout, parent, false);
                    noAssetsViewHolder = new NoAssetsViewHolder();
                    // The three layouts use the same child ids for the shared parts, so the same
                    // lookups repeat in each case.
                    noAssetsViewHolder.carDesctv = (TextView) view.findViewById(R.id.carDesctv);
                    noAssetsViewHolder.vehiidnotv = (TextView) view.findViewById(R.id.vehiidnotv);
                    noAssetsViewHolder.assetsLin = (LinearLayout) view.findViewById(R.id.assetsLin);
                    view.setTag(noAssetsViewHolder);
                    break;
                case AccidentReportListListViewAdapter.TWO_ASSETS_LAYOUT:
                    view = LayoutInflater.from(context).inflate(R.layout.accident_report_list_listview_item_two_assets_layout, parent, false);
                    twoAssetsViewHolder = new TwoAssetsViewHolder();
                    twoAssetsViewHolder.carDesctv = (TextView) view.findViewById(R.id.carDesctv);
                    twoAssetsViewHolder.vehiidnotv = (TextView) view.findViewById(R.id.vehiidnotv);

                    twoAssetsViewHolder.assetsLin = (LinearLayout) view.findViewById(R.id.assetsLin);
                    // imageRel is the tap target for a slot. imageView shows the thumbnail, and
                    // shadow and playImageView are overlays switched per asset type.
                    twoAssetsViewHolder.imageRel1 = (RelativeLayout) view.findViewById(R.id.imageRel1);
                    twoAssetsViewHolder.imageView1 = (ImageView) view.findViewById(R.id.imageView1);
                    twoAssetsViewHolder.shadow1 = view.findViewById(R.id.shadow1);
                    twoAssetsViewHolder.playImageView1 = (ImageView) view.findViewById(R.id.playImageView1);
                    twoAssetsViewHolder.imageRel2 = (RelativeLayout) view.findViewById(R.id.imageRel2);
                    twoAssetsViewHolder.imageView2 = (ImageView) view.findViewById(R.id.imageView2);
                    twoAssetsViewHolder.shadow2 = view.findViewById(R.id.shadow2);
                    twoAssetsViewHolder.playImageView2 = (ImageView) view.findViewById(R.id.playImageView2);
                    view.setTag(twoAssetsViewHolder);
                    break;
                case AccidentReportListListViewAdapter.THREE_ASSETS_LAYOUT:
                    view = LayoutInflater.from(context).inflate(R.layout.accident_report_list_listview_item_three_assets_layout, parent, false);
                    threeAssetsViewHolder = new ThreeAssetsViewHolder();
                    threeAssetsViewHolder.carDesctv = (TextView) view.findViewById(R.id.carDesctv);
                    threeAssetsViewHolder.vehiidnotv = (TextView) view.findViewById(R.id.vehiidnotv);

                    threeAssetsViewHolder.assetsLin = (LinearLayout) view.findViewById(R.id.assetsLin);
                    threeAssetsViewHolder.imageRel1 = (RelativeLayout) view.findViewById(R.id.imageRel1);
                    threeAssetsViewHolder.imageView1 = (ImageView) view.findViewById(R.id.imageView1);
                    threeAssetsViewHolder.shadow1 = view.findViewById(R.id.shadow1);
                    threeAssetsViewHolder.playImageView1 = (ImageView) view.findViewById(R.id.playImageView1);
                    threeAssetsViewHolder.imageRel2 = (RelativeLayout) view.findViewById(R.id.imageRel2);
                    threeAssetsViewHolder.imageView2 = (ImageView) view.findViewById(R.id.imageView2);
                    threeAssetsViewHolder.shadow2 = view.findViewById(R.id.shadow2);
                    threeAssetsViewHolder.playImageView2 = (ImageView) view.findViewById(R.id.playImageView2);
                    threeAssetsViewHolder.imageRel3 = (RelativeLayout) view.findViewById(R.id.imageRel3);
                    threeAssetsViewHolder.imageView3 = (ImageView) view.findViewById(R.id.imageView3);
                    threeAssetsViewHolder.shadow3 = view.findViewById(R.id.shadow3);
                    threeAssetsViewHolder.playImageView3 = (ImageView) view.findViewById(R.id.playImageView3);

                    // moreRel and moretv hold the badge that counts assets beyond the three
                    // thumbnails.
                    threeAssetsViewHolder.moreRel = (RelativeLayout) view.findViewById(R.id.moreRel);
                    threeAssetsViewHolder.moretv = (TextView) view.findViewById(R.id.moretv);

                    view.setTag(threeAssetsViewHolder);
                    break;
            }
        }

        // The binding step runs for both fresh and recycled views. Any child whose state differs
        // between entries must therefore be set here, or it keeps the state left by an earlier
        // row.
        switch (type) {
            case AccidentReportListListViewAdapter.NO_ASSETS_LAYOUT:

                // The label is the fixed text followed by the one-based row number: position 0
                // shows 1, and position 4 shows 5.
                noAssetsViewHolder.carDesctv.setText("事故车辆" + (position + 1));
                AccidentReportListItemData noAssetData = items.get(position);
                noAssetsViewHolder.vehiidnotv.setText(noAssetData.vehiidno);

                break;
            case AccidentReportListListViewAdapter.TWO_ASSETS_LAYOUT:

                twoAssetsViewHolder.carDesctv.setText("事故车辆" + (position + 1));
                AccidentReportListItemData twoAssetData = items.get(position);
                twoAssetsViewHolder.vehiidnotv.setText(twoAssetData.vehiidno);

                // Single asset: this fills slot 1 and explicitly blanks slot 2, because a recycled
                // row of this layout may still show a second thumbnail and hold a click listener
                // from an entry with two assets.
                if (twoAssetData.assetsSrc.size() == 1) {
                    AssetsItem item1 = twoAssetData.assetsSrc.get(0);
                    twoAssetsViewHolder.imageView1.setVisibility(View.VISIBLE);
                    // Type 0 hides the dark overlay and the play icon, and type 1 shows both over
                    // the thumbnail.
                    if (item1.type == 0) {       //图片
                        twoAssetsViewHolder.shadow1.setVisibility(View.INVISIBLE);
                        twoAssetsViewHolder.playImageView1.setVisibility(View.INVISIBLE);
                    } else if (item1.type == 1) {        //视频缩略图
                        twoAssetsViewHolder.shadow1.setVisibility(View.VISIBLE);
                        twoAssetsViewHolder.playImageView1.setVisibility(View.VISIBLE);
                    }
                    // Glide loads the image asynchronously. Calling into() on a reused ImageView
                    // replaces its earlier request, so a late download for the old row does not
                    // land on this one.
                    Glide.with(context).load(item1.proofUrl).into(twoAssetsViewHolder.imageView1);
                    // The container carries the row position in its tag, and the listener receives
                    // this container as v. A receiver therefore reads the row from v.getTag() and
                    // the slot from num: tapping the second thumbnail of the fourth row gives tag
                    // 3 and num 1.
                    twoAssetsViewHolder.imageRel1.setTag(position);
                    twoAssetsViewHolder.imageRel1.setClickable(true);
                    twoAssetsViewHolder.imageRel1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelectorClickListener.onShowSelectorClick(v, 0);
                        }
                    });

                    twoAssetsViewHolder.imageView2.setVisibility(View.INVISIBLE);
                    twoAssetsViewHolder.shadow2.setVisibility(View.INVISIBLE);
                    twoAssetsViewHolder.playImageView2.setVisibility(View.INVISIBLE);
                    // Removing the listener and making the container non-clickable stops the empty
                    // slot from forwarding taps for an asset that is not there.
                    twoAssetsViewHolder.imageRel2.setOnClickListener(null);
                    twoAssetsViewHolder.imageRel2.setClickable(false);
                } else if (twoAssetData.assetsSrc.size() == 2) {
                    AssetsItem item1 = twoAssetData.assetsSrc.get(0);
                    twoAssetsViewHolder.imageView1.setVisibility(View.VISIBLE);
                    if (item1.type == 0) {       //图片
                        twoAssetsViewHolder.shadow1.setVisibility(View.INVISIBLE);
                        twoAssetsViewHolder.playImageView1.setVisibility(View.INVISIBLE);
                    } else if (item1.type == 1) {        //视频缩略图
                        twoAssetsViewHolder.shadow1.setVisibility(View.VISIBLE);
                        twoAssetsViewHolder.playImageView1.setVisibility(View.VISIBLE);
                    }
                    Glide.with(context).load(item1.proofUrl).into(twoAssetsViewHolder.imageView1);
                    twoAssetsViewHolder.imageRel1.setTag(position);
                    twoAssetsViewHolder.imageRel1.setClickable(true);
                    twoAssetsViewHolder.imageRel1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelectorClickListener.onShowSelectorClick(v, 0);
                        }
                    });

                    // The second slot mirrors the first and uses index 1 into assetsSrc, which
                    // matches the num its handler reports.
                    AssetsItem item2 = twoAssetData.assetsSrc.get(1);
                    twoAssetsViewHolder.imageView2.setVisibility(View.VISIBLE);
                    if (item2.type == 0) {       //图片
                        twoAssetsViewHolder.shadow2.setVisibility(View.INVISIBLE);
                        twoAssetsViewHolder.playImageView2.setVisibility(View.INVISIBLE);
                    } else if (item2.type == 1) {        //视频缩略图
                        twoAssetsViewHolder.shadow2.setVisibility(View.VISIBLE);
                        twoAssetsViewHolder.playImageView2.setVisibility(View.VISIBLE);
                    }
                    Glide.with(context).load(item2.proofUrl).into(twoAssetsViewHolder.imageView2);
                    twoAssetsViewHolder.imageRel2.setTag(position);
                    twoAssetsViewHolder.imageRel2.setClickable(true);
                    twoAssetsViewHolder.imageRel2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelectorClickListener.onShowSelectorClick(v, 1);
                        }
                    });
                }

                break;

            case AccidentReportListListViewAdapter.THREE_ASSETS_LAYOUT:

                threeAssetsViewHolder.carDesctv.setText("事故车辆" + (position + 1));
                AccidentReportListItemData threeAssetData = items.get(position);
                threeAssetsViewHolder.vehiidnotv.setText(threeAssetData.vehiidno);

                // Entries with three or more assets show only the first three. Any further assets
                // are counted in the badge and get no thumbnail of their own.
                if (threeAssetData.assetsSrc.size() == 3) {
                    AssetsItem item1 = threeAssetData.assetsSrc.get(0);
                    threeAssetsViewHolder.imageView1.setVisibility(View.VISIBLE);
                    if (item1.type == 0) {       //图片
                        threeAssetsViewHolder.shadow1.setVisibility(View.INVISIBLE);
                        threeAssetsViewHolder.playImageView1.setVisibility(View.INVISIBLE);
                    } else if (item1.type == 1) {        //视频缩略图
                        threeAssetsViewHolder.shadow1.setVisibility(View.VISIBLE);
                        threeAssetsViewHolder.playImageView1.setVisibility(View.VISIBLE);
                    }
                    Glide.with(context).load(item1.proofUrl).into(threeAssetsViewHolder.imageView1);
                    threeAssetsViewHolder.imageRel1.setTag(position);
                    threeAssetsViewHolder.imageRel1.setClickable(true);
                    threeAssetsViewHolder.imageRel1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelectorClickListener.onShowSelectorClick(v, 0);
                        }
                    });

                    AssetsItem item2 = threeAssetData.assetsSrc.get(1);
                    threeAssetsViewHolder.imageView2.setVisibility(View.VISIBLE);
                    if (item2.type == 0) {       //图片
                        threeAssetsViewHolder.shadow2.setVisibility(View.INVISIBLE);
                        threeAssetsViewHolder.playImageView2.setVisibility(View.INVISIBLE);
                    } else if (item2.type == 1) {        //视频缩略图
                        threeAssetsViewHolder.shadow2.setVisibility(View.VISIBLE);
                        threeAssetsViewHolder.playImageView2.setVisibility(View.VISIBLE);
                    }
                    Glide.with(context).load(item2.proofUrl).into(threeAssetsViewHolder.imageView2);
                    threeAssetsViewHolder.imageRel2.setTag(position);
                    threeAssetsViewHolder.imageRel2.setClickable(true);
                    threeAssetsViewHolder.imageRel2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelectorClickListener.onShowSelectorClick(v, 1);
                        }
                    });

                    AssetsItem item3 = threeAssetData.assetsSrc.get(2);
                    threeAssetsViewHolder.imageView3.setVisibility(View.VISIBLE);
                    if (item3.type == 0) {       //图片
                        threeAssetsViewHolder.shadow3.setVisibility(View.INVISIBLE);
                        threeAssetsViewHolder.playImageView3.setVisibility(View.INVISIBLE);
                    } else if (item3.type == 1) {        //视频缩略图
                        threeAssetsViewHolder.shadow3.setVisibility(View.VISIBLE);
                        threeAssetsViewHolder.playImageView3.setVisibility(View.VISIBLE);
                    }
                    Glide.with(context).load(item3.proofUrl).into(threeAssetsViewHolder.imageView3);
                    threeAssetsViewHolder.imageRel3.setTag(position);
                    threeAssetsViewHolder.imageRel3.setClickable(true);
                    threeAssetsViewHolder.imageRel3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelectorClickListener.onShowSelectorClick(v, 2);
                        }
                    });
                    // The badge must be hidden on this branch, because a recycled row of this
                    // layout may have shown it for an entry with more than three assets.
                    threeAssetsViewHolder.moreRel.setVisibility(View.INVISIBLE);
                    threeAssetsViewHolder.moretv.setVisibility(View.INVISIBLE);

                } else if (threeAssetData.assetsSrc.size() > 3) {
                    AssetsItem item1 = threeAssetData.assetsSrc.get(0);
                    threeAssetsViewHolder.imageView1.setVisibility(View.VISIBLE);
                    if (item1.type == 0) {       //图片
                        threeAssetsViewHolder.shadow1.setVisibility(View.INVISIBLE);
                        threeAssetsViewHolder.playImageView1.setVisibility(View.INVISIBLE);
                    } else if (item1.type == 1) {        //视频缩略图
                        threeAssetsViewHolder.shadow1.setVisibility(View.VISIBLE);
                        threeAssetsViewHolder.playImageView1.setVisibility(View.VISIBLE);
                    }
                    Glide.with(context).load(item1.proofUrl).into(threeAssetsViewHolder.imageView1);
                    threeAssetsViewHolder.imageRel1.setTag(position);
                    threeAssetsViewHolder.imageRel1.setClickable(true);
                    threeAssetsViewHolder.imageRel1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelectorClickListener.onShowSelectorClick(v, 0);
                        }
                    });

                    AssetsItem item2 = threeAssetData.assetsSrc.get(1);
                    threeAssetsViewHolder.imageView2.setVisibility(View.VISIBLE);
                    if (item2.type == 0) {       //图片
                        threeAssetsViewHolder.shadow2.setVisibility(View.INVISIBLE);
                        threeAssetsViewHolder.playImageView2.setVisibility(View.INVISIBLE);
                    } else if (item2.type == 1) {        //视频缩略图
                        threeAssetsViewHolder.shadow2.setVisibility(View.VISIBLE);
                        threeAssetsViewHolder.playImageView2.setVisibility(View.VISIBLE);
                    }
                    Glide.with(context).load(item2.proofUrl).into(threeAssetsViewHolder.imageView2);
                    threeAssetsViewHolder.imageRel2.setTag(position);
                    threeAssetsViewHolder.imageRel2.setClickable(true);
                    threeAssetsViewHolder.imageRel2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelectorClickListener.onShowSelectorClick(v, 1);
                        }
                    });

                    AssetsItem item3 = threeAssetData.assetsSrc.get(2);
                    threeAssetsViewHolder.imageView3.setVisibility(View.VISIBLE);
                    if (item3.type == 0) {       //图片
                        threeAssetsViewHolder.shadow3.setVisibility(View.INVISIBLE);
                        threeAssetsViewHolder.playImageView3.setVisibility(View.INVISIBLE);
                    } else if (item3.type == 1) {        //视频缩略图
                        threeAssetsViewHolder.shadow3.setVisibility(View.VISIBLE);
                        threeAssetsViewHolder.playImageView3.setVisibility(View.VISIBLE);
                    }
                    Glide.with(context).load(item3.proofUrl).into(threeAssetsViewHolder.imageView3);
                    threeAssetsViewHolder.imageRel3.setTag(position);
                    threeAssetsViewHolder.imageRel3.setClickable(true);
                    threeAssetsViewHolder.imageRel3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelectorClickListener.onShowSelectorClick(v, 2);
                        }
                    });
                    threeAssetsViewHolder.moreRel.setVisibility(View.VISIBLE);
                    threeAssetsViewHolder.moretv.setVisibility(View.VISIBLE);
                    // The badge text is a plus sign and the number of assets not shown: 7 assets
                    // give "+4", and 4 assets give "+1".
                    threeAssetsViewHolder.moretv.setText("+"+String.valueOf(threeAssetData.assetsSrc.size()-3));
                }

                break;
        }

        // Either the recycled view or the newly inflated one, with its holder in the tag.
        return view;
    }

    /**
     * Callback for thumbnail taps. v is the tapped container, whose tag holds the row position,
     * and num is the slot 0, 1 or 2. Slots show assets 0 to 2 in order, so num also indexes that
     * row's assetsSrc.
     */
    public interface onShowSelectorClickListener {
        public void onShowSelectorClick(View v, int num);
    }

    /**
     * Replaces any earlier listener, since only one is kept. The handlers read the field when a
     * tap happens, so setting the listener after rows are bound still takes effect.
     */
    public void setOnShowSelectorClickListener(AccidentReportListListViewAdapter.onShowSelectorClickListener listener) {
        this.showSelectorClickListener = listener;
    }

    /**
     * Holder for the no-asset layout, cached in the row's tag so recycled rows skip view lookups.
     */
    public class NoAssetsViewHolder {
        TextView carDesctv;
        TextView vehiidnotv;
        LinearLayout assetsLin;
    }

    /**
     * Holder for the one-or-two asset layout. Each of its two slots has a clickable container, an
     * image, a shadow overlay and a play icon.
     */
    public class TwoAssetsViewHolder {
        TextView carDesctv;
        TextView vehiidnotv;

        LinearLayout assetsLin;
        RelativeLayout imageRel1;
        ImageView imageView1;
        View shadow1;
        ImageView playImageView1;
        RelativeLayout imageRel2;
        ImageView imageView2;
        View shadow2;
        ImageView playImageView2;
    }

    /**
     * Holder for the layout with three or more assets: three slots like those above, plus the
     * badge views for the overflow count.
     */
    public class ThreeAssetsViewHolder {
        TextView carDesctv;
        TextView vehiidnotv;

        LinearLayout assetsLin;
        RelativeLayout imageRel1;
        ImageView imageView1;
        View shadow1;
        ImageView playImageView1;
        RelativeLayout imageRel2;
        ImageView imageView2;
        View shadow2;
        ImageView playImageView2;
        RelativeLayout imageRel3;
        ImageView imageView3;
        View shadow3;
        ImageView playImageView3;

        RelativeLayout moreRel;
        TextView moretv;
    }
}
