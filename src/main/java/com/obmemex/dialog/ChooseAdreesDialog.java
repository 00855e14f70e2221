/*
 * Lets the user pick a province, city and county and holds the result for the caller. Tapping
 * tvSelect runs AddressInitTask, and its success callback opens an AddressPicker preselected with
 * the last choice. A pick writes the joined names into etAdress and into three string fields,
 * which the getters return. The confirm button only forwards the click to the listener set by
 * setOnItemClickListener, and the close button dismisses the dialog. show() applies the window
 * layout after the platform has created the dialog.
 */
package com.obmemex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;
import cn.qqtheme.framework.widget.WheelView;

import com.obmemex.R;
import com.obmemex.course.AddressInitTask;

import java.util.ArrayList;

/**
 * 选择地址
 */
public class ChooseAdreesDialog extends Dialog {
    private onItemClickListener onItemClickListener;
    private View mRootView;
    private TextView tvSelect;//选择
    private ImageView btn_cancel;//取消按钮
    private TextView btn_submit;   //提交按钮
    private EditText etAdress, et_content;
    private android.content.DialogInterface.OnDismissListener mOnDismissListener;
    private Activity activity;
    /**
     * The last picked names. They stay empty strings until a pick happens and are passed back to
     * the picker as its starting selection.
     */
    private String provinceName = "";
    private String cityName = "";
    private String countyName = "";


    /**
     * Keeps the activity, which the picker, the address task and the colour lookups all use.
     */
    public ChooseAdreesDialog(Activity activity, int defStyleRes) {
        super(activity, defStyleRes);
        this.activity = activity;
    }

    public ChooseAdreesDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup_choose_adress);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_submit = findViewById(R.id.tv_confirm);
        etAdress = findViewById(R.id.et_adress);
        tvSelect = findViewById(R.id.tv_select);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAddress4Picker();
            }
        });

        // Submit does no checks of its own: the listener decides what follows, including whether
        // to dismiss, and it can read the getters at that point.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view);

            }
        });

    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    /**
     * super.show() builds the dialog, running onCreate on the first call, before
     * show(ChooseAdreesDialog) adjusts its window.
     */
    public void show() {
        super.show();
        show(this);

    }

    private void show(ChooseAdreesDialog chooseAdreesDialog) {
        if (chooseAdreesDialog != null) {
            Window dialogWindow = chooseAdreesDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            // Center gravity with zero decor padding lets the MATCH_PARENT width set below reach
            // both screen edges.
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            chooseAdreesDialog.setCanceledOnTouchOutside(false);

            android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * 选择省市县地区
     */
    public void onAddress4Picker() {
        // The address data loads in AddressInitTask, and the picker is built only in
        // onDataInitSuccess; on failure no picker opens and the stored names stay as they were.
        new AddressInitTask(activity, new AddressInitTask.InitCallback() {
            @Override
            public void onDataInitSuccess(ArrayList<Province> provinces) {
                AddressPicker picker = new AddressPicker(activity, provinces);
                picker.setTextColor(activity.getResources().getColor(R.color.font_list_main));
                picker.setCancelTextColor(activity.getResources().getColor(R.color.font_source));
                picker.setSubmitTextColor(activity.getResources().getColor(R.color.main_orange));
                picker.setTopLineColor(activity.getResources().getColor(R.color.font_source));

                WheelView.DividerConfig dividerConfig = new WheelView.DividerConfig();
                dividerConfig.setThick(0.5f);
                dividerConfig.setColor(activity.getResources().getColor(R.color.color_ddd));
                picker.setDividerConfig(dividerConfig);
                picker.setTitleTextSize(16);
                picker.setLineSpaceMultiplier(3);
                picker.setTitleTextColor(activity.getResources().getColor(R.color.font_list_main));
                picker.setTopBackgroundColor(activity.getResources().getColor(R.color.white));
                picker.setShadowVisible(false);//阴影显示
                picker.setUseWeight(true);
                picker.setTitleText("地区选择");
                picker.setPressedTextColor(activity.getResources().getColor(R.color.main_orange));
                picker.setBackgroundColor(activity.getResources().getColor(R.color.white));
                picker.getContentView().setBackground(activity.getResources().getDrawable(R.drawable.shape_btn_white_top));
                // Preselects the previous pick, so reopening the picker starts where the user left
                // off; on the first open all three names are empty.
                picker.setSelectedItem(provinceName, cityName, countyName);
                picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                    @Override
                    public void onAddressPicked(Province province, City city, County county) {

                        // Each pick resets city and county to empty before filling them, so a pick
                        // with a null city or county never keeps a name from an earlier pick.
                        provinceName = province.getName();
                        cityName = "";

                        if (city != null) {
                            cityName = city.getName();
                            // The placeholder city names 市辖区, 市 and 县 are dropped from the joined
                            // text. Example: province P, city 市辖区 and county C fill etAdress with
                            // PC, and getCityName() returns an empty string.
                            if (cityName.equals("市辖区") || cityName.equals("市") || cityName.equals("县")) {
                                cityName = "";
                            }
                        }
                        countyName = "";
                        if (county != null) {
                            countyName = county.getName();
                        }
                        // The three names are joined with no separator.
                        etAdress.setText(provinceName + cityName + countyName);
                    }
                });
                picker.show();
            }

            @Override
            public void onDataInitFailure() {
            }

        }).execute();
    }


    @Override
    public void setOnDismissListener(@Nullable android.content.DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
        super.setOnDismissListener(onDismissListener);
    }

    /**
     * Returns the confirm TextView bound in onCreate; it is null until the dialog has been
     * created.
     */
    public TextView getBtn_submit() {
        return btn_submit;
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface onItemClickListener {
        abstract void onItemClick(View view);
    }

}
