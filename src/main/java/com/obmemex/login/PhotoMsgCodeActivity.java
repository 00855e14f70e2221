/*
 * Verifies a phone number by SMS code, then logs in, binds the number, or hands off to the
 * new-password screen. initData reads the type and number from the intent extras, requests a code
 * at once and starts the resend countdown. tv_btn dispatches on curType, and tv_time asks for a
 * fresh code. Every server reply reaches doLogic through requestCallBack, keyed by the tag given
 * to doRequestNormal: 0 for code sent, 1 for login or bind. A tag-1 reply stores the session and
 * profile in shared preferences, then opens MainActivity.
 */
package com.obmemex.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GISharedPreUtil;
import com.gavin.giframe.utils.GIStringUtil;
import com.obmemex.MainActivity;
import com.obmemex.R;
import com.obmemex.SplashActivity;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.LoginBean;
import com.obmemex.net.ApiManager;
import com.obmemex.utils.CountDownTimerUtils;
import com.obmemex.utils.DefineUtil;
import com.obmemex.view.PhoneCode;

public class PhotoMsgCodeActivity extends BaseActivity {

    @BindView(click = true, id = R.id.tv_btn)
    private TextView tvBtn;
    @BindView(id = R.id.photo_code)
    private PhoneCode phoneCode;
    @BindView(id = R.id.tv_tip)
    private TextView tvTip;
    @BindView(click = true, id = R.id.tv_time)
    private TextView tvTime;

    /**
     * Reply to the latest code request, stored by doLogic under tag 0.
     */
    private LoginBean smsBean;
    private String strSms;
    private String strPhoto;
    /**
     * One of the DefineUtil type constants; login is the default when the extra is absent.
     */
    private String curType;
    CountDownTimerUtils countDownTimers;


    @Override
    public void setRootView() {
        isShowBackBtn = true;
        setContentView(R.layout.activity_msg_code);
    }

    @Override
    public void initData() {
        super.initData();

        // Routed to doLogic so both request tags share one handler.
        requestCallBack = new requestCallBack() {
            @Override
            public void onSuccess(Object result, int responseCode) {
                doLogic(responseCode, result);
            }
        };
        setHeadTitle("输入验证码");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With no "strType" extra the screen behaves as a login.
            curType = bundle.getString("strType", DefineUtil.strTypeLogin);
            strPhoto = bundle.getString("strPhoto", "");
        }
        tvTip.setText("验证码已发送至" + strPhoto);
        // The code request goes out on entry, so the user never has to ask for the first one.
        getCode();

        // 60000 and 1000 are the total and tick lengths handed to the countdown that drives
        // tvTime.
        countDownTimers = new CountDownTimerUtils(tvTime, 60000, 1000);
        countDownTimers.start();//开始计时
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_btn:
                if (GIStringUtil.isNotBlank(phoneCode.getPhoneCode())) {
                    // Any type other than login or bind, such as a password reset, falls to the
                    // else branch. It forwards the number and typed code to SetNewPsdActivity
                    // without a server call here.
                    if (curType.equals(DefineUtil.strTypeLogin))
                        doLogin();
                    else if (curType.equals(DefineUtil.strTypeBindPhoto))
                        bingPhoto();
                    else {
                        Bundle bundle = new Bundle();
                        bundle.putString("strTel", strPhoto);
                        bundle.putString("strCode", phoneCode.getPhoneCode());
                        skipActivity(activity, SetNewPsdActivity.class, bundle);
                    }
                } else
                    showToast("请输入验证码");
                break;
            case R.id.tv_time:
                // A tap on tv_time sends another code request and restarts the same countdown
                // object.
                getCode();
                countDownTimers.start();//开始计时
                break;
        }
    }

    private void doLogic(int responseCode, Object result) {
        // Closes the dialog opened by getCode; this runs for both tags.
        prgDialog.closePrgDialog();
        switch (responseCode) {
            case 0:
                smsBean = (LoginBean) result;
                break;
            // Both doLogin and bingPhoto use tag 1, so a successful bind also saves the session
            // and profile and opens MainActivity.
            case 1:
                LoginBean bean = (LoginBean) result;
                // The session goes both to memory and to preferences under "sessionId". Later
                // requests read the in-memory copy, as bingPhoto and SetNewPsdActivity do through
                // DefineUtil.Login_session.
                DefineUtil.Login_session = bean.getSess_id();
                GISharedPreUtil.setValue(activity, "sessionId", bean.getSess_id());
                GISharedPreUtil.setValue(activity, "current_clockins", bean.getCurrent_clockins());

                //用户信息
                GISharedPreUtil.setValue(activity, "strNick", bean.getNick());
                GISharedPreUtil.setValue(activity, "strPic", bean.getPic());
                GISharedPreUtil.setValue(activity, "is_vip", bean.getIs_vip());

                GISharedPreUtil.setValue(activity, "strmMedals", bean.getMedals());
                GISharedPreUtil.setValue(activity, "coursesCount", bean.getCourses());
                GISharedPreUtil.setValue(activity, "clockinsCount", bean.getClockins());
                GISharedPreUtil.setValue(activity, "pointsCount", bean.getPoints());
                GISharedPreUtil.setValue(activity, "province", bean.getProvince());
                GISharedPreUtil.setValue(activity, "city", bean.getCity());
                GISharedPreUtil.setValue(activity, "district", bean.getDistrict());
                GISharedPreUtil.setValue(activity, "Aprovince", bean.getAddr_prov());
                GISharedPreUtil.setValue(activity, "Acity", bean.getAddr_city());
                GISharedPreUtil.setValue(activity, "Adistrict", bean.getAddr_dist());
                GISharedPreUtil.setValue(activity, "Adress", bean.getAddr_addr());
                GISharedPreUtil.setValue(activity, "strAName", bean.getAddr_name());
                showActivity(activity, MainActivity.class);

                break;
        }
    }

    private void getCode() {
        prgDialog.showLoadDialog();
        // Tag 0 marks this as the code request when the reply reaches doLogic.
        doRequestNormal(ApiManager.getInstance().getSMS(strPhoto), 0);
    }

    private void doLogin() {
        // Sends the location values held in SplashActivity along with the number and typed code.
        doRequestNormal(ApiManager.getInstance().loginServletSMS(strPhoto, phoneCode.getPhoneCode(), "app", SplashActivity.longitude, SplashActivity.latitude), 1);
    }

    private void bingPhoto() {
        // Uses the session already held in DefineUtil.Login_session, so this path expects a user
        // who has logged in.
        doRequestNormal(ApiManager.getInstance().bindPhoto(DefineUtil.Login_session, strPhoto, phoneCode.getPhoneCode()), 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The resend countdown ends with the screen.
        countDownTimers.cancel();
    }

}
