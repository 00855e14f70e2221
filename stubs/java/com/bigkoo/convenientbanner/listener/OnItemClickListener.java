// Working replacement of the ConvenientBanner library's page click callback (com.bigkoo.convenientbanner.listener).
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
