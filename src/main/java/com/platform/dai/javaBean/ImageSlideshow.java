/*
 * The constructor builds three children stacked in the FrameLayout: the pager, the title and the
 * dot row. Three parallel lists hold one entry per page at the same index and feed both the
 * adapter and the dots. Automatic turning runs one Runnable on a main-looper Handler.
 * scheduleNextTurn is the only place that posts it, so at most one turn is pending, and it posts
 * only after commit, while the view is attached and when there are at least two pages.
 */
package com.platform.dai.javaBean;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner that turns its pages by itself. Each page is an image loaded from its URL (its local
 * image stands in while loading and when the URL fails), with its title at the bottom left and a
 * row of dots at the bottom right marking the current page. The pages turn every delay
 * milliseconds and wrap round after the last; swiping turns them by hand and the timer starts
 * again from the page left. Add the pages and settings, then commit.
 */
public class ImageSlideshow extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Same length as titles and imageResIds, because addImageTitle appends to all three together,
     * so one index names one page.
     */
    private final List<String> imageUrls = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<Integer> imageResIds = new ArrayList<>();
    private final ViewPager viewPager;
    private final LinearLayout dotLayout;
    private final TextView titleView;
    /**
     * Uses the main looper so page turns touch the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Pixels, not dp: 12 is 12 physical pixels on any screen.
     */
    private int dotSpace = 12;
    private int dotSize = 12;
    /**
     * Read each time a turn is scheduled, so a new delay applies from the next turn.
     */
    private int delay = 3000;
    private OnItemClickListener onItemClickListener;
    /**
     * Stays false until commit, so attach events cannot start the timer on an empty pager.
     */
    private boolean committed;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            int count = imageUrls.size();
            // With one page or none nothing turns, but the reschedule below still runs and then
            // posts nothing.
            if (count > 1) {
                // Wraps round: with 3 pages at index 2, (2+1)%3 = 0 smooth-scrolls back to the
                // first.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            scheduleNextTurn();
        }
    };

    public ImageSlideshow(Context context) {
        this(context, null);
    }

    public ImageSlideshow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageSlideshow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 8dp in pixels, e.g. density 2.0 gives 16 px; the cast truncates.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setPadding(padding, padding, padding, padding);
        // Added after the pager so it draws on top of the images.
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));

        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        dotLayout.setGravity(Gravity.CENTER_VERTICAL);
        dotLayout.setPadding(padding, padding, padding, padding);
        addView(dotLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));

        // showPage keeps the dots and the title in step with whatever moved the page, a swipe or
        // the timer.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // The timer is held off during a drag so it cannot move the page mid-swipe.
                    handler.removeCallbacks(turnPage);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Once the page settles, the full delay starts again, also after an automatic
                    // turn.
                    scheduleNextTurn();
                }
            }
        });
    }

    /**
     * One page: the image at url (resId, a local image, while loading and if it fails) and its
     * title.
     */
    public void addImageTitle(String url, String title, int resId) {
        // Dots are built only in commit, so a page added later gets no dot until commit runs
        // again.
        imageUrls.add(url);
        titles.add(title);
        imageResIds.add(resId);
    }

    /**
     * Pixels between two dots.
     */
    public void setDotSpace(int dotSpace) {
        this.dotSpace = dotSpace;
    }

    /**
     * Diameter of a dot in pixels.
     */
    public void setDotSize(int dotSize) {
        this.dotSize = dotSize;
    }

    /**
     * Milliseconds each page stays before the next.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Builds the pages and dots from what was added and starts turning.
     */
    public void commit() {
        // Cleared first so that committing again does not double the dots.
        dotLayout.removeAllViews();
        for (int i = 0; i < imageUrls.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            if (i > 0) {
                // No margin before the first dot, so n dots take n×dotSize + (n−1)×dotSpace
                // pixels, e.g. 3 dots take 60 with the defaults.
                params.leftMargin = dotSpace;
            }
            dotLayout.addView(dot, params);
        }
        // A fresh adapter on each commit reads the current lists.
        viewPager.setAdapter(new SlideAdapter());
        // Set before scheduleNextTurn, which checks it.
        committed = true;
        // Paints the dots and the title for the current page at once instead of waiting for a page
        // change.
        showPage(viewPager.getCurrentItem());
        scheduleNextTurn();
    }

    private void showPage(int position) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The current page's dot is white; the others are half-transparent white, alpha 128 of
            // 255.
            dot.setColor(i == position ? Color.WHITE : Color.argb(128, 255, 255, 255));
            dotLayout.getChildAt(i).setBackground(dot);
        }
        // An index past the titles shows an empty title instead of throwing.
        titleView.setText(position < titles.size() ? titles.get(position) : "");
    }

    private void scheduleNextTurn() {
        // Any pending turn is dropped first, so at most one stays in the queue.
        handler.removeCallbacks(turnPage);
        // Nothing is posted unless all three hold: committed, attached and more than one page.
        if (committed && isAttachedToWindow() && imageUrls.size() > 1) {
            handler.postDelayed(turnPage, delay);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes turning when the view is attached again.
        scheduleNextTurn();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the pending turn so no callback runs on a detached view; attaching starts it
        // again.
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    private class SlideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The page's local image serves as both the placeholder and the error image.
            Glide.with(ImageSlideshow.this)
                    .load(imageUrls.get(position))
                    .apply(new RequestOptions().placeholder(imageResIds.get(position)).error(imageResIds.get(position)))
                    .into(imageView);
            // position is captured per page, so the listener reports the index that page was built
            // for.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added.
            container.removeView((View) object);
        }
    }
}
