/*
 * Builds the resource-center tab: it inflates the tab's layout, restyles the shared header with a
 * background colour and a white title, and turns two rows into buttons. One row opens the
 * instruction-manual screen and the other opens the message-record screen. init has to run on the
 * freshly inflated view because every view lookup goes through it. A single click listener tells
 * the two rows apart by view id.
 */
package com.beltenor.aucma.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltenor.aucma.activity.InstructeActivity;
import com.beltenor.aucma.activity.MessageRecordActivity;
import com.beltenor.aucma.activity.R;

/**
 * 资料中心控制Fragment
 */
public class ResourceCenterFragment extends Fragment{

	private View view;                                                 // 控制视图
	private Context context;                                           // 上下文环境
	private RelativeLayout relayout_top,relayout_topbg;                // 顶部布局
	private TextView tv_topTitle;                                      // 主标题
	private LinearLayout layout_instructe,layout_message_record;       // 说明书、消息记录布局
	
	
	public ResourceCenterFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root's layout params from the XML are not resolved against the
		// container. The returned view is attached by the fragment manager.
		view = inflater.inflate(R.layout.fragment_rescenter, null);
		
		init(view);
		
		return view;
	}
	
	

	private void init(View view) {
		
		
		// context is only available once the fragment is attached, so it is read here rather than
		// in the constructor.
		context = getActivity();
		
		
		// 顶部布局
		relayout_top = (RelativeLayout) view.findViewById(R.id.resCenter);
		// The title views are looked up inside this header container, so the shared ids
		// app_top_layout and tv_top_title resolve to this screen's copy.
		relayout_topbg = (RelativeLayout) relayout_top.findViewById(R.id.app_top_layout);
		relayout_topbg.setBackgroundColor(context.getResources().getColor(R.color.login_fontColor));
		tv_topTitle = (TextView) relayout_top.findViewById(R.id.tv_top_title);
		tv_topTitle.setTextColor(getResources().getColor(R.color.white_backgroug));
		tv_topTitle.setText(getResources().getString(R.string.resourceCenter));
		
		layout_instructe = (LinearLayout) view.findViewById(R.id.layout_instructe);        // 说明书详情
		layout_message_record = (LinearLayout) view.findViewById(R.id.layout_messageRecord); // 消息记录
		layout_instructe.setOnClickListener(click);
		layout_message_record.setOnClickListener(click);
		
	}
	/**
	 * This field is initialised at construction, before init sets context, which is harmless
	 * because context is read only when a click arrives. Unmatched ids fall to default and do
	 * nothing.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//说明详情
			case R.id.layout_instructe:  
				Intent intent = new Intent(context,InstructeActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_messageRecord:	     //消息记录	
				Intent intent1 = new Intent(context,MessageRecordActivity.class);
				startActivity(intent1);
				break;
			default:
				break;
			}
			
		}
	};

}
