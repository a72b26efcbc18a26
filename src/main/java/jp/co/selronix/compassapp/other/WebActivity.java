/*
 * Shows an in-app browser screen with a green header holding a title and a close or back button, a
 * WebView, a thin progress bar, and a footer with back, forward and a reload/stop pair that share
 * one slot. onCreate reads isModal and openUrl from the launching Intent and registers the
 * activity on sys.webView, and onDestroy clears that reference. The layout is built only on the
 * first window-focus change, and openUrl is loaded at the end of that build. The nested
 * WebViewClient and WebChromeClient update the progress bar, the enabled state of the navigation
 * buttons and the title as pages start, progress and finish. The WebViewClient also sends special
 * URLs to the map screen, to other apps or to the store.
 */
package jp.co.selronix.compassapp.other;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;

import jp.co.selronix.compassapp.BasicActivity;
import jp.co.selronix.compassapp.MainActivity;
import jp.co.selronix.compassapp.R;
import jp.co.selronix.compassapp.common.ComLib;
import jp.co.selronix.compassapp.common.Conf;
import jp.co.selronix.compassapp.libs.FontFitTextView;

import timber.log.Timber;

//////////////////////////////////////////////////////////////
//
// Webビュー画面
//

public class WebActivity extends BasicActivity {

	//---ライフ情報
	boolean isModal = false;

	//---入力情報
	String openUrl;			// 開くURL

	//---ディスプレイ情報
	WebView webView;		// Webビュー
	/**
	 * The title reads "Loading..." until onPageFinished puts in the page title, and
	 * onReceivedError empties it.
	 */
	FontFitTextView labTitle;
	/**
	 * btnReload and btnStop sit in the same footer rectangle, and startProgress and stopProgress
	 * keep exactly one of them visible.
	 */
	ImageButton btnBack, btnForward, btnReload, btnStop;
	/**
	 * A bar 3 units tall laid over the top edge of the WebView at y=38, whose width follows the
	 * load progress.
	 */
	View progressLine;

	//---作業用
	WebActivity self;
	/**
	 * Keeps initView to a single run, because onWindowFocusChanged fires on every gain and loss of
	 * focus.
	 */
	boolean isInitDisplay = false;


	//------------------------------------------------------------------------------
	// ライフサイクル
	//------------------------------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//---パラメータ取得
		Intent intent = getIntent();
		// isModal selects the close icon and the vertical rather than the horizontal close
		// animations, both here and for the hardware back key.
		isModal = intent.getBooleanExtra("isModal", false);
		// When openUrl is null, the page is built but nothing is loaded.
		openUrl = intent.getStringExtra("openUrl");

		//---base type 設定
		self = this;

		//---Webビューパラメータ設定
		sys.webView = this;
	}

	@Override
	public void onDestroy(){
		Timber.d("<====");

		// パラメータをクリア
		sys.webView = null;

		super.onDestroy();
	}

	// フォーカス変更時に呼ばれる (最初に画面生成に呼ばれる)
	// 未初期化の場合に、レイアウトを初期化する。
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Timber.d("<====");

		//---画面生成時に呼ばれるイベント

		if (this.isInitDisplay == false) {
			// The flag is set before the build, so every later focus change skips it.
			this.isInitDisplay = true;

			//---メインActivityが存在しない場合に初期化
			if (sys.main == null) {
				// With no main activity, sys.initDisplay runs with this activity before initView
				// uses sys.rect, sys.W and sys.H.
				sys.initDisplay(this);
			}

			//---画面表示
			this.initView();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		RelativeLayout layout;
		View view;

		//---ヘッダー
		//    (戻るボタン / タイトル)

		// ヘッダー領域
		layout = ComLib.makeLayoutRelative(con, sys.rect(0, 0, sys.W, 38));
		layout.setBackgroundColor(Conf.COL_GREEN);
		base.addView(layout);

		// ラベル
		labTitle = ComLib.makeLabel(con, "Loading...", sys.rect(50, 0, sys.W - 100, 38),
				Color.WHITE, sys.v2r(16), sys.v2r(12));
		labTitle.setGravity(Gravity.CENTER);
		labTitle.setTypeface(Typeface.DEFAULT_BOLD);
		layout.addView(labTitle);

		// 戻るボタン / 閉じるボタン
		int imgNo = isModal ? R.drawable.btn_web_close : R.drawable.btn_web_pageback;
		// A 24x24 button at (7,7), which centres it vertically in the 38-unit header.
		view = ComLib.makeButton(con, sys.rect(7, 7, 24, 24), imgNo);
		layout.addView(view);

		view.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// finish comes first, so the overridePendingTransition that follows applies to
				// this close.
				finish();
				if (isModal) {
					overridePendingTransition(R.anim.vertical_close_target_anim, R.anim.vertical_close_hide_anim);
				} else {
					overridePendingTransition(R.anim.close_target_anim, R.anim.close_hide_anim);
				}

				// メインActivityが存在しない場合(外部遷移)は、メイン画面へ遷移する
				if (sys.main == null) {
					// When the screen was opened from outside the app, closing it starts
					// MainActivity so the user reaches the main screen.
					Intent intent = new Intent(self, MainActivity.class);
					startActivity(intent);
				}
			} } );

		// Webビュー ＆ イベント設定
		this.webView = new WebView(con);
		// The header takes 38 units and the footer 40, so with sys.H = 600 the WebView spans y=38
		// to y=560, which is 522 units.
		this.webView.setLayoutParams(sys.rect(0, 38, sys.W, sys.H - 38 - 40));
		base.addView(this.webView);

		this.webView.setWebViewClient(new CustomWebViewClient());
		this.webView.setWebChromeClient(new CustomWebChromeClient());
		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setUseWideViewPort(true);
		// " APP_WEB_VIEW" is appended to the default user agent so that served pages can tell they
		// run inside this app.
		webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " APP_WEB_VIEW");
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

		// ズームコントロールを非表示にする
		try {
			// Pinch zoom stays on while the on-screen zoom controls are turned off, through the
			// private field first. If the field is absent, setDisplayZoomControls(false) is tried,
			// and if that also fails the controls stay shown.
			Field field = webView.getSettings().getClass().getDeclaredField("mBuiltInZoomControls");
			field.setAccessible(true);
			field.set(webView.getSettings(), false);
		} catch(Exception e) {
			try {
				webView.getSettings().setDisplayZoomControls(false);
			} catch(Exception e2) {
			}
		}

		//---ボタン
		//    (本体プログレス / 戻る / 進む / リロード)

		// 本体プログレス領域
		this.progressLine = new View(con);
		// Placed directly below the header, so it overlaps the top of the WebView rather than
		// taking its own row.
		this.progressLine.setLayoutParams(sys.rect(0, 38, sys.W, 3));
		this.progressLine.setBackgroundColor(Conf.COL_BLUE);
		base.addView(this.progressLine);

		//---フッダー領域
		layout = ComLib.makeLayoutRelative(con, sys.rect(0, sys.H - 40, sys.W, 40));
		layout.setBackgroundColor(Conf.COL_GREEN);
		base.addView(layout);

		// 戻るボタン
		btnBack = ComLib.makeButton(con, sys.rect(10, 10, 20, 20), R.drawable.btn_web_back);
		layout.addView(btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { webView.goBack(); } } );

		// 進むボタン
		btnForward = ComLib.makeButton(con, sys.rect(50, 10, 20, 20), R.drawable.btn_web_forward);
		layout.addView(btnForward);
		btnForward.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { webView.goForward(); } } );

		// リロードボタン
		btnReload = ComLib.makeButton(con, sys.rect(sys.W - 10 - 20, 10, 20, 20), R.drawable.btn_web_reload);
		layout.addView(btnReload);
		btnReload.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { webView.reload(); } } );

		// 中止ボタン
		btnStop = ComLib.makeButton(con, sys.rect(sys.W - 10 - 20, 10, 20, 20), R.drawable.btn_web_cancel);
		layout.addView(btnStop);
		btnStop.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { webView.stopLoading(); } } );

		// Stop starts hidden, so only reload shows until a page begins loading.
		btnStop.setVisibility(View.GONE);


		//---ナビゲーションボタン更新
		this.updateNaviButton();

		//---指定されたURLを開く
		if (openUrl != null) {
			webView.loadUrl(openUrl);
		}
	}

	// ナビゲーションの更新
	private void updateNaviButton() {
		// Disabled buttons are drawn at 0.6 alpha, and each button is re-checked on every page
		// start, finish or error.
		if (webView.canGoBack()) { btnBack.setEnabled(true); btnBack.setAlpha(1.0f); }
		else { btnBack.setEnabled(false); btnBack.setAlpha(0.6f); }

		if (webView.canGoForward()) { btnForward.setEnabled(true); btnForward.setAlpha(1.0f); }
		else { btnForward.setEnabled(false); btnForward.setAlpha(0.6f); }
	}

	// Webプログレス開始
	public void startProgress() {
		// The bar resets to a width of 1, and onProgressChanged then widens it.
		progressLine.setLayoutParams(sys.rect(0, 38, 1, 3));
		progressLine.setVisibility(View.VISIBLE);

		btnReload.setVisibility(View.GONE);
		btnStop.setVisibility(View.VISIBLE);
	}

	// Webプログレス終了
	public void stopProgress() {
		progressLine.setVisibility(View.GONE);

		btnReload.setVisibility(View.VISIBLE);
		btnStop.setVisibility(View.GONE);
	}

	//------------------------------------------------------------------------------
	// イベント
	//------------------------------------------------------------------------------

	// 戻るボタン処理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key closes the screen and does not step back through WebView history, which the
		// footer back button does instead.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:		// 戻るボタン
				if (isModal) {
					this.finish();
					overridePendingTransition(R.anim.vertical_close_target_anim, R.anim.vertical_close_hide_anim);
				} else {
					this.finish();
					overridePendingTransition(R.anim.close_target_anim, R.anim.close_hide_anim);
				}
				return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	//------------------------------------------------------------------------------
	// サブクラス
	//------------------------------------------------------------------------------

	//---WebViewClientクラス
	private class CustomWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url){
			Timber.d("<====");
			// Progress is stopped before the buttons are refreshed, and the title is taken from
			// the WebView only after the load finishes.
			stopProgress();
			updateNaviButton();

			labTitle.setText(webView.getTitle());
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Timber.d("<====");
			startProgress();
			updateNaviButton();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Timber.d("<====");
			stopProgress();
			updateNaviButton();

			labTitle.setText("");
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
			Timber.d("<====");
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler sslhandler, SslError error) {
			Timber.d("<====");
			// Yes and No both cancel the load, and the back key cancels and dismisses, so every
			// answer leaves the page unopened.
			AlertDialog.Builder builder = new AlertDialog.Builder(con);
			builder.setMessage("この証明書は信頼されないため、ページを開けません。");
			builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					sslhandler.cancel();
				}
			});
			builder.setNegativeButton("no", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					sslhandler.cancel();
				}
			});
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dlg, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
						sslhandler.cancel();
						dlg.dismiss();
						return true;
					}
					return false;
				}
			});
			builder.create().show();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			// The map scheme is checked first, then launch_browser=yes and the
			// geo/market/mailto/intent/tel prefixes, then any other non-http scheme. Each of these
			// returns true so the WebView does not load it, and only the remaining URLs return
			// false.
			Timber.d("<====" + url);

			//---特殊scheme (アプリ内地図遷移)
			if (url.contains("applaunch://terubouzu-mapopen/")) {
				try {
					// 引数解析
					Uri uri = Uri.parse(url);

					String strLat = uri.getQueryParameter("lat");
					String strLon = uri.getQueryParameter("lon");
					String strPid = uri.getQueryParameter("pid");

					// A missing or empty lat, lon or pid becomes 0, so "...?lat=35.6&lon=139.7"
					// opens the map with pid 0. A non-numeric value throws, the catch below logs
					// it, and the map does not open.
					double lat = (strLat != null && strLat.length() > 0 ? Double.parseDouble(strLat) : 0.0);
					double lon = (strLon != null && strLon.length() > 0 ? Double.parseDouble(strLon) : 0.0);
					int pid = (strPid != null && strPid.length() > 0 ? Integer.parseInt(strPid) : 0);

					// 地図Activity遷移
					self.sys.openMapView(lat, lon, pid);

				} catch (Exception e) {
					Timber.e(e);
				}

				// The URL is consumed even when parsing failed, so the WebView never tries to load
				// the custom scheme.
				return true;
			}

			//---指定パラメータ(launch_browser=yes) or 特殊scheme
			if (url.contains("launch_browser=yes") || url.startsWith("geo:") || url.startsWith("market:") || url.startsWith("mailto:") || url.startsWith("intent:") || url.startsWith("tel:")) {
				// intent
				if (url.startsWith("intent:")) {
					// The scheme and package are cut from "urlscheme=" and "package=" up to the
					// next ';', so "...urlscheme=foo;package=a.b;..." yields "foo" and "a.b". Any
					// exception from the cutting or the store launch is swallowed.
					try{
						// scheme 取得
						String schemeKey = "urlscheme=";
						String schemeTail = url.substring(url.indexOf(schemeKey) + schemeKey.length());
						String scheme = schemeTail.substring(0, schemeTail.indexOf(";"));
						Timber.d(scheme);

						// package名 取得
						String packageKey  = "package=";
						String packageTail = url.substring(url.indexOf(packageKey) + packageKey.length());
						String packageName = packageTail.substring(0, packageTail.indexOf(";"));
						Timber.d(packageName);

						// scheme 起動
						try{
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://"));
							startActivity(intent);
						}catch(Exception e1){
							// packageName でアプリストアに移動
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
							startActivity(intent);
						}
					}catch(Exception e){
					}
				}
				// それ以外
				else{
					// geo, market, mailto and tel links, and any URL carrying launch_browser=yes,
					// go to ComLib.openUrl.
					ComLib.openUrl(con, url);
				}

				return true;
			}

			//---特殊scheme (アプリに戻す)
			else if (url.contains("://") && (!url.startsWith("http://") && !url.startsWith("https://"))) {
				try {
					ComLib.openUrl(con, url);
				} catch (Exception e) {
					ComLib.showAlert(con, "", "開けませんでした。\n" + url);
				}
				return true;
			}

			//---重複処理の完了ページ
			if (url.contains("/duplicatecompanion.php") || url.contains("/duplicateleadercomplete.php")) {
				// Reaching either duplicate-completion page sets the shared flag and clears
				// shareReportId, and the page still loads because the method falls through to
				// false.
				sys.isDuplicateCompanionComplete = true;
				sys.shareReportId = null;
			}

			//---スキームなし (String)
			return false;
		}

		@Override
		public void onFormResubmission(WebView view, Message dontResend, Message resend) {
			// Form data is resent without asking the user whenever a POST result is reloaded or
			// revisited.
			resend.sendToTarget();
		}
	}

	//---WebChromeClientクラス
	private class CustomWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress){
			Timber.d(">>> " + newProgress);
			// Width = ceil(W * progress / 100), so with W = 320 and progress 33 the value 105.6
			// becomes 106.
			progressLine.setLayoutParams(sys.rect(0, 38,  (int)Math.ceil((sys.W * newProgress) / 100.0), 3));
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// Returning false leaves JavaScript alerts to the WebView's default handling, and
			// onJsConfirm below does the same for confirms.
			return false;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			return false;
		}
	}
}
