/*
 * Hosts three bottom-bar tabs in the details container and checks for an app update in the
 * background. Each tab change builds a new fragment and replaces the current one, adding a
 * back-stack entry. A worker thread waits one second, then asks IgrsHttpUtils for upgrade info and
 * shows a notice popup when an update is reported. The back key needs two presses within two
 * seconds before the task moves to the background.
 */
package com.beltenor.aucma.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.beltenor.aucma.R;
import com.beltenor.aucma.fragment.DeviceTypeFragment;
import com.beltenor.aucma.fragment.ResourceCenterFragment;
import com.beltenor.aucma.fragment.SystemSetFragment;
import com.beltenor.aucma.info.VersionBean;
import com.beltenor.aucma.popuwindow.VersionNoticePopupWindow;
import com.beltenor.aucma.utils.IgrsHttpUtils;
import com.beltenor.aucma.view.BottomBar;
import com.lidroid.xutils.exception.HttpException;

public class MainActivity extends FragmentActivity {
	private FragmentManager fragmentManager;

	private Fragment currentFragment;
	private BottomBar bottomBar;
	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always shows the hint.
	 */
	private long firstClick=0;
	private VersionNoticePopupWindow menuWindow;
	private Resources res;
	private View diver;
    private String updateContent;
    private String fileUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		res=getResources();
		diver=findViewById(R.id.main_bottom_diver);
		// The update check runs on its own thread so its one-second wait does not hold up the
		// screen.
		new Thread(new VersionThread()).start();
		fragmentManager = getSupportFragmentManager();
		
		setCurrentFragment(new DeviceTypeFragment());
		
		
		
		bottomBar = (BottomBar) findViewById(R.id.ll_bottom_bar);
		// Tab 0 is highlighted to match the DeviceTypeFragment set above; tab 0 also uses a
		// different divider colour from tabs 1 and 2.
		bottomBar.setSelectedState(0);
		bottomBar.setOnItemChangedListener(new BottomBar.OnItemChangedListener() {
			@Override
			public void onItemChanged(int index) {
				
				if(index==0){
					diver.setBackgroundColor(res.getColor(R.color.main_bottom_diver));
					setCurrentFragment(new DeviceTypeFragment());
					
				}else if(index==1){
					diver.setBackgroundColor(res.getColor(R.color.main_bottom_other_diver));
					setCurrentFragment(new ResourceCenterFragment());
					
				}else if(index==2){
					diver.setBackgroundColor(res.getColor(R.color.main_bottom_other_diver));
					setCurrentFragment(new SystemSetFragment());
					
				}
			}
		});

	}
	/**
	 * Keeps fragments alive by hiding the current one and adding or showing the target instead of
	 * replacing it. The first fragment is added with nothing to hide, and passing the current
	 * fragment does nothing.
	 */
	public void switchContent(Fragment toFragment) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (currentFragment != toFragment) {
			if (!toFragment.isAdded()) {
				if (currentFragment == null) {
					transaction.addToBackStack(null);
					transaction.add(R.id.details, toFragment).commit();
				} else {
					transaction.addToBackStack(null);
					transaction.hide(currentFragment).add(R.id.details, toFragment).commit();
				}

			} else {
				transaction.hide(currentFragment).show(toFragment).commit();
			}
			currentFragment = toFragment;
		}
	}

	private void setCurrentFragment(Fragment fragment) {
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// replace discards the fragment shown in details, so going back to a tab builds it afresh.
		ft.replace(R.id.details, fragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	// Instance state is intentionally not saved
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// A press at 10000 ms after a hint at 9000 ms is 1000 ms later, under 2000, so the app
		// moves to the background. A press 2500 ms after the hint shows the hint again and starts
		// a new window.
		if(keyCode == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN){  
      	  long secondClick = System.currentTimeMillis();
        	  if(secondClick-firstClick>2000){
        		  Toast.makeText(MainActivity.this, "再次点击退出应用", Toast.LENGTH_SHORT).show();
        		  firstClick=secondClick;
        	  }
        	  else{
				moveTaskToBack(true);
				result = super.onKeyDown(keyCode, event);
        	  }
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	class VersionThread implements Runnable{
		@Override
		public void run() {
			try {
				// The delay runs on this worker thread before the request starts.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			doCheckVersion();
			
		}
		
		
		
	}
	private void doCheckVersion() {
		IgrsHttpUtils.getUpgradeInfo(MainActivity.this,new IgrsHttpUtils.Callback<VersionBean>(){

			@Override
			public void onSuccess(VersionBean t) {
				// Only result 0 with status "0" and an appversion opens the popup with its memo
				// and file URL. Result 0 with any other status shows nothing, and a non-zero
				// result shows the server's tip.
				if(0==t.getResult()){
					if("0".equals(t.getStatus())){
							if(t.getAppversion()!=null){
								updateContent=t.getAppversion().getMemo();
								fileUrl=t.getAppversion().getFileUrl();
								menuWindow = new VersionNoticePopupWindow(MainActivity.this,null,updateContent,fileUrl,"0");
								menuWindow.showAtLocation((View) MainActivity.this.findViewById(R.id.main_layout),  Gravity.CENTER_HORIZONTAL, 0, 0);
							}else{
								Toast.makeText(MainActivity.this,"没有获取到版本信息",Toast.LENGTH_LONG).show();
							}
					}
				}else{
	    	
					Toast.makeText(MainActivity.this,"获取版本信息失败，原因："+t.getTip(),Toast.LENGTH_LONG).show();
			
				}
			}

			// Request failures are ignored, so no message appears.
			@Override
			public void onFailure(HttpException ex, String msg) {
				
			}

			
			
		});
	}
	
}
