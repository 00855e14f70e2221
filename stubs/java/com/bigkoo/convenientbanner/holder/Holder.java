// Working replacement of the ConvenientBanner library's page holder (com.bigkoo.convenientbanner.holder): finds a page's views and shows its data.
package com.bigkoo.convenientbanner.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Holder<T> extends RecyclerView.ViewHolder {
    public Holder(View itemView) {
        super(itemView);
    }

    // Called by the banner once, right after createHolder.
    public abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
