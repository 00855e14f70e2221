// Working replacement of the PagerBottomTabStrip library's tab callback (me.majiajie.pagerbottomtabstrip.listener).
package me.majiajie.pagerbottomtabstrip.listener;

public interface OnTabItemSelectedListener {
    void onSelected(int index, int old);

    void onRepeat(int index);
}
