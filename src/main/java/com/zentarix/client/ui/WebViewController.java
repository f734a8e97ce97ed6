/*
 * Shows a web page inside the app. start puts a URL in the intent data and a title resource id in
 * an extra, and onCreate reads both back, turns on JavaScript in a WebView and loads the page.
 * While the page loads, showProgress(true) hides the WebView behind a progress bar, and a
 * page-finished callback reverses this. Chrome-client progress goes to the activity's window
 * progress. Back and the action-bar home button both leave through closeWithAnimation, so the exit
 * slide is the same either way.
 */
package com.zentarix.client.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

/////////////////////////////////////////////////////////////////////////
public class WebViewController extends ActionBarActivity {

	private final Logger log = Logger.forClass(WebViewController.class);

	// Intent extra holding the title string resource id
	static public final String TITLE_KEY="TITLE_KEY";

	private WebView webView;
	private ProgressBar progressBar;

	/**
	 * Open this screen through this method: onCreate calls toString on the intent data with no
	 * null check, so the intent must carry a URL.
	 */
	static public void start(final Context context, final String URL, final int titleId) {
		Intent intent = new Intent(context, WebViewController.class);
		Uri uri = Uri.parse(URL);
		intent.setData(uri);
		intent.putExtra(TITLE_KEY, titleId);
		context.startActivity(intent);

	}

	/**
	 * Keeps the two views mutually exclusive: true shows only the progress bar and false shows
	 * only the page. GONE also removes the hidden view from the layout instead of leaving it as
	 * blank space.
	 */
	void showProgress(final boolean bShow) {
		progressBar.setVisibility(bShow ? View.VISIBLE : View.GONE);
		webView.setVisibility(bShow ? View.GONE : View.VISIBLE);
	}

	private void closeWithAnimation() {
		finish();
		// Called right after finish() so the slide-left animation replaces the default close
		// transition.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	@Override
	public void onBackPressed() {

		// finish() is called in superclass, so handle the close by ourselves 
		closeWithAnimation();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		log.trace(null);

		AppUtils.lockLandscapeOnTv(this);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getIntent().getIntExtra(TITLE_KEY, -1));
		actionBar.setIcon(R.drawable.actionbar_appicon);



		setContentView(R.layout.webview);

		progressBar = (ProgressBar) findViewById(R.id.progress);
		webView = (WebView) findViewById(R.id.webview);

		final WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Overview mode together with the wide viewport on the next line makes pages open zoomed
		// out to the screen width.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		webView.setWebChromeClient(new com.zentarix.client.ui.WebProgressClient(this));
		webView.setWebViewClient(new com.zentarix.client.ui.WebPageClient(this));

		final Uri data = getIntent().getData();
		webView.loadUrl(data.toString());
		// The bar is shown after the load has started and stays up until showProgress(false) is
		// called, as WebPageClient.onPageFinished does.
		showProgress(true);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// Used for intercepting the "page is loaded" event

	static private class WebPageClient extends WebViewClient {

		private final WebViewController controller;

		WebPageClient(WebViewController controller) {
			this.controller = controller;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load every followed link itself instead of handing
			// it to another app.
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Loading has ended, so the progress bar goes and the page becomes visible.
			controller.showProgress(false);
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// Used to show the loading progress

	static private class WebProgressClient extends WebChromeClient {

		private final WebViewController controller;

		WebProgressClient(WebViewController controller) {
			this.controller = controller;
		}

		@Override
		public void onProgressChanged(WebView webView, int percentCompleted) {
			// Scales the 0–100 percentage to the activity's 0–10000 progress range; for example,
			// 45 percent becomes 4500.
			controller.setProgress(100 * percentCompleted);
		}
	}

	/////////////////////////////////////////////////////////////////////

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// The up button closes with the same slide animation as Back, and the press is then
			// reported as handled.
			closeWithAnimation();
			break;

		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}
	/////////////////////////////////////////////////////////////////////

	@Override
	protected void onStart() {
		super.onStart();
		log.trace(null);

		AppUtils.startFlurrySession(this);
	}

	@Override
	protected void onStop() {
		log.trace(null);
		super.onStop();
		// Ends the session begun in onStart. Here it comes after super.onStop, while in onStart it
		// comes after super.onStart.
		AppUtils.stopFlurrySession(this);
	}
}
