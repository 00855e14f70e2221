/*
 * Login and registration screen offering SMS-code, password and WeChat login. initData registers
 * with EventBus, wipes any stored session, registers the WeChat app id and stops the player
 * service. SMS mode only forwards the phone number to PhotoMsgCodeActivity. Password login and
 * WeChat login both send a request under code 1, whose response doLogic stores in memory and
 * shared preferences before opening either phone binding or the main screen. WeChat login starts
 * after authorization, through either an EventBus event or activity result 1000.
 */
package com.obmemex.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gavin.giframe.authcode.GIAESOperator;
import com.gavin.giframe.ui.BindView;
import com.gavin.giframe.utils.GISharedPreUtil;
import com.gavin.giframe.utils.GIStringUtil;
import com.obmemex.H5WebViewActivity;
import com.obmemex.MainActivity;
import com.obmemex.MyApplication;
import com.obmemex.R;
import com.obmemex.SplashActivity;
import com.obmemex.base.BaseActivity;
import com.obmemex.bean.LoginBean;
import com.obmemex.bean.MainActivityEvent;
import com.obmemex.net.ApiManager;
import com.obmemex.play.PlayerService;
import com.obmemex.utils.DefineUtil;
import com.obmemex.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**登录/注册
 *
 */
public class LoginActivity extends BaseActivity {

    @BindView(id = R.id.tv_msg)
    private TextView tvMsg;
    @BindView(id = R.id.tv_line_msg)
    private TextView tvLineMsg;
    @BindView(id = R.id.tv_psd)
    private TextView tvPsd;
    @BindView(id = R.id.tv_line_psd)
    private TextView tvLinePsd;
    @BindView(click = true,id = R.id.tv_forget_psd)
    private TextView tvForgetPsd;
    @BindView(click = true,id = R.id.tv_weixin)
    private TextView tvWeixin;

    @BindView(click = true,id = R.id.ll_msg)
    private LinearLayout llMSg;
    @BindView(click = true,id = R.id.ll_psd)
    private LinearLayout llPSD;

    @BindView(id = R.id.tv_spinner_icon)
    private TextView tvSpinnerIcon;
    @BindView(id = R.id.tv_spinner)
    private TextView tvSpinner;
    @BindView(click = true,id = R.id.tv_btn)
    private TextView tvBtn;

    @BindView(click = true,id = R.id.ll_spinner)
    private LinearLayout llSpinner;
    @BindView(id = R.id.et_photo)
    private EditText etPhoto;

    @BindView(id = R.id.et_psd)
    private EditText etPSD;
    @BindView(click = true,id = R.id.tv_yhxy)
    private TextView tvYHXY;
    @BindView(click = true,id = R.id.tv_ysxy)
    private TextView tvYSXY;

    @BindView(id = R.id.ll_edit_psd)
    private LinearLayout llEditPsd;

    /**
     * Set only by the two tab clicks; it decides what tv_btn does.
     */
    private int loginType = 0;//0:短信 1：密码

    private IWXAPI api;

    //微信授权回调后登录
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MainActivityEvent mainActivityEvent) {
        if (mainActivityEvent.getEventType() == DefineUtil.EVENT_WX_LOGIN) {
            this.weixinLogin();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result code 1000 is a second route into the WeChat login, next to the EventBus event.
        if(resultCode== 1000){
            weixinLogin();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData; the subscription ends here when the activity
        // is destroyed.
        EventBus.getDefault().unregister(activity);
    }

    @Override
    public void setRootView() {
        isShowBackBtn = true;
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(activity);
        super.initData();

        // Clearing the session both in memory and in preferences means that opening this screen
        // logs the user out, even if they then leave without logging in.
        DefineUtil.Login_session = "";
        GISharedPreUtil.setValue(activity,"sessionId","");
        api = WXAPIFactory.createWXAPI(this, this.getResources().getString(R.string.weixin_appkey), true);
        // 将应用的appId注册到微信
        api.registerApp(this.getResources().getString(R.string.weixin_appkey));

        // Playback is stopped because the previous session has just been dropped.
        PlayerService.stopPlayerService();
        requestCallBack = new requestCallBack() {
            @Override
            public void onSuccess(Object result, int requestCode) {
                doLogic(requestCode,result);
            }
        };
        setHeadTitle("登录/注册");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Switches to SMS mode: hides the password row and the forgot-password link, moves the
            // underline and colour, and relabels the button.
            case R.id.ll_msg:
                llEditPsd.setVisibility(View.GONE);
                tvLineMsg.setVisibility(View.VISIBLE);
                tvLinePsd.setVisibility(View.GONE);
                tvForgetPsd.setVisibility(View.GONE);
                tvBtn.setText("获取验证码");
                tvMsg.setTextColor(getResources().getColor(R.color.main_orange));
                tvPsd.setTextColor(getResources().getColor(R.color.font_content));
                loginType = 0;
                break;
            // Switches to password mode, the mirror image of the SMS tab, and additionally shows
            // the forgot-password link.
            case R.id.ll_psd:
                llEditPsd.setVisibility(View.VISIBLE);
                tvLineMsg.setVisibility(View.GONE);
                tvLinePsd.setVisibility(View.VISIBLE);
                tvForgetPsd.setVisibility(View.VISIBLE);
                tvBtn.setText("登录");
                tvPsd.setTextColor(getResources().getColor(R.color.main_orange));
                tvMsg.setTextColor(getResources().getColor(R.color.font_content));
                loginType = 1;
                break;
            case R.id.tv_btn:
                if(loginType==0){
                    if(GIStringUtil.isBlank(etPhoto.getText().toString())){
                        showToast("请输入手机号");
                        return;
                    }
                    // This check rejects only short input: 12 or more characters pass here,
                    // whereas ForgetPsdActivity requires exactly 11.
                    if(etPhoto.getText().toString().length()<11){
                        showToast("请输入正确的手机号");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("strPhoto",etPhoto.getText().toString());
                    // No SMS request is sent from here; PhotoMsgCodeActivity receives only the
                    // phone number.
                    showActivity(activity,PhotoMsgCodeActivity.class,bundle);
                }else{
                    if(GIStringUtil.isBlank(etPhoto.getText().toString())){
                        showToast("请输入手机号");
                        return;
                    }
                    if(etPhoto.getText().toString().length()<11){
                        showToast("请输入正确的手机号");
                        return;
                    }
                    // Password mode also needs a non-blank password before doLogin sends the
                    // request.
                    if(GIStringUtil.isBlank(etPSD.getText().toString())){
                        showToast("请输入密码");
                        return;
                    }
                    doLogin();
                }
                break;
            case R.id.tv_forget_psd:
                showActivity(activity,ForgetPsdActivity.class);
                break;
            case R.id.tv_yhxy://用户协议
                Bundle bundleXY = new Bundle();
                bundleXY.putString("strUrl",DefineUtil.eula);
                showActivity(activity, H5WebViewActivity.class,bundleXY);
                break;
            case R.id.tv_ysxy://隐私协议
                Bundle bundleYS = new Bundle();
                bundleYS.putString("strUrl",DefineUtil.pp);
                showActivity(activity, H5WebViewActivity.class,bundleYS);
                break;
            case R.id.tv_weixin://微信登录
                WXEntryActivity.loginWeixin(activity, MyApplication.api);
                break;
        }
    }

    private void doLogin(){
        prgDialog.showLoadDialog();
        // The password is AES-encrypted with GIAESOperator before sending, and the coordinates
        // come from static fields on SplashActivity. Code 1 routes the response to the shared
        // login branch.
        doRequestNormal(ApiManager.getInstance().loginServletPSD(etPhoto.getText().toString(),"app", GIAESOperator.getInstance().encrypt(etPSD.getText().toString()),SplashActivity.longitude,SplashActivity.latitude), 1);
    }

    public void weixinLogin() {
        // Uses the authorization code saved under "weixinCode" in shared preferences. No dialog is
        // shown here, though doLogic still calls close, and code 1 makes this share the password
        // login's success handling.
        doRequestNormal(ApiManager.getInstance().loginServletWX("app", GISharedPreUtil.getString(activity, "weixinCode"), SplashActivity.longitude, SplashActivity.latitude), 1);
    }

    private void doLogic(int requestCode,Object result){
        prgDialog.closePrgDialog();
        switch (requestCode){
            case 0:
                // Handles the SMS response from getCode: the returned sn goes to the code screen
                // as strSms, together with the phone number.
                LoginBean loginBeanMSG = (LoginBean) result;
                Bundle bundle = new Bundle();
                bundle.putString("strSms",loginBeanMSG.getSn());//验证码
                bundle.putString("strPhoto",etPhoto.getText().toString());//手机号
                showActivity(activity,PhotoMsgCodeActivity.class,bundle);
                break;
            case 1:
                LoginBean loginBean = (LoginBean) result;
                // The session is kept both in memory and in preferences, so other screens and
                // later launches see the login.
                DefineUtil.Login_session = loginBean.getSess_id();
                GISharedPreUtil.setValue(activity,"sessionId",loginBean.getSess_id());
                GISharedPreUtil.setValue(activity,"current_clockins",loginBean.getCurrent_clockins());
                GISharedPreUtil.setValue(activity,"strNick",loginBean.getNick());
                GISharedPreUtil.setValue(activity,"strPic",loginBean.getPic());
                GISharedPreUtil.setValue(activity,"is_vip",loginBean.getIs_vip());
                GISharedPreUtil.setValue(activity,"strmMedals",loginBean.getMedals());
                GISharedPreUtil.setValue(activity,"coursesCount",loginBean.getCourses());
                GISharedPreUtil.setValue(activity,"clockinsCount",loginBean.getClockins());
                GISharedPreUtil.setValue(activity,"pointsCount",loginBean.getPoints());

                GISharedPreUtil.setValue(activity,"province",loginBean.getProvince());
                GISharedPreUtil.setValue(activity,"city",loginBean.getCity());
                GISharedPreUtil.setValue(activity,"district",loginBean.getDistrict());

                GISharedPreUtil.setValue(activity,"Aprovince",loginBean.getAddr_prov());
                GISharedPreUtil.setValue(activity,"Acity",loginBean.getAddr_city());
                GISharedPreUtil.setValue(activity,"Adistrict",loginBean.getAddr_dist());
                GISharedPreUtil.setValue(activity,"Adress",loginBean.getAddr_addr());
                GISharedPreUtil.setValue(activity,"strAName",loginBean.getAddr_name());

                // An account with no phone number, such as a fresh WeChat login, goes to phone
                // binding; return skips opening the main screen.
                if(GIStringUtil.isBlank(loginBean.getPhone())){
                    showActivity(activity, WXBindPhotoActivity.class);
                    return;
                }
                showActivity(activity, MainActivity.class);
                break;
        }
    }

    private void getCode() {
        prgDialog.showLoadDialog();
        // Requests an SMS code for the entered number under code 0, whose response is handled by
        // doLogic's case 0.
        doRequestNormal(ApiManager.getInstance().getSMS(etPhoto.getText().toString()), 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back leaves the login screen and switches the main screen's page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainActivityEvent mainActivityEvent = new MainActivityEvent();
            mainActivityEvent.setEventType(DefineUtil.EVENT_CHANGE_PAGE);
            // The "4" is passed through as the page type; the main screen decides what it selects.
            mainActivityEvent.setStrType("4");
            EventBus.getDefault().post(mainActivityEvent);
        }

        // super still runs after the event is posted, so Back keeps its default behaviour, and
        // other keys get only the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
