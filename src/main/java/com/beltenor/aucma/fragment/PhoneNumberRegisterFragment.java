/*
 * Registers a new account by mobile number using an SMS verification code. Tapping the code label
 * validates the number and calls getResponse, which asks the server twice whether the number is
 * taken. Only when both lookups fail with 422 or 200 does it start the 300-second countdown thread
 * and request a code. Countdown ticks reach the label through UIhandler, and an observer on the
 * SMS content provider can fill the code field through receSMSHanlder. The shared confirm button
 * runs doCheck and then sends the registration. onDestroyView unregisters the observer and stops
 * the countdown.
 */
package com.beltenor.aucma.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beltenor.aucma.activity.LoginActivity;
import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.utils.IgrsHttpUtils;
import com.beltenor.aucma.utils.MyAppConfig;
import com.beltenor.aucma.utils.SMSObserver;
import com.beltenor.aucma.utils.Utils;
import com.beltenor.base.android.util.IgrsUtil;
import com.lidroid.xutils.exception.HttpException;

@SuppressLint("NewApi")
public class PhoneNumberRegisterFragment extends Fragment{

	private View view;
	private Activity mActivity;
	private String phoneNumber, securityCode, password, confirmPassword;
	private EditText et_useName, et_securityCode, et_password,
			et_confirmPassword;
	private Button btn_confirm;
	private TextView tv_securityCode;
	private Handler UIhandler;
	private boolean flag = false; // 标识是否请求过验证码
	private SMSObserver smsObserver;
	private Handler receSMSHanlder;
	/**
	 * timeThread marks the one countdown thread allowed to post ticks; isThreadStop stops any
	 * countdown once the view is destroyed.
	 */
	private Thread timeThread;
	private boolean isThreadStop;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.view = inflater.inflate(R.layout.fragment_phonenumber_register,
				null);
		init(view);
		return view;
	}

	private void init(View view) {
		mActivity = getActivity();
		et_useName = (EditText) view
				.findViewById(R.id.et_mobileRegiseter_userName);
		et_securityCode = (EditText) view.findViewById(R.id.et_securityCode);
		tv_securityCode = (TextView) view.findViewById(R.id.tv_securityCode);
		et_password = (EditText) view
				.findViewById(R.id.et_mobileRegiseteRegiseter_password);
		et_confirmPassword = (EditText) view
				.findViewById(R.id.et_mobileRegisete_confirmPassword);

		tv_securityCode.setOnClickListener(click);

		// Ticks carry what 0. An Integer obj is shown with a seconds suffix; the final text tick
		// fails parseInt, and the catch restores and re-enables the label. For example, obj 12
		// shows 12 seconds, and the last tick makes the label tappable again.
		UIhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 倒计时消息：数字为剩余秒数，否则倒计时结束
				if (msg.what == 0) {
					try {
						Integer.parseInt(msg.obj.toString());
						tv_securityCode.setText(msg.obj + "秒");
					} catch (NumberFormatException e) {
						// UI处理
						tv_securityCode.setText("获取验证码");
						tv_securityCode.setEnabled(true);
						tv_securityCode.setClickable(true);
						flag = false;
					}
				}
			}
		};
		receSMSHanlder = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Log.i("新冰柜", "msg.what==" + msg.what);
				// Only messages with what 3333 change the UI: their obj String is put into the
				// code field, and all others are just logged.
				if (msg.what == 3333) {
					et_securityCode.setText((String) msg.obj);
				}

			}
		};
		smsObserver = new SMSObserver(mActivity, receSMSHanlder,
				et_securityCode);
		// 监听短信数据库的变化
		Uri uri = Uri.parse("content://sms");
		mActivity.getContentResolver().registerContentObserver(uri, true,
				smsObserver);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		btn_confirm = (Button) mActivity.findViewById(R.id.register_btn);
		btn_confirm.setOnClickListener(click);
	}

	// The button is shared with the other register tab: the shown tab takes it back.
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			btn_confirm.setOnClickListener(click);
		}
	}

	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.tv_securityCode:
				phoneNumber = et_useName.getText().toString().trim();
				if (TextUtils.isEmpty(phoneNumber)
						|| !Utils.matchPhoneNumber(mActivity, phoneNumber)) {
					Utils.setToastContent(mActivity, getResources().getString(R.string.mobileError));
					return;
				}
				 // Disabling the label right after starting the lookup blocks repeated taps. Every
				 // later branch of getResponse re-enables it, except the one that starts the
				 // countdown, which leaves that to the final tick.
				 if(!flag){
					 if(Utils.isNetworkAvailable(mActivity)){
						 getResponse(phoneNumber);
						 tv_securityCode.setEnabled(false);
						 tv_securityCode.setClickable(false);
					 }else{
							Utils.setToastContent(mActivity, getResources().getString(R.string.net_disabled));
							return;
						}
					 
				}else{
					Utils.setToastContent(mActivity, getResources().getString(R.string.havedRequestCode));
				}		
				
				break;

			case R.id.register_btn:
				if (doCheck()) {
					// A stored code blocks registration only when it is non-empty and differs from
					// the typed one; with none stored, the typed code is sent as is.
					String code = Utils.getStrValue(mActivity, "securityCode",
							null);
					if (!TextUtils.isEmpty(securityCode)) {
						if (!TextUtils.isEmpty(code)
								&& !code.equals(securityCode)) {
							Utils.setToastContent(mActivity, "验证码错误");
							return;
						}
						// The button stays disabled until getRegisterResponse's onFailure restores
						// it; onSuccess finishes the activity instead.
						btn_confirm.setText("正在注册...");
						btn_confirm.setEnabled(false);
						String mPassword = IgrsUtil.convertToIgrsPassword(
								password, MyAppConfig.DOMAIN);
						getRegisterResponse(phoneNumber, mPassword,
								securityCode);
					} else {
						Utils.setToastContent(mActivity, "请输入验证码");
					}
				}
				break;
			}
		}
	};

	// 300秒倒计时
	private void setSecurityTimeOut() {
		// timeThread is assigned before start, so the new thread passes its own identity check.
		// Starting another countdown replaces the field, which makes the older thread stop at its
		// next check.
		timeThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// This makes 301 ticks, from 300 down to 0, one per second. Each Message is new
				// because a sent Message cannot be reused. The stop flag is read before and after
				// the sleep, so a stop during the sleep sends no further tick. A thread that is no
				// longer timeThread stops the same way.
				for (int i = 300; i >= 0; i--) {
					Message message = new Message();
					message.what = 0;
					if (isThreadStop || timeThread != Thread.currentThread()) {
						break;
					}
					if (i == 0) {
						message.obj = "获取验证码";
					} else {
						message.obj = i;
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (isThreadStop || timeThread != Thread.currentThread()) {
						break;
					}
					UIhandler.sendMessage(message);
				}
			}
		});
		timeThread.start();
	}

	private boolean doCheck() {
		boolean valid = false;
		phoneNumber = et_useName.getText().toString().trim();
		securityCode = et_securityCode.getText().toString().trim();
		password = et_password.getText().toString().trim();
		confirmPassword = et_confirmPassword.getText().toString().trim();

		// Network is checked first, then the fields in order, stopping at the first failure. The
		// final result is whatever matchPhoneNumber returns, and this method adds no toast of its
		// own for that case.
		if(!Utils.isNetworkAvailable(mActivity)){
			Utils.setToastContent(mActivity, getResources().getString(R.string.net_disabled));
		}else if (phoneNumber.length() == 0) {
			Utils.setToastContent(mActivity, "手机号码不能为空");
		} else if (securityCode.length() == 0) {
			Utils.setToastContent(mActivity, "请输入验证码");
		} else if (password.length() == 0) {
			Utils.setToastContent(mActivity, "密码不能为空");
		} else if (confirmPassword.length() == 0) {
			Utils.setToastContent(mActivity, "确认密码不能为空");
		} else if (password.length() < 6) {
			Utils.setToastContent(mActivity, "密码长度不得少于6位");
		} else if (!password.equals(confirmPassword)) {
			Utils.setToastContent(mActivity, "两次密码输入不同");
		} else {
			valid = Utils.matchPhoneNumber(mActivity, phoneNumber);
		}
		return valid;
	}

	// 请求验证码
	private void getVerifyCodeResponse(String mobileNumber) {
		IgrsHttpUtils.mobilRegiserForVerifyCode(mobileNumber,
				new IgrsHttpUtils.Callback<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i("DF", "arg0--->" + arg0.getExceptionCode());
						// 请求失败，停止倒计时并恢复按钮
						timeThread = null;
						UIhandler.removeMessages(0);
						tv_securityCode.setText("获取验证码");
						tv_securityCode.setEnabled(true);
						tv_securityCode.setClickable(true);
						flag = false;
						Utils.setToastContent(mActivity, "获取验证码失败");
					}

					@Override
					public void onSuccess(String arg0) {
						Log.i("DF", "arg0--->" + arg0);
					}
				});
	}

	// 检查手机号是否已注册，未注册则请求验证码
	private void getResponse(String mobileNumber) {
		IgrsHttpUtils.getUserIgrsBareId(mobileNumber,
				new IgrsHttpUtils.Callback<String>() {
					@Override
					public void onFailure(HttpException exception,
							String message) {
						Log.i("DF",
								"arg0---onFailure>"
										+ exception.getExceptionCode());
						// Success from this lookup means the number is taken. Codes 422 or 200 on
						// failure lead to a second lookup with getUserIgrsBareId_au, and the code
						// is requested only if that one also fails with 422 or 200. Otherwise 421
						// means taken, 400 bad parameters, and anything else an inner error.
						if (exception.getExceptionCode() == 422
								|| exception.getExceptionCode() == 200) {
							IgrsHttpUtils.getUserIgrsBareId_au(phoneNumber,
									new IgrsHttpUtils.Callback<String>() {

										@Override
										public void onSuccess(String arg0) {
											tv_securityCode.setText("获取验证码");
											tv_securityCode.setEnabled(true);
											tv_securityCode.setClickable(true);
											Utils.setToastContent(mActivity,
													"该手机号已经被注册");
										}

										@Override
										public void onFailure(
												HttpException exception,
												String arg1) {
											if (exception.getExceptionCode() == 422
													|| exception
															.getExceptionCode() == 200) {
												// 判断手机号合法，启动倒计时
												setSecurityTimeOut();
												getVerifyCodeResponse(phoneNumber);
											} else if (exception
													.getExceptionCode() == 421) {
												tv_securityCode.setText("获取验证码");
												tv_securityCode.setEnabled(true);
												tv_securityCode
														.setClickable(true);
												Utils.setToastContent(
														mActivity, "该手机号已经被注册");
											} else if (exception
													.getExceptionCode() == 400) {
												// Unlike the other branches, the 400 case re-enables
												// the label without resetting its text.
												tv_securityCode.setEnabled(true);
												tv_securityCode.setClickable(true);
												Utils.setToastContent(
														mActivity,
														getResources().getString(R.string.badParameters));
											} else {
												tv_securityCode.setText("获取验证码");
												tv_securityCode.setEnabled(true);
												tv_securityCode.setClickable(true);
												Utils.setToastContent(
														mActivity,
														getResources().getString(R.string.innerError));
											}
										}
									});
						} else if (exception.getExceptionCode() == 421) {
							tv_securityCode.setText("获取验证码");
							tv_securityCode.setEnabled(true);
							tv_securityCode.setClickable(true);
							Utils.setToastContent(mActivity, "该手机号已经被注册");
						} else if (exception.getExceptionCode() == 400) {
							tv_securityCode.setEnabled(true);
							tv_securityCode.setClickable(true);
							Utils.setToastContent(mActivity, getResources().getString(R.string.badParameters));
						} else {
							tv_securityCode.setText("获取验证码");
							tv_securityCode.setEnabled(true);
							tv_securityCode.setClickable(true);
							Utils.setToastContent(mActivity, getResources().getString(R.string.innerError));
						}

					}

					@Override
					public void onSuccess(String result) {
						tv_securityCode.setText("获取验证码");
						tv_securityCode.setEnabled(true);
						tv_securityCode.setClickable(true);
						Utils.setToastContent(mActivity, "该手机号已经被注册");
					}
				});
	}

	// 注册
	private void getRegisterResponse(String mobileNumber, String mpassword,
			String verifyCode) {
		IgrsHttpUtils.mobilRegiser(mobileNumber, mpassword, verifyCode,
				new IgrsHttpUtils.Callback<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i("DF", "mobilRegiser---" + arg0.getExceptionCode());
						// A failure carrying code 200 is handled as a registration that went
						// through. It saves the typed password with false as the second argument,
						// whereas onSuccess passes true. 423 shows the wrong-code message;
						// unlisted codes show no toast but still restore the button below.
						if (arg0.getExceptionCode() == 200) {
							Utils.saveUserInfo(mActivity, false,phoneNumber, password);
							Utils.setToastContent(mActivity, getResources().getString(R.string.registerSuccess));
							Intent intent = new Intent(mActivity, LoginActivity.class);
							mActivity.setResult(1005, intent);
							mActivity.finish();
						}else if(arg0.getExceptionCode() == 400){
							Utils.setToastContent(mActivity, getResources().getString(R.string.badParameters));
						}else if(arg0.getExceptionCode() == 421){
							Utils.setToastContent(mActivity, getResources().getString(R.string.hasRegister));
						}else if(arg0.getExceptionCode() == 500){
							Utils.setToastContent(mActivity, getResources().getString(R.string.innerError));
						}else if(arg0.getExceptionCode() == 423){
							Utils.setToastContent(mActivity, getResources().getString(R.string.vertifyCodeError));
						}
						btn_confirm.setText("确认");
						btn_confirm.setEnabled(true);
					}

					@Override
					public void onSuccess(String result) {
							Utils.saveUserInfo(mActivity, true,phoneNumber, password);
							Utils.setToastContent(mActivity, getResources().getString(R.string.registerSuccess));
							Intent intent = new Intent(mActivity, LoginActivity.class);
							mActivity.setResult(1005, intent);
							mActivity.finish();
						
					}
				});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in init. Setting isThreadStop makes the countdown thread
		// exit at its next check, at most about one second later, without posting another tick.
		mActivity.getContentResolver().unregisterContentObserver(smsObserver);
		isThreadStop = true;
	}

}
