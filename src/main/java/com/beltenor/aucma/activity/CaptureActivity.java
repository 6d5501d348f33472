package com.beltenor.aucma.activity;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.beltenor.aucma.R;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.Utils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 扫码添加设备: decodes QR codes from the camera preview (NV21 frames). The first one holding a
 * device id "#auTTVV#serial" is bound as AddDeviceDialog binds one, then the screen closes.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final Pattern DEVICE_ID = Pattern.compile("#au\\d{4}#[^#\\s]+");
	private Camera camera;
	private SurfaceHolder holder;
	private boolean hasSurface;
	private QRCodeReader reader = new QRCodeReader();
	private Context appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_capture);
		// the bind answers arrive after this screen has closed
		appContext = getApplicationContext();
		((TextView) findViewById(R.id.tv_top_title)).setText(R.string.capture_title);
		View iv_back = findViewById(R.id.iv_top_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		holder = ((SurfaceView) findViewById(R.id.sv_capture)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			Utils.setToastContent(appContext, "无法打开摄像头");
			finish();
			return;
		}
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public void onPreviewFrame(byte[] data, Camera cam) {
		if (camera == null || data == null) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		String text;
		try {
			text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data,
					size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
		} catch (Exception e) {
			return; // 本帧中没有二维码
		}
		Matcher m = DEVICE_ID.matcher(text);
		if (!m.find()) {
			return;
		}
		camera.setPreviewCallback(null);
		if (Utils.isNetworkAvailable(appContext)) {
			bindDevice(m.group());
		} else {
			Utils.setToastContent(appContext, "当前网络不可用，无法绑定设备");
		}
		finish();
	}

	/**
	 * 验证码 = MD5("au:" + 序列号 + ":au") 的前10位十六进制字符
	 */
	private void bindDevice(String id) {
		StringBuffer code = new StringBuffer();
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(
					("au:" + id.substring(id.lastIndexOf("#") + 1) + ":au").getBytes("UTF-8"));
			for (int i = 0; i < 5; i++) {
				code.append(String.format("%02x", md5[i] & 0xFF));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		((AppContext) appContext).getProxyManager().wanbindDevice(id, code.toString(), bindHandler);
	}

	private Handler bindHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 27: // 网络不正常提示
				Utils.setToastContent(appContext, "网络错误");
				break;
			case 26: // 绑定完成
				Utils.setToastContent(appContext, "绑定成功");
				break;
			case 28: // 设备不存在,请重新尝试绑定
				Utils.setToastContent(appContext, "设备不存在,请重新尝试绑定");
				break;
			case 29: // 设备已经被绑定
				Utils.setToastContent(appContext, "当前设备已经被绑定");
				break;
			}
		}
	};
}
