/*
 * Builds the system-settings tab and routes taps on six controls. Wi-Fi configuration, reset
 * password, device list and about each open a screen. Check update queries the server and shows a
 * version popup. Exit logs out of the WAN session, opens the login screen with clear-top, finishes
 * the host activity and clears the LAN login. init prepares the shared IgrsHandlers singleton, and
 * onDestroy later uses it to disconnect from every LAN device it lists.
 */
package com.beltenor.aucma.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenor.aucma.activity.AboutActivity;
import com.beltenor.aucma.activity.DeviceListActivity;
import com.beltenor.aucma.activity.LoginActivity;
import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.activity.ResetPasswordActivity;
import com.beltenor.aucma.activity.WifiConfigActivity;
import com.beltenor.aucma.info.VersionBean;
import com.beltenor.aucma.popuwindow.VersionNoticePopupWindow;
import com.beltenor.aucma.utils.DialogUtil;
import com.beltenor.aucma.utils.IgrsHandlers;
import com.beltenor.aucma.utils.IgrsHttpUtils;
import com.beltenor.aucma.utils.Utils;
import com.beltenor.base.helper.IgrsBaseProxyManager;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

/**
 * 系统设置Fragment
 */
public class SystemSetFragment extends Fragment {
	/**
	 * This is kept as an Activity rather than a Context because the exit branch calls finish on
	 * it.
	 */
	private Activity context;                          // 系统设置界面
	private View view;                                 // 系统设置界面的控制视图
	private RelativeLayout relayout_top,relayout_topbg; // 顶部布局
	private TextView tv_topTitle;                        // 顶部主标题
	private LinearLayout layout_wifiConfig,layout_resetPassword;  // WIFI配置，重置密码
	private LinearLayout layout_unbindDevice,layout_checkUpdate;  // 解绑设备、升级检查
	private LinearLayout layout_about;                      // 关于我
	private VersionNoticePopupWindow menuWindow;            // 下载更新提示弹窗
	private Button btn_exit;                                // 安全退出按钮
	/**
	 * Used only around logout; showWaitDialog and hideWaitDialog keep at most one of these dialogs
	 * open.
	 */
	private Dialog waitDialog;
	private IgrsBaseProxyManager igrsManager; // 全局管理
	private IgrsHandlers igrsHandlers;        // 消息管理
	/**
	 * Filled from the server reply in doCheckVersion. When the status is not "0", the popup
	 * receives whatever fileUrl an earlier check left here, which is null if no earlier check set
	 * it.
	 */
	private String updateContent, fileUrl;        //下载更新说明，下载文件路径	
	public SystemSetFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_system_set, null);
		
		init(view);
		
		return view;
	}
	

	@SuppressWarnings("deprecation")
	private void init(View view) {
		context = getActivity();
		
		// getManager is called after init(context) on the same singleton, and both the exit branch
		// and onDestroy depend on these two fields being set here.
		igrsHandlers = IgrsHandlers.getInstance();
		igrsHandlers.init(context);
		igrsManager = igrsHandlers.getManager();
		

		// 顶部布局
		relayout_top = (RelativeLayout) view.findViewById(R.id.systemSet);
		relayout_topbg = (RelativeLayout) relayout_top.findViewById(R.id.app_top_layout);
		relayout_topbg.setBackgroundColor(context.getResources().getColor(R.color.login_fontColor));
		tv_topTitle = (TextView) relayout_top.findViewById(R.id.tv_top_title);
		tv_topTitle.setTextColor(context.getResources().getColor(R.color.white_backgroug));
		tv_topTitle.setText(getResources().getString(R.string.systemSet));
		
		layout_wifiConfig =  (LinearLayout) view.findViewById(R.id.layout_wifiConfig);    // WIFI配置
		layout_resetPassword = (LinearLayout) view.findViewById(R.id.layout_resetPassword); // 重置密码
		layout_unbindDevice = (LinearLayout) view.findViewById(R.id.layout_unBindDevice);  // 解绑设备
		layout_checkUpdate = (LinearLayout) view.findViewById(R.id.layout_checkUpdate);    // 检查升级
		layout_about = (LinearLayout) view.findViewById(R.id.layout_about);              // 关于软件
		btn_exit = (Button) view.findViewById(R.id.btn_exit);                      // 安全退出
		layout_wifiConfig.setOnClickListener(click);
		layout_resetPassword.setOnClickListener(click);
		layout_unbindDevice.setOnClickListener(click);
		layout_checkUpdate.setOnClickListener(click);
		layout_about.setOnClickListener(click);
		btn_exit.setOnClickListener(click);
		
	}
	/**
	 * This listener is also handed to every VersionNoticePopupWindow, so any popup view given it
	 * is dispatched by this same switch. An id that matches no case does nothing.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_wifiConfig:           
				Intent intent1 = new Intent(context,WifiConfigActivity.class);
				startActivity(intent1);
				break;
			case R.id.layout_resetPassword:      
				Intent intent2 = new Intent(context,ResetPasswordActivity.class);
				startActivity(intent2);
				break;
			case R.id.layout_unBindDevice:      
				startActivity(new Intent(context,DeviceListActivity.class));
				break;
			case R.id.layout_checkUpdate:
				doCheckVersion();
				break;
			case R.id.layout_about:    // 关于软件
				Intent intent3 = new Intent(context,AboutActivity.class);
			
				startActivity(intent3);
				break;
			case R.id.btn_exit: // 安全退出
				showWaitDialog();    // 显示进度框
				// The dialog is shown and hidden around wanLogout within one click handler, so it
				// stays up only while that call runs on this thread.
				igrsManager.wanLogout();
				hideWaitDialog();     // 取消进度
				Intent intent5 = new Intent(context,LoginActivity.class);
				intent5.putExtra("whichActivity","MainActivity");
				//清除栈上登录界面之上的所有界面
				intent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent5);
				// finish only schedules the activity's closing, so clearLanLogin below still runs
				// with this activity as its argument.
				context.finish();
				Utils.clearLanLogin(context);
				break;
			}
			
		}
	};
	
	/**检查版本号
	 */
	private void doCheckVersion() {
	    // The wait dialog is local and is dismissed in both callbacks. Result 0 with status "0"
	    // and an appversion shows a popup with its memo and URL in mode "0". Result 0 with status
	    // "0" and no appversion shows a toast. Result 0 with any other status, for example "1",
	    // shows a popup with empty text in mode "1". A nonzero result shows a toast with the tip.
	    Dialog wait = Utils.createWaitDialog(context);
	    wait.show();
		IgrsHttpUtils.getUpgradeInfo(context, new IgrsHttpUtils.Callback<VersionBean>(){

			@Override
			public void onSuccess(VersionBean t) {
				if (t.getResult() == 0) {
					if ("0".equals(t.getStatus())) {	
						if(t.getAppversion()!=null){
							updateContent = t.getAppversion().getMemo();
							fileUrl = t.getAppversion().getFileUrl();
							// The popup is anchored on the view with id version, centred
							// horizontally with zero offsets.
							menuWindow = new VersionNoticePopupWindow(context, click,updateContent,fileUrl,"0");
							// 显示窗口
							menuWindow.showAtLocation(
									(View) SystemSetFragment.this.view.findViewById(R.id.version),
									Gravity.CENTER_HORIZONTAL, 0, 0); 

						}else {
							Toast.makeText(context, "没有获取到版本信息",
									Toast.LENGTH_LONG).show();
						}				
					}else {
						menuWindow = new VersionNoticePopupWindow(context, click,"",fileUrl,"1");
						// 显示窗口
						menuWindow.showAtLocation(
								(View) SystemSetFragment.this.view.findViewById(R.id.version),
								Gravity.CENTER_HORIZONTAL, 0, 0); 
					}		
				} else {
					Toast.makeText(context, "获取版本信息失败，原因：" +t.getTip(),
							Toast.LENGTH_LONG).show();		
				}
				// This runs after whichever branch above was taken, so every completed success
				// reply closes the wait dialog.
				wait.dismiss();
			}

			@Override
			public void onFailure(HttpException ex, String msg) {
				// On a network failure only the dialog closes, and no message is shown.
				wait.dismiss();
			}
			
			
		});	
	}
	
	
	/**
	 * Any previous dialog is dismissed before a new one is created, so repeated calls never stack
	 * dialogs.
	 */
	private void showWaitDialog() {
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
	    // Setting this to null after dismissing prevents a later showWaitDialog from dismissing
	    // the same dialog again.
	    waitDialog = null;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The list comes from the shared singleton, so every LAN device it holds is disconnected,
		// not only those opened from this tab. A null or empty list skips the loop.
		List<IgrsHandlers.DeviceInfo> deviceList = igrsHandlers.getLanDevices();
		if(deviceList != null){
			int len = deviceList.size();
			if(len > 0){
					for(int i = 0; i < len; i++){
						 igrsManager.lanDisconnectToDevice(deviceList.get(i).getDeviceId());
					}
			}
		
		}
	}
}
