// Working replacement of the ConvenientBanner library's page factory (com.bigkoo.convenientbanner.holder): page layout and holder.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
