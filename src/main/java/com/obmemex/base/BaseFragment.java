/*
 * Serves as the common parent for fragments: onCreate caches the host activity, onCreateView asks
 * the subclass to inflate its layout through inflaterView, binds views, creates the progress
 * dialog and wires the header buttons, and onViewCreated then runs initData and setListener.
 * doRequestNormal queues a Retrofit call and hands successful data to the public requestCallBack
 * field, toasting server messages and closing the dialog on errors. The showActivity and
 * skipActivity overloads start activities from a given fragment, so results return to that
 * fragment's onActivityResult, while the skip variants also finish the host activity.
 * onDestroyView closes the dialog and passes the class name to RxDisposeManager.cancel.
 */
package com.obmemex.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gavin.giframe.http.BaseResponse;
import com.gavin.giframe.http.ExceptionHandle;
import com.gavin.giframe.http.ResponseThrowable;
import com.gavin.giframe.ui.BindViewUtil;
import com.gavin.giframe.utils.GILogUtil;
import com.gavin.giframe.utils.GIStringUtil;
import com.gavin.giframe.utils.GIUtil;
import com.gavin.giframe.widget.CustomProgressDialog;
import com.gavin.giframe.widget.MyTextView;
import com.obmemex.IBaseFragment;
import com.obmemex.R;
import com.obmemex.login.LoginActivity;
import com.obmemex.net.RxDisposeManager;
import com.obmemex.utils.ToastUtil;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseFragment extends Fragment implements IBaseFragment,
		View.OnClickListener {
	/**
	 * Always this fragment; used as the start point for the LoginActivity redirect inside the
	 * anonymous callback.
	 */
	protected Fragment fragment;
	/**
	 * Captured in onCreate, so it is null before then; used as the intent's context and as the
	 * dialog's owner.
	 */
	protected Activity activity;
	private View view = null;
	public MyTextView back_Button, goto_Button;
	private ImageView headHome_ImageView;
	public TextView head_title_TextView;
	protected boolean isShowBackBtn;
	protected HashMap<String, String> textParamMap;
	protected CustomProgressDialog prgDialog;
	/**
	 * Unlike BaseActivity there is no error callback here, so server errors only toast.
	 */
	public requestCallBack requestCallBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		fragment = this;
		GILogUtil.log_state(getClass().getName(), "---------onCreate ");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The subclass's view must be non-null, since the lookups below dereference it.
		view = inflaterView(inflater, container, savedInstanceState);
		BindViewUtil.initBindView(this,view);
		// A new dialog is built each time the view is recreated, e.g. when returning from the back
		// stack.
		prgDialog = new CustomProgressDialog(activity,R.style.ConfirmDialogStyle);
		GILogUtil.log_state(getClass().getName(), "---------onCreateView ");
		back_Button = view.findViewById(R.id.btn_back);
		goto_Button = view.findViewById(R.id.btn_goto);
		if (goto_Button != null) {
			goto_Button.setOnClickListener(this);
		}
		headHome_ImageView = view.findViewById(R.id.iv_home_head);
		if (back_Button != null) {
			back_Button.setOnClickListener(this);
		}
		if (back_Button != null) {
			if (isShowBackBtn) {
				back_Button.setVisibility(View.VISIBLE);
				// Overrides the onClick wiring above and finishes the host activity rather than
				// popping this fragment.
				back_Button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GIUtil.closeSoftInput(activity);
						activity.finish();
					}
				});
			}
		}
		// Calling setHeadTitle before this lookup has no effect, because the field is still null.
		head_title_TextView = view.findViewById(R.id.tv_head_title);
		return view;
	}

	/**
	 * @param isLightMode	状态栏字体颜色"true"为黑色，"false"为白色，只适用于Android 6.0以上
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void setStatusBar(boolean isLightMode){
		// 全屏显示，状态栏不会被隐藏覆盖,状态栏依然可见
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		// 设置状态栏颜色为透明,Android5.0以上适用
		activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
		// Unlike BaseActivity, the bar here is always transparent, and no shown code calls this,
		// so subclasses must call it themselves.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isLightMode) {
			//设置状态栏文字颜色及图标为深色
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					|View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}

	/**
	 * The subclass returns its root view; container and savedInstanceState are passed through
	 * unchanged.
	 */
	protected abstract View inflaterView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only this class's own requests are cancelled; other screens keep theirs.
		RxDisposeManager.get().cancel(getClass().getName());
		if (prgDialog != null) {
			if (prgDialog.isShowing()) {
				prgDialog.closePrgDialog();
			}
		}
		GILogUtil.log_state(getClass().getName(), "---------onDestroyView ");
	}

	public interface requestCallBack<T> {
		void onSuccess(T Object, int sign);
	}

	/**
	 * 普通请求，成功时回调返回的data
	 *
	 * @param <T>
	 * @param taskCall
	 * @param sign
	 */
	public <T> void doRequestNormal(Call<BaseResponse<T>> taskCall, final int sign) {
		taskCall.enqueue(new Callback<BaseResponse<T>>() {
			@Override
			public void onResponse(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {
				// A null body closes the dialog and toasts; requestCallBack is not called.
				if (response.body() == null) {
					prgDialog.closePrgDialog();
					showToast("数据返回错误");
				} else {
					String msg = response.body().getMsg();
					// Code 0 passes the data and the caller's sign to requestCallBack and leaves
					// the dialog open.
					if (response.body().getCode() == 0) {
						requestCallBack.onSuccess(response.body().getData(), sign);
					} else if (response.body().getCode() == 3004) {
						// Code 3004 starts LoginActivity from this fragment without finishing the
						// host.
						showActivity(fragment,LoginActivity.class);
					} else {
						if (GIStringUtil.isBlank(msg)) {
							// Falls back to data_error plus the code when the message is blank,
							// e.g. code 1001 appends （code=1001）.
							msg = getString(R.string.data_error) + "（code=" + response.body().getCode() + "）";
						}
						showToast(msg);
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
				ResponseThrowable throwable = ExceptionHandle.handleException(t);
				GILogUtil.e("doRequestNormal/Error----->" + throwable.code + "/"
						+ throwable.message);
				showToast(throwable.message);
				if (prgDialog != null) {
					if (prgDialog.isShowing()) {
						prgDialog.closePrgDialog();
					}
				}
				// Failure reports null data with sign -100, not the caller's sign.
				requestCallBack.onSuccess(null, -100);
			}
		});
	}

	/**
	 * Always false here; subclasses override it to report otherwise.
	 */
	public boolean isBackPressed() {
		return false;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView, so the bound views and prgDialog exist when initData starts
		// requests.
		initData();
		setListener();
		GILogUtil.log_state(getClass().getName(), "---------onViewCreated ");
	}

	/**
	 * 吐司
	 *
	 * @param text 文本
	 */
	public void showToast(String text) {
		if (GIStringUtil.isNotBlank(text)) {
			ToastUtil.showMessage(activity, text);
		}
	}

	/**
	 * 填充数据
	 */
	@Override
	public void initData() {

	}

	/**
	 * 跳转Activity
	 */
	public void skipActivity(Fragment fra, Class<?> toActivity) {
		// Finishes this fragment's host activity, even when fra belongs to another one.
		showActivity(fra, toActivity);
		activity.finish();
	}

	/**
	 * 展示Activity
	 */
	public void showActivity(Fragment fra, Class<?> toActivity) {
		showActivity(fra, toActivity, -1);
	}

	public void showActivity(Fragment fra, Class<?> toActivity, int type) {
		Intent intent = new Intent();
		// The intent's context is the host activity, but fra starts it, so a request code of 0 or
		// more routes the result to fra's onActivityResult, e.g. type 5 arrives with requestCode
		// 5.
		intent.setClass(activity, toActivity);
		if (type > -1)
			fra.startActivityForResult(intent, type);
		else
			fra.startActivity(intent);

	}

	public void skipActivity(Fragment fra, Class<?> toActivity,
			Bundle bundle) {
		showActivity(fra, toActivity, bundle);
		// As with the two-argument form, the host activity is finished rather than fra's.
		activity.finish();
	}

	public void showActivity(Fragment fra, Class<?> toActivity, Bundle bundle) {
		showActivity(fra, toActivity, bundle, -1);
	}

	public void showActivity(Fragment fra, Class<?> toActivity, Bundle bundle,
			int type) {
		Intent intent = new Intent();
		// The bundle's extras are copied into the intent.
		intent.putExtras(bundle);
		intent.setClass(activity, toActivity);
		if (type > -1)
			fra.startActivityForResult(intent, type);
		else
			fra.startActivity(intent);
	}

	public void setHeadTitle(String title) {
		if (head_title_TextView != null) {
			head_title_TextView.setText(title);
		}
	}


	@Override
	public void onClick(View v) {

	}

	/**
	 * 为View绑定事件
	 */
	@Override
	public void setListener() {

	}

	@Override
	public void onResume() {
		GILogUtil.log_state(getClass().getName(), "---------onResume ");
		super.onResume();
	}

	@Override
	public void onPause() {
		GILogUtil.log_state(getClass().getName(), "---------onPause ");
		super.onPause();
	}

	@Override
	public void onStop() {
		GILogUtil.log_state(getClass().getName(), "---------onStop ");
		super.onStop();
	}

}
