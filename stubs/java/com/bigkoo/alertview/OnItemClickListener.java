// Working replacement of the AlertView library (com.bigkoo.alertview): item listener; position -1 is the cancel button.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
