/*
 * Serves as the common parent for screens: onCreate registers the activity with GIActivityStack,
 * styles the status bar, asks the subclass for its layout, builds the progress dialog and binds
 * views, then runs the initView, initData and setListener hooks in that order. doRequestNormal
 * queues a Retrofit call and routes the result by response code to the public requestCallBack or
 * requestCallBackError fields, toasting and closing the dialog on errors. The showActivity and
 * skipActivity overloads build explicit intents and use startActivityForResult when a request code
 * of zero or more is given. onPause passes the class name to RxDisposeManager.cancel and closes
 * the dialog.
 */
package com.obmemex.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gavin.giframe.base.GIActivityStack;
import com.gavin.giframe.http.BaseResponse;
import com.gavin.giframe.http.ExceptionHandle;
import com.gavin.giframe.http.ResponseThrowable;
import com.gavin.giframe.ui.BindViewUtil;
import com.gavin.giframe.utils.GIExitUtil;
import com.gavin.giframe.utils.GIImageUtil;
import com.gavin.giframe.utils.GILogUtil;
import com.gavin.giframe.utils.GISharedPreUtil;
import com.gavin.giframe.utils.GIStringUtil;
import com.gavin.giframe.utils.GIUtil;
import com.gavin.giframe.widget.CustomProgressDialog;
import com.gavin.giframe.widget.MyTextView;
import com.obmemex.IBaseActivity;
import com.obmemex.QuickControlsFragment;
import com.obmemex.R;
import com.obmemex.login.LoginActivity;
import com.obmemex.net.RxDisposeManager;
import com.obmemex.utils.DefineUtil;
import com.obmemex.utils.ToastUtil;
import com.obmemex.utils.Utils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseActivity extends AppCompatActivity implements
		IBaseActivity, View.OnClickListener {
	/**
	 * When true, the back key exits the app through GIExitUtil instead of the default back
	 * handling; set through setCanExitApp.
	 */
	private boolean isCanExitApp = false;
	protected Activity activity;
	/**
	 * Read inside initView, so it must already be true when onCreate reaches that hook for the
	 * back button to be shown and wired to finish.
	 */
	protected boolean isShowBackBtn;
	/**
	 * Receives the data of each successful doRequestNormal call with its sign, and is also called
	 * with null and -100 on network failure, so it must be assigned before a request is sent.
	 */
	public requestCallBack requestCallBack;
	/**
	 * Optional; when set, called with null and the request's sign when the server answers with a
	 * code other than 0 or 3004.
	 */
	public requestCallBackError requestCallBackError;
	/**
	 * Created lazily the first time showQuickControl shows it, then shown or hidden in place.
	 */
	private QuickControlsFragment fragment;

	public MyTextView back_Button, goto_Button,two_Button;
	public TextView head_title_TextView;
	protected HashMap<String, String> textParamMap;
	protected String strFlowCaseDistType;
	protected CustomProgressDialog prgDialog;
	private String localActivityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加入栈
		GIActivityStack.getInstance().addActivity(BaseActivity.this);
		// Assigned before setStatusBar, whose API 23 branch reads activity.
		activity = this;
		localActivityName = this.getClass().getSimpleName();
		setStatusBar();
		// The subclass sets its layout here; initView's findViewById lookups depend on it running
		// first.
		setRootView();
		prgDialog = new CustomProgressDialog(activity,R.style.ConfirmDialogStyle);
		strFlowCaseDistType = GISharedPreUtil.getString(activity,
				"strFlowCaseDistType");
		// 加入bindview功能
		BindViewUtil.initBindView(this);
		// Hook order is fixed: views first, then data, then listeners.
		initView();
		initData();
		setListener();
		// initData has already run by this point, so it sees whatever value Login_session held
		// before this refresh.
		DefineUtil.Login_session = GISharedPreUtil.getString(activity, "sessionId");
	}

	/**
	 * 设置状态栏（深色字体，透明背景）
	 */
	protected void setStatusBar(){
		// Default: dark icons over a transparent bar.
		setStatusBar(true,false);
	}

	/**
	 * 适配沉浸式状态栏 (只针对于Android 5.0以上系统)
	 * @param isLightMode	状态栏字体颜色"true"为黑色，"false"为白色，只适用于Android 6.0以上
	 * @param isColored		状态栏是不是彩色状态栏，
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void setStatusBar(boolean isLightMode, boolean isColored){
		// 全屏显示，状态栏不会被隐藏覆盖,状态栏依然可见
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		// 设置状态栏颜色为透明,Android5.0以上适用
		if (isColored){
			getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
		}else {
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
		// The light status bar flag exists only from API 23, so on older versions the icons stay
		// light even when isLightMode is true; the flags are written whole, so the two layout
		// flags are repeated.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isLightMode) {
			//设置状态栏文字颜色及图标为深色
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}


	/**
	 * sign is the caller's tag echoed back so one callback can tell several requests apart; -100
	 * marks a network failure.
	 */
	public interface requestCallBack<T> {
		void onSuccess(T Object, int sign);
	}
	/**
	 * Same shape as requestCallBack, used only for server-side error codes.
	 */
	public interface requestCallBackError<T> {
		void onSuccess(T Object, int sign);
	}

	/**
	 * 普通请求，成功时回调返回的data
	 * @param <T>
	 * @param taskCall
	 * @param sign
	 */

	public <T> void doRequestNormal(Call<BaseResponse<T>> taskCall,final int sign){
		// enqueue runs asynchronously; Retrofit on Android delivers these callbacks on the main
		// thread, which the toasts and dialog calls rely on.
		taskCall.enqueue(new Callback<BaseResponse<T>>() {
			@Override
			public void onResponse(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {
				// A null body, as Retrofit gives for a non-2xx HTTP status, gets a generic toast
				// and calls neither callback.
				if(response.body()==null){
					showToast("数据返回异常");
					if (prgDialog != null) {
						if (prgDialog.isShowing()) {
							prgDialog.closePrgDialog();
						}
					}
				}else{
					String msg=response.body().getMsg();
					// Code 0 is success; the dialog is not closed on this path, leaving that to
					// the callback or closeLoadDialog.
					if(response.body().getCode()==0){
						requestCallBack.onSuccess(response.body().getData(),sign);
					}else if(response.body().getCode()==3004){
						showActivity(activity,LoginActivity.class);
					}else{
						if(GIStringUtil.isBlank(msg)){
							// A blank server message falls back to the data_error string plus the
							// code, e.g. code 500 appends （code=500）.
							msg=getString(R.string.data_error)+"（code="+response.body().getCode()+"）";
						}
						showToast(msg);
						if(requestCallBackError!=null){
							requestCallBackError.onSuccess(null,sign);
						}

						if (prgDialog != null) {
							if (prgDialog.isShowing()) {
								prgDialog.closePrgDialog();
							}
						}
					}
				}
			}
			@Override
			public void onFailure(Call<BaseResponse<T>> call, Throwable t) {
				t.printStackTrace();
				// ExceptionHandle maps the throwable to a code and a user-facing message.
				ResponseThrowable throwable = ExceptionHandle.handleException(t);
				GILogUtil.e("doRequestNormal/Error----->" + throwable.code + "/"
						+ throwable.message);
				showToast(throwable.message);
				if (prgDialog != null) {
					if (prgDialog.isShowing()) {
						prgDialog.closePrgDialog();
					}
				}
				// Failure reuses the success callback with null data and sign -100 instead of the
				// caller's sign, so the caller must null-check the data.
				requestCallBack.onSuccess(null, -100);
			}
		});
	}


	/**
	 * 初始化View控件
	 */
	@Override
	public void initView() {
		// Lookups return null when the layout has no such id, so each use below is guarded.
		head_title_TextView = findViewById(R.id.tv_head_title);
		back_Button = findViewById(R.id.btn_back);
		goto_Button = findViewById(R.id.btn_goto);
		two_Button=findViewById(R.id.btn_two);
		if(two_Button!=null){
			two_Button.setOnClickListener(this);
		}
		if (goto_Button != null){
			goto_Button.setOnClickListener(this);
		}
		if (back_Button != null){
			back_Button.setOnClickListener(this);
		}
		if (back_Button != null) {
			if (isShowBackBtn) {
				back_Button.setVisibility(View.VISIBLE);
				// Replaces the shared onClick listener set above, so with isShowBackBtn the back
				// button hides the keyboard and finishes instead of reaching onClick.
				back_Button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GIUtil.closeSoftInput(activity);
						activity.finish();
					}
				});
			}
		}
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * 为View绑定事件
	 */
	@Override
	public void setListener() {

	}

	/**
	 * 填充数据
	 */
	@Override
	public void initData() {

	}

	// 按键事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is intercepted, and only when exit mode is on; every other key goes to
		// the default handling.
		if (isCanExitApp) {
			if ((keyCode == KeyEvent.KEYCODE_BACK)) {
				GIExitUtil.create().exit(BaseActivity.this);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onDestroy() {
		GILogUtil.log_state(getClass().getName(), "---------onDestroy ");
		// Hands this activity back to GIActivityStack, pairing the addActivity call in onCreate.
		GIActivityStack.getInstance().finishActivity(BaseActivity.this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		GILogUtil.log_state(getClass().getName(), "---------onResume ");
	}

	/**
	 * 展示Quick Control Fragment
     * @param visibility
     */
	public void showQuickControl(boolean visibility) {
		// commitAllowingStateLoss lets these transactions run after state has been saved without
		// throwing, at the cost of the change possibly being lost on restore.
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (visibility) {
			if (fragment == null) {
				fragment = QuickControlsFragment.newInstance();
				// Requires a view with id bottom_container in the subclass's layout.
				transaction.add(R.id.bottom_container,fragment).commitAllowingStateLoss();
			} else {
				transaction.show(fragment).commitAllowingStateLoss();
			}
		} else {
			if (fragment != null) {
				transaction.hide(fragment).commitAllowingStateLoss();
			}
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		GILogUtil.log_state(getClass().getName(), "---------onPause ");
		// Runs on every pause, not only when finishing.
		RxDisposeManager.get().cancel(getClass().getName());
		if (prgDialog != null) {
			if (prgDialog.isShowing()) {
				prgDialog.closePrgDialog();
			}
		}
	}

	/**
	 * 吐司
	 * @param text 文本
	 */
	public void showToast(String text) {
		// Null or blank text is ignored.
		if (GIStringUtil.isNotBlank(text)) {
			ToastUtil.showMessage(activity, text);
		}
	}

	public void setHeadTitle(String text) {
		if (head_title_TextView != null) {
			head_title_TextView.setText(text);
		}
	}

	/**
     * 跳转Activity
     * @param fromActivity
     * @param toActivity
     */
	public void skipActivity(Activity fromActivity, Class<?> toActivity) {
		showActivity(fromActivity, toActivity);
		// Finishes fromActivity, which need not be this activity.
		fromActivity.finish();
	}

	/**
     * 展示Activity
     * @param fromActivity
     * @param toActivity
     */
	public void showActivity(Activity fromActivity, Class<?> toActivity) {
		showActivity(fromActivity, toActivity, -1);
	}

	public void showActivity(Activity fromActivity, Class<?> toActivity,
			int type) {
		Intent intent = new Intent();
		intent.setClass(fromActivity, toActivity);
		// type is the request code: -1 (the default) or any negative value starts without a
		// result; 0 and up use startActivityForResult, e.g. type 2 reaches fromActivity's
		// onActivityResult with requestCode 2.
		if (type > -1)
			fromActivity.startActivityForResult(intent, type);
		else
			fromActivity.startActivity(intent);

	}

	public void skipActivity(Activity fromActivity, Class<?> toActivity,
			Bundle bundle) {
		showActivity(fromActivity, toActivity, bundle);
		// Finishes fromActivity after starting the target.
		fromActivity.finish();
	}

	public void showActivity(Activity fromActivity, Class<?> toActivity,
			Bundle bundle) {
		showActivity(fromActivity, toActivity, bundle, -1);
	}

	public void showActivity(Activity fromActivity, Class<?> toActivity,
			Bundle bundle, int type) {
		Intent intent = new Intent();
		// The bundle's extras are copied into the intent before the target class is set.
		intent.putExtras(bundle);
		intent.setClass(fromActivity, toActivity);
		if (type > -1)
			fromActivity.startActivityForResult(intent, type);
		else
			fromActivity.startActivity(intent);
	}

	public void setCanExitApp(boolean canExitApp) {
		this.isCanExitApp = canExitApp;
	}

	/**
	 * 展示文件（图片）
	 *
	 * @param fileUrl
	 * @param imageView
	 */
	public void showHeadPhoto(String fileUrl, final ImageView imageView) {
		if (GIStringUtil.isNotBlank(fileUrl)) {
			// Utils.formatFileUrl turns the stored path into the URL handed to the image loader; a
			// blank URL leaves the ImageView untouched.
			String fixedFileUrl = Utils.formatFileUrl(activity, fileUrl);
           GIImageUtil.loadImg(activity, imageView, fixedFileUrl, 1);
		}
	}

	/**
	 * Does nothing when the dialog is not showing.
	 */
	public void closeLoadDialog() {
		if (prgDialog != null) {
			if (prgDialog.isShowing()) {
				prgDialog.closePrgDialog();
			}
		}
	}

	public void showLoadDialog() {
		if (prgDialog != null) {
			prgDialog.showLoadDialog();
		}
	}

}
