/*
 * Shows the user's check-in plans, sends a check-in for the selected plans, offers a share dialog
 * afterwards, and keeps a daily reminder time in preferences and the calendar. Every network call
 * goes through doRequestNormal with a type code, and the success callback set in initData sends
 * each result to doLogic. doLogic switches on that code: 0 is the plan list, 1 the check-in, 2 the
 * paid course ids, and 3 the tip counts that build the share dialog. The isShare flag links these
 * steps, so that a check-in or a share tap ends with the dialog shown once. onTimePicker saves the
 * reminder time, replaces it, or clears it.
 */
package com.obmemex.card;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.qqtheme.framework.picker.TimePicker;
import cn.qqtheme.framework.util.ConvertUtils;
import cn.qqtheme.framework.widget.WheelView;

import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GIDateUtils;
import com.gavin.giframe.utils.GILogUtil;
import com.gavin.giframe.utils.GISharedPreUtil;
import com.gavin.giframe.utils.GIStringUtil;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.obmemex.R;
import com.obmemex.adapter.CardMyListAdapter;
import com.obmemex.base.BaseFragment;
import com.obmemex.bean.CardMainBean;
import com.obmemex.bean.SimpleBean;
import com.obmemex.dialog.CardSuccsussDialog;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;
import com.obmemex.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

public class CardMainMyFragment extends BaseFragment {
    @BindView(id = R.id.recyclerView_child)
    private EasyRecyclerView recyclerViewChild;
    private CardMyListAdapter adapterChild;
    @BindView(id = R.id.tv_btn, click = true)
    private TextView tvBtn;
    @BindView(id = R.id.tv_remind, click = true)
    private TextView tvRemind;
    @BindView(id = R.id.tv_time, click = true)
    private TextView tvTime;
    private CardSuccsussDialog myDialog;
    @BindView(id = R.id.btn_two, click = true)
    private TextView btnTwo;
    /**
     * Pipe-joined ids of the selected plans for the next check-in; onResume resets it after a
     * forced refresh.
     */
    private String strSelectId = "";
    /**
     * Set by a successful check-in or a share tap, and cleared once the type-3 result has shown
     * the dialog; type-3 results that arrive while it is false build the dialog without showing
     * it.
     */
    private boolean isShare = false;
    /**
     * Combined child-then-parent plan list from the last type-0 result; it is passed to the share
     * dialog.
     */
    private ArrayList<CardMainBean.CardBean> list;
    /**
     * Last reminder date-time string built in the picker; it stays null until a time has been
     * saved.
     */
    private String times;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 1000 re-inserts the reminder event from times, parsed with the "MM-dd"
        // pattern, when the first requested permission was granted.
        if(requestCode == 1000){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Utils.insertCalendarEvent(activity,"打卡提醒","", GIDateUtils.date2TimeStamp(times,"MM-dd"),0);
            } else {
                ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_CALENDAR);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // DefineUtil.isNeedRefresh is a static flag that other screens can set; the list reloads
        // once and the flag is cleared, so later resumes don't reload again.
        if (DefineUtil.isNeedRefresh) {
            getListData();
            strSelectId = "";
            DefineUtil.isNeedRefresh = false;
        }
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_my, null);
    }

    @Override
    public void initData() {
        super.initData();
        // Only successful results are routed here; each one carries the type code given to
        // doRequestNormal, and doLogic decides what to do with it.
        requestCallBack = new requestCallBack() {
            @Override
            public void onSuccess(Object result, int requestFromType) {
                doLogic(result, requestFromType);
            }
        };

        setHeadTitle("打卡");
        btnTwo.setBackground(getResources().getDrawable(R.mipmap.icon_topbar_addclockin_black));
        goto_Button.setBackground(getResources().getDrawable(R.mipmap.icon_topbar_clockindetail_black));
        goto_Button.setVisibility(View.VISIBLE);
        btnTwo.setVisibility(View.VISIBLE);
        // The saved "strRemindTime" chooses the header: a non-blank value shows the time label,
        // and otherwise the "set reminder" prompt shows.
        if (GIStringUtil.isNotBlank(GISharedPreUtil.getString(activity, "strRemindTime"))) {
            tvRemind.setVisibility(View.GONE);
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(GISharedPreUtil.getString(activity, "strRemindTime"));
        } else {
            tvRemind.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.GONE);
        }
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTimePicker(tvRemind);
            }
        });
        initRecyclerView();
        // The list and paid course requests are sent one after the other, so their results may
        // arrive in either order; case 2 only hands its list to the adapter.
        getListData();
        getPayCourseId();
    }

    private void initRecyclerView() {
        Utils.initEasyRecyclerView(activity, recyclerViewChild, false, false, R.color.transparent, 10, 10);
        adapterChild = new CardMyListAdapter(activity, this);
        recyclerViewChild.setAdapter(adapterChild);
    }

    //设置提示
    private void getCardData() {
        doRequestNormal(ApiManager.getInstance().getCardData(DefineUtil.Login_session), 3);
    }

    public TextView getTvBtn() {
        return tvBtn;
    }

    /**
     * Every type closes the progress dialog first, including types 2 and 3, which never opened it.
     */
    private void doLogic(Object result, int requestFromType) {
        prgDialog.closePrgDialog();
        switch (requestFromType) {
            case 0:
                CardMainBean cardMainBean = (CardMainBean) result;
                // Child plans come first and parent plans are appended to the same list. For
                // example, 3 child and 2 parent plans give a 5-item list, and setParentPosion
                // receives 3, the index where the parent plans begin.
                list = cardMainBean.getChild();
                adapterChild.clear();
                adapterChild.setParentPosion(cardMainBean.getChild().size());
                for (CardMainBean.CardBean cardBean : cardMainBean.getParent()) {
                    list.add(cardBean);
                }
                adapterChild.addAll(list);
                adapterChild.notifyDataSetChanged();
                // Each list load is followed by a tip request (type 3), so the dialog counts and
                // the list stay in step.
                getCardData();
                break;
            case 1:
                SimpleBean baen = (SimpleBean) result;
                // After a check-in the list reloads; that load ends in getCardData, whose result
                // shows the dialog because isShare was set here.
                getListData();
                GISharedPreUtil.setValue(activity, "strCount1", baen.getPlan());
                GISharedPreUtil.setValue(activity, "strCount2", baen.getDay());
                isShare = true;
                break;
            case 2:
                SimpleBean simpleBean = (SimpleBean) result;
                adapterChild.setPayList(simpleBean.getList());
                break;
            case 3:
                SimpleBean tipBean = (SimpleBean) result;
                GISharedPreUtil.setValue(activity, "strCount1", tipBean.getPlan());
                GISharedPreUtil.setValue(activity, "strCount2", tipBean.getTotal());
                // A new dialog is built for every type-3 result with the current list; dismissing
                // it turns the main button into "分享" (share), so the next tap takes the share
                // path.
                myDialog = new CardSuccsussDialog(activity, R.style.MyDialogStyleBottom1, list);
                myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        tvBtn.setText("分享");
                    }
                });
                if (isShare) {
                    myDialog.show();
                    isShare = false;
                }
                break;
        }
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    private void getListData() {
        prgDialog.showLoadDialog();
        doRequestNormal(ApiManager.getInstance().getMyCardListServlet(DefineUtil.Login_session), 0);
    }

    private void getPayCourseId() {
        doRequestNormal(ApiManager.getInstance().getPayCourseId(DefineUtil.Login_session), 2);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //打卡列表
            case R.id.btn_goto:
                showActivity(fragment, CardDetailListActivity.class);
                break;
            case R.id.btn_two:
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAdd", true);
                showActivity(fragment, CardMainActivity.class, bundle);
                break;
            case R.id.tv_btn:
                // The button text chooses the action: "打卡" sends a check-in, and any other text,
                // such as "分享" set on dialog dismiss, asks for the tip data again and shows the
                // share dialog.
                if (tvBtn.getText().toString().equals("打卡")) {//请求打卡接口
                    strSelectId = "";
                    for (CardMainBean.CardBean cardBean : adapterChild.getSelectList()) {
                        strSelectId += cardBean.getId() + "|";
                    }
                    if (strSelectId.length() > 0) {
                        strSelectId = strSelectId.substring(0, strSelectId.length() - 1);
                    }
                    doCard();
                } else {//请求分享并设置提示
                    isShare = true;
                    getCardData();
                }
                break;
            case R.id.tv_remind:
                onTimePicker(tvRemind);
                break;
            case R.id.tv_time:
                onTimePicker(tvTime);
                break;
        }
    }

    //打卡
    private void doCard() {
        // A blank selection uses the session-only overload of doCard; otherwise the joined ids are
        // sent as well. Both use type 1.
        if (GIStringUtil.isBlank(strSelectId)) {
            doRequestNormal(ApiManager.getInstance().doCard(DefineUtil.Login_session), 1);
        } else {
            doRequestNormal(ApiManager.getInstance().doCard(DefineUtil.Login_session, strSelectId), 1);
        }
    }

    //删除
    public void delectPlan(String cardRecordId) {
        // Sends a delete for one record with the fixed extra argument "1", under type 4, which
        // doLogic has no case for, so only the progress dialog is closed.
        doRequestNormal(ApiManager.getInstance().delectCardPlan(DefineUtil.Login_session, cardRecordId,"1"), 4);
    }

    /**
     * 时间选择
     */
    public void onTimePicker(View view) {
        TimePicker picker = new TimePicker(activity, TimePicker.HOUR_24);
        picker.setTextColor(getResources().getColor(R.color.font_list_main));
        picker.setCancelTextColor(getResources().getColor(R.color.font_source));
        picker.setSubmitTextColor(getResources().getColor(R.color.main_orange));
        picker.setTopLineColor(getResources().getColor(R.color.font_source));
        WheelView.DividerConfig config = new WheelView.DividerConfig();
        config.setThick(0.5f);
        config.setColor(getResources().getColor(R.color.color_ddd));
        picker.setDividerConfig(config);
        picker.setHalfScreen(true);
        picker.setTitleTextSize(16);
        picker.setLineSpaceMultiplier(3);
        picker.setTitleTextColor(getResources().getColor(R.color.font_list_main));
        picker.setTopBackgroundColor(getResources().getColor(R.color.white));
        picker.setShadowVisible(false);
        picker.setUseWeight(true);
        picker.setTitleText("打卡提醒");
        picker.setSubmitText("存储");
        // A visible time label means a reminder exists, so the cancel button becomes "删除" (delete)
        // instead of "取消" (cancel); the listener added after show() reads this label.
        if (tvTime.getVisibility()==View.VISIBLE){
            picker.setCancelText("删除");
        }else {
            picker.setCancelText("取消");
        }
        picker.setLabel("", "");
        picker.setPressedTextColor(getResources().getColor(R.color.main_orange));
        picker.setBackgroundColor(getResources().getColor(R.color.white));
        picker.getContentView().setBackground(getResources().getDrawable(R.drawable.shape_btn_white_top));
        picker.setUseWeight(false);
        picker.setCycleDisable(false);
        // The wheels cover 00:00 to 23:59 in 24-hour form.
        picker.setRangeStart(0, 0);
        picker.setRangeEnd(23, 59);
        picker.setTopLineVisible(false);
        picker.setCancelVisible(true);
        picker.setTextPadding(ConvertUtils.toPx(activity, 15F));
        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String hour, String minute) {
                // This date is never read; the reminder date comes from GIDateUtils.getTodayDate()
                // in onFinish.
                Date date = new Date();
                GILogUtil.i("onGuarantee");
                List<PermissionItem> permissonItems = new ArrayList<PermissionItem>();
                // Both calendar permissions are checked together; only onFinish stores the time,
                // while onClose and onDeny only log.
                permissonItems.add(new PermissionItem("android.permission.WRITE_CALENDAR", "写入日程", R.drawable.permission_ic_storage));
                permissonItems.add(new PermissionItem("android.permission.READ_CALENDAR", "读取日程", R.drawable.permission_ic_camera));
                HiPermission.create(activity).permissions(permissonItems).style(R.style.PermissionBlueStyle).checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        GILogUtil.i("onClose1");
                    }

                    @Override
                    public void onFinish() {
                        // Today's date plus the picked time, for example "2024-05-01" + " 09:30"
                        // if that is the form of today's date, is parsed with "yyyy-MM-dd HH:mm".
                        // The same title is passed to delete and then to insert, so an earlier
                        // reminder with that title is removed before the new one is added.
                        times = GIDateUtils.getTodayDate()+" "+hour + ":" + minute;
                        Utils.deleteCalendarEvent(activity, "打卡提醒");
                        Utils.insertCalendarEvent(activity, "打卡提醒", " ", GIDateUtils.date2TimeStamp(times, "yyyy-MM-dd HH:mm"), 0);
                        tvRemind.setVisibility(View.GONE);
                        tvTime.setVisibility(View.VISIBLE);
                        tvTime.setText(hour + ":" + minute);
                        // Saved as "HH:mm" without a date; initData reads it back to decide which
                        // header view to show.
                        GISharedPreUtil.setValue(activity, "strRemindTime", hour + ":" + minute);
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        GILogUtil.i("onDeny1");
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                    }
                });
            }
        });
        picker.show();
        // Replaces the picker's cancel action. Its label, set above, decides whether it only
        // closes the picker or also removes the calendar event and the saved time.
        picker.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (picker.getCancelButton().getText().equals("取消")){
                    picker.dismiss();
                }else {
                    tvRemind.setVisibility(View.VISIBLE);
                    tvTime.setVisibility(View.GONE);
                    Utils.deleteCalendarEvent(activity, "打卡提醒");
                    GISharedPreUtil.setValue(activity, "strRemindTime", "");
                    picker.dismiss();
                }
            }
        });
    }
}
