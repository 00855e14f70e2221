/*
 * Drives the settings screen, which shows the cache size, clears the cache, opens the about and
 * change-password screens, and logs the user out. Views marked click = true are routed to onClick,
 * which dispatches on the view's id. Clearing the cache and logging out both go through
 * showConfirmDialog first. Logging out sends a logout request with the current session, then wipes
 * the stored account values and moves to the login screen. Network replies only close the progress
 * dialog.
 */
package com.obmemex.my;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.BounceEnter.BounceEnter;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GIFileCst;
import com.gavin.giframe.utils.GIFileUtil;
import com.gavin.giframe.utils.GISharedPreUtil;
import com.gavin.giframe.utils.GIStorageUtil;
import com.gavin.giframe.utils.GIStringUtil;
import com.obmemex.R;
import com.obmemex.base.BaseActivity;
import com.obmemex.login.LoginActivity;
import com.obmemex.login.PhotoMsgCodeActivity;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.DefineUtil;
import com.obmemex.utils.Utils;

import java.io.File;

/**
 * 系统设置
 */
public class SettingActivity extends BaseActivity {

    @BindView(id = R.id.tv_cache)
    private TextView tvCache;
    @BindView(id = R.id.ll_clear_cache,click = true)
    private LinearLayout ll_clear_cache;
    @BindView(id = R.id.ll_about ,click = true)
    private LinearLayout ll_about;
    @BindView(id = R.id.btn_loginout ,click = true)
    private Button btn_loginout;
    @BindView(id = R.id.ll_changePwd ,click = true)
    private LinearLayout ll_changePwd;

    private boolean isPush_status;
    private SharedPreferences tempSharedPreference;
    /**
     * The app's own folder under the storage root, e.g. root + "/" + DIR_APP.
     */
    private String filePath;
    private boolean isOnRestart;
    private String strRemindbirthday = "";

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setRootView() {
        isShowBackBtn = true;
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void initData() {
        super.initData();
        setHeadTitle("设置");
        // Every network reply, including the logout request tagged 99, ends in doLogic.
        requestCallBack = new requestCallBack() {

            @Override
            public void onSuccess(Object obj, int method) {
                doLogic(obj, method);
            }
        };

        filePath = GIStorageUtil.getRootDir(activity) + File.separator
                + GIFileCst.DIR_APP;
        // A missing "status" counts as push enabled.
        tempSharedPreference = getSharedPreferences("push_status", Context.MODE_PRIVATE);

        isPush_status = tempSharedPreference.getBoolean("status", true);
        strRemindbirthday = GISharedPreUtil.getString(activity, "strRemindbirthday");
        // A blank session means no user is signed in, so the account-only entries are hidden.
        if (GIStringUtil.isBlank(DefineUtil.Login_session)){
            ll_changePwd.setVisibility(View.GONE);
            btn_loginout.setVisibility(View.GONE);
        }else{
            ll_changePwd.setVisibility(View.VISIBLE);
            btn_loginout.setVisibility(View.VISIBLE);
        }
        // If the size can't be computed, the error is only printed and the label keeps its layout
        // text.
        try {
            tvCache.setText(Utils.getTotalCacheSize(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_clear_cache:
                // Type 1 selects the clear-cache prompt; the logout button below passes 0.
                showConfirmDialog(1);
                break;
            case R.id.ll_about:
                showActivity(activity, AboutAppActivity.class);
                break;
            case R.id.btn_loginout:
                showConfirmDialog(0);
                break;
            case R.id.ll_changePwd:
                Bundle bundle = new Bundle();
                // Changing the password reuses the forgot-password SMS-code flow, prefilled with
                // the stored phone number under the key "strPhoto".
                bundle.putString("strPhoto", GISharedPreUtil.getString(activity,"strTel"));
                bundle.putString("strType", DefineUtil.strTypeForgetPsd);
                showActivity(activity,PhotoMsgCodeActivity.class ,bundle);
                break;
            default:
                break;
            }
    }

    private void showConfirmDialog(final int type) {
        String strMsg = "";
        if(type == 0){
            strMsg = "确定退出当前账号？";
        }else{
            strMsg = "确定清除缓存？";
        }
        // These instances are fallbacks: if either reflective newInstance call below throws, the
        // dialog keeps BounceTopEnter.
        BaseAnimatorSet bas_in = new BounceTopEnter();
        BaseAnimatorSet bas_out = new BounceTopEnter();

        try {
            bas_in = BounceEnter.class.newInstance();
            bas_out = ZoomOutExit.class.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final MaterialDialog dialog = new MaterialDialog(activity);
        dialog.title("提示").content(strMsg)
                .btnText("取消", "确认").showAnim(bas_in)
                .dismissAnim(bas_out).show();
        // The first listener is for the left "取消" button and only closes the dialog; the second is
        // for "确认".
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                if(type == 0){
                    // The dialog is closed before reLogin, because reLogin ends by switching
                    // activities.
                    dialog.superDismiss();
                    reLogin();
                }else {
                    dialog.dismiss();
                    clearAllCache(activity);
                }
            }
        });

    }

    //清除全部缓存
    private void clearAllCache(Context context){
        deleteDir(context.getCacheDir());
        // External cache is cleared only while external storage is mounted; deleteDir returns
        // false for a null directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
        try {
            // Recomputes the size so the label reflects what deletion actually removed.
            tvCache.setText(Utils.getTotalCacheSize(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Deletes depth-first because File.delete fails on a non-empty directory; for cache/a/b.txt it
     * removes b.txt, then a, then cache. It stops at the first failure and returns false, and it
     * also deletes dir itself.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir != null && dir.delete();
    }

    private void clearApplicationData() {
        boolean flag = GIFileUtil.deleteFile(filePath);
        try {
            if (flag) {
                showToast("缓存清除成功！");
            } else {
                showToast("缓存清除失败！");
            }
            tvCache.setText(GIFileUtil.formetFileSize(Utils
                    .getFolderSize(new File(filePath))));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Every reply only closes the progress dialog; the method code is not inspected.
     */
    private void doLogic(Object obj, int method) {
        prgDialog.closePrgDialog();
    }

    /**
     * 重新登陆
     */
    private void reLogin() {
        // The logout request must be built before the next line blanks Login_session, or it would
        // carry an empty session.
        doRequestNormal(ApiManager.getInstance().LogoutServlet(DefineUtil.Login_session), 99);
        DefineUtil.Login_session = "";
        GISharedPreUtil.setValue(activity, "sessionId", "");
        GISharedPreUtil.setValue(activity, "sessionId", "");
        // The clock-in count is reset to the integer 0; the other entries are reset to empty
        // strings.
        GISharedPreUtil.setValue(activity, "current_clockins", 0);
        GISharedPreUtil.setValue(activity, "strNick", "");
        GISharedPreUtil.setValue(activity, "strPic", "");
        GISharedPreUtil.setValue(activity, "is_vip", "");
        GISharedPreUtil.setValue(activity, "strmMedals", "");
        GISharedPreUtil.setValue(activity, "coursesCount", "");
        GISharedPreUtil.setValue(activity, "clockinsCount", "");
        GISharedPreUtil.setValue(activity, "pointsCount", "");
        GISharedPreUtil.setValue(activity, "province", "");
        GISharedPreUtil.setValue(activity, "city", "");
        GISharedPreUtil.setValue(activity, "district", "");
        GISharedPreUtil.setValue(activity, "Aprovince", "");
        GISharedPreUtil.setValue(activity, "Acity", "");
        GISharedPreUtil.setValue(activity, "Adistrict", "");
        GISharedPreUtil.setValue(activity, "Adress", "");
        GISharedPreUtil.setValue(activity, "strAName","");
        GISharedPreUtil.setValue(activity, "strRemindTime","");
        skipActivity(activity, LoginActivity.class);
    }


}
