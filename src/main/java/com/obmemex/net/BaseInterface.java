/*
 * Callback for item clicks that carries the item object, its view and its list position.
 */
package com.obmemex.net;

import android.view.View;

public interface BaseInterface {
    /*点击事件*/
    void setOnClick(Object object, View view, int position);
}
