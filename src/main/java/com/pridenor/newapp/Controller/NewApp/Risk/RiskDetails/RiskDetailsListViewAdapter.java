/*
 * Feeds a ListView with one row per RiskDetailsItemData, choosing one of three layouts by how many
 * media entries the row's assetsSrc holds: none, one or two, or three and more. getView inflates
 * or reuses a row view, keeps its child views in a holder stored as the view's tag, orders the
 * row's media so that videos come before pictures, fills up to three thumbnail slots through
 * Glide, and shows a "+N" counter when there are more entries than slots. Each thumbnail gets a
 * tap listener that opens PictureSelector's picture preview, hands a video path to
 * PictureSelector's external player, or starts PreviewVideoActivity through previewVideo and
 * gotoNext. The adapter holds the caller's list and reads it on every getCount, getItemViewType
 * and getView call, so any change to that list must be followed by notifyDataSetChanged before the
 * ListView lays out again.
 */
package com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.pridenor.newapp.Controller.NewApp.Risk.RiskDetails.PreviewVideo.PreviewVideoActivity;
import com.pridenor.newapp.R;
import com.pridenor.newapp.Serializable.ISerializable;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are never enabled as list items; only the thumbnail views inside a row react to taps,
 * through listeners set in getView.
 */
public class RiskDetailsListViewAdapter extends BaseAdapter {

    /**
     * Read only inside tap handlers, by showSelector and gotoNext, and never while a row is being
     * built.
     */
    private AppCompatActivity activity;
    /**
     * Read while building rows: LayoutInflater.from and every Glide.with call use it, and Glide
     * ties its loads to the lifecycle of whatever kind of context this is.
     */
    private Context context;

    /**
     * The caller's list, kept by the constructor: rows the caller adds show after
     * notifyDataSetChanged. setDataSource and clearDataSource change its contents too.
     */
    private List<RiskDetailsItemData> items = new ArrayList<>();

    // 三种场景
    public static final int NO_ASSETS_LAYOUT = 0;
    /**
     * Values returned by getItemViewType. ListView expects each type to lie in the range 0 to
     * getViewTypeCount() minus one, so these must stay 0, 1 and 2 while that method returns 3.
     * TWO_ASSETS_LAYOUT serves rows with one or two entries and THREE_ASSETS_LAYOUT rows with
     * three or more.
     */
    public static final int TWO_ASSETS_LAYOUT = 1;
    public static final int THREE_ASSETS_LAYOUT = 2;

    /**
     * context inflates rows and feeds Glide; activity is what PictureSelector and startActivity
     * are given.
     */
    public RiskDetailsListViewAdapter(Context context, List<RiskDetailsItemData> items,AppCompatActivity activity) {
        // The list is stored as given and replaces the empty ArrayList from the field initializer.
        // If null were passed, getCount would throw a NullPointerException as soon as the ListView
        // asks for a size.
        this.context = context;
        this.items = items;
        this.activity = activity;
    }
    // 更新数据源
    public void setDataSource(List<RiskDetailsItemData> result) {
        // A null result is ignored: the old rows stay and no refresh is sent. Otherwise the rows
        // replace the contents of the kept list.
        if (result != null) {
            // The contents are replaced in place rather than the reference being swapped, so the
            // list object the constructor received keeps mirroring what the ListView shows.
            this.items.clear();
            this.items.addAll(result);
            // Makes the ListView ask getCount again and rebind its visible rows through getView.
            this.notifyDataSetChanged();
        }
    }

    // 清除数据源
    public void clearDataSource() {
        // The null check only covers a null list given to the constructor; the refresh below is
        // sent in every case, even when the list was already empty.
        if (this.items != null) {
            this.items.clear();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // Returns the RiskDetailsItemData object itself; a position outside 0 to getCount() minus
        // one throws IndexOutOfBoundsException from the list.
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever rows are inserted or removed;
        // BaseAdapter's hasStableIds is not overridden and stays false.
        return position;
    }

    @Override
    public int getCount() {
        // Called by the ListView on each layout pass, so the list must not change size without a
        // following notifyDataSetChanged.
        return this.items.size();
    }

    @Override
    public int getViewTypeCount() {
        // One type per layout constant. ListView keeps a separate pool of recycled views per type,
        // which is what lets getView cast a reused view's tag to the holder class for its type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // assetsSrc must not be null; a null list throws here. Only its size decides the type: 0
        // entries give NO_ASSETS_LAYOUT, 1 or 2 give TWO_ASSETS_LAYOUT, and 3, 5 or 12 give
        // THREE_ASSETS_LAYOUT.
        RiskDetailsItemData data = this.items.get(position);
        if (data.assetsSrc.size() == 0) {
            return RiskDetailsListViewAdapter.NO_ASSETS_LAYOUT;
        } else if (data.assetsSrc.size() == 1 || data.assetsSrc.size() == 2) {
            return RiskDetailsListViewAdapter.TWO_ASSETS_LAYOUT;
        } else if (data.assetsSrc.size() >= 3) {
            return RiskDetailsListViewAdapter.THREE_ASSETS_LAYOUT;
        }
        return RiskDetailsListViewAdapter.NO_ASSETS_LAYOUT;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes rows neither clickable nor selectable as list
        // items and suppresses the row selector; taps still reach the click listeners set on the
        // thumbnail views inside the row.
        return false;
    }

    /**
     * Builds one row in two phases: obtain a view for the row's type, by inflating it or reusing
     * convertView, then bind the creation time and the thumbnails for the two media layouts.
     * NO_ASSETS_LAYOUT rows are only inflated; nothing from the data is written into them here.
     * The branches set visibility, image and listener on each slot they show, because a recycled
     * view still carries whatever the previous row set on it.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Computed once and used for both inflation and binding, so the holder cast below always
        // matches the layout chosen by the same rule.
        int viewType = this.getItemViewType(position);

        // Only the holder that matches viewType gets filled; the other two stay null and are never
        // read on that path.
        NoAssetsViewHolder noAssetsViewHolder = null;
        TwoAssetsViewHolder twoAssetsViewHolder = null;
        ThreeAssetsViewHolder threeAssetsViewHolder = null;

        // A null convertView means the ListView has no recycled view of this type to offer, so one
        // is inflated and its children are looked up once.
        if (convertView == null) {
            if (viewType == RiskDetailsListViewAdapter.NO_ASSETS_LAYOUT) {
                // Inflating with the parent and attachToRoot false gives the row the ListView's
                // layout params without adding it; the ListView attaches the returned view itself.
                convertView = LayoutInflater.from(this.context).inflate(R.layout.risk_details_listview_item_no_assets_layout, parent, false);
                noAssetsViewHolder = new NoAssetsViewHolder();
                noAssetsViewHolder.createTimetv = convertView.findViewById(R.id.createTimetv);
                noAssetsViewHolder.assetsLin = convertView.findViewById(R.id.assetsLin);
                // Storing the holder as the view's tag lets later reuses skip findViewById
                // completely.
                convertView.setTag(noAssetsViewHolder);
            } else if (viewType == RiskDetailsListViewAdapter.TWO_ASSETS_LAYOUT) {
                // Two slots, each made of a container, a thumbnail, an overlay view, a play icon
                // and a label; the same ids repeat with suffixes 1 and 2.
                convertView = LayoutInflater.from(this.context).inflate(R.layout.risk_details_listview_item_two_assets_layout, parent, false);
                twoAssetsViewHolder = new TwoAssetsViewHolder();
                twoAssetsViewHolder.createTimetv = convertView.findViewById(R.id.createTimetv);
                twoAssetsViewHolder.assetsLin = convertView.findViewById(R.id.assetsLin);
                twoAssetsViewHolder.imageRel1 = convertView.findViewById(R.id.imageRel1);
                twoAssetsViewHolder.imageView1 = convertView.findViewById(R.id.imageView1);
                twoAssetsViewHolder.shadow1 = convertView.findViewById(R.id.shadow1);
                twoAssetsViewHolder.playImageView1 = convertView.findViewById(R.id.playImageView1);
                twoAssetsViewHolder.alarmNametv1 = convertView.findViewById(R.id.alarmNametv1);
                twoAssetsViewHolder.imageRel2 = convertView.findViewById(R.id.imageRel2);
                twoAssetsViewHolder.imageView2 = convertView.findViewById(R.id.imageView2);
                twoAssetsViewHolder.shadow2 = convertView.findViewById(R.id.shadow2);
                twoAssetsViewHolder.playImageView2 = convertView.findViewById(R.id.playImageView2);
                twoAssetsViewHolder.alarmNametv2 = convertView.findViewById(R.id.alarmNametv2);
                convertView.setTag(twoAssetsViewHolder);
            } else if (viewType == RiskDetailsListViewAdapter.THREE_ASSETS_LAYOUT) {
                // Same per-slot views as the two-slot layout, plus a third slot and the overflow
                // counter.
                convertView = LayoutInflater.from(this.context).inflate(R.layout.risk_details_listview_item_three_assets_layout, parent, false);
                threeAssetsViewHolder = new ThreeAssetsViewHolder();
                threeAssetsViewHolder.createTimetv = convertView.findViewById(R.id.createTimetv);
                threeAssetsViewHolder.assetsLin = convertView.findViewById(R.id.assetsLin);
                threeAssetsViewHolder.imageRel1 = convertView.findViewById(R.id.imageRel1);
                threeAssetsViewHolder.imageView1 = convertView.findViewById(R.id.imageView1);
                threeAssetsViewHolder.shadow1 = convertView.findViewById(R.id.shadow1);
                threeAssetsViewHolder.playImageView1 = convertView.findViewById(R.id.playImageView1);
                threeAssetsViewHolder.alarmNametv1 = convertView.findViewById(R.id.alarmNametv1);
                threeAssetsViewHolder.imageRel2 = convertView.findViewById(R.id.imageRel2);
                threeAssetsViewHolder.imageView2 = convertView.findViewById(R.id.imageView2);
                threeAssetsViewHolder.shadow2 = convertView.findViewById(R.id.shadow2);
                threeAssetsViewHolder.playImageView2 = convertView.findViewById(R.id.playImageView2);
                threeAssetsViewHolder.alarmNametv2 = convertView.findViewById(R.id.alarmNametv2);
                threeAssetsViewHolder.imageRel3 = convertView.findViewById(R.id.imageRel3);
                threeAssetsViewHolder.imageView3 = convertView.findViewById(R.id.imageView3);
                threeAssetsViewHolder.shadow3 = convertView.findViewById(R.id.shadow3);
                threeAssetsViewHolder.playImageView3 = convertView.findViewById(R.id.playImageView3);
                threeAssetsViewHolder.alarmNametv3 = convertView.findViewById(R.id.alarmNametv3);
                // moreRel and moretv make up the "+N" counter, which is shown only for rows with
                // more than three entries.
                threeAssetsViewHolder.moreRel = convertView.findViewById(R.id.moreRel);
                threeAssetsViewHolder.moretv = convertView.findViewById(R.id.moretv);
                convertView.setTag(threeAssetsViewHolder);
            }
        } else {
            // 当Item页面可复用的时候
            if (viewType == RiskDetailsListViewAdapter.NO_ASSETS_LAYOUT) {
                // Views come back from the pool for the same type, so the tag is the holder this
                // method created when it first inflated that layout.
                noAssetsViewHolder = (NoAssetsViewHolder)convertView.getTag();
            } else if (viewType == RiskDetailsListViewAdapter.TWO_ASSETS_LAYOUT) {
                twoAssetsViewHolder = (TwoAssetsViewHolder)convertView.getTag();
            } else if (viewType == RiskDetailsListViewAdapter.THREE_ASSETS_LAYOUT) {
                threeAssetsViewHolder = (ThreeAssetsViewHolder)convertView.getTag();
            }
        }

        // Both media layouts follow the same steps: split the entries into picture paths (type 0)
        // and video paths (type 1), order them with videos first, then fill the slots and set tap
        // actions. During sorting, an entry whose type is neither 0 nor 1 lands in neither list.
        if (viewType == RiskDetailsListViewAdapter.TWO_ASSETS_LAYOUT) {
            // 设置数据
            RiskDetailsItemData data = this.items.get(position);

            // createTime is shown exactly as stored; the adapter does no date formatting.
            twoAssetsViewHolder.createTimetv.setText(data.createTime);

            // A single entry fills slot 1 and hides slot 2. The LocalMedia list built below holds
            // exactly one element, this entry's proofUrl, whatever its type.
            if (data.assetsSrc.size() == 1) {
                List<String> imagePaths = new ArrayList<String>();
                // Collects every proofUrl without looking at type; with one entry this yields a
                // one-element list.
                for (AssetsItem model : data.assetsSrc) {
                    imagePaths.add(model.proofUrl);
                }

                List<LocalMedia> imageList = new ArrayList<LocalMedia>();
                for (String imagePath : imagePaths) {
                    LocalMedia m1 = new LocalMedia();
                    m1.setPath(imagePath);
                    imageList.add(m1);
                }

                // Declared final so the anonymous listeners below can read it after getView has
                // returned.
                final AssetsItem model = data.assetsSrc.get(0);

                // 图片1
                twoAssetsViewHolder.imageView1.setVisibility(View.VISIBLE);

                // Type 0 is a picture: the play icon is hidden and a tap opens the preview at
                // index 0 of the one-element list.
                if (model.type == 0) {
                    twoAssetsViewHolder.playImageView1.setVisibility(View.INVISIBLE);

                    // 绑定事件
                    twoAssetsViewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelector(0, 0, imageList);
                        }
                    });
                } else if (model.type == 1) {
                    // Type 1 is a video, so the play icon shows. On tap, a row with devType 0 on
                    // API 23 (Android M) or newer goes to PreviewVideoActivity through
                    // previewVideo; devType 0 on older releases, and any other devType, use
                    // PictureSelector's external player through showSelector type 1.
                    twoAssetsViewHolder.playImageView1.setVisibility(View.VISIBLE);

                    // 绑定事件
                    twoAssetsViewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // data is the row's own item captured when the listener was created,
                            // so a tap reads the devType of the row that was bound, even after the
                            // list changes.
                            if (data.devType == 0) {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    Log.i("清研管车", "需放慢且版本高于 M");
                                    previewVideo(model.proofUrl);
                                } else {
                                    Log.i("清研管车", "需放慢但版本低于 M");
                                    showSelector(1, 0, imageList);
                                }
                            } else {
                                Log.i("清研管车", "无需放慢");
                                showSelector(1, 0, imageList);
                            }
                        }
                    });

                }
                // Glide receives the proofUrl for pictures and videos alike; video URLs are loaded
                // into the thumbnail the same way as picture URLs.
                Glide.with(context).load(model.proofUrl).into(twoAssetsViewHolder.imageView1);
                // The same alarmName labels every slot in the row.
                twoAssetsViewHolder.alarmNametv1.setText(data.alarmName);


                // 图片2
                twoAssetsViewHolder.imageView2.setVisibility(View.INVISIBLE);
                twoAssetsViewHolder.playImageView2.setVisibility(View.INVISIBLE);
                twoAssetsViewHolder.alarmNametv2.setVisibility(View.INVISIBLE);
            } else if (data.assetsSrc.size() == 2) {
                // Made visible again because a recycled view may come from a one-entry row, where
                // this label was hidden.
                twoAssetsViewHolder.alarmNametv2.setVisibility(View.VISIBLE);
                // 多因为是两条数据，所以先进行排序
                List<String> imagePaths = new ArrayList<String>();
                List<String> imagePaths1 = new ArrayList<String>();
                List<String> videoPaths = new ArrayList<String>();

                // Each of the two entries goes into imagePaths1 for type 0 or videoPaths for type
                // 1 before imagePaths, the combined display order, is built from them.
                AssetsItem albumModel1 = data.assetsSrc.get(0);
                AssetsItem albumModel2 = data.assetsSrc.get(1);

                if (albumModel1.type == 0) {
                    imagePaths1.add(albumModel1.proofUrl);
                } else if (albumModel1.type == 1) {
                    videoPaths.add(albumModel1.proofUrl);
                }

                if (albumModel2.type == 0) {
                    imagePaths1.add(albumModel2.proofUrl);
                } else if (albumModel2.type == 1) {
                    videoPaths.add(albumModel2.proofUrl);
                }

                // Two pictures or two videos keep their original order; one of each puts the video
                // first. Example: [picture P, video V] becomes imagePaths [V, P], so slot 1 shows
                // V with a play icon and slot 2 shows P.
                if (imagePaths1.size() > 0 && imagePaths1.size() == 2 && videoPaths.size() == 0) {
                    // 以下场景不需要排序
                    // 2张图片
                    for (int y = 0; y < imagePaths1.size(); y++) {
                        imagePaths.add(imagePaths1.get(y).toString());
                    }
                } else if (imagePaths1.size() == 0 && videoPaths.size() > 0 && videoPaths.size() == 2) {
                    // 2个视频
                    for (int y = 0; y < videoPaths.size(); y++) {
                        imagePaths.add(videoPaths.get(y).toString());
                    }
                } else if (imagePaths1.size() == 1 && videoPaths.size() == 1) {
                    // 1张图片，1个视频
                    // 视频放在图片前面
                    for (int y = 0; y < videoPaths.size(); y++) {
                        imagePaths.add(videoPaths.get(y).toString());
                    }
                    for (int y = 0; y < imagePaths1.size(); y++) {
                        imagePaths.add(imagePaths1.get(y).toString());
                    }
                }

                // The same three conditions as the ordering choose the binding; two entries that
                // match none of them, because a type is neither 0 nor 1, get no slot bound here.
                if (imagePaths1.size() > 0 && imagePaths1.size() == 2 && videoPaths.size() == 0) {
                    // 2张图片
                    List<LocalMedia> imageList = new ArrayList<LocalMedia>();
                    for (String imagePath : imagePaths) {
                        LocalMedia m1 = new LocalMedia();
                        m1.setPath(imagePath);
                        imageList.add(m1);
                    }
                    // 图片1
                    twoAssetsViewHolder.imageView1.setVisibility(View.VISIBLE);

                    // 绑定事件
                    twoAssetsViewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelector(0, 0, imageList);
                        }
                    });

                    twoAssetsViewHolder.playImageView1.setVisibility(View.INVISIBLE);
                    // imagePaths holds plain Strings, so toString here returns the same string.
                    Glide.with(context).load(imagePaths.get(0).toString()).into(twoAssetsViewHolder.imageView1);
                    twoAssetsViewHolder.alarmNametv1.setText(data.alarmName);

                    // 图片2
                    twoAssetsViewHolder.imageView2.setVisibility(View.VISIBLE);

                    // 绑定事件
                    twoAssetsViewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelector(0, 1, imageList);
                        }
                    });

                    twoAssetsViewHolder.playImageView2.setVisibility(View.INVISIBLE);
                    Glide.with(context).load(imagePaths.get(1).toString()).into(twoAssetsViewHolder.imageView2);
                    twoAssetsViewHolder.alarmNametv2.setText(data.alarmName);
                } else if (imagePaths1.size() == 0 && videoPaths.size() > 0 && videoPaths.size() == 2) {
                    // 2个视频
                    List<LocalMedia> imageList1 = new ArrayList<LocalMedia>();
                    LocalMedia m1 = new LocalMedia();
                    m1.setPath(imagePaths.get(0).toString());
                    imageList1.add(m1);

                    // 图片1
                    twoAssetsViewHolder.imageView1.setVisibility(View.VISIBLE);

                    // 绑定事件
                    twoAssetsViewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.devType == 0) {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    Log.i("清研管车", "需放慢且版本高于 M");
                                    // imagePaths is a new local list on each getView call, so
                                    // every row's listeners keep that row's own paths even after
                                    // the view is recycled.
                                    previewVideo(imagePaths.get(0));
                                } else {
                                    Log.i("清研管车", "需放慢但版本低于 M");
                                    showSelector(1, 0, imageList1);
                                }
                            } else {
                                Log.i("清研管车", "无需放慢");
                                showSelector(1, 0, imageList1);
                            }
                        }
                    });

                    // The play icon marks slot 1 as a video; in the picture branches the same icon
                    // is hidden, so a recycled view never keeps a stale icon.
                    twoAssetsViewHolder.playImageView1.setVisibility(View.VISIBLE);
                    // 设置数据
                    Glide.with(context).load(imagePaths.get(0).toString()).into(twoAssetsViewHolder.imageView1);
                    twoAssetsViewHolder.alarmNametv1.setText(data.alarmName);

                    List<LocalMedia> imageList2 = new ArrayList<LocalMedia>();
                    LocalMedia m2 = new LocalMedia();
                    m2.setPath(imagePaths.get(1).toString());
                    imageList2.add(m2);

                    // 图片2
                    twoAssetsViewHolder.imageView2.setVisibility(View.VISIBLE);

                    // 绑定事件
                    twoAssetsViewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.devType == 0) {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    Log.i("清研管车", "需放慢且版本高于 M");
                                    previewVideo(imagePaths.get(1));
                                } else {
                                    Log.i("清研管车", "需放慢但版本低于 M");
                                    showSelector(1, 1, imageList2);
                                }
                            } else {
                                Log.i("清研管车", "无需放慢");
                                showSelector(1, 1, imageList2);
                            }
                        }
                    });

                    twoAssetsViewHolder.playImageView2.setVisibility(View.VISIBLE);
                    // 设置数据
                    Glide.with(context).load(imagePaths.get(1).toString()).into(twoAssetsViewHolder.imageView2);
                    twoAssetsViewHolder.alarmNametv2.setText(data.alarmName);
                } else if (imagePaths1.size() == 1 && videoPaths.size() == 1) {
                    // 1张图片，1个视频
                    List<LocalMedia> imageList1 = new ArrayList<LocalMedia>();
                    LocalMedia m1 = new LocalMedia();
                    m1.setPath(imagePaths.get(0).toString());
                    imageList1.add(m1);

                    // 图片1
                    twoAssetsViewHolder.imageView1.setVisibility(View.VISIBLE);

                    // 绑定事件
                    twoAssetsViewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.devType == 0) {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    Log.i("清研管车", "需放慢且版本高于 M");
                                    previewVideo(imagePaths.get(0));
                                } else {
                                    Log.i("清研管车", "需放慢但版本低于 M");
                                    showSelector(1, 0, imageList1);
                                }
                            } else {
                                Log.i("清研管车", "无需放慢");
                                showSelector(1, 0, imageList1);
                            }
                        }
                    });

                    twoAssetsViewHolder.playImageView1.setVisibility(View.VISIBLE);
                    // 设置数据
                    Glide.with(context).load(imagePaths.get(0).toString()).into(twoAssetsViewHolder.imageView1);
                    twoAssetsViewHolder.alarmNametv1.setText(data.alarmName);

                    // Slot 2's list holds only the one picture, so its preview starts at index 0.
                    List<LocalMedia> imageList2 = new ArrayList<LocalMedia>();
                    LocalMedia m2 = new LocalMedia();
                    m2.setPath(imagePaths.get(1).toString());
                    imageList2.add(m2);

                    // 图片2
                    twoAssetsViewHolder.imageView2.setVisibility(View.VISIBLE);

                    // 绑定事件
                    twoAssetsViewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelector(0, 0, imageList2);
                        }
                    });

                    // The picture slot hides the play icon that a recycled two-video row may have
                    // left visible.
                    twoAssetsViewHolder.playImageView2.setVisibility(View.INVISIBLE);
                    // 设置数据
                    Glide.with(context).load(imagePaths.get(1).toString()).into(twoAssetsViewHolder.imageView2);
                    twoAssetsViewHolder.alarmNametv2.setText(data.alarmName);
                }
            }
        } else if (viewType == RiskDetailsListViewAdapter.THREE_ASSETS_LAYOUT) {
            // 设置数据
            RiskDetailsItemData data = this.items.get(position);

            threeAssetsViewHolder.createTimetv.setText(data.createTime);

            // 如果数据源正好为3条，个数正好
            if (data.assetsSrc.size() == 3) {
                List<String> imagePaths = new ArrayList<String>();
                List<String> imagePaths1 = new ArrayList<String>();
                List<String> videoPaths = new ArrayList<String>();

                // Each of the three entries is sorted by type in the same way as the two-entry
                // case.
                AssetsItem albumModel1 = data.assetsSrc.get(0);
                AssetsItem albumModel2 = data.assetsSrc.get(1);
                AssetsItem albumModel3 = data.assetsSrc.get(2);

                if (albumModel1.type == 0) {
                    imagePaths1.add(albumModel1.proofUrl);
                } else if (albumModel1.type == 1) {
                    videoPaths.add(albumModel1.proofUrl);
                }

                if (albumModel2.type == 0) {
                    imagePaths1.add(albumModel2.proofUrl);
                } else if (albumModel2.type == 1) {
                    videoPaths.add(albumModel2.proofUrl);
                }

                if (albumModel3.type == 0) {
                    imagePaths1.add(albumModel3.proofUrl);
                } else if (albumModel3.type == 1) {
                    videoPaths.add(albumModel3.proofUrl);
                }

                // All pictures or all videos keep their order; any mix puts every video first.
                // Example: [P1, V, P2] gives imagePaths [V, P1, P2], and [V1, P, V2] gives [V1,
                // V2, P].
                if (imagePaths1.size() > 0 && imagePaths1.size() == 3 && videoPaths.size() == 0) {
                    // 以下场景不需要排序
                    // 3张图片
                    for (int y = 0; y < imagePaths1.size(); y++) {
                        imagePaths.add(imagePaths1.get(y).toString());
                    }
                } else if (imagePaths1.size() == 0 && videoPaths.size() > 0 && videoPaths.size() == 3) {
                    // 3个视频
                    for (int y = 0; y < videoPaths.size(); y++) {
                        imagePaths.add(videoPaths.get(y).toString());
                    }
                } else {
                    // 视频放在图片前面显示
                    for (int y = 0; y < videoPaths.size(); y++) {
                        imagePaths.add(videoPaths.get(y).toString());
                    }
                    for (int y = 0; y < imagePaths1.size(); y++) {
                        imagePaths.add(imagePaths1.get(y).toString());
                    }
                }

                // Four binding cases follow: three pictures, three videos, two pictures with one
                // video, and one picture with two videos; these cover every split of three entries
                // whose types are 0 or 1.
                if (imagePaths1.size() > 0 && imagePaths1.size() == 3 && videoPaths.size() == 0) {
                    // All three slots share one list of the three pictures, and each slot opens
                    // the preview at its own index 0, 1 or 2.
                    List<LocalMedia> imageList = new ArrayList<LocalMedia>();
                    for (String imagePath : imagePaths) {
                        LocalMedia m1 = new LocalMedia();
                        m1.setPath(imagePath);
                        imageList.add(m1);
                    }
                    // 图片1
                    threeAssetsViewHolder.imageView1.setVisibility(View.VISIBLE);

                    // 绑定事件
                    threeAssetsViewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelector(0, 0, imageList);
                        }
                    });

                    threeAssetsViewHolder.playImageView1.setVisibility(View.INVISIBLE);
                    Glide.with(context).load(imagePaths.get(0).toString()).into(threeAssetsViewHolder.imageView1);
                    threeAssetsViewHolder.alarmNametv1.setText(data.alarmName);

                    // 图片2
                    threeAssetsViewHolder.imageView2.setVisibility(View.VISIBLE);

                    // 绑定事件
                    threeAssetsViewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelector(0, 1, imageList);
                        }
                    });

                    threeAssetsViewHolder.playImageView2.setVisibility(View.INVISIBLE);
                    Glide.with(context).load(imagePaths.get(1).toString()).into(threeAssetsViewHolder.imageView2);
                    threeAssetsViewHolder.alarmNametv2.setText(data.alarmName);

                    // 图片3
                    threeAssetsViewHolder.imageView3.setVisibility(View.VISIBLE);

                    // 绑定事件
                    threeAssetsViewHolder.imageView3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelector(0, 2, imageList);
                        }
                    });

                    threeAssetsViewHolder.playImageView3.setVisibility(View.INVISIBLE);
                    Glide.with(context).load(imagePaths.get(2).toString()).into(threeAssetsViewHolder.imageView3);
                    threeAssetsViewHolder.alarmNametv3.setText(data.alarmName);
                } else if (imagePaths1.size() == 0 && videoPaths.size() > 0 && videoPaths.size() == 3) {
                    // Three videos: each slot has its own one-element list and routes its tap by
                    // devType and API level, as the other video slots do.
                    List<LocalMedia> imageList1 = new ArrayList<LocalMedia>();
                    LocalMedia m1 = new LocalMedia();
                    m1.setPath(imagePaths.get(0).toString());
                    imageList1.add(m1);

                    // 图片1
                    threeAssetsViewHolder.imageView1.setVisibility(View.VISIBLE);

                    // 绑定事件
                    threeAssetsViewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This is the same devType and API 23 test as every other video slot;
                            // changing the routing means changing each copy.
                            if (data.devType == 0) {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    Log.i("清研管车", "需放慢且版本高于 M");
                                    previewVideo(imagePaths.get(0));
                                } else {
                                    Log.i("清研管车", "需放慢但版本低于 M");
                                    showSelector(1, 0, imageList1);
                                }
                            } else {
                                Log.i("清研管车", "无需放慢");
                                showSelector(1, 0, imageList1);
                            }
                        }
                    });

                    threeAssetsViewHolder.playImageView1.setVisibility(View.VISIBLE);
                    // 设置数据
                    Glide.with(context).load(imagePaths.get(0).toString()).into(threeAssetsViewHolder.imageView1);
                    threeAssetsViewHolder.alarmNametv1.setText(data.alarmName);

                    List<LocalMedia> imageList2 = new ArrayList<LocalMedia>();
                    LocalMedia m2 = new LocalMedia();
                    m2.setPath(imagePaths.get(1).toString());
                    imageList2.add(m2);

                    // 图片2
                    threeAssetsViewHolder.imageView2.setVisibility(View.VISIBLE);

                    // 绑定事件
                    threeAssetsViewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.devType == 0) {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    Log.i("清研管车", "需放慢且版本高于 M");
                                    previewVideo(imagePaths.get(1));
                                } else {
                                    Log.i("清研管车", "需放慢但版本低于 M");
                                    showSelector(1, 1, imageList2);
                                }
                            } else {
                                Log.i("清研管车", "无需放慢");
                                showSelector(1, 1, imageList2);
                            }
                        }
                    });

                    threeAssetsViewHolder.playImageView2.setVisibility(View.VISIBLE);
                    // 设置数据
                    Glide.with(context).load(imagePaths.get(1).toString()).into(threeAssetsViewHolder.imageView2);
                    threeAssetsViewHolder.alarmNametv2.setText(data.alarmName);

                    List<LocalMedia> imageList3 = new ArrayList<LocalMedia>();
                    LocalMedia m3 = new LocalMedia();
                    m3.setPath(imagePaths.get(2).toString());
                    imageList3.add(m3);

                    // 图片3
                    threeAssetsViewHolder.imageView3.setVisibility(View.VISIBLE);

                    // 绑定事件
                    threeAssetsViewHolder.imageView3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.devType == 0) {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    Log.i("清研管车", "需放慢且版本高于 M");
                                    previewVideo(imagePaths.get(2));
                                } else {
                                    Log.i("清研管车", "需放慢但版本低于 M");
                                    showSelector(1, 2, imageList3);
                                }
                            } else {
                                Log.i("清研管车", "无需放慢");
                                showSelector(1, 2, imageList3);
                            }
                        }
                    });

                    threeAssetsViewHolder.playImageView3.setVisibility(View.VISIBLE);
                    // 设置数据
                    Glide.with(context).load(imagePaths.get(2).toString()).into(threeAssetsViewHolder.imageView3);
                    threeAssetsViewHolder.alarmNametv3.setText(data.alarmName);
                } else if (imagePaths1.size() == 2 && videoPaths.size() == 1) {
                    // 2张图片，1个视频
                    List<LocalMedia> imageList1 = new ArrayList<LocalMedia>();
                    LocalMedia m1 = new LocalMedia();
                    m1.setPath(imagePaths.get(0).toString());
                    imageList1.add(m1);

                    // 图片1
                    threeAssetsViewHolder.imageView1.setVisibility(View.VISIBLE);

                    // 绑定事件
                    threeAssetsViewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.devType == 0) {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    Log.i("清研管车", "需放慢且版本高于 M");
                                    previewVideo(imagePaths.get(0));
                                } else {
                                    Log.i("清研管车", "需放慢但版本低于 M");
                                    showSelector(1, 0, imageList1);
                                }
                            } else {
                                Log.i("清研管车", "无需放慢");
                                showSelector(1, 0, imageList1);
                            }
                        }
                    });

                    threeAssetsViewHolder.playImageView1.setVisibility(View.VISIBLE);
                    // 设置数据
                    Glide.with(context).load(imagePaths.get(0).toString()).into(threeAssetsViewHolder.imageView1);
                    threeAssetsViewHolder.alarmNametv1.setText(data.alarmName);

                    // imageList2 holds both pictures, so slot 2 opens the preview at index 0 and
                    // slot 3 at index 1 of the same list.
                    List<LocalMedia> imageList2 = new ArrayList<LocalMedia>();
                    LocalMedia m2 = new LocalMedia();
                    m2.setPath(imagePaths.get(1).toString());
                    imageList2.add(m2);
                    LocalMedia m3 = new LocalMedia();
                    m3.setPath(imagePaths.get(2).toString());
                    imageList2.add(m3);

                    // 图片2
                    threeAssetsViewHolder.imageView2.setVisibility(View.VISIBLE);

                    // 绑定事件
                    threeAssetsViewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelector(0, 0, imageList2);
                        }
                    });

                    threeAssetsViewHolder.playImageView2.setVisibility(View.INVISIBLE);
                    // 设置数据
                    Glide.with(context).load(imagePaths.get(1).toString()).into(threeAssetsViewHolder.imageView2);
                    threeAssetsViewHolder.alarmNametv2.setText(data.alarmName);

                    // 图片3
                    threeAssetsViewHolder.imageView3.setVisibility(View.VISIBLE);

                    // 绑定事件
                    threeAssetsViewHolder.imageView3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelector(0, 1, imageList2);
                        }
                    });

                    threeAssetsViewHolder.playImageView3.setVisibility(View.INVISIBLE);
                    // 设置数据
                    Glide.with(context).load(imagePaths.get(2).toString()).into(threeAssetsViewHolder.imageView3);
                    threeAssetsViewHolder.alarmNametv3.setText(data.alarmName);
                } else if (imagePaths1.size() == 1 && videoPaths.size() == 2) {
                    // 1张图片，2个视频
                    List<LocalMedia> imageList1 = new ArrayList<LocalMedia>();
                    LocalMedia m1 = new LocalMedia();
                    m1.setPath(imagePaths.get(0).toString());
                    imageList1.add(m1);

                    // 图片1
                    threeAssetsViewHolder.imageView1.setVisibility(View.VISIBLE);

                    // 绑定事件
                    threeAssetsViewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.devType == 0) {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    Log.i("清研管车", "需放慢且版本高于 M");
                                    previewVideo(imagePaths.get(0));
                                } else {
                                    Log.i("清研管车", "需放慢但版本低于 M");
                                    showSelector(1, 0, imageList1);
                                }
                            } else {
                                Log.i("清研管车", "无需放慢");
                                showSelector(1, 0, imageList1);
                            }
                        }
                    });

                    threeAssetsViewHolder.playImageView1.setVisibility(View.VISIBLE);
                    // 设置数据
                    Glide.with(context).load(imagePaths.get(0).toString()).into(threeAssetsViewHolder.imageView1);
                    threeAssetsViewHolder.alarmNametv1.setText(data.alarmName);

                    List<LocalMedia> imageList2 = new ArrayList<LocalMedia>();
                    LocalMedia m2 = new LocalMedia();
                    m2.setPath(imagePaths.get(1).toString());
                    imageList2.add(m2);

                    // 图片2
                    threeAssetsViewHolder.imageView2.setVisibility(View.VISIBLE);

                    // 绑定事件
                    threeAssetsViewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.devType == 0) {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    Log.i("清研管车", "需放慢且版本高于 M");
                                    previewVideo(imagePaths.get(1));
                                } else {
                                    Log.i("清研管车", "需放慢但版本低于 M");
                                    showSelector(1, 1, imageList2);
                                }
                            } else {
                                Log.i("清研管车", "无需放慢");
                                showSelector(1, 1, imageList2);
                            }
                        }
                    });

                    threeAssetsViewHolder.playImageView2.setVisibility(View.VISIBLE);
                    // 设置数据
                    Glide.with(context).load(imagePaths.get(1).toString()).into(threeAssetsViewHolder.imageView2);
                    threeAssetsViewHolder.alarmNametv2.setText(data.alarmName);

                    List<LocalMedia> imageList3 = new ArrayList<LocalMedia>();
                    LocalMedia m3 = new LocalMedia();
                    m3.setPath(imagePaths.get(2).toString());
                    imageList3.add(m3);

                    // 图片3
                    threeAssetsViewHolder.imageView3.setVisibility(View.VISIBLE);

                    // 绑定事件
                    threeAssetsViewHolder.imageView3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelector(0, 0, imageList3);
                        }
                    });

                    threeAssetsViewHolder.playImageView3.setVisibility(View.INVISIBLE);
                    // 设置数据
                    Glide.with(context).load(imagePaths.get(2).toString()).into(threeAssetsViewHolder.imageView3);
                    threeAssetsViewHolder.alarmNametv3.setText(data.alarmName);
                }

                // Three entries fill the three slots exactly, so the counter is hidden; this also
                // clears a counter that a recycled row with more entries left visible.
                threeAssetsViewHolder.moreRel.setVisibility(View.INVISIBLE);
                threeAssetsViewHolder.moretv.setVisibility(View.INVISIBLE);
            } else if (data.assetsSrc.size() > 3){
                // imagePaths0 is built from new AssetsItem objects that carry only proofUrl and
                // type, in display order with videos first, so the binding reads both the path and
                // the kind from one list.
                List<AssetsItem> imagePaths0 = new ArrayList<AssetsItem>();
                List<String> imagePaths1 = new ArrayList<String>();
                List<String> videoPaths = new ArrayList<String>();

                // One pass over all entries, however many there are, sorts each path by type into
                // the picture or the video list.
                for (AssetsItem albumModel : data.assetsSrc) {
                    if (albumModel.type == 0) {
                        imagePaths1.add(albumModel.proofUrl);
                    } else if (albumModel.type == 1) {
                        videoPaths.add(albumModel.proofUrl);
                    }
                }

                // An all-picture or all-video row keeps its order; a mixed row takes every video,
                // then every picture. Example: [P1, V1, P2, P3, V2] gives [V1, V2, P1, P2, P3].
                if (imagePaths1.size() == data.assetsSrc.size() && videoPaths.size() == 0) {
                    // 以下场景不需要排序
                    // 多张图片
                    for (int y = 0; y < imagePaths1.size(); y++) {
                        AssetsItem m1 = new AssetsItem();
                        m1.proofUrl = imagePaths1.get(y).toString();
                        m1.type = 0;
                        imagePaths0.add(m1);
                    }
                } else if (imagePaths1.size() == 0 && videoPaths.size() == data.assetsSrc.size()) {
                    // 多个视频
                    for (int y = 0; y < videoPaths.size(); y++) {
                        AssetsItem m1 = new AssetsItem();
                        m1.proofUrl = videoPaths.get(y).toString();
                        m1.type = 1;
                        imagePaths0.add(m1);
                    }
                } else {
                    // 视频放在图片前面
                    for (int y = 0; y < videoPaths.size(); y++) {
                        AssetsItem m1 = new AssetsItem();
                        m1.proofUrl = videoPaths.get(y).toString();
                        m1.type = 1;
                        imagePaths0.add(m1);
                    }
                    for (int y = 0; y < imagePaths1.size(); y++) {
                        AssetsItem m1 = new AssetsItem();
                        m1.proofUrl = imagePaths1.get(y).toString();
                        m1.type = 0;
                        imagePaths0.add(m1);
                    }
                }

                // For a mixed row, the binding depends on the number of videos (one, two, or three
                // and more), since that decides how many of the three slots show videos.
                if (imagePaths1.size() == data.assetsSrc.size() && videoPaths.size() == 0) {
                    // The shared list holds every picture in the row, not only the three on
                    // screen, so the preview opened from any slot also receives the hidden ones.
                    List<LocalMedia> imageList = new ArrayList<LocalMedia>();
                    for (AssetsItem imagePath : imagePaths0) {
                        LocalMedia m1 = new LocalMedia();
                        m1.setPath(imagePath.proofUrl);
                        imageList.add(m1);
                    }
                    // final so the tap listener and the Glide call can use the same entry; only
                    // the first three entries of imagePaths0 are read.
                    final AssetsItem dataType1 = imagePaths0.get(0);
                    // 图片1
                    threeAssetsViewHolder.imageView1.setVisibility(View.VISIBLE);

                    // 绑定事件
                    threeAssetsViewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelector(0, 0, imageList);
                        }
                    });

                    threeAssetsViewHolder.playImageView1.setVisibility(View.INVISIBLE);
                    Glide.with(context).load(dataType1.proofUrl).into(threeAssetsViewHolder.imageView1);
                    threeAssetsViewHolder.alarmNametv1.setText(data.alarmName);

                    final AssetsItem dataType2 = imagePaths0.get(1);
                    // 图片2
                    threeAssetsViewHolder.imageView2.setVisibility(View.VISIBLE);

                    // 绑定事件
                    threeAssetsViewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelector(0, 1, imageList);
                        }
                    });

                    threeAssetsViewHolder.playImageView2.setVisibility(View.INVISIBLE);
                    Glide.with(context).load(dataType2.proofUrl).into(threeAssetsViewHolder.imageView2);
                    threeAssetsViewHolder.alarmNametv2.setText(data.alarmName);

                    final AssetsItem dataType3 = imagePaths0.get(2);
                    // 图片3
                    threeAssetsViewHolder.imageView3.setVisibility(View.VISIBLE);

                    // 绑定事件
                    threeAssetsViewHolder.imageView3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelector(0, 2, imageList);
                        }
                    });

                    threeAssetsViewHolder.playImageView3.setVisibility(View.INVISIBLE);
                    Glide.with(context).load(dataType3.proofUrl).into(threeAssetsViewHolder.imageView3);
                    threeAssetsViewHolder.alarmNametv3.setText(data.alarmName);
                } else if (imagePaths1.size() == 0 && videoPaths.size() == data.assetsSrc.size()) {
                    // All videos: the first three get slots, each with its own one-element list;
                    // videos after the third have no slot and count only toward the "+N" text.
                    final AssetsItem dataType = imagePaths0.get(0);
                    List<LocalMedia> imageList1 = new ArrayList<LocalMedia>();
                    LocalMedia m1 = new LocalMedia();
                    m1.setPath(dataType.proofUrl);
                    imageList1.add(m1);

                    // 图片1
                    threeAssetsViewHolder.imageView1.setVisibility(View.VISIBLE);

                    // 绑定事件
                    threeAssetsViewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.devType == 0) {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    Log.i("清研管车", "需放慢且版本高于 M");
                                    previewVideo(dataType.proofUrl);
                                } else {
                                    Log.i("清研管车", "需放慢但版本低于 M");
                                    showSelector(1, 0, imageList1);
                                }
                            } else {
                                Log.i("清研管车", "无需放慢");
                                showSelector(1, 0, imageList1);
                            }
                        }
                    });

                    threeAssetsViewHolder.playImageView1.setVisibility(View.VISIBLE);
                    // 设置数据
                    Glide.with(context).load(dataType.proofUrl).into(threeAssetsViewHolder.imageView1);
                    threeAssetsViewHolder.alarmNametv1.setText(data.alarmName);

                    final AssetsItem dataType2 = imagePaths0.get(1);
                    List<LocalMedia> imageList2 = new ArrayList<LocalMedia>();
                    LocalMedia m2 = new LocalMedia();
                    m2.setPath(dataType2.proofUrl);
                    imageList2.add(m2);

                    // 图片2
                    threeAssetsViewHolder.imageView2.setVisibility(View.VISIBLE);

                    // 绑定事件
                    threeAssetsViewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.devType == 0) {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    Log.i("清研管车", "需放慢且版本高于 M");
                                    previewVideo(dataType2.proofUrl);
                                } else {
                                    Log.i("清研管车", "需放慢但版本低于 M");
                                    showSelector(1, 1, imageList2);
                                }
                            } else {
                                Log.i("清研管车", "无需放慢");
                                showSelector(1, 1, imageList2);
                            }
                        }
                    });

                    threeAssetsViewHolder.playImageView2.setVisibility(View.VISIBLE);
                    // 设置数据
                    Glide.with(context).load(dataType2.proofUrl).into(threeAssetsViewHolder.imageView2);
                    threeAssetsViewHolder.alarmNametv2.setText(data.alarmName);

                    final AssetsItem dataType3 = imagePaths0.get(2);
                    List<LocalMedia> imageList3 = new ArrayList<LocalMedia>();
                    LocalMedia m3 = new LocalMedia();
                    m3.setPath(dataType3.proofUrl);
                    imageList3.add(m3);

                    // 图片3
                    threeAssetsViewHolder.imageView3.setVisibility(View.VISIBLE);

                    // 绑定事件
                    threeAssetsViewHolder.imageView3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.devType == 0) {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    Log.i("清研管车", "需放慢且版本高于 M");
                                    previewVideo(dataType3.proofUrl);
                                } else {
                                    Log.i("清研管车", "需放慢但版本低于 M");
                                    showSelector(1, 2, imageList3);
                                }
                            } else {
                                Log.i("清研管车", "无需放慢");
                                showSelector(1, 2, imageList3);
                            }
                        }
                    });

                    threeAssetsViewHolder.playImageView3.setVisibility(View.VISIBLE);
                    // 设置数据
                    Glide.with(context).load(dataType3.proofUrl).into(threeAssetsViewHolder.imageView3);
                    threeAssetsViewHolder.alarmNametv3.setText(data.alarmName);
                } else if (imagePaths1.size() > 0 && videoPaths.size() == 1) {
                    final AssetsItem dataType1 = imagePaths0.get(0);
                    List<LocalMedia> imageList1 = new ArrayList<LocalMedia>();
                    LocalMedia m1 = new LocalMedia();
                    m1.setPath(dataType1.proofUrl);
                    imageList1.add(m1);

                    // 图片1
                    threeAssetsViewHolder.imageView1.setVisibility(View.VISIBLE);

                    // 绑定事件
                    threeAssetsViewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.devType == 0) {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    Log.i("清研管车", "需放慢且版本高于 M");
                                    previewVideo(dataType1.proofUrl);
                                } else {
                                    Log.i("清研管车", "需放慢但版本低于 M");
                                    showSelector(1, 0, imageList1);
                                }
                            } else {
                                Log.i("清研管车", "无需放慢");
                                showSelector(1, 0, imageList1);
                            }
                        }
                    });

                    threeAssetsViewHolder.playImageView1.setVisibility(View.VISIBLE);
                    // 设置数据
                    Glide.with(context).load(imagePaths0.get(0).proofUrl).into(threeAssetsViewHolder.imageView1);
                    threeAssetsViewHolder.alarmNametv1.setText(data.alarmName);

                    // Collects every type 0 entry of imagePaths0, which here is every picture in
                    // the row, in order. Example: [V, P1, P2, P3, P4] gives [P1, P2, P3, P4]; slot
                    // 2 shows P1 and opens at index 0, and slot 3 shows P2 and opens at index 1.
                    List<LocalMedia> imageList2 = new ArrayList<LocalMedia>();
                    for (AssetsItem dataType2 : imagePaths0) {
                        if (dataType2.type == 0) {
                            LocalMedia m2 = new LocalMedia();
                            m2.setPath(dataType2.proofUrl);
                            imageList2.add(m2);
                        }
                    }

                    // 图片2
                    threeAssetsViewHolder.imageView2.setVisibility(View.VISIBLE);

                    // 绑定事件
                    threeAssetsViewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelector(0, 0, imageList2);
                        }
                    });

                    threeAssetsViewHolder.playImageView2.setVisibility(View.INVISIBLE);
                    // 设置数据
                    Glide.with(context).load(imagePaths0.get(1).proofUrl).into(threeAssetsViewHolder.imageView2);
                    threeAssetsViewHolder.alarmNametv2.setText(data.alarmName);

                    // 图片3
                    threeAssetsViewHolder.imageView3.setVisibility(View.VISIBLE);

                    // 绑定事件
                    threeAssetsViewHolder.imageView3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelector(0, 1, imageList2);
                        }
                    });

                    threeAssetsViewHolder.playImageView3.setVisibility(View.INVISIBLE);
                    // 设置数据
                    Glide.with(context).load(imagePaths0.get(2).proofUrl).into(threeAssetsViewHolder.imageView3);
                    threeAssetsViewHolder.alarmNametv3.setText(data.alarmName);
                } else if (imagePaths1.size() > 0 && videoPaths.size() == 2) {
                    final AssetsItem dataType1 = imagePaths0.get(0);
                    List<LocalMedia> imageList1 = new ArrayList<LocalMedia>();
                    LocalMedia m1 = new LocalMedia();
                    m1.setPath(dataType1.proofUrl);
                    imageList1.add(m1);

                    // 图片1
                    threeAssetsViewHolder.imageView1.setVisibility(View.VISIBLE);

                    // 绑定事件
                    threeAssetsViewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.devType == 0) {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    Log.i("清研管车", "需放慢且版本高于 M");
                                    previewVideo(dataType1.proofUrl);
                                } else {
                                    Log.i("清研管车", "需放慢但版本低于 M");
                                    showSelector(1, 0, imageList1);
                                }
                            } else {
                                Log.i("清研管车", "无需放慢");
                                showSelector(1, 0, imageList1);
                            }
                        }
                    });

                    threeAssetsViewHolder.playImageView1.setVisibility(View.VISIBLE);
                    // 设置数据
                    Glide.with(context).load(dataType1.proofUrl).into(threeAssetsViewHolder.imageView1);
                    threeAssetsViewHolder.alarmNametv1.setText(data.alarmName);

                    final AssetsItem dataType2 = imagePaths0.get(1);
                    List<LocalMedia> imageList2 = new ArrayList<LocalMedia>();
                    LocalMedia m2 = new LocalMedia();
                    m2.setPath(dataType2.proofUrl);
                    imageList2.add(m2);

                    // 图片2
                    threeAssetsViewHolder.imageView2.setVisibility(View.VISIBLE);

                    // 绑定事件
                    threeAssetsViewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.devType == 0) {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    Log.i("清研管车", "需放慢且版本高于 M");
                                    previewVideo(dataType2.proofUrl);
                                } else {
                                    Log.i("清研管车", "需放慢但版本低于 M");
                                    showSelector(1, 1, imageList2);
                                }
                            } else {
                                Log.i("清研管车", "无需放慢");
                                showSelector(1, 1, imageList2);
                            }
                        }
                    });

                    threeAssetsViewHolder.playImageView2.setVisibility(View.VISIBLE);
                    // 设置数据
                    Glide.with(context).load(dataType2.proofUrl).into(threeAssetsViewHolder.imageView2);
                    threeAssetsViewHolder.alarmNametv2.setText(data.alarmName);

                    // Slot 3 shows imagePaths0[2], which is the first picture, so its preview over
                    // all the pictures starts at index 0.
                    List<LocalMedia> imageList3 = new ArrayList<LocalMedia>();
                    for (AssetsItem dataType3 : imagePaths0) {
                        if (dataType3.type == 0) {
                            LocalMedia m3 = new LocalMedia();
                            m3.setPath(dataType3.proofUrl);
                            imageList3.add(m3);
                        }
                    }

                    // 图片3
                    threeAssetsViewHolder.imageView3.setVisibility(View.VISIBLE);

                    // 绑定事件
                    threeAssetsViewHolder.imageView3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSelector(0, 0, imageList3);
                        }
                    });

                    threeAssetsViewHolder.playImageView3.setVisibility(View.INVISIBLE);
                    // 设置数据
                    Glide.with(context).load(imagePaths0.get(2).proofUrl).into(threeAssetsViewHolder.imageView3);
                    threeAssetsViewHolder.alarmNametv3.setText(data.alarmName);
                } else if (imagePaths1.size() > 0 && videoPaths.size() >= 3) {
                    final AssetsItem dataType1 = imagePaths0.get(0);
                    List<LocalMedia> imageList1 = new ArrayList<LocalMedia>();
                    LocalMedia m1 = new LocalMedia();
                    m1.setPath(dataType1.proofUrl);
                    imageList1.add(m1);

                    // 图片1
                    threeAssetsViewHolder.imageView1.setVisibility(View.VISIBLE);

                    // 绑定事件
                    threeAssetsViewHolder.imageView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.devType == 0) {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    Log.i("清研管车", "需放慢且版本高于 M");
                                    previewVideo(dataType1.proofUrl);
                                } else {
                                    Log.i("清研管车", "需放慢但版本低于 M");
                                    showSelector(1, 0, imageList1);
                                }
                            } else {
                                Log.i("清研管车", "无需放慢");
                                showSelector(1, 0, imageList1);
                            }
                        }
                    });

                    threeAssetsViewHolder.playImageView1.setVisibility(View.VISIBLE);
                    // 设置数据
                    Glide.with(context).load(dataType1.proofUrl).into(threeAssetsViewHolder.imageView1);
                    threeAssetsViewHolder.alarmNametv1.setText(data.alarmName);

                    final AssetsItem dataType2 = imagePaths0.get(1);
                    List<LocalMedia> imageList2 = new ArrayList<LocalMedia>();
                    LocalMedia m2 = new LocalMedia();
                    m2.setPath(dataType2.proofUrl);
                    imageList2.add(m2);

                    // 图片2
                    threeAssetsViewHolder.imageView2.setVisibility(View.VISIBLE);

                    // 绑定事件
                    threeAssetsViewHolder.imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.devType == 0) {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    Log.i("清研管车", "需放慢且版本高于 M");
                                    previewVideo(dataType2.proofUrl);
                                } else {
                                    Log.i("清研管车", "需放慢但版本低于 M");
                                    showSelector(1, 1, imageList2);
                                }
                            } else {
                                Log.i("清研管车", "无需放慢");
                                showSelector(1, 1, imageList2);
                            }
                        }
                    });

                    threeAssetsViewHolder.playImageView2.setVisibility(View.VISIBLE);
                    // 设置数据
                    Glide.with(context).load(dataType2.proofUrl).into(threeAssetsViewHolder.imageView2);
                    threeAssetsViewHolder.alarmNametv2.setText(data.alarmName);

                    final AssetsItem dataType3 = imagePaths0.get(2);
                    List<LocalMedia> imageList3 = new ArrayList<LocalMedia>();
                    LocalMedia m3 = new LocalMedia();
                    m3.setPath(dataType3.proofUrl);
                    imageList3.add(m3);

                    // 图片3
                    threeAssetsViewHolder.imageView3.setVisibility(View.VISIBLE);

                    // 绑定事件
                    threeAssetsViewHolder.imageView3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (data.devType == 0) {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    Log.i("清研管车", "需放慢且版本高于 M");
                                    previewVideo(dataType3.proofUrl);
                                } else {
                                    Log.i("清研管车", "需放慢但版本低于 M");
                                    showSelector(1, 2, imageList3);
                                }
                            } else {
                                Log.i("清研管车", "无需放慢");
                                showSelector(1, 2, imageList3);
                            }
                        }
                    });

                    threeAssetsViewHolder.playImageView3.setVisibility(View.VISIBLE);
                    // 设置数据
                    Glide.with(context).load(dataType3.proofUrl).into(threeAssetsViewHolder.imageView3);
                    threeAssetsViewHolder.alarmNametv3.setText(data.alarmName);
                }

                // Shown for every row with more than three entries, whichever branch bound the
                // slots.
                threeAssetsViewHolder.moreRel.setVisibility(View.VISIBLE);
                threeAssetsViewHolder.moretv.setVisibility(View.VISIBLE);
                // The number counts the entries that got no slot: 7 entries give "+4" and 4
                // entries give "+1".
                threeAssetsViewHolder.moretv.setText("+" + String.valueOf(data.assetsSrc.size() - 3));
            }
        }
        // The ListView may hand this same view back as convertView for a later row of the same
        // type, which is why each branch rewrites what it shows.
        return convertView;
    }

    /**
     * Holder classes are inner (non-static), so each instance keeps a reference to the adapter;
     * one is created per inflated row view and stored as its tag.
     */
    public class NoAssetsViewHolder {
        TextView createTimetv;
        LinearLayout assetsLin;
    }

    /**
     * Fields mirror the two-slot layout: for each slot, a container, the thumbnail, an overlay
     * view, a play icon and a label.
     */
    public class TwoAssetsViewHolder {
        TextView createTimetv;
        LinearLayout assetsLin;
        RelativeLayout imageRel1;
        ImageView imageView1;
        View shadow1;
        ImageView playImageView1;
        TextView alarmNametv1;
        RelativeLayout imageRel2;
        ImageView imageView2;
        View shadow2;
        ImageView playImageView2;
        TextView alarmNametv2;
    }

    /**
     * The same per-slot fields as the two-slot holder for three slots, plus moreRel and moretv for
     * the overflow counter.
     */
    public class ThreeAssetsViewHolder {
        TextView createTimetv;
        LinearLayout assetsLin;
        RelativeLayout imageRel1;
        ImageView imageView1;
        View shadow1;
        ImageView playImageView1;
        TextView alarmNametv1;
        RelativeLayout imageRel2;
        ImageView imageView2;
        View shadow2;
        ImageView playImageView2;
        TextView alarmNametv2;
        RelativeLayout imageRel3;
        ImageView imageView3;
        View shadow3;
        ImageView playImageView3;
        TextView alarmNametv3;
        RelativeLayout moreRel;
        TextView moretv;
    }

    /**
     * showType 0 opens PictureSelector's external preview of the whole mediaSource, starting at
     * activedIndex. showType 1 plays only the entry at activedIndex with the external video
     * player. For type 1, a one-entry mediaSource plays that entry whatever activedIndex is;
     * otherwise activedIndex must be below mediaSource.size(), or get throws
     * IndexOutOfBoundsException. Any other showType does nothing.
     */
    private void showSelector(int showType, int activedIndex, List<LocalMedia> mediaSource) {
        // Each call creates a fresh PictureSelector from activity; nothing is kept between taps.
        switch (showType){
            case 0:
                PictureSelector.create(activity)
                        .themeStyle(R.style.picture_default_style)
                        .openExternalPreview(activedIndex, mediaSource);
                break;
            case 1:
                // Example: a one-element list with activedIndex 2 plays element 0, and a
                // three-element list with activedIndex 1 plays element 1.
                LocalMedia mSelectedList = mediaSource.size() == 1 ? mediaSource.get(0) : mediaSource.get(activedIndex);
                PictureSelector.create(activity).externalPictureVideo(mSelectedList.getPath());
                break;
        }

    }

    /**
     * 进行视频播放
     */
    private void previewVideo(String videoPath) {
        // The path travels in an ISerializable whose proofUrl is the only field this method sets.
        ISerializable iSerializable = new ISerializable();
        iSerializable.proofUrl = videoPath;
        gotoNext(PreviewVideoActivity.class, iSerializable);
    }

    private void gotoNext(Class clz, ISerializable iSerializable) {
        // The intent names clz explicitly, and the extra key "iSerializable" is the name under
        // which the started screen can read the object back.
        Intent intent = new Intent(activity, clz);
        intent.putExtra("iSerializable", iSerializable);
        // Started from the activity rather than a plain context, so no FLAG_ACTIVITY_NEW_TASK is
        // needed and the new screen opens in the current task.
        activity.startActivity(intent);
    }
}
