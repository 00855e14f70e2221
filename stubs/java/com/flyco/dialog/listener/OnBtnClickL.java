// Working replacement of the flyco dialog library: button listener of MaterialDialog.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
