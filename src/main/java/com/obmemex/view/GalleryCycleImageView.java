/*
 * A FrameLayout holding a ViewPager built in code. setImgList supplies the card entries, and
 * setCount installs a new adapter with count pages. Each page is an ImageView that loads its
 * entry's picture when the pager creates it. Pages read imgList only at that moment, so the list
 * must be set first and must hold at least count entries.
 */
package com.obmemex.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gavin.giframe.utils.GIImageUtil;
import com.obmemex.bean.CardMainBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 勋章等级图片翻页，第 i 页显示 imgList 的第 i 项
 */
public class GalleryCycleImageView extends FrameLayout {
    private ViewPager mViewPager;
    private List<CardMainBean.CardBean> imgList = new ArrayList<>();

    public GalleryCycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }

    public void setImgList(List<CardMainBean.CardBean> imgList) {
        // Keeps the caller's list reference, so later changes to that list appear in pages created
        // afterwards.
        this.imgList = imgList;
    }

    public void setCount(final int count) {
        // Each call replaces the previous adapter, and the count is fixed for that adapter's
        // lifetime.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are keyed by the view itself, since instantiateItem returns the ImageView
                // it added and destroyItem removes that same object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                GIImageUtil.loadImg(getContext(), imageView, imgList.get(position).getPic(), 0);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
