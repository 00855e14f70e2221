/*
 * Builds a shareable daily check-in card inside a dialog. onCreate runs during the first show():
 * it binds the layout, lists the card items through setBtn, fills the avatar, nickname, counts,
 * date and a QR code from shared preferences, and wires the buttons. The download button asks for
 * storage permission and, once it is granted, saves a bitmap drawn from rl_main. The share button
 * passes the same kind of bitmap to WXEntryActivity.shareImg and closes the dialog. show() lets
 * the platform create the window first, then pins it to the top at full width; the title, hint,
 * text and listener setters only store values in fields.
 */
package com.obmemex.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.gavin.giframe.utils.GIDateUtils;
import com.gavin.giframe.utils.GIDensityUtil;
import com.gavin.giframe.utils.GIImageUtil;
import com.gavin.giframe.utils.GISharedPreUtil;
import com.gavin.giframe.widget.MyTextView;
import com.obmemex.R;
import com.obmemex.bean.CardMainBean;
import com.obmemex.wxapi.WXEntryActivity;

import java.net.URLDecoder;
import java.util.ArrayList;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class CardSuccsussDialog extends Dialog {
    private LinearLayout llShare;//分享图
    private RelativeLayout rl_main;//分享图
    private TextView tv_weixin;//微信
    private TextView tv_download;//下载
    private LinearLayout ll_bot;//底部
    private onItemClickListener onItemClickListener;
    private View mRootView;
    private TextView btn_cancel;
    private TextView btn_submit;
    private String myTitle;
    private TextView tv_title;
    private int maxLength;
    private EditText inputComment;
    private String myHint;
    private String myText;
    private TextView tv_count;
    private TextWatcher textChangeListener;
    private String strType;
    private MyTextView tv_mike;
    /**
     * Item list drawn by setBtn; the first constructor replaces this empty default with the
     * caller's list, and that list is read when onCreate runs.
     */
    private ArrayList<CardMainBean.CardBean> contentList = new ArrayList<>();
    private Activity activity;
    private TextView tvDays, tvDate, tvCount1, tvCount2, tvName;
    private Bitmap bitmap;
    private ImageView ivHead, ivCode;
    private LinearLayout llContent;

    /**
     * Keeps the activity and item list for onCreate, which needs the activity for preferences,
     * image loading, inflation and resources; the dialog is styled with MyDialogStyleShare.
     */
    public CardSuccsussDialog(Activity activity, int themeResId, ArrayList<CardMainBean.CardBean> contentList) {
        super(activity, R.style.MyDialogStyleShare);
        this.activity = activity;
        this.contentList = contentList;

    }

    public CardSuccsussDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup_share_card);
        llShare = findViewById(R.id.ll_share);
        tv_weixin = findViewById(R.id.tv_weixin);
        tv_download = findViewById(R.id.tv_download);
        ll_bot = findViewById(R.id.ll_bottom);
        tvDays = findViewById(R.id.tv_day);
        tvDate = findViewById(R.id.tv_date);
        tvCount1 = findViewById(R.id.tv_count1);
        tvCount2 = findViewById(R.id.tv_count2);
        tvName = findViewById(R.id.tv_name);
        ivHead = findViewById(R.id.iv_head_img);
        ivCode = findViewById(R.id.iv_code);
        llContent = findViewById(R.id.ll_content);
        rl_main = findViewById(R.id.rl_main);
        // Must run after llContent is bound, because setBtn clears and fills that container.
        setBtn(contentList);
        //Setting sharing content

        GIImageUtil.loadImg(activity, ivHead, URLDecoder.decode(GISharedPreUtil.getString(activity, "strPic")), 1);
        // The nickname and the two counts are read from shared preferences and placed into the
        // labels without any parsing.
        String strName = GISharedPreUtil.getString(activity, "strNick");//昵称
        tvName.setText(strName);
        tvCount1.setText("今日完成：" + GISharedPreUtil.getString(activity, "strCount1") + "项");
        tvCount2.setText("共坚持：" + GISharedPreUtil.getString(activity, "strCount2") + "天");
        // The slices assume the yyyy-MM-dd layout: characters 5 to 7 give the month and 0 to 4 the
        // year, so tvDate reads MM.yyyy, while 8 to 10 give the two-digit day for tvDays.
        String todayDate = GIDateUtils.getTodayDate();//yyyy-MM-dd
        tvDate.setText(todayDate.substring(5, 7) + "." + todayDate.substring(0, 4));
        tvDays.setText(todayDate.substring(8, 10));


        //生成二维码
        BitmapDrawable mDrawable = (BitmapDrawable) activity.getDrawable(R.mipmap.pic_clockin_daily_success);
        Bitmap mBitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
        String url = "http://app.example/html/shareInvite.htm?agentId=";//后面拼接代理商id
        // Encodes the invite URL with the stored agent_id appended. The side length is 50dp
        // converted to pixels, the colour is black and the launcher icon bitmap is passed as the
        // centre logo; encoding finishes before onCreate goes on.
        Bitmap mQRCode = QRCodeEncoder.syncEncodeQRCode(url + GISharedPreUtil.getString(activity, "agent_id"), GIDensityUtil.dip2px(activity, 50), Color.BLACK, mBitmap);
        ivCode.setImageBitmap(mQRCode);
        // Saving is gated on WRITE_EXTERNAL_STORAGE through HiPermission. Only the granted
        // callback does anything, so closing or denying the prompt leaves the dialog as it is.
        tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //下载
                HiPermission.create(activity)
                        .checkSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onDeny(String permisson, int position) {

                            }

                            @Override
                            public void onGuarantee(String permisson, int position) {
                                // Draws the rl_main view tree into a bitmap at tap time, so the
                                // saved image matches what the card currently shows, and hands it
                                // to GIImageUtil.savaImage.
                                GIImageUtil.savaImage(activity, GIImageUtil.viewConversionBitmap(rl_main));
                            }
                        });
            }
        });

        // Tapping the bottom bar closes the dialog; touches outside the window do not, because
        // show(CardSuccsussDialog) turns that off.
        ll_bot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tv_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //分享
                WXEntryActivity.shareImg(activity, GIImageUtil.viewConversionBitmap(rl_main));
                // Dismisses only after the card bitmap has been captured and passed on.
                dismiss();
            }
        });

    }

    /**
     * Adds one row per item whose state is "1" (checked icon) or "0" (unchecked icon) and skips
     * any other state without counting it. mSize counts the rows shown; when it reaches 9, that
     * row gets "......" with its icon hidden and the loop stops. Example: twelve items all in
     * state "1" give eight named rows plus an ellipsis row, and items ten to twelve are never
     * inflated.
     */
    private void setBtn(ArrayList<CardMainBean.CardBean> flowList) {

        // Clearing first keeps a repeated call from stacking new rows on top of earlier ones.
        llContent.removeAllViews();
        int mSize = 0;
        for (CardMainBean.CardBean item : flowList) {
            View mView = LayoutInflater.from(activity).inflate(R.layout.view_card_share, null);
            ImageView ivCheck = mView.findViewById(R.id.iv_check);
            TextView tvContent = mView.findViewById(R.id.tv_content);
            if ("1".equals(item.getState())) {
                //选中
                ivCheck.setImageDrawable(activity.getResources().getDrawable(R.mipmap.icon_clockin_share_checked));
                mSize++;
            } else if ("0".equals(item.getState())) {
                //未选中
                ivCheck.setImageDrawable(activity.getResources().getDrawable(R.mipmap.icon_clockin_share_unchecked));
                mSize++;
            } else {
                //其他状态不显示
                continue;
            }
            // The check runs after mSize is incremented, so it fires on the ninth shown item, not
            // the ninth list entry; exactly nine shown items still end with the ellipsis instead
            // of the ninth name.
            if (mSize == 9) {
                //第9项显示省略号
                tvContent.setText("......");
                ivCheck.setVisibility(View.GONE);
                llContent.addView(mView);
                break;
            }
            tvContent.setText(item.getName());
            llContent.addView(mView);
        }

    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    /**
     * super.show() creates the dialog, running onCreate on first use, and attaches its window; the
     * layout changes in show(CardSuccsussDialog) are applied after that, on every call.
     */
    @Override
    public void show() {
        super.show();
        show(this);

    }

    private void show(CardSuccsussDialog cardSuccsussDialog) {
        if (cardSuccsussDialog != null) {
            Window dialogWindow = cardSuccsussDialog.getWindow();
            dialogWindow.setGravity(Gravity.TOP);
            // Pads the decor view by 100 raw pixels (not dp) at the top, which pushes the
            // top-gravity card down from the screen edge.
            dialogWindow.getDecorView().setPadding(0, 100, 0, 0);
            cardSuccsussDialog.setCanceledOnTouchOutside(false);

            android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Sets full width with the height wrapping the card; setAttributes is what makes the
            // changed params take effect.
            lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    /*设置Title */
    public void setMyTitle(String myTitle) {
        this.myTitle = myTitle;
    }

    /*设置最大长度 */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /* 设置默认值 */
    public void setMyHint(String myHint) {
        this.myHint = myHint;
    }

    /*设置默认内容 */
    public void setMyText(String myText) {
        this.myText = myText;
    }

    public TextView getBtn_submit() {
        return btn_submit;
    }

    public EditText getInputComment() {
        return inputComment;
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setTextChangeListener(TextWatcher textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public interface onItemClickListener {
        abstract void onItemClick(View view);
    }

}
