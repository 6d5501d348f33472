/*
 * Shows a fixed store search page in a full-screen WebView. init opens a progress dialog, and the
 * WebViewClient dismisses it once a page finishes loading.
 */
package com.beltenor.aucma.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends Activity {

	private WebView webView;
	private ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);
		
		init();

	}

	private void init() {
		dialog = new ProgressDialog(this);
		dialog.show();

		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				dialog.dismiss();
			}
		});

		loadUrl("https://store.example/search.htm");
	}
	
	/**
	 * Does nothing until init has found the WebView. After that it starts the load, titles the
	 * already-open dialog and reloads.
	 */
	public void loadUrl(String url)
	{
		if(webView != null)
		{
			webView.loadUrl(url);
			dialog.setTitle("页面加载中，请稍后...");
			webView.reload();
		}
		
	}

}
