/*
 * Screen that collects a six-character wallet password in one of two modes. In password mode, the
 * typed password is posted on the app event bus for another component to use. In pay mode, the
 * screen first shows a spinner while wallet info is fetched, and switches to the input only if a
 * password has been set. It then submits the password, order info and pay type to the wallet pay
 * API. Replies arrive as bus events that close the screen. A 15-second timer, started on submit,
 * closes the screen with a timeout message if nothing ends it first.
 */
package com.norriro.saas.ui.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.norriro.saas.MyApplication;
import com.norriro.saas.R;
import com.norriro.saas.api.http.ApiClient;
import com.norriro.saas.entities.api.wallet.CreateTransferEntity;
import com.norriro.saas.entities.api.wallet.WalletInfoEntity;
import com.norriro.saas.entities.api.wallet.WalletPayEntity;
import com.norriro.saas.entities.event.NoNetworkEvent;
import com.norriro.saas.entities.event.PasswordInputEvent;
import com.norriro.saas.entities.event.WalletPayCancelEvent;
import com.norriro.saas.entities.event.WalletPayEvent;
import com.norriro.saas.ui.fragment.wallet.ForgetPayPwdFragment;
import com.norriro.saas.ui.widget.PayPwdInputEditText;
import com.norriro.saas.utils.NavigationHelper;

/**
 * 钱包输入密码
 */
public class PasswordInputActivity extends Activity {
	@Bind(R.id.img_close_view)
	ImageView mImageClose;
	@Bind(R.id.tv_forget_pwd)
	TextView mTvForgetPwd;
	@Bind(R.id.tv_progress_tips)
	TextView tvProgressTips;
	@Bind(R.id.pay_pwd_input_view)
	PayPwdInputEditText mPayPwdInputView;
	@Bind(R.id.progress_circle_view)
	ImageView mProgressCircleView;
	/**
	 * Re-read from the intent in onCreate, where a missing extra also yields password mode.
	 */
	private int launchMode = LAUNCH_MODE_PASSWORD;
	public static final int LAUNCH_MODE_PASSWORD = 1;
	public static final int LAUNCH_MODE_PAY = 2;
	public static final String EXTRA_LAUNCH_MODE = "launch_mode";
	public static final String EXTRA_ORDER_INFO = "order_info";
	public static final String EXTRA_PAY_TYPE = "pay_type";    // 支付类型
	public static final int TYPE_PAY_ORDER = 1;
	public static final int TYPE_PAY_PRODUCT = 2;

	/**
	 * Certificate type from the last wallet info reply, passed on to the forget-password screen;
	 * it is zero until that reply arrives.
	 */
	private int walletVerifyType;   //验证方式
	private int payType;   // 支付类型
	/**
	 * Only set in pay mode, and stays null in password mode.
	 */
	private String orderInfo;
	/**
	 * Started on each submit; cancelled and nulled in onDestroy so it cannot call finish after the
	 * screen is gone.
	 */
	private CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_pwd);
		ButterKnife.bind(this);
		// Registering here lets the @Subscribe handlers below receive bus events; the matching
		// unregister is in onDestroy.
		MyApplication.bus().register(this);
		launchMode = getIntent().getIntExtra(EXTRA_LAUNCH_MODE, LAUNCH_MODE_PASSWORD);
		// Order info and pay type are read only in pay mode; a missing pay type defaults to order
		// payment.
		if (launchMode == LAUNCH_MODE_PAY) {
			orderInfo = getIntent().getStringExtra(EXTRA_ORDER_INFO);
			payType = getIntent().getIntExtra(EXTRA_PAY_TYPE, TYPE_PAY_ORDER);
		}
		// On API 21 and above, the layout draws behind a transparent status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
		mPayPwdInputView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit; reaching exactly 6 characters hides the keyboard and
				// submits, and submitPassword then hides the input.
				if (s.length() == 6) {
					hideSoftInput();
					submitPassword();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		/*timeout = 15000, 15s
		  countDownInterval = 1000, 1s
		*/
		countDownTimer = new CountDownTimer(15000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				MyApplication.st(R.string.request_time_out);
				finish();
			}
		};
		// Requested in both modes: password mode needs the verify type for forget-password, and
		// pay mode needs to know whether a password exists.
		requestWalletInfo();
		if (launchMode == LAUNCH_MODE_PAY) {
			// Pay mode starts with the spinner; handleWalletInfo swaps it for the input once the
			// reply shows a password is set.
			showPayProgress();
		}

	}

	private void requestWalletInfo() {
		ApiClient.getInstance().getWalletInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pay mode opens the keyboard later, from showPasswordInput; here it is opened 200 ms
		// after resume via a post on the input view.
		if (launchMode == LAUNCH_MODE_PASSWORD) {
			mPayPwdInputView.postDelayed(new Runnable() {
				@Override
				public void run() {
					showSoftInput();
				}
			}, 200);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideSoftInput();
		// Posted on every pause, including the pause that comes before finishing after a pay
		// result or a close tap.
		MyApplication.bus().post(new WalletPayCancelEvent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		// Any exception from unregistering is swallowed so teardown always completes.
		try {
			MyApplication.bus().unregister(this);
		} catch (Exception ignored) {

		}
	}

	@OnClick({R.id.img_close_view, R.id.tv_forget_pwd})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_close_view:
				hideSoftInput();
				finish();
				break;
			case R.id.tv_forget_pwd:
				Bundle bundle = new Bundle();
				// Passes the verify type from the last wallet info reply, or zero if that reply
				// has not arrived yet.
				bundle.putInt("wallet_verify_type", walletVerifyType);
				NavigationHelper.startArbitrary(PasswordInputActivity.this, new ForgetPayPwdFragment(), bundle);
				break;
		}
	}

	private void submitPassword() {
		// The timer starts before the request is sent, so a slow or lost reply closes the screen
		// after 15 s.
		countDownTimer.start();
		String password = mPayPwdInputView.getText().toString();
		// Password mode hands the text to a bus listener instead of calling the API itself.
		if (launchMode == LAUNCH_MODE_PASSWORD) {
			MyApplication.bus().post(new PasswordInputEvent(password));
		} else if (launchMode == LAUNCH_MODE_PAY) {
			// 请求api，提交密码
			ApiClient.getInstance().walletPay(orderInfo, password, payType);
		}
		// Swaps the input for the spinner and a progress tip; hiding the input also stops further
		// typing during verification.
		mProgressCircleView.setVisibility(View.VISIBLE);
		tvProgressTips.setVisibility(View.VISIBLE);
		mTvForgetPwd.setVisibility(View.GONE);
		tvProgressTips.setText(R.string.wallet_proof_pwd);
		mPayPwdInputView.setVisibility(View.GONE);
		startSpinner(mProgressCircleView);
	}

	private void showPayProgress() {
		mProgressCircleView.setVisibility(View.VISIBLE);
		tvProgressTips.setVisibility(View.VISIBLE);
		mTvForgetPwd.setVisibility(View.GONE);
		tvProgressTips.setText(R.string.wallet_pay_loading);
		mPayPwdInputView.setVisibility(View.GONE);
		startSpinner(mProgressCircleView);
	}

	/**
	 * Reverses showPayProgress and stops the spinner, then reopens the keyboard 200 ms later.
	 */
	private void showPasswordInput() {
		mProgressCircleView.setVisibility(View.GONE);
		tvProgressTips.setVisibility(View.GONE);
		mTvForgetPwd.setVisibility(View.VISIBLE);
		mPayPwdInputView.setVisibility(View.VISIBLE);
		mProgressCircleView.clearAnimation();
		mPayPwdInputView.postDelayed(new Runnable() {
			@Override
			public void run() {
				showSoftInput();
			}
		}, 200);
	}

	private void startSpinner(View spinnerView) {
		// One full turn per second around the view's centre (pivot 0.5, 0.5 of its own size),
		// repeated forever at constant speed until clearAnimation.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setInterpolator(new LinearInterpolator());
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setRepeatMode(Animation.RESTART);
		rotate.setDuration(1 * 1000);
		spinnerView.setAnimation(rotate);
		rotate.start();
	}

	/**
	 * Any CreateTransferEntity on the bus closes the screen; its contents are ignored.
	 */
	@Subscribe
	public void handlePasswordExit(CreateTransferEntity event) {
		finish();
	}

	@Subscribe
	public void handleWalletInfo(WalletInfoEntity entity) {
		// Only a non-null reply with code 1 is acted on; anything else leaves the screen
		// unchanged.
		if (entity != null && entity.code == 1) {
			walletVerifyType = entity.result.certificateType;
			if (launchMode == LAUNCH_MODE_PAY) {
				// hasSetPwd 0 means payment cannot go ahead, so an alert is shown and the screen
				// closes after 1000 ms.
				if (entity.result.hasSetPwd == 0) {
					MyApplication.lt(R.string.wallet_no_pwd_alert);
					finishAfterDelay(1000);
				} else {
					showPasswordInput();
				}
			}
		}
	}

	@Subscribe
	public void handlePay(WalletPayEntity entity) {
		if (entity != null) {
			// The whole reply is re-serialised to JSON and forwarded on the bus before closing; a
			// null reply is ignored.
			MyApplication.bus().post(new WalletPayEvent(new Gson().toJson(entity)));
			finish();
		}
	}

	@Subscribe
	public void handleNoNetworkEvent(NoNetworkEvent entity) {
		// Loss of network closes the screen at any stage, including while a request is pending.
		finish();
	}

	/**
	 * 隐藏输入键盘
	 */
	public void hideSoftInput() {
		// 如果键盘打开，则关闭
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mPayPwdInputView.getWindowToken(), 0);
	}

	/**
	 * 弹出输入法
	 */
	protected void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The input takes focus first because showSoftInput opens the keyboard for the focused
		// view.
		mPayPwdInputView.requestFocus();
		imm.showSoftInput(mPayPwdInputView, 0);
	}

	private void finishAfterDelay(int delayTime) {
		// Calls finish once after delayTime milliseconds; the only caller here passes 1000.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, delayTime);
	}
}
