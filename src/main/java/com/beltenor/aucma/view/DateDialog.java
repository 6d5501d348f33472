/*
 * Dialog for entering how many days a chosen food will keep. It shows the food's asset image, its
 * name and the current date. On confirm, a positive whole number of days builds a FoodInfo with
 * save time and expiry time and saves it through DbUtils. The record is then appended to the
 * caller's list, which is handed back to FoodManageActivity.getListFromDialog. Every way of
 * closing the dialog unchecks the caller's checkboxes through the dismiss listener.
 */
package com.beltenor.aucma.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenor.aucma.activity.FoodManageActivity;
import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.info.FoodInfo;
import com.beltenor.aucma.utils.Utils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class DateDialog extends Dialog {

	private View view;
	private ImageView iv_foodImage;
	private TextView tv_currentTime, tv_foodName;
	private EditText et_inputDays;
	private Button btn_cancle, btn_confirm;
	private FoodManageActivity mcontext;

	private String mFoodName, mFoodImage, mDeviceLab, mType, currentDate;
	private List<FoodInfo> mList;
	/**
	 * The constructor replaces this list with the caller's, so the caller's own CheckBox objects
	 * are unchecked on close.
	 */
	private List<CheckBox> mboxList = new ArrayList<CheckBox>();// 成功存储后，选项的checkbox清除掉
	private DbUtils mDB;

	/**
	 * 
	 * @param contexts
	 * @param list
	 *            过期食物栏数据源
	 * @param foodName
	 *            当前选中的食物名称
	 * @param foodImage
	 *            当前选中食物的图片名称
	 * @param type
	 *            标志着是冷藏室还是冷冻室
	 * @param boxList
	 *            选中的多个checkBox
	 */
	public DateDialog(FoodManageActivity contexts, List<FoodInfo> list, String foodName, String foodImage,
			String deviceLab, String type, List<CheckBox> boxList, DbUtils db) {
		super(contexts, R.style.custom_dialog);
		mcontext = contexts;
		mList = list;
		mFoodName = foodName;
		mFoodImage = foodImage;
		mDeviceLab = deviceLab;
		mType = type;
		mboxList = boxList;
		mDB = db;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(createLoadingDialog(mcontext));
		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// On a 1920-pixel-tall display the dialog is (int) 1056.0 = 1056 px high.
		p.height = (int) (d.getHeight() * 0.55); // 高度设置为屏幕的0.55
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(p);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	public View createLoadingDialog(Context context) {
		view = LayoutInflater.from(mcontext).inflate(R.layout.outdate_dialog, null);
		iv_foodImage = (ImageView) view.findViewById(R.id.iv_dialogFood);
		tv_currentTime = (TextView) view.findViewById(R.id.tv_dialogNowTime);
		tv_foodName = (TextView) view.findViewById(R.id.tv_dialogFoodName);
		et_inputDays = (EditText) view.findViewById(R.id.et_inputDays);
		btn_cancle = (Button) view.findViewById(R.id.btn_choiceCancle);
		btn_confirm = (Button) view.findViewById(R.id.btn_choiceConfirm);

		// The image name passed by the caller is looked up in the assets folder "eats".
		iv_foodImage.setImageBitmap(Utils.getImageFromAssetsFile(mcontext, "eats/" + mFoodImage));
		tv_foodName.setText(mFoodName);
		// The date is taken once, when the view is built, and becomes the saved time on confirm.
		currentDate = Utils.setDateFormat();
		tv_currentTime.setText(currentDate);

		btn_cancle.setOnClickListener(clickListener);
		btn_confirm.setOnClickListener(clickListener);
		// The dismiss listener covers cancel, the back key and touches outside, which
		// setCanceledOnTouchOutside(true) enables.
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				setCheckBoxUnChecked(); // 点击取消及空白处都要做到
			}
		});

		return view;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_choiceConfirm:
				String days = et_inputDays.getText().toString();
				// Only digits with a non-zero first digit pass: "7" and "30" are accepted, while
				// "", "0", "07" and "-3" are rejected.
				boolean isFormat = days.matches("^[1-9]\\d*$");
				if (!isFormat) {
					Toast.makeText(mcontext, "天数格式错误", Toast.LENGTH_LONG).show();
				} else {
					FoodInfo info = new FoodInfo();
					info.setDeviceId(mDeviceLab);
					info.setFoodName(mFoodName);
					info.setImagePath(mFoodImage);
					info.setSaveTime(currentDate);

					// 存储的时候存储用于匹配的保质期
					long clickTime = System.currentTimeMillis() + Long.parseLong(days) * 24 * 3600 * 1000;

					info.setOutTime(Utils.getDateTimeFromMillisecond(clickTime));
					// The expiry is stored twice: formatted for display, and as raw milliseconds
					// for matching.
					info.setMatchOutTime(String.valueOf(clickTime));
					info.setType(mType);
					try {
						mDB.createTableIfNotExist(FoodInfo.class);
						mDB.save(info);
					} catch (DbException e1) {
						e1.printStackTrace();
						Toast.makeText(mcontext, "保存失败", Toast.LENGTH_LONG).show();
						// On a database error the dialog stays open; the list and checkboxes are
						// left unchanged.
						break;
					}
					// mList is the caller's list, changed in place and then passed back.
					mList.add(info);
					mcontext.getListFromDialog(mList);
					dismiss();
					// 保存完成后，必须要清除所有的选项

					setCheckBoxUnChecked();
				}
				break;
			case R.id.btn_choiceCancle:
				dismiss();
				setCheckBoxUnChecked(); // 点击取消及空白处都要做到
				break;
			default:
				break;
			}
		}

	};

	private void setCheckBoxUnChecked() {
		for (int i = 0; i < mboxList.size(); i++) {
			mboxList.get(i).setChecked(false);
		}
	}

}
