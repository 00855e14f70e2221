/*
 * Shows one check-in plan's calendar and lets the user delete the plan. initData reads the plan
 * name and id from the launching extras, wires up the calendar and the delete button, then calls
 * getData. Both server calls go through doRequestNormal, and the shared requestCallBack passes
 * each result to doLogic. There, request code 0 fills the calendar with finished, unfinished and
 * absent days, and code 1 closes the screen after a deletion and sets DefineUtil.isNeedRefresh so
 * the list screen reloads when it resumes.
 */
package com.obmemex.card;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.library_calendar.OnCalendarClickListener;
import com.example.library_calendar.month.MonthCalendarView;
import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.BounceEnter.BounceEnter;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.gavin.giframe.ui.BindView;
import com.obmemex.R;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.CardDetailBean;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;

import org.joda.time.DateTime;

/**
 * 打卡详情
 */
public class CardDetailCanderActivity extends BaseActivity {
    @BindView(id = R.id.tv_top)
    private TextView tvTop;
    @BindView(id = R.id.mcvCalendar)
    private MonthCalendarView monthCalendar;
    @BindView(id = R.id.tv_tip)
    private TextView tv_tip;

    /**
     * Both stay null when the activity is started without extras, and become empty strings when
     * only a key is missing.
     */
    private String strplanName;
    private String strPlanId;


    @Override
    public void setRootView() {
        isShowBackBtn =true;
        setContentView(R.layout.activity_card_cander);
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle =getIntent().getExtras();
        if(bundle!=null){
            strplanName =bundle.getString("strPlanName","");
            strPlanId =bundle.getString("strPlanId","");
        }

        // The base class's header action button is reused here as the delete trigger.
        goto_Button.setVisibility(View.VISIBLE);
        goto_Button.setText(getResources().getString(R.string.font_delete));

        setHeadTitle(strplanName);
        // Joda months run 1 to 12 with no padding, so March shows as year/3, the same format
        // onPageChange produces.
        tvTop.setText(new DateTime().getYear()+"/"+new DateTime().getMonthOfYear());

        requestCallBack =new requestCallBack() {
            @Override
            public void onSuccess(Object value, int requestCode) {
                doLogic(requestCode, value);
            }
        };

        monthCalendar.setOnCalendarClickListener(new OnCalendarClickListener() {
            @Override
            public void onClickDate(int year, int month, int day) {

            }

            @Override
            public void onPageChange(int year, int month, int day) {
                // The calendar reports a zero-based month here, hence the +1 to match the initial
                // header.
                tvTop.setText(year + "/" + (month + 1));
            }
        });

        goto_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseAnimatorSet bas_in =new BounceTopEnter();
                BaseAnimatorSet bas_out=new BounceTopEnter();
                // If reflection fails, the BounceTopEnter instances created above stay as the
                // animations.
                try {
                    bas_in = BounceEnter.class.newInstance();
                    bas_out = ZoomOutExit.class.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                final MaterialDialog dialog = new MaterialDialog(activity);
                dialog.title("提示")
                        .content("确定删除该计划吗？")
                        .btnText("取消", "确定")
                        .showAnim(bas_in)
                        .dismissAnim(bas_out)
                        .show();

                dialog.setOnBtnClickL(
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                // The deletion result arrives later in doLogic with request code
                                // 1; the dialog closes at once without waiting for it.
                                delectPlan();
                                dialog.superDismiss();
                            }
                        }
                );
            }
        });

        getData();
    }


    private void doLogic(int requestCode, Object value ){
    // Runs for every response, so the loading dialog shown by getData is dismissed before results
    // are applied.
    prgDialog.closePrgDialog();
            switch (requestCode){
                case 0:
                    CardDetailBean cardDetailBean=(CardDetailBean)value;
                    monthCalendar.setFinished(cardDetailBean.getFinished());
                    monthCalendar.setUnfinished(cardDetailBean.getUnfinished());
                    monthCalendar.setAbsent(cardDetailBean.getAbsent());
                    // The three day sets are assigned directly on the view, so a redraw is
                    // requested for them to appear.
                    monthCalendar.invalidate();

                   tv_tip.setText("完成条件：打卡周期内完成"+cardDetailBean.getThreshold()+"天及以上打卡");
                    break;
                case 1:
                    // The flag makes the list screen reload page 1 when it resumes after this one
                    // finishes.
                    this.finish();
                    DefineUtil.isNeedRefresh=true;
                    break;
                default:break;
            }

    }


    /**
     * 获取日历数据
     */
    private void getData() {
        prgDialog.showLoadDialog();
        // Code 0 routes the plan's calendar data to the first branch of doLogic.
        doRequestNormal(ApiManager.getInstance().getCardDetailServlet(DefineUtil.Login_session,strPlanId), 0);
    }

    /**
     * 删除计划
     */
    private void delectPlan(){
        // Code 1 makes doLogic finish this screen; the trailing "0" argument is passed to the API
        // as given.
        doRequestNormal(ApiManager.getInstance().delectCardPlan(DefineUtil.Login_session,strPlanId,"0"),1);
    }
}
