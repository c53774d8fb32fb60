/*
 * Shows the page named by the url extra in an embedded WebView under the title extra, keeping the
 * Refresh indicator up until loading reaches 100 percent. If openUrl throws, a background thread
 * wakes every 5 seconds and posts to a main-thread handler that calls openUrl again until it
 * succeeds. The title-bar back button, and the Back key when the page has history, return to
 * MainForm, or just finish when type is 1. A warning dialog can open the website extra in an
 * outside viewer.
 */
package com.talledex.zjjk.weightformobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talledex.zjjk.BaseForm;
import com.talledex.zjjk.utils.AppUtil;
import com.talledex.zjjk.utils.Refresh;

public class WebViewForm extends BaseForm {

	private int type;

	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.webview);

		url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.gerenId)).setText(title);
		WebView.enablePlatformNotifications();
		mWebView = (WebView) findViewById(R.id.myWebView);
		type = getIntent().getIntExtra("type", 0);
		// Clears the cache so each visit fetches the page again.
		mWebView.clearCache(true);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

		if (!AppUtil.isEmpty(url)) {
			openUrl();
			// open is false here only if openUrl threw.
			if (!open) {
				new Thread(retryOpenUrl).start();
			}
		} else {
			Toast.makeText(getApplicationContext(), "地址为空，请打开网络后，重新启动软件以获取服务器参数！", Toast.LENGTH_LONG).show();
		}

		Refresh.show(this);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Fires when loading completes; the handler then closes the Refresh indicator on
				// the main thread.
				if (newProgress == 100) {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		});

		((Button) findViewById(R.id.n_back_img)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type != 1) {
					Intent intent = new Intent(WebViewForm.this, MainForm.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				} else {
					finish();
				}

			}
		});
	}

	/**
	 * Built during construction on the main thread, so its messages are handled there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			if (msg.what == 1) {
				Refresh.close(WebViewForm.this);
			}
		}
	};

	String url;
	final int DIALOG_WARNING = 1;
	boolean open = false;

	android.os.Handler mHandler;

	public void openUrl() {

		try {
			if (!AppUtil.isNetworkAvailable()) {
				Toast.makeText(getApplicationContext(), "网络连接不可用！", Toast.LENGTH_LONG).show();
			} else {
				mWebView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Keeps followed links inside this WebView instead of handing them to
						// another app.
						view.loadUrl(url);
						return true;
					}
				});
				mWebView.loadUrl(url);
			}
			// Set whenever no exception occurs, including the no-network case where only a toast
			// is shown, so retryOpenUrl loops only after an exception.
			open = true;
		} catch (Exception e) {
			open = false;
		}
	}

	// 每5秒重试打开页面，直到打开成功
	private Runnable retryOpenUrl = new Runnable() {
		@Override
		public void run() {
			// Posts instead of calling openUrl directly because the WebView must be used on the
			// main thread; the sleep comes first, so the first retry is 5 seconds after onCreate.
			while (!open) {
				try {
					Thread.sleep(5000);
					mHandler.sendMessage(mHandler.obtainMessage());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	};

	{
		// The instance initializer creates mHandler before onCreate can start retryOpenUrl, which
		// uses it.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				openUrl();
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// With page history, Back leaves this screen instead of going back in the WebView; without
		// history the default Back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			if (type != 1) {
				Intent intent = new Intent(this, MainForm.class);
				// CLEAR_TOP with SINGLE_TOP returns to an existing MainForm and closes the
				// activities above it, rather than stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			} else {
				finish();// 退出该界面
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// 用外部浏览器打开的地址
		final String strURI = getIntent().getExtras().getString("website");
		// DIALOG_WARNING is the only id handled; any other id returns null.
		switch (id) {
		case DIALOG_WARNING:
			dialog = new AlertDialog.Builder(WebViewForm.this).setIcon(android.R.drawable.ic_dialog_info).setTitle("提示")
					.setMessage("SendX不支持第三方浏览器，请选择android默认浏览器进入相关业务！").setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							Uri uri = Uri.parse(strURI);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);

							Toast.makeText(getApplicationContext(), "正在载入" + strURI, Toast.LENGTH_LONG).show();
						}
					}).create();
			break;
		}
		return dialog;
	}

}
