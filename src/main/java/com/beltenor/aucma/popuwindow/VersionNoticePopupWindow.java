/*
 * Shows a full-screen, dimmed popup that either offers a new app version or says there is none,
 * and can download the new package and open it for installation. The constructor stores the update
 * text, file address and sign. initPopopWindow then picks which panel to show from the sign, calls
 * initView to bind the text and the two buttons, and configures the window. Choosing update hides
 * the offer panel and starts doUpgrade, which downloads the file with xUtils HttpUtils behind a
 * progress dialog. On success, update hands the file to the package installer.
 */
package com.beltenor.aucma.popuwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.utils.SdCardUtils;
import com.beltenor.aucma.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class VersionNoticePopupWindow extends PopupWindow {

	private Activity mContext;
	private View mMenuView;
	private RelativeLayout rlayout_newVersion;
	private LinearLayout layout_noVersion;
	private RelativeLayout rlayout_version;
	private TextView tv_content;
	private TextView tv_later;
	private TextView tv_updating;
	private String mUpdateContent;
	private String mFileUrl;
	private String mUpdateSign;
	private String version;

	public VersionNoticePopupWindow(Activity context, View.OnClickListener itemsOnClick, String mUpdateContent, String mFileUrl, String mUpdateSign) {
		super(context);
		this.mUpdateContent = mUpdateContent;
		this.mFileUrl = mFileUrl;
		this.mUpdateSign = mUpdateSign;
		initPopopWindow(context, itemsOnClick);
	}

	private void initPopopWindow(final Activity context, final View.OnClickListener itemsOnClick) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mMenuView = inflater.inflate(R.layout.popup_version_notice, null);
		
		rlayout_newVersion = (RelativeLayout) mMenuView.findViewById(R.id.rlayout_newVersion);
		layout_noVersion = (LinearLayout) mMenuView.findViewById(R.id.layout_noVersion);

		// Only "0" and "1" are handled: "0" shows the new-version panel and "1" shows the
		// no-new-version panel. Any other value leaves both panels as the layout declares them.
		// Calling equals on the literal means a null sign takes neither branch instead of
		// throwing.
		if ("0".equals(mUpdateSign)) {
			rlayout_newVersion.setVisibility(View.VISIBLE);
			layout_noVersion.setVisibility(View.GONE);
		} else if ("1".equals(mUpdateSign)) {
			layout_noVersion.setVisibility(View.VISIBLE);
			rlayout_newVersion.setVisibility(View.GONE);
		}
		// This must run before any touch reaches the listener below, because the listener reads
		// rlayout_version and only initView assigns it.
		initView(mMenuView);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x60000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A tap counts as inside when its y lies between the panel's translationY and
				// translationY plus its height. rlayout_version is the same view as
				// rlayout_newVersion, since both are looked up by R.id.rlayout_newVersion.
				float topHeight = rlayout_version.getTranslationY();
				float bottomHeight = rlayout_version.getTranslationY() + rlayout_version.getHeight();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y > bottomHeight || y < topHeight) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the content view, so the only touch that
				// closes the popup is an ACTION_UP outside that band.
				return true;
			}
		});

	}

	/**
	 * 初始化控件
	 * 
	 * @param mMenuView
	 */
	private void initView(View mMenuView) {

		rlayout_version = (RelativeLayout) mMenuView.findViewById(R.id.rlayout_newVersion);
		tv_content = (TextView) mMenuView.findViewById(R.id.tv_versionTab);
		tv_content.setText(mUpdateContent);
		tv_later = (TextView) mMenuView.findViewById(R.id.tv_later);
		tv_updating = (TextView) mMenuView.findViewById(R.id.tv_updating);

		tv_later.setOnClickListener(click);
		tv_updating.setOnClickListener(click);
	}

	private void showToast(String string) {
		Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_later:
				dismiss();
				break;
			case R.id.tv_updating:
				// The popup stays open while the download runs; only the offer panel is hidden.
				rlayout_newVersion.setVisibility(View.GONE);
				doUpgrade();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 下载文件
	 */
	private void doUpgrade() {

		// The dialog cannot be cancelled, so it stays up until onSuccess or onFailure dismisses
		// it.
		ProgressDialog d = Utils.createProgressDialog(mContext);
		d.setCancelable(false);
		d.setMax(100);
		d.setTitle("下载中...");
		d.show();

		final String filename = SdCardUtils.getCachePath() + File.separator + "SmartTools_" + version + ".apk";
		HttpUtils http = new HttpUtils();
		http.download(mFileUrl, filename, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				showToast("下载成功");
				d.dismiss();
				update(filename);// 安装软件
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showToast("下载失败--" + msg.toString());
				d.dismiss();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Gives the percentage of bytes received. For example, 512 of 2048 gives 25.0,
				// which shows as 25 on the bar and "25.00%" in the message. With total 0, the
				// double division yields NaN or Infinity instead of throwing.
				double bl = (current * 100.00) / total * 1.0;
				d.setProgress((int) bl);
				d.setMessage("已下载：" + String.format("%.2f", bl) + "%");
			}

		});
	}

	/**
	 * 自动更新
	 */
	void update(String filename) {
		// ACTION_VIEW with the Android package-archive MIME type opens the downloaded file in the
		// system installer.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filename)), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

}
