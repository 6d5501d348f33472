/*
 * Registers a new account by email address. The confirm button lives in the host activity's layout
 * rather than this fragment's. A click runs a network check, then doCheck, converts the password
 * and calls IgrsHttpUtils.registerUser. The HTTP callback only posts a status code to
 * resultHandler. That handler dismisses the wait dialog and then either saves the account and
 * finishes the activity with result 1005, or shows a toast chosen by the code. userName and
 * newPassword are fields so the handler can read what the click stored.
 */
package com.beltenor.aucma.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.beltenor.aucma.activity.LoginActivity;
import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.utils.DialogUtil;
import com.beltenor.aucma.utils.IgrsHttpUtils;
import com.beltenor.aucma.utils.MyAppConfig;
import com.beltenor.aucma.utils.StringUtils;
import com.beltenor.aucma.utils.Utils;
import com.beltenor.base.android.util.IgrsUtil;
import com.lidroid.xutils.exception.HttpException;

@SuppressLint("NewApi")
public class MailRegisterFragment extends Fragment {
	private View view;
	private Activity mActivity;
	private String userName;
	private String newPassword;
	private Button btn_confirm;
	private EditText et_userName , et_newPassword , et_confirmPassword;
	private Resources res;
	private Dialog waitDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.view = inflater.inflate(R.layout.fragment_mail_register, null);
		init(view);
		return view;
	}

	private void init(View view) {
		mActivity = getActivity();
		res = mActivity.getResources();
		et_userName = (EditText) view.findViewById(R.id.et_regiseter_userName);
		et_newPassword = (EditText) view.findViewById(R.id.et_regiseter_password);
		et_confirmPassword = (EditText) view.findViewById(R.id.et_regiseter_confirmPassword);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Looked up through the activity because the button is in the activity's layout; that view
		// exists by the time onActivityCreated runs.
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
			case R.id.register_btn:
				if(Utils.isNetworkAvailable(mActivity)){
					if(doCheck()){
						showWaitDialog();
						// From here on newPassword holds the converted form, and the converted
						// value is what the success branch passes to saveUserInfo.
						newPassword = IgrsUtil.convertToIgrsPassword(newPassword,MyAppConfig.DOMAIN);
						doRegister(userName , newPassword);
					}
				}else{
					Utils.setToastContent(mActivity, res.getString(R.string.net_disabled));
				}
				
				break;
			}
			
		}
	};
	
	private boolean doCheck(){
		boolean valid = false;
		userName = et_userName.getText().toString().trim();
		newPassword = et_newPassword.getText().toString().trim();
		String confirmPassword = et_confirmPassword.getText().toString().trim();
		// Checks run in order and stop at the first failure, each with its own toast. The length
		// test is on the confirmation, but a shorter password then fails the equality test, so
		// both end up at least 6 characters.
		if(userName.length() == 0){
			Utils.setToastContent(mActivity, "用户名不能为空");
		}else if(newPassword.length() == 0){
			Utils.setToastContent(mActivity, "密码不能为空");
		}else if(confirmPassword.length() == 0){
			Utils.setToastContent(mActivity, "确认密码不能为空");
		}else if(confirmPassword.length() < 6){
			Utils.setToastContent(mActivity, "密码长度不得少于6位");
		}else if(!newPassword.equals(confirmPassword)){
			Utils.setToastContent(mActivity, "两次密码输入不同");
		}else{
			String emialExpression = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
			if(userName.matches(emialExpression)){
				valid = true;
			}else{
				Utils.setToastContent(mActivity, "邮箱格式输入错误");
			}
			
		}
		return valid;
	}
	
	
	private void doRegister(String uname, String upass){
		IgrsHttpUtils.registerUser(StringUtils.userReplaceEmail(uname), upass, new IgrsHttpUtils.Callback<String>() {
			@Override
			public void onSuccess(String result) {
				// Both callbacks only post to resultHandler, so the dialog and toast work runs on
				// the thread whose Looper that Handler was bound to when the fragment was
				// constructed.
				resultHandler.sendEmptyMessage(200);
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				resultHandler.sendEmptyMessage(exception.getExceptionCode());
			}
		});
	}
	
	/**
	 * msg.what is 200 on success or the HttpException code on failure; any code other than 200,
	 * 400, 421 and 500 only dismisses the dialog.
	 */
	private Handler resultHandler = new Handler(){
		public void handleMessage(Message msg) {
			hideWaitDialog();
			if(msg.what == 200){
				Utils.saveUserInfo(mActivity , false , userName , newPassword);
				Utils.setToastContent(mActivity, getResources().getString(R.string.registerSuccess));
				Intent intent = new Intent(mActivity, LoginActivity.class);
				mActivity.setResult(1005, intent);
				mActivity.finish();
			}else if(msg.what == 400){
				Utils.setToastContent(mActivity, getResources().getString(R.string.badParameters));
			}else if(msg.what == 421){
				Utils.setToastContent(mActivity, getResources().getString(R.string.hasRegister));
			}else if(msg.what == 500){
				Utils.setToastContent(mActivity, getResources().getString(R.string.innerError));
			}	
		}
	};
	
	
	/**
	 * Dismisses a dialog still showing before creating a new one, so repeated clicks leave only
	 * one on screen; hideWaitDialog nulls the field so a later dismiss is skipped.
	 */
	private void showWaitDialog(){
		if(waitDialog != null){
			waitDialog.dismiss();
		}
		waitDialog = DialogUtil.createWaitDialog(mActivity);
		waitDialog.show();
	}
	
	private void hideWaitDialog(){
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
		waitDialog = null;
	}

}
