package com.beltenor.aucma.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beltenor.aucma.R;
import com.beltenor.aucma.utils.IgrsHttpUtils;
import com.beltenor.aucma.utils.MyAppConfig;
import com.beltenor.aucma.utils.SMSObserver;
import com.beltenor.aucma.utils.Utils;
import com.beltenor.base.android.util.IgrsUtil;
import com.lidroid.xutils.exception.HttpException;

/**
 * Password recovery by phone (extra "mobile"): a verify code by SMS, then a new password. The
 * portal answers reach the handler as what = HTTP status (200 for 2xx, 0 with no response) and
 * arg1 = GET_CODE or SUBMIT.
 */
public class MobileFindPasswordActivity extends Activity {
	private static final int GET_CODE = 0, SUBMIT = 1;
	private static final int COUNT_DOWN = 1; // what; arg1 = seconds left
	private Context context;
	private String mobile;
	private EditText et_code, et_password, et_confirmPassword;
	private Button btn_getCode, btn_confirm;
	private SMSObserver smsObserver;
	/** The user was found only on the alternate (_au) portal, which then also takes the new password. */
	private boolean isAu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mobile_find_password);
		context = this;
		mobile = getIntent().getStringExtra("mobile");
		((TextView) findViewById(R.id.tv_top_title)).setText(R.string.mobile_find_title);
		((TextView) findViewById(R.id.tv_mobile_find_phone)).setText(getString(R.string.mobile_find_phone, mobile));
		et_code = (EditText) findViewById(R.id.et_mobile_find_code);
		et_password = (EditText) findViewById(R.id.et_mobile_find_password);
		et_confirmPassword = (EditText) findViewById(R.id.et_mobile_find_confirmPassword);
		btn_getCode = (Button) findViewById(R.id.btn_mobile_find_getCode);
		btn_confirm = (Button) findViewById(R.id.btn_mobile_find_confirm);
		View iv_back = findViewById(R.id.iv_top_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(click);
		btn_getCode.setOnClickListener(click);
		btn_confirm.setOnClickListener(click);
		// 监听短信数据库的变化，收到的验证码填入输入框 (what 3333)
		smsObserver = new SMSObserver(this, handler, et_code);
		getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
	}

	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(smsObserver);
		handler.removeMessages(COUNT_DOWN);
		super.onDestroy();
	}

	private View.OnClickListener click = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_top_back:
				finish();
				break;
			case R.id.btn_mobile_find_getCode:
				if (!Utils.isNetworkAvailable(context)) {
					Utils.setToastContent(context, getResources().getString(R.string.net_disabled));
					break;
				}
				// 请求期间及倒计时中不可再次获取
				btn_getCode.setEnabled(false);
				isAu = false;
				IgrsHttpUtils.mobileForgerPasswordForVerifyCode(mobile, answer(GET_CODE));
				break;
			case R.id.btn_mobile_find_confirm:
				if (doCheck()) {
					btn_confirm.setEnabled(false);
					String code = et_code.getText().toString().trim();
					String password = IgrsUtil.convertToIgrsPassword(et_password.getText().toString().trim(), MyAppConfig.DOMAIN);
					if (isAu) {
						IgrsHttpUtils.mobileForgerPassword_au(mobile, password, code, answer(SUBMIT));
					} else {
						IgrsHttpUtils.mobileForgerPassword(mobile, password, code, answer(SUBMIT));
					}
				}
				break;
			}
		}
	};

	/**
	 * Same rules as the other account screens: a code, a new password of at least 6 characters,
	 * typed twice.
	 */
	private boolean doCheck() {
		String password = et_password.getText().toString().trim();
		String confirmPassword = et_confirmPassword.getText().toString().trim();
		if (!Utils.isNetworkAvailable(context)) {
			Utils.setToastContent(context, getResources().getString(R.string.net_disabled));
		} else if (et_code.getText().toString().trim().length() == 0) {
			Utils.setToastContent(context, "请输入验证码");
		} else if (password.length() == 0) {
			Utils.setToastContent(context, "密码不能为空");
		} else if (password.length() < 6) {
			Utils.setToastContent(context, "密码长度不得少于6位");
		} else if (confirmPassword.length() == 0) {
			Utils.setToastContent(context, "确认密码不能为空");
		} else if (!password.equals(confirmPassword)) {
			Utils.setToastContent(context, "两次密码输入不同");
		} else {
			return true;
		}
		return false;
	}

	private IgrsHttpUtils.Callback<String> answer(final int request) {
		return new IgrsHttpUtils.Callback<String>() {
			public void onSuccess(String t) {
				handler.obtainMessage(200, request, 0).sendToTarget();
			}

			public void onFailure(HttpException ex, String msg) {
				handler.obtainMessage(ex.getExceptionCode(), request, 0).sendToTarget();
			}
		};
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 3333) { // SMSObserver
				et_code.setText((String) msg.obj);
				return;
			}
			if (msg.what == COUNT_DOWN) {
				if (msg.arg1 > 0) {
					btn_getCode.setText(msg.arg1 + "秒");
					sendMessageDelayed(obtainMessage(COUNT_DOWN, msg.arg1 - 1, 0), 1000);
				} else {
					btn_getCode.setText(R.string.mobile_find_get_code);
					btn_getCode.setEnabled(true);
				}
				return;
			}
			if (msg.what == 422 && msg.arg1 == GET_CODE && !isAu) {
				// 用户未找到时，改用另一接口重试一次
				isAu = true;
				IgrsHttpUtils.mobileForgerPasswordForVerifyCode_au(mobile, answer(GET_CODE));
				return;
			}
			if (msg.arg1 == SUBMIT) {
				btn_confirm.setEnabled(true);
			} else if (msg.what != 200) {
				btn_getCode.setEnabled(true);
			}
			if (msg.what == 200 && msg.arg1 == GET_CODE) {
				Utils.setToastContent(context, "验证码已发送，请注意查收");
				sendMessage(obtainMessage(COUNT_DOWN, 300, 0));
			} else if (msg.what == 200) {
				Utils.setToastContent(context, "密码重置成功，请登录");
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("whichActivity", "MobileFindPasswordActivity");
				intent.putExtra("mobileNumber", mobile);
				// 清除栈上登录界面之上的所有界面
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else if (msg.what == 0) {
				Utils.setToastContent(context, "请求失败，设备可能未连接网络，请稍候再试");
			} else if (msg.what == 400) {
				Utils.setToastContent(context, getResources().getString(R.string.badParameters));
			} else if (msg.what == 422) {
				Utils.setToastContent(context, getResources().getString(R.string.user_noExiste));
			} else if (msg.what == 423) {
				Utils.setToastContent(context, getResources().getString(R.string.vertifyCodeError));
			} else if (msg.what == 500) {
				Utils.setToastContent(context, getResources().getString(R.string.innerError));
			}
		}
	};
}
