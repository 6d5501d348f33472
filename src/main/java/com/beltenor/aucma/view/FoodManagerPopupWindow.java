package com.beltenor.aucma.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.beltenor.aucma.activity.CookingActivity;
import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.activity.TemRoomChoiceActivity;
import com.beltenor.aucma.activity.WebViewActivity;
import com.beltenor.aucma.utils.MyAppConfig;

/**
 * Bottom popup menu with four buttons: food management, CookingActivity, WebViewActivity and
 * cancel. Each button dismisses the popup after its action. Food management shows a toast instead
 * when type is -1, and otherwise opens TemRoomChoiceActivity with the device label. The popup is
 * full width, wraps its height, is focusable, slides with AnimBottom over a translucent black
 * background, and closes on a touch that ends above pop_layout.
 */
public class FoodManagerPopupWindow extends PopupWindow {
	private Button btn_food_manage, btn_vegetables_use, btn_net_shopping, btn_cancel;
	private View mMenuView;
	private Context mContext;
	private String mDeviceLab;
	/**
	 * -1 means the fridge data has not been read yet, as the toast below says; any other value
	 * allows food management.
	 */
	private int mType;

	View.OnClickListener onclick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_food_manage:
				if(mType==-1){
					// A duration of 1 equals Toast.LENGTH_LONG.
					Toast.makeText(mContext, "请确定已经读取到冰箱信息", 1).show();
				}else{
					Intent intent = new Intent(mContext, TemRoomChoiceActivity.class);
					intent.putExtra(MyAppConfig.DEVICE_LAB, mDeviceLab);
					// FLAG_ACTIVITY_NEW_TASK lets the activity start when mContext is not an
					// Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
				dismiss();
				break;
			case R.id.btn_vegetables_use:
				Intent intent2 = new Intent(mContext, CookingActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent2);
				dismiss();
				break;
			case R.id.btn_net_shopping:
				Intent intent3 = new Intent(mContext, WebViewActivity.class);
				intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent3);
				dismiss();
				break;
			case R.id.btn_cancel:
				dismiss();
				break;
			default:
				break;
			}

		}

	};

	public FoodManagerPopupWindow(Context context,String deviceLab,int type) {
		super(context);
		mContext = context;
		mDeviceLab = deviceLab;
		mType=type;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.alert_dialog, null);
		btn_food_manage = (Button) mMenuView.findViewById(R.id.btn_food_manage);
		btn_vegetables_use = (Button) mMenuView.findViewById(R.id.btn_vegetables_use);
		btn_net_shopping = (Button) mMenuView.findViewById(R.id.btn_net_shopping);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		
		btn_food_manage.setOnClickListener(onclick);
		btn_vegetables_use.setOnClickListener(onclick);
		btn_net_shopping.setOnClickListener(onclick);
		btn_cancel.setOnClickListener(onclick);

		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// The ARGB value 0xb0000000 is black with alpha 176 of 255, about 69% opacity.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// pop_layout's top is measured in mMenuView's coordinates. A touch that ends above
				// it, on the dimmed area, closes the popup. Returning true consumes every touch
				// that reaches the root view.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}
}
