/*
 * Shows a centred name-entry dialog sized to 80% of the screen width and 30% of its height.
 * onCreate inflates the layout through createLoadingDialog, which also captures the text field and
 * both buttons, and then attaches one shared click listener. The confirm button stores the typed
 * text through Utils under the key "newName", and the cancel button calls Utils.clearValue. Both
 * buttons then dismiss the dialog.
 */
package com.beltenor.aucma.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.utils.Utils;

public class ModifyNameDialog extends Dialog {
	private Context mcontext;
	private EditText et_newName;
	private Button btn_ensure;
	private Button btn_cancle;
	/**
	 * Dispatches by view id. An empty field is stored as an empty string, because no check is made
	 * before storing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.positiveButton:
				Utils.putStrValue(mcontext, "newName", et_newName.getText().toString());
				dismiss();
				break;
			case R.id.negativeButton:
				Utils.clearValue(mcontext);
				dismiss();
				break;
			}
		}
	};

	public ModifyNameDialog(Context context) {
		super(context, R.style.custom_dialog);
		mcontext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before the listeners are attached below, because createLoadingDialog is
		// what assigns btn_ensure and btn_cancle.
		setContentView(createLoadingDialog(mcontext));
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager m = getWindow().getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// Example: a 1080x1920 display gives a window 864 pixels wide and 576 pixels high.
		p.height = (int) (d.getHeight() * 0.3); // 高度设置为屏幕的0.3
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(p);

		btn_ensure.setOnClickListener(clickListener);
		btn_cancle.setOnClickListener(clickListener);
	}

	/**
	 * Each call inflates a new view and points the three fields at that view's widgets, so calling
	 * it again after onCreate leaves the fields on views that are not shown.
	 */
	public View createLoadingDialog(Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_modify_name, null);// 得到加载view
		et_newName = (EditText) v.findViewById(R.id.et_newName);
		btn_ensure = (Button) v.findViewById(R.id.positiveButton);
		btn_cancle = (Button) v.findViewById(R.id.negativeButton);
		return v;
	}

}
