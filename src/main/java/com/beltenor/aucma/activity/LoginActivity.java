/*
 * Shows the sign-in screen, fills the user name and password from the "user" preferences, and
 * sends a WAN login through the shared IgrsHandlers manager. init reads the "whichActivity" extra
 * to decide whether to log in automatically, reset the fields for a screen the user came back
 * from, or only prefill them. Login results arrive later as messages 19 or 20 to myHandler, which
 * init registers and onDestroy removes. Two opposite flags track the remember-password box, and
 * each login attempt first writes the current fields to preferences through Utils.saveUserInfo.
 */
package com.beltenor.aucma.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltenor.aucma.R;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.DialogUtil;
import com.beltenor.aucma.utils.IgrsHandlers;
import com.beltenor.aucma.utils.MyAppConfig;
import com.beltenor.aucma.utils.StringUtils;
import com.beltenor.aucma.utils.Utils;
import com.beltenor.base.android.util.IgrsUtil;
import com.beltenor.base.helper.IgrsBaseProxyManager;
import com.lidroid.xutils.DbUtils;

public class LoginActivity extends Activity {

	private Button btn_login;
	private LinearLayout layout_remPassword;
	private ImageView iv_remPassword;
	private TextView tv_forgetPassword;
	private TextView tv_registerUserName;
	private EditText et_userName;
	private EditText et_password;
	/**
	 * True when the next tap on the remember box would turn remembering on; set as the opposite of
	 * mIsRemPassword wherever both change.
	 */
	private boolean isRemPassword = true;
	/**
	 * Keeps the auto-login polling thread looping. That thread clears it once the service
	 * connects, and onDestroy clears it so the loop ends after the screen closes. It is volatile
	 * because the main thread writes it and the worker reads it.
	 */
	private volatile boolean isConntectService=true;
	private String userName;
	private String password;
	private DbUtils dbUtils;
	private Context context;
	private AppContext appContext;
	private IgrsBaseProxyManager igrsManager;
	private Intent intent;
	private IgrsHandlers igrsHandlers;
	private Dialog waitDialog;
	private Resources res;
	/**
	 * True when the remember box is checked; decides whether saveUserInfo is told to keep the
	 * password before each login.
	 */
	private boolean mIsRemPassword;
	public Vibrator mVibrator ;
	public TextView trigger ;
	public TextView exit ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be requested before setContentView, or the framework rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
	}

	private void init() {
		appContext = (AppContext) getApplicationContext();
		context = this;
		res=context.getResources();
		dbUtils = appContext.getDBUtils();
		intent =getIntent();
		String whichActivity =intent.getStringExtra("whichActivity");
		String mobileNumber =intent.getStringExtra("mobileNumber");  
		igrsHandlers=IgrsHandlers.getInstance(); 
		// Registers myHandler to receive login results; onDestroy removes it so a closed screen
		// gets no more messages.
		igrsHandlers.addHandler(myHandler);
        igrsManager=igrsHandlers.getManager();
        et_userName = (EditText) findViewById(R.id.et_userName);
        et_password = (EditText) findViewById(R.id.et_password);
       
        SpannableString ssUserName = new SpannableString("请填写用户");
        SpannableString ssPassWord = new SpannableString("请填写密码");
        // One 14 dip size span is applied to both hints; wrapping each in a SpannedString keeps
        // the size with the hint text.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        ssUserName.setSpan(ass, 0, ssUserName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString ss = new SpannedString(ssUserName);
        et_userName.setHint(ss);
        ssPassWord.setSpan(ass, 0, ssPassWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString ss1 = new SpannedString(ssPassWord);
        et_password.setHint(ss1);
        
		
		btn_login = (Button) findViewById(R.id.login_btn);
		layout_remPassword = (LinearLayout)findViewById(R.id.layout_isRemPassword);
		iv_remPassword = (ImageView)findViewById(R.id.iv_remPassword);
		tv_forgetPassword = (TextView) findViewById(R.id.tv_forgetPassword);
		tv_registerUserName = (TextView) findViewById(R.id.tv_registerUserName);
		// The HTML u tags underline both labels so they read as links.
		tv_forgetPassword.setText(Html.fromHtml("<u>" + res.getString(R.string.forgetPassword) + "</u>"));
		tv_registerUserName.setText(Html.fromHtml("<u>" + res.getString(R.string.registerUserName) + "</u>"));
		
		// The password goes back into the field only when isRemPassword was stored true; the user
		// name is restored either way and may be null.
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		String readUserName = sp.getString("userName", null);
		String readPassword = sp.getString("password", null);
			if(sp.getBoolean("isRemPassword", false)){
				iv_remPassword.setImageResource(R.drawable.selectedpassword);
				mIsRemPassword=true;
				isRemPassword=false;
				et_password.setText(readPassword);
			}else{
				iv_remPassword.setImageResource(R.drawable.unselectedpassword);
				mIsRemPassword=false;
				et_password.setText("");
			}
		
			et_userName.setText(readUserName);
			
		// With no caller extra this is a fresh launch, so it logs in automatically unless
		// isExitLogin records a sign-out from MainActivity.
		if(whichActivity==null){
    		SharedPreferences preference = context.getSharedPreferences("isExitLogin",Context.MODE_PRIVATE);
    		if(!preference.getBoolean("isExitLogin", false)){
    			userName = et_userName.getText().toString().trim();
    			password = et_password.getText().toString().trim();
    			
    			if(mIsRemPassword){
    				Utils.saveUserInfo(context, true, userName, password);
    			}else{
    				Utils.saveUserInfo(context, false, userName, password);
    			}
    			if(doCheck()){
    				showWaitDialog();
    				// Converted once here, so password now holds the form that
    				// receConnectServiceHandler sends while the field keeps the typed text.
    				password = IgrsUtil.convertToIgrsPassword(password,MyAppConfig.DOMAIN);
    				// Wait until the service is connected, then log in on the main thread
    				new Thread(new Runnable() {
    					@Override
    					public void run() {
    						// Polls every 500 ms, so even with the service already connected the
    						// login message goes out after the first half-second sleep.
    						while (isConntectService) {
	    						try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
	        					if(igrsHandlers.isConnectService()){
	        						isConntectService=false;
	        						receConnectServiceHandler.sendEmptyMessage(1);
	        					}
    						}
    					}
    				}).start(); 
    			}
    		}
		}else{
			// A return from MainActivity sets isExitLogin so the next fresh launch does not log in
			// on its own, then refills the fields from the saved values.
			if("MainActivity".equals(whichActivity)){
				SharedPreferences.Editor editor = context.getSharedPreferences("isExitLogin",Context.MODE_PRIVATE).edit();
				editor.putBoolean("isExitLogin", true);
				editor.commit();
				String savedUserName = sp.getString("userName", null);
				String savedPassword = sp.getString("password", null);
				if(sp.getBoolean("isRemPassword", false)){
					iv_remPassword.setImageResource(R.drawable.selectedpassword);
					et_password.setText(savedPassword);
				}else{
					iv_remPassword.setImageResource(R.drawable.unselectedpassword);
					et_password.setText("");
				}
				
				et_userName.setText(savedUserName);
			}else if("MobileFindPasswordActivity".equals(whichActivity)){
				et_userName.setText(mobileNumber);
				et_password.setText("");
				iv_remPassword.setImageResource(R.drawable.unselectedpassword);
				mIsRemPassword=false;
				isRemPassword=true;
			}
		}
		btn_login.setOnClickListener(click);
		tv_registerUserName.setOnClickListener(click);
		tv_forgetPassword.setOnClickListener(click);
		layout_remPassword.setOnClickListener(click);
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_isRemPassword:
				userName=et_userName.getText().toString().trim();
				password=et_password.getText().toString().trim();
                        // An unchecked box can be checked only while a password is typed; checking
                        // saves the fields with remembering on, and unchecking saves them with it
                        // off.
                        if(isRemPassword){
                        	if(TextUtils.isEmpty(password)){
                        		Utils.setToastContent(context, "记住密码不能为空");
                        		iv_remPassword.setImageResource(R.drawable.unselectedpassword);
                        	} else{
                        		iv_remPassword.setImageResource(R.drawable.selectedpassword);
                        		isRemPassword=false;
                        		mIsRemPassword=true;
                        		Utils.saveUserInfo(context, true, userName, password);
                        	}
                        }else{
                        	iv_remPassword.setImageResource(R.drawable.unselectedpassword);
                        	isRemPassword=true;
                        	mIsRemPassword=false;
                        	Utils.saveUserInfo(context, false, userName, password);
                        	
                        }
				break;
			case R.id.login_btn:
				// Without a network only a toast appears and nothing is saved.
				boolean netWorkState =Utils.isNetworkAvailable(context);
                if(netWorkState){	
	       			userName = et_userName.getText().toString().trim();
	      			password = et_password.getText().toString().trim();
	      			
	      			if(mIsRemPassword){
	      				Utils.saveUserInfo(context, true, userName, password);
	      			}else{
	    				Utils.saveUserInfo(context, false, userName, password);
	      			}
		      			if(doCheck()){
		      				showWaitDialog();
		      				// Conversion follows doCheck so the six-character rule applies to the
		      				// typed text; password is re-read from the field on each tap, so it is
		      				// never converted twice.
		      				password = IgrsUtil.convertToIgrsPassword(password,MyAppConfig.DOMAIN);
		    				igrsHandlers.getManager().wanLogin(StringUtils.userReplaceEmail(userName),password);
		      			}	
                }else{
                	Utils.setToastContent(context, res.getString(R.string.net_disabled));
                }	
				break;
			case R.id.tv_registerUserName:
				Intent intent1Register = new Intent(context, RegisterUserActivity.class);
				startActivityForResult(intent1Register, 1004);
				break;
			case R.id.tv_forgetPassword:
				Intent intent2Forget = new Intent(context, ForgetPasswordActivity.class);
				startActivityForResult(intent2Forget, 1002);
				break;
			default:
				break;
			}

		}
	};
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			// Each child screen answers with a result code one above its request code. On a match,
			// the user name that screen saved is read back from preferences and the password and
			// remember box are reset. A null data intent skips this even when the codes match.
			if(requestCode==1002&&resultCode==1003){
				String userName=Utils.getUserName(this, "userName", null);
				if(userName != null){
					et_userName.setText(userName);
					et_password.setText("");
					iv_remPassword.setImageResource(R.drawable.unselectedpassword);
					mIsRemPassword=false;
					isRemPassword=true;
				}
			}else if(requestCode==1004&&resultCode==1005){
				String userName=Utils.getUserName(this, "userName", null);
				if(userName != null){
					et_userName.setText(userName);
					et_password.setText("");
					iv_remPassword.setImageResource(R.drawable.unselectedpassword);
					mIsRemPassword=false;
					isRemPassword=true;
				}
			}
		}
	}

	private boolean doCheck(){
		boolean checkResult= false;
		if (userName.length() == 0) {
			Utils.setToastContent(LoginActivity.this,"用户名不能为空");
		} else if (password.length() == 0) {
			Utils.setToastContent(LoginActivity.this,"密码不能为空");
		} else if (password.length() < 6) {
			Utils.setToastContent(LoginActivity.this,"密码长度不得少于6位");
		} else {
			String emialExpression = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}"
					+ "\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
			if (userName.matches(emialExpression)||Utils.matchPhoneNumber(LoginActivity.this, userName)) {
				checkResult=true;
			}else{
				Utils.setToastContent(LoginActivity.this,"账号格式错误");
			}
		}
		return checkResult;
	}
	
  /**
   * Dismisses any dialog already showing so repeated taps do not stack dialogs.
   */
  private void showWaitDialog(){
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
		waitDialog = null;
		
	}
	  /**
	   * Lets the polling thread run wanLogin on the main thread; only message 1 triggers the
	   * login.
	   */
	  private Handler receConnectServiceHandler = new Handler() {
		    @Override
	    	public void handleMessage(Message msg) {
	    		if(msg.what==1){
	    			igrsManager.wanLogin(StringUtils.userReplaceEmail(userName),password);
	    		}
	    		
	    	};
	    };
			private final Handler myHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 19 means success: isExitLogin is cleared so the next launch logs in
					// automatically, MainActivity opens and this screen closes. 20 means failure:
					// the dialog closes and the user stays here.
					switch (msg.what) {
					case 19:
						context.getSharedPreferences("isExitLogin",Context.MODE_PRIVATE).edit().putBoolean("isExitLogin", false).commit();
						Intent intent = new Intent(context, MainActivity.class);
						startActivity(intent);
						hideWaitDialog();
						finish();
						break;
					case 20:
						hideWaitDialog();
						Utils.setToastContent(context,"登录失败,请重新登录");
						break;
					default:
						break;
					}
					
				}
				
				
			};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the polling loop and unregisters myHandler so late results do not reach a destroyed
		// activity.
		isConntectService=false;
		igrsHandlers.removeHandler(myHandler);
	}
}
