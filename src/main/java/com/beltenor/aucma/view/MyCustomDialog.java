/*
 * Lets the user rename a device, starting from its current name or, when that is null, its id.
 * Confirming with an empty name shows a toast and keeps the dialog open. Otherwise a WAN-connected
 * device is renamed through IgrsBaseProxyManager.wanSetFriendNickName. A local device instead has
 * the deviceName column of its database row rewritten, after which the dialog closes and the
 * supplied handler receives message 1. The caller supplies the proxy manager, the database and the
 * handler, and the field and buttons exist only once onCreate has run.
 */
package com.beltenor.aucma.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.info.HeatWaterInfo;
import com.beltenor.aucma.utils.IgrsHandlers;
import com.beltenor.aucma.utils.Utils;
import com.beltenor.base.helper.IgrsBaseProxyManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

public class MyCustomDialog extends Dialog {
	private Context mcontext;
	private EditText et_newName;
	private Button btn_ensure;
	private Button btn_cancle;
	/**
	 * Chooses the remote rename call over the local database update when confirm is pressed.
	 */
	private boolean mIsWanLine;
	/**
	 * Starts as the name passed in, which may be null, and is overwritten with the typed text on
	 * each confirm click.
	 */
	private String mName;
	private String mDeviceId;
	private DbUtils dbUtils;
	private IgrsBaseProxyManager mIgrsManager;
	private Handler mReceNickHandler;
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.positiveButton:
				mName = et_newName.getText().toString();
				if (TextUtils.isEmpty(mName)) {
					Utils.setToastContent(mcontext, "设备名称不能为空");
					return;
				}
				// In the WAN branch the dialog stays open after the request and mReceNickHandler
				// is not messaged.
				if (mIsWanLine) {
					mIgrsManager.wanSetFriendNickName(mDeviceId, mName);
				} else {
					HeatWaterInfo heatWaterInfo = new HeatWaterInfo();
					heatWaterInfo.setDeviceName(mName);
					try {
						// Only the deviceName column is written, for rows whose deviceId equals
						// mDeviceId; a DbException is printed and the dialog stays open
						// without notifying.
						dbUtils.update(heatWaterInfo,
								WhereBuilder.b("deviceId", "=", mDeviceId),
								"deviceName");
					} catch (DbException e) {
						e.printStackTrace();
						return;
					}
					// Dismissing comes before the notification, so the handler hears of the rename
					// only after the update succeeded.
					dismiss();
					mReceNickHandler.sendEmptyMessage(1);
				}

				break;
			case R.id.negativeButton:
				dismiss();
				break;
			}
		}
	};

	public MyCustomDialog(Context context, IgrsBaseProxyManager igrsManager,
			IgrsHandlers control, String deviceId, String deviceName,
			boolean isWanLine, DbUtils dbUtils, Handler mReceNickHandler) {
		super(context, R.style.custom_dialog);
		mcontext = context;
		mIgrsManager = igrsManager;
		this.dbUtils = dbUtils;
		this.mReceNickHandler = mReceNickHandler;
		mIsWanLine = isWanLine;
		mName = deviceName;
		mDeviceId = deviceId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(createLoadingDialog(mcontext));
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = getWindow()
				.getAttributes();
		// Example: on a 1080x1920 display the window is 864 pixels wide and (int)470.4 = 470
		// pixels high.
		p.height = (int) (d.getHeight() * 0.245);
		p.width = (int) (d.getWidth() * 0.8);
		dialogWindow.setAttributes(p);
		// Views are looked up only after setContentView above, since createLoadingDialog here just
		// inflates and assigns no fields.
		et_newName = (EditText) findViewById(R.id.et_newName);
		// A null name falls back to the device id as the starting text, while an empty but
		// non-null name is shown as empty.
		if (mName == null) {
			et_newName.setText(mDeviceId);
		} else {
			et_newName.setText(mName);
		}
		btn_ensure = (Button) findViewById(R.id.positiveButton);
		btn_cancle = (Button) findViewById(R.id.negativeButton);
		btn_ensure.setOnClickListener(clickListener);
		btn_cancle.setOnClickListener(clickListener);
	}

	public View createLoadingDialog(Context context) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_modify_name, null);
		return v;
	}

}
