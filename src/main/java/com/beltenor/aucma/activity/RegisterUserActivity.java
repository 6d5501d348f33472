/*
 * Hosts the new-user registration screen, which shows one of two fragments from FragmentFactory in
 * a single container and switches between them with two tabs. init runs after setContentView
 * because it looks up views. It fills the factory's list before reading entries 3 and 4 from it.
 * switchContent remembers the visible fragment in currentFragment. It adds a fragment the first
 * time it is shown and afterwards only hides and shows. Each tab click swaps the fragment and
 * recolours both tab texts and divider lines so the chosen tab is light blue.
 */
package com.beltenor.aucma.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltenor.aucma.fragment.FragmentFactory;

import java.util.List;

/**
 * 用户注册界面（新用户）
 */
public class RegisterUserActivity extends FragmentActivity{

	private Context context;
	private FragmentManager fragmentManager;
	/**
	 * Null until the first switchContent call, and compared by reference there to skip switching
	 * to the fragment already shown.
	 */
	private Fragment currentFragment;
	private List<Fragment> fragmentList;
	private ImageView iv_back;
	private TextView tv_topTitle,tv_mobile,tv_email;
	private RelativeLayout relayoutTop,relayout_topbg;
	private Resources res;
	private View diver_mobile,diver_email;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_user);
		init();
	}

	/**
	 * 初始化布局及控值值
	 */
	private void init() {
		this.context = this;
		// The list must be initialised before getFragmentList is read, since the code below
		// indexes it at 3 and 4.
		FragmentFactory.initFragmentList();
		// switchContent uses fragmentManager, so this must be set before the call on the next
		// lines.
		fragmentManager = getSupportFragmentManager();
		fragmentList = FragmentFactory.getFragmentList();
		//初始化将显示的fragment，传入用于注册新用户的fragment
		switchContent(fragmentList.get(3));
		res = getResources();
		//指向标题栏的根布局
		relayoutTop = (RelativeLayout)findViewById(R.id.forgetPassword_top);
		//标题栏背景布局
		relayout_topbg = (RelativeLayout) findViewById(R.id.app_top_layout);
		relayout_topbg.setBackgroundColor(context.getResources().getColor(R.color.graycolor));
		iv_back = (ImageView)relayoutTop.findViewById(R.id.iv_top_back);
		tv_topTitle = (TextView)relayoutTop.findViewById(R.id.tv_top_title);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile_register);
		tv_email = (TextView) findViewById(R.id.tv_email_register);
		diver_mobile = findViewById(R.id.mobile_diver);
		diver_email = findViewById(R.id.email_diver);
		tv_topTitle.setText(res.getString(R.string.registerUserName));
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(click);
		tv_mobile.setOnClickListener(click);
		tv_email.setOnClickListener(click);
	}

	/**
	 * 当前请求显示的fragment
	 * @param toFragment
	 */
	public void switchContent(Fragment toFragment) {
		// Example: the first call with entry 3 finds currentFragment null and adds it. Tapping the
		// email tab hides 3 and adds 4. Tapping mobile again finds 3 already added, so it hides 4
		// and shows 3 instead of adding a second copy.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (currentFragment != toFragment) {
			if (!toFragment.isAdded()) {	
				if(currentFragment==null){
					// Only the add branches push onto the back stack; the hide/show branch below
					// does not.
					ft.addToBackStack(null);
					ft.add(R.id.layout_register_fragment, toFragment).commit(); 
				}else{
					ft.addToBackStack(null);
					ft.hide(currentFragment);
					ft.add(R.id.layout_register_fragment, toFragment).commit();
				}
			} else {
				ft.hide(currentFragment);
				ft.show(toFragment).commit();
			}
			currentFragment = toFragment;
		}
	}

	View.OnClickListener click = new View.OnClickListener(){
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.iv_top_back:
				RegisterUserActivity.this.finish();
				break;
			case R.id.tv_email_register:
				switchContent(fragmentList.get(4));
				tv_mobile.setTextColor(res.getColor(R.color.lightblack));
				tv_email.setTextColor(res.getColor(R.color.lightblue));
				diver_mobile.setBackgroundColor(res.getColor(R.color.graycolor));
				diver_email.setBackgroundColor(res.getColor(R.color.lightblue));
				break;
            case R.id.tv_mobile_register:
            	switchContent(fragmentList.get(3));
            	tv_mobile.setTextColor(res.getColor(R.color.lightblue));
				tv_email.setTextColor(res.getColor(R.color.lightblack));
				diver_mobile.setBackgroundColor(res.getColor(R.color.lightblue));
				diver_email.setBackgroundColor(res.getColor(R.color.graycolor));
				break;
			}
		}
	};

	/**
	 * With no super call, neither the activity nor its fragments save state, so a recreated
	 * activity builds its screen again through init.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		//不保存状态
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishing on the back key closes the whole screen rather than popping the fragment
		// transactions that switchContent added to the back stack.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			RegisterUserActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
