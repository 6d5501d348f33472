/*
 * Lets a logged-in user change their password. On confirm it checks the network, reads the stored
 * user name, validates the three fields with doCheck, converts both passwords with IgrsUtil and
 * sends the request through IgrsHttpUtils. Both callbacks post a status code to resultHandler. The
 * handler hides the wait dialog. On 200 it clears the remembered password and opens LoginActivity.
 * On 422 it retries once through resetPassword_au, using flag. The user name and password fields
 * carry the converted values from the click handler to that retry.
 */
package com.beltenor.aucma.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltenor.aucma.utils.DialogUtil;
import com.beltenor.aucma.utils.IgrsHttpUtils;
import com.beltenor.aucma.utils.MyAppConfig;
import com.beltenor.aucma.utils.StringUtils;
import com.beltenor.aucma.utils.Utils;
import com.beltenor.base.android.util.IgrsUtil;
import com.lidroid.xutils.exception.HttpException;

public class ResetPasswordActivity extends Activity{
	private RelativeLayout relayoutTop,relayout_topbg;
	private TextView tv_topTitle;
	private ImageView iv_back;
	private EditText et_currentPassword,et_newPassword,et_confirmPassword;
	/**
	 * After a confirm click these hold the converted values, with userName already passed through
	 * userReplaceEmail, and the 422 retry reuses them unchanged.
	 */
	private String userName,currentPassword,newPassword,confirmPassword;
	private Dialog waitDialog;
	/**
	 * 0 means the first endpoint is in use; 1 means the alternate retry has been sent, so a second
	 * 422 reports the user as not found.
	 */
	private int flag;
	private Context context;
	private Button btn_confirm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reset_password);
		init();
	}
	private void init(){
		context = this;
		relayoutTop = (RelativeLayout)findViewById(R.id.include_resetPassword);
		iv_back = (ImageView)relayoutTop.findViewById(R.id.iv_top_back);
		tv_topTitle = (TextView)relayoutTop.findViewById(R.id.tv_top_title);
		et_currentPassword = (EditText) findViewById(R.id.et_currentPassword);
		et_newPassword = (EditText) findViewById(R.id.et_newPassword);
		et_confirmPassword = (EditText) findViewById(R.id.et_confirmPassword);
		btn_confirm = (Button) findViewById(R.id.resetPasswordConfirm);
		relayout_topbg = (RelativeLayout)findViewById(R.id.app_top_layout);
		relayout_topbg.setBackgroundColor(getResources().getColor(R.color.graycolor));
		iv_back.setVisibility(View.VISIBLE);
		tv_topTitle.setText(getResources().getString(R.string.resetPassword));
		iv_back.setOnClickListener(click);
		btn_confirm.setOnClickListener(click);
	}
	View.OnClickListener click =new View.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.iv_top_back:
				ResetPasswordActivity.this.finish();
				break;
			case R.id.resetPasswordConfirm:
				//检查网络及输入后提交修改密码请求
				boolean networkState=Utils.isNetworkAvailable(context);
				if(networkState){
					userName = Utils.getUserName(context, "userName", null);
					// With no stored user name the click does nothing and shows no message.
					if (userName != null) {
						// doCheck fills currentPassword and newPassword from the fields, so it
						// must run before the conversion lines below overwrite them.
						if(doCheck()){
							showWaitDialog();
							userName = StringUtils.userReplaceEmail(userName);
							currentPassword= IgrsUtil.convertToIgrsPassword(currentPassword, MyAppConfig.DOMAIN);  
							newPassword= IgrsUtil.convertToIgrsPassword(newPassword, MyAppConfig.DOMAIN);
							// Reset on every confirm so each attempt gets its own single retry.
							flag = 0;
							doResetPassword(userName, currentPassword, newPassword);
						}
					}
				}else{
					Utils.setToastContent(context, getResources().getString(R.string.net_disabled));
				}
				break;
			}
		}
	};
	/**
	 * Checks run in order on trimmed text and stop at the first failure with a toast. For example,
	 * a new password "abc12" has length 5 and fails the length check before the confirm field is
	 * looked at.
	 */
	private boolean doCheck(){
		currentPassword = et_currentPassword.getText().toString().trim();
		newPassword = et_newPassword.getText().toString().trim();
		confirmPassword = et_confirmPassword.getText().toString().trim();
		if(currentPassword.length()==0){
			Utils.setToastContent(this, "当前密码不能为空"); 
			return false;
		}
		if(newPassword.length()==0){
			Utils.setToastContent(this, "密码不能为空");
			return false;
		}
    	// The empty branch means a length of 6 or more passes; only shorter passwords reach the
    	// toast.
    	if(newPassword.length()>=6){
		}else{
			Utils.setToastContent(this, "密码长度不得少于6位");
			return false;
		}
		if(confirmPassword.length()==0){
			Utils.setToastContent(this, "确认密码不能为空");
			return false;
		}
		if(!newPassword.equals(confirmPassword)){
			Utils.setToastContent(this, "两次密码输入不同");
			return false;
		}
		return true;
	}
	//修改密码接口
	private void doResetPassword(String userName,String currentPassword,String newPassword) {
		IgrsHttpUtils.resetPassword(userName, currentPassword, newPassword, new IgrsHttpUtils.Callback<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The exception code becomes the message's what value; codes other than 200, 400,
				// 422, 423 and 500 only hide the dialog.
				resultHandler.sendEmptyMessage(arg0.getExceptionCode());
			}
			@Override
			public void onSuccess(String t) {
				resultHandler.sendEmptyMessage(200);
				finish();
			}
		});
	}	
		//修改密码接口
		private void doResetPassword_au(String userName,String currentPassword,String newPassword) {
			// Called only from the 422 branch of resultHandler, with the same converted arguments
			// as the first request.
			IgrsHttpUtils.resetPassword_au(userName, currentPassword, newPassword, new IgrsHttpUtils.Callback<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					resultHandler.sendEmptyMessage(arg0.getExceptionCode());
				}
				@Override
				public void onSuccess(String t) {
					resultHandler.sendEmptyMessage(200);
					finish();
				}
			});
		}
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and may touch views and dialogs.
	 */
	private Handler resultHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs for every code, so during a 422 retry no wait dialog is shown.
			hideWaitDialog();
			if(msg.what==200){
				Utils.setToastContent(context, getResources().getString(R.string.reset_passwprd_success));
				//修改密码成功后，清除记住的密码
				SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isRemPassword", false);
				editor.putString("password", null);
				editor.commit();
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("whichActivity", "ResetPasswordActivity");
				startActivity(intent);
				finish();
			}else if(msg.what==400){
				Utils.setToastContent(context, getResources().getString(R.string.badParameters));
			}else if(msg.what==422){
				     //用户未找到时，改用另一接口重试一次
				if(flag == 0){
					// Example: the first 422 arrives with flag 0, so the alternate request is sent
					// and flag becomes 1. If that also returns 422, the not-found toast is shown
					// and flag returns to 0.
					doResetPassword_au(userName, currentPassword, newPassword);
					flag = 1;
				}else{
					Utils.setToastContent(context, getResources().getString(R.string.user_noExiste));
					flag = 0;
				}
								
			}else if(msg.what==423){
				Utils.setToastContent(context, getResources().getString(R.string.auth_failed));
			}else if(msg.what==500){
				Utils.setToastContent(context, getResources().getString(R.string.innerError));
			}
		}
	};
	private void showWaitDialog() {
		// Dismissing any earlier dialog keeps at most one wait dialog on screen.
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
		waitDialog = DialogUtil.createWaitDialog(context);
		waitDialog.show();
	}
	private void hideWaitDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
		// Nulled so a repeated hide call does nothing.
		waitDialog = null;
	}
}
