/*
 * Custom bottom bar with three tabs, inflated from bottom_bar. Each tab layout is tagged 0, 1 or 2
 * and stored in itemList in the same order, so a tag is also its list index. A click clears the
 * old selection and marks the new one through setSelectedState, which notifies
 * OnItemChangedListener; onClick then repaints the bar background and every icon and label.
 * lastButton holds the selected index and is -1 until the first selection. A selection is recorded
 * only while a listener is set, so setOnItemChangedListener must be called first.
 */
package com.beltenor.aucma.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltenor.aucma.activity.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 底部bar
 */
@SuppressLint("ResourceAsColor")
public class BottomBar extends LinearLayout implements View.OnClickListener {

	private Resources res;
	private Context mContext;
	private LinearLayout layout_bottom;
	private LinearLayout layout_one;
	private LinearLayout layout_two;
	private LinearLayout layout_three;
	private ImageView iv_one;
	private ImageView iv_two;
	private ImageView iv_three;
	private TextView tv_one;
	private TextView tv_two;
	private TextView tv_three;
	/**
	 * Indices match the tags set in init, so itemList.get(tag) is the tapped tab.
	 */
	private List<View> itemList;

	private static final int TAG_0 = 0;
	private static final int TAG_1 = 1;
	private static final int TAG_2 = 2;

	private OnItemChangedListener onItemChangedListener; // 点击底部item时，进行相应处理
	private int lastButton = -1; // 记录上一次做选择的item

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public BottomBar(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		res = mContext.getResources();
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.bottom_bar, null);
		// Weight 1 with full height lets the inflated content fill this LinearLayout.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1);
		view.setLayoutParams(layoutParams);
		layout_bottom = (LinearLayout) view.findViewById(R.id.Layout_bottom);
		layout_one = (LinearLayout) view.findViewById(R.id.layout_item_one);
		layout_two = (LinearLayout) view.findViewById(R.id.layout_item_two);
		layout_three = (LinearLayout) view.findViewById(R.id.layout_item_three);
		iv_one = (ImageView) view.findViewById(R.id.imageView_item_one);
		tv_one = (TextView) view.findViewById(R.id.textView_item_one);
		iv_two = (ImageView) view.findViewById(R.id.imageView_item_two);
		tv_two = (TextView) view.findViewById(R.id.textView_item_two);
		iv_three = (ImageView) view.findViewById(R.id.imageView_item_three);
		tv_three = (TextView) view.findViewById(R.id.textView_item_three);

		layout_one.setOnClickListener(this);
		layout_two.setOnClickListener(this);
		layout_three.setOnClickListener(this);
		
		// Tags are boxed Integers and are unboxed again in onClick; only these three views use
		// this listener.
		layout_one.setTag(TAG_0);
		layout_two.setTag(TAG_1);
		layout_three.setTag(TAG_2);

		itemList = new ArrayList<View>();
		itemList.add(layout_one);
		itemList.add(layout_two);
		itemList.add(layout_three);

		addView(view);
	}

	@Override
	public void onClick(View v) {
		int tag=(Integer) v.getTag();
		switch (tag) {
		case TAG_0:
			setNormalState(lastButton);
			setSelectedState(tag);
			// Tab 0 uses main_bottom_bg with white text for the selected item, while tabs 1 and 2
			// share main_bottom_bg_other and grey the unselected items.
			layout_bottom.setBackgroundColor(res.getColor(R.color.main_bottom_bg));
			iv_one.setImageResource(R.drawable.home_bar_shebei_sel);
			tv_one.setTextColor(res.getColor(R.color.white_backgroug));
			iv_two.setImageResource(R.drawable.home_bar_res_nor);
			tv_two.setTextColor(res.getColor(R.color.whiteBlue));
			iv_three.setImageResource(R.drawable.home_bar_set_nor);
			tv_three.setTextColor(res.getColor(R.color.whiteBlue));
			break;
		case TAG_1:
			setNormalState(lastButton);
			setSelectedState(tag);
			layout_bottom.setBackgroundColor(res.getColor(R.color.main_bottom_bg_other));
			iv_one.setImageResource(R.drawable.home_bar_shebei_nor);
			tv_one.setTextColor(res.getColor(R.color.grayer));
			iv_two.setImageResource(R.drawable.home_bar_res_sel);
			tv_two.setTextColor(res.getColor(R.color.login_fontColor));
			iv_three.setImageResource(R.drawable.home_bar_set_norgray);
			tv_three.setTextColor(res.getColor(R.color.grayer));
			break;
		case TAG_2:
			setNormalState(lastButton);
			setSelectedState(tag);
			layout_bottom.setBackgroundColor(res.getColor(R.color.main_bottom_bg_other));
			iv_one.setImageResource(R.drawable.home_bar_shebei_nor);
			tv_one.setTextColor(res.getColor(R.color.grayer));
			iv_two.setImageResource(R.drawable.home_bar_res_norgray);
			tv_two.setTextColor(res.getColor(R.color.grayer));
			iv_three.setImageResource(R.drawable.home_bar_set_sel);
			tv_three.setTextColor(res.getColor(R.color.login_fontColor));
			break;
		default:
			break;
		}
	}

	/**
	 * 设置按钮的选择状态及回调
	 * 
	 * @param position
	 */
	public void setSelectedState(int position) {
		// The old item is cleared even when position is -1 or no listener is set;
		// setSelectedState(-1) therefore removes the highlight but leaves lastButton as it was.
		setNormalState(lastButton);
		if (position != -1) {
			if (null != onItemChangedListener) {
				if (position > itemList.size()) {
					throw new RuntimeException("the value of default bar item can not bigger than string array's length");
				}
				itemList.get(position).setSelected(true);
				// The callback runs before lastButton is updated, so inside onItemChanged
				// lastButton still holds the previous tab.
				onItemChangedListener.onItemChanged(position);
				lastButton = position;
			}
		}
	}

	/**
	 * 设置原先按钮的恢复正常状态
	 * 
	 * @param position
	 */
	private void setNormalState(int position) {
		if (position != -1) {
			if (position > itemList.size()) {
				throw new RuntimeException("the value of default bar item can not bigger than string array's length");
			}
			itemList.get(position).setSelected(false);

		}
	}

	/**
	 * Without a listener, setSelectedState marks nothing and never updates lastButton.
	 */
	public void setOnItemChangedListener(OnItemChangedListener onItemChangedListener) { // 选择tab后通过回调通知监听者
		this.onItemChangedListener = onItemChangedListener;
	}

	public interface OnItemChangedListener {
		void onItemChanged(int position);
	}

}
