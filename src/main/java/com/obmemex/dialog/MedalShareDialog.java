/*
 * Shows a shareable medal card in a dialog. The constructor keeps the medal caption and image
 * reference. onCreate, run during the first show(), fills the avatar and nickname from shared
 * preferences, a QR code, the medal image and the caption, then wires the buttons. Download asks
 * for storage permission and saves a bitmap of rl_main once it is granted; share sends such a
 * bitmap to WXEntryActivity.shareImg and closes; the bottom bar just closes. show() positions the
 * window at the top with full width after the platform creates it, and the remaining setters and
 * getters only store or return fields.
 */
package com.obmemex.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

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

public class MedalShareDialog extends Dialog {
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
    private ArrayList<CardMainBean.CardBean> contentList = new ArrayList<>();
    private Activity activity;
    private TextView tvName;
    private Bitmap bitmap;
    private ImageView ivHead, ivCode,ivMedal;
    private TextView tv_medal;
    /**
     * The medal caption text and image reference, supplied by the constructor and read in
     * onCreate.
     */
    private String pic,content;

    /**
     * The arguments come in the order content, then pic, which is the reverse of the field
     * declaration; the dialog is styled with MyDialogStyleShare.
     */
    public MedalShareDialog(Activity activity, int themeResId,  String content,String pic) {
        super(activity, R.style.MyDialogStyleShare);
        this.activity = activity;
        this.pic=pic;
        this.content=content;

    }

    public MedalShareDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup_share_medal);
        llShare = findViewById(R.id.ll_share);
        tv_weixin = findViewById(R.id.tv_weixin);
        tv_download = findViewById(R.id.tv_download);
        ll_bot = findViewById(R.id.ll_bottom);
        tvName = findViewById(R.id.tv_name);
        ivHead = findViewById(R.id.iv_head_img);
        ivCode = findViewById(R.id.iv_code);
        rl_main = findViewById(R.id.rl_main);
        ivMedal=findViewById(R.id.iv_medal);
        tv_medal=findViewById(R.id.tv_medal);
        //Setting sharing content

        GIImageUtil.loadImg(activity, ivHead, URLDecoder.decode(GISharedPreUtil.getString(activity, "strPic")), 1);
        // The nickname is read from the same "strNick" preference key that the check-in card uses.
        String strName = GISharedPreUtil.getString(activity, "strNick");//昵称
        tvName.setText(strName);


        //生成二维码
        Bitmap mBitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
        String url = "http://app.example/html/shareInvite.htm?agentId=";//后面拼接代理商id
        // Encodes the invite URL plus the stored agent_id at 50dp converted to pixels, in black,
        // with the launcher icon as the centre logo.
        Bitmap mQRCode = QRCodeEncoder.syncEncodeQRCode(url + GISharedPreUtil.getString(activity, "agent_id"), GIDensityUtil.dip2px(activity, 50), Color.BLACK, mBitmap);
        ivCode.setImageBitmap(mQRCode);
        // Loads the medal image from the constructor's pic. The caption appends " 勋章" to content,
        // so content X is shown as "X 勋章".
        GIImageUtil.loadImg(activity,ivMedal,pic,0);
        tv_medal.setText(content+" 勋章");

        // Saving waits for WRITE_EXTERNAL_STORAGE through HiPermission, and only the granted
        // callback acts; closing or denying the prompt does nothing.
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
                                // Captures rl_main as it looks at tap time, with the medal, avatar
                                // and QR code already loaded, and saves that bitmap.
                                GIImageUtil.savaImage(activity, GIImageUtil.viewConversionBitmap(rl_main));
                            }
                        });
            }
        });

        // Tapping the bottom bar closes the dialog, because outside touches are turned off in
        // show(MedalShareDialog).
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
                // Dismisses only after the bitmap has been captured and handed to the share call.
                dismiss();
            }
        });

    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    public void show() {
        // super.show() creates the dialog, running onCreate on first use, so the window exists
        // before show(MedalShareDialog) changes it.
        super.show();
        show(this);

    }

    private void show(MedalShareDialog medalShareDialog) {
        if (medalShareDialog != null) {
            Window dialogWindow = medalShareDialog.getWindow();
            dialogWindow.setGravity(Gravity.TOP);
            // Adds 100 raw pixels of top padding on the decor view, which keeps the top-gravity
            // card away from the screen edge.
            dialogWindow.getDecorView().setPadding(0, 100, 0, 0);
            medalShareDialog.setCanceledOnTouchOutside(false);

            android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            // Full width with wrapped height; the params only apply once they are passed back
            // through setAttributes.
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
