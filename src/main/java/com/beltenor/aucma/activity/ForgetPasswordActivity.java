/*
 * Starts password recovery for the account typed in. The confirm button checks the network, then
 * doCheck: an email address goes on to getResponse, a phone number opens
 * MobileFindPasswordActivity instead, and anything else only shows a toast. Both request callbacks
 * post the HTTP status as a message to ResultHandler, which shows a matching toast. A first 422
 * triggers one retry through forgetPassword_au, and the field flag records whether that retry has
 * been sent.
 */
package com.beltenor.aucma.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltenor.aucma.R;
import com.beltenor.aucma.utils.IgrsHttpUtils;
import com.beltenor.aucma.utils.IgrsHttpUtils.Callback;
import com.beltenor.aucma.utils.StringUtils;
import com.beltenor.aucma.utils.Utils;
import com.lidroid.xutils.exception.HttpException;

public class ForgetPasswordActivity extends Activity {
	private EditText et_userName;
	private Button btn_forgetPassword;
	private String userName;
	private Context context;
	private RelativeLayout relayoutTop, relayout_topbg;
	private ImageView iv_back;
	private TextView tv_topTitle;
	/**
	 * 0 means the main request is in progress; 1 means the fallback request has been sent and a
	 * second 422 is final.
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forgetpassword);
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		context = this;
		relayoutTop = (RelativeLayout) findViewById(R.id.forgetPassword_top);
		iv_back = (ImageView) relayoutTop.findViewById(R.id.iv_top_back);
		tv_topTitle = (TextView) relayoutTop.findViewById(R.id.tv_top_title);
		et_userName = (EditText) findViewById(R.id.et_forget_userName);
		btn_forgetPassword = (Button) findViewById(R.id.btn_forgetPassword_cofirm);
		tv_topTitle.setText(getResources().getString(R.string.forgetPassword));
		relayout_topbg = (RelativeLayout) findViewById(R.id.app_top_layout);
		relayout_topbg.setBackgroundColor(context.getResources().getColor(
				R.color.graycolor));
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(click);
		btn_forgetPassword.setOnClickListener(click);
	}

	OnClickListener click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			// 找回密码
			case R.id.btn_forgetPassword_cofirm:
				if (Utils.isNetworkAvailable(context)) {
					if (doCheck()) {
						// userName was filled by doCheck just before, so the request uses the
						// trimmed input.
						getResponse(userName);
					}
				} else {
					Utils.setToastContent(context,
							getResources().getString(R.string.net_disabled));
				}
				break;
			case R.id.iv_top_back:
				finish();
				break;
			}
		}
	};
	/**
	 * 检查输入框内容
	 */
	private boolean doCheck() {
		// A local flag that shadows the retry-state field; it only reports whether an email
		// request should go out.
		boolean flag = false;
		// Kept in the field so ResultHandler can resend the same name on the fallback request.
		userName = et_userName.getText().toString().trim();
		String emialExpression = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		if (userName.length() == 0) {
			Utils.setToastContent(this, "内容不能为空");
		} else if (userName.matches(emialExpression)) {
			flag = true;
		} else if (Utils.matchPhoneNumber(context, userName)) {
			Intent mobileintent = new Intent(this,
					MobileFindPasswordActivity.class);
			mobileintent.putExtra("mobile", userName);
			startActivity(mobileintent);
		} else {
			Utils.setToastContent(this, "格式输入错误");
		}
		return flag;
	}

	/**
	 * 发送验证邮箱请求
	 */
	private void getResponse(String uname) {
		// Resets the retry state, so each new confirm tap gets its own single fallback.
		flag = 0;
		IgrsHttpUtils.forgetPassword(StringUtils.userReplaceEmail(uname),
				new Callback<String>() {
					@Override
					public void onSuccess(String t) {
						ResultHandler.sendEmptyMessage(200);// 服务器正常响应
					}

					@Override
					public void onFailure(HttpException ex, String failmsg) {
						// The exception code becomes the message's what, which ResultHandler
						// compares with 0, 400, 422 and 500.
						ResultHandler.sendEmptyMessage(ex.getExceptionCode());

					}
				});
	}
	
	/**
	 * 发送验证邮箱请求（第一个接口返回422时使用的备用接口）
	 */
	private void getResponse_au(String uname) {
		// Only called from ResultHandler after the first 422, using the same converted name as
		// getResponse.
		IgrsHttpUtils.forgetPassword_au(StringUtils.userReplaceEmail(uname),
				new Callback<String>() {
					@Override
					public void onSuccess(String t) {
						ResultHandler.sendEmptyMessage(200);// 服务器正常响应
					}

					@Override
					public void onFailure(HttpException ex, String failmsg) {
						ResultHandler.sendEmptyMessage(ex.getExceptionCode());

					}
				});
	}

	/**
	 * 用户名验证Handler
	 */
	private Handler ResultHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Codes other than 200, 0, 400, 422 and 500 show nothing.
			if (msg.what == 200) {
				Utils.setToastContent(context, "请查看邮箱,找回密码");
			} else if (msg.what == 0) {
				Utils.setToastContent(context, "请求失败，设备可能未连接网络，请稍候再试");
			} else if (msg.what == 400) {
				Utils.setToastContent(context, "错误请求");
			} else if (msg.what == 422) {
				// Trace: the main request returns 422 with flag 0, so the fallback is sent and
				// flag becomes 1; if the fallback also returns 422 the user-not-found toast shows
				// and flag returns to 0.
				if (flag == 0) {
					getResponse_au(userName);
					flag = 1;
				} else {
					Utils.setToastContent(context, "用户名不存在");
					flag = 0;
				}
			} else if (msg.what == 500) {
				Utils.setToastContent(context, "服务器内部错误，请稍候再试");
			}

		};

	};

}
