// Stand-in for the youth Banner library's Banner (com.youth.banner): a FrameLayout holding a
// ViewPager with one page per image (each loaded through the given ImageLoader), a row of dots
// for the current page, auto-play every delay time, and taps reported with the page position.
package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    /** Indicator gravity values of the library (BannerConfig): 5 left, 6 right, 7 centre. */
    private static final int INDICATOR_LEFT = 5;
    private static final int INDICATOR_RIGHT = 6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> images = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int bannerStyle = 1;
    private int indicatorGravity = 7;
    private int delayTime = 2000;
    private boolean autoPlay = true;
    private boolean playing = false;

    private ViewPager viewPager;
    private LinearLayout indicator;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = viewPager != null ? viewPager.getAdapter().getCount() : 0;
            if (!playing || count < 2) {
                return;
            }
            int next = (viewPager.getCurrentItem() + 1) % count;
            // From the last page the pager jumps straight back to page 0 without animation, unlike
            // the library, which adds boundary pages so the loop keeps scrolling forward smoothly.
            viewPager.setCurrentItem(next, next != 0);
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        // The attributes are ignored, unlike the library, which reads settings such as delay time
        // and auto-play from the layout XML.
        super(context, attrs);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** Kept; style 1 (circle indicator) shows the dots. */
    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setIndicatorGravity(int type) {
        this.indicatorGravity = type;
        return this;
    }

    /** Milliseconds between pages while auto-playing. */
    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /** Copied when called; start() builds the pages from it. */
    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles.clear();
        if (titles != null) {
            this.titles.addAll(titles);
        }
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** (Re)builds the pages from the images set and starts auto-play. */
    public Banner start() {
        stopTimer();
        removeAllViews();
        final Context context = getContext();
        // The pages are a snapshot: a later setImages shows after the next start().
        final List<Object> pages = new ArrayList<>(images);

        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(context);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.OnBannerClick(position);
                        }
                    }
                });
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (imageLoader != null) {
                    imageLoader.displayImage(context, pages.get(position), imageView);
                }
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        int gravity = indicatorGravity == INDICATOR_LEFT ? Gravity.START : indicatorGravity == INDICATOR_RIGHT ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | gravity);
        indicatorParams.setMargins(dp(10), 0, dp(10), dp(10));
        // Only style 1 draws dots; every other style leaves the indicator empty, and the titles
        // that were set are never shown, unlike the library's number and title styles.
        if (bannerStyle == 1 && pages.size() > 1) {
            for (int i = 0; i < pages.size(); i++) {
                View dot = new View(context);
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                dot.setBackground(shape);
                LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(8), dp(8));
                dotParams.setMargins(dp(3), 0, dp(3), 0);
                indicator.addView(dot, dotParams);
            }
        }
        addView(indicator, indicatorParams);
        updateIndicator(0);

        if (autoPlay) {
            startTimer();
        }
        return this;
    }

    public void startAutoPlay() {
        autoPlay = true;
        startTimer();
    }

    public void stopAutoPlay() {
        autoPlay = false;
        stopTimer();
    }

    /** Stops auto-play and drops pending page changes. */
    public void releaseBanner() {
        stopTimer();
        handler.removeCallbacksAndMessages(null);
    }

    private void startTimer() {
        stopTimer();
        if (viewPager == null) {
            return;
        }
        playing = true;
        handler.postDelayed(nextPage, delayTime);
    }

    private void stopTimer() {
        playing = false;
        handler.removeCallbacks(nextPage);
    }

    private void updateIndicator(int current) {
        if (indicator == null) {
            return;
        }
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable shape = (GradientDrawable) indicator.getChildAt(i).getBackground();
            shape.setColor(i == current ? 0xFFFFFFFF : 0x88FFFFFF);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
