/*
 * Shows one medal's levels as a paged gallery with a row of dot indicators, and lets the user
 * share a level they own or go and earn it. initData reads medalId, requests the detail, and
 * attaches a page listener. doLogic then fills the gallery, builds one dot per level and shows
 * level 0. After that, onPageSelected keeps curPosition, the highlighted dot, the title, the tip
 * and the button label in step with the current page. The button label decides what onClick does.
 */
package com.obmemex.my;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gavin.giframe.ui.BindView;
import com.obmemex.MainActivity;
import com.obmemex.R;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.CardMainBean;
import com.obmemex.dialog.MedalShareDialog;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;
import com.obmemex.view.GalleryCycleImageView;

import java.util.ArrayList;
import java.util.List;

//我的勋章
public class MyMedalDetailActivity extends BaseActivity {
    @BindView(id = R.id.tv_btn,click = true)
    private TextView tv_btn;
    @BindView(id=R.id.gallery_cycle_image)
    private GalleryCycleImageView galleryCycleImageView;
    @BindView(id = R.id.mLinearLayout)
    private LinearLayout mLinearLayout;//容纳指示器小圆点的容器
    @BindView(id=R.id.tv_title)
    private TextView tvTitle;
    @BindView(id = R.id.tv_tip)
    private TextView tvTip;
    private int curPosition;
    /**
     * Levels from the detail response, indexed by page position. The field is replaced wholesale
     * in doLogic, and the page listener and onClick both read it.
     */
    private List<CardMainBean.CardBean> List=new ArrayList<>();
    private String medalId="";
    private GradientDrawable indicatorNormal;//未选中的小圆点
    private GradientDrawable indicatorFocus;//选中的小圆点
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setRootView() {
        isShowBackBtn = true;
        setContentView(R.layout.activity_medal_detail);
    }

    @Override
    public void initData() {
        super.initData();
        // Every successful response is handed to doLogic with its request code. The callback is
        // assigned before getDetail() sends the request.
        requestCallBack = new requestCallBack() {
            @Override
            public void onSuccess(Object bean, int requestCode) {
                doLogic(requestCode, bean);
            }
        };
        setHeadTitle("");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If the intent has no extras, medalId stays "" and the request is still sent with it.
            medalId = bundle.getString("medalId");
        }
        getDetail();
        galleryCycleImageView.getmViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Kept so that onClick shares the level that is currently on screen.
                curPosition=i;
                // An own value of "1" makes the button read "分享". Any other value makes it read
                // "去获得", and onClick compares against that exact text.
                if(List.get(i).getOwn().equals("1"))
                    tv_btn.setText("分享");
                else
                    tv_btn.setText("去获得");
                for (int j = 0; j < mLinearLayout.getChildCount(); j++) {
                    // The modulo maps a page index onto a dot. For example, with 3 dots, page 4
                    // highlights dot 1 (4 % 3). When there are no dots the loop body never runs,
                    // so there is no division by zero.
                    if (j == i % mLinearLayout.getChildCount()) {
                        mLinearLayout.getChildAt(j).setBackgroundDrawable(indicatorFocus);
                    } else {
                        mLinearLayout.getChildAt(j).setBackgroundDrawable(indicatorNormal);
                    }
                }
                tvTitle.setText(List.get(i).getLevel_name());
                tvTip.setText(List.get(i).getLevel_desc());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    private void getDetail() {
        // Request code 0 is the only case doLogic handles.
        doRequestNormal(ApiManager.getInstance().getMyMedalDeatailServlet(DefineUtil.Login_session,medalId), 0);
    }
    //           请求数据回调结果
    private void doLogic(int requestCode, Object obj) {
        switch (requestCode) {
            case 0: {
                CardMainBean bean = (CardMainBean) obj;
                List=bean.getList();
                galleryCycleImageView.setImgList(List);
                galleryCycleImageView.setCount(List.size());
                // Both indicator drawables must exist before the loop below hands them to the
                // dots.
                setIndicatorFocusColor(Color.parseColor("#CBCBCB"));
                setIndicatorNormalColor(Color.parseColor("#EEEEEE"));
                // Each dot is 25×25 px with a 5 px margin on every side, centred in the container.
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(25, 25);
                lp.gravity = Gravity.CENTER;
                lp.setMargins(5,5,5,5);
                mLinearLayout.setGravity(Gravity.CENTER);
                // Dot 0 starts highlighted to match the gallery's first page. Later changes come
                // from onPageSelected.
                for (int i = 0; i < List.size(); i++) {
                    ImageView mImageView=new ImageView(activity);
                    if(i==0)
                        mImageView.setBackgroundDrawable(indicatorFocus);
                    else
                        mImageView.setBackgroundDrawable(indicatorNormal);
                    mLinearLayout.addView(mImageView,lp);
                }
                // An empty list has no page 0 to describe.
                if (List.size() > 0) {
                    if(List.get(0).getOwn().equals("1"))
                        tv_btn.setText("分享");
                    else
                        tv_btn.setText("去获得");
                    tvTitle.setText(List.get(0).getLevel_name());
                    tvTip.setText(List.get(0).getLevel_desc());
                }

                break;
            }
        }
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_btn:
                Bundle bundle=new Bundle();
                // The branch is chosen by the label that onPageSelected or doLogic wrote, not by
                // the level data directly.
                if(tv_btn.getText().toString().equals("分享")){
                    if(List.size()>0){
                        MedalShareDialog shareDialog=new MedalShareDialog(activity,R.style.MyDialogStyleBottom1,List.get(curPosition).getMetal_name()+" "+List.get(curPosition).getLevel_name(),List.get(curPosition).getPic());
                        shareDialog.show();
                    }

                }else {
                    // Passes index 1 so MainActivity can pick the screen to show.
                    bundle.putInt("index",1);
                    skipActivity(activity, MainActivity.class,bundle);
                }
                break;
        }
    }
    // 未选中
    private void setIndicatorNormalColor(int color) {
        // A fresh drawable on each call. The radius of 15 rounds the 25 px dot built in doLogic.
        indicatorNormal = new GradientDrawable();
        indicatorNormal.setShape(GradientDrawable.RECTANGLE);
        indicatorNormal.setColor(color);
        indicatorNormal.setCornerRadius(15);
    }

    // 选中
    private void setIndicatorFocusColor(int color) {
        indicatorFocus = new GradientDrawable();
        indicatorFocus.setShape(GradientDrawable.RECTANGLE);
        indicatorFocus.setColor(color);
        indicatorFocus.setCornerRadius(15);
    }
}
