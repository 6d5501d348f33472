/*
 * Stand-in for xUtils 2.x's HttpUtils (com.lidroid.xutils, not served by any registry): send and
 * download on java.net.HttpURLConnection in a background thread, so the JVM's http.proxyHost and
 * http.proxyPort settings apply. Callbacks come on the main thread. A status outside 2xx fails with
 * HttpException(status); no answer (I/O error) fails with code 0.
 */
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Gives the caller nothing to cancel a request with, unlike xUtils, whose send and download return
 * an HttpHandler. Each request also runs on a thread of its own rather than a shared pool.
 */
public class HttpUtils {
	private static final int TIMEOUT = 15000;
	private static final long PROGRESS_INTERVAL = 200;

	private final Handler handler = new Handler(Looper.getMainLooper());

	/** The body comes back as a String in the answer's charset (UTF-8 when none is named). */
	public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack) {
		String form = params == null ? "" : params.toFormString();
		if (method == HttpRequest.HttpMethod.GET && form.length() > 0)
			url += (url.indexOf('?') < 0 ? "?" : "&") + form;
		byte[] body = method == HttpRequest.HttpMethod.POST ? form.getBytes(StandardCharsets.UTF_8) : null;
		request(method.name(), url, body, null, callBack);
	}

	/** Writes the body to target, reporting progress through onLoading. */
	public void download(String url, String target, RequestCallBack<File> callBack) {
		request("GET", url, null, new File(target), callBack);
	}

	private <T> void request(final String method, final String url, final byte[] body, final File target,
			final RequestCallBack<T> callBack) {
		handler.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		new Thread("HttpUtils") {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod(method);
					if (body != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(body);
						out.close();
					}
					int code = conn.getResponseCode();
					if (code < 200 || code >= 300) {
						String msg = conn.getResponseMessage();
						fail(callBack, new HttpException(code, msg != null ? msg : "HTTP " + code));
						return;
					}
					final long total = conn.getContentLengthLong();
					InputStream in = conn.getInputStream();
					OutputStream out;
					if (target != null) {
						File dir = target.getAbsoluteFile().getParentFile();
						if (dir != null)
							dir.mkdirs();
						out = new FileOutputStream(target);
					} else {
						out = new ByteArrayOutputStream();
					}
					long current = 0, last = 0;
					byte[] buf = new byte[8192];
					try {
						for (int n; (n = in.read(buf)) != -1;) {
							out.write(buf, 0, n);
							current += n;
							if (target != null && System.currentTimeMillis() - last >= PROGRESS_INTERVAL) {
								last = System.currentTimeMillis();
								loading(callBack, total, current);
							}
						}
					} finally {
						in.close();
						out.close();
					}
					Object result;
					if (target != null) {
						loading(callBack, total, current);
						result = target;
					} else {
						result = ((ByteArrayOutputStream) out).toString(charset(conn.getContentType()));
					}
					final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
					handler.post(new Runnable() {
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (Exception e) {
					fail(callBack, new HttpException(e));
				} finally {
					if (conn != null)
						conn.disconnect();
				}
			}
		}.start();
	}

	private void loading(final RequestCallBack<?> callBack, final long total, final long current) {
		handler.post(new Runnable() {
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private void fail(final RequestCallBack<?> callBack, final HttpException error) {
		handler.post(new Runnable() {
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}

	private static String charset(String contentType) {
		int i = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
		return i < 0 ? "UTF-8" : contentType.substring(i + 8).split(";")[0].trim().replace("\"", "");
	}
}
