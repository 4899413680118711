/*
 * Shows a page in a WebView and routes the links the user taps. onCreate sets up the WebView
 * (JavaScript, storage, zoom, cookies, downloads) and picks what to load. CustomWebViewClient
 * decides for each navigation whether the WebView loads it or an intent or browser handoff takes
 * it, and records lastUrl so an about:blank load can be sent back through the same routing.
 * onPageStarted and onPageFinished share pageUrl and loading with the options menu, so the refresh
 * item expands during a load and Refresh returns to the last real page. CustomChromeClient and
 * onRequestPermissionsResult pass a pending geolocation prompt between them through geoCallback
 * and geoOrigin, using request code 1.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Custompage564527 extends MivorioActivity {

	WebView webView;
	/**
	 * Requested together under request code 1; onRequestPermissionsResult allows location only if
	 * every entry in the result is granted.
	 */
	private static String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
	/**
	 * Last started URL other than about:blank; Refresh and Retry reload it, and handleLoadError
	 * reacts only to errors on this URL.
	 */
	private String pageUrl;
	/**
	 * Null until onCreateOptionsMenu runs, so each use checks for null first.
	 */
	MenuItem refreshItem;
	/**
	 * True between onResume and onPause; the connection error dialog is shown only while this is
	 * true.
	 */
	private boolean resumed;
	private static ParentHelper activityHelper = new ParentHelper();
	int styleId = -1;
	private int fallbackIndex = -1;
	/**
	 * When true, schemes without their own branch (and sms/smsto) go to the generic branch of
	 * overrideUrlLoading; when false, they load in the WebView, apart from about:blank.
	 */
	private boolean handleSchemes = true;
	/**
	 * Set in onPageStarted and cleared in onPageFinished, so a menu created during a load still
	 * shows the loading state.
	 */
	private boolean loading = false;
	/**
	 * Left false here, so the WebView setting stays off and every geolocation prompt is denied at
	 * once.
	 */
	private boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;
	/**
	 * Holds a geolocation prompt that is waiting for the runtime permission result or the
	 * rationale dialog; cleared once onRequestPermissionsResult answers it.
	 */
	private GeolocationPermissions.Callback geoCallback = null;
	private String geoOrigin = null;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The style id is resolved only while it still holds the -1 default.
		if (styleId == -1) {
			styleId = NavigationResolver.resolveStyleId(this);
		}

		setToolbarTitle(R.string.Custompage564527_activity_title);

		// The sync manager instance must exist before onResume, onPause and onPageFinished call
		// CookieSyncManager.getInstance().
		CookieSyncManager.createInstance(this);

		webView = findViewById(R.id.webView1);
		webView.setWebChromeClient(new CustomChromeClient());

		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new CustomWebViewClient());

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);

		// Mixed content mode and third-party cookie settings exist only from Lollipop on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);

		// zoomEnabled drives pinch zoom, zoom support, overview mode and wide viewport together,
		// while the on-screen zoom buttons stay hidden either way.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);


		// Downloads are handed off to another app.
		webView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimetype);
				// When no app handles the URL with its MIME type, the download goes to
				// FeatureFlags.openInBrowser instead.
				try {
					startActivity(intent);
				}
				catch (ActivityNotFoundException anf) {
					FeatureFlags.openInBrowser(webView.getContext(), url);
				}
			}
		});

		String pageName = "";
		Intent intent = getIntent();
		if (intent != null) {
			pageName = intent.getStringExtra("com.mivorio.dev677517.app704045.NAVIGATION_PAGE");
		}

		if (pageName != null && !pageName.equals("")) {
			String url = "file:///android_asset/" + "Custompage564527" + pageName;
			webView.loadUrl(url);
		}
		else if (savedInstanceState!=null) {
			webView.restoreState(savedInstanceState);
		} else {
			webView.loadUrl(getString(R.string.Custompage564527_webview_content));
		}

		// The same banner load is repeated in onDelayedAdLoad.
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadBanner(this, contentAdLayout, AdConfig.Placement.CONTENT);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.webview_main);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadBanner(this, contentAdLayout, AdConfig.Placement.CONTENT);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (webView!=null) {
			webView.saveState(outState);
		}
	}

	@Override
	public String[] getParentClassNamesArray() {
		 return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable() {
		// Delegates to the shared static ParentHelper, checking reachability under the "material"
		// key.
		boolean materialAvailable = activityHelper.isParentReachable(this, "material");
		return materialAvailable;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Custompage564527_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Custom Page";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);

		// Kept so the web client callbacks can expand and collapse it later.
		refreshItem = menu.findItem(R.id.refresh);
		if (loading) {
			updateRefreshItem();
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh: {
			if (webView!=null) {
				// pageUrl is preferred over reload() because after a load error the WebView holds
				// about:blank; reloading pageUrl returns to the page that failed.
				if (pageUrl!=null)
					webView.loadUrl(pageUrl);
				else
					webView.reload();
			}
            return true;
        }
		default:
	    	return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * An expanded action view marks the refresh item as loading; onPageFinished collapses it.
	 */
	protected final void updateRefreshItem() {
		if (refreshItem!=null)
			MenuItemCompat.expandActionView(refreshItem);
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back steps through the WebView history first; only when there is none does the activity
        // handle the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    protected boolean isToolbarEnabled() {
		 return true;
	}

	protected boolean isDetailActivity() {
		return false;
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Called by name through reflection; if WebView has no such method, the call does nothing.
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		resumed = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
		resumed = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.destroy();
		}
	}

	/**
	 * Looks up a public no-argument WebView method and calls it on webView. The three checked
	 * reflection exceptions are ignored, so a missing or failing method never stops the lifecycle
	 * call.
	 */
	private void invokeWebViewMethod(String methodName) {
		if (webView!=null) {
		    try {
		    	Method m = WebView.class.getMethod(methodName);
		    	m.invoke(webView);
			} catch (NoSuchMethodException e) {
			//ignore
			} catch (IllegalAccessException e) {
			//ignore
			} catch (InvocationTargetException e) {
			//ignore
			}
		}
	}

	/**
	 * Answers storage quota and geolocation requests from page scripts.
	 */
	final class CustomChromeClient extends WebChromeClient {
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
			long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the estimated size; an estimate of 5 MB raises the quota to 10 MB.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

	    @Override
	    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
	    	if (geolocationEnabled) {
		        if (ContextCompat.checkSelfPermission(Custompage564527.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
		        	&& ContextCompat.checkSelfPermission(Custompage564527.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
		        	//permission already granted
		        	callback.invoke(origin, true, false);
		        }
		        else {
		        	geoCallback = callback;
		        	geoOrigin = origin;
					// When neither permission needs a rationale, the system dialog is requested
					// right away.
					if ((ActivityCompat.shouldShowRequestPermissionRationale(Custompage564527.this, Manifest.permission.ACCESS_FINE_LOCATION)==false) &&
						(ActivityCompat.shouldShowRequestPermissionRationale(Custompage564527.this, Manifest.permission.ACCESS_COARSE_LOCATION)==false)) {
						//we're not showing rationale or the user has disabled the rationale message.
						ActivityCompat.requestPermissions(Custompage564527.this, locationPermissions, 1);
					}
					else {
						String message = getString(R.string.location_permission_request);

						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Custompage564527.this, locationPermissions, 1);
										break;

									case DialogInterface.BUTTON_NEGATIVE:
										// Both the Cancel button and dismissing the dialog deny
										// the pending origin.
										geoCallback.invoke(geoOrigin, false, false);
										break;
								}
							}
						};

						DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								geoCallback.invoke(geoOrigin, false, false);
							}
						};

						AlertDialog.Builder builder = new AlertDialog.Builder(Custompage564527.this);
						builder.setMessage(message)
							.setPositiveButton(android.R.string.ok, dialogClickListener)
							.setNegativeButton(android.R.string.cancel, dialogClickListener)
							.setOnCancelListener(cancelListener)
							.create().show();
					}
		        }
	    	}
	    	else {
	    		callback.invoke(origin, false, false);
	    	}
	    }
	}

	/**
	 * For code 1 with a prompt pending, location is allowed only if the results are non-empty and
	 * all granted: {GRANTED, DENIED} gives false, and an empty array from a cancelled request
	 * gives false. The pending fields are then cleared so the prompt is not answered twice.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 1: { //location
			if ((geoCallback!=null) && (geoOrigin!=null)) {
		        boolean locationAccessGranted = false;
		        if (grantResults.length > 0) {
		        	locationAccessGranted = true;
		        	for (int result : grantResults){
		        		if (result != PackageManager.PERMISSION_GRANTED) {
		        			locationAccessGranted = false;
		        			break;
		        		}
		        	}
		       }
		       geoCallback.invoke(geoOrigin, locationAccessGranted, false);
		       geoCallback = null;
		       geoOrigin = null;
		       return;
	       }
			// Code 1 with no pending prompt goes to the superclass, like any other code.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}

		default: {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
	    }
	}

	/**
	 * lastUrl remembers the last URL this client loaded or handed off; an about:blank navigation
	 * uses it to re-dispatch or reload.
	 */
	final class CustomWebViewClient extends WebViewClient {

		String lastUrl = "";
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)  {
			// A null or empty URL is swallowed: returning true stops the WebView from loading
			// anything.
			if (url == null || url.equals(""))  {
				lastUrl = url;
				return true;
			}

			Uri uri = Uri.parse(url);
			return overrideUrlLoading(view, uri);
		}

		/**
		 * The request-based overload (API 24 and up) and the string overload both end in
		 * overrideUrlLoading.
		 */
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			Uri uri = request.getUrl();
			return overrideUrlLoading(view, uri);
		}

		/**
		 * Returns true when the URI was taken outside the WebView or dropped, and false to let the
		 * WebView load it.
		 */
		private boolean overrideUrlLoading(WebView view, Uri uri) {
			String scheme = uri.getScheme();
			String uriString = uri.toString();

			// The order of these checks decides where a URI goes. A mivorio: link wins over
			// every scheme test. sms and smsto are handled here only when handleSchemes is false;
			// otherwise they reach the generic branch below.
			if (UriUtils.isMivorioScheme(uri)) {
				boolean openedExternally = FeatureFlags.openMivorioUri(Custompage564527.this, uri);
				if (openedExternally == false) {
					Toast.makeText(getApplicationContext(),
						getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
				}
				lastUrl = uri.toString();
				return true;
			} else if ("tel".equals(scheme)) {
				// The URI goes through UriUtils.toDialUri and is rewritten before the dial intent
				// starts; if no dialer can take it, the dialer_not_available toast is shown.
				startIntentWithFallback(Intent.ACTION_DIAL, UriIntentFactory.rewrite(UriUtils.toDialUri(uri), 5432), R.string.dialer_not_available);
				return true;
			} else if (handleSchemes == false && ("sms".equals(scheme) || "smsto".equals(scheme))) {
				launchUriWithPackage(UriIntentFactory.rewrite(uri, 5432), scheme);
				return true;
			} else if ("mailto".equals(scheme)) {
				startIntentWithFallback(Intent.ACTION_VIEW, UriIntentFactory.rewrite(uri, 5418), R.string.no_email_clients_configured);
				return true;
			} else if ("geo".equals(scheme)) {
				startIntentWithFallback(Intent.ACTION_VIEW, UriIntentFactory.rewrite(uri, 5418), R.string.no_app_found_to_open_map_location);
				return true;
			} else if ("market".equals(scheme)) {
				startIntentWithFallback(Intent.ACTION_VIEW, UriIntentFactory.rewrite(uri, 5432), R.string.no_app_found_to_open_market_link);
				return true;
			} else if ("vnd.youtube".equals(scheme)) {
				startIntentWithFallback(Intent.ACTION_VIEW, UriIntentFactory.rewrite(uri, 5383), R.string.no_app_found_to_open_url);
				return true;
			} else if (handleSchemes) {
				Uri fallbackUri = null;
				String fallbackUriString = null;
				try {
					// Web URIs load in place and are recorded as lastUrl.
					if (UriUtils.isWebUri(uri)) {
						lastUrl = uriString;
						return false;
					}
					// Any other URI is mapped to a fallback and given to
					// FeatureFlags.openInBrowser; a missing handler shows a toast but still counts
					// as handled.
					fallbackUri = UriIntentFactory.resolveFallbackUri(uri);

					fallbackUriString = fallbackUri.toString();
					try {
						FeatureFlags.openInBrowser(view.getContext(), fallbackUriString);
					}
					catch (ActivityNotFoundException anf) {
						Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
					}
					lastUrl = fallbackUriString;
					return true;
				}
				catch (Exception e) {
					if (UriUtils.isWebUri(uri)) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.shortenForDisplay(UriUtils.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
						lastUrl = uriString;
						return true;
					}
					else if (fallbackUri != null) {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(fallbackUri)), Toast.LENGTH_SHORT).show();
						lastUrl = fallbackUriString;
						return true;
					}
					else {
						Toast.makeText(getApplicationContext(), getString(R.string.failed_to_open_url, UriUtils.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
						lastUrl = uriString;
						return true;
					}
				}
			} else if ("file:///android_asset/webkit/".equals(uriString)) {
				return false;
			} else if ("about:blank".equalsIgnoreCase(uriString)) {
				boolean handledBySecondHop = false;
				Uri lastUri = Uri.parse(lastUrl);
				if (lastUri != null) {
					String lastUriScheme = lastUri.getScheme();
					boolean knownScheme = ("mivorio".equals(lastUriScheme) || "tel".equals(lastUriScheme) ||
						"mailto".equals(lastUriScheme) || "geo".equals(lastUriScheme) || "market".equals(lastUriScheme) ||
						"vnd.youtube".equals(lastUriScheme) || "sms".equals(lastUriScheme) || "smsto".equals(lastUriScheme));
					if (knownScheme) {
						handledBySecondHop = true;
					}
				}
				if (handledBySecondHop) {
					overrideUrlLoading(view, lastUri);
				} else {
					view.loadUrl(lastUrl);
				}
				return true;
			} else {
				lastUrl = uriString;
				return false;
			}
		}

	    @Override
	    public void onPageFinished(WebView view, String url) {
			// Ends the loading state, collapses the refresh item and flushes cookies.
			loading = false;
			
			if (refreshItem!=null)
				MenuItemCompat.collapseActionView(refreshItem);

			CookieSyncManager.getInstance().sync();

			// An about:blank finish, such as the placeholder from handleLoadError, clears history,
			// so Back leaves the activity instead of stepping through it.
			if (url.equals("about:blank")) {
				view.clearHistory();
			}
	   }

	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    	// about:blank is skipped so pageUrl keeps the real page for Refresh and Retry.
	    	if (!url.equals("about:blank")) {
	    		pageUrl = url;
	    	}
	    	loading = true;
	    	updateRefreshItem();
	    }

	    @Override
	    public void onLoadResource(WebView view, String url) {
	    }

	    @Override
	    public WebResourceResponse shouldInterceptRequest (WebView view, String url) {
	         return super.shouldInterceptRequest(view, url);
	     }
	    
		/**
		 * Both error overloads feed handleLoadError. The request-based one also reports
		 * subresources, which is why handleLoadError compares against pageUrl.
		 */
		@Override
		public void onReceivedError(WebView webview, int code, String message, String url) {
			handleLoadError(webview, url);
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public void onReceivedError(WebView webview, WebResourceRequest request, WebResourceError error) {
			String url = request.getUrl().toString();
			handleLoadError(webview, url);
		}
		
		/**
		 * Only an error on the main page URL replaces the page with about:blank. The dialog
		 * appears only when the activity is resumed and not finishing, so no dialog opens behind a
		 * paused or closing screen. Retry reloads pageUrl.
		 */
		private void handleLoadError(WebView webview, String url) {
			if (pageUrl!=null && pageUrl.equals(url)) {
				webview.loadUrl("about:blank");

				if (resumed && isFinishing()==false) {
					final WebView webviewFinal = webview;
	
					AlertDialog.Builder builder = new AlertDialog.Builder(Custompage564527.this);
					builder.setTitle("No Internet connection");
					builder.setMessage("Please check your connection and try again.");
					builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (pageUrl!=null)
								webviewFinal.loadUrl(pageUrl);
						}
					}
					);
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}
					);
					AlertDialog dialog = builder.create();
					dialog.show();
				}
			}
		}
		
		@Override
		public boolean onRenderProcessGone (WebView view, RenderProcessGoneDetail detail) {
			// Returning true keeps the app process alive after the renderer is lost. From here on
			// webView is null, which the null checks in onSaveInstanceState, onKeyDown, the refresh
			// item and invokeWebViewMethod rely on.
			if (webView!=null) {
				webView.destroy();
				webView = null;
			}
			return true;
		}
	
		/**
		 * Records lastUrl before trying, so an about:blank that follows can route this URI again.
		 * Any exception starting the intent shows the given toast, unless the id is 0, and returns
		 * false.
		 */
		private boolean startIntentWithFallback(String action, Uri uri, int fallBackErrorMessageID) {
			lastUrl = uri.toString();
			try {
				Intent intent = new Intent(action, uri);
				startActivity(intent);
				return true;
			}
		    catch (Exception e) {
		       	if (fallBackErrorMessageID!=0) {
					Toast.makeText(getApplicationContext(), fallBackErrorMessageID, Toast.LENGTH_SHORT).show();
				}
		       	return false;
		    }
		}


		/**
		 * The intent comes from FeatureFlags.createViewIntent for the URI and its scheme. lastUrl
		 * is recorded first, as in startIntentWithFallback, and any exception shows the
		 * no_app_found toast.
		 */
		private boolean launchUriWithPackage(Uri uri, String scheme) {
			lastUrl = uri.toString();
			try {
				Intent genericIntent = FeatureFlags.createViewIntent(uri, scheme);
				startActivity(genericIntent);
				return true;
			}
		    catch (Exception e) {
		    	Toast.makeText(getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
		    	return false;
		    }
		}
	}
}
