/*
 * Hosts a WebView screen that loads a bundled asset page named by the launching intent, a saved
 * WebView state, or a default URL from resources. PageWebViewClient records the main page in
 * pageUrl and drives the pageLoading flag behind the refresh menu item. It sends non-web schemes
 * such as tel, mailto, geo and market to other apps through intents, and replaces a failed
 * main-page load with about:blank plus a retry dialog. PageChromeClient grants or requests
 * location permission, parking the WebView callback and origin in fields until
 * onRequestPermissionsResult answers them.
 */
package com.mivorio.dev677517.app704045;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Custompage534679 extends MivorioActivity {

	/**
	 * Assigned in onCreate and set back to null by onRenderProcessGone, which is why the
	 * lifecycle, key and menu handlers check it before use.
	 */
	WebView webView;
	/**
	 * Null until onCreateOptionsMenu runs; its action view is expanded while a page loads and
	 * collapsed in onPageFinished.
	 */
	MenuItem refreshItem;
	/**
	 * Both are requested together with request code 1, the code onRequestPermissionsResult
	 * matches.
	 */
	private static String[] locationPermissions = {
		Manifest.permission.ACCESS_FINE_LOCATION,
		Manifest.permission.ACCESS_COARSE_LOCATION,
	};

	/**
	 * Static, so every instance of this activity shares it; here it only answers
	 * isParentReachable.
	 */
	private static MivorioActivity.ParentHelper sharedHelper = new ParentHelper();
	int styleId = -1;

	/**
	 * The last URL passed to onPageStarted other than about:blank. Refresh reloads it, and
	 * handleFailedLoad uses it to tell a main-page failure from other failures.
	 */
	private String pageUrl;
	/**
	 * True between onResume and onPause; the connection error dialog is only shown while it is
	 * true.
	 */
	private boolean resumed;
	private int retryCount=-1;
	/**
	 * When true, sms and smsto links are not sent to an external app, and other non-web URIs are
	 * resolved through UriIntentFactory and opened in a browser.
	 */
	private boolean useNativeUrlHandling = false;
	private boolean pageLoading = false;
	/**
	 * When false, every geolocation prompt from a page is answered with a denial.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * Drives five WebView settings in onCreate: built-in zoom, zoom support, overview mode and
	 * wide viewport.
	 */
	private boolean zoomEnabled = true;
	/**
	 * Pending location request from the page. It is stored while the runtime permission dialog is
	 * open and cleared once onRequestPermissionsResult answers it.
	 */
	private GeolocationPermissions.Callback locationCallback = null;
	private String locationOrigin = null;

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}


	@Override
	protected String getActivityTypeForAnalytics() {
		return "Custom Page";
	}


	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Custompage534679_activity_title);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	

	@Override
	protected boolean isParentReachable() {
		// The parent check is delegated to the shared helper under the "material" key.
		return sharedHelper.isParentReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * Calls a public no-argument WebView method by name through reflection. If the method is
	 * missing or throws, the call silently does nothing. It also returns early when the WebView is
	 * gone.
	 */
	private void invokeWebViewMethod(String methodName) {
		if (webView==null) {
			return;
		}
		try {
			Method method = WebView.class.getMethod(methodName);
			method.invoke(webView);
		} catch (NoSuchMethodException e) {
			// ignore
		} catch (IllegalAccessException e) {
			// ignore
		} catch (InvocationTargetException e) {
			// ignore
		}
	}

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.webview_main);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// -1 marks the style as not yet resolved.
		if (this.styleId==-1) {
			this.styleId = NavigationResolver.resolveStyleId(this);
		}
		setToolbarTitle(R.string.Custompage534679_activity_title);
		// CookieSyncManager.getInstance in onResume, onPause and onPageFinished needs this
		// instance to exist first.
		CookieSyncManager.createInstance(this);

		this.webView = this.findViewById(R.id.webView1);
		this.webView.setWebChromeClient(new PageChromeClient());
		// The flag is read only here, so changing it after creation does not affect this WebView.
		if (this.geolocationEnabled) {
			this.webView.getSettings().setGeolocationEnabled(true);
		}

		this.webView.setWebViewClient(new PageWebViewClient());
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.webView.getSettings().setLightTouchEnabled(true);

		this.webView.getSettings().setDatabaseEnabled(true);
		this.webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
		this.webView.getSettings().setDomStorageEnabled(true);
		// Mixed-content mode and third-party cookie control exist only from Lollipop on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

		// Plugin state is set only above ECLAIR_MR1.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		// With zoomEnabled true, pinch zoom works, but no on-screen zoom buttons are drawn because
		// display controls are off.
		this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
		this.webView.getSettings().setDisplayZoomControls(false);
		this.webView.getSettings().setSupportZoom(this.zoomEnabled);
		this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
		this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);

		// Downloads are handed to an app registered for the MIME type. If none exists, the URL is
		// opened through FeatureFlags.openInBrowser instead.
		this.webView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException ignored) {
					FeatureFlags.openInBrowser(Custompage534679.this.webView.getContext(), url);
				}
			}
		});

		// Source order is: page extra, then saved state, then the default resource URL. An
		// explicit page extra therefore wins over restored state.
		String page = "";
		Intent intent = this.getIntent();
		if (intent!=null) {
			page = intent.getStringExtra("com.mivorio.dev677517.app704045.NAVIGATION_PAGE");
		}
		
		if (page!=null && !page.equals("")) {
			String url = "file:///android_asset/"+ "Custompage534679"+page;
			this.webView.loadUrl(url);
		}
		else if (savedInstanceState!=null) {
			this.webView.restoreState(savedInstanceState);
		}
		else {
			this.webView.loadUrl(getString(R.string.Custompage534679_webview_content));
		}

		// onDelayedAdLoad repeats this same banner load into the same container.
		AdLoader.loadBanner(this,this.findViewById(R.id.contentAdLayout),AdConfig.Placement.CONTENT);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadBanner(this,this.findViewById(R.id.contentAdLayout),AdConfig.Placement.CONTENT);
	}

	/**
	 * Expands the refresh item's action view to show loading. It does nothing before the menu
	 * exists.
	 */
	protected final void refreshSpinner() {
		if (this.refreshItem!=null) {
			MenuItemCompat.expandActionView(refreshItem);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		
		this.refreshItem = menu.findItem(R.id.refresh);
		// The menu can be built after a load has already started, so the loading state is applied
		// again here.
		if (pageLoading) {
			this.refreshSpinner();
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Back first walks the WebView's own history. It reaches the activity only when there is no
	 * history or no WebView.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView != null && this.webView.canGoBack()) {
			this.webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case R.id.refresh:
				if (this.webView!=null) {
					// pageUrl is reloaded instead of the current URL. After a failed load the
					// WebView shows about:blank, and pageUrl still holds the page that failed, so
					// refresh retries that page.
					if (this.pageUrl!=null) {
						this.webView.loadUrl(this.pageUrl);
					}
					else {
						this.webView.reload();
					}
				}
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	public void onPause() {
		super.onPause();
		// WebView.onPause is reached by reflection through invokeWebViewMethod, and cookie syncing
		// stops while the screen is not in front.
		this.invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
		this.resumed = false;
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only code 1 with a pending callback is handled here. An empty result array, as from an
		// interrupted request, counts as denied. Any single denied permission denies location.
		if (requestCode == 1 && this.locationCallback != null && this.locationOrigin != null) {
			boolean allGranted = true;
			if (grantResults.length > 0) {
				for(int result: grantResults) {
					if (result != PackageManager.PERMISSION_GRANTED) {
						allGranted = false;
						break;
					}
				}
			} else {
				allGranted = false;
			}

			// The answer is given without retention, and the fields are cleared afterwards so a
			// later result cannot answer the same request again.
			this.locationCallback.invoke(this.locationOrigin, allGranted, false);
			this.locationCallback = null;
			this.locationOrigin = null;
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	public void onResume() {
		super.onResume();
		this.invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		this.resumed = true;
	}
	
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (this.webView!=null) {
			// This state is what onCreate restores when no page extra is present.
			this.webView.saveState(outState);
		}
	}
	
	public void onStart() {
		super.onStart();
	}
	
	public void onStop() {
		super.onStop();
	}
	
	public void onDestroy() {
		super.onDestroy();
		if (this.webView != null) {
			// Skipped when the render process crash handler has already destroyed and cleared the
			// WebView.
			this.webView.destroy();
		}
	}

	final class PageWebViewClient extends WebViewClient {
		/**
		 * The last URL this client loaded or handed to another app. When the WebView is asked for
		 * about:blank, this URL is reloaded or its handling is replayed.
		 */
		String lastUrl = "";

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Both error callbacks funnel into handleFailedLoad; this older one gets the failing
			// URL directly.
			handleFailedLoad(view, failingUrl);
		}

		@TargetApi(Build.VERSION_CODES.N)
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			handleFailedLoad(view, request.getUrl().toString());

		}

		@Override
		public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
			if (webView!=null) {
				webView.destroy();
				webView = null;
			}
			return true;
		}

		@SuppressWarnings("deprecation")
		private void handleFailedLoad(final WebView view, String failedUrl) {
			if (pageUrl==null || (!pageUrl.equals(failedUrl))) {
				return;
			}

			view.loadUrl("about:blank");
			if (resumed && !isFinishing()) {
				AlertDialog.Builder b = new AlertDialog.Builder(Custompage534679.this);
				b.setTitle("No Internet connection");
				b.setMessage("Please check your connection and try again.");
				b.setPositiveButton("Retry", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (pageUrl!=null) {
							view.loadUrl(pageUrl);
						}
					}
				});
				b.setNegativeButton("Cancel", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				b.create().show();
			}
		}

		@SuppressWarnings("deprecation")
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// Request-based variant for newer platforms; it shares handleUrlOverride with the
			// string variant.
			return this.handleUrlOverride(view, request.getUrl());
		}

		@SuppressWarnings("deprecation")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A null or empty URL is swallowed (true means the WebView will not load it) and
			// recorded as lastUrl.
			if(url!=null && (!url.equals(""))) {
				return this.handleUrlOverride(view, Uri.parse(url));
			}
			lastUrl = url;
			return true;
		}

		/**
		 * Returns true when the URL was handled here and false to let the WebView load it. Branch
		 * order matters: the app schemes are checked before useNativeUrlHandling, so tel, mailto,
		 * geo, market and vnd.youtube always go to intents, and sms does so only when native
		 * handling is off.
		 */
		private boolean handleUrlOverride(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String urlString = uri.toString();
			boolean replayLastUri = false;
			// mivorio URIs are opened by FeatureFlags. When that reports failure, a toast names
			// the display form of the URI.
			if(UriUtils.isMivorioScheme(uri)) {
				if(!FeatureFlags.openMivorioUri(Custompage534679.this,uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)),Toast.LENGTH_SHORT).show();
				}
				this.lastUrl = uri.toString();
				return true;
			} else if("tel".equals(scheme)) {
				// ACTION_DIAL opens the dialer with the number filled in rather than placing the
				// call.
				this.startIntentAction(Intent.ACTION_DIAL,UriIntentFactory.rewrite(UriUtils.toDialUri(uri),5432),R.string.dialer_not_available);
				return true;
			} else if(!useNativeUrlHandling && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				this.launchExternalApp(UriIntentFactory.rewrite(uri,5432),scheme);
				return true;
			} else if("mailto".equals(scheme)) {
				this.startIntentAction(Intent.ACTION_VIEW,UriIntentFactory.rewrite(uri,5418),R.string.no_email_clients_configured);
				return true;
			} else if("geo".equals(scheme)) {
				this.startIntentAction(Intent.ACTION_VIEW,UriIntentFactory.rewrite(uri,5418),R.string.no_app_found_to_open_map_location);
				return true;
			} else if("market".equals(scheme)) {
				this.startIntentAction(Intent.ACTION_VIEW,UriIntentFactory.rewrite(uri,5432),R.string.no_app_found_to_open_market_link);
				return true;
			} else if("vnd.youtube".equals(scheme)) {
				this.startIntentAction(Intent.ACTION_VIEW,UriIntentFactory.rewrite(uri,5383),R.string.no_app_found_to_open_url);
				return true;
			} else if(useNativeUrlHandling) {
				// Web URIs are loaded in the WebView. Any other URI is resolved to a fallback and
				// opened in a browser. An exception during resolving or opening drops through to
				// the toast selection below.
				boolean resolveResult = false;
				String resolvedUrl = null;
				Uri resolvedUri = null;
				try {
					if(UriUtils.isWebUri(uri)) {
						this.lastUrl = urlString;
						return false;
					}

					resolvedUri = UriIntentFactory.resolveFallbackUri(uri);
					resolvedUrl = resolvedUri.toString();
					resolveResult = true;
				} catch (Exception e) {
					// falls through to the failure toast below
				}

				if(resolveResult) {
					try {
						try {
							FeatureFlags.openInBrowser(view.getContext(), resolvedUrl);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
						}
						this.lastUrl = resolvedUrl;
						return true;
					} catch (Exception e) {
						// falls through to the failure toast below
					}
				}

				// A web URI shows a shortened URL. A resolved fallback shows its own URL and
				// becomes lastUrl. Otherwise the original URI is shown.
				if(UriUtils.isWebUri(uri)) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.shortenForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
				} else if(resolvedUri != null) {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(resolvedUri)), Toast.LENGTH_SHORT).show();
					this.lastUrl = resolvedUrl;
					return true;
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
				}

				this.lastUrl = urlString;
				return true;
			} else if("file:///android_asset/webkit/".equals(urlString)) {
				return false;
			} else if("about:blank".equalsIgnoreCase(urlString)) {
				Uri lastUriObject = Uri.parse(lastUrl);
				if(lastUriObject != null) {
					String lastScheme = lastUriObject.getScheme();
					if("mivorio".equals(lastScheme) || "tel".equals(lastScheme) || "mailto".equals(lastScheme) || "geo".equals(lastScheme) || "market".equals(lastScheme) || "vnd.youtube".equals(lastScheme) || "sms".equals(lastScheme) || "smsto".equals(lastScheme)) {
						replayLastUri = true;
					}
				}

				if(replayLastUri) {
					this.handleUrlOverride(view,lastUriObject);
				} else {
					view.loadUrl(this.lastUrl);
				}

				return true;
			} else {
				this.lastUrl = urlString;
				// replayLastUri is only set in the about:blank branch, so this returns false
				// and the WebView loads the URL itself.
				return replayLastUri;
			}
		}

		/**
		 * lastUrl is recorded before the launch attempt, so an about:blank replay sees it even if
		 * no app accepts the intent. Any exception shows a toast and returns false.
		 */
		private boolean launchExternalApp(Uri uri, String scheme) {
			this.lastUrl = uri.toString();

			try {
				Intent intent = FeatureFlags.createViewIntent(uri, scheme);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
				return false;
			}
		}

		/**
		 * lastUrl is recorded before launching. An errorMessageRes of 0 fails silently without a
		 * toast.
		 */
		private boolean startIntentAction(String action, Uri uri, int errorMessageRes) {
			this.lastUrl = uri.toString();

			try {
				Intent intent = new Intent(action, uri);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				if(errorMessageRes != 0) {
					Toast.makeText(getApplicationContext(), errorMessageRes, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Clears the loading state, collapses the refresh item and flushes cookies to storage.
			pageLoading = false;
			if (refreshItem!=null) {
				MenuItemCompat.collapseActionView(refreshItem);
			}
			CookieSyncManager.getInstance().sync();
			// History is cleared at about:blank, so Back cannot step to the pages behind the blank
			// page.
			if (url.equals("about:blank")) {
				view.clearHistory();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// about:blank is skipped so pageUrl keeps the real page for refresh and retry.
			if (!url.equals("about:blank")) {
				pageUrl = url;
			}
			pageLoading = true;
			refreshSpinner();
		}

		@Override
		public void onLoadResource(WebView view, String url) {

		}
	}
	
	final class PageChromeClient extends WebChromeClient {

		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// The quota is set to twice the estimated need; an estimate of 5 MB grants 10 MB.
			quotaUpdater.updateQuota(estimatedSize * 2L);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			if (geolocationEnabled) {
				if (ContextCompat.checkSelfPermission(Custompage534679.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(Custompage534679.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

					callback.invoke(origin, true, false);
				} else {
					Custompage534679.this.locationCallback = callback;
					Custompage534679.this.locationOrigin = origin;
					if (ActivityCompat.shouldShowRequestPermissionRationale(Custompage534679.this, Manifest.permission.ACCESS_FINE_LOCATION)
						|| ActivityCompat.shouldShowRequestPermissionRationale(Custompage534679.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

						String message = Custompage534679.this.getString(R.string.location_permission_request);
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch(which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Custompage534679.this, Custompage534679.locationPermissions, 1);
										return;
									case DialogInterface.BUTTON_NEGATIVE:
										// Cancel denies the origin, then falls through to the
										// default break. Dismissing the dialog without a button
										// also denies, through the cancel listener.
										Custompage534679.this.locationCallback.invoke(Custompage534679.this.locationOrigin, false, false);
									default:
										break;
								}

							}
						};
						DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
									Custompage534679.this.locationCallback.invoke(Custompage534679.this.locationOrigin, false, false);
								}
						};
						new AlertDialog.Builder(Custompage534679.this)
							.setMessage(message)
							.setPositiveButton(android.R.string.ok, listener)
							.setNegativeButton(android.R.string.cancel, listener)
							.setOnCancelListener(cancelListener)
							.create()
							.show();
					} else {
						ActivityCompat.requestPermissions(Custompage534679.this, Custompage534679.locationPermissions, 1);
					}
				}
			} else {
				callback.invoke(origin, false, false);
			}
		}

	}
}
