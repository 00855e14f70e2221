// Working replacement of the ConvenientBanner library (com.bigkoo.convenientbanner): a ViewPager of pages made by a CBViewHolderCreator, with dot indicators and auto-turning.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {
    public enum PageIndicatorAlign {CENTER_HORIZONTAL}

    private final ViewPager pager;
    private final LinearLayout dots;
    private CBViewHolderCreator creator;
    private List<T> pages = new ArrayList<>();
    private int[] dotRes;
    private OnItemClickListener clickListener;
    private long turnMs;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size());
            postDelayed(this, turnMs);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots();
            }
        });
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count is exactly the number of pages, so a swipe stops at the first and last
                // page and only the auto-turn wraps round; the library loops past both ends by
                // default.
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View v = LayoutInflater.from(getContext()).inflate(creator.getLayoutId(), container, false);
                Holder holder = creator.createHolder(v);
                holder.initView(v);
                holder.updateUI(pages.get(position));
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) clickListener.onItemClick(position);
                    }
                });
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator creator, List<T> data) {
        this.creator = creator;
        pages = new ArrayList<>(data);
        pager.getAdapter().notifyDataSetChanged();
        showDots();
        return this;
    }

    // res[0]: a page's dot, res[1]: the current page's dot.
    public ConvenientBanner<T> setPageIndicator(int[] res) {
        dotRes = res;
        showDots();
        return this;
    }

    private void showDots() {
        dots.removeAllViews();
        for (int i = 0; dotRes != null && i < pages.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(6, 0, 6, 12);
            dot.setImageResource(dotRes[i == pager.getCurrentItem() ? 1 : 0]);
            dots.addView(dot);
        }
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        ((LayoutParams) dots.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        dots.requestLayout();
        return this;
    }

    public ConvenientBanner<T> startTurning(long ms) {
        turnMs = ms;
        // The turn keeps going while the user touches the banner, unlike the library, which stops
        // turning on touch and starts again on release.
        removeCallbacks(turn);
        postDelayed(turn, ms);
        return this;
    }

    public ConvenientBanner<T> setPointViewVisible(boolean visible) {
        dots.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
        return this;
    }
}
