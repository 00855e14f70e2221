// Working replacement of the EasyRecyclerView library's adapter (com.jude.easyrecyclerview.adapter): a data list with header/footer views, a load-more row and item clicks.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    private static final int HEADER = 1000, FOOTER = 2000, MORE = 3000, NO_MORE = 3001;
    private final List<T> data = new ArrayList<>();
    private final List<ItemView> headers = new ArrayList<>(), footers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnItemClickListener clickListener;
    private OnMoreListener moreListener;
    private int moreRes, noMoreRes;
    private View noMoreView;
    private boolean more, stopped, moreShown;

    /**
     * The context is ignored here, while the library's adapter keeps it and returns it from
     * getContext().
     */
    public RecyclerArrayAdapter(Context context) {
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void addAll(Collection<? extends T> items) {
        if (!items.isEmpty()) moreShown = false;
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        data.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public List<T> getAllData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void addHeader(ItemView view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void addFooter(ItemView view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    public void removeAllHeader() {
        headers.clear();
        notifyDataSetChanged();
    }

    public void removeAllFooter() {
        footers.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    // The "more" row shows after the data; binding it asks the listener once for the next page.
    public void setMore(int layoutRes, OnMoreListener listener) {
        moreRes = layoutRes;
        moreListener = listener;
        more = true;
        stopped = false;
        notifyDataSetChanged();
    }

    public void setNoMore(int layoutRes) {
        noMoreRes = layoutRes;
        noMoreView = null;
    }

    public void setNoMore(View view) {
        noMoreView = view;
        noMoreRes = 0;
    }

    // Ends loading: the no-more view (if any) replaces the "more" row.
    public void stopMore() {
        more = false;
        stopped = true;
        notifyDataSetChanged();
    }

    private int endType() {
        if (data.isEmpty()) return 0;
        if (more) return MORE;
        return stopped && (noMoreRes != 0 || noMoreView != null) ? NO_MORE : 0;
    }

    @Override
    public int getItemCount() {
        return headers.size() + data.size() + footers.size() + (endType() != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int p = position - headers.size();
        if (p < 0) return HEADER + position;
        if (p < data.size()) return 0;
        p -= data.size();
        return p < footers.size() ? FOOTER + p : endType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == NO_MORE && noMoreView != null) v = noMoreView;
        else if (viewType >= MORE) v = LayoutInflater.from(parent.getContext()).inflate(viewType == MORE ? moreRes : noMoreRes, parent, false);
        else if (viewType >= FOOTER) v = footers.get(viewType - FOOTER).onCreateView(parent);
        else if (viewType >= HEADER) v = headers.get(viewType - HEADER).onCreateView(parent);
        else {
            final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int p = holder.getAdapterPosition() - headers.size();
                    if (clickListener != null && p >= 0 && p < data.size()) clickListener.onItemClick(p);
                }
            });
            return holder;
        }
        return new BaseViewHolder(v);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type >= MORE) {
            if (type == MORE && !moreShown) {
                moreShown = true;
                // Posted: the listener changes this adapter, which is not allowed during layout.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (more) moreListener.onMoreShow();
                    }
                });
            }
        } else if (type >= FOOTER) footers.get(type - FOOTER).onBindView(holder.itemView);
        else if (type >= HEADER) headers.get(type - HEADER).onBindView(holder.itemView);
        else holder.setData(data.get(position - headers.size()));
    }
}
