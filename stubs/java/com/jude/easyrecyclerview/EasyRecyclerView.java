// Working replacement of the EasyRecyclerView library (com.jude.easyrecyclerview): a RecyclerView with pull-to-refresh and an empty view.
package com.jude.easyrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class EasyRecyclerView extends FrameLayout {
    private final SwipeRefreshLayout refresh;
    private final FrameLayout box;
    private final RecyclerView recycler;
    private View empty;
    private int emptyRes;

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh = new SwipeRefreshLayout(context);
        refresh.setEnabled(false);
        box = new FrameLayout(context);
        recycler = new RecyclerView(context);
        box.addView(recycler, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        refresh.addView(box, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(refresh, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    // Given no exact height (wrap_content, or inside a scrolling parent), it is as tall as its list's rows.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            recycler.measure(widthMeasureSpec, heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(recycler.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public RecyclerView getRecyclerView() {
        return recycler;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recycler.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                update();
            }
        });
        update();
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refresh.setEnabled(true);
        refresh.setOnRefreshListener(listener);
    }

    public void setEmptyView(int layoutRes) {
        if (layoutRes != emptyRes) {
            box.removeView(empty);
            empty = LayoutInflater.from(getContext()).inflate(layoutRes, box, false);
            box.addView(empty);
            emptyRes = layoutRes;
        }
        update();
    }

    // Any data change ends the refresh; with no rows the empty view (if any) replaces the list.
    private void update() {
        refresh.setRefreshing(false);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        int count = adapter instanceof RecyclerArrayAdapter ? ((RecyclerArrayAdapter) adapter).getAllData().size() : adapter == null ? 0 : adapter.getItemCount();
        boolean showEmpty = empty != null && count == 0;
        if (empty != null) empty.setVisibility(showEmpty ? VISIBLE : GONE);
        recycler.setVisibility(showEmpty ? GONE : VISIBLE);
    }
}
